package edu.ucla.loni.ccb.shapeviewer.action;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.apache.log4j.Logger;

/**
 * An action whose work (doAction) runs in a thread of its own, so that the user interface stays
 * responsive.
 */
public abstract class NewThreadAction extends AbstractAction
{
	private static final long serialVersionUID = 1L;

	public static final Logger LOGGER = Logger.getLogger(NewThreadAction.class);

	public NewThreadAction(String name)
	{
		super(name);
	}

	public void actionPerformed(ActionEvent e)
	{
		// Each event starts a new thread, so two quick clicks run doAction twice at the same time.
		Thread thread = new Thread(new Runnable()
		{
			public void run()
			{
				try
				{
					doAction();
				}
				catch (RuntimeException re)
				{
					// Runtime exceptions are logged with the action name; Errors are not caught.
					LOGGER.error(getValue(NAME) + " failed", re);
				}
			}
		}, String.valueOf(getValue(NAME)));
		thread.start();
	}

	/**
	 * The work of the action; runs in its own thread. Actions that only react to their event
	 * override actionPerformed instead.
	 */
	public void doAction()
	{
	}
}
