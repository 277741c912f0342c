/*
 * Turns a list of file names into new names by running each one through a chain of string
 * transforms. A caller wraps the input names in a RenamerBuilder, calls its chainable methods
 * (each asks StringTransformFactory for one transform and appends it), then calls build() and
 * apply(). The built Renamer holds the very vectors the builder holds, so the builder and the
 * Renamer share both the input names and the transform chain. apply() does not modify the input
 * vector and returns a new vector of results in input order.
 */
package edu.ucla.loni.ccb.applications.renamer;

import edu.ucla.loni.ccb.applications.renamer.transforms.StringTransform;
import edu.ucla.loni.ccb.applications.renamer.transforms.StringTransformFactory;
import edu.ucla.loni.ccb.applications.renamer.transforms.StringTransfromEnum;

import java.util.Vector;

/**
 * Applies a chain of string transformations to a list of file names.
 */
public class Renamer
{
    /**
     * The caller's vector, stored by reference, so changes the caller makes to it before apply()
     * appear in the result.
     */
    private Vector<String> _inputFileNames;

    /**
     * Transforms in the order apply() runs them; the constructor replaces this with the builder's
     * vector.
     */
    private Vector<StringTransform> _stringTransformations =
        new Vector<StringTransform>();

    /**
     * Collects the input names and an ordered transform chain; the order in which the chainable
     * methods are called is the order in which their transforms run.
     */
    public static class RenamerBuilder
    {
        private final Vector<String> inputFileNames;

        private final Vector<StringTransform> stringTransformations =
            new Vector<StringTransform>();

        /**
         * The vector is stored as given: it is not copied and not checked for null.
         */
        public RenamerBuilder( final Vector<String> inputFileNameList)
        {
            inputFileNames = inputFileNameList;
        }

        public RenamerBuilder changeToThisFileExtension(
                        final String oldExt,
                        final String newExt)
                throws IllegalArgumentException
        {
            // If the factory rejects the arguments, the reason is printed to standard error and the
            // exception is rethrown, so nothing is added to the chain.
            StringTransform transform = null;
            // The factory receives its arguments in a fixed order, old extension first and new
            // extension second.
            String[] extReplace = {oldExt,
                                   newExt};
            try
            {
                transform =
                    StringTransformFactory.createTransform
                        (StringTransfromEnum.REPLACE_EXTENSION,
                                                          extReplace);
            }
            catch (IllegalArgumentException iae)
            {
                System.err.println
                        ("Unable to create transformation from " +
                                StringTransfromEnum.REPLACE_EXTENSION +
                                "\nReason: " + iae.getMessage());
                throw iae;
            }

            // Reached only when the factory succeeded, because the catch above rethrows.
            stringTransformations.add(transform);

            return this;
        }

        public RenamerBuilder moveToNewDirectory(
                        final String newDirectory)
                    throws IllegalArgumentException
        {
            StringTransform transform = null;
            // Single-element argument array that holds the target directory.
            String[] newDir = {newDirectory};
            try
            {
                transform =
                    StringTransformFactory.createTransform
                        (StringTransfromEnum.MOVE_TO_NEW_DIRECTORY, newDir);
            }
            catch (IllegalArgumentException iae)
            {
                System.err.println
                        ("Unable to create transformation from " +
                                StringTransfromEnum.MOVE_TO_NEW_DIRECTORY +
                                "\nReason: " + iae.getMessage());
                throw iae;
            }

            stringTransformations.add(transform);

            return this;
        }

