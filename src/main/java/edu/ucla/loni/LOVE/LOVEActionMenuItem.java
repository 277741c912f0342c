/*
 * Menu item built from an Action that shows its text with no icon.
 */
package edu.ucla.loni.LOVE;

import javax.swing.Action;
import javax.swing.JMenuItem;

public class LOVEActionMenuItem extends JMenuItem
{
    public LOVEActionMenuItem(Action a)
    {
        super(a);
        setIcon(null);
    }
}
