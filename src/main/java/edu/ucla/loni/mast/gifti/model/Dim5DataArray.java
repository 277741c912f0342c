/*
 * Five-dimensional GIFTI data array. The constructor passes the header fields to DataArray, then
 * DataArrayFactory.arrangeData arranges the decoded values in the inherited _values as a
 * five-level primitive array following the dimensions and indexing order. Every getter wraps that
 * array in an N-dimensional number attribute matching the stored type and casts the converted
 * result back to five levels.
 */
package edu.ucla.loni.mast.gifti.model;

import edu.ucla.loni.mast.gifti.parser.GiftiParseException;
import edu.ucla.loni.mast.shape.attribute.array.FloatDimNArrayAttribute;
import edu.ucla.loni.mast.shape.attribute.array.IntDimNArrayAttribute;
import edu.ucla.loni.mast.shape.attribute.array.NDimNumberArrayAttribute;
import edu.ucla.loni.mast.shape.attribute.array.ShortDimNArrayAttribute;

public class Dim5DataArray extends DataArray {

    public Dim5DataArray(Data data, Encoding encoding, DataType dataType, Endian endian,
            CoordinateSystemTransformMatrix[] coordinateSystemTransformMatrix, int dimensionality,
            int[] dimensions, ArrayIndexingOrder arrayIndexingOrder, MetaData metaData,
            String externalFileName, int externalFileOffset, NiftiIntent intent) throws GiftiParseException {
        super(data, encoding, dataType, endian, coordinateSystemTransformMatrix, dimensionality, dimensions,
                arrayIndexingOrder, metaData, externalFileName, externalFileOffset, intent);
        // Fills the inherited _values field, which every getter reads through toNumberAttribute.
        _values = DataArrayFactory.arrangeData(dimensions, arrayIndexingOrder, data, dataType);
    }

    /*
     * (non-Javadoc)
     * @see edu.ucla.loni.mast.gifti.model.DataArray#getFloats()
     */
    @Override
    public float[][][][][] getFloats() {
        // Each call builds a temporary attribute with id "tmp"; asFloat's general result is cast
        // to float[][][][][], so the attribute must keep five levels.
        NDimNumberArrayAttribute tmp = toNumberAttribute("tmp");
        return (float[][][][][]) tmp.asFloat();
    }

    /*
     * (non-Javadoc)
     * @see edu.ucla.loni.mast.gifti.model.DataArray#getIntegers()
     */
    @Override
    public int[][][][][] getIntegers() {
        NDimNumberArrayAttribute tmp = toNumberAttribute("tmp");
        return (int[][][][][]) tmp.asInt();
    }

    /*
     * (non-Javadoc)
     * @see edu.ucla.loni.mast.gifti.model.DataArray#getSignedBytes()
     */
    @Override
    public short[][][][][] getSignedBytes() {
        NDimNumberArrayAttribute tmp = toNumberAttribute("tmp");
        // UINT8 data is stored as short[][][][][], so the result holds shorts rather than bytes.
        return (short[][][][][]) tmp.asShort();
    }

    /**
     * Every supported type goes through a generic N-dimensional attribute: FLOAT32 over
     * float[][][][][], INT32 over int[][][][][] and UINT8 over short[][][][][], each with the same
     * false flag. Any other data type returns null, so the getters throw NullPointerException, and
     * a mismatched _values array makes the cast throw ClassCastException.
     */
    public NDimNumberArrayAttribute toNumberAttribute(String id) {
        Object o = null;

        if (_dataType.equals(DataType.NIFTI_TYPE_FLOAT32)) {
            float[][][][][] floats = (float[][][][][]) _values;
            o = new FloatDimNArrayAttribute(id, floats, false);
        } else if (_dataType.equals(DataType.NIFTI_TYPE_INT32)) {
            int[][][][][] ints = (int[][][][][]) _values;
            o = new IntDimNArrayAttribute(id, ints, false);
        } else if (_dataType.equals(DataType.NIFTI_TYPE_UINT8)) {
            short[][][][][] shorts = (short[][][][][]) _values;
            o = new ShortDimNArrayAttribute(id, shorts, false);
        }

        return (NDimNumberArrayAttribute) o;
    }

}
