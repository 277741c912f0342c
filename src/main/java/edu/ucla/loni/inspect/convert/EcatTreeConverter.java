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

/**
 * Builds ECAT metadata. Entry 0 becomes the header section, and every later entry becomes an
 * "IMAGE i" section.
 */
public class EcatTreeConverter extends TreeConverter
{
	public EcatTreeConverter()
	{
		super("loni_ecat");
	}

	public MetaData convertToMetaData(IIOMetadata[] metadata, SourceSet sourceSet)
	{
		String name = FileFormat.ECAT.getName();
		SourceSetMetaData metaData = new SourceSetMetaData(sourceSet, name);

		// Basic elements come from the first image entry. Any element whose name contains
		// "number_of_images" has its first value replaced by the image entry count, e.g. 4 entries
		// give "3".
		if (metadata.length > 1)
		{
			// fix plugin values to match image metadata
			Vector elems = _getBasicElements(metadata[1], "+");
			Iterator iter = elems.iterator();

			while (iter.hasNext())
			{
				MetaDataElement elem = (MetaDataElement) iter.next();
				MetaDataIndex index = elem.getMetaDataIndex();
				String numName = "number_of_images";

				if (index.getName().contains(numName))
				{
					elem.removeValueAt(0);
					elem.addValue((metadata.length - 1) + "");
				} // end if (index.getName().contains(numName));

				metaData.addElement(elem);
			} // end while (iter.hasNext());
		} // end if (metadata.length > 1);

		// get root document element
		String nativeName = metadata[0].getNativeMetadataFormatName();
		IIOMetadataFormat format = metadata[0].getMetadataFormat(nativeName);
		Node rootNode = metadata[0].getAsTree(nativeName);
		String sortKey = "00";
		MetaDataIndex index = new MetaDataIndex(name, "", "", sortKey);
		MetaDataElement elem = new MetaDataElement(index);
		elem.addValue("");
		metaData.addElement(elem);
		sortKey = "000000";
		Vector elems = _convertToElements(rootNode, sortKey, sortKey + ":", format);

		// Index 0 of the converted elements is skipped; the "00" format row added above sits at
		// the top instead.
		for (int i = 1; i < elems.size(); i++)
		{
			metaData.addElement((MetaDataElement) elems.get(i));
		} // end for (int i = 1; i < elems.size(); i++);

		for (int i = 1; i < metadata.length; i++)
		{
			// Pads the image number to 6 digits, e.g. 12 becomes "000012". This serves as both the
			// image row's sort key and the prefix of its elements.
			String pad = i + "";

			while (pad.length() < 6)
			{
				pad = "0" + pad;
			} // end while (pad.length() < 6);

			name = "IMAGE " + i;
			sortKey = pad;
			index = new MetaDataIndex(name, "Image # " + i, "", sortKey);
			elem = new MetaDataElement(index);
			elem.addValue("");
			metaData.addElement(elem);

			// get file format description
			nativeName = metadata[i].getNativeMetadataFormatName();
			format = metadata[i].getMetadataFormat(nativeName);
			Node imageNode = metadata[i].getAsTree(nativeName);
			elems = _convertToElements(imageNode, pad, pad + ":", format);

			for (int j = 1; j < elems.size(); j++)
			{
				metaData.addElement((MetaDataElement) elems.get(j));
			} // end for (int j = 1; j < elems.size(); j++);

		} // end for (int i = 1; i < metadata.length; i++);

		return metaData;
	} // end public MetaData convertToMetaData();

} // end public class EcatTreeConverter
