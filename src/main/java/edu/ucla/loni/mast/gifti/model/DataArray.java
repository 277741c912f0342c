package edu.ucla.loni.mast.gifti.model;

import edu.ucla.loni.mast.gifti.parser.GiftiParseException;

/**
 * A GIFTI DataArray: its description and its values, arranged by the subclass for its
 * dimensionality (_values is a nested primitive array of _dataType).
 */
public abstract class DataArray {

    protected Data _data;
    protected Encoding _encoding;
    protected DataType _dataType;
    protected Endian _endian;
    protected CoordinateSystemTransformMatrix[] _transforms;
    protected int _dimensionality;
    protected int[] _dimensions;
    protected ArrayIndexingOrder _arrayIndexingOrder;
    protected MetaData _metaData;
    protected String _externalFileName;
    protected int _externalFileOffset;
    protected NiftiIntent _intent;
    /**
     * This constructor never sets _values; it stays null until a subclass assigns it.
     */
    protected Object _values;

    /**
     * All arguments are stored as given, without checks or copies, and nothing here throws
     * GiftiParseException.
     */
    protected DataArray(Data data, Encoding encoding, DataType dataType, Endian endian,
            CoordinateSystemTransformMatrix[] coordinateSystemTransformMatrix, int dimensionality,
            int[] dimensions, ArrayIndexingOrder arrayIndexingOrder, MetaData metaData,
            String externalFileName, int externalFileOffset, NiftiIntent intent) throws GiftiParseException {
        _data = data;
        _encoding = encoding;
        _dataType = dataType;
        _endian = endian;
        _transforms = coordinateSystemTransformMatrix;
        _dimensionality = dimensionality;
        _dimensions = dimensions;
        _arrayIndexingOrder = arrayIndexingOrder;
        _metaData = metaData;
        _externalFileName = externalFileName;
        _externalFileOffset = externalFileOffset;
        _intent = intent;
    }

    /** The values as floats, an array of getDimensionality() levels. */
    public abstract Object getFloats();

    /** The values as ints, an array of getDimensionality() levels. */
    public abstract Object getIntegers();

    /** The values as shorts (UINT8 kept unsigned), an array of getDimensionality() levels. */
    public abstract Object getSignedBytes();

    public int getDimensionality() {
        return _dimensionality;
    }

    /** The length along each dimension (Dim0, Dim1, ...). */
    public int[] getCounts() {
        // This returns the stored array itself, so changing it changes this data array.
        return _dimensions;
    }

    public NiftiIntent getIntent() {
        return _intent;
    }

    public DataType getDataType() {
        return _dataType;
    }

    public Encoding getDataEncoding() {
        return _encoding;
    }

    public Endian getDataEndian() {
        return _endian;
    }

    public ArrayIndexingOrder getArrayIndexingOrder() {
        return _arrayIndexingOrder;
    }

    public MetaData getMetaData() {
        return _metaData;
    }

    public CoordinateSystemTransformMatrix[] getCoordinateSystemTransformMatrices() {
        // This returns the stored array itself, not a copy.
        return _transforms;
    }

    public String getExternalFileName() {
        return _externalFileName;
    }

    public int getExternalFileOffset() {
        return _externalFileOffset;
    }

    public Data getData() {
        return _data;
    }
}
