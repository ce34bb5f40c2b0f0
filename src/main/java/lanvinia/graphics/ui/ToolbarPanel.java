package lanvinia.graphics.ui;

import ahf.gdx.core.UiUtil;
import ahf.lanvinia.app.GameAssets;
import ahf.lanvinia.app.TextKey;
import ahf.lanvinia.country.Country;
import ahf.lanvinia.country.CountryEconomy;
import ahf.lanvinia.country.StatType;
import ahf.lanvinia.graphics.input.keys.UiShortcut;
import ahf.lanvinia.graphics.ui.fonts.OptionsDialog;
import app.lanvinia.GameApp;
import lanvinia.dispatch.Channels;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import java.text.DateFormat;

/**
 * The HUD's top bar, in one horizontally scrolling {@link ContentScrollPane}: the news ticker above
 * the game controls, the toggles of the budget, research, recruit, ranking and (online) shares
 * windows with the player's figures, and the game date above the map legend.
 * <p>
 * It is the one place that creates those windows. Online it also creates the turn notice
 * ({@link WaitingDialog}).
 */
public final strictfp class ToolbarPanel extends Table {
	/** Every window toggle of the bar, in creation order; each toggle adds itself. */
	final Array<WindowToggleButton> updatables = new Array<>();

	/** Left column: the game controls. */
	final Table menu = new Table();
	/** Right column, top: the game date. */
	final Container<Label> dateContainer;
	/** Right column, below the date: the map legend. */
	final Table actionBar = new Table();

	final WindowButton<OptionsDialog> optionsButton;
	/**
	 * Null online, where the server keeps the game, and on the desktop outside custom games: there
	 * only custom saves are listed again (Custom → Load).
	 */
	final WindowButton<SaveDialog> saveButton;
	public final GameControlsPanel controls;

	public final WindowDeltaButton<BudgetDialog> budgetButton;
	public final WindowDeltaButton<ResearchWindow> researchButton;
	public final WindowDeltaButton<RecruitWindow> recruitButton;
	public final WindowPercentButton<RankingUI> rankingButton;
	/** Only online, where the countries trade shares; null otherwise. */
	final WindowAmountButton<SharesWindow> sharesButton;
	/** The map mode selector with its legend. */
	public final MapLegend mapButton;

	/**
	 * The toggle showing how near the player is to winning: the ranking's progress, which wins the
	 * game at 100%.
	 */
	public final WindowPercentButton<RankingUI> goalButton;
	/** The tutorial's names for the budget, recruit and research toggles. */
	public final WindowDeltaButton<BudgetDialog> budgetWindow;
	public final WindowDeltaButton<RecruitWindow> recruitWindow;
	public final WindowDeltaButton<ResearchWindow> researchWindow;

	private final DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
	/** Set by markDirty from any thread; the figures are refreshed on the next act. */
	private volatile boolean dirty = true;

	public ToolbarPanel() {
		final boolean online = GameApp.engine.getMode().isOnline();

		// The controls read the options and save buttons, so those come first.
		optionsButton = new WindowButton<>(this, "options", new OptionsDialog(null));
		saveButton = online || !(GameApp.isMobile() || GameApp.gameInfo.isCustom()) ? null
				: new WindowButton<>(this, "save", new SaveDialog());
		controls = new GameControlsPanel(this);
		menu.add(controls).grow();

		budgetButton = new WindowDeltaButton<>(this, TextKey.budget, new BudgetDialog(), StatType.MONEY);
		researchButton = new WindowDeltaButton<>(this, TextKey.R_D, new ResearchWindow(), StatType.RESEARCH);
		recruitButton = new WindowDeltaButton<>(this, TextKey.recruit, new RecruitWindow(), StatType.MILITARY_POWER);
		rankingButton = new WindowPercentButton<>(this, TextKey.ranking, new RankingUI());
		sharesButton = online
				? new WindowAmountButton<>(this, TextKey.shares, new SharesWindow(), StatType.INFLUENCE)
				: null;
		goalButton = rankingButton;
		budgetWindow = budgetButton;
		recruitWindow = recruitButton;
		researchWindow = researchButton;

		final Label dateLabel = new Label("", GameAssets.getSkin(), "bold");
		dateLabel.setAlignment(Align.center);
		dateContainer = new Container<>(dateLabel);
		dateContainer.fillX();

		mapButton = new MapLegend();
		actionBar.add(mapButton).grow();

		UiShortcut.UI_BUDGET.bindTo(budgetButton::toggle);
		UiShortcut.UI_RESEARCH.bindTo(researchButton::toggle);
		UiShortcut.UI_RECRUIT.bindTo(recruitButton::toggle);
		UiShortcut.UI_RANKING.bindTo(rankingButton::toggle);
		if (sharesButton != null) {
			UiShortcut.UI_SHARES.bindTo(sharesButton::toggle);
		}

		if (online) {
			// It shows itself while the other players finish their turn.
			final WaitingDialog waitingDialog = new WaitingDialog();
			Channels.clearSignal.subscribe(waitingDialog::dispose);
		}

		add(new ContentScrollPane(this)).grow();
	}

	/** The window toggles of the bar, in creation order. */
	public final Array<WindowToggleButton> getToggles() {
		return updatables;
	}

	/** Asks for the figures to be refreshed; safe from any thread. */
	public final void markDirty() {
		dirty = true;
	}

	@Override
	public final void act(final float delta) {
		super.act(delta);

		// A click in the bar gives its pane the stage's scroll focus; the map takes the wheel back
		// as soon as the pointer is over it.
		final Actor scrollFocus = getStage() == null ? null : getStage().getScrollFocus();
		if (scrollFocus != null && scrollFocus.isDescendantOf(this) && UiUtil.mouseOverActor(getStage()) == null) {
			getStage().setScrollFocus(null);
		}

		if (dirty && GameApp.isLoaded()) {
			dirty = false;
			refresh();
		}
	}

	private void refresh() {
		final CountryEconomy economy = Country.player.getEconomy();

		// The gains are shown per year, as the budget dialog shows them.
		budgetButton.setDeltaAndValue(economy.getMoneyGrowth() * 365, economy.getMoney());
		researchButton.setDeltaAndValue(economy.getResearchGrowth() * 365, economy.getResearch());
		// Military power, with the recruitments still in the queue as the gain to come.
		recruitButton.setDeltaAndValue(Country.player.getRecruitment().getQueue().size(),
				Country.player.getMetrics().stability.getValue());
		// The same progress as the ranking's progress column.
		rankingButton.setPercent(Country.player.getDiplomacy().getCachedValue() * 100f);
		if (sharesButton != null && GameApp.gameInfo.hasBlackbox()) {
			sharesButton.setAmount(GameApp.gameInfo.getMatchState().getRelation(Country.player).getOwnedShare());
		}

		dateContainer.getActor().setText(dateFormat.format(GameApp.engine.getCalendar().getTime()));
	}
}
