package edu.ucla.loni.ccb.warp.app;

import edu.ucla.loni.ccb.applications.AppIOUtil;
import edu.ucla.loni.ccb.applications.AppMessenger;
import edu.ucla.loni.ccb.applications.commandline.CommandLineArgument;
import edu.ucla.loni.ccb.applications.commandline.CommandLineArgumentList;
import edu.ucla.loni.ccb.applications.commandline.CommandLineFormatter;
import edu.ucla.loni.ccb.applications.commandline.CommandLineUsageFormatter;
import edu.ucla.loni.ccb.applications.commandline.ShapeToolsCommandLineArgumentList;
import edu.ucla.loni.ccb.discretedata.DataPointFactory;
import edu.ucla.loni.ccb.discretedata.DiscreteDataFactory;
import edu.ucla.loni.ccb.discretedata.SampleDescriptorFactory;
import edu.ucla.loni.ccb.discretedata.models.IDiscreteData;
import edu.ucla.loni.ccb.discretedata.models.ISampleDescriptor;
import edu.ucla.loni.ccb.discretedata.util.ImageDiscreteDataOperations;
import edu.ucla.loni.ccb.functions.app.FunctionAppUtil;
import edu.ucla.loni.ccb.functions.io.FunctionIO;
import edu.ucla.loni.ccb.shape.math.functions.Composition;
import edu.ucla.loni.ccb.shape.math.functions.DataInterpolatorBilinear;
import edu.ucla.loni.ccb.shape.math.functions.IFunction;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

/**
 * This is a general purpose command line application for applying an existing
 * warp to a given image.
 */
public class ApplyImageWarp
{

	/**
	 * A String representing the name of the application.
	 */
	public static final String NAME = "ApplyImageWarp";

	/**
	 * A String representing the version number of the application.
	 */
	public static final String VERSION = "1.0";

	/**
	 * Argument used for debugging mode.  If this argument is defined, then the
	 * application will launch in debugging mode, which provides additional
	 * internal exception outputting facilities.
	 */
	public static final String DEBUG_ARG = "-debug";

	/**
	 * Argument used to indicate that it is okay to overwrite existing files.
	 */
	public static final String OVERWRITE_ARG = "-overwrite";

	/**
	 * Integer representing the maximum number of characters allowed on a single
	 * line.
	 */
	public static final int LINE_WIDTH = 80;

	/**
	 * Integer constant representing the relative argument number for the output
	 * image filename.
	 */
	public static final int OUTPUT_OFFSET = 3;

	/**
	 * Integer constant representing the relative argument number for the
	 * reference image.
	 */
	public static final int REFERENCE_OFFSET = 1;

	/**
	 * Integer constant representing the relative argument number for the
	 * target image.
	 */
	public static final int TARGET_OFFSET = 2;

	/**
	 * Integer constant representing the relative argument number for the
	 * warp filename.
	 */
	public static final int WARP_OFFSET = 0;

	/**
	 * Integer constant defining the number of required arguments.
	 */
	public static final int NUM_REQ_ARG = 4;

	/**
	 * Constant provided for specifying the usage statement's title, if overwriting
	 * the default.
	 */
	public static final String USAGE_TITLE = NAME + " Usage";

