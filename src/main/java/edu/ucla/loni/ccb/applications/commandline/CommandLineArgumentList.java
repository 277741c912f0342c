package edu.ucla.loni.ccb.applications.commandline;

import java.util.Vector;

/**
 * The list of arguments a command line program accepts. After
 * parseArgumentsList() it holds the values given for each argument.
 * <p>
 * A flagged argument of n values takes the n tokens that follow its flag; a
 * many-valued one takes the tokens up to the next flag (a token starting
 * with '-' that is no number). Tokens that belong to no flag are the values of
 * the unflagged arguments (those whose flag is ""), in the order these were
 * added; a token left over, or an unknown flag, is an unrecognized parameter.
 * </p>
 */
public class CommandLineArgumentList
{
    /**
     * Kept in the order added; lookups by id or flag return the first match.
     */
    protected Vector<CommandLineArgument> _arguments = new Vector<CommandLineArgument>();
    protected Vector<CommandLineArgument> _requiredArguments = new Vector<CommandLineArgument>();
    protected Vector<CommandLineArgument> _unflaggedArguments = new Vector<CommandLineArgument>();
    protected int _expectedNumberOfUnflagged = 0;

    protected String _name = "";
    protected String _title = "";
    protected String _version = "";

    /** Ids of the arguments given on the last parsed command line. */
    protected Vector<String> _parsed = new Vector<String>();
    /** Tokens of the last parsed command line that no argument took. */
    protected Vector<String> _unrecognized = new Vector<String>();

    public CommandLineArgumentList()
    {
    }

    public CommandLineArgumentList(String name, String title)
    {
        _name = name;
        _title = title;
    }

    public CommandLineArgumentList(String name, String title, String version)
    {
        // The name and title are set by the two-argument constructor.
        this(name, title);
        _version = version;
    }

    public String getName()
    {
        return _name;
    }

    public String getTitle()
    {
        return _title;
    }

    public String getVersion()
    {
        return _version;
    }

    /** Adds an argument to the list. */
    public void add(CommandLineArgument arg)
    {
        append(arg);
    }

    /** Adds an argument at the end of the list. */
    public void append(CommandLineArgument arg)
    {
        _isLegal(arg);
        _arguments.add(arg);
        // An empty flag marks an unflagged argument, filled by position from the loose tokens, in
        // the order appended.
        if ("".equals(arg.getArgument()))
        {
            _unflaggedArguments.add(arg);
            _expectedNumberOfUnflagged += 1;
        }
        if (arg.isRequired())
        {
            _requiredArguments.add(arg);
        }
    }

    /** Value types an argument can parse (see CommandLineArgument.setValue). */
    private static final Class[] VALUE_TYPES = {
        String.class, Byte.class, Short.class, Integer.class, Long.class, Float.class,
        Double.class, java.math.BigDecimal.class, java.math.BigInteger.class, Boolean.class,
        java.io.File.class, Directory.class };

    /**
     * Checks that an argument may join the list: one taking values must have
     * a value type it can parse. (A program may add its own form of a built-in flag; lookups
     * then find the argument added first.)
     * @throws IllegalArgumentException if it may not
     */
    protected void _isLegal(CommandLineArgument arg)
    {
        if (arg == null)
        {
            throw new IllegalArgumentException("A null argument cannot be added");
        }
        // A many-valued argument can take values whatever its count, so it needs a parsable type
        // even with count 0.
        if (arg.getNumParam() == 0 && !(arg instanceof ManyValuedCommandLineArgument))
        {
            return;
        }
        for (int i = 0; i < VALUE_TYPES.length; i++)
        {
            // Compared by identity, matching the dispatch in CommandLineArgument.setValue.
            if (VALUE_TYPES[i] == arg.getType())
            {
                return;
            }
        }
        throw new IllegalArgumentException("Argument " + arg.getId()
            + " has an unsupported value type: " + arg.getType());
    }

    /** Sets a property of the argument with the given id. */
    public void setProperty(String id, String key, Object value)
    {
        get(id).setProperty(key, value);
    }

    public int size()
    {
        return _arguments.size();
    }

