/*
 * Chooses and builds the view class for a path by testing its runtime type against five path types
 * in a fixed order, attaching the given parent view; any other type throws an
 * IllegalArgumentException.
 */
package edu.ucla.loni.ice.network;

import edu.ucla.loni.ice.engine.network.AdvancerPath;
import edu.ucla.loni.ice.engine.network.ClassifierPath;
import edu.ucla.loni.ice.engine.network.path.ChainedPath;
import edu.ucla.loni.ice.engine.network.path.IdentityPath;
import edu.ucla.loni.ice.engine.network.path.InOutPath;
import edu.ucla.loni.ice.engine.network.path.SplitPath;

public class InOutPathViewFactory
{
    /**
     * Private, so the factory is used only through its static method.
     */
    private InOutPathViewFactory() {}

    public static InOutPathView	createView
        (InOutPath	path,
         InOutPathView	parentView)
    {
        
        // The first matching instanceof wins, so a path class that extends more than one listed
        // type gets the view of the earliest branch.
        if (path instanceof AdvancerPath) {
            return new AdvancerPathView((AdvancerPath) path, parentView);
        } else if (path instanceof ChainedPath) {
            return new ChainedPathView((ChainedPath) path, parentView);
        } else if (path instanceof ClassifierPath) {
            return new ClassifierPathView((ClassifierPath) path, parentView);
        } else if (path instanceof IdentityPath) {
            return new IdentityPathView((IdentityPath) path, parentView);
        } else if (path instanceof SplitPath) {
            return new SplitPathView((SplitPath) path, parentView);
        } else {
            throw new IllegalArgumentException("Undefined path type.");
        }
    }
}
