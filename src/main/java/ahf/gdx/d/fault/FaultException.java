package ahf.gdx.d.fault;

/**
 * Unchecked exception that can be built with or without a message.
 */
public final strictfp class FaultException extends RuntimeException 
{
    public FaultException()
    {
        super();
    }
    
    public FaultException(String message) { super(message); }
}
