/*
 * Describes this processor library to the module framework and lists the fully qualified names of
 * its processor classes. The constructor passes fixed vendor, version, name and comment strings to
 * ProcessorSpi, and getDescription returns the library name whatever the locale.
 * getProcessorClassNames resolves each listed class once through Class.forName, caches the Class
 * in a static field, and collects the names in a fixed order.
 */
package edu.ucla.loni.debabel.processors.vann;

import edu.ucla.loni.moduleio.spi.ProcessorSpi;

import java.util.Locale;
import java.util.Vector;

public class VannProcessorSpi extends ProcessorSpi {

    private static String _vendorName = "Laboratory of Neuro Imaging (LONI)";
    private static String _version = "1.0";
    private static String _libraryName = "LONI Debabeler Kestrel's Processor Library";
    private static String _libraryComment = "Authors: Kestrel, Created: 5 June 2003";

    public VannProcessorSpi() {
        super(_vendorName, _version, _libraryName, _libraryComment);
    }

    /**
     * The locale is ignored; the same library name is returned for every locale.
     */
    public String getDescription(Locale locale) {
        return _libraryName;
    }

    //NOTE: This list must be updated when a new Processor is added
    public String[] getProcessorClassNames() {
        // Each entry resolves the class before taking its name, so a listed class that cannot be
        // loaded makes this method throw NoClassDefFoundError instead of returning a partial list.
        Vector vector = new Vector();
        String string = (nullArrayClass == null?
            nullArrayClass =
                _class("edu.ucla.loni.debabel.processors.vann.NullArray"):
            nullArrayClass).getName();
        vector.add(string);
        string = (bufferedImageSorterClass == null?
            bufferedImageSorterClass = _class(
            "edu.ucla.loni.debabel.processors.vann.BufferedImageSorter"):
            bufferedImageSorterClass).getName();
        vector.add(string);
        string =
            (cryptorClass == null?
                cryptorClass =
                    _class("edu.ucla.loni.debabel.processors.vann.Cryptor"):
                cryptorClass).getName();
        vector.add(string);
        string = (currentDateTimeClass == null?
            currentDateTimeClass = _class(
            "edu.ucla.loni.debabel.processors.vann.CurrentDateTime"):
            currentDateTimeClass).getName();
        vector.add(string);
        string = (dateConverterClass == null?
            dateConverterClass = _class(
            "edu.ucla.loni.debabel.processors.vann.DateConverter"):
            dateConverterClass).getName();
        vector.add(string);
        string = (stringPadderClass == null?
            stringPadderClass = _class(
            "edu.ucla.loni.debabel.processors.vann.StringPadder"):
            stringPadderClass).getName();
        vector.add(string);
        string = (dicomDateFormatterClass == null?
            dicomDateFormatterClass = _class(
            "edu.ucla.loni.debabel.processors.vann.DicomDateFormatter"):
            dicomDateFormatterClass).getName();
        vector.add(string);
        string = (dicomTimeFormatterClass == null?
            dicomTimeFormatterClass = _class(
            "edu.ucla.loni.debabel.processors.vann.DicomTimeFormatter"):
            dicomTimeFormatterClass).getName();
        vector.add(string);
        string = (rawImageConverterClass == null?
            rawImageConverterClass = _class(
            "edu.ucla.loni.debabel.processors.vann.RawImageConverter"):
            rawImageConverterClass).getName();
        vector.add(string);
        string = (talairachToDicomSpaceClass == null?
            talairachToDicomSpaceClass = _class(
            "edu.ucla.loni.debabel.processors.vann.TalairachToDicomSpace"):
            talairachToDicomSpaceClass).getName();
        vector.add(string);
        string = (fileNameReplacerClass == null?
            fileNameReplacerClass = _class(
            "edu.ucla.loni.debabel.processors.vann.FileNameReplacer"):
            fileNameReplacerClass).getName();
        vector.add(string);
        string = (bufferedImagePropertiesClass == null?
            bufferedImagePropertiesClass = _class(
            "edu.ucla.loni.debabel.processors.vann.BufferedImageProperties"):
            bufferedImagePropertiesClass).getName();
        vector.add(string);

        // Copies the Vector into a String array in insertion order, giving twelve names in the
        // order added above.
        String[] names = new String[vector.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = (String) vector.elementAt(i);
        }

        return names;
    }

    /**
     * Cached class lookups.
     */
    private static Class nullArrayClass;
    /**
     * Each field starts null and is set the first time getProcessorClassNames runs; later calls
     * reuse the cached Class.
     */
    private static Class bufferedImageSorterClass;
    private static Class cryptorClass;
    private static Class currentDateTimeClass;
    private static Class dateConverterClass;
    private static Class stringPadderClass;
    private static Class dicomDateFormatterClass;
    private static Class dicomTimeFormatterClass;
    private static Class rawImageConverterClass;
    private static Class talairachToDicomSpaceClass;
    private static Class fileNameReplacerClass;
    private static Class bufferedImagePropertiesClass;

    /**
     * Looks up a class by name.
     */
    static Class _class(String name) {
        // An unknown name surfaces as an unchecked NoClassDefFoundError carrying the original
        // message, so the inline lookups need no try block.
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
