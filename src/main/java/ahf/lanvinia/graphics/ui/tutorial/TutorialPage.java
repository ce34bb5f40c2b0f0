package ahf.lanvinia.graphics.ui.tutorial;

import ahf.lanvinia.app.Language;

public interface TutorialPage extends TutorialStep {

    default String getTitle() {
        return Language.getHelpBundle().get(getKey() + "-TITLE");
    }

    default String getText() {
        return Language.getHelpBundle().get(getKey() + "-TEXT");
    }

    /**
     * The page as one block of help text, its title above its text, for showing it inside another
     * page's help.
     */
    default String getPages() {
        return getTitle() + "\n" + getText();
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
