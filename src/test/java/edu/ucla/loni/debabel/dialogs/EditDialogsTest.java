/*
 * Drives the debabeler's editing dialogs through the Swing event thread and checks what they leave
 * in the model. The two canvas tests build a flow's macro view and put it in a new frame. Each
 * then sends a menu command to the canvas with invokeLater, polls for the dialog that appears and
 * works its controls. Last, it disposes the frame and asserts on the macro or the metadata tree.
 * The three panel tests build a macro holding one encrypting processor, drive the edit panels
 * directly on the event thread, and read and edit the output table.
 */
package edu.ucla.loni.debabel.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import edu.ucla.loni.dataflow.MetadataTree;
import edu.ucla.loni.dataflow.MetadataTreeInputNode;
import edu.ucla.loni.dataflow.view.TreeModuleView;
import edu.ucla.loni.dataflow.view.properties.TreeElementViewProperties;
import edu.ucla.loni.dataflow.view.properties.TreeModuleViewProperties;
import edu.ucla.loni.debabel.DebabelerFrame;
import edu.ucla.loni.debabel.DebabelerFrameManager;
import edu.ucla.loni.debabel.MacroModuleViewCanvas;
import edu.ucla.loni.debabel.dialogs.module.EditMacroModuleViewPanel;
import edu.ucla.loni.debabel.dialogs.module.EditModuleViewPanel;
import edu.ucla.loni.debabel.dialogs.module.EditProcessorViewPanel;
import edu.ucla.loni.debabel.dialogs.tree.UniqueNameTreePanel;
import edu.ucla.loni.debabel.events.PropertyManager;
import edu.ucla.loni.debabel.processors.vann.Cryptor;
import edu.ucla.loni.flow.view.MacroModuleView;
import edu.ucla.loni.flow.view.ModuleView;
import edu.ucla.loni.flow.view.ProcessorView;
import edu.ucla.loni.flow.view.properties.MacroModuleViewProperties;
import edu.ucla.loni.flow.view.properties.ProcessorViewProperties;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The dialogs that the canvas opens (under a display): a new processor from
 * the palette of the processor libraries, and the tree editor adding a node
 * to a metadata tree of a flow.
 */
public class EditDialogsTest
{
  /**
   * Searches the component tree depth-first for the first component of the given type, and returns
   * null when nothing matches. With a non-null text it also needs that button text, and the check
   * casts to AbstractButton, so text may only be given with button types.
   */
  private static Component find(Container c, Class type, String text)
  {
    Component[] children = c.getComponents();
    for (int i = 0; i < children.length; i++) {
      if (type.isInstance(children[i]) && (text == null ||
          text.equals(((AbstractButton)children[i]).getText()))) {
        return children[i];
      }
      if (children[i] instanceof Container) {
        Component found = find((Container)children[i], type, text);
        if (found != null) return found;
      }
    }
    return null;
  }

  /**
   * Polls the open windows up to 100 times, 100 ms apart, and returns the first showing JDialog in
   * Window.getWindows order. If none shows within about ten seconds it returns null.
   */
  private static JDialog waitForDialog() throws Exception
  {
    for (int i = 0; i < 100; i++) {
      Window[] windows = Window.getWindows();
      for (int j = 0; j < windows.length; j++) {
        if (windows[j] instanceof JDialog && windows[j].isShowing()) {
          return (JDialog)windows[j];
        }
      }
      Thread.sleep(100);
    }
    return null;
  }

  private static void click(final AbstractButton button) throws Exception
  {
    // invokeAndWait runs the click on the event thread and holds the test until the button's
    // listeners have returned.
    SwingUtilities.invokeAndWait(new Runnable() {
        public void run()
        {
          button.doClick();
        }
      });
  }

