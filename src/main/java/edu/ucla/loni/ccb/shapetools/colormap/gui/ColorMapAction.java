/*
 * Runs a Swing action's work off the event thread. Each actionPerformed call goes through
 * actionAtNewThread, which starts a fresh thread that calls doAction, an empty hook that
 * subclasses override.
 */
package edu.ucla.loni.ccb.shapetools.colormap.gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * An abstract extension to javax.swing.AbstractAction that runs
 * the action method within a new thread.
 */
public abstract class ColorMapAction extends AbstractAction
{
    public ColorMapAction(String name)
    {
        super(name);
    }

    public String getName()
    {
        // Reads the Action.NAME entry ("Name"), which the constructor stored through super(name).
        return (String)getValue("Name");
    }

    public void doAction()
    {
    }

    public void actionPerformed(ActionEvent e)
    {
        actionAtNewThread();
    }

    public void actionAtNewThread()
    {
        // Each event gets its own thread, so two quick triggers can run doAction at the same time,
        // and Swing calls made from it are off the event thread.
        new Thread()
        {
            @Override
            public void run()
            {
                doAction();
            }
        }.start();
    }
}
