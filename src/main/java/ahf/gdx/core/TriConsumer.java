/*
 * Functional interface that takes three arguments and returns nothing, a three-argument form of
 * BiConsumer.
 */
package ahf.gdx.core;

@FunctionalInterface
public interface TriConsumer<A, B, C> {
	void accept(A a, B b, C c);
}
