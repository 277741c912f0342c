package edu.ucla.loni.ccb.arraystat;

import edu.ucla.loni.ccb.applications.AppIOUtil;
import edu.ucla.loni.ccb.applications.AppMessenger;
import edu.ucla.loni.ccb.applications.commandline.CommandLineArgument;
import edu.ucla.loni.ccb.applications.commandline.CommandLineArgumentList;
import edu.ucla.loni.ccb.applications.commandline.CommandLineFormatter;
import edu.ucla.loni.ccb.applications.commandline.CommandLineUsageFormatter;
import edu.ucla.loni.ccb.applications.commandline.ShapeToolsCommandLineArgumentList;
import edu.ucla.loni.ccb.discretedata.io.ArrayIO;
import edu.ucla.loni.ccb.discretedata.io.DiscreteDataIO;
import edu.ucla.loni.ccb.discretedata.models.IDiscreteData;
import edu.ucla.loni.ccb.discretedata.util.PrimitiveDiscreteDataOperations;
import edu.ucla.loni.ccb.shape.data.StringListReader;
import edu.ucla.loni.ccb.shape.image.uif.FPICUifReader;
import edu.ucla.loni.ccb.shape.image.uif.FPICUifWriter;

import java.awt.image.DataBuffer;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.LinkedList;
import java.util.List;

/***
 * This class provides the ability to compute various statistics of data
 * stored in several formats that encode planar (2D) array data.  This class
 * supports several file formats which encode data of this type.  See the
 * flag chart for an enumeration of these types.
 *<p>
 * The collection of arrays to average may by specified one of two ways.  The
 * user may list the data filenames on the commandline or they may use a list of
 * filenames (with a path compatible with the application's current working
 * directory).  The user must specify the input mode with a flag.
 *<p>
 * The user may specify output of either the arithmetic mean, the variance or
 * both using the appropriate flag followed by the desired output filename.
 *<p>
 * All computations are done with 64-bit precision.
 *
 */
public class PlanarDataStatistics
{
    /*---------------------------------------------------------Constant Fields*/
    /**
     * The name of this application.
     *<p>
     * The value of this constant field is {@value}.
     */
    public static final String NAME = "PlanarDataStatistics";

    /**
     * The version of this application.
     *<p>
     * The value of this constant field is {@value}.
     */
    public static final String VERSION = "1.0";

    /**
     * The commandline flag to enable debug information.
     *<p>
     * The value of this constant field is {@value}.
     */
    public static final String DEBUG_ARG = "-debug";

    /**
     * The commandline flag to enable file overwriting.
     *<p>
     * The value of this constant field is {@value}.
     */
    public static final String OVERWRITE_ARG = "-overwrite";

    /**
     * The line width used for line wrapping when formatting text output.
     *<p>
     * The value of this constant field is {@value}.
     */
    public static final int LINE_WIDTH = 80;

    /**
     * The title of the usage section.
     *<p>
     * The value of this constant field is {@value}.
     */
    public static final String USAGE_TITLE = NAME + " Usage";

    /**
     * The default delimiter to separate columns of array data in ASCII output.
     * <p>
     * The value of this constant field is ' '.
     */
    public static final char DEFAULT_DELIMITER = ' ';

    /**
     * The default format mode.  This constant field reflects which of the
     * defined input file formats have been selected as a default format if the
     * user does not specify one with a flag.
     * <p>
     * The value of this constant field is {@link Format#ASCII_ARRAY}.
     */
    public static final Format DEFAULT_FORMAT = Format.ASCII_ARRAY;

    /**
     * The default input file mode.  This constant field reflects which of the
     * defined input file modes have been selected as a default mode if the user
     * does not specify one with a flag.
     * <p>
     * The value of this constant field is {@link InputFileMode#CLA_FILES}.
     */
    public static final InputFileMode DEFAULT_INPUT_FILE_MODE = InputFileMode.CLA_FILES;

    //Shared messenger for status and error output.
    private static final AppMessenger AM = AppMessenger.getSingleton();

    /*--------------------------------------------------------------Operation*/

