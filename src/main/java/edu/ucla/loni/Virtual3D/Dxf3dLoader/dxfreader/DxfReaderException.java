/*
 * Checked exception with an optional message, passed straight to Exception.
 */
package edu.ucla.loni.Virtual3D.Dxf3dLoader.dxfreader;

public class DxfReaderException extends Exception
{
    public DxfReaderException()
    {
        super();
    }

    public DxfReaderException(String string)
    {
        super(string);
    }

}
