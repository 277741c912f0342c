package edu.ucla.loni.dataflow.file;

import edu.ucla.loni.dataflow.SourceTree;
import edu.ucla.loni.dataflow.TreeMappingRegistry;
import edu.ucla.loni.dataflow.database.DatabaseAccessor;
import edu.ucla.loni.dataflow.database.DatabaseTree;
import edu.ucla.loni.dataflow.translate.DataTree;
import edu.ucla.loni.dataflow.translate.MultipleSourceDataTree;
import edu.ucla.loni.dataflow.translate.SingleSourceDataTree;
import edu.ucla.loni.dataflow.translate.SingleSourceDataTreeArray;
import edu.ucla.loni.dataflow.translate.Translation;
import edu.ucla.loni.flow.MacroModule;
import edu.ucla.loni.flow.util.CycleDetector;
import edu.ucla.loni.flow.util.CycleException;
import edu.ucla.loni.flow.util.FlowEngine;

import java.io.File;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Vector;

import org.w3c.dom.Node;

/**
 * Used to translate source files to target files using a Translation object.
 *
 */
public class FileTranslator {


  ///////////////////////////////////////////////////////////////////////////////
  // Constructor methods


  /**
   * Constructs a new FileTranslator object.
   *
   * @param registry The TreeMappingRegistry used by this object
   */
  public FileTranslator(TreeMappingRegistry registry) {

    // The registry is shared by every FileIdentifier and FileGrouper this object creates, and it
    // also supplies the translations.
    _registry = registry;

    // Listeners are kept in insertion order and are notified in that order.
    _listeners = new Vector();
  }


  ///////////////////////////////////////////////////////////////////////////////
  // Private variables


  private TreeMappingRegistry _registry;

  private Vector _listeners;


  ///////////////////////////////////////////////////////////////////////////////
  // FileTranslationListener methods


  /**
   * Adds a FileTranslationListener to this object.
   *
   * @param listener The FileTranslationListener to add
   */
  public void addListener(FileTranslationListener listener) {

    // A listener that is already registered is not added again, so it never receives the same
    // event twice.
    if (!_listeners.contains(listener)) {
      _listeners.addElement(listener);
    }
  }


  ///////////////////////////////////////////////////////////////////////////////
  // Translation Methods


