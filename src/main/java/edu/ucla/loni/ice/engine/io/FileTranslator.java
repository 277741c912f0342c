package edu.ucla.loni.ice.engine.io;

import edu.ucla.loni.dataflow.source.SourceTranslationListener;
import edu.ucla.loni.debabel.events.engine.DebabelerEngine;
import edu.ucla.loni.inspect.debabel.events.engine.SourceFileManager;
import edu.ucla.loni.flow.Module;

import java.io.File;
import java.net.URI;

/** This will translate a bunch of files and directories containing imaging files from whatever
  * format they originally had into a nifti format.
  */
public class FileTranslator implements SourceTranslationListener {

    // -----------------------------------------------------------------------------------------
    /** This method creates a new instance of FileTranslator for a single directory.
      * @param dirName The directory whose files we will be converting from their original
      * format(s) to the nifti format.
      * @param searchSubdirs Should files in subdirs also be converted?  true -> yes, false -> no
     */
    public FileTranslator(String dirName, boolean searchSubdirs) {
        // A single directory is wrapped as a one-element array so both constructors build the
        // engine the same way.
        this(new String[] {dirName}, searchSubdirs);
    }

    // -----------------------------------------------------------------------------------------
    /** This method creates a new instance of FileTranslator.  It will provide information about
      * how the conversion worked to a single FileTranslatorListener.
      * @param dirNames The directories whose files we will be converting from their original
      * format(s) to the nifti format.
      * @param searchSubdirs Should files in subdirs also be converted?  true -> yes, false -> no
      */
    public FileTranslator(String[] dirNames, boolean searchSubdirs) {
        // create the engine
        _engine = new DebabelerEngine(this);

        // initialize the default mappings in the engine
        _engine.registerDefaultMappings(_engine);

        // add the source files to the engine
        SourceFileManager fileManager = _engine.getSourceFileManager();
        // Each name may be a directory or a single file; _addSourceFile handles both.
        for (int i = 0; i < dirNames.length; i++) {
            _addSourceFile(new File(dirNames[i]), fileManager, searchSubdirs);
        }
        // Until identification ends these counters measure source sets, and
        // translationGroupsFormed later resets them to count groups.
        _sourcesProcessed = 0;
        // The total is taken once here, so files added to the manager later are not counted.
        _sourcesToProcess = fileManager.getSourceSets().length;
    }

    // -----------------------------------------------------------------------------------------
    /** This method returns the number of sources to be processed.
      * @return The number of sources to be processed.
      */
    public int getNumberOfSources() { return _sourcesToProcess; }

    // -----------------------------------------------------------------------------------------
    /** This method registers a FileTranslatorListener with this FileTranslator.  It will be passed
      * information about how the conversions that have been tried.
      * @param listener The FileTranslatorListener to be used to handle all of the conversion
      * information produced by this object.
      */
    public void setListener(FileTranslatorListener listener) { _listener = listener; }

    // -----------------------------------------------------------------------------------------
    /** This method identifies and groups the files in the directories given to it and then
      * translates them to nifti.
      */
    public void translate() {
	// call the debabel stuff
	_engine.identifyAndGroup();

	// convert everything to nifti
	_engine.translate(new String[] {"nifti"});
    }

    // -----------------------------------------------------------------------------------------
    /** This method is called at the beginning of the identification of a bunch of files for
      * conversion.
      */
    public void multipleSourceIdentificationBegun() {
        // handle the listener
        boolean doContinue = true;
        if (_listener != null) {
            // Progress starts at zero of the total; a false reply from the listener stops the
            // engine.
            doContinue = _listener.identifiedAndGrouped(0, _sourcesToProcess);
        }

        // stop -- this should never really happen
        if (!doContinue) {
            _engine.stopEngine();
        }
    }

    // -----------------------------------------------------------------------------------------
    /** This method is called after a single source is identified.
      * @param debabelName The name used to identify this file in the debabel system.
      * @param filenames The filenames that identify this source.
      */
    public void sourceIdentified(String debabelName, URI[] filenames) {
        // mark another source as processed
        _sourcesProcessed++;

        // handle the listener
        boolean doContinue = true;
        if (_listener != null) {
            // Only successful identifications increase the count, and with no listener the engine
            // always continues.
            doContinue = _listener.identifiedAndGrouped(_sourcesProcessed, _sourcesToProcess);
        }

        // stop -- this should never really happen
        if (!doContinue) {
            _engine.stopEngine();
        }
    }

    // -----------------------------------------------------------------------------------------
    /** This method is called after an individual source was misidentified.
      * @param debabelName The name used to identify this file in the debabel system.
      * @param e Any exception that caused the problem.
      * @param filenames The filenames that identify this source.
      */
    public void sourceMisidentified(String debabelName, Exception e, URI[] filenames) {
        // A misidentified source is reported the same way as one that could not be identified at
        // all.
        sourceNotIdentified(e, filenames);
    }

