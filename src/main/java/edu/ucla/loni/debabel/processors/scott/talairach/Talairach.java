package edu.ucla.loni.debabel.processors.scott.talairach;

/** Contains constants representing directions in the Talairach space.
 *
 *  <P> All directions are represented in terms of one of six strings.  The
 *  following table shows the correspondences between the directions and
 *  the strings.
 *
 *  <TABLE>
 *    <TR>
 *      <TD>X            </TD><TD> +x </TD>
 *      <TD>Y            </TD><TD> +y </TD>
 *      <TD>Z            </TD><TD> +z </TD>
 *      <TD>- X</TD><TD> -x </TD>
 *      <TD>- Y</TD><TD> -y </TD>
 *      <TD>- Z</TD><TD> -z </TD>
 *    </TR>
 *  </TABLE>
 *
 *  <P> To determine if a String is valid, use the exported <TT>isValid</TT>
 *  method.</P>
 *
 ***************************************************************************/
public class Talairach {

    /** Direction constant for the positive X axis. */
    public static String POSITIVE_X = "+x";

    /** Direction constant for the negative X axis. */
    public static String NEGATIVE_X = "-x";

    /** Direction constant for the positive Y axis. */
    public static String POSITIVE_Y = "+y";

    /** Direction constant for the negative Y axis. */
    public static String NEGATIVE_Y = "-y";

    /** Direction constant for the positive Z axis. */
    public static String POSITIVE_Z = "+z";

    /** Direction constant for the negative Z axis. */
    public static String NEGATIVE_Z = "-z";


/*  CONSTRUCTORS  ============================================================*/

    /** Private constructor. */
    private Talairach() { }


/*  MEMBER DEFINITIONS  ======================================================*/

    /** Determines if a String is a valid Talairach string.
     *
     *  @param  directionString string to test
     *  @return <CODE>true</CODE> if it is a valid Talairach direction.
     *          Otherwise <CODE>false</CODE>.
     *
     ***********************************************************************/
    public static boolean isValid(String directionString) {
        // Null is reported as invalid rather than throwing.
        if (directionString == null) {
            return false;
        }

        // equals is used, so a copy of a constant with the same characters is also valid.
        if (directionString.equals(POSITIVE_X) ||
            directionString.equals(NEGATIVE_X) ||
            directionString.equals(POSITIVE_Y) ||
            directionString.equals(NEGATIVE_Y) ||
            directionString.equals(POSITIVE_Z) ||
            directionString.equals(NEGATIVE_Z)) {
            return true;
        }

        return false;
    }


    /** Determines if a String is positive.
     *
     *  @param  directionString string to test
     *  @return <CODE>true</CODE> if the sign is positive.  Otherwise,
     *          <CODE>false</CODE>.
     *
     ***********************************************************************/
    public static boolean isPositive(String directionString) {
        // There is no null check, so null throws NullPointerException. Any string starting with
        // '+' counts as positive, whether or not it is valid.
        return directionString.startsWith("+");
    }


    /** Strips the sign of the direction String.
     *
     *  @param  directionString string to strip
     *  @return <CODE>x</CODE>, <CODE>y</CODE>, or <CODE>z</CODE> depending
     *          on the input string.
     *
     ***********************************************************************/
    public static String getVariable(String directionString) {
        // This returns the second character, so "+x" gives "x". A string shorter than two
        // characters throws StringIndexOutOfBoundsException.
        return directionString.substring(1, 2);
    }


    /** Reverses the sign of a String.
     *
     *  @param  directionString string to reverse
     *  @return reversed sign of the input parameter.
     *
     ***********************************************************************/
    public static String reverseSign(String directionString) {
        // replace swaps every occurrence of the sign character, so "-z" gives "+z". Any string not
        // starting with '+' takes the second branch.
        if (isPositive(directionString)) {
            return directionString.replace('+', '-');
        } else {
            return directionString.replace('-', '+');
        }
    }
}
