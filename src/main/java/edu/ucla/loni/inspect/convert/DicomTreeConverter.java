package edu.ucla.loni.inspect.convert;

import edu.ucla.loni.inspect.dataflow.source.SourceSet;
import edu.ucla.loni.inspect.metadata.MetaData;
import edu.ucla.loni.inspect.metadata.MetaDataElement;
import edu.ucla.loni.inspect.metadata.MetaDataIndex;
import edu.ucla.loni.inspect.metadata.SourceSetMetaData;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataFormat;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Builds DICOM metadata from the first metadata tree plus one tree per later entry. Names in later
 * trees are prefixed per image, so equal tags from different images stay distinct.
 */
public class DicomTreeConverter extends TreeConverter
{
	private static final String BINARY = "<BINARY>";
	private static final String EMPTY = "<EMPTY>";
	private static final String IMAGE = "IMG";

	/**
	 * Maps each description string to the first equal instance seen, so repeated descriptions
	 * share one String object.
	 */
	private HashMap<String, String> _descMap;

	public DicomTreeConverter()
	{
		super("loni_jdicom");

		_descMap = new HashMap<String, String>();
	}

	public MetaData convertToMetaData(IIOMetadata[] metadata, SourceSet sourceSet)
	{
		String name = FileFormat.DICOM.getName();
		SourceSetMetaData metaData = new SourceSetMetaData(sourceSet, name);

		// The basic elements use sort key "00000000" and the format description row below uses
		// "00000001".
		Vector elems = _getBasicElements(metadata[0], "00000000");
		Iterator iter = elems.iterator();

		while (iter.hasNext())
		{
			metaData.addElement((MetaDataElement) iter.next());
		} // end while (iter.hasNext());

		// get file format description
		String nativeName = metadata[0].getNativeMetadataFormatName();
		IIOMetadataFormat format = metadata[0].getMetadataFormat(nativeName);
		String desc = "Digital Imaging and Communications in Medicine";
		String sortKey = "00000001";
		MetaDataIndex index = new MetaDataIndex(name, desc, "", sortKey);
		MetaDataElement elem = new MetaDataElement(index);
		elem.addValue("");
		metaData.addElement(elem);

		String[] formatNames = metadata[0].getMetadataFormatNames();
		// The first tree is read in the last format name the reader lists. The later trees below
		// are read in their native format.
		String latestName = formatNames[formatNames.length - 1];
		Node dataSetNode = metadata[0].getAsTree(latestName).getFirstChild();
		String[] parentTags = new String[0];
		elems = _convertToElements(dataSetNode, parentTags, format, "");
		iter = elems.iterator();

		while (iter.hasNext())
		{
			elem = (MetaDataElement) iter.next();

			// When addElement returns false, the duplicate is reported on standard output and
			// conversion goes on with the next element.
			if (!metaData.addElement(elem))
			{
				String msg = "Conversion error:  duplicate element " + elem.getMetaDataIndex().getName();
				System.out.println(msg);
			} // end if (!metaData.addElement(elem));
		} // end while (iter.hasNext());

		// Entries from index 1 on get a prefix of "IMG" plus i padded with '0' to 5 characters.
		// The same text is the single parent tag, followed by ':'.
		for (int i = 1; i < metadata.length; i++)
		{
			String prefix = IMAGE + Concat.pad(i + "", '0', 5);
			parentTags = new String[1];
			parentTags[0] = prefix + ":";

			// get file format description
			nativeName = metadata[i].getNativeMetadataFormatName();
			format = metadata[i].getMetadataFormat(nativeName);
			dataSetNode = metadata[i].getAsTree(nativeName).getFirstChild();
			elems = _convertToElements(dataSetNode, parentTags, format, prefix);
			iter = elems.iterator();

			while (iter.hasNext())
			{
				elem = (MetaDataElement) iter.next();

				if (!metaData.addElement(elem))
				{
					String msg = "Conversion error:  duplicate element " + elem.getMetaDataIndex().getName();
					System.out.println(msg);
				} // end if (!metaData.addElement(elem));
			} // end while (iter.hasNext());
		} // end for (int i = 1; i < metadata.length; i++);

		return metaData;
	} // end public MetaData convertToMetaData(IIOMetadata[] metadata,
	// SourceSet sourceSet);

