package ahf.lanvinia.ai;

import ahf.lanvinia.app.GameSetting;
import ahf.lanvinia.country.Country;
import ahf.gdx.math.Rng;
import ahf.gdx.serial.DataReader;
import ahf.gdx.serial.DataWriter;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

import java.io.IOException;

/**
 * Advises the country by computing factor states from its current neural network.
 */
public strictfp final class AiAdvisor {

    /** Country this advisor is attached to. */
    protected Country country;
    /** Index of the current stance in {@code NeuralNet.networks}. */
    private int stanceIndex;
    /** Current neural stance of the AI. */
    protected NeuralNet stance;
    /** Factor states computed from country-wide metrics such as national wealth and military power. */
    private Array<FactorState> factors;
    /** Base chance of reacting on a scheduled update. */
    private float reactionRate;

    public AiAdvisor(Country country) {
        this.country = country;
        // NeuralNet.networks must be non-empty before any advisor is built.
        randomizeStance();
        /* initialize inputs of neural computation. */
        int size = NeuronLayer.getTotalCount();
        // One state is made per neuron across all layers. Its index selects its row of weights and
        // its bias in every network.
        factors = new Array<>(size);
        for (int i = 0; i < size; i++) {
            factors.add(new FactorState(this, i));
        }
        // The rate is drawn around 0.075 and clamped to 0.05–0.10; a draw of 0.13 becomes 0.10.
        reactionRate = MathUtils.clamp(Rng.nextGaussianFloat(0.075f, 0.02f), 0.05f, 0.10f);
    }

    public final void randomizeStance() {
        /* Pick a random network state. */
        stanceIndex = Rng.nextIntUpTo(NeuralNet.networks.size - 1);
        stance = NeuralNet.networks.get(stanceIndex);
    }

    public final void load(DataReader data) {
        // Only the index is saved, so saves stay valid only while the order of NeuralNet.networks
        // stays the same.
        stanceIndex = data.readVarInt(true);
        stance = NeuralNet.networks.get(stanceIndex);
    }

    public final void save(DataWriter data) throws IOException {
        data.writeVarint(stanceIndex);
    }

    public final FactorState getFactor(int i) {
        return factors.get(i);
    }

    public final boolean shouldReact() {
        return Rng.nextChance(GameSetting.AI_REACTIVITY.scale(reactionRate));
    }
}
