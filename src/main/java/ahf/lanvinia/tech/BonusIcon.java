package ahf.lanvinia.tech;

import ahf.lanvinia.country.StatType;
import app.gdx.ui.NumericLabel;

import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import java.util.EnumMap;

/**
 * How a tech bonus on an {@link Attribute} is shown in the research window: the icon of the stat it
 * changes, and the bonus as a signed percent (a value of 0.2 is shown as "+20%").
 */
public final strictfp class BonusIcon {
	private static final EnumMap<Attribute, BonusIcon> ICONS = new EnumMap<>(Attribute.class);

	static {
		for (Attribute attribute : Attribute.VALUES) {
			ICONS.put(attribute, new BonusIcon(statOf(attribute)));
		}
	}

	/** Null for an attribute that is not shown. */
	private final StatType type;

	private BonusIcon(StatType type) {
		this.type = type;
	}

	public static BonusIcon of(Attribute attribute) {
		return ICONS.get(attribute);
	}

	/** The stat whose icon stands for the attribute; null when the attribute is not shown. */
	private static StatType statOf(Attribute attribute) {
		switch (attribute) {
			case GDP_GROWTH: case GDP_EFFECT: return StatType.GDP;
			case POPULATION_GROWTH: case SOCIAL_EFFECT: return StatType.POPULATION;
			case RESEARCH_GROWTH: case RESEARCH_COST: return StatType.RESEARCH;
			case EXCHANGE_RATE: case UNIT_CONSUMPTION: return StatType.MONEY_PRODUCTION;
			case GLOBAL_MARKET_ISOLATION: return StatType.MARKET_ISOLATION;
			case DIPLOMACY_SPREAD: case DIPLOMACY_STRENGTH: case DIPLOMACY_ACTION_MONEY: case TRADE_WAR_THRESHOLD:
				return StatType.DIPLOMACY;
			case UNIT_ATTACK: return StatType.ATTACK;
			case UNIT_ARPEN: return StatType.ARPEN;
			case UNIT_DEFENSE: case MILITIA_SPAWN: case BATTLE_HOME_ADVANTAGE: return StatType.DEFENSE;
			case UNIT_SPEED: return StatType.SPEED;
			case UNIT_TIME: return StatType.TIME;
			case UNIT_COST: return StatType.MONEY;
			case LOYALTY: case LOYALTY_DECAY: return StatType.INFLUENCE;
			// UNAVAILABLE only marks a tech as unavailable.
			default: return null;
		}
	}

	public boolean isVisible() {
		return type != null;
	}

	public Drawable getDrawable() {
		return type.getDrawable();
	}

	/** The widest text {@link #format} gives, for sizing its label. */
	public String getFormat() {
		return "+###,##%";
	}

	public String format(float value) {
		return (value > 0f ? "+" : "") + NumericLabel.formatPercent(value);
	}
}
