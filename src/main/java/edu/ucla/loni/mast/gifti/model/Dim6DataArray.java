/*
 * Holds a six-dimensional GIFTI data array. Its decoded values are arranged into nested Java
 * arrays when it is built, and can be read back either as typed six-level arrays or wrapped as an
 * N-dimensional number attribute. The constructor first lets the superclass record the header
 * fields, then builds _values. toNumberAttribute picks the wrapper from the stored data type, and
 * each typed getter goes through it.
 */
package edu.ucla.loni.mast.gifti.model;

import edu.ucla.loni.mast.gifti.parser.GiftiParseException;
import edu.ucla.loni.mast.shape.attribute.array.FloatDimNArrayAttribute;
import edu.ucla.loni.mast.shape.attribute.array.IntDimNArrayAttribute;
import edu.ucla.loni.mast.shape.attribute.array.NDimNumberArrayAttribute;
import edu.ucla.loni.mast.shape.attribute.array.ShortDimNArrayAttribute;

/**
 * Initialized once the Gifti DataArray knows what Datatype is stored then this will be created when
 * the Data char value has a decoded values the Gifti specifies. The Element Type specifies what
 * type the data is actually is.
 *
 * @see DataType
 *
 */
public class Dim6DataArray extends DataArray {

	public Dim6DataArray( Data data, Encoding encoding, DataType dataType,
			Endian endian,
			CoordinateSystemTransformMatrix[] coordinateSystemTransformMatrix,
			int dimensionality, int[] counts,
			ArrayIndexingOrder indexingOrder, MetaData metadata,
			String externalFileName, int externalFileOffset,
			NiftiIntent niftiIntent ) throws GiftiParseException {
		super( data, encoding, dataType, endian, coordinateSystemTransformMatrix,
				dimensionality, counts, indexingOrder, metadata,
				externalFileName, externalFileOffset, niftiIntent );

		// _values is built from the same counts, indexing order and data type given to the
		// superclass, and toNumberAttribute later casts it by _dataType to a six-level array.
		_values = DataArrayFactory.arrangeData( counts, indexingOrder, data,
				dataType );

	}

	@Override
	public float[][][][][][] getFloats() {
		// The wrapper is thrown away once the array is taken from it, so its id "tmp" is not kept
		// anywhere.
		return (float[][][][][][]) toNumberAttribute( "tmp" ).asFloat();
	}

	@Override
	public int[][][][][][] getIntegers() {
		return (int[][][][][][]) toNumberAttribute( "tmp" ).asInt();
	}

	@Override
	public short[][][][][][] getSignedBytes() {
		return (short[][][][][][]) toNumberAttribute( "tmp" ).asShort();
	}

	public NDimNumberArrayAttribute toNumberAttribute( String id ) {

		Object numImpl = null;

		// Each supported type maps to one wrapper: FLOAT32 to float, INT32 to int, and UINT8 to
		// short, whose range holds every unsigned byte value from 0 to 255. Any other data type
		// leaves numImpl null, and null is returned.
		if ( _dataType.equals( DataType.NIFTI_TYPE_FLOAT32 ) ) {
			float[][][][][][] floats = (float[][][][][][]) _values;
			numImpl = new FloatDimNArrayAttribute( id, floats, false );
		} else if ( _dataType.equals( DataType.NIFTI_TYPE_INT32 ) ) {
			int[][][][][][] ints = (int[][][][][][]) _values;
			numImpl = new IntDimNArrayAttribute( id, ints, false );
		} else if ( _dataType.equals( DataType.NIFTI_TYPE_UINT8 ) ) {
			short[][][][][][] shorts = (short[][][][][][]) _values;
			numImpl = new ShortDimNArrayAttribute( id, shorts, false );
		}

		return (NDimNumberArrayAttribute) numImpl;
	}

}
