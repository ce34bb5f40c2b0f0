package ahf.lanvinia.army;

import ahf.lanvinia.app.TextKey;
import ahf.lanvinia.country.Country;
import ahf.lanvinia.tech.Attribute;
import ahf.gdx.action.Cost;
import ahf.gdx.collect.Event;
import ahf.gdx.collect.Timeline;
import ahf.gdx.core.BitFlags;
import ahf.gdx.core.BitMatch;
import ahf.gdx.core.Flag;
import ahf.gdx.serial.DataReader;
import ahf.gdx.serial.DataWriter;
import ahf.gdx.math.op.BasicOperator;

import com.badlogic.gdx.Gdx;

import java.io.IOException;
import java.io.UncheckedIOException;

public final class RecruitManager
{
	/**
	 * Only the bit at the AIRCRAFT ordinal is set.
	 */
	private static final BitFlags aircraftMask = new BitFlags().add(1 << UnitCategory.AIRCRAFT.ordinal());
	
	private static Flag tooManySquadsResult = new Flag(TextKey.too_many_squads, false);
	private static Flag unitUnavailableResult = new Flag(TextKey.unit_not_available, false);

	private static Flag notEnoughLiquidityResult =
			new Flag(TextKey.not_enough_liquidity, false);
	
	/** Recruiting queue, contains all planned platoons */
	private Timeline<Cost> queue;
	/** All enabled squads (in queue + being transferred) */
	UnitCollection squads;
	
	/** Linked country */
	Country country;
	
	public RecruitManager(final Country country)
	{
		this.country = country;
		squads = new UnitStack(country);
		queue = new RecruitCallback(this);
	}
	
	public final void read(final DataReader reader)
	{
		// Must read in the same order as write: queue first, then squads.
		queue.read(reader, Cost::new);
		squads = new UnitStack(reader, country);
	}
	
	public final void write(final DataWriter writer) throws IOException
	{
		// A squad that fails to write is logged and the error is passed to the caller.
		try
		{
			queue.write(writer, (out, squad) -> 
				{
					try
					{
						squad.write(out);
					}
					catch (final IOException ex)
					{
						Gdx.app.error("RECRUIT WRITE", "Unable to write unit data", ex);
						throw new UncheckedIOException(ex);
					}
				});
		}
		catch (final UncheckedIOException ex)
		{
			throw ex.getCause();
		}
		squads.write(writer);
	}

	
	public final Timeline<Cost> getQueue()
	{
		return queue;
	}
	
	/**
	 * Place unit in manufacturing queue.
	 * @param stack the stack to recruit
	 * @return the scheduled interval if successfully enqueued, otherwise the failed check
	*/
	public final Flag recruit(final Cost stack)
	{
		// Checks run first. Then the cost is taken from the population, and the squad is scheduled
		// with a delay of ceilCostFor(country) + 1, so it is never zero. For example, 4 gives 5.
		final Flag cancel;
		
		if (!(cancel = checkAvailability(stack)).isFlag())
			return cancel;
		
		// prepare transaction
		country.getEconomy().applyToMoney(stack.costFor(country), BasicOperator.SUB);
		// -- schedule --
		final Event<Cost> interval = queue.schedule(
				stack, stack.ceilCostFor(country) + 1);
		
		// The lock is shared with RecruitCallback, which removes squads when they arrive.
		synchronized(squads)
		{
			squads.add(stack);
		}
		return new Flag(interval, true);
	}
	
	/**
	 * The first failing check is returned. The cap counts controllable units plus queued squads,
	 * so 30 units with 2 queued reach 32 and are refused.
	 */
	public final Flag checkAvailability(final Cost stack)
	{
		// Timer queue size + enabled units should not exceed playable units
		if (country.getUnitRegistry().getControllableCount() + queue.size() >= 32)
			return tooManySquadsResult;
		
		final Flag researchCheck;
		if (!(researchCheck = checkResearch(stack.getKind())).isFlag())
			return researchCheck;
		
		if (!stack.isAffordable()) return Flag.FALSE;
		
		// Enough money
		if (!country.getEconomy().canAfford(stack.costFor(country))) 
			return notEnoughLiquidityResult;
		
		return Flag.TRUE;
	}
	
	public final Flag checkResearch(final UnitType type)
	{
		// Aircraft require unit research
		if (type.getAttributes().check(aircraftMask.getBits(), BitMatch.OR))
		{
			// The research level must be above 1.
			if (Attribute.UNIT_ATTACK.valueFor(country, type.getAttributes().getBits()) <= 1f) return unitUnavailableResult;
		}
		return Flag.TRUE;
	}
	
	public final UnitCollection getSquads()
	{
		return squads;
	}
	
}
