package edu.ucla.loni.ccb.applications;

/**
 * The messenger shared by the command line applications: status messages
 * are printed to standard output in verbose mode, errors to standard error.
 */
public class AppMessenger
{
    /**
     * Created when the class loads; getSingleton always hands back this one instance.
     */
    private static AppMessenger _singleton = new AppMessenger();

    /**
     * Off by default, so appendMessage prints nothing until setVerbose(true) is called.
     */
    private boolean _verbose = false;

    protected AppMessenger()
    {
    }

    /** @return the messenger shared by the whole program */
    public static AppMessenger getSingleton()
    {
        return _singleton;
    }

    public void setVerbose(boolean verbose)
    {
        _verbose = verbose;
    }

    public boolean isVerbose()
    {
        return _verbose;
    }

    /** Prints a status message, in verbose mode only. */
    public void appendMessage(String message)
    {
        if (_verbose)
        {
            System.out.println(message);
        }
    }

    /** Prints an error message to standard error. */
    public void appendError(String message)
    {
        System.err.println(message);
    }

    /** Prints an error message to standard error and ends the program with status 1. */
    public void printErrorAndQuit(String message)
    {
        appendError(message);
        // Ends the JVM, so no code after a call to this method runs.
        System.exit(1);
    }

    /** Prints a message to standard output and ends the program with status 0. */
    public void printMessageAndQuit(String message)
    {
        System.out.println(message);
        System.exit(0);
    }
}
