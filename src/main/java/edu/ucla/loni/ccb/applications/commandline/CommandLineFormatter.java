package edu.ucla.loni.ccb.applications.commandline;

/**
 * Turns a CommandLineArgumentList into a text (usage, table, descriptor).
 */
public abstract class CommandLineFormatter
{
    protected CommandLineArgumentList _args;

    public CommandLineFormatter(CommandLineArgumentList args)
    {
        _args = args;
    }

    /** @return the text describing the argument list */
    public abstract String format();

    /** @return the flag of an argument, or &lt;id&gt; for an unflagged argument */
    protected static String _flag(CommandLineArgument arg)
    {
        // An empty flag marks an unflagged argument, so its id in angle brackets is shown in place
        // of a flag.
        return "".equals(arg.getArgument()) ? "<" + arg.getId() + ">" : arg.getArgument();
    }

    /** @return the value placeholders of an argument */
    protected static String _parameters(CommandLineArgument arg)
    {
        StringBuffer s = new StringBuffer();
        // A many-valued argument always shows a single placeholder followed by "...", whatever its
        // parameter count.
        if (arg instanceof ManyValuedCommandLineArgument)
        {
            return "<value> ...";
        }
        for (int i = 0; i < arg.getNumParam(); i++)
        {
            s.append(i == 0 ? "" : " ");
            // For example, an Integer argument with two parameters gives "<integer> <integer>".
            // getType must return a Class for this cast to hold.
            s.append("<" + ((Class) arg.getType()).getSimpleName().toLowerCase() + ">");
        }
        return s.toString();
    }
}
