/*
 * Drives a DebabelerFrame on a display through its Views menu and its flow canvas. Each case gets
 * the frame from DebabelerFrameManager on the event thread, acts on Swing only inside onEdt, and
 * disposes the frame at the end. Menu items are found by their text through nested submenus.
 * Canvas edits are made by dispatching synthetic mouse events to the canvas and sending tool
 * commands to its actionPerformed. Positions are chosen from the bounds given to the module views,
 * so each press lands on a known module or node.
 */
package edu.ucla.loni.debabel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import edu.ucla.loni.debabel.events.PropertyManager;
import edu.ucla.loni.debabel.events.edit.ModuleViewFactory;
import edu.ucla.loni.flow.view.MacroModuleView;
import edu.ucla.loni.flow.view.ModuleView;
import edu.ucla.loni.flow.view.NodeView;
import edu.ucla.loni.flow.view.properties.MacroModuleViewProperties;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.Enumeration;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The Debabeler window under a display (Xvfb in CI): its Views menu, and
 * editing a flow on its canvas with the mouse and the tool commands.
 */
public class DebabelerFrameTest
{
  /**
   * Holds the frame made inside the Runnable in frame(), since an anonymous class cannot assign a
   * local variable of the caller.
   */
  private DebabelerFrame _frame;

  private void onEdt(Runnable r) throws Exception
  {
    SwingUtilities.invokeAndWait(r);
  }

  private DebabelerFrame frame() throws Exception
  {
    // The frame is created and shown on the event dispatch thread, and invokeAndWait makes it
    // ready before frame() returns.
    onEdt(new Runnable() {
        public void run()
        {
          _frame = DebabelerFrameManager.getInstance().createDebabelerFrame();
          _frame.setVisible(true);
        }
      });
    return _frame;
  }

  /**
   * Depth-first over the menu and its submenus. JMenu.getItem gives null for entries that are not
   * menu items, such as separators, so those are skipped.
   */
  private static JMenuItem find(JMenu menu, String text)
  {
    for (int i = 0; i < menu.getItemCount(); i++) {
      JMenuItem item = menu.getItem(i);
      if (item == null) continue;
      if (item.getText().equals(text)) return item;
      if (item instanceof JMenu) {
        JMenuItem found = find((JMenu)item, text);
        if (found != null) return found;
      }
    }
    return null;
  }

  @Test
  public void viewsMenuShowsAMappingOnTheCanvas() throws Exception
  {
    final DebabelerFrame frame = frame();
    // Menu index 3 is expected to be Views, as the next assertion checks.
    JMenu views = frame.getJMenuBar().getMenu(3);
    assertEquals("Views", views.getText());
    final JMenuItem item = find(views, "Image to NIfTI");
    assertNotNull(item);
    assertTrue(item.getParent() != null);
    onEdt(new Runnable() {
        public void run()
        {
          item.doClick();
        }
      });
    MacroModuleView view = frame.getMacroModuleView();
    assertEquals("Image to NIfTI", view.getDisplayName());
    // The title is the application display name, a colon, two spaces and the name of the shown
    // mapping.
    assertEquals(Debabeler.DISPLAY_NAME + ":  Image to NIfTI",
                 frame.getTitle());
    // The mapping's trees and processors all have a view on the canvas.
    int modules = 0;
    Enumeration enu = view.getMacroModule().getModules();
    // An Enumeration has no size, so it is counted by advancing it to the end.
    for (; enu.hasMoreElements(); enu.nextElement()) modules++;
    int moduleViews = 0;
    enu = view.getModuleViews();
    for (; enu.hasMoreElements(); enu.nextElement()) moduleViews++;
    assertEquals(modules, moduleViews);
    onEdt(new Runnable() {
        public void run()
        {
          frame.dispose();
        }
      });
  }

  @Test
  public void translationsPastTheFortiethAreInTheViewsMenu() throws Exception
  {
    final DebabelerFrame frame = frame();
    final JMenu views = frame.getJMenuBar().getMenu(3);
    final JMenuItem item = find(views, "Image to NIfTI");
    onEdt(new Runnable() {
        public void run()
        {
          item.doClick();
          // 45 translations: the first 40 in "Translations", 5 in the second.
          Object[] options = new Object[45];
          // The same view fills all 45 slots; only how the entries are split across submenus is
          // checked.
          java.util.Arrays.fill(options, frame.getMacroModuleView());
          frame.setMenuOptions("Update Tree Mapping Menu", options);
        }
      });
    // The submenu that takes the entries past the fortieth is titled "Translations(2)".
    JMenuItem second = find(views, "Translations(2)");
    assertNotNull(second);
    assertEquals(5, ((JMenu)second).getItemCount());
    onEdt(new Runnable() {
        public void run()
        {
          frame.dispose();
        }
      });
  }

  private static Point center(Rectangle r)
  {
    return new Point((int)r.getCenterX(), (int)r.getCenterY());
  }

