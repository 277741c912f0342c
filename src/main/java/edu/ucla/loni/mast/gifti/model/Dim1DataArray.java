/*
 * One-dimensional GIFTI data array. The constructor hands all header fields to DataArray, then has
 * DataArrayFactory.arrangeData lay the decoded data out as a primitive array following the
 * dimensions and indexing order. Each getter wraps that array in a number attribute of the array's
 * GIFTI type and asks the attribute for the wanted element type.
 */
package edu.ucla.loni.mast.gifti.model;

import edu.ucla.loni.ccb.shape.attribute.FloatArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.IntArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.NumberArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.ShortArrayAttribute;
import edu.ucla.loni.mast.gifti.parser.GiftiParseException;

public class Dim1DataArray extends DataArray {

    /**
     * Holds float[], int[] or short[] for FLOAT32, INT32 and UINT8 data; it is a private field
     * declared in this class.
     */
    private Object _values; // The arranged data values as a primitive array
    
    public Dim1DataArray(Data data, Encoding encoding, DataType dataType, Endian endian,
            CoordinateSystemTransformMatrix[] coordinateSystemTransformMatrix, int dimensionality,
            int[] dimensions, ArrayIndexingOrder arrayIndexingOrder, MetaData metaData,
            String externalFileName, int externalFileOffset, NiftiIntent intent) throws GiftiParseException {
        super(data, encoding, dataType, endian, coordinateSystemTransformMatrix, dimensionality, dimensions,
                arrayIndexingOrder, metaData, externalFileName, externalFileOffset, intent);
        // The data is arranged once here, so the getters convert the stored array without going
        // back to the encoded data.
        _values = DataArrayFactory.arrangeData(dimensions, arrayIndexingOrder, data, dataType);
    }

    /*
     * (non-Javadoc)
     * @see edu.ucla.loni.mast.gifti.model.DataArray#getFloats()
     */
    @Override
    public float[] getFloats() {
        // Each call builds a fresh attribute whose id "tmp" is not kept; FLOAT32 data goes through
        // FloatArrayAttribute, INT32 through IntArrayAttribute and UINT8 through
        // ShortArrayAttribute.
        NumberArrayAttribute tmp = toNumberAttribute("tmp");
        return tmp.asFloat();
    }

    /*
     * (non-Javadoc)
     * @see edu.ucla.loni.mast.gifti.model.DataArray#getIntegers()
     */
    @Override
    public int[] getIntegers() {
        NumberArrayAttribute tmp = toNumberAttribute("tmp");
        return tmp.asInt();
    }

    /*
     * (non-Javadoc)
     * @see edu.ucla.loni.mast.gifti.model.DataArray#getSignedBytes()
     */
    @Override
    public short[] getSignedBytes() {
        NumberArrayAttribute tmp = toNumberAttribute("tmp");
        // UINT8 data is held as short[], so this returns shorts rather than bytes; other types are
        // converted by asShort.
        return tmp.asShort();
    }

    /**
     * Chooses the attribute by _dataType: FLOAT32 expects float[], INT32 expects int[] and UINT8
     * expects short[]. Any other data type returns null, so the getters then throw
     * NullPointerException, and a _values array of another type makes the cast throw
     * ClassCastException.
     */
    public NumberArrayAttribute toNumberAttribute(String id) {
        Object o = null;

        if (_dataType.equals(DataType.NIFTI_TYPE_FLOAT32)) {
            float[] floats = (float[]) _values;
            o = new FloatArrayAttribute(id, floats);
        } else if (_dataType.equals(DataType.NIFTI_TYPE_INT32)) {
            int[] ints = (int[]) _values;
            o = new IntArrayAttribute(id, ints);
        } else if (_dataType.equals(DataType.NIFTI_TYPE_UINT8)) {
            short[] shorts = (short[]) _values;
            o = new ShortArrayAttribute(id, shorts);
        }

        return (NumberArrayAttribute) o;
    }

}
