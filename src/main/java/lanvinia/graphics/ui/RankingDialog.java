/*
 * Shows the ranking used when the game info has a blackbox: a scrolling RankingTable of
 * per-province influence changes, sized to at most 80% of the stage in each direction. Hiding it
 * unloads the game. The dialog starts titled as a defeat, and a row may retitle it as a victory.
 */
package lanvinia.graphics.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import ahf.lanvinia.app.GameAssets;
import ahf.lanvinia.app.Province;
import ahf.lanvinia.app.TextKey;
import ahf.lanvinia.country.Country;
import app.lanvinia.GameApp;

public final class RankingDialog extends Dialog {

    final Country battle;
    final Province selectedEntry;
    final float maxValue;
    final float selectedOffset;

    public RankingDialog(Country battle) {
        super(TextKey.defeat, GameAssets.getSkin(), "dialog");
        // The fields are set before the RankingTable is built because the rows read them from this
        // dialog.
        this.battle = battle;

        selectedEntry = GameApp.gameInfo.getMatchState().getRelation(battle);
        maxValue = GameApp.gameInfo.getMatchState().getPeak();

        // This is the divisor that InfluenceShiftRow uses to project values. It is 0 when there is
        // no entry.
        selectedOffset = selectedEntry == null ? 0 : selectedEntry.getValue() + selectedEntry.getLostShare();

        super.add(new ScrollPane(new RankingTable(this))).grow();
        super.button(TextKey.ok, () -> close());
    }

    @Override
    public strictfp final float getPrefHeight() {
        return Math.min(super.getPrefHeight(), GameStage.getInstance().getHeight() * 0.8f);
    }

    @Override
    public strictfp final float getPrefWidth() {
        return Math.min(super.getPrefWidth(), GameStage.getInstance().getWidth() * 0.8f);
    }

    @Override
    protected strictfp final void onHide() {
        super.onHide();
        GameApp.unloadGame();
    }
}
