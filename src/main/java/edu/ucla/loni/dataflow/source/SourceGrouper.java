package edu.ucla.loni.dataflow.source;

import edu.ucla.loni.dataflow.SourceTree;
import edu.ucla.loni.dataflow.TreeMappingRegistry;
import edu.ucla.loni.dataflow.group.GroupAssignment;
import edu.ucla.loni.dataflow.interpret.Interpreter;
import edu.ucla.loni.flow.MacroModule;
import edu.ucla.loni.flow.util.CycleDetector;
import edu.ucla.loni.flow.util.CycleException;
import edu.ucla.loni.flow.util.FlowEngine;

import java.net.URI;

import org.w3c.dom.Node;

/**
 * SourceGrouper assigns a group id to a source based on its source name,
 * uris and metadata.
 * Should we move this to a registry functionality?
 */
public class SourceGrouper
{
	/**
	 * Supplies the group assignment for each source name.
	 */
	private TreeMappingRegistry _registry;

	public SourceGrouper(TreeMappingRegistry registry)
	{
		_registry = registry;
	}

	/**
	 * Assigns a group id to the source.
	 * Assumes the assignment tree is the same format as the registry's.
	 *
	 * It is assumed that the path heads to only one source tree;
	 * if this is not true, then the value of the source tree
	 * is that of the last the source tree can get to.
	 *
	 * @param sourceName the name of the source (source set).
	 * @param uris the uris of the metadata and files of the source.
	 * @param metadataTree the dom tree representing the metadata.
	 *
	 * @throws SourceGroupException when there is an error
	 * in assigning the group id to the source.
	 */
	public String assignId(String sourceName, URI[] uris, Node metadataTree)
		throws SourceGroupException
	{
		//Get the group assignment of this registry.
		GroupAssignment gAssign = _registry.getGroupAssignment(sourceName);
		// Fails before any engine work when the registry has no assignment for this name,
		// including an unknown or null name.
		if (gAssign == null)
		{
			String msg =
				"No Group Assignment found for the source \""+sourceName+
				"\".";
			throw new SourceGroupException(msg);
		}

		//Get the uris and metadata of the source (file)
		//and use it to compute the key of the map.
		FlowEngine assignIdEngine = new FlowEngine(gAssign);
		// The engine is initialised before the cycle check, so init runs even for a module that is
		// then rejected.
		assignIdEngine.init();

		try
		{
			//check for cycles in the assign group id module
			CycleDetector cycleDetector = new CycleDetector(gAssign);
			MacroModule cycle = cycleDetector.getCycle();
			// An empty cycle module means no cycle was found; any module inside it aborts the run.
			if (cycle.getModules().hasMoreElements())
			{
				String msg =
					"Detected a cycle in the Module \""+
					gAssign+"\".";
				throw new CycleException(msg, cycle);
			}

			//Retrieve source tree of the current group assignment.
			SourceTree sourceTree = gAssign.getSourceTree();

			//Set the uris of the source tree if it is a file tree.
			if (sourceTree instanceof FileTree)
			{
				FileTree fileTree = (FileTree)sourceTree;
				// Only file trees receive the URIs; other source tree types are left unchanged.
				fileTree.setFileNames(uris);
			}

			//Guess the values of the path.
			Interpreter.setValues(metadataTree, gAssign.getMetadataTree());

			//fill in input nodes (ends up downward visitation)
			assignIdEngine.run();

			//get the group id
			return gAssign.getGroupId();
		}
		catch (Exception e)
		{
			String msg =
				"Unable to assign a group id to the source \""+
				sourceName+"\" ("+e.getMessage()+").";
			// Every failure, including a cycle, is wrapped in one SourceGroupException whose
			// message carries the cause's message.
			throw new SourceGroupException(msg, e);
		}
	}
}