	/**
	 * Main entry point for this application.
	 * 
	 * @param args	Command line arguments involved with the execution of this
	 * 					application.
	 */
	public static void main(String[] args)
	{

		// The messenger is fetched before the try block so that every catch block below can report
		// through it.
		AppMessenger messenger = AppMessenger.getSingleton();

		try
		{

			messenger.appendMessage("Starting " + NAME);

			// Parsing arguments
			messenger.appendMessage("Parsing arguments");
			CommandLineArgumentList arguments =
				new ShapeToolsCommandLineArgumentList(NAME, USAGE_TITLE);

			arguments.add(new CommandLineArgument(OVERWRITE_ARG, false, 0,
				"Enables file overwriting", Boolean.class));
			arguments.add(new CommandLineArgument(DEBUG_ARG, false, 0,
				"Enables additional error reporting", Boolean.class));

			// Only -overwrite and -debug are registered here. Every other word on the command line
			// that the list does not know ends up among the unrecognized parameters, and those
			// serve as the positional file names.
			arguments.parseArgumentsList(args);

			// Checking basic options
			if (args.length == 0)
			{

				_printUsage(arguments);
				System.exit(0);

			}
			else if (arguments.wasParsed("-version"))
			{

				// _printVersion exits the JVM, so control never reaches the warp steps.
				_printVersion();

			}
			else if (arguments.wasParsed("-help"))
			{

				// _printUsage halts the JVM itself, so none of the later steps run after the usage
				// text.
				_printUsage(arguments);

			}
			else if (arguments.wasParsed("-pipeline"))
			{

				CommandLineArgumentList.writePipelineDescriptor(arguments);
				System.exit(0);

			}
			else if (arguments.wasParsed("-twiki"))
			{

				CommandLineArgumentList.writeTWikiDescriptor(arguments);
				System.exit(0);

			}

			if (arguments.wasParsed("-verbose"))
			{

				messenger.setVerbose(true);

			}

			// Getting arguments
			String[] unparsedArgs = arguments.getUrecognizedParameters();

			// Exactly four positional values are required. An unregistered flag also lands among
			// the unrecognized parameters and changes this count.
			if (unparsedArgs.length != NUM_REQ_ARG)
			{
				messenger.printErrorAndQuit("An incorrect number of " +
					"arguments were used.");
			}

			// Parsing arguments
			String outputFile = unparsedArgs[OUTPUT_OFFSET];
			// The offsets follow the usage order warp, reference, target, output. For "a.lmw
			// ref.png tgt.png out.png" the warp is index 0 and the output is index 3.
			String referenceFile = unparsedArgs[REFERENCE_OFFSET];
			String targetFile = unparsedArgs[TARGET_OFFSET];
			String warpFile = unparsedArgs[WARP_OFFSET];

			// All paths are checked before any image or warp is read, so a bad name fails before
			// any work is done.
			AppIOUtil.validateInputFile(referenceFile);
			AppIOUtil.validateInputFile(targetFile);
			AppIOUtil.validateInputFile(warpFile);
			// An existing output file is accepted only when -overwrite was given.
			AppIOUtil.validateOutputFile(outputFile,
				arguments.wasParsed(OVERWRITE_ARG));

			messenger.appendMessage("Parsed Arguments");

			messenger.appendMessage("Reading image data from '" +
				targetFile + "'");

			// Get target image
			BufferedImage image = FunctionAppUtil.readBI(new File(targetFile));
			// The target is sampled on a width by height 2D grid with three-component data points,
			// and it supplies the intensities read through the warp.
			IDiscreteData target = DiscreteDataFactory.create(
				SampleDescriptorFactory.create2D(image.getWidth(),
				image.getHeight()), DataPointFactory.create3D());

			// The raster is copied into the target, and the interpolator below reads only this
			// copy.
			ImageDiscreteDataOperations.toDiscreteData(image, target);

			// Message
			messenger.appendMessage("Read target image data");
			messenger.appendMessage("Detected image of dimension (" +
						image.getWidth() + ", " + image.getHeight() + ")");

			messenger.appendMessage("Reading output image dimension from '" +
					referenceFile + "'");

			// Get reference image
			image = FunctionAppUtil.readBI(new File(referenceFile));

			// The reference is held in the same 2D grid with three-component form. Below, only its
			// sampling is used, and that sampling sets the size of the output image.
			IDiscreteData reference = DiscreteDataFactory.create(
				SampleDescriptorFactory.create2D(image.getWidth(),
				image.getHeight()), DataPointFactory.create3D());

			ImageDiscreteDataOperations.toDiscreteData(image,
				reference);

			// This grid defines every output pixel position, so the output takes the reference
			// dimensions and not the target dimensions.
			ISampleDescriptor sampling = reference.getSampling();

			// Messages
			messenger.appendMessage("Read reference image dimensions");
			messenger.appendMessage("Detected: " + sampling);

			// Reading warp
			messenger.appendMessage("Reading warp from '" + warpFile + "'");

			IFunction warp = FunctionIO.read(new BufferedReader(
				new FileReader(warpFile)));

			// Messages
			messenger.appendMessage("Read warp");
			// The warp is read before sampling, so a malformed warp file fails before any pixels
			// are computed.
			messenger.appendMessage("Detected " + warp.toString());

			// Sampling interoplator 
			messenger.appendMessage("Samping output data");

			// Using bilinear interpolation
			long startTime = System.currentTimeMillis();
			// Bilinear interpolation lets the warp land between target pixels. Intensity is then
			// blended from the neighbouring samples instead of being snapped to one pixel.
			DataInterpolatorBilinear interpolator =
				new DataInterpolatorBilinear(target);
			// Each reference-grid point is warped into target space and then read there through
			// the interpolator. The warp must therefore map reference coordinates to target
			// coordinates.
			IDiscreteData discrete = DiscreteDataFactory.sample(
				new Composition(interpolator, warp), sampling);
			long endTime = System.currentTimeMillis();

			// Message
			messenger.appendMessage("Sampled warped data in " +
				(endTime - startTime) + " milliseconds");

			messenger.appendMessage("Creating output image");
			startTime = System.currentTimeMillis();
			image = ImageDiscreteDataOperations.createBufferedImage(discrete,
				false);
			endTime = System.currentTimeMillis();

			// Message that the image has been created
			messenger.appendMessage("Created output image in " +
				(endTime - startTime) + " milliseconds");

			// Write the new image
			messenger.appendMessage("Writing warped image to '" + outputFile +
				"'");

			// The file type follows the suffix of the output name, so a name without a suffix
			// makes this write fail.
			FunctionAppUtil.writeBI(new File(outputFile), image);

			// Message that the image has been written
			messenger.appendMessage("Wrote warped landmarks");

			// Output success
			messenger.appendMessage("Finished");

		}
		catch (FileNotFoundException e)
		{
			// The raw args are searched here instead of the parsed list, so debug output still
			// works when the failure happened during parsing.
			if (AppIOUtil.contains(args, DEBUG_ARG)) e.printStackTrace();
			messenger.printErrorAndQuit("File not found: " + e.getMessage());

		}
		catch (IOException e)
		{
			// FileNotFoundException is a subclass of IOException, so its catch must come first or
			// it would be unreachable.
			if (AppIOUtil.contains(args, DEBUG_ARG)) e.printStackTrace();
			messenger.printErrorAndQuit("IO Error: " + e.getMessage());

		}
		catch (Exception e)
		{
			if (AppIOUtil.contains(args, DEBUG_ARG)) e.printStackTrace();
			// Any other failure ends up here with only its message, unless -debug was given.
			messenger.printErrorAndQuit("Error: " + e.getMessage());

		}

	}

