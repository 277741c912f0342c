package edu.ucla.loni.ccb.shape.math.functions;

/**
 * The indicator of an interval of the real line, with a member value (e.g.
 * the count of a histogram bin). Each end may be included or excluded.
 */
public class IndicatorFunction
{
    private double _lower;
    private boolean _lowerExcluded;
    private double _upper;
    private boolean _upperExcluded;
    /**
     * evaluate does not use the member value. It is held for the caller and can be changed through
     * setMemberValue.
     */
    private Number _memberValue;

    public IndicatorFunction(double lower, boolean lowerExcluded, double upper,
        boolean upperExcluded, Number memberValue)
    {
        _lower = lower;
        _lowerExcluded = lowerExcluded;
        _upper = upper;
        _upperExcluded = upperExcluded;
        _memberValue = memberValue;
    }

    /**
     * @return 0 if value is in the interval, a negative number if it lies
     *  below it, a positive one if above (excluded ends count as outside)
     */
    public int withinRange(Double value)
    {
        // A null value throws NullPointerException when it is unboxed.
        double v = value.doubleValue();
        // An excluded end counts as outside. For [1,2) with 2 excluded, 1 gives 0 and 2 gives 1.
        if (v < _lower || (_lowerExcluded && v == _lower))
        {
            return -1;
        }
        if (v > _upper || (_upperExcluded && v == _upper))
        {
            return 1;
        }
        return 0;
    }

    /** Like withinRange, with both ends included. */
    public int withinRangeRelaxed(Double value)
    {
        double v = value.doubleValue();
        // NaN compares false both ways, so it yields 0 here and also in withinRange.
        return v < _lower ? -1 : (v > _upper ? 1 : 0);
    }

    /** @return 1 inside the interval, 0 outside */
    public int evaluate(double value)
    {
        return withinRange(new Double(value)) == 0 ? 1 : 0;
    }

    public Number getMemberValue()
    {
        return _memberValue;
    }

    public void setMemberValue(Number memberValue)
    {
        _memberValue = memberValue;
    }
}
