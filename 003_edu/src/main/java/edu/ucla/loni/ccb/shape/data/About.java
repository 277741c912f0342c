package edu.ucla.loni.ccb.shape.data;

public class About 
{
    /** The code version. Format is _major.minor.patch[code]release */
    private static int _major = 1;
    private static int _minor = 0;
    private static int _patchlevel = 0;
    private static String _code = "d"; // d - development; b - beta; r - release candidate; f - final;
    private static int _release = 0;

    public static void main(String[] args) 
    {
        System.out.println("ShapeTools DataReaderWriter library version " + version());
    }
    
    public static String version()
    {
        String versionString;
        // Only the final code "f" drops the code and release suffix, so the current values 1, 0,
        // 0, "d" and 0 give "1.0.0d0", while a final build would give "1.0.0".
        if(_code == "f") // is final
        {
            versionString = _major + "." + _minor + "." + _patchlevel;
        } else 
        {
            versionString = _major + "." + _minor + "." + _patchlevel + _code + _release;
        }
        return versionString;
    }

    public static int getMajorVersionNumber()
    {
        return _major;
    }
    
    public static int getMinorVersionNumber()
    {
        return _minor;
    }
    
    public static String authors()
    {
        StringBuffer auth = new StringBuffer();
        auth.append("Jordan Miles");
        return auth.toString();
    }
    
    public static String copyrights()
    {
        String newline = System.getProperty("line.separator");
        StringBuffer copyrightText = new StringBuffer();
        copyrightText.append("ShapeTools: Copyright ©2007 by Jordan Miles, Casey R. Lang. All Rights Reserved."); 
        copyrightText.append(newline);
        
        return copyrightText.toString();
    }

}
