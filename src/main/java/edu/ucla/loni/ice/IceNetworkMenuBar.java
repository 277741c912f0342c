package edu.ucla.loni.ice;

import edu.ucla.loni.ice.engine.ActivePathListener;
import edu.ucla.loni.ice.engine.Dimension3d;
import edu.ucla.loni.ice.engine.IceEngine;
import edu.ucla.loni.ice.engine.network.MainPath;
import edu.ucla.loni.ice.engine.network.sample.MainPathSampleManager;
import edu.ucla.loni.ice.engine.network.sample.SampleListener;
import edu.ucla.loni.ice.util.ErrorHandler;
import edu.ucla.loni.ice.util.NetworkFileFilter;
import edu.ucla.loni.ice.util.SampleFileFilter;
import edu.ucla.loni.ice.util.SampleProgressMonitor;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

/** This is the menu bar for Network operations.  These include file
 *  operations and network adding and deleting.  It also contains the
 *  network selector combo box.
 */
public class IceNetworkMenuBar extends JMenuBar
                               implements ActionListener, ActivePathListener {

    /** Constructor. */
    public IceNetworkMenuBar(JFrame parent, IceNetworkPanel networkPanel) {
        super();

        // Set some mebers.
        _parent = parent;
        _networkPanel = networkPanel;

        // Establish the layout.
        GridBagConstraints constraints = new GridBagConstraints();
        GridBagLayout gridLayout = new GridBagLayout();
        setLayout(gridLayout);

        // Construct the file menu.
        JMenu fileMenu = new JMenu("File");
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 0;
        gridLayout.setConstraints(fileMenu, constraints);
        add(fileMenu);

        // Add the network menu items.
        JMenuItem item = new JMenuItem("Load Networks ...");
        item.addActionListener(this);
        fileMenu.add(item);
        fileMenu.addSeparator();
        // The four items at indexes 0 to 3 are the ones that need an existing network; they are
        // enabled and disabled together here and in menuSelectionChanged.
        _pathItems = new JMenuItem[4];
        _pathItems[0] = new JMenuItem("Save This Network ...");
        _pathItems[0].addActionListener(this);
        fileMenu.add(_pathItems[0]);
        _pathItems[1] = new JMenuItem("Save All Networks ...");
        _pathItems[1].addActionListener(this);
        fileMenu.add(_pathItems[1]);
        fileMenu.addSeparator();

        // Add the sample menu items.
        _pathItems[2] = new JMenuItem("Load Samples ...");
        _pathItems[2].addActionListener(this);
        fileMenu.add(_pathItems[2]);
        _sampleItem = new JMenuItem("Save These Samples ...");
        _sampleItem.addActionListener(this);
        // This item starts disabled and is only enabled by menuSelectionChanged when the visible
        // card is a sample training panel with at least one location.
        _sampleItem.setEnabled(false);
        fileMenu.add(_sampleItem);

        // Construct the network menu.
        JMenu networkMenu = new JMenu("Network");
        constraints.gridx = 1;
        constraints.gridy = 0;
        constraints.weightx = 0;
        gridLayout.setConstraints(networkMenu, constraints);
        add(networkMenu);

        // Add the network creation and deletion menu items.
        item = new JMenuItem("Create a New Network");
        item.addActionListener(this);
        networkMenu.add(item);
        _pathItems[3] = new JMenuItem("Delete This Network");
        _pathItems[3].addActionListener(this);
        networkMenu.add(_pathItems[3]);

        // Disable these menu items when there are no networks.
        if (IceEngine.getEngine().getNumberOfPaths() == 0) {
            for (int i = 0; i < _pathItems.length; i++)
                _pathItems[i].setEnabled(false);
        }

        // Add the network selector combo box.
        String[] pathNames = IceEngine.getEngine().getPathNames();
        _mainPathComboBox = new JComboBox(pathNames);
        _mainPathComboBox.addActionListener(this);
        // The combo box is editable so that typing a new name renames the active network; an
        // edited entry has no selected index, which actionPerformed uses to tell a rename from a
        // selection.
        _mainPathComboBox.setEditable(true);
        constraints.gridx = 2;
        constraints.gridy = 0;
        constraints.weightx = 0.5;
        constraints.anchor = GridBagConstraints.EAST;
        gridLayout.setConstraints(_mainPathComboBox, constraints);
        add(_mainPathComboBox);
    }

    /** For the menu items, This event method is the one in the
     *  ActionListener interface.  It handles user clicks.
     */
    public void actionPerformed(ActionEvent e) {

        // Get Engine reference and where the command came from.
        IceEngine engine = IceEngine.getEngine();
        // Commands are matched against the menu item labels, so changing a label's text also
        // requires changing the string it is compared with here.
        String command = e.getActionCommand();

        // Load network files.
        if (command.equals("Load Networks ...")) {

            // Get the networks filename.
            File lastNetworksFile = PreferenceManager.getLastNetworksFile();
            JFileChooser chooser = new JFileChooser(lastNetworksFile);
            chooser.setDialogTitle("Load Networks");
            chooser.setSelectedFile(lastNetworksFile);
            chooser.setFileFilter(new NetworkFileFilter());
            int returnValue = chooser.showOpenDialog(this);
            if (returnValue != JFileChooser.APPROVE_OPTION)
                return;
            lastNetworksFile = chooser.getSelectedFile();
            PreferenceManager.setLastNetworksFile(lastNetworksFile);

            // Add the MainPath objects.
            try {
                engine.addMainPaths(lastNetworksFile.getAbsolutePath(),
                                    new ErrorHandler(_parent));
            } catch (Exception ex) {
                ErrorHandler errorHandler = new ErrorHandler(_parent);
                errorHandler.showErrorDialog("Error", ex);
            }
        }

        // Add a new network.
        else if (command.equals("Create a New Network")) {

            // Get a unique path name.
            int index = 1;
            String newName = "Network " + index;
            // Names are tried in the order "Network 1", "Network 2", and so on, and the first one
            // the engine does not already hold is used; for example, with "Network 1" and "Network
            // 3" taken, the new network is "Network 2".
            while (engine.getPath(newName) != null) {
                index++;
                newName = "Network " + index;
            }

            // Add the path.
            Dimension3d dims = engine.getIceSpace();
            engine.addPath(newName, new MainPath(dims));
            engine.setActivePath(newName);
            // Returning here skips the combo box handling below, because this event comes from a
            // menu item and not from the combo box.
            return;
        }

        // Make sure there is an active path for the remaining items.
        if (engine.getActivePath() == null)
            return;

        // Show a save-network-to-file chooser.
        if (command.equals("Save This Network ...")) {

            // Get the networks filename.
            String lastNetworksFileName = _getNetworksFileName("Save This Network");
            if (lastNetworksFileName == null)
                return;

            // Get the name of the active path.
            String activePathName = engine.getActivePath();
            if (activePathName == null)
                return;

            // Ask the network panel to show the panel for the active
            // path and get the path to save.
            MainPath activePath =
                    _networkPanel.showSampleTrainingPanel(activePathName, false);
            // The network that is saved may be the copy at the visible training location instead
            // of the engine's own path, because the panel returns that copy.
            if (activePath == null) // paranoid
                return;
            String loc = _networkPanel.getManagedLocation();
            if (loc != null)
                activePathName = activePathName + ":  " + loc;

            // Save it!
            String[] ns = new String[] { activePathName };
            MainPath[] ps = new MainPath[] { activePath };
            IceEngine.saveMainPaths(lastNetworksFileName, ps, ns,
                                    new ErrorHandler(_parent));
        }

        // Show a save-all-networks-to-file chooser.
        else if (command.equals("Save All Networks ...")) {

            // Get the networks filename.
            String lastNetworksFileName = _getNetworksFileName("Save All Networks");
            if (lastNetworksFileName == null)
                return;

            // Get the names of all of the paths.
            Vector mainNames = new Vector(), mainPaths = new Vector();
            String[] pathNames = engine.getPathNames();
            for (int i = 0; i < pathNames.length; i++) {

                // Without copies, save the path itself.
                String[] subNames = _networkPanel.getCopySubnames(pathNames[i]);
                // A network with no sample training panel, or with a panel that has no locations,
                // is saved once under its own name.
                if (subNames == null || subNames.length == 0) {
                    mainNames.add(pathNames[i]);
                    mainPaths.add(engine.getPath(pathNames[i]));
                }

                // There are copies.  Add the modified main ones.
                else {
                    // When copies exist, only the copy at each location is saved and the
                    // unmodified network is left out; for example, network "A" with locations "x"
                    // and "y" is saved as "A:  x" and "A:  y".
                    for (int j = 0; j < subNames.length; j++) {
                        MainPath mainPathCopy = _networkPanel.getCopy(pathNames[i],
                                                                      subNames[j]);
                        mainNames.add(pathNames[i] + ":  " + subNames[j]);
                        mainPaths.add(mainPathCopy);
                    }
                }
            }

            // Write out all of the paths.
            String[] ns = (String[])mainNames.toArray(new String[0]);
            MainPath[] ps = (MainPath[])mainPaths.toArray(new MainPath[0]);
            IceEngine.saveMainPaths(lastNetworksFileName, ps, ns,
                                    new ErrorHandler(_parent));
        }

        // Read sample files in a new thread so that we can do a
        // modal dialog if the reader fails.
        else if (command.equals("Load Samples ...")) {

            // Get the samples filename.
            final File[] samplesFiles = _getSamplesFiles("Load Samples");
            if (samplesFiles == null)
                return;

            // Get the name of the active path.
            String activePathName = engine.getActivePath();
            if (activePathName == null)
                return;

            // Ask the network panel to show the panel for the active
            // path and get the SampleListener.
            final SampleListener listener =
                    _networkPanel.getSampleListener(activePathName);
            final ErrorHandler errorHandler = new ErrorHandler(_parent);
            // The reading runs on a separate thread, so this handler returns at once; if a file
            // fails, the files after it are not read and sampling is cancelled on the listener.
            new Thread(new Runnable() {
                public void run() {
                    try {
                        IceEngine engine = IceEngine.getEngine();
                        for (int i = 0; i < samplesFiles.length; i++) {
                            String fn = samplesFiles[i].getAbsolutePath();
                            engine.readSamples(fn, listener);
                        }
                    } catch (Exception e) {
                        errorHandler.showErrorDialog("Error", e);
                        listener.cancelSampling();
                    }
                }
            }).start();
        }

        // Write the samples to a file in a thread and run the
        // progress monitor as a modal dialog.
        else if (command.equals("Save These Samples ...")) {

            // Get the samples filename.
            final String lastSamplesFileName =
                    _getSamplesFileName("Save These Samples");
            if (lastSamplesFileName == null)
                return;

            // Ask the network panel for the sample training panel
            // locations.
            final String[] locations = _networkPanel.getManagedLocations();
            // Without a visible sample training panel there are no locations, so nothing is
            // written.
            if (locations.length == 0)
                return;

            // Ask the network panel for the samples at each location.
            final MainPathSampleManager[] managers =
                    new MainPathSampleManager[locations.length];
            for (int i = 0; i < locations.length; i++)
                managers[i] = _networkPanel.getSamplesAtLocation(locations[i]);

            // Write them.
            final SampleProgressMonitor monitor = new SampleProgressMonitor(_parent);
            final ErrorHandler errorHandler = new ErrorHandler(_parent);
            // The samples are written on a separate thread so that the progress monitor can be
            // shown while saving; an error shows a dialog that names the file.
            new Thread(new Runnable() {
                public void run() {
                    try {
                        IceEngine eng = IceEngine.getEngine();
                        eng.saveSamples(lastSamplesFileName, locations,
                                        managers, monitor);
                    } catch (Exception e) {
                        String msg = "Unable to write to \"" +
                                        lastSamplesFileName + "\"";
                        errorHandler.showErrorDialog(msg, e);
                    }
                }
            }).start();
        }

        // Finally, delete a path.
        else if (command.equals("Delete This Network")) {
            engine.removePath(engine.getActivePath());
            String[] pathNames = engine.getPathNames();
            if (pathNames.length > 0)
                engine.setActivePath(pathNames[pathNames.length - 1]);
        }

        // This unfortunately has to be at the end because the main
        // path combo box notifies all listeners when I do addItem().
        // I would have to remove this class as a listener each time
        // and then re-add it.
        if (e.getSource() == _mainPathComboBox) {
            String activeName = (String)_mainPathComboBox.getSelectedItem();
            // A selected index of -1 means the user typed a new name, so the previously selected
            // name is renamed to it; otherwise the chosen name becomes the active network.
            if (_mainPathComboBox.getSelectedIndex() == -1)
                engine.renamePath(_lastMainPathName, activeName);
            else
                engine.setActivePath(activeName);
            // This name is remembered so that a later edit of the combo box knows which network to
            // rename.
            _lastMainPathName = activeName;
        }
    }

    /** Enable or disable menu items.  We disable the ones that deal
     *  whith selected paths when none exist.
     */
    public void menuSelectionChanged(boolean isSelected) {
        // The items are refreshed each time the menu bar is opened, so their state follows the
        // current number of networks and the visible card.
        if (isSelected) {
            boolean enabled =
                    IceEngine.getEngine().getNumberOfPaths() > 0;
            for (int i = 0; i < _pathItems.length; i++)
                _pathItems[i].setEnabled(enabled);
            enabled = _networkPanel.getManagedLocations().length > 0;
            _sampleItem.setEnabled(enabled);
        }
    }

    /** This is part of the ActivePathListener interface.  We don't
     *  care but we add the name to the MainPath selection combo box.
     */
    public void mainPathIsAdded(String name, MainPath path) {
        _mainPathComboBox.addItem(name);
    }

    /** This is part of the ActivePathListener interface.  We replace
     *  the name in the MainPath selection combo box.
     */
    public void mainPathIsRenamed(String oldName, String newName) {
        ComboBoxModel model = _mainPathComboBox.getModel();
        for (int i = 0; i < model.getSize(); i++) {
            if (model.getElementAt(i).equals(oldName)) {
                // The new name goes back at the same index so the order of the list does not
                // change.
                _mainPathComboBox.removeItemAt(i);
                _mainPathComboBox.insertItemAt(newName, i);
                return;
            }
        }
    }

    /** This is part of the ActivePathListener interface.  We remove
     *  the name from the MainPath selection combo box.
     */
    public void mainPathIsRemoved(String name) {
        _mainPathComboBox.removeItem(name);
    }

    /** This is part of the ActivePathListener interface.  We make
     *  the indicated path the selected path.
     */
    public void mainPathIsActive(String name) {
        _mainPathComboBox.setSelectedItem(name);
    }

    //////////////////////////// private methods ////////////////////////////

    /** Show dialogs to let the user choose a Networks file and overwrite it.
     *
     *  @param title The dialog title string.
     *
     *  @return The name of the file.
     */
    private String _getNetworksFileName(String title) {

        // Get the networks filename from a save dialog.
        File lastNetworksFile = PreferenceManager.getLastNetworksFile();
        JFileChooser chooser = new JFileChooser(lastNetworksFile);
        chooser.setDialogTitle(title);
        chooser.setSelectedFile(lastNetworksFile);
        chooser.setFileFilter(new NetworkFileFilter());
        int returnValue = chooser.showSaveDialog(this);
        if (returnValue != JFileChooser.APPROVE_OPTION)
            return null;
        lastNetworksFile = chooser.getSelectedFile();
        PreferenceManager.setLastNetworksFile(lastNetworksFile);

        // Make sure the user does not want to overwrite it.
        if (lastNetworksFile.exists()) {
            String msg = "File \"" + lastNetworksFile.getName() + "\" exists.";
            Object[] options = { "Overwrite", "Do not Overwrite", "Cancel" };
            int answer = JOptionPane.showOptionDialog(this, msg,
                "Overwrite File?", JOptionPane.YES_NO_CANCEL_OPTION,
                JOptionPane.WARNING_MESSAGE, null, options, options[2]);
            // Any answer other than Overwrite, including closing the dialog, cancels the save. The
            // chosen file is still stored as the last networks file even when the user cancels.
            if (answer != JOptionPane.YES_OPTION)
                return null;
        }
        return lastNetworksFile.getAbsolutePath();
    }

    /** Show dialogs to let the user choose a samples file and overwrite it.
     *
     *  @param title The dialog title string.
     *
     *  @return The name of the file.
     */
    private String _getSamplesFileName(String title) {

        // Get the samples filename from a save dialog.
        File lastSamplesFile = PreferenceManager.getLastSamplesFile();
        JFileChooser chooser = new JFileChooser(lastSamplesFile);
        chooser.setDialogTitle(title);
        chooser.setSelectedFile(lastSamplesFile);
        chooser.setFileFilter(new SampleFileFilter());
        int returnValue = chooser.showSaveDialog(this);
        if (returnValue != JFileChooser.APPROVE_OPTION)
            return null;
        lastSamplesFile = chooser.getSelectedFile();
        PreferenceManager.setLastSamplesFile(lastSamplesFile);

        // Make sure the user does not want to overwrite it.
        if (lastSamplesFile.exists()) {
            String msg = "File \"" + lastSamplesFile.getName() + "\" exists.";
            Object[] options = { "Overwrite", "Do not Overwrite", "Cancel" };
            int answer = JOptionPane.showOptionDialog(this, msg,
                "Overwrite File?", JOptionPane.YES_NO_CANCEL_OPTION,
                JOptionPane.WARNING_MESSAGE, null, options, options[2]);
            // Any answer other than Overwrite cancels the save, but the chosen file has already
            // been stored as the last samples file.
            if (answer != JOptionPane.YES_OPTION)
                return null;
        }
        return lastSamplesFile.getAbsolutePath();
    }

    /** Show a dialog to let the user choose one or more samples files.
     *
     *  @param title The dialog title string.
     *
     *  @return The files.
     */
    private File[] _getSamplesFiles(String title) {

        // Get the samples filename from a load dialog.
        File lastSamplesFile = PreferenceManager.getLastSamplesFile();
        JFileChooser chooser = new JFileChooser(lastSamplesFile);
        chooser.setDialogTitle(title);
        chooser.setSelectedFile(lastSamplesFile);
        chooser.setMultiSelectionEnabled(true);
        chooser.setFileFilter(new SampleFileFilter());
        int returnValue = chooser.showOpenDialog(this);
        if (returnValue != JFileChooser.APPROVE_OPTION)
            return null;
        File[] selectedFiles = chooser.getSelectedFiles();
        if (selectedFiles.length == 0)
            return null;
        // Only the first selected file is remembered for the next dialog.
        PreferenceManager.setLastSamplesFile(selectedFiles[0]);
        return selectedFiles;
    }    

    //////////////////////////// private variables ////////////////////////////

    /** The menu items that require an existing path. */
    private JMenuItem[] _pathItems;

    /** The menu items that require the existence of a sample training panel. */
    private JMenuItem _sampleItem;

    /** The selector for MainPath objects. */
    private JComboBox _mainPathComboBox;

    /** My last selected main path name. */
    private String _lastMainPathName;

    /** The top level frame. */
    private JFrame _parent;

    /** The network panel. */
    private IceNetworkPanel _networkPanel;
}
