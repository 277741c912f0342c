/*
 * Names the frame's commands and notifications as string constants that serve both as display
 * labels and as event keys. The three phase commands carry _DESC texts that match the BEGIN and
 * END lines written by FrameEventMessageHandler. STATUS_MESSAGE_GENERATED is the one name under
 * which that handler posts every status and error message.
 */
package edu.ucla.loni.debabel.events;

public interface FrameEvents
{

  /*
   * Event Names
   */

  String DEBABEL = "Debabel";
  String DEBABEL_DESC = "Identify, group, and then translate.";
  String IDENTIFY = "Identify";
  /**
   * This text matches the handler's identification BEGIN and END lines, so a change here should be
   * made there as well.
   */
  String IDENTIFY_DESC =
                    "Determine the names of the sources that produced the "+
                    "input files.";
  String GROUP = "Group";
  String GROUP_DESC =
                    "Determine how the input files are grouped together.";
  String TRANSLATE = "Translate";
  String TRANSLATE_DESC =
                    "Convert the input file groups into output files of the "+
                    "target.";

  String LOAD_TREE_MAPPINGS = "Load Mappings ...";
  String SELECT_INPUT_FILES = "Select Input Files ...";
  String SELECT_OUTPUT_SOURCES = "Select Output Sources ...";
  String SAVE_ALL_TREE_MAPPINGS = "Save Mappings ...";
  String DELETE_TREE_MAPPINGS = "Delete";
  String WRITE_EXECUTABLE_JAR_FILE = "Save as Executable Jar File ...";
  String WRITE_DEBABLET_JAR_FILE = "Save as Debablet ...";

  String NEW_GROUP_ASSIGNMENT = "New Group Assignment ...";
  String NEW_TRANSLATION = "New Translation ...";
  String OPEN_FRAME = "Open New Frame";
  String CLOSE_FRAME = "Close This Frame";
  String LOAD_PROPERTIES = "Load Properties ...";
  String EDIT_PROPERTIES = "Properties ...";
  String SAVE_PROPERTIES = "Save Properties ...";
  String CLOSE_DEBABELER = "Exit Debabeler";
  String ABOUT_DEBABELER = "About the Debabeler ...";

  /*
   * NotifyEvent names.
   */
  String MACRO_MENU_UPDATE = "Update Macro Menu";
  String MAPPING_MENU_UPDATE = "Update Tree Mapping Menu";

  /* Triggered by Message Handlers */
  String STATUS_MESSAGE_GENERATED = "Status Message";

  String MACRO_STATE_CHANGE = "Macro State Change";

  String REFRESH_FRAME_DISPLAYS = "Refresh Frame Displays";

}
