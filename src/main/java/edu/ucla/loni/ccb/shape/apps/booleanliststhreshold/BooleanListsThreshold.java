package edu.ucla.loni.ccb.shape.apps.booleanliststhreshold;

import edu.ucla.loni.ccb.applications.About;
import edu.ucla.loni.ccb.applications.commandline.CommandLineArgument;
import edu.ucla.loni.ccb.applications.commandline.CommandLineArgumentList;
import edu.ucla.loni.ccb.applications.commandline.CommandLineFormatter;
import edu.ucla.loni.ccb.applications.commandline.CommandLineUsageFormatter;
import edu.ucla.loni.ccb.applications.commandline.LoniPipelineArgumentDescription;
import edu.ucla.loni.ccb.applications.commandline.ShapeToolsCommandLineArgumentList;
import edu.ucla.loni.ccb.applications.commandline.TWikiTableFormatter;
import edu.ucla.loni.ccb.applications.license.DatedApproval;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;

/**
 * Command line tool that reads several equally long boolean lists and writes one list in which a
 * position is true only when the share of true values there exceeds the threshold.
 */
public class BooleanListsThreshold 
{
    /**
     * The threshold is a percentage; run() divides it by 100 before filtering, so 30 becomes 0.3.
     */
    public static final double MAX_THRESHOLD = 100;
    public static final double MIN_THRESHOLD = 0;
    
    public static final String title = "Boolean Lists Threshold";
    
    public static final String INPUT_FILE_LIST_ARG = "-filelist";
    public static final String INPUT_FILES_ARG = "-files";
    public static final String TRUE_ARG = "-true";
    public static final String FALSE_ARG = "-false";
    public static final String THRESHOLD_ARG = "-threshold";
    public static final String OVERWRITE_ARG = "-overwrite";
    public static final String EXAMPLES_ARG = "-examples";
    public static final String OUTPUT_FILE_ARG = "-output";
    public static final String PIPELINE_DSC_ARG = "-pipeline";
    public static final String TWIKI_DSC_ARG = "-twiki";
    
    public static final String _version = "1.0.1";
    private ArrayList<String> _inputFiles = null;
    private String _inputFileList = null;
    private String _outputFile = null;
    /**
     * Default encodings for true and false; matching in _readBooleanValues ignores case, so "t"
     * also counts as true.
     */
    private String _true = "T";
    private String _false = "F";
    /**
     * With the default of 0, a position is true as soon as any one list holds true there, because
     * the comparison is strictly greater than.
     */
    private double _threshold = 0;
    private boolean _verbose = false;
    private boolean _isOverwrite = false;
    private static final String _usageTitle = "Boolean Lists Threshold Usage";
    
    /**
     * The expiration date of library usage.
     */
    private static DatedApproval _approval = new DatedApproval(4000, 3, 27);
    
    /**
     * List of command line arguments.
     */
    private CommandLineArgumentList _commandLineArguments;
    
    /**
     * Creates a new BooleanListsThreshold object.
     * 
     * @param args The list of command line arguments for this application.
     */
    public BooleanListsThreshold(String[] args)
    {
        // Check for the correct Library Version.
        _checkLibraryVersion();
        
        // Initialize the hash table containing the command line arguments.
        _initCommandLineArguments();
        
        // Take care of the case where the user didn't provide any command line
        // arguments.
        if (args.length == 0)
        {
            System.err.println("No command line argument is provided.");
            _usage();
            System.exit(1);
        }
        
        // Process the command line arguments that this application
        // understands. 
        _processCommandAction(args);
        
        // Validation also reads the file list and merges its names into _inputFiles, so it has to
        // run after argument parsing and before run().
        if (!_validateArguments())
        {
            System.exit(1);
        }
    }
    
    public void run()
    {
        try 
        {
            // Each input file becomes one column of the table and each line number one row.
            int[][] booleanTable = _readBooleanValues(_inputFiles);
            BooleanLogic logic = new BooleanLogic(booleanTable);
            // Example: with 4 lists, 3 of them true at a position, and threshold 50, 3/4 = 0.75 >
            // 0.5 gives true; with threshold 75 it gives false.
            int[] result = logic.booleanThresholdFilter(_threshold/100.0);
            _write(result, _outputFile);
        }
        catch (UnrecognizedValueException ue)
        {
            // Catch unrecognized boolean value error.
            System.err.println(ue.getLocalizedMessage());
            System.exit(1);
        }
        catch (IOException e)
        {
           // Catch IO error.
            System.err.println(e.getLocalizedMessage());
            System.exit(1);
        }
    }
    
