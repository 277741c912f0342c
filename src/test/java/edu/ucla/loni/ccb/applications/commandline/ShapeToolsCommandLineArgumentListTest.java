/*
 * Builds a fresh argument list with five program arguments for each test. It then parses token
 * arrays and checks values, range and type errors, required arguments, unrecognised tokens and
 * where the built-in arguments sit.
 */
package edu.ucla.loni.ccb.applications.commandline;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * Parsing rules of the command line frame the programs of the shape tools
 * are built on.
 */
public class ShapeToolsCommandLineArgumentListTest
{
    private ShapeToolsCommandLineArgumentList _list()
    {
        ShapeToolsCommandLineArgumentList cla = new ShapeToolsCommandLineArgumentList("App", "App Usage");
        // Optional, with one Integer value between 1 and 10; the test shows 11 refused and 4
        // accepted.
        cla.add(new CommandLineArgument("-n", false, 1, "a count", null, Integer.class,
                                        new Integer(1), new Integer(10)));
        // Marked true, and the test shows -out is required: asking for its value when it was not
        // given throws.
        cla.add(new CommandLineArgument("-out", true, 1, "output", java.io.File.class));
        cla.add(new CommandLineArgument("-shift", false, 1, "a shift", Float.class));
        cla.add(new ManyValuedCommandLineArgument("-files", false, "-files", "input files", String.class));
        // Has no flag of its own, so a bare token such as in.txt is taken as this argument's one
        // value.
        cla.add(new CommandLineArgument("input", false, "", 1, "the input", String.class));
        return cla;
    }

    @Test
    public void flagsTakeTheirValuesAndTheRestGoesToUnflaggedArguments()
    {
        ShapeToolsCommandLineArgumentList cla = _list();
        // In.txt fills input, -shift takes -3e-1, -out takes o.txt and -verbose is a built-in flag
        // with no value, while extra ends up among the unrecognised parameters.
        cla.parseArgumentsList(new String[] { "in.txt", "-files", "a", "b", "-shift", "-3e-1",
                                              "-out", "o.txt", "-verbose", "extra" });
        // "-3e-1" is a value of -shift, not a flag; -files takes every token up to the next flag
        assertEquals(-0.3f, cla.getFloat("-shift", 0), 0f);
        assertTrue(cla.wasParsed("-files"));
        assertEquals("a", cla.getStringValue("-files", 0));
        assertEquals("b", cla.getStringValue("-files", 1));
        assertEquals("o.txt", cla.getStringValue("-out"));
        assertEquals("in.txt", cla.getStringValue("input", 0));
        assertTrue(cla.wasParsed("-verbose"));
        assertFalse(cla.wasParsed("-help"));
        assertArrayEquals(new String[] { "extra" }, cla.getUrecognizedParameters());
    }

    @Test
    public void valuesAreCheckedAndRequiredArgumentsReported()
    {
        ShapeToolsCommandLineArgumentList cla = _list();
        try
        {
            // 11 is above the maximum of 10, and the message is expected to mention the range.
            cla.parseArgumentsList(new String[] { "-n", "11" });
            fail("out of range");
        }
        catch (IllegalArgumentException e)
        {
            assertTrue(e.getMessage(), e.getMessage().contains("range"));
        }
        try
        {
            cla.parseArgumentsList(new String[] { "-n", "x" });
            fail("not a number");
        }
        catch (NumberFormatException e)
        {
        }
        // The same list is parsed a third time after two failed parses, and the values checked are
        // those of this parse.
        cla.parseArgumentsList(new String[] { "-n", "4", "-bogus" });
        assertEquals(4, cla.getInt("-n", 0));
        assertArrayEquals(new String[] { "-bogus" }, cla.getUrecognizedParameters());
        // input is optional, so asking for it when it was not given returns null instead of
        // throwing.
        assertNull(cla.getStringValue("input", 0));
        try
        {
            cla.getStringValue("-out", 0);
            fail("-out is required");
        }
        catch (IllegalArgumentException e)
        {
            assertTrue(e.getMessage(), e.getMessage().contains("-out"));
        }
    }

    @Test
    public void programArgumentsComeBeforeTheBuiltInOnes()
    {
        ShapeToolsCommandLineArgumentList cla = _list();
        // The five program arguments take indexes 0 to 4 and the built-ins follow from 5, with
        // -help first and -pipelineJvmOptions last.
        assertEquals("-n", cla.get(0).getArgument());
        assertEquals("-help", cla.get(5).getArgument());
        assertEquals("-pipelineJvmOptions", cla.get(cla.size() - 1).getArgument());
        try
        {
            // Date has no value parser, so adding the argument throws.
            cla.add(new CommandLineArgument("-when", false, 1, "a date", java.util.Date.class));
            fail("no parser for dates");
        }
        catch (IllegalArgumentException e)
        {
        }
        // a program's own form of a built-in flag is the one found
        cla.add(new CommandLineArgument("-verbose", false, 0, "mine", Boolean.class));
        assertEquals("mine", cla.get("-verbose").getDescription());
        cla.parseArgumentsList(new String[] { "-verbose" });
        assertTrue(cla.wasParsed("-verbose"));
        assertEquals(15, cla.size());
    }
}
