package edu.ucla.loni.mast.shape.attribute.array;

import edu.ucla.loni.ccb.shape.attribute.AttributeSet;
import edu.ucla.loni.ccb.shape.attribute.ByteArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.ByteTupleArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.DoubleArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.DoubleTupleArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.FloatArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.FloatTupleArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.IAttribute;
import edu.ucla.loni.ccb.shape.attribute.INumberArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.INumberTupleArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.IntArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.IntTupleArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.LongArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.NumberArrayAttributeImpl;
import edu.ucla.loni.ccb.shape.attribute.NumberTupleArrayAttributeImpl;
import edu.ucla.loni.ccb.shape.attribute.ShortArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.ShortTupleArrayAttribute;

/**
 * The conversion writers call to see any number attribute as an N-dimensional one: an attribute
 * that is already N-dimensional is handed back as it is, a number array becomes a Dim1 and a
 * number tuple array a Dim2 attribute of the same element type and id; and the way back for the
 * attributes of a set, which writer preparers call.
 */
public class NDimArrayAttributeUtility {

	/**
	 * An attribute that is already N-dimensional comes back as the same object, not a copy. A null
	 * attr fails at getId with a NullPointerException.
	 */
	public static INDimArrayAttribute toNDimArrayAttribute(IAttribute attr) {
		if (attr instanceof INDimArrayAttribute) {
			return (INDimArrayAttribute) attr;
		}
		String id = attr.getId();
		Class type = attr.getDataClass();
		if (attr instanceof INumberArrayAttribute) {
			// copy is false, so the new attribute holds whatever array asX returned without
			// copying it again.
			INumberArrayAttribute a = (INumberArrayAttribute) attr;
			// Both the primitive and the boxed class match here.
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
			// Any other data class, such as Number, falls back to float values.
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
			// Any other data class, such as Number, falls back to float tuples.
			return new FloatDim2ArrayAttribute(id, a.asFloat(), false);
		}
		// Only number arrays and number tuple arrays can be converted. Any other attribute kind
		// throws.
		throw new IllegalArgumentException("Unsupported conversion to INDimArrayAttribute: "
				+ attr.getClass().getName());
	}

	/**
	 * Replaces each Dim1 and Dim2 number attribute of the set by the number array or number tuple
	 * array attribute of the same element type and id; the other attributes stay as they are.
	 */
	public static void toArrayAttribute(AttributeSet attrSet) {
		// Only ids the set lists under NDimNumberArrayAttribute are visited. An attribute matching
		// neither Dim1 nor Dim2 interface leaves array null and is kept as it is.
		for (String id : attrSet.getIdsAsVector(NDimNumberArrayAttribute.class)) {
			IAttribute attr = attrSet.getAttribute(id);
			// Unlike toNDimArrayAttribute, only primitive data classes are matched here. A boxed
			// class such as Float falls through to the Number form.
			Class type = attr.getDataClass();
			IAttribute array = null;
			if (attr instanceof INumberDim1ArrayAttribute) {
				INumberDim1ArrayAttribute a = (INumberDim1ArrayAttribute) attr;
				if (type == float.class) {
					array = new FloatArrayAttribute(id, a.asFloat());
				} else if (type == double.class) {
					array = new DoubleArrayAttribute(id, a.asDouble());
				} else if (type == long.class) {
					array = new LongArrayAttribute(id, a.asLong());
				} else if (type == int.class) {
					array = new IntArrayAttribute(id, a.asInt());
				} else if (type == short.class) {
					array = new ShortArrayAttribute(id, a.asShort());
				} else if (type == byte.class) {
					array = new ByteArrayAttribute(id, a.asByte());
				} else {
					array = new NumberArrayAttributeImpl(id, a.asNumber());
				}
			} else if (attr instanceof INumberDim2ArrayAttribute) {
				INumberDim2ArrayAttribute a = (INumberDim2ArrayAttribute) attr;
				if (type == float.class) {
					array = new FloatTupleArrayAttribute(id, a.asFloat());
				} else if (type == double.class) {
					array = new DoubleTupleArrayAttribute(id, a.asDouble());
				} else if (type == int.class) {
					array = new IntTupleArrayAttribute(id, a.asInt());
				} else if (type == short.class) {
					array = new ShortTupleArrayAttribute(id, a.asShort());
				} else if (type == byte.class) {
					array = new ByteTupleArrayAttribute(id, a.asByte());
				} else {
					// long tuples too: the build has no long tuple array attribute
					array = new NumberTupleArrayAttributeImpl(id, a.asNumber());
				}
			}
			if (array != null) {
				// Added under the same id with true, so the converted attribute takes the place of
				// the N-dimensional one.
				attrSet.addAttribute(array, true);
			}
		}
	}
}
