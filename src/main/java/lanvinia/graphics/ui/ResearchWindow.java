/*
 * Research window: a column of branch buttons switches a SwitchStack between one OptionsPanel per
 * tech branch. Building the panels waits for loading. It groups the player's research nodes by
 * their tech's branch and the area-of-effect entries for the player's culture by research area,
 * then creates one button and one panel for each branch. A researchChanged subscription forwards
 * the player's research updates to the panel of the matching branch, found through
 * researchEntries.
 */
package lanvinia.graphics.ui;

import ahf.gdx.core.UiUtil;
import static ahf.lanvinia.country.Country.player;
import static ahf.gdx.core.UiUtil.dp;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;

import java.util.EnumMap;

import app.lanvinia.GameApp;
import ahf.lanvinia.app.GameAssets;
import ahf.lanvinia.app.TextKey;
import ahf.lanvinia.tech.Branch;
import ahf.lanvinia.tech.Research;
import ahf.lanvinia.map.AreaOfEffect;
import ahf.lanvinia.graphics.ui.tutorial.KeyHints;
import ahf.lanvinia.graphics.ui.tutorial.TutorialSection;
import ahf.lanvinia.graphics.ui.tutorial.TutorialStage;
import ahf.lanvinia.graphics.input.keys.OtherShortcut;
import lanvinia.dispatch.Channels;
import app.gdx.ui.SwitchStack;

public final strictfp class ResearchWindow extends Window {

	private final EnumMap<Branch, OptionsPanel> researchEntries = new EnumMap<>(Branch.class);

	public ResearchWindow() {
		super(TextKey.R_D, GameAssets.getSkin());
		setZIndex(Layers.WINDOW);
		KeyHints.attachTutorial(this, TutorialSection.RESEARCH,
				TutorialStage.RESEARCH_LINES,
				TutorialStage.AOE);
		closeOnEscape();

		Table techTable = new Table(GameAssets.getSkin());
		techTable.defaults().uniform();

		final var techSwitch = new SwitchStack(0.7f);

		// Everything that reads the player's tech tree or culture runs only once the game has
		// loaded; until then both tables are empty.
		GameApp.runWhenLoaded(() -> {
			EnumMap<Branch,			Array<Research>> branchResearch = new EnumMap<>(Branch.class);

			EnumMap<Branch,			Array<AreaOfEffect>> branchEffects = new EnumMap<>(Branch.class);

			// Every branch gets an empty array first, so the get calls below never return null for
			// a branch listed in Branch.VALUES.
			for (Branch b : Branch.VALUES) {
				branchResearch.put(b, new Array<>());
				branchEffects.put(b, new Array<>());
			}

			for (Research r : player.getTechTree().getNodes()) {
				branchResearch.get(r.getTech().getBranch())
						.add(r);
			}

			for (AreaOfEffect e : AreaOfEffect.forCategory(player.getCulture())) {
				branchEffects.get(e.getResearchArea()).add(e);
			}

			ButtonGroup<Button> group = new ButtonGroup<>();
			group.setMaxCheckCount(1);

			for (Branch branch : Branch.VALUES) {
				// Tech tree button
				Button button = new Button(GameAssets.getSkin(), "glow");

				// The icon drawable is looked up by the name "TECH_SCHOOL_" plus the branch's enum
				// name.
				Image image = new Image(GameAssets.getOrCreateDrawable("TECH_SCHOOL_" + branch.name(), null),
						Scaling.fit);
				image.setFillParent(true);

				button.add(new Container<>(image).fill().center()).grow().pad(dp(6));

				// Tech tree panel
				OptionsPanel options = new OptionsPanel(this, branchResearch.get(branch),
						branchEffects.get(branch));

				// Kept per branch so the researchChanged handler can reach the panel that owns a
				// given research.
				this.researchEntries.put(branch, options);

				techSwitch.register(branch, options);

				UiUtil.onClick(button, () -> {
					techSwitch.switchToKey(branch);
				});

				techTable.add(button).grow().minSize(dp(96));
				techTable.row();

				group.add(button);
			}

			// Research events for other players are ignored; the player's own events select that
			// research in the panel of its branch.
			Channels.researchChanged.subscribeDirect(r -> {
				if (r.getGame() != player)
					return;
				// The panel update runs inside GameStage.runSafely, not directly on the event
				// callback.
				GameStage.runSafely(() -> {
					var options = this.researchEntries.get(r.getTech().getBranch());
					options.select(r);
				});
			});
		});

		// Both tables are added at once, before the deferred block fills them.
		add(techTable).growY();
		add(techSwitch).grow();

		OtherShortcut.KEY_ACCEPT.bindTo(this, this::close);
	}

}