    /**
     * The main method of the BooleanListsThreshold application. It 
     * takes command line arguments from the user, and in turn instantiates the
     * BooleanListsThreshold class to perform the majority of
     * the work.
     * 
     * @param args The command line arguments.
     */
    public static void main(String[] args)
    {
        BooleanListsThreshold booleanListThreshold = new BooleanListsThreshold(
                args);

        booleanListThreshold.run();
    }
    
    /**
     * Get the version of this code.
     * 
     * @return String containing the version.
     */
    public String getVersion()
    {
        return _version;
    }
    
    /**
     * Check boundary, existence, and readability of the input files and
     * the output file.
     * @return True if passing all checks. Otherwise, it returns false and prints out 
     * the reason.
     */
    private boolean _validateArguments()
    {
        // Check boundary of input.
        boolean valid = true;
        String msg = null;
        // Bounds are inclusive, so 0 and 100 are accepted; at 100 no position can exceed the share
        // and every result is false.
        if (_threshold < MIN_THRESHOLD || _threshold > MAX_THRESHOLD)
        {   
            msg = "Threshold must be between " + MIN_THRESHOLD + " and " + 
                  MAX_THRESHOLD;          
            System.err.println(msg);
            return false;
        }
        
        // Check that input files were given either directly or through
        // a file list.
        if (_inputFiles == null || _inputFiles.size() == 0)
        {
            // Getting past this check requires either a non-empty -files list or a non-empty
            // -filelist name.
            if (_inputFileList == null || _inputFileList.equals(""))
            {
                msg = "Please provide input files that contains boolean values.";
                System.err.println(msg);
                return false;
            }
        }
        
        // Read file names from the file given in _inputFileList and add them
        // to the input files.
        if (_inputFileList != null)
        {
            // Check if the file list exists and is readable.
            File listFile = new File(_inputFileList);
            if (!listFile.exists())
            {
                System.err.println("Nonexistent file " + _inputFileList);
                return false;
            }
            if (!listFile.canRead())
            {
                System.err.println("Cannot read file " + _inputFileList);
                return false;
            }
            
            ArrayList<String> fileNames;
            try
            {
                fileNames = _readFile(_inputFileList);
            }
            catch (IOException e1)
            {
                System.err.println(e1.getLocalizedMessage());
                return false;
            }

            // Names from the file list are added after those given with -files, which fixes the
            // column order of the table.
            if (_inputFiles == null)
            {
                _inputFiles = new ArrayList<String>();
            }
            // Every line of the list file is taken as a file name, blank lines included, and each
            // is then checked for existence below.
            _inputFiles.addAll(fileNames);            
        }
        
        // Check file existence and readablity.
        int size = _inputFiles.size();
        
        if (_verbose)
        {
            System.out.println("Reading file:");
        }

        for (int i = 0; i < size; i++)
        {
            String fileName = _inputFiles.get(i);
            File inFile = new File(fileName);
            
            if (_verbose)
            {
               System.out.println(fileName);
            }

            if (!inFile.exists())
            {
                System.err.println("Nonexistent file " + fileName);
                return false;
            }
            if (!inFile.canRead())
            {
                System.err.println("Cannot read file " + fileName);
                return false;
            }
        }
        
        // The empty branch means only a non-null, non-empty output name passes; otherwise msg is
        // printed, which is still null at this point.
        if (_outputFile != null && !_outputFile.equals(""));
        else
        {
            System.err.println(msg);
            return false;            
        }
        
        // Check if output file already exists if the overwrite
        // flag is not turned on.
        File outFile = new File(_outputFile);
        // This exits the program instead of returning false, so the caller never sees this
        // failure.
        if (outFile.exists() == true && !_isOverwrite)
        {
            System.err.println("Output file " + _outputFile
                    + " already exists. Use " + OVERWRITE_ARG
                    + " command to overwrite.");
            System.exit(1);
        }
        
        if (outFile.exists() == true)
        {
            if (!outFile.canWrite())
            {
                System.err.println("Cannot write to file: " + outFile);
                return false;
            }
            // The existing file is deleted before writing because _write opens the output in
            // append mode.
            outFile.delete();
        }
        else
        {
            // Check permission of writing to the parent directory
            File outDirectory = outFile.getParentFile();

            // A bare file name has no parent, so the working directory is checked instead.
            if (outDirectory == null)
            {
                outDirectory = new File(".");
            }

            if (!outDirectory.exists())
            {
                System.err.println("Output directory not found: "
                        + outDirectory);
                return false;
            }

            if (!outDirectory.canWrite())
            {
                System.err.println("Cannot write into output directory: "
                        + outDirectory);
                return false;
            }

        }
        
        return valid;
    }
    
