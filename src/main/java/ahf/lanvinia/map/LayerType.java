package ahf.lanvinia.map;

import ahf.lanvinia.country.StatType;

/**
 * This enum represents the different types of layers in a map.
 */
public strictfp enum LayerType {
    /**
     * A layer without a resource ledger.
     **/
    PLAIN(0),

    /**
     * The POPULATION object represents the population layer in a map.
     */
    POPULATION(StatType.POPULATION),
    /**
     * The ECONOMY object represents the economy layer in a map.
     */
    ECONOMY(StatType.GDP);

    /**
     * The ledger providing this layer's data, or null if none is loaded.
     */
    protected ResourceLedger ledger;

    /**
     * The constructor arguments are not stored.
     */
    LayerType(int value) {}

    LayerType(StatType stat) {}

    /**
     * Binds a texture to the specified unit.
     * If the ledger or the ledger's texture is null, no texture binding is performed.
     *
     * @param unit The unit to bind the texture to.
     */
    public final void bindTexture(int unit) {
        // Binding is a no-op before WorldMap publishes the ledger, after dispose, when headless,
        // or before the render loop creates the texture.
        if (ledger != null && ledger.texture != null)
            ledger.texture.bind(unit);
    }
}
