/*
 * Provides a processor-library descriptor: the constructor passes four fixed static strings to the
 * ProcessorSpi superclass, getDescription returns the library name, and getProcessorClassNames
 * builds the list of processor class names. Each name is obtained by resolving the class through
 * loadClass and reading its name back, and the resolved Class objects are kept in package-level
 * static fields. Because those fields are static, a class resolved once is reused by later calls
 * and by every other instance. If any listed class is absent, loadClass throws
 * NoClassDefFoundError and no list is returned at all, so every listed class must be on the
 * classpath.
 */
package edu.ucla.loni.debabel.processors.scott;

import edu.ucla.loni.moduleio.spi.ProcessorSpi;

import java.util.Locale;
import java.util.Vector;

/**
 * <code>ProcessorSpi</code> implementation for a library of Processor
 * utilities.
 */
public class ScottProcessorSpi extends ProcessorSpi {

  //***************************************************************************
  // STATIC INSTANCE VARIABLES
  //***************************************************************************

  private static String _vendorName = "Laboratory of Neuro Imaging (LONI)";
  /**
   * Version string handed to the superclass constructor; it is private and static, so every
   * instance reports the same value.
   */
  private static String _version = "1.0";
  /**
   * The concatenation of two literals is folded into one constant string at compile time, so it
   * behaves exactly like a single literal; this value is also what getDescription returns.
   */
  private static String _libraryName = "Jordan's " + "Processor Library";
  /**
   * Free-text comment passed as the fourth superclass constructor argument; nothing else in this
   * class reads it.
   */
  private static String _libraryComment = "25 February 2004";

  //***************************************************************************
  // CONSTRUCTORS
  //***************************************************************************

  /** Basic constructor. */
  public ScottProcessorSpi() {
    // Hands the vendor, version, library name and comment to the superclass in that order, so
    // reordering the arguments would swap what the superclass stores for each.
    super(_vendorName, _version, _libraryName, _libraryComment);
  } // end constructor()

  //***************************************************************************
  // PUBLIC METHODS
  //***************************************************************************

  /**
   * Returns the description of the processors in the library.
   *
   * @param locale  The <code>Locale</code> for the description.
   * @return        The description for the processor library.
   */
  public String getDescription(final Locale locale) {
    // The locale argument is ignored, so every locale, including null, gets the same untranslated
    // library name.
    return _libraryName;
  } // end getDescription()

