/*
 * Lists the tutorial stages in declaration order, each tied to a section and to a factory that
 * builds the step object doing the work. Declaring a constant registers it in its section's stages
 * list, so each section lists its stages in declaration order. The first time a stage is entered,
 * updated, exited or asked whether it can be skipped, it builds its step by passing itself as the
 * page. Every later call is forwarded to that same object. Stages built with ConditionalStep add a
 * condition read from the game state or from a channel event.
 */
package ahf.lanvinia.graphics.ui.tutorial;

import static app.lanvinia.GameApp.mapView;
import static ahf.lanvinia.country.Country.player;
import static ahf.lanvinia.graphics.ui.tutorial.TutorialSection.*;

import ahf.lanvinia.ai.task.ProximityMergeTask;
import ahf.lanvinia.ai.task.UnitTask;
import ahf.lanvinia.ai.task.TaskGroup;
import ahf.lanvinia.ai.task.TaskType;
import ahf.lanvinia.army.SteerableUnit;
import lanvinia.dispatch.Channels;
import lanvinia.graphics.ui.BudgetDialog;
import lanvinia.graphics.ui.CompassPanel;
import lanvinia.graphics.ui.Journal;
import lanvinia.graphics.ui.SquadTable;

import com.badlogic.gdx.utils.Array;

import java.util.function.Function;