    /***************************************************************************
     * Creates and configures the commandline interface.
     *
     * @return a new, configured CommandLineArgumentList object.
     */
    public static CommandLineArgumentList _createCla()
    {
        AM.appendMessage("Starting " + NAME);
        AM.appendMessage("Parsing arguments");

        CommandLineArgumentList cla =
            new ShapeToolsCommandLineArgumentList(USAGE_TITLE);

        // The boolean flags take no values; the output flags added below each take one value, the
        // output filename.
        Object[] args =
        {
            new CommandLineArgument(OVERWRITE_ARG, Boolean.FALSE, 0, "Enables file overwriting", Boolean.class),
            new CommandLineArgument(DEBUG_ARG, Boolean.FALSE, 0, "Enables additional error reporting", Boolean.class)
        };

        for(Object o : args)
        {
            cla.add((CommandLineArgument)o);
        }

        for(InputFileMode m : InputFileMode.values())
        {
            args = new Object[]
            {
                new CommandLineArgument(m.arg, Boolean.FALSE, 0, "This flag is used to specify the file input mode " + m.name + ".  The default is " + DEFAULT_INPUT_FILE_MODE.name, Boolean.class)
            };

            for(Object o : args)
            {
                cla.add((CommandLineArgument)o);
            }
        }

        for(Format f : Format.values())
        {
                // Every format handler contributes its own flag, so adding a Format constant adds
                // its flag here automatically.
                args = new Object[]
                {
                    new CommandLineArgument
                    (
                        f.info.getArg(),
                        Boolean.FALSE,
                        0,
                        "This flag is used to specify input/output file format " + f.info.getName() + ".  The default is " + DEFAULT_FORMAT.info.getName(),
                        Boolean.class
                    )
                };

                for(Object o : args)
                {
                    cla.add((CommandLineArgument)o);
                }
            }

        for(OutputOption opt : OutputOption.values())
        {
            cla.add
            (
                new CommandLineArgument
                (
                    opt.arg,
                    Boolean.FALSE,
                     1,
                     "This flag is used to specify " + opt.name + " output.  " +
                     "The output filename should " +
                     "follow the flag.  If no output flags " +
                     "are used, no output will be produced",
                     String.class
                )
            );
        }

        return cla;
    }


    /***************************************************************************
     * Parses the commandline.
     *
     * @param cla the CommandLineArgumentList object to use for parsing.
     * @param args the already tokenized execution arguments. As this method
     * receives its arguments directly from the invoking program, you should
     * pass the arguments argument of the main method.
     *
     * @return an Arguments object containing the parsed commandline arguments.
     */
    public static Arguments _parseCla
    (CommandLineArgumentList cla, String args[]) throws IOException
    {
        // Parsing runs before the checks below so that wasParsed and the unrecognized parameters
        // are available to them.
        cla.parseArgumentsList(args);

        //Print the usage section and quit if no arguments were given
        if(args.length == 0)
        {
            // _printUsage exits the process, so nothing after it runs when no arguments were
            // given.
            _printUsage(cla);
        }

        if(cla.wasParsed("-verbose"))
        {
            AM.setVerbose(true);
        }

        if(cla.wasParsed("-version"))
        {
            // _printVersion exits the process, so the version request is checked before any of the
            // mode and output validation.
            _printVersion();
        }

        if(cla.wasParsed("-help"))
        {
            _printUsage(cla);
        }

        InputFileMode in_file_mode = DEFAULT_INPUT_FILE_MODE;
        boolean found_it = false;

        //Input file mode
        for(InputFileMode m : InputFileMode.values())
        {
            // Modes are checked in declaration order, and a second flag stops the run with an
            // error rather than letting a later flag win.
            if(cla.wasParsed(m.arg))
            {
                if(!found_it)
                {
                    in_file_mode = m;
                    found_it = true;
                    AM.appendMessage("Using the user-specified input file mode: " + m);
                }
                else
                {
                    AM.printErrorAndQuit
                    ("You may only specify one input file mode.  Unexpected mode: " + m.name);
                }
            }
        }

        if(!found_it)
        {
            AM.appendMessage("Using the default input file mode: " + in_file_mode);
        }

        Format format = DEFAULT_FORMAT;
        found_it = false;

        // The same single-choice rule applies to formats: naming two format flags is an error.
        for(Format f : Format.values())
        {
            if(cla.wasParsed(f.info.getArg()))
            {
                if(!found_it)
                {
                    AM.appendMessage("Using user defined format: " + f.info.getName());
                    format = f;
                    found_it = true;
                }
                else
                {
                    AM.printErrorAndQuit
                    (
                        "You may only specify one format mode.  Unexpected format: " +
                        f.info.getName()
                    );
                }
            }
        }

        if(!found_it)
        {
            AM.appendMessage("Using the default format: " + format.info.getName());
        }

        //Validate output flags.  At least one must be specified
        boolean have_output = false;

        for(OutputOption opt : OutputOption.values())
        {
            if(cla.wasParsed(opt.arg))
            {
                have_output = true;
                String filename = cla.getStringValue(opt.arg, 0);

                AM.appendMessage("Detected output option: " + opt.name + " with filename: " + filename);
                
                // Each output file is checked now, before any input is read, so a refused
                // overwrite fails early; the -overwrite flag decides whether existing files are
                // allowed.
                AppIOUtil.validateOutputFile(filename, cla.wasParsed(OVERWRITE_ARG));
                
            }
        }

        if(!have_output)
        {
            AM.printErrorAndQuit("No output options were specified");
        }

        //Validate filenames
        String[] untrusted_input_filenames = cla.getUrecognizedParameters();

        if(untrusted_input_filenames.length == 0)
        {
            AM.printErrorAndQuit("At least one input file must be specified.");
        }

        AM.appendMessage("Determining input filenames");

        List<String> input_filenames =
            _getFilenames(untrusted_input_filenames, in_file_mode);

        AM.appendMessage("Determined input filenames");

        AM.appendMessage("Parsed arguments");

        return new Arguments(format, in_file_mode, input_filenames);
    }


