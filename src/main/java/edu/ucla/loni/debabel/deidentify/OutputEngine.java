package edu.ucla.loni.debabel.deidentify;

import edu.ucla.loni.dataflow.TreeMappingRegistry;
import edu.ucla.loni.dataflow.source.SourceGroup;
import edu.ucla.loni.dataflow.source.SourceSet;
import edu.ucla.loni.dataflow.source.SourceTranslationListener;
import edu.ucla.loni.dataflow.source.SourceTranslator;
import edu.ucla.loni.inspect.dataflow.source.file.SourceFiles;
import edu.ucla.loni.debabel.events.engine.CommandLineArgument;
import edu.ucla.loni.flow.MacroModule;
import edu.ucla.loni.flow.Module;

import java.io.File;
import java.net.URI;
import java.util.Enumeration;
import java.util.Vector;

/**
 * A thread that de-identifies files.
 */
public class OutputEngine extends DeidentifyEngine
  implements SourceTranslationListener
{
  private String _outputDirectory;
  private String _newSubjectId;
  /**
   * This is the index in _sourceSets of the set being translated. Callbacks use it to name their
   * results.
   */
  private int _runIndex;

  /**
   * Constructs an instance that has the given sets of files and tree mapping
   * list.
   *
   * @param validSets  the sets of source files
   * @param registry   the tree mapping list
   */
  public OutputEngine(Vector validSets, TreeMappingRegistry registry)
  {
    super(validSets, registry);
  }//end constructor(Vector, TreeMappingRegistry)

  /**
   * Sets the arguments for the run command.
   *
   * @param outputDirectory  the target directory in which to place the
   *                         de-identified files
   * @param newSubjectId     the new Subject ID for all of the input files
   */
  public void setArguments(String outputDirectory, String newSubjectId)
  {
    _outputDirectory = outputDirectory;
    _newSubjectId = newSubjectId;
  }//end setArguments(String, String)

  /**
   * Returns true if there are any valid sets of input files.
   *
   * @return true if there are any valid sets of input files
   */
  public boolean inputFilesExist()
  {
    // This is true only after the sets have been filled, e.g. by an InputEngine sharing this
    // Vector.
    return !_validSets.isEmpty();
  }//end inputFilesExist()

  ////////////////////////////////////////////////////////
  // Implements edu.ucla.loni.dataflow.source.SourceTranslationListener.
  ////////////////////////////////////////////////////////

  /**
   * Indicates that the process of identifying sources has begun.
   */
  public void multipleSourceIdentificationBegun()
  {
  }//end multipleSourceIdentificationBegun()

  /**
   * Indicates that a source has been identified.
   *
   * @param sourceName  the name of the identified source
   * @param uris        the uniform resource identifiers involved in the set
   */
  public void sourceIdentified(String sourceName, URI[] uris)
  {
  }//end sourceIdentified(String, URI[])

  /**
   * Indicates that a source has been mis-identified.
   *
   * @param sourceName  the name of the mis-identified source
   * @param e           the exception
   * @param uris        the uniform resource identifiers which have not been
   *                    found, written, or targeted
   */
  public void sourceMisidentified(String sourceName, Exception e, URI[] uris)
  {
  }//end sourceMisidentified(String, Exception, URI[])

  /**
   * Indicates that a source has not been identified.
   *
   * @param e     the exception
   * @param uris  the uniform resource identifiers which have not been
   *              found, written, or targeted
   */
  public void sourceNotIdentified(Exception e, URI[] uris)
  {
  }//end sourceNotIdentified(Exception, URI[])

  /**
   * Indicates that the process of identifying sources has ended.
   *
   * @param successNumber  the number of sources successfully identified
   */
  public void multipleSourceIdentificationEnded(int successNumber)
  {
  }//end multipleSourceIdentificationEnded()

  /**
   * Indicates that the process of assigning group IDs has begun.
   */
  public void multipleGroupAssignmentBegun()
  {
  }//end multipleGroupAssignmentBegun()

  /**
   * Indicates that a group ID has been assigned.
   *
   * @param groupId  the group ID
   * @param uris     the uniform resource identifiers involved in the group ID
   */
  public void groupIdAssigned(String groupId, URI[] uris)
  {
  }//end groupIdAssigned(String, URI[])

  /**
   * Indicates that a group ID has not been assigned.
   *
   * @param e     the exception
   * @param uris  the uniform resource identifiers requiring a group ID
   */
  public void groupIdNotAssigned(Exception e, URI[] uris)
  {
  }//end groupIdNotAssigned(Exception, URI[])

  /**
   * Indicates that the process of assigning group IDs has ended.
   *
   * @param successNumber  the number of group IDs successfully assigned
   */
  public void multipleGroupAssignmentEnded(int successNumber)
  {
  }//end multipleGroupAssignmentEnded()

  /**
   * Indicates that the process of translating source groups has begun.
   */
  public void multipleTranslationBegun()
  {
  }//end multipleTranslationBegun()

  /**
   * Indicates that the forming of the source groups is complete.
   *
   * @param numberOfGroups  the number of formed groups
   */
  public void translationGroupsFormed(int numberOfGroups)
  {
  }//end translationGroupsFormed(int)

  /**
   * Indicates that the source data has been loaded.
   *
   * @param sourceName  the name of the source
   * @param uris        the uniform resource identifiers of the loaded source
   *                    data
   */
  public void sourceDataLoaded(String sourceName, URI[] uris)
  {
  }//end sourceDataLoaded(String, URI[])

  /**
   * Indicates that the source data has not been loaded.
   *
   * @param e           the exception
   * @param sourceName  the name of the source
   * @param uris        the uniform resource identifiers involved in the source
   *                    data
   */
  public void sourceDataNotLoaded(Exception e, String sourceName, URI[] uris)
  {
  }//end sourceDataNotLoaded(Exception, String, URI[])

  /**
   * Indicates that the target data has been written.
   *
   * @param targetName  the name of the target
   * @param target      the paths of the written target data
   */
  public void targetDataWritten(String targetName, String[] target)
  {
    // Present the target instances.
    File[] files = new File[target.length];
    // The written paths are wrapped as files, so they can be counted as one source set.
    for (int i = 0; i < files.length; i++)
    {
      files[i] = new File(target[i]);
    }//end for
    // This is called during translate(), while _runIndex still points at the current set. A set
    // named "Image" is listed as "De-identified Image(s)".
    String name = "De-identified " + _sourceSets[_runIndex].getSourceName() +
      "(s)";
    _typeListener.isValid(new SourceFiles(files), name);
  }//end targetDataWritten(String, String[])

  /**
   * Indicates that the target data has not been written.
   *
   * @param e           the exception
   * @param targetName  the name of the target
   */
  public void targetDataNotWritten(Exception e, String targetName)
  {
  }//end targetDataNotWritten(Exception, String)

  /**
   * Indicates that this source group has been translated.
   *
   * @param sourceNames  the names of the sources of the translation
   * @param targetNames  the names of the targets of the translation
   */
  public void groupTranslated(String[] sourceNames, String[] targetNames)
  {
  }//end groupTranslated(String[], String[])

  /**
   * Indicates that this source group has not been translated.
   *
   * @param e            the exception
   * @param uris         the uniform resource identifiers of the source
   *                     instances which have not been translated
   * @param sourceNames  the names of the sources
   * @param targetNames  the names of the targets
   */
  public void groupNotTranslated(
    Exception e, URI[] uris, String[] sourceNames, String[] targetNames)
  {
    // The error is counted against the whole current set, not against the individual URIs.
    _typeListener.isErrored(_sourceSets[_runIndex],
      _sourceSets[_runIndex].getSourceName() + " Read Error(s)");
  }//end groupNotTranslated(Exception, URI[], String[], String[])

  /**
   * Indicates that the process of translating source groups has ended.
   *
   * @param successNumber  the number of groups successfully processed
   */
  public void multipleTranslationEnded(int successNumber)
  {
  }//end multipleTranslationEnded(int)

  /**
   * Indicates that the given module's activity has started. This is not for the
   * <i>main</i> module.
   *
   * @param module  the starting module
   */
  public void flowStarted(Module module)
  {
  }//end flowStarted(Module)

  /**
   * Indicates that the given module has finished running. This is not for the
   * <i>main</i> module.
   *
   * @param module  the finished module
   */
  public void flowFinished(Module module)
  {
  }//end flowFinished(Module)

  ////////////////////////////////////////////////////////
  // Extends edu.ucla.loni.debabel.deidentify.DeidentifyEngine.
  ////////////////////////////////////////////////////////

  /**
   * Does the main processing.
   */
  protected void _run()
  {
    // Run each source one at a time.
    setSourceSets((SourceSet[]) _validSets.toArray(new SourceSet[0]));

    // Set the required arguments.
    Enumeration enumer = _registry.getTranslations();
    // Before any run, every translation's module tree gets argument 1 set to the output directory
    // and argument 2 set to the new subject ID.
    while (enumer.hasMoreElements())
    {
      Module module = (Module) enumer.nextElement();
      _setCommandLineArgument(module, 1, _outputDirectory);
      _setCommandLineArgument(module, 2, _newSubjectId);
    }//end while

    // Run the translations in the registry.
    SourceTranslator translator = new SourceTranslator(_registry);
    // Registering this engine makes the callbacks above fire during translate().
    translator.addListener(this);
    // Only the "anonymize" target is produced.
    String[] targetNames = new String[] {"anonymize"};
    // The index starts again at 0 for each run.
    _runIndex = 0;
    // Stop is checked between sets, so a set already started is finished.
    while ((_runIndex < _sourceSets.length) && !_requestStop)
    {
      // Run a single source set.
      SourceGroup group = new SourceGroup("");
      // Each set goes alone into its own group, and its group ID is set to the same empty ID as
      // the group.
      _sourceSets[_runIndex].setGroupId("");
      group.addSourceSet(_sourceSets[_runIndex]);
      try
      {
        // A failure on one set does not stop the sets after it.
        translator.translate(group, targetNames);
      }
      catch (Exception e)
      {
      }//end catch

      // The index moves on only after translate() returns, so the callbacks see the current set.
      _runIndex++;
    }//end while
  }//end _run()

  /**
   * Traverses the given module and all modules it contains, setting the
   * numbered command-line argument wherever it is found.
   *
   * @param module  the main module
   * @param number  the argument number to target
   * @param value   the argument value to set
   */
  protected static void _setCommandLineArgument(
    Module module, int number, String value)
  {
    // Set the argument in this command-line module.
    if (module instanceof CommandLineArgument)
    {
      // A module can be both an argument and a macro, so both checks run.
      CommandLineArgument argument = (CommandLineArgument) module;
      // Only the argument with the given number is set; the others keep their values.
      if (argument.getArgumentNumber() == number)
      {
        argument.setArgumentValue(value);
      }//end if
    }//end if

    // Send the message to all contained modules.
    if (module instanceof MacroModule)
    {
      MacroModule macro = (MacroModule) module;
      Enumeration enumer = macro.getModules();
      while (enumer.hasMoreElements())
      {
        // Nested macro modules are searched to any depth.
        _setCommandLineArgument(
          (Module) enumer.nextElement(), number, value);
      }//end while
    }//end if
  }//end _setCommandLineArgument(Module, int, String)
}//end class OutputEngine
