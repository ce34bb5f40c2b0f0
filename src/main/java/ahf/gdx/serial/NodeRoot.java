package ahf.gdx.serial;

/**
 * Simple {@link DataWriter} which writes into a {@link ExposedByteStream} and allows to get the data back.
 */
public final strictfp class NodeRoot extends DataWriter {
    
    private ExposedByteStream node;
    
    public NodeRoot() {
        this.out = node = new ExposedByteStream();
    }
    
    /**
     * Returns a new {@link NodeRoot} filled by the given {@link MessageWriter}.
     * @param writer The {@link MessageWriter} which will write an object into this {@link NodeRoot}.
     * @return A new {@link NodeRoot} instance which contains the {@link MessageWriter}'s data.
     */
    public static NodeRoot visit(MessageWriter writer) {
        NodeRoot root = new NodeRoot();
        writer.sendQuietly(root);
        return root;
    }
    
    public final ExposedByteStream getNode() {
        return node;
    }
    
    public final DataReader getData() {
        return node.asReader();
    }
}
