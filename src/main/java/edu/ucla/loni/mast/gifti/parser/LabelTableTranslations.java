package edu.ucla.loni.mast.gifti.parser;

import edu.ucla.loni.ccb.shapeio.util.nanoxml.NanoXMLUtil;
import edu.ucla.loni.mast.gifti.model.GiftiCommon;
import edu.ucla.loni.mast.gifti.model.Label;
import edu.ucla.loni.mast.gifti.model.LabelTable;

import java.util.Iterator;
import java.util.Vector;

import net.n3.nanoxml.IXMLElement;
import net.n3.nanoxml.XMLException;

/**
 * This class is responsible for translating between a LabelTable object
 * and a XML element
 *
 */

public class LabelTableTranslations
{

	/**
	 * Translate LabelTable object into a XML Element (dom object)
	 *
	 * @param labelTable LabelTable object
	 *
	 * @return XML Element
	 *
	 */

	public static IXMLElement toLabelTableElement(LabelTable labelTable)
	{

		IXMLElement labelTableEle = NanoXMLUtil.newXMLElement();
		labelTableEle.setName(GiftiCommon.LABEL_TABLE_XML_ELEMENT_NAME);


		// Labels are written in the iterator's order.
		Iterator<Label> mdIter = labelTable.getLabelIterator();

		while (mdIter.hasNext())
		{
			Label label = mdIter.next();

			labelTableEle.addChild
			(LabelTableTranslations.toLabelElement(label));
		}

		return labelTableEle;

	}

	/**
	 * Translate Label object into a XML Element (dom object)
	 *
	 * @param label Label object
	 *
	 * @return XML Element
	 *
	 */

	public static IXMLElement toLabelElement(Label label)
	{
		IXMLElement labelElement = NanoXMLUtil.newXMLElement(GiftiCommon.LABEL_XML_ELEMENT_NAME);

		NanoXMLUtil.setFloat(labelElement, GiftiCommon.RED_XML_ATTRIBUTE_NAME,
		                     label.getRed());
		NanoXMLUtil.setFloat(labelElement, GiftiCommon.GREEN_XML_ATTRIBUTE_NAME,
		                     label.getGreen());
		NanoXMLUtil.setFloat(labelElement, GiftiCommon.BLUE_XML_ATTRIBUTE_NAME,
		                     label.getBlue());
		NanoXMLUtil.setFloat(labelElement, GiftiCommon.ALPHA_XML_ATTRIBUTE_NAME,
		                     label.getAlpha());
		// Only the key attribute is written, never the index attribute, so the index fallback on
		// reading is needed only for input that uses index.
		NanoXMLUtil.setInt(labelElement, GiftiCommon.KEY_XML_ATTRIBUTE_NAME,
		                   label.getKey());

		return labelElement;
	}

	/**
	 * Populate a LabelTable object from an IXMLElement.
	 *
	 * @param ele IXMLElement
	 *
	 * @return LabelTable constructed LabelTable object
	 *
	 * @throws GiftiParseException parse error
	 */

	public static LabelTable toLabelTable(IXMLElement ele)
		throws GiftiParseException
	{
		// An element with no children yields an empty table, never null.
		int numLabels = ele.getChildrenCount();
		LabelTable labelTable = null;
		labelTable = new LabelTable();

		if (numLabels > 0)
		{

			float defaultValue = Label.DEFAULT_LABEL_COMPONENT_VALUE;

			try
			{
				String name;
				Vector<IXMLElement> elementChildren = ele.getChildren();
				for (IXMLElement child : elementChildren)
				{
					name = child.getName();

					if (name.equals(GiftiCommon.LABEL_XML_ELEMENT_NAME))
					{
						// capture the key and label
						// translation information;
						// a missing key falls back to the index attribute

						int key =
						    NanoXMLUtil.getInt
						    (child, GiftiCommon.KEY_XML_ATTRIBUTE_NAME,
						     (int) defaultValue);

						// A key of 0 is replaced by the index attribute. This covers an explicit
						// key="0" as well as an absent key whose default casts to 0.
						if (key == 0)
						{
							key =
							    NanoXMLUtil.getInt
							    (child, GiftiCommon.INDEX_XML_ATTRIBUTE_NAME,
							     (int) defaultValue);
						}

						float red =
						    NanoXMLUtil.getFloat
						    (child, GiftiCommon.RED_XML_ATTRIBUTE_NAME,
						     defaultValue);

						float green =
						    NanoXMLUtil.getFloat
						    (child, GiftiCommon.GREEN_XML_ATTRIBUTE_NAME,
						     defaultValue);

						float blue =
						    NanoXMLUtil.getFloat
						    (child, GiftiCommon.BLUE_XML_ATTRIBUTE_NAME,
						     defaultValue);

						// Each missing colour component falls back to the same default value,
						// alpha included.
						float alpha =
						    NanoXMLUtil.getFloat
						    (child, GiftiCommon.ALPHA_XML_ATTRIBUTE_NAME,
						     defaultValue);

						// construct the key/label map

						Label label =
						    new Label(key, red, green, blue, alpha);

						labelTable.add(label);
					}
					else
					{
						// some unknown xml elements
						throw new GiftiParseException
						("Illegal Label element value: "
						 + name);
					}
				} // end for children
			}
			catch (XMLException xe)
			{
				throw new GiftiParseException(xe.getMessage());
			}
		}
		return labelTable;
	}
}
