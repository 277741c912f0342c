/*
 * Builds the restriction objects that configurable processors use to check their settings. One
 * restriction is a set of allowed Class objects: the boxed number, Boolean, String and Object
 * types, several image and metadata tree types, and the one-dimensional array class of each. The
 * other is a numeric range from zero upward. Each Class is looked up by name the first time it is
 * needed and then cached in a static field, so later calls reuse the same handle. A class that
 * cannot be found stops the call with an Error rather than a checked exception.
 */
package edu.ucla.loni.debabel.processors.scott;

import edu.ucla.loni.flow.Restriction;
import edu.ucla.loni.flow.restrictions.RangeRestriction;
import edu.ucla.loni.flow.restrictions.SetRestriction;

import java.util.Vector;

public class Utilities {

    /**
     * Creates a restriction specifying classes allowed for a
     * configurable processor.
     */
    public static Restriction getClassRestriction() {
        // The set is filled in a fixed order, each type followed by its array type, giving 34
        // Class entries in all. That order is the order in which the SetRestriction receives its
        // options.
        Vector optionSet = new Vector();
        // Each line reuses the cached field if it is set; otherwise it loads the class, stores it
        // in the field and adds it. The array names use the JVM descriptor form "[L<name>;", which
        // Class.forName accepts and which returns the array class, for example Boolean[].class for
        // the first array entry.
        optionSet.add((booleanClass == null) ? (booleanClass = classForName("java.lang.Boolean")) : booleanClass);
        optionSet.add((booleanArrayClass == null) ? (booleanArrayClass = classForName("[Ljava.lang.Boolean;")) : booleanArrayClass);
        optionSet.add((bufferedImageClass == null) ? (bufferedImageClass = classForName("java.awt.image.BufferedImage")) : bufferedImageClass);
        optionSet.add((bufferedImageArrayClass == null) ? (bufferedImageArrayClass = classForName("[Ljava.awt.image.BufferedImage;")) : bufferedImageArrayClass);
        // Classes from other packages are loaded by name here. If any of them is missing at run
        // time, the first call fails with NoClassDefFoundError, and the fields set before that
        // point stay cached.
        optionSet.add((bufferedImageAccessorClass == null) ? (bufferedImageAccessorClass = classForName("edu.ucla.loni.dataflow.translate.image.BufferedImageAccessor")) : bufferedImageAccessorClass);
        optionSet.add((bufferedImageAccessorArrayClass == null) ? (bufferedImageAccessorArrayClass = classForName("[Ledu.ucla.loni.dataflow.translate.image.BufferedImageAccessor;")) : bufferedImageAccessorArrayClass);
        optionSet.add((byteClass == null) ? (byteClass = classForName("java.lang.Byte")) : byteClass);
        optionSet.add((byteArrayClass == null) ? (byteArrayClass = classForName("[Ljava.lang.Byte;")) : byteArrayClass);
        optionSet.add((dataBufferClass == null) ? (dataBufferClass = classForName("java.awt.image.DataBuffer")) : dataBufferClass);
        optionSet.add((dataBufferArrayClass == null) ? (dataBufferArrayClass = classForName("[Ljava.awt.image.DataBuffer;")) : dataBufferArrayClass);
        optionSet.add((doubleClass == null) ? (doubleClass = classForName("java.lang.Double")) : doubleClass);
        optionSet.add((doubleArrayClass == null) ? (doubleArrayClass = classForName("[Ljava.lang.Double;")) : doubleArrayClass);
        optionSet.add((floatClass == null) ? (floatClass = classForName("java.lang.Float")) : floatClass);
        optionSet.add((floatArrayClass == null) ? (floatArrayClass = classForName("[Ljava.lang.Float;")) : floatArrayClass);
        optionSet.add((generalMetadataTreeClass == null) ? (generalMetadataTreeClass = classForName("edu.ucla.loni.dataflow.identify.GeneralMetadataTree")) : generalMetadataTreeClass);
        optionSet.add((generalMetadataTreeArrayClass == null) ? (generalMetadataTreeArrayClass = classForName("[Ledu.ucla.loni.dataflow.identify.GeneralMetadataTree;")) : generalMetadataTreeArrayClass);
        optionSet.add((generalMetadataValueTreeClass == null) ? (generalMetadataValueTreeClass = classForName("edu.ucla.loni.dataflow.identify.GeneralMetadataValueTree")) : generalMetadataValueTreeClass);
        optionSet.add((generalMetadataValueTreeArrayClass == null) ? (generalMetadataValueTreeArrayClass = classForName("[Ledu.ucla.loni.dataflow.identify.GeneralMetadataValueTree;")) : generalMetadataValueTreeArrayClass);
        optionSet.add((imageTreeClass == null) ? (imageTreeClass = classForName("edu.ucla.loni.dataflow.translate.image.ImageTree")) : imageTreeClass);
        optionSet.add((imageTreeArrayClass == null) ? (imageTreeArrayClass = classForName("[Ledu.ucla.loni.dataflow.translate.image.ImageTree;")) : imageTreeArrayClass);
        optionSet.add((integerClass == null) ? (integerClass = classForName("java.lang.Integer")) : integerClass);
        optionSet.add((integerArrayClass == null) ? (integerArrayClass = classForName("[Ljava.lang.Integer;")) : integerArrayClass);
        optionSet.add((longClass == null) ? (longClass = classForName("java.lang.Long")) : longClass);
        optionSet.add((longArrayClass == null) ? (longArrayClass = classForName("[Ljava.lang.Long;")) : longArrayClass);
        optionSet.add((metadataTreeClass == null) ? (metadataTreeClass = classForName("edu.ucla.loni.dataflow.MetadataTree")) : metadataTreeClass);
        optionSet.add((metadataTreeArrayClass == null) ? (metadataTreeArrayClass = classForName("[Ledu.ucla.loni.dataflow.MetadataTree;")) : metadataTreeArrayClass);
        optionSet.add((objectClass == null) ? (objectClass = classForName("java.lang.Object")) : objectClass);
        optionSet.add((objectArrayClass == null) ? (objectArrayClass = classForName("[Ljava.lang.Object;")) : objectArrayClass);
        optionSet.add((shortClass == null) ? (shortClass = classForName("java.lang.Short")) : shortClass);
        optionSet.add((shortArrayClass == null) ? (shortArrayClass = classForName("[Ljava.lang.Short;")) : shortArrayClass);
        optionSet.add((singleSourceDataTreeClass == null) ? (singleSourceDataTreeClass = classForName("edu.ucla.loni.dataflow.translate.SingleSourceDataTree")) : singleSourceDataTreeClass);
        optionSet.add((singleSourceDataTreeArrayClass == null) ? (singleSourceDataTreeArrayClass = classForName("[Ledu.ucla.loni.dataflow.translate.SingleSourceDataTree;")) : singleSourceDataTreeArrayClass);
        optionSet.add((stringClass == null) ? (stringClass = classForName("java.lang.String")) : stringClass);
        optionSet.add((stringArrayClass == null) ? (stringArrayClass = classForName("[Ljava.lang.String;")) : stringArrayClass);

        // These strings are the label and help text carried by the returned restriction.
        String name = "Allowed Types";
        String desc = "Types allowed for configurable processors.";
        // A new restriction object is built on every call, but the Class objects inside it are the
        // shared cached handles.
        return new SetRestriction(name, desc, optionSet);
    }