  @Test
  public void newProcessorComesFromThePalette() throws Exception
  {
    final MacroModuleView macro = new MacroModuleView("Flow", "",
      new Rectangle(0, 0, 100, 50), (MacroModuleViewProperties)
      PropertyManager.getInstance().getViewProperties(
        PropertyManager.MACRO_GROUP));
    // A one-element array lets the anonymous Runnable hand the frame back, since it can only read
    // final locals.
    final DebabelerFrame[] frame = new DebabelerFrame[1];
    SwingUtilities.invokeAndWait(new Runnable() {
        public void run()
        {
          frame[0] = DebabelerFrameManager.getInstance()
            .createDebabelerFrame();
          frame[0].setMacroModuleView(macro);
        }
      });
    final MacroModuleViewCanvas canvas = (MacroModuleViewCanvas)
      find(frame[0].getContentPane(), MacroModuleViewCanvas.class, null);
    // invokeLater, not invokeAndWait, so the test thread is free to poll for the dialog while the
    // command runs on the event thread.
    SwingUtilities.invokeLater(new Runnable() {
        public void run()
        {
          canvas.actionPerformed(new ActionEvent(canvas, 0, "New ..."));
        }
      });
    JDialog dialog = waitForDialog();
    final JTree palette = (JTree)find(dialog.getContentPane(), JTree.class,
                                      null);
    SwingUtilities.invokeAndWait(new Runnable() {
        public void run()
        {
          // getRowCount is read again on each pass, so rows revealed by an expansion are also
          // reached and expanded, opening every level before the search.
          for (int row = 0; row < palette.getRowCount(); row++) {
            palette.expandRow(row);
          }
          // If several rows carry this label, the last one stays selected.
          for (int row = 0; row < palette.getRowCount(); row++) {
            if (palette.getPathForRow(row).getLastPathComponent().toString()
                .equals("CommandLineArgument")) {
              palette.setSelectionRow(row);
            }
          }
        }
      });
    click((AbstractButton)find(dialog.getContentPane(), AbstractButton.class,
                               "Create"));
    // The frame is disposed before the assertions, which only read the model objects built here.
    SwingUtilities.invokeAndWait(new Runnable() {
        public void run()
        {
          frame[0].dispose();
        }
      });
    // The created processor is expected as the macro view's first module view, and its module must
    // also be the macro module's first module.
    ModuleView view = (ModuleView)macro.getModuleViews().nextElement();
    assertEquals("edu.ucla.loni.debabel.events.engine.CommandLineArgument",
                 view.getModule().getClass().getName());
    assertEquals(view.getModule(),
                 macro.getMacroModule().getModules().nextElement());
  }

  @Test
  public void treeEditorAddsANodeToAMetadataTree() throws Exception
  {
    PropertyManager pm = PropertyManager.getInstance();
    MetadataTree tree = new MetadataTree("Header", "A header.");
    tree.addInputNode(new MetadataTreeInputNode("Width", "", Integer.class));
    final TreeModuleView treeView = new TreeModuleView(tree,
      new Rectangle(),
      (TreeModuleViewProperties)pm.getViewProperties(
        PropertyManager.TREE_MODULE_GROUP),
      (TreeElementViewProperties)pm.getViewProperties(
        PropertyManager.TREE_GROUP));
    final MacroModuleView macro = new MacroModuleView("Flow", "",
      new Rectangle(0, 0, 100, 50), (MacroModuleViewProperties)
      pm.getViewProperties(PropertyManager.MACRO_GROUP));
    macro.addModuleView(treeView);
    // The tree view is selected before the frame opens, so it is the selected view when the canvas
    // gets the Edit command.
    treeView.setSelected(true);

    final DebabelerFrame[] frame = new DebabelerFrame[1];
    SwingUtilities.invokeAndWait(new Runnable() {
        public void run()
        {
          frame[0] = DebabelerFrameManager.getInstance()
            .createDebabelerFrame();
          frame[0].setMacroModuleView(macro);
        }
      });
    final MacroModuleViewCanvas canvas = (MacroModuleViewCanvas)
      find(frame[0].getContentPane(), MacroModuleViewCanvas.class, null);
    SwingUtilities.invokeLater(new Runnable() {
        public void run()
        {
          canvas.actionPerformed(new ActionEvent(canvas, 0, "Edit ..."));
        }
      });
    JDialog dialog = waitForDialog();
    assertNotNull(dialog);
    final UniqueNameTreePanel panel = (UniqueNameTreePanel)
      find(dialog.getContentPane(), UniqueNameTreePanel.class, null);
    SwingUtilities.invokeAndWait(new Runnable() {
        public void run()
        {
          // Row 0 is the tree's root row, selected as the parent for the new node.
          panel.getTree().setSelectionRow(0);
        }
      });
    click((AbstractButton)find(panel, AbstractButton.class, "New Node"));
    click((AbstractButton)find(dialog.getContentPane(), AbstractButton.class,
                               "OK"));
    SwingUtilities.invokeAndWait(new Runnable() {
        public void run()
        {
          frame[0].dispose();
        }
      });

    // The existing Width input must survive, and the new node, named Node 1, must reach both the
    // metadata tree and its view.
    assertNotNull(tree.getPrimaryInputNode("Width"));
    assertNotNull(tree.getPrimaryInputNode("Node 1"));
    assertNotNull(treeView.getInputNodeView("Node 1"));
  }

