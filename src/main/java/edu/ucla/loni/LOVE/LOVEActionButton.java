/*
 * Button built from an Action that shows only its icon and no text.
 */
package edu.ucla.loni.LOVE;

import javax.swing.Action;
import javax.swing.JButton;

public class LOVEActionButton extends JButton
{
    public LOVEActionButton(Action a)
    {
        super(a);
        setText("");
    }
}
