package edu.ucla.loni.dataflow.source;

import edu.ucla.loni.dataflow.SourceTree;
import edu.ucla.loni.dataflow.TreeMappingRegistry;
import edu.ucla.loni.dataflow.identify.GeneralMetadataTree;
import edu.ucla.loni.dataflow.identify.SourceIdentification;
import edu.ucla.loni.dataflow.identify.SourceNameRestriction;
import edu.ucla.loni.dataflow.identify.SourceNameTree;
import edu.ucla.loni.flow.MacroModule;
import edu.ucla.loni.flow.util.CycleDetector;
import edu.ucla.loni.flow.util.CycleException;
import edu.ucla.loni.flow.util.FlowEngine;

import java.net.URI;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * SourceIdentifier uses a source's characteristic metadata (provided
 * by a set of files via knowledge encoded in the registry)
 * to identify a source set.
 *
 * Should we move this to a registry functionality?
 */
public class SourceIdentifier
{
	/**
	 * Holds the shared identification that each call resets, so calls must not overlap.
	 */
	private TreeMappingRegistry _registry;

	public SourceIdentifier(TreeMappingRegistry registry)
	{
		_registry = registry;
	}

	/**
	 * Identifies a source from the set only using the set's
	 * characteristic metadata and if necessary, its
	 * derivative information encoded in the registry.
	 * <p>
	 * This method resets the contents of the registry's identification's
	 * source set tree and the identification's source name restriction.
	 * In other words, one should not have an outside thread access
	 * the registry's identification while this method is in progress.
	 * Likewise, it should not be run concurrently by multiple threads.
	 *
	 * @param uris the uris of a source set.
	 * @param metadataTree the metadata of a source set (the tree represents
	 * the metadata found via a <code>SourceDecoder</code>).
	 *
	 * @return The source name identified for the source set.
	 *
	 * @throws SourceIdentityException when sources could not
	 * be identified or found.
	 * @throws SourceMisidentifyException when it looks as if
	 * a source was possibly identified, but the attempt failed.
	 */
	public String getSourceName(URI[] uris, Node metadataTree)
		throws SourceIdentityException
	{
		//Get the source identification of this registry.
		SourceIdentification identification =
			_registry.getSourceIdentification();

		//Get the uris and metadata of the source file
		//and use it to guess the source name.
		FlowEngine identifyEngine = new FlowEngine(identification);
		// Initialised before the cycle check, as in SourceGrouper.
		identifyEngine.init();

		try
		{
			//check for cycles in the identify source module
			CycleDetector cycleDetector = new CycleDetector(identification);
			MacroModule cycle = cycleDetector.getCycle();
			// A non-empty cycle module means the identification graph has a cycle and cannot run.
			if (cycle.getModules().hasMoreElements())
			{
				String msg =
					"Detected a cycle in the Module \""+
					identification+"\".";
				throw new CycleException(msg, cycle);
			}

			//Retrieve source tree of the current source identification.
			SourceTree sourceTree = identification.getSourceTree();

			//Set the uris of the source tree if it is a file tree.
			if (sourceTree instanceof FileTree)
			{
				FileTree fileTree = (FileTree)sourceTree;
				fileTree.setFileNames(uris);
			}

			//convert dom tree to our own tree structure
			setValues(metadataTree, identification.getGeneralMetadataTree());

			//fill in input nodes (ends up downward visitation)
			identifyEngine.run();

			String identifiedSourceName =
				identification.getIdentifiedSourceName();
			// A null name is turned into an exception so that it takes the same catch path and
			// misidentification check as other failures.
			if (identifiedSourceName == null)
			{
				//note: if we disobey SourceNameRestrictionHandler's
				//contract and use canContinue() instead of hasStarted(),
				//then hasStarted() may or may have been invoked,
				//and in the latter case, the null results are
				//not useful, so maybe return/throw an exception with a msg
				//saying we need to work with the input defined by the decoder
				//that we're using.
				String msg = "No source could be found.";
				throw new NullPointerException(msg);
			}

			return identifiedSourceName;
		}
		catch (Exception e)
		{
			String msg =
				"Unable to identify the source ("+e.getMessage()+").";

			//check if a misidentification occurred
			//Try to find out the name that we think it is
			//(e.g., running to the source name tree,
			// and checking the source name restriction)
			SourceNameTree srcNameTree = identification.getSourceNameTree();
			// Restriction state left by the failed run decides which exception type is thrown.
			SourceNameRestriction snr =
				srcNameTree.getSourceNameRestriction();

			// A non-null last checked name means a restriction got as far as testing a candidate,
			// so the failure is reported as a misidentification carrying that name.
			String checkedName = snr.getLastCheckedSourceName();
			if (checkedName != null)
			{
				throw new SourceMisidentifyException(msg, checkedName, e);
			}

			throw new SourceIdentityException(msg, e);
		}
	}

	/**
	 * Gets an empty registry based in which the identification
	 * is constructed for the user to setup.
	 */
	public static TreeMappingRegistry getRegistry()
	{
		//We can construct a default identification (should it be
		//a public static method of Registry?).
		//When the person creates the registry, then load this registry
		//on the class path.
		String sourceName = "Unknown";
		// Fixed placeholder texts for the default variable file tree.
		String sourceDesc = "Unknown source.";

		String name = "Files";
		String desc = "Files of the source.";

		String label = "File Names";
		String labelDesc = "File names of the source.";

		FileTree fileTree =
			new VariableFileTree(sourceName, sourceDesc,
			name, desc, label, labelDesc);
		SourceIdentification identification =
			new SourceIdentification(fileTree);
		// The registry holds only an identification built on a file tree; nothing else is set up.
		return new TreeMappingRegistry(identification);
	}

	//Copies a dom tree, with its attributes and children,
	//into the general metadata tree structure
	public static void setValues(Node domTree, GeneralMetadataTree generalTree)
	{
		//Set the name of this node.
		generalTree.setNodeName(domTree.getNodeName());

		//Gather all attributes (key-value pairs of this node)
		//and guess the appropriate value of the identification node
		//based on this tree node's attributes.
		NamedNodeMap map = domTree.getAttributes();
		// getAttributes returns null for non-element DOM nodes such as text, so the null test is
		// needed.
		if ((map != null) && (map.getLength() > 0))
		{
			for (int i = 0; i < map.getLength(); i++)
			{
				Node attribute = map.item(i);

				String name = attribute.getNodeName();
				String value = attribute.getNodeValue();

				generalTree.addNodeValue(name, value);
			}
		}

		//Visit the children of this node
		NodeList nodeList = domTree.getChildNodes();
		if (nodeList.getLength() > 0)
		{
			for (int i = 0; i < nodeList.getLength(); i++)
			{
				// Every child node, text nodes included, becomes its own child tree, in document
				// order.
				Node childNode = nodeList.item(i);
				GeneralMetadataTree childTree =
					new GeneralMetadataTree();
				setValues(childNode, childTree);
				generalTree.addChildNode(childTree);
			}
		}
	}
}
