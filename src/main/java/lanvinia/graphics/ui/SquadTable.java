/*
 * Lists one country's squads as toggle buttons in a ButtonGroup, feeds the checked squads' units
 * to the allocation panel and shows task buttons when the shown role is the player's and
 * controllable. Selections come from clicks, the multiple toggle, shortcuts and event channels. A
 * change only sets a flag through markSelectionChanged, and act then rebuilds the role's UnitStack
 * from the checked squads at most once per frame. The flags updatingSelection and updating stop
 * nested setChecked calls from re-running the selection logic. Orders read the slider fractions
 * and checked squads through fillSquadOrders, and recordAll re-checks the squads an order went to.
 */
package lanvinia.graphics.ui;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.GridTable;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;

import java.util.Collection;
import java.util.EnumMap;

import app.lanvinia.GameApp;
import app.gdx.ui.LabeledImageButton;
import ahf.gdx.action.CyclicAlphaAction;
import ahf.gdx.core.UiUtil;
import ahf.gdx.ui.split.LayoutWidget;
import ahf.lanvinia.army.ArmyRole;
import ahf.lanvinia.army.SteerableUnit;
import ahf.lanvinia.army.UnitStack;
import ahf.lanvinia.army.UnitType;
import ahf.lanvinia.country.Country;
import ahf.lanvinia.app.GameAssets;
import ahf.lanvinia.app.SoundEffect;
import ahf.lanvinia.app.TextKey;
import lanvinia.dispatch.Channels;
import ahf.lanvinia.graphics.input.CommandController;
import ahf.lanvinia.graphics.input.OrderRecorder;
import ahf.lanvinia.graphics.input.UnitOrder;
import ahf.lanvinia.graphics.input.keys.SquadSelectionShortcut;
import ahf.lanvinia.graphics.input.keys.TaskShortcut;
import app.gdx.ui.TextLabelButton;

/**
 * Panel listing the squads of a country, with the unit allocation of the selected squads and the
 * task buttons for them.
 */
