package ahf.lanvinia.ai.pathing;

/**
 * Simple XY provider for geographic locations.
 */
public interface CoordinateSource {
    /**
     * X coordinate of the node with this index.
     */
    int getX(int idx);

    /**
     * Y coordinate of the node with this index.
     */
    int getY(int idx);
}
