/*
 * Renders the argument list as TWiki markup: a level-3 heading with the list name, its title, a
 * header row, then one table row per argument in list order.
 */
package edu.ucla.loni.ccb.applications.commandline;

/**
 * Formats an argument list as a TWiki table: one row for each argument.
 */
public class TWikiTableFormatter extends CommandLineFormatter
{
    public TWikiTableFormatter(CommandLineArgumentList args)
    {
        super(args);
    }

    @Override
    public String format()
    {
        String nl = System.getProperty("line.separator");
        StringBuffer text = new StringBuffer();
        text.append("---+++ ").append(_args.getName()).append(nl);
        text.append(_args.getTitle()).append(nl).append(nl);
        text.append("| *Argument* | *Parameters* | *Required* | *Description* | *Notes* |").append(nl);
        for (int i = 0; i < _args.size(); i++)
        {
            CommandLineArgument arg = _args.get(i);
            // Flag and placeholder texts hold angle brackets, as in <id> for an unflagged
            // argument, so they are escaped to &lt; and &gt; to show as text; description and
            // notes go in unescaped.
            text.append("| ").append(_flag(arg).replaceAll("<", "&lt;").replaceAll(">", "&gt;"));
            text.append(" | ").append(_parameters(arg).replaceAll("<", "&lt;").replaceAll(">", "&gt;"));
            text.append(" | ").append(arg.isRequired() ? "yes" : "no");
            text.append(" | ").append(arg.getDescription());
            text.append(" | ").append(arg.getNotes());
            text.append(" |").append(nl);
        }
        return text.toString();
    }
}
