/*
 * Turns a command-line argument list into an XML description of a single module for a workflow
 * tool. format() builds a PipelineDescription. Each nested clause object appends its opening tag
 * to one shared StringBuffer, then creates and appends its children, then writes its closing tag,
 * so the document order is fixed by the order of those append calls. The inner clauses read the
 * enclosing formatter's state directly: module name and description, launcher location, icon,
 * author contact fields, JVM options, jar path and the omit flag. Constructors fill that state,
 * from the argument list's own values or from explicit parameters.
 */
package edu.ucla.loni.ccb.applications.commandline;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;

public class LoniPipelineArgumentDescription extends CommandLineFormatter
{

	/*** Some standard Pipeline file values for ShapeTools ***/
	public final String DEFAULT_LOCATION = "pipeline://localhost//usr/bin/java";
	public final String DEFAULT_JAVA_JAR = "pipeline://localhost/bin/ShapeTools.jar";
	public final String DEFAULT_GROUP_NAME = "ShapeTools";
	public final String DEFAULT_URL = "http://www.project.example/wiki/ToolLibrary";
	public final String DEFAULT_GROUP_DESCRIPTION = "Portable Geometry Tools";

	/*** Variable default assignments ***/
	private String _email = "support@project.example";
	/**
	 * Stays null unless a constructor parses DEFAULT_URL or setWebsite is called; Author writes it
	 * as the website attribute, where a null reference appears as the text null.
	 */
	private URL _url;
	/**
	 * Written by Author as the fullName attribute, in both the authors and executableAuthors
	 * elements.
	 */
	private String _author = "ShapeTools Group";
	protected String _moduleName = "moduleName";
	protected String _moduleDescription = DEFAULT_GROUP_DESCRIPTION;

	/**
	 * Written by Module as its icon attribute; stays null when the icon text fails to parse.
	 */
	protected URL _icon;

	protected final String _javaJarArgument = "-jar";
	/**
	 * Replaced by the PIPELINE_JVM_ARG value when the argument list has one, or by a non-empty
	 * jvmPath in the four-argument constructor.
	 */
	protected String _location = "pipeline://localhost//usr/bin/java";
	protected String _shapeToolsIcon = "http://www.project.example/wiki/pub/logo.jpg";
	/**
	 * When null, no JVMArgs input is written and the Jar input takes order 0 instead of 1.
	 */
	protected String _javaVMArguments;
	/**
	 * Replaced by the PIPELINE_JAR_ARG value or a non-null jarPath; emitted as the single value of
	 * the Jar input.
	 */
	protected String _javaJarPath = DEFAULT_JAVA_JAR;

	/**
	 * Only while true are arguments carrying the omit-workflow property left out of the module's
	 * inputs; changed by the second constructor or omitPipelineArguments.
	 */
	protected boolean _omitPipelineWorkflowArguments = true;

	/**
	 * Takes the module name and description from the argument list, then lets the list's JVM,
	 * JVM-options and jar arguments override the launcher defaults. If the icon text fails to
	 * parse, neither URL field is set, because both parses share one try block.
	 */
	public LoniPipelineArgumentDescription(
		CommandLineArgumentList args)
	{
		super(args);

		_moduleName = args.getName();
		// the module description is taken from the argument list title
		_moduleDescription = args.getTitle();
		_readJVMArguments(args);

		try
		{
			_icon = new URL(_shapeToolsIcon);
			_url = new URL(DEFAULT_URL);
		}
		catch (MalformedURLException mue)
		{
			// ignored
		}

	}

	/**
	 * Same as the one-argument constructor, plus an explicit choice of whether omit-marked
	 * arguments are skipped.
	 */
	public LoniPipelineArgumentDescription(
		CommandLineArgumentList args,
		boolean omitPipelineArguments)
	{
		super(args);

		_moduleName = args.getName();
		// the module description is taken from the argument list title
		_moduleDescription = args.getTitle();
		_omitPipelineWorkflowArguments = omitPipelineArguments;
		_readJVMArguments(args);

		try
		{
			_icon = new URL(_shapeToolsIcon);
			_url = new URL(DEFAULT_URL);
		}
		catch (MalformedURLException mue)
		{
			// ignored
		}

	}