public final class SquadTable extends Table //
		implements OrderRecorder, NationSelectionListener {

	/**
	 * Country whose squads are listed; null until select is first called.
	 */
	Country player;
	public final LayoutWidget squadCells;
	public final Table taskButtonTable;
	private final Cell<Table> taskButtonCell;
	private final Array<Button> taskButtons = new Array<>();
	public DomainPanel unitPanel;
	StatsTable actionBar;
	/**
	 * One button per listed squad, with the squad as user object; the multiple toggle switches its
	 * check limit between 1 and unlimited.
	 */
	final ButtonGroup<Button> squadGroup;
	/**
	 * Used to skip duplicate squads and to find a squad's button.
	 */
	private final ObjectMap<SteerableUnit, SelectionButton> squadButtons = new ObjectMap<>(1);
	/**
	 * Role whose allocations are shown; null when no squads are listed, which hides the action and
	 * selection bars.
	 */
	ArmyRole selectedType;

	/**
	 * One UnitStack per role, reused each time act rebuilds the selection.
	 */
	final EnumMap<ArmyRole, UnitStack> savedOrders;
	private final GridTable selectionBar;
	public final LabeledImageButton multipleToggle;
	public final LabeledImageButton selectAllButton;
	final CyclicAlphaAction pulse = new CyclicAlphaAction(2f, Interpolation.fastSlow, true);
	public final TextLabelButton goToButton;
	public final TextLabelButton patrolButton;
	public final TextLabelButton attackButton;
	public final TextLabelButton defendButton;
	public final TextLabelButton retreatButton;
	private TextLabelButton cancelButton;
	/**
	 * While set, the squad button listeners only update the jump animation and skip their
	 * selection logic.
	 */
	private boolean updatingSelection;
	/**
	 * While set, act skips its rebuild of the stack.
	 */
	boolean updating;
	/**
	 * When set, slider moves in the cells neither run their updater nor refresh the action bar,
	 * and setPoints keeps the slider's step size.
	 */
	boolean paused;
	private boolean selectionChanged;

	/**
	 * Builds the order column (unit panel, stats, task buttons) and the selection column (multiple
	 * toggle, select-all button, squad cells), then subscribes to the unit and selection channels
	 * on the game stage. The task and next-squad shortcuts are bound only once the game has
	 * loaded.
	 */
	public SquadTable() {
		final Table orderTable = new Table();

		orderTable.add().grow();
		orderTable.row();

		// unit stack grid
		orderTable.add(unitPanel = new DomainPanel(this)).grow().center();

		orderTable.row();

		// info panel
		orderTable.add().grow();
		orderTable.row();
		orderTable.add(actionBar = new StatsTable(this)).growX().pad(UiUtil.dp(4));
		orderTable.row();

		// create button group
		squadGroup = new ButtonGroup<>();
		savedOrders = new EnumMap<>(ArmyRole.class);

		// create buttons
		this.taskButtonTable = new Table();

		// Each task button is bound to a command of the map view together with this table, which
		// acts as its OrderRecorder.
		final CommandController commands = GameApp.mapView.getCommands();

		taskButtonTable.defaults().growX();
		goToButton = new TextLabelButton(TextKey.goTo, GameAssets.getSkin(), "blink");
		taskButtons.add(goToButton);
		commands.goTo.bindButton(goToButton, this);

		attackButton = new TextLabelButton(TextKey.attack, GameAssets.getSkin(), "blink");
		taskButtons.add(attackButton);
		commands.attack.bindButton(attackButton, this);
		defendButton = new TextLabelButton(TextKey.defend, GameAssets.getSkin(), "blink");
		taskButtons.add(defendButton);
		commands.defend.bindButton(defendButton, this);
		patrolButton = new TextLabelButton(TextKey.patrol, GameAssets.getSkin(), "blink");
		taskButtons.add(patrolButton);
		commands.patrol.bindButton(patrolButton, this);
		retreatButton = new TextLabelButton(TextKey.retreat, GameAssets.getSkin());
		commands.holdOrder.bindButton(retreatButton, this);
		taskButtons.add(retreatButton);
		this.cancelButton = new TextLabelButton(TextKey.cancel, GameAssets.getSkin());
		taskButtons.add(cancelButton);
		commands.retreatOrder.bindButton(cancelButton, this);

		// Six buttons are added, so the row break before index 3 lays them out as two rows of
		// three.
		for (int i = 0; i < taskButtons.size; i++) {
			if (i == taskButtons.size / 2) {
				taskButtonTable.row();
			}
			taskButtonTable.add(taskButtons.get(i)).minHeight(UiUtil.dp(28));
		}

		taskButtonCell = orderTable.add(taskButtonTable).growX().bottom();
		add(orderTable).grow();
		selectionBar = new GridTable();
		final Table selectionTable = new Table();

		selectionBar.add(selectionTable).growX();
		multipleToggle = new MultipleToggle(this);
		selectionTable.add(multipleToggle).minSize(UiUtil.dp(32)).growX().uniform();
		selectAllButton = new LabeledImageButton(null, TextKey.all, GameAssets.getSkin());
		UiUtil.onClick(selectAllButton, this::checkSquadsOfType);
		selectionTable.add(selectAllButton).minSize(UiUtil.dp(32)).growX().uniform();
		selectionBar.row();
		this.squadCells = new LayoutWidget();
		selectionBar.add(squadCells).grow().minSize(UiUtil.dp(80));
		add(selectionBar).grow();
		// Only units of the shown country gain or lose a button; events for other countries are
		// ignored.
		Channels.unitAdded.subscribeDirect(unit -> {
			if (unit.getCountry().isSameAs(player)) {
				addSquadButton(unit);
			}
		}, GameStage.getInstance());
		Channels.unitRemoved.subscribeDirect(unit -> {
			if (unit.getCountry().isSameAs(player)) {
				removeSquadButton(unit);
			}
		}, GameStage.getInstance());

		// For a unit of another country, the bottom bar animates over to that country, all checks
		// are cleared and the unit is toggled on; for the shown country, the unit's button is
		// toggled within the current selection.
		Channels.unitFocused.subscribeDirect(unit -> {
			final TabbedWindow window = Journal.instance.bottomBar;

			// switch to the unit's country first
			if (!unit.getCountry().isSameAs(player)) {
				window.animateTransition(player, unit.getCountry(), () -> {
					window.tabPanel.select(this);
					squadGroup.uncheckAll();
					toggleSquad(unit);
				});
				GameApp.mapView.setSelectedId(unit.getCountry().getIndex());
				return;
			}

			window.tabPanel.select(this);
			toggleSquad(unit);

		}, GameStage.getInstance());

		Channels.typesChanged.subscribeDirect(this::checkSquadsOfType, GameStage.getInstance());
		// Same pattern as unitFocused, but it switches to the player's own country and checks the
		// given list through selectSquads.
		Channels.squadsSelected.subscribeDirect(squads -> {
			final TabbedWindow window = Journal.instance.bottomBar;

			// switch to the player's country first
			if (!player.isPlayer()) {
				window.animateTransition(player, Country.player, () -> {
					window.tabPanel.select(this);
					squadGroup.uncheckAll();
					selectSquads(squads);
				});
				GameApp.mapView.setSelectedId(Country.player.getIndex());
				return;
			}
			window.tabPanel.select(this);
			selectSquads(squads);

		}, GameStage.getInstance());

		GameApp.runWhenLoaded(() -> {
			bindTask(TaskShortcut.TASK_GO_TO, goToButton);
			bindTask(TaskShortcut.TASK_ATTACK, attackButton);
			bindTask(TaskShortcut.TASK_DEFEND, defendButton);
			bindTask(TaskShortcut.TASK_PATROL, patrolButton);
			bindTask(TaskShortcut.TASK_RETREAT, retreatButton);
			bindTask(TaskShortcut.TASK_CANCEL, cancelButton);

			SquadSelectionShortcut.SQUAD_SELECTION_NEXT.bindTo(() -> {
				final Array<Button> buttons = squadGroup.getButtons();

				if (buttons.isEmpty()) {
					return;
				}
				// getCheckedIndex gives -1 when nothing is checked, so the first button is
				// checked; with 3 buttons, index 2 wraps to 0.
				final int index = squadGroup.getCheckedIndex();

				buttons.get((index + 1) % buttons.size).setChecked(true);
			});
		});
	}

	/**
	 * Shortcuts toggle the button only while the shown country is the player's, and do nothing
	 * otherwise.
	 */
	private strictfp void bindTask(TaskShortcut task, Button button) {
		task.bindTo(() -> {
			if (player != null && player.isPlayer()) {
				button.toggle();
			}
		});
	}

	/**
	 * Rebuilds the list for a new country, takes the role of the first squad and checks every
	 * squad of that role. With the shown country it returns at once.
	 */
	@Override
	public final strictfp void select(Country c) {
		if (player == c) {
			return;
		}
		player = c;

		updatingSelection = true;

		squadGroup.uncheckAll();
		updatingSelection = false;

		// clear stack cells
		squadGroup.clear();
		squadCells.clear();
		squadButtons.clear();
		selectedType = null;
		updating = true;

		for (final SteerableUnit squad : player.getUnitRegistry().getUnits()) {
			addSquadButton(squad);
		}

		if (squadGroup.getButtons().isEmpty()) {
			updateVisibility();

		} else {
			// check all required
			setSelectedType(((SteerableUnit) squadGroup.getButtons().first().getUserObject()).getRole());
			checkSquadsOfType();
		}

		updating = false;
	}

	/**
	 * Restyles the two toggles, the selection bar, the unit panel and every squad cell for the
	 * given country, then packs the table.
	 */
	@Override
	public final strictfp void deselect(Country c) {
		multipleToggle.setStyle(GameAssets.getStyle("icon", c, Button.ButtonStyle.class));
		multipleToggle.setIcon(GameAssets.getOrCreateDrawable("select-multiple", c));
		selectAllButton.setStyle(GameAssets.getStyle("icon", c, Button.ButtonStyle.class));
		selectAllButton.setIcon(GameAssets.getOrCreateDrawable("select-all", c));
		selectionBar.setStyle(GameAssets.getStyle("selectionBar", c, GridTable.ColumnStyle.class));
		unitPanel.applyStyle(c);
		for (final SelectionButton squad : squadButtons.values()) {
			squad.applyStyle(c);
		}
		pack();
	}

	private strictfp void setSelectedType(ArmyRole t) {
		if (t == selectedType) {
			return;
		}
		selectedType = t;
		updateVisibility();
	}

	private strictfp void updateVisibility() {
		unitPanel.refreshActive();
		if (selectedType != null) {
			actionBar.setVisible(true);
			selectionBar.setVisible(true);
			// The task button cell is filled only for the player's country and a controllable
			// role, and emptied otherwise.
			if (player.isPlayer() && selectedType.isRole(ArmyRole.CONTROLLABLE)) {
				taskButtonCell.setActor(taskButtonTable);
			} else {
				taskButtonCell.setActor(null);
			}
		} else {
			actionBar.setVisible(false);
			selectionBar.setVisible(false);
			taskButtonCell.setActor(null);
		}
	}

	/**
	 * The rebuild waits for the next act call, so several check changes in one frame cost one
	 * rebuild.
	 */
	public final strictfp void markSelectionChanged() {
		selectionChanged = true;
	}

	private strictfp void addSquadButton(SteerableUnit squad) {

		if (squadButtons.containsKey(squad)) {
			return;
		}

		final Button button = new Button();

		button.setUserObject(squad);
		UiUtil.onChange(button, checked -> {
			// The jump animation follows the checked state on every change, before the guard below
			// returns.
			if (checked) {
				squad.startJumpAnim();
			} else {
				squad.stopJumpAnim();
			}

			// do not react to mass selection events
			if (updatingSelection) {
				return;
			}
			updatingSelection = true;

			// set updating state for adjusting button states
			// without refiring events
			final boolean wasUpdating = updating;

			// The previous value is saved and restored, not cleared, because this listener also
			// runs inside select, which keeps updating set.
			updating = true;

			// In multiple mode, checking a squad makes its role the selected one and unchecks
			// every checked squad of another role, so all checked squads share one role;
			// unchecking only marks the change.
			if (multipleToggle.isChecked()) {
				if (button.isChecked()) {
					setSelectedType(squad.getRole());

					// deselect the other checked squads of a different type
					final Array<Button> buttons = squadGroup.getButtons();

					for (int i = 0; i < buttons.size; i++) {
						final Button other = buttons.get(i);

						if (button == other) {
							continue;
						}

						if (other.isChecked()) {
							final SteerableUnit check = (SteerableUnit) other.getUserObject();

							// do not allow multiple selection of different types
							if (squad.getRole().equals(check.getRole())
									&& multipleToggle.isChecked()) {
								continue;
							}
							other.setChecked(false);
						}
					}
				}
			} else {
				// In single mode the button ends as the only checked one, whether the click
				// checked or unchecked it.
				squadGroup.uncheckAll();
				setSelectedType(squad.getRole());
				button.setChecked(true);
			}

			// restore state
			updating = wasUpdating;
			updatingSelection = false;

			markSelectionChanged();
		});

		final SelectionButton cell = new SelectionButton(this, squad, button);

		squadCells.addItem(cell);
		squadButtons.put(squad, cell);
		squadGroup.add(button);
	}

	/**
	 * Unknown squads are ignored. Removing the last button clears the role. If no button stays
	 * checked, the first remaining one is checked, and its listener picks that squad's role.
	 */
	private strictfp void removeSquadButton(SteerableUnit squad) {
		final SelectionButton selected = squadButtons.get(squad);

		if (selected != null) {
			squadButtons.remove(squad);

			squadCells.removeItem(selected);
			squadGroup.remove(selected.button);
			markSelectionChanged();

			if (squadGroup.getButtons().isEmpty()) {
				setSelectedType(null);
				return;
			}

			if (squadGroup.getChecked() == null) {
				squadGroup.getButtons().first().setChecked(true);
			}
		}
	}

	private strictfp void toggleSquad(SteerableUnit s) {
		final SelectionButton button = squadButtons.get(s);

		if (button != null) {
			button.button.toggle();
		}
	}

	/**
	 * Turns multiple mode on for the loop so each check adds to the selection, and turns it off
	 * again if it was off; in that case the old checks are cleared first. Each check in multiple
	 * mode unchecks squads of other roles, so only squads sharing the role of the last found squad
	 * stay checked.
	 */
	private strictfp void selectSquads(Array<SteerableUnit> squads) {

		final boolean exclusive = !multipleToggle.isChecked();

		if (exclusive) {
			multipleToggle.setChecked(true);
			squadGroup.uncheckAll();
		}

		for (final SteerableUnit s : squads) {
			final SelectionButton button = squadButtons.get(s);

			if (button != null) {
				button.button.setChecked(true);
			}
		}
		if (exclusive) {
			multipleToggle.setChecked(false);
		}
	}

	/**
	 * Checks every unchecked squad of selectedType, using the same temporary multiple mode as
	 * selectSquads; with selectedType null, no squad matches.
	 */
	private strictfp void checkSquadsOfType() {

		final boolean shift = !multipleToggle.isChecked();

		if (shift) {
			multipleToggle.setChecked(true);
		}
		final Array<Button> buttons = squadGroup.getButtons();

		for (int i = 0; i < buttons.size; i++) {
			final Button button = buttons.get(i);

			if (!button.isChecked()) {
				final SteerableUnit s = (SteerableUnit) button.getUserObject();

				if (s.getRole().equals(selectedType)) {
					button.setChecked(true);
				}
			}
		}
		if (shift) {
			multipleToggle.setChecked(false);
		}
	}

	/**
	 * Fills the order with the allocated unit fractions and the checked squads. Does nothing if no
	 * controllable type of the player is selected or nothing is allocated.
	 */
	@Override
	public final strictfp void fillSquadOrders(UnitOrder order) {
		if (selectedType == null || player == null || !player.isPlayer()
				|| !selectedType.isRole(ArmyRole.CONTROLLABLE)) {
			return;
		}

		// Index i holds the slider fraction of the role's unit type at index i; for example, two
		// types at 1 and 0.5 give [1, 0.5].
		float counts[] = new float[selectedType.size()];
		boolean complete = false;
		boolean anyValues = false;

		for (final UnitType u : selectedType.units()) {
			final float fraction = unitPanel.allocationFor(u).getFraction();

			counts[selectedType.indexOf(u)] = fraction;
			// A fraction strictly between 0 and 1 splits the checked squads, which is refused with
			// a dialog when the player's unit registry is full: [1, 0.5] sets it, [1, 0] does not.
			complete |= fraction > 0 && fraction < 1;
			anyValues |= fraction > 0;
		}

		// All fractions at 0 means nothing is allocated, so the order is left untouched.
		if (!anyValues) {
			return;
		}

		if (complete && Country.player.getUnitRegistry().isFull()) {
			GameStage.showDialog(TextKey.error, TextKey.too_many_squads);
			return;
		}

		final Array<SteerableUnit> selected = new Array<>(squadGroup.getButtons().size);
		final Array<Button> buttons = squadGroup.getButtons();

		for (int i = 0; i < buttons.size; i++) {
			final Button button = buttons.get(i);

			if (button.isChecked()) {
				selected.add((SteerableUnit) button.getUserObject());
			}
		}

		// bind to that selection only
		order.setSelectionMask(counts);
		order.setUnits(selected);
	}

	/**
	 * Checks the buttons of the given squads, resets the unit allocations of the selected type and
	 * plays the send sound unless the game is paused.
	 */
	@Override
	public final strictfp void recordAll(Collection<SteerableUnit> units) {
		// Runs after the next UI frame, so units is read when the task runs, not now.
		Channels.updateSignal.subscribe(() -> {
			// Multiple mode is forced for the loop, as in selectSquads, so the recorded squads are
			// checked together after the old checks are cleared.
			final boolean shift = !multipleToggle.isChecked();

			if (shift) {
				multipleToggle.setChecked(true);
			}
			squadGroup.uncheckAll();
			units.forEach(u -> {
				final SelectionButton squadCell = squadButtons.get(u);

				if (squadCell != null) {
					squadCell.button.setChecked(true);
				}
			});
			if (shift) {
				multipleToggle.setChecked(false);
			}
			// reset the allocations to full
			if (selectedType != null) {
				for (final UnitType u : selectedType.units()) {
					final Allocatable sc = unitPanel.allocationFor(u);

					sc.setFraction(1);
				}
			}
			if (!GameApp.engine.isPaused()) {
				SoundEffect.sendTroops.play();
			}
		}, GameStage.getInstance());
	}

	@Override
	public final strictfp void act(float delta) {
		super.act(delta);

		pulse.act(delta);

		if (selectionChanged) {
			// The flag is cleared before the checks below, so a change seen while updating is set
			// or with no role is dropped, not retried next frame.
			selectionChanged = false;

			if (updating || selectedType == null) {
				return;
			}
			updating = true;

			// capture old stack
			UnitStack stack = savedOrders.get(selectedType);

			// The first use of a role creates its stack. Later uses rebind it to the current
			// country and clear it before the checked squads' bodies are added.
			if (stack == null) {
				stack = new UnitStack(selectedType, player);

				savedOrders.put(selectedType, stack);

			} else {
				stack.setContext(player);
				stack.clear();
			}

			// add all selected groups
			for (final Button b : squadGroup.getButtons()) {
				if (!b.isChecked()) {
					continue;
				}
				// Each checked squad's body is added to the role's stack, and applyState then
				// hands the filled stack to the unit panel.
				stack.addFrom(((SteerableUnit) b.getUserObject()).getBody());
			}
			unitPanel.applyState(stack);

			updating = false;

			actionBar.update();
		}

		if (selectedType == null || !selectedType.isRole(ArmyRole.CONTROLLABLE)
				|| GameApp.engine.isLoading()) {
			taskButtons.forEach(b -> b.setDisabled(true));
			return;
		}

		// state is the largest fraction among unit types that have points; for example, 0 points
		// at 0.8 and 5 points at 0 give 0, which disables every task button.
		float state = 0;

		for (final UnitType ut : selectedType.units()) {
			final Allocatable alloc = unitPanel.allocationFor(ut);

			if (alloc.getPoints() > 0) {
				state = Math.max(alloc.getFraction(), state);
			}
		}
		final boolean disabled = state <= 0;

		taskButtons.forEach(b -> b.setDisabled(disabled));
	}
}