  /**
   * Returns the class names of all possible <code>Processor</code>
   * implementations in the library.
   *
   * @return  The class names of the processors in the library.
   */
  public String[] getProcessorClassNames() {
    // A raw Vector is used to collect the names in call order; it is converted to a String array
    // only after every entry has been added.
    Vector processorNames = new Vector();

    // Add the processor names.
    // Every entry repeats one pattern: use the cached Class if the static field is already set,
    // else load it and store it, then add its name. Because loadClass never returns null, the null
    // branch of the conditional is never taken.
    // The DICOM, Talairach, math and identify processors live in subpackages, so their full names
    // differ from the plain package prefix used by the others; a new entry must use the exact
    // package of its class.
    processorNames.add((accessorInspectorClass != null ||
                       (accessorInspectorClass = loadClass("edu.ucla.loni.debabel.processors.scott.AccessorInspector")) != null)?
                       accessorInspectorClass.getName(): null);
    // Like every other entry, this one runs loadClass only the first time; once the static field
    // is non-null, the short-circuiting || skips the load and only getName is evaluated.
    processorNames.add((accessorToImageClass != null ||
                       (accessorToImageClass = loadClass("edu.ucla.loni.debabel.processors.scott.AccessorToImage")) != null)?
                       accessorToImageClass.getName(): null);
    processorNames.add((analyzeFileNamerClass != null ||
                       (analyzeFileNamerClass = loadClass("edu.ucla.loni.debabel.processors.scott.AnalyzeFileNamer")) != null)?
                       analyzeFileNamerClass.getName(): null);
    processorNames.add((arrayConcatenatorClass != null ||
                       (arrayConcatenatorClass = loadClass("edu.ucla.loni.debabel.processors.scott.ArrayConcatenator")) != null)?
                       arrayConcatenatorClass.getName(): null);
    processorNames.add((arrayIndexerClass != null ||
                       (arrayIndexerClass = loadClass("edu.ucla.loni.debabel.processors.scott.ArrayIndexer")) != null)?
                       arrayIndexerClass.getName(): null);
    processorNames.add((arrayMakerClass != null ||
                       (arrayMakerClass = loadClass("edu.ucla.loni.debabel.processors.scott.ArrayMaker")) != null)?
                       arrayMakerClass.getName(): null);
    processorNames.add((arrayMaker2Class != null ||
                       (arrayMaker2Class = loadClass("edu.ucla.loni.debabel.processors.scott.ArrayMaker2")) != null)?
                       arrayMaker2Class.getName(): null);
    processorNames.add((arraySizerClass != null ||
                       (arraySizerClass = loadClass("edu.ucla.loni.debabel.processors.scott.ArraySizer")) != null)?
                       arraySizerClass.getName(): null);
    processorNames.add((bufferedImageConverterClass != null ||
                       (bufferedImageConverterClass = loadClass("edu.ucla.loni.debabel.processors.scott.BufferedImageConverter")) != null)?
                       bufferedImageConverterClass.getName(): null);
    processorNames.add((bufferedImageDividerClass != null ||
                       (bufferedImageDividerClass = loadClass("edu.ucla.loni.debabel.processors.scott.BufferedImageDivider")) != null)?
                       bufferedImageDividerClass.getName(): null);
    processorNames.add((bufferedImageHistogramClass != null ||
                       (bufferedImageHistogramClass = loadClass("edu.ucla.loni.debabel.processors.scott.BufferedImageHistogram")) != null)?
                       bufferedImageHistogramClass.getName(): null);
    processorNames.add((bufferedImageInspectorClass != null ||
                       (bufferedImageInspectorClass = loadClass("edu.ucla.loni.debabel.processors.scott.BufferedImageInspector")) != null)?
                       bufferedImageInspectorClass.getName(): null);
    processorNames.add((bufferedImageMapperClass != null ||
                       (bufferedImageMapperClass = loadClass("edu.ucla.loni.debabel.processors.scott.BufferedImageMapper")) != null)?
                       bufferedImageMapperClass.getName(): null);
    processorNames.add((bufferedImagePixelRangeClass != null ||
                       (bufferedImagePixelRangeClass = loadClass("edu.ucla.loni.debabel.processors.scott.BufferedImagePixelRange")) != null)?
                       bufferedImagePixelRangeClass.getName(): null);
    processorNames.add((bufferedImageRescalerClass != null ||
                       (bufferedImageRescalerClass = loadClass("edu.ucla.loni.debabel.processors.scott.BufferedImageRescaler")) != null)?
                       bufferedImageRescalerClass.getName(): null);
    processorNames.add((byteSwapperClass != null ||
                       (byteSwapperClass = loadClass("edu.ucla.loni.debabel.processors.scott.ByteSwapper")) != null)?
                       byteSwapperClass.getName(): null);
    processorNames.add((constantClass != null ||
                       (constantClass = loadClass("edu.ucla.loni.debabel.processors.scott.Constant")) != null)?
                       constantClass.getName(): null);
    processorNames.add((defaulterClass != null ||
                       (defaulterClass = loadClass("edu.ucla.loni.debabel.processors.scott.Defaulter")) != null)?
                       defaulterClass.getName(): null);
    // The first of the entries whose classes live in the dicom subpackage; getName returns the
    // full name, including the subpackage, so callers receive the exact name they can load.
    processorNames.add((dicomDateParserClass != null ||
                       (dicomDateParserClass = loadClass("edu.ucla.loni.debabel.processors.scott.dicom.DicomDateParser")) != null)?
                       dicomDateParserClass.getName(): null);
    processorNames.add((dicomDateTimeFormatterClass != null ||
                       (dicomDateTimeFormatterClass = loadClass("edu.ucla.loni.debabel.processors.scott.dicom.DicomDateTimeFormatter")) != null)?
                       dicomDateTimeFormatterClass.getName(): null);
    // The field name suggests the dicom package, but the class is loaded from the talairach
    // subpackage; the field only caches whatever Class the string resolves to.
    processorNames.add((dicomImageSorterClass != null ||
                       (dicomImageSorterClass = loadClass("edu.ucla.loni.debabel.processors.scott.talairach.DicomImageSorter")) != null)?
                       dicomImageSorterClass.getName(): null);
    // The entries are not sorted alphabetically: the tree combiner sits between the first and
    // second image sorters, and the returned array keeps this exact order.
    processorNames.add((dicomTreeCombinerClass != null ||
                       (dicomTreeCombinerClass = loadClass("edu.ucla.loni.debabel.processors.scott.dicom.DicomTreeCombiner")) != null)?
                       dicomTreeCombinerClass.getName(): null);
    processorNames.add((dicomImageSorter2Class != null ||
                       (dicomImageSorter2Class = loadClass("edu.ucla.loni.debabel.processors.scott.talairach.DicomImageSorter2")) != null)?
                       dicomImageSorter2Class.getName(): null);
    processorNames.add((dicomImageSorter3Class != null ||
                       (dicomImageSorter3Class = loadClass("edu.ucla.loni.debabel.processors.scott.talairach.DicomImageSorter3")) != null)?
                       dicomImageSorter3Class.getName(): null);
    processorNames.add((dicomTreeTagSplitterClass != null ||
                       (dicomTreeTagSplitterClass = loadClass("edu.ucla.loni.debabel.processors.scott.dicom.DicomTreeTagSplitter")) != null)?
                       dicomTreeTagSplitterClass.getName(): null);
    processorNames.add((dicomTreeVrSplitterClass != null ||
                       (dicomTreeVrSplitterClass = loadClass("edu.ucla.loni.debabel.processors.scott.dicom.DicomTreeVrSplitter")) != null)?
                       dicomTreeVrSplitterClass.getName(): null);
    processorNames.add((dicomTimeParserClass != null ||
                       (dicomTimeParserClass = loadClass("edu.ucla.loni.debabel.processors.scott.dicom.DicomTimeParser")) != null)?
                       dicomTimeParserClass.getName(): null);
    processorNames.add((dicomToMincSpaceClass != null ||
                       (dicomToMincSpaceClass = loadClass("edu.ucla.loni.debabel.processors.scott.dicom.DicomToMincSpace")) != null)?
                       dicomToMincSpaceClass.getName(): null);
    processorNames.add((dicomToNiftiSpaceClass != null ||
                       (dicomToNiftiSpaceClass = loadClass("edu.ucla.loni.debabel.processors.scott.dicom.DicomToNiftiSpace")) != null)?
                       dicomToNiftiSpaceClass.getName(): null);
    // This entry resolves from talairach while the neighbouring space converters resolve from
    // dicom, so the package in each string must match where its class actually lives.
    processorNames.add((dicomToTalairachSpaceClass != null ||
                       (dicomToTalairachSpaceClass = loadClass("edu.ucla.loni.debabel.processors.scott.talairach.DicomToTalairachSpace")) != null)?
                       dicomToTalairachSpaceClass.getName(): null);
    processorNames.add((dicomUidFormatterClass != null ||
                       (dicomUidFormatterClass = loadClass("edu.ucla.loni.debabel.processors.scott.dicom.DicomUidFormatter")) != null)?
                       dicomUidFormatterClass.getName(): null);
    processorNames.add((extremumFinderClass != null ||
                       (extremumFinderClass = loadClass("edu.ucla.loni.debabel.processors.scott.ExtremumFinder")) != null)?
                       extremumFinderClass.getName(): null);
    processorNames.add((fileNameParserClass != null ||
                       (fileNameParserClass = loadClass("edu.ucla.loni.debabel.processors.scott.FileNameParser")) != null)?
                       fileNameParserClass.getName(): null);
    processorNames.add((fixedArrayMakerClass != null ||
                       (fixedArrayMakerClass = loadClass("edu.ucla.loni.debabel.processors.scott.FixedArrayMaker")) != null)?
                       fixedArrayMakerClass.getName(): null);
    processorNames.add((geToDicomSpaceClass != null ||
                       (geToDicomSpaceClass = loadClass("edu.ucla.loni.debabel.processors.scott.dicom.GeToDicomSpace")) != null)?
                       geToDicomSpaceClass.getName(): null);
    processorNames.add((identityClass != null ||
                       (identityClass = loadClass("edu.ucla.loni.debabel.processors.scott.Identity")) != null)?
                       identityClass.getName(): null);
    processorNames.add((imageAndContourCombinerClass != null ||
                       (imageAndContourCombinerClass = loadClass("edu.ucla.loni.debabel.processors.scott.ImageAndContourCombiner")) != null)?
                       imageAndContourCombinerClass.getName(): null);
    processorNames.add((imageToAccessorClass != null ||
                       (imageToAccessorClass = loadClass("edu.ucla.loni.debabel.processors.scott.ImageToAccessor")) != null)?
                       imageToAccessorClass.getName(): null);
    processorNames.add((mincToDicomSpaceClass != null ||
                       (mincToDicomSpaceClass = loadClass("edu.ucla.loni.debabel.processors.scott.dicom.MincToDicomSpace")) != null)?
                       mincToDicomSpaceClass.getName(): null);
    processorNames.add((mincToTalairachSpaceClass != null ||
                       (mincToTalairachSpaceClass = loadClass("edu.ucla.loni.debabel.processors.scott.talairach.MincToTalairachSpace")) != null)?
                       mincToTalairachSpaceClass.getName(): null);
    processorNames.add((multiStringConcatenatorClass != null ||
                       (multiStringConcatenatorClass = loadClass("edu.ucla.loni.debabel.processors.scott.MultiStringConcatenator")) != null)?
                       multiStringConcatenatorClass.getName(): null);
    processorNames.add((niftiToDicomSpaceClass != null ||
                       (niftiToDicomSpaceClass = loadClass("edu.ucla.loni.debabel.processors.scott.dicom.NiftiToDicomSpace")) != null)?
                       niftiToDicomSpaceClass.getName(): null);
    processorNames.add((nrrdToDicomSpaceClass != null ||
                       (nrrdToDicomSpaceClass = loadClass("edu.ucla.loni.debabel.processors.scott.dicom.NrrdToDicomSpace")) != null)?
                       nrrdToDicomSpaceClass.getName(): null);
    // The math subpackage supplies this class and Round below; a missing class here throws from
    // loadClass and aborts the whole method, not just this entry.
    processorNames.add((numberAccumulatorClass != null ||
                       (numberAccumulatorClass = loadClass("edu.ucla.loni.debabel.processors.scott.math.NumberAccumulator")) != null)?
                       numberAccumulatorClass.getName(): null);
    processorNames.add((primitiveTypeConverterClass != null ||
                       (primitiveTypeConverterClass = loadClass("edu.ucla.loni.debabel.processors.scott.PrimitiveTypeConverter")) != null)?
                       primitiveTypeConverterClass.getName(): null);
    processorNames.add((roundClass != null ||
                       (roundClass = loadClass("edu.ucla.loni.debabel.processors.scott.math.Round")) != null)?
                       roundClass.getName(): null);
    processorNames.add((siemensMosaicFieldDecoderClass != null ||
                       (siemensMosaicFieldDecoderClass = loadClass("edu.ucla.loni.debabel.processors.scott.dicom.SiemensMosaicFieldDecoder")) != null)?
                       siemensMosaicFieldDecoderClass.getName(): null);
    processorNames.add((stringArrayClass != null ||
                       (stringArrayClass = loadClass("edu.ucla.loni.debabel.processors.scott.StringArray")) != null)?
                       stringArrayClass.getName(): null);
    processorNames.add((stringCheckerClass != null ||
                       (stringCheckerClass = loadClass("edu.ucla.loni.debabel.processors.scott.StringChecker")) != null)?
                       stringCheckerClass.getName(): null);
    processorNames.add((stringTrimmerClass != null ||
                       (stringTrimmerClass = loadClass("edu.ucla.loni.debabel.processors.scott.StringTrimmer")) != null)?
                       stringTrimmerClass.getName(): null);
    processorNames.add((stringTruncatorClass != null ||
                       (stringTruncatorClass = loadClass("edu.ucla.loni.debabel.processors.scott.StringTruncator")) != null)?
                       stringTruncatorClass.getName(): null);
    processorNames.add((talairachCrossProductClass != null ||
                       (talairachCrossProductClass = loadClass("edu.ucla.loni.debabel.processors.scott.talairach.TalairachCrossProduct")) != null)?
                       talairachCrossProductClass.getName(): null);
    processorNames.add((talairachImageReformatterClass != null ||
                       (talairachImageReformatterClass = loadClass("edu.ucla.loni.debabel.processors.scott.talairach.TalairachImageReformatter")) != null)?
                       talairachImageReformatterClass.getName(): null);
    processorNames.add((talairachPointTransformerClass != null ||
                       (talairachPointTransformerClass = loadClass("edu.ucla.loni.debabel.processors.scott.talairach.TalairachPointTransformer")) != null)?
                       talairachPointTransformerClass.getName(): null);
    // The only entry taken from the identify subpackage.
    processorNames.add((treeFinderClass != null ||
                       (treeFinderClass = loadClass("edu.ucla.loni.debabel.processors.scott.identify.TreeFinder")) != null)?
                       treeFinderClass.getName(): null);
    processorNames.add((valueHolderClass != null ||
                       (valueHolderClass = loadClass("edu.ucla.loni.debabel.processors.scott.ValueHolder")) != null)?
                       valueHolderClass.getName(): null);
    // The last entry; with the entries in this method, the Vector holds 57 names, one per static
    // Class field declared below.
    processorNames.add((valueMapperClass != null ||
                       (valueMapperClass = loadClass("edu.ucla.loni.debabel.processors.scott.ValueMapper")) != null)?
                       valueMapperClass.getName(): null);

    // Convert the Vector to a String array.
    String[] processorNamesArray = new String[processorNames.size()];
    // The loop copies by index, so the array keeps the Vector order; for the 57 entries, indices
    // run from 0 to 56.
    for (int i = 0; i < processorNamesArray.length; i++) {
      // The cast cannot fail, because only values from Class.getName, which are Strings, were
      // added to the Vector.
      processorNamesArray[i] = (String)processorNames.elementAt(i);
    }

    // A new array is built on every call, so a caller that changes it does not affect later
    // results, although the cached Class fields persist between calls.
    return processorNamesArray;
  } // end getProcessorClassNames()

