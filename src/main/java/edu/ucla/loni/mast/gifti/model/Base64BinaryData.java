/*
 * Decodes a base64 GIFTI data payload: the GIFTI data type and endianness are mapped to a Java
 * number class and a ByteOrder, the text is decoded into Number scalars, and _toPrimitiveType in
 * Data converts them.
 */
package edu.ucla.loni.mast.gifti.model;

import edu.ucla.loni.ccb.shape.data.encoded.Base64EncodedData;
import edu.ucla.loni.ccb.shape.data.encoded.EncodedDataException;
import edu.ucla.loni.mast.gifti.parser.GiftiParseException;

import java.nio.ByteOrder;

public class Base64BinaryData extends Data {

    public Base64BinaryData(String values, int count, DataType type, Endian byteOrder)
            throws GiftiParseException {
        Class<? extends Number> javaType = DataType.toJavaNumberClass(type);
        ByteOrder javaOrder = Endian.toJavaByteOrder(byteOrder);
        try {
            // The raw Class cast lets the wildcard type reach the constructor; any
            // EncodedDataException raised while decoding becomes a GiftiParseException that keeps
            // only its message.
            Base64EncodedData encodedData = new Base64EncodedData(values, (Class) javaType, javaOrder);
            Number[] numbers = encodedData.getScalars();
            _toPrimitiveType(numbers);
        } catch (EncodedDataException e) {
            throw new GiftiParseException(e.getMessage());
        }
    }

}
