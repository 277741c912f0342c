package edu.ucla.loni.pelrinia.adaptors;

import edu.ucla.loni.LOVE.LOVE;
import edu.ucla.loni.imageio.Utilities;
import edu.ucla.loni.pelrinia.resampler.AtlasMetadata;
import edu.ucla.loni.pelrinia.resampler.AtlasNotFoundException;
import edu.ucla.loni.pelrinia.resampler.AtlasSubsampleException;
import edu.ucla.loni.pelrinia.resampler.AtlasVolume;
import edu.ucla.loni.pelrinia.resampler.Point3D;
import edu.ucla.loni.pelrinia.resampler.VolumeIndex;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.ByteOrder;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Client for retrieving atlas data from the LONI image server via HTTP.
 */
public class LONIVizAdaptor {
  private String _version = "10 December 2003";
  //
  // private state
  private AtlasVolume _subsampledAtlas = null;
  private String _url;
  private String _password;
  private String _siteId;
  
  /**
   * Constants used in URL query strings
   */
  private static final String AMP = "&";
  private static final String EQ = "=";
  
  //Name of the parameter containing the request type
  private static final String REQUEST = "request";
  
  //Name of the parameter containing the authorization key
  private static final String AUTHORIZATION_PARAM = "authorizeKey";
  
  //Name of the parameter containing the project
  //Not used yet
  @SuppressWarnings("unused")
  private static final String PROJECT_PARAM = "prj";
  
  //Name of the parameter containing the authorization password
  private static final String AUTHORIZATION_PASSWORD_PARAM = "password";
  
  //Name of the parameter containing the site name
  private static final String SITE_NAME_PARAM = "siteName";
    
  //Name of the parameter containing the seriesId
  private static final String SERIES_ID_PARAM = "seriesId";
    
  //Request to retrieve the contents of the atlas catalog
  private static final String CATALOG = "catalog";
  
  //Request to retrieve the catalog delimiter
  private static final String DELIMITER = "delimiter";
  
  //Request to retrieve the server version
  public static final String BINARY_VERSION_REQUEST = "version";
  
  //Request for authorization key
  private static final String AUTHORIZATION = "authorize";
  
  //Request for binary information about a specific atlas
  private static final String BINARY_INFORMATION = "binaryInfo";
  
  //Request for an atlas slice as an encoded image
  private static final String BINARY_IMAGE = "binaryImage";  
  
  //Request for the 3D atlas volume as a java object
  private static final String BINARY_VOLUME = "volume";
  
  //Parameters for subsampling atlas volumes
  //For atlas starting point
  public static final String X_START = "xStart";
  public static final String Y_START = "yStart";
  public static final String Z_START = "zStart";
  //For atlas volume shape
  public static final String X_SHAPE = "xShape";
  public static final String Y_SHAPE = "yShape";
  public static final String Z_SHAPE = "zShape";
  //Atlas volume stride
  public static final String X_STRIDE = "xStride";
  public static final String Y_STRIDE = "yStride";
  public static final String Z_STRIDE = "zStride";
  //Atlas volume voxel stride
  public static final String X_SKIP = "xSkip";
  public static final String Y_SKIP = "ySkip";
  public static final String Z_SKIP = "zSkip";
  
  //Used by LONIVizAdaptor::_subsampleAtlas(...)
  public static final String PLANE="plane";
  public static final String INDEX="index";

  public LONIVizAdaptor(String url, String password, String siteId){
    _url = url;
    _password = password;
    _siteId = siteId;
  }

  /**
   * Determine if this interface version is compatible with the server version
   * @return boolean True of the interface version is compatible with the server 
   * version, otherwise false
   */
  public boolean version(){
    String serverVersion=null;
    try{
      serverVersion = _version();
    }catch(IOException e){
      return false;
    }
    // Versions are compared as exact strings. If the server cannot be reached, the result is false
    // instead of an exception.
    return serverVersion.equals(_version);
  }
  
  /**
   * Set the interface version
   * @param version The interface version
   */
  public void setVersion(String version){
    _version = version;
  }
  
  /**
   * Get the interface version
   * @return String The interface version
   */
  public String getVersion(){
    return _version;
  }
	
