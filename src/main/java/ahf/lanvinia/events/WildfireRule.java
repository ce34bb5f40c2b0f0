package ahf.lanvinia.events;

import app.lanvinia.GameApp;
import java.util.Calendar;

/**
 * A disaster rule that generates wildfires accordingly to
 * the climate.
 *
 */
final class WildfireRule extends ChanceRule {

    /**
     * Creates a new wildfire rule.
     *
     * @param chance ignored; the chance is always 0.05
     */
    WildfireRule(final float chance) {
        // The chance argument is ignored, so every wildfire rule rolls at 0.05.
        super(0.05F);
    }

    @Override
    public final DisasterKind pickDisaster(final int y) {
        final float    climate = (float) y / 1024.0F;
        final Calendar gameCal = GameApp.engine.getCalendar();
        final int        day   = gameCal.get(Calendar.DAY_OF_YEAR);

        // The bands overlap. From 0.4 to 0.6 fires happen on any day. Days 136 to 249 extend the
        // band up to 0.8, and days before 70 or after 320 extend it down to 0.2.
        if (climate > 0.4F && climate < 0.6F) {
            return Disaster.WILDFIRES;
        } else if (climate > 0.5F && climate < 0.8F && day > 135 && day < 250) {
            return Disaster.WILDFIRES;
        } else if (climate < 0.5F && climate > 0.2F && (day < 70 || day > 320)) {
            return Disaster.WILDFIRES;
        } else {
            return null;
        }
    }

}