    /***************************************************************************
     * This is the commandline entrance for the PlanarDataStatistics
     * application.
     *
     * @param args the commandline arguments.  See _createCla for the
     * commandline interface's handled flags.
     */
    public static void main(String[] args)
    {
        try
        {
            CommandLineArgumentList cla = _createCla();
            Arguments arguments = _parseCla(cla, args);
            List<double[][][]> in_data_sets = new LinkedList<double[][][]>();
            AM.appendMessage("Reading array data");
            long ms_time = System.currentTimeMillis();

            for(String name : arguments.input_filenames)
            {
                AM.appendMessage("Reading array data in file " + name);
                // Every file is held in memory at once, because the variance needs a second pass
                // over all data sets after the mean is known.
                in_data_sets.add(arguments.format.info.read(new File(name)));
                AM.appendMessage("Read array data in file " + name);
            }

            AM.appendMessage("Read array data in " + (System.currentTimeMillis() - ms_time) + " ms.");

            AM.appendMessage("Detected " + in_data_sets.size() + " data arrays to process");

            AM.appendMessage("Computing data mean");
            ms_time = System.currentTimeMillis();
            double[][][] avg = _computeMean(in_data_sets);
            AM.appendMessage("Computed mean in " + (System.currentTimeMillis() - ms_time) + " ms.");

            double[][][] var = null;

            // The variance is computed only when its output flag was given, and var stays null
            // otherwise; the mean is always computed because the variance depends on it.
            if(cla.wasParsed(OutputOption.VAR.arg))
            {
                AM.appendMessage("Computing data variance");
                ms_time = System.currentTimeMillis();
                var = _computeVariance(in_data_sets, avg);
                AM.appendMessage("Computed variance in " + (System.currentTimeMillis() - ms_time) + " ms.");
            }

            String filename;
            if(cla.wasParsed(OutputOption.MEAN.arg))
            {
                filename = cla.getStringValue(OutputOption.MEAN.arg, 0);
                AM.appendMessage("Writing mean to '" + filename + "' with format: " + arguments.format.info.getName());
                ms_time = System.currentTimeMillis();
                arguments.format.info.write(new File(filename), avg);
                AM.appendMessage("Wrote mean in " + (System.currentTimeMillis() - ms_time) + " ms.");
            }

            if(cla.wasParsed(OutputOption.VAR.arg))
            {
                filename = cla.getStringValue(OutputOption.VAR.arg, 0);
                AM.appendMessage("Writing variance to '" + filename + "' with format: " + arguments.format.info.getName());
                ms_time = System.currentTimeMillis();
                // Only reached when the variance flag was parsed, which is the same condition
                // under which var was filled in.
                arguments.format.info.write(new File(filename), var);
                AM.appendMessage("Wrote var in " + (System.currentTimeMillis() - ms_time) + " ms.");
            }
            
        AM.appendMessage("Finished");
        }
        catch(FileNotFoundException e)
        {
            // The debug flag is found by scanning the raw arguments, because parsing may itself be
            // what failed and the parsed list may not be available.
            if(AppIOUtil.contains(args, DEBUG_ARG))
            {
                e.printStackTrace();
            }

            AM.printErrorAndQuit("File not found: " + e.getMessage());
        }
        catch(IOException e)
        {
            if(AppIOUtil.contains(args, DEBUG_ARG))
            {
                e.printStackTrace();
            }

            AM.printErrorAndQuit("IO Error: " + e.getMessage());
        }
        
        catch(Exception e)
        {
            if(AppIOUtil.contains(args, DEBUG_ARG))
            {
                e.printStackTrace();
            }

            AM.printErrorAndQuit("Error: " + e.getMessage());
        }
    }


