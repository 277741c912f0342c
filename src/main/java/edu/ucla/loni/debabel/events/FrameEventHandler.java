/*
 * Routes frame menu commands to one shared DebabelerViewEngine and sends the results back to the
 * frames as named notifications. handleEvent dispatches on the exact command label. It asks the
 * FrameEventListener for files, sources and view details, then loads or saves mapping views,
 * properties and jar files, or starts identify, group and translate runs on a worker thread. A
 * synchronized running flag makes handleEvent ignore every command while such a run is active;
 * each run broadcasts "Refresh Frame Displays" before clearing the flag. The chosen output source
 * group persists across calls until a delete or a mapping load clears it. New group assignment and
 * translation views are built from clones of data trees picked from files or from existing
 * translations.
 */
package edu.ucla.loni.debabel.events;

import edu.ucla.loni.dataflow.MetadataTree;
import edu.ucla.loni.dataflow.SourceTree;
import edu.ucla.loni.dataflow.TreeModule;
import edu.ucla.loni.dataflow.source.FixedFileTree;
import edu.ucla.loni.dataflow.source.SourceDecoder;
import edu.ucla.loni.dataflow.source.SourceSet;
import edu.ucla.loni.dataflow.translate.DataTree;
import edu.ucla.loni.dataflow.translate.MultipleSourceDataTree;
import edu.ucla.loni.dataflow.translate.SingleSourceDataTree;
import edu.ucla.loni.dataflow.translate.SingleSourceDataTreeArray;
import edu.ucla.loni.dataflow.view.GroupAssignmentView;
import edu.ucla.loni.dataflow.view.SourceIdentificationView;
import edu.ucla.loni.dataflow.view.TranslationView;
import edu.ucla.loni.dataflow.view.TreeMappingView;
import edu.ucla.loni.dataflow.view.properties.TreeElementViewProperties;
import edu.ucla.loni.dataflow.view.properties.TreeModuleViewProperties;
import edu.ucla.loni.debabel.events.edit.GroupAssignmentViewInfo;
import edu.ucla.loni.debabel.events.edit.ModuleViewFactory;
import edu.ucla.loni.debabel.events.edit.SingleSourceTreeInfo;
import edu.ucla.loni.debabel.events.edit.SourceTreeInfo;
import edu.ucla.loni.debabel.events.edit.TranslationViewInfo;
import edu.ucla.loni.debabel.events.engine.DebabelerViewEngine;
import edu.ucla.loni.inspect.debabel.events.engine.SourceFileManager;
import edu.ucla.loni.debabel.events.jar.DebabelerJarWriter;
import edu.ucla.loni.debabel.events.jar.DebabletJarWriter;
import edu.ucla.loni.debabel.events.notify.MenuEvent;
import edu.ucla.loni.debabel.events.notify.Notifier;
import edu.ucla.loni.debabel.events.notify.NotifyEvent;
import edu.ucla.loni.debabel.events.notify.UriEvent;
import edu.ucla.loni.debabel.events.xml.DebabelerDecoder;
import edu.ucla.loni.debabel.events.xml.DebabelerEncoder;
import edu.ucla.loni.flow.view.properties.MacroModuleViewProperties;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URI;
import java.util.Vector;

/**
 * The <tt>FrameEventHandler</tt> handles event logic for frame object.
 */
public class FrameEventHandler extends Notifier {

    //==================================================================================
    // Public Methods
    //==================================================================================

    /**
     * Returns the frame event handler for the debabeler display.
     */
    public static FrameEventHandler getInstance() {
        // Returns the single instance created during class initialization. Because the constructor
        // is private, every caller shares the same engine, running flag and output source choice.
        return _handler;
    }

    /**
     * Handles "Delete" locally before forwarding every message to the inherited notify. A "Delete"
     * event must carry a MenuEvent, otherwise the cast throws ClassCastException before anything
     * is removed. Entries that are neither group assignment nor translation views are skipped.
     */
    public void notify(String eventMessage, NotifyEvent notifyEvent) {

        if(eventMessage.equals("Delete")) {
            Object[] views = ((MenuEvent)notifyEvent).getMenuOptions();

            // A view that cannot be unregistered is reported and the loop continues, so one
            // failure does not stop the remaining deletions.
            for(int i=0; i<views.length; i++) {
                if(views[i] instanceof GroupAssignmentView) {
                    GroupAssignmentView groupView = (GroupAssignmentView)views[i];

                    if(!_engine.unregisterGroupAssignmentView(groupView)) {
                        String msg = "Deletion Warning";
                        String msg2 = "Unable to delete \""+groupView.getDisplayName()+"\".";
                        // reportError takes a title and an exception, so the failure text is
                        // wrapped in a RuntimeException.
                        _messageHandler.reportError(msg, new RuntimeException(msg2));
                    }
                }
                else if(views[i] instanceof TranslationView) {
                    TranslationView transView = (TranslationView)views[i];

                    if(!_engine.unregisterTranslationView(transView)) {
                        String msg = "Deletion Warning";
                        String msg2 = "Unable to delete \""+transView.getDisplayName()+"\".";
                        _messageHandler.reportError(msg, new RuntimeException(msg2));
                    }
                }
            }

            // Menus are rebuilt from the views the engine still holds. The stored output choice is
            // dropped so the next Debabel or Translate asks again against the updated
            // registrations.
            sendLoadedTreeMappingViewUpdate();
            _outputSourceNames = null;
        }

        // Every message, "Delete" included, reaches the inherited notify only after the local
        // handling above.
        super.notify(eventMessage, notifyEvent);
    }

