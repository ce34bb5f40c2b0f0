package ahf.lanvinia.army;

import ahf.lanvinia.assets.Strings;
import ahf.lanvinia.country.Country;
import ahf.lanvinia.tech.Research;
import ahf.gdx.collections.Interval;
import ahf.gdx.collections.TimerQueue;
import ahf.gdx.core.Squad;
import ahf.gdx.serial.DataReader;
import ahf.gdx.serial.DataWriter;
import ahf.gdx.logic.BitMask;
import ahf.gdx.logic.Check;
import ahf.gdx.logic.CheckResult;
import ahf.gdx.logic.MatchMode;
import ahf.gdx.value.op.Operation;

import com.badlogic.gdx.Gdx;

import java.io.IOException;

public final class RecruitManager
{
	/**
	 * Only the bit at the AIRCRAFT ordinal is set.
	 */
	private static final BitMask aircraftMask = new BitMask().set(1 << UnitCategory.AIRCRAFT.ordinal());
	
	private static CheckResult<Interval<Squad>> tooManySquadsResult = new CheckResult<>(Strings.too_many_squads, false);
	private static CheckResult<Interval<Squad>> unitUnavailableResult = new CheckResult<>(Strings.unit_not_available, false);

	private static CheckResult<Interval<Squad>> notEnoughLiquidityResult =
			new CheckResult<>(Strings.not_enough_liquidity, false);
	
	/** Recruiting queue, contains all planned platoons */
	private TimerQueue<Squad> queue;
	/** All enabled squads (in queue + being transferred) */
	UnitCollection squads;
	
	/** Linked country */
	Country world;
	
	public RecruitManager(final Country world)
	{
		this.world = world;
		squads = new UnitStack(world);
		queue = new RecruitCallback(this);
	}
	
	public final void read(final DataReader reader)
	{
		// Must read in the same order as write: queue first, then squads.
		queue.read(reader, Squad::new);
		squads = new UnitStack(reader, world);
	}
	
	public final void write(final DataWriter writer) throws IOException
	{
		// A squad that fails to write is logged and skipped; the rest are still written.
		queue.write(writer, (out, squad) -> 
			{
				try
				{
					squad.write(out);
				}
				catch (final IOException ex)
				{
					Gdx.app.error("RECRUIT WRITE", "Unable to write unit data", ex);
				}
			});
		squads.write(writer);
	}

	
	public final TimerQueue<Squad> getQueue()
	{
		return queue;
	}
	
	/**
	 * Place unit in manufacturing queue.
	 * @param stack the stack to recruit
	 * @return the scheduled interval if successfully enqueued, otherwise the failed check
	*/
	public final CheckResult<Interval<Squad>> recruit(final Squad stack)
	{
		// Checks run first. Then the cost is taken from the population, and the squad is scheduled
		// with a delay of ceilCostFor(world) + 1, so it is never zero. For example, 4 gives 5.
		final Check cancel;
		
		if (!(cancel = checkAvailability(stack)).isOk())
			return new CheckResult<>(cancel);
		
		// prepare transaction
		world.getPopulation().apply(stack.costFor(world), Operation.SUB);
		// -- schedule --
		final Interval<Squad> interval = queue.schedule(
				stack, stack.ceilCostFor(world) + 1);
		
		// The lock is shared with RecruitCallback, which removes squads when they arrive.
		synchronized(squads)
		{
			squads.add(stack);
		}
		return new CheckResult<>(interval);
	}
	
	/**
	 * The first failing check is returned. The cap counts controllable units plus queued squads,
	 * so 30 units with 2 queued reach 32 and are refused.
	 */
	public final Check checkAvailability(final Squad stack)
	{
		// Timer queue size + enabled units should not exceed playable units
		if (world.getNavy().getControllableCount() + queue.size() >= 32)
			return tooManySquadsResult;
		
		final Check researchCheck;
		if (!(researchCheck = checkResearch(stack.getKind())).isOk())
			return researchCheck;
		
		if (!stack.isAffordable()) return Check.FAILED;
		
		// Enough money
		if (!world.getPopulation().covers(stack.costFor(world))) 
			return notEnoughLiquidityResult;
		
		return Check.OK;
	}
	
	public final Check checkResearch(final UnitType type)
	{
		// Aircraft require unit research
		if (type.getFlags().matches(aircraftMask.getBits(), MatchMode.OR))
		{
			// The research level must be above 1.
			if (Research.UNIT_RESEARCH.getLevel(world, type.getFlags()) <= 1f) return unitUnavailableResult;
		}
		return Check.OK;
	}
	
	public final UnitCollection getSquads()
	{
		return squads;
	}
	
}