	/**
	 * Prints the version and immediately halts the JVM.
	 */
	private static void _printVersion()
	{
		System.out.println(NAME + ", Version: " + VERSION);
		System.exit(0);
	}

	/**
	 * Prints usage on standard output.
	 * 
	 * @param args	The arguments for this command.
	 */
	private static void _printUsage(CommandLineArgumentList args)
	{

		// This usage line lists the positional names in the same order as the *_OFFSET constants.
		// Keep the two in step.
		CommandLineFormatter formatter = new CommandLineUsageFormatter(
			"Usage: java -jar " + NAME + ".jar [options] warp.lmw "	+
				"referenceImage targetImage outputImage.png",
			args, "");

		// Usage
		System.out.println(formatter.format());

		// Description
		_printDescription();

		// Success
		System.exit(0);

	}

	/**
	 * Prints detailed description of the application on standard output.
	 */
	private static void _printDescription()
	{

		System.out.println("DESCRIPTION:");
		System.out.println();

		String msg = "This application applies a given warp to the a given " +
			"image.  The user must provide two images, one of which defines " +
			"the dimensions of the resulting warped image, the other " +
			"specifing the pixel intensities to sample after warping.  The " +
			"first image argument is an image from the reference space, and " +
			"the second image is from the target space.  For each pixel in " +
			"the reference image, the warp is applied to find a pixel in the " +
			"target space.  A new image is created which for each pixel in " +
			"the reference space, it has the pixel intensity that is found " +
			"at the warped target pixel.  The output image filetype will " +
			"match the suffix provided by the user.  Consequently, omitting " +
			"a suffix for the filename will cause an error.  The only image " +
			"types currently supported are those supported by Sun's " +
			"ImageIO framework.";

		// The description is wrapped to LINE_WIDTH, which is 80 columns.
		System.out.println(AppIOUtil.wrap(msg, LINE_WIDTH));

	}

}
