/*
 * Shows the time left until a server-supplied deadline in epoch milliseconds. Each countdown event
 * sets that deadline, switches the dialog to its countdown view and makes closing ask for
 * confirmation. Once the deadline passes, the label shows "0" and the dialog switches to loading.
 */
package lanvinia.graphics.ui;

import lanvinia.dispatch.Dispatcher;
import app.gdx.ui.FormattedLabel;
import com.badlogic.gdx.utils.Align;

import java.time.Duration;
import java.time.Instant;
import java.util.function.Consumer;

final strictfp class WaitDialogCountdownLabel extends FormattedLabel {
  private Instant end;
  private WaitDialog dialog;
  
  public WaitDialogCountdownLabel (final WaitDialog dialog) {
    super(ahf.lanvinia.app.GameAssets.getSkin(), "big", "##:##");
    this.dialog = dialog;

    Dispatcher.countdown.subscribe((Consumer<Long>) end -> {
      this.end = Instant.ofEpochMilli(end);
      this.dialog.stack.switchTo(this.dialog.countdownTable);
      this.dialog.setCloseAction(() -> this.dialog.confirmLeave());
    }).collectInto(dialog.game.disposables);
    
    this.setAlignment(Align.center);
  }

  @Override
  public final void act (final float delta) {
    super.act(delta);
    
    // Until the first countdown event, nothing is shown or switched.
    if (this.end == null) return;

    Duration remaining = null;
    
    if ((remaining = Duration.between(Instant.now(), this.end)).isNegative()) {
      this.setText("0");
      this.dialog.stack.switchTo(this.dialog.loadingLabel);
    } else {
      final var minutes = remaining.toMinutes();
      remaining = remaining.minusMinutes(minutes);
      final var seconds = remaining.getSeconds();
      // For 125 seconds left this gives "2:05", and for 45 seconds just "45".
      this.setText((minutes == 0 ? "" : minutes+":") + (seconds < 10 ? "0" : "") + seconds);
    }
  }
}
