package edu.ucla.loni.debabel.deidentify;

import edu.ucla.loni.dataflow.source.SourceSet;

import java.awt.Color;
import java.net.URI;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * A column of count panels, one per name; the "+" button of a count panel
 * lists the files counted under its name.
 */
public class MultiCountPanel extends JPanel
  implements CountPanelListener, Operable
{
  private JFrame _parent;
  private Vector _countPanels = new Vector();
  private boolean _acceptInput = true;

  /**
   * Constructs an empty panel.
   *
   * @param parent  the frame on which the file lists are shown
   */
  public MultiCountPanel(JFrame parent)
  {
    _parent = parent;
    setOpaque(false);
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
  }//end constructor(JFrame)

  /**
   * Counts the object under the given name, adding a count panel of the
   * given text color for a new name.
   *
   * @param name    the name to count under
   * @param object  a URI or a source set
   * @param color   the text color of a new count panel
   */
  public void addObject(String name, Object object, Color color)
  {
    CountPanel panel = null;
    // Names are unique, because a panel is added only when no panel matches.
    for (int i = 0; i < _countPanels.size(); i++)
    {
      CountPanel p = (CountPanel) _countPanels.elementAt(i);
      if (p.getName().equals(name))
      {
        panel = p;
      }//end if
    }//end for
    if (panel == null)
    {
      panel = new CountPanel(name, this);
      panel.setOpaque(false);
      panel.setAlignmentX(LEFT_ALIGNMENT);
      panel.setTextColor(color);
      // A panel added during a run starts disabled like the others.
      panel.setAcceptInput(_acceptInput);
      _countPanels.add(panel);
      add(panel);
    }//end if
    panel.addObject(object);

    // Line up the numbers of all the count panels.
    int width = 0;
    for (int i = 0; i < _countPanels.size(); i++)
    {
      CountPanel p = (CountPanel) _countPanels.elementAt(i);
      width = Math.max(width, p.getPreferredNumberWidth());
    }//end for
    for (int i = 0; i < _countPanels.size(); i++)
    {
      ((CountPanel) _countPanels.elementAt(i)).setPreferredNumberWidth(width);
    }//end for
    revalidate();
    repaint();
  }//end addObject(String, Object, Color)

  /**
   * Removes all the count panels.
   */
  public void removeAllObjects()
  {
    // The Vector and the child components are cleared together, so they stay in step.
    _countPanels.clear();
    removeAll();
    revalidate();
    repaint();
  }//end removeAllObjects()

  ////////////////////////////////////////////////////////
  // Implements edu.ucla.loni.debabel.deidentify.Operable.
  ////////////////////////////////////////////////////////

  /**
   * Enables or disables the "+" buttons.
   *
   * @param acceptInput  true if and only if the buttons are enabled
   */
  public void setAcceptInput(boolean acceptInput)
  {
    _acceptInput = acceptInput;
    for (int i = 0; i < _countPanels.size(); i++)
    {
      ((CountPanel) _countPanels.elementAt(i)).setAcceptInput(acceptInput);
    }//end for
  }//end setAcceptInput(boolean)

  ////////////////////////////////////////////////////////
  // Implements edu.ucla.loni.debabel.deidentify.CountPanelListener.
  ////////////////////////////////////////////////////////

  /**
   * Shows the paths of the files counted under the given name.
   *
   * @param name     the name of the count panel
   * @param objects  the URIs and source sets counted
   */
  public void open(String name, Object[] objects)
  {
    Vector paths = new Vector();
    for (int i = 0; i < objects.length; i++)
    {
      // A source set shows all of its files. Objects of any other type are skipped.
      if (objects[i] instanceof SourceSet)
      {
        URI[] uris = ((SourceSet) objects[i]).getURIs();
        for (int j = 0; j < uris.length; j++)
        {
          paths.add(uris[j].getPath());
        }//end for
      }//end if
      else if (objects[i] instanceof URI)
      {
        paths.add(((URI) objects[i]).getPath());
      }//end else if
    }//end for
    JList list = new JList(paths);
    // The number of rows is kept between 1 and 15: no paths gives 1 row, and 40 paths give 15.
    list.setVisibleRowCount(Math.min(Math.max(paths.size(), 1), 15));
    JOptionPane.showMessageDialog(_parent, new JScrollPane(list), name,
      JOptionPane.PLAIN_MESSAGE);
  }//end open(String, Object[])
}//end class MultiCountPanel
