package ahf.lanvinia.ai.pathing;

import app.graph.GraphConnection;

/**
 * Reused edge record that set overwrites. connectionIndex returns the direction code and cost
 * returns the traversal cost.
 */
strictfp class Connection implements GraphConnection {

	private byte cost;
	private int nodeIndex;
	private float typeFlags;

	@Override
	public final byte connectionIndex() {
		return cost;
	}

	@Override
	public final int toNodeIndex() {
		return nodeIndex;
	}

	@Override
	public final float cost() {
		return typeFlags;
	}

	/**
	 *
	 * @param index - direction code
	 * @param node - node index
	 * @param cost - traversal cost
	 */
	public final void set(byte index, int node, float cost) {
		this.cost = index;
		nodeIndex = node;
		typeFlags = cost;
	}

}
