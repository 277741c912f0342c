/*
 * Prints the plugin's version string to standard output when run directly.
 */
package edu.ucla.loni.ccb.shapeviewer.plugin.impl.histogram;

public class HistogramPluginMain
{
    public static void main( String[] args )
    {
        System.out.println("Histogram Version: "+HistogramPluginConstants.VERSION);
    }
   
}
