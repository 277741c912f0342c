package edu.ucla.loni.ccb.applications.commandline;

/**
 * <p>
 * A specialized command line argument, designed to capture the
 * name of outputs for an application.
 * </p>
 * <p>
 * Not intended for general use.
 * </p>
 *
 */
public class OutputCommandLineArgument extends CommandLineArgument
{
    /**
     * Full constructor.
     *
     * @param argumentString Tag that has to be placed before this argument
     *                          on the command line - e.g. -r
     * @param required Whether the argument is required on the command line
     * @param numParameters Number of parameters expected on the command line.
     * @param description Description of this argument.
     * @param type Type of the values for this argument.
     */
    public OutputCommandLineArgument(final String argumentString,
                                     final Boolean required,
                                     final int numParameters,
                                     final String description,
                                     final Class type)
    {
        // The flag-first base constructors take no isOutput argument, so the output property is
        // set once the base object exists.
        super(argumentString, required, numParameters, description, type);
        // This call must come after super, because it sets a property on the fully built base
        // argument.
        setProperty("output",true);
    }

    /**
     * Full constructor, also containing notes to the user and min/max checking.
     *
     * @param argumentString Tag that has to be placed before this argument
     *                          on the command line - e.g. -r
     * @param required Whether the argument is required on the command line
     * @param numParameters Number of parameters expected on the command line.
     * @param description Description of this argument.
     * @param notes Additional notes for user
     * @param type Type of the values for this argument.
     * @param min Minimum acceptable value
     * @param max Maximum acceptable value
     */
    public OutputCommandLineArgument(final String argumentString,
                                     final Boolean required,
                                     final int numParameters,
                                     final String description,
                                     final String notes,
                                     final Class type,
                                     final Number min,
                                     final Number max)
    {
        // Min and max are forwarded unchanged. The output property is added afterwards, as in the
        // shorter constructor.
        super(argumentString,required,numParameters,description,notes,type,min,max);
        setProperty("output",true);
    }

    /**
     * Constructor which sets all base class members to user supplied values,
     * and forces "isOutput" to be true.
     *
     * @param id User settable id for this argument.
     * @param required Whether the argument is required on the command line
     * @param argumentString Tag that has to be placed before this argument
     *                          on the command line - e.g. -r
     * @param numParameters Number of parameters expected on the command line.
     * @param description Description of this argument.
     * @param type Type of the values for this argument.
     */
    public OutputCommandLineArgument(final String id,
                                     final Boolean required,
                                     final String argumentString,
                                     final int numParameters,
                                     final String description,
                                     final Class type)
    {
        // This base constructor accepts isOutput directly, so true is passed here and no
        // setProperty call follows.
        super(id,
              required,
              Boolean.valueOf(true),
              argumentString,
              numParameters,
              description,
              type);
    }

    /**
     * Constructor which sets all base class members to user supplied values,
     * and forces "isOutput" to be true.
     *
     * @param id User settable id for this argument.
     * @param required Whether the argument is required on the command line
     * @param argumentString Tag that has to be placed before this argument
     *                          on the command line - e.g. -r
     * @param numParameters Number of parameters expected on the command line.
     * @param description Description of this argument.
     * @param notes Additional notes for user
     * @param type Type of the values for this argument.
     * @param min Minimum acceptable value
     * @param max Maximum acceptable value
     */
    public OutputCommandLineArgument(final String id,
                                     final Boolean required,
                                     final String argumentString,
                                     final int numParameters,
                                     final String description,
                                     final String notes,
                                     final Class type,
                                     final Number min,
                                     final Number max)
    {
        // This base overload has no isOutput parameter, which is why the property is set
        // separately below.
        super(id,
              required,
              argumentString,
              numParameters,
              description,
              notes,
              type,
              min,
              max);
        // Without this line the argument would not carry the output property, unlike every other
        // constructor of this class.
        setProperty("output",true);
    }
}
