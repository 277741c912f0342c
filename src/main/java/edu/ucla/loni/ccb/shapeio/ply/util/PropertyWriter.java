/*
 * Writes scalar PLY property values taken from an array attribute, handing the encoding to a
 * PropertyTypeWriter chosen once from the property type in the constructor; createWriter gives
 * list properties to PropertyListWriter instead.
 */
package edu.ucla.loni.ccb.shapeio.ply.util;

import edu.ucla.loni.ccb.shape.attribute.IArrayAttribute;
import edu.ucla.loni.ccb.shape.data.DataWriter;
import edu.ucla.loni.ccb.shapeio.ply.model.PlyPropertyDescription;

import java.io.IOException;

public class PropertyWriter  {

	protected DataWriter _writer;

	protected PlyPropertyDescription _propertyDescriptor;

	protected IArrayAttribute _attribute;
	
	protected PropertyTypeWriter _typeWriter;

	/**
	 * An unsupported property type fails here with IllegalArgumentException, before any value is
	 * written.
	 */
	public PropertyWriter(PlyPropertyDescription desc, IArrayAttribute attr) {
		_propertyDescriptor = desc;
		_attribute = attr;
		_typeWriter = PropertyTypeWriter.getWriter(desc.getType());
	}

	public static PropertyWriter createWriter(
			PlyPropertyDescription propertyDescription, IArrayAttribute attr) {
		propertyDescription.getType();
		PropertyWriter rdr = null;
		if (propertyDescription.isList()) {
			rdr = new PropertyListWriter(propertyDescription, attr);
		} else {
			rdr = new PropertyWriter(propertyDescription, attr);
		}
		return rdr;
	}

	public  void write(int index, DataWriter writer) throws IOException {
		// Elements must be Numbers; any other element raises ClassCastException.
		Number value = (Number)_attribute.getElement(index);
		write(value, writer);
	}

	public void write ( Number value, DataWriter writer ) throws IOException {
		_typeWriter.write(value, writer);
	}
}
