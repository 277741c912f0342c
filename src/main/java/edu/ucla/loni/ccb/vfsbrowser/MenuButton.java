/*
 * An abstract button that shows its label followed by a down-arrow icon. Each mouse press asks the
 * subclass for a new menu through createPopupMenu and shows it at the press point. The menu is
 * shifted so it stays away from the root window's right and bottom edges. addMenuItem lets
 * subclasses add a labelled item with its listener in one call.
 */
package edu.ucla.loni.ccb.vfsbrowser;

import java.awt.Component;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public abstract class MenuButton extends JButton {
  
  protected JPopupMenu mPopup;

  public MenuButton(String label) {
    this.setText(label);
    this.setHorizontalTextPosition(SwingConstants.LEADING);
    Icon icon = new ImageIcon(MenuButton.class.getResource("down.gif"));
    if (icon != null){
      setIcon(icon);
    }
    setMargin(new Insets(1,1,1,1));
    addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent e){
        // A fresh popup is built on every press, so the menu reflects current state each time it
        // opens.
        mPopup = createPopupMenu();
        if (!mPopup.isVisible()) {
          showPopupMenu(MenuButton.this, e.getX(), e.getY());
        }
        else {
          mPopup.setVisible(false); 
        }
      }
    });
  }
  
  public static JMenuItem addMenuItem(JComponent menu, String itemText,
      ActionListener l) {
    JMenuItem item = new JMenuItem(itemText);
    menu.add(item);
    item.addActionListener(l);
    return item;
  }
  
  protected void showPopupMenu(JComponent com, int x, int y) {
    // A component that is not showing has no root to convert coordinates against, so nothing is
    // shown.
    if (!com.isShowing()) return;
    Component frame = SwingUtilities.getRoot(com); 
    Point p = SwingUtilities.convertPoint(com, x, y, frame);
    Rectangle r = frame.getBounds();
    int xx = p.x; int yy = p.y;
    int w = getSize().width;
    int h = getSize().height;
    // Here w and h are the button's size. Example: with a root 800 wide, a button 60 wide and a
    // press at x 730, 790 >= 775, so xx becomes 670.
    if (xx+w >= r.width-25) xx -= w;
    if (yy+h >= r.height-25) yy -= h;
    // The point is converted back to component coordinates because show() places the menu relative
    // to the invoker.
    p = SwingUtilities.convertPoint(frame, xx, yy, com);
    mPopup.show(com, p.x, p.y);
  }
  
  protected abstract JPopupMenu createPopupMenu();
}
