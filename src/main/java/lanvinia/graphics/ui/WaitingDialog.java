/*
 * A non-modal notification pinned to the stage's bottom-right corner that shows how many
 * multiplayer players are ready. It switches between a waiting view and a countdown view. A
 * playerCount listener updates both player-count labels and shows or hides the dialog, while the
 * countdown label writes the shared deadline from countdown messages. Showing requires enabled,
 * notifications turned on in the skin loader, and no GameStartOverlay instance. Both subscriptions
 * are held in disposables, which dispose releases.
 */
package lanvinia.graphics.ui;

import ahf.lanvinia.app.GameAssets;
import ahf.lanvinia.app.TextKey;
import ahf.lanvinia.core.DisposableArray;
import lanvinia.dispatch.Dispatcher;
import ahf.gdx.core.UiUtil;
import app.gdx.ui.FormattedLabel;
import app.gdx.ui.HeaderLabel;
import app.gdx.ui.SwitchStack;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;

import java.time.Instant;

public final class WaitingDialog extends Dialog implements Disposable {

    /**
     * Holds this dialog's player-count listener and the countdown label's subscription.
     */
    final DisposableArray disposables = new DisposableArray();
    /**
     * The cancel button sets this to false, and nothing here sets it back, so after a cancel
     * shouldShow stays false.
     */
    public boolean enabled = true;

    final SwitchStack content;
    final Table waitingTable, countdownTable;

    /**
     * Starts in the past, so the dialog begins in the waiting view and counts as having no active
     * countdown. WaitingDialogCountdownLabel writes it.
     */
    protected Instant deadline = Instant.ofEpochMilli(-1);

    /**
     * The last reported ready count, checked each frame in act.
     */
    private int playersReady;

    public WaitingDialog() {
        super(TextKey.multiplayer, GameAssets.getSkin(), "notification");

        setMovable(false);
        setResizable(false);

        setFocusInput(false);
        setModal(false);

        Button cancelButton = new Button(GameAssets.getSkin(), "cancel");
        UiUtil.onClick(cancelButton, () -> {
            enabled = false;
            hide();
        });

        // The cancel button is sized to the title label's height.
        getHeader().getButtonBar().add(cancelButton).size(Value.percentHeight(1, getTitleLabel())).padRight(UiUtil.dp(6)).padLeft(UiUtil.dp(6));

        waitingTable = new Table();
        waitingTable.defaults().pad(UiUtil.dp(4));

        {
            HeaderLabel label = new HeaderLabel(TextKey.waitingPlayers, GameAssets.getSkin(), "small-bold", 3f);
            label.setAlignment(Align.center);

            waitingTable.add(label)
                    .grow();
            waitingTable.row();
        }

        FormattedLabel lblPlayerCountWaiting = new FormattedLabel(GameAssets.getSkin(), "bold", "##/##");
        // There are two labels because a scene2d actor can have only one parent, so each view
        // needs its own label. Both always receive the same text.
        FormattedLabel lblPlayerCountCountdown = new FormattedLabel(GameAssets.getSkin(), "bold", "##/##");

        {
            lblPlayerCountWaiting.setAlignment(Align.center);
            lblPlayerCountWaiting.setText("...");

            lblPlayerCountCountdown.setAlignment(Align.center);
            lblPlayerCountCountdown.setText("...");

            waitingTable.add(lblPlayerCountWaiting)
                    .expand();
        }

        countdownTable = new Table();
        countdownTable.defaults().pad(UiUtil.dp(4));

        {
            countdownTable.add(new HeaderLabel(TextKey.countdown, GameAssets.getSkin(), "small-bold"))
                    .expand();
            countdownTable.row();

            countdownTable.add(new WaitingDialogCountdownLabel(this))
                    .expand();
            countdownTable.row();

            countdownTable.add(lblPlayerCountCountdown)
                    .expand();
        }

        content = new SwitchStack(0.4f);
        content.add(waitingTable);
        content.add(countdownTable);

        // The dialog starts on the waiting view.
        content.switchTo(waitingTable);

        add(content)
                .grow();

        Dispatcher.playerCount
                .addListener((ready, total) -> {
                    playersReady = ready;

                    // The dialog shows only with at least one player ready. It falls back to the
                    // waiting view only when the deadline has passed, so a running countdown stays
                    // on screen. For example, 3 ready out of 8 reads "03/08".
                    if (ready > 0 && shouldShow()) {
                        if (deadline.isBefore(Instant.now()))
                            content.switchTo(waitingTable);

                        show(GameStage.getInstance());

                        String str = String.format("%02d/%02d", ready, total);

                        lblPlayerCountWaiting.setText(str);
                        lblPlayerCountCountdown.setText(str);
                    } else {
                        // With zero ready players, or when showing is not allowed, the dialog
                        // hides.
                        hide();
                    }
                })
                .collectInto(disposables);

        pack();
        pack();
    }

    final strictfp boolean shouldShow() {
        return enabled && GameAssets.getSkinManager().getSkinLoader().areNotificationsOn()
                && GameStartOverlay.instance == null;
    }

    @Override
    public final strictfp void act(float delta) {
        super.act(delta);

        // Repositioned every frame, so the bottom-right corner follows changes to the stage width.
        setPosition(GameStage.getInstance().getWidth(), 0, Align.bottomRight);

        // Hides when showing is not allowed, or when no players are ready and no countdown is
        // running; && binds tighter than ||.
        if (!shouldShow() || playersReady <= 0 && deadline.isBefore(Instant.now()))
            hide();
    }

    @Override
    public final strictfp void dispose() {
        disposables.dispose();
    }

}
