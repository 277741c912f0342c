/*
 * Registers a library of processor implementations with the module framework. It passes four fixed
 * identity strings to the ProcessorSpi superclass and reports the fully qualified names of its
 * processor classes. getProcessorClassNames resolves each class through loadClass, which uses
 * Class.forName. It caches the resulting Class object in a static field so later calls and other
 * instances reuse it, then collects the class names into a string array. Because every name comes
 * from a loaded Class, the listing fails with NoClassDefFoundError if any listed processor class
 * is absent from the classpath.
 */
package edu.ucla.loni.debabel.processors.scott;

import edu.ucla.loni.moduleio.spi.ProcessorSpi;

import java.util.Locale;
import java.util.Vector;

/**
 * The identity strings are fixed at construction and handed to the superclass once; this class
 * adds only the description and the class-name list.
 */
public class ScottProcessorSpi extends ProcessorSpi {
	/**
	 * These identity strings are static, so every instance shares them; the constructor passes
	 * them to the superclass in this order: vendor, version, library name, comment.
	 */
	private static String _vendorName = "Example Vendor";
	private static String _version = "1.0";
    /**
     * Besides going to the superclass, this value is returned unchanged by getDescription.
     */
    private static String _libraryName = "Sample Processor Library";
	private static String _libraryComment = "10 April 2007";
    
	// processor classes, loaded on first use
	static Class accessorInspectorClass;
	static Class accessorToImageClass;
	static Class analyzeFileNamerClass;

	/**
	 * Each cache field starts null and is assigned by its ternary the first time
	 * getProcessorClassNames finds it null. The fields are static and package-private, so every
	 * instance and any other code in this package sees the same cache.
	 */
	static Class arrayConcatenatorClass;
	static Class arrayIndexerClass;
	static Class arrayMakerClass;
	static Class arraySizerClass;

	static Class bufferedImageConverterClass;
	static Class bufferedImageDividerClass;
	static Class bufferedImageMapperClass;
	static Class bufferedImageMapper2Class;
	static Class bufferedImageMapper3Class;
	static Class bufferedImageInspectorClass;
	static Class bufferedImagePixelRangeClass;
	static Class bufferedImageRescalerClass;

	static Class constantClass;
	static Class defaulterClass;

	/**
	 * This group mixes classes from the dicom and talairach subpackages. The field name does not
	 * show which subpackage a class lives in, so check the string passed to loadClass.
	 */
	static Class dicomDateParserClass;
	static Class dicomDateTimeFormatterClass;
	static Class dicomImageSorterClass;
	static Class dicomTimeParserClass;
	static Class dicomToMincSpaceClass;
	static Class dicomToNiftiSpaceClass;
	static Class dicomToTalairachSpaceClass;
	static Class dicomTreeCombinerClass;
	static Class dicomTreeValueInsertorClass;
	static Class dicomTreeValueExtractorClass;
	static Class dicomTreeTagSplitterClass;
	static Class dicomTreeVrSplitterClass;
	static Class dicomUidFormatterClass;

	static Class extremumFinderClass;

	static Class fileNameParserClass;
	static Class fixedArrayMakerClass;

	static Class geToDicomSpaceClass;

	static Class identityClass;
	static Class imageAndContourCombinerClass;

	static Class mincToDicomSpaceClass;
	static Class mincToTalairachSpaceClass;
	static Class multiStringConcatenatorClass;

	static Class niftiToDicomSpaceClass;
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
	static Class treeFinderClass;

	static Class valueHolderClass;
	static Class valueMapperClass;
	
	// The constructor lets the superclass know 
	// some basic information about this service provider.
    public ScottProcessorSpi() {
		// The four strings are passed positionally, so reordering the arguments would change what
		// the superclass records for each one.
		super(_vendorName, _version, _libraryName, _libraryComment);
	}
    
    // Provide a description of this service provider.
    public String getDescription(Locale locale) {
        // The locale argument is ignored; every locale gets the same library name.
        return _libraryName;
    }
    
