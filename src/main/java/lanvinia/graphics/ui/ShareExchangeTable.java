package lanvinia.graphics.ui;

import static ahf.gdx.core.UiUtil.dp;

import ahf.gdx.core.UiUtil;
import ahf.lanvinia.app.GameAssets;
import ahf.lanvinia.app.Province;
import ahf.lanvinia.app.TextKey;
import ahf.lanvinia.country.Country;
import ahf.lanvinia.country.StatType;
import app.gdx.ui.ExecuteButton;
import app.gdx.ui.HeaderLabel;
import app.gdx.ui.NumericLabel;
import app.gdx.ui.SwitchStack;
import app.lanvinia.GameApp;
import lanvinia.dispatch.Dispatcher;

import com.badlogic.gdx.scenes.scene2d.ui.GridTable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ObjectMap;

import it.unimi.dsi.fastutil.objects.Object2FloatMap;

/**
 * Detail of the {@link SharesWindow} for one company: the shares it holds in other companies, who
 * holds its own shares, and the player's offer to buy more of it.
 * <p>
 * The market is the match state: a company is the {@link Province} of a country, its borders map
 * who holds how much of it, its neighbors map how much it holds of others.
 */
final strictfp class ShareExchangeTable extends Table {
	/** The company shown; set by {@link #setCompany}. */
	Province selected;
	/** The shares the selected company holds in others. */
	final SharePane sharesPane = new SharePane(TextKey.shares);
	/** Who holds shares of the selected company. */
	final SharePane shareholdersPane = new SharePane(TextKey.shareholders);

	private final Slider amountSlider;
	private final NumericLabel amountLabel = new NumericLabel(GameAssets.getSkin(), StatType.INFLUENCE.getDrawable());
	private final ExecuteButton buyButton;
	private final Label soldOutLabel;
	private final GridTable exchangeTable;
	private final SwitchStack exchangeSwitch = new SwitchStack(0.25f);
	/** The amount, the buy button and the slider, shown while something is left to buy. */
	private final Table offer = new Table();

	ShareExchangeTable(final SharesWindow window) {
		buyButton = new ExecuteButton(TextKey.buyShares, GameAssets.getSkin(), "exchange");
		buyButton.align(Align.center);
		UiUtil.onClick(buyButton, this::buy);
		GameStage.registerButton(buyButton);

		// The range is set by refreshAvailability, from what is left to buy.
		amountSlider = new Slider(0f, 1f, 0.01f, false, GameAssets.getSkin());
		UiUtil.onChange(amountSlider, () -> amountLabel.setValue(amountSlider.getValue()));

		soldOutLabel = new HeaderLabel(TextKey.soldOut, GameAssets.getSkin(), "error");
		soldOutLabel.setAlignment(Align.center);

		offer.add(amountLabel).padRight(dp(8));
		offer.add(buyButton).minWidth(dp(164)).grow();
		offer.row();
		offer.add(amountSlider).colspan(2).growX();

		exchangeSwitch.add(soldOutLabel);
		exchangeSwitch.add(offer);

		exchangeTable = new GridTable(new TableStyle.ExchangeStyle(false, false, false));
		exchangeTable.add(exchangeSwitch).grow().pad(dp(8));

		add(sharesPane).grow().pad(dp(4));
		add(shareholdersPane).grow().pad(dp(4));
		row();
		add(exchangeTable).colspan(2).growX();
	}

	/** Shows the given company: both panes are refilled and the offer follows it. */
	final void setCompany(final Province company) {
		selected = company;
		sharesPane.fill(company.getNeighbors(), company.getOwnedShare());
		shareholdersPane.fill(company.getBorders(), company.getLostShare());
		refreshAvailability();
	}

	/**
	 * Sets the offer's range to what the player can still buy of the selected company: no more
	 * than the company has left unsold, and no more than the player has left to buy with.
	 */
	final void refreshAvailability() {
		final Province own = GameApp.gameInfo.getMatchState().getRelation(Country.player);
		// Nobody buys shares of their own company.
		exchangeTable.setVisible(selected != own);
		if (selected == own) {
			return;
		}

		final float available = selected.overlapWith(own);
		if (available <= 0f) {
			exchangeSwitch.switchTo(soldOutLabel);
			return;
		}
		exchangeSwitch.switchTo(offer);
		// Left alone while dragged, so the thumb does not jump under the pointer.
		if (!amountSlider.isDragging()) {
			amountSlider.setRange(0f, available);
		}
		amountLabel.setValue(amountSlider.getValue());
	}

	private void buy() {
		final float amount = amountSlider.getValue();
		if (amount <= 0f) {
			return;
		}
		// The market changes when the server echoes the purchase back; SharesWindow then refreshes.
		Dispatcher.shares.dispatch(selected.getId(), amount);
	}

	/** A titled list of companies with an amount each, and the total under the title. */
	static final class SharePane extends Table {
		private final Table rows = new Table();
		private final ObjectMap<Province, NumericLabel> amounts = new ObjectMap<>();
		private final NumericLabel totalLabel = new NumericLabel(GameAssets.getSkin(), "small", StatType.INFLUENCE.getDrawable());

		SharePane(final TextKey title) {
			top();
			add(new HeaderLabel(title, GameAssets.getSkin(), "small-bold")).left().growX();
			add(totalLabel).right();
			row();
			rows.top();
			rows.defaults().pad(dp(2));
			add(rows).colspan(2).grow();
		}

		/** Replaces the rows by the given holdings. */
		final void fill(final Object2FloatMap<Province> holdings, final float total) {
			rows.clearChildren();
			amounts.clear();
			for (final Object2FloatMap.Entry<Province> entry : holdings.object2FloatEntrySet()) {
				addRow(entry.getKey(), entry.getFloatValue());
			}
			totalLabel.setValue(total);
		}

		/** Sets the amount held with the other company, adding its row if it is new. */
		final void update(final Province other, final float amount, final float total) {
			final NumericLabel label = amounts.get(other);
			if (label == null) {
				addRow(other, amount);
			} else {
				label.setValue(amount);
			}
			totalLabel.setValue(total);
		}

		private void addRow(final Province company, final float amount) {
			final NumericLabel label = new NumericLabel(GameAssets.getSkin(), "small", StatType.INFLUENCE.getDrawable());
			label.setValue(amount);
			amounts.put(company, label);
			rows.add(new Label(company.getName(), GameAssets.getSkin(), "small")).left().growX();
			rows.add(label).right();
			rows.row();
		}
	}
}