    /**
     * Initializes the command line arguments for this application.
     */
    private void _initCommandLineArguments()
    {
        // Build command arguments. Each command includes following fields
        // {command, is required, expected value count, description of 
        // the expected input, value type}
                
        // Create a new command line argument list object.
        _commandLineArguments = new ShapeToolsCommandLineArgumentList(title,
            _usageTitle, _version);
        
        // Add all available command line parameters to the
        // ShapeToolsCommandLineArgumentList object.
        
        // -verbose
        _commandLineArguments.add(new CommandLineArgument(
                "-verbose",
                Boolean.valueOf(false),
                0,
                "Enable verbose statement.",
                Boolean.class));
        
        // -filelist
        _commandLineArguments.add(new CommandLineArgument(
                INPUT_FILE_LIST_ARG,
                Boolean.valueOf(false), 
                1, "Accept boolean lists from a file containing " 
                        + "file paths  that have boolean lists.",
                File.class));
        
        // -files
        _commandLineArguments.add(new CommandLineArgument(
                INPUT_FILES_ARG,
                Boolean.valueOf(false), 
                0, "Accept boolean list from following file paths.",
                File.class));
        
        // -true
        _commandLineArguments.add(new CommandLineArgument(
                TRUE_ARG,
                Boolean.valueOf(false), 
                1, "Set string that encode true the boolean value.",
                String.class));
        
        // -false
        _commandLineArguments.add(new CommandLineArgument(
                FALSE_ARG,
                Boolean.valueOf(false), 
                1, "Set string that encode false the boolean value.",
                String.class));
        
        // -threshold
        _commandLineArguments.add(new CommandLineArgument(
                THRESHOLD_ARG, 
                Boolean.valueOf(false), 
                1, "Set threshold value.",
                Double.class));
        
        // -output
        _commandLineArguments.add(new CommandLineArgument(
                OUTPUT_FILE_ARG,
                Boolean.valueOf(true), 
                1, "Specify output file path.",
                File.class));
        
        // -overwrite
        _commandLineArguments.add(new CommandLineArgument(
                OVERWRITE_ARG,
                Boolean.valueOf(false), 
                0, "Enables overwriting the output file, if it exists.",
                boolean.class));
        
        // -examples
        _commandLineArguments.add(new CommandLineArgument(
                EXAMPLES_ARG,
                Boolean.valueOf(false), 
                0, "Prints examples of common usage.",
                Boolean.class));
        
    } // End of initCommandLineArguments
    
    /**
     * Prints the usage information to the screen in TWiki format.
     */
    private void _writeTWikiDescriptor()
    {
        CommandLineFormatter fmt
            = new TWikiTableFormatter(_commandLineArguments);
        System.out.println(fmt.format());
    }
    
    /**
     * Prints the usage information to the screen in LONI pipeline format
     */
    private void _writePipelineDescriptor()
    {
        CommandLineFormatter fmt 
            = new LoniPipelineArgumentDescription(_commandLineArguments);
        System.out.println(fmt.format());
    }
    