	/**
	 * Reads launcher values from parameters instead of from the argument list. jvmPath replaces
	 * the default only when non-null and non-empty, and jarPath only when non-null. jvmArgs is
	 * always assigned, so passing null means no JVMArgs input is written.
	 */
	public LoniPipelineArgumentDescription(
		CommandLineArgumentList args,
		String jvmPath,
		String jvmArgs,
		String jarPath)
	{
		super(args);

		_moduleName = args.getName();
		// the module description is taken from the argument list title
		_moduleDescription = args.getTitle();

		if (jvmPath != null && !jvmPath.equals(""))
		{
			_location = jvmPath;
		}
		_javaVMArguments = jvmArgs;

		if (jarPath != null)
		{
			_javaJarPath = jarPath;
		}

		try
		{
			_icon = new URL(_shapeToolsIcon);
			_url = new URL(DEFAULT_URL);
		}
		catch (MalformedURLException mue)
		{
			// ignored
		}

	}

	/**
	 * Sets module name, description and location directly; the argument list supplies only the
	 * inputs. The website URL, JVM options and jar path keep their field defaults here.
	 */
	public LoniPipelineArgumentDescription(
		CommandLineArgumentList args,
		String moduleName,
		String moduleDescription,
		String id,
		String location,
		String icon)
		throws MalformedURLException
	{
		super(args);

		_moduleName = moduleName;
		_moduleDescription = moduleDescription;
		// The location string is stored as the module location; a malformed icon argument leaves
		// the icon null.
		_location = location;

		try
		{
			_icon = new URL(icon);
		}
		catch (MalformedURLException mue)
		{
			// ignored
		}

	}

	/**
	 * Looks the argument up by id and sets its "output" property to true.
	 */
	public static void setOutput(CommandLineArgumentList args, String id)
	{
		setOutput(args.get(id));
	}

	public static void setOutput(CommandLineArgument arg)
	{
		arg.setProperty("output", true);
	}

	/**
	 * Looks the argument up by id and sets its "required" property to true.
	 */
	public static void setRequired(CommandLineArgumentList args, String id)
	{
		setRequired(args.get(id));
	}

	public static void setRequired(CommandLineArgument arg)
	{
		arg.setProperty("required", true);
	}

	/**
	 * Takes effect on the next format() call, since the flag is read only while Module writes its
	 * inputs.
	 */
	public void omitPipelineArguments(boolean omit)
	{
		_omitPipelineWorkflowArguments = omit;
	}

	/**
	 * Rebuilds the whole document on each call, so each call records a new creation date in the
	 * metadata. The indent of 1 sets only the leading space of the pipeline tags, not the depth of
	 * the nested elements.
	 */
	@Override
	public String format()
	{
		StringBuffer text = new StringBuffer();

		PipelineDescription p = new PipelineDescription(_args, 1);
		text.append(p.getText());
		return text.toString();
	}

	/**
	 * Removes every double quote so that a description cannot end the quoted attribute it is
	 * written into; for example, say "hi" becomes say hi. The input must be non-null, or
	 * String.replaceAll throws NullPointerException.
	 */
	private String _stripQuotes(String s)
	{
		return s.replaceAll("\"", "");
	}

	/**
	 * Each of the three launcher settings is replaced only when the argument is present and its
	 * first value (index 0) is non-null; otherwise the current field value stays.
	 */
	private void _readJVMArguments(CommandLineArgumentList argumentList)
	{
		if (argumentList.contains(ShapeToolsCommandLineArgumentList.PIPELINE_JVM_ARG))
		{
			String argValue = argumentList.getStringValue(ShapeToolsCommandLineArgumentList.PIPELINE_JVM_ARG, 0);
			if (argValue != null)
			{
				_location = argValue;
			}
		}

		if (argumentList.contains(ShapeToolsCommandLineArgumentList.PIPELINE_JVMOPTIONS_ARG))
		{
			String argValue = argumentList.getStringValue(ShapeToolsCommandLineArgumentList.PIPELINE_JVMOPTIONS_ARG, 0);
			if (argValue != null)
			{
				_javaVMArguments = argValue;
			}
		}

		if (argumentList.contains(ShapeToolsCommandLineArgumentList.PIPELINE_JAR_ARG))
		{
			String argValue = argumentList.getStringValue(ShapeToolsCommandLineArgumentList.PIPELINE_JAR_ARG, 0);
			if (argValue != null)
			{
				_javaJarPath = argValue;
			}
		}
	}

