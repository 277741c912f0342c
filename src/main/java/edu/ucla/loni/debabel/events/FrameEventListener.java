package edu.ucla.loni.debabel.events;

import edu.ucla.loni.dataflow.view.TranslationView;
import edu.ucla.loni.debabel.events.edit.MacroModuleViewInfo;
import edu.ucla.loni.debabel.events.edit.SourceTreeInfo;
import edu.ucla.loni.inspect.debabel.events.engine.SourceFileManager;

import java.io.File;
import java.util.Vector;

/**
 * Callbacks through which the debabeler asks the user to choose files, sources and groups, edit
 * settings, or read a message.
 */
public interface FrameEventListener
{

  /**
   * Values for the typeOfFile argument of selectFile.
   */
  int ANY_FILE = 0;
  int XML_FILE = 1;
  int JAR_FILE = 2;

  /**
   * Lets the user select a file of the given type (ANY_FILE, XML_FILE or
   * JAR_FILE).
   */
  File selectFile ( int typeOfFile, String message,
                    boolean forNewFile, String defaultFileName );

  /**
   * Returns false if the user canceled the dialog and no selections were made.
   */
  boolean selectInputFiles ( int fileOptions, String sourceNameIfNull,
                             SourceFileManager fileManager,
                             String representativeFile );

  /**
   * Returns an array of length zero if none of the elements of the given
   * array were selected.  Null is returned if the user cancels the dialog.
   */
  String[] selectSourceGroup(String instructions, String moreInstructions,
                      Vector sources, String[] selectedSources);

  /*
   * This method displays the given message in a dialog.  This is meant to be
   * used to notify the user of information or status of the debabler.
   */
  void displayGeneralInfo(String message);

  /**
   * If either debabler or user wants to edit the properties, this method
   * should be called.  It displays the Property Editor to allow the user to
   * view and change the properties.
   */
  void editProperties(String title);

  /**
   * This attempts to edit the SourceTreeInfo.
   *
   * Return either the unedited, edited, or null SourceTreeInfo depending on
   * the user's action.
   */
  SourceTreeInfo editSourceTreeInfo( String title, SourceTreeInfo stInfo );

  /**
   * This attempts to edit the MacroModuleViewInfo.
   *
   * Return either the unedited, edited, or null MacroModuleViewInfo depending on
   * the user's action.
   */
  MacroModuleViewInfo editMacroModuleViewInfo( String title,
                                             MacroModuleViewInfo mmvInfo );

  /**
   * Through this method, the user can select a new source from the array of
   * views.
   */
  int selectNewSource(String name, int index, boolean allowNoSource,
                          TranslationView[] views);

  /**
   * These are negative so none of them can be mistaken for an index into the views array passed to
   * selectNewSource.
   */
  int NO_SOURCE = -1;
  int USE_XML_FILE = -2;
  int USE_REPRESENTATIVE_FILE = -3;

}
