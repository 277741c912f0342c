package edu.ucla.loni.freesurfer;

/**
 * Holds the contents of a FreeSurfer/MNI XFM linear transform file: the transform type, the
 * comment lines (without their leading '%') and the 12 elements of the 3x4 matrix, row by row.
 * The elements are kept as text so that they are written back as they were read.
 */
public class XfmMeta
{
    private String _transformType;
    private String[] _comments;
    private String[] _transformElems;

    public XfmMeta(String transformType, String[] comments, String[] transformElems)
    {
        // Exactly 12 are needed for the 3x4 matrix; every index 0-11 must exist for
        // getTransformElem and the tree conversion.
        if (transformElems == null || transformElems.length != 12) {
            throw new IllegalArgumentException("12 transform elements are required.");
        }

        _transformType = transformType;
        // Null comments are stored as an empty array.
        _comments = (comments == null) ? new String[0] : comments;
        _transformElems = transformElems;
    }

    public String getTransformType()
    {
        return _transformType;
    }

    public String[] getComments()
    {
        return _comments;
    }

    /**
     * Element <code>index</code> (0-11) of the matrix; row r, column c is (r-1)*4 + (c-1).
     */
    public String getTransformElem(int index)
    {
        // Example: row 2, column 3 is index 6. Indexes outside 0-11 throw
        // ArrayIndexOutOfBoundsException.
        return _transformElems[index];
    }
}