	private Vector _convertToElements(Node dataSetNode, String[] parentTags, IIOMetadataFormat format, String prefix)
	{
		// Converts each tag child of a data set node. Every nested sequence level adds one entry
		// to parentTags and one '>' to the name indent.
		NodeList childNodes = dataSetNode.getChildNodes();
		int childNodeLength = childNodes.getLength();
		Vector elements = new Vector(childNodeLength);
		String parents = Concat.delimit(parentTags, ':');
		String indent = Concat.repeat('>', parentTags.length);

		for (int i = 0; i < childNodeLength; i++)
		{
			Node tagNode = childNodes.item(i);
			String tag = tagNode.getNodeName();

			// An 8-character tag starting with a digit is a group and element number, so
			// "00100010" becomes "0010,0010".
			if (tag.length() == 8 && Character.isDigit(tag.charAt(0)))
			{
				// insert comma between group and element numbers
				tag = Concat.splice(tag, ',', 4);
			} // end if (tag.length() == 8 && Character.isDigit(tag.charAt(0)));

			NamedNodeMap attrs = tagNode.getAttributes();
			// Every tag node must carry a "vr" attribute, because getNamedItem returns null when
			// it is absent.
			String vr = attrs.getNamedItem("vr").getNodeValue();
			String name = Concat.join(prefix, indent, tag);
			String desc1 = _getDescription(tagNode, format);
			String desc;

			if (!"".equals(desc1))
			{
				desc = Concat.join("vr=", vr, " - ", desc1);
			} // end if (!"".equals(desc1));
			else
			{
				desc = Concat.join("vr=", vr);
			} // end if (!"".equals(desc1)) ... else ...

			// replace desc with cached version if available
			String cachedDesc = _descMap.get(desc);

			if (cachedDesc != null)
			{
				desc = cachedDesc;
			} // end if (cachedDesc != null);
			else
			{
				_descMap.put(desc, desc);
			} // end if (cachedDesc != null) ... else ...

			String uniqueKey = parents;
			Concat.join(parents, tag);

			MetaDataIndex index = new DicomMetaDataIndex(uniqueKey, Concat.join(prefix, indent), tag, desc);
			MetaDataElement elem = new MetaDataElement(index);
			elements.add(elem);

			// A sequence element holds one empty value. Each of its items is converted recursively
			// under a parent tag of the sequence tag plus a 3-digit item number, e.g.
			// "0008,1140:000" for item 0.
			if ("SQ".equals(vr))
			{
				elem.addValue("");
				String[] newParentTags = new String[parentTags.length + 1];
				// One array is reused for all items, and only its last slot changes per item. This
				// works because the callee turns it into a string on entry.
				System.arraycopy(parentTags, 0, newParentTags, 0, parentTags.length);
				NodeList dataSetNodes = tagNode.getChildNodes();

				for (int d = 0; d < dataSetNodes.getLength(); d++)
				{
					String padD = Concat.pad("" + d, '0', 3);
					newParentTags[parentTags.length] = Concat.join(tag, ":", padD);
					Vector elems = _convertToElements(dataSetNodes.item(d), newParentTags, format, prefix);
					Iterator iter = elems.iterator();

					while (iter.hasNext())
					{
						elements.add(iter.next());
					} // end while (iter.hasNext());
				} // end for (int d = 0; d < dataSetNodes.getLength(); d++);
			} // end if ("SQ".equals(vr));
			else
			{
				NodeList valueNodes = tagNode.getChildNodes();

				// A tag with no value nodes gets the EMPTY marker, so every non-sequence element
				// holds at least one value.
				if (valueNodes.getLength() == 0)
				{
					elem.addValue(EMPTY);
				} // end if (valueNodes.getLength() == 0);

				for (int v = 0; v < valueNodes.getLength(); v++)
				{
					NamedNodeMap vAttrs = valueNodes.item(v).getAttributes();
					// Every value node must carry a "value" attribute.
					String value = vAttrs.getNamedItem("value").getNodeValue();

					// Binary VRs show short values (under 10 characters) in angle brackets. Longer
					// ones are replaced by the BINARY marker.
					if ("OB".equals(vr) || "OW".equals(vr) || "UN".equals(vr))
					{
						if (value.length() < 10)
						{
							value = Concat.join("<", value, ">");
						} // end if (value.length() < 10);
						else
						{
							value = BINARY;
						} // end if (value.length() < 10) ... else ...
					} // end if ("OB".equals(vr) || "OW".equals(vr) ||
						// "UN".equals(vr));

					elem.addValue(value);
				} // end for (int v = 0; v < valueNodes.getLength(); v++)
			} // end if ("SQ".equals(vr)) ... else ...
		} // end for (int i = 0; i < childNodeLength; i++);

		return elements;
	} // end private Vector _convertToElements(Node dataSetNode, String[]
	// parentTags,
	// IIOMetadataFormat format, String prefix);

} // end public class DicomTreeConverter