  private static void mouse(Component c, int id, Point p)
  {
    // dispatchEvent hands the event to the canvas's own listeners on the calling thread, which is
    // the event thread here because callers run inside onEdt.
    c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), 0,
                                   p.x, p.y, 1, false, MouseEvent.BUTTON1));
  }

  /**
   * A single drag step goes straight from the press point to the release point.
   */
  private static void drag(Component c, Point from, Point to)
  {
    mouse(c, MouseEvent.MOUSE_PRESSED, from);
    mouse(c, MouseEvent.MOUSE_DRAGGED, to);
    mouse(c, MouseEvent.MOUSE_RELEASED, to);
  }

  private static void click(Component c, Point p)
  {
    mouse(c, MouseEvent.MOUSE_PRESSED, p);
    mouse(c, MouseEvent.MOUSE_RELEASED, p);
  }

  private static int count(Enumeration enu)
  {
    int n = 0;
    for (; enu.hasMoreElements(); enu.nextElement()) n++;
    return n;
  }

  @Test
  public void canvasToolsConnectMoveCopyPasteRemoveAndZoom() throws Exception
  {
    final DebabelerFrame frame = frame();
    final MacroModuleView macro = new MacroModuleView("Flow", "A flow.",
      new Rectangle(0, 0, 150, 60), (MacroModuleViewProperties)
      PropertyManager.getInstance().getViewProperties(
        PropertyManager.MACRO_GROUP));
    // The processor views are built from class names and placed apart: Argument covers x 20 to 170
    // and y 20 to 60, Concat covers x 300 to 450 and y 20 to 100.
    final ModuleView arg = ModuleViewFactory.createProcessorView("Argument",
      "edu.ucla.loni.debabel.events.engine.CommandLineArgument");
    arg.setBounds(new Rectangle(20, 20, 150, 40));
    final ModuleView cat = ModuleViewFactory.createProcessorView("Concat",
      "edu.ucla.loni.debabel.processors.stdlib.MultiStringConcatenator");
    cat.setBounds(new Rectangle(300, 20, 150, 80));
    macro.addModuleView(arg);
    macro.addModuleView(cat);
    onEdt(new Runnable() {
        public void run()
        {
          frame.setMacroModuleView(macro);
        }
      });
    // The canvas is looked up only after setMacroModuleView has run, so it shows the new flow.
    final MacroModuleViewCanvas canvas = findCanvas(frame);

    // The first output node of Argument and the first input node of Concat are the ends of the
    // connection made by dragging.
    final NodeView out = (NodeView)arg.getOutputNodeViews().nextElement();
    final NodeView in = (NodeView)cat.getInputNodeViews().nextElement();
    onEdt(new Runnable() {
        public void run()
        {
          // Drag from an output node to an input node: a new connection.
          drag(canvas, center(out.getBounds()), center(in.getBounds()));
          // Drag a module: it moves.
          drag(canvas, new Point(330, 60), new Point(380, 160));
        }
      });
    assertEquals(1, count(macro.getMacroModule().getConnections()));
    assertEquals(1, count(macro.getModuleConnectionViews()));
    // The press at (330, 60) lies inside Concat, and the drag moves it by (50, 100), from (300,
    // 20) to (350, 120).
    assertEquals(new Rectangle(350, 120, 150, 80), cat.getBounds());

    onEdt(new Runnable() {
        public void run()
        {
          // (400, 160) lies inside Concat at its new place, so the click selects it, and Copy then
          // Paste adds a third module view.
          click(canvas, new Point(400, 160));
          canvas.actionPerformed(new ActionEvent(canvas, 0, "Copy"));
          canvas.actionPerformed(new ActionEvent(canvas, 0, "Paste"));
        }
      });
    assertEquals(3, count(macro.getModuleViews()));

    onEdt(new Runnable() {
        public void run()
        {
          // (60, 40) lies inside Argument, so Remove deletes it together with its only connection,
          // leaving Concat and its pasted copy.
          click(canvas, new Point(60, 40));
          canvas.actionPerformed(new ActionEvent(canvas, 0, "Remove"));
        }
      });
    assertEquals(2, count(macro.getModuleViews()));
    assertEquals(null, macro.getModuleView("Argument"));
    assertEquals(0, count(macro.getMacroModule().getConnections()));

    // The preferred width before zooming is kept to compare with the width after Zoom In.
    int width = canvas.getPreferredSize().width;
    onEdt(new Runnable() {
        public void run()
        {
          canvas.actionPerformed(new ActionEvent(canvas, 0, "Zoom In"));
        }
      });
    assertTrue(canvas.getPreferredSize().width > width);
    onEdt(new Runnable() {
        public void run()
        {
          frame.dispose();
        }
      });
  }

  /**
   * Depth-first search of the component tree for the first MacroModuleViewCanvas, or null if there
   * is none.
   */
  private static MacroModuleViewCanvas findCanvas(Component c)
  {
    if (c instanceof MacroModuleViewCanvas) return (MacroModuleViewCanvas)c;
    if (c instanceof java.awt.Container) {
      Component[] children = ((java.awt.Container)c).getComponents();
      for (int i = 0; i < children.length; i++) {
        MacroModuleViewCanvas found = findCanvas(children[i]);
        if (found != null) return found;
      }
    }
    return null;
  }
}
