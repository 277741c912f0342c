/*
 * Turns decoded Data into a DataArray. createDataArray rejects a missing Data element and picks
 * the subclass for dimensionality 1 to 6. arrangeData reshapes the flat primitive array of a Data
 * into a nested primitive array of the given dimensions. The nested array keeps the flat array's
 * component type, so float, int and short values stay unboxed.
 */
package edu.ucla.loni.mast.gifti.model;

import edu.ucla.loni.mast.gifti.parser.GiftiParseException;

import java.lang.reflect.Array;

/**
 * Makes the DataArray of a dimensionality, and arranges flat data values into a nested array.
 */
public class DataArrayFactory {

    public static DataArray createDataArray(Data data, Encoding encoding, DataType dataType, Endian endian,
            CoordinateSystemTransformMatrix[] transforms, int dimensionality, int[] counts,
            ArrayIndexingOrder indexingOrder, MetaData metaData, String externalFileName,
            int externalFileOffset, NiftiIntent intent) throws GiftiParseException {
        if (data == null) {
            throw new GiftiParseException("DataArray has no Data element");
        }
        // Each case passes every argument on unchanged; a dimensionality of 0, a negative one or
        // one above 6 throws.
        switch (dimensionality) {
        case 1:
            return new Dim1DataArray(data, encoding, dataType, endian, transforms, dimensionality, counts,
                    indexingOrder, metaData, externalFileName, externalFileOffset, intent);
        case 2:
            return new Dim2DataArray(data, encoding, dataType, endian, transforms, dimensionality, counts,
                    indexingOrder, metaData, externalFileName, externalFileOffset, intent);
        case 3:
            return new Dim3DataArray(data, encoding, dataType, endian, transforms, dimensionality, counts,
                    indexingOrder, metaData, externalFileName, externalFileOffset, intent);
        case 4:
            return new Dim4DataArray(data, encoding, dataType, endian, transforms, dimensionality, counts,
                    indexingOrder, metaData, externalFileName, externalFileOffset, intent);
        case 5:
            return new Dim5DataArray(data, encoding, dataType, endian, transforms, dimensionality, counts,
                    indexingOrder, metaData, externalFileName, externalFileOffset, intent);
        case 6:
            return new Dim6DataArray(data, encoding, dataType, endian, transforms, dimensionality, counts,
                    indexingOrder, metaData, externalFileName, externalFileOffset, intent);
        default:
            throw new GiftiParseException("Unsupported DataArray Dimensionality: " + dimensionality);
        }
    }

    /**
     * The flat values arranged into an array of the given dimensions: in row major order the last
     * index varies fastest, in column major order the first.
     */
    public static Object arrangeData(int[] dimensions, ArrayIndexingOrder order, Data data, DataType dataType)
            throws GiftiParseException {
        Object flat = data.getValues();
        // The product of the dimensions must equal the number of flat values. With a zero
        // dimension both must be 0, and the loop below then does nothing.
        int count = 1;
        for (int d = 0; d < dimensions.length; d++) {
            count *= dimensions[d];
        }
        if (count != Array.getLength(flat)) {
            throw new GiftiParseException("DataArray dimensions give " + count + " values; its Data holds "
                    + Array.getLength(flat));
        }
        // Array.newInstance with the dimension list builds every level at once, e.g. float.class
        // and {2,3} give a float[2][3].
        Object arranged = Array.newInstance(flat.getClass().getComponentType(), dimensions);
        int[] index = new int[dimensions.length];
        for (int i = 0; i < count; i++) {
            int rest = i;
            // The flat index is split into one index per dimension by repeated remainder and
            // division, starting at the fastest dimension. For {2,3} and i = 4, column major gives
            // index[0] = 4 % 2 = 0, rest 2, then index[1] = 2 % 3 = 2, so [0][2]. Row major gives
            // index[1] = 4 % 3 = 1, rest 1, then index[0] = 1 % 2 = 1, so [1][1]. A null order is
            // treated as row major.
            if (order == ArrayIndexingOrder.ColumnMajorOrder) {
                for (int d = 0; d < dimensions.length; d++) {
                    index[d] = rest % dimensions[d];
                    rest /= dimensions[d];
                }
            } else {
                for (int d = dimensions.length - 1; d >= 0; d--) {
                    index[d] = rest % dimensions[d];
                    rest /= dimensions[d];
                }
            }
            // Walks down to the innermost primitive array; Array.get boxes the flat value and
            // Array.set unboxes it into the slot.
            Object row = arranged;
            for (int d = 0; d < dimensions.length - 1; d++) {
                row = Array.get(row, index[d]);
            }
            Array.set(row, index[dimensions.length - 1], Array.get(flat, i));
        }
        return arranged;
    }
}
