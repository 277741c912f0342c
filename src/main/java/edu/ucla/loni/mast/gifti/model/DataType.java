package edu.ucla.loni.mast.gifti.model;

/**
 * The GIFTI DataType values read, with the Java number class of their binary values.
 */
public enum DataType {

    /**
     * Only these three types are recognised. toDataType returns null for any other name, so
     * callers must check for null.
     */
    NIFTI_TYPE_UINT8(Byte.class),
    NIFTI_TYPE_INT32(Integer.class),
    NIFTI_TYPE_FLOAT32(Float.class);

    private Class<? extends Number> _numberClass;

    private DataType(Class<? extends Number> numberClass) {
        _numberClass = numberClass;
    }

    /** The data type of the attribute value, or null when it is not one of these. */
    public static DataType toDataType(String value) {
        for (DataType t : values()) {
            if (t.name().equals(value)) {
                return t;
            }
        }
        return null;
    }

    /** The class of the binary values: UINT8 is read as Byte and kept unsigned. */
    public static Class<? extends Number> toJavaNumberClass(DataType type) {
        // A null type, which toDataType can return, throws NullPointerException here.
        return type._numberClass;
    }
}
