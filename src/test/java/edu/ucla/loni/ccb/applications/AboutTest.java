/*
 * Redirects System.out while About.main runs and restores it in finally even if main throws, then
 * checks that the printed text is the library line followed by About.version().
 */
package edu.ucla.loni.ccb.applications;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class AboutTest {

    @Test
    public void mainPrintsTheVersion() {
        PrintStream old = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes));
        try {
            About.main(new String[0]);
        } finally {
            System.setOut(old);
        }
        assertEquals("ShapeTooslApps library version " + About.version(), bytes.toString().trim());
        assertEquals("1.1.0", About.version());
    }
}
