/*
 * A QueuedModule subclass that adds no members of its own.
 */
package ahf.lanvinia.command;

import lanvinia.dispatch.QueuedModule;

public final strictfp class IdleRequest extends QueuedModule {
}