    /**
     * Dispatches one command by its exact label; a label matching no branch does nothing. Listener
     * calls run on the caller's thread and return the user's choice. A null file or null info from
     * a dialog makes the branch do nothing further.
     */
    public void handleEvent(String eventMessage, FrameEventListener listener) {

        // While a background run is active, every command is ignored rather than queued, including
        // Exit and the save commands.
        if(isEngineRunning()) {
            return;
        }

        // Select the output sources if needed.
        if( (eventMessage.equals("Debabel")) ||
            (eventMessage.equals("Translate"))
          ) {
            // Obtain possible output sources.
            Vector outputSources = _engine.getRegisteredOutputSources();

            // With exactly one registered output group, that group is taken without asking and
            // replaces any earlier choice. With zero or several groups, the user is asked only
            // when no choice is stored, so a choice persists across runs. Example: with groups
            // {A,B} and {C}, the user picks {C} once and later runs reuse {C} with no dialog.
            if(outputSources.size() == 1) {
                _outputSourceNames = (String[])outputSources.firstElement();
            }
            else if(_outputSourceNames == null) {
                String description = "Select Output Sources ...";
                String msg = "Select the group of output sources:";
                _outputSourceNames = listener.selectSourceGroup(description, msg,
                                                                outputSources, null);
            }
        }

        // Handle the events.
        if(eventMessage.equals("Debabel")) {
            // The run methods read _outputSourceNames from their worker thread, so the selection
            // above is made first. Whatever it holds, including null from a cancelled dialog, is
            // what the engine's translate receives.
            _debabel();
        }
        else if(eventMessage.equals("Identify")) {
            _identify();
        }
        else if(eventMessage.equals("Group")) {
            _group();
        }
        else if(eventMessage.equals("Translate")) {
            _translate();
        }
        else if(eventMessage.equals("Load Mappings ...")) {
            // Loading mappings changes the engine's registered views, so the output choice is
            // cleared and the next run asks again.
            _outputSourceNames = null;

            String propertyName = "Last mapping file read from.";
            int type = FrameEventListener.XML_FILE;
            // The third argument is true for every read dialog in this class and false for every
            // write dialog.
            File file = listener.selectFile(type, eventMessage, true, propertyName);

            if(file != null) {
                _loadTreeMappingViews(file);
            }
        }
        else if(eventMessage.equals("Select Input Files ...")) {
            // The listener edits the engine's own SourceFileManager, so the URIs read right after
            // are the updated selection.
            int type = FrameEventListener.ANY_FILE;
            listener.selectInputFiles(type, eventMessage, _engine.getSourceFileManager(),
                                      "Last input file read from.");

            URI[] selectedUris = _engine.getSourceFileManager().getSourceURIs();
            UriEvent uriEvent = new UriEvent(selectedUris);
            // getInstance() is this same handler, so the broadcast passes through notify above and
            // on to the inherited notifier.
            FrameEventHandler.getInstance().notify("Select Input Files ...",
                                                          uriEvent);
        }
        else if(eventMessage.equals("Select Output Sources ...")) {
            // Unlike the automatic choice before a run, this always asks, offering the current
            // choice as the starting selection. Whatever the dialog returns, including null,
            // becomes the stored choice.
            Vector outputSources = _engine.getRegisteredOutputSources();
            String msg = "Select the group of output sources:";
            _outputSourceNames = listener.selectSourceGroup(eventMessage, msg,
                                                            outputSources, _outputSourceNames);
        }
        else if(eventMessage.equals("Save Mappings ...")) {
            String propertyName = "Last mapping file written to.";
            int type = FrameEventListener.XML_FILE;
            File file = listener.selectFile(type, eventMessage, false, propertyName);

            if(file != null) {
                _saveTreeMappingViews(file);
            }
        }
        else if(eventMessage.equals("Save as Executable Jar File ...")) {
            String propertyName = "Last executable jar file created.";
            int type = FrameEventListener.JAR_FILE;
            File file = listener.selectFile(type, eventMessage, false, propertyName);

            if(file != null) {
                _writeExecutableEngineJar(file);
            }
        }
        else if(eventMessage.equals("Save as Debablet ...")) {
            // A Debablet jar is written from the current views plus XML files the user picks. Two
            // dialogs follow: one for the jar target, then one for the XML inputs. The inputs are
            // gathered in a fresh SourceFileManager, which leaves the engine's input file list
            // untouched.
            String propertyName = "Last executable jar file created.";
            int type = FrameEventListener.JAR_FILE;
            File file = listener.selectFile(type, eventMessage, false, propertyName);

            if(file != null) {

                // Get input XML files.
                SourceFileManager manager = new SourceFileManager();
                propertyName = "Last mapping file written to.";
                type = FrameEventListener.XML_FILE;

                // Nothing is written unless the listener reports the selection as accepted. Each
                // chosen URI becomes a File in the same order, and new File(URI) accepts only
                // absolute file URIs.
                if( listener.selectInputFiles(type, eventMessage, manager, propertyName) ) {
                    URI[] fileUris = manager.getSourceURIs();
                    File[] xmlFiles = new File[fileUris.length];

                    for(int i=0; i<fileUris.length; i++) {
                        xmlFiles[i] = new File(fileUris[i]);
                    }

                    _writeExecutableDebabletJar(file, xmlFiles);
                }
            }
        }
        else if(eventMessage.equals("Open New Frame")) {
            // Rebroadcasts the current tree mapping views and input URIs, so listeners get the
            // same menu and input state they receive after a load or an input selection.
            sendLoadedTreeMappingViewUpdate();

            URI[] selectedUris = _engine.getSourceFileManager().getSourceURIs();
            UriEvent uriEvent = new UriEvent(selectedUris);
            FrameEventHandler.getInstance().notify("Select Input Files ...",
                                                          uriEvent);
        }
        else if(eventMessage.equals("Exit Debabeler")) {
            // Ends the whole JVM with status 0; no save step runs first. This is only reached when
            // no engine run is active.
            System.exit(0);
        }
        else if(eventMessage.equals("About the Debabeler ...")) {
            listener.displayGeneralInfo(eventMessage);
        }
        else if(eventMessage.equals("Load Properties ...")) {
            String propertyName = "Last property file read from.";
            int type = FrameEventListener.XML_FILE;
            File file = listener.selectFile(type, eventMessage, true, propertyName);

            if(file != null) {
                _loadProperties(file);
            }
        }
        else if(eventMessage.equals("Properties ...")) {
            // After the listener edits properties, both this handler's listeners and the
            // PropertyManager's listeners are told to refresh, so displays pick up the new values.
            listener.editProperties(eventMessage);
            FrameEventHandler.getInstance().notify("Refresh Frame Displays");
            PropertyManager.getInstance().notify("Update Display");
        }
        else if(eventMessage.equals("Save Properties ...")) {
            String propertyName = "Last property file written to.";
            int type = FrameEventListener.XML_FILE;
            File file = listener.selectFile(type, eventMessage, false, propertyName);

            if(file != null) {
                _writeProperties(file);
            }
        }
        else if(eventMessage.equals("New Group Assignment ...")) {
            // Both creation flows below return silently at any cancelled dialog and register
            // nothing in that case.
            _createGroupAssignmentView(listener);
        }
        else if(eventMessage.equals("New Translation ...")) {
            _createTranslationView(listener);
        }
    }

