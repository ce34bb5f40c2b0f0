package ahf.lanvinia.steam;

import ahf.gdx.event.BiPredicateRegistry;
import ahf.gdx.event.Subscription;

import com.codedisaster.steamworks.SteamResult;

import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

/**
 * A special {@linkplain BiPredicateRegistry} which
 * can be converted to a {@linkplain CompletableFuture}.
 */
public final strictfp class SteamCallFuture<T>
        extends BiPredicateRegistry<T, SteamResult> {

    protected SteamCallFuture() {}

    protected SteamCallFuture(Consumer<? super BiPredicateRegistry<T, SteamResult>> source) {
        super(source);
    }

    /**
     * Converts the result delivered to this {@linkplain BiPredicateRegistry} to a
     * {@linkplain CompletableFuture}. If Steam calls are not ready, or the
     * {@linkplain SteamManager#cache} callback fires before a result arrives,
     * the future completes with {@linkplain SteamCallResult#cancelled}.
     *
     * @return a {@linkplain CompletableFuture}
     */
    public final CompletableFuture<SteamCallResult<T>> toFuture () {

        final CompletableFuture<SteamCallResult<T>>
                future = new CompletableFuture<>();

        // When calls are not ready, the future is returned already cancelled and no listener is
        // registered, so nothing is left to dispose.
        if (!SteamCallFuture.ready) {
            future.complete(SteamCallResult.cancelled);
            return future;
        }

        // Without this shutdown hook, a call whose result never arrives would leave the future
        // pending forever. The isDone check skips futures the result already completed.
        final Subscription shutdown = SteamManager.cache.subscribe(() -> {
            if (!future.isDone()) {
                future.complete(SteamCallResult.cancelled);
            }
        });

        this.subscribe((value, result) -> {
            // Disposing stops the hook from firing later. If shutdown completed the future first,
            // complete() is a no-op and the late result is dropped.
            shutdown.dispose();
            future.complete(new SteamCallResult<>(value, result));
        });

        return future;
    }

    /**
     * When false, futures complete as cancelled right away.
     */
    public static boolean ready;
}