	/**
	 * Base for every XML element writer: shared tag fragments, the buffer the element appends to,
	 * and indentation. Because the class is an inner class, its setters write the enclosing
	 * formatter's fields.
	 */
	private class PipelineDescriptionClause
	{
		public final String START_TAG = "<";
		public final String END_TAG = "</";
		public final String CLOSE_TAG = ">";
		public final String START_CLOSE_TAG = "/>";
		public final String Q = "\"";
		public final String SP = " ";
		/**
		 * Uses the platform line separator, so line endings in the output depend on the machine
		 * that formats it.
		 */
		public final String NL = System.getProperty("line.separator");
		private String _tag = "xml";

		protected StringBuffer _text;
		protected final String _indent = " ";

		/**
		 * Changes the enclosing formatter's email, which every Author element written afterwards
		 * uses.
		 */
		public void setEmail(String email)
		{
			_email = email;
		}

		public void setWebsite(URL url)
		{
			_url = url;
		}

		protected String getText()
		{
			return _text.toString();
		}

		/**
		 * Assigns the enclosing formatter's argument list, which Module iterates when writing
		 * inputs.
		 */
		protected void setArguments(CommandLineArgumentList args)
		{
			_args = args;
		}

		public PipelineDescriptionClause()
		{

		}

		/**
		 * Builds a string of n spaces; for example, 3 gives three spaces, and zero or a negative
		 * count gives an empty string.
		 */
		protected String _getIndentation(int numIndentations)
		{
			String indent = "";
			for (int i = 0; i < numIndentations; i++)
			{
				indent += " ";
			}
			return indent;
		}

	}

	/**
	 * Root writer: the XML declaration and the pipeline element, with the module group nested
	 * inside.
	 */
	private class PipelineDescription extends PipelineDescriptionClause
	{
		private String _tag = "pipeline";
		private String _version = ".1";
		private String _prepend = "";
		/**
		 * Stays 0, so the module group always gets indent 1 whatever indent the constructor
		 * receives.
		 */
		protected int _numIndentations = 0;

		public PipelineDescription(CommandLineArgumentList args, int indent)
		{
			_text = new StringBuffer();
			setArguments(args);
			_prepend = _getIndentation(indent);
			// Appends at construction, so the text is complete as soon as the object exists and
			// getText can be called directly.
			append();
		}

		public void append()
		{
			_text.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			_text.append(NL + _prepend);
			_text.append(START_TAG);
			_text.append(_tag + SP + "version=" + Q + _version + Q + CLOSE_TAG);

			// The group always uses the default name and description constants, not the module's
			// own values.
			ModuleGroup moduleGroup = new ModuleGroup(DEFAULT_GROUP_NAME, DEFAULT_GROUP_DESCRIPTION, 0, 0, 0, _numIndentations + 1, _text);
			moduleGroup.append();

			_text.append(NL + _prepend);
			_text.append(END_TAG + _tag + CLOSE_TAG);
		}

	}

	private class ModuleGroup extends PipelineDescriptionClause
	{
		private String _tag = "moduleGroup";
		private String _name = DEFAULT_GROUP_NAME;
		private String _id = "";
		private String _description = DEFAULT_GROUP_DESCRIPTION;
		private int _xPosition = 0;
		private int _yPosition = 0;
		private int _rotation = 0;
		private String _prepend = "";
		protected int _numIndentations = 0;

		public ModuleGroup(String name, String description, int xPosition, int yPosition, int rotation, int indent, StringBuffer text)
		{
			_text = text;
			_name = name;
			// Derived from the group name; for example, ShapeTools gives ShapeTools_id.
			_id = name + "_id";
			_description = _stripQuotes(description);
			_xPosition = xPosition;
			_yPosition = yPosition;
			_rotation = rotation;
			_numIndentations = indent;
			// Leading spaces are one more than the indent level; level 1 gives two spaces.
			_prepend = _getIndentation(_numIndentations + 1);
		}