    /**
     * Sends a message to the message frame to update the tree mapping view menus.
    **/
    public void sendLoadedTreeMappingViewUpdate() {
        // Copies the engine's views into an Object array for a MenuEvent and broadcasts it as
        // "Update Tree Mapping Menu". notify expects this same MenuEvent type back for "Delete"
        // and reads it through getMenuOptions.
        TreeMappingView[] views = _engine.getTreeMappingViews();

        Object[] array = new Object[views.length];
        for(int i=0; i<array.length; i++) {
            array[i] = views[i];
        }
        MenuEvent menuEvent = new MenuEvent(array);
        FrameEventHandler.getInstance().notify("Update Tree Mapping Menu",
                                                      menuEvent);
    }

    //==================================================================================
    // Thread Methods
    //==================================================================================

    public synchronized boolean isEngineRunning() {
        // Both accessors synchronize on this handler, so the worker thread's final write of false
        // is visible to the thread that next calls handleEvent.
        return _isEngineRunning;
    }

    protected synchronized void _setIsEngineRunning(boolean isEngineRunning) {
        _isEngineRunning = isEngineRunning;
    }


    //==================================================================================
    // Constructors
    //==================================================================================

    /** Private default constructor. **/
    private FrameEventHandler() {
        // The _messageHandler field initializer has already run when this body starts, so the
        // engine receives a non-null handler. The three view property groups are cast to concrete
        // types. A group of another type throws ClassCastException; since this runs while _handler
        // is initialized, class initialization then fails.
        PropertyManager manager = PropertyManager.getInstance();
        String groupName = PropertyManager.MACRO_GROUP;
        MacroModuleViewProperties macProps = (MacroModuleViewProperties)manager
                                               .getViewProperties(groupName);
        groupName = PropertyManager.TREE_MODULE_GROUP;
        TreeModuleViewProperties modProps  = (TreeModuleViewProperties)manager
                                               .getViewProperties(groupName);
        groupName = PropertyManager.TREE_GROUP;
        TreeElementViewProperties eleProps = (TreeElementViewProperties)manager
                                               .getViewProperties(groupName);
        _engine = new DebabelerViewEngine(_messageHandler, macProps, modProps, eleProps);
        // The flag starts cleared so the first command is accepted. Each of the seven event names
        // below gets its own empty Vector in the inherited map.
        _isEngineRunning = false;

        // Initialize notify event map.
        _notifyEventMap.put("Select Input Files ...", new Vector());
        _notifyEventMap.put("Delete", new Vector());
        _notifyEventMap.put("Update Macro Menu", new Vector());
        _notifyEventMap.put("Update Tree Mapping Menu", new Vector());
        _notifyEventMap.put("Status Message", new Vector());
        _notifyEventMap.put("Macro State Change", new Vector());
        _notifyEventMap.put("Refresh Frame Displays", new Vector());
    }

