package edu.ucla.loni.debabel.processors.stdlib;

import edu.ucla.loni.moduleio.spi.ProcessorSpi;

import java.util.Locale;

/**
 * <code>ProcessorSpi</code> implementation for the Standard Processor Library, so that its
 * processors are offered beside the other libraries.
 */
public class StdlibProcessorSpi extends ProcessorSpi {

  /**
   * These four values are passed to the superclass constructor in this order: vendor, version,
   * name, comment.
   */
  private static String _vendorName = "Laboratory of Neuro Imaging (LONI)";
  private static String _version = "1.0";
  private static String _libraryName = "Standard Processor Library";
  private static String _libraryComment = "Operators, arrays, strings and values";

  /** The class names of the processors in the library. */
  private static String[] _classNames = {
    "edu.ucla.loni.debabel.processors.stdlib.ArithmeticOperator",
    "edu.ucla.loni.debabel.processors.stdlib.ArrayCaster",
    "edu.ucla.loni.debabel.processors.stdlib.ArrayIndexer",
    "edu.ucla.loni.debabel.processors.stdlib.ArrayMaker",
    "edu.ucla.loni.debabel.processors.stdlib.ArraySizer",
    "edu.ucla.loni.debabel.processors.stdlib.BooleanOperator",
    "edu.ucla.loni.debabel.processors.stdlib.ClassDeterminer",
    "edu.ucla.loni.debabel.processors.stdlib.CollectionsSearcher",
    "edu.ucla.loni.debabel.processors.stdlib.Comparer",
    "edu.ucla.loni.debabel.processors.stdlib.Defaulter",
    "edu.ucla.loni.debabel.processors.stdlib.FixedArrayMaker",
    "edu.ucla.loni.debabel.processors.stdlib.Identity",
    "edu.ucla.loni.debabel.processors.stdlib.InstanceofOperator",
    "edu.ucla.loni.debabel.processors.stdlib.ListManipulator",
    "edu.ucla.loni.debabel.processors.stdlib.ModAndBitwiseOperator",
    "edu.ucla.loni.debabel.processors.stdlib.MultiStringConcatenator",
    "edu.ucla.loni.debabel.processors.stdlib.Not",
    "edu.ucla.loni.debabel.processors.stdlib.ObjectCaster",
    "edu.ucla.loni.debabel.processors.stdlib.StringReplacer",
    "edu.ucla.loni.debabel.processors.stdlib.StringUtilities",
    "edu.ucla.loni.debabel.processors.stdlib.ToString",
    "edu.ucla.loni.debabel.processors.stdlib.ValueHolder",
  };

  /** Basic constructor. */
  public StdlibProcessorSpi() {
    super(_vendorName, _version, _libraryName, _libraryComment);
  }

  /**
   * Returns the description of the processors in the library.
   *
   * @param locale  The <code>Locale</code> for the description.
   * @return        The description for the processor library.
   */
  public String getDescription(Locale locale) {
    // The locale is not used; every locale gets the library name.
    return _libraryName;
  }

  /**
   * Returns the class names of all the <code>Processor</code>
   * implementations in the library; each class is loaded first, so a missing
   * one ends the call with NoClassDefFoundError.
   *
   * @return  The class names of the processors in the library.
   */
  public String[] getProcessorClassNames() {
    // A new array is returned, so callers cannot alter the class table.
    String[] names = new String[_classNames.length];
    for (int i = 0; i < names.length; i++) {
      try {
        // Class.forName loads and initializes each class, running its static initializers; getName
        // then returns the listed name for these top-level classes.
        names[i] = Class.forName(_classNames[i]).getName();
      } catch (ClassNotFoundException e) {
        // The first class that cannot be found ends the call, and no partial list is returned.
        throw new NoClassDefFoundError(e.getMessage());
      }
    }
    return names;
  }
}
