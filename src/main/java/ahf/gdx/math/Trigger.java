package ahf.gdx.math;

import ahf.gdx.core.Indexed;
import ahf.gdx.core.TextNode;
import ahf.gdx.math.op.DoubleBinaryOp;
import ahf.gdx.math.pred.Comparison;
import ahf.gdx.math.pred.DoubleComparison;

import java.util.function.DoubleConsumer;

/**
 * A trigger compares the result of an accumulated operation to a stored value and sets a latch accordingly. The trigger
 * has a numeric evaluation {@link #evaluate()} and a boolean latch that is set or reset dependent on a given
 * predicate {@link DoubleComparison}. <br><br>
 * 
 * For further information on the {@link Accumulator} see also the super class.
 */
public final class Trigger extends Accumulator {

  private          double            value;
  private          DoubleComparison  predicate = Comparison.TRUE;

  private          Latch             latch;

  /**
   * Constructor.
   */
  public Trigger(final Class<? extends Enum<?>> type) {
    super(type);

    latch = new Latch();
  }

  /**
   * Set an operand from a value source.
   * @param source Value source.
   * @param value Default value.
   * @return Trigger.
   */
  public final strictfp Trigger bindSource(final Indexed source, final double value) {
    // This calls super directly because the overridden setOperand() routes here; calling it would
    // recurse.
    super.setOperand(source, value);

    return this;
  }

  /**
   * Add the next operator to the current trigger.
   * @param op Operator.
   * @return Trigger.
   */
  public final strictfp Trigger addBranch(final DoubleBinaryOp op) {
    super.setOperator(op);

    return this;
  }

  /**
   * Add a listener to the accumulator.
   * @param consumer Consumer listener.
   * @return Trigger.
   */
  public final strictfp Trigger addListener(final DoubleConsumer consumer) {
    super.evaluateTo(consumer);

    return this;
  }

  /**
   * Add a textual logger to the accumulator.
   * @param debugger Debugger.
   * @return Trigger.
   */
  public final strictfp Trigger addLogger(final TextNode debugger) {
    super.setListener(debugger);

    return this;
  }
  
  /**
   * Textual representation of the trigger. Format: <code>expression</code> <code>predicate</code> <code>value</code>.
   * @return The textual representation of the trigger.
   */
  @Override
  public final strictfp String toString() {
    return super.appendTo(new StringBuilder()).append(" ").append(this.predicate.describe()).append(" ").append(formatter.apply(this.value)).toString();
  }

  public final strictfp double getValue() {
    return this.value;
  }

  public final strictfp DoubleComparison getPredicate() {
    return this.predicate;
  }

  /**
   * Set a predicate comparison towards the current evaluation result 
   * and save an internal copy of it as comparison value.
   * @param comp Predicate comparison.
   * @return Trigger.
   */
  public final strictfp Trigger setPredicate(final DoubleComparison comp) {
    // The current evaluation becomes a fixed reference. Later evaluateLatch() calls compare against
    // this snapshot.
    this.value = evaluate();
    this.predicate = comp;

    return this;
  }

  /**
   * Evaluate the operation with logging suppressed, test the result against the stored value and log the outcome.
   * @return State of the latch.
   */
  public final strictfp Latch evaluateLatch() {
    final TextNode      tmp    = this.listener;
    final Latch         latch  = this.latch;
    // The listener is detached so that the evaluation itself logs nothing. It is put back before
    // the outcome line.
    this.listener = null;

    final double        eval   = evaluate();
    this.listener = tmp;

    // latch() and reset() return the same instance, so references returned earlier see the new
    // state.
    this.latch = this.predicate.test(eval, this.value) ? latch.latch(eval) : latch.reset();
    if(this.listener != null) this.listener.addChild((this.latch.getSet() ? "<TRUE>" : "<FALSE>") + " => " + formatter.apply(eval) + this.predicate.describe() + formatter.apply(this.value));

    return this.latch;
  }

  @Override
  public final Accumulator setListener(final TextNode debugger) {
    return super.setListener(debugger);
  }

  @Override
  public final Accumulator evaluateTo(final DoubleConsumer consumer) {
    return super.evaluateTo(consumer);
  }

  /**
   * Add the next operator to the current trigger.
   * @param op Operator.
   * @return Trigger.
   */
  @Override
  public final Accumulator setOperator(final DoubleBinaryOp op) {
    return super.setOperator(op);
  }

  /**
   * Set an operand from a value source.
   * @param source Value source.
   * @param value Default value.
   * @return Trigger.
   */
  @Override
  public final Accumulator setOperand(final Indexed source, final double value) {
    // This goes through bindSource(), which calls the superclass.
    return bindSource(source, value);
  }

  /**
   * Change the operand value at the given index to an explicit value.
   * @param index Index position.
   * @param value Value.
   */
  @Override
  public final Accumulator setOperandAt(final int index, final double value) {
    return super.setOperandAt(index, value);
  }
}
