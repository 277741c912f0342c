/*
 * Rewrites a path so that backslash, colon and slash all become the first character of the system
 * file.separator property.
 */
package edu.ucla.loni.ccb.applications;

public class OSFileUtilities {
    public static final char UNIX_FILE_PATH_SEPARATOR = '/';
    public static final char DOS_FILE_PATH_SEPARATOR = '\\';
    public static final char MAC_FILE_PATH_SEPARATOR = ':';

    public static String toLocalFileSeparator( String path ) {
        String localPath = new String( path );
        String localSeparatorString = System.getProperty( "file.separator" );
        char localSeparator = localSeparatorString.charAt( 0 );

        // Each of the three replaces maps one separator to the local one; on a '/' system, "a\b:c"
        // becomes "a/b/c", and a colon in any path is converted too.
        if ( ! localSeparatorString.equals( DOS_FILE_PATH_SEPARATOR ) ) {
            localPath = localPath.replace( DOS_FILE_PATH_SEPARATOR, localSeparator );
        }

        if ( ! localSeparatorString.equals( MAC_FILE_PATH_SEPARATOR ) ) {
            localPath = localPath.replace( MAC_FILE_PATH_SEPARATOR, localSeparator );
        }

        if ( ! localSeparatorString.equals( UNIX_FILE_PATH_SEPARATOR ) ) {
            localPath = localPath.replace( UNIX_FILE_PATH_SEPARATOR, localSeparator );
        }

        return localPath;
    }

}
