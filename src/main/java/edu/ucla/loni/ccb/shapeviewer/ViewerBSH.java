package edu.ucla.loni.ccb.shapeviewer;

import javax.swing.JFrame;

import org.apache.log4j.Logger;

import bsh.EvalError;
import bsh.Interpreter;
import bsh.util.JConsole;

/**
 * The viewer's BeanShell interpreter. Viewer commands (from the menus, the control panel and
 * remote clients) are BeanShell calls of the functions defined here:
 * setShapeProperty(label, name, value), setViewerProperty(name, value), loadShape(source),
 * clearViewer(), fitViewer(); the variable viewer is the viewer.
 */
public final class ViewerBSH
{
	public static final Logger LOGGER = Logger.getLogger(ViewerBSH.class);

	/**
	 * Evaluated in every interpreter made here. The imports let the function bodies name the
	 * viewer and server classes without package prefixes.
	 */
	private static final String FUNCTIONS = "import edu.ucla.loni.ccb.shapeviewer.*;\n"
			+ "import edu.ucla.loni.ccb.shapeviewer.server.*;\n"
			+ "setShapeProperty(String label, String name, String value) {"
			+ " new ShapeAttributeCommand(label, name, value).execute(); }\n"
			+ "setViewerProperty(String name, String value) {"
			+ " CommandCenter.setViewerAttribute(name, value); }\n"
			+ "loadShape(String source) {"
			+ " LoadSchedular.loadShapes(new String[] { source }, null, ShapeViewerApplet.getViewer()); }\n"
			+ "clearViewer() { ShapeViewerApplet.getViewer().initialize(); }\n"
			+ "fitViewer() { ShapeViewerApplet.getViewer().updateRotationCenterAndScale(); }\n"
			+ "serverStopped() { print(\"server stopped\"); }\n";

	private static Interpreter sInterpreter;

	private ViewerBSH()
	{
	}

	/**
	 * The viewer variable holds what getViewer returned when the interpreter was made; the
	 * functions look the viewer up again on each call.
	 */
	public static synchronized Interpreter getGlobalInterpreter()
	{
		if (sInterpreter == null)
		{
			sInterpreter = _create(new Interpreter());
		}
		return sInterpreter;
	}

	private static Interpreter _create(Interpreter interpreter)
	{
		try
		{
			interpreter.eval(FUNCTIONS);
			interpreter.set("viewer", ShapeViewerApplet.getViewer());
		}
		catch (EvalError e)
		{
			// The interpreter is still returned, without the commands that failed to define.
			LOGGER.error("Cannot define the viewer commands: " + e.getMessage());
		}
		return interpreter;
	}

	/**
	 * Opens a BeanShell console window on an interpreter that knows the viewer commands.
	 */
	public static void RunInteractively()
	{
		JConsole console = new JConsole();
		// The console gets its own interpreter, apart from the global one; variables set in it are
		// not seen by the global one.
		Interpreter interpreter = _create(new Interpreter(console));
		JFrame frame = new JFrame("ShapeViewer BeanShell");
		frame.getContentPane().add(console);
		frame.setSize(600, 400);
		frame.setVisible(true);
		// The interpreter's run loop reads the console until it closes, so it needs a thread of
		// its own.
		new Thread(interpreter, "BeanShell console").start();
	}
}
