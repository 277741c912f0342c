package pelrinia;

import edu.ucla.loni.LOVE.LOVE;
import edu.ucla.loni.LOVE.plugins.decoders.volume.LHDDecoder;
import edu.ucla.loni.LOVE.vecmath.Point3d;
import edu.ucla.loni.LOVE.volume.ByteVolumeSliceView;
import edu.ucla.loni.pelrinia.adaptors.LONIVizAdaptor;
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

public class RMIClient extends Canvas {

    String _serverBaseURL = System.getProperty("pelrinia.url", "http://pelrinia-server.example/love/pelrinia"); 
    String _password = System.getProperty("pelrinia.password", "<password>");
    String _site = "love";
    private boolean       _display = false; // If true, then display the sub sampled data
    private MemoryImageSource _source;
    private Image         _image;
    private int[]         _pixels = null;
    public RawVolumeProperty rwp;
    
    
    public RMIClient(){
    }
    public RMIClient(String url,String site,String password){
	_serverBaseURL= url;
	_site= site;
	_password=password;
    }

  
    public RMIClient(boolean display,String volumeDataPathname,boolean debug_flag,boolean scanline_flag,int screenWidth,int screenHeight,int extraDepth,Object parent){

    }

    
    /**
     * Subsample the region between the 3D mouse selection points and return
     * the data as a ByteVolumeSliceView, or null on error.
     */
     
    public ByteVolumeSliceView test_lviz(String atlasName,Point3d start,Point3d end,Point3d stride){

	LONIVizAdaptor adapter = null;
	// This subsample property comes from the adaptors package, not the one in package pelrinia.
	edu.ucla.loni.pelrinia.adaptors.PelriniaSubSampleProperty ssp = null;
	RawVolumeProperty LHDrwp = null;
	Vector catalog= null;
	
	try {
	    adapter = new LONIVizAdaptor(_serverBaseURL,_password,_site);
	    byte subvolume[] = null;
	    // Get the full OrthoAxis Volume Property First
	    rwp = adapter.getFullVolumeProperty(atlasName);
	    
	    
	    // Called first so the LOVE singleton exists before its decoder is fetched; the cast
	    // assumes the current decoder is an LHDDecoder.
	    LOVE.getInstance();
	    LHDDecoder lhdDecoder = (LHDDecoder)LOVE.getDecoder();
	    //get the old Volume Property
	    LHDrwp = lhdDecoder.getFullVolumeProperty();
	    System.out.println("x_start (LHD): "+LHDrwp.x_start);
	    System.out.println("y_start (LHD): "+LHDrwp.y_start);
	    System.out.println("z_start (LHD): "+LHDrwp.z_start);
	    System.out.println("x_start (mouse): "+start.x);
	    System.out.println("y_start (mouse): "+start.y);
	    System.out.println("z_start (mouse): "+start.z);
	    // Stride that maps the selected extent onto the full-resolution dimensions
	    Point3d stride1 = new Point3d(	
					  (end.x-start.x)/rwp.x_dim,
					  (end.y-start.y)/rwp.y_dim,
					  (end.z-start.z)/rwp.z_dim
					  );
	    
	    // Selection relative to the origin of the local volume
	    edu.ucla.loni.pelrinia.adaptors.PelriniaSubSampleProperty regionWanted
		= new edu.ucla.loni.pelrinia.adaptors.PelriniaSubSampleProperty(
									  ((start.x-LHDrwp.x_start)),
									  (end.x-LHDrwp.x_start),
									  ((start.y-LHDrwp.y_start)),
									  (end.y-LHDrwp.y_start),
									  ((start.z-LHDrwp.z_start)),
									  (end.z-LHDrwp.z_start),
									  stride1.x,
									  stride1.y,
									  stride1.z);
					 
	    if (_display){
		// Window sized to one full-resolution slice, and updateImage reads that many bytes from
		// the subvolume.
		createDisplay(rwp.x_dim,rwp.y_dim);
	    }
	    System.out.println("x_dim of high-res:" +rwp.x_dim);
	    System.out.println("y_dim of high-res:" +rwp.y_dim);
	    System.out.println("z_dim of high-res:" +rwp.z_dim);
	    RawVolumeProperty rp = adapter.subsampleVolume(atlasName,regionWanted);    
	    try {
		subvolume = adapter.getData();
		// The display shows only the first w*h bytes of the returned subvolume.
		if (_display)updateImage(rwp.x_dim,rwp.y_dim,subvolume);
		return new ByteVolumeSliceView(subvolume,rp);
	    } catch (IOException e) {
		System.out.println("Pelrinia Data Error:" +e.getMessage());
	    }
	} catch (Exception e) {
	    System.out.println("Pelrinia Error:"+e.getMessage());
	    e.printStackTrace();
	}
	// Reached on any error, including the data read failure caught inside.
	return null;
    }
    
