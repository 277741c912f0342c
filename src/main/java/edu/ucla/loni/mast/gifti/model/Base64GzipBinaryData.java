/*
 * Decodes a GIFTI data payload held as base64 text over gzip-compressed bytes: the GIFTI data type
 * and endianness are mapped to a Java number class and a ByteOrder, the scalars are decoded, and
 * _toPrimitiveType in Data converts them.
 */
package edu.ucla.loni.mast.gifti.model;

import edu.ucla.loni.ccb.shape.data.encoded.Base64GZipEncodedData;
import edu.ucla.loni.ccb.shape.data.encoded.EncodedDataException;
import edu.ucla.loni.mast.gifti.parser.GiftiParseException;

import java.nio.ByteOrder;

public class Base64GzipBinaryData extends Data {

    public Base64GzipBinaryData(String values, int count, DataType type, Endian byteOrder)
            throws GiftiParseException {
        Class<? extends Number> javaType = DataType.toJavaNumberClass(type);
        ByteOrder javaOrder = Endian.toJavaByteOrder(byteOrder);
        try {
            // The raw Class cast lets the wildcard type reach the constructor; any
            // EncodedDataException from decoding or decompressing becomes a GiftiParseException
            // that keeps only its message.
            Base64GZipEncodedData encodedData = new Base64GZipEncodedData(values, (Class) javaType, javaOrder);
            Number[] numbers = encodedData.getScalars();
            _toPrimitiveType(numbers);
        } catch (EncodedDataException e) {
            throw new GiftiParseException(e.getMessage());
        }
    }

}