		public void append()
		{

			_text.append(NL + _prepend);
			_text.append(START_TAG + _tag + SP);
			_text.append("name" + "=" + Q + _name + Q + SP);
			_text.append("id" + "=" + Q + _id + Q + SP);
			_text.append("description" + "=" + Q + _description + Q + SP);
			_text.append("posX" + "=" + Q + _xPosition + Q + SP);
			_text.append("posY" + "=" + Q + _yPosition + Q + SP);
			_text.append("rotation" + "=" + Q + _rotation + Q);
			_text.append(CLOSE_TAG);

			// These names resolve to the enclosing formatter's fields, so the module carries the
			// name, description, location and icon set by the constructors, with an empty id and a
			// zero position.
			Module module =
				new Module(_moduleName, _moduleDescription, _location, "", _icon, 0, 0, 0, _numIndentations + 1, _text);
			module.append();

			_text.append(NL + _prepend);
			_text.append(END_TAG + _tag + CLOSE_TAG);
		}
	}

	/**
	 * Writes the module element with its attributes, then, in order: authors, executable authors,
	 * citations, metadata, the launcher inputs and one input or output for each kept argument.
	 */
	private class Module extends PipelineDescriptionClause
	{

		private String _tag = "module";
		private String _name = "";
		private String _description = "";
		private String _location;
		private String _id;
		private URL _icon;
		private int _xPosition = 0;
		private int _yPosition = 0;
		private int _rotation = 0;
		private String _prepend = "";
		protected int _numIndentations = 0;

		private Module(
			String name,
			String description,
			String location,
			String id,
			URL icon,
			int xPosition,
			int yPosition,
			int rotation,
			int indent,
			StringBuffer text)
		{
			_text = text;
			_name = name;
			_description = _stripQuotes(description);
			_location = location;
			_id = id;
			_icon = icon;
			_xPosition = xPosition;
			_yPosition = yPosition;
			_rotation = rotation;
			_numIndentations = indent;
			_prepend = _getIndentation(_numIndentations + 1);
		}

		public void append()
		{

			_text.append(NL + _prepend);
			_text.append(START_TAG + _tag + SP);
			_text.append("name" + "=" + Q + _name + Q + SP);
			_text.append("description" + "=" + Q + _description + Q + SP);

			_text.append(NL + _prepend);
			_text.append("location=" + Q + _location + Q + SP);

			_text.append(NL + _prepend);
			_text.append("id=" + Q + _id + Q + SP);

			_text.append(NL + _prepend);
			// A null icon is concatenated as the text null.
			_text.append("icon=" + Q + _icon + Q + SP);

			_text.append(NL + _prepend);
			_text.append("posX=" + Q + _xPosition + Q + SP);

			_text.append("posY" + "=" + Q + _yPosition + Q + SP);

			_text.append("rotation" + "=" + Q + _rotation + Q);
			_text.append(CLOSE_TAG);

			Authors authorList = new Authors(_numIndentations + 1, _text);
			authorList.append();

			ExecutableAuthors execAuthors = new ExecutableAuthors(_numIndentations + 1, _text);
			execAuthors.append();

			Citations citations = new Citations(_numIndentations + 1, _text);
			citations.append();

			Metadata moduleMetadata = new Metadata(_numIndentations + 1, _text);
			moduleMetadata.append();

			Input javaInput;

			String omitProperty = ShapeToolsCommandLineArgumentList.OMIT_PIPELINE_WORKFLOW_PROPERTY;
			// arguments for running the Java virtual machine
			int argNumber = 0;
			// The whole VM-options string becomes the switch of an input with cardinality 0 and no
			// values; it takes order 0 and moves the Jar input to order 1.
			if (_javaVMArguments != null)
			{
				// VM arguments are passed as a single string
				javaInput =
					new Input(
						"JVMArgs",
						"Java Virtual Machine arguments",
						_javaVMArguments,
						true,
						"String",
						"0",
						null,
						null,
						null,
						true,
						true,
						argNumber,
						_numIndentations + 1,
						_text);
				javaInput.append();
				argNumber++;
			}

			// The jar path is carried as the only value of an input whose switch is -jar with
			// cardinality 1.
			Object[] jarPathArray = { _javaJarPath };

			javaInput =
				new Input(
					"Jar",
					"Application_Jar ",
					"-jar",
					true,
					"String",
					"1",
					null,
					jarPathArray,
					null,
					true,
					true,
					argNumber,
					_numIndentations + 1,
					_text);
			javaInput.append();
			argNumber++;

			// Order numbers come from each argument's index in the full list plus argNumber. With
			// JVM options present, argNumber is 2, so indexes 0 and 2 get orders 2 and 4 even when
			// index 1 is skipped.
			for (int i = 0; i < _args.size(); i++)
			{
				CommandLineArgument arg = _args.get(i);

				// The property value is cast to Boolean, so a non-Boolean value here throws
				// ClassCastException.
				if (_omitPipelineWorkflowArguments && arg.hasProperty(omitProperty) && ((Boolean) arg.getProperty(omitProperty)).booleanValue())
				{
					// An argument marked with the omit property is skipped; the arguments listed
					// after it are still written.
					continue;
				}

				String fileType = null;

				String type = _getInputType(arg.getType());

				// Only File-typed arguments carry a fileType attribute; Directory and other types
				// do not.
				if (type.equals("File"))
				{
					fileType = "File";
				}

				// Outputs use the raw parameter count as cardinality, while inputs go through
				// _getPipelineNumParam; in both, enabled and required are taken from isRequired().
				if (arg.isOutput())
				{
					Output output =
						new Output(
							arg.getId(),
							arg.getDescription(),
							arg.getArgument(),
							true,
							type,
							arg.getNumParam() + "",
							fileType,
							null,
							arg.isRequired(),
							arg.isRequired(),
							argNumber + i,
							_numIndentations + 1,
							_text);

					output.append();

				}
				else
				{
					Input input =
						new Input(
							arg.getId(),
							arg.getDescription(),
							arg.getArgument(),
							true,
							type,
							_getPipelineNumParam(arg),
							fileType,
							null,
							null,
							arg.isRequired(),
							arg.isRequired(),
							argNumber + i,
							_numIndentations + 1,
							_text);

					input.append();

				}
			}

			_text.append(NL + _prepend);
			_text.append(END_TAG + _tag + CLOSE_TAG);
		}