    // Run this method to show the actual PELRINIA-based ortho screen
    protected void createDisplay(int w,int h){
	System.out.println("createDisplay: w=" + w + " h = " + h);
	Dimension ssize = Toolkit.getDefaultToolkit().getScreenSize();
	WindowListener l = new WindowAdapter() {
		// Closing the window ends the whole JVM.
		public void windowClosing(WindowEvent e) {System.exit(0);}
		public void windowClosed(WindowEvent e) {System.exit(0);}
	    };
	Frame _imageFrame = new Frame("Dim:["+w+"x"+h+"]");
	_imageFrame.addWindowListener(l);
	_imageFrame.add("Center",this);
	_imageFrame.pack();
	// Centres the frame on the screen before it is sized.
	_imageFrame.setLocation((int)((ssize.width -w)/2.0),(int)((ssize.height -h)/2.0));
	_imageFrame.setSize(new Dimension(w,h));
	_imageFrame.setBackground(Color.orange);
	_imageFrame.show();
	
	// Must come before MemoryImageSource is built, because the source wraps this exact array;
	// replacing _pixels later would detach it from the image.
	initImage(w,h);
	_source = new MemoryImageSource(w,h,_pixels,0,w);
	// Animated with full-buffer updates so newPixels in updateImage redraws from the shared array.
	_source.setAnimated(true);
	_source.setFullBufferUpdates(true);
	_image = createImage(_source);
    }
    
    protected void initImage(int w,int h){
	int byteOffset=0;
	_pixels = new int[w*h];
	int index=0;
	for(int y=0;y<h;y++) {
	    // Test gradient with red rising down the rows and blue across the columns; a width or
	    // height of 1 divides by zero.
	    int red = (y*255)/(h-1);
	    for(int x=0;x<w;x++){
		int blue = (x*255)/(w-1);
		_pixels[index++] = (255<<24)|(red<<16)|blue;
	    }
	}
    }
    /** 
     * Copy the byte data into the display pixels as grey levels and repaint
     */
    protected void updateImage(int w,int h,byte[] bytePixels){

	int alpha=255;
	int byteOffset=0;
	int index=0;
	for(int y=0;y<h;y++) {
	    for(int x=0;x<w;x++){
		// Masked to 0..255 because Java bytes are signed; the same value in all three channels
		// gives grey. Needs at least w*h bytes.
		int red = bytePixels[byteOffset] & 0xff;
		int blue = bytePixels[byteOffset] & 0xff;
		int green = bytePixels[byteOffset] & 0xff;
		_pixels[index++] = (alpha<<24)|(red<<16)|(green<<8) |blue;

		byteOffset++;
	    }
	}
	// Pushes the changed array to the image source before the repaint.
	_source.newPixels(0,0,w,h);
	_image = createImage(_source);
	repaint();
    }
	
    public void paint(Graphics g) {
	g.drawImage(_image,0,0,this);
    }
    
    
    public void paint2dGraphis(Graphics g) {
	int n = 0;

	//Get the size of this component 
	Dimension theSize = this.getSize();

	//Cast the Graphics object to a Graphics2D object so we
	//  can take advantage of the 2D graphics methods 
	
	Graphics2D g2 = (Graphics2D)g;

	//Create a square using Java's GeneralPath class.
	//The coordinates are relative to the size of the component,
	//  so the shape is bigger when the component is larger.
	
	GeneralPath p = new GeneralPath(GeneralPath.WIND_NON_ZERO);
	p.moveTo(theSize.width/6,theSize.height/6);
	p.lineTo(5*theSize.width/6,theSize.height/6);
	p.lineTo(5*theSize.width/6,5*theSize.height/6);
	p.lineTo(theSize.width/6,5*theSize.height/6);
	p.closePath();

	//Use the Graphics2D draw method to draw the shape onto the
	//current graphics object.
	
	g2.setColor(Color.blue);
	g2.draw(p);

	//Scale and translate the coordinate system before drawing
	//  the square again.
	
	AffineTransform at = new AffineTransform();
	
	at.scale(.5,.5);
	at.translate(theSize.width/2,theSize.height/2);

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

	//Draw ten more squares, each scaled down and rotated further
	for (n=0;n<10;n++) {
	    at.scale(.9,.9);
	    // The angle is in radians, so 15.0 is not 15 degrees; rotations and scales accumulate on
	    // the same transform, so each square is smaller and turned further than the previous one.
	    at.rotate(15.0,theSize.width/2,theSize.height/2);
	    g2.setTransform(at);
	    g2.setColor(colorArray[n]);
	    g2.fill(p);
	}
	
    }
}
