package edu.ucla.loni.ccb.shape.image.uif;

import java.util.StringTokenizer;

/**
 *
 * <p>
 * Object representation of the universal image format
 * header. These are mostly ASCII headers and are less then
 * HEADER_BYTES bytes long.
 *
 * </p>
 * <p>
 * For now I am presuming that the header is no larger then
 * HEADER_BYTES bytes long.
 *
 * </p>
 *
 * <pre>
 * The universal image format are images with the following header format
 *
 * <depth=>
 * 16
 * <width=>
 * 261
 * <height=>
 * 261
 * <type=>
 * SPIC
 * <machine=>
 * MIPS
 * <end>
 * </pre>
 */
public class UIFHeader {

    /**
     * Fixed header block size; it must stay equal to UIFReaderSpi.UIF_HEADER_SIZE because the
     * writers pad to one constant and the reader reads the other.
     */
    public static final int HEADER_BYTES = 512;

    public static String DEPTH   = "<depth=>";
    public static String WIDTH   = "<width=>";
    public static String HEIGHT  = "<height=>";
    public static String TYPE    = "<type=>";
    public static String MACHINE = "<machine=>";
    public static String END     = "<end>";
    public static String MIPS    = "MIPS";
    /**
     * The platform line separator is used to write; parsing splits on both carriage returns and
     * line feeds, so headers written on any platform split into lines.
     */
    public static String NL      = System.getProperty("line.separator");
    /**
     * This is static but is set by each constructor, so it stays null until the first UIFHeader is
     * built.
     */
    public static String FORMFEED;

    private int _width = 0;
    private int _height = 0;
    private int _bitsPerPixel = 0;
    private UIFReaderSpi.UIF_TYPES _type;

    public UIFHeader(byte[] headerBytes) {
        _setFormFeed();
        _processHeader(headerBytes);
    }

    public UIFHeader(int width, int height, int bitsPerPixel, UIFReaderSpi.UIF_TYPES type) {
        _setFormFeed();
        _width = width;
        _height = height;
        _bitsPerPixel = bitsPerPixel;
        _type = type;
    }

    /**
     * Gets the height of the image in pixels
     * @return
     */
    public int getHeight() {
        return _height;
    }

    /**
     * Sets the height of the image in pixels
     * @param height
     */
    public void setHeight(int height) {
        _height = height;
    }

    /**
     * Gets the width of the image in pixels
     * @return
     */
    public int getWidth() {
        return _width;
    }

    /**
     * Sets the width of the image in pixels
     * @param width
     */
    public void setWidth(int width) {
        _width = width;
    }

    /**
     * @see #getBitsPerPixel()
     * @return
     */
    public int getDepth() {
        return getBitsPerPixel();
    }

    /**
     * Sets the number of bits per pixel of the image
     * @param depth
     */
    public void setDepth(int depth){
        _bitsPerPixel = depth;
    }

    /**
     * Get the number of bits per pixel of the image
     * @return
     */
    public int getBitsPerPixel() {
        return _bitsPerPixel;
    }

    public UIFReaderSpi.UIF_TYPES getType() {
        return _type;
    }

    public void setType(UIFReaderSpi.UIF_TYPES type) {
        _type = type;
    }

    /**
     * @return the total number of bytes this header takes
     * in the image.
     *
     */
    public int getSizeOfHeader(){
        return HEADER_BYTES;
    }

    public String toUifHeaderString() {
        StringBuffer headerBuffer = new StringBuffer();
        headerBuffer.append( DEPTH   + NL);
        headerBuffer.append( _bitsPerPixel + NL);
        headerBuffer.append( WIDTH   + NL);
        headerBuffer.append( _width  + NL);
        headerBuffer.append( HEIGHT  + NL);
        headerBuffer.append( _height + NL);
        headerBuffer.append( TYPE    + NL);
        // A null type throws a NullPointerException here.
        headerBuffer.append( _type.toString() + NL);
        headerBuffer.append( MACHINE + NL);
        headerBuffer.append( MIPS + NL);
        headerBuffer.append( END + NL);
        // The two form feeds mark the end of the header text before the zero padding.
        headerBuffer.append( FORMFEED );

        return headerBuffer.toString();
    }

    @Override
    public String toString() {
        StringBuffer s = new StringBuffer();
        s.append("Height:"+_height);
        s.append(" Width:"+_width);
        s.append(" BitsPerPixel:"+_bitsPerPixel);
        s.append(" ImageType:"+_type);

        return s.toString();
    }

    private void _processHeader(byte[] headerBytes){

        String header = new String(headerBytes);
        // StringTokenizer treats each of carriage return and line feed as a delimiter and drops
        // empty tokens, so blank lines are skipped.
        StringTokenizer line = new StringTokenizer(header, "\r\n");
        String nextLine;
        while(line.hasMoreTokens()){
            nextLine = (String)line.nextElement();
            if(nextLine.equalsIgnoreCase(DEPTH)){
                // The value is the next line; a tag as the last token throws
                // NoSuchElementException and a non-number throws NumberFormatException.
                _bitsPerPixel = Integer.parseInt((String)line.nextElement());
            }
            else if(nextLine.equalsIgnoreCase(HEIGHT)) {
                _height = Integer.parseInt((String)line.nextElement());
            }
            else if(nextLine.equalsIgnoreCase(WIDTH)) {
                _width = Integer.parseInt((String)line.nextElement());
            }
            else if(nextLine.equalsIgnoreCase(MACHINE)) {
                // the machine entry is ignored
            }
            else if(nextLine.equalsIgnoreCase(TYPE)) {
                // valueOf is case-sensitive and throws for names outside UIF_TYPES, unlike the tag
                // matching.
                _type = UIFReaderSpi.UIF_TYPES.valueOf((String)line.nextElement());
            }
        }
    }

    private void _setFormFeed() {
        // Builds a string of two form-feed characters.
        char[] formFeed = {'\f', '\f'};
        FORMFEED = new String(formFeed);
    }

}
