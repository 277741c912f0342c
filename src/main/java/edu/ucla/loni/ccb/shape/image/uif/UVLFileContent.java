package edu.ucla.loni.ccb.shape.image.uif;

import java.util.Vector;

/**
 * <p>
 * This class represents the header of a universal format
 * header file. The header is read as ASCII text lines.
 * For now I am presuming that the header is no larger then 512 bytes long.
 * </p>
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
 *
 * The file may also list the UIF data files it contains:
 *
 * <num_files=>
 * 1
 * <files=>
 * /share/ccb/shape/CCB-SPHARM/samples/ellipsoid10_zer/inputs/ellipsoid10_image.uif
 * <end>
 * </pre>
 */
public class UVLFileContent{

    public static String DEPTH         = "<depth=>";
    public static String WIDTH         = "<width=>";
    public static String HEIGHT        = "<height=>";
    public static String TYPE          = "<type=>";
    public static String MACHINE       = "<machine=>";
    public static String NUMBER_FILES  = "<num_files=>";
    public static String FILES         = "<files=>";
    public static String END           = "<end>";

    private int _width = 0;
    private int _height = 0;
    private int _bitsPerPixel = 0;
    private int _numOfFiles = 0;
    /**
     * This stays null unless a files tag is present.
     */
    private Vector<String> _fileList;
    private UIFReaderSpi.UIF_TYPES _type;

    public UVLFileContent(Vector<String> content){
        _processHeader(content);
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

    public int getDepth() {
        return _bitsPerPixel;
    }

    public void setDepth(int depth){
        _bitsPerPixel = depth;
    }

    public UIFReaderSpi.UIF_TYPES getType() {
        return _type;
    }

    public void setType(UIFReaderSpi.UIF_TYPES type) {
        _type = type;
    }

    public int getNumOfFiles() {
        return _numOfFiles;
    }

    public void setNumOfFiles(int numOfFiles) {
        _numOfFiles = numOfFiles;
    }

    public Vector<String> getFileList(){
        return _fileList;
    }

    public void setFileList(Vector<String> files){
        _fileList = files;
    }

    private void _processHeader(Vector<String> content){

        for(int index=0; index<content.size(); index++){
            String title = content.elementAt(index);
            if(title.equalsIgnoreCase(DEPTH)){
                // Moves past the tag to its value line; a tag on the last line throws
                // ArrayIndexOutOfBoundsException.
                index++;
                _bitsPerPixel = Integer.parseInt(content.elementAt(index));
            }
            else if(title.equalsIgnoreCase(HEIGHT)) {
                index++;
                _height = Integer.parseInt(content.elementAt(index));
            }
            else if(title.equalsIgnoreCase(WIDTH)) {
                index++;
                _width = Integer.parseInt(content.elementAt(index));
            }
            else if(title.equalsIgnoreCase(TYPE)) {
                index++;
                // valueOf is case-sensitive even though the tags are matched without regard to
                // case.
                _type = UIFReaderSpi.UIF_TYPES.valueOf(content.elementAt(index));
            }
            else if(title.equalsIgnoreCase(NUMBER_FILES)) {
                index++;
                _numOfFiles = Integer.parseInt(content.elementAt(index));
            }
            else if(title.equalsIgnoreCase(FILES)) {
                // Collects each following line as a file path until an end tag; without an end tag
                // the loop runs past the list and throws.
                boolean isEndOfFile = false;
                _fileList = new Vector<String>();

                while(!isEndOfFile){
                    index++;
                    String file = content.elementAt(index);
                    // The end tag closing the file list is consumed here, so the outer loop
                    // resumes after it.
                    if(file.equalsIgnoreCase(END)) {
                        isEndOfFile = true;
                    }
                    else{
                        _fileList.add(file);
                    }
                }
            }
        }
    }
}
