/*
 * A Module subclass that adds no members of its own.
 */
package ahf.lanvinia.command;

import lanvinia.dispatch.Module;

public final strictfp class NoopMessage extends Module {
}