		/**
		 * Compares the argument's type by identity against the known classes: File maps to File,
		 * Directory to Directory, and Integer, Float or Double to Number. Any other value,
		 * including null, falls through to String.
		 */
		private String _getInputType(Object argumentClass)
		{
			String type = "String";

			if (argumentClass == File.class)
			{
				type = "File";
			}
			else if (argumentClass == Directory.class)
			{
				type = "Directory";
			}

			else if (argumentClass == String.class)
			{
				type = "String";
			}
			else if (argumentClass == Integer.class)
			{
				type = "Number";
			}
			else if (argumentClass == Float.class)
			{
				type = "Number";
			}
			else if (argumentClass == Double.class)
			{
				type = "Number";
			}

			return type;
		}

	}

	/**
	 * A ManyValuedCommandLineArgument gives "-1"; any other argument gives its parameter count as
	 * text, for example 2 gives "2".
	 */
	private String _getPipelineNumParam(CommandLineArgument cla)
	{
		String pipelineNumParam = "";
		if (cla instanceof ManyValuedCommandLineArgument)
			pipelineNumParam = "-1";
		else
			pipelineNumParam = cla.getNumParam() + "";

		return pipelineNumParam;
	}

	/**
	 * Writes one self-closing author element from the enclosing formatter's author, email and
	 * website fields.
	 */
	private class Author extends PipelineDescriptionClause
	{
		private String _tag = "author";
		private String _prepend = "";
		protected int _numIndentations = 0;

		public Author(int indent, StringBuffer text)
		{
			_text = text;
			_numIndentations = indent;
			_prepend = _getIndentation(_numIndentations + 1);
		}

		public void append()
		{
			// The prefix is written twice, so at indent 4 the line starts with 10 spaces instead
			// of 5.
			_text.append(_prepend);
			_text.append(_prepend + START_TAG + _tag);
			_text.append(" fullName" + "=" + Q + _author + Q);

			_text.append(" email" + "=" + Q + _email + Q);

			_text.append(" website" + "=" + Q + _url + Q);
			// Ends with a line break, which lets the parent write its closing tag without adding
			// one.
			_text.append(START_CLOSE_TAG + NL);
		}

	}

	/**
	 * Wraps a single Author; the line break after the opening tag puts that author on its own
	 * line.
	 */
	private class Authors extends PipelineDescriptionClause
	{

		private String _tag = "authors";
		private String _prepend = "";
		protected int _numIndentations = 0;

		public Authors(int indent, StringBuffer text)
		{
			_text = text;
			_numIndentations = indent;
			_prepend = _getIndentation(_numIndentations + 1);
		}

