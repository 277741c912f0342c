package edu.ucla.loni.debabel.deidentify;

import edu.ucla.loni.dataflow.TreeMappingRegistry;
import edu.ucla.loni.dataflow.source.SourceSet;
import edu.ucla.loni.dataflow.source.SourceTranslator;
import edu.ucla.loni.inspect.debabel.events.engine.SourceFileManager;

import java.io.File;
import java.net.URI;
import java.util.Vector;

/**
 * A thread that sorts the chosen input files into sets, identifies each set
 * and keeps the identified ones as the valid sets to de-identify.
 */
public class InputEngine extends DeidentifyEngine
{
  private static String UNREADABLE = "Unreadable File(s)";
  private static String EMPTY = "Empty File(s)";
  private static String UNKNOWN = "Unknown File(s)";

  private File[] _inputFiles = new File[0];

  /**
   * Constructs an instance that fills the given sets of files using the given
   * tree mapping list.
   *
   * @param validSets  the sets of source files
   * @param registry   the tree mapping list
   */
  public InputEngine(Vector validSets, TreeMappingRegistry registry)
  {
    super(validSets, registry);
  }//end constructor(Vector, TreeMappingRegistry)

  /**
   * Sets the input files and directories (searched with their
   * subdirectories).
   *
   * @param inputFiles  the input files and directories
   */
  public void setInputFiles(File[] inputFiles)
  {
    _inputFiles = inputFiles;
  }//end setInputFiles(File[])

  ////////////////////////////////////////////////////////
  // Extends edu.ucla.loni.debabel.deidentify.DeidentifyEngine.
  ////////////////////////////////////////////////////////

  /**
   * Identifies the sets of the input files.
   */
  protected void _run()
  {
    // Earlier results are dropped, so the valid sets hold only this run's files.
    _validSets.clear();
    SourceFileManager manager = new SourceFileManager();
    for (int i = 0; i < _inputFiles.length; i++)
    {
      // Directories are searched with all their subdirectories.
      _addFile(manager, _inputFiles[i]);
    }//end for
    setSourceSets(manager.getSourceSets());

    SourceTranslator translator = new SourceTranslator(_registry);
    // Stop is checked before each set, so a set already started is finished.
    for (int i = 0; (i < _sourceSets.length) && !_requestStop; i++)
    {
      SourceSet set = _sourceSets[i];
      // The bad files of such a set are reported one by one in _isReadable, and the set is not
      // also counted as unknown.
      if (!_isReadable(set))
      {
        continue;
      }//end if
      // Identification must succeed and give a source name. A set named "Image" is listed under
      // "Image(s)".
      if (translator.identify(set) && (set.getSourceName() != null))
      {
        _validSets.add(set);
        _typeListener.isValid(set, set.getSourceName() + "(s)");
      }//end if
      else
      {
        _typeListener.isErrored(set, UNKNOWN);
      }//end else
    }//end for
  }//end _run()

  /**
   * Tells the listener of each file of the set that can't be read or is
   * empty.
   *
   * @param set  the set of files
   * @return true if and only if every file is readable and not empty
   */
  private boolean _isReadable(SourceSet set)
  {
    // The loop keeps going after a bad file, so every bad file of the set is reported.
    boolean readable = true;
    URI[] uris = set.getURIs();
    for (int i = 0; i < uris.length; i++)
    {
      // An unreadable file is reported once and is never also tested for size.
      if (!Validator.isReadable(uris[i]))
      {
        _typeListener.isErrored(uris[i], UNREADABLE);
        readable = false;
      }//end if
      else if (!Validator.hasNonZeroSize(uris[i]))
      {
        _typeListener.isErrored(uris[i], EMPTY);
        readable = false;
      }//end else if
    }//end for
    return readable;
  }//end _isReadable(SourceSet)

  private static void _addFile(SourceFileManager manager, File file)
  {
    if (file.isDirectory())
    {
      // listFiles returns null when the directory can't be read, and such a directory is skipped.
      File[] contents = file.listFiles();
      for (int i = 0; (contents != null) && (i < contents.length); i++)
      {
        _addFile(manager, contents[i]);
      }//end for
    }//end if
    else
    {
      manager.addSourceFile(file);
    }//end else
  }//end _addFile(SourceFileManager, File)
}//end class InputEngine
