/*
 * Locks a set of vertical scroll bars together so their panes scroll as one. A bar adjustment, a
 * wheel turn or a selected-file change sets every registered bar to the same value. Each newly
 * registered bar also reshapes the layout so that only the last added pane shows its scroll bar.
 */
package edu.ucla.loni.inspect.gui.synchronizer;

import edu.ucla.loni.inspect.column.FileMenuListener;
import edu.ucla.loni.inspect.gui.value.ValueTablePanel;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

public class ScrollBarSynchronizer extends AbstractSynchronizer implements AdjustmentListener,
                                                                           MouseWheelListener,
                                                                           FileMenuListener
{
    private static final int _PANEL_PREFERRED_WIDTH = 50;
    
    /**
     * Scroll units moved per unit of wheel scroll amount: a scroll amount of 3 moves every bar by
     * 30.
     */
    private static final int _WHEEL_ROTAION_WEIGHT = 10;


    /**
     * Overloads addComponent(Object) rather than overriding it, so only calls with a
     * JComponent-typed argument apply the policy and resize steps. Each registered component must
     * be a JScrollBar whose parent is a JScrollPane, or the casts fail.
     */
    public void addComponent(JComponent component)
    {
        super.addComponent(component);
        for(int i = 0; i < cache.size(); i++)
        {
            JScrollBar bar = (JScrollBar)cache.get(i);
            JScrollPane pane = (JScrollPane)bar.getParent();
            // Runs again for every pane on each add, so the pane that was previously last loses
            // its visible bar.
            _changeVerticalPolicy(i, cache.size(), pane);
            _resizePanel(pane);
        }
    }


    /*
     * Sets the preferred width of the enclosing value table panel.
     */
    private void _resizePanel(JScrollPane pane)
    {
        // A ValueTablePanel is expected two levels above the scroll pane; any other ancestor is
        // left unchanged.
        Container parent = pane.getParent().getParent();
        if(parent instanceof ValueTablePanel)
        {
            parent.setPreferredSize(new Dimension(_PANEL_PREFERRED_WIDTH,
                    parent.getHeight()));
        }
    }


    public void adjustmentValueChanged(AdjustmentEvent e)
    {
        int adjustment = e.getValue();
        for(int i = 0; i < cache.size(); i++)
        {
            JScrollBar bar = (JScrollBar)cache.get(i);
            bar.setValue(adjustment);
        }
    }


    public void mouseWheelMoved(MouseWheelEvent e)
    {
        int adjustment = e.getScrollAmount();
        // Only the sign of the rotation is used, so a multi-notch turn moves the bars the same
        // distance as a single notch.
        int wheelRotation = e.getWheelRotation();
        for(int i = 0; i < cache.size(); i++)
        {
            JScrollBar bar = (JScrollBar)cache.get(i);
            if(wheelRotation > 0)
            {
                bar.setValue(bar.getValue() + adjustment * _WHEEL_ROTAION_WEIGHT);
            }
            else
            {
                bar.setValue(bar.getValue() - adjustment * _WHEEL_ROTAION_WEIGHT);
            }
        }
    }


    /**
     * Sends every bar back to the top whenever a different file is selected.
     */
    public void selectedFileUpdated()
    {
        for(int i = 0; i < cache.size(); i++)
        {
            JScrollBar bar = (JScrollBar)cache.get(i);
            bar.setValue(0);
        }
    }

    private void _changeVerticalPolicy(int i, int size, JScrollPane pane)
    {
        if(i == cache.size() - 1)
        {
            pane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        }
        else
        {
            pane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
        }
    }
}
