/*
 * Carries out the canvas commands of a Debabeler window on the macro module view that the canvas
 * shows, through one shared instance. handleEvent matches the command text and acts on the view
 * and its MacroModuleViewManager, which holds the scale, the selection and the free space; some
 * commands open dialogs on the window. Once a view is shown, any exception is reported to the
 * window as "Unable to <command>." and the canvas is refreshed after each command, even a failed
 * one. The copied processors are kept in the shared instance between calls.
 */
package edu.ucla.loni.debabel.events;

import edu.ucla.loni.dataflow.view.TreeMappingView;
import edu.ucla.loni.dataflow.view.TreeModuleView;
import edu.ucla.loni.dataflow.view.TreeProcessorView;
import edu.ucla.loni.debabel.DebabelerFrame;
import edu.ucla.loni.debabel.MacroModuleViewCanvas;
import edu.ucla.loni.debabel.dialogs.module.MacroModuleViewInfoEditor;
import edu.ucla.loni.debabel.dialogs.module.ModuleViewEditor;
import edu.ucla.loni.debabel.dialogs.module.ProcessorViewCreator;
import edu.ucla.loni.debabel.dialogs.tree.TreeModuleEditor;
import edu.ucla.loni.debabel.events.edit.MacroModuleViewInfo;
import edu.ucla.loni.debabel.events.edit.ModuleViewFactory;
import edu.ucla.loni.flow.Module;
import edu.ucla.loni.flow.process.Processor;
import edu.ucla.loni.flow.process.ProcessorFactory;
import edu.ucla.loni.flow.process.ProcessorProperty;
import edu.ucla.loni.flow.view.InputNodeView;
import edu.ucla.loni.flow.view.MacroModuleView;
import edu.ucla.loni.flow.view.MacroModuleViewManager;
import edu.ucla.loni.flow.view.ModuleConnectionView;
import edu.ucla.loni.flow.view.ModuleView;
import edu.ucla.loni.flow.view.NodeView;
import edu.ucla.loni.flow.view.OutputNodeView;
import edu.ucla.loni.flow.view.ProcessorView;
import edu.ucla.loni.flow.view.properties.ConnectionViewProperties;
import edu.ucla.loni.flow.view.properties.MacroModuleViewProperties;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.Vector;

/**
 * Handles the commands of the canvas of a Debabeler window (tool bar, Edit
 * menu and mouse): zoom, new processor, new macro, edit, expand, remove,
 * copy, paste and new connection.  They change the macro module view shown.
 */
public class CanvasEventHandler
{
  /**
   * Created when the class loads; getInstance hands out this object, and the private constructor
   * stops others from being made.
   */
  private static CanvasEventHandler _handler = new CanvasEventHandler();

  /** The processors copied: class names and property values. */
  private Vector _copied = new Vector();

  public static CanvasEventHandler getInstance()
  {
    return _handler;
  }

  private CanvasEventHandler()
  {
  }

