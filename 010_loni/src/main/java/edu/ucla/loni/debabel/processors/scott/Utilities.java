/*
 * Builds two shared Restriction objects for configurable processors: a set restriction listing the
 * allowed value types, and a numeric range restriction for values from zero upward. The allowed
 * types are loaded by name through classForName and cached in static Class fields. Each field is
 * filled the first time getClassRestriction reaches it and is reused on later calls. A class that
 * cannot be found surfaces as a NoClassDefFoundError thrown from that call.
 */
package edu.ucla.loni.debabel.processors.scott;

import edu.ucla.loni.flow.Restriction;
import edu.ucla.loni.flow.restrictions.RangeRestriction;
import edu.ucla.loni.flow.restrictions.SetRestriction;

import java.util.Vector;

/**
 * Shared restrictions for configurable processors.
 * 
 */
public class Utilities {

    /**
     * Lazily filled caches, one per allowed type and one for its array type, 32 fields in pairs. A
     * null field means the class has not been loaded yet or its earlier lookup threw. They are
     * package-private, so other classes in this package can read or set them.
     */
    static Class booleanClass;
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

    /**
     * Retrieve a restriction that only allows the types usable by
     * configurable processors.
     * 
     * @return a restriction for configurable processors.
     */
    public static Restriction getClassRestriction() {

        // The Vector keeps insertion order, so the set lists the types in the order they are added
        // below, each element type directly followed by its array type: 32 entries when every
        // lookup succeeds.
        Vector optionSet = new Vector();
        // Each add uses the cached Class if present; otherwise it loads the class and stores it in
        // the field within the same expression. If a lookup throws, the method stops before any
        // restriction is built, and fields already filled stay cached for the next call.
        optionSet
            .add(booleanClass == null ? (booleanClass = classForName("java.lang.Boolean"))
                    : booleanClass);
        // Array classes are named in the JVM descriptor form "[L" plus the element name plus ";",
        // the form Class.forName accepts for object arrays; a name like "java.lang.Boolean[]"
        // would not be found.
        optionSet
            .add(booleanArrayClass == null ? (booleanArrayClass = classForName("[Ljava.lang.Boolean;"))
                    : booleanArrayClass);
        optionSet
            .add(bufferedImageClass == null ? (bufferedImageClass = classForName("java.awt.image.BufferedImage"))
                    : bufferedImageClass);
        optionSet
            .add(bufferedImageArrayClass == null ? (bufferedImageArrayClass = classForName("[Ljava.awt.image.BufferedImage;"))
                    : bufferedImageArrayClass);
        // Project types such as this one must be loadable when the method runs; otherwise
        // classForName throws NoClassDefFoundError out of getClassRestriction, and this and every
        // later entry are not added.
        optionSet
            .add(bufferedImageAccessorClass == null ? (bufferedImageAccessorClass = classForName("edu.ucla.loni.dataflow.translate.image.BufferedImageAccessor"))
                    : bufferedImageAccessorClass);
        optionSet
            .add(bufferedImageAccessorArrayClass == null ? (bufferedImageAccessorArrayClass = classForName("[Ledu.ucla.loni.dataflow.translate.image.BufferedImageAccessor;"))
                    : bufferedImageAccessorArrayClass);
        optionSet.add(byteClass == null ? (byteClass = classForName("java.lang.Byte"))
                : byteClass);
        optionSet
            .add(byteArrayClass == null ? (byteArrayClass = classForName("[Ljava.lang.Byte;"))
                    : byteArrayClass);
        optionSet
            .add(dataBufferClass == null ? (dataBufferClass = classForName("java.awt.image.DataBuffer"))
                    : dataBufferClass);
        optionSet
            .add(dataBufferArrayClass == null ? (dataBufferArrayClass = classForName("[Ljava.awt.image.DataBuffer;"))
                    : dataBufferArrayClass);
        optionSet
            .add(doubleClass == null ? (doubleClass = classForName("java.lang.Double"))
                    : doubleClass);
        optionSet
            .add(doubleArrayClass == null ? (doubleArrayClass = classForName("[Ljava.lang.Double;"))
                    : doubleArrayClass);
        optionSet
            .add(floatClass == null ? (floatClass = classForName("java.lang.Float"))
                    : floatClass);
        optionSet
            .add(floatArrayClass == null ? (floatArrayClass = classForName("[Ljava.lang.Float;"))
                    : floatArrayClass);
        optionSet
            .add(generalMetadataTreeClass == null ? (generalMetadataTreeClass = classForName("edu.ucla.loni.dataflow.identify.GeneralMetadataTree"))
                    : generalMetadataTreeClass);
        optionSet
            .add(generalMetadataTreeArrayClass == null ? (generalMetadataTreeArrayClass = classForName("[Ledu.ucla.loni.dataflow.identify.GeneralMetadataTree;"))
                    : generalMetadataTreeArrayClass);
        optionSet
            .add(generalMetadataValueTreeClass == null ? (generalMetadataValueTreeClass = classForName("edu.ucla.loni.dataflow.identify.GeneralMetadataValueTree"))
                    : generalMetadataValueTreeClass);
        optionSet
            .add(generalMetadataValueTreeArrayClass == null ? (generalMetadataValueTreeArrayClass = classForName("[Ledu.ucla.loni.dataflow.identify.GeneralMetadataValueTree;"))
                    : generalMetadataValueTreeArrayClass);
        optionSet
            .add(integerClass == null ? (integerClass = classForName("java.lang.Integer"))
                    : integerClass);
        optionSet
            .add(integerArrayClass == null ? (integerArrayClass = classForName("[Ljava.lang.Integer;"))
                    : integerArrayClass);
        optionSet.add(longClass == null ? (longClass = classForName("java.lang.Long"))
                : longClass);
        optionSet
            .add(longArrayClass == null ? (longArrayClass = classForName("[Ljava.lang.Long;"))
                    : longArrayClass);
        optionSet
            .add(metadataTreeClass == null ? (metadataTreeClass = classForName("edu.ucla.loni.dataflow.MetadataTree"))
                    : metadataTreeClass);
        optionSet
            .add(metadataTreeArrayClass == null ? (metadataTreeArrayClass = classForName("[Ledu.ucla.loni.dataflow.MetadataTree;"))
                    : metadataTreeArrayClass);
        optionSet
            .add(objectClass == null ? (objectClass = classForName("java.lang.Object"))
                    : objectClass);
        optionSet
            .add(objectArrayClass == null ? (objectArrayClass = classForName("[Ljava.lang.Object;"))
                    : objectArrayClass);
        optionSet
            .add(shortClass == null ? (shortClass = classForName("java.lang.Short"))
                    : shortClass);
        optionSet
            .add(shortArrayClass == null ? (shortArrayClass = classForName("[Ljava.lang.Short;"))
                    : shortArrayClass);
        optionSet
            .add(singleSourceDataTreeClass == null ? (singleSourceDataTreeClass = classForName("edu.ucla.loni.dataflow.translate.SingleSourceDataTree"))
                    : singleSourceDataTreeClass);
        optionSet
            .add(singleSourceDataTreeArrayClass == null ? (singleSourceDataTreeArrayClass = classForName("[Ledu.ucla.loni.dataflow.translate.SingleSourceDataTree;"))
                    : singleSourceDataTreeArrayClass);
        optionSet
            .add(stringClass == null ? (stringClass = classForName("java.lang.String"))
                    : stringClass);
        optionSet
            .add(stringArrayClass == null ? (stringArrayClass = classForName("[Ljava.lang.String;"))
                    : stringArrayClass);

        String name = "Allowed Types";
        String desc = "Types allowed for configurable processors.";
        // The name and description strings are the restriction's display text; the filled Vector
        // of Class objects is passed as its set of options.
        return new SetRestriction(name, desc, optionSet);
    }

    /**
     * Retrieve a restriction that only allows non-negative number values.
     * 
     * @return a non-negative restriction.
     */
    public static Restriction getPositiveRestriction() {
        String name = "Non-negative Numbers";
        String desc = "Only numbers greater than or equal to zero are allowed.";
        // The description text states that zero is allowed. The bounds passed are 0.0 and
        // Double.POSITIVE_INFINITY, so there is no finite upper limit.
        return new RangeRestriction(name, desc, 0.0, Double.POSITIVE_INFINITY);
    }

    /**
     * Loads a class by name, rethrowing a missing class as an error.
     */
    static Class classForName(String className) {
        try {
            // Class.forName initializes the class it loads and resolves array descriptor names
            // such as "[Ljava.lang.String;" as well as plain class names.
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // Converts the checked ClassNotFoundException into an unchecked Error, so the caching
            // expressions in getClassRestriction need no try block or throws clause. Only the
            // message is carried over, not the original exception as a cause.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
