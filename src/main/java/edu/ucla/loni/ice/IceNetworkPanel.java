package edu.ucla.loni.ice;

import edu.ucla.loni.ice.engine.Dimension3d;
import edu.ucla.loni.ice.engine.IceEngine;
import edu.ucla.loni.ice.engine.network.MainPath;
import edu.ucla.loni.ice.engine.network.sample.MainPathSampleManager;
import edu.ucla.loni.ice.engine.network.sample.SampleListener;
import edu.ucla.loni.ice.network.IceNetworkEditPanel;
import edu.ucla.loni.ice.network.IceNetworkRunPanel;
import edu.ucla.loni.ice.train.SampleTrainingPanel;

import java.awt.CardLayout;
import java.awt.Component;
import java.util.Hashtable;

import javax.swing.JPanel;
import javax.swing.event.ChangeListener;

/** This is the network edit and abstraction panel.  It relies on an
 *  instance IceEngine, IceNetworkEditPanel, and IceNetworkRunPanel.
 *  The edit panel gets swapped with another panel when an MainPath
 *  is trained or has samples.
 */
public class IceNetworkPanel extends JPanel {

    /** Constructor.  The dimensions are passed on to the edit panel.
     */
    public IceNetworkPanel(Dimension3d dims, ChangeListener tabListener) {
        // The cards are "EDIT", "RUN", and one card for each sample training panel, named by that
        // panel's hashCode.
        super(new CardLayout());

        // Remember the tab listener and make a hashtable.
        _tabListener = tabListener;
        _pathNamesToPanels = new Hashtable();

        // Make a network edit panel and a network run panel.
        _editPanel = new IceNetworkEditPanel(dims);
        add(_editPanel, "EDIT");
        add(new IceNetworkRunPanel(), "RUN");
    }

    /** Return the edit panel.
     */
    public IceNetworkEditPanel getEditPanel() {
        return _editPanel;
    }

    /** Get the name of the visible location of the visible sample training
     *  panel.  This only makes sense when the sample training panel
     *  is visible.  Otherwise, return null.
     *
     *  @return the name from the location label.
     */
    public String getManagedLocation() {
        int size = getComponentCount();
        for (int i = 0; i < size; i++) {
            Component card = getComponent(i);
            // Only the card that is showing is checked. If that card is not a sample training
            // panel, the result is null even if other training panels exist.
            if (card.isVisible()) {
                if (card instanceof SampleTrainingPanel) {
                    SampleTrainingPanel stPanel = (SampleTrainingPanel)card;
                    return stPanel.getVisibleLocation();
                }
                else
                    return null;
            }
        }
        return null;
    }

    /** Get the "locations".
     *
     *  @return the names of the sample training panel children.
     */
    public String[] getManagedLocations() {
        int size = getComponentCount();
        for (int i = 0; i < size; i++) {
            Component card = getComponent(i);
            if (card.isVisible()) {
                if (card instanceof SampleTrainingPanel) {
                    SampleTrainingPanel stPanel = (SampleTrainingPanel)card;
                    // The empty array returned when no training panel is showing lets callers
                    // check the length without testing for null.
                    return stPanel.getLocations();
                }
                else
                    return new String[0];
            }
        }
        return new String[0];
    }

    /** Get the samples manager for the specified location name.
     *
     *  @return The samples manager of the specified location
     */
    public MainPathSampleManager getSamplesAtLocation(String name) {
        int size = getComponentCount();
        for (int i = 0; i < size; i++) {
            Component card = getComponent(i);
            if (card.isVisible()) {
                if (card instanceof SampleTrainingPanel) {
                    SampleTrainingPanel stPanel = (SampleTrainingPanel)card;
                    return stPanel.getSamplesAtLocation(name);
                }
                else
                    return null;
            }
        }
        return null;
    }

    /** Get the subpath names.
     *
     *  @see SampleTrainingPanel#getLocations()
     *
     *  @return The subpath names.
     */
    public String[] getCopySubnames(String mainPathName) {
        // This lookup uses the name table and does not depend on which card is visible.
        SampleTrainingPanel stPanel =
                (SampleTrainingPanel)_pathNamesToPanels.get(mainPathName);
        if (stPanel == null)
            return null;
        return stPanel.getLocations();
    }

