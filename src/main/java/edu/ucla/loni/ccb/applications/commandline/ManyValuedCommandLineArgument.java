package edu.ucla.loni.ccb.applications.commandline;

import java.util.Vector;

/**
 * A specialized command line argument that can accommodate an arbitrary
 * number of parameters.
 * <p>
 * The classical example of a ManyValuedCommandLineArgument is an argument for
 * specifying a list of files, such as the Unflagged arguments in an algorithm
 * description:
 *
 * <pre>
 *   program -x 22.0 file1.nii file2.nii file2.nii
 *</pre>
 *
 *
 */
public class ManyValuedCommandLineArgument extends CommandLineArgument
{
    /**
     * Full constructor.
     *
     *
     * @param argumentString . This string is the UNIX style long or short
     *                         command that identifies this argument in all
     *                         other CommandLine tools.  For example, for
     *                         an argument that specifies an output format
     *                         , the argument string may be set to "-f".
     *                         Consequently, every tool that uses this
     *                         argument will -f to identify the argument.
     *
     * @param required         Boolean to indicate whether this parameter is
     *                         required or not.
     * @param description      Summary for user that describes the purpose
     * @param type             Kind of class this parameter is intended to
     *                         capture.  This is needed for many tools
     *                         (such as the Loni description) that
     *                         associate pertinent metadata with arguments
     *                         , such as its type.
     */
    public ManyValuedCommandLineArgument(final String argumentString,
                                         final Boolean required,
                                         final String description,
                                         final Class type)
    {
        // Passes 0 as the parameter count. Each call to parse replaces it with the number of
        // values found after startIndex, so no fixed count is ever enforced.
        super(argumentString, required, 0, description, type);
    }

    /**
     * Full constructor, also containing notes to the user and min/max
     * checking.
     *
     *
     * @param argumentString . This string is the UNIX style long or short
     *                         command that identifies this argument in all
     *                         other CommandLine tools.  For example, for
     *                         an argument that specifies an output format
     *                         , the argument string may be set to "-f".
     *                         Consequently, every tool that uses this
     *                         argument will -f to identify the argument.
     *
     * @param required         Boolean to indicate whether this parameter is
     *                         required or not.
     * @param description      Summary for user that describes the purpose
     * @param notes            Additional notes for user
     * @param type             Kind of class this parameter is intended to
     *                         capture.  This is needed for many tools
     *                         (such as the Loni description) that
     *                         associate pertinent metadata with arguments
     *                         , such as its type.
     * @param min              Minimum acceptable value
     * @param max              Maximum acceptable value
     */
    public ManyValuedCommandLineArgument(final String argumentString,
                                         final Boolean required,
                                         final String description,
                                         final String notes,
                                         final Class type,
                                         final Number min,
                                         final Number max)
    {
        // Passes 0 as the count for the same reason; min and max are forwarded unchanged.
        super(argumentString,
              required,
              0,
              description,
              notes,
              type,
              min,
              max);
    }

    /**
     * Constructor which sets all base class members to user supplied values.
     *
     * @param id          User settable id for this argument.
     * @param required    Whether the argument is required on the command line
     * @param argumentString Tag that has to be placed before this argument
     *                       on the command line - e.g. -r
     * @param description Description of this argument.
     * @param type        Type of the values for this argument.
     */
    public ManyValuedCommandLineArgument(final String id,
                                         final Boolean required,
                                         final String argumentString,
                                         final String description,
                                         final Class type)
    {
        // The id-first form also starts at 0 parameters; the count is only known after parse.
        super(id,
              required,
              argumentString,
              0,
              description,
              type);
    }

    /**
     * Constructor which sets all base class members to user supplied values,
     * including whether the argument is an output.
     *
     * @param id          User settable id for this argument.
     * @param required    Whether the argument is required on the command line
     * @param isOutput    Whether the argument is intended to represent an
     *                    output of a program.
     * @param argumentString Tag that has to be placed before this argument
     *                       on the command line - e.g. -r
     * @param description Description of this argument.
     * @param type        Type of the values for this argument.
     */
    public ManyValuedCommandLineArgument(final String id,
                                         final Boolean required,
                                         final Boolean isOutput,
                                         final String argumentString,
                                         final String description,
                                         final Class type)
    {
        // isOutput goes straight to the base class, so no output property needs to be set
        // afterwards.
        super(id,
              required,
              isOutput,
              argumentString,
              0,
              description,
              type);
    }

    /**
     * Constructor which sets all base class members to user supplied values.
     *
     * @param id            User settable id for this argument.
     * @param required      Whether the argument is required on the command
     *                      line
     * @param argumentString Tag that has to be placed before this argument
     *                          on the command line - e.g. -r
     * @param numParameters ignored; the number of parameters is determined
     *                          when the argument is parsed.
     * @param description   Description of this argument.
     * @param notes         User notes given in help
     * @param type          Type of the values for this argument.
     * @param min           Minimum value allowed
     * @param max           Maximum value allowed
     */
    public ManyValuedCommandLineArgument(final String id,
                                         final Boolean required,
                                         final String argumentString,
                                         final int numParameters,
                                         final String description,
                                         final String notes,
                                         final Class type,
                                         final Number min,
                                         final Number max)
    {
        // The numParameters argument is accepted but not forwarded. 0 is passed instead so that
        // this constructor matches the others.
        super(id,
              required,
              argumentString,
              0,
              description,
              notes,
              type,
              min,
              max);
    }

    /**
     * Static helper method for returning flag-valued CommandLineArgument objects.
     *
     * @param id      User settable id for this argument.
     * @param argument The argument tag this flag is associated with.
     * @param description Description of this argument.
     */
    public static ManyValuedCommandLineArgument getFlag(final String id,
                                                        final String argument,
                                                        final String description)
    {
        // A flag is never required and is typed Boolean. It uses the id-first constructor, so id
        // and argument tag stay separate.
        return new ManyValuedCommandLineArgument(id,
                                                 Boolean.valueOf(false),
                                                 argument,
                                                 description,
                                                 Boolean.class);
    }


    /**
     * Same method as in the base class, except that
     * it no longer constrains the number of parameters.
     *
     * @param values   Vector of values - as parsed out of the command line.
     * @param startIndex The argument relative to which it needs to start
     *                    interpreting values.
     *
     * @return The number of values set for this argument.
     */
    @Override
    public int parse(final Vector<String> values,
                       final int startIndex )
    {
        // A negative start is rejected before any field is touched, so the previous values survive
        // the exception.
        if ( startIndex < 0 )
        {
            throw new IllegalArgumentException("Argument "
                                               +_id + " "
                                               +"The startIndex of parse " +
                                               "must be 0 , or larger");
        }

        if ( values == null && _numParameters > 0 )
        {
            throw new IllegalArgumentException("Argument "
                                               +_id
                                               + " Cannot parse a null " +
                                               "values vector");
        }
        // Every entry from startIndex to the end belongs to this argument. For example, 5 entries
        // with startIndex 2 give 3 parameters, read from indices 2..4. A startIndex equal to the
        // size gives an empty array. A startIndex larger than the size makes the count negative,
        // and the array allocation then throws NegativeArraySizeException.
        _numParameters = values.size() - startIndex;
        // A fresh array is created on each call, so values from an earlier parse are never mixed
        // with new ones.
        _values = new Object[_numParameters];

        for (int i=0 ; i < _numParameters; i+=1 )
        {
            // Slot i takes vector entry i + startIndex.
            setValue(values.get(i+startIndex),i);
        }

        // The caller gets the number of entries consumed, which here is always everything
        // remaining in the vector.
        return _numParameters;
    }

}
