/*
 * Global leaderboard choice that reuses the SCORE metric's key, "SCORE", and its best-win flag,
 * false, while showing the localized global label.
 */
package lanvinia.graphics.ui;

import ahf.lanvinia.app.TextKey;

final class GlobalOption implements LeaderboardOption {

    @Override
    public final String getKey() {
        return LeaderboardMetric.SCORE.getKey();
    }

    @Override
    public final boolean isBestWin() {
        return LeaderboardMetric.SCORE.isBestWin();
    }

    @Override
    public final String toString() {
        return TextKey.global.toString();
    }
}