    //==================================================================================
    // Private Methods
    //==================================================================================

    private void _debabel() {

        // Runs identify, group and translate, in that order, inside one try on a new thread. An
        // exception in any stage skips the later stages and is reported once as "Unable to
        // debabel.". The guard repeats handleEvent's check for calls that do not pass through it.
        if(isEngineRunning()) {
            return;
        }

        // The flag is set on the calling thread before the worker exists, so a command arriving
        // while the thread starts is already refused.
        FrameEventHandler._handler._setIsEngineRunning(true);

        Runnable r = new Runnable() {
            public void run() {
                try {
                    _engine.identify();
                    _engine.group();
                    _engine.translate(_outputSourceNames);
                }
                catch(Exception e) {
                    String msg = "Unable to debabel.";
                    _messageHandler.reportError(msg, e);
                }

                // The refresh is sent from the worker thread after either success or a reported
                // failure. The flag is cleared only after that notify call returns.
                FrameEventHandler.getInstance().notify("Refresh Frame Displays");

                FrameEventHandler._handler._setIsEngineRunning(false);
            }
        };

        _engineThread = new Thread(r);
        _engineThread.start();
    }

    /**
     * Same pattern as _debabel, running only the identify stage and reporting "Unable to
     * identify." on failure.
     */
    private void _identify() {

        if(isEngineRunning()) {
            return;
        }

        FrameEventHandler._handler._setIsEngineRunning(true);

        Runnable r = new Runnable() {
            public void run() {
                try {
                    _engine.identify();
                }
                catch(Exception e) {
                    String msg = "Unable to identify.";
                    _messageHandler.reportError(msg, e);
                }

                FrameEventHandler.getInstance().notify("Refresh Frame Displays");

                FrameEventHandler._handler._setIsEngineRunning(false);
            }
        };

        _engineThread = new Thread(r);
        _engineThread.start();
    }

    /**
     * Same pattern as _debabel, running only the group stage.
     */
    private void _group() {

        if(isEngineRunning()) {
            return;
        }

        FrameEventHandler._handler._setIsEngineRunning(true);

        Runnable r = new Runnable() {
            public void run() {
                try {
                    _engine.group();
                }
                catch(Exception e) {
                    String msg = "Unable to group.";
                    _messageHandler.reportError(msg, e);
                }

                FrameEventHandler.getInstance().notify("Refresh Frame Displays");

                FrameEventHandler._handler._setIsEngineRunning(false);
            }
        };

        _engineThread = new Thread(r);
        _engineThread.start();
    }

    /**
     * Same pattern as _debabel, running only translate. It uses whatever output choice is stored
     * when the worker thread reaches that call.
     */
    private void _translate() {

        if(isEngineRunning()) {
            return;
        }

        FrameEventHandler._handler._setIsEngineRunning(true);

        Runnable r = new Runnable() {
            public void run() {
                try {
                    _engine.translate(_outputSourceNames);
                }
                catch(Exception e) {
                    String msg = "Unable to translate.";
                    _messageHandler.reportError(msg, e);
                }

                FrameEventHandler.getInstance().notify("Refresh Frame Displays");

                FrameEventHandler._handler._setIsEngineRunning(false);
            }
        };

        _engineThread = new Thread(r);
        _engineThread.start();
    }

    private void _loadTreeMappingViews(File file) {

        // Starting from an empty array means a read failure is reported and the menu update is
        // still sent, with no views added. Each decoded view goes to the engine by kind: an
        // identification view is set, while group and translation views are registered. Views of
        // any other kind are dropped.
        TreeMappingView[] views = new TreeMappingView[0];
        try {
            DebabelerDecoder decoder = new DebabelerDecoder(_messageHandler);
            FileInputStream inputStream = new FileInputStream(file);
            views = decoder.readTreeMappingViews(inputStream);
        }
        catch(Exception e) {
            String msg = "Unable to read from \"" + file.getAbsolutePath() + "\".";
            _messageHandler.reportError(msg, e);
        }

        for(int i=0; i<views.length; i++) {
            if(views[i] instanceof SourceIdentificationView) {
                SourceIdentificationView view = (SourceIdentificationView)views[i];
                _engine.setSourceIdentificationView(view);
            }
            else if(views[i] instanceof GroupAssignmentView) {
                GroupAssignmentView view = (GroupAssignmentView)views[i];
                _engine.registerGroupAssignmentView(view);
            }
            else if(views[i] instanceof TranslationView) {
                TranslationView view = (TranslationView)views[i];
                _engine.registerTranslationView(view);
            }
        }

        sendLoadedTreeMappingViewUpdate();
    }

