/*
 * Runs ListFilterApp in a child JVM, built from the current java.home and class path, with the
 * temporary folder as its working directory. It records the child's standard output, error text
 * and exit status. A filter list of pass and stop tokens must keep the matching input tokens, also
 * with an and-ed second filter, custom tokens and space delimiting. -help and -version must exit
 * 0, while unknown, missing or valueless arguments and an unrecognized filter entry must exit 1
 * with a message on standard error.
 */
package edu.ucla.loni.ccb.listfilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * ListFilterApp, a program on ShapeToolsCommandLineArgumentList, run as its
 * own process (it ends with System.exit).
 */
public class ListFilterAppTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Output, error text and exit status of one run. */
    private static class Run
    {
        String out;
        String err;
        int status;
    }

    /**
     * Blocks until the child exits; relative names in args resolve inside the temporary folder,
     * which is the child's working directory.
     */
    private Run run(String... args) throws Exception
    {
        List<String> command = new ArrayList<String>();
        // The child uses the same Java runtime and class path as the test, so it can load
        // ListFilterApp and the libraries it uses.
        command.add(new File(System.getProperty("java.home"), "bin/java").getPath());
        command.add("-cp");
        command.add(System.getProperty("java.class.path"));
        command.add(ListFilterApp.class.getName());
        command.addAll(Arrays.asList(args));
        ProcessBuilder pb = new ProcessBuilder(command);
        pb.directory(tmp.getRoot());
        File errFile = tmp.newFile();
        // Standard error goes to a file while standard output is read through the pipe, so the
        // child cannot stall on a full error pipe that nobody reads.
        pb.redirectError(errFile);
        Process p = pb.start();
        // Closing the child's input means any read from it sees end of stream at once.
        p.getOutputStream().close();
        Run r = new Run();
        // Output is drained before waitFor, so a child that writes more than the pipe holds is not
        // left waiting for a reader.
        r.out = read(p.getInputStream());
        r.status = p.waitFor();
        r.err = new String(java.nio.file.Files.readAllBytes(errFile.toPath()), "UTF-8");
        return r;
    }

    private static String read(InputStream in) throws Exception
    {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Stops at -1, the end of the stream; read returns 0 only for an empty buffer, and buf
        // never is empty.
        for (int n; (n = in.read(buf)) > 0;)
        {
            b.write(buf, 0, n);
        }
        return new String(b.toByteArray(), "UTF-8");
    }

    private File file(String name, String text) throws Exception
    {
        File f = new File(tmp.getRoot(), name);
        FileOutputStream out = new FileOutputStream(f);
        out.write(text.getBytes("UTF-8"));
        out.close();
        return f;
    }

    @Test
    public void keepsTheTokensWhoseFilterEntryIsPass() throws Exception
    {
        // The input files use the platform separator, so the expected output can be built with the
        // same separator.
        String nl = System.getProperty("line.separator");
        file("in.list", "a" + nl + "b" + nl + "c" + nl);
        file("filter.list", "Pass" + nl + "Stop" + nl + "Pass" + nl);
        Run r = run("-input", "in.list", "-filter", "filter.list", "-output", "out.list");
        assertEquals(r.err, 0, r.status);
        // The filter lines line up with the input lines: Pass, Stop, Pass keeps a and c.
        assertEquals("a" + nl + "c" + nl, new String(java.nio.file.Files.readAllBytes(
            new File(tmp.getRoot(), "out.list").toPath()), "UTF-8"));

        // and-ed filter, space delimiter, custom pass token, standard output
        file("in2.list", "a b c");
        file("f2.list", "ok ok no");
        file("and.list", "ok no ok");
        r = run("-space", "-pass", "ok", "-stop", "no", "-input", "in2.list",
                "-filter", "f2.list", "-and", "and.list");
        assertEquals(r.err, 0, r.status);
        // A token passes only when both filters give the pass token at its position: ok/ok for a,
        // ok/no for b, no/ok for c. Only a is printed, followed by the space delimiter, and with
        // no -output it goes to standard output.
        assertEquals("a ", r.out);
    }

    @Test
    public void printsUsageAndVersion() throws Exception
    {
        Run r = run("-help");
        assertEquals(0, r.status);
        assertTrue(r.out, r.out.startsWith("Usage: "));
        assertTrue(r.out, r.out.contains("-filter <file>"));
        assertTrue(r.out, r.out.contains("-version"));

        r = run("-version");
        assertEquals(0, r.status);
        assertEquals("ListFilter, Version: 1.0", r.out.trim());
    }

    @Test
    public void reportsUnknownAndMissingArguments() throws Exception
    {
        file("in.list", "a");
        file("filter.list", "Pass");
        Run r = run("-input", "in.list", "-filter", "filter.list", "-bogus");
        assertEquals(1, r.status);
        // The number in the message counts the arguments that were not recognized; here that is
        // only -bogus.
        assertTrue(r.err, r.err.contains("1 unrecognized arguments"));

        r = run("-input", "in.list");
        assertEquals(1, r.status);
        assertTrue(r.err, r.err.contains("Missing required argument: -filter"));

        r = run("-input", "in.list", "-filter");
        assertEquals(1, r.status);
        // -filter is the last argument, so no value follows it.
        assertTrue(r.err, r.err.contains("-filter needs 1 value"));

        // a filter entry that is neither the pass nor the stop token
        file("bad.list", "Maybe");
        r = run("-input", "in.list", "-filter", "bad.list");
        assertEquals(1, r.status);
        // Maybe matches neither the pass nor the stop token, and the run ends with status 1.
        assertTrue(r.err, r.err.contains("not defined pass or stop"));
    }
}
