package edu.ucla.loni.mast.shapeio.trackvis;

/**
 * Prints the plugin title, id, version and file type.
 */
public class TrackVisIOPluginMain {
    
    /** 
     * @param args the command line arguments
     */
    public static void main(String[] args) {
        // Prints a single line; the file type is a literal here, not one of these constants.
        System.out.println(TrackVisIOPluginConstants.Title + ": " +
                TrackVisIOPluginConstants.ID + " Version: " +
                TrackVisIOPluginConstants.VERSION + " FileType: " +
                "TrackVis");
        
    }
    
}
