package edu.ucla.loni.ccb.discretedata.io;

import edu.ucla.loni.ccb.applications.AppMessenger;
import edu.ucla.loni.ccb.applications.commandline.CommandLineArgument;
import edu.ucla.loni.ccb.applications.commandline.CommandLineArgumentList;
import edu.ucla.loni.ccb.discretedata.models.ISampleDescriptor;
import edu.ucla.loni.ccb.discretedata.models.impl.SampleDescriptorImpl;

/**
 * This class wraps functionality to facilitate command-line application parsing
 * of the sampling.  The arguments for the origin, the spacing and the number of
 * samples use the suffix of x and y.
 */
public class SampleDescriptorCla {

	/** The common flags used for specifying the sample parameters. */
    public static final String ORIGIN_X_ARG = "-x0";
    public static final String ORIGIN_Y_ARG = "-y0";
    public static final String SPACING_X_ARG = "-dx";
    public static final String SPACING_Y_ARG = "-dy";
    public static final String NUM_X_ARG = "-numx";
    public static final String NUM_Y_ARG = "-numy";
    /**
     * Every flag registered in addSamplingArguments must also be listed here, or
     * verifyNoSampleArgs will not notice it.
     */
    private static String[] ARG_ARRAY = new String[] {
        ORIGIN_X_ARG, ORIGIN_Y_ARG, SPACING_X_ARG, SPACING_Y_ARG, NUM_X_ARG, NUM_Y_ARG
    };
    
    /** The default values for the flags. */
    public static final float ORIGIN_X_DEFAULT = 0f;
    public static final float ORIGIN_Y_DEFAULT = 0f;
    public static final float SPACING_X_DEFAULT = 1f;
    public static final float SPACING_Y_DEFAULT = 1f;
    public static final int NUM_X_DEFAULT = 256;
    public static final int NUM_Y_DEFAULT = 256;
    
    /** Constant arguments to CommandLineArgument constructors for readability. */
    private static final boolean NOT_REQUIRED = false;
    private static final int ONE_PARAM = 1;
    private static final int FIRST_PARAM_INDEX = 0;

    /**
     * This function adds the arguments for specifying the sampling.
     * 
     * @param arguments the argument list where to add sampling options
     */
    public static void addSamplingArguments( CommandLineArgumentList arguments )
    {
        // Each default is joined into the help text, so the text shown always matches the fallback
        // that parseSampling uses.
        arguments.add( new CommandLineArgument( ORIGIN_X_ARG, NOT_REQUIRED, ONE_PARAM,
                "This flag specifies the origin of the sampling in the x-coordinate.  The default value is "
                + ORIGIN_X_DEFAULT + ".", Float.class ));
        arguments.add( new CommandLineArgument( ORIGIN_Y_ARG, NOT_REQUIRED, ONE_PARAM,
                "This flag specifies the origin of the sampling in the y-coordinate.  The default value is "
                + ORIGIN_Y_DEFAULT + ".", Float.class ));
        arguments.add( new CommandLineArgument( SPACING_X_ARG, NOT_REQUIRED, ONE_PARAM,
                "This flag specifies the spacing of the sampling in the x-coordinate.  The default value is "
                + SPACING_X_DEFAULT + ".", Float.class ));
        arguments.add( new CommandLineArgument( SPACING_Y_ARG, NOT_REQUIRED, ONE_PARAM,
                "This flag specifies the spacing of the sampling in the y-coordinate.  The default value is "
                + SPACING_Y_DEFAULT + ".", Float.class ));
        // The two counts are registered as Integer and read back with getInt; the other four are
        // Float and read with getFloat, so the type here and the getter in parseSampling are kept
        // paired.
        arguments.add( new CommandLineArgument( NUM_X_ARG, NOT_REQUIRED, ONE_PARAM,
                "This flag specifies the number of samples in the x-coordinate.  The default value is "
                + NUM_X_DEFAULT + ".", Integer.class ));
        arguments.add( new CommandLineArgument( NUM_Y_ARG, NOT_REQUIRED, ONE_PARAM,
                "This flag specifies the number of samples in the y-coordinate.  The default value is "
                + NUM_Y_DEFAULT + ".", Integer.class ));
    }