  public void handleEvent(String command, MacroModuleViewCanvas canvas)
  {
    // With no macro module view shown, nothing is done and the canvas is not refreshed.
    MacroModuleView view = canvas.getMacroModuleView();
    if (view == null) {
      return;
    }
    DebabelerFrame frame = canvas.getDebabelerFrame();
    MacroModuleViewManager manager = view.getMacroModuleViewManager();
    try {
      // Zoom In multiplies the scale by 1.25 and Zoom Out divides by 1.25. From 1.0, two steps in
      // give 1.5625, and the same number of steps out returns to 1.0, up to floating-point
      // rounding.
      if (command.equals("Zoom In")) {
        manager.setScale(manager.getScale() * 1.25);
      }
      else if (command.equals("Zoom Out")) {
        manager.setScale(manager.getScale() / 1.25);
      }
      else if (command.equals("New ...")) {
        // The name is unique among the modules of the shown macro module, and the last argument
        // names a general property of PropertyManager. A null view from the creator adds nothing.
        String name = view.getMacroModule().getUniqueModuleName();
        ProcessorViewCreator creator =
          new ProcessorViewCreator(command, frame, name,
                                   "Last processor created.");
        ProcessorView pView = creator.getProcessorView();
        if (pView != null) {
          _add(view, pView);
        }
      }
      else if (command.equals("New Macro ...")) {
        MacroModuleViewInfo info =
          new MacroModuleViewInfo("Macro", "A macro module.");
        // When the editor gives back null, nothing is added. The 150 by 60 rectangle only fixes
        // the size, because _add moves the view to free space.
        info = new MacroModuleViewInfoEditor(command, frame, info)
          .getMacroModuleViewInfo();
        if (info != null) {
          String name = view.getMacroModule().getUniqueModuleName();
          MacroModuleViewProperties p = (MacroModuleViewProperties)
            PropertyManager.getInstance()
                           .getViewProperties(PropertyManager.MACRO_GROUP);
          MacroModuleView mView = new MacroModuleView(name,
            info.getDescription(), new Rectangle(0, 0, 150, 60), p);
          mView.setDisplayName(info.getDisplayName());
          _add(view, mView);
        }
      }
      else if (command.equals("Edit ...")) {
        // A null result (not exactly one module selected) fails both tests below, so nothing is
        // edited.
        ModuleView mView = _getSelectedModuleView(manager, frame);
        if (mView instanceof TreeModuleView ||
            mView instanceof TreeProcessorView) {
          Module old = mView.getModule();
          // The editor may give the view a different Module object. The identity check afterwards
          // decides whether replaceModule must put it into the macro module in place of the old
          // one.
          new TreeModuleEditor(command, frame, mView);
          if (mView.getModule() != old) {
            view.replaceModule(mView, old);
          }
          // After a tree edit, the node views of the shown view are updated. After other edits,
          // only an edited macro view updates its own node views.
          view.updateNodeViews();
        }
        else if (mView != null) {
          Module old = mView.getModule();
          new ModuleViewEditor(command, frame, mView);
          if (mView.getModule() != old) {
            view.replaceModule(mView, old);
          }
          if (mView instanceof MacroModuleView) {
            ((MacroModuleView)mView).updateNodeViews();
          }
        }
      }
      else if (command.equals("Expand")) {
        ModuleView mView = _getSelectedModuleView(manager, frame);
        if (mView instanceof MacroModuleView) {
          // Switches the window to the selected macro module view; any other selection does
          // nothing.
          frame.setMacroModuleView((MacroModuleView)mView);
        }
      }
      else if (command.equals("Remove")) {
        Vector views = manager.getSelectedModuleConnectionViews();
        for (int i = 0; i < views.size(); i++) {
          view.removeModuleConnectionView(
            (ModuleConnectionView)views.elementAt(i));
        }
        views = manager.getSelectedModuleViews();
        for (int i = 0; i < views.size(); i++) {
          ModuleView mView = (ModuleView)views.elementAt(i);
          // Inside a mapping view, tree module views stay and a message names each one, while the
          // other selected views are still removed.
          if (view instanceof TreeMappingView &&
              mView instanceof TreeModuleView) {
            frame.appendMessage("The tree \"" + mView.getDisplayName() +
                                "\" belongs to the mapping and stays.\n");
          }
          else {
            view.removeModuleView(mView);
          }
        }
      }
      else if (command.equals("Copy")) {
        // Each Copy replaces the earlier one, and only processor views count. For example, two
        // processors and a macro selected report "Copied 2 processor(s)."
        _copied.clear();
        Vector views = manager.getSelectedModuleViews();
        for (int i = 0; i < views.size(); i++) {
          if (views.elementAt(i) instanceof ProcessorView) {
            _copied.add(((ProcessorView)views.elementAt(i)).getProcessor());
          }
        }
        frame.appendMessage("Copied " + _copied.size() + " processor(s).\n");
      }
      else if (command.equals("Paste")) {
        // Deselecting first leaves only the pasted views selected when the loop ends.
        manager.deselectAllViews();
        for (int i = 0; i < _copied.size(); i++) {
          Processor p = (Processor)_copied.elementAt(i);
          // Each paste builds a new processor of the copied one's class, with a fresh unique name.
          // It takes the property values that processor holds now, not those it held at the Copy,
          // so pasting twice gives two separate sets.
          String name = view.getMacroModule().getUniqueModuleName();
          ProcessorFactory factory =
            new ProcessorFactory(name, p.getClass().getName());
          ProcessorProperty[] props = p.getProperties();
          for (int j = 0; j < props.length; j++) {
            factory.setPropertyValue(props[j].getName(), props[j].getValue());
          }
          ModuleView pView =
            ModuleViewFactory.createModuleView(factory.createProcessor());
          _add(view, pView);
          pView.setSelected(true);
        }
      }
      else if (command.equals("New Connection")) {
        // The last two selected node views are used. If the earlier one is an input they are
        // swapped, so an input then an output still connects output to input. Two inputs or two
        // outputs add no connection.
        Vector nodes = manager.getSelectedNodeViews();
        if (nodes.size() >= 2) {
          NodeView a = (NodeView)nodes.elementAt(nodes.size() - 2);
          NodeView b = (NodeView)nodes.elementAt(nodes.size() - 1);
          if (a instanceof InputNodeView) {
            NodeView swap = a;
            a = b;
            b = swap;
          }
          if (a instanceof OutputNodeView && b instanceof InputNodeView) {
            ConnectionViewProperties p = (ConnectionViewProperties)
              PropertyManager.getInstance()
                             .getViewProperties(PropertyManager.CONNECTION_GROUP);
            view.addModuleConnectionView(new ModuleConnectionView(
              (OutputNodeView)a, (InputNodeView)b, p));
          }
        }
      }
    }
    catch (Exception e) {
      frame.appendStandardErrorMessage("Unable to " + command + ".",
                                       new String[] {String.valueOf(
                                         e.getMessage())});
    }
    canvas.refresh();
  }

  private static ModuleView _getSelectedModuleView(MacroModuleViewManager
                                                   manager,
                                                   DebabelerFrame frame)
  {
    // Exactly one selected module view is required; zero or several give a message and null.
    Vector views = manager.getSelectedModuleViews();
    if (views.size() != 1) {
      frame.appendMessage("Select one module first.\n");
      return null;
    }
    return (ModuleView)views.firstElement();
  }

  /** Adds the module view below the views there. */
  private static void _add(MacroModuleView view, ModuleView moduleView)
  {
    // Keeps the view's own width and height and asks the manager for a free place of that size
    // before adding it.
    Rectangle b = moduleView.getBounds();
    moduleView.setBounds(view.getMacroModuleViewManager().getFreeBounds(
      new Dimension(b.width, b.height)));
    view.addModuleView(moduleView);
  }
}