        public RenamerBuilder appendSequence(final String prefix,
                                             final String index,
                                             final int inc)
            throws IllegalArgumentException
        {
            StringTransform transform = null;
            // The step is converted to text for the factory's String array; for example, inc 2
            // becomes "2".
            Integer increment = new Integer(inc);
            // Arguments are ordered prefix, index, increment; for example, prefix "img", index
            // "001" and inc 1 give {"img", "001", "1"}.
            String[] append = { prefix,
                                index,
                                increment.toString()};
            try
            {
                transform =
                    StringTransformFactory.createTransform
                        (StringTransfromEnum.APPEND_SEQUENCE,
                                                        append);
            }
            catch (IllegalArgumentException iae)
            {
                System.err.println
                        ("Unable to create transformation from " +
                                StringTransfromEnum.APPEND_SEQUENCE +
                                "\nReason: " + iae.getMessage());
                throw iae;
            }

            stringTransformations.add(transform);

            return this;
        }

        public RenamerBuilder appendSequenceAfterFileName(final String prefix,
                                                          final String index,
                                                          final int inc)
                throws IllegalArgumentException, NumberFormatException
        {
            StringTransform transform = null;
            Integer increment = new Integer(inc);

            // Same argument layout as appendSequence; only the transform kind passed to the
            // factory differs.
            String[] append = { prefix,
                                index,
                                increment.toString()};

            try
            {
                transform =
                    StringTransformFactory.createTransform(
                                        StringTransfromEnum.APPEND_SEQUENCE_AFTER_FILENAME,
                                        append);
            }
            catch (IllegalArgumentException iae)
            {
                System.err.println("Unable to create transformation from " +
                                           StringTransfromEnum.APPEND_SEQUENCE_AFTER_FILENAME +
                                           "\nReason: " + iae.getMessage());
                throw iae;
            }

            stringTransformations.add(transform);

            return this;
        }

        public RenamerBuilder appendText(
                final String text)
                throws IllegalArgumentException, NumberFormatException
        {
            StringTransform transform = null;

            String[] textToAppend = { text };

            try
            {
                transform =
                    StringTransformFactory.createTransform
                        (StringTransfromEnum.APPEND_TEXT, textToAppend);
            }
            catch (IllegalArgumentException iae)
            {
                // Unlike the extension, directory and sequence methods, this method prints the
                // factory's IllegalArgumentException to standard error and does not rethrow it.
                System.err.println
                        ("Unable to create transformation from " +
                                StringTransfromEnum.APPEND_TEXT +
                                "\nReason: " + iae.getMessage());
            }

            stringTransformations.add(transform);

            return this;
        }

        public RenamerBuilder appendTextAfterFileName(
                final String text)
                throws IllegalArgumentException, NumberFormatException
        {
            StringTransform transform = null;

            String[] textToAppend = { text };

            try
            {
                transform =
                    StringTransformFactory.createTransform
                        (StringTransfromEnum.APPEND_TEXT_AFTER_FILENAME,
                                                            textToAppend);
            }
            catch (IllegalArgumentException iae)
            {
                // As in appendText, a rejection is printed but not rethrown.
                System.err.println
                        ("Unable to create transformation from " +
                                StringTransfromEnum.APPEND_TEXT_AFTER_FILENAME +
                                "\nReason: " + iae.getMessage());
            }

            stringTransformations.add(transform);

            return this;
        }

        public RenamerBuilder prependText(final String text)
                throws IllegalArgumentException, NumberFormatException
        {
            StringTransform transform = null;

            String[] textToAppend = { text };

            try
            {
                transform =
                    StringTransformFactory.createTransform
                        (StringTransfromEnum.PREPEND_TEXT,
                                                       textToAppend);
            }
            catch (IllegalArgumentException iae)
            {
                // As in appendText, a rejection is printed but not rethrown.
                System.err.println
                        ("Unable to create transformation from " +
                                StringTransfromEnum.PREPEND_TEXT +
                                "\nReason: " + iae.getMessage());
            }

            stringTransformations.add(transform);

            return this;
        }