  /**
   * Identifies, groups, and translates the source files arranged in the source
   * file sets to create target files using a Translation.  The selected
   * translation is obtained based on the target names and groups of input files.
   *
   * @param fileSets The source file sets to use
   * @param targetNames The names of the target Accessors
   */
  public void translate(SourceFileSet[] fileSets, String[] targetNames) {

    Iterator iter;
    FileTranslationListener l;


    ///////////////////////////////////////////////////////////////////////////////
    // Identify the sources


    iter = _listeners.iterator();

    while (iter.hasNext()) {

      l = (FileTranslationListener)iter.next();
      l.multipleSourceIdentificationBegun();
    }


    // Set the source names and keep track of the number of identified files


    Vector sets = new Vector(fileSets.length);

    // Sets whose source cannot be identified are dropped here, so they never take part in grouping
    // or translation.
    for (int i=0; i<fileSets.length; i++) {
      if (identify(fileSets[i])) {
        sets.addElement(fileSets[i]);
      }
    }

    iter = _listeners.iterator();

    while (iter.hasNext()) {

      l = (FileTranslationListener)iter.next();
      l.multipleSourceIdentificationEnded(sets.size());
    }


    ///////////////////////////////////////////////////////////////////////////////
    // Group the sources


    iter = _listeners.iterator();

    while (iter.hasNext()) {

      l = (FileTranslationListener)iter.next();
      l.multipleGroupAssignmentBegun();
    }


    // Set the group identifiers and keep track of the number of grouped files


    int successNumber = 0;


    // Only identified sets are grouped. A set that fails grouping is still kept and ends up under
    // a null group id in the map below.
    Enumeration enumeration = sets.elements();


    while (enumeration.hasMoreElements()) {

      SourceFileSet fileSet = (SourceFileSet)enumeration.nextElement();
      String sourceName = fileSet.getSourceName();

      if (group(sourceName, fileSet)) {
        successNumber++;
      }
    }

    iter = _listeners.iterator();

    while (iter.hasNext()) {

      l = (FileTranslationListener)iter.next();
      l.multipleGroupAssignmentEnded(successNumber);
    }


    // Form the groups


    LinkedHashMap groups = new LinkedHashMap();


    // A LinkedHashMap keeps groups in the order their first set appeared, so the translations run
    // in a predictable order.
    enumeration = sets.elements();


    while (enumeration.hasMoreElements()) {

      SourceFileSet fileSet = (SourceFileSet)enumeration.nextElement();
      String groupId = fileSet.getGroupId();

      // Sets that share a group id, including a null one, are collected into one SourceFileGroup
      // and translated together.
      if (!groups.containsKey(groupId)) {

        SourceFileGroup newGroup = new SourceFileGroup(groupId);
        groups.put(groupId, newGroup);
      }

      SourceFileGroup group = (SourceFileGroup)groups.get(groupId);
      group.addSourceFileSet(fileSet);
    }


    ///////////////////////////////////////////////////////////////////////////////
    // Translate the files in the groups


    iter = _listeners.iterator();

    while (iter.hasNext()) {

      l = (FileTranslationListener)iter.next();
      l.multipleTranslationBegun();
      // Each listener hears that translation has begun before it hears the group count.
      l.translationGroupsFormed(groups.size());
    }


    // Perform the translations and keep track of the number of groups translated


    successNumber = 0;


    // A failed group does not stop the others. Only the count of successes is reported.
    iter = groups.values().iterator();

    while (iter.hasNext()) {

      SourceFileGroup group = (SourceFileGroup)iter.next();

      if (translate(group, targetNames)) {
        successNumber++;
      }
    }

    iter = _listeners.iterator();

    while (iter.hasNext()) {

      l = (FileTranslationListener)iter.next();
      l.multipleTranslationEnded(successNumber);
    }
  }


  /**
   * This method identifies a source name for the files in this set.  It also
   * assigns the identified source name to the source name of this source
   * file set.
   *
   * @param fileSet the set of files to identify
   * @return true if the files were identified, false otherwise
   */
  public boolean identify(SourceFileSet fileSet) {

    File[] files = fileSet.getFiles();

    try {


      ///////////////////////////////////////////////////////////////////////////////
      // Decode the files and get the metadata


      FileDecoder fileDecoder = FileDecoder.getFileDecoder(files);

      // A null decoder means no decoder accepts these files, and it is handled like a metadata
      // failure.
      if (fileDecoder == null) {

        String msg = "Unable to decode the files.";
        throw new FileIdentityException(msg);
      }

      Node metadata;

      try {

        metadata = fileDecoder.getCharacteristicMetadata();
      }
      catch (Exception e) {

        // The cause is not kept, so listeners only see this message.
        String msg = "Unable to decode metadata from the files.";
        throw new FileIdentityException(msg);
      }


      ///////////////////////////////////////////////////////////////////////////////
      // Use the metadata to identify the source name


      FileIdentifier fileIdentifier = new FileIdentifier(_registry);

      String sourceName = fileIdentifier.getSourceName(files, metadata);
      // The source name is stored on the set before listeners are told, so a listener can read it
      // back from the set.
      fileSet.setSourceName(sourceName);

      Iterator iter = _listeners.iterator();

      while (iter.hasNext()) {

        FileTranslationListener l = (FileTranslationListener)iter.next();
        l.sourceIdentified(sourceName, files);
      }

      return true;
    }
    catch (FileIdentityException e) {

      // On failure the source name is cleared, so a stale name from an earlier call cannot remain.
      fileSet.setSourceName(null);

      Iterator iter = _listeners.iterator();

      while (iter.hasNext()) {

        FileTranslationListener l = (FileTranslationListener)iter.next();
        l.sourceNotIdentified(e, files);
      }

      return false;
    }
  }


