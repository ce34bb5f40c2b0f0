/*
 * Combines a fixed number of double operands left to right with one binary operator, and keeps the
 * result until an operand or the operator changes. Operand slots are addressed either by an
 * Indexed ordinal or by a raw index. Every setter marks the cached result stale, and evaluate
 * recomputes it lazily. When a TextNode listener is attached, each set and each fresh evaluation
 * appends a text child, formatted through the shared static formatter.
 */
package ahf.gdx.math;

import ahf.gdx.core.Indexed;
import ahf.gdx.core.TextNode;
import ahf.gdx.math.op.BasicOperator;
import ahf.gdx.math.op.DoubleBinaryOp;

import java.util.function.DoubleConsumer;
import java.util.function.DoubleFunction;

/**
 * A calculator for simple binary operations.
 */
public strictfp class Accumulator {
    
    /**
     * The global double formatting method.
     */
    public static DoubleFunction<String> formatter = Double::toString;
    
    /**
     * Fixed at construction and equal to operands.length; it bounds both the evaluation loop and
     * the text rendering.
     */
    private int operandCount;
    private double[] operands;
    
    /**
     * Defaults to ADD, so a fresh accumulator sums its operands.
     */
    private DoubleBinaryOp operator = BasicOperator.ADD;
    /**
     * Starts true so the first evaluate computes a result instead of returning the initial zero in
     * cachedResult.
     */
    private boolean dirty = true;
    private double cachedResult;
    
    public TextNode listener;
    
    /**
     * Sizes the array to the enum's constant count, so ordinals 0 to n-1 map one to one onto
     * operand slots.
     */
    public Accumulator(Class<? extends Enum<?>> operandEnum) {
        this(operandEnum.getEnumConstants().length);
    }
    
    public Accumulator(int operandCount) {
        this.operandCount = operandCount;
        this.operands = new double[operandCount];
    }
    
    /**
     * The ordinal must lie in [0, operandCount), or the array access throws
     * ArrayIndexOutOfBoundsException.
     */
    public Accumulator setOperand(Indexed operand, double value) {
        operands[operand.ordinal()] = value;
        dirty = true;
        if (listener != null) listener.addChild(operand+"="+formatter.apply(value));
        return this;
    }
    
    public Accumulator setOperandAt(int index, double value) {
        operands[index] = value;
        dirty = true;
        // Both formatted numbers are the same value, because operands[index] was just written;
        // with the default formatter, index 2 and value 1.5 log "2(1.5)=1.5".
        if (listener != null) listener.addChild(index+"("+formatter.apply(value)+")="+formatter.apply(operands[index]));
        return this;
    }
    
    public final double getOperand(Indexed operand) {
        return this.operands[operand.ordinal()];
    }
    
    /**
     * Must be non-null by the time evaluate runs with two or more operands, since calculate is
     * then called on it.
     */
    public Accumulator setOperator(DoubleBinaryOp operator) {
        this.operator = operator;
        dirty = true;
        return this;
    }
    
    public final double evaluate() {
        // The cached result is reused until an operand or the operator is set again.
        if (!dirty) return cachedResult;
        // With no operands this returns NaN without caching it, so dirty stays true and the
        // listener receives nothing.
        if (operandCount == 0) return 0/0f;
        
        // Left fold: operands {2, 3, 4} with ADD give (2+3)+4 = 9, and a single operand is
        // returned unchanged.
        double result = operands[0];
        for (int i=1;i<operandCount;i++) {
            result = operator.calculate(result, operands[i]);
        }
        cachedResult = result;
        dirty = false;
        // Written only on recomputation, so a cache hit adds no listener entry.
        if (listener != null) listener.addChild("="+formatter.apply(cachedResult));
        return result;
    }
    
    public Accumulator evaluateTo(DoubleConsumer target) {
        target.accept(evaluate());
        return this;
    }
    
    public Accumulator setListener(TextNode node) {
        this.listener = node;
        return this;
    }
    
    @Override
    public String toString() {
        return appendTo(new StringBuilder()).toString();
    }
    
    /**
     * Renders the operands separated by the operator's toString with spaces around it; with no
     * operands the builder is returned untouched.
     */
    public final StringBuilder appendTo(StringBuilder builder) {
        if (operandCount == 0) return builder;
        builder.append(formatter.apply(operands[0]));
        for (int i=1;i<operandCount;i++) {
            builder.append(" ").append(operator.toString()).append(" ").append(formatter.apply(operands[i]));
        }
        return builder;
    }
    
}
