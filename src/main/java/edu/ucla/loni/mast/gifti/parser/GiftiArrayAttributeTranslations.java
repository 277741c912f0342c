/*
 * Converts parsed GIFTI data arrays into framework attributes, checking dimensionality and
 * concrete class before calling each array's toNumberAttribute. The two top-level dispatchers send
 * 1-D and 2-D arrays to the matching helper and reject any other dimensionality with
 * GiftiParseException. DimNVectorDataArrayToAttribute accepts only 2-D arrays and fixes the id to
 * the vertex color id. rgbDataArrayToAttribute copies a 2-D color table into RGBA float tuples,
 * filling alpha when rows have only three components.
 */
package edu.ucla.loni.mast.gifti.parser;

import edu.ucla.loni.ccb.shape.attribute.FloatTupleArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.IAttribute;
import edu.ucla.loni.mast.gifti.model.DataArray;
import edu.ucla.loni.mast.gifti.model.Dim1DataArray;
import edu.ucla.loni.mast.gifti.model.Dim2DataArray;
import edu.ucla.loni.mast.gifti.model.GiftiCommon;
import edu.ucla.loni.mast.shape.attribute.array.NDimNumberArrayAttribute;

/**
 *
 * Translates Gifti DataArrays to IAttribute objects that the rest of the framework can utilize.
 *
 *
 * @see IAttribute
 *
 */
public class GiftiArrayAttributeTranslations {

	/**
	 * Same dispatch as vectorDataArrayToAttribute: dimensionality 1 or 2 goes to the matching
	 * helper, and anything else, such as 3, throws GiftiParseException.
	 */
	public static IAttribute unintentionalDataArrayToAttribute(
			String attributeID, DataArray dataArray )
					throws GiftiParseException {

		IAttribute attr = null;

		int dims = dataArray.getDimensionality();

		if ( dims == 1 ) {
			attr = Dim1VectorDataArrayToAttribute( attributeID, dataArray );
		} else if ( dims == 2 ) {
			attr = Dim2VectorDataArrayToAttribute( attributeID, dataArray );
		} else {
			throw new GiftiParseException(
					"Unsupported Gifti Array dimensionality:" + dims );
		}

		return attr;
	}

	public static IAttribute vectorDataArrayToAttribute( String attributeID,
			DataArray dataArray ) throws GiftiParseException {

		IAttribute attr = null;

		int dims = dataArray.getDimensionality();

		if ( dims == 1 ) {
			attr = Dim1VectorDataArrayToAttribute( attributeID, dataArray );
		} else if ( dims == 2 ) {
			attr = Dim2VectorDataArrayToAttribute( attributeID, dataArray );
		} else {
			throw new GiftiParseException(
					"Unsupported Gifti Array dimensionality:" + dims );
		}

		return attr;
	}

	/**
	 * The dimensionality check runs first and throws GiftiParseException; a dimensionality of 1 on
	 * an object that is not a Dim1DataArray throws IllegalArgumentException instead.
	 */
	public static IAttribute Dim1VectorDataArrayToAttribute(
			String attributeID, DataArray dataArray )
					throws GiftiParseException {
		int dims = dataArray.getDimensionality();

		if ( dims != 1 ) {
			throw new GiftiParseException( "Not a 1-d Array. dimensionality="
					+ dims );
		}

		if ( !( dataArray instanceof Dim1DataArray ) ) {
			throw new IllegalArgumentException(
					"DataArray is not a Dim2DataArray." );
		}

		Dim1DataArray pointsDataArray = (Dim1DataArray) dataArray;

		return pointsDataArray.toNumberAttribute( attributeID );
	}

	public static NDimNumberArrayAttribute Dim2VectorDataArrayToAttribute(
			String attributeID, DataArray dataArray )
					throws GiftiParseException {

		int dims = dataArray.getDimensionality();

		if ( dims != 2 ) {
			throw new GiftiParseException( "Not a 2-d Array. dimensionality="
					+ dims );
		}

		if ( !( dataArray instanceof Dim2DataArray ) ) {
			throw new IllegalArgumentException(
					"DataArray is not a Dim2DataArray." );
		}

		Dim2DataArray dim2Array = (Dim2DataArray) dataArray;

		return dim2Array.toNumberAttribute( attributeID );
	}

	/**
	 * Unlike the 2-D helper, this skips the dimensionality check and only tests the class; the
	 * attribute id is always the vertex color id.
	 */
	public static NDimNumberArrayAttribute DimNVectorDataArrayToAttribute(
			DataArray dataArray ) throws GiftiParseException {
		if ( !( dataArray instanceof Dim2DataArray ) ) {
			throw new IllegalArgumentException(
					"DataArray is not a Dim2DataArray." );
		}

		Dim2DataArray pointsDataArray = (Dim2DataArray) dataArray;

		return pointsDataArray
				.toNumberAttribute( GiftiCommon.VERTEX_COLOR_ATTRIBUTE_ID );
	}

	/**
	 * Both rejections throw GiftiParseException: a dimensionality other than 2, or a
	 * dimensionality of 2 on an object that is not a Dim2DataArray.
	 */
	public static IAttribute rgbDataArrayToAttribute(DataArray dataArray) throws GiftiParseException {
		int dimensionality = dataArray.getDimensionality();
		if (dimensionality != 2) {
			throw new GiftiParseException("RGB(A) DataArray must be 2 dimensions. This DataArray has" + dimensionality);
		}
		if (!(dataArray instanceof Dim2DataArray)) {
			throw new GiftiParseException("RGB(A) DataArray must be 2 dimensions. This DataArray has" + dimensionality);
		}
		// counts[0] is the number of rows and counts[1] the components per row; for example,
		// counts {100, 3} gives 100 rows of red, green and blue.
		int[] counts = dataArray.getCounts();
		int nElementsPerColor = counts[0];
		int nColorComponentsPerElement = counts[1];
		int numColorComponents = 3;
		// When no alpha column exists, alpha is set to full opacity.
		float defaultAlpha = 1;
		int alphaIndex = 3;
		Dim2DataArray dim2DataArray = (Dim2DataArray) dataArray;
		NDimNumberArrayAttribute tmp = dim2DataArray
				.toNumberAttribute("tmp");
		// Reading through a two-level Number array lets each component be taken as a float
		// whatever the stored type is.
		Number[][] colorValues = (Number[][]) tmp.asNumber();
		// Each output row always has four slots, with alpha at index 3.
		float[][] rgbaValues = new float[nElementsPerColor][alphaIndex + 1];
		for (int i = 0; i < nElementsPerColor; i++) {
			for (int j = 0; j < numColorComponents; j++) {
				rgbaValues[i][j] = colorValues[i][j].floatValue();
			}
			// Alpha is copied from column 3 only when counts[1] is exactly 4; otherwise the
			// default is used, so a three-component row {0.2, 0.4, 0.6} becomes {0.2, 0.4, 0.6,
			// 1.0}.
			if (nColorComponentsPerElement == 4) {
				rgbaValues[i][alphaIndex] = colorValues[i][alphaIndex].floatValue();
			} else {
				rgbaValues[i][alphaIndex] = defaultAlpha;
			}
		}
		// The result always carries the vertex color id; attributeID-style naming is not offered
		// here.
		return new FloatTupleArrayAttribute(
				GiftiCommon.VERTEX_COLOR_ATTRIBUTE_ID, rgbaValues);
	}

}
