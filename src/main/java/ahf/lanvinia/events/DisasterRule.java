package ahf.lanvinia.events;

import app.lanvinia.GameApp;
import ahf.lanvinia.country.Country;
import java.util.Calendar;

/**
 * Represents a disaster generation rule.
 *
 */
public interface DisasterRule {

    /**
     * A disaster rule that generates no disaster.
     */
    public static DisasterRule NONE = (c, x, y) -> {
        // Yields no disaster for any country or position.
        return null;
    };

    /**
     * A disaster rule that generates floods accordingly to
     * the climate.
     */
    public static DisasterRule FLOOD_RULE = new FloodRule(0.05F);

    /**
     * A disaster rule that generates riots and/or outbreaks.
     */
    public static DisasterRule RIOT_RULE = new RiotRule(0.5F);

    /**
     * A disaster rule that generates wildfires accordingly to
     * the climate.
     */
    public static DisasterRule WILDFIRE_RULE = new WildfireRule(0.05F);

    /**
     * A disaster rule that generates droughts.
     */
    public static DisasterRule DROUGHT_RULE = new DroughtRule(0.01F);

    /**
     * A disaster rule that generates heat and cold waves
     * according to the climate and the day of the year.
     */
    public static DisasterRule WAVE_RULE = (c, x, y) -> {
        // Climate is the Y position over 1024. For example, y = 512 gives 0.5, and any y above
        // 1024 gives a value past 1.
        final float   climate = (float) y / 1024.0F;
        final Calendar gameCal = GameApp.engine.getCalendar();
        final int        day   = gameCal.get(Calendar.DAY_OF_YEAR);

        // Waves fire only on days 136 to 249 inside the 70 to 320 window. Outside that window,
        // cold waves cover climate above 0.66 and heat waves cover climate from 0.2 to 0.4. This
        // rule makes no chance roll of its own.
        if (day >= 70 && day <= 320) {
            if (day > 135 && day < 250) {
                if (climate > 0.6F && climate < 0.8F) {
                    return Disaster.HEAT_WAVE;
                } else if (climate < 0.33F) {
                    return Disaster.COLD_WAVE;
                }
            }
        } else if (climate > 0.66F) {
            return Disaster.COLD_WAVE;
        } else if (climate > 0.2F && climate < 0.4F) {
            return Disaster.HEAT_WAVE;
        }

        return null;
    };

    /**
     * A disaster rule that generates local events
     * accordingly to the local region configuration.
     */
    public static DisasterRule REGION_HAZARD_RULE = (c, x, y) -> {
        // The result is whatever the region's configured rule returns. That rule may be a Disaster
        // constant, which always returns itself.
        return GameApp.mapView.getMapData().landCoverAt(x, y).getDisasterRule().getType(c, x, y);
    };

    /**
     * A disaster rule that generates earthquakes
     * accordingly to the local region configuration.
     */
    public static DisasterRule EARTHQUAKE_RULE = (c, x, y) -> {
        // The hazard level must be strictly above 20. There is no extra roll here, so frequency
        // comes only from the earthquake event's chance.
        return (GameApp.mapView.getMapData().slopeAt(x, y) > 20 ? Disaster.EARTHQUAKE : null);
    };

    /**
     * Rolls for disasters according to this
     * rule.
     *
     * @param country the country where the disaster is rolled, if any
     * @param x       the disaster's X position
     * @param y       the disaster's Y position
     * @return the type of disaster, or null if none
     */
    public abstract DisasterKind getType(final Country country, final int x, final int y);

}