    /**
     * Help function print general information and 
     * command line argument description.
     */
    private void _help()
    {
        StringBuffer usage = new StringBuffer();
        String nl = "\n";
        
        usage.append(nl + "This application requires following two inputs.");
        usage.append(nl);
        usage.append("1. A list of file names");
        usage.append(nl);
        usage.append("2. Output file name.");
        usage.append(nl);
        usage.append(nl);
        usage.append("* Use -overwrite command in order to ");
        usage.append(" overwrite output file if the same file name already");
        usage.append(" exists.");
        usage.append(nl);
        usage.append("* Use -threshold command to set threshold");
        usage.append(" value. The value must be bewteen 0.0");
        usage.append(" and 100.0");
        usage.append(nl);
        usage.append("* Use -true command to set string ");
        usage.append("represent boolean true.");
        usage.append(nl);
        usage.append("* Use -false command to set string ");
        usage.append("represent boolean false.");
        usage.append(nl);
        usage.append(nl);

        System.out.println(usage.toString());
    }
    
    /**
     * Helper method that prints out the usage information for this application.
     */
    private void _usage()
    {
        // Print usage example.
        StringBuffer usage = new StringBuffer("*Usage*\n");
        usage.append("There are three options of obtaining files containing");
        usage.append("boolean table.\n");
        usage.append("\n(1) From a file containing a list of files.\n");
        
        String ex1 
            ="java -jar BooleanListsThreshold.jar "
                + "[options] -filelist filelist.txt \n";
        usage.append(ex1);
        usage.append("\n(2) From typing a list of files.\n");
        
        String ex2 
            ="java -jar BooleanListsThreshold.jar "
                + "[options] -files file1.txt file2.txt "
                + "file3.txt\n";
        usage.append(ex2);
        usage.append("\n(3) From using above two method together.\n");
        
        String ex3 
            ="java -jar BooleanListsThreshold.jar "
                + "[options] -filelist filelist.txt \n"
                + "-files file1.txt file2.txt "
                + "file3.txt ";
        usage.append(ex3);
        
        CommandLineFormatter fmt;
        fmt = new CommandLineUsageFormatter(usage.toString(), 
                        _commandLineArguments, null);
        System.out.println(fmt.format());

        _help();
    }
    
    /**
     * Prints out example of BooleanListsThreshold usage to the screen (System
     * out).
     */
    private void _examples()
    {
        String nl = System.getProperty("line.separator");
        StringBuffer examples = new StringBuffer();
        
        // Print Example 1
        examples.append("Example 1) \n");
        examples.append("java -jar BooleanListsThreshold.jar");
        examples.append(" -overwrite -verbose");
        examples.append(" -files" +
        		" file1.txt file2.txt file3.txt");
        examples.append(nl + "-threshold");
        examples.append(" 30 -output result.txt");
        examples.append(" -true T -false F");
        examples.append(nl);
        examples.append(nl);
        
        examples.append("Read files from following input files  \"file1.txt\",");
        examples.append("\"file2.txt\", \"file2.txt\". These " + nl);
        examples.append("Files are assumed to contain 'T' and 'F' as encode " );
        examples.append("true and false. Threshold value " + nl + "is 30 and");
        examples.append(" the result will be printed to result.txt.");
        examples.append(nl);
        examples.append(nl);
        
        // Print Example 2
        examples.append("Example 2) \n");
        examples.append("java -jar BooleanListsThreshold.jar");
        examples.append(" -overwrite -verbose");
        examples.append(" -filelist" +
                " table.txt");
        examples.append(" -threshold");
        examples.append(" 50 " + nl + "-output");
        examples.append(" result.txt -true true -false");
        examples.append(" false ");        
        examples.append(nl);
        examples.append(nl);
        
        examples.append("Read a files from an input file named \"table.txt\"");
        examples.append(" which containing a list of files." + nl);
        examples.append("Files are assumed to contain 'true' and 'false' as ");
        examples.append("encode true and false. Threshold value");
        examples.append(nl + "is 50 and the result will be printed to");
        examples.append(" result.txt.");
        examples.append(nl);
        examples.append(nl);
         
        System.out.println(examples.toString());
    }
    
