/*
 * Builds a FlatMap with zeros as its first two arguments and DEFAULT_SIZE as its last two.
 */
package edu.ucla.loni.ccb.flatmap;

import edu.ucla.loni.ccb.flatmap.model.FlatMap;

public class FlatMapFactory
{
    public static final double DEFAULT_SIZE = 256.0;

    public static FlatMap create() {
        return new FlatMap(0, 0, DEFAULT_SIZE, DEFAULT_SIZE);
    }
    
    private FlatMapFactory() {
    }
}
