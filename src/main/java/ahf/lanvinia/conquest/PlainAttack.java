package ahf.lanvinia.conquest;

/** Tile of an ongoing conquest that belongs neither to the attacker nor to the target. */
public final strictfp class PlainAttack extends FlowCell {
  public PlainAttack(final int px, final int py, final float value) {
    super(px, py, value);
  }

  /**
   * Third-country tiles use a fixed scale of 0.5 and a threshold of 4, and report themselves as
   * not spreadable.
   */
  @Override
  protected final float scale() {
    return 0.5f;
  }

  @Override
  protected final float threshold() {
    return 4f;
  }

  @Override
  public final boolean isSpreadable() {
    return false;
  }
}