    /***************************************************************************
     * Determines the input filenames according to the input file mode.
     *
     * @param names the unrecognized commandline parameters.
     * @param mode the input file mode.
     *
     * @return a List of the input filenames.
     */
    private static List<String> _getFilenames
    (String[] names, InputFileMode mode) throws FileNotFoundException, IOException
    {
        List<String> filenames;

        switch(mode)
        {
            case CLA_FILES:
                filenames = new LinkedList<String>();

                for(String name : names)
                {
                    // Each name is validated as it is added, so the first bad name stops the run
                    // before any data are loaded.
                    AppIOUtil.validateInputFile(name);
                    filenames.add(name);
                }
                break;

            case FILE_LIST:
                // List mode expects exactly the list file's name, and each name in the list is
                // taken relative to the working directory.
                if(names.length != 1)
                {
                    throw new IllegalArgumentException("For list input mode, only one filename is expected in the command line.");
                }

                // Filenames read from the list are not passed through validateInputFile, unlike
                // those in command line mode; a bad entry surfaces later as a
                // FileNotFoundException when it is read.
                filenames =
                    new StringListReader(new BufferedReader(new FileReader(names[0]))).readStringList();
                break;

            default:
                throw new IllegalArgumentException("Unhandled file input mode: " + mode.name);
        }

        return filenames;
    }


    /***************************************************************************
     * Computes the mean of some data.
     *
     * @param data_list a List of the 3D data sets to process.
     *
     * @return a new 3D data array which represents the mean of of the array of
     * the array data in the data sets.
     */
    private static double[][][] _computeMean(List<double[][][]> data_list)
    {
        // All three dimensions come from the first data set, so an empty list throws on get(0);
        // _parseCla guarantees at least one filename in command line mode, but a list file with no
        // entries would still reach this with an empty list.
        final int dim_0 = data_list.get(0).length;
        final int dim_1 = data_list.get(0)[0].length;
        final int dim_2 = data_list.get(0)[0][0].length;

        double[][][] ret = new double[dim_0][dim_1][dim_2];

        for(double[][][] data : data_list)
        {
            for(int x = 0; x < dim_0; x++)
            {
                for(int y = 0; y < dim_1; y++)
                {
                    for(int z = 0; z < dim_2; z++)
                    {
                        // Each input must be at least as large as the first set in every
                        // dimension, or indexing throws ArrayIndexOutOfBoundsException; the format
                        // readers enforce equal sizes for ASCII and UIF, and equal sampling for
                        // RDD.
                        ret[x][y][z] += data[x][y][z];
                    }
                }
            }
        }

        for(int x = 0; x < dim_0; x++)
        {
            for(int y = 0; y < dim_1; y++)
            {
                for(int z = 0; z < dim_2; z++)
                {
                    // Dividing by the count N gives the arithmetic mean; for example the values 2,
                    // 4 and 9 at one cell sum to 15 and become 15 / 3 = 5.
                    ret[x][y][z] /= data_list.size();
                }
            }
        }

        return ret;
    }


