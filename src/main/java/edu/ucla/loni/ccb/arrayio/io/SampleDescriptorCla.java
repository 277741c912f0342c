package edu.ucla.loni.ccb.arrayio.io;

import edu.ucla.loni.ccb.applications.AppMessenger;
import edu.ucla.loni.ccb.applications.commandline.CommandLineArgument;
import edu.ucla.loni.ccb.applications.commandline.CommandLineArgumentList;
import edu.ucla.loni.ccb.discretedata.models.ISampleDescriptor;
import edu.ucla.loni.ccb.discretedata.models.impl.SampleDescriptorImpl;

/**
 *  This class is responsible for adding the routines to parse the 
 *  sampled information from the command line arguments.
 *  
 */
public class SampleDescriptorCla
{
    //--- SampleDescriptorCla PUBLIC CONSTANTS
    
    /** The non-positional argument indicating the x-coordinate 
     *  of the sampling origin */
    public static final String ORIGIN_X_ARG = "-x0";
    
    /** The non-positional argument indicating the y-coordinate 
     *  of the sampling origin */
    public static final String ORIGIN_Y_ARG = "-y0";
    
    /** The non-positional argument indicating the x-coordinate 
     *  of the sampling spacing */
    public static final String SPACING_X_ARG = "-dx";
    
    /** The non-positional argument indicating the y-coordinate 
     *  of the sampling spacing */
    public static final String SPACING_Y_ARG = "-dy";
    
    /** The non-positional argument indicating the number of 
     *  samples along the x-axis in the 2D mesh */
    public static final String NUM_X_ARG = "-numx";
    
    /** The non-positional argument indicating the number of 
     *  samples along the y-axis in the 2D mesh */
    public static final String NUM_Y_ARG = "-numy";
    
    /** The list of all the arguments specifying the sampling */
    private static String[] ARG_ARRAY = 
    { ORIGIN_X_ARG, ORIGIN_Y_ARG, SPACING_X_ARG, SPACING_Y_ARG, NUM_X_ARG,
        NUM_Y_ARG };
    
    /** The default value for the sampling origin along x-axis. */
    public static final float ORIGIN_X_DEFAULT = 0.0f;

    /** The default value for the sampling origin along y-axis. */
    public static final float ORIGIN_Y_DEFAULT = 0.0f;

    /** The default value for the sampling interval along x-direction. */
    public static final float SPACING_X_DEFAULT = 1.0f;

    /** The default value for the sampling interval along y-direction. */
    public static final float SPACING_Y_DEFAULT = 1.0f;

    /** The default value for the number of samples in the x-direction. */
    public static final int NUM_X_DEFAULT = 256;
    
    /** The default value for the number of samples in the y-direction. */
    public static final int NUM_Y_DEFAULT = 256;

    /** Boolean describing whether or not the non-positional argument is 
     *  required. */
    private static final boolean NOT_REQUIRED = false;
    
    /** The argument should only have one parameter */
    private static final int ONE_PARAM = 1;
    
    /** The parameter should be accessed as the first parameter. */
    private static final int FIRST_PARAM_INDEX = 0;

    //--- SampleDescriptorCla PUBLIC STATIC METHODS

    /**
     *  Add the command line arguments for a user to specify the 
     *  sample descriptor.
     */
    public static void addSamplingArguments(CommandLineArgumentList cla)
    {
        // Every sampling flag is optional and takes exactly one parameter; its help text embeds
        // the default so users can see what applies when it is left out.
        cla.add(new CommandLineArgument(ORIGIN_X_ARG, NOT_REQUIRED, ONE_PARAM,
            "This flag specifies the origin of the sampling in the x-coordinate."
            + "  The default value is " + ORIGIN_X_DEFAULT + ".", Float.class)); 

        cla.add(new CommandLineArgument(ORIGIN_Y_ARG, NOT_REQUIRED, ONE_PARAM,
            "This flag specifies the origin of the sampling in the y-coordinate."
            + "  The default value is " + ORIGIN_Y_DEFAULT + ".", Float.class) );   

        cla.add(new CommandLineArgument(SPACING_X_ARG, NOT_REQUIRED, ONE_PARAM,
            "This flag specifies the spacing of the sampling in the x-coordinate."
            + "  The default value is " + SPACING_X_DEFAULT + ".", Float.class) ); 

        cla.add(new CommandLineArgument(SPACING_Y_ARG, NOT_REQUIRED, ONE_PARAM,
            "This flag specifies the spacing of the sampling in the y-coordinate."
            + "  The default value is " + SPACING_Y_DEFAULT + ".", Float.class) ); 

        // The sample counts are declared as Integer rather than Float, so parseSampling reads them
        // back with getInt, not getFloat.
        cla.add(new CommandLineArgument(NUM_X_ARG, NOT_REQUIRED, ONE_PARAM,
            "This flag specifies the number of samples in the x-coordinate."
            + "  The default value is " + NUM_X_DEFAULT + ".", Integer.class) ); 

        cla.add(new CommandLineArgument(NUM_Y_ARG, NOT_REQUIRED, ONE_PARAM,
            "This flag specifies the number of samples in the y-coordinate."
            + "  The default value is " + NUM_Y_DEFAULT + ".", Integer.class) ); 
    }

