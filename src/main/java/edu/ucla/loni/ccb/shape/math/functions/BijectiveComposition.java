package edu.ucla.loni.ccb.shape.math.functions;

/**
 * The composition f o g of two invertible functions; its inverse is
 * g^-1 o f^-1.
 */
public class BijectiveComposition extends Composition implements IBijectiveFunction
{
    public BijectiveComposition(IBijectiveFunction f, IBijectiveFunction g)
    {
        super(f, g);
    }

    public IBijectiveFunction getInverse()
    {
        // The order reverses: the inverse of f o g applies f^-1 first, so g^-1 becomes the outer
        // function.
        return new BijectiveComposition(((IBijectiveFunction) _g).getInverse(),
                                        ((IBijectiveFunction) _f).getInverse());
    }
}
