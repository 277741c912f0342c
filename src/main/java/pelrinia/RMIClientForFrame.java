/*
 * Fetches a subsampled region of a remote volume through the Pelrinia adaptor and wraps it as a
 * ByteVolumeSliceView; it can also show the result as a grayscale image on this canvas. test_lviz
 * drives the flow: it reads the full-volume properties, derives a stride from the requested box,
 * asks the server for that subsample and pulls the bytes. When _display is set, createDisplay must
 * run before updateImage, because it builds the _pixels buffer and the MemoryImageSource that
 * updateImage writes into and refreshes.
 */
package pelrinia;

import edu.ucla.loni.LOVE.LOVE;
import edu.ucla.loni.LOVE.plugins.decoders.volume.LHDDecoder;
import edu.ucla.loni.LOVE.vecmath.Point3d;
import edu.ucla.loni.LOVE.volume.ByteVolumeSliceView;
import edu.ucla.loni.pelrinia.adaptors.LONIVizAdaptor;
import edu.ucla.loni.pelrinia.adaptors.PelriniaSubSampleProperty;
import edu.ucla.loni.pelrinia.adaptors.RawVolumeProperty;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.image.MemoryImageSource;
import java.io.IOException;
import java.util.Vector;

public class RMIClientForFrame extends Canvas{
    String _serverBaseURL = System.getProperty("pelrinia.url", "http://pelrinia-server.example:8080/love/pelrinia");
    String _password = System.getProperty("pelrinia.password", "YOUR_PASSWORD");
    String _site = "love";
    /**
     * Gates both createDisplay and updateImage in test_lviz; nothing shown here sets it to true.
     */
    private boolean _display = false;
    private MemoryImageSource _source;
    private Image _image;
    private int[] _pixels = null;
    /**
     * Overwritten on each test_lviz call with the full-volume property for the atlas just
     * requested.
     */
    public RawVolumeProperty rwp;//store the data needed to restore high-res subsampling

    public RMIClientForFrame() {}

    //full url
    public RMIClientForFrame(String url, String site, String password)
    {
      _serverBaseURL = url;
      _site = site;
      _password = password;
    }

    public RMIClientForFrame(boolean useDisplay,
                             String serverUrl,
                             boolean userId, boolean password, int vizDebug, int hires, int code, Object input)
    {
     }

    /**
     * Returns null on any failure, whether an IOException while reading the data or any other
     * exception; the message is printed either way.
     */
    public ByteVolumeSliceView test_lviz(String atlasId, Point3d srcStartPoint, Point3d srcEndPoint, Point3d stride)
    {
      LONIVizAdaptor adapter = null;
      PelriniaSubSampleProperty ssp = null;
      RawVolumeProperty LHDrwp = null;
      Vector catalog = null;

      try
     {
        adapter = new LONIVizAdaptor(_serverBaseURL, _password, _site);
        byte[] subvolume = null;
        // This must come first, because both the stride and the display size are taken from rwp's
        // x_dim, y_dim and z_dim.
        rwp = adapter.getFullVolumeProperty(atlasId);

         // The LHD decoder's start values are only printed beside the mouse start point; they play
         // no part in the request.
         LOVE.getInstance();
         LHDDecoder my_lhddec = (LHDDecoder)LOVE.getDecoder();
         LHDrwp = my_lhddec.getFullVolumeProperty();
         System.out.println ( "x_start (LHD): "+LHDrwp.x_start);
         System.out.println ( "y_start (LHD): "+LHDrwp.y_start);
         System.out.println ( "z_start (LHD): "+LHDrwp.z_start);


         System.out.println( "x_start (mouse): "+srcStartPoint.x);
         System.out.println( "y_start (mouse): "+srcStartPoint.y);
         System.out.println( "z_start (mouse): "+srcStartPoint.z);


         // stride that maps the requested region onto the high-res dimensions
         Point3d mStride = new Point3d(((srcEndPoint.x-srcStartPoint.x)/rwp.x_dim),
                                       ((srcEndPoint.y-srcStartPoint.y)/rwp.y_dim),
                                       ((srcEndPoint.z-srcStartPoint.z)/rwp.z_dim)
                                    );

         // The box comes straight from the two points; only the stride is derived. For example, x
         // from 0 to 256 with x_dim 128 gives a stride of 2.0.
         ssp = new PelriniaSubSampleProperty((srcStartPoint.x),(srcEndPoint.x),srcStartPoint.y,(srcEndPoint.y),srcStartPoint.z,(srcEndPoint.z),mStride.x,mStride.y,mStride.z);

        //update my display here
        if(_display)
           createDisplay(rwp.x_dim,rwp.y_dim);

         System.out.println("x_dim of high-res:"+rwp.x_dim);
         System.out.println("y_dim of high-res:"+rwp.y_dim);
         System.out.println("z_dim of high-res:"+rwp.z_dim);


        // Using the pelrinia adaptor to subsample the full volume data at the 'ssp' range
        RawVolumeProperty rp = adapter.subsampleVolume(atlasId, ssp);
        try {
             // getData is called after subsampleVolume, so it returns the bytes for the request
             // just made.
             subvolume = adapter.getData();

            if(_display)
                updateImage(rwp.x_dim,rwp.y_dim,subvolume);

             // The slice view pairs the raw bytes with rp, the property the server sent back for
             // the subsample, not with the full-volume rwp.
             return( new ByteVolumeSliceView(subvolume, rp) );
        }
         catch (IOException ec)
        {
         System.out.println("Pelrinia Data Error:"+ec.getMessage());
         return null;
        }
    } catch (Exception e) {
        System.out.println ("Pelrinia Error:"+e.getMessage());
        e.printStackTrace();
        return null;
        }
    }

