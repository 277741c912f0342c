package edu.ucla.loni.ccb.shapetools.colormap.gui;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;

import javax.swing.JOptionPane;

/**
 * A dialog that shows itself centered on its owner when the owner is
 * showing. If the dialog would be off screen, it is moved to the center
 * of the screen.
 */
public class CenteredJDialog extends BaseDialog
{
    /**
     * An explicit owner takes precedence over getOwner() when show() centers the dialog; null
     * means fall back to the window's own owner.
     */
    private Window owner = null;

    public CenteredJDialog(Frame f, String title, boolean modal)
    {
        super(f, title, modal);
        this.owner = f;
    }

    public CenteredJDialog(Dialog f, String title, boolean modal)
    {
        super(f, title, modal);
        this.owner = f;
    }

    /**
     * The owner stays null here, so show() centers on getOwner() instead.
     */
    public CenteredJDialog()
    {
    }

    public CenteredJDialog(Frame f)
    {
        super(f);
        this.owner = f;
    }

    public CenteredJDialog(Dialog f)
    {
        super(f);
        this.owner = f;
    }

    public void setOwner(Window owner)
    {
        this.owner = owner;
    }

    /**
     * Create a dialog owned by the frame or dialog that holds the given component.
     * @param comp a Component to find a Frame for
     * @param modal a flag to specify modality
     * @return a CenteredJDialog object
     */
    public CenteredJDialog getInstance(Component comp, boolean modal)
    {
        // Reads nothing from this dialog; every call builds a new dialog with an empty title.
        CenteredJDialog rv = null;
        if(comp instanceof Frame)
        {
            rv = new CenteredJDialog((Frame)comp, "", modal);
        }
        else if(comp instanceof Dialog)
        {
            rv = new CenteredJDialog((Dialog)comp, "", modal);
        }
        else{
            rv = new CenteredJDialog(JOptionPane.getFrameForComponent(comp),
                                     "", modal);
        }
        return rv;
    }

    /**
     * This overrides Component.show()
     */
    @Override
    public void show()
    {
        Window _f = (this.owner == null) ? getOwner() : this.owner;
        if(_f != null && _f.isShowing())
        {
            // Centers on the owner, e.g. owner at x=100 and 800 wide with a 400-wide dialog gives
            // 100 + 400 - 200 = 300.
            int x = _f.getLocationOnScreen().x + _f.getSize().width/2 -
                getSize().width/2;
            int y = _f.getLocationOnScreen().y + _f.getSize().height/2 -
                getSize().height/2;
            setLocation(x, y);
        }

        // Check to see if the dialog is off screen.
        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        // If any part of the dialog lies outside the screen, its top-left corner is put at the
        // screen center.
        if(! new Rectangle(d).contains(getBounds()))
        {
            setLocation(d.width/2, d.height/2);
        }

        super.show();
    }
}