    // -----------------------------------------------------------------------------------------
    /** This method is called after an individual source was not identified.
      * @param e Any exception that caused the problem.
      * @param filenames The filenames that identify this source.
      */
    public void sourceNotIdentified(Exception e, URI[] filenames) {
        // translate the file names
        File[] incomingFiles = new File[filenames.length];
        for (int i = 0; i < filenames.length; i++) {
            // Each URI is turned into a File so the listener gets files, not URIs; this assumes
            // file-scheme URIs.
            incomingFiles[i] = new File(filenames[i]);
        }

        // handle the listener
        boolean doContinue = true;
        if (_listener != null) {
            // The error is reported before the progress check, so the listener has seen it before
            // deciding whether to go on.
            _listener.identifyGroupError(e, incomingFiles);
            // The count is not increased for a failure, so progress may never reach the total
            // until the end callback reports it as complete.
            doContinue = _listener.identifiedAndGrouped(_sourcesProcessed, _sourcesToProcess);
        }

        // stop -- this should never really happen
        if (!doContinue) {
            _engine.stopEngine();
        }
    }

    // -----------------------------------------------------------------------------------------
    /** This method is called at the end of the identification of a set of sources.
      * @param success The number of sources that were identified.
      */
    public void multipleSourceIdentificationEnded(int success) {
        // handle the listener
        boolean doContinue = true;
        if (_listener != null) {
            // Reports total of total so the listener always sees identification as complete, even
            // if some sources failed.
            doContinue = _listener.identifiedAndGrouped(_sourcesToProcess, _sourcesToProcess);
        }

        // stop -- this should never really happen
        if (!doContinue) {
            _engine.stopEngine();
        }
    }

    // -----------------------------------------------------------------------------------------
    /** This method is called before any individual group of sources are grouped.
      */
    public void multipleGroupAssignmentBegun() { }

    // -----------------------------------------------------------------------------------------
    /** This method is called once a single source group has been assigned a group id.
      * @param groupId The id now assocated with this group.
      * @param filenames The filenames of all of the sources in this group.
      */
    public void groupIdAssigned(String groupId, URI[] filenames) { }

    // -----------------------------------------------------------------------------------------
    /** This method is called when a source group is not assigned a group id.
      * @param e Any exception that caused the problem.
      * @param filenames The filenames of all of the sources in this group.
      */
    public void groupIdNotAssigned(Exception e, URI[] filenames) {
        // translate the file names
        File[] incomingFiles = new File[filenames.length];
        for (int i = 0; i < filenames.length; i++) {
            incomingFiles[i] = new File(filenames[i]);
        }

        // handle the listener
        boolean doContinue = true;
        if (_listener != null) {
            _listener.identifyGroupError(e, incomingFiles);
            // A grouping failure reports the identification count unchanged.
            doContinue = _listener.identifiedAndGrouped(_sourcesProcessed, _sourcesToProcess);
        }

        // stop -- this should never really happen
        if (!doContinue) {
            _engine.stopEngine();
        }
    }

    // -----------------------------------------------------------------------------------------
    /** This method is called once all of the individual source groups have been assigned a
      * group id.
      * @param success The number of sources that were assigned a group id.
      */
    public void multipleGroupAssignmentEnded(int success) { }

    // -----------------------------------------------------------------------------------------
    /** This method is called at the beginning of the translation for a bunch of sources.
      */
    public void multipleTranslationBegun() { }

    // -----------------------------------------------------------------------------------------
    /** This method is called after the source groups have been figured out.
      * @param numberOfGroups The number of source groups that have been figured out.
      */
    public void translationGroupsFormed(int numberOfGroups) {
        // The counters switch from sources to groups here, so translation progress is measured
        // against the number of groups.
        _sourcesProcessed = 0;
        _sourcesToProcess = numberOfGroups;

        // handle the listener
        boolean doContinue = true;
        if (_listener != null) {
            // Translation progress starts at zero; a false reply stops the engine.
            doContinue = _listener.translated(0, _sourcesToProcess);
        }

        // stop -- this should never really happen
        if (!doContinue) {
            _engine.stopEngine();
        }
    }

    // -----------------------------------------------------------------------------------------
    /** This method is called once all of the source group files have been loaded into data
      * structures.
      * @param sourceName The debabel name used for this type of file.
      * @param filenames The filenames used for this source.
      */
    public void sourceDataLoaded(String sourceName, URI[] filenames) { }

    // -----------------------------------------------------------------------------------------
    /** This method is called when a source group's files cannot be loaded into data structures.
      * @param e Any exception that caused the problem.
      * @param sourceName The debabel name used for this type of file.
      * @param filenames The filenames used for this source.
      */
    public void sourceDataNotLoaded(Exception e, String sourceName, URI[] filenames) { }

