/*
 * When its chance succeeds, gives every cell of the target's selected layer to the attacker.
 * Claims are recorded on the attacker and ownership on the target, the same way ConquerAction
 * records them.
 */
package ahf.lanvinia.country;

import it.unimi.dsi.fastutil.ints.Int2ByteOpenHashMap;

import ahf.gdx.serial.DataWriter;

import com.badlogic.gdx.utils.IntSet;

import java.io.IOException;

public final strictfp class OccupyAction extends ChanceAction {

	private final Country attacker;
	private final Country target;

	public OccupyAction(float chance, Country a, Country t) {
		super(chance);
		this.attacker = a;
		this.target = t;
	}

	@Override
	public final void send(DataWriter writer) throws IOException {
		// Wire layout: ChanceAction's chance, then the attacker index byte, then the target index byte.
		// The reading side must follow this order.
		super.send(writer);
		writer.writeByte(attacker.getIndex());
		writer.writeByte(target.getIndex());
	}

	/**
	 * Reuses the attacker's claim set against the target, creating it on first use. Unlike
	 * ConquerAction, it does not check each cell's current map flag.
	 */
	@Override
	public final void apply() {
		IntSet conquered;
		if ((conquered = attacker.getControl().claimsByOwner.get(target)) == null) {
			conquered = new IntSet();
			attacker.getControl().claimsByOwner.put(target, conquered);
		}
		Int2ByteOpenHashMap ownership = target.getControl().ownership;
		byte index = attacker.getIndex();
		for (final IntSet.IntSetIterator iterator = target.getLayers().getSelected().iterator(); iterator.hasNext;) {
			int p;
			conquered.add(p = iterator.next());
			ownership.put(p, index);
		}
	}
}
