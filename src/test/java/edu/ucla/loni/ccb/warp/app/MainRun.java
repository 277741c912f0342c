/*
 * Starts a program's main in a separate JVM and collects what it produced. The child uses the same
 * java executable and class path as the running tests, runs headless, and has the given folder as
 * its working directory. Standard input is closed at once, standard output is read to its end
 * before waiting for the exit status, and standard error goes to a temporary file in that folder
 * that is read and deleted afterwards. The three results are left in the public fields out, err
 * and status.
 */
package edu.ucla.loni.ccb.warp.app;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs a program's main in its own process (the programs end with System.exit) in a given
 * folder, and keeps its output and exit status.
 */
public class MainRun
{
    public String out;

    public String err;

    public int status;

    public static MainRun run(Class main, File dir, String... args) throws Exception
    {
        List<String> command = new ArrayList<String>();
        // The java binary under java.home is the JVM running these tests.
        command.add(new File(System.getProperty("java.home"), "bin/java").getPath());
        command.add("-Djava.awt.headless=true");
        command.add("-cp");
        command.add(System.getProperty("java.class.path"));
        command.add(main.getName());
        command.addAll(Arrays.asList(args));
        ProcessBuilder pb = new ProcessBuilder(command);
        pb.directory(dir);
        // Sending standard error to a file, rather than a second pipe, means the child cannot
        // stall on a full error pipe while only standard output is being drained.
        File errFile = File.createTempFile("err", ".txt", dir);
        pb.redirectError(errFile);
        Process p = pb.start();
        // Closing the child's standard input gives it end-of-input at once, so a program that
        // reads from it does not wait forever.
        p.getOutputStream().close();
        MainRun r = new MainRun();
        // Standard output is drained before waitFor, because a child that fills the pipe would
        // otherwise block and never exit.
        r.out = read(p.getInputStream());
        r.status = p.waitFor();
        r.err = new String(java.nio.file.Files.readAllBytes(errFile.toPath()), "UTF-8");
        errFile.delete();
        return r;
    }

    private static String read(InputStream in) throws Exception
    {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // The loop ends when read returns -1 at end of stream.
        for (int n; (n = in.read(buf)) > 0;)
        {
            b.write(buf, 0, n);
        }
        return new String(b.toByteArray(), "UTF-8");
    }

    /**
     * Used as the assertion message in the tests, so a failure shows status, output and errors
     * together.
     */
    @Override
    public String toString()
    {
        return "status " + status + "\nout: " + out + "\nerr: " + err;
    }
}