    /***************************************************************************
     * Computes the variance of the data.
     *
     * @param data_list a List of the 3D data sets to process.
     * @param avg the previously computed mean of the data.
     *
     * @return a new 3D data array which represents the variance of of the array
     * of the array data in the data sets.
     */
    private static double[][][] _computeVariance
    (List<double[][][]> data_list, double[][][] avg)
    {
        final int dim_0 = data_list.get(0).length;
        final int dim_1 = data_list.get(0)[0].length;
        final int dim_2 = data_list.get(0)[0][0].length;

        double[][][] ret = new double[dim_0][dim_1][dim_2];

        for(double[][][] data : data_list)
        {
            for(int x = 0; x < dim_0; x++)
            {
                for(int y = 0; y < dim_1; y++)
                {
                    for(int z = 0; z < dim_2; z++)
                    {
                        // The deviation is taken from the mean already computed by _computeMean,
                        // so this must run after the mean; avg must have the same shape as each
                        // data set.
                        double val = data[x][y][z] - avg[x][y][z];
                        ret[x][y][z] += val * val;
                    }
                }
            }
        }

        for(int x = 0; x < dim_0; x++)
        {
            for(int y = 0; y < dim_1; y++)
            {
                for(int z = 0; z < dim_2; z++)
                {
                    // Dividing by N rather than N - 1 gives the population variance; for 2, 4 and
                    // 9 with mean 5 the squared deviations are 9, 1 and 16, so the result is 26 /
                    // 3, about 8.67. A single input always yields zero.
                    ret[x][y][z] /= data_list.size();
                }
            }
        }

        return ret;
    }


    /***************************************************************************
     * Prints the version and exits the application.
     */
    private static void _printVersion()
    {
        // The process exits with status 0 right after printing.
        System.out.println(NAME + ", Version: " + VERSION);
        System.exit(0);
    }


    /***************************************************************************
     * Prints the usage section and exits the application.
     *
     * @param cla the CommandLineArgumentList object describing the flags.
     */
    private static void _printUsage(CommandLineArgumentList cla)
    {
        System.out.println();

        CommandLineFormatter cla_formatter = new CommandLineUsageFormatter
        (
            "Usage: java -jar " + NAME + ".jar [options] [input flags/filename(s)] [output flags/filename(s)]",
            cla,
            ""
        );

        System.out.println(cla_formatter.format());

        _printDescription();

        System.exit(0);
    }

    private static void _printDescription()
    {
        System.out.println("DESCRIPTION:");
        System.out.println();
        System.out.println
        (
            AppIOUtil.wrap
            (
                "This application computes statistics of data stored in " +
                "several formats that encode planar (2D) array data.  This " +
                "application supports several file formats which encode data " +
                "of this type.  See the flag chart for an enumeration of " +
                "these types." +
                "The collection of arrays to average may by specified one of " +
                "two ways.  The user may list the data filenames on the " +
                "commandline or they may use a list of filenames (with a path " +
                "compatible with the application's current working " +
                "directory).  The user must specify the input mode with a " +
                "flag.  " +
                "The user may specify output of either the arithmetic mean, " +
                "the variance or both using the appropriate flag followed by " +
                "the desired output filename.  " +
                "All computations are done with 64-bit precision.",
                LINE_WIDTH
            )
        );
    }


    /*-----------------------------------------------------------Inner Classes*/
    /***************************************************************************
     * Container for the output options available for this application.
     */
    private enum OutputOption
    {
        MEAN("-outputMean", "Mean"),
        VAR("-outputVar", "Variance");

        String arg;
        String name;

        private OutputOption(String arg, String name)
        {
            this.arg = arg;
            this.name = name;
        }
    }


    /***************************************************************************
     * Container for the input file modes available for this application.
     */
    private enum InputFileMode
    {
        //FILE_LIST (-list flag): read a list of filenames from a file
        //CLA_FILES (-files flag): filenames from the commandline
        FILE_LIST("-list", "FilenameList"), CLA_FILES("-files", "CommandLineArgumentFiles");

        String arg;
        String name;

        private InputFileMode(String arg, String name)
        {
            this.arg = arg;
            this.name = name;
        }
    }


    /***************************************************************************
     * Container for all specific information required to setup the application
     * and read in the file for use in the computational code.
     *
     * Instances of this interface store specific application settings and data
     * for a single input format, updating them as needed.
     */
    private interface FormatInterface
    {
        /***********************************************************************
         * Returns the commandline argument required to enable this format.
         *
         * @return the commandline argument required to enable this format.
         */
        public String getArg();

