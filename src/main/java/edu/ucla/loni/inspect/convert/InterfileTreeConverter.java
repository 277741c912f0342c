/*
 * Converts Interfile header metadata into a flat element list, one element per child of the
 * native-format tree root, placed after the basic elements. A native format name containing "hrrt"
 * changes the reported format name to the HRRT variant. A shared list of the indexes issued so far
 * is passed to each child conversion. Its size supplies each new sort key, and checking against it
 * gives repeated keys a numbered suffix, so no two recorded indexes are equal.
 */
package edu.ucla.loni.inspect.convert;

import edu.ucla.loni.Conversions;
import edu.ucla.loni.inspect.dataflow.source.SourceSet;
import edu.ucla.loni.inspect.metadata.MetaData;
import edu.ucla.loni.inspect.metadata.MetaDataElement;
import edu.ucla.loni.inspect.metadata.MetaDataIndex;
import edu.ucla.loni.inspect.metadata.SourceSetMetaData;

import java.util.Iterator;
import java.util.Vector;

import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataFormat;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class InterfileTreeConverter extends TreeConverter
{
	public InterfileTreeConverter()
	{
		super("loni_interfile");
	}

	public MetaData convertToMetaData(IIOMetadata[] metadata, SourceSet sourceSet)
	{
		String nativeName = metadata[0].getNativeMetadataFormatName();
		String name = FileFormat.INTERFILE.getName();

		if (nativeName.indexOf("hrrt") != -1)
		{
			name = FileFormat.HRRT.getName();
		} // end if (nativeName.indexOf("hrrt") != -1);

		SourceSetMetaData metaData = new SourceSetMetaData(sourceSet, name);

		// add basic elements
		Vector elems = _getBasicElements(metadata[0], "0000");
		Iterator iter = elems.iterator();

		while (iter.hasNext())
		{
			metaData.addElement((MetaDataElement) iter.next());
		} // end while (iter.hasNext());

		IIOMetadataFormat format = metadata[0].getMetadataFormat(nativeName);
		Node rootNode = metadata[0].getAsTree(nativeName);
		String sortKey = "0001";
		MetaDataIndex index = new MetaDataIndex(name, "", "", sortKey);
		MetaDataElement elem = new MetaDataElement(index);
		elem.addValue("");
		metaData.addElement(elem);
		// The list starts with the header index, so the first child's sort key is "001" and not
		// "000".
		Vector uniqueIndexes = new Vector();
		uniqueIndexes.add(index);
		NodeList childNodes = rootNode.getChildNodes();

		for (int i = 0; i < childNodes.getLength(); i++)
		{
			elem = _convertToElement(childNodes.item(i), uniqueIndexes, format);
			metaData.addElement(elem);
		} // end for (int i = 0; i < childNodes.getLength(); i++);

		return metaData;
	} // end public MetaData convertToMetaData();

	/**
	 * Builds one element from a header node: the decoded key name plus any extension attribute,
	 * the format description marked when an isRequired attribute exists, and the node's value
	 * attribute. That attribute must be present, or the lookup fails with a NullPointerException.
	 */
	private MetaDataElement _convertToElement(Node node, Vector uniqueIndexes, IIOMetadataFormat format)
	{
		String elemName = _toName(node.getNodeName());
		NamedNodeMap attrs = node.getAttributes();
		Node extNode = attrs.getNamedItem("extension");

		if (extNode != null)
		{
			elemName = elemName + extNode.getNodeValue();
		} // end if (extNode != null);

		String desc = _getDescription(node, format);
		Node reqNode = attrs.getNamedItem("isRequired");

		if (reqNode != null)
		{
			desc = desc + " (required)";
		} // end if (reqNode != null);

		// The sort key is the count of indexes issued so far, zero-padded to three digits: the
		// fourth child sees a size of 4 and gets "004". Longer counts are left unpadded.
		String sortKey = "" + uniqueIndexes.size();

		while (sortKey.length() < 3)
		{
			sortKey = "0" + sortKey;
		} // end while (sortKey.length() < 3);

		int cnt = 1;
		MetaDataIndex index = new MetaDataIndex(elemName, desc, "", sortKey);

		// While an equal index is already recorded, retry with suffix "001", "002" and so on. The
		// suffix goes into both the index's third field and the sort key, as in "004:001".
		while (uniqueIndexes.contains(index))
		{
			String pad = cnt + "";

			while (pad.length() < 3)
			{
				pad = "0" + pad;
			} // end while (pad.length() < 3);

			index = new MetaDataIndex(elemName, desc, pad, sortKey + ":" + pad);
			cnt++;
		} // end while (uniqueIndexes.contains(index));

		uniqueIndexes.add(index);
		MetaDataElement elem = new MetaDataElement(index);
		String value = attrs.getNamedItem("value").getNodeValue();
		elem.addValue(value);

		return elem;
	} // end private MetaDataElement _convertToElement(Node node,

	/**
	 * Each "-C" token spans eight characters. Its next four characters go through
	 * Conversions.toByteArray and are read back as a string in the platform default charset. Fewer
	 * than eight characters left after "-C" make substring throw.
	 */
	private static String _toName(String xmlName)
	{
		String name = xmlName;

		int index;

		while ((index = name.indexOf("-C")) != -1)
		{
			String hex = name.substring(index + 2, index + 6);
			byte[] b = Conversions.toByteArray(hex);
			String origC = new String(b);
			name = name.substring(0, index) + origC + name.substring(index + 8);
		} // end while ((index = name.indexOf("-C")) != -1);

		// Then the literal markers become brackets and a slash, underscores become spaces, and
		// outer whitespace is trimmed.
		name = name.replaceAll("-R-", ")");
		name = name.replaceAll("-L-", "(");
		name = name.replaceAll("-B-", "/");
		name = name.replace('_', ' ');
		name = name.trim();

		return name;
	} // end private static String _toName(String xmlName);

} // end public class InterfileTreeConverter
