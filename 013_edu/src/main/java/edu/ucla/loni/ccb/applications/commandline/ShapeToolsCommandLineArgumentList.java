package edu.ucla.loni.ccb.applications.commandline;

/**
 * An arbitrary ordered list of CommandLineArguments. The user has the option of
 * specifying whether the command line arguments are required or not.
 * 
 *
 */
public class ShapeToolsCommandLineArgumentList extends CommandLineArgumentList
{
	public static final String TWIKI_DSC_ARG = "-twiki";
	public static final String PIPELINE_DSC_ARG = "-pipeline";
	public static String PIPELINE_JAR_ARG = "-pipelineJar";
	public static String PIPELINE_JVM_ARG = "-pipelineJvm";
	public static String PIPELINE_JVMOPTIONS_ARG = "-pipelineJvmOptions";
	public static String OMIT_PIPELINE_WORKFLOW_PROPERTY = "omitFromWorkflow";
	public static final String VERSION_ARG = "-version";
	public static final String LIBRARY_VERSION_ARG = "-libraryVersion";
	public static final String VERBOSE_ARG = "-verbose";
	public static final String HELP_ARG = "-help";
	public static String LICENSE_ARG = "-license";
	
	
	
	
	
	protected int _numShapeToolsArguments = 0;

	/**
	 * The superclass no-argument constructor runs first, then the built-ins are appended.
	 */
	public ShapeToolsCommandLineArgumentList()
	{
		_addShapeToolsArguments();
	}

	public ShapeToolsCommandLineArgumentList(String name)
	{
		super(name, name);
		_addShapeToolsArguments();
	}

	public ShapeToolsCommandLineArgumentList(String name, String title)
	{
		super(name, title);
		_addShapeToolsArguments();
	}

	public ShapeToolsCommandLineArgumentList(String name, String title,
			String version)
	{
		super(name, title, version);
		_addShapeToolsArguments();
	}

	/**
	 * Adds a CommandLineArgument to the appropriate position in the List. If
	 * the argument is not flagged, an exception may be thrown if the list
	 * already contains the expected number of this type of argument.
	 * 
	 * @param arg
	 *            CommandLineArgument to be added.
	 */
	@Override
	public void add(CommandLineArgument arg)
	{
		// This runs before any list is touched, so if it throws, all lists are left as they were.
		_isLegal(arg);

		// The built-ins are appended by the constructor and stay as the last
		// _numShapeToolsArguments entries. Inserting at size minus that count keeps each
		// application argument ahead of them, in the order it was added. With 9 built-ins and 2
		// application arguments the size is 11, so the next one goes at index 2.
		int insertAt = _arguments.size() - _numShapeToolsArguments;
		_arguments.add(insertAt, arg);

		// update the ArrayList of unflagged CommandLineArguments
		// (if neccessary)
		if (arg.getArgument() == "")
		{
			_unflaggedArguments.add(arg);
			// The expected count of unflagged arguments grows by one for each unflagged argument
			// added.
			_expectedNumberOfUnflagged++;
		}

		// update the ArrayList of required CommandLineArguments
		// (if neccessary)
		if (arg.isRequired())
		{
			_requiredArguments.add(arg);
		}
	}

	/**
	 * Every append here is followed by an increment, so _numShapeToolsArguments always equals the
	 * number of built-in arguments. add() relies on that count to find where the built-ins begin,
	 * so a new built-in needs both lines.
	 */
	private void _addShapeToolsArguments()
	{
		append(new CommandLineArgument("-help", Boolean.valueOf(false), 0,
				"Prints help and usage information.", Boolean.class));
		_numShapeToolsArguments++;
		append(new CommandLineArgument("-version", Boolean.valueOf(false), 0,
				"Prints version number of this application.", Boolean.class));
		_numShapeToolsArguments++;
		append(new CommandLineArgument("-verbose", Boolean.valueOf(false), 0,
				"Enables detailed status messages.", Boolean.class));
		_numShapeToolsArguments++;
		append(new CommandLineArgument(LICENSE_ARG, Boolean.valueOf(false), 0,
				"Prints license details, and exits.", Boolean.class));
		_numShapeToolsArguments++;
		append(new CommandLineArgument(TWIKI_DSC_ARG, Boolean.valueOf(false), 0,
				"Writes command line arguments as a TWiki format table to output and exit.",
				Boolean.class));
		_numShapeToolsArguments++;
		append(new CommandLineArgument(PIPELINE_DSC_ARG, Boolean.valueOf(false), 0,
				"Write pipeline descriptor file to output and exit.",
				Boolean.class));
		// The property is set right after the append, on the argument just added under this name.
		setProperty(PIPELINE_DSC_ARG, OMIT_PIPELINE_WORKFLOW_PROPERTY, true);
		_numShapeToolsArguments++;
		
		// The pipeline options take one String value each, unlike the preceding flags, which take
		// none.
		CommandLineArgument jarArg= new CommandLineArgument(PIPELINE_JAR_ARG, Boolean.valueOf(false), 1,
				"Specify path to an application jar file, as a pipeline resource. ",
				String.class); 
		jarArg.setNotes("Example: \"pipeline://localhost//home/zed/Connery.jar\"");
	append(jarArg);
		_numShapeToolsArguments++;
		
		append(new CommandLineArgument(PIPELINE_JVM_ARG, Boolean.valueOf(false), 1,
				"Specify a Java Virtual Machine called by a pipeline.",
				String.class));
		setProperty(PIPELINE_JVM_ARG, OMIT_PIPELINE_WORKFLOW_PROPERTY, true);
		_numShapeToolsArguments++;
		
		append(new CommandLineArgument(PIPELINE_JVMOPTIONS_ARG, Boolean.valueOf(false),
				1,
				"Specify Java Virtual Machine options used by a pipeline.",
				String.class));
		setProperty(PIPELINE_JVMOPTIONS_ARG, OMIT_PIPELINE_WORKFLOW_PROPERTY, true);
		_numShapeToolsArguments++;
	

	}
	
	/**
	 * Write the commmand line descriptor of a Command line argument list
	 * settings in TWiki format (as a table) to System.out.
	 * 
	 * @param args
	 * the CommandLineArgumentList to be writtens as TWiki.
	 */
	public static void writeTWikiDescriptor(CommandLineArgumentList args)
	{
		CommandLineFormatter fmt = new TWikiTableFormatter(args);
		System.out.println(fmt.format());
	}
	
	
	
	/**
	 * Write the commmand line descriptor of a Command line argument list
	 * settings an LONI Pipeline module to System.out.
	 * 
	 * @param args
	 * the CommandLineArgumentList to be written as pipeline XML format.
	 */
	public static void writePipelineDescriptor(CommandLineArgumentList args)
	{
		CommandLineFormatter fmt = new LoniPipelineArgumentDescription(args);
		System.out.println(fmt.format());
	}
}