  /**
	 * Create a RawVolumeProperty for an Atlas.
	 * The difference between this method and getRawVolumeProperty(AtlasMetadata)
	 * is that this method always returns the entire Atlas in the rwp.
	 * @param atlasName String The atlas name
	 * @return RawVolumeProperty The atlas properties
	 */
  public RawVolumeProperty getFullVolumeProperty(String atlasName)
    throws AtlasNotFoundException,IOException{

    //get the metadata for this atlas
    AtlasMetadata am = getAtlasMetadata(atlasName);
    return getFullVolumeProperty(am);
	}
  	
  /**
   * Get metadata for the specified atlas.
   * @param atlasName String The atlas name
   * @return AtlasMetadata The metadata for the specified atlas
   */
  public AtlasMetadata getAtlasMetadata(String atlasName)
    throws AtlasNotFoundException, IOException{
    AtlasMetadata am = null;

    //get access to this atlas
    String authorization = _authorize(atlasName);
    String urlString = _getUrl(BINARY_INFORMATION,atlasName,authorization);
    URL url = new URL(urlString);
    URLConnection conn = url.openConnection();
    DataInputStream dis = new DataInputStream(conn.getInputStream());
    // The field order and widths must match the server's binaryInfo layout exactly: six doubles,
    // four ints, then two doubles, all big-endian as DataInputStream reads them. Any mismatch
    // shifts every later value.
    double xStart = dis.readDouble();
    double yStart = dis.readDouble();
    double zStart = dis.readDouble();
    double xSpacing = dis.readDouble();
    double ySpacing = dis.readDouble();
    double zSpacing = dis.readDouble();
    int xSize = dis.readInt();
    int ySize = dis.readInt();
    int zSize = dis.readInt();
    int bytesPerVoxel = dis.readInt();
    double minDataValue = dis.readDouble();
    double maxDataValue = dis.readDouble();
    dis.close();
    am = new AtlasMetadata(xStart,yStart,zStart,xSpacing,ySpacing,zSpacing,
                           xSize,ySize,zSize);
    // The server sends bytes per voxel, and the metadata stores bits.
    am.setBitsPerVoxel(bytesPerVoxel*8);
    am.setMinDataValue(minDataValue);
    am.setMaxDataValue(maxDataValue);
    return am;
  }
  
  /**
   * Subsample a volume.
   * 
   * Set PelriniaSubSampleProperty ratio fields to 0.0 if you want to get
   * the original resolution of the atlas volume in that direction.
   * 
   * The returned RawVolumeProperty does not include image data;
   * use getData() to retrieve the subsampled bytes.
   * 
   * @param atlasName String The atlas name
   * @param ssp PelriniaSubSampleProperty Specifies a subsample volume of the atlas
   * @return RawVolumeProperty The portion of the atlas represented by the PelriniaSubSampleProperty
   */
  public RawVolumeProperty subsampleVolume(String atlasName,
                                           PelriniaSubSampleProperty ssp)
    throws AtlasNotFoundException, AtlasSubsampleException{
    _out(" subsampleVolume("+atlasName+") with ssp="+ssp);
    try {
      //get the original metadata for this atlas
      AtlasMetadata am = getAtlasMetadata(atlasName);
      Point3D stride = am.getStride();
      
      //adjust the PelriniaSubSampleProperty to the atlas's stride
      if(ssp.x_ratio==0 || ssp.y_ratio==0 || ssp.z_ratio==0){
        if(ssp.x_ratio==0){
          ssp.x_max = ssp.x_min+stride.x;
          ssp.x_ratio = stride.x;
        }
        if(ssp.y_ratio==0){
          ssp.y_max = ssp.y_min+stride.y;
          ssp.y_ratio = stride.y;
        }
        if(ssp.z_ratio==0){
          ssp.z_max = ssp.z_min+stride.z;
          ssp.z_ratio = stride.z;
        }
        _out("0) adjusted PelriniaSubSampleProperty to: "+ssp);
      }
      // The ratios are clamped up to the stride before snapping. Without the clamp, a ratio below
      // one stride would truncate to 0 and yield a zero stride.
      if(ssp.x_ratio<stride.x)ssp.x_ratio=stride.x;
      if(ssp.y_ratio<stride.y)ssp.y_ratio=stride.y;
      if(ssp.z_ratio<stride.z)ssp.z_ratio=stride.z;
      _out("1) Adjusted SubsampleProperty:"+ssp);
      // The ratio is snapped down to a whole multiple of the atlas stride. For example, with a
      // stride of 0.5 and a ratio of 1.3, 1.3/0.5 = 2.6, which truncates to 2 and gives a ratio of
      // 1.0. The clamp just above keeps this multiple at 1 or more.
      ssp.x_ratio = (int)(ssp.x_ratio/stride.x)*stride.x;
      ssp.y_ratio = (int)(ssp.y_ratio/stride.y)*stride.y;
      ssp.z_ratio = (int)(ssp.z_ratio/stride.z)*stride.z;
      _out("2) Adjusted SubsampleProperty:"+ssp);
      //get the metadata for the subsample
      AtlasMetadata attr = getAtlasMetadata(ssp,am.getStride());
      _out(" ** ************** ");
      _out(" ** Subsample Request 1:"+attr);
      _out(" ** ************** ");
      
      _subsampledAtlas = _subsampleAtlasVolume(atlasName, attr);
    }catch(Exception re){
      // Every failure, including the network, authorization and cast errors, is rewrapped with
      // only its message, and the original stack trace is lost.
      throw new AtlasSubsampleException(re.getMessage());
    }
    // This is reached only when the try block completed, so _subsampledAtlas holds the volume from
    // this call.
    AtlasMetadata returnedAttr = _subsampledAtlas.getAttributes();
    _out(" ** ************** ");
    _out(" ** Subsample Returned:"+returnedAttr);
    _out(" ** ************** ");
    _out(" =====================");
    return getRawVolumeProperty(returnedAttr);
  }
  
