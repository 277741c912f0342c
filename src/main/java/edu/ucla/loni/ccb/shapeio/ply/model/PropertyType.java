/*
 * Fixed set of PLY property type names, each constant holding the name as written in a PLY header
 * and returning it from toString. getType maps a header type string to a constant and folds
 * aliases onto one canonical constant. The alias constants UCHAR, SHORT, INT and FLOAT, and NONE,
 * are never returned by getType.
 */
package edu.ucla.loni.ccb.shapeio.ply.model;

public class PropertyType {
    public static final PropertyType NONE = new PropertyType("None");
    public static final PropertyType INT8 = new PropertyType("int8");
    public static final PropertyType UCHAR = new PropertyType("uchar");
    public static final PropertyType UINT8 = new PropertyType("uint8");
    public static final PropertyType INT16 = new PropertyType("int16");
    public static final PropertyType SHORT = new PropertyType("short");
    public static final PropertyType UINT16 = new PropertyType("uint16");
    public static final PropertyType INT = new PropertyType("int");
    public static final PropertyType INT32 = new PropertyType("int32");
    public static final PropertyType UINT32 = new PropertyType("uint32");
    public static final PropertyType FLOAT = new PropertyType("float");
    public static final PropertyType FLOAT32 = new PropertyType("float32");
    public static final PropertyType FLOAT64 = new PropertyType("float64");

    private final String typeName;

    /**
     * Matching is exact and case-sensitive through equals. For example, "uchar" returns UINT8,
     * whose toString is "uint8", so the canonical name is what gets written back. "Float" or
     * "None" throw IllegalArgumentException, and a null typeString throws NullPointerException on
     * the first equals call.
     */
    public static PropertyType getType(String typeString) {
        PropertyType pt = null;
        if (typeString.equals(INT8.toString())) {
            pt = INT8;
        }
        else  if (typeString.equals(UINT8.toString())) {
            pt = UINT8;
        }
        else if (typeString.equals(UCHAR.toString())) {
            pt = UINT8;
        }
        else if (typeString.equals(SHORT.toString())) {
            pt = INT16;
        }
        else if (typeString.equals(INT16.toString())) {
            pt = INT16;
        }
        else if (typeString.equals(UINT16.toString())) {
            pt = UINT16;
        }
        else if (typeString.equals(INT.toString())) {
            pt = INT32;
        }
        else if (typeString.equals(INT32.toString())) {
            pt = INT32;
        }
        else if (typeString.equals(UINT32.toString())) {
            pt = UINT32;
        }
        else if (typeString.equals(FLOAT.toString())) {
            pt = FLOAT32;
        }
        else if (typeString.equals(FLOAT32.toString())) {
            pt = FLOAT32;
        }
        else if (typeString.equals(FLOAT64.toString())) {
            pt = FLOAT64;
        }
        else {
            throw new IllegalArgumentException("Unsupported PropertyType: \""+typeString+"\"");
        }
        return pt; 
    }

    /**
     * The constructor is private, so only the constants above exist and two PropertyType values
     * can be compared with ==.
     */
    private PropertyType(String name) {
        typeName = name;
    }

    public String toString(){
        return typeName;
    }
}
