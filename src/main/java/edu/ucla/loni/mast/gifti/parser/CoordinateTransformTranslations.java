/*
 * Builds a CoordinateSystemTransformMatrix from its XML element. It fails with GiftiParseException
 * when MatrixData is missing, holds a count other than 16, or has a value that is not a number.
 * Missing space names become empty strings.
 */
package edu.ucla.loni.mast.gifti.parser;

import edu.ucla.loni.mast.gifti.model.CoordinateSystemTransformMatrix;
import edu.ucla.loni.mast.gifti.model.GiftiCommon;

import java.util.StringTokenizer;

import net.n3.nanoxml.IXMLElement;

/**
 * Reads a GIFTI CoordinateSystemTransformMatrix element: DataSpace, TransformedSpace and the 16
 * values of MatrixData, row by row.
 */
public class CoordinateTransformTranslations {

    public static CoordinateSystemTransformMatrix toTransformMatrix(IXMLElement element)
            throws GiftiParseException {
        IXMLElement matrixData = element.getFirstChildNamed(GiftiCommon.MATRIX_DATA_XML_ELEMENT_NAME);
        if (matrixData == null) {
            throw new GiftiParseException("CoordinateSystemTransformMatrix without MatrixData");
        }
        // Tokens are split on whitespace, so line breaks between rows make no difference.
        StringTokenizer tokens = new StringTokenizer(_text(matrixData));
        if (tokens.countTokens() != 16) {
            throw new GiftiParseException("MatrixData must hold 16 values, not " + tokens.countTokens());
        }
        double[][] matrix = new double[4][4];
        try {
            for (int i = 0; i < 16; i++) {
                // Fills row by row: token i goes to row i / 4, column i % 4, e.g. token 6 goes to
                // matrix[1][2].
                matrix[i / 4][i % 4] = Double.parseDouble(tokens.nextToken());
            }
        } catch (NumberFormatException e) {
            throw new GiftiParseException("MatrixData value is not a number: " + e.getMessage());
        }
        return new CoordinateSystemTransformMatrix(
                _text(element.getFirstChildNamed(GiftiCommon.DATA_SPACE_XML_ELEMENT_NAME)),
                _text(element.getFirstChildNamed(GiftiCommon.TRANSFORMED_SPACE_XML_ELEMENT_NAME)), matrix);
    }

    private static String _text(IXMLElement element) {
        // A missing element or empty content reads as "" rather than null.
        if (element == null || element.getContent() == null) {
            return "";
        }
        return element.getContent().trim();
    }
}