    /**
     * The sampler descriptor is parsed from the command line.  If a value
     * was not specified on the command line, its default is used; otherwise
     * the user-specified value is parsed.  Each value is communicated to the
     * user through the provided messenger.
     * 
     * @param arguments the argument list to parse
     * @param application the messenger of the commandline application
     * @return the sample descriptor
     */
    public static ISampleDescriptor parseSampling( CommandLineArgumentList arguments, AppMessenger application )
    {
        // Each value falls back to its default when the flag is absent, and every choice, default
        // or not, is reported through the messenger.
        float x0 = ORIGIN_X_DEFAULT;
        if( arguments.wasParsed( ORIGIN_X_ARG ) ) {
            x0 = arguments.getFloat( ORIGIN_X_ARG, FIRST_PARAM_INDEX );
            application.appendMessage( "Using '" + x0 + "' for the x origin" );
        } else {
            application.appendMessage( "Using the default value '" +
                    ORIGIN_X_DEFAULT + " for the x origin" );
        }

        float y0 = ORIGIN_Y_DEFAULT;
        if( arguments.wasParsed( ORIGIN_Y_ARG ) ) {
            y0 = arguments.getFloat( ORIGIN_Y_ARG, FIRST_PARAM_INDEX );
            application.appendMessage( "Using '" + y0 + "' for the y origin" );
        } else {
            application.appendMessage( "Using the default value '" + ORIGIN_Y_DEFAULT + "' for the y origin" );
        }
        float dx = SPACING_X_DEFAULT;
        if( arguments.wasParsed( SPACING_X_ARG ) ) {
            dx = arguments.getFloat( SPACING_X_ARG, FIRST_PARAM_INDEX );
            application.appendMessage( "Using '" + dx + "' for the x spacing" );
        } else {
            application.appendMessage( "Using the default value '" + SPACING_X_DEFAULT + "' for the x spacing" );
        }

        float dy = SPACING_Y_DEFAULT;

        if( arguments.wasParsed( SPACING_Y_ARG ) ) {
            dy = arguments.getFloat( SPACING_Y_ARG, FIRST_PARAM_INDEX );
            application.appendMessage( "Using '" + dy + "' for the y spacing" );
        } else {
            application.appendMessage( "Using the default value '" + SPACING_Y_DEFAULT + "' for the y spacing" );
        }

        // Neither counts nor spacings are range-checked here, so zero or negative values pass
        // straight to SampleDescriptorImpl.
        int numx = NUM_X_DEFAULT;

        if( arguments.wasParsed( NUM_X_ARG ) ) {
            numx = arguments.getInt( NUM_X_ARG, FIRST_PARAM_INDEX );
            application.appendMessage( "Using '" + numx + "' for the number of samples in x" );
        } else {
            application.appendMessage( "Using the default value '" + NUM_X_DEFAULT + "' for the number of samples in x" );
        }

        int numy = NUM_Y_DEFAULT;

        if( arguments.wasParsed( NUM_Y_ARG ) ) {
            numy = arguments.getInt( NUM_Y_ARG, FIRST_PARAM_INDEX );
            application.appendMessage( "Using '" + numy + "' for the number of samples in y" );
        } else {
            application.appendMessage( "Using the default value '" + NUM_Y_DEFAULT + "' for the number of samples in y" );
        }

        // The float values widen to double, so 0.1f arrives as 0.10000000149011612 rather than
        // 0.1.
        return( new SampleDescriptorImpl( new double[] { x0, y0 },
                new double[] { dx, dy }, new int[] { numx, numy } ) );
    }

    /**
     * This function confirms that no sampling arguments are present.
     * If the user specified one of them, the program quits stating that
     * this option was not expected.
     * 
     * @param arguments the list of command-line arguments
     * @param application the messenger of the application
     */
    public static void verifyNoSampleArgs( CommandLineArgumentList arguments, AppMessenger application )
    {
        // Flags are checked in ARG_ARRAY order, so when several are present the first one in that
        // order is reported first.
        for( int _index = 0; _index < ARG_ARRAY.length; _index++ ) {
            if( arguments.wasParsed( ARG_ARRAY[_index] ) ) {
                application.printErrorAndQuit( "The argument " + ARG_ARRAY[_index] + " was not expected." );
            }
        }
    }
}
