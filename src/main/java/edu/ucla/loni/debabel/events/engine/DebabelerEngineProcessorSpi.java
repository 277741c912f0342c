/*
 * Service provider that reports the fully qualified names of four processor classes: a
 * command-line argument class and database insert, query and update classes. Each class is loaded
 * on first request and cached in a static field, and its name is read back from the loaded class.
 * If any class cannot be found, the whole call fails with NoClassDefFoundError instead of
 * returning a partial list.
 */
package edu.ucla.loni.debabel.events.engine;

import edu.ucla.loni.moduleio.spi.ProcessorSpi;

import java.util.Locale;
import java.util.Vector;

public class DebabelerEngineProcessorSpi extends ProcessorSpi {

  private static String _vendorName = "Laboratory of Neuro Imaging (LONI)";
  private static String _version = "1.0";
  private static String _libraryName = "Debabeler Engine Processor Library";
  private static String _libraryComment = "13 February 2004";

  static Class commandLineArgumentClass;
  static Class insertClass;
  static Class queryClass;
  static Class updateClass;

  public DebabelerEngineProcessorSpi() {
    super(_vendorName, _version, _libraryName, _libraryComment);
  }

  public String getDescription(Locale locale) {
    return(_libraryName);
  }

  public String[] getProcessorClassNames() {
    Vector names = new Vector();

    names.add(((commandLineArgumentClass == null) ? 
              (commandLineArgumentClass = classForName("edu.ucla.loni.debabel.events.engine.CommandLineArgument")) : commandLineArgumentClass).getName());
    names.add(((insertClass == null) ? 
              (insertClass = classForName("edu.ucla.loni.dataflow.database.Insert")) : insertClass).getName());
    names.add(((queryClass == null) ? 
              (queryClass = classForName("edu.ucla.loni.dataflow.database.Query")) : queryClass).getName());
    names.add(((updateClass == null) ? 
              (updateClass = classForName("edu.ucla.loni.dataflow.database.Update")) : updateClass).getName());

    String[] array = new String[names.size()];
    for (int i = 0; i < array.length; i++) {
      array[i] = (String) names.elementAt(i);
    }
    return(array);
  }

  /**
   * Converts the checked lookup failure into an unchecked error carrying the same message.
   */
  static Class classForName(String className) {
    try {
      return(Class.forName(className));
    }
    catch (ClassNotFoundException e) {
      throw(new NoClassDefFoundError(e.getMessage()));
    }
  }

} // end class