  /**
   * Get the bytes subsampled from an Atlas.
   * This method must be executed after a call to a subsampleVolume method.
   * @return byte[] The subsampled volume bytes
   */
  public byte[] getData() throws IOException{
    // This is null until a subsample call has succeeded, and it returns the bytes from the most
    // recent subsample call.
    return _subsampledAtlas.getVoxelBytes();
  }
  
  /**
   * Return the atlas names from the server catalog
   * @return Vector A collection of Strings
   */
  public Vector getAvailableAtlases() throws AtlasNotFoundException{
    String urlString,catalogStringList,delimiter;
    URL url;
    URLConnection conn;
    InputStream is;
    DataInputStream dis;
    Vector catalog = null;
    
    try {
      //get the delimiter used for the atlas catalog
      urlString = _getUrl(DELIMITER,null,null);
      url = new URL(urlString);
      conn = url.openConnection();
      is = conn.getInputStream();
      dis = new DataInputStream(is);
      // readUTF limits each response to 65535 encoded bytes, which bounds the catalog size.
      delimiter = dis.readUTF();
      dis.close();

      //get the catalog
      urlString = _getUrl(CATALOG,null,null);
      url = new URL(urlString);
      conn = url.openConnection();
      is = conn.getInputStream();
      dis = new DataInputStream(is);
      catalogStringList = dis.readUTF();
      dis.close();
      // Every character of the delimiter string acts as a separator, and empty tokens are dropped,
      // so the catalog never holds empty names.
      StringTokenizer stok = new StringTokenizer(catalogStringList,delimiter);
      catalog = new Vector(stok.countTokens());
      while(stok.hasMoreElements()){
        String s = (String)stok.nextElement();
        catalog.addElement(s);
        
      }

      return catalog;
    }catch(MalformedURLException e){
      throw new IllegalArgumentException(e.getMessage());
    }catch(IOException e){
      throw new AtlasNotFoundException(e.getMessage());
    }
  }
  
  /**
   * Return a RawVolumeProperty for this Atlas.
   * @return RawVolumeProperty 
   */
  public RawVolumeProperty getFullVolumeProperty(AtlasMetadata meta){
    Point3D start = meta.getStart();
    Point3D stride = meta.getStride();
    VolumeIndex shape = meta.getShape();
    // This value is passed as bitsPerPixel but comes from a bytes-per-pixel getter. It is replaced
    // just below with bytes from the metadata.
    int bytesPerPixel = LOVE.getBytesPerPixel();
	  
    RawVolumeProperty rvp =
      new RawVolumeProperty(shape.x,shape.y,shape.z,
      0,
      stride.x,
      stride.y,
      stride.z,
      1.0,
      start.x,
      start.y,
      start.z,
      0.0,
      bytesPerPixel);
	  // Despite its name, this field receives bytes per voxel: bits/8.
	  rvp.bitsPerPixel = meta.getBitsPerVoxel()/8;
    
    //convert orientation to spatial directions (0=axial, 1=coronal, 2=sagittal)
    switch(meta.getOrientation()){
      case 0:  rvp.orientation = "axial"; break;
      case 1:  rvp.orientation = "coronal"; break;
      case 2:  rvp.orientation = "sagittal"; break;
      default: rvp.orientation = "none";
    }
    
    return rvp;
  }  
  	