    /**
     * Writes every view the engine currently holds. Any exception from opening the stream or
     * encoding is reported with the file's absolute path.
     */
    private void _saveTreeMappingViews(File file) {
        try {
            DebabelerEncoder encoder = new DebabelerEncoder(_messageHandler);
            FileOutputStream outputStream = new FileOutputStream(file);
            TreeMappingView[] views = _engine.getTreeMappingViews();
            encoder.writeTreeMappings(outputStream, views);
        }
        catch(Exception e) {
            String msg = "Unable to write to \"" + file.getAbsolutePath() + "\".";
            _messageHandler.reportError(msg, e);
        }
    }

    /**
     * Reads the file into the PropertyManager singleton, then refreshes both sets of listeners
     * even when reading failed, so displays show whatever state remains.
     */
    private void _loadProperties(File file) {

        try {
            PropertyManager manager = PropertyManager.getInstance();
            manager.readProperties(file.getAbsolutePath());
        }
        catch(Exception e) {
            String msg = "Unable to read properties.";
            _messageHandler.reportError(msg, e);
        }

        FrameEventHandler.getInstance().notify("Refresh Frame Displays");
        PropertyManager.getInstance().notify("Update Display");
    }

    /**
     * Writes the PropertyManager's current properties to the file's absolute path; failures are
     * only reported.
     */
    private void _writeProperties(File file) {

        try {
            PropertyManager manager = PropertyManager.getInstance();
            manager.writeProperties(file.getAbsolutePath());
        }
        catch(Exception e) {
            String msg = "Unable to write properties.";
            _messageHandler.reportError(msg, e);
        }
    }

    /**
     * Hands the engine's current views and the target path to DebabelerJarWriter; failures are
     * reported with that path.
     */
    private void _writeExecutableEngineJar(File file) {
        try {
            DebabelerJarWriter writer = new DebabelerJarWriter(_messageHandler);
            TreeMappingView[] views = _engine.getTreeMappingViews();
            writer.writeDebabelerEngineJarFile(file.getAbsolutePath(), views);
        }
        catch(Exception e) {
            String msg = "Unable to write to \"" + file.getAbsolutePath() + "\".";
            _messageHandler.reportError(msg, e);
        }
    }

    /**
     * Hands the views, the target path and the chosen XML files to DebabletJarWriter; failures are
     * reported with the jar path.
     */
    private void _writeExecutableDebabletJar(File file, File[] xmlFiles) {
        try {
            DebabletJarWriter writer = new DebabletJarWriter(_messageHandler);
            TreeMappingView[] views = _engine.getTreeMappingViews();
            writer.writeDebabletJarFile(file.getAbsolutePath(), views, xmlFiles);
        }
        catch(Exception e) {
            String msg = "Unable to write to \"" + file.getAbsolutePath() + "\".";
            _messageHandler.reportError(msg, e);
        }
    }

    /**
     * Builds a group assignment view through user steps: name and description, a data tree, one
     * source when the tree has several, then a source name and description. Cancelling any step
     * returns with the engine unchanged.
     */
    private void _createGroupAssignmentView(FrameEventListener listener) {

        // Get information for new group.
        String name = "Group Assignment";
        String desc = "Assigns a group id to data of this source.";
        GroupAssignmentViewInfo info = new GroupAssignmentViewInfo(name, desc);
        String title = "New Group Assignment ...";
        info = (GroupAssignmentViewInfo)listener.editMacroModuleViewInfo(title, info);

        if(info == null) {
            return;
        }
        // end get information

        // Get data tree to group.
        DataTree dataTree = _selectDataTree(title, listener, true, 0);

        // Position 0 is passed to the source dialog here, while translations number their sources
        // from 1.
        if(dataTree == null) {
            return;
        }

        // Only one source is used below, so a multi-source tree is narrowed first. Each source
        // name is wrapped as a one-element group so the selectSourceGroup dialog can offer it.
        // Example: sources "T1" and "T2" become {"T1"} and {"T2"}; choosing {"T2"} yields
        // getDataTree("T2").
        if(dataTree instanceof MultipleSourceDataTree) {
            MultipleSourceDataTree multiTree = (MultipleSourceDataTree)dataTree;

            // Obtain possible input sources.
            Vector sources = new Vector();
            String[] sourceNames = multiTree.getSourceNames();
            for(int i=0; i<sourceNames.length; i++) {
                String[] sourceName = new String[1];
                sourceName[0] = sourceNames[i];
                sources.add(sourceName);
            }

            // Select one.
            String msg = "Choose a source among those you have selected: ";
            String[] sourceName =
                listener.selectSourceGroup(title, msg, sources, null);

            if(sourceName == null) {
                return;
            }

            dataTree = multiTree.getDataTree(sourceName[0]);
        }

        SingleSourceDataTree singleTree;
        // An array tree is reduced to one SingleSourceDataTree through createDataTreeClone. Any
        // other tree is cast directly, and that cast sits outside the try below, so a failure
        // there is not reported through _messageHandler.
        if(dataTree instanceof SingleSourceDataTreeArray) {
           SingleSourceDataTreeArray tree = (SingleSourceDataTreeArray)dataTree;
           singleTree = tree.createDataTreeClone();
        }
        else {
           singleTree = (SingleSourceDataTree)dataTree;
        }
        // end get data tree

        // Get source tree information.
        SourceTree sourceTree = singleTree.getSourceTree();
        name = sourceTree.getSourceName();
        desc = sourceTree.getSourceDescription();
        // Offered as an input source at position 0, prefilled with the source tree's current name
        // and description.
        SourceTreeInfo stInfo = new SourceTreeInfo(name, desc, true, 0);
        stInfo = listener.editSourceTreeInfo(title, stInfo);

        if(stInfo == null) {
            return;
        }

        try {
            // Clone the source tree with the new information.
            name = stInfo.getSourceName();
            desc = stInfo.getSourceDescription();
            // The view receives a renamed clone of the source tree and a clone of the
            // characteristic metadata, not the chosen tree's own objects. When no metadata is
            // found, null is passed to the factory.
            sourceTree = sourceTree.clone(name, desc);

            // Clone the characteristic metadata.
            TreeModule data = singleTree.getData();
            MetadataTree mTree = SourceDecoder.getCharacteristicMetadata(data);
            if(mTree != null) {
                mTree = (MetadataTree)mTree.clone();
            }

            // Create the group assignment view.
            name = info.getDisplayName();
            desc = info.getDescription();
            GroupAssignmentView view =
                ModuleViewFactory.createGroupView(name, desc, sourceTree, mTree);
            view.setDisplayName(name);

            // Add the view to the engine.
            _engine.registerGroupAssignmentView(view);

            // Notify the menu bars of the new view.
            sendLoadedTreeMappingViewUpdate();
        }
        catch(Exception e) {
            // The error names the view by the display name the user entered, since the view may
            // not exist yet.
            String msg = "Unable to create the new group assignment \""+
                         info.getDisplayName()+"\".";
            _messageHandler.reportError(msg, e);
        }
    }