		public void append()
		{
			_text.append(NL + _prepend);
			_text.append(START_TAG + _tag + CLOSE_TAG + NL);

			Author author = new Author(_numIndentations + 1, _text);
			author.append();

			_text.append(_prepend + END_TAG + _tag + CLOSE_TAG);
		}

	}

	/**
	 * Same layout as Authors under a different tag, repeating the same single author.
	 */
	private class ExecutableAuthors extends PipelineDescriptionClause
	{

		private String _tag = "executableAuthors";
		private String _prepend = "";
		protected int _numIndentations = 0;

		public ExecutableAuthors(int indent, StringBuffer text)
		{
			_text = text;
			_numIndentations = indent;
			_prepend = _getIndentation(_numIndentations + 1);
		}

		public void append()
		{
			_text.append(NL + _prepend);
			_text.append(START_TAG + _tag + CLOSE_TAG + NL);

			Author author = new Author(_numIndentations + 1, _text);
			author.append();

			_text.append(_prepend + END_TAG + _tag + CLOSE_TAG);
		}

	}

	/**
	 * Writes an empty self-closing citations element with no children.
	 */
	private class Citations extends PipelineDescriptionClause
	{

		private String _tag = "citations";
		private String _prepend = "";
		protected int _numIndentations = 0;

		public Citations(int indent, StringBuffer text)
		{
			_text = text;
			_numIndentations = indent;
			_prepend = _getIndentation(_numIndentations + 1);
		}

		public void append()
		{
			_text.append(NL + _prepend);
			_text.append(START_TAG + _tag + SP + START_CLOSE_TAG);
		}

	}

	private class Metadata extends PipelineDescriptionClause
	{

		private String _tag = "metadata";
		private String _prepend = "";
		protected int _numIndentations = 0;

		public Metadata(int indent, StringBuffer text)
		{
			_text = text;
			_numIndentations = indent;
			_prepend = _getIndentation(_numIndentations + 1);
		}

		public void append()
		{
			_text.append(NL + _prepend);
			_text.append(START_TAG + _tag);
			_text.append(CLOSE_TAG);

			// Both entries are created first and then appended in order, so the author key always
			// comes before the creation date.
			Data dataA = new Data("__authorKey", "ShapeToolsGroup", _numIndentations + 1, _text);
			Date now = new Date();
			// Date.toString at format time, so the value differs on each format() call.
			String dateKey = now.toString();
			Data dataB = new Data("__creationDateKey", dateKey, _numIndentations + 1, _text);
			dataA.append();

			dataB.append();

			_text.append(NL + _prepend);
			_text.append(END_TAG + _tag + CLOSE_TAG);
		}

	}

	private class Data extends PipelineDescriptionClause
	{

		private String _tag = "data";
		private String _prepend = "";
		private String _key;
		private String _value;
		protected int _numIndentations = 0;

		public Data(String key, String value, int indent, StringBuffer text)
		{
			_text = text;
			_key = key;
			_value = value;
			_numIndentations = indent;
			_prepend = _getIndentation(_numIndentations + 1);
		}

		public void append()
		{
			_text.append(NL + _prepend);
			_text.append(START_TAG + _tag + SP);
			_text.append("key" + "=" + Q + _key + Q + SP);
			_text.append("value" + "=" + Q + _value + Q + SP);
			_text.append(START_CLOSE_TAG);
		}
	}

	/**
	 * Writes one input element with its switch settings, a format child and, when values are
	 * given, a values child. Output reuses it by changing only the tag.
	 */
	private class Input extends PipelineDescriptionClause
	{
		protected String _tag = "input";
		protected String _prepend = "";
		protected int _numIndentations = 0;
		protected String _flag;
		protected boolean _postFlagSpace;
		protected String _name;
		protected String _description;
		protected String _type;
		protected String _cardinality;
		protected String _fileType;
		protected String _id;
		protected boolean _enabled;
		protected boolean _required;
		protected int _order;
		protected Object[] _values;