    /**
     * Set command line argument value.
     * @param args Command line arguments.
     */
    private void _processCommandAction(String[] args)
    {
        // Process command line arguments
        try
        {
            _commandLineArguments.parseArgumentsList(args);
        }
        catch (NumberFormatException e)
        {
             // Any NumberFormatException from parsing ends up here, including an invalid
             // -threshold value.
             System.err.println("Check if your sequence starting point " 
                         + "and increment are numbers");
                 System.exit(1);
        }
        
        // The informational options are checked before any input options and each exits at once,
        // so for example -help wins over a full run.
        if (_commandLineArguments.wasParsed("-version"))
        {
            System.out.println("Version: " + _version);
            System.exit(0);
            return;
        }
                
        if (_commandLineArguments.wasParsed(
                ShapeToolsCommandLineArgumentList.LICENSE_ARG))
        {
            System.out.println("License expires on "
                               + _approval.getExpirationDate());
            System.exit(0);
        }
        
        if (_commandLineArguments.wasParsed("-help"))
        {
            _usage();
            System.exit(0);
        }
        
        if (_commandLineArguments.wasParsed(PIPELINE_DSC_ARG))
        {
            _writePipelineDescriptor();
            System.exit(0);
        }
        
        if (_commandLineArguments.wasParsed(TWIKI_DSC_ARG))
        {
            _writeTWikiDescriptor();
            System.exit(0);
        }
        
        if (_commandLineArguments.wasParsed(EXAMPLES_ARG))
        {
            _examples();
            System.exit(0);
        }
        
        if (_commandLineArguments.wasParsed("-verbose"))
        {
            _verbose = true;
        }
        
        if (_commandLineArguments.wasParsed(OUTPUT_FILE_ARG))
        {
            _outputFile = _commandLineArguments.getStringValue(OUTPUT_FILE_ARG, 0);
        }
        
        if (_commandLineArguments.wasParsed(TRUE_ARG))
        {
            _true = _commandLineArguments.getStringValue(TRUE_ARG, 0);
        }
        
        if (_commandLineArguments.wasParsed(FALSE_ARG))
        {
            _false = _commandLineArguments.getStringValue(FALSE_ARG, 0);
        }
        
        if (_commandLineArguments.wasParsed(THRESHOLD_ARG))
        {
            // The value is read as a float and widened to double.
            _threshold = _commandLineArguments.getFloat(THRESHOLD_ARG,0);
        }
        
        if (_commandLineArguments.wasParsed(OVERWRITE_ARG))
        {
            _isOverwrite = true;
        }
        
        if (_commandLineArguments.wasParsed(INPUT_FILE_LIST_ARG))
        {
            _inputFileList = _commandLineArguments.getStringValue(INPUT_FILE_LIST_ARG, 0);
        }
        
        // Collect the file names following -files up to the next option.
        for (int index = 0; index < args.length ; index++)
        {
            if (args[index].equalsIgnoreCase(INPUT_FILES_ARG))
            {
                 _inputFiles = new ArrayList<String>();
                 // The loop stops at the next argument that starts with "-", so a file name
                 // beginning with a dash cannot be given through -files.
                 index++;
                 for (int i = index; i < args.length; i++)
                 {
                     if (args[i].startsWith("-"))
                     {
                         // Setting index past the end also stops the outer loop, so only the first
                         // -files occurrence is read.
                         index = args.length;
                         break;
                     }
                     else
                     {
                         _inputFiles.add(args[i]);                         
                     }
                 }
             }           
        }     
        
        // Take care of the case where the user didn't provide any
        // input files
        if ((_inputFiles == null) && (_inputFileList == null))
        {
            System.err.println("No readable input files found. Try the" +
            		" \"-help\" argument.");
            _usage();
            System.exit(1);
        }
        
        // Take care of the case where the user didn't provide an
        // output file name
        if (_outputFile == null)
        {
            System.err.println("Output file name was not found." 
                  + " Try the \"-help\" argument.");
            _usage();
            System.exit(1);
        }
        

    } // End of processCommandAction
    
    /*
     * Library version check.
     */
    private void _checkLibraryVersion()
    {
        int majorVersion = About.getMajorVersionNumber();
        int expectedVersion = 1;

        if (majorVersion != expectedVersion)
        {
            System.err.println("Expected ShapeApplications library version "
                + expectedVersion + ". found version " + majorVersion);
            System.exit(1);
        }
    }
    
