/*
 * Base for readers that decode one PLY property into an array attribute. createReader picks the
 * concrete subclass from the property's list flag and primitive type, and each subclass allocates
 * an attribute sized by count in its constructor. Callers then invoke read(index, reader) once per
 * element to fill that attribute, or read(reader) to decode a single value without storing it, and
 * fetch the result with getAttribute.
 */
package edu.ucla.loni.ccb.shapeio.ply.util;

import edu.ucla.loni.ccb.shape.attribute.IArrayAttribute;
import edu.ucla.loni.ccb.shape.data.util.PrimitiveDataReader;
import edu.ucla.loni.ccb.shapeio.ply.model.PlyPropertyDescription;
import edu.ucla.loni.ccb.shapeio.ply.model.PropertyType;

import java.io.IOException;

public abstract class PropertyReader  {

	protected PrimitiveDataReader _reader;

	protected PlyPropertyDescription _propertyDescriptor;

	protected IArrayAttribute _attribute;

	public PropertyReader(PlyPropertyDescription desc) {
		_propertyDescriptor = desc;
	}

	/**
	 * Signed and unsigned types of one width share a reader, so UINT16 and INT16 both map to the
	 * short readers; any other type throws IllegalArgumentException. For list properties count is
	 * the number of lists, each read later with its own length.
	 */
	public static PropertyReader createReader(
			PlyPropertyDescription propertyDescription, int count) {
		PropertyType type = propertyDescription.getType();
		PropertyReader rdr = null;
		if (propertyDescription.isList()) {
			if (type.equals(PropertyType.FLOAT32)) {
				rdr = new PropertyFloatListReader(propertyDescription, count);
			} else if (type.equals(PropertyType.INT32)) {
				rdr = new PropertyIntListReader(propertyDescription, count);
			} else if (type.equals(PropertyType.UINT16)) {
				rdr = new PropertyShortListReader(propertyDescription, count);
			} else if (type.equals(PropertyType.INT16)) {
				rdr = new PropertyShortListReader(propertyDescription, count);
			} else if (type.equals(PropertyType.UINT8)) {
				rdr = new PropertyByteListReader(propertyDescription, count);
			} else if (type.equals(PropertyType.INT8)) {
				rdr = new PropertyByteListReader(propertyDescription, count);
			} else if (type.equals(PropertyType.FLOAT64)) {
				rdr = new PropertyDoubleListReader(propertyDescription, count);
			} else {
				throw new IllegalArgumentException(
						"Unsupported PropertyReader list type: " + type);
			}
		} else {
			if (type.equals(PropertyType.FLOAT32)) {
				rdr = new PropertyFloatReader(propertyDescription, count);
			} else if (type.equals(PropertyType.INT32)) {
				rdr = new PropertyIntReader(propertyDescription, count);
			} else if (type.equals(PropertyType.UINT16)) {
				rdr = new PropertyShortReader(propertyDescription, count);
			} else if (type.equals(PropertyType.INT16)) {
				rdr = new PropertyShortReader(propertyDescription, count);
			} else if (type.equals(PropertyType.UINT8)) {
				rdr = new PropertyByteReader(propertyDescription, count);
			} else if (type.equals(PropertyType.INT8)) {
				rdr = new PropertyByteReader(propertyDescription, count);
			} else if (type.equals(PropertyType.FLOAT64)) {
				rdr = new PropertyDoubleReader(propertyDescription, count);
			} else {
				throw new IllegalArgumentException(
						"Unsupported PropertyReader type: " + type);
			}

		}
		return rdr;
	}

	/**
	 * Decodes one value of the property's type and returns it boxed, leaving the attribute
	 * unchanged.
	 */
	public abstract Number read(PrimitiveDataReader reader) throws IOException;

	/**
	 * Decodes the next value or list from reader and stores it at index in the attribute created
	 * by the constructor.
	 */
	public abstract void read(long index, PrimitiveDataReader reader)
			throws IOException;

	public IArrayAttribute getAttribute() {
		return _attribute;
	}

	@Override
	public String toString() {
		StringBuffer s = new StringBuffer(
				"PropertyReader: id=" + _propertyDescriptor.get() + " list="
						+ _propertyDescriptor.isList());
		return s.toString();
	}
}
