package ahf.lanvinia.steam;

import com.codedisaster.steamworks.SteamResult;

/**
 * A wrapper for a Steam call's value and its result status.
 */
public final strictfp class SteamCallResult<T> {

    protected SteamCallResult(T value, SteamResult result) {
        this.value = value;
        this.result = result;
    }

    /**
     * Returns the associated value of this result. If the
     * operation was unsuccessful, {@code null} is returned.
     *
     * @return the call result's value
     */
    public final T getValue() {
        // A value that came with a non-OK status is hidden here; the public value field still
        // exposes it.
        return result == SteamResult.OK ? value : null;
    }

    /**
     * The base value.
     */
    public final T value;

    /**
     * The result status code.
     */
    public final SteamResult result;

    /**
     * The cancelled result.
     */
    public static final SteamCallResult cancelled =
            new SteamCallResult(null, SteamResult.Cancelled);
}
