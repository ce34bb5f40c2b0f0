package ahf.lanvinia.command;

import lanvinia.dispatch.Module;

import java.util.concurrent.CompletableFuture;

public final strictfp class ResetMessage extends Module {
    /**
     * Declared public here and delegates unchanged to the inherited sendEmpty.
     */
    public final CompletableFuture<Void> sendEmpty() {
        return super.sendEmpty();
    }
}
