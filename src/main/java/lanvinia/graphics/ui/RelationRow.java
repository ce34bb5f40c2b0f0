/*
 * One row of a relations grid for a single country, showing its rank, flag, wrapped name and
 * diplomacy value over a tint. positionChanged renumbers the rank whenever the row moves. update
 * reads the relation between the panel's selected country and this row's country and recolours the
 * tint.
 */
package lanvinia.graphics.ui;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.ui.GridTable;
import com.badlogic.gdx.scenes.scene2d.ui.GridTable.RowModel;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import app.lanvinia.GameApp;
import ahf.lanvinia.app.GameAssets;
import ahf.lanvinia.country.Country;
import ahf.lanvinia.country.StatType;
import ahf.gdx.core.HsbColor;
import ahf.gdx.core.UiUtil;
import app.gdx.ui.AspectImage;
import app.gdx.ui.NumericLabel;

final class RelationRow extends RowModel
{
	private final Label indexLabel;
	private final Image flagImage;
	private final Label nameLabel;
	private final NumericLabel diplomacyLabel;
	private RelationsTableModel model;
	private HsbColor colorTint;

	public RelationRow(RelationsTableModel rowModel, Country nation)
	{
		super(nation);
		this.model = rowModel;
		indexLabel = new Label("", GameAssets.getSkin(), "small");
		indexLabel.setAlignment(Align.right);

		flagImage = new AspectImage(GameAssets.getSkin(), "small", nation.getFlag());
		nameLabel = new Label(nation.getDisplayName(), GameAssets.getSkin(), "small");
		nameLabel.setWrap(true);

		diplomacyLabel = new NumericLabel(GameAssets.getSkin(), "small", StatType.DIPLOMACY.getDrawable(), "##,##");
		// color and colorTint refer to the same object, so changing colorTint in update changes
		// the row's colour.
		color = colorTint = new HsbColor();
		colorTint.brightness = .80f;
		colorTint.saturation = .2f;
		colorTint.a = .8f;
	}

	@Override
	protected void model(Object object, GridTable model)
	{
		add(indexLabel, model).pad(UiUtil.dp(4));
		add(flagImage, model).pad(UiUtil.dp(4));
		// minWidth(0) lets the wrapped name shrink instead of widening the row.
		add(nameLabel, model).grow().left().minWidth(0).pad(UiUtil.dp(4));
		add(diplomacyLabel, model).pad(UiUtil.dp(4));
	}

	@Override
	protected strictfp void positionChanged()
	{
		// getIndex is zero-based, so the first row shows 1.
		indexLabel.setText(getIndex() + 1);
	}

	@Override
	public strictfp void update()
	{
		float relations = GameApp.relations.relation(model.owner.selected, (Country) getObject());
		diplomacyLabel.setValue(relations);
		// Hue runs from red at 25 towards green at 100
		colorTint.hue = MathUtils.clamp((relations - 25f) / 75f * .41f, 0f, 1f);
		// Converts the tint after the hue change. For example, relations of 62.5 give a hue of
		// (37.5 / 75) × 0.41 = 0.205, and any value at or below 25 clamps to 0.
		colorTint.HSBtoRGB();
	}
}