  /**
   * This method assigns a group identifier for the files in this set.  It also
   * assigns the assigned group identifier to the group identifier of this source
   * file set.
   *
   * @param sourceName the source name of the files
   * @param fileSet the set of files to assign a group identifier
   * @return true if a group identifier was assigned, false otherwise
   */
  public boolean group(String sourceName, SourceFileSet fileSet) {

    File[] files = fileSet.getFiles();

    try {


      ///////////////////////////////////////////////////////////////////////////////
      // Decode the files and get the metadata


      FileDecoder fileDecoder = FileDecoder.getFileDecoder(files);

      if (fileDecoder == null) {

        String msg = "Unable to decode the files.";
        throw new FileGroupException(msg);
      }

      Node metadata;

      try {

        metadata = fileDecoder.getCharacteristicMetadata();
      }
      catch (Exception e) {

        String msg = "Unable to decode metadata from the files.";
        throw new FileGroupException(msg);
      }


      ///////////////////////////////////////////////////////////////////////////////
      // Use the metadata to assign a group identifier


      FileGrouper fileGrouper = new FileGrouper(_registry);

      // Grouping uses the source name given by the caller, not the one stored on the set.
      String groupId = fileGrouper.assignId(sourceName, files, metadata);
      fileSet.setGroupId(groupId);

      Iterator iter = _listeners.iterator();

      while (iter.hasNext()) {

        FileTranslationListener l = (FileTranslationListener)iter.next();
        l.groupIdAssigned(groupId, files);
      }

      return true;
    }
    catch (FileGroupException e) {

      // Clearing the id sends a failed set into the null group when groups are formed.
      fileSet.setGroupId(null);

      Iterator iter = _listeners.iterator();

      while (iter.hasNext()) {

        FileTranslationListener l = (FileTranslationListener)iter.next();
        l.groupIdNotAssigned(e, files);
      }

      return false;
    }
  }


  /**
   * This method identifies a source name and assigns a group identifier for the
   * files in this set.  It also assigns the identified source name and assigned
   * group identifier to the source name and group identifier of this source file
   * set.
   *
   * @param fileSet the set of files to identify and assign a group identifier
   * @return -1 if the source was not identified, 0 if a group identifier was
   * not assigned, otherwise 1
   */
  public int identifyAndGroup(SourceFileSet fileSet) {

    // The files are decoded once here, and that metadata is used for both identification and
    // grouping.
    File[] files = fileSet.getFiles();

    try {


      ///////////////////////////////////////////////////////////////////////////////
      // Decode the files and get the metadata


      FileDecoder fileDecoder = FileDecoder.getFileDecoder(files);

      if (fileDecoder == null) {

        String msg = "Unable to decode the files.";
        throw new FileIdentityException(msg);
      }

      Node metadata;

      try {

        metadata = fileDecoder.getCharacteristicMetadata();
      }
      catch (Exception e) {

        String msg = "Unable to decode metadata from the files.";
        throw new FileIdentityException(msg);
      }


      ///////////////////////////////////////////////////////////////////////////////
      // Use the metadata to identify the source name


      FileIdentifier fileIdentifier = new FileIdentifier(_registry);

      String sourceName = fileIdentifier.getSourceName(files, metadata);
      fileSet.setSourceName(sourceName);


      ///////////////////////////////////////////////////////////////////////////////
      // Use the metadata to assign a group identifier


      FileGrouper fileGrouper = new FileGrouper(_registry);

      // If this throws FileGroupException, the source name set above stays on the set, and the
      // handler below reports it as identified.
      String groupId = fileGrouper.assignId(sourceName, files, metadata);
      fileSet.setGroupId(groupId);

      Iterator iter = _listeners.iterator();

      while (iter.hasNext()) {

        FileTranslationListener l = (FileTranslationListener)iter.next();
        l.sourceIdentified(sourceName, files);
        l.groupIdAssigned(groupId, files);
      }

      // Listeners are notified only after both steps succeed, so a listener never sees a
      // successful identification followed later by a group failure for the same set.
      return 1;
    }
    catch (FileIdentityException e) {

      // An identification failure also means no group, so both fields are cleared and both failure
      // events are sent with the same exception.
      fileSet.setSourceName(null);
      fileSet.setGroupId(null);

      Iterator iter = _listeners.iterator();

      while (iter.hasNext()) {

        FileTranslationListener l = (FileTranslationListener)iter.next();
        l.sourceNotIdentified(e, files);
        l.groupIdNotAssigned(e, files);
      }

      return -1;
    }
    catch (FileGroupException e) {

      fileSet.setGroupId(null);

      Iterator iter = _listeners.iterator();

      while (iter.hasNext()) {

        FileTranslationListener l = (FileTranslationListener)iter.next();
        l.sourceIdentified(fileSet.getSourceName(), files);
        l.groupIdNotAssigned(e, files);
      }

      return 0;
    }
  }


