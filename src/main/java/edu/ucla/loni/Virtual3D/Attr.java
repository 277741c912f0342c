package edu.ucla.loni.Virtual3D;

import java.text.NumberFormat;
import java.util.Locale;

/** Attr: base of the labelled attributes shown in the Properties dialog box.
    Each subclass holds its own value and initial value.
*/
abstract class Attr
{
    /** label printed in the dialog box, ahead of the value
     */
    String name;

    /** number format of the values in toString(); no grouping and a '.'
	decimal point, so the subclasses' set(String) reads the text back
     */
    static NumberFormat numFormat = NumberFormat.getInstance(Locale.US);
    static
    {
	// Without this, 12345.5 would print as "12,345.5" instead of "12345.5".
	numFormat.setGroupingUsed(false);
    }

    /** Attr: Constructor that names the attribute.
	@param label the label printed in dialog box.
    */
    Attr(String label)
    {
	name = label;
    }
}
