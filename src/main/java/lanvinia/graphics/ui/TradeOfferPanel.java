/*
 * Builds a collapsible list entry for one diplomatic action kind, in which the player sets an
 * amount against the nation selected in the owning list and submits it. The constructor lays out a
 * description, a grid with an optional resource icon, an execute button or error message, the
 * amount and, for two-sided offers, a slider. refresh recomputes the amount from the slider and
 * the offer's checks, and decides which message, warning and controls show. The panel itself is
 * the DiplomaticAction handed to the trade dispatcher, so getType, getCountry and getValue report
 * what refresh last computed.
 */
package lanvinia.graphics.ui;

import app.lanvinia.GameApp;
import ahf.lanvinia.app.GameAssets;
import ahf.lanvinia.country.Country;
import ahf.lanvinia.command.DiplomaticAction;
import lanvinia.dispatch.Dispatcher;
import ahf.gdx.action.FadeAction;
import ahf.gdx.core.Flag;
import ahf.gdx.core.UiUtil;
import app.gdx.ui.CollapsibleContainer;
import app.gdx.ui.SignedNumberLabel;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.GridTable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Align;
import app.gdx.ui.HeaderLabel;

/**
 * Expandable panel for configuring and submitting a diplomatic action
 * against the selected nation.
 **/
