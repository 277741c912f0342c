/*
 * Base for a text button with a down-arrow icon that opens a popup menu on mouse press. Subclasses
 * provide the menu through createPopupMenu, which is called on every press. A press shows the menu
 * at the cursor, or hides it if it is already visible. Before showing, the position is pulled back
 * from the window's right and bottom edges.
 */
package edu.ucla.loni.ccb.shapetools.colormap.gui;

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
    public final String DOWN_ICON = "down.gif";

    public MenuButton(String label) {
        setText(label);
        setHorizontalTextPosition(SwingConstants.LEADING);
        try {
            // If the resource is missing, getResource gives null and the ImageIcon constructor
            // throws NullPointerException; that is caught below, and the button keeps its text
            // without an icon.
            Icon icon = new ImageIcon(MenuButton.class.getResource(DOWN_ICON));
            if (icon != null)
                setIcon(icon);
        } catch (NullPointerException npe) {
            System.err.println(" No Icon found: " + DOWN_ICON);
        }
        setMargin(new Insets(1, 1, 1, 1));
        addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
                // The field is refreshed on each press because showPopupMenu reads mPopup
                // directly.
                mPopup = createPopupMenu();
                if (!mPopup.isVisible())
                    showPopupMenu(MenuButton.this, evt.getX(), evt.getY());
                else
                    mPopup.setVisible(false);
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
        if (!com.isShowing())
            return;
        Component frame = SwingUtilities.getRoot(com);
        Point p = SwingUtilities.convertPoint(com, x, y, frame);
        Rectangle r = frame.getBounds();
        int xx = p.x, yy = p.y;
        // w and h are this button's size, not the menu's. Example: frame width 400, button width
        // 80, press at frame x 300: 300+80 = 380 ≥ 375, so the menu opens at x 220.
        int w = getSize().width, h = getSize().height;
        // shift the popup back when it would run close to the frame's edge
        if (xx + w >= r.width - 25)
            xx -= w;
        if (yy + h >= r.height - 25)
            yy -= h;
        // The adjusted point is converted back into the button's coordinates, because show expects
        // positions relative to the invoker.
        p = SwingUtilities.convertPoint(frame, xx, yy, com);
        mPopup.show(com, p.x, p.y);
    }

    protected abstract JPopupMenu createPopupMenu();
}