    /**
     * Gathers a name, description and source counts, then builds a supplier tree and a receiver
     * tree, each single or multi-source according to its count. The initial counts of 1 are only
     * dialog defaults; the edited info decides.
     */
    private void _createTranslationView(FrameEventListener listener) {

        // Information for new translation.
        String name = "X to Y Translation";
        String desc = "Translation for converting X to Y.";
        int numberOfInputSources = 1;
        int numberOfOutputSources = 1;
        TranslationViewInfo info = new TranslationViewInfo(name, desc,
                numberOfInputSources, numberOfOutputSources);
        String title = "New Translation ...";
        info = (TranslationViewInfo)listener.editMacroModuleViewInfo(title, info);

        if(info == null) {
            return;
        }
        // end get information

        // Get supplier and receiver data trees
        DataTree supplierTree;
        numberOfInputSources = info.getNumberOfInputSources();
        // Example: 1 input gives _createDataTree at position 1. 3 inputs give
        // _createMultiDataTree, which asks for a shared name and then three trees at positions 1,
        // 2 and 3. A count of 0 or below also takes the multi path, whose loop adds nothing.
        if(numberOfInputSources == 1) {
            supplierTree = _createDataTree(title, listener, true, 1);
        }
        else {
            supplierTree =
                _createMultiDataTree(title, listener, true, numberOfInputSources);
        }

        if(supplierTree == null) {
            return;
        }

    	DataTree receiverTree;
        numberOfOutputSources = info.getNumberOfOutputSources();
        // The receiver side passes false for isInputSource, so the dialogs treat these as output
        // sources.
        if(numberOfOutputSources == 1) {
            receiverTree = _createDataTree(title, listener, false,1);
        }
        else {
            receiverTree =
                _createMultiDataTree(title, listener, false, numberOfOutputSources);
        }

        if(receiverTree == null) {
            return;
        }

        try {
            // Create the translation view.
            name = info.getDisplayName();
            desc = info.getDescription();

            // Failures in the factory or in registration are reported, and no menu update is sent.
            TranslationView view =
                ModuleViewFactory.createTranslationView(name, desc, supplierTree,
                                                        receiverTree);
            view.setDisplayName(name);

            // Add the view to the registry.
            _engine.registerTranslationView(view);

            // Notify the menu bars of the new view.
            sendLoadedTreeMappingViewUpdate();
        }
        catch(Exception e) {
            String msg = "Unable to create the new translation \""+
                         info.getDisplayName()+"\".";
            _messageHandler.reportError(msg, e);
        }
    }