    /** @return the argument at the given position */
    public CommandLineArgument get(int index)
    {
        return _arguments.get(index);
    }

    /**
     * @return the argument with the given id (or flag)
     * @throws IllegalArgumentException if there is none
     */
    public CommandLineArgument get(String id)
    {
        CommandLineArgument arg = _find(id);
        if (arg == null)
        {
            throw new IllegalArgumentException("Unknown argument: " + id);
        }
        return arg;
    }

    /** @return true if the list holds an argument with the given id (or flag) */
    public boolean contains(String id)
    {
        return _find(id) != null;
    }

    /**
     * Ids are checked across all arguments before any flag, so an id equal to another argument's
     * flag wins; empty flags never match.
     */
    private CommandLineArgument _find(String id)
    {
        for (int i = 0; i < _arguments.size(); i++)
        {
            CommandLineArgument arg = _arguments.get(i);
            if (arg.getId().equals(id))
            {
                return arg;
            }
        }
        for (int i = 0; i < _arguments.size(); i++)
        {
            CommandLineArgument arg = _arguments.get(i);
            if (!"".equals(arg.getArgument()) && arg.getArgument().equals(id))
            {
                return arg;
            }
        }
        return null;
    }

    /**
     * Matches flags only, never ids, so a token equal to an id alone is not taken as a flag.
     */
    private CommandLineArgument _findFlag(String token)
    {
        for (int i = 0; i < _arguments.size(); i++)
        {
            CommandLineArgument arg = _arguments.get(i);
            if (!"".equals(arg.getArgument()) && arg.getArgument().equals(token))
            {
                return arg;
            }
        }
        return null;
    }

    /**
     * Parses a command line. Flags take their values from the tokens that
     * follow them; the other tokens go to the unflagged arguments.
     * @throws IllegalArgumentException if a flag has too few values or a value
     *  is of the wrong type or out of range
     */
    public void parseArgumentsList(String[] args)
    {
        // Only these records are reset; values stored in the arguments by an earlier parse stay in
        // their slots.
        _parsed.clear();
        _unrecognized.clear();
        Vector<String> loose = new Vector<String>();
        int i = 0;
        while (i < args.length)
        {
            String token = args[i];
            CommandLineArgument arg = _findFlag(token);
            if (arg == null)
            {
                // An unknown flag takes no values; e.g. in "-x 5 in.txt", "-x" is unrecognized and
                // "5" and "in.txt" become loose.
                if (_looksLikeFlag(token))
                {
                    _unrecognized.add(token);
                }
                else
                {
                    loose.add(token);
                }
                i++;
                continue;
            }
            // A flag of n values takes the next n tokens that are no known flag; a many-valued
            // flag takes the tokens up to the next token that is (or looks like) a flag.
            boolean many = arg instanceof ManyValuedCommandLineArgument;
            Vector<String> values = new Vector<String>();
            int j = i + 1;
            // E.g. a flag of 2 values in "-d a b c" takes a and b, and c becomes loose; reaching a
            // known flag first leaves too few values.
            while (j < args.length && _findFlag(args[j]) == null
                   && (many ? !_looksLikeFlag(args[j]) : values.size() < arg.getNumParam()))
            {
                values.add(args[j]);
                j++;
            }
            if (values.size() < arg.getNumParam())
            {
                throw new IllegalArgumentException("Argument " + token + " needs "
                        + arg.getNumParam() + " value(s), " + values.size() + " given");
            }
            arg.parse(values, 0);
            // A flag given twice is recorded once; its later values overwrite the earlier ones in
            // the same slots.
            if (!_parsed.contains(arg.getId()))
            {
                _parsed.add(arg.getId());
            }
            i = j;
        }

        // the remaining tokens are the values of the unflagged arguments
        int position = 0;
        for (int u = 0; u < _unflaggedArguments.size(); u++)
        {
            CommandLineArgument arg = _unflaggedArguments.get(u);
            int left = loose.size() - position;
            // Filling stops at the first unflagged argument that cannot be filled; later ones stay
            // unparsed even if they would fit.
            if (left <= 0 || left < arg.getNumParam())
            {
                break;
            }
            // All remaining tokens are passed, and parse takes its count from the front; e.g. with
            // loose [a, b, c] and a first argument of 1 value, the next one gets [b, c].
            Vector<String> values = new Vector<String>(loose.subList(position, loose.size()));
            int used = arg.parse(values, 0);
            // An unflagged argument that consumed nothing is not marked as given.
            if (used > 0)
            {
                _parsed.add(arg.getId());
            }
            position += used;
        }
        // Loose tokens no unflagged argument took follow any unknown flags in the unrecognized
        // list.
        for (int k = position; k < loose.size(); k++)
        {
            _unrecognized.add(loose.get(k));
        }
    }