  //***************************************************************************
  // CLASS VARIABLES
  //***************************************************************************

  static Class accessorInspectorClass;
  /**
   * Each of these package-private static fields starts as null and is set the first time
   * getProcessorClassNames resolves its class; after that it holds that Class for the lifetime of
   * this class.
   */
  static Class accessorToImageClass;
  static Class analyzeFileNamerClass;
  static Class arrayConcatenatorClass;
  static Class arrayIndexerClass;
  static Class arrayMakerClass;
  static Class arrayMaker2Class;
  static Class arraySizerClass;
  static Class bufferedImageConverterClass;
  static Class bufferedImageDividerClass;
  static Class bufferedImageHistogramClass;
  static Class bufferedImageInspectorClass;
  static Class bufferedImageMapperClass;
  static Class bufferedImagePixelRangeClass;
  static Class bufferedImageRescalerClass;
  static Class byteSwapperClass;
  static Class constantClass;
  static Class defaulterClass;
  static Class dicomDateParserClass;
  static Class dicomDateTimeFormatterClass;
  /**
   * Filled from the talairach subpackage, as are the sorter 2 and 3 fields and the
   * Talairach-related fields further down.
   */
  static Class dicomImageSorterClass;
  static Class dicomTreeCombinerClass;
  /**
   * Declared in the same order as the entries in getProcessorClassNames, which is why it follows
   * the tree combiner field.
   */
  static Class dicomImageSorter2Class;
  static Class dicomImageSorter3Class;
  static Class dicomTreeTagSplitterClass;
  static Class dicomTreeVrSplitterClass;
  static Class dicomTimeParserClass;
  static Class dicomToMincSpaceClass;
  static Class dicomToNiftiSpaceClass;
  /**
   * Like the other space converters, this field holds its Class only after the first listing call;
   * code in this package that reads it before then will see null.
   */
  static Class dicomToTalairachSpaceClass;
  static Class dicomUidFormatterClass;
  static Class extremumFinderClass;
  static Class fileNameParserClass;
  static Class fixedArrayMakerClass;
  static Class geToDicomSpaceClass;
  static Class identityClass;
  static Class imageAndContourCombinerClass;
  static Class imageToAccessorClass;
  static Class mincToDicomSpaceClass;
  static Class mincToTalairachSpaceClass;
  static Class multiStringConcatenatorClass;
  static Class niftiToDicomSpaceClass;
  static Class nrrdToDicomSpaceClass;
  /**
   * Cached Class from the math subpackage; roundClass below comes from the same subpackage.
   */
  static Class numberAccumulatorClass;
  static Class primitiveTypeConverterClass;
  static Class roundClass;
  static Class siemensMosaicFieldDecoderClass;
  static Class stringArrayClass;
  static Class stringCheckerClass;
  static Class stringTrimmerClass;
  static Class stringTruncatorClass;
  static Class talairachCrossProductClass;
  static Class talairachImageReformatterClass;
  static Class talairachPointTransformerClass;
  /**
   * Cached Class from the identify subpackage.
   */
  static Class treeFinderClass;
  static Class valueHolderClass;
  /**
   * The last of the 57 cache fields; adding a processor needs both a new field here and a matching
   * entry in getProcessorClassNames.
   */
  static Class valueMapperClass;

  //***************************************************************************
  // PRIVATE METHODS
  //***************************************************************************

  /**
   * Method for loading classes.
   *
   * @param className              The name of the <code>Class</code> to load.
   * @return                       The <code>Class</code> corresponding to the name.
   * @throws NoClassDefFoundError  If the <code>Class</code> cannot be found.
   */
  static Class loadClass(String className) {
    // Centralises class resolution so each cached entry in getProcessorClassNames can call it
    // inline inside an expression.
    try {
      // Class.forName with a single argument uses the class loader that loaded this class and
      // initializes the named class, so any static initializer of a listed processor runs on the
      // first listing.
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      // Rethrowing the checked ClassNotFoundException as an Error lets callers use this inside
      // expressions without a throws clause; only the exception message is carried over, and the
      // original exception is not attached as a cause.
      throw new NoClassDefFoundError(e.getMessage());
    }
  } // end loadClass()
}
