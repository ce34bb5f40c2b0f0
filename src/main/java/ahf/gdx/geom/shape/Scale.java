package ahf.gdx.geom.shape;

import ahf.gdx.shape.Polyline;

import java.io.Serializable;

/**
 * Represents a precision of a diagram for calculations in scaled coordinates.
 */
public final class Scale implements Serializable, Comparable<Scale>
{
    private float factor;
    
    public Scale()
    {
        this(1e6f);
    }
    
    public Scale(float factor)
    {
        // Negative factors are stored as their absolute value.
        this.factor = Math.abs(factor);
    }
    
    /**
     * Returns the number of digits of this representation. 
     */
    public final strictfp int digits()
    {
        // Factor 150 gives 1 + ceil(2.18) = 4.
        return 1 + (int)Math.ceil(Math.log(this.factor) / Math.log(10));
    }
    
    public final strictfp float getFactor()
    {
        return factor;
    }
    
    public final strictfp float round(float value)
    {
        // Factor 100 turns 1.237 into 1.24.
        return Math.round((double) (value * factor)) / factor;
    }

    public final strictfp void roundPoints(Polyline p)
    {
        for (int k = 0; k < p.getPointCount(); k++)
        {
            final float[] arr = p.getVertices();
            arr[k << 1] = this.round(arr[k << 1]);
            arr[(k << 1) + 1] = this.round(arr[(k << 1) + 1]);
        }
    }
    
    public final strictfp long toScaled(float value)
    {
        // Counts units of 1 / factor: factor 100 maps 3.456 to 346. The product is rounded as a
        // double, so the result spans the long range.
        return Math.round((double) (value * factor));
    }
    
    public final strictfp float fromScaled(long value)
    {
        return value / factor;
    }
    
    @Override
    public final strictfp String toString()
    {
        return new StringBuilder("(Scale=").append(factor).append(")").toString();
    }
    
    @Override
    public final strictfp boolean equals(Object ob)
    {
        if (!(ob instanceof Scale))
        {
            return false;
        }
        
        final Scale s = (Scale) ob;
        // Exact float comparison; factors that differ only by rounding are unequal.
        if (this.factor == s.factor)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    @Override
    public final int hashCode()
    {
        return Float.floatToIntBits(factor);
    }

    @Override
    public final int compareTo(Scale s)
    {
        // Orders by digit count only, so factors 150 and 200 compare as 0 even though equals is
        // false.
        return Integer.compare(this.digits(), s.digits());
    }
}
