package edu.ucla.loni.dataflow.source;

import edu.ucla.loni.dataflow.MetadataTree;
import edu.ucla.loni.dataflow.MetadataTreeArray;
import edu.ucla.loni.dataflow.MetadataTreeInputNode;
import edu.ucla.loni.dataflow.TreeModule;

import java.io.IOException;
import java.util.Enumeration;

import javax.imageio.metadata.IIOMetadataFormat;

import org.w3c.dom.Node;

/**
 * A SourceDecoder, a Visitor for the SourceSet, decodes source files.
 * The abstract methods <code>getCharacteristicMetadata</code>,
 * <code>setData</code>, and <code>createDataStructure</code> are
 * implemented by the concrete decoders.
 */
public abstract class SourceDecoder
{
	/**
	 * The set whose files this decoder reads; subclasses use it after construction.
	 */
	protected SourceSet _set;

	protected SourceDecoder(SourceSet set)
	{
		_set = set;
	}

	/**
	 * Decoders are tried in a fixed order and the first whose canDecode accepts the set wins, so a
	 * set several decoders accept always goes to the earlier one. Returns null when none accepts
	 * it.
	 */
	public static SourceDecoder getSourceDecoder(SourceSet set)
	{
		if (ImageSourceDecoder.canDecode(set))
		{
			return new ImageSourceDecoder(set);
		}
		else if (BlobSourceDecoder.canDecode(set))
		{
			return new BlobSourceDecoder(set);
		}
		else if (ContourSourceDecoder.canDecode(set))
		{
			return new ContourSourceDecoder(set);
		}
		else if (TextSourceDecoder.canDecode(set))
		{
			return new TextSourceDecoder(set);
		}
		else return null;
	}

	/**
	 * Gets the characteristic Metadata for the given tree.
	 * <p>
	 * Each known decoder is asked in turn; the first non-null
	 * characteristic Metadata tree is returned, or null if no
	 * decoder provides one.
	 * 
	 * @param tree the module tree.
	 */
	public static MetadataTree getCharacteristicMetadata(TreeModule tree)
	{
		// Uses the same decoder order as getSourceDecoder, so the first non-null tree wins and
		// null comes back only when all four return null.
		MetadataTree metadataTree = null;
		
		metadataTree = ImageSourceDecoder.getCharacteristicMetadata(tree);
		if (metadataTree != null) return metadataTree;

		metadataTree = BlobSourceDecoder.getCharacteristicMetadata(tree);
		if (metadataTree != null) return metadataTree;

		metadataTree = ContourSourceDecoder.getCharacteristicMetadata(tree);
		if (metadataTree != null) return metadataTree;

		metadataTree = TextSourceDecoder.getCharacteristicMetadata(tree);
		if (metadataTree != null) return metadataTree;

		return metadataTree;
	}

	/**
	 * Gets the characteristic Metadata for this set.
	 */
	public abstract Node getCharacteristicMetadata() throws IOException;

	/**
	 * Sets the module tree's data structure using the set of data
	 * files to fill the objects.
	 */
	public abstract void setData(TreeModule tree) throws IOException;

	/**
	 * Creates the properly filled data structure.
	 */
	public abstract TreeModule createDataStructure() throws IOException;

	/**
	 * Does nothing here; subclasses holding open streams can override it.
	 */
	public void close() throws IOException
	{
		//noop
	}

	///////////////////////
	// Protected methods //
	///////////////////////

	protected MetadataTree _format(MetadataTree tree,
		IIOMetadataFormat format)
	{
		// Rebuilds the tree with element descriptions from the format. A name the format does not
		// know gives an empty description rather than an error.
		String name = tree.getName();
		String desc = null;
		try
		{
			desc = format.getElementDescription(name, null);
		}
		catch (Exception e)
		{
			//Ignore
		}

		//no description
		if (desc == null) desc = "";

		MetadataTree newTree = new MetadataTree(name, desc);

		// An input node that fails to format or add is dropped silently, so the result may have
		// fewer inputs than the source tree.
		Enumeration enu = tree.getPrimaryInputNodes();
		while (enu.hasMoreElements())
		{
			MetadataTreeInputNode inputNode =
				(MetadataTreeInputNode)enu.nextElement();
			try
			{
				newTree.addInputNode(_format(name, inputNode, format));
			}
			catch (Exception e)
			{
				//Ignore
			}
		}

		enu = tree.getModules();
		while (enu.hasMoreElements())
		{
			TreeModule childModule = (TreeModule)enu.nextElement();
			// Arrays are formatted through a clone of their element tree and rewrapped, so the
			// original array is not changed by formatting.
			if (childModule instanceof MetadataTreeArray)
			{
				MetadataTreeArray array = (MetadataTreeArray)childModule;
				MetadataTree clone = array.createMetadataTreeClone();
				clone = _format(clone, format);
				try
				{
					newTree.addModule(new MetadataTreeArray(clone));
				}
				catch (Exception e)
				{
					//Ignore
				}
			}
			else
			{
				// Any child that is not a MetadataTreeArray is cast to MetadataTree; another
				// TreeModule type would throw ClassCastException here, outside the try.
				MetadataTree childTree = (MetadataTree)childModule;
				try
				{
					newTree.addModule(_format(childTree, format));
				}
				catch (Exception e)
				{
					//Ignore
				}
			}
		}

		return newTree;
	}

	//Builds an input node whose description and value type are
	//taken from the attribute's definition in the metadata format
	protected MetadataTreeInputNode _format(String treeName,
		MetadataTreeInputNode inputNode,
		IIOMetadataFormat format)
	{
		String nodeName = inputNode.getName();
		String desc = null;
		try
		{
			desc = format.getAttributeDescription(treeName, nodeName, null);
		}
		catch (Exception e)
		{
			//Ignore
		}

		//no description
		if (desc == null) desc = "";

		// Stays 0 if the lookup throws; 0 matches none of the four checked types below, so the
		// node becomes a string type.
		int dataType = 0;
		try
		{
			dataType = format.getAttributeDataType(treeName, nodeName);
		}
		catch (Exception e)
		{
			//Ignore
		}

		// String is the fallback for every data type not listed below.
		Class type = MetadataTreeInputNode.STRING_VALUE_TYPE;
		if (dataType == IIOMetadataFormat.DATATYPE_BOOLEAN)
		{
			type = MetadataTreeInputNode.BOOLEAN_VALUE_TYPE;
		}
		else if (dataType == IIOMetadataFormat.DATATYPE_INTEGER)
		{
			type = MetadataTreeInputNode.INTEGER_VALUE_TYPE;
		}
		else if (dataType == IIOMetadataFormat.DATATYPE_FLOAT)
		{
			type = MetadataTreeInputNode.FLOAT_VALUE_TYPE;
		}
		else if (dataType == IIOMetadataFormat.DATATYPE_DOUBLE)
		{
			type = MetadataTreeInputNode.DOUBLE_VALUE_TYPE;
		}

		return new MetadataTreeInputNode(nodeName, desc, type);
	}
}
