package ahf.lanvinia.graphics.ui.tutorial;

import ahf.lanvinia.app.Language;

public interface TutorialPage extends TutorialStep {

    default String getTitle() {
        return Language.getHelpBundle().get(getKey() + "-TITLE");
    }

    default String getText() {
        return Language.getHelpBundle().get(getKey() + "-TEXT");
    }

    TutorialSection getSection();

    String name();

    /**
     * For example, INTRODUCTION and WELCOME give "INTRODUCTION-WELCOME"; renaming either constant
     * changes the help keys.
     */
    default String getKey() {
        return getSection().name() + "-" + name();
    }

}
