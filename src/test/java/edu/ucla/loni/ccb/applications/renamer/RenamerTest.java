/*
 * Checks that RenamerBuilder's transforms run in the order they are added and that sequence
 * numbers keep the width of their start text.
 */
package edu.ucla.loni.ccb.applications.renamer;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Test;

public class RenamerTest {

    @Test
    public void transformsApplyInOrderAndSequenceAdvances() {
        Vector<String> names = new Vector<String>();
        names.add("a.txt");
        names.add("b.txt");
        // txt becomes dat first, then a suffix starts at 008 with step 2, giving a.dat_008 and
        // then b.dat_010.
        Vector<String> out = new Renamer.RenamerBuilder(names)
                .changeToThisFileExtension("txt", "dat")
                .appendSequence("_", "008", 2)
                .build().apply();
        assertEquals("a.dat_008", out.get(0));
        assertEquals("b.dat_010", out.get(1));
    }

    @Test
    public void lastIndexThatFitsTheWidthIsStillUsed() {
        Vector<String> names = new Vector<String>();
        names.add("a.txt");
        names.add("b.txt");
        // Both sequences start at 8 with step 1, so the second name gets 9, the last one-digit
        // number, in each.
        Vector<String> out = new Renamer.RenamerBuilder(names)
                .appendSequenceAfterFileName("_", "8", 1)
                .appendSequence("_", "8", 1)
                .build().apply();
        assertEquals("b_9.txt_9", out.get(1));
    }

    @Test
    public void replaceAllTakesTheTextLiterally() {
        Vector<String> names = new Vector<String>();
        names.add("a.b.txt");
        // A regular-expression dot would match every character, but the dot here is matched only
        // literally.
        Vector<String> out = new Renamer.RenamerBuilder(names).replaceAll(".", "_").build().apply();
        assertEquals("a_b_txt", out.get(0));
    }
}