public strictfp enum  TutorialStage implements TutorialPage {

    // Introduction
    WELCOME(INTRODUCTION, page -> new HighlightStep(page).highlight(() -> Journal.getInstance().infoPanel)),
    GOAL(INTRODUCTION, page -> new HighlightStep(page).highlight(() -> Journal.getInstance().topBar.goalButton)),
    /**
     * A method-reference factory builds a HighlightStep on which no highlight call is made.
     */
    STARTING_COUNTRY(INTRODUCTION, HighlightStep::new),

    // Interface (HUD)
    LEAVING(INTERFACE, page -> new HighlightStep(page).highlight(() -> Journal.getInstance().topBar.controls.shutdownButton)),
    /**
     * Widget lookups are passed as suppliers, so Journal and its widgets are read when the step
     * uses them, not when the enum is initialised.
     */
    SPEED(INTERFACE, page -> new HighlightStep(page).highlightAll(() ->
            Array.with(Journal.getInstance().topBar.controls.speedSlider, Journal.getInstance().topBar.controls.pauseButton))),
    MAP(INTERFACE, page -> new HighlightStep(page).highlight(() -> Journal.getInstance().topBar.mapButton)),
    COUNTRY_UI(INTERFACE, page -> new HighlightStep(page).highlight(() -> Journal.getInstance().bottomBar)),
    ZOOM(INTERFACE, page -> new HighlightStep(page).highlight(() -> CompassPanel.getInstance().getActor().zoomSlider)),
    PAN(INTERFACE, page -> new HighlightStep(page).highlight(() -> CompassPanel.getInstance().getActor().pad)),

    // Troops Handling
    SELECT(TROOPS_HANDLING, page -> new ConditionalStep(page)
            .when(() -> mapView.getHovered().isPlayer() && Journal.getInstance().bottomBar.tabPanel.getSelected().getClass() == SquadTable.class)
            .highlight(() -> Journal.getInstance().bottomBar.tabPanel.getButton(Journal.getInstance().bottomBar.troopsTab))
            .withUnits(() -> player.getUnitRegistry().getSelected())
    ),
    /**
     * The condition holds as soon as any selected player unit has a GOTO behaviour. An empty
     * selection gives false, so the stage keeps waiting.
     */
    MOVE(TROOPS_HANDLING, page -> new ConditionalStep(page)
            .when(() -> {
                for (SteerableUnit unit : player.getUnitRegistry().getSelected()) {
                    if (unit.getBehavior().getType() == TaskType.GOTO) {
                        return true;
                    }
                }
                return false;
            })
            .highlight(() -> Journal.getInstance().bottomBar.troopsTab.goToButton)
    ),
    PATH1(TROOPS_HANDLING, HighlightStep::new),
    PATH2(TROOPS_HANDLING, HighlightStep::new),
    /**
     * Uses the callback form of when: instead of returning a boolean, it subscribes to
     * Channels.unitSplit and runs the given runnable only when the split unit belongs to the
     * player's country.
     */
    SPLIT(TROOPS_HANDLING, page -> new ConditionalStep(page)
            .when(runnable -> Channels.unitSplit.subscribeDirect(unit -> {
                if (unit.getCountry().isPlayer()) {
                    runnable.run();
                }
            }))
            .highlightAll(() -> Array.with(
                    Journal.getInstance().bottomBar.troopsTab.goToButton,
                    Journal.getInstance().bottomBar.troopsTab.unitPanel))
    ),
    MULTIPLE_SELECTION1(TROOPS_HANDLING, page -> new HighlightStep(page).highlight(() -> Journal.getInstance().bottomBar.troopsTab.squadCells)),
    MULTIPLE_SELECTION2(TROOPS_HANDLING, page -> new HighlightStep(page).highlight(() -> Journal.getInstance().bottomBar.troopsTab.multipleToggle)),
    MULTIPLE_SELECTION3(TROOPS_HANDLING, page -> new HighlightStep(page).highlight(() -> Journal.getInstance().bottomBar.troopsTab.selectAllButton)),
    MULTIPLE_SELECTION4(TROOPS_HANDLING, HighlightStep::new),
    /**
     * Each selected unit's behaviour is searched with containsMove, so a merge task nested inside
     * task groups also counts.
     */
    MERGE(TROOPS_HANDLING, page -> new ConditionalStep(page)
            .when(() -> {
                for (SteerableUnit unit : player.getUnitRegistry().getSelected()) {
                    if (containsMove(unit.getBehavior())) {
                        return true;
                    }
                }
                return false;
            })
            .highlight(() -> Journal.getInstance().bottomBar.troopsTab.goToButton)
            .withUnits( () -> player.getUnitRegistry().getSelected())
    ),
    OTHER_COMMANDS(TROOPS_HANDLING, page -> new HighlightStep(page)
            .highlight(() -> Journal.getInstance().bottomBar.troopsTab.taskButtonTable)
    ),
    /**
     * DEFEND, PATROL and RETREAT here, and the ATTACK stage below, repeat the MOVE check with
     * their own task type.
     */
    DEFEND_COMMAND(TROOPS_HANDLING, page -> new ConditionalStep(page)
            .when(() -> {
                for (SteerableUnit unit : player.getUnitRegistry().getSelected()) {
                    if (unit.getBehavior().getType() == TaskType.DEFEND) {
                        return true;
                    }
                }
                return false;
            })
            .highlight(() -> Journal.getInstance().bottomBar.troopsTab.defendButton)
    ),
    PATROL_COMMAND(TROOPS_HANDLING, page -> new ConditionalStep(page)
            .when(() -> {
                for (SteerableUnit unit : player.getUnitRegistry().getSelected()) {
                    if (unit.getBehavior().getType() == TaskType.PATROL) {
                        return true;
                    }
                }
                return false;
            })
            .highlight(() -> Journal.getInstance().bottomBar.troopsTab.patrolButton)
    ),
    RETREAT_COMMAND(TROOPS_HANDLING, page -> new ConditionalStep(page)
            .when(() -> {
                for (SteerableUnit unit : player.getUnitRegistry().getSelected()) {
                    if (unit.getBehavior().getType() == TaskType.RETREAT) {
                        return true;
                    }
                }
                return false;
            })
            .highlight(() -> Journal.getInstance().bottomBar.troopsTab.retreatButton)
    ),

    // Attacking and Diplomacy
    CONQUESTS1(ATTACKING, page -> new ConditionalStep(page)
            .when(() -> {
                for (SteerableUnit unit : player.getUnitRegistry().getSelected()) {
                    if (unit.getBehavior().getType() == TaskType.ATTACK) {
                        return true;
                    }
                }
                return false;
            })
            .highlight(() -> Journal.getInstance().bottomBar.troopsTab.attackButton)
    ),
    CONQUESTS2(ATTACKING, HighlightStep::new),
    CONQUESTS3(ATTACKING, HighlightStep::new),
    BATTLES(ATTACKING, HighlightStep::new),
    DIPLOMACY(ATTACKING, page -> new HighlightStep(page)
            .highlight(() -> Journal.getInstance().bottomBar.tabPanel
                    .getButton(Journal.getInstance().bottomBar.diplomacyPanel))
    ),

    // Recruitment
    RECRUIT_UI(RECRUITMENT, page -> new ConditionalStep(page)
            .when(() -> Journal.getInstance().topBar.recruitWindow.panel.getStage() != null)
            .highlight(() -> Journal.getInstance().topBar.recruitWindow)
    ),
    /**
     * Met once the player owns at least one unit.
     */
    RECRUIT(RECRUITMENT, page -> new ConditionalStep(page)
            .when(() -> !player.getUnitRegistry().getUnits().isEmpty())
            .highlight(() -> Journal.getInstance().topBar.recruitWindow.panel.recruitButton)
    ),
    QUEUE(RECRUITMENT, page -> new HighlightStep(page)
            .highlight(() -> Journal.getInstance().topBar.recruitWindow.panel.queuePanel)
    ),
    UNIT_STATS(RECRUITMENT, page -> new HighlightStep(page)
            .highlight(() -> Journal.getInstance().topBar.recruitWindow.panel.exchangeTable)
    ),
    UNIT_SPEED(RECRUITMENT, page -> new HighlightStep(page)
            .highlight(() -> Journal.getInstance().topBar.recruitWindow.panel.speedCost)
    ),
    UNIT_COSTS(RECRUITMENT, page -> new HighlightStep(page)
            .highlight(() -> Journal.getInstance().topBar.recruitWindow.panel.costsTable)
    ),

    // Budget
    BUDGET_UI(BUDGET, page -> new ConditionalStep(page)
            .when(() -> Journal.getInstance().topBar.budgetWindow.panel.getStage() != null)
            .highlight(() -> Journal.getInstance().topBar.budgetWindow)
    ),
    FUNDING(BUDGET, page -> new HighlightStep(page).highlightAll(() -> {
        BudgetDialog dialog = Journal.getInstance().topBar.budgetWindow.panel;
        return Array.with(dialog.researchSlider, dialog.liquiditySlider, dialog.socialSlider);
    })),
    EXPENDITURE(BUDGET, page -> new HighlightStep(page)
            .highlight(() -> Journal.getInstance().topBar.budgetWindow.panel.expenseTable)
    ),
    EXCHANGE_RATE(BUDGET, page -> new HighlightStep(page)
            .highlight(() -> Journal.getInstance().topBar.budgetWindow.panel.incomeTable)
    ),

    // Research
    RESEARCH_UI(RESEARCH, page -> new ConditionalStep(page)
            .when(() -> Journal.getInstance().topBar.researchWindow.panel.getStage() != null)
            .highlight(() -> Journal.getInstance().topBar.researchWindow)
    ),
    RESEARCH_LINES(RESEARCH, HighlightStep::new),
    AOE(RESEARCH, HighlightStep::new),

    // Multiplayer
    SPECIFICS(MULTIPLAYER, HighlightStep::new),
    CURRENCY(MULTIPLAYER, HighlightStep::new),
    BID1(MULTIPLAYER, HighlightStep::new),
    BID2(MULTIPLAYER, HighlightStep::new),
    SHARES(MULTIPLAYER, HighlightStep::new),
    RESTRICTIONS(MULTIPLAYER, HighlightStep::new),
    WINNING(MULTIPLAYER, HighlightStep::new);

    /**
     * values() returns a new array on each call; this shared array avoids that, so callers must
     * not write into it.
     */
    public static final TutorialStage[] VALUES = TutorialStage.values();

    private TutorialSection section;
    private Function<TutorialPage, TutorialStep> factory;
    /**
     * Built by getStep on first use and then kept, so any state inside the step survives leaving
     * and re-entering the stage.
     */
    private TutorialStep cachedStep;

    TutorialStage(TutorialSection section, Function<TutorialPage, TutorialStep> factory) {
        this.section = section;
        this.factory = factory;

        // Runs while each constant is constructed, so a section's list fills in declaration order.
        // TutorialSection is initialised first because its constants are read in these constructor
        // arguments.
        section.stages.add(this);
    }

    @Override
    public TutorialSection getSection() {
        return section;
    }

    /**
     * Assumes a section's stages are declared next to each other and subtracts the section's first
     * ordinal. For example, MOVE (ordinal 10) minus SELECT (ordinal 9) gives index 1.
     */
    public int getIndexInSection() {
        return ordinal() - section.stages.first().ordinal();
    }

    /**
     * The factory runs once when called from one thread; later calls return the same step.
     */
    private TutorialStep getStep() {
        if (cachedStep == null) {
            cachedStep = factory.apply(this);
        }

        return cachedStep;
    }

    /**
     * Each lifecycle call forwards to the cached step, building it first if needed.
     */
    @Override
    public void onEnter() {
        getStep().onEnter();
    }

    @Override
    public void onExit() {
        getStep().onExit();
    }

    @Override
    public boolean update() {
        return getStep().update();
    }

    @Override
    public boolean isSkippable() {
        return getStep().isSkippable();
    }

    /**
     * Returns the localized title rather than the constant name, so any list showing stages shows
     * readable titles.
     */
    @Override
    public String toString() {
        return getTitle();
    }

    /**
     * Returns true when the task is a ProximityMergeTask, or a TaskGroup holding one at any depth,
     * checked recursively; NO_OP and all other tasks give false. For example, a group holding a
     * NO_OP and a nested group with a merge task gives false for the NO_OP and true for the nested
     * group, so the result is true.
     */
    private static boolean containsMove(UnitTask task) {
        // NO_OP is compared by identity and ruled out before the type checks.
        if (task == UnitTask.NO_OP) {
            return false;
        }
        if (task instanceof ProximityMergeTask) {
            return true;
        }
        if (task instanceof TaskGroup) {
            TaskGroup group = (TaskGroup) task;
            for (UnitTask groupSubtask : group.getTasks()) {
                if (containsMove(groupSubtask)) {
                    return true;
                }
            }
        }
        return false;
    }
}
