/*
 * Prints the plugin title, ID, version and file type name to standard output.
 */
package edu.ucla.loni.mast.shapeio.curvedraw;

public class CurveDrawShapeIOPluginMain
{
	public static void main(String args[])
	{
		System.out.println(CurveDrawIOPluginConstants.Title + 
						   ": " +
						   CurveDrawIOPluginConstants.ID +
						   " Version: " +
						   CurveDrawIOPluginConstants.VERSION +
						   " FileType: CurveDrawAscii");
	}
}