    /**
     *  Parse the sample information from the command line arguments.
     */
    public static ISampleDescriptor parseSampling(CommandLineArgumentList cla, 
        AppMessenger am)
    {
       // Parse the x-origin
        float x0 = ORIGIN_X_DEFAULT;
        // Each value starts at its default and is replaced only if the flag was given. Either way
        // a message is appended, so the messenger records which value was actually used.
        if (cla.wasParsed(ORIGIN_X_ARG)) {
            x0 = cla.getFloat(ORIGIN_X_ARG, FIRST_PARAM_INDEX);   
            am.appendMessage("Using '" + x0 + "' for the x origin");
        } else {
            am.appendMessage("Using the default value '" 
                + ORIGIN_X_DEFAULT + "' for the x origin");
        }

        //Parse the y-origin
        float y0 = ORIGIN_Y_DEFAULT;
        if (cla.wasParsed(ORIGIN_Y_ARG)) {
            y0 = cla.getFloat(ORIGIN_Y_ARG, FIRST_PARAM_INDEX);   
            am.appendMessage("Using '" + y0 + "' for the y origin");
        } else {
            am.appendMessage("Using the default value '" 
                + ORIGIN_Y_DEFAULT + "' for the y origin");
        }

        //Parse the x-spacing
        float dx = SPACING_X_DEFAULT;
        // A spacing supplied here is passed through unchecked; zero or negative values reach the
        // descriptor as given.
        if (cla.wasParsed(SPACING_X_ARG)) {
            dx = cla.getFloat(SPACING_X_ARG, FIRST_PARAM_INDEX);
            am.appendMessage("Using '" + dx + "' for the x spacing");
        } else {
            am.appendMessage("Using the default value '" 
                + SPACING_X_DEFAULT + "' for the x spacing");
        }

        //Parse the y-spacing
        float dy = SPACING_Y_DEFAULT;
        if (cla.wasParsed(SPACING_Y_ARG)) {
            dy = cla.getFloat(SPACING_Y_ARG, FIRST_PARAM_INDEX);
            am.appendMessage("Using '" + dy + "' for the y spacing");
        } else {
            am.appendMessage("Using the default value '" 
                + SPACING_Y_DEFAULT + "' for the y spacing");
        }

         //Parse the x-number
        int numx = NUM_X_DEFAULT;
        // With no flags the mesh is 256 by 256, that is 65536 samples.
        if (cla.wasParsed(NUM_X_ARG)) {
            numx = cla.getInt(NUM_X_ARG, FIRST_PARAM_INDEX);
            am.appendMessage("Using '" + numx + "' for the number of samples in x");
        } else {
            am.appendMessage("Using the default value '" 
                + NUM_X_DEFAULT + "' for the number of samples in x");
        }

         //Parse the y-number
        int numy = NUM_Y_DEFAULT;
        if (cla.wasParsed(NUM_Y_ARG)) {
            numy = cla.getInt(NUM_Y_ARG, FIRST_PARAM_INDEX);
            am.appendMessage("Using '" + numy + "' for the number of samples in y");
        } else {
            am.appendMessage("Using the default value '" 
                + NUM_Y_DEFAULT + "' for the number of samples in y");
        }
        
        // The descriptor built here is always two-dimensional, with x as index 0 and y as index 1
        // in every array.
        return new SampleDescriptorImpl(new double[]{x0,y0}, 
            new double[]{dx,dy}, new int[]{numx,numy});
    }

    /**
     *  Check that none of the sampling arguments were parsed.  If they were, quit.
     */
    public static void verifyNoSampleArgs(CommandLineArgumentList cla, 
        AppMessenger am)
    {
        // For tools whose sampling comes from another source, such as an input file. The check
        // stops at the first sampling flag found and reports it through the messenger.
        for (String arg : ARG_ARRAY) {
            if (cla.wasParsed(arg)) {
                am.printErrorAndQuit("The argument " + arg 
                    + " was not expected.");
            }
        }
    }
}