  /**
   * Sets the data for a DataTree using the source files.
   *
   * @param dataTree The DataTree to use
   * @param fileSet The source file set used
   * @return true if the DataTree was set, false otherwise
   */
  public boolean setDataTree(DataTree dataTree, SourceFileSet fileSet) {

    // This source name selects the branch of a MultipleSourceDataTree and is passed along
    // unchanged through the recursion.
    String sourceName = fileSet.getSourceName();


    ///////////////////////////////////////////////////////////////////////////////
    // Determine the type of tree for the given DataTree


    if (dataTree instanceof MultipleSourceDataTree) {

      // If the given DataTree is a MultipleSourceDataTree object, then we
      // delegate to the proper DataTree in the MultipleSourceDataTree object.


      MultipleSourceDataTree multiTree = (MultipleSourceDataTree)dataTree;
      // The call recurses on the branch for this source. If that branch is of none of the three
      // types, the result is false.
      return setDataTree(multiTree.getDataTree(sourceName), fileSet);
    }
    else if (dataTree instanceof SingleSourceDataTreeArray) {

      // If the given DataTree is a SingleSourceDataTreeArray object, then we
      // clone it and use the fileSet to create a DataTree.  Then we add this
      // DataTree to the array.


      SingleSourceDataTreeArray aTree = (SingleSourceDataTreeArray)dataTree;
      // Each file set fills its own clone, so the template in the array is never written to.
      SingleSourceDataTree singleDataTree = aTree.createDataTreeClone();

      if (!setDataTree(singleDataTree, fileSet)) {

        // If we couldn't set the DataTree, then we indicate failure.


        return false;
      }

      // The array is read with one spare slot, and the new tree is stored at the old size, which
      // appends it. For example, with 2 trees the new one goes into index 2 of a 3-element array.
      DataTree[] trees = aTree.getArrayValue(1);
      trees[aTree.getArraySize()] = singleDataTree;
      aTree.setArrayValue(trees);

      return true;
    }
    else if (dataTree instanceof SingleSourceDataTree) {

      // If the given DataTree is a SingleSourceDataTree object, then we
      // use the fileSet to set the values in the DataTree.


      SingleSourceDataTree tree = (SingleSourceDataTree)dataTree;


      ///////////////////////////////////////////////////////////////////////////////
      // Set the file names in the source tree


      File[] files = fileSet.getFiles();

      try {

        SourceTree sourceTree = tree.getSourceTree();
        FileTree fileTree = null;

        // File names are pushed only into FileTree sources. Other source trees are decoded without
        // them.
        if (sourceTree instanceof FileTree) {

          fileTree = (FileTree)sourceTree;
          fileTree.setFileNames(files);
        }


      ///////////////////////////////////////////////////////////////////////////////
      // Get the DataTree data


        FileDecoder fileDecoder = FileDecoder.getFileDecoder(files);

        if (fileDecoder == null) {

          String msg = "Unable to decode the files.";
          throw new FileTranslateException(msg);
        }

        try {

          // The decoder writes straight into the tree's data node, so a failure partway through
          // can leave partial data.
          fileDecoder.setData(tree.getData());
        }
        catch (Exception e) {

          String msg = "Unable to set data from the files.";
          throw new FileTranslateException(msg);
        }

        // We could successfully load the source data.


        Iterator iter = _listeners.iterator();

        while (iter.hasNext()) {

          FileTranslationListener l = (FileTranslationListener)iter.next();
          l.sourceDataLoaded(sourceName, files);
        }

        return true;
      }
      catch (FileTranslateException e) {

        // We could not load the source data.


        Iterator iter = _listeners.iterator();

        while (iter.hasNext()) {

          FileTranslationListener l = (FileTranslationListener)iter.next();
          l.sourceDataNotLoaded(e, sourceName, files);
        }

        return false;
      }
    }


    ///////////////////////////////////////////////////////////////////////////////
    // Report an error


    else {
      return false;
    }
  }


