package edu.ucla.loni.inspect.gui;

import java.awt.Rectangle;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;

/**
 *  This class show a dialog contains the messages of an error.
 */
public class InspectorErrorDialog extends JOptionPane {
	/**
	 * the title of error dialog.
	 */
	private static final String _ERROR_DIALOG_TITLE = "Error";

	/**
	 * the message of error dialog.
	 */
	private static final String _ERROR_DIALOG_MESSAGE = 
		"Click the \"Details\" button for more information.";

	/**
	 * the index of detail button.
	 */
	private static final int _DETAIL_BUTTON_INDEX = 1;

	/**
	 * the index of focused option.
	 */
	private static final int _FOCUSED_OPTION_INDEX = 1;

	/**
	 * the option of buttons showing.
	 */
	private static final Object[] _OPTION_BUTTONS = { "OK", "Details" };

	/**
	 * the title of stack trace frame.
	 */
	private static final String _STACK_TRACE_FRAME_TITLE = "Stack trace";

	/**
	 * the boundary of stack trace frame.
	 */
	private static final Rectangle _STACK_TRACE_FRAME_BOUNDS = 
		new Rectangle(200, 200, 480, 360);

	/**
	 * the contact message of stack trace frame.
	 */
	private static final String _CONTACT_MESSAGE = 
		"When contacting LONI, please send the following messages:";

	/**
	 * Constructor. Disable instantiation.
	 */
	private InspectorErrorDialog() {
	}

	/**
	 * Shows the dialog and make actions when clicking the options.
	 * 
	 * @param errorMsg the message of error
	 * @param e the Exception
	 */
	public static void showDialog(final String errorMsg, Exception e) {
		// The dialog blocks until the user picks a button. It returns that button's index in
		// _OPTION_BUTTONS, or -1 if the dialog is closed. Focus starts on "Details".
		int returnIndex = showOptionDialog(null, errorMsg + "\n" + _ERROR_DIALOG_MESSAGE,
				_ERROR_DIALOG_TITLE, JOptionPane.DEFAULT_OPTION,
				JOptionPane.ERROR_MESSAGE, null, _OPTION_BUTTONS,
				_OPTION_BUTTONS[_FOCUSED_OPTION_INDEX]);

		// Index 1 is "Details". Choosing "OK" (0) or closing the dialog (-1) shows nothing
		// further.
		if (returnIndex == _DETAIL_BUTTON_INDEX) {
			JFrame f = new JFrame();
			f.setTitle(_STACK_TRACE_FRAME_TITLE);
			f.setBounds(_STACK_TRACE_FRAME_BOUNDS);

			JTextArea textArea = new JTextArea();
			StringWriter stringWriter = new StringWriter();
			PrintWriter printWriter = new PrintWriter(stringWriter);
			// The stack trace is printed into a string, so it can be shown and copied in the text
			// area.
			e.printStackTrace(printWriter);

			StringBuffer stackTrace = new StringBuffer();
			stackTrace.append(_CONTACT_MESSAGE);

			// Three line separators leave two blank lines between the contact message and the
			// trace.
			for (int i = 0; i < 3; i++) {
				stackTrace.append(System.getProperty("line.separator"));
			}

			stackTrace.append(stringWriter.toString());
			textArea.setText(stackTrace.toString());
			f.add(textArea);
			f.setVisible(true);
			// Closing this frame disposes only the frame and leaves the application running.
			f.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		}
	}
}
