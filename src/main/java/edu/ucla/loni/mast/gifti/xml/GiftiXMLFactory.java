/*
 * Decodes the text of a Data element into a Data object according to its DataArray's encoding.
 * ASCII text is parsed here, Base64 and gzipped Base64 are handed to their Data subclasses, and
 * any other encoding is refused. Number and decoding errors are rethrown as GiftiXMLException.
 */
package edu.ucla.loni.mast.gifti.xml;

import edu.ucla.loni.mast.gifti.model.Base64BinaryData;
import edu.ucla.loni.mast.gifti.model.Base64GzipBinaryData;
import edu.ucla.loni.mast.gifti.model.Data;
import edu.ucla.loni.mast.gifti.model.DataType;
import edu.ucla.loni.mast.gifti.model.Encoding;
import edu.ucla.loni.mast.gifti.model.Endian;
import edu.ucla.loni.mast.gifti.parser.GiftiParseException;

import java.util.StringTokenizer;

import net.n3.nanoxml.IXMLElement;

/**
 * Makes the model objects of GIFTI XML elements.
 */
public class GiftiXMLFactory {

    /**
     * The values of a Data element, decoded as its DataArray's encoding, data type and byte
     * order say.
     */
    public static Data parseData(IXMLElement dataElement, Encoding encoding, DataType dataType, Endian endian,
            int[] counts, String externalFileName, int externalFileOffset) throws GiftiXMLException {
        // The expected value count is the product of the dimensions; only the binary decoders
        // receive it, so ASCII values are not counted against it here.
        int count = 1;
        for (int i = 0; i < counts.length; i++) {
            count *= counts[i];
        }
        String content = dataElement.getContent();
        if (content == null) {
            content = "";
        }
        try {
            if (encoding == Encoding.ASCII) {
                StringTokenizer tokens = new StringTokenizer(content);
                Number[] values = new Number[tokens.countTokens()];
                for (int i = 0; i < values.length; i++) {
                    String token = tokens.nextToken();
                    // FLOAT32 tokens become Float, so Data keeps a float[]. UINT8 tokens become
                    // Short, so Data keeps the short[] as written. INT32 and any other type become
                    // Integer.
                    if (dataType == DataType.NIFTI_TYPE_FLOAT32) {
                        values[i] = new Float(token);
                    } else if (dataType == DataType.NIFTI_TYPE_UINT8) {
                        values[i] = new Short(token);
                    } else {
                        values[i] = new Integer(token);
                    }
                }
                return new Data(values);
            } else if (encoding == Encoding.Base64Binary) {
                // Whitespace around the Base64 text is trimmed before it is decoded.
                return new Base64BinaryData(content.trim(), count, dataType, endian);
            } else if (encoding == Encoding.GZipBase64Binary) {
                return new Base64GzipBinaryData(content.trim(), count, dataType, endian);
            }
        } catch (NumberFormatException e) {
            throw new GiftiXMLException("Data value is not a " + dataType + " number: " + e.getMessage());
        } catch (GiftiParseException e) {
            throw new GiftiXMLException(e.getMessage());
        }
        // ExternalFileBinary and a null encoding end here; the external file name is added to the
        // message when present.
        throw new GiftiXMLException("Unsupported Data Encoding: " + encoding
                + (externalFileName != null ? " (" + externalFileName + ")" : ""));
    }
}
