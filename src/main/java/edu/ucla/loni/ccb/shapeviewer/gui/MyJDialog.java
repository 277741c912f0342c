package edu.ucla.loni.ccb.shapeviewer.gui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A dialog with a banner on top, the caller's content in the middle and OK / Cancel buttons
 * below. Subclasses fill getContentPane() and override ok() (calling super.ok() to close).
 */
public class MyJDialog extends JDialog
{
	private static final long serialVersionUID = 1L;

	private final JLabel _banner = new JLabel();
	private final JPanel _content = new JPanel();

	/**
	 * Modal: setVisible(true) blocks until ok or cancel hides the dialog.
	 */
	public MyJDialog(Frame owner)
	{
		super(owner, true);
		// The real root comes from super, because this class's getContentPane returns only the
		// middle panel.
		Container root = super.getContentPane();
		root.setLayout(new BorderLayout());
		root.add(_banner, BorderLayout.NORTH);
		root.add(_content, BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton ok = new JButton("OK");
		ok.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				ok();
			}
		});
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				cancel();
			}
		});
		buttons.add(ok);
		buttons.add(cancel);
		root.add(buttons, BorderLayout.SOUTH);
		setLocationRelativeTo(owner);
	}

	public JLabel getBanner()
	{
		return _banner;
	}

	/**
	 * Callers that add components get the middle panel, so the banner and buttons stay in place.
	 */
	public Container getContentPane()
	{
		// null while the JDialog constructor runs, before the content panel exists
		return (_content == null) ? super.getContentPane() : _content;
	}

	/**
	 * Subclasses that override this must call super.ok(), or the dialog stays open.
	 */
	public void ok()
	{
		setVisible(false);
	}

	/**
	 * Cancel only hides the dialog; whatever was entered in the content is left as it is.
	 */
	public void cancel()
	{
		setVisible(false);
	}
}