    /**
     * First asks for a name and description shared by all sources (position 0), then selects and
     * edits each of numberOfSources trees in turn. Cancelling any of them abandons the whole tree,
     * including members already added.
     */
    private DataTree _createMultiDataTree(String description, FrameEventListener listener,
                                          boolean isInputSource, int numberOfSources) {

        // Get source information
        String name = "Name for ALL the sources";
        String desc = "Description for ALL the sources.";
        SourceTreeInfo info = new SourceTreeInfo(name, desc, isInputSource, 0);
        info = listener.editSourceTreeInfo(description, info);

        if(info == null) {
            return null;
        }

        name = info.getSourceName();
        desc = info.getSourceDescription();

        MultipleSourceDataTree newTree = new MultipleSourceDataTree(name, desc);
        try {
            for(int i=0; i<numberOfSources; i++) {
                DataTree dataTree = _createDataTree(description, listener,
                                                    isInputSource, i+1);

                if(dataTree == null) {
                    return null;
                }

                if(dataTree instanceof SingleSourceDataTree) {
                    newTree.addDataTree( (SingleSourceDataTree)dataTree );
                }
                else {
                    if(dataTree instanceof SingleSourceDataTreeArray) {
                        newTree.addDataTree( (SingleSourceDataTreeArray)dataTree);
                    }
                    else {
                        // A nested multi-source tree is refused; the catch below reports it and
                        // returns null.
                        String msg = "Cannot add multiple sources to multiple sources.";
                        throw new RuntimeException(msg);
                    }
                }
            }
        }
        catch(Exception e) {
            String msg = "Unable to create the source \""+name+"\".";
            _messageHandler.reportError(msg, e);
            return null;
        }

        return newTree;
    }

    /**
     * Picks a tree with _selectDataTree, then returns a copy carrying the user's edited name and
     * description. The result's kind follows the edited hasMultipleData flag rather than the kind
     * selected, so a plain tree can come back as an array and vice versa. A tree of any other kind
     * yields null.
     */
    private DataTree _createDataTree(String description, FrameEventListener listener,
                                     boolean isInputSource, int number) {

        // Get data tree
        DataTree selectTree = _selectDataTree(description, listener, isInputSource, number);

        if(selectTree == null) {
            return null;
        }

        if(selectTree instanceof SingleSourceDataTree) {
            SingleSourceDataTree singleTree = (SingleSourceDataTree)selectTree;

            // Get source information
            String name = singleTree.getName();
            String desc = singleTree.getDescription();
            // The final false prefills the multiple-data choice to match a plain tree; the array
            // branch below passes true.
            SingleSourceTreeInfo info =
                new SingleSourceTreeInfo(name, desc, isInputSource, number, false);
            info = (SingleSourceTreeInfo)listener.editSourceTreeInfo(description, info);

            if(info == null) {
                return null;
            }

            name = info.getSourceName();
            desc = info.getSourceDescription();

            // Create the source tree and data.
            SourceTree sTree = singleTree.getSourceTree().clone(name,desc);
            // The data is cloned and the source tree is cloned under the new name, so the returned
            // tree is built from copies rather than the selected objects.
            TreeModule data  = (TreeModule)singleTree.getData().clone();

            SingleSourceDataTree newTree = new SingleSourceDataTree(sTree, data);

            if(info.hasMultipleData()) {
                return new SingleSourceDataTreeArray(newTree);
            }
            else {
                return newTree;
            }
        }
        else if(selectTree instanceof SingleSourceDataTreeArray) {
            SingleSourceDataTreeArray tree = (SingleSourceDataTreeArray)selectTree;

            // For an array, one element clone from createDataTreeClone supplies the name, source
            // tree and data.
            SingleSourceDataTree singleTree = tree.createDataTreeClone();

            String name = singleTree.getName();
            String desc = singleTree.getDescription();
            SingleSourceTreeInfo info =
                new SingleSourceTreeInfo(name, desc, isInputSource, number, true);
            info = (SingleSourceTreeInfo)listener.editSourceTreeInfo(description, info);

            if(info == null) {
                return null;
            }

            name = info.getSourceName();
            desc = info.getSourceDescription();

            // Create the source tree and data.
            SourceTree sTree = singleTree.getSourceTree().clone(name,desc);
            TreeModule data  = (TreeModule)singleTree.getData().clone();

            SingleSourceDataTree newTree = new SingleSourceDataTree(sTree, data);

            if(info.hasMultipleData()) {
                return new SingleSourceDataTreeArray(newTree);
            }
            else {
                return newTree;
            }
        }
	else if(selectTree instanceof MultipleSourceDataTree) {
            MultipleSourceDataTree tree = (MultipleSourceDataTree)selectTree;

            // Get information for the new data tree.
            String name = tree.getName();
            String desc = tree.getDescription();
            // A multi-source tree only gets a collective name and description; its members are
            // cloned without a per-member dialog.
            SourceTreeInfo info = new SourceTreeInfo(name, desc, isInputSource, number);
            info = listener.editSourceTreeInfo(description, info);

            if(info == null) {
                return null;
            }

            name = info.getSourceName();
            desc = info.getSourceDescription();
            MultipleSourceDataTree newTree = new MultipleSourceDataTree(name, desc);

            try {
                String[] sourceNames = tree.getSourceNames();
                for(int i=0; i<sourceNames.length; i++) {
                    // Member clones of any other kind are skipped. Any exception here makes the
                    // whole copy return null without a report.
                    Object clonedTree = tree.getDataTree(sourceNames[i]).clone();

                    if(clonedTree instanceof SingleSourceDataTree) {
                        newTree.addDataTree( (SingleSourceDataTree)clonedTree );
                    }
                    else if(clonedTree instanceof SingleSourceDataTreeArray) {
                        newTree.addDataTree( (SingleSourceDataTreeArray)clonedTree );
                    }
                }
            }
            catch(Exception e) {
               return null;
            }

            return newTree;
        }
        else {
            return null;
        }
    }