    /** @return true for a token that starts with '-' and is no number */
    private static boolean _looksLikeFlag(String token)
    {
        // E.g. "-5", "-1.5e3" and "-Infinity" parse as numbers and so are values, "-" alone is a
        // value, and "-in" looks like a flag.
        return token.startsWith("-") && token.length() > 1 && !_isNumber(token);
    }

    private static boolean _isNumber(String token)
    {
        try
        {
            Double.parseDouble(token);
            return true;
        }
        catch (NumberFormatException e)
        {
            return false;
        }
    }

    /** @return true if every required argument was given on the parsed command line */
    public boolean hasRequired()
    {
        for (int i = 0; i < _arguments.size(); i++)
        {
            CommandLineArgument arg = _arguments.get(i);
            // isRequired is read now, so a required property set after append still counts.
            if (arg.isRequired() && !_parsed.contains(arg.getId()))
            {
                return false;
            }
        }
        return true;
    }

    /** @return true if the argument with the given id was given on the parsed command line */
    public boolean wasParsed(String id)
    {
        CommandLineArgument arg = _find(id);
        return arg != null && _parsed.contains(arg.getId());
    }

    /** @return the tokens of the parsed command line that no argument took */
    public String[] getUrecognizedParameters()
    {
        // Returns a new array, so changing it leaves the list untouched.
        return _unrecognized.toArray(new String[_unrecognized.size()]);
    }

    /**
     * @return the given value of an argument; null if the argument was not given
     * @throws IllegalArgumentException if a required argument was not given
     */
    public Object getValue(String id, int which)
    {
        CommandLineArgument arg = get(id);
        // An optional argument that was not given reads as null, which the numeric getters then
        // reject.
        if (!wasParsed(id))
        {
            if (arg.isRequired())
            {
                throw new IllegalArgumentException("Missing required argument: "
                        + ("".equals(arg.getArgument()) ? arg.getId() : arg.getArgument()));
            }
            return null;
        }
        // The index is checked against the argument's count in CommandLineArgument.getValue.
        return arg.getValue(which);
    }

    public Object getValue(String id)
    {
        return getValue(id, 0);
    }

    public String getStringValue(String id, int which)
    {
        Object value = getValue(id, which);
        return value == null ? null : value.toString();
    }

    public String getStringValue(String id)
    {
        return getStringValue(id, 0);
    }

    public int getInt(String id, int which)
    {
        // intValue truncates, e.g. 3.9 gives 3.
        return _getNumber(id, which).intValue();
    }

    public float getFloat(String id, int which)
    {
        return _getNumber(id, which).floatValue();
    }

    public double getDouble(String id, int which)
    {
        return _getNumber(id, which).doubleValue();
    }

    private Number _getNumber(String id, int which)
    {
        Object value = getValue(id, which);
        if (value == null)
        {
            throw new IllegalArgumentException("No value given for argument " + id);
        }
        if (value instanceof Number)
        {
            return (Number) value;
        }
        // A non-numeric value, such as one of String type, is parsed as a double, e.g. "3.5" gives
        // 3.5; text that is no number throws NumberFormatException.
        return new Double(value.toString());
    }

    /** Writes the list as a TWiki table to standard output. */
    public static void writeTWikiDescriptor(CommandLineArgumentList args)
    {
        System.out.println(new TWikiTableFormatter(args).format());
    }

    /** Writes the list as a pipeline module description to standard output. */
    public static void writePipelineDescriptor(CommandLineArgumentList args)
    {
        System.out.println(new LoniPipelineArgumentDescription(args).format());
    }
}
