package edu.ucla.loni.ccb.dx;

/**
 * Names and codes of the OpenDX array number types and categories.
 */
public class DXFile
{
    public static final int BYTE = 8;
    public static final int SHORT = 16;
    public static final int INT = 32;
    public static final int FLOAT = 128;
    public static final int DOUBLE = 256;

    public static final int REAL = 1;
    public static final int COMPLEX = 2;

    /**
     * TYPE_NAMES and TYPE_CODES are parallel: index i of one matches index i of the other, so both
     * must change together.
     */
    private static final String[] TYPE_NAMES = {"byte", "short", "int", "float", "double"};
    private static final int[] TYPE_CODES = {BYTE, SHORT, INT, FLOAT, DOUBLE};

    /** @return the code of a type name ("int", "float", ...) */
    public static int getDXType(String name)
    {
        // Matching is case-sensitive, so "Float" is rejected. A null name matches nothing and also
        // ends in IllegalArgumentException.
        for (int i = 0; i < TYPE_NAMES.length; i++)
        {
            if (TYPE_NAMES[i].equals(name))
            {
                return TYPE_CODES[i];
            }
        }
        throw new IllegalArgumentException("Unknown DX type: " + name);
    }

    /** @return the name of a type code */
    public static String getDXType(int code)
    {
        for (int i = 0; i < TYPE_CODES.length; i++)
        {
            if (TYPE_CODES[i] == code)
            {
                return TYPE_NAMES[i];
            }
        }
        throw new IllegalArgumentException("Unknown DX type code: " + code);
    }

    /** @return the code of a category name ("real" or "complex") */
    public static int getDXCategory(String name)
    {
        // The literal is the receiver, so a null name reaches the IllegalArgumentException instead
        // of a NullPointerException.
        if ("complex".equals(name))
        {
            return COMPLEX;
        }
        if ("real".equals(name))
        {
            return REAL;
        }
        throw new IllegalArgumentException("Unknown DX category: " + name);
    }
}
