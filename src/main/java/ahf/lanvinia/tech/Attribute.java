package ahf.lanvinia.tech;

import ahf.lanvinia.country.Country;
import ahf.lanvinia.country.Culture;
import lanvinia.dispatch.Channels;

import com.badlogic.gdx.utils.Array;

/**
 * A country modifier that techs scale. Each country holds one ModifierStack per constant in its
 * TechTree, and every value read here is that stack's factor (1 when no tech applies).
 * 
 * tech.data stores the ordinals, so constants may only be appended.
 */
public strictfp enum Attribute {
	
	/** Marker at ordinal 0: a Tech with an effect on it is unavailable (Tech.updateAvailability). */
	UNAVAILABLE,
	
	// Economy
	GDP_GROWTH,
	GDP_EFFECT,
	POPULATION_GROWTH,
	SOCIAL_EFFECT,
	RESEARCH_GROWTH,
	/** Masked by the research branch bit. */
	RESEARCH_COST,
	EXCHANGE_RATE,
	GLOBAL_MARKET_ISOLATION,
	
	// Diplomacy, masked by BitFlags.bitFor(positive change)
	DIPLOMACY_SPREAD,
	DIPLOMACY_STRENGTH,
	DIPLOMACY_ACTION_MONEY,
	TRADE_WAR_THRESHOLD,
	
	// Units, masked by the unit type's attributes
	UNIT_ATTACK,
	UNIT_ARPEN,
	UNIT_DEFENSE,
	UNIT_SPEED,
	UNIT_TIME,
	UNIT_COST,
	UNIT_CONSUMPTION,
	
	// Conquest and battle
	LOYALTY,
	LOYALTY_DECAY,
	MILITIA_SPAWN,
	BATTLE_HOME_ADVANTAGE;
	
	/** All constants, in ordinal order. */
	public static final Attribute[] VALUES = values();
	
	/** Every tech bonus on this attribute, set by Tech.load. */
	private TechBonus[] bonuses;
	
	/**
	 * Converts a tech.data index to its constant.
	 *
	 * @param i the ordinal
	 * @return the attribute
	 */
	public static Attribute fromIndex (int i) {
		return VALUES[i];
	}
	
	/**
	 * Sets the bonuses of all techs on this attribute.
	 *
	 * @param bonuses the bonuses
	 */
	final void setBonuses (TechBonus[] bonuses) {
		this.bonuses = bonuses;
	}
	
	/**
	 * The bonuses on this attribute that a culture's techs grant.
	 *
	 * @param culture the culture
	 * @return the bonuses
	 */
	public final TechBonus[] bonusesFor (Culture culture) {
		Array<TechBonus> list = new Array<>(true, this.bonuses.length, TechBonus.class);
		for (TechBonus bonus : this.bonuses) {
			if (bonus.tech.isApplicableTo(culture))
				list.add(bonus);
		} return list.shrink();
	}
	
	/**
	 * Called when one of this attribute's stacks changed: the stack's country changed. Values are
	 * read from the stacks on each call, so nothing is cached here.
	 *
	 * @param stack the stack
	 */
	final void stackChanged (ModifierStack stack) {
		Channels.countryChanged.publish(stack.tree.country);
	}
	
	/**
	 * The factor of all modifiers a country has on this attribute.
	 *
	 * @param country the country
	 * @return the factor
	 */
	public final float valueFor (Country country) {
		return country.getTechTree().getStatValue(this);
	}
	
	/**
	 * The factor of the modifiers that apply to given flags.
	 *
	 * @param country the country
	 * @param flags the flags the bonuses are checked against
	 * @return the factor
	 */
	public final float valueFor (Country country, int flags) {
		return country.getTechTree().getStatValue(this, flags);
	}
	
	/**
	 * Scales a value by the country's factor on this attribute.
	 *
	 * @param value the value
	 * @param country the country
	 * @return value times the factor
	 */
	public final double evaluate (double value, Country country) {
		return value * valueFor(country);
	}
	
}
