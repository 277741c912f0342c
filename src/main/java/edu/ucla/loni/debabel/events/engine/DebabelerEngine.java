/*
 * Drives a batch conversion of input files: source sets collected by the file manager are
 * identified, assigned group ids and then translated, group by group, into target sources. The
 * mappings for this are held in a registry and run by a translator. The engine also listens to its
 * own translator, printing progress to standard output, and handles XML decoding errors by
 * printing stack traces. Mappings must be registered before command-line argument values are
 * pushed into them, and identification and grouping come before translation, since translation
 * partitions sets by their assigned group id.
 */
package edu.ucla.loni.debabel.events.engine;

import edu.ucla.loni.dataflow.TreeMapping;
import edu.ucla.loni.dataflow.TreeMappingRegistry;
import edu.ucla.loni.dataflow.exceptions.DuplicateMappingException;
import edu.ucla.loni.dataflow.group.GroupAssignment;
import edu.ucla.loni.dataflow.identify.SourceIdentification;
import edu.ucla.loni.dataflow.source.DefaultTargetEncoder;
import edu.ucla.loni.dataflow.source.SourceGroup;
import edu.ucla.loni.dataflow.source.SourceIdentifier;
import edu.ucla.loni.dataflow.source.SourceSet;
import edu.ucla.loni.dataflow.source.SourceTranslationListener;
import edu.ucla.loni.dataflow.source.SourceTranslator;
import edu.ucla.loni.dataflow.source.TargetEncoder;
import edu.ucla.loni.dataflow.translate.DataTree;
import edu.ucla.loni.dataflow.translate.Translation;
import edu.ucla.loni.debabel.events.xml.DebabelerEngineDecoder;
import edu.ucla.loni.debabel.events.xml.DebabelerErrorHandler;
import edu.ucla.loni.flow.MacroModule;
import edu.ucla.loni.flow.Module;
import edu.ucla.loni.flow.xml.DecodingException;
import edu.ucla.loni.flow.xml.EncodingException;
import edu.ucla.loni.inspect.debabel.events.engine.SourceFileManager;

import java.io.File;
import java.io.InputStream;
import java.net.URI;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Vector;

import org.xml.sax.SAXParseException;