  /**
   * Return a RawVolumeProperty for this Atlas.
   * @return RawVolumeProperty The properties for the atlas volume.
   */
  public RawVolumeProperty getRawVolumeProperty(AtlasMetadata meta){
    RawVolumeProperty rwp = null;

    //get the parameters necessary for creating the RawVolumeProperty
    Point3D start = meta.getStart();
    Point3D stride = meta.getStride();
    VolumeIndex shape = meta.getShape();
    int bytesPerPixel = LOVE.getBytesPerPixel();
    rwp = new RawVolumeProperty(shape.x,
                                 shape.y,
                                 shape.z,
                                 0,
                                 stride.x,
                                 stride.y,
                                 stride.z,
                                 1.0,
                                 start.x,
                                 start.y,
                                 start.z,
                                 0.0,
                                 bytesPerPixel);
    return rwp;
  }
  
  /**
   * Return PelriniaSubSampleProperty for this Atlas.
   * @return PelriniaSubSampleProperty The properties for the sample.
   */
  public PelriniaSubSampleProperty getSubSampleProperty(AtlasMetadata meta){
    PelriniaSubSampleProperty ssp = null;

    //get the parameters necessary for creating the PelriniaSubSampleProperty
    Point3D start = meta.getStart();
    Point3D stride = meta.getStride();
    VolumeIndex shape = meta.getShape();
    // The max bound is start plus stride times shape, one stride past the last voxel centre. This
    // matches the span/stride shape rule in getAtlasMetadata(PelriniaSubSampleProperty, Point3D).
    ssp = new PelriniaSubSampleProperty(start.x, start.x+(stride.x*shape.x),
                                     start.y, start.y+(stride.y*shape.y),
                                     start.z, start.z+(stride.z*shape.z),
                                     stride.x, stride.y, stride.z); 
    return ssp;
  }
  
  /**
   * Return AtlasMetadata for the subsample described by the PelriniaSubSampleProperty.
   * @return AtlasMetadata The properties for the subsampled volume.
   */
  public AtlasMetadata getAtlasMetadata(PelriniaSubSampleProperty ssp,
                                        Point3D volumeStride){
    //get the parameters necessary for creating the AtlasMetadata
    Point3D start = new Point3D(ssp.x_min,ssp.y_min,ssp.z_min);
    double dist = ssp.x_max-ssp.x_min;
    // The shape is the span divided by the atlas stride, not by the requested ratio, so it counts
    // source voxels. For example, a span of 10 with a stride of 2 gives 5, and a span of 11 also
    // floors to 5.
    int x_shape = (int)Math.floor((ssp.x_max-ssp.x_min)/volumeStride.x);
    dist = ssp.y_max-ssp.y_min;
    int y_shape = (int)Math.floor((ssp.y_max-ssp.y_min)/volumeStride.y);
    dist = ssp.z_max-ssp.z_min;
    int z_shape = (int)Math.floor((ssp.z_max-ssp.z_min)/volumeStride.z);
    double x_ratio,y_ratio,z_ratio;
    // The ratio becomes the stride of the returned metadata. It is clamped up to the atlas stride
    // in case the caller skipped the adjustment done in subsampleVolume.
    x_ratio = ssp.x_ratio;
    if(x_ratio<volumeStride.x)x_ratio = volumeStride.x;
    y_ratio = ssp.y_ratio;
    if(y_ratio<volumeStride.y)y_ratio = volumeStride.y;
    z_ratio = ssp.z_ratio;
    if(z_ratio<volumeStride.z)z_ratio = volumeStride.z;
    Point3D stride = new Point3D(x_ratio,y_ratio,z_ratio);
    VolumeIndex shape = new VolumeIndex(x_shape,y_shape,z_shape);
    return new AtlasMetadata(start,stride,shape);
  } 	
  /**
   * The values read here are discarded, and errors are only printed.
   */
  private void _getMetadata(String atlasName,String authorization){
    //build the url
    String urlString;
    URL url;
    URLConnection conn;
    InputStream is;
    DataInputStream dis;

    try{
      urlString = _getUrl(BINARY_INFORMATION,atlasName,authorization);
      url = new URL(urlString);
      conn = url.openConnection();
      is = conn.getInputStream();
      dis = new DataInputStream(is);
      double xstart = dis.readDouble();
      double ystart = dis.readDouble();
      double zstart = dis.readDouble();
      double xstride = dis.readDouble();
      double ystride = dis.readDouble();
      double zstride = dis.readDouble();
      int xshape = dis.readInt();
      int yshape = dis.readInt();
      int zshape = dis.readInt();
      int vsize = dis.readInt();

    }catch(Exception e){
      System.err.println("Error reading metadata from the image server.");
      e.printStackTrace();
    }
  }	
  