        /***********************************************************************
         * Returns the human-readable name of this format.
         *
         * @return the human-readable name of this format.
         */
        public String getName();

        /***********************************************************************
         * Reads a data array from a file.
         *
         * @return the data read.
         *
         * @param file the file to read.
         */
        public double[][][] read(File file) throws FileNotFoundException, IOException;

        /***********************************************************************
         * Writes some data to a file
         *
         * @param file the file to write.
         * @param data the data to write.
         *
         * @throws FileNotFoundException if a problem is encountered preventing
         * opening the file.
         * @throws IOException if a problem is encountered preventing
         * completion of the operation.
         */
        public void write(File file, double[][][] data) throws FileNotFoundException, IOException;
    }


    /***************************************************************************
     * Implementation of the format interface for the RDD format
     *
     * Instances of this interface store specific application settings and data
     * for a single input format, updating them as needed.
     */
    private static class RddInterface implements FormatInterface
    {
        //The first data read.  It is used to ensure that the RDD files all
        //have the same sampling and as the template for output.
        private IDiscreteData prototype;

        public String getArg()
        {
            return "-rdd";
        }

        public String getName()
        {
            return "RDD";
        }

        public double[][][] read(File file)
        throws FileNotFoundException, IOException
        {
            IDiscreteData data =
                DiscreteDataIO.read(new BufferedInputStream(new FileInputStream(file)));

            // The first file read becomes the prototype, so every later file is compared against
            // it; a mismatch stops the whole run rather than skipping the file.
            if(prototype != null && !data.getSampling().equals(prototype.getSampling()))
            {
                throw new RuntimeException("The given RDD objects must have equivalent sampling schemes.");
            }

            if(prototype == null)
            {
                prototype = data;
            }

            return PrimitiveDiscreteDataOperations.to3DDoubleArray(data);
        }

        public void write(File file, double[][][] data)
        throws IOException
        {
            // The result is copied into the prototype object itself, so the mean and the variance
            // outputs share it and each write overwrites its values; write must come after at
            // least one read, or prototype is null.
            PrimitiveDiscreteDataOperations.
                copyFromArray(data, prototype);

        	OutputStream out_stream =
            new BufferedOutputStream
            (
                new FileOutputStream(file)
            );

        	DiscreteDataIO.
                write(out_stream, prototype);

            out_stream.close();
        }
    }


    /***************************************************************************
     * Implementation of the format interface for the ascii array format
     *
     * Instances of this interface store specific application settings and data
     * for a single input format, updating them as needed.
     */
    private static class AsciiArrayInterface implements FormatInterface
    {
        /**
         * -1 marks that no file has been read yet, so the first file's size is recorded rather
         * than compared.
         */
        private static final int DEFAULT_SIZE = -1;

        private int width = DEFAULT_SIZE;
        private int height = DEFAULT_SIZE;

        public String getArg()
        {
            return "-ascii";
        }

        public String getName()
        {
            return "ASCII_ARRAY";
        }

        public double[][][] read(File file)
        throws FileNotFoundException, IOException
        {
            double[][] input_data =
            ArrayIO.readDoubleArray2D
            (
                new BufferedReader(new FileReader(file)),
                DEFAULT_DELIMITER
            );

            final int w = input_data.length;
            // An ASCII file with no rows makes input_data[0] throw.
            final int h = input_data[0].length;

            // The first file fixes width and height; later files must match both exactly, or
            // reading stops with a RuntimeException.
            if(width != DEFAULT_SIZE && height != DEFAULT_SIZE &&
               (w != width || h != height))
            {
                throw new RuntimeException("The given files must have the same dimensions.");
            }

            if(width == DEFAULT_SIZE || height == DEFAULT_SIZE)
            {
                width = w;
                height = h;
            }

            //This is a wrapper for compatibility with the rest of the code
            return new double[][][] { input_data };
        }

        public void write(File file, double[][][] data)
        throws IOException
        {
        	OutputStream out_stream =
            new BufferedOutputStream
            (
                new FileOutputStream(file)
            );

            // Only the first plane is written, because read wraps the single 2D array as element
            // 0.
            ArrayIO.writeArray
            (
                data[0],
                new PrintStream(out_stream)
            );

            out_stream.close();
        }
    }


