package ahf.lanvinia.core;

import ahf.lanvinia.app.Language;
import ahf.lanvinia.app.PlayerProfile;
import ahf.lanvinia.app.ServerErrorCode;
import lanvinia.graphics.ui.Dispatcher;
import lanvinia.graphics.ui.GameStartOverlay;
import ahf.lanvinia.country.Country;
import ahf.gdx.core.SocketWriter;
import ahf.gdx.action.TransitionActions;
import ahf.gdx.serial.PropertyMap;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

import java.util.concurrent.CompletableFuture;

public interface GameSession extends Disposable {

	public long getTimeoutMillis();

	public Language getLanguage();

	public boolean canLaunch();
	/**
	 * Says whether this session takes the given socket connection.
	 */
	public boolean accepts(SocketWriter conn);

	/**
	 * A null result is the default and means there is no error to report.
	 */
	public default ServerErrorCode pendingError()
	{
		return null;
	}

	/**
	 * The server refused this user's login with the given error. A stored machine no longer counts
	 * as a past login, and pendingError reports the error.
	 */
	public void loginRefused(ServerErrorCode error);

	public void process(PlayerProfile profile);
	public void dispatch(Country country);
	public void register(PropertyMap obj);
	public void unregister(PropertyMap obj);
	public Dispatcher createDispatcher(GameStartOverlay overlay);
	public void reportCrash(Throwable ex);
	/**
	 * Completes with leaderboard entries for a snapshot, limited to friends when friends is true.
	 */
	public CompletableFuture<Array<TransitionActions>> fetchScores(String snapshot, int maxCountries, boolean friends);
}
