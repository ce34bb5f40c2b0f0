/*
 * A disposable libGDX ApplicationLogger that also exposes a start time in milliseconds.
 */
package ahf.lanvinia.core;

import com.badlogic.gdx.ApplicationLogger;
import com.badlogic.gdx.utils.Disposable;

public interface TimedLogger extends ApplicationLogger, Disposable {
	
	public long getStartMillis();
}
