/*
 * Recruitment window: the player picks one controllable unit type with the top buttons, sets an
 * amount with a slider, and sees the costs, stats, upkeep and train time for that amount before
 * dispatching the order. Any slider change or unit selection schedules runDeferred, which
 * recomputes every figure, caps the slider range to what money and a 365-based training limit
 * allow, and swaps the recruit button for an error label when the amount is too high. A bit mask
 * filled by refreshUnitButtons marks units that fail the research check; those show a lock on
 * their button and an error panel in place of the exchange table. Parts that read the player's
 * recruitment queue are built only after the game has loaded.
 */
package lanvinia.graphics.ui;

import ahf.gdx.core.UiUtil;
import static ahf.lanvinia.country.Country.player;
import static ahf.gdx.core.UiUtil.dp;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.GridTable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import app.gdx.ui.ColumnLinkageLayout;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.utils.Align;

import app.lanvinia.GameApp;
import ahf.lanvinia.app.GameAssets;
import ahf.lanvinia.app.TextKey;
import ahf.lanvinia.country.StatType;
import ahf.lanvinia.army.ArmyRole;
import ahf.lanvinia.army.UnitType;
import ahf.lanvinia.graphics.ui.tutorial.KeyHints;
import ahf.lanvinia.graphics.ui.tutorial.TutorialSection;
import ahf.lanvinia.graphics.ui.tutorial.TutorialStage;
import ahf.lanvinia.graphics.input.keys.OtherShortcut;
import lanvinia.dispatch.Channels;
import lanvinia.dispatch.Dispatcher;
import ahf.gdx.action.Cost;
import ahf.gdx.action.FadeAction;
import ahf.gdx.core.BitFlags;
import app.gdx.ui.NumericLabel;
import app.gdx.ui.SwitchStack;
import app.gdx.ui.PanelTable;
import app.gdx.ui.ExecuteButton;
import app.gdx.ui.HeaderLabel;

