package edu.ucla.loni.mast.shape.attribute.array;

import edu.ucla.loni.ccb.shape.attribute.IAttribute;
import edu.ucla.loni.ccb.shape.attribute.INumberArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.INumberTupleArrayAttribute;

/**
 * The conversion writers call to see any number attribute as an N-dimensional one: an attribute
 * that is already N-dimensional is handed back as it is, a number array becomes a Dim1 and a
 * number tuple array a Dim2 attribute of the same element type and id.
 */
public class NDimArrayAttributeUtility {

	public static INDimArrayAttribute toNDimArrayAttribute(IAttribute attr) {
		if (attr instanceof INDimArrayAttribute) {
			return (INDimArrayAttribute) attr;
		}
		String id = attr.getId();
		Class type = attr.getDataClass();
		if (attr instanceof INumberArrayAttribute) {
			INumberArrayAttribute a = (INumberArrayAttribute) attr;
			if (type == double.class || type == Double.class) {
				return new DoubleDim1ArrayAttribute(id, a.asDouble(), false);
			} else if (type == long.class || type == Long.class) {
				return new LongDim1ArrayAttribute(id, a.asLong(), false);
			} else if (type == int.class || type == Integer.class) {
				return new IntDim1ArrayAttribute(id, a.asInt(), false);
			} else if (type == short.class || type == Short.class) {
				return new ShortDim1ArrayAttribute(id, a.asShort(), false);
			} else if (type == byte.class || type == Byte.class) {
				return new ByteDim1ArrayAttribute(id, a.asByte(), false);
			}
			return new FloatDim1ArrayAttribute(id, a.asFloat(), false);
		} else if (attr instanceof INumberTupleArrayAttribute) {
			INumberTupleArrayAttribute a = (INumberTupleArrayAttribute) attr;
			if (type == double.class || type == Double.class) {
				return new DoubleDim2ArrayAttribute(id, a.asDouble(), false);
			} else if (type == long.class || type == Long.class) {
				return new LongDim2ArrayAttribute(id, a.asLong(), false);
			} else if (type == int.class || type == Integer.class) {
				return new IntDim2ArrayAttribute(id, a.asInt(), false);
			} else if (type == short.class || type == Short.class) {
				return new ShortDim2ArrayAttribute(id, a.asShort(), false);
			} else if (type == byte.class || type == Byte.class) {
				return new ByteDim2ArrayAttribute(id, a.asByte(), false);
			}
			return new FloatDim2ArrayAttribute(id, a.asFloat(), false);
		}
		throw new IllegalArgumentException("Unsupported conversion to INDimArrayAttribute: "
				+ attr.getClass().getName());
	}
}
