/*
 * One path step: a map position, the share of a planning time unit spent reaching it, and an
 * integer tag.
 */
package ahf.lanvinia.army;

public final strictfp class PathNode {
    protected float posX;
    protected float posY;
    /**
     * Fraction of one time unit that this step takes; steer sets it and advanceProgress consumes
     * it.
     */
    protected float duration;
    private int tag;

    protected PathNode() {
    }

    public final int getTag() {
        return this.tag;
    }

    public final void setTag(final int tag) {
        this.tag = tag;
    }

    @Override
    public final String toString() {
        return "(" + this.posX + "," + this.posY + ") [" + this.duration + "]";
    }
}
