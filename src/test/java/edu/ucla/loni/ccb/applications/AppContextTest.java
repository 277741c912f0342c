/*
 * Each of the three handler inner classes runs its Runnable once when its handle method is called,
 * so the counter reaches 3. Off a Mac the context is Unknown, and setting the menu actions runs
 * none of them.
 */
package edu.ucla.loni.ccb.applications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

public class AppContextTest {

    @Test
    public void handlersRunTheirActionsAndJarFileIsFound() {
        // A one-element array lets the anonymous Runnable change the count, since it may only
        // capture final locals.
        final int[] runs = new int[1];
        Runnable action = new Runnable() {
            public void run() {
                runs[0]++;
            }
        };
        AppContext context = new AppContext();
        context.new ShapeToolsAboutHandler(action).handleAbout(null);
        context.new ShapeToolsPreferencesHandler(action).handlePreferences(null);
        context.new ShapeToolsQuitHandler(action).handleQuitRequestWith(null, null);
        assertEquals(3, runs[0]);

        if (!AppContext.isMacintosh()) {
            assertEquals(AppContext.OS_TYPE.Unknown, AppContext.getContext());
            context.setMacintoshApplicationMenuActions("About", action, action, action);
            assertEquals(3, runs[0]);
        }
        File location = AppContext.getApplicationJarFile(AppContext.class);
        assertTrue(location.exists());
    }
}