  //build a complete URL request from a request type, atlas name and authorization key
  private String _getUrl(String requestType,String atlasName,String authorization){
    System.out.println("LONIVizAdator::_getUrl:requestType: "+requestType);
    System.out.println("LONIVizAdator::_getUrl:atlasName: "+atlasName);
    System.out.println("LONIVizAdator::_getUrl:authorization: "+(authorization==null ? null : "****"));
    // The password, site id and atlas name are URL encoded before they are appended, so '&', '='
    // or spaces in them cannot alter the query.
    StringBuffer baseUrl = new StringBuffer(_url);
    baseUrl.append("?"+REQUEST+"="+requestType);
	  
    // Version and catalog requests carry only the request type. The delimiter request matches no
    // branch either, so it gets no extra parameters.
    if(requestType.equals(BINARY_VERSION_REQUEST) ||
       requestType.equals(CATALOG)){
	    //authorization is not needed
    }else if(requestType.equals(AUTHORIZATION)){
      // The authorize request sends the password itself; the later data requests send only the
      // returned key.
      baseUrl.append(AMP+AUTHORIZATION_PASSWORD_PARAM+EQ+_encode(_password));
      baseUrl.append(AMP+SITE_NAME_PARAM+EQ+_encode(_siteId));
      baseUrl.append(AMP+SERIES_ID_PARAM+EQ+_encode(atlasName));
    }else if(requestType.equals(BINARY_INFORMATION)){
      baseUrl.append(AMP+AUTHORIZATION_PARAM+EQ+authorization);
      baseUrl.append(AMP+SITE_NAME_PARAM+EQ+_encode(_siteId));
      baseUrl.append(AMP+SERIES_ID_PARAM+EQ+_encode(atlasName));
    }else if(requestType.equals(BINARY_IMAGE)){
 	    baseUrl.append(AMP+AUTHORIZATION_PARAM+EQ+authorization);
	    baseUrl.append(AMP+SITE_NAME_PARAM+EQ+_encode(_siteId));
      baseUrl.append(AMP+SERIES_ID_PARAM+EQ+_encode(atlasName));
    }else if(requestType.equals(BINARY_VOLUME)){
	    baseUrl.append(AMP+AUTHORIZATION_PARAM+EQ+authorization);
	    baseUrl.append(AMP+SITE_NAME_PARAM+EQ+_encode(_siteId));
      baseUrl.append(AMP+SERIES_ID_PARAM+EQ+_encode(atlasName));
    }
    return baseUrl.toString();
  }

  //URL encode a query parameter value; null is kept as null
  private static String _encode(String value){
    if(value==null) return null;
    try{
      return URLEncoder.encode(value, "UTF-8");
    }catch(UnsupportedEncodingException e){
      throw new IllegalStateException(e.getMessage());
    }
  }
	
  //retrieve the subsampled AtlasVolume as a serialized object
  private AtlasVolume _subsampleAtlasVolume(String name, AtlasMetadata attr)
    throws AtlasNotFoundException,IOException{
    AtlasVolume subsampledAtlas = null;
    //get access to this atlas
    String authorization = _authorize(name);
    //build the url
    String urlString,urlRequest;
    URL url;
    URLConnection conn;

    urlString = _getUrl(BINARY_VOLUME,name,authorization);
    System.out.println("LONIVizAdaptor::_subsampleAtlasVolume::urlString: "+urlString.replace(authorization,"****"));
    
    System.out.println("LONIVizAdaptor::_subsampleAtlasVolume::arrt: "+attr);
    urlRequest = _addUrlSubsampleParameters(urlString,attr);
    _out("LONIVizAdapter:: URL=> "+urlRequest.replace(authorization,"****"));
    try{
      url = new URL(urlRequest);
      conn = url.openConnection();
      //get the AtlasVolume
      ObjectInputStream ois = _objectStream(conn.getInputStream(), true);
      subsampledAtlas = (AtlasVolume)ois.readObject();
    }catch(IOException e){
      throw e;
    }catch(ClassNotFoundException e){
      throw new IOException("Unable to convert input data to class:"+
                            e.getMessage());
    }
    return subsampledAtlas;
  }
  	