        public RenamerBuilder prependTextBeforeFileName(
                  final String text)
                throws IllegalArgumentException, NumberFormatException
        {
            StringTransform transform = null;

            String[] textToAppend = { text };

            try
            {
                transform =
                    StringTransformFactory.createTransform
                        (StringTransfromEnum.PREPEND_TEXT_BEFORE_FILENAME,
                                                              textToAppend);
            }
            catch (IllegalArgumentException iae)
            {
                // As in appendText, a rejection is printed but not rethrown.
                System.err.println
                        ("Unable to create transformation from " +
                                StringTransfromEnum.PREPEND_TEXT_BEFORE_FILENAME +
                                "\nReason: " + iae.getMessage());
            }

            stringTransformations.add(transform);

            return this;
        }

        public RenamerBuilder replaceAll(
                final String oldText,
                final String newText)
                throws IllegalArgumentException, NumberFormatException
        {
            StringTransform transform = null;

            // Arguments are ordered as the text to find, then its replacement.
            String[] replace = { oldText, newText };

            try
            {
                transform =
                    StringTransformFactory.createTransform
                            (StringTransfromEnum.REPLACE_ALL,
                                                             replace);
            }
            catch (IllegalArgumentException iae)
            {
                // As in appendText, a rejection is printed but not rethrown.
                System.err.println
                        ("Unable to create transformation from " +
                                StringTransfromEnum.REPLACE_ALL +
                                "\nReason: " + iae.getMessage());
            }

            stringTransformations.add(transform);

            return this;
        }

        public RenamerBuilder setText (
                final String text)
               throws IllegalArgumentException, NumberFormatException
        {
           StringTransform transform = null;

           // Single-element array that holds the text for the SET_TEXT transform.
           String[] textToReplace = { text };

           try
           {
               transform =
                   StringTransformFactory.createTransform
                           (StringTransfromEnum.SET_TEXT,
                                                            textToReplace);
           }
           catch (IllegalArgumentException iae)
           {
               // As in appendText, a rejection is printed but not rethrown.
               System.err.println
                       ("Unable to create transformation from " +
                               StringTransfromEnum.SET_TEXT +
                               "\nReason: " + iae.getMessage());
           }

           stringTransformations.add(transform);

           return this;
        }

        /**
         * Each call makes a new Renamer over the same builder vectors, so transforms added after
         * build() also affect every Renamer already built from this builder.
         */
        public Renamer build()
        {
            return new Renamer(this);
        }
    }

    /**
     * Private, so a Renamer can only be obtained through RenamerBuilder.build(); the builder's
     * vectors are shared, not copied.
     */
    private Renamer(RenamerBuilder renamerBuilder)
    {
        _inputFileNames = renamerBuilder.inputFileNames;
        _stringTransformations = renamerBuilder.stringTransformations;
    }

    /**
     * Runs every file name through the whole chain. For example, with transforms T1 then T2,
     * "a.nii" becomes T2(T1("a.nii")). An empty chain returns the names unchanged, and an empty
     * input list returns an empty vector.
     */
    public Vector<String> apply()
        throws IllegalArgumentException
    {
        // A null input list fails here with a NullPointerException.
        int fileSize = _inputFileNames.size();

        Vector<String> outputFileNames = new Vector<String>();

        for(int index = 0; index < fileSize; index++)
        {
            String basisFile = _inputFileNames.elementAt(index);

            int numOfChange = _stringTransformations.size();

            for(int i = 0; i < numOfChange; i++)
            {
                StringTransform modifier = _stringTransformations.elementAt(i);

                // Each transform receives the output of the one before it, so the order of the
                // builder calls decides the final name.
                basisFile = modifier.apply(basisFile);
            }

            // Result at position i comes from input at position i, so callers can pair old and new
            // names by index.
            outputFileNames.add(basisFile);
        }

        return outputFileNames;
    }

    /**
     * Returns the live chain, not a copy; adding to it or removing from it changes what later
     * apply() calls produce.
     */
    public Vector<StringTransform> getStringTransformationList()
    {
        return _stringTransformations;
    }
}
