package ahf.lanvinia.ai;

import app.gdx.ui.NumericLabel;

import ahf.gdx.serial.DataReader;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;

/**
 * A model holding a bias and a weight per {@link Factor} for every neuron of every {@link NeuronLayer}.
 */
public final strictfp class NeuralNet {
    /** The loaded networks */
    protected static Array<NeuralNet> networks = new Array<>();

    /** Biases for all neurons */
    protected double[] biases;
    /** Weights for all neurons */
    protected double[][] weights;

    /** Default constructor */
    public NeuralNet() {
        // One bias plus one weight per Factor for every neuron of every layer. Any layer built
        // without items must get setItems before this runs, or the count throws.
        final int n = NeuronLayer.getTotalCount(), m = Factor.ALL.length;
        this.biases = new double[n];
        this.weights = new double[n][m];
    }

    /**
     * Initializes from a serialized network.
     */
    private NeuralNet(final DataReader in) {
        this();
        // Each neuron reads its bias, then Factor.ALL.length weights, in layer order. With 3
        // factors, each neuron takes 4 doubles, so reordering layers or factors breaks stored
        // files.
        for (int i = 0; i < NeuronLayer.getTotalCount(); i++) {
            this.biases[i] = in.readDouble();
            for (int j = 0; j < Factor.ALL.length; j++) {
                this.weights[i][j] = in.readDouble();
            }
        }
    }

    /**
     * Loads {@link NeuralNet} objects from the serialized data in the given folder.
     * 
     * @param folder
     *            the folder containing the weights
     */
    public static final void load(final FileHandle folder) {
        int i = 0;
        FileHandle nextFile;
        NeuralNet.networks.clear();
        // Files are probed as neural-0, neural-1 and so on, and loading stops at the first missing
        // index. A gap in the numbering hides every later file.
        while ((nextFile = folder.child("AI/neural-" + (i++) + ".data")).exists()) {
            try (DataReader in = new DataReader(nextFile)) {
                NeuralNet.networks.add(new NeuralNet(in));
            } catch (final Exception e) {
                // A file that fails to read is logged and skipped, and the next index is still
                // tried.
                Gdx.app.error("NEURAL DATA", "Couldn't load " + folder.name(), e);
            }
        }
        // There is always at least one network; if nothing loaded, a default one is added with all
        // biases and weights at zero.
        if (NeuralNet.networks.isEmpty()) {
            NeuralNet.networks.add(new NeuralNet());
        }
    }

    @Override
    public final String toString() {
        final StringBuilder out = new StringBuilder();

        // The offset walks neurons in the same order the file was read, so it must advance exactly
        // once per item across all layers.
        int offset = 0;
        for (final NeuronLayer group : NeuronLayer.ALL) {
            out.append("\n<").append(group.name()).append(">");
            final Array<? extends Evaluable> items = group.getItems();
            for (final Evaluable item : items) {
                out.append("\n |- ").append(item.name()).append(" = ");

                out.append(NumericLabel.formatNumber(this.biases[offset]));
                for (int i = 0; i < Factor.ALL.length; i++) {
                    out.append(" + ").append(NumericLabel.formatNumber(this.weights[offset][i])).append(" * ").append(Factor.ALL[i]);
                }
                ++offset;
            }
        }
        return out.toString();
    }
}