  /**
   * Translates a group of files to create target files using a Translation.
   * The selected translation is obtained based on the target names and the
   * Accessors in the selected Translation.
   *
   * @param fileGroup The group of files to translate
   * @param targetNames The names of the target Accessors
   * @return true if the translation was successful, false otherwise
   */
  public boolean translate(SourceFileGroup fileGroup, String[] targetNames) {

    String[] sourceNames =  fileGroup.getSourceNames();

    try {


      ///////////////////////////////////////////////////////////////////////////////
      // Find the translation


      Translation translation = _findClosestTranslation(fileGroup, targetNames);

      if (translation == null) {

        String msg = "Unable to find a translation for the files.";
        throw new FileTranslateException(msg);
      }


      ///////////////////////////////////////////////////////////////////////////////
      // Check for cycles


      CycleDetector cycleDetector = new CycleDetector(translation);
      // The cycle check runs before the engine is built. An empty set of cycle modules means the
      // translation is acyclic.
      MacroModule cycle = cycleDetector.getCycle();

      if (cycle.getModules().hasMoreElements()) {

        String msg = "Detected a cycle in the Translation \"" + translation + "\".";
        CycleException cycleException = new CycleException(msg, cycle);

        msg = "Unable to run the Translation.";
        throw new FileTranslateException(msg, cycleException);
      }


      ///////////////////////////////////////////////////////////////////////////////
      // Create a FlowEngine object


      FlowEngine translateEngine = new FlowEngine(translation);
      // The engine is initialised before the supplier data is loaded.
      translateEngine.init();

      DataTree supplierTree = translation.getSupplierDataTree();

      Enumeration sourceFileSets = fileGroup.getSourceFileSets();

      // All sets in the group feed the same supplier tree. One failed set makes the whole group
      // fail.
      while (sourceFileSets.hasMoreElements()) {

        if (!setDataTree(supplierTree, (SourceFileSet)sourceFileSets.nextElement())) {

          String msg = "Unable to load all the source data.";
          throw new FileTranslateException(msg);
        }
      }


      ///////////////////////////////////////////////////////////////////////////////
      // Run the FlowEngine object to perform the translation


      try {

        translateEngine.run();
      }
      catch (Exception e) {

        String msg = "Unable to run the translation (" + e.getMessage() + ").";
        throw new FileTranslateException(msg, e);
      }


      ///////////////////////////////////////////////////////////////////////////////
      // Write the output files


      DataTree receiverTree = translation.getReceiverDataTree();

      // Data is written only after the engine has run successfully.
      if (!writeDataTree(receiverTree)) {

        String msg = "Unable to write all the target data.";
        throw new FileTranslateException(msg);
      }


      Iterator iter = _listeners.iterator();

      while (iter.hasNext()) {

        FileTranslationListener l = (FileTranslationListener)iter.next();
        l.groupTranslated(sourceNames, targetNames);
      }

      return true;
    }
    catch (FileTranslateException e) {

      Iterator iter = _listeners.iterator();

      while (iter.hasNext()) {

        FileTranslationListener l = (FileTranslationListener)iter.next();
        l.groupNotTranslated(e, fileGroup.getFiles(), sourceNames, targetNames);
      }

      return false;
    }
  }


