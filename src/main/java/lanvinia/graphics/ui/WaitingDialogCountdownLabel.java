/*
 * A label in the countdown view. For each countdown message it stores the epoch-millisecond
 * deadline on the owning dialog, then either shows the dialog on the countdown view or switches
 * back to waiting and hides it. Each frame it renders the time left, and once the deadline has
 * passed it switches to the waiting view.
 */
package lanvinia.graphics.ui;

import ahf.lanvinia.app.GameAssets;
import lanvinia.dispatch.Dispatcher;
import app.gdx.ui.FormattedLabel;
import com.badlogic.gdx.utils.Align;

import java.time.Duration;
import java.time.Instant;
import java.util.function.Consumer;

final strictfp class WaitingDialogCountdownLabel extends FormattedLabel {

    private WaitingDialog owner;

    public WaitingDialogCountdownLabel(WaitingDialog owner) {
        super(GameAssets.getSkin(), "bold", "##:##");

        this.owner = owner;

        Dispatcher.countdown
                .subscribe((Consumer<Long>) ms -> {
                    owner.deadline = Instant.ofEpochMilli(ms);

                    if (owner.shouldShow()) {
                        owner.show(GameStage.getInstance());
                        owner.content.switchTo(owner.countdownTable);
                    } else {
                        owner.content.switchTo(owner.waitingTable);
                        owner.hide();
                    }
                })
                .collectInto(owner.disposables);

        setAlignment(Align.center);
    }

    @Override
    public final void act(float delta) {
        super.act(delta);

        // Example: 75.4 seconds left gives minutes 1 and seconds 15, shown as "1:15". 9 seconds
        // left shows "09", since a zero minute count adds no prefix. Fractions of a second are
        // dropped.
        Duration diff = Duration.between(Instant.now(), owner.deadline);

        if (diff.isNegative()) {
            // Once the deadline is past this runs every frame, keeping the waiting view shown.
            owner.content.switchTo(owner.waitingTable);
        } else {
            long minutes = diff.toMinutes();
            diff = diff.minusMinutes(minutes);

            long seconds = diff.getSeconds();

            setText((minutes == 0 ? "" : minutes + ":") + (seconds < 10 ? "0" : "") + seconds);
        }
    }

}
