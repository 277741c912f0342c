/*
 * Supplies shared property restrictions for the processors in this package: a set restriction
 * listing the allowed value types and a range restriction for non-negative numbers. The type set
 * is built from Class objects that classForName resolves by name and caches in static fields, so a
 * class is looked up again only while its field is still null. Each call to getClassRestriction
 * builds a new Vector and SetRestriction from those cached classes. ValueHolder and ValueMapper
 * attach both restrictions to their default properties.
 */
package edu.ucla.loni.debabel.processors.scott;

import edu.ucla.loni.flow.Restriction;
import edu.ucla.loni.flow.restrictions.RangeRestriction;
import edu.ucla.loni.flow.restrictions.SetRestriction;

import java.util.Vector;

/**
 * This class implements a variety of static methods useful to other processors
 * in this package.
 *
 */
public class Utilities
{
    /**
     * Builds the type set in a fixed alphabetical order of 14 element types, each followed by its
     * array type, giving 28 entries. Every entry follows the same pattern: if the cached field is
     * null, the class is resolved and stored by the assignment inside the conditional; otherwise
     * the stored Class is reused. A new Vector is created on every call, so callers never share
     * the option list.
     */
    public static Restriction getClassRestriction()
    {
        Vector optionSet = new Vector();
        optionSet.add(booleanClass == null ?
            (booleanClass = classForName( "java.lang.Boolean" )) :
            booleanClass);
        // Array types are named in the JVM descriptor form "[L<class name>;", which Class.forName
        // accepts, so this yields the Boolean[] class and not a class literally named that way.
        optionSet.add(booleanArrayClass == null ?
            (booleanArrayClass =
                classForName( "[Ljava.lang.Boolean;" )) :
            booleanArrayClass);
        optionSet.add(bufferedImageClass == null ?
            (bufferedImageClass = classForName( "java.awt.image.BufferedImage" )) :
            bufferedImageClass);
        optionSet.add(bufferedImageArrayClass == null ?
            (bufferedImageArrayClass = classForName( "[Ljava.awt.image.BufferedImage;" )) :
            bufferedImageArrayClass);
        // Classes from this program's own dataflow packages are loaded the same way, so if one is
        // absent the failure surfaces as NoClassDefFoundError the first time the set is built.
        optionSet.add(bufferedImageAccessorClass == null ?
            (bufferedImageAccessorClass = classForName( "edu.ucla.loni.dataflow.translate.image.BufferedImageAccessor" )) :
            bufferedImageAccessorClass);
        optionSet.add(bufferedImageAccessorArrayClass == null ?
            (bufferedImageAccessorArrayClass = classForName( "[Ledu.ucla.loni.dataflow.translate.image.BufferedImageAccessor;" )) :
            bufferedImageAccessorArrayClass);
        optionSet.add(byteClass == null ?
            (byteClass = classForName( "java.lang.Byte" )) :
            byteClass);
        optionSet.add(byteArrayClass == null ?
            (byteArrayClass = classForName( "[Ljava.lang.Byte;" )) :
            byteArrayClass);
        optionSet.add(dataBufferClass == null ?
            (dataBufferClass = classForName( "java.awt.image.DataBuffer" )) :
            dataBufferClass);
        optionSet.add(dataBufferArrayClass == null ?
            (dataBufferArrayClass = classForName( "[Ljava.awt.image.DataBuffer;" )) :
            dataBufferArrayClass);
        optionSet.add(doubleClass == null ?
            (doubleClass = classForName( "java.lang.Double" )) :
            doubleClass);
        optionSet.add(doubleArrayClass == null ?
            (doubleArrayClass = classForName( "[Ljava.lang.Double;" )) :
            doubleArrayClass);
        optionSet.add(floatClass == null ?
            (floatClass = classForName( "java.lang.Float" )) :
            floatClass);
        optionSet.add(floatArrayClass == null ?
            (floatArrayClass = classForName( "[Ljava.lang.Float;" )) :
            floatArrayClass);
        optionSet.add(integerClass == null ?
            (integerClass = classForName( "java.lang.Integer" )) :
            integerClass);
        optionSet.add(integerArrayClass == null ?
            (integerArrayClass = classForName( "[Ljava.lang.Integer;" )) :
            integerArrayClass);
        optionSet.add(longClass == null ?
            (longClass = classForName( "java.lang.Long" )) :
            longClass);
        optionSet.add(longArrayClass == null ?
            (longArrayClass = classForName( "[Ljava.lang.Long;" )) :
            longArrayClass);
        optionSet.add(metadataTreeClass == null ?
            (metadataTreeClass = classForName( "edu.ucla.loni.dataflow.MetadataTree" )) :
            metadataTreeClass);
        optionSet.add(metadataTreeArrayClass == null ?
            (metadataTreeArrayClass = classForName( "[Ledu.ucla.loni.dataflow.MetadataTree;" )) :
            metadataTreeArrayClass);
        optionSet.add(objectClass == null ?
            (objectClass = classForName( "java.lang.Object" )) :
            objectClass);
        optionSet.add(objectArrayClass == null ?
            (objectArrayClass = classForName( "[Ljava.lang.Object;" )) :
            objectArrayClass);
        optionSet.add(shortClass == null ?
            (shortClass = classForName( "java.lang.Short" )) :
            shortClass);
        optionSet.add(shortArrayClass == null ?
            (shortArrayClass = classForName( "[Ljava.lang.Short;" )) :
            shortArrayClass);
        optionSet.add(singleSourceDataTreeClass == null ?
            (singleSourceDataTreeClass = classForName( "edu.ucla.loni.dataflow.translate.SingleSourceDataTree" )) :
            singleSourceDataTreeClass);
        optionSet.add(singleSourceDataTreeArrayClass == null ?
            (singleSourceDataTreeArrayClass = classForName( "[Ledu.ucla.loni.dataflow.translate.SingleSourceDataTree;" )) :
            singleSourceDataTreeArrayClass);
        optionSet.add(stringClass == null ?
            (stringClass = classForName( "java.lang.String" ))  :
            stringClass);
        optionSet.add(stringArrayClass == null ?
            (stringArrayClass = classForName( "[Ljava.lang.String;" )) :
            stringArrayClass);

        String name = "Allowed Types";
        String desc = "Types allowed for configurable processors.";

        return new SetRestriction( name, desc, optionSet );
    }
    /**
     * Used for count properties such as "number"; the lower bound 0 is passed as a double, and the
     * upper bound is positive infinity, so no finite upper limit is given.
     */
    public static Restriction getPositiveRestriction()
    {
        String name = "Non-negative Numbers";
        String desc = "Only numbers greater than or equal to zero are allowed.";

        return new RangeRestriction( name, desc, 0D, Double.POSITIVE_INFINITY );
    }

    /**
     * Resolves a class by its binary or array descriptor name and turns the checked
     * ClassNotFoundException into NoClassDefFoundError, an unchecked Error, so the conditional
     * expressions above can call it without a try block; the failing name is kept in the error
     * message.
     */
    static Class classForName( String className )
    {
        try
        {
            return Class.forName( className );
        }
        catch( ClassNotFoundException ex )
        {
            // This class must exist.
            throw new NoClassDefFoundError( ex.getMessage() );
        }
    }

    /**
     * Lazily filled caches for the resolved classes, one per allowed type; they start null, are
     * set on the first getClassRestriction call, and are package-visible.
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
