package ahf.lanvinia.graphics.ui.tutorial;

import app.lanvinia.GameApp;
import ahf.lanvinia.app.GameAssets;
import ahf.lanvinia.app.MusicTrack;
import ahf.lanvinia.app.SoundEffect;
import ahf.lanvinia.app.TextKey;
import lanvinia.graphics.ui.GameStage;
import ahf.gdx.core.RunnableTask;
import ahf.gdx.core.UiUtil;
import app.gdx.ui.DynamicValue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Tree;
import com.badlogic.gdx.scenes.scene2d.ui.Window;

import java.util.EnumMap;

/**
 * The tutorial window shows the progress of a new player. It also handles each
 * of the tutorial initialization code.
 */
public final strictfp class TutorialWindow extends Window {
	/** The current state of the tutorial */
	private TutorialPage currentStep;
	/** The last state passed to the event bus by this window. */
	private boolean musicEnabled = true;
	/** This window's tree */
	private final Tree<TutorialNode, TutorialStage> tree;
	/** The current tree nodes */
	private final EnumMap<TutorialStage, TutorialNode> nodeByValue;

	/**
	 * Creates a new tutorial pane.
	 */
	public TutorialWindow() {
		// The "tooltip" window style from the shared skin.
		super(TextKey.tutorial, GameAssets.getSkin(), "tooltip");
		nodeByValue = new EnumMap<>(TutorialStage.class);
		tree = new Tree<>(GameAssets.getSkin(), "min");
		// Build one leaf node per stage first, so section headers can attach the same instances;
		// nodeByValue holds exactly one leaf per stage.
		for (TutorialStage stage: TutorialStage.VALUES) {
			TutorialNode node = new TutorialNode(stage);
			nodeByValue.put(stage, node);
		}

		for (TutorialSection section: TutorialSection.values()) {
			TutorialNode node = new TutorialNode(section);
			// Leaves go under their section header in the order of the section's stage list.
			section.stages.forEach(s -> node.add(nodeByValue.get(s)));
			tree.add(node);
		}

		UiUtil.onSelection(tree, this::onSelectionChanged);
		tree.setIndentSpacing(0);
		add(tree).grow().height(DynamicValue.heightOf(tree));
		// When this runs with nothing selected, index -1 becomes 0 and the first stage is
		// selected, which starts the tutorial.
		GameApp.renderLoop.postTask((RunnableTask) this::advanceTutorial);
	}

	@Override
	public final float getMinWidth() {
		// tree is still unassigned while the Window constructor runs, so layout calls made then
		// need this guard.
		if (tree == null) {
			return super.getPrefWidth();
		}
		return tree.getMinWidth() + UiUtil.dp(12f);
	}

	@Override
	public final float getMinHeight() {
		return UiUtil.dp(80f);
	}

	@Override
	public final void act(float delta) {
		super.act(delta);
		if (currentStep == null) { // Not started yet.
			return;
		}
		// The HUD animates out after the game is unloaded; its steps must not read the game then.
		if (!GameApp.isLoaded()) return;

		// Several stages can finish in one frame; the loop stops once a stage reports it is not
		// done or the last stage clears currentStep.
		while (currentStep != null && currentStep.update()) {
			advanceTutorial();
		}
	}

	/**
	 * Advance to the next step in the tutorial.
	 */
	private void advanceTutorial() {
		TutorialStage selectedValue = tree.getSelectedValue();
		// Next stage is selected ordinal + 1, e.g. ordinal 2 selects VALUES[3]; this requires
		// VALUES to be in ordinal order.
		int index = selectedValue == null? -1: tree.getSelectedValue().ordinal();
		if (++index < TutorialStage.VALUES.length) {
			TutorialNode nextStage = nodeByValue.get(TutorialStage.VALUES[index]);
			// Selecting the node fires onSelectionChanged, which exits the old stage and enters
			// this one.
			tree.getSelection().set(nextStage);
		} else {
			// Nothing to do, player is done!
			GameStage.showDialogWithCallback(
					TextKey.congratulations,
					TextKey.tutorialCompleted,
					GameApp::unloadGame);
			GameStage.runSafely((Runnable) MusicTrack.victory::play);
			// A null step makes act() stop polling; the cleared selection reaches
			// onSelectionChanged as null and is ignored.
			currentStep = null;
			tree.getSelection().clear();
		}
	}

	/**
	 * Callback on selection changes. This enters the selected stage.
	 *
	 * @param node
	 *            The newly selected tutorial stage node, or {@code null} if no
	 *            node was selected.
	 */
	private void onSelectionChanged(final TutorialNode node) {
		// Section headers carry their first stage as value but are not in nodeByValue, so
		// selecting a header is redirected to that stage's leaf.
		if (node == null) {
			return;
		} else if (nodeByValue.get(node.getValue()) != node) {
			tree.getSelection().set(nodeByValue.get(node.getValue()));
			return;
		}

		TutorialStage stage = node.getValue();
		if (stage == currentStep || stage == null) {
			return; // No need to handle a dupe.
		}

		if (currentStep != null) {
			currentStep.onExit();
		}
		currentStep = stage;
		if (currentStep != null) {
			currentStep.onEnter();

			// The event bus is enabled only during skippable stages; musicEnabled remembers the
			// last call so enable/disable run only on a change.
			boolean musicAllowed = currentStep.isSkippable();
			if (musicEnabled != musicAllowed) {
				if (musicAllowed) {
					GameApp.engine.decrementPause();
				} else {
					GameApp.engine.incrementPause();
				}
				musicEnabled = musicAllowed;
			}
			// Collapse everything, then open only the path to the active stage.
			tree.collapseAll();
			TutorialNode targetNode = nodeByValue.get(stage);
			targetNode.expandTo();
			Actor targetActor = targetNode.getActor();
			getScrollPane().scrollTo(targetActor.getX(), targetActor.getY(), targetActor.getWidth(), targetActor.getHeight(), true, true);
			// Expanding changes the tree size, so the layout must be recomputed.
			tree.invalidateHierarchy();
			SoundEffect.click.play();
		}
	}
}
