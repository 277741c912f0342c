/*
 * Turns progress and failure callbacks from the view engine, the XML error handler and the jar
 * writer into status-message events for the frame. Most callbacks build a String array, usually a
 * header line followed by one line per file path, and wrap it in a MessageEvent, or in an
 * ErrorMessageEvent that keeps general lines and error lines apart. Each event is handed to
 * notifyOnSwingEventQueue, which delivers it later to the FrameEventHandler singleton on the Swing
 * event thread. Failure callbacks first call _reportError, which walks the throwable's cause chain
 * to a fixed depth, so one failure can post two events in turn. The class holds no fields, so
 * calls share no state.
 */
package edu.ucla.loni.debabel.events;

import edu.ucla.loni.debabel.events.engine.DebabelerViewEngineListener;
import edu.ucla.loni.debabel.events.jar.DebabelerJarWriterListener;
import edu.ucla.loni.debabel.events.notify.ErrorMessageEvent;
import edu.ucla.loni.debabel.events.notify.MessageEvent;
import edu.ucla.loni.debabel.events.notify.NotifyEvent;
import edu.ucla.loni.debabel.events.xml.DebabelerErrorHandler;
import edu.ucla.loni.flow.Module;
import edu.ucla.loni.flow.xml.DecodingException;
import edu.ucla.loni.flow.xml.EncodingException;

import java.net.URI;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.xml.sax.SAXParseException;

/**
 * Because there are no fields, one instance can be registered for all three listener roles at
 * once.
 */
