package edu.ucla.loni.ccb.discretedata.io;

import edu.ucla.loni.ccb.applications.AppMessenger;
import edu.ucla.loni.ccb.applications.commandline.CommandLineArgument;
import edu.ucla.loni.ccb.applications.commandline.CommandLineArgumentList;
import edu.ucla.loni.ccb.discretedata.models.ISampleDescriptor;
import edu.ucla.loni.ccb.discretedata.models.impl.SampleDescriptorImpl;

/**
 * An utility class for command line programs which load and use sampled data.
 */
public class SampleDescriptorCla {

   /** -x0 **/
   public static final String ORIGIN_X_ARG = "-x0";

   /** -y0 **/
   public static final String ORIGIN_Y_ARG = "-y0";

   /** -dx **/
   public static final String SPACING_X_ARG = "-dx";

   /** -dy **/
   public static final String SPACING_Y_ARG = "-dy";

   /** -numx **/
   public static final String NUM_X_ARG = "-numx";

   /** -numy **/
   public static final String NUM_Y_ARG = "-numy";

   /**
    * An array of all the argument tags defined in this class.
    */
   private static String[] ARG_ARRAY = { ORIGIN_X_ARG, ORIGIN_Y_ARG, 
                                         SPACING_X_ARG, SPACING_Y_ARG,
                                         NUM_X_ARG, NUM_Y_ARG };

   /** The default origin in X. */
   public static final float ORIGIN_X_DEFAULT = 0.0f;

   /** The default origin in Y. */
   public static final float ORIGIN_Y_DEFAULT = 0.0f;

   /** The default spacing in X. */
   public static final float SPACING_X_DEFAULT = 1.0f;

   /** The default spacing in Y. */
   public static final float SPACING_Y_DEFAULT = 1.0f;

   /** The default number of samples in X. */
   public static final int NUM_X_DEFAULT = 256;

   /** The default number of samples in Y. */
   public static final int NUM_Y_DEFAULT = 256;

   /** For adding arguments to the command line. */
   private static final boolean NOT_REQUIRED = false;

   /** For parsing generic command arguments. */
   private static final int ONE_PARAM = 1;

   /** Index of parameter which we expect to parse. */
   private static final int FIRST_PARAM_INDEX = 0;

   /**
    * Add the arguments for sampling to the given command line.
    */
   public static void addSamplingArguments(CommandLineArgumentList args) {

      // Each sampling flag takes exactly one value and is optional. When a flag is absent,
      // parseSampling falls back to the matching *_DEFAULT constant, so the help text and the
      // parser stay consistent only while both use the same constants.
      args.add(new CommandLineArgument(
                   ORIGIN_X_ARG,
                   NOT_REQUIRED,
                   ONE_PARAM,
                   "This flag specifies the origin of the sampling in the "
                         + "x-coordinate.  The default value is "
                         + ORIGIN_X_DEFAULT + ".",
                   Float.class));

      args.add(new CommandLineArgument(
                   ORIGIN_Y_ARG,
                   NOT_REQUIRED,
                   ONE_PARAM,
                   "This flag specifies the origin of the sampling in the "
                         + "y-coordinate.  The default value is "
                         + ORIGIN_Y_DEFAULT + ".",
                   Float.class));

      args.add(new CommandLineArgument(
                   SPACING_X_ARG,
                   NOT_REQUIRED,
                   ONE_PARAM,
                   "This flag specifies the spacing of the sampling in the "
                         + "x-coordinate.  The default value is "
                         + SPACING_X_DEFAULT + ".",
                   Float.class));

      args.add(new CommandLineArgument(
                   SPACING_Y_ARG,
                   NOT_REQUIRED,
                   ONE_PARAM,
                   "This flag specifies the spacing of the sampling in the "
                         + "y-coordinate.  The default value is "
                         + SPACING_Y_DEFAULT + ".",
                   Float.class));

      // The sample counts are declared as Integer, unlike the Float origin and spacing flags, so
      // parseSampling must read them with getInt.
      args.add(new CommandLineArgument(
                   NUM_X_ARG,
                   NOT_REQUIRED,
                   ONE_PARAM,
                   "This flag specifies the number of samples in the "
                         + "x-coordinate.  The default value is " + NUM_X_DEFAULT
                         + ".",
                   Integer.class));

      args.add(new CommandLineArgument(
                   NUM_Y_ARG,
                   NOT_REQUIRED,
                   ONE_PARAM,
                   "This flag specifies the number of samples in the "
                         + "y-coordinate.  The default value is " + NUM_Y_DEFAULT
                         + ".",
                   Integer.class));

   }

