/*
 * Bridges a short-keyed function producing doubles to IntToDoubleFunction and to boxed map-style
 * lookups, sending each entry point to computeDouble, defaultDouble or fallbackDouble.
 */
package app.shortmap;

import app.collections.ShortFunction;
import app.lanvinia.GeometryUtils;

import java.util.function.Function;
import java.util.function.IntToDoubleFunction;

/**
 * A type specific {@link java.util.function.Function}; provides some additional
 * methods that use polymorphism to avoid (un)boxing.
 */
@FunctionalInterface
public interface ShortToDoubleFunction extends ShortFunction,
        IntToDoubleFunction {
    /**
     * The operand goes through GeometryUtils.toShort, whose result is not used, and the value
     * comes from computeDouble.
     */
    @Override
    @Deprecated
    default double applyAsDouble(int operand) {
        GeometryUtils.toShort(operand);
        return computeDouble();
    }

    /**
     * Throws unless overridden, so replaceDouble also throws by default; fallbackDouble and
     * lookupFallback behave the same way.
     */
    default double defaultDouble() {
        throw new UnsupportedOperationException();
    }

    double computeDouble();

    default double fallbackDouble() {
        throw new UnsupportedOperationException();
    }

    @Deprecated
    default Double replaceDouble(Short key, Double value) {
        key.shortValue();
        value.doubleValue();
        return defaultDouble();
    }

    /**
     * Null yields null, a non-Short key throws ClassCastException, and any Short yields the boxed
     * computeDouble result; get delegates here.
     */
    @Deprecated
    default Double lookupDouble(Object key) {
        if (key == null) {
            return null;
        }
        ((Short) key).shortValue();
        return computeDouble();
    }

    @Deprecated
    default Double lookupFallback(Object key) {
        if (key == null) {
            return null;
        }
        ((Short) key).shortValue();
        return fallbackDouble();
    }

    /**
     * Reports every non-null Short key as present.
     */
    @Override
    @Deprecated
    default boolean containsKey(Object key) {
        if (key == null) {
            return false;
        }
        ((Short) key).shortValue();
        return true;
    }

    @Override
    @Deprecated
    default Function compose(Function before) {
        return ShortFunction.super.compose(before);
    }

    @Override
    @Deprecated
    default Function andThen(Function after) {
        return ShortFunction.super.andThen(after);
    }

    @Override
    @Deprecated
    default Object get(Object key) {
        return lookupDouble(key);
    }
}