    /**
     * Asks the listener how to obtain a tree and decodes the returned int. The three named
     * constants are checked first. Any other value indexes the engine's translation views, two
     * values per view: an even value picks the supplier and an odd value picks the receiver.
     * Example: 4 gives views[2]'s supplier, 5 gives views[2]'s receiver. That tree is the
     * translation's own object, and the callers here work on clones of it.
     */
    private DataTree _selectDataTree(String description, FrameEventListener listener,
                                     boolean isInputSource, int number) {

        // Select the data tree.
        TranslationView[] views = _engine.getTranslationViewArray();
        int method = listener.selectNewSource(description, number, isInputSource, views);
        if(method == FrameEventListener.NO_SOURCE) { // cancel.
            return null;
        }

        if(method == FrameEventListener.USE_XML_FILE) { // load.
            String desc = "Choose the Debabeler XML file ...";
            return _decodeDataTreeFromFile(desc, listener);
        }
        else if(method == FrameEventListener.USE_REPRESENTATIVE_FILE) { // create.
            String desc = "Choose the representative file ...";
            return _createDataTreeFromFile(desc, listener);
        }
        else if(method%2 == 0) { // use supplier.
            TranslationView view = views[method/2];
            return view.getTranslation().getSupplierDataTree();
        }
        else { // use receiver.
            TranslationView view = views[(method-1)/2];
            return view.getTranslation().getReceiverDataTree();
        }
    }

    /**
     * A cancelled dialog yields null. A read or decode failure is reported with the file path and
     * also yields null.
     */
    private DataTree _decodeDataTreeFromFile(String description,
                                             FrameEventListener listener) {
        String propertyName = "Last tree file read from.";
        int type = FrameEventListener.XML_FILE;
        File file = listener.selectFile(type, description, true, propertyName);

        if(file == null) {
            return null;
        }

        try {
            DebabelerDecoder decoder = new DebabelerDecoder(_messageHandler);
            FileInputStream inputStream = new FileInputStream(file);
            return decoder.readDataTree(inputStream);
        }
        catch(Exception e) {
            String msg = "Unable to read from \"" + file.getAbsolutePath() + "\".";
            _messageHandler.reportError(msg, e);
            return null;
        }
    }

    /**
     * Builds a new single-source tree from one representative file. The file is placed in a fresh
     * SourceFileManager, and the first source set it produces is decoded into a data structure.
     */
    private DataTree _createDataTreeFromFile(String description,
                                             FrameEventListener listener) {
        String propertyName = "Last input file read from.";
        int type = FrameEventListener.ANY_FILE;
        File file = listener.selectFile(type, description, true, propertyName);

        if(file == null) {
            return null;
        }

        // Create a data structure from the representative file.
        SourceFileManager fileManager = new SourceFileManager();
        fileManager.addSourceFile(file);
        SourceSet[] sets = fileManager.getSourceSets();

        TreeModule data;
        try {
            // If no source set comes back, the index exception is caught together with decoder
            // errors, reported, and null is returned.
            SourceDecoder sourceDecoder = SourceDecoder.getSourceDecoder(sets[0]);
            data = sourceDecoder.createDataStructure();
        }
        catch(Exception e) {
            String msg = "Unable to create a data structure from \""+
                                 file.getAbsolutePath()+"\".";
            _messageHandler.reportError(msg, e);
            return null;
        }

        URI[] uris = sets[0].getURIs();
        String sourceName = "New Source";
        String sourceDesc = "Description of the new source.";
        // One URI gives the label "File"; any other count gives "Files".
        String name = (uris.length == 1) ? "File" : "Files";
        String desc = (uris.length == 1) ? "File." : "Files.";
        FixedFileTree fileTree = new FixedFileTree(sourceName, sourceDesc, name, desc);

        // Adds one placeholder file name per URI; for example, three URIs give "File Name #1" to
        // "File Name #3" under "Files". A failure adding a name is ignored, so the tree may hold
        // fewer names than URIs.
        for(int i=0; i<uris.length; i++) {
            try {
                fileTree.addFileName("File Name #"+(i+1), "Description for file name #"+(i+1)+".");
            }
            catch(Exception e) {
            }
        }

        // Pairs the FixedFileTree, named "New Source", with the decoded data. _createDataTree then
        // offers that name for editing.
        return new SingleSourceDataTree(fileTree, data);
    }

    //==================================================================================
    // Private Instance Members
    //==================================================================================

    /** The thread for running the debabeler engine. **/
    private Thread _engineThread;

    /** Indicates whether the debabeler engine is running. **/
    private boolean _isEngineRunning;

    /** The frame event handler for the debabeler frame display. **/
    private static FrameEventHandler _handler = new FrameEventHandler();

    /** The debabeler view engine for producing debabel results. **/
    private DebabelerViewEngine _engine;

    /** The selected output sources. **/
    private String[] _outputSourceNames;

    /** The message handler for handling errors and exceptions. **/
    private FrameEventMessageHandler _messageHandler = new FrameEventMessageHandler();
}