public class FrameEventMessageHandler implements DebabelerViewEngineListener,
                                                 DebabelerErrorHandler,
                                                 DebabelerJarWriterListener
{

  public FrameEventMessageHandler()
  {}

  /**
   * This handles the reporting of an error.
   */
  public void reportError(String description, Throwable error)
  {
    // A depth of 3 limits the detail lines to the messages of the error, its cause and that
    // cause's cause. Engine failures below use 9 and decoding or encoding failures use 8.
    _reportError(description, error, 3);
  }

  public void notifyOnSwingEventQueue(final String eventName,
                                      final NotifyEvent event)
  {
    final String n = eventName;
    final NotifyEvent e = event;
    Runnable r = new Runnable()
    {
      public void run()
      {
        // The singleton is looked up when the runnable runs on the event thread, not when the
        // event is queued.
        FrameEventHandler.getInstance().notify(n, e);
      }
    };

    // invokeLater returns at once, so engine or writer threads are not blocked by the display.
    // Events posted from one thread reach the handler in the order they were posted, which keeps
    // each BEGIN line ahead of its END line.
    SwingUtilities.invokeLater(r);
  }

  public void treeMappingRegistered(String displayName)
  {
    String[] messages = new String[1];
    // For example, displayName "MRI" gives the single line: Registered the mapping "MRI".
    messages[0] = "Registered the mapping \""+displayName+"\".";

    MessageEvent event = new MessageEvent(messages);
    notifyOnSwingEventQueue(FrameEvents.STATUS_MESSAGE_GENERATED, event);
  }

  public void treeMappingNotRegistered ( Exception e, String displayName )
  {
    reportError ("Unable to register the mapping \""+displayName+"\"", e);
  }

  public void multipleSourceIdentificationBegun()
  {
    String[] messages = new String[2];
    // Dashes separate engine phases in the status log. Jar writing uses plus signs instead.
    messages[0] = "----------";
    messages[1] = "BEGIN:  Determine the names of the sources that produced "+
                  "the input files.";

    MessageEvent event = new MessageEvent(messages);
    notifyOnSwingEventQueue(FrameEvents.STATUS_MESSAGE_GENERATED, event);
  }

  public void sourceIdentified(String sourceName, URI[] uris)
  {
    // The array is one slot longer than uris, because slot 0 holds the header and slot i+1 holds
    // the path of uris[i]. For example, two URIs give three lines, and an empty array gives only
    // the header.
    String[] messages = new String[uris.length+1];
    messages[0] = "Identified the source \""+sourceName+"\" for the "+
                  "files:";
    for (int i=0; i < uris.length; i++)
    {
      // getPath keeps only the path part of the URI, so the scheme and host are not shown.
      messages[i+1] = uris[i].getPath();
    }

    MessageEvent event = new MessageEvent(messages);
    notifyOnSwingEventQueue(FrameEvents.STATUS_MESSAGE_GENERATED, event);
  }

  public void sourceMisidentified(String sourceName, Exception e, URI[] uris)
  {
    // The exception detail is posted first, so it appears in the log before the list of affected
    // files.
    _reportError("Source Misidentification Error", e, 9);

    String[] generalMessages = new String[1];
    generalMessages[0] = "Misidentified the source \""+sourceName+"\" "+
                  "for the files:";

    // There is one error line per URI and no header here, because the header goes in
    // generalMessages.
    String[] errorMessages = new String[uris.length];
    for (int i=0; i < uris.length; i++)
    {
      errorMessages[i] = uris[i].getPath();
    }

    ErrorMessageEvent event =
                 new ErrorMessageEvent(generalMessages, errorMessages);
    notifyOnSwingEventQueue(FrameEvents.STATUS_MESSAGE_GENERATED, event);
  }

  public void sourceNotIdentified(Exception e, URI[] uris)
  {
    // Same two-event pattern as sourceMisidentified, but there is no source name to report.
    _reportError("Source Identification Error", e, 9);

    String[] generalMessages = new String[1];
    generalMessages[0] = "Unable to identify the source of "+
                  "the following files:";

    String[] errorMessages = new String[uris.length];
    for (int i=0; i < uris.length; i++)
    {
      errorMessages[i] = uris[i].getPath();
    }

    ErrorMessageEvent event =
                 new ErrorMessageEvent(generalMessages, errorMessages);
    notifyOnSwingEventQueue(FrameEvents.STATUS_MESSAGE_GENERATED, event);
  }

  public void multipleSourceIdentificationEnded(int successNumber)
  {
    String[] messages = new String[2];
    // The count is printed as given. The number of attempts is not reported alongside it.
    messages[0] = "Number of successfully identified sources = "+
                  successNumber+".";
    messages[1] = "END:  Determine the names of the sources that produced "+
                  "the input files.";

    MessageEvent event = new MessageEvent(messages);
    notifyOnSwingEventQueue(FrameEvents.STATUS_MESSAGE_GENERATED, event);
  }

  public void multipleGroupAssignmentBegun()
  {
    String[] messages = new String[2];
    messages[0] = "----------";
    messages[1] = "BEGIN:  Determine how the input files are grouped together.";

    MessageEvent event = new MessageEvent(messages);
    notifyOnSwingEventQueue(FrameEvents.STATUS_MESSAGE_GENERATED, event);
  }

  public void groupIdAssigned(String groupId, URI[] uris)
  {
    String[] messages = new String[uris.length+1];
    messages[0] = "Assigned the group id \""+groupId+"\" to the "+
                  "files:";
    for (int i=0; i < uris.length; i++)
    {
      messages[i+1] = uris[i].getPath();
    }

    MessageEvent event = new MessageEvent(messages);
    notifyOnSwingEventQueue(FrameEvents.STATUS_MESSAGE_GENERATED, event);
  }

  public void groupIdNotAssigned(Exception e, URI[] uris)
  {
    // The exception detail goes out first, then the list of files that could not be grouped.
    _reportError("Group Assignment Error", e, 9);

    String[] generalMessages = new String[1];
    generalMessages[0] = "Unable to assign a group id to the "+
                         "following files:";
    String[] errorMessages = new String[uris.length];
    for (int i=0; i < uris.length; i++)
    {
      errorMessages[i] = uris[i].getPath();
    }

    ErrorMessageEvent event =
                 new ErrorMessageEvent(generalMessages, errorMessages);
    notifyOnSwingEventQueue(FrameEvents.STATUS_MESSAGE_GENERATED, event);
  }

  public void multipleGroupAssignmentEnded(int successNumber)
  {
    String[] messages = new String[2];
    messages[0] = "Number of group ids successfully assigned = "+
                  successNumber+".";
    messages[1] =
         "END:  Determine how the input files are grouped together.";

    MessageEvent event = new MessageEvent(messages);
    notifyOnSwingEventQueue(FrameEvents.STATUS_MESSAGE_GENERATED, event);
  }

  public void multipleTranslationBegun()
  {
    String[] messages = new String[2];
    messages[0] = "----------";
    messages[1] =
         "BEGIN:  Convert the input file groups into output files of the "+
         "target.";

    MessageEvent event = new MessageEvent(messages);
    notifyOnSwingEventQueue(FrameEvents.STATUS_MESSAGE_GENERATED, event);
  }

  public void translationGroupsFormed(int numberOfGroups)
  {
    String[] messages = new String[1];
    // For example, 4 gives "Number of groups to translate = 4."
    messages[0] = "Number of groups to translate = "+numberOfGroups+".";

    MessageEvent event = new MessageEvent(messages);
    notifyOnSwingEventQueue(FrameEvents.STATUS_MESSAGE_GENERATED, event);
  }

  public void sourceDataLoaded(String sourceName, URI[] uris)
  {
    String[] messages = new String[uris.length+1];
    messages[0] = "Decoded and read data for \""+sourceName+"\" "+
                  "from the files:";
    for (int i=0; i < uris.length; i++)
    {
      messages[i+1] = uris[i].getPath();
    }

    MessageEvent event = new MessageEvent(messages);
    notifyOnSwingEventQueue(FrameEvents.STATUS_MESSAGE_GENERATED, event);
  }

  public void sourceDataNotLoaded(Exception e, String sourceName, URI[] uris)
  {
    // The detail event comes before the file list, as in the other engine failures.
    _reportError("Source Loading Error", e, 9);

    String[] generalMessages = new String[1];
    generalMessages[0] = "Unable to decode and read data for \""+
                  sourceName+"\" from the files:";
    String[] errorMessages = new String[uris.length];
    for (int i=0; i < uris.length; i++)
    {
      errorMessages[i] = uris[i].getPath();
    }

    ErrorMessageEvent event =
                 new ErrorMessageEvent(generalMessages, errorMessages);
    notifyOnSwingEventQueue(FrameEvents.STATUS_MESSAGE_GENERATED, event);
  }

  public void targetDataWritten(String targetName, String[] target)
  {
    // Target entries are copied as they are, one per line after the header. Unlike the source
    // callbacks, these are plain strings, not URIs.
    String[] messages = new String[target.length+1];
    messages[0] = "Wrote translated data for \""+targetName+"\":";
    for (int i=0; i < target.length; i++)
    {
      messages[i+1] = target[i];
    }

    MessageEvent event = new MessageEvent(messages);
    notifyOnSwingEventQueue(FrameEvents.STATUS_MESSAGE_GENERATED, event);
  }

  public void targetDataNotWritten(Exception e, String targetName)
  {
    _reportError("Target Writing Error", e, 9);

    String[] generalMessages = new String[1];
    generalMessages[0] = "Unable to write translated data for \""+
                  targetName+"\".";
    // An empty error array still uses the ErrorMessageEvent form but adds no detail lines. The
    // exception text comes from the _reportError event posted just before.
    String[] errorMessages = new String[0];

    ErrorMessageEvent event =
                 new ErrorMessageEvent(generalMessages, errorMessages);
    notifyOnSwingEventQueue(FrameEvents.STATUS_MESSAGE_GENERATED, event);
  }

  public void groupTranslated(String[] sourceNames, String[] targetNames)
  {
    String[] messages = new String[1];
    // A comma and space go only between names. Sources {A, B} with target {C} give "Successfully
    // translated (A, B) to (C)." Empty arrays give "()".
    messages[0] = "Successfully translated (";
    for (int i=0; i < sourceNames.length; i++)
    {
      if (i != 0)
      {
        messages[0] = messages[0]+", ";
      }

      messages[0] = messages[0]+sourceNames[i];
    }
    messages[0] = messages[0]+") to (";

    for (int i=0; i < targetNames.length; i++)
    {
      if (i != 0)
      {
        messages[0] = messages[0]+", ";
      }

      messages[0] = messages[0]+targetNames[i];
    }

    messages[0] = messages[0]+").";

    MessageEvent event = new MessageEvent(messages);
    notifyOnSwingEventQueue(FrameEvents.STATUS_MESSAGE_GENERATED, event);
  }

  public void groupNotTranslated ( Exception e, URI[] uris, String[] sourceNames, String[] targetNames )
  {
    // The detail event is posted first. The general line then repeats the join format of
    // groupTranslated, ending in "involving the files:" instead of a period.
    _reportError("Group Translation Error", e, 9);

    String[] generalMessages = new String[1];
    generalMessages[0] = "Unable to translate (";
    for (int i=0; i < sourceNames.length; i++)
    {
      if (i != 0)
      {
        generalMessages[0] = generalMessages[0]+", ";
      }

      generalMessages[0] = generalMessages[0]+sourceNames[i];
    }
    generalMessages[0] = generalMessages[0]+") to (";

    for (int i=0; i < targetNames.length; i++)
    {
      if (i != 0)
      {
        generalMessages[0] = generalMessages[0]+", ";
      }

      generalMessages[0] = generalMessages[0]+targetNames[i];
    }
    generalMessages[0] = generalMessages[0]+") involving the files:";

    // One error line per URI lists the files that were involved in the failed group.
    String[] errorMessages = new String[uris.length];
    for (int i=0; i < uris.length; i++)
    {
      errorMessages[i] = uris[i].getPath();
    }

    ErrorMessageEvent event =
                 new ErrorMessageEvent(generalMessages, errorMessages);
    notifyOnSwingEventQueue(FrameEvents.STATUS_MESSAGE_GENERATED, event);
  }

  public void multipleTranslationEnded(int successNumber)
  {
    String[] messages = new String[2];
    messages[0] = "Number of successful translations = "+
                  successNumber+".";
    messages[1] =
         "END:  Convert the input file groups into output files of the "+
         "target.";

    MessageEvent event = new MessageEvent(messages);
    notifyOnSwingEventQueue(FrameEvents.STATUS_MESSAGE_GENERATED, event);
  }

  /**
   * Flow start and finish produce no status message.
   */
  public void flowStarted ( Module m )
  {}

  public void flowFinished ( Module m )
  {}

  /**
   * A warning from the XML Parser
   */
  public void warning(SAXParseException e)
  {
    int lineNumber = e.getLineNumber();
    String line = "";
    if (lineNumber != -1)
    {
      line = ":  Line Number "+lineNumber;
    }
    reportError("XML Parser Warning" + line, e);
  }

  /**
   * An error from the XML Parser that the parser is recovering from
   */
  public void error(SAXParseException e)
  {
    // Same line-number handling as warning, with a different prefix. All three parser callbacks
    // report through reportError with a depth of 3.
    int lineNumber = e.getLineNumber();
    String line = "";
    if (lineNumber != -1)
    {
      line = ":  Line Number "+lineNumber;
    }
    reportError("XML Parser Recoverable Error" + line, e);
  }

  /**
   * An error from the XML Parser that will be fatal
   */
  public void fatalError(SAXParseException e)
  {
    int lineNumber = e.getLineNumber();
    String line = "";
    if (lineNumber != -1)
    {
      line = ":  Line Number "+lineNumber;
    }
    reportError("XML Parser Non-Recoverable Error" + line, e);
  }

  /**
   * From the DebabelerErrorHandler interface
   *
   * An Exception thrown during decoding.
   */
  public void decodeError(DecodingException e)
  {
    // A cause depth of 8 is used for decoding and encoding failures.
    _reportError("XML Parser Decoding Error", e, 8);
  }

  /**
   * From the DebabelerErrorHandler interface
   *
   * An Exception thrown during encoding.
   */
  public void encodeError(EncodingException e)
  {
    _reportError("XML Parser Encoding Error", e, 8);
  }

  /**
   * From the DebabelerJarWriterListener interface
   *
   * This method notifies the listener that the Jar Writer is beginning the
   * process of writing a jar file.
   */
  public void jarWritingBegun(String jarFileName)
  {
    String[] messages = new String[2];
    // Plus signs mark jar-writing blocks, so they stand apart from the dashed engine phases.
    messages[0] = "++++++++++";
    messages[1] = "BEGIN:  Write an executable jar file.";

    MessageEvent event = new MessageEvent(messages);
    notifyOnSwingEventQueue(FrameEvents.STATUS_MESSAGE_GENERATED, event);
  }

  /**
   * From the DebabelerJarWriterListener interface
   *
   * This method notifies the listener that the Jar Writer is writing the
   * XML component files to the jar file.
   */
  public void writingXmlFiles()
  {
    String[] messages = new String[1];
    messages[0] = "Writing XML files ...";

    MessageEvent event = new MessageEvent(messages);
    notifyOnSwingEventQueue(FrameEvents.STATUS_MESSAGE_GENERATED, event);
  }

  /**
   * From the DebabelerJarWriterListener interface
   *
   * This method notifies the listener that the Jar Writer is reading from the
   * original jar file.
   */
  public void readingFromJarFile(String jarFileName)
  {
    String[] messages = new String[1];
    messages[0] = "Reading from \""+jarFileName+"\" ...";

    MessageEvent event = new MessageEvent(messages);
    notifyOnSwingEventQueue(FrameEvents.STATUS_MESSAGE_GENERATED, event);
  }

  /**
   * From the DebabelerJarWriterListener interface
   *
   * This method notifies the listener that the Jar Writer is writing the
   * plugin files.
   */
  public void writingServiceFiles()
  {
    String[] messages = new String[1];
    messages[0] = "Writing plugin files ...";

    MessageEvent event = new MessageEvent(messages);
    notifyOnSwingEventQueue(FrameEvents.STATUS_MESSAGE_GENERATED, event);
  }

  /**
   * From the DebabelerJarWriterListener interface
   *
   * This method notifies the listener that the Jar Writer has ended the
   * process of writing a jar file.
   */
  public void jarWritingEnded(String jarFileName)
  {
    String[] messages = new String[2];
    // The name is quoted exactly as received, so it appears as the caller passed it.
    messages[0] = "Successfully wrote \""+jarFileName+"\".";
    messages[1] = "END:  Write an executable jar file.";

    MessageEvent event = new MessageEvent(messages);
    notifyOnSwingEventQueue(FrameEvents.STATUS_MESSAGE_GENERATED, event);
  }

  /**
   * From the DebabelerJarWriterListener interface
   *
   * This method notifies the listener that the Jar Writer has warning
   * messages to the listener.
   */
  public void jarWritingWarning(String warning)
  {
    // The warning text goes in the error lines rather than as an exception, so no cause chain is
    // walked.
    String[] generalMessages = new String[1];
    generalMessages[0] = "Jar Writer Warning";

    String[] errorMessages = new String[1];
    errorMessages[0] = warning;

    ErrorMessageEvent event =
                 new ErrorMessageEvent(generalMessages, errorMessages);
    notifyOnSwingEventQueue(FrameEvents.STATUS_MESSAGE_GENERATED, event);
  }

  /**
   * From the DebabelerJarWriterListener interface
   *
   * This method notifies the listener that the Jar Writer encountered an
   * error.
   */
  public void jarWritingError(Exception e)
  {
    // This goes through reportError, so the cause depth is 3.
    reportError("Jar Writer Error", e);
  }

  /**
   * Flattens the cause-chain messages into an array of detail lines and posts them under a single
   * general line that holds the description.
   */
  private void _reportError ( String description, Throwable error,
                              int numberOfErrorMessages )
  {
    Vector messages = _getErrorMessages(error, numberOfErrorMessages);

    String[] errorMessages = new String[messages.size()];

    for (int i=0; i < errorMessages.length; i++)
    {
      // Only strings from getMessage are added to the vector, so this cast holds.
      errorMessages[i] = (String)messages.elementAt(i);
    }

    String[] generalMessages = new String[1];
    generalMessages[0] = description;

    ErrorMessageEvent event =
                 new ErrorMessageEvent(generalMessages, errorMessages);
    notifyOnSwingEventQueue(FrameEvents.STATUS_MESSAGE_GENERATED, event);
  }

  /* Collects the messages of the error and its causes, up to the given number */
  private Vector _getErrorMessages(Throwable error, int number)
  {
    Vector errorMessages = new Vector();

    // number counts the links of the chain still to visit, and each recursion lowers it by one. So
    // 3 looks at error, its cause and that cause's cause. A value of 0 or less stops at once and
    // gives an empty vector.
    if (number < 1)
    {
      return errorMessages;
    }

    // A null error ends the chain. This is also how the recursion stops when getCause returns
    // null.
    if (error == null)
    {
      return errorMessages;
    }

    String message = error.getMessage();

    // Links whose message is null add no line but still use up one step of the limit. So the
    // result can hold fewer entries than number.
    if (message != null)
    {
      errorMessages.add(message);
    }

    Throwable cause = error.getCause();
    // The outermost message comes first, followed by each deeper cause in order.
    errorMessages.addAll(_getErrorMessages(cause, number-1));

    return errorMessages;
  }



}
