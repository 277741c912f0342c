package edu.ucla.loni.ccb.shape.math.functions;

/**
 * A function with an inverse.
 */
public interface IBijectiveFunction extends IFunction
{
    /**
     * BijectiveComposition builds its inverse from these, in reversed order.
     */
    public IBijectiveFunction getInverse();
}
