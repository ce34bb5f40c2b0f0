/*
 * A board choice: its key for fetchScores, and whether its rows get replay buttons.
 */
package lanvinia.graphics.ui;

interface LeaderboardOption {

    String getKey();

    boolean isBestWin();
}