    /**
     * Creates and returns a new range restriction for non-negative numbers.
     */
    public static Restriction getPositiveRestriction() {
        // The description accepts zero, so zero passes this restriction even though the method
        // name says "positive".
        String name = "Non-negative Numbers";
        String desc = "Only numbers greater than or equal to zero are allowed.";
        // The upper bound is Double.POSITIVE_INFINITY, so no finite value is too large. The range
        // runs from 0.0 up with no maximum.
        return new RangeRestriction(name, desc, 0.0, Double.POSITIVE_INFINITY);
    }


    /**
     * Wraps Class.forName so that it can be used inside the caching expressions. A
     * ClassNotFoundException, which is checked, is turned into an unchecked NoClassDefFoundError
     * with the same message. This is why getClassRestriction declares no exceptions.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (java.lang.ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }


    
    // Handles on class types.
    static Class booleanClass;
    /**
     * Every handle here is null until getClassRestriction first loads it, and it keeps its value
     * after that. Each field whose name ends in ArrayClass holds the array class of the field
     * declared just before it.
     */
    static Class booleanArrayClass;
    static Class bufferedImageClass;
    static Class bufferedImageArrayClass;
    static Class bufferedImageAccessorClass;
    static Class bufferedImageAccessorArrayClass;
    static Class byteClass;
    static Class byteArrayClass;
    static Class dataBufferClass;
    static Class dataBufferArrayClass;
    static Class doubleClass;
    static Class doubleArrayClass;
    static Class floatClass;
    static Class floatArrayClass;
    static Class generalMetadataTreeClass;
    static Class generalMetadataTreeArrayClass;
    static Class generalMetadataValueTreeClass;
    static Class generalMetadataValueTreeArrayClass;
    static Class imageTreeClass;
    static Class imageTreeArrayClass;
    /**
     * Each of these handles holds the boxed wrapper class, such as Integer, and not the primitive
     * type. This means a primitive int.class does not match any entry in the set.
     */
    static Class integerClass;
    static Class integerArrayClass;
    static Class longClass;
    static Class longArrayClass;
    static Class metadataTreeClass;
    static Class metadataTreeArrayClass;
    static Class objectClass;
    static Class objectArrayClass;
    static Class shortClass;
    static Class shortArrayClass;
    static Class singleSourceDataTreeClass;
    static Class singleSourceDataTreeArrayClass;
    static Class stringClass;
    static Class stringArrayClass;
}