    protected void createDisplay(int w, int h) {

        System.out.println("createDisplay: w="+w+" h = "+h);
        Frame 	_imageFrame;
        Dimension ssize =  Toolkit.getDefaultToolkit().getScreenSize();
        WindowListener l = new WindowAdapter() {
            // Closing the window ends the whole JVM, not just this frame.
            public void windowClosing(WindowEvent e) {System.exit(0);}
            public void windowClosed(WindowEvent e)  {System.exit(0);}
        };
        _imageFrame =new Frame("Dim:["+w+"x"+h+"]");
        _imageFrame.addWindowListener(l);
        _imageFrame.add("Center", this);
        _imageFrame.pack();
        // The frame is centred from w and h alone, so any window decorations are not counted.
        _imageFrame.setLocation((int)((ssize.width-(w))/2.0),
                               (int)((ssize.height-(h))/2.0));
        _imageFrame.setSize(new Dimension(w, h));
        _imageFrame.setBackground(Color.orange);
        _imageFrame.show();

        initImage(w,h);
        // Each row of w pixels is read as one scan line; setAnimated lets later newPixels calls
        // push changes, and full-buffer updates resend the whole image each time.
        _source = new MemoryImageSource(w, h, _pixels, 0, w);
        _source.setAnimated(true);
        _source.setFullBufferUpdates(true);
        _image = createImage(_source);
    }

      /**
       * Fills a placeholder gradient, with red rising by row and blue by column. For h = 1 or w =
       * 1, the divisor h-1 or w-1 is zero and integer division throws ArithmeticException.
       */
      protected void initImage(int w,int h) {
    	int off=0;
    	int inc=1;
    	int r, g, b, a;

    	_pixels = new int[w * h];

    	a=255;
    	off=0;
    	for (int i = 0, y = 0; y < h; ++y, off += inc) {
    	    r = (y*255)/(h-1);
    	    for (int x = 0; x < w; ++x) {
    		b = (x*255)/(w-1);
    		_pixels[i++] = (a << 24) | (r << 16) | b;
    	    }
    	}
    }

    /**
     * Expects at least w*h bytes laid out row-major, and needs createDisplay to have run already
     * so that _pixels and _source exist.
     */
    protected void updateImage(int w,int h, byte[] data)
    {
        int off=0;
    	int a;

    	a=255;
    	off=0;
        int r,g,b;

        for (int i = 0, y = 0; y < h; ++y) {

    	    for (int x = 0; x < w; ++x) {

    		// The mask turns the signed Java byte into 0 to 255, so a stored -1 becomes 255,
    		// white, and not a negative value.
    		r=g=b=data[off] & 0xff; //make into grayscale

    		_pixels[i++] = (a << 24) | (r << 16) | (g<<8) | b;
                off++;
    	    }
    	}
        _source.newPixels(0,0,w,h);
        _image = createImage(_source);
        repaint();
    }

    /**
     * Draws only the latest image from updateImage or createDisplay, at the top-left with no
     * scaling.
     */
    public void paint(Graphics g) {
    	g.drawImage(_image, 0, 0, this);
    }

    // hack here we should draw user drawn shapes here...
    public void paint2dGraphis(Graphics g) {
    	int n = 0;
        Dimension theSize = getSize();
    Graphics2D g2 = (Graphics2D) g;
    // A square covering the middle two-thirds of the canvas, reused for every fill below.
    GeneralPath p = new GeneralPath(GeneralPath.WIND_NON_ZERO);
    p.moveTo(theSize.width / 6, theSize.height / 6);
    p.lineTo(theSize.width * 5 / 6, theSize.height / 6);
    p.lineTo(theSize.width * 5/6, theSize.height * 5/6);
    p.lineTo(theSize.width / 6, theSize.height * 5 / 6);
    p.closePath();
    g2.setColor(Color.blue);
    g2.draw(p);
    AffineTransform at = new AffineTransform();
    at.scale(0.5, 0.5);
    at.translate(theSize.width / 2, theSize.height / 2);
    // setTransform replaces the graphics transform outright, so the red fill is drawn at half
    // scale after the translation.
    g2.setTransform(at);
    g2.setColor(Color.red);
    g2.fill(p);

    Color colorArray[] = new Color[10];
    colorArray[0] = Color.blue;
    colorArray[1] = Color.green;
    colorArray[2] = Color.magenta;
    colorArray[3] = Color.lightGray;
    colorArray[4] = Color.pink;
    colorArray[5] = Color.white;
    colorArray[6] = Color.yellow;
    colorArray[7] = Color.black;
    colorArray[8] = Color.gray;
    colorArray[9] = Color.orange;


    for (n = 0; n < 10; n++) {
        at.scale(0.9, 0.9);
	// The angle is in radians, so each step turns about 15 radians around the canvas centre, on
	// top of a further 0.9 scale.
	at.rotate(15.0, theSize.width / 2, theSize.height / 2);
	g2.setTransform(at);
	g2.setColor(colorArray[n] );
	g2.fill(p);

    }

    }
}
