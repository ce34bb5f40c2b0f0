/*
 * Tutorial sections in display order. Each holds its stages, which TutorialStage's constructor
 * adds, and displays as the help-bundle text keyed by its constant name.
 */
package ahf.lanvinia.graphics.ui.tutorial;

import ahf.lanvinia.app.Language;

import com.badlogic.gdx.utils.Array;

public strictfp enum TutorialSection {
    INTRODUCTION,
    INTERFACE,
    TROOPS_HANDLING,
    ATTACKING,
    RECRUITMENT,
    BUDGET,
    RESEARCH,
    MULTIPLAYER;

    public final Array<TutorialStage> stages = new Array<>();

    @Override
    public String toString() {
        return Language.getHelpBundle().get(name());
    }
}