		public Input(
			String name,
			String description,
			String flag,
			boolean postFlagSpace,
			String type,
			String cardinality,
			String fileType,
			Object[] values,
			String id,
			boolean enabled,
			boolean required,
			int order,
			int indent,
			StringBuffer text)
		{
			_text = text;
			_name = name;
			_description = _stripQuotes(description);
			_flag = flag;
			_postFlagSpace = postFlagSpace;
			_type = type;
			_values = values;
			_cardinality = cardinality;
			_fileType = fileType;
			// A null id is written as an empty attribute instead of the text null.
			_id = (id == null) ? "" : id;
			_enabled = enabled;
			_required = required;
			_order = order;
			_numIndentations = indent;
			_prepend = _getIndentation(_numIndentations + 1);
		}

		public void append()
		{
			_text.append(NL + _prepend);
			_text.append(START_TAG + _tag + SP);
			_text.append("name=" + Q + _name + Q + SP);
			_text.append("description" + "=" + Q + _description + Q + SP);

			_text.append("id" + "=" + Q + _id + Q + SP);
			_text.append("enabled" + "=" + Q + _enabled + Q + SP);
			_text.append("required" + "=" + Q + _required + Q + SP);
			_text.append("order" + "=" + Q + _order + Q + SP);
			_text.append("switch" + "=" + Q + _flag + Q + SP);
			_text.append("switchSpaced" + "=" + Q + _postFlagSpace + Q + SP);

			_text.append(CLOSE_TAG);
			Format format = new Format(_type, _cardinality, _fileType, _numIndentations + 1, _text);
			format.append();

			// Only the Jar input passes values; every Output passes null, so outputs never get a
			// values element.
			if (_values != null)
			{
				Values values = new Values(_numIndentations + 1, _values, _text);
				values.append();
			}

			_text.append(NL + _prepend);
			_text.append(END_TAG + _tag + CLOSE_TAG);
		}

	}

	private class Output extends Input
	{
		public Output(
			String name,
			String description,
			String flag,
			boolean postFlagSpace,
			String type,
			String cardinality,
			String fileType,
			String id,
			boolean enabled,
			boolean required,
			int order,
			int indent,
			StringBuffer text)
		{
			super(
				name,
				description,
				flag,
				postFlagSpace,
				type,
				cardinality,
				fileType,
				null,
				id,
				enabled,
				required,
				order,
				indent,
				text);
			// Reassigning the inherited tag after super works because Input.append reads _tag when
			// it runs, not when it is constructed.
			this._tag = "output";
		}

	}

	private class Format extends PipelineDescriptionClause
	{

		private String _tag = "format";
		private String _prepend = "";
		protected int _numIndentations = 0;
		private String _type;
		private String _cardinality;
		private String _fileType;

		public Format(String type, String cardinality, String fileType, int indent, StringBuffer text)
		{
			_text = text;
			_type = type;
			_cardinality = cardinality;
			_fileType = fileType;
			_numIndentations = indent;
			_prepend = _getIndentation(_numIndentations + 1);
		}

		public void append()
		{
			_text.append(NL + _prepend);
			_text.append(START_TAG + _tag + SP);
			_text.append("type" + "=" + Q + _type + Q + SP);
			_text.append("cardinality" + "=" + Q + _cardinality + Q + SP);
			// The fileType attribute is omitted when null, which Module passes for every non-File
			// argument.
			if (_fileType != null)
			{
				_text.append("fileType" + "=" + Q + _fileType + Q + SP);
			}
			_text.append(START_CLOSE_TAG);
		}
	}

	private class Values extends PipelineDescriptionClause
	{

		private String _tag = "values";
		private String _prepend = "";
		protected int _numIndentations = 0;
		private Object[] _values;

		public Values(int indent, Object[] values, StringBuffer text)
		{
			_text = text;
			_numIndentations = indent;
			_prepend = _getIndentation(_numIndentations + 1);
			_values = values;
		}

		public void append()
		{
			_text.append(NL + _prepend);
			_text.append(START_TAG + _tag + CLOSE_TAG);

			String valIndent = _getIndentation(_numIndentations + 2);
			String valTag = "value";

			for (int i = 0; i < _values.length; i++)
			{

				_text.append(NL + valIndent);
				_text.append(START_TAG + valTag + CLOSE_TAG);
				// StringBuffer.append(Object) goes through String.valueOf, so a null element is
				// written as the text null.
				_text.append(_values[i]);
				_text.append(END_TAG + valTag + CLOSE_TAG);
			}
			_text.append(NL + _prepend);
			_text.append(END_TAG + _tag + CLOSE_TAG);
		}

	}

}