  //Add the subsampling parameters from the AtlasMetadata object
  //to the URL String
  private String _addUrlSubsampleParameters(String url,AtlasMetadata attr){
    StringBuffer sb = new StringBuffer(url);
    Point3D start = attr.getStart();
    Point3D stride = attr.getStride();
    VolumeIndex shape = attr.getShape();
    sb.append(AMP+X_START+EQ+start.x);
    sb.append(AMP+Y_START+EQ+start.y);
    sb.append(AMP+Z_START+EQ+start.z);
    sb.append(AMP+X_SHAPE+EQ+shape.x);
    sb.append(AMP+Y_SHAPE+EQ+shape.y);
    sb.append(AMP+Z_SHAPE+EQ+shape.z);
    sb.append(AMP+X_STRIDE+EQ+stride.x);
    sb.append(AMP+Y_STRIDE+EQ+stride.y);
    sb.append(AMP+Z_STRIDE+EQ+stride.z);
    return sb.toString();	  
  }

  /**
   * Each call returns a new key read as a UTF string. Every failure other than a malformed URL is
   * reported as AtlasNotFoundException.
   */
  private String _authorize(String name) throws AtlasNotFoundException, IOException{
    String authorization;
    //build the url
    String urlString;
    URL url;
    URLConnection conn;
    InputStream is;
    DataInputStream dis;

    try{
      urlString = _getUrl(AUTHORIZATION,name,null);
      url = new URL(urlString);
      conn = url.openConnection();
      is = conn.getInputStream();
      dis = new DataInputStream(is);
      authorization = dis.readUTF();
      dis.close();
      return authorization;
    }catch(MalformedURLException e){
      throw new IOException("Invalid URL:"+e.getMessage());
    }catch(Exception e){
      throw new AtlasNotFoundException("Invalid atlas("+name+"):"+e.getMessage());
    }
  }
  
  private String _version() throws IOException{
    String version;
    //build the url
    String urlString;
    URL url;
    URLConnection conn;
    InputStream is;
    DataInputStream dis;
    try{
      urlString = _getUrl(BINARY_VERSION_REQUEST,null,null);
      url = new URL(urlString);
      conn = url.openConnection();
      is = conn.getInputStream();
      dis = new DataInputStream(is);
      version = dis.readUTF();
      dis.close();
      return version;
    }catch(MalformedURLException e){
      throw new IOException("Invalid URL:"+e.getMessage());
    }
  }
  
  
	private void _out(Object message){
    System.out.println(message);
  }

  //open an object stream that only resolves the classes expected in a server response
  private static ObjectInputStream _objectStream(InputStream in, final boolean atlasVolume)
    throws IOException{
    // Only classes that pass _isExpectedClass are resolved, and any dynamic proxy is refused, so a
    // response stream cannot make this client build arbitrary types during readObject.
    return new ObjectInputStream(in){
      protected Class<?> resolveClass(ObjectStreamClass desc)
        throws IOException, ClassNotFoundException{
        String name = desc.getName();
        if(!_isExpectedClass(name, atlasVolume)){
          throw new InvalidClassException(name, "Unexpected class in server response");
        }
        return super.resolveClass(desc);
      }
      protected Class<?> resolveProxyClass(String[] interfaces)
        throws IOException, ClassNotFoundException{
        throw new InvalidClassException("Unexpected proxy class in server response");
      }
    };
  }

