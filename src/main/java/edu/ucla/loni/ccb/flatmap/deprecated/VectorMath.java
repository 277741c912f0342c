/*
 * Offers static two-dimensional vector arithmetic on RealVector. The mutating methods write their
 * result into the first argument through RealVector.set, so results get its zero snapping;
 * distance returns the Euclidean length of a - b.
 */
package edu.ucla.loni.ccb.flatmap.deprecated;

public final class VectorMath
{
    public static double distance(final RealVector a, final RealVector b) {
        final double x = a.getX() - b.getX();
        final double y = a.getY() - b.getY();
        
        return Math.sqrt(x * x + y * y);
    }
    
    public static void plusEquals(final RealVector a, final RealVector b) {
        a.set(a.getX() + b.getX(), a.getY() + b.getY());
    }
    
    public static void minusEquals(final RealVector a, final RealVector b) {
        a.set(a.getX() - b.getX(), a.getY() - b.getY());
    }
    
    /**
     * Multiplies component by component, for example (2,3) times (4,5) gives (8,15); passing the
     * same vector twice squares each component.
     */
    public static void timesEquals(final RealVector a, final RealVector b) {
        a.set(a.getX() * b.getX(), a.getY() * b.getY());
    }
    
    public static void timesEquals(final RealVector a, final double b) {
        a.set(a.getX() * b, a.getY() * b);
    }
    
    public static void set(final RealVector a, final RealVector b) {
        a.set(b.getX(), b.getY());
    }
}
