/*
 * Builds the GE metadata listing from the first IIOMetadata entry only; later entries in the array
 * are never read. The basic elements come first, then a header element naming the format, then the
 * elements converted from each child of the native-format tree. Sort keys set the listing order:
 * the basic elements are given "0", the header "1", and each child subtree a numeric prefix
 * starting at 2.
 */
package edu.ucla.loni.inspect.convert;

import edu.ucla.loni.inspect.dataflow.source.SourceSet;
import edu.ucla.loni.inspect.metadata.MetaData;
import edu.ucla.loni.inspect.metadata.MetaDataElement;
import edu.ucla.loni.inspect.metadata.MetaDataIndex;
import edu.ucla.loni.inspect.metadata.SourceSetMetaData;

import java.util.Iterator;
import java.util.Vector;

import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataFormat;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GeTreeConverter extends TreeConverter
{
	public GeTreeConverter()
	{
		super("loni_ge");
	}

	public MetaData convertToMetaData(IIOMetadata[] metadata, SourceSet sourceSet)
	{
		String name = FileFormat.GE.getName();
		SourceSetMetaData metaData = new SourceSetMetaData(sourceSet, name);

		// add basic elements
		Vector elems = _getBasicElements(metadata[0], "0");
		Iterator iter = elems.iterator();

		while (iter.hasNext())
		{
			metaData.addElement((MetaDataElement) iter.next());
		} // end while (iter.hasNext());

		// get file format description
		String nativeName = metadata[0].getNativeMetadataFormatName();
		IIOMetadataFormat format = metadata[0].getMetadataFormat(nativeName);
		Node rootNode = metadata[0].getAsTree(nativeName);
		String desc = "General Electric";
		String sortKey = "1";
		MetaDataIndex index = new MetaDataIndex(name, desc, "", sortKey);
		MetaDataElement elem = new MetaDataElement(index);
		// The header element carries only an empty value; its content is its name and description.
		elem.addValue("");
		metaData.addElement(elem);
		NodeList childNodes = rootNode.getChildNodes();

		for (int i = 0; i < childNodes.getLength(); i++)
		{
			Node childNode = childNodes.item(i);
			// The offset of two places child keys after "0" and "1", so the first child gets "2:"
			// and the fifth gets "6:".
			sortKey = (i + 2) + ":";
			elems = _convertToElements(childNode, sortKey, format);
			iter = elems.iterator();

			while (iter.hasNext())
			{
				metaData.addElement((MetaDataElement) iter.next());
			} // end while (iter.hasNext());
		} // end for (int i = 0; i < childNodes.getLength(); i++);

		return metaData;
	} // end public MetaData convertToMetaData();

} // end public class GeTreeConverter