   /**
    * Parses the sample descriptor from the command line argument list.  It
    * appends messages about the values used, including default values.
    */
   public static ISampleDescriptor parseSampling(
                                      CommandLineArgumentList args,
                                      AppMessenger appMess) {

      // parse the origin
      float x0 = ORIGIN_X_DEFAULT;
      // The value is read only when the flag was parsed; otherwise the default set just above is
      // kept. Both branches append a message, so the log always records the value actually used
      // for every parameter, even a default.
      if (args.wasParsed(ORIGIN_X_ARG)) {
         x0 = args.getFloat(ORIGIN_X_ARG, FIRST_PARAM_INDEX);
         appMess.appendMessage("Using '" + x0 + "' for the x origin");
      }
      else {
         appMess.appendMessage("Using the default value '" + x0
                               + "' for the x origin");
      }
      // The y handling mirrors x. Every parameter follows the same pattern: set the default,
      // override it if the flag was given, then report the result.
      float y0 = ORIGIN_Y_DEFAULT;
      if (args.wasParsed(ORIGIN_Y_ARG)) {
         y0 = args.getFloat(ORIGIN_Y_ARG, FIRST_PARAM_INDEX);
         appMess.appendMessage("Using '" + y0 + "' for the y origin");
      }
      else {
         appMess.appendMessage("Using the default value '" + y0
                               + "' for the y origin");
      }

      // parse the spacing
      float dx = SPACING_X_DEFAULT;
      // Spacing is read the same way as the origin. With no flags given, the descriptor is origin
      // (0,0), spacing (1,1) and 256 by 256 samples.
      if (args.wasParsed(SPACING_X_ARG)) {
         dx = args.getFloat(SPACING_X_ARG, FIRST_PARAM_INDEX);
         appMess.appendMessage("Using '" + dx + "' for the x spacing");
      }
      else {
         appMess.appendMessage("Using the default value '" + dx
                               + "' for the x spacing");
      }
      float dy = SPACING_Y_DEFAULT;
      if (args.wasParsed(SPACING_Y_ARG)) {
         dy = args.getFloat(SPACING_Y_ARG, FIRST_PARAM_INDEX);
         appMess.appendMessage("Using '" + dy + "' for the y spacing");
      }
      else {
         appMess.appendMessage("Using the default value '" + dy
                               + "' for the y spacing");
      }

      // parse the number of samples
      int numX = NUM_X_DEFAULT;
      // The counts come from getInt, matching the Integer type declared for NUM_X_ARG in
      // addSamplingArguments.
      if (args.wasParsed(NUM_X_ARG)) {
         numX = args.getInt(NUM_X_ARG, FIRST_PARAM_INDEX);
         appMess.appendMessage("Using '" + numX
                               + "' for the number of samples in x");
      }
      else {
         appMess.appendMessage("Using the default value '" + numX
                               + "' for the number of samples in x");
      }
      int numY = NUM_Y_DEFAULT;
      if (args.wasParsed(NUM_Y_ARG)) {
         numY = args.getInt(NUM_Y_ARG, FIRST_PARAM_INDEX);
         appMess.appendMessage("Using '" + numY
                               + "' for the number of samples in y");
      }
      else {
         appMess.appendMessage("Using the default value '" + numY
                               + "' for the number of samples in y");
      }

      // (re)construct the sample descriptor and return it
      return new SampleDescriptorImpl(new double[] { x0, y0 },
                                      new double[] { dx, dy },
                                      new int[] { numX, numY });

   }

   /**
    * Verifies that none of the sample arguments were parsed, and quits
    * otherwise.
    */
   public static void verifyNoSampleArgs(
                         CommandLineArgumentList args,
                         AppMessenger appMess) {
      // This stops at the first sampling flag found, in ARG_ARRAY order. If both -dx and -numx
      // were given, only -dx is reported. It is meant for programs whose sampling comes from
      // another source, where these flags would be ignored.
      for (String arg : ARG_ARRAY) {
         if (args.wasParsed(arg)) {
            appMess.printErrorAndQuit("The argument " + arg
                                      + " was not expected.");
         }
      }
   }

}
