package edu.ucla.loni.ccb.shapeio.util;

import edu.ucla.loni.ccb.shape.util.IProgressNotifier;

/**
 * Contains progress of the data filter, typically a value between 0 and 100. This class can also optionally
 * echo the progress to System.out.
 */
public class ProgressNotifier  implements IProgressNotifier {

	int _progress = 0;

	// default is false (don't echo progress to console)
	boolean _echo = false;

	// default string to print progress with
	private String _prefix = "Progress ";

	public ProgressNotifier() {
	};

	/**
	 * Constructor for setting echo option false or true.
	 *
	 * @param echo  True to echo to System.out.
	 */
	public ProgressNotifier(boolean echo) {
		_echo = echo;
	}

	/**
	 * Constructor for setting an output string prefix before the progress
	 * percentage. When using this constructor, echo is set to true.
	 *
	 * @param progress  Prefix string.
	 */
	public ProgressNotifier(String progress) {
		_echo = true;
		_prefix = progress;
	}

	/**
	 * Sets the progress for the ProgressNotifier object.
	 *
	 * @param progress  Progress value between 0 and 100.
	 * @exception IllegalArgumentException  if progress is out of range.
	 */
	public void setProgress(int progress) {
		// Both 0 and 100 are accepted. An out-of-range value is rejected before the stored
		// progress changes, and nothing is echoed for it.
		if (progress < 0 || progress > 100) {
			throw new IllegalArgumentException("Illegal progress amt: \"" + progress + "\"");
		}
		else {
			_progress = progress;
		}
		if (_echo) {
			System.out.println(_prefix + _progress);
		}
		// This flushes on every call, even when echo is off.
		System.out.flush();
	}

	/**
	 * Gets the progress for the ProgressNotifier object.
	 *
	 * @return  Progress
	 */
	public int getProgress() {
		return(_progress);
	}

	/**
	 * For debugging. Returns progress as a string
	 *
	 * @return  Progress.
	 */
	@Override
	public String toString() {
		return(_progress + "");
	}
}