    // Return an array of class name strings.
    // Each class name should correspond to a single Processor 
    // implementation class.
    public String[] getProcessorClassNames() {
        
        // The Vector keeps insertion order, and that order becomes the order of the returned
        // array. The entries are grouped alphabetically by field name, not by package.
        Vector names = new Vector();
    
	// Each line checks its cache field, loads and stores the Class when the field is null, then
	// adds getName(). For a top-level class, getName returns the same string passed to loadClass,
	// so AccessorInspector's full name comes back unchanged. The load therefore mainly proves that
	// the class exists.
	names.add((accessorInspectorClass == null ? accessorInspectorClass = loadClass("edu.ucla.loni.debabel.processors.scott.AccessorInspector") : accessorInspectorClass).getName());
	names.add((accessorToImageClass == null ? accessorToImageClass = loadClass("edu.ucla.loni.debabel.processors.scott.AccessorToImage") : accessorToImageClass).getName());
	names.add((analyzeFileNamerClass == null ? analyzeFileNamerClass = loadClass("edu.ucla.loni.debabel.processors.scott.AnalyzeFileNamer") : analyzeFileNamerClass).getName());

	names.add((arrayConcatenatorClass == null ? arrayConcatenatorClass = loadClass("edu.ucla.loni.debabel.processors.scott.ArrayConcatenator") : arrayConcatenatorClass).getName());
	names.add((arrayIndexerClass == null ? arrayIndexerClass = loadClass("edu.ucla.loni.debabel.processors.scott.ArrayIndexer") : arrayIndexerClass).getName());
	names.add((arrayMakerClass == null ? arrayMakerClass = loadClass("edu.ucla.loni.debabel.processors.scott.ArrayMaker") : arrayMakerClass).getName());
	names.add((arraySizerClass == null ? arraySizerClass = loadClass("edu.ucla.loni.debabel.processors.scott.ArraySizer") : arraySizerClass).getName());

	// Adding a processor takes a new static field plus a matching line here. A line that tested
	// and assigned another processor's field would report that processor's cached name instead of
	// its own.
	names.add((bufferedImageConverterClass == null ? bufferedImageConverterClass = loadClass("edu.ucla.loni.debabel.processors.scott.BufferedImageConverter") : bufferedImageConverterClass).getName());
	names.add((bufferedImageDividerClass == null ? bufferedImageDividerClass = loadClass("edu.ucla.loni.debabel.processors.scott.BufferedImageDivider") : bufferedImageDividerClass).getName());
	names.add((bufferedImageMapperClass == null ? bufferedImageMapperClass = loadClass("edu.ucla.loni.debabel.processors.scott.BufferedImageMapper") : bufferedImageMapperClass).getName());
	names.add((bufferedImageMapper2Class == null ? bufferedImageMapper2Class = loadClass("edu.ucla.loni.debabel.processors.scott.BufferedImageMapper2") : bufferedImageMapper2Class).getName());
	names.add((bufferedImageMapper3Class == null ? bufferedImageMapper3Class = loadClass("edu.ucla.loni.debabel.processors.scott.BufferedImageMapper3") : bufferedImageMapper3Class).getName());
	names.add((bufferedImageInspectorClass == null ? bufferedImageInspectorClass = loadClass("edu.ucla.loni.debabel.processors.scott.BufferedImageInspector") : bufferedImageInspectorClass).getName());
	names.add((bufferedImagePixelRangeClass == null ? bufferedImagePixelRangeClass = loadClass("edu.ucla.loni.debabel.processors.scott.BufferedImagePixelRange") : bufferedImagePixelRangeClass).getName());
	names.add((bufferedImageRescalerClass == null ? bufferedImageRescalerClass = loadClass("edu.ucla.loni.debabel.processors.scott.BufferedImageRescaler") : bufferedImageRescalerClass).getName());

	names.add((constantClass == null ? constantClass = loadClass("edu.ucla.loni.debabel.processors.scott.Constant") : constantClass).getName());
	names.add((defaulterClass == null ? defaulterClass = loadClass("edu.ucla.loni.debabel.processors.scott.Defaulter") : defaulterClass).getName());

	names.add((dicomDateParserClass == null ? dicomDateParserClass = loadClass("edu.ucla.loni.debabel.processors.scott.dicom.DicomDateParser") : dicomDateParserClass).getName());
	names.add((dicomDateTimeFormatterClass == null ? dicomDateTimeFormatterClass = loadClass("edu.ucla.loni.debabel.processors.scott.dicom.DicomDateTimeFormatter") : dicomDateTimeFormatterClass).getName());
	// This class is loaded from the talairach subpackage even though it sits among the dicom
	// entries.
	names.add((dicomImageSorterClass == null ? dicomImageSorterClass = loadClass("edu.ucla.loni.debabel.processors.scott.talairach.DicomImageSorter") : dicomImageSorterClass).getName());
	names.add((dicomTimeParserClass == null ? dicomTimeParserClass = loadClass("edu.ucla.loni.debabel.processors.scott.dicom.DicomTimeParser") : dicomTimeParserClass).getName());
	names.add((dicomToMincSpaceClass == null ? dicomToMincSpaceClass = loadClass("edu.ucla.loni.debabel.processors.scott.dicom.DicomToMincSpace") : dicomToMincSpaceClass).getName());
	names.add((dicomToNiftiSpaceClass == null ? dicomToNiftiSpaceClass = loadClass("edu.ucla.loni.debabel.processors.scott.dicom.DicomToNiftiSpace") : dicomToNiftiSpaceClass).getName());
	names.add((dicomToTalairachSpaceClass == null ? dicomToTalairachSpaceClass = loadClass("edu.ucla.loni.debabel.processors.scott.talairach.DicomToTalairachSpace") : dicomToTalairachSpaceClass).getName());
	names.add((dicomTreeCombinerClass == null ? dicomTreeCombinerClass = loadClass("edu.ucla.loni.debabel.processors.scott.dicom.DicomTreeCombiner") : dicomTreeCombinerClass).getName());
	names.add((dicomTreeValueInsertorClass == null ? dicomTreeValueInsertorClass = loadClass("edu.ucla.loni.debabel.processors.scott.dicom.DicomTreeValueInsertor") : dicomTreeValueInsertorClass).getName());
	names.add((dicomTreeValueExtractorClass == null ? dicomTreeValueExtractorClass = loadClass("edu.ucla.loni.debabel.processors.scott.dicom.DicomTreeValueExtractor") : dicomTreeValueExtractorClass).getName());
	names.add((dicomTreeTagSplitterClass == null ? dicomTreeTagSplitterClass = loadClass("edu.ucla.loni.debabel.processors.scott.dicom.DicomTreeTagSplitter") : dicomTreeTagSplitterClass).getName());
	names.add((dicomTreeVrSplitterClass == null ? dicomTreeVrSplitterClass = loadClass("edu.ucla.loni.debabel.processors.scott.dicom.DicomTreeVrSplitter") : dicomTreeVrSplitterClass).getName());
	names.add((dicomUidFormatterClass == null ? dicomUidFormatterClass = loadClass("edu.ucla.loni.debabel.processors.scott.dicom.DicomUidFormatter") : dicomUidFormatterClass).getName());

	names.add((extremumFinderClass == null ? extremumFinderClass = loadClass("edu.ucla.loni.debabel.processors.scott.ExtremumFinder") : extremumFinderClass).getName());

	names.add((fileNameParserClass == null ? fileNameParserClass = loadClass("edu.ucla.loni.debabel.processors.scott.FileNameParser") : fileNameParserClass).getName());
	names.add((fixedArrayMakerClass == null ? fixedArrayMakerClass = loadClass("edu.ucla.loni.debabel.processors.scott.FixedArrayMaker") : fixedArrayMakerClass).getName());

	names.add((geToDicomSpaceClass == null ? geToDicomSpaceClass = loadClass("edu.ucla.loni.debabel.processors.scott.dicom.GeToDicomSpace") : geToDicomSpaceClass).getName());

	names.add((identityClass == null ? identityClass = loadClass("edu.ucla.loni.debabel.processors.scott.Identity") : identityClass).getName());
	names.add((imageAndContourCombinerClass == null ? imageAndContourCombinerClass = loadClass("edu.ucla.loni.debabel.processors.scott.ImageAndContourCombiner") : imageAndContourCombinerClass).getName());

	names.add((mincToDicomSpaceClass == null ? mincToDicomSpaceClass = loadClass("edu.ucla.loni.debabel.processors.scott.dicom.MincToDicomSpace") : mincToDicomSpaceClass).getName());
	names.add((mincToTalairachSpaceClass == null ? mincToTalairachSpaceClass = loadClass("edu.ucla.loni.debabel.processors.scott.talairach.MincToTalairachSpace") : mincToTalairachSpaceClass).getName());
	names.add((multiStringConcatenatorClass == null ? multiStringConcatenatorClass = loadClass("edu.ucla.loni.debabel.processors.scott.MultiStringConcatenator") : multiStringConcatenatorClass).getName());

	names.add((niftiToDicomSpaceClass == null ? niftiToDicomSpaceClass = loadClass("edu.ucla.loni.debabel.processors.scott.dicom.NiftiToDicomSpace") : niftiToDicomSpaceClass).getName());
	// NumberAccumulator, and Round further down, come from the math subpackage.
	names.add((numberAccumulatorClass == null ? numberAccumulatorClass = loadClass("edu.ucla.loni.debabel.processors.scott.math.NumberAccumulator") : numberAccumulatorClass).getName());

	names.add((primitiveTypeConverterClass == null ? primitiveTypeConverterClass = loadClass("edu.ucla.loni.debabel.processors.scott.PrimitiveTypeConverter") : primitiveTypeConverterClass).getName());

	names.add((roundClass == null ? roundClass = loadClass("edu.ucla.loni.debabel.processors.scott.math.Round") : roundClass).getName());

	names.add((siemensMosaicFieldDecoderClass == null ? siemensMosaicFieldDecoderClass = loadClass("edu.ucla.loni.debabel.processors.scott.dicom.SiemensMosaicFieldDecoder") : siemensMosaicFieldDecoderClass).getName());
	names.add((stringArrayClass == null ? stringArrayClass = loadClass("edu.ucla.loni.debabel.processors.scott.StringArray") : stringArrayClass).getName());
	names.add((stringCheckerClass == null ? stringCheckerClass = loadClass("edu.ucla.loni.debabel.processors.scott.StringChecker") : stringCheckerClass).getName());
	names.add((stringTrimmerClass == null ? stringTrimmerClass = loadClass("edu.ucla.loni.debabel.processors.scott.StringTrimmer") : stringTrimmerClass).getName());
	names.add((stringTruncatorClass == null ? stringTruncatorClass = loadClass("edu.ucla.loni.debabel.processors.scott.StringTruncator") : stringTruncatorClass).getName());

	// This group spans the talairach and identify subpackages; TreeFinder below is loaded from
	// identify.
	names.add((talairachCrossProductClass == null ? talairachCrossProductClass = loadClass("edu.ucla.loni.debabel.processors.scott.talairach.TalairachCrossProduct") : talairachCrossProductClass).getName());
	names.add((talairachImageReformatterClass == null ? talairachImageReformatterClass = loadClass("edu.ucla.loni.debabel.processors.scott.talairach.TalairachImageReformatter") : talairachImageReformatterClass).getName());
	names.add((talairachPointTransformerClass == null ? talairachPointTransformerClass = loadClass("edu.ucla.loni.debabel.processors.scott.talairach.TalairachPointTransformer") : talairachPointTransformerClass).getName());
	names.add((treeFinderClass == null ? treeFinderClass = loadClass("edu.ucla.loni.debabel.processors.scott.identify.TreeFinder") : treeFinderClass).getName());

	names.add((valueHolderClass == null ? valueHolderClass = loadClass("edu.ucla.loni.debabel.processors.scott.ValueHolder") : valueHolderClass).getName());
	names.add((valueMapperClass == null ? valueMapperClass = loadClass("edu.ucla.loni.debabel.processors.scott.ValueMapper") : valueMapperClass).getName());

        // Passing a zero-length String array makes Vector allocate a String[] of the right size,
        // so the cast succeeds. With the current list the array holds 54 names, one per cache
        // field.
        return(String[]) names.toArray(new String[0]);
    }
    
    /**
     * Converts the checked ClassNotFoundException into the unchecked NoClassDefFoundError, so
     * getProcessorClassNames needs no throws clause. One missing class therefore aborts the whole
     * listing instead of skipping that entry.
     */
    static Class loadClass(String className) {
	    try {	
		// Class.forName also initializes the class, so any static initializer in a processor runs
		// while the names are being listed.
		return Class.forName(className);
	    } catch (ClassNotFoundException e) {
		// Only the message of the caught exception is carried over; the exception itself is not
		// attached as a cause.
		throw new NoClassDefFoundError(e.getMessage());
	    }
	}	  
}