  /** A macro holding an encrypting processor, whose outputs are the macro's. */
  private static ProcessorView cryptorIn(MacroModuleView[] macro)
  {
    // Fills macro[0] through the array and returns the processor view added to it.
    PropertyManager pm = PropertyManager.getInstance();
    macro[0] = new MacroModuleView("Flow", "", new Rectangle(0, 0, 100, 50),
      (MacroModuleViewProperties)pm.getViewProperties(PropertyManager.MACRO_GROUP));
    ProcessorView view = new ProcessorView(new Cryptor("Encrypt"),
      new Rectangle(0, 0, 150, 40), (ProcessorViewProperties)
      pm.getViewProperties(PropertyManager.PROCESSOR_GROUP));
    macro[0].addModuleView(view);
    return view;
  }

  private static JTable outputTable(EditModuleViewPanel panel)
  {
    // Takes the first tabbed pane found depth-first. Its second tab (index 1) must be a scroll
    // pane whose view is the output table, or the casts fail.
    JTabbedPane tabs = (JTabbedPane)find(panel, JTabbedPane.class, null);
    return (JTable)((JScrollPane)tabs.getComponentAt(1)).getViewport().getView();
  }

  @Test
  public void macroEditorOpensWithTheMacroOutputsChecked() throws Exception
  {
    final MacroModuleView[] macro = new MacroModuleView[1];
    cryptorIn(macro);
    final Object[] checked = new Object[1];
    SwingUtilities.invokeAndWait(new Runnable() {
        public void run()
        {
          EditMacroModuleViewPanel panel = new EditMacroModuleViewPanel();
          panel.setModuleView(macro[0]);
          // Column 0 of the first output row holds the check mark read here.
          checked[0] = outputTable(panel).getValueAt(0, 0);
        }
      });
    assertEquals(Boolean.TRUE, checked[0]);
  }

  @Test
  public void macroEditorAppliesADisplayNameStillBeingTyped() throws Exception
  {
    final MacroModuleView[] macro = new MacroModuleView[1];
    ProcessorView view = cryptorIn(macro);
    final String[] node = new String[1];
    SwingUtilities.invokeAndWait(new Runnable() {
        public void run()
        {
          EditMacroModuleViewPanel panel = new EditMacroModuleViewPanel();
          panel.setModuleView(macro[0]);
          JTable outputs = outputTable(panel);
          // In the macro panel, column 2 holds the output node name and column 1 its display name.
          // The name is read first so the view's node can be looked up afterwards.
          node[0] = (String)outputs.getValueAt(0, 2);
          outputs.editCellAt(0, 1);
          ((JTextField)outputs.getEditorComponent()).setText("Secret");
          // The cell editor is still active when applyEdits runs, so the text must be taken from
          // the editor for the assertion to pass.
          panel.applyEdits();
        }
      });
    assertEquals("Secret", view.getOutputNodeView(node[0]).getDisplayName());
  }

  @Test
  public void processorEditorAppliesADisplayNameStillBeingTyped() throws Exception
  {
    final ProcessorView view = cryptorIn(new MacroModuleView[1]);
    final String[] node = new String[1];
    SwingUtilities.invokeAndWait(new Runnable() {
        public void run()
        {
          EditProcessorViewPanel panel = new EditProcessorViewPanel(null);
          panel.setModuleView(view);
          JTable outputs = outputTable(panel);
          // The processor panel's columns sit one to the left: the node name is in column 1 and
          // the display name in column 0.
          node[0] = (String)outputs.getValueAt(0, 1);
          outputs.editCellAt(0, 0);
          ((JTextField)outputs.getEditorComponent()).setText("Secret");
          panel.applyEdits();
        }
      });
    assertEquals("Secret", view.getOutputNodeView(node[0]).getDisplayName());
  }
}