    // -----------------------------------------------------------------------------------------
    /** This method is called once all a group of sources have been converted into a target.
      * @param targetName The debabel name used for this group's target.
      * @param targetFiles The filenames used for this group's target.
      */
    public void targetDataWritten(String targetName, String[] targetFiles) { }

    // -----------------------------------------------------------------------------------------
    /** This method is called when all a group of sources can't be written into a target.
      * @param e Any exception that caused the problem.
      * @param targetName The debabel name used for this group's target.
      */
    public void targetDataNotWritten(Exception e, String targetName) { }

    // -----------------------------------------------------------------------------------------
    /** This method is called once all a group of sources have been converted.
      * @param sourceNames The debabel names of the group's sources.
      * @param targetNames The debabel names of the group's targets.
      */
    public void groupTranslated(String[] sourceNames, String[] targetNames) {
        // mark another source as processed
        _sourcesProcessed++;

        // handle the listener
        boolean doContinue = true;
        if (_listener != null) {
            // Each successfully translated group advances the count by one.
            doContinue = _listener.translated(_sourcesProcessed, _sourcesToProcess);
        }

        // stop -- this should never really happen
        if (!doContinue) {
            _engine.stopEngine();
        }
    }

    // -----------------------------------------------------------------------------------------
    /** This method is called when a group of sources could not be translated.
      * @param e Any exception that caused the problem.
      * @param filenames The filenames for this group.
      * @param sourceNames The debabel names of the group's sources.
      * @param targetNames The debabel names of the group's targets.
      */
    public void groupNotTranslated(Exception e, URI[] filenames, String[] sourceNames,
        String[] targetNames) {
        // mark another source as processed
        _sourcesProcessed++;

        // translate the file names
        File[] incomingFiles = new File[filenames.length];
        for (int i = 0; i < filenames.length; i++) {
            incomingFiles[i] = new File(filenames[i]);
        }

        // handle the listener
        boolean doContinue = true;
        if (_listener != null) {
            // The error is passed on before the progress check, and the listener may choose to
            // stop here.
            _listener.translateError(e, incomingFiles);
            doContinue = _listener.translated(_sourcesProcessed, _sourcesToProcess);
        }

        // stop
        if (!doContinue) {
            _engine.stopEngine();
        }
    }

    // -----------------------------------------------------------------------------------------
    /** This method is called once all of the source groups have been translated.
      * @param success The number of groups that were translated.
      */
    public void multipleTranslationEnded(int success) {
        // handle the listener
        boolean doContinue = true;
        if (_listener != null) {
            // Forces the final progress report to total of total before the finished callback.
            doContinue = _listener.translated(_sourcesToProcess, _sourcesToProcess);
        }

        // stop -- this should never really happen
        if (!doContinue) {
            _engine.stopEngine();
        }
	// The finished callback still runs even if the stop request above was made, so the listener
	// always hears the count of groups that succeeded.
	if (_listener != null) {
	    _listener.translationFinished(success);
	}
    }

    // -----------------------------------------------------------------------------------------
    /** Called before the beginning of a dataflow operation.
      * @param m The operation that is beginning.
      */
    public void flowStarted(Module m) { }

    // -----------------------------------------------------------------------------------------
    /** Called at the end of a dataflow operation.
      * @param m The operation that is ending.
      */
    public void flowFinished(Module m) { }

    // -----------------------------------------------------------------------------------------
    /* This method adds the given file, or the files in the given directory, as sources.
      * @param file A file to either process for source data or a directory to scan for source
      * data.
      * @param fileManager The SourceFileManager into which we're scanning the files.
      * @param searchSubdirs Should directories all the way down the directory structure be
      * scanned for files?
      */
    private static void _addSourceFile(File file, SourceFileManager fileManager,
        boolean searchSubdirs) {
        // either process the directory or process the file
        if (file.isDirectory()) {
            // add all the sources in the directory
            File[] contents = file.listFiles();
            // listFiles returns null for an unreadable directory or an I/O error, so such a
            // directory adds nothing instead of throwing.
            if (contents == null) {
                return;
            }
            for (int j = 0; j < contents.length; j++) {
                // With searchSubdirs false, subdirectories are handed to the file manager as
                // sources themselves rather than being skipped.
                if (contents[j].isDirectory() && searchSubdirs) {
                    _addSourceFile(contents[j], fileManager, searchSubdirs);
                } else {
                    // Recursion has no guard against symbolic-link cycles, so only directory trees
                    // without loops are scanned safely.
                    fileManager.addSourceFile(contents[j]);
                }
            }
        } else {
            // add the source file
            fileManager.addSourceFile(file);
        }
    }

    // -----------------------------------------------------------------------------------------
    /* The listener that is told about the progress of the translation.
     */
    private FileTranslatorListener _listener;

    /* The debabel engine doing the work.
     */
    private DebabelerEngine _engine;

    /* The number of sources processed so far.
     */
    private int _sourcesProcessed;

    /* The total number of sources to process.
     */
    private int _sourcesToProcess;
}