public class DebabelerEngine
       implements SourceTranslationListener, DebabelerErrorHandler {

  /**
   * Resource name looked up through the class loader when no other mappings file is named.
   */
  public static String MAPPINGS_FILE = "mappings.xml";

  protected static String INPUT = "-input";
  protected static String INPUT_DESC = "Input files and/or directories";

  protected static String ARGS = "-args";
  protected static String ARGS_DESC = "Command line arguments";

  protected static String TARGET = "-target";
  protected static String TARGET_DESC = "Output source names";
  
  /**
   * Presence of this flag turns console progress output off (see main).
   */
  protected static String VERBOSE = "-suppress";
  protected static String VERBOSE_DESC = "Use to suppress verbose messages";

  protected static String RECURSIVE = "-recursive";
  protected static String RECURSIVE_DESC = "Use to recursively search input directories";

  protected static String MAPPING = "-mapping";
  protected static String MAPPING_DESC = "Name of the XML mappings file in the Debabeler jar file";


  //==========================
  // Instance Members
  //==========================

  protected SourceFileManager _sourceFileManager;
  /**
   * Replaced wholesale whenever a source identification mapping is set; the translator is rebuilt
   * at the same time, so both always refer to the same registry.
   */
  protected TreeMappingRegistry _registry;
  protected SourceTranslator _translator;
  /**
   * Remembered so it can be re-attached to each replacement translator; may be null.
   */
  protected SourceTranslationListener _listener;
  protected TargetEncoder _encoder;
  /**
   * Static, so it is shared by every engine in the JVM; main sets it, and the listener methods
   * check it before printing.
   */
  protected static boolean _suppressOutput;
  /**
   * Volatile so that a stop requested from another thread is seen by the running loops. They check
   * it only between source sets or groups, so the current item finishes first, and it stays set
   * until unstopEngine is called.
   */
  protected volatile boolean _requestStop = false;

  //==========================
  // Constructor
  //==========================

  public DebabelerEngine(SourceTranslationListener listener) {
    // Chains to the two-argument constructor with a default encoder.
    this(listener, new DefaultTargetEncoder());
  }

  public DebabelerEngine(SourceTranslationListener listener,
                         TargetEncoder encoder) {
    // A null listener is allowed; it is stored as null, and then no batch-level begin and end
    // notifications are sent.
    this(encoder);
    if (listener != null) {
      _translator.addListener(listener);
    }
    _listener = listener;
  }

  /**
   * Starts with the registry that SourceIdentifier supplies and a translator bound to it; callers
   * using this form must attach a listener themselves, as main does.
   */
  protected DebabelerEngine(TargetEncoder encoder) {
    _sourceFileManager = new SourceFileManager();
    _registry = SourceIdentifier.getRegistry();
    _encoder = encoder;
    _translator = new SourceTranslator(_registry, encoder);
  }

  //==========================
  // Controller Methods
  //==========================

  public SourceFileManager getSourceFileManager() {
    return(_sourceFileManager);
  }

  public void registerDefaultMappings(DebabelerErrorHandler errorHandler) {
    registerDefaultMappings(errorHandler, MAPPINGS_FILE);
  }

  /**
   * Reads every mapping from the named class-path resource and files it by type: a source
   * identification rebuilds the registry, while group assignments and translations are added to
   * it. Mappings of any other type are skipped. A failure to register one group assignment or
   * translation is printed, and the loop moves on to the next mapping. Parse problems are reported
   * to the given error handler.
   */
  public void registerDefaultMappings(DebabelerErrorHandler errorHandler, String fileName) {
    DebabelerEngineDecoder decoder;
    decoder = new DebabelerEngineDecoder(errorHandler);
    ClassLoader loader = getClass().getClassLoader();
    // Looked up on the class path, for example inside the jar, not as a file system path.
    InputStream inputStream = loader.getResourceAsStream(fileName);
    // A missing resource fails with an unchecked exception rather than leaving the registry
    // unchanged.
    if (inputStream == null) {
      String msg;
      msg = "Unable to read the XML mappings file:  " + fileName;
      throw new IllegalArgumentException(msg);
    }
    TreeMapping[] mappings = decoder.readTreeMappings(inputStream);
    for (int i = 0; i < mappings.length; i++) {
      if (mappings[i] instanceof SourceIdentification) {
        SourceIdentification mapping = (SourceIdentification) mappings[i];
        // Because this replaces the registry while carrying over what was already registered,
        // assignments and translations read before or after it all end up in the current registry.
        _setSourceIdentification(mapping);
      }
      else if (mappings[i] instanceof GroupAssignment) {
        GroupAssignment mapping = (GroupAssignment) mappings[i];
        try {
          _registerGroupAssignment(mapping);
        }
        catch (Exception e) {
          e.printStackTrace();
        }
      }
      else if (mappings[i] instanceof Translation) {
        Translation mapping = (Translation) mappings[i];
        try {
          _registerTranslation(mapping);
        }
        catch (Exception e) {
          e.printStackTrace();
        }
      }
    } // endfor
  } // endmethod

  /**
   * Pushes positional values into every registered mapping: args[j] goes to command-line argument
   * number j+1. For example, values {"a.img","b.img"} set argument 1 to "a.img" and argument 2 to
   * "b.img" wherever such arguments appear, including inside nested macro modules. Only mappings
   * registered at the time of the call are visited.
   */
  public void setCommandLineArguments(String[] args) {
    TreeMapping[] mappings = _getTreeMappings();
    for (int j = 0; j < args.length; j++) {
      for (int i = 0; i < mappings.length; i++) {
        _setCommandLineArgument(mappings[i], j+1, args[j]);
      }
    }
  }

  /**
   * Counts the source sets the translator reports as identified; the loop ends early on a stop
   * request, and the end notification still reports the count reached so far.
   */
  public void identify() {
    if (_listener != null) _listener.multipleSourceIdentificationBegun();
    int successNumber = 0;
    SourceSet[] sets = getSourceFileManager().getSourceSets();
    for (int i = 0; i < sets.length && !_requestStop; i++) {
      if (_translator.identify(sets[i])) successNumber++;
    }
    if (_listener != null) _listener.multipleSourceIdentificationEnded(successNumber);
  }

  /**
   * Assigns a group id to each set, passing the source name already recorded on that set, and
   * counts the sets the translator reports as grouped.
   */
  public void group() {
    if (_listener != null) _listener.multipleGroupAssignmentBegun();
    int successNumber = 0; 
    SourceSet[] sets = getSourceFileManager().getSourceSets();
    for (int i = 0; i < sets.length && !_requestStop; i++) {
      if (_translator.group(sets[i].getSourceName(), sets[i])) successNumber++;
    }
    if (_listener != null) _listener.multipleGroupAssignmentEnded(successNumber);
  }

  public void identifyAndGroup() {
    if (_listener != null) {
      _listener.multipleSourceIdentificationBegun();
      _listener.multipleGroupAssignmentBegun();
    }
    int identifySuccessNumber = 0;
    int groupSuccessNumber = 0;
    SourceSet[] sets = getSourceFileManager().getSourceSets();
    for (int i = 0; i < sets.length && !_requestStop; i++) {
      // The translator's result encodes both outcomes: negative counts as neither, zero as
      // identified but not grouped, and positive as identified and grouped. For results -1, 0 and
      // 2, the totals are 2 identified and 1 grouped.
      int success = _translator.identifyAndGroup(sets[i]);
      if (success == 0) {
        identifySuccessNumber++;
      }
      else if (success > 0) {
        identifySuccessNumber++;
        groupSuccessNumber++;
      }
    }
    if (_listener != null) {
      _listener.multipleSourceIdentificationEnded(identifySuccessNumber);
      _listener.multipleGroupAssignmentEnded(groupSuccessNumber);
    }
  }

  /**
   * Collects the distinct source-name arrays of the receiving data trees across all registered
   * translations, in the registry's enumeration order. Arrays that TreeMappingRegistry.areEqual
   * deems equal are kept only once, and each element of the returned Vector is a String[].
   */
  public Vector getRegisteredOutputSources() {
    Vector outputSources = new Vector();
    Enumeration elements = _registry.getTranslations();
    while (elements.hasMoreElements()) {
      Translation t = (Translation) elements.nextElement();
      DataTree dt = t.getReceiverDataTree();
      String[] sourceNames = dt.getSourceNames();
      boolean isUnique = true;
      for (int i = 0; i < outputSources.size(); i++) {
        String[] outputSource = (String[]) outputSources.elementAt(i);
        if (TreeMappingRegistry.areEqual(sourceNames, outputSource)) {
          isUnique = false;
        }
      }
      if (isUnique) {
        outputSources.add(sourceNames);
      }
    }
    return(outputSources);
  }

  /**
   * Partitions the source sets by group id and translates each group to the given target names,
   * counting the groups the translator reports as translated.
   */
  public void translate(String[] targetNames) {
    if (_listener != null) _listener.multipleTranslationBegun();
    int successNumber = 0;
    // LinkedHashMap keeps groups in the order their ids are first seen. Sets with ids A, B, A give
    // two groups: A holds the first and third sets and is translated before B. A null id is a
    // valid key here, so sets without an id form one group together.
    LinkedHashMap groups = new LinkedHashMap();
    SourceSet[] sets = getSourceFileManager().getSourceSets();
    for (int i = 0; i < sets.length; i++) {
      String groupId = sets[i].getGroupId();
      if (!groups.containsKey(groupId)) {
        SourceGroup newGroup = new SourceGroup(groupId);
        groups.put(groupId, newGroup);
      }
      SourceGroup group = (SourceGroup) groups.get(groupId);
      group.addSourceSet(sets[i]);
    }
    if (_listener != null) _listener.translationGroupsFormed(groups.size());
    Iterator iter = groups.values().iterator();
    while (iter.hasNext()) {
      SourceGroup group = (SourceGroup) iter.next();
      // A stop is checked only between groups; forming the groups always runs to completion.
      if (_requestStop) {
        break;
      }
      if (_translator.translate(group, targetNames)) successNumber++;
    }
    if (_listener != null) _listener.multipleTranslationEnded(successNumber);
  }

  /**
   * Only requests a stop; running loops notice it at their next check.
   */
  public void stopEngine() {
    _requestStop = true;
  }

  /**
   * Needed before reusing the engine after a stop, because no batch method resets the flag.
   */
  public void unstopEngine() {
    _requestStop = false;
  }

  //=================================
  // DebabelerErrorHandler Interface
  //=================================

  public void warning(SAXParseException e) { e.printStackTrace(); }
  public void error(SAXParseException e) { e.printStackTrace(); }
  public void fatalError(SAXParseException e) { e.printStackTrace(); }
  public void decodeError(DecodingException de) { de.printStackTrace(); }
  public void encodeError(EncodingException ee) { ee.printStackTrace(); }

  //=================================
  // SourceTranslationListener
  //=================================

  public void multipleSourceIdentificationBegun() {
    if (!_suppressOutput) System.out.println("Identifying ...");
  }
  public void sourceIdentified(String sourceName, URI[] uris) {
    if (!_suppressOutput) {
      for (int i = 0; i < uris.length; i++) {
        System.out.println("Source = \"" + sourceName + "\" for \""
                           + uris[i].getPath() + "\"");
      }
    }
  }
  public void sourceMisidentified(String sourceName, Exception e, URI[] uris) {
    if (!_suppressOutput) {
      for (int i = 0; i < uris.length; i++) {
        System.out.println("Incorrect source = \"" + sourceName + "\" for \""
                           + uris[i].getPath() + "\"" + " [" + e.getMessage() + "]");
      }
    }
  }
  public void sourceNotIdentified(Exception e, URI[] uris) {
    if (!_suppressOutput) {
      for (int i = 0; i < uris.length; i++) {
        System.out.println("No source for \"" + uris[i].getPath() + "\""
                           + " [" + e.getMessage() + "]");
      }
    }
  }
  public void multipleSourceIdentificationEnded(int successNumber) {
    if (!_suppressOutput) {
      System.out.println("Successfully identified " + successNumber + " sources");
    }
  }
  public void multipleGroupAssignmentBegun() {
    if (!_suppressOutput) System.out.println("Assigning Groups ...");
  }
  public void groupIdAssigned(String groupId, URI[] uris) {
    if (!_suppressOutput) {
      for (int i = 0; i < uris.length; i++) {
        System.out.println("Group = \"" + groupId + "\" for \""
                           + uris[i].getPath() + "\"");
      }
    }
  }
  public void groupIdNotAssigned(Exception e, URI[] uris) {
    if (!_suppressOutput) {
      for (int i = 0; i < uris.length; i++) {
        System.out.println("No group for \"" + uris[i].getPath() + "\""
                           + " [" + e.getMessage() + "]");
      }
    }
  }
  public void multipleGroupAssignmentEnded(int successNumber) {
    if (!_suppressOutput) {
      System.out.println("Successfully assigned " + successNumber + " group ids");
    }
  }
  public void multipleTranslationBegun() {
    if (!_suppressOutput) System.out.println("Translating ...");
  }
  public void translationGroupsFormed(int numberOfGroups) {
    if (!_suppressOutput) System.out.println(numberOfGroups + " groups to translate ...");
  }
  public void sourceDataLoaded(String sourceName, URI[] uris) {
    if (!_suppressOutput) {
      for (int i = 0; i < uris.length; i++) {
        System.out.println("Read from \"" + uris[i].getPath() + "\"");
      }
    }
  }
  public void sourceDataNotLoaded(Exception e, String sourceName, URI[] uris) {
    if (!_suppressOutput) {
      for (int i = 0; i < uris.length; i++) {
        System.out.println("Cannot read from \"" + uris[i].getPath() + "\""
                           + " [" + e.getMessage() + "]");
      }
    }
  }
  public void targetDataWritten(String targetName, String[] target) {
    if (!_suppressOutput) {
      for (int i = 0; i < target.length; i++) {
        System.out.println("Wrote:  " + target[i]);
      }
    }
  }
  public void targetDataNotWritten(Exception e, String targetName) {
    if (!_suppressOutput) System.out.println("Cannot write data" + " [" + e.getMessage() + "]");
  }
  public void groupTranslated(String[] sourceNames, String[] targetNames) {
    if (!_suppressOutput) System.out.println("Successful translation");
  }
  public void groupNotTranslated(Exception e, URI[] uris,
                                 String[] sourceNames, String[] targetNames) {
    if (!_suppressOutput) {
      System.out.println("Unsuccessful translation [" + e.getMessage() + "]");
    }
  }
  public void multipleTranslationEnded(int successNumber) {
    if (!_suppressOutput) {
      System.out.println("Successfully translated " + successNumber + " groups");
    }
  }

  /**
   * Flow start and finish events are ignored.
   */
  public void flowStarted(Module module) { }
  public void flowFinished(Module module) { }

  //==========================
  // Main Methods
  //==========================

  public static void main(String[] args) {
    if (args.length == 0) {
      _printCommandLineArgumentDescription();
      System.exit(0);
    }
  
    // Both switch flags are found by scanning every argument, wherever they appear, even among the
    // values of another flag.
    _suppressOutput = false;
    for (int i = 0; i < args.length; i++) {
      if (VERBOSE.equals(args[i])) {
        _suppressOutput = true;
      }
    }

    boolean searchSubdirectories = false;
    for (int i = 0; i < args.length; i++) {
      if (RECURSIVE.equals(args[i])) {
        searchSubdirectories = true;
      }
    }

    try {
      TargetEncoder encoder;
      encoder = new DefaultTargetEncoder();
      DebabelerEngine engine = new DebabelerEngine(encoder);
      SourceFileManager fileManager = engine.getSourceFileManager();
      // Set before mappings are registered so that, when a source identification rebuilds the
      // translator, _setSourceIdentification re-attaches the engine as listener.
      engine._translator.addListener(engine);
      engine._listener = engine;
      
      // Only the first value after the mapping flag is used.
      String[] xmlMappingsFiles = _getFlagArguments(args, MAPPING);
      if (xmlMappingsFiles.length > 0) {
        engine.registerDefaultMappings(engine, xmlMappingsFiles[0]);
      }
      else {
        engine.registerDefaultMappings(engine);
      }

      String[] inputFileNames = _getFlagArguments(args, INPUT);
      for (int i = 0; i < inputFileNames.length; i++) {
        File inputFile = new File(inputFileNames[i]);
        _addSourceFile(inputFile, fileManager, searchSubdirectories);
      }
    
      // Values are pushed in after the mappings are loaded, because only registered mappings
      // receive them.
      String[] commandLineArgs = _getFlagArguments(args, ARGS);
      engine.setCommandLineArguments(commandLineArgs);

      String[] outputSourceNames = _getFlagArguments(args, TARGET);

      // Identification and grouping run first, because translation partitions sets by their
      // assigned group id.
      engine.identifyAndGroup();
      engine.translate(outputSourceNames);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  } // end main method

  //==========================
  // Tree Mapping Methods
  //==========================

  protected SourceIdentification _getSourceIdentification() {
    return(_registry.getSourceIdentification());
  }

  /**
   * Builds a new registry around the identification, copies the group assignments and translations
   * from the old one, and binds a fresh translator with the stored listener. Mappings that fail to
   * re-register are dropped without notice. Listeners added to the old translator other than
   * _listener are not carried over.
   */
  protected void _setSourceIdentification(SourceIdentification identification) {
    TreeMappingRegistry oldRegistry = _registry;
    _registry = new TreeMappingRegistry(identification);
    _translator = new SourceTranslator(_registry, _encoder);
    if (_listener != null) _translator.addListener(_listener);
    Enumeration elements = oldRegistry.getGroupAssignments();
    while (elements.hasMoreElements()) {
      try {
        GroupAssignment ga = (GroupAssignment) elements.nextElement();
        _registry.registerGroupAssignment(ga);
      }
      catch (Exception e) { /* do nothing */ }
    }
    elements = oldRegistry.getTranslations();
    while (elements.hasMoreElements()) {
      try {
        Translation t = (Translation) elements.nextElement();
        _registry.registerTranslation(t);
      }
      catch (Exception e) { /* do nothing */ }
    }
  }

  protected void _registerGroupAssignment(GroupAssignment groupAssignment)
                 throws DuplicateMappingException {
    _registry.registerGroupAssignment(groupAssignment);
  }

  protected boolean _unregisterGroupAssignment(GroupAssignment groupAssignment) {
    return(_registry.unregisterGroupAssignment(groupAssignment));
  }

  protected void _registerTranslation(Translation translation)
                 throws DuplicateMappingException {
    _registry.registerTranslation(translation);
  }

  protected boolean _unregisterTranslation(Translation translation) {
    return(_registry.unregisterTranslation(translation));
  }

  /**
   * Flattens the registry into one array: the source identification first, then group assignments,
   * then translations, each in the registry's enumeration order.
   */
  protected TreeMapping[] _getTreeMappings() {
    Vector mappings = new Vector();
    mappings.add(_registry.getSourceIdentification());
    Enumeration elements = _registry.getGroupAssignments();
    while (elements.hasMoreElements()) {
      mappings.add(elements.nextElement());
    }
    elements = _registry.getTranslations();
    while (elements.hasMoreElements()) {
      mappings.add(elements.nextElement());
    }
    TreeMapping[] array = new TreeMapping[mappings.size()];
    for (int i = 0; i < array.length; i++) {
      array[i] = (TreeMapping) mappings.elementAt(i);
    }
    return(array);
  }

  //==========================
  // Command Line Methods
  //==========================

  protected static void _addSourceFile(File file,
                                       SourceFileManager fileManager,
                                       boolean searchSubdirectories) {
    // A directory contributes its direct entries. Subdirectories are descended into only when
    // recursion is on; otherwise they are handed to the manager like files. Any other path,
    // including one that does not exist, is added as is.
    if (file.isDirectory()) {
      File[] contents = file.listFiles();
      for (int j = 0; j < contents.length; j++) {
        if (contents[j].isDirectory() && searchSubdirectories) {
          _addSourceFile(contents[j], fileManager, searchSubdirectories);
        }
        else {
          fileManager.addSourceFile(contents[j]);
        }
      }
    }
    else {
      fileManager.addSourceFile(file);
    }
  }

  /**
   * Walks a module tree depth first: a command-line argument whose number matches takes the value,
   * and a macro module passes the call on to each of its child modules. Every matching argument in
   * the tree is set, not just the first.
   */
  protected static void _setCommandLineArgument(Module module,
                                                int number, String value) {
    if (module instanceof CommandLineArgument) {
      CommandLineArgument argument = (CommandLineArgument) module;
      if (argument.getArgumentNumber() == number) {
        argument.setArgumentValue(value);
      }
    }
    if (module instanceof MacroModule) {
      MacroModule macro = (MacroModule) module;
      Enumeration elements = macro.getModules();
      while (elements.hasMoreElements()) {
        _setCommandLineArgument((Module) elements.nextElement(), number, value);
      }
    }
  }

  /**
   * Returns the values between the last occurrence of the flag and the next known flag or the end.
   * For {"-input","a","b","-target","x"} and "-input", the flag is at 0 and the next flag at 3, so
   * the result is {"a","b"}. A missing flag, or a flag followed directly by another flag, gives an
   * empty array.
   */
  protected static String[] _getFlagArguments(String[] args, String flag) {
    int flagIndex = -1;
    for (int i = 0; i < args.length; i++) {
      // No break here, so a repeated flag uses its last occurrence.
      if (flag.equals(args[i])) {
        flagIndex = i;
      }
    }
    if (flagIndex == -1) {
      return(new String[0]);
    }
    int nextFlagIndex = args.length;
    for (int i = flagIndex+1; i < args.length; i++) {
      if (_isFlag(args[i])) {
        nextFlagIndex = i;
        break;
      }
    }
    String[] flagArgs = new String[nextFlagIndex - flagIndex - 1];
    for (int i = 0; i < nextFlagIndex - flagIndex - 1; i++) {
      flagArgs[i] = args[flagIndex+i+1];
    }
    return(flagArgs);
  }

  /**
   * True only for the six flags defined above; any other string is treated as a value.
   */
  protected static boolean _isFlag(String arg) {
    if (!INPUT.equals(arg) && !ARGS.equals(arg) && !TARGET.equals(arg) &&
        !VERBOSE.equals(arg) && !RECURSIVE.equals(arg) && !MAPPING.equals(arg)) {
      return(false);
    }
    return(true);
  }

  protected static void _printCommandLineArgumentDescription() {
    // The class path property gives the jar path when the program is launched with java -jar.
    String jarName = System.getProperty("java.class.path");
    StringBuffer buffer = new StringBuffer();
    buffer.append("LONI DEBABELER EXECUTABLE JAR FILE\n\n");
    buffer.append("Usage:  java -jar " + jarName + " " +
                  INPUT + " <args> " +
                  ARGS + " <args> " +
                  TARGET + " <args> " +
                  MAPPING + " <arg> " +
                  VERBOSE + " " +
                  RECURSIVE + "\n\n");
    buffer.append("where:  java -> Java 1.4 or higher\n");
    buffer.append("        " + INPUT + " -> " + INPUT_DESC + "\n");
    buffer.append("        " + ARGS + " -> " + ARGS_DESC + "\n");
    buffer.append("        " + TARGET + " -> " + TARGET_DESC + "\n");
    buffer.append("        " + MAPPING + " -> " + MAPPING_DESC + "\n");
    buffer.append("        " + VERBOSE + " -> " + VERBOSE_DESC + "\n");
    buffer.append("        " + RECURSIVE + " -> " + RECURSIVE_DESC + "\n");
    System.out.print(buffer.toString());
  }

} // end class