    /***************************************************************************
     * Implementation of the format interface for the float uif format
     *
     * Instances of this interface store specific application settings and data
     * for a single input format, updating them as needed.
     */
    private static class FloatUifInterface implements FormatInterface
    {
        private static final int DEFAULT_SIZE = -1;

        private int width = DEFAULT_SIZE;
        private int height = DEFAULT_SIZE;

        public String getArg()
        {
            return "-float_uif";
        }

        public String getName()
        {
            return "FLOAT_UIF";
        }

        public double[][][] read(File file)
        throws IllegalStateException, IOException
        {
            FPICUifReader reader;
            double[][] input_data = null;
            DataBuffer image_data_buffer;

            reader = new FPICUifReader();
            reader.setInput(new BufferedInputStream(new FileInputStream(file)));

            //Get the data out of the buffer
            image_data_buffer = reader.getDataBuffer();

            // Only single-bank float or double buffers are accepted, because the values are read
            // back with getElemDouble as planar samples.
            if
            (
                image_data_buffer.getNumBanks() != 1 ||
                (
                    image_data_buffer.getDataType() != DataBuffer.TYPE_FLOAT &&
                    image_data_buffer.getDataType() != DataBuffer.TYPE_DOUBLE
                )
            )
            {
                throw new IllegalArgumentException
                (
                    "The file was expected to encode a single band of floating " +
                    "point (32- or 64-bit) image data."
                );
            }

            final int w = reader.getWidth();
            final int h = reader.getHeight();

            if(width != DEFAULT_SIZE && height != DEFAULT_SIZE &&
               (w != width || h != height))
            {
                throw new RuntimeException("The given files must have the same dimensions.");
            }

            if(width == DEFAULT_SIZE || height == DEFAULT_SIZE)
            {
                width = w;
                height = h;
            }

            input_data = new double[w][h];

            for(int x = 0; x < w; x++)
            {
                for(int y = 0; y < h; y++)
                {
                    // Elements are stored row by row, so the sample at (x, y) is at index x + y *
                    // w; with w = 4, the point (1, 2) is element 9.
                    input_data[x][y] =
                        image_data_buffer.getElemDouble(x + y * w);
                }
            }

            //This is a wrapper for compatibility with the rest of the code
            return new double[][][] { input_data };
        }

        public void write(File file, double[][][] data)
        throws IllegalStateException, IOException
        {
            DataOutputStream out_stream;

            //The planar data is wrapped in the first element of the array
            final int w = data[0].length;
            final int h = data[0][0].length;

            float[] out = new float[w * h];

            for(int x = 0; x < w; x++)
            {
                for(int y = 0; y < h; y++)
                {
                    // The same x + y * w layout used by read is used here so a written file reads
                    // back in the same orientation; values are narrowed to 32-bit floats, so
                    // 64-bit precision is lost on output.
                    out[x + y * w] = (float)data[0][x][y];
                }
            }

            out_stream = new DataOutputStream(new FileOutputStream(file));

            new FPICUifWriter(out_stream).
                write(w, h, out);

            out_stream.close();
        }
    }


    /***************************************************************************
     * Container for all specific information required to setup the application
     * and read in the file for use in the computational code.  This interface
     * provides the interface for error checking and encapsulation.
     */
    private enum Format
    {
        /**
         * Each constant holds one shared handler instance that keeps per-run state, the first
         * file's size or prototype, between reads and the write that follows.
         */
        ASCII_ARRAY(new AsciiArrayInterface()),
        RDD_ARRAY(new RddInterface()),
        UIF(new FloatUifInterface());

        FormatInterface info;

        private Format(FormatInterface info)
        {
            this.info = info;
        }
    }


    /***************************************************************************
     * Container for return values of parsed commandline arguments.
     */
    private static class Arguments
    {
        Format format;
        InputFileMode input_mode;
        List<String> input_filenames;

        private Arguments
        (
            Format format,
            InputFileMode input_mode,
            List<String> input_filenames
        )
        {
            this.format = format;
            this.input_mode = input_mode;
            this.input_filenames = input_filenames;
        }
    }
}
