package ahf.lanvinia.ai;

import ahf.lanvinia.ai.behaviour.AllyDefenseWeight;
import ahf.lanvinia.ai.behaviour.AttackCountryWeight;
import ahf.lanvinia.ai.behaviour.AttackSquadWeight;
import ahf.lanvinia.ai.behaviour.DefenseSquadWeight;
import ahf.lanvinia.ai.behaviour.SquadDefenseWeight;
import ahf.lanvinia.ai.develop.AllianceFactor;
import ahf.lanvinia.ai.develop.AllianceGoal;
import ahf.lanvinia.ai.develop.RecruitmentWeight;
import ahf.lanvinia.ai.develop.TargetingWeight;

import com.badlogic.gdx.utils.Array;

/**
 * The enums that mark the position of weight tables in the {@link NeuralNet} file, when ordered like this.
 */
public strictfp enum NeuronLayer {
    /**
     * Declaration order is the order of the blocks in the network file and in the NeuralNet
     * arrays. Inserting or reordering constants shifts every later offset and invalidates stored
     * data.
     */
    PERSONALITY(Personality.class),
    ATTACK_COUNTRY(AttackCountryWeight.class),
    ATTACK_SQUAD(AttackSquadWeight.class),
    DEFENSE_SQUAD(DefenseSquadWeight.class),
    ALLY_DEFENSE_COUNTRY(AllyDefenseWeight.class),
    ALLY_DEFENSE_SQUAD(SquadDefenseWeight.class),
    ALLIANCE(AllianceFactor.class),
    ALLIANCE_GUARD(AllianceGoal.class),
    RECRUIT_GUARD(RecruitmentWeight.class),
    AOE_NUCLEAR_TARGET(TargetingWeight.class),
    /**
     * These layers start without items. setItems must run on them before any offset or the total
     * is computed, or computeEnd throws.
     */
    TECH,
    UNIT,
    AOE;

    public static final NeuronLayer[] ALL = NeuronLayer.values();

    /**
     * -1 means the total has not been computed yet; once computed, it is kept.
     */
    private static int cachedTotal = -1;

    private int offset;
    private int size;
    private Array<? extends Evaluable> items;

    /** Constructor */
    private NeuronLayer() {
        this.offset = this.size = -1;
    }

    /**
     * Constructor for an enum modeling an {@link Array} of assigned objects.
     *
     * @param source
     *            the enum for the objects
     */
    private NeuronLayer(final Class<? extends Enum<? extends Evaluable>> source) {
        this.offset = this.size = -1;
        // The size is the number of constants in source, and the items follow their declaration
        // order.
        this.size = source.getEnumConstants().length;
        final Array<Evaluable> items = new Array<>(this.size);
        for (final Enum<? extends Evaluable> c : source.getEnumConstants()) {
            items.add((Evaluable) c);
        }
        this.items = items;
    }

    /**
     * Sets the items contained by this layer.
     * 
     * @param newItems
     *            complete list of items
     */
    public final void setItems(final Array<? extends Evaluable> newItems) {
        this.items = newItems;
        this.size = newItems.size;
        // Only this layer's offset is reset. Offsets already cached by later layers and the cached
        // total stay as they are, so items should be set before any offsets are read.
        this.offset = -1;
    }

    /**
     * @return the items in this layer
     */
    public final Array<? extends Evaluable> getItems() {
        return this.items;
    }

    /**
     * @return the initial offset for the entries for this layer
     */
    public final int getOffset() {
        if (this.offset < 0) {
            final int previous = this.ordinal() - 1;
            // Each layer starts where the previous one ends, computed recursively and cached.
            // Sizes 5 and 3 give offsets 0, 5 and 8.
            this.offset = (previous < 0) ? 0 : NeuronLayer.ALL[previous].computeEnd();
        }
        return this.offset;
    }

    /**
     * @return the last index (excluded) for this range
     * @throws IllegalStateException
     *             if the layer was not initialized
     */
    private int computeEnd() {
        if (this.items == null) {
            throw new IllegalStateException();
        }
        return this.getOffset() + this.size;
    }

    /**
     * @return the total weights in the model
     */
    public static int getTotalCount() {
        if (NeuronLayer.cachedTotal < 0) {
            // The end of the last layer is the total. Computing it also resolves and caches every
            // layer's offset.
            NeuronLayer.cachedTotal = NeuronLayer.ALL[NeuronLayer.ALL.length - 1].computeEnd();
        }
        return NeuronLayer.cachedTotal;
    }
}
