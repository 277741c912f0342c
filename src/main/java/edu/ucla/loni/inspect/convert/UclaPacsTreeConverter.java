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

/**
 * metadata[0] holds the archive header and each later entry holds one image.
 */
public class UclaPacsTreeConverter extends TreeConverter {

  // PUBLIC CONSTRUCTORS //

  public UclaPacsTreeConverter()
  {
    super("loni_pacs");
  }

  // PUBLIC INSTANCE METHODS //

  public MetaData convertToMetaData(IIOMetadata[] metadata,
                                    SourceSet sourceSet)
  {
    // Initializations.
    String name = FileFormat.UCLA_PACS.getName();
    SourceSetMetaData metaData = new SourceSetMetaData(sourceSet, name);

    // Convert basic image properties.
    Vector elems = this._getBasicElements(metadata[0], "00000");
    Iterator iter = elems.iterator();
    while (iter.hasNext())
      metaData.addElement((MetaDataElement)iter.next());

    // Extract metadata format and metadata nodes.
    String nativeName = metadata[0].getNativeMetadataFormatName();
    IIOMetadataFormat format = metadata[0].getMetadataFormat(nativeName);
    Node rootNode = metadata[0].getAsTree(nativeName);

    // Create and add a header index.
    String desc = "UCLA Picture Archiving and Communication System";
    String sortKey = "00000::";
    MetaDataIndex index = new MetaDataIndex(name, desc, "", sortKey);
    MetaDataElement elem = new MetaDataElement(index);
    elem.addValue("");
    metaData.addElement(elem);

    // Convert and add each header element child.
    NodeList childNodes = rootNode.getChildNodes();
    for (int i = 0; i < childNodes.getLength(); i++) {
      Node childNode = childNodes.item(i);

      // Convert and add the child node.
      String uniqueKey = "0000:" + childNode.getNodeName() + "";
      sortKey = "0000:" + childNode.getNodeName() + ":";
      elems = this._convertToElements(childNode, uniqueKey, sortKey, format);
      iter = elems.iterator();
      while (iter.hasNext())
        metaData.addElement((MetaDataElement)iter.next());
    }

    // Convert and add each image element.
    for (int i = 1; i < metadata.length; i++) {

      // Add enough zeros to the prefix to ensure lexigraphic order.
      String pad = i + "";
      while (pad.length() < 4)
        pad = "0" + pad;

      // Create and add an index for the image.
      name = "IMAGE " + i;
      sortKey = pad + ":";
      index = new MetaDataIndex(name, "Image # " + i, "", sortKey);
      elem = new MetaDataElement(index);
      elem.addValue("");
      metaData.addElement(elem);

      // Extract metadata format and metadata nodes.
      nativeName = metadata[i].getNativeMetadataFormatName();
      // The format is read again for each image rather than reusing the header's format.
      format = metadata[i].getMetadataFormat(nativeName);
      Node imageNode = metadata[i].getAsTree(nativeName);

      // Convert and add each image element child.
      childNodes = imageNode.getChildNodes();
      for (int j = 0; j < childNodes.getLength(); j++) {
        Node childNode = childNodes.item(j);

        // Convert and add the child node.
        String uniqueKey = pad + ":" + childNode.getNodeName();
        sortKey = pad + ":" + childNode.getNodeName() + ":";
        elems = this._convertToElements(childNode, uniqueKey, sortKey, format);
        iter = elems.iterator();
        while (iter.hasNext())
          metaData.addElement((MetaDataElement)iter.next());
      }
    }

    // Return metadata.
    return metaData;
  }
}
