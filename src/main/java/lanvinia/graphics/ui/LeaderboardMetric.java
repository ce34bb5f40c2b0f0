/*
 * The two selectable metrics: getKey returns the constant's name as the board key, and toString
 * returns the localized label from the UI bundle.
 */
package lanvinia.graphics.ui;

import ahf.lanvinia.app.Language;

enum LeaderboardMetric implements LeaderboardOption {
    INFLUENCE("multiplayer", false),
    SCORE("singlePlayer", true);

    private String labelKey;
    /**
     * True only for SCORE; the window then shows the board chooser instead of fetching the
     * metric's own key.
     */
    private boolean scoreBased;

    LeaderboardMetric(String label, boolean scoreBased) {
        this.labelKey = label;
        this.scoreBased = scoreBased;
    }

    public final boolean isScoreBased() {
        return scoreBased;
    }

    @Override
    public final String getKey() {
        return name();
    }

    @Override
    public final boolean isBestWin() {
        return false;
    }

    @Override
    public final String toString() {
        return Language.getUiBundle().get(labelKey);
    }
}
