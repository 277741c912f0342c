package edu.ucla.loni.inspect.gui;

import edu.ucla.loni.inspect.column.FileNotConvertableException;
import edu.ucla.loni.inspect.convert.FileNotReadableException;
import edu.ucla.loni.inspect.convert.IllegalDataFormatException;

import java.io.FileNotFoundException;

/**
 * This class manages and controls Exception and it's messages.
 */
public class ExceptionManager {
	/**
	 * Constructor for disabling the instantiation.
	 */
	private ExceptionManager() {
	}

	/**
	 * Controls the exceptions and sends errors' information to the users.
	 * Based on the type of the exception, it decides the error message and
	 * error details. Then calls the <code>InspectorErrorDialog</code>
	 * or <code>InspectorWarningDialog</code> class.
	 * It can tell the user several dialogs showing the details of errors.
	 * 
	 * @param e an instance of an exception
	 */
	public static void handleException(Exception e) {
		// Any exception type not matched below keeps this generic message and goes to the error
		// dialog with its stack trace.
		String errorMsg = ErrorMessage.ERROR_0000;

		if (e instanceof IllegalDataFormatException) {
			errorMsg = _formatMessage(ErrorMessage.ERROR_0001, e);
		} else if (e instanceof FileNotFoundException) {
			errorMsg = _formatMessage(ErrorMessage.ERROR_0002, e);
		} else if (e instanceof FileNotReadableException) {
			errorMsg = _formatMessage(ErrorMessage.ERROR_0003, e);
		} else if (e instanceof FileNotConvertableException) {
			// Only this case shows a warning without a stack trace. The return keeps the error
			// dialog from opening as well.
			errorMsg = _formatMessage(ErrorMessage.ERROR_0004, e);

			InspectorWarningDialog.showDialog(errorMsg);

			return;
		}

		InspectorErrorDialog.showDialog(errorMsg, e);
	}

	/**
	 * Formats the error message to show.
	 * 
	 * @param errorMessage the error message
	 * @param e the exception instance who caused the error
	 * @return the formated error message
	 */
	private static String _formatMessage(String errorMessage, Exception e) {
		// For example, "The file does not exist." becomes "The file does not exist.\r\n( scan.img
		// )". A null exception message prints as "( null )".
		String message = errorMessage + "\r\n( " + e.getMessage() + " )";

		return message;
	}
}
