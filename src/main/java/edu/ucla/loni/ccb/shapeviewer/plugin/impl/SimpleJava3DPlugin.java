/*
 * Abstract base for Java3D plugins that tracks each scene-graph branch it adds under the plugin
 * root by a PluginPartID, kept in a HashMap. addPolyLine builds a shape with createPolyLine, wraps
 * it in a branch group from createBranchGroup, attaches it through addBranch and then records it
 * under its id. removePart detaches the recorded branch from the plugin root and drops the entry,
 * and hasPart checks the map. Each add method checks the id first and throws
 * DuplicatePluginPartException before building or attaching anything, and removePart throws
 * NoSuchPluginPartException for an id that was never recorded.
 */
package edu.ucla.loni.ccb.shapeviewer.plugin.impl;

import edu.ucla.loni.ccb.shapeviewer.plugin.DuplicatePluginPartException;
import edu.ucla.loni.ccb.shapeviewer.plugin.NoSuchPluginPartException;
import edu.ucla.loni.ccb.shapeviewer.plugin.PluginPartID;

import java.util.HashMap;
import java.util.Map;

import javax.media.j3d.BranchGroup;
import javax.media.j3d.Shape3D;

/**
 * Generic Java3DPlugin class that provides a number of useful functions
 * to add Java3D Objects to the scene graph and a way to track them via
 * PluginPartID.
 */

public abstract class SimpleJava3DPlugin extends Java3DPlugin
{
    /**
     * Identifier string kept alongside those of the other plugins.
     */
    public static final String ID = "SimpleJava3D Plugin v1.0";

    // a mapping to track individual BranchGroups via PluginPartIDs
    Map<PluginPartID, BranchGroup> _branches = new HashMap<PluginPartID, BranchGroup>();

    //----------------------------------------------------

    protected void addBranch( BranchGroup branchGroup, PluginPartID id )
            throws DuplicatePluginPartException
    {
        // The check only sees ids already in _branches; addBranch attaches the group but does not
        // record it itself.
        if ( hasPart( id ) )
        {
            throw new DuplicatePluginPartException("PluginPartID:" + id 
                                                   + " is already used.");
        }

        // The group becomes a child of this plugin's root, so it is shown wherever that root is
        // attached.
        BranchGroup pluginRoot = getPluginRoot();
        pluginRoot.addChild( branchGroup ); 
    } 

    //----------------------------------------------------

    protected void addPolyLine( float[] coordinates, float[] rgbColors, 
                                PluginPartID id ) 
                        throws DuplicatePluginPartException
    {
        // Rejecting the id before building anything means a duplicate call creates no geometry and
        // changes nothing in the scene.
        if ( hasPart( id ) )
        {
            throw new DuplicatePluginPartException("This plugin already has " 
                           + "a part with PluginPartID: " + id );
        }

        Shape3D polyLineShape = createPolyLine( coordinates, rgbColors );

        BranchGroup polyLineBranchGroup = createBranchGroup();
        polyLineBranchGroup.addChild( polyLineShape );

        // addBranch checks the id again; it cannot fail here because the check above already
        // passed.
        addBranch( polyLineBranchGroup, id );

        // Recorded only after a successful attach, so a failed add leaves no map entry.
        _branches.put( id, polyLineBranchGroup );
    }

    //----------------------------------------------------

    protected boolean hasPart( PluginPartID id )
    {
        return _branches.containsKey( id );
    }

    //----------------------------------------------------

    protected void removePart( PluginPartID id ) throws NoSuchPluginPartException
    {
        if ( _branches.containsKey( id ) == false )
        {
            throw new NoSuchPluginPartException("Plugin does not contain "
                                             + "PluginPartID: " + id );
        }

        // The stored group is looked up so the exact object that was attached can be removed from
        // the root.
        BranchGroup root = getPluginRoot();
        BranchGroup child = _branches.get( id );

        root.removeChild( child );

        // Removing the entry frees the id, so a later addPolyLine with the same id succeeds.
        _branches.remove( id );
    }

    //----------------------------------------------------
}
