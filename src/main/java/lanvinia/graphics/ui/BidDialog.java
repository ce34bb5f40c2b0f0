/*
 * Shows a dialog with one CountryPanel per country in rank order, each with a rate slider, and
 * sends the chosen bids when confirmed. On confirm, sliders above a small threshold are scaled by
 * the influence setting and stored in a SerializableList keyed by country index. The dialog is
 * then swapped for a WaitDialog that shares the same controller, and the list is dispatched.
 * Cancelling or closing disposes the controller and unloads the game. The preferred size is capped
 * at 80% of the stage.
 */
package lanvinia.graphics.ui;

import ahf.gdx.collect.ArrayView;
import ahf.gdx.core.UiUtil;
import app.lanvinia.GameApp;
import ahf.lanvinia.app.GameAssets;
import ahf.lanvinia.app.TextKey;
import lanvinia.dispatch.Dispatcher;
import ahf.lanvinia.graphics.input.keys.OtherShortcut;
import ahf.lanvinia.graphics.ui.tutorial.KeyHints;
import ahf.lanvinia.graphics.ui.tutorial.TutorialStage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Array;

final strictfp class BidDialog extends Dialog {

    private BidDialogController owner;

    public BidDialog(BidDialogController owner) {
        super(TextKey.bids, GameAssets.getSkin(), "dialog");

        this.owner = owner;

        KeyHints.attach(this, TutorialStage.STARTING_COUNTRY, TutorialStage.BID1.getPages(), TutorialStage.BID2.getPages());

        closeOnEscape();

        ScrollPane pane = getScrollPane();
        pane.setStyle(GameAssets.getSkin().get("glow", ScrollPane.ScrollPaneStyle.class));

        pane.setOverscroll(false, false);
        pane.setFadeScrollBars(false);
        // Horizontal scrolling is turned off and vertical scrolling is kept, so a long country
        // list scrolls up and down within the capped height.
        pane.setScrollingDisabled(true, false);

        int size = GameAssets.countCountries();
        Array<CountryPanel> panels = new Array<>(size);

        for (int i = 0; i < size; i++) {
            CountryPanel item = new CountryPanel(GameApp.mapView.countryById(GameAssets.getRankByte(i)));

            panels.add(item);

            add(item)
                    .growX();

            row();
        }

        addButton(TextKey.cancel, this::close);

        TextButton confirmButton = addButton(TextKey.confirm).getActor();

        UiUtil.onClick(confirmButton, () -> {
            // Clicks and the accept shortcut both pass through this check, so nothing is sent
            // twice while a send is pending.
            if (confirmButton.isDisabled())
                return;

            confirmButton.setDisabled(true);

            SerializableList list = new SerializableList();

            // Slider values of 0.03 or less count as no bid and are left out. For example, a
            // slider at 0.5 with an influence setting of 200 stores 100 for that country.
            new ArrayView<>(panels).stream()
                    .filter(p -> p.rateSlider.getValue() > 0.03f)
                    .forEach(p -> list.put(p.country.getIndex(),
                            p.rateSlider.getValue() * GameApp.settings.influence.get()));

            GameStage.showAfterHide(this, new WaitDialog(owner));

            // When the send completes, the button is re-enabled only if it failed (t is not null).
            // After a success it stays disabled.
            Dispatcher.bids.send(list)
                    .whenComplete((o, t) -> confirmButton.setDisabled(t == null));
        });

        centerWindow();
        pack();

        // The shortcut goes through UiUtil.click, so it meets the same disabled check as a mouse
        // click.
        OtherShortcut.KEY_ACCEPT.bindTo(this, () -> UiUtil.click(confirmButton));
    }

    @Override
    protected final void close() {
        // The controller is disposed first, which re-enables the HUD and drops its error
        // subscription, before the game is unloaded.
        owner.dispose();

        GameApp.unloadGame();

        super.close();
    }

    @Override
    public final float getPrefHeight() {
        // For example, a stage 1000 high caps the dialog at 800, and the scroll pane takes the
        // overflow.
        return Math.min(super.getPrefHeight(), 0.8f * GameStage.getInstance().getHeight());
    }

    @Override
    public final float getPrefWidth() {
        return Math.min(super.getPrefWidth(), 0.8f * GameStage.getInstance().getWidth());
    }

}
