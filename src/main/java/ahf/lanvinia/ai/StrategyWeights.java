/*
 * Holds one integer weight per Ideology, read and written in ordinal order, and picks an ideology
 * at random in proportion to those weights, with total kept as their sum.
 */
package ahf.lanvinia.ai;

import ahf.gdx.math.Rng;
import ahf.gdx.serial.DataReader;
import ahf.gdx.serial.DataWriter;

import java.io.IOException;

/**
 * Defines the ideological representation of a country-wide military strategy.
 */
public strictfp final class StrategyWeights {

    private final int[] weights = new int[Ideology.ALL.length];
    private int total;

    public StrategyWeights(DataReader data) {
        for (int i = 0; i < weights.length; i++) {
            total += weights[i] = data.readVarInt(true);
        }
    }

    public final void writeWeights(DataWriter data) throws IOException {
        for (int i = 0; i < Ideology.ALL.length; i++) {
            data.writeVarint(weights[i]);
        }
    }

    public final Ideology pickStrategy() {
        /* Pick a random strategy, based on respective weights. */
        int roll = Rng.nextIntUpTo(total - 1);
        for (int i = 0; i < weights.length; i++) {
            if ((roll -= weights[i]) < 0) {
                return Ideology.fromIndex(i);
            }
        }
        return Ideology.PEACEFUL;
    }

}