  private static boolean _isExpectedClass(String name, boolean atlasVolume){
    if(!atlasVolume){
      // A single z-plane response must be nothing but a byte array ("[B"); any other class,
      // including other primitive arrays, is refused.
      return name.equals("[B");
    }
    String base = name;
    // Array descriptors are reduced to their element type first, so "[[Ljava.lang.String;" is
    // checked as java.lang.String.
    while(base.startsWith("[")){
      base = base.substring(1);
    }
    // A one-character base after stripping is a primitive element code such as "I" in "[I". It is
    // accepted only when the name was an array, since a bare "I" is not a valid stream class.
    if(base.length()==1){
      return !base.equals(name);
    }
    if(base.startsWith("L") && base.endsWith(";")){
      base = base.substring(1, base.length()-1);
    }
    // The whole resampler package is accepted by prefix, so any class added to that package
    // becomes readable from a response without changing this list.
    return base.startsWith("edu.ucla.loni.pelrinia.resampler.") ||
           base.equals("java.lang.String") ||
           base.equals("java.lang.Number") ||
           base.equals("java.lang.Integer") ||
           base.equals("java.lang.Long") ||
           base.equals("java.lang.Short") ||
           base.equals("java.lang.Byte") ||
           base.equals("java.lang.Float") ||
           base.equals("java.lang.Double") ||
           base.equals("java.lang.Boolean") ||
           base.equals("java.lang.Character");
  }
	
	//retrieve an AtlasVolume slice by slice from a sub sample request
  public RawVolumeProperty subsampleVolumeByMultipleSlices(String atlasName,
                                             PelriniaSubSampleProperty ssp)
    throws AtlasNotFoundException,AtlasSubsampleException{
	  RawVolumeProperty sampleProperty = null;
    _out("  original PelriniaSubSampleProperty : "+ ssp);
    try {
      //get the original metadata for this atlas
      AtlasMetadata am = getAtlasMetadata(atlasName);
      Point3D stride = am.getStride();
      if(ssp.x_ratio==0 || ssp.y_ratio==0 || ssp.z_ratio==0){
        if(ssp.x_ratio==0){
          ssp.x_max = ssp.x_min+stride.x;
          ssp.x_ratio = stride.x;
        }
        if(ssp.y_ratio==0){
          ssp.y_max = ssp.y_min+stride.y;
          ssp.y_ratio = stride.y;
        }
        if(ssp.z_ratio==0){
          ssp.z_max = ssp.z_min+stride.z;
          ssp.z_ratio = stride.z;
        }
      }
      if(ssp.x_ratio<stride.x)ssp.x_ratio=stride.x;
      if(ssp.y_ratio<stride.y)ssp.y_ratio=stride.y;
      if(ssp.z_ratio<stride.z)ssp.z_ratio=stride.z;
      ssp.x_ratio = (int)(ssp.x_ratio/stride.x)*stride.x;
      ssp.y_ratio = (int)(ssp.y_ratio/stride.y)*stride.y;
      ssp.z_ratio = (int)(ssp.z_ratio/stride.z)*stride.z;
      _out("(2-a) Adjusted SubsampleProperty:"+ssp); 
      //get the metadata for the subsample

      _out("getAtlasMetadata :"+am);
      AtlasMetadata attr = getAtlasMetadata(ssp,stride);

      _out(" ** ************** ");
      _out(" ** Subsample Request 1:"+attr);
      _out(" ** ************** ");
      
      // Slices are fetched one z-plane at a time as encoded images instead of as one serialized
      // volume.
      _subsampledAtlas = _subsampleAtlas(atlasName,attr);
    }catch(Exception re){
      throw new AtlasSubsampleException(re.getMessage());
    }
    AtlasMetadata returnedAttr = _subsampledAtlas.getAttributes();
    sampleProperty = getRawVolumeProperty(returnedAttr);    
    return sampleProperty;
  }
  	
