package edu.ucla.loni.ccb.applications.commandline;

/**
 * Formats the usage text of a program: a usage line, one line for each
 * argument with its description, and a closing text.
 */
public class CommandLineUsageFormatter extends CommandLineFormatter
{
    protected String _usage;
    protected String _trailer;

    public CommandLineUsageFormatter(String usage, CommandLineArgumentList args, String trailer)
    {
        super(args);
        _usage = usage;
        _trailer = trailer;
    }

    @Override
    public String format()
    {
        String nl = System.getProperty("line.separator");
        StringBuffer text = new StringBuffer();
        text.append(_usage).append(nl).append(nl);
        text.append("OPTIONS:").append(nl);
        for (int i = 0; i < _args.size(); i++)
        {
            CommandLineArgument arg = _args.get(i);
            String head = "  " + _flag(arg);
            String parameters = _parameters(arg);
            if (parameters.length() > 0)
            {
                head += " " + parameters;
            }
            text.append(head);
            // Pads the head to column 30 so that descriptions line up; a longer head gets no
            // padding, only the single space that follows, so a 34-character head puts its
            // description at column 35.
            for (int k = head.length(); k < 30; k++)
            {
                text.append(' ');
            }
            text.append(' ').append(arg.getDescription());
            if (arg.isRequired())
            {
                text.append(" (required)");
            }
            text.append(nl);
            if (arg.getNotes().length() > 0)
            {
                text.append("                                ").append(arg.getNotes()).append(nl);
            }
        }
        if (_trailer != null && _trailer.length() > 0)
        {
            text.append(nl).append(_trailer).append(nl);
        }
        return text.toString();
    }
}
