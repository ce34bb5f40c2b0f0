/*
 * Leaderboard choice for one country's best-win board: the key is "BEST_WIN_" plus the country
 * index (country 3 gives "BEST_WIN_3"), and the shown text is the country's name from the map
 * bundle.
 */
package lanvinia.graphics.ui;

import ahf.lanvinia.app.GameAssets;
import ahf.lanvinia.app.Language;

final class BestWinOption implements LeaderboardOption {

    private final String nameKey;
    private final String key;

    BestWinOption(int country) {
        this.nameKey = GameAssets.getCountryCodeAt(country);
        this.key = "BEST_WIN_" + country;
    }

    @Override
    public final String getKey() {
        return key;
    }

    @Override
    public final boolean isBestWin() {
        return true;
    }

    @Override
    public final String toString() {
        return Language.getMapBundle().get(nameKey);
    }
}