final class TradeOfferPanel extends Table implements
		DiplomaticAction, NationSelectionListener {

	private ahf.lanvinia.diplomacy.ActionKind offer;
	Button actionButton;
	CollapsibleContainer expander;
	final NationListTable owner;
	private SignedNumberLabel resourceIcon;
	private app.gdx.ui.SignedNumberLabel amountDisplay;
	private GridTable grid;
	private TableStyle.ExchangeStyle style;
	private com.badlogic.gdx.scenes.scene2d.ui.Slider slider;
	private app.gdx.ui.ExecuteButton executeButton;
	private app.gdx.ui.SwitchStack messageSwitch;
	private Label errorLabel;
	private app.gdx.ui.SwitchStack warningSwitch;
	private Label warningLabel;
	private com.badlogic.gdx.scenes.scene2d.ui.Table content;
	/**
	 * Amount last computed by refresh; getValue and the execute click both use it, so it is only
	 * as current as the last refresh.
	 */
	private float amount;

	public TradeOfferPanel(NationListTable owner, ahf.lanvinia.diplomacy.ActionKind offer) {
		this.owner = owner;
		this.offer = offer;

		// Big list button with toggler.
		actionButton = new Button(GameAssets.getSkin(), "vertical");
		Label mainLabel = new Label(
				ahf.lanvinia.app.Language.getUiBundle().get(offer.name()), GameAssets.getSkin(), "bold");
		actionButton.add(mainLabel).expandX();

		actionButton.row();
		com.badlogic.gdx.scenes.scene2d.ui.Table containerTable =
				new com.badlogic.gdx.scenes.scene2d.ui.Table();

		// The expander is a child of the button itself, so clicking the button toggles it through
		// ToggleActionListener.
		expander = new CollapsibleContainer(containerTable, true, 0.3f, Interpolation.swing);
		actionButton.add(expander).growX();
		add(actionButton).grow();
		row();
		ScrollToActorAction expanderScroller =
				new ScrollToActorAction(this, owner);

		actionButton.addListener(new ToggleActionListener(
				this, owner, expanderScroller));
		// Adding the button to the owner's group ties it to the owner's other action buttons.
		owner.group.add(actionButton);

		Label desc = new Label(
				ahf.lanvinia.app.Language.getUiBundle().get(offer.name() + "_DESC"), GameAssets.getSkin());

		desc.setWrap(true);
		containerTable.add(desc).minWidth(0f).grow().pad(UiUtil.dp(6));
		containerTable.row();

		// The style takes the one-sided flag and whether the offer has a source stat.
		grid = new GridTable(style = new TableStyle.ExchangeStyle(
				offer.isOneSided(), (offer.getSource() == null)));
		grid.addRow(3);

		ahf.lanvinia.country.StatType type = offer.getSource();
		// An empty cell keeps the columns aligned when there is no resource icon.
		if (type == null) {
			grid.add();
		} else {
			resourceIcon = new SignedNumberLabel(GameAssets.getSkin(), type.getDrawable());
			grid.add(resourceIcon);
		}

		// Holds the error label and execute button; refresh shows one of them.
		messageSwitch = new app.gdx.ui.SwitchStack(0.4f);
		errorLabel = new HeaderLabel(ahf.lanvinia.app.TextKey.not_enough_liquidity, GameAssets.getSkin(), "error");
		errorLabel.setAlignment(Align.center);
		messageSwitch.add(errorLabel);
		executeButton =
				new app.gdx.ui.ExecuteButton(ahf.lanvinia.app.TextKey.execute.toString(),
						GameAssets.getSkin());
		executeButton.align(Align.center);
		messageSwitch.add(executeButton);
		grid.add(messageSwitch).grow();
		grid.add(amountDisplay = new SignedNumberLabel(GameAssets.getSkin(),
				ahf.lanvinia.country.StatType.DIPLOMACY.getDrawable(), "##,##"));

		grid.row();

		grid.add();
		// One-sided offers get no slider, so slider stays null, which refresh, select and deselect
		// check before use.
		if (offer.isOneSided()) {
			grid.add();
		} else {
			grid.add(slider = new com.badlogic.gdx.scenes.scene2d.ui.Slider(
					0f, 1f, 0.0001f, false, GameAssets.getSkin())).grow();
		}
		grid.add();

		// Empty growing cells on both sides keep the grid centred.
		content = new Table();
		content.add().grow();
		content.add(grid).grow();
		content.add().grow();

		// Switches between the whole grid and a full-width warning when the offer is blocked.
		warningSwitch = new app.gdx.ui.SwitchStack(0.4f);
		warningLabel = new Label("", GameAssets.getSkin(), "error");
		warningLabel.setWrap(true);
		warningLabel.setAlignment(Align.center);

		warningSwitch.add(content);
		warningSwitch.add(warningLabel);
		containerTable.add(warningSwitch).grow();

		// The offer is resolved again at click time with the stored amount; if the flag's isFlag()
		// is true, this panel is dispatched, otherwise its text is shown in an error dialog.
		UiUtil.onClick(executeButton, () -> {
			Flag flag;
			if ((flag = offer.resolve(Country.player,
					this.owner.owner.selected, amount)).isFlag()) {
				Dispatcher.trade.dispatch(this);
			} else GameStage.showDialog(ahf.lanvinia.app.TextKey.error, flag.asString());
		});

		if (slider != null) UiUtil.onChange(slider, this::refresh);

		// keep input on the grid from reaching the toggle button
		content.addListener(event -> {
			event.stop();
			return false;
		});
	}

	@Override
	public final strictfp void refresh() {
		// A collapsed panel is not updated, so amount keeps its previous value until the panel is
		// expanded.
		if (expander.isCollapsed()) return;
		float max = offer.computeDelta(Country.player, this.owner.owner.selected);
		if (slider != null) {
			// The amount is rounded to two decimals; for example max 12.345 and slider 0.5 give
			// 6.1725, then round(617.25) = 617, so amount is 6.17.
			amount = max * slider.getValue();
			amount = MathUtils.round(amount * 100f) / 100f;
		} else {
			amount = max;
		}

		Flag flag;

		// The blocked check is applied first; only if it passes is the allowed check applied,
		// choosing between the execute button and the error text.
		if ((flag = offer.checkBlocked(Country.player,
				this.owner.owner.selected, amount)).isFlag()) {
			warningSwitch.switchTo(content);
			if ((flag = offer.checkAllowed(Country.player,
					this.owner.owner.selected, amount)).isFlag()) {
				messageSwitch.switchTo(executeButton);
			} else {
				errorLabel.setText(flag.asString());
				messageSwitch.switchTo(errorLabel);
			}
		} else {
			warningLabel.setText(flag.asString());
			warningSwitch.switchTo(warningLabel);
		}

		if (resourceIcon != null) {
			resourceIcon
					.setSignedValue(offer.weight(
							Country.player,
							this.owner.owner.selected,
							amount));
		}
		amountDisplay.setSignedValue(amount);
		// The button stays off while the engine loads or the amount is zero, but the slider
		// remains usable; when max is zero, both are disabled and the slider is hidden.
		if ((GameApp.engine.isLoading() || amount == 0) && max != 0) {
			executeButton.setDisabled(true);
			if (slider != null) {
				slider.setDisabled(false);
				slider.setVisible(true);
			}
		} else if (max != 0) {
			executeButton.setDisabled(false);
			if (slider != null) {
				slider.setDisabled(false);
				slider.setVisible(true);
			}
		} else {
			executeButton.setDisabled(true);
			if (slider != null) {
				slider.setDisabled(true);
				slider.setVisible(false);
			}
		}
	}

	@Override
	public final strictfp void select(ahf.lanvinia.country.Country country) {
		if (slider != null) {
			float max = Math.abs(offer.computeDelta(Country.player, country));
			// The slider starts at an amount of at most 5; for example max 20 gives 0.25, and max
			// 3 gives 1.
			slider.setValue(Math.min(5, max) / max);
		}
	}

	@Override
	public final strictfp void deselect(ahf.lanvinia.country.Country country) {
		// Deselection restyles the button, execute button, grid and slider for the given country.
		actionButton.setStyle(GameAssets.getStyle("vertical", country, TextButton.TextButtonStyle.class));
		executeButton.setStyle(
				GameAssets.getStyle("exchange", country, TextButton.TextButtonStyle.class));
		style.setStyle(country);
		grid.setStyle(style);

		if (slider != null) {
			slider.setStyle(GameAssets.getSkin().get(
					GameAssets.getRelationName(country) + "-horizontal",
					Slider.SliderStyle.class));
		}
	}

	@Override
	public final strictfp ahf.lanvinia.diplomacy.ActionKind getType() {
		return offer;
	}

	@Override
	public final strictfp ahf.lanvinia.country.Country getCountry() {
		return owner.owner.selected;
	}

	@Override
	public final strictfp float getValue() {
		return amount;
	}

	@Override
	public final strictfp void applyLocally() {
		// Applying locally only recomputes the displayed state through refresh.
		refresh();
	}

	@Override
	public final strictfp void finish() {
		// Once the action finishes, the execute button fades in again.
		executeButton.addAction(FadeAction.fadeIn());
	}
}
