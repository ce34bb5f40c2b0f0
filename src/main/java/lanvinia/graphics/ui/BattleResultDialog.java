/*
 * Builds and shows the end-of-game dialog. showResult fades out and removes the stage's root
 * actors, sets the map view's input to 0, then opens either a RankingDialog (when the game info
 * has a blackbox) or this dialog, and plays victory or defeat music depending on whether the given
 * country is the player. The dialog puts the player's flag, a result message and the other
 * country's flag in one row, with the ranking window's table spanning all three columns below it.
 * Hiding the dialog unloads the game.
 */
package lanvinia.graphics.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import app.lanvinia.GameApp;
import ahf.lanvinia.app.GameAssets;
import ahf.lanvinia.app.Language;
import ahf.lanvinia.app.MusicTrack;
import ahf.lanvinia.app.TextKey;
import ahf.lanvinia.country.Country;
import ahf.lanvinia.country.StatType;
import ahf.lanvinia.engine.DefeatReason;
import ahf.lanvinia.graphics.input.keys.OtherShortcut;
import ahf.gdx.action.BitGrid;
import ahf.gdx.core.UiUtil;
import app.gdx.ui.DynamicValue;
import app.gdx.ui.HeaderLabel;
import app.gdx.ui.NumericLabel;
import app.gdx.ui.SignedNumberLabel;

public final strictfp class BattleResultDialog extends Dialog {

    /**
     * The title and its colour follow battle.isPlayer(): a player country gets the victory title
     * in the skin's "player" colour, and any other country gets the defeat title in "enemy".
     */
    private BattleResultDialog(Country battle, int earnedScore, DefeatReason reason) {
        super(battle.isPlayer() ? TextKey.victory : TextKey.defeat, GameAssets.getSkin(), "dialog");
        super.closeOnEscape();

        final Skin skin = GameAssets.getSkin();
        final Color playerColor = skin.getColor("player");
        final Color battleColor = skin.getColor(battle.isPlayer() ? "player" : "enemy");

        final LabelStyle resultStyle = new LabelStyle(skin.getFont("medium-big"), battleColor);
        super.getTitleLabel().setStyle(resultStyle);

        // When isUnitedNations() is true, the flags are a fixed 64 dp and the message is keyed by
        // the defeat reason's enum name, formatted with the current turn.
        if (battle.isUnitedNations()) {
            DefeatReason reason2;
            // A null reason falls back to DEFEAT_COLLAPSED, so the message lookup still gets an
            // enum name.
            if (reason == null) {
                reason2 = DefeatReason.DEFEAT_COLLAPSED;
            } else {
                reason2 = reason;
            }

            final CultureFlag leader = new CultureFlag(Country.player.getName(), Country.player.getCulture(), playerColor);
            super.add(leader).growY().size(UiUtil.dp(64)).pad(UiUtil.dp(8));

            final HeaderLabel label = new HeaderLabel(Language.getUiBundle().format(reason2.name(), NumericLabel.formatNumber(GameApp.engine.getTurn())), resultStyle, 3f);
            super.add(label).grow();
            label.setAlignment(Align.center);

            final CultureFlag enemy = new CultureFlag(battle.getName(), battle.getCulture(), battleColor);
            super.add(enemy).growY().size(UiUtil.dp(64)).pad(UiUtil.dp(8));
        } else {
            // In all other cases a nested table holds the message and, for a positive score, the
            // record lines. Both flags size to that table's height, capped at 128 dp.
            final Table victoryCountry = new Table();
            final CultureFlag leader = new CultureFlag(Country.player.getName(), Country.player.getCulture(), playerColor);
            super.add(leader).growY().size(DynamicValue.percentHeight(1f, victoryCountry)).maxSize(UiUtil.dp(128)).pad(UiUtil.dp(8));

            final HeaderLabel label = new HeaderLabel(TextKey.countryVictory.format(battle.getDisplayName(), NumericLabel.formatNumber(GameApp.engine.getTurn())), resultStyle, 3f);

            victoryCountry.add(label).grow().pad(UiUtil.dp(8));
            label.setAlignment(Align.center);

            // A score of zero or below shows no record rows.
            if (earnedScore > 0) {
                victoryCountry.row();

                final LabelStyle scoreLabelStyle = new LabelStyle(skin.getFont("medium"), new Color(0.98f, 1.0f, 0.80f, 1));
                HeaderLabel scoreLabel = new HeaderLabel(TextKey.newRecord, scoreLabelStyle);
                victoryCountry.add(scoreLabel).grow().pad(UiUtil.dp(12)).grow();
                scoreLabel.setAlignment(Align.center);

                victoryCountry.row();
                SignedNumberLabel scoreEntry = new SignedNumberLabel(scoreLabelStyle, StatType.SCORE.getDrawable(), "#####");
                scoreEntry.setText("+" + earnedScore);
                scoreEntry.alignRight();
                victoryCountry.add(scoreEntry).grow().pad(UiUtil.dp(4));
            }
            super.add(victoryCountry).grow();

            final CultureFlag enemy = new CultureFlag(battle.getName(), battle.getCulture(), battleColor);
            super.add(enemy).growY().size(DynamicValue.percentHeight(1f, victoryCountry)).maxSize(UiUtil.dp(128)).pad(UiUtil.dp(8));
        }

        super.row();

        // The ranking window is refreshed and packed so its table has current contents and a
        // measured size before it is placed here. colspan(3) makes it span the flag, message and
        // flag columns above.
        RankingUI rw = Journal.getInstance().topBar.rankingButton.window;
        rw.runDeferred();
        rw.pack();

        super.add(rw.table).minHeight(DynamicValue.fractionOfHeight(0.4f)).colspan(3).grow();

        super.pack();
        // The OK button and the accept shortcut both close the dialog, which leads to onHide and
        // unloads the game.
        super.button(TextKey.ok, () -> close());

        OtherShortcut.KEY_ACCEPT.bindTo(this, () -> close());
    }

    @Override
    public strictfp final float getPrefHeight() {
        return Math.min(super.getPrefHeight(), GameStage.getInstance().getHeight() * 0.80f);
    }

    @Override
    public strictfp final float getPrefWidth() {
        return Math.min(super.getPrefWidth(), GameStage.getInstance().getWidth() * 0.95f);
    }

    @Override
    protected strictfp final void onHide() {
        super.onHide();
        GameApp.unloadGame();
    }

    public static void showResult(Country c, int s, DefeatReason r) {
        // Fading out and removing every root actor clears the game UI before the result is shown.
        GameStage.getInstance().getRoot().getChildren().forEach(o -> o.addAction(Actions.sequence(BitGrid.fadeOut(), Actions.removeActor())));
        GameApp.mapView.getInput().set(0f);
        if (GameApp.gameInfo.hasBlackbox()) {
            new RankingDialog(c).show(GameStage.getInstance());
        } else {
            new BattleResultDialog(c, s, r).show(GameStage.getInstance());
        }
        (c.isPlayer() ? MusicTrack.victory : MusicTrack.defeat).play();
    }
}