public final strictfp class RecruitWindow extends DeferredWindow {

	final private NumericLabel		moneyCost			= new NumericLabel(GameAssets.getSkin(),
			StatType.MONEY.getDrawable());

	final private NumericLabel		timeCost			= new NumericLabel(GameAssets.getSkin(),
			StatType.TIME.getDrawable());

	final private NumericLabel		moneyProduction		= new NumericLabel(GameAssets.getSkin(),
			StatType.MONEY_PRODUCTION.getDrawable());

	private CostLabel				attackCost			= new CostLabel(StatType.ATTACK.getDrawable());
	private CostLabel				defenseCost			= new CostLabel(StatType.DEFENSE.getDrawable());

	private CostLabel				arpenCost			= new CostLabel(StatType.ARPEN.getDrawable());

	public final NumericLabel		speedCost			= new NumericLabel(
			GameAssets.getSkin(),
			StatType.SPEED.getDrawable());

	final private NumericLabel		unitCount			= new NumericLabel(GameAssets.getSkin(), null);

	/**
	 * Null until the first selectUnit call; runDeferred and updateContentSwitch do nothing while
	 * it is null.
	 */
	private UnitType				selectedUnit;

	private ItemFlowGroup<Cost>		queueList;

	private Slider					amountSlider;

	public PanelTable				queuePanel;

	public ExecuteButton			recruitButton;

	private Table					contentTable;

	public GridTable				exchangeTable;

	private Label					unitUnavailableLabel;

	private SwitchStack				contentSwitch;

	private SwitchStack				buttonSwitch;

	private Label					notEnoughLabel;

	public Table					costsTable;

	public Table					moneyTable;

	private SwitchStack				unitLabels;

	private SwitchStack				unitTexts;

	/**
	 * Holds one bit per unit, 1 << unit index; a set bit means the unit failed the research check.
	 */
	private final BitFlags			unavailableMask	= new BitFlags();

	private ButtonGroup<UnitButton>	unitButtons;

	public RecruitWindow() {
		super(TextKey.recruit_troops, GameAssets.getSkin());
		setZIndex(Layers.WINDOW);
		KeyHints.attachTutorial(this, TutorialSection.RECRUITMENT,
				TutorialStage.RECRUIT,
				TutorialStage.QUEUE,
				TutorialStage.UNIT_STATS,
				TutorialStage.UNIT_SPEED,
				TutorialStage.UNIT_COSTS);
		closeOnEscape();

		rowWindow();

		addWindow(queuePanel = new PanelTable(getSkin())).grow();

		contentTable = new Table();

		final var labelTable = new Table();

		// label table with labels and description
		{
			// The unit name and description stacks are keyed by UnitType, so selectUnit can switch
			// both with switchToKey.
			unitLabels = new SwitchStack(0.25f);
			for (int i = 0; i < ArmyRole.CONTROLLABLE.size(); i++) {
				UnitType unit = ArmyRole.CONTROLLABLE.unitAt(i);

				Label label = new Label(unit.getName(), GameAssets.getSkin(), "bold");

				unitLabels.register(unit, label);
			}

			unitTexts = new SwitchStack(0.25f);
			for (int i = 0; i < ArmyRole.CONTROLLABLE.size(); i++) {
				UnitType unit = ArmyRole.CONTROLLABLE.unitAt(i);

				// The labels measure against labelTable, so each description wraps at the width of
				// the column it sits in.
				MatchWidthLabel label = new MatchWidthLabel(unit.getDescription(), GameAssets.getSkin(), labelTable);
				label.setWrap(true);

				unitTexts.register(unit, label);
			}
		}

		// unit button table with available units
		unitButtons = new ButtonGroup<>();
		// Only one unit button can be checked at a time, which keeps exactly one unit selected
		// through the handler below.
		unitButtons.setMaxCheckCount(1);
		Table buttonTable = new Table();

		{
			for (int i = 0; i < ArmyRole.CONTROLLABLE.size(); i++) {
				UnitType unit = ArmyRole.CONTROLLABLE.unitAt(i);

				UnitButton b = new UnitButton(unit);
				buttonTable.add(b).grow().minSize(dp(72));

				unitButtons.add(b);

				// Only the change to checked selects a unit; the matching uncheck of the previous
				// button is ignored.
				UiUtil.onChange(b, s -> {
					if (s)
						selectUnit(unit);
				});

			}
		}

		// Column linking
		new ColumnLinkageLayout().add(
				attackCost).add(defenseCost).add(arpenCost).add(speedCost);

		costsTable = new Table();
		costsTable.defaults().expandY().right();

		costsTable.add(attackCost).padBottom(dp(10));
		costsTable.row();
		costsTable.add(defenseCost).padBottom(dp(10));
		costsTable.row();
		costsTable.add(arpenCost).padBottom(dp(10));
		costsTable.row();
		costsTable.add(speedCost);

		moneyTable = new Table();
		moneyTable.defaults();
		moneyTable.add(moneyCost);
		moneyTable.row();
		moneyTable.add(moneyProduction);

		recruitButton = new ExecuteButton(TextKey.recruit, GameAssets.getSkin(), "exchange");
		UiUtil.onClick(recruitButton, this::recruit);
		GameStage.registerButton(recruitButton);
		recruitButton.align(Align.center);

		buttonSwitch = new SwitchStack(0.4f);

		notEnoughLabel = new HeaderLabel(TextKey.not_enough_liquidity, GameAssets.getSkin(), "error");
		notEnoughLabel.setAlignment(Align.center);
		buttonSwitch.add(notEnoughLabel);
		buttonSwitch.add(recruitButton);

		// Exchange table
		exchangeTable = new GridTable(new TableStyle.ExchangeStyle(false, false, false));
		exchangeTable.add();
		exchangeTable.add(timeCost).center();
		exchangeTable.add();
		exchangeTable.row();
		exchangeTable.add(moneyTable);
		exchangeTable.add(buttonSwitch).minWidth(dp(164)).grow().center();
		exchangeTable.add(unitCount);
		exchangeTable.row();
		exchangeTable.add();

		// The slider starts at range 1..1 with step 1; runDeferred widens it once a unit is known.
		amountSlider = new Slider(1, 1, 1, false, GameAssets.getSkin());
		exchangeTable.add(amountSlider).grow();

		exchangeTable.add();
		amountSlider.setVisualInterpolation(new ClampedPow2OutInterpolation());
		amountSlider.setVisualInterpolationInverse(new ClampedPow2OutInverseInterpolation());

		// Slider moves only schedule a deferred refresh, so several changes within a frame lead to
		// a single recompute.
		UiUtil.onChange(amountSlider, () -> scheduleDeferred());

		unitUnavailableLabel = new HeaderLabel(TextKey.unit_not_available, GameAssets.getSkin(), "error");
		unitUnavailableLabel.setWrap(true);
		unitUnavailableLabel.setAlignment(Align.center);

		contentSwitch = new SwitchStack(0.25f);
		contentSwitch.addActor(unitUnavailableLabel);
		contentSwitch.addActor(exchangeTable);

		labelTable.add(unitLabels).padBottom(dp(15)).grow();
		labelTable.row();
		labelTable.add(unitTexts).grow();

		contentTable.add(labelTable).grow();
		contentTable.add(costsTable);
		contentTable.row();
		contentTable.add(contentSwitch).colspan(2).grow().pad(dp(15));

		Table contentBox = new Table();
		contentBox.setBackground(GameAssets.getSkin().getDrawable("window-content-default"));
		contentBox.add(contentTable).pad(dp(15)).grow();

		add(buttonTable).growX();
		row();
		// The content box is at least as tall as the exchange table, so switching to the shorter
		// unavailable label does not make the window shrink.
		add(contentBox).growX().minHeight(Value.percentHeight(1f, exchangeTable));
		
		pack();
		// After the first pack the root cell no longer fills or expands, so the window keeps its
		// packed size.
		getRootCell().fill(false).expand(false, false);

		// Only changes to the player's own country refresh the lock state; other countries are
		// ignored.
		Channels.countryChanged.subscribeDirect(c -> {
			if (!c.isPlayer())
				return;
			refreshUnitButtons();
		}, GameStage.getInstance());

		// Player-dependent setup waits for loading, since both the queue and the first selection
		// read player data.
		GameApp.runWhenLoaded(() -> {
			FadeAction fadeAction = new FadeAction(queuePanel);

			// Queue List
			queueList = new RecruitQueueList(this, player.getRecruitment().getQueue(), fadeAction);
			queueList.setSpacing(dp(5));
			queuePanel.add(new ScrollPane(queueList)).grow().center();

			// Selecting the first controllable unit gives runDeferred a selectedUnit to work with
			// from the start.
			selectUnit(ArmyRole.CONTROLLABLE.unitAt(0));

			refreshUnitButtons();
		});

		OtherShortcut.KEY_ACCEPT.bindTo(this, this::close);
	}

	@Override
	protected final void updatePosition(float x, float y, float w, float h) {
		// Anchors the window's top-left corner at (x, y + h), so it hangs down from the top of the
		// given area.
		setPosition(x, y + h, Align.left + Align.top);
	}

	private void recruit() {
		// Returns at once on a non-positive amount, for example when the unit's units-per-thousand
		// is zero.
		int amount = getRecruitAmount();

		if (amount <= 0)
			return;

		final Cost recruitment = new Cost(selectedUnit, amount);

		// validate
		final var request = player.getRecruitment().checkAvailability(recruitment);
		// A failed availability check shows its message in an error dialog and nothing is
		// dispatched.
		if (!request.isFlag()) {
			GameStage.showDialog(TextKey.error, request.asString());
			return;
		}
		// The fade is queued before the order is dispatched.
		recruitButton.addAction(FadeAction.fadeIn());

		Dispatcher.recruitment.accept(recruitment);
	}

	private int getRecruitAmount() {
		// The cast applies to the slider value alone, which is then multiplied. For example, a
		// slider at 3.0 with 1000 units per thousand gives 3000.
		return (int) amountSlider.getValue() * selectedUnit.getUnitsPerThousand();
	}

	@Override
	public final void runDeferred() {
		if (selectedUnit == null || !GameApp.isLoaded()) return;

		// Every figure below is scaled by the same amount except speed, which is shown per unit.
		final int amount = getRecruitAmount();

		moneyCost.setValue(selectedUnit.getCost() * amount);
		timeCost.setValue(MathUtils.ceil(selectedUnit.trainTimeFor(player) * amount));
		moneyProduction.setValue(selectedUnit.consumptionFor(player) * amount * 365.0);

		unitCount.setValue(amount);

		attackCost.setCost(selectedUnit.attackFor(player), amount);
		defenseCost.setCost(selectedUnit.defenseFor(player), amount);
		arpenCost.setCost(selectedUnit.arpenFor(player), amount);

		speedCost.setValue(selectedUnit.speedFor(player));

		// Check liquidity
		final int affordableUnits = MathUtils.floor((float) (player.getEconomy().getMoney() / selectedUnit.getCost()));
		final int trainableUnits = MathUtils.floor(365f / selectedUnit.trainTimeFor(player));

		final int unitsPerThousand = selectedUnit.getUnitsPerThousand();
		final int budgetCap = Math.min(affordableUnits, trainableUnits);
		final int maxThousands = selectedUnit.toUnits(budgetCap);

		// When the cap converts to zero or less, both the button and the slider are disabled.
		boolean disable = maxThousands <= 0;

		recruitButton.setDisabled(disable);
		amountSlider.setDisabled(disable);

		// The range is left alone during a drag, so the maximum does not move under the user's
		// thumb; it is applied on the next refresh.
		if (!amountSlider.isDragging()) {
			amountSlider.setRange(1, Math.max(1, maxThousands));
		}

		// Fix unit count when limited by the budget
		int amount2 = (int) amountSlider.getValue() * unitsPerThousand;

		// The amount is read again after setRange, which may have clamped the slider. With 1000
		// units per thousand and a slider at 3, the result is 3000; that exceeds a budgetCap of
		// 2500, so the error label is shown.
		buttonSwitch.switchTo(amount2 > budgetCap ? notEnoughLabel : recruitButton);
	}

	private void selectUnit(UnitType unit) {
		// Choosing the unit that is already selected does nothing, and so does any selection
		// before the player exists.
		if (selectedUnit == unit || player == null) {
			return;
		}

		selectedUnit = unit;

		unitLabels.switchToKey(unit);
		unitTexts.switchToKey(unit);
		unitCount.setIconNow(unit.getIcon());

		// The unavailable panel depends on the new unit, so it is updated before the deferred
		// refresh and the repack.
		updateContentSwitch();
		scheduleDeferred();
		pack();
	}

	private void updateContentSwitch() {
		if (selectedUnit == null) return;

		// Chooses between the error label and the exchange table by the selected unit's bit in
		// unavailableMask.
		if (unavailableMask.isSet(1 << selectedUnit.getIndex())) {
			contentSwitch.switchTo(unitUnavailableLabel);
		} else {
			contentSwitch.switchTo(exchangeTable);
		}

	}

	private void refreshUnitButtons() {
		for (int i = 0; i < ArmyRole.CONTROLLABLE.size(); i++) {
			var unit = ArmyRole.CONTROLLABLE.unitAt(i);

			// a set bit marks a unit that cannot be recruited
			int flag = 1 << unit.getIndex();
			// Each controllable unit's bit is set or cleared again on every call, so units that
			// become researched lose their lock.
			if (!player.getRecruitment().checkResearch(unit).isFlag()) {
				unavailableMask.add(flag);
			} else {
				unavailableMask.remove(flag);
			}
		}

		for (UnitButton unitButton : unitButtons.getButtons()) {
			// The argument here is the lock state; a set bit locks the button.
			unitButton.setSelected(unavailableMask.isSet(1 << unitButton.getUnit().getIndex()));
		}

		// Refreshes the content panel too, in case the lock state of the selected unit changed.
		updateContentSwitch();
	}
}
