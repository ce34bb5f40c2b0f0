package ahf.lanvinia.ai.behaviour;

import ahf.lanvinia.army.ArmyRole;
import ahf.lanvinia.army.SteerableUnit;

import java.util.Arrays;

/**
 * A claim on a demographic breakdown, one share per controllable index.
 */
public strictfp class Proportions {
	
	/** The Constant NONE. */
	public static final Proportions NONE = new EmptyProportions();
	
	/** The Constant HALF. */
	public static final Proportions HALF = new HalfProportions(0.5f);
	
	/** The Constant FULL. */
	public static final Proportions FULL = new FullClaim(1f);
	
	/** The shares. */
	final float[] shares;
	
	/**
	 * Empty proportions.
	 */
	public Proportions () {
		// Every array built here has the controllable count as its length. The per-index methods
		// walk this.length and read other at the same index, so other must be at least as long.
		shares = new float[ArmyRole.CONTROLLABLE.size()];
	}
	
	/**
	 * Same share for every index.
	 *
	 * @param amount the share
	 */
	public Proportions (float amount) {
		this();
		Arrays.fill(shares, amount);
	}

	/**
	 * Instantiates a new proportions.
	 *
	 * @param shares the shares
	 */
	public Proportions (float[] shares) {
		// The array is kept as given, not copied. Later writes to it change this instance.
		this.shares = shares;
	}
	
	/**
	 * A claim on the whole of one unit type and nothing else.
	 *
	 * @param index the type's position in the unit's roster
	 * @return new instance
	 */
	public static Proportions only (int index) {
		Proportions result = new Proportions();
		result.shares[index] = 1f;
		return result;
	}
	
	/*
	 * 
	 * Queries
	 * 
	 */
	
	/**
	 * Tests if combining this claim with given other claim won't exceed 100%
	 *
	 * @param other the other
	 * @return whether adding this is allowed
	 */
	public final strictfp boolean fitsWith (Proportions other) {
		for (int i = 0 ; i < shares.length ; i++) {
			// The test is strictly above 1, so shares summing to exactly 1 still fit, for example
			// 0.5 + 0.5.
			if (shares[i] + other.shares[i] > 1f)
				return false;
		}
		return true;
	}
	
	/**
	 * Tests if no share is above 0
	 *
	 * @return true, if is empty
	 */
	public strictfp boolean isEmpty () {
		for (int i = 0 ; i < shares.length ; i++) {
			if (shares[i] > 0f)
				return false;
		}
		return true;
	}
	
	/**
	 * Checks if every share is at least 100%
	 *
	 * @return the flag
	 */
	public strictfp boolean isFull () {
		for (int i = 0 ; i < shares.length ; i++) {
			if (shares[i] < 1f)
				return false;
		}
		return true;
	}

	/**
	 * Check this claim is satisfied by demographic.
	 *
	 * @param demography the demography
	 * @return is this claim fulfilled by given demographic?
	 */
	public final strictfp boolean isSatisfiedBy (SteerableUnit demography) {
		return demography.isClear(shares);
	}
	
	/**
	 * Checks if given demographic allows the shares of this Proportions.
	 *
	 * @param demography the demography
	 * @return true, if allowed
	 */
	public final strictfp boolean isAllowedBy (SteerableUnit demography) {
		return demography.isAligned(shares);
	}
	
	/*
	 * 
	 * Math
	 * 
	 */
	
	/**
	 * Adds this Proportions with provided one.
	 *
	 * @param other the other Proportions
	 * @return the combination
	 */
	public strictfp Proportions plus (Proportions other) {
		Proportions mixed = new Proportions();
		for (int i = 0 ; i < shares.length ; i++) {
			// No clamping is done, so sums can exceed 1. fitsWith is the check for that.
			mixed.shares[i] = shares[i] + other.shares[i];
		}
		return mixed;
	}

	/**
	 * Complement of this Proportions (1 - shares).
	 *
	 * @return new instance
	 */
	public strictfp Proportions complement () {
		Proportions result = new Proportions();
		for (int i = 0 ; i < shares.length ; i++) {
			// For example, a share of 0.3 becomes 0.7. A share above 1 gives a negative result.
			result.shares[i] = 1f - this.shares[i];
		}
		return result;
	}

	/**
	 * Returns a new Proportions result: result = this * (complement of other).
	 *
	 * @param other the other
	 * @return this excluding other
	 */
	public final strictfp Proportions excluding (Proportions other) {
		Proportions result = new Proportions();
		for (int i = 0 ; i < shares.length ; i++) {
			// For example, this 0.8 excluding other 0.25 gives 0.8 * 0.75 = 0.6.
			result.shares[i] = this.shares[i] * (1f - other.shares[i]);
		}
		return result;
	}
	
	/**
	 * Multiply this Proportions by a scalar.
	 *
	 * @param factor the factor
	 * @return resulting Proportions
	 */
	public final strictfp Proportions scale (float factor) {
		Proportions result = new Proportions();
		for (int i = 0 ; i < shares.length ; i++) {
			result.shares[i] = this.shares[i] * factor;
		}
		return result;
	}
	
	
	/*
	 * 
	 * Applications
	 * 
	 */
	
	/**
	 * Forces given demographic's shares to fit this Proportions.
	 *
	 * @param demo the demographic
	 * @return the resulting demographic
	 */
	public final strictfp SteerableUnit applyTo (SteerableUnit demo) {
		return demo.moveTo(shares);
	}
	
	/*
	 * 
	 * The names the blackboard and the squads call these by
	 * 
	 */
	
	/** Same as {@link #fitsWith(Proportions)}. */
	public final boolean fits (Proportions other) {
		return fitsWith(other);
	}
	
	/** Same as {@link #isSatisfiedBy(SteerableUnit)}: no share of the unit would be taken. */
	public final boolean isEmptyFor (SteerableUnit demography) {
		return isSatisfiedBy(demography);
	}
	
	/** Same as {@link #isSatisfiedBy(SteerableUnit)}. */
	public final boolean checkStatus (SteerableUnit demography) {
		return isSatisfiedBy(demography);
	}
	
	/** Same as {@link #isAllowedBy(SteerableUnit)}: the whole unit would be taken. */
	public final boolean isWhole (SteerableUnit demography) {
		return isAllowedBy(demography);
	}
	
	/** Same as {@link #plus(Proportions)}. */
	public final Proportions add (Proportions other) {
		return plus(other);
	}
	
	/** Same as {@link #excluding(Proportions)}. */
	public final Proportions subtract (Proportions other) {
		return excluding(other);
	}
	
	/** Same as {@link #applyTo(SteerableUnit)}. */
	public final SteerableUnit pickFrom (SteerableUnit demo) {
		return applyTo(demo);
	}
	
	/*
	 * 
	 * Conversion
	 * 
	 */
	
	/**
	 * To string.
	 *
	 * @return the string representation of this Proportions instance, using the underlying ArmyRole names for resources
	 */
	@Override
	public strictfp String toString() {
		boolean same = true;
		for (int i = 1 ; i < shares.length ; i++) {
			if (shares[i] != shares[0]) {
				same = false;
				break;
			}
		} if (same) {
			// When all shares are equal, only the value is printed: all 0.5 gives "(0.5)", and all
			// 1 or more gives "".
			if (shares[0] < 1f)
				return "(" + shares[0] + ")";
			else return "";
		}
		StringBuilder text = new StringBuilder();
		text.append("[");
		for (int i = 0 ; i < shares.length ; i++) {
			float share = shares[i];
			// Shares of zero or less are left out. Partial shares get their value as a prefix, for
			// example "(0.25)" followed by the role name.
			if (share > 0f) {
				if (text.length() > 1)
					text.append(",");
				if (share < 1f) {
					text.append("(" + share + ")");
				}
				text.append(ArmyRole.CONTROLLABLE.unitAt(i).getName());
			}
		}
		text.append("]");
		return text.toString();
	}
	
}