  //build an AtlasVolume from z-plane images requested one at a time
  private AtlasVolume _subsampleAtlas(String name, AtlasMetadata attr)
    throws AtlasNotFoundException,IOException{
    //get access to this atlas
    String authorization = _authorize(name);
    //build the url
    String urlString;
    
    urlString = _getUrl(BINARY_IMAGE,name,authorization);
    AtlasMetadata volumeMetadata = getAtlasMetadata(name);
	  //create the voxel stride request from the subsample request    
    Point3D volumeStride = volumeMetadata.getStride();
    Point3D stride = attr.getStride();
    // The voxel skip is the requested stride in whole source voxels. For example, a stride of 2.0
    // over an atlas stride of 0.5 gives a skip of 4. A requested stride below the atlas stride
    // would give 0.
    VolumeIndex voxelStride =
      new VolumeIndex(
                      (int)(stride.x/volumeStride.x),
                      (int)(stride.y/volumeStride.y),
                      (int)(stride.z/volumeStride.z));
    VolumeIndex Zshape = attr.getShape();
	  _out("Atlas volume Stride:"+volumeStride+
           " \n Requested sample stride:"+stride+
           " \n voxel             shape:"+Zshape+
           " \n voxel     sample stride:"+voxelStride);
    
    urlString = _addUrlSubsampleParameters(urlString,attr,voxelStride);
    VolumeIndex shape = attr.getShape();

    // One byte per voxel is assumed. Each decoded plane must hold exactly shape.x*shape.y bytes,
    // which is checked below.
    int zPlanes = (shape.z+voxelStride.z-1)/voxelStride.z;
    int totalSubsampleBytes = shape.x*shape.y*zPlanes;
    byte[] subsampleBytes = new byte[totalSubsampleBytes];
    int subsampleBytesOffset = 0;
	  AtlasVolume shortAtlas = null;
    try{
      // Planes are requested at zindex = 0, skip, 2*skip and so on, and each is appended at the
      // running offset. The buffer is sized for the planes actually requested, so it is filled
      // completely.
      for(int zindex=0; zindex<shape.z; zindex+=voxelStride.z){
        String urlRequest=urlString+AMP+PLANE+EQ+"z"+AMP+INDEX+EQ+zindex;
        URL url = new URL(urlRequest);
        URLConnection conn = url.openConnection();
        ObjectInputStream ois = _objectStream(conn.getInputStream(), false);
        byte[] bytes = (byte[])ois.readObject();
        BufferedImage bi = Utilities.decodeImage(bytes);
        DataBufferByte dataBuffer = ((DataBufferByte)bi.getData().getDataBuffer());

        // A plane of the wrong size is rejected before copying, so subsampleBytes cannot be
        // overrun or misaligned by a bad image.
        if(dataBuffer.getSize()!=(shape.x*shape.y)){
		      String msg = "actual size="+dataBuffer.getSize()+
              " expected size="+(shape.x*shape.y);
          _out(msg);
          throw new IOException(msg);
        }
        byte[] imageBytes = dataBuffer.getData();
        for(int i=0;i<imageBytes.length;i++){
          subsampleBytes[subsampleBytesOffset] = imageBytes[i];
          subsampleBytesOffset++;
        }//END:gathered bytes for each image
      }//END:all images gathered
      //update the metadata for the subsample
	    volumeMetadata.setStride(new Point3D(voxelStride.x*volumeStride.x,voxelStride.y*volumeStride.y,voxelStride.z*volumeStride.z));
      volumeMetadata.setShape(new VolumeIndex(shape.x,shape.y,zPlanes));
      volumeMetadata.setStart(attr.getStart());
	    // The voxel bytes are gathered in z, then image order, with one byte per voxel; byte order
	    // is stated as big-endian for AtlasVolume.
	    shortAtlas = new AtlasVolume(subsampleBytes,volumeMetadata,ByteOrder.BIG_ENDIAN);
	  }catch(IOException e){
      _out("IOException: "+ e.getMessage());
	    throw e;
    }catch(ClassNotFoundException e){
      _out("class not found:"+e.getMessage());
      throw new IOException("Unable to convert input data to class:"+
                            e.getMessage());
    }
    return shortAtlas;
  }
  
  //Add the subsampling parameters from the AtlasMetadata object
  //to the URL String
  private String _addUrlSubsampleParameters(String url,AtlasMetadata attr,VolumeIndex skip){
    StringBuffer sb = new StringBuffer(url);
    Point3D start = attr.getStart();
    VolumeIndex shape = attr.getShape();
    sb.append(AMP+X_START+EQ+start.x);
    sb.append(AMP+Y_START+EQ+start.y);
    sb.append(AMP+Z_START+EQ+start.z);
    sb.append(AMP+X_SHAPE+EQ+shape.x);
    sb.append(AMP+Y_SHAPE+EQ+shape.y);
    sb.append(AMP+Z_SHAPE+EQ+shape.z);
    sb.append(AMP+X_SKIP+EQ+skip.x);
    sb.append(AMP+Y_SKIP+EQ+skip.y);
    sb.append(AMP+Z_SKIP+EQ+skip.z);
    return sb.toString();	  
  }
}
