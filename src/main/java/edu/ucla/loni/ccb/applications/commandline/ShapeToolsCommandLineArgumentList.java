package edu.ucla.loni.ccb.applications.commandline;

/**
 *
 * <p>
 * An extension of the CommandLineArgumentList, which keeps all
 * ShapeTools arguments ( version, verbose,...) in the end of the
 * list.  This class matters when you are writing executables that
 * wrap the Shape tools classes.
 * </p>
 *
 */
public class ShapeToolsCommandLineArgumentList
    extends CommandLineArgumentList
{
    // An exported description in twiki table format
    public final static String TWIKI_DSC_ARG = "-twiki";

    // An exported description as a Loni pipeline workflow resource
    public final static String PIPELINE_DSC_ARG = "-pipeline";

    public static String PIPELINE_JAR_ARG = "-pipelineJar";

    public static String PIPELINE_JVM_ARG = "-pipelineJvm";

    public static String PIPELINE_JVMOPTIONS_ARG = "-pipelineJvmOptions";

    /**
     * Property name set to true on the -pipeline, -pipelineJvm and -pipelineJvmOptions arguments
     * when the list is constructed.
     */
    public static String OMIT_PIPELINE_WORKFLOW_PROPERTY =
                                                 "omitFromWorkflow";

    // Used to write the version of an app
    public final static String VERSION_ARG = "-version";
    public final static String LIBRARY_VERSION_ARG = "-libraryVersion";

    // Verbose argument
    public final static String VERBOSE_ARG = "-verbose";

    // Help argument
    public final static String HELP_ARG = "-help";

    // LICENSE ARG prints the license details
    public static String LICENSE_ARG = "-license";


    // SHAPEIO PLUGIN ARGUMENTS
    public final static String SHAPE_IO_PLUGIN_JAR = "-shapeioPlugin";
    public final static String SHAPE_IO_PLUGIN_OPTIONS =
        "-shapeioPluginOptions";
    public final static String SHAPE_IO_PLUGIN_DIRECTORY =
        "-shapeioPluginDir";

    /**
     * Number of built-in arguments kept at the tail of _arguments. add() relies on this count
     * matching the number of appends below, which is 9.
     */
    protected int _numShapeToolsArguments = 0;

    public ShapeToolsCommandLineArgumentList()
    {
        super();
        // The built-ins are appended at construction, so every later add() lands in front of them.
        _addShapeToolsArguments();
    }

    public ShapeToolsCommandLineArgumentList(final String name)
    {
        super(name,name);
        _addShapeToolsArguments();
    }


    public ShapeToolsCommandLineArgumentList(final String name,
                                final String title)
    {
        super(name,title);
        _addShapeToolsArguments();
    }


    public ShapeToolsCommandLineArgumentList(final String name,
                                             final String title,
                                             final String version)
    {
        super(name,title,version);
        _addShapeToolsArguments();
    }


    @Override
    public void add(CommandLineArgument arg)
    {
        // The legality check runs before the list is changed, so a rejected argument leaves every
        // collection untouched.
        _isLegal(arg);
        // Inserts in front of the built-in block. For example, with 3 user arguments and 9
        // built-ins the size is 12, insertAt is 3, and the new argument goes just before -help.
        final int insertAt = _arguments.size() -_numShapeToolsArguments;
        _arguments.add(insertAt,arg);
        // An empty argument string marks an unflagged argument. Each one raises the number of
        // unflagged values the list expects.
        if ( "".equals(arg.getArgument()) )
        {
            _unflaggedArguments.add(arg);
            _expectedNumberOfUnflagged += 1;
        }
        if ( arg.isRequired() )
        {
            _requiredArguments.add(arg);
        }

    }


    private void _addShapeToolsArguments()
    {
        // append is used rather than add so the built-ins keep this order at the tail. Each append
        // must be followed by its increment; otherwise later add() calls compute the wrong insert
        // position.
        append(new CommandLineArgument(HELP_ARG,
                                Boolean.valueOf(false),
                                0,
                                "Prints help and usage information.",
                                Boolean.class));
        ++_numShapeToolsArguments;
        append(new CommandLineArgument(VERSION_ARG,
                                Boolean.valueOf(false),
                                0,
                                "Prints version number of this application.",
                                Boolean.class));
        ++_numShapeToolsArguments;
        append(new CommandLineArgument(VERBOSE_ARG,
                                Boolean.valueOf(false),
                                0,
                                "Enables detailed status messages.",
                                Boolean.class));
        ++_numShapeToolsArguments;

        append(new CommandLineArgument(LICENSE_ARG,
                  Boolean.valueOf(false),
                  0,
                  "Prints license details, and exits.",
                  Boolean.class));
        ++_numShapeToolsArguments;


        // Twiki exporter
        append(new CommandLineArgument(TWIKI_DSC_ARG,
                                Boolean.valueOf(false),
                                0,
                                "Writes command line arguments as a "+
                                "TWiki format table to output and exit.",
                                Boolean.class));
        ++_numShapeToolsArguments;

        // Pipeline exporter
        append(new CommandLineArgument(PIPELINE_DSC_ARG,
                                Boolean.valueOf(false),
                                0,
                                "Write pipeline descriptor file to output" +
                                        " and exit.",
                                Boolean.class));
        // The property is set after the append and refers to the argument by its tag string.
        setProperty(PIPELINE_DSC_ARG,
                           OMIT_PIPELINE_WORKFLOW_PROPERTY,
                           true);
        ++_numShapeToolsArguments;

        CommandLineArgument jarArg =
            new CommandLineArgument(PIPELINE_JAR_ARG,
                        Boolean.valueOf(false),
                        1,
                        "Specify path to an application jar file," +
                        " as a pipeline resource. " ,
                        String.class);

        // Notes are attached before the argument is appended.
        jarArg.setNotes(
                "Example: " +
                "\"pipeline://localhost//home/zed/Connery.jar\"");

        append(jarArg);
        ++_numShapeToolsArguments;

        append(new CommandLineArgument(PIPELINE_JVM_ARG,
                        Boolean.valueOf(false),
                        1,
                        "Specify a Java Virtual Machine called by a " +
                        "pipeline.",
                        String.class));
        setProperty(PIPELINE_JVM_ARG,
                           OMIT_PIPELINE_WORKFLOW_PROPERTY,
                           true);
        ++_numShapeToolsArguments;

        append(new CommandLineArgument(PIPELINE_JVMOPTIONS_ARG,
                        Boolean.valueOf(false),
                        1,
                        "Specify Java Virtual Machine options " +
                        "used by a pipeline.",
                        String.class));

        setProperty(PIPELINE_JVMOPTIONS_ARG,
                           OMIT_PIPELINE_WORKFLOW_PROPERTY,
                           true);
        ++_numShapeToolsArguments;
    }


    /**
     * Exports a Commandline description - usually an entire
     * CommandLineArgumentList, as twiki format.
     *
     * @param args The command line in question.  Can be any
     *             instance of a class that extends in-braces CommandLineArgumentList
     */
    public static void writeTWikiDescriptor(final CommandLineArgumentList args)
    {
        // Output goes to standard output.
        CommandLineFormatter fmt = new TWikiTableFormatter(args);
        // TODO - We should have a user option, changing this to
        //  toFile() call.
        System.out.println(fmt.format());
    }

    /**
     * Exports a Commandline description - usually an entire
     * CommandLineArgumentList, as a Loni pipeline workflow descriptor.
     *
     * @param args The command line in question.  Can be any
     *             instance of a class that extends in-braces
     *             CommandLineArgumentList
     */
    public static void writePipelineDescriptor(
            final CommandLineArgumentList args)
    {
        // Output also goes to standard output, in the pipeline descriptor format.
        CommandLineFormatter fmt
                 = new LoniPipelineArgumentDescription(args);
        // TODO - We should have a user option, changing this to
        //  toFile() call.
        System.out.println(fmt.format());
    }

}
