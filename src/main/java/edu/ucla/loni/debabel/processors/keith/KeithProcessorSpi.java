package edu.ucla.loni.debabel.processors.keith;

import edu.ucla.loni.moduleio.spi.ProcessorSpi;

import java.util.Locale;

/**
 * <code>ProcessorSpi</code> implementation for the Talairach Processor Library, so that its
 * processors are offered beside the other libraries.
 */
public class KeithProcessorSpi extends ProcessorSpi {

  private static String _vendorName = "Laboratory of Neuro Imaging (LONI)";
  private static String _version = "1.0";
  private static String _libraryName = "Talairach Processor Library";
  private static String _libraryComment = "Talairach space conversions";

  /** The class names of the processors in the library. */
  private static String[] _classNames = {
    "edu.ucla.loni.debabel.processors.keith.talairach.DicomImageSorter",
    "edu.ucla.loni.debabel.processors.keith.talairach.DicomToTalairachSpace",
    "edu.ucla.loni.debabel.processors.keith.talairach.TalairachImageReformatter",
    "edu.ucla.loni.debabel.processors.keith.talairach.TalairachToMincSpace",
  };

  /** Basic constructor. */
  public KeithProcessorSpi() {
    // These values identify the library beside the other processor libraries.
    super(_vendorName, _version, _libraryName, _libraryComment);
  }

  /**
   * Returns the description of the processors in the library.
   *
   * @param locale  The <code>Locale</code> for the description.
   * @return        The description for the processor library.
   */
  public String getDescription(Locale locale) {
    // The locale is ignored, so every locale gets the library name.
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
    // A new array is built on each call, so a caller that changes it leaves _classNames untouched.
    String[] names = new String[_classNames.length];
    for (int i = 0; i < names.length; i++) {
      try {
        // Class.forName loads and initializes each class, so its static initializers run here and
        // a wrong name fails now instead of at first use.
        names[i] = Class.forName(_classNames[i]).getName();
      } catch (ClassNotFoundException e) {
        throw new NoClassDefFoundError(e.getMessage());
      }
    }
    return names;
  }
}