    /** Get a subpath.
     *
     *  @see SampleTrainingPanel#getMainPathAtLocation(String)
     *
     *  @return A subpath.
     */
    public MainPath getCopy(String mainPathName, String subName) {
        SampleTrainingPanel stPanel =
                (SampleTrainingPanel)_pathNamesToPanels.get(mainPathName);
        if (stPanel == null)
            return null;
        return stPanel.getMainPathAtLocation(subName);
    }

    /** Look up the path with the given name and make it visible in the
     *  network panel.
     *
     *  @param name The MainPath name.
     *  @param showBlankPanel When the edit panel should not be shown,
     *         use a blank panel.
     *  @return The target MainPath.
     */
    public MainPath showSampleTrainingPanel(String name, boolean showBlankPanel) {

        // Show a sample training panel if there is one.
        SampleTrainingPanel stPanel =
                (SampleTrainingPanel)_pathNamesToPanels.get(name);
        CardLayout cardLayout = (CardLayout)getLayout();
        if (stPanel != null) {
            String location = stPanel.getVisibleLocation();
            if (location == null) {
                // When no location is visible, the engine's own path is returned, and the card
                // shown is either the blank training panel or the edit panel.
                if (showBlankPanel)
                    cardLayout.show(this, stPanel.hashCode() + "");
                else
                    cardLayout.show(this, "EDIT");
                return IceEngine.getEngine().getPath(name);
            }
            cardLayout.show(this, stPanel.hashCode() + "");
            // When a location is visible, the copy at that location is returned instead of the
            // engine's path.
            return stPanel.getMainPathAtLocation(location);
        }

        // Show the edit or run panel.
        MainPath mainPath = IceEngine.getEngine().getPath(name);
        // This assumes the engine has a path under this name; an unknown name reaches isTrained on
        // null.
        if ( ! mainPath.isTrained())
            cardLayout.show(this, "EDIT");
        else {
            cardLayout.show(this, "RUN");
            revalidate();
        }
        return mainPath;
    }

    /** Get the SampleListener for the given path.  Make an entry
     *  in the name to sample training panel hash table if necessary.
     *
     *  @param name The network's name.
     *  @return The SampleListener for the named panel.
     */
    public SampleListener getSampleListener(String name) {
        SampleTrainingPanel stPanel =
                (SampleTrainingPanel)_pathNamesToPanels.get(name);

        // Return the sample training panel if it is already there.
        requestFocus();
        if (stPanel != null)
            return stPanel;

        // Make a new one, add it, and return it.
        MainPath mainPath = IceEngine.getEngine().getPath(name);
        stPanel = new SampleTrainingPanel(mainPath, _tabListener);
        CardLayout cardLayout = (CardLayout)getLayout();
        // The new card gets the layout's current preferred size so that adding it does not change
        // the panel's size.
        stPanel.setPreferredSize(cardLayout.preferredLayoutSize(this));
        // The card name must match the hashCode string used by showSampleTrainingPanel to show
        // this card.
        add(stPanel, stPanel.hashCode() + ""); // hashCode() is integer
        _pathNamesToPanels.put(name, stPanel);
        return stPanel;
    }

    /** Rename the mapping from the path name to the sample training panel.
     *
     *  @param oldName The old main path name.
     *  @param newName The new main path name.
     */
    public void renameSampleTrainingPanel(String oldName, String newName) {
        SampleTrainingPanel stPanel =
                (SampleTrainingPanel)_pathNamesToPanels.get(oldName);
        if (stPanel != null) {
            // Only the table key changes. The card keeps its name, because that name comes from
            // the panel's hashCode and not from the network name.
            _pathNamesToPanels.remove(oldName);
            _pathNamesToPanels.put(newName, stPanel);
        }
    }

    /** Remove the sample training panel with the given name.  This does
     *  nothing if there is no panel with the given name.
     *
     *  @param name The main path name.
     */
    public void removeSampleTrainingPanel(String name) {
        SampleTrainingPanel stPanel =
                (SampleTrainingPanel)_pathNamesToPanels.get(name);
        if (stPanel != null) {
            _pathNamesToPanels.remove(name);
            remove(stPanel);
        }
    }

    //////////////////////////// private variables ////////////////////////////

    /** The panel that is shown when the selected network is untrained. 
     */
    private IceNetworkEditPanel _editPanel;

    /** The table from the main path name to the sample training panel. */
    private Hashtable _pathNamesToPanels;

    /** The tab listener given to each new SampleTrainingPanel.
     */
    private ChangeListener _tabListener;
}
