package edu.ucla.loni.ice.engine.util;

import edu.ucla.loni.ice.engine.io.VolumeReaderListener;
import edu.ucla.loni.ice.engine.io.xml.XmlErrorListener;

import org.xml.sax.SAXParseException;

/**
 * EngineRunner provides a skeleton for engine tools that read images.
 */
public abstract class EngineRunner
extends Object
implements VolumeReaderListener, XmlErrorListener
{


  /**
   * Creates an EngineRunner.
   */
  protected EngineRunner()
  {
  }


  /**
   * Returns 'true' to continue reading volume.
   */
  public boolean imageRead(int imagesRead, int imagesToRead)
  {
    // Progress output assumes imagesRead counts from 1; for a one-image volume only the heading
    // prints and no newline follows.
    if (imagesRead == 1)
    {
      System.out.print("Reading Images");
    }
    else if (imagesRead == imagesToRead)
    {
      System.out.println();
    }
    else
    {
      System.out.print(".");
    }


    return (true);
  }





  /**
   * Writes XML parse warning to standard out.
   */
  public void warning(SAXParseException exception)
  {
    System.out.println(exception.getMessage());
  }

  /**
   * Writes XML parse error to standard out and halts process.
   */
  public void error(SAXParseException exception)
  {
    // Recoverable parse errors are treated as fatal, so any XML error ends the JVM.
    fatalError(exception);
  }

  /**
   * Writes XML parse fatal error to standard out and halts process.
   */
  public void fatalError(SAXParseException exception)
  {
    warning(exception);


    // Exits with status 1 and never returns, so callers cannot recover from a fatal parse error.
    System.exit(1);
  }



  /**
   * Writes read error to standard out and halts process.
   */
  public void readError(Exception exception)
  {
    System.out.println(exception.getMessage());


    // Terminates the JVM; code after a call to readError never runs.
    System.exit(1);
  }

  /**
   * Writes write error to standard out and halts process.
   */
  public void writeError(Exception exception)
  {
    // Write failures share the read-error path, printing the message and exiting with status 1.
    readError(exception);
  }







  /**
   * Converts string to suitable file name.
   */
  protected static String _hyphenate(String name)
  {
    StringBuffer buffer = new StringBuffer();


    for (int i = 0; i < name.length(); ++i)
    {
      char c = name.charAt(i);
      // Every non-alphanumeric character becomes one hyphen, so the output has the same length;
      // e.g. "Left Eye/2" becomes "Left-Eye-2".
      if (Character.isLetterOrDigit(c) == true)
      {
        buffer.append(c);
      }
      else
      {
        buffer.append("-");
      }
    }


    return (buffer.toString());
  }


  /**
   * Obtains all arguments from command line flag.
   */
  protected String[] _getFlagArguments(String[] args, String flag)
  {
    // Find the last occurrence of the flag, if present.
    int flagIndex = -1;
    // No break: a flag given more than once uses only its last occurrence.
    for (int i = 0; i < args.length; ++i)
    {
      if (flag.equals(args[ i ]) == true)
      {
        flagIndex = i;
      }
    }
    if (flagIndex == -1)
    {
      return (new String[ 0 ]);
    }


    // Find all arguments after flag and before next flag.
    int nextFlagIndex = args.length;
    // Arguments end at the next recognised flag or the end of args; unrecognised dash-words count
    // as arguments.
    for (int i = flagIndex + 1; i < args.length; ++i)
    {
      if (_isFlag(args[ i ]) == true)
      {
        nextFlagIndex = i;break;
      }
    }


    // Count is the gap between the flags; e.g. flag at 2 and next flag at 5 yields args[3] and
    // args[4]. A flag with nothing after it yields an empty array.
    String[] arguments = new String[ nextFlagIndex - flagIndex - 1 ];
    for (int i = 0; i < nextFlagIndex - flagIndex - 1; ++i)
    {
      arguments[ i ] = args[ flagIndex + i + 1 ];
    }


    return (arguments);
  }


  /**
   * Returns 'true' if the given argument (pathname) matches a known flag.
   */
  protected abstract boolean _isFlag(String flagName);


}
