/*
 * A libGDX Color that also carries hue, saturation and brightness in public fields, all on a 0..1
 * scale that clamp enforces. The RGB and HSB sets are not kept in step on their own: call RGBtoHSB
 * after changing r, g or b, and HSBtoRGB after changing the HSB fields. Copying, set and lerp
 * handle both sets together.
 */
package ahf.gdx.core;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;

public class HsbColor extends Color {

  public float hue;
  public float saturation;
  public float brightness;

  public HsbColor() {

  }

  /**
   * Copies only RGBA; hue, saturation and brightness stay 0 until RGBtoHSB is called.
   */
  public HsbColor(Color color) {
    super(color);
  }

  public HsbColor(HsbColor other) {
    super(other);
    setHSB(other);
  }

  public HsbColor(float r, float g, float b, float a) {
    super(r, g, b, a);
  }

  public HsbColor(int rgba8888) {
    super(rgba8888);
  }

  /**
   * Sets only the HSB fields and full alpha; r, g and b stay 0 until HSBtoRGB is called.
   */
  public HsbColor(float hue, float s, float br) {
    this.hue = hue;
    this.saturation = s;
    this.brightness = br;
    this.a = 1;
  }

  /**
   * Brightness is the largest channel and saturation is the spread divided by it. Hue is counted
   * in sixths of a turn from whichever channel is largest, then divided by 6. Example: r 1, g 0.5,
   * b 0 gives greenc 0.5 and bluec 1, so hue is (1 - 0.5) / 6, about 0.083.
   */
  public strictfp HsbColor RGBtoHSB() {
    float cmax = r > g ? r : g;
    if (b > cmax) cmax = b;
    float cmin = r < g ? r : g;
    if (b < cmin) cmin = b;

    this.brightness = cmax;
    if (cmax != 0)
      this.saturation = (cmax - cmin) / cmax;
    else
      this.saturation = 0;
    // Gray has no hue, and this branch also keeps the divisions below from dividing by zero when
    // cmax equals cmin.
    if (this.saturation == 0)
      this.hue = 0;
    else {
      float redc = (cmax - this.r) / (cmax - cmin);
      float greenc = (cmax - this.g) / (cmax - cmin);
      float bluec = (cmax - this.b) / (cmax - cmin);
      if (this.r == cmax)
        this.hue = bluec - greenc;
      else if (this.g == cmax)
        this.hue = 2 + redc - bluec;
      else
        this.hue = 4 + greenc - redc;
      this.hue = this.hue / 6.0f;
      // In the red-largest case hue is negative when blue exceeds green, so it is wrapped into the
      // top of the range.
      if (this.hue < 0)
        this.hue = this.hue + 1.0f;
    }
    return this;
  }

  /**
   * h is the fractional part of hue scaled to a sector 0..5, and fractionalSector is the position
   * within that sector. p, q and t are the low, falling and rising channel values, and the sector
   * decides which channel receives each.
   */
  public strictfp HsbColor HSBtoRGB() {
    if (this.saturation == 0.0f)
      this.b = this.g = this.r = this.brightness;
    else {
      float fractionalSector;
      float p, q, t;
      float h = (this.hue - (float) Math.floor(hue)) * 6.0f;
      fractionalSector = h - (float) Math.floor(h);
      p = this.brightness * (1.0f - this.saturation);
      q = this.brightness * (1.0f - this.saturation * fractionalSector);
      t = this.brightness * (1.0f - (this.saturation * (1.0f - fractionalSector)));
      // Example: hue 0.5, saturation 1, brightness 1 gives h 3 and fraction 0, so p is 0 and q is
      // 1, and sector 3 sets r 0, g 1, b 1.
      switch ((int) h) {
        case 0:
          this.r = this.brightness;
          this.g = t;
          this.b = p;
          break;
        case 1:
          this.r = q;
          this.g = this.brightness;
          this.b = p;
          break;
        case 2:
          this.r = p;
          this.g = this.brightness;
          this.b = t;
          break;
        case 3:
          this.r = p;
          this.g = q;
          this.b = this.brightness;
          break;
        case 4:
          this.r = t;
          this.g = p;
          this.b = this.brightness;
          break;
        case 5:
          this.r = this.brightness;
          this.g = p;
          this.b = q;
          break;
      }
    }
    // Also bounds the HSB fields, so inputs outside 0..1 are corrected along with the RGB result.
    this.clamp();
    return this;
  }

  public strictfp HsbColor a(float alpha) {
    this.a = alpha;
    return this;
  }

  /**
   * Clamps hue instead of wrapping it, so 1.2 becomes 1, whereas HSBtoRGB reads 1.2 as 0.2.
   */
  @Override
  public strictfp HsbColor clamp() {
    super.clamp();
    this.hue = MathUtils.clamp(this.hue, 0f, 1f);
    this.brightness = MathUtils.clamp(this.brightness, 0f, 1f);
    this.saturation = MathUtils.clamp(this.saturation, 0f, 1f);
    return this;
  }

  public strictfp HsbColor set(HsbColor c) {
    super.set(c);
    return setHSB(c);
  }

  /**
   * Copies only the HSB fields and leaves this color's RGBA unchanged.
   */
  public strictfp HsbColor setHSB(HsbColor c) {
    hue = c.hue;
    saturation = c.saturation;
    brightness = c.brightness;
    return this;
  }

  /**
   * Takes the RGBA of color, then derives HSB from it.
   */
  public strictfp HsbColor setHSB(Color color) {
    super.set(color);
    return RGBtoHSB();
  }

  @Override
  public strictfp HsbColor cpy() {
    return new HsbColor(this);
  }

  public strictfp HsbColor lerp(HsbColor target, float t) {
    super.lerp(target, t);
    return lerpHSB(target, t);
  }

  /**
   * Moves hue in a straight line, not the shorter way round the circle, so going from 0.9 to 0.1
   * at t 0.5 gives 0.5 rather than 0.
   */
  public strictfp HsbColor lerpHSB(HsbColor target, float t) {
    this.hue += t * (target.hue - this.hue);
    this.saturation += t * (target.saturation - this.saturation);
    this.brightness += t * (target.brightness - this.brightness);
    this.a += t * (target.a - this.a);
    return this;
  }

  /**
   * Compares packed 8-bit channel values, so channels that differ by less than one step count as
   * equal; the HSB fields are ignored.
   */
  public strictfp boolean equalsRGB(Color color) {
    if (this.toIntBits() == color.toIntBits()) return true;
    return false;
  }
}
