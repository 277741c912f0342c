/*
 * Holds a text style's name, flags, height, oblique angle, width factor and font names, all set by
 * the package-private constructor. The getters decode bits: generation flag 0x02 means backward,
 * 0x04 upside down, and style flag 0x04 vertical text. A null font description falls back to
 * DEF_FONT.
 */
package edu.ucla.loni.Virtual3D.Dxf3dLoader.dxfloader;

final class DxfTextStyle {
	public static final String DEF_FONT = "Arial";

	protected String name;
	protected int flags;
	protected int generationFlags;
	protected double height;
	protected double oblAngle;
	protected double xFactor;
	protected String fontFileName;
	protected String fontDesc;
    
	public String getName(){
		return name;
	}
	
	public double getHeight(){
		return height;
	}
	
	public double getObliqueAngle(){
		return oblAngle;
	}
	
	public double getXFactor(){
		return xFactor;
	}
	
	public String getFontName(){
            if (fontDesc == null)
                return DEF_FONT;
            else return fontDesc;
	}
	
	public boolean getBackwardFlag(){
            if ((generationFlags & 0x02) != 0)
                return true;
            else return false;
	}
	
	public boolean getUpsideDown(){
            if ((generationFlags & 0x04) != 0)
                return true;
            else return false;
	}
	
	public boolean getVerticalTextFlag(){
            if ((flags & 0x04) != 0) 
                return true;
            else return false;
	}
	
	/**
	 * Leaves every field at its default value: null strings and zero numbers.
	 */
	protected DxfTextStyle(){
		
	}
	
	DxfTextStyle(String pName, int pFlags, int pGenFlags, double pHeight, 
                double poblAngle, double pxFactor, String pFontFilename,	String pFontDesc){
		name = pName;
		flags = pFlags;
		generationFlags = pGenFlags;
		height = pHeight;
		oblAngle = poblAngle;
		xFactor = pxFactor;
		fontFileName = pFontFilename;
		fontDesc = pFontDesc;
	}
}
