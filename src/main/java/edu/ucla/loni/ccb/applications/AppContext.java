package edu.ucla.loni.ccb.applications;

import com.apple.eawt.AboutHandler;
import com.apple.eawt.AppEvent;
import com.apple.eawt.Application;
import com.apple.eawt.ApplicationAdapter;
import com.apple.eawt.ApplicationEvent;
import com.apple.eawt.PreferencesHandler;
import com.apple.eawt.QuitHandler;
import com.apple.eawt.QuitResponse;

import java.io.File;
import java.net.URISyntaxException;

public class AppContext {

	public static enum OS_TYPE {
		Macintosh,
		Linux,
		Windows,
		Vista,
		Unknown
	}

	
	/**
	 * Reports only Macintosh or Unknown; the other enum values are never returned here.
	 */
	public static OS_TYPE getContext() {
		OS_TYPE context = OS_TYPE.Unknown;
		if (isMacintosh()) {
			context = OS_TYPE.Macintosh;
		}
		return context;
	}
	
	/**
	 * Treats the JVM as a Mac only when the "mrj.version" system property is set.
	 */
	public static boolean isMacintosh() { return System.getProperty("mrj.version") != null; }

	
	/**
	 * System properties like these are generally read when AWT/Swing starts, so this must run
	 * before any UI is created to take effect.
	 */
	public void setMacintoshJavaProperties() {
		setMacintoshSceenMenuBar();
		disableCocoaCompatibilityMode();
	}
	
	
	/**
	 * Disables the Cocoa component compatibility mode.
	 */
	public void disableCocoaCompatibilityMode() {
		System.setProperty("com.apple.eawt.CocoaComponent.CompatibilityMode", "false");
	}
	
	/**
	 * Puts the menu bar at the top of the screen.
	 */
	public void setMacintoshSceenMenuBar() {
        System.setProperty("apple.laf.useScreenMenuBar", "true");
	}
	
	/**
	 * Does nothing off the Mac; on the Mac any of the three actions may be null and that menu item
	 * is then left without a handler.
	 */
	public void setMacintoshApplicationMenuActions(String aboutName, Runnable aboutAction, Runnable preferencesAction, Runnable quitAction) {
		if (isMacintosh()) {
			ApplicationAdapter adapter = new ApplicationAdapter();
			// The About menu name is given as a system property, so it must be set before the
			// application menu is built.
			System.setProperty("com.apple.mrj.application.apple.menu.about.name", aboutName);
			// Building the handler registers its handlers in the constructor; the local reference
			// itself is not kept.
			MacOSMenuEventHandler menuHandler 
				= new MacOSMenuEventHandler(aboutAction, preferencesAction, quitAction);
		}		
	}
	
	/**
	 * Obtain the jar file of the application from the code source location
	 * of any class contained in it.
	 * 
	 * @return the jar file, or null if its location cannot be converted to a URI
	 */
	public static File getApplicationJarFile(Class classInJar) {
		File jarFile = null;
		try {
		// toURI decodes escapes such as %20 in the location, which a plain getPath string would
		// keep.
		jarFile = new File(classInJar.getProtectionDomain()
            .getCodeSource().getLocation().toURI());
		} catch (URISyntaxException use) {
			
		}		
		return jarFile;
	}
	
	class MacOSMenuEventHandler extends Application {
		Runnable _aboutAction;
		Runnable _preferencesAction;
		Runnable _exitAction;
		
		public MacOSMenuEventHandler(Runnable aboutAction, Runnable preferencesAction, Runnable exitAction) {
			if (aboutAction != null) {
				ShapeToolsAboutHandler aboutHandler = new ShapeToolsAboutHandler(aboutAction);
				setAboutHandler(aboutHandler);
			}
			if (preferencesAction != null) {
				ShapeToolsPreferencesHandler preferencesHandler = new ShapeToolsPreferencesHandler(preferencesAction);
				setPreferencesHandler(preferencesHandler);
			}
			if (exitAction != null) {
				ShapeToolsQuitHandler quitHandler = new ShapeToolsQuitHandler(exitAction);			
				setQuitHandler(quitHandler);
			}
			
  		}
  		
	    /**
	     * Reads the outer handler's action fields, which the constructor never assigns, so each
	     * method here runs nothing while they stay null.
	     */
	    class AboutBoxHandler extends ApplicationAdapter {
			public void handleAbout(ApplicationEvent event) {
				if (_aboutAction != null) _aboutAction.run();
			}
			public void handlePreferences (ApplicationEvent event) {
				if (_preferencesAction != null) _preferencesAction.run();
			}
			public void handleQuit (ApplicationEvent event) {
				if (_exitAction != null) _exitAction.run();				
			}
	    }

		
	}
	
	class ShapeToolsQuitHandler implements QuitHandler {
		Runnable _action;
		
		public ShapeToolsQuitHandler(Runnable action) {
			_action = action;
		}
		/* (non-Javadoc)
		 * @see com.apple.eawt.QuitHandler#handleQuitRequestWith(com.apple.eawt.AppEvent.QuitEvent, com.apple.eawt.QuitResponse)
		 */
		public void handleQuitRequestWith(AppEvent.QuitEvent e, QuitResponse response) {
			// Runs the action without calling the QuitResponse, so whether the application exits
			// is left entirely to the action.
			_action.run();
		}
		
	}
	
	class ShapeToolsAboutHandler implements AboutHandler {
		Runnable _action;

		ShapeToolsAboutHandler(Runnable action) {
			_action = action;
		}
		/**
		 * Handle events requesting application's "About" panel.
		 * 
		 * @param aboutEvent AboutEvent handle events requesting application's "About" Menu bar item. 
		 * 
		 * @see com.apple.eawt.AboutHandler
		 */
		public void handleAbout(AppEvent.AboutEvent aboutEvent) {
			_action.run();
		}
	}
	
	class ShapeToolsPreferencesHandler implements PreferencesHandler {
		Runnable _action;

		ShapeToolsPreferencesHandler(Runnable action) {
			_action = action;
		}
		/**
		 * Handle events requesting application preferences panel.
		 * 
		 * @param event PreferencesEvent handle events requesting application's preferences panel. 
		 */
		public void handlePreferences(AppEvent.PreferencesEvent event) {
			// Null check kept for safety, though the outer handler only creates this class with a
			// non-null action.
			if (_action != null) {
				_action.run();
			}
		}
	}

}
