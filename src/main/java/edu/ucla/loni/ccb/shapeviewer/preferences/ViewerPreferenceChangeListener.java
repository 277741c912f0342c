package edu.ucla.loni.ccb.shapeviewer.preferences;

import java.io.IOException;
import java.util.prefs.NodeChangeEvent;
import java.util.prefs.NodeChangeListener;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import org.apache.log4j.Logger;

/**
 * Class notified of changes to any viewer preference.
 */
public class ViewerPreferenceChangeListener implements PreferenceChangeListener,
	NodeChangeListener {
	/** The manager that's notifying this listener of preference changes. */
	PreferencesManager _preferencesManager;

	/** Default logger to use. */
	Logger _logger;

	/**
	 * Main ctor.
	 * @param preferencesManager the preferences manager to listen to
	 * @param logger a log4j logger to use if an error occurs writing out the
	 *        preferences file
	 */
	public ViewerPreferenceChangeListener(
		PreferencesManager preferencesManager, Logger logger) {
		_preferencesManager = preferencesManager;
		_logger = logger;
	}

	/**
	 * Invoked when a preference is added to, removed from, or changed in a
	 * preferences node
	 * @param evt describes the changed preference node
	 */
	@Override
	public void preferenceChange(PreferenceChangeEvent evt) {
		// Every event rewrites the entire file. Nothing is written when the manager has no file.
		_writePreferences();
	}

	/**
	 * Called when a subnode is added to a preferences node
	 * @param evt describes the changed preference node
	 */
	@Override
	public void childAdded(NodeChangeEvent evt) {
		_writePreferences();
	}

	/**
	 * Called when a subnode is removed from a preferences node
	 * @param evt describes the changed preference node
	 */
	@Override
	public void childRemoved(NodeChangeEvent evt) {
		_writePreferences();
	}

	/**
	 * Invoked when a preference change has been detected on any viewer
	 * preference. Writes out the preferences file.
	 */
	private void _writePreferences() {
		try {
			_preferencesManager.write();
		} catch (IOException ioe) {
			// Errors are logged, not rethrown, because the listener methods cannot throw
			// IOException.
			_logger.error("Error writing preferences file "
					+ ioe.getLocalizedMessage());
		}
	}
}
