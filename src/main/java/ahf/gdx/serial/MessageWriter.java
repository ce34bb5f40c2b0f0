package ahf.gdx.serial;

import java.io.IOException;
import java.util.function.Consumer;

/**
 * An object that can be sent out to a data writer.
 */
public interface MessageWriter extends Consumer {
    
    public default void sendQuietly(DataWriter write) {
        try {
            send(write);
        } catch (IOException ex) {}
    }
    
    public void send(DataWriter write) throws IOException;
    
    @Override
    public default void accept(Object write) {
        // Anything other than a DataWriter throws ClassCastException; an IOException from send is
        // swallowed.
        this.sendQuietly((DataWriter) write);
    }
    
}