  /**
   * Writes the data in the given DataTree to the files or database given by
   * the source trees of its DataTree objects.
   *
   * @param dataTree The DataTree to use
   * @return true if the DataTree was written, false otherwise
   */
  public boolean writeDataTree(DataTree dataTree) {

    if (dataTree instanceof MultipleSourceDataTree) {

      // If the given DataTree is a MultipleSourceDataTree object, then we call
      // writeDataTree for each of the DataTree objects in the MultipleSourceDataTree
      // object.


      MultipleSourceDataTree multiTree = (MultipleSourceDataTree)dataTree;
      boolean success = true;

      String[] names = multiTree.getSourceNames();

      for (int i=0; i<names.length; i++) {

        // Because of the && short-circuit, the remaining branches are not written once one write
        // fails.
        success = success && writeDataTree(multiTree.getDataTree(names[i]));
      }

      return success;
    }
    else if (dataTree instanceof SingleSourceDataTreeArray) {

      // If the given DataTree is a SingleSourceDataTreeArray object, then we
      // call writeDataTree for each of the DataTree objects in the array.


      SingleSourceDataTreeArray aTree = (SingleSourceDataTreeArray)dataTree;
      boolean success = true;

      for (int i=0; i<aTree.getArraySize(); i++) {

        // As with multiple sources, the first failure in the array skips writing the rest.
        success = success && writeDataTree(aTree.getDataTree(i));
      }

      return success;
    }
    else if (dataTree instanceof SingleSourceDataTree) {

      // If the given DataTree is a SingleSourceDataTree object, then we use
      // the source tree to determine where to write the data.


      SingleSourceDataTree tree = (SingleSourceDataTree)dataTree;

      // A single-source tree is assumed to carry at least one source name, and the first one is
      // used as the target name in events.
      String targetName = tree.getSourceNames()[0];

      try {

        SourceTree sourceTree = tree.getSourceTree();


        ///////////////////////////////////////////////////////////////////////////////
        // Write data to files


        if (sourceTree instanceof FileTree) {

          _writeDataToFiles(tree);
          return true;
        }


        ///////////////////////////////////////////////////////////////////////////////
        // Write data to a database


        else if (sourceTree instanceof DatabaseTree) {

          _writeDataToDatabase(tree);
          return true;
        }


        ///////////////////////////////////////////////////////////////////////////////
        // Report an error


        else {
          // An unsupported source tree type returns false without notifying any listener.
          return false;
        }
      }
      catch (FileTranslateException e) {

        Iterator iter = _listeners.iterator();

        while (iter.hasNext()) {

          FileTranslationListener l = (FileTranslationListener)iter.next();
          l.targetDataNotWritten(e, targetName);
        }

        return false;
      }
    }


    ///////////////////////////////////////////////////////////////////////////////
    // Report an error


    else {
      return false;
    }
  }


  /**
   * This writes the tree's data to the file names stored in its FileTree, making parent
   * directories and deleting old files first.
   */
  private void _writeDataToFiles(SingleSourceDataTree tree)
  throws FileTranslateException {

    try {

      FileTree fileTree = (FileTree)tree.getSourceTree();
      String[] fileNames = fileTree.getFileNames();

      File[] files = new File[fileNames.length];

      for (int i=0; i<fileNames.length; i++) {

        files[i] = new File(fileNames[i]);

        String fullName = files[i].getAbsolutePath();
        String localName = files[i].getName();

        String path = null;
        // This is the length of the parent path without the separator. For "/a/b.txt" it is
        // 8-5-1=2, giving "/a". A root-level file gives 0, and no directory is made.
        int pathSize = fullName.length()-localName.length()-1;

        if (pathSize>0) {
          path = fullName.substring(0, pathSize);
        }

        if (path!=null) {

          File filePath = new File(path);
          filePath.mkdirs();
        }

        // Existing targets are deleted before the encoder writes, so output is never appended to
        // old content.
        if (files[i].exists()) {
          files[i].delete();
        }
      }


      FileEncoder.writeData(tree.getData(), files);
      String targetName = tree.getSourceNames()[0];

      Iterator iter = _listeners.iterator();

      while (iter.hasNext()) {

        FileTranslationListener l = (FileTranslationListener)iter.next();
        l.targetDataWritten(targetName, files);
      }
    }
    catch (Exception e) {

      e.printStackTrace();

      String msg = "Unable to write data to the files [" + e.getMessage() + "]";
      throw new FileTranslateException(msg, e);
    }
  }