    /**
     * Write the resulting boolean list to a file, one value per line.
     * @param values The boolean values to write.
     * @param output Output file name.
     * @throws IOException List exception encountered while creating 
     * a output file writer.
     */
    private void _write(int[] values, String output) throws IOException
    {
        
        if (_verbose)
        {
            System.out.println("Writing file: " + output);
        }
        
        int size = values.length;
        PrintWriter out = null;
        try
        {
            // The file is opened for appending; _validateArguments deletes any existing output
            // first so that old content is not kept.
            out = new PrintWriter(
                  new BufferedOutputStream(
                        new FileOutputStream(output, true)));
        }
        catch (IOException e)
        {
            throw new IOException("Unable to write ouput file \""
                  + output + "\" reason:" + e.getLocalizedMessage());
        }
        
        for (int i = 0; i < size; i++)
        {
            // Values that are neither TRUE nor FALSE are skipped without writing a line.
            if (values[i] == BooleanLogic.TRUE)
            {
                out.println(_true);
            }
            else if (values[i] == BooleanLogic.FALSE)
            {
                out.println(_false);
            }
        }
        
        out.flush();
        out.close();
    }
    
    /**
     * Read the boolean lists from the given files into an integer table,
     * where each column holds the values of one file.
     * @param fileNameList List of input files.
     * @return The table of boolean values as integers.
     * @throws UnrecognizedValueException A value is neither the true nor
     * the false string.
     * @throws IOException A file could not be read.
     */
    private int[][] _readBooleanValues(ArrayList<String> fileNameList)
            throws UnrecognizedValueException, IOException 
    {
        // Read files.
        int size = fileNameList.size();
        ArrayList<ArrayList<String>> fileContent = 
                                     new ArrayList<ArrayList<String>>();
        for (int index = 0; index < size; index ++)
        {
            fileContent.add(_readFile(fileNameList.get(index)));
        }
        
        int rowSize = fileContent.size();
        // This fails with an exception when the list is empty; every other file must match the
        // line count of the first.
        int colSize = fileContent.get(0).size();
        
        // Create integer table.
        int[][] booleanTable = new int[colSize][rowSize];
        
        for (int row = 0; row < rowSize; row++)
        {
            ArrayList<String> table = fileContent.get(row);
            if (table.size() != colSize)
            {
                // Files of unequal length raise IllegalArgumentException, which run() does not
                // catch, so it ends the program with a stack trace.
                throw new IllegalArgumentException(fileNameList.get(row)
                        + " has different numbers of boolean values");
            }
            for (int col = 0; col < colSize; col++)
            {
                String value = table.get(col);
                if (value.equalsIgnoreCase(_true))
                {
                    booleanTable[col][row] = BooleanLogic.TRUE;
                    continue;
                }
                else if(value.equalsIgnoreCase(_false))
                {
                    booleanTable[col][row] = BooleanLogic.FALSE;
                    continue;                    
                }
                // The reported row is 1-based: col + 1 is the line number inside the file.
                String msg = "Row " + (col + 1) + " of file \"" 
                        + fileNameList.get(row) 
                        + "\" contains the value \"" + value 
                        + "\" which is neither " + _true + " nor " + _false ;
                
                throw new UnrecognizedValueException(msg);
            }
        }
        return booleanTable;
    }
    
    /**
     * Read the lines of a file into an array list.
     * @param inputFileName The file to read.
     * @return The lines of the file.
     * @throws IOException A line could not be read.
     */
    private ArrayList<String> _readFile(String inputFileName)
                                    throws IOException
    {
        BufferedReader in = null;
        try 
        {
            in = new BufferedReader(new FileReader(inputFileName));
        } 
        catch (FileNotFoundException ex) 
        {
            // A missing file exits the program here instead of throwing, so callers never get a
            // FileNotFoundException from this method.
            System.err.println("Fail to read file " + inputFileName);
            System.exit(1);
        }
        
        String line = null;
        ArrayList<String> files = new ArrayList<String>();
        int count = 0;
        try
        {
            while ((line = in.readLine()) != null) 
            {
                files.add(line);
                count ++;
            }
        }
        catch (IOException ex) 
        {
            in.close();
            // The message gives the 1-based number of the line that failed, which is one more than
            // the number of lines already read.
            throw new IOException("Fail to read line # " + (1+count)
                  + " in file " + inputFileName);
        }
        in.close();        
        return files;
    }
}
