package edu.ucla.loni.afni.plugin;

import java.io.IOException;
import java.util.Locale;

import javax.imageio.ImageReader;
import javax.imageio.spi.ImageReaderSpi;
import javax.imageio.stream.ImageInputStream;

/**
 * Service provider that registers the AFNI reader with Image I/O, under the names and suffixes
 * listed below.
 */
public class AFNIImageReaderSpi extends ImageReaderSpi {

    // Static Variables -------------------------------------------------------

    private static String _vendorName = "Laboratory of Neuro Imaging (LONI)";
    private static String _version = "1.0";
    private static String[] _formatNames = { "afni", "AFNI" };
    private static String[] _fileSuffixes = { "head", "HEAD" };
    private static String[] _mimeTypes = { "image/hdr" };
 
    /**
     * Class names are resolved through classForName. A missing class then fails when this class is
     * loaded, not at first use.
     */
    private static String _reader = classForName( 
        "edu.ucla.loni.afni.plugin.AFNIImageReader" ).getName();
 
    private static Class[] _inputTypes = { 
        classForName( "edu.ucla.loni.afni.plugin.AFNIInputStream" ), 
        classForName( "java.io.File" ), 
        classForName( "java.util.Vector" ) };
    private static String[] _writeSpis = { 
        classForName( 
            "edu.ucla.loni.afni.plugin.AFNIImageWriterSpi" ).getName() };


    // Constructors ----------------------------------------------------------- 
 
    /**
     * Construct a new AFNIImageReaderSpi.
     */
    public AFNIImageReaderSpi( ) {
        // "edu_ucla_loni_afni_1.0" is the native stream metadata format name. AFNIImageWriter asks
        // getAsTree for exactly this name, so both must change together. No image metadata format
        // is declared.
        super( _vendorName, _version, _formatNames, _fileSuffixes, 
               _mimeTypes, _reader, _inputTypes, _writeSpis, true, 
               "edu_ucla_loni_afni_1.0", 
               classForName( "edu.ucla.loni.afni.plugin.AFNIMetadataFormat" ).
               getName(), null, null, false, null, null, null, null );
    }


    // Methods (public) -------------------------------------------------------- 

    /**
     * Return true if the input source is 
     * <ol>
     * <li>a non-<code>null</code> <code>AFNIInputStream</code> instance with
     *     defined metadata input stream, or</li> 
     * <li>a non-<code>null</code> <code>ImageInputStream</code> instance whose
     *     <code>AFNIInputStream</code> object has a defined metadata input 
     *     stream, and</li>
     * <li>is an actual AFNI header (determined by checking for the presence of
     *     the identifier 'type'.</li> 
     * </ol>
     * Return false if the <code>AFNIInputStream</code> object of the 
     * <code>ImageInputStream</code> instance is undefined.
     *
     * @exception IllegalArgumentException  the input source is <code>null</code>
     * @exception IOException               an error occurs reading the input
     */
    public boolean canDecodeInput( Object input ) throws IOException {
        if ( input == null )
            throw new IllegalArgumentException( "Cannot have a null source." );
        AFNIInputStream afniInputStream = 
            AFNIInputStream.getAFNIInputStream( input );
        // An input that cannot be turned into an AFNIInputStream is reported as undecodable rather
        // than as an error.
        if ( afniInputStream == null )
            return false;
        ImageInputStream imageInputStream = 
            afniInputStream.getMetadataInputStream( );
        // reset to beginning after we peek in
        imageInputStream.mark( );
        byte[] bytes = new byte[ 10 ];
        // Throws EOFException, an IOException, when the header is shorter than 10 bytes.
        imageInputStream.readFully( bytes );
        imageInputStream.reset( );
        // The writer starts the header with "\n\n" followed by "type = ...". That puts "type" at
        // bytes 2 to 5, well inside the 10 bytes peeked. The bytes are decoded with the platform
        // default charset.
        if ( (new String(bytes)).indexOf( "type" ) != -1 ) 
            return true;
        else 
            return false;
    }

    /**
     * Return a human-readable description for the file format associated with this
     * service provider and suitable for presentation to a user.
     * 
     * @param  locale  ignored in this implementation
     */
    public String getDescription( Locale locale ) {
        return "AFNI image reader";
    }

    /** 
     * Return a new instance of the <code>AFNIImageReader</code> class.
     * 
     * @param  extension  ignored in this implementation
     */
    public ImageReader createReaderInstance( Object extension ) {
        return new AFNIImageReader( this );
    }


    // Methods (private) ------------------------------------------------------- 
 
    static Class classForName( String className ) {
        Class clazz = null;
        try {
            clazz = Class.forName( className );
        } catch( ClassNotFoundException e ) {
            // Rethrown as an Error so it can escape the static initializers above, where checked
            // exceptions are not allowed.
            throw new NoClassDefFoundError( e.getMessage() );
        }
        return clazz;
    }
    
}