  /**
   * This writes the tree's data to the database its DatabaseTree describes and reports the count
   * returned by DatabaseAccessor.
   */
  private void _writeDataToDatabase(SingleSourceDataTree tree)
  throws FileTranslateException {

    try {

      DatabaseTree databaseTree = (DatabaseTree)tree.getSourceTree();


      ///////////////////////////////////////////////////////////////////////////////
      // Write to the database


      String url = databaseTree.getUrl();
      String userName = databaseTree.getUserName();
      String password = databaseTree.getPassword();
      String driverClass = databaseTree.getDriverClass();

      // The returned count is passed to listeners together with the url.
      int resultCount = DatabaseAccessor.writeData(tree.getData(),
        url, userName, password, driverClass);

      String targetName = tree.getSourceNames()[0];


      Iterator iter = _listeners.iterator();

      while (iter.hasNext()) {

        FileTranslationListener l = (FileTranslationListener)iter.next();
        l.targetDataWritten(targetName, url, resultCount);
      }
    }
    catch (Exception e) {

      e.printStackTrace();

      String msg = "Unable to write data to the database [" + e.getMessage() + "]";
      throw new FileTranslateException(msg, e);
    }
  }


  ///////////////////////////////////////////////////////////////////////////////
  // Private methods


  /**
   * Finds, among the registered translations from the group's source names to
   * the target names, the one whose supplier DataTree is closest to the group
   * of files.
   *
   * @param fileGroup The group of files to translate
   * @param targetNames The names of the target Accessors
   * @return The closest translation, or null if none fits
   */
  private Translation _findClosestTranslation(SourceFileGroup fileGroup, String[] targetNames) {

    ///////////////////////////////////////////////////////////////////////////////
    // Find possible translations


    String[] sourceNames = fileGroup.getSourceNames();
    // Only translations whose source and target names match the group's come into consideration.
    Translation[] translations = _registry.getTranslations(sourceNames, targetNames);

    if (translations.length==0) {
      return null;
    }


    ///////////////////////////////////////////////////////////////////////////////
    // Compute the closeness for each translation


    Translation bestTranslation = null;
    // A translation whose closeness stays at MAX_VALUE can never be chosen, so null is returned if
    // every candidate is unusable.
    int bestCloseness = Integer.MAX_VALUE;

    for (int i=0; i<translations.length; i++) {

      DataTree dataTree = translations[i].getSupplierDataTree();
      int closeness = _getCloseness(dataTree, fileGroup);

      // The strict < means the first of equally close translations wins, in registry order.
      if (closeness < bestCloseness) {

        bestCloseness = closeness;
        bestTranslation = translations[i];
      }
    }

    return bestTranslation;
  }


  /**
   * Compute the closeness, or number of extra nodes, the DataTree representing
   * a translation that must be added to the DataTree representing the group of
   * files to translate.
   *
   * @param dataTree DataTree representing a translation
   * @param fileGroup The group of files to translate
   */
  private Integer _getCloseness(DataTree dataTree, SourceFileGroup fileGroup) {

    int closeness = 0;

    String[] sourceNames = fileGroup.getSourceNames();


    // Each source name of the group adds 1 when the tree has an array the group does not need. A
    // group with one occurrence each against a tree holding arrays for two names scores 2.
    for (int i=0; i<sourceNames.length; i++) {

      boolean canHoldArray = dataTree.hasDataArray(sourceNames[i]);
      boolean isArray = fileGroup.hasMultipleOccurrences(sourceNames[i]);


      if (isArray  &&  !canHoldArray) {

        // We cannot add arrays to the group of files being translated.


        return new Integer(Integer.MAX_VALUE);
      }
      else if (!isArray  &&  canHoldArray) {

        // If the dataTree has a data array node that is more abstract than
        // the file group node that corresponds to the source name, then we
        // increment the closeness value.


        closeness++;
      }
    }

    return new Integer(closeness);
  }
}
