/*
 * Loads viewer scenes described in XML and writes the viewer's current state back out in the same
 * form. readScene(String) and readScene(FileObject) build a ShapeItemContainer that records the
 * scene's directory, then pass the stream to readScene(InputStream, container). That method hands
 * parsing to SceneXMLFactory and keeps the SceneData it returns, which callers read through
 * parseOK() and getScene() before calling sceneLoaded to apply the stored transform and rotation
 * point. The class is also a SAX handler for readSceneOLD, where startElement routes shape,
 * attribute, colormap and controlpoint elements to the container and the nested ColorMapParser.
 * saveScene writes the scene XML, with shape paths made relative to the target directory where
 * possible.
 */
package edu.ucla.loni.ccb.shapeviewer.scene;

import edu.ucla.loni.ccb.shapetools.colormap.IColorMap;
import edu.ucla.loni.ccb.shapetools.colormap.gui.ShapeAttribute;
import edu.ucla.loni.ccb.shapetools.colormap.impl.ControlPointColorMap;
import edu.ucla.loni.ccb.shapeviewer.FileUtilities;
import edu.ucla.loni.ccb.shapeviewer.IShape;
import edu.ucla.loni.ccb.shapeviewer.LoadParameter;
import edu.ucla.loni.ccb.shapeviewer.LoggerManager;
import edu.ucla.loni.ccb.shapeviewer.ShapeViewerApplet;
import edu.ucla.loni.ccb.shapeviewer.gui.GUIUTIL;
import edu.ucla.loni.ccb.shapeviewer.j3d.J3DViewer;
import edu.ucla.loni.ccb.vfsbrowser.VFSBrowser;
import edu.ucla.loni.ccb.vfsbrowser.VFSHelper;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import javax.media.j3d.Transform3D;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.commons.vfs.FileName;
import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.FileSystemException;
import org.apache.commons.vfs.VFS;
import org.apache.log4j.Logger;
import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class SceneHelper extends DefaultHandler { 

	public static final String CONTROLPOINT = "controlpoint" ;
	public static final String ATTRIBUTE = "attribute";
	public static final String COLORMAP = "colormap";	
	public	static final String PARSE_SUCCESS = "SCENE FILE PARSE SUCCESS";
	public	static final String PARSE_FAIL = "SCENE FILE PARSE FAILURE" ;
	
	public static final String COLOR = "colorrgb";
	public static final String INDEX = "index";
	public static final String GRIDUCF = "griducf";
	public static final String FILENAME = "filename";
	public static final String GT = ">";
	public static final String LT = "<";
	public static final String R_POINT = "rotationpoint";
	public static final String S1 = " ";
	/**
	 * Four spaces; S8 is eight spaces, and both indent the XML written by getSceneAsXMLAtring.
	 */
	public static final String S4 = S1 + S1 + S1 + S1;
	public static final String S8 = S4 + S4;
	public static final String SCENE = "scene" ;
	public static final String SHAPE = "shape" ;
	public static final String TRANSFORM = "transform";
	public static final String VERSION = "version";
	public	static final String URL_FILE_PREFIX = "file:";
		
	public	static final Logger LOGGER = LoggerManager.getLogger(SceneHelper.class);
	
	/**
	 * Written as the version attribute of the root scene element on save.
	 */
	static final String mVersion = "0.9";
	/**
	 * Holds the colormap being built, so controlpoint elements must come after the colormap
	 * element they belong to.
	 */
	private ColorMapParser s_colorMapParser = new ColorMapParser();
	/**
	 * Qualified name of the most recently opened element, which characters() uses to decide
	 * whether text belongs to a transform.
	 */
	private String mCurrentElement;
	private Locator mLocator ;
	private	boolean	mSceneTagFound = false	;	//	scene tag must be present in a scene file.
	private String mSceneFilename = "";
	/**
	 * Collects the text of the transform element; it is created in initialize(), so characters()
	 * and endElement() depend on that call running first.
	 */
	private StringBuilder mTransfromStrBuffer;
	private ShapeItemContainer mShapeItemContainer;
	private Map XmAttributes = new HashMap();
	private Class _attributeKeyClass = null;	
	private SceneData _sceneData ;		
	private boolean _parseOK = false;
	private String _parseMessage = "" ;
	/**
	 * Passed to SceneXMLFactory.readXMLScene with every stream-based read.
	 */
	boolean _translateFilePathSeparator = false;
	
	public	SceneHelper(boolean translateFilePathSeparators)	{
		_translateFilePathSeparator = translateFilePathSeparators ;
	}
	
	public SceneData getScene(){
		return _sceneData ;
	}
	public boolean parseOK()	{
		return _parseOK ;
	}
	public String parseMessage()	{
		return _parseMessage ;
	}
	
	/**
	 * Resets the per-parse flags so a handler reused for a second document carries over neither a
	 * previous scene tag nor a previous result.
	 */
	public void startDocument ()
	{
		mSceneTagFound = false ;
		_parseOK = false ;
		_parseMessage = ""	;
	}	
	
	public void characters(char[] ch, int start, int length) {
		// Chunks of one character or fewer are dropped, which skips lone newlines between
		// elements.
		if (length <= 1)
			return;
		if (TRANSFORM.equals(mCurrentElement)) {
			mTransfromStrBuffer.append(ch, start, length);
		}
	}
	
    public void endElement(String uri, String localName, String qName){
    	if (TRANSFORM.equals(qName)) {
    		// The collected text must hold 16 numbers, which Transform3D reads as a row-major 4x4
    		// matrix.
    		float[] matrix = GUIUTIL.a2fs(mTransfromStrBuffer.toString().trim(), 16);
    		_sceneData.setSceneTransform(new Transform3D(matrix));
    	} else if (SCENE.equals(qName)) {
    	}    		
    }

    public void endDocument() {
    	// Success depends only on whether a scene element was seen; a well-formed file whose root
    	// is some other element still produces PARSE_FAIL naming mSceneFilename.
    	if (!mSceneTagFound) {
    		_parseMessage = PARSE_FAIL + " "+ mSceneFilename + " is not a legal scene file." ;
    		_parseOK = false ;
    	}
    	else {
    		_parseOK = true ;
    		_parseMessage = PARSE_SUCCESS ;
    	}
    }

    public void sceneLoaded(J3DViewer viewer, boolean resetView) {
    	// Nothing is applied unless resetView is set, and a null transform leaves the viewer's
    	// current transform as it is.
    	if (resetView) {
    		Transform3D t = _sceneData.getSceneTransform();
    		if (t != null)
    			viewer.getTransRoot().setTransform(t);
    		if (_sceneData.getRotationPoint() != null) {
    			viewer.setRotationPoint(_sceneData.getRotationPoint());
    			// Called after setRotationPoint so the viewer reacts to the new centre.
    			viewer.rotationPointChanged();
    		}
    	}
    }
    
    public void error(SAXParseException e)
    {
    	_reportSAXParseException(e) ;
    }
    
	/** Report a fatal XML parsing error. **/
    public void fatalError(SAXParseException e)	{
        _reportSAXParseException(e) ;
    }
    
    /**
     * Logs the position from the locator and does not rethrow, so nothing is logged if the parser
     * never supplied a locator.
     */
    private void _reportSAXParseException(SAXParseException e)    {
        if(mLocator != null)    {
        		LOGGER.error("In "+ mLocator.getSystemId() + ", " +"at line "	+
                mLocator.getLineNumber() +
                ", and column " + mLocator.getColumnNumber(), e);
        }
    }
    
    
	public void readScene(String uri)	{
		mSceneFilename = uri;
		_parseOK = false ;
		try{
			ShapeItemContainer container = new URIShapeContainer();
			if(!FileUtilities.isURL(uri)
					||uri.startsWith(URL_FILE_PREFIX)){
				container.mScene_From_Net = false;
				int index = uri.lastIndexOf(File.separatorChar);
				// Paths written with '/' on a platform whose separator differs still yield a
				// directory; a bare name gives index -1 and an empty directory.
				if(index == -1)
					index = uri.lastIndexOf('/');
				
				//	skip the "file://" prefix and any further leading slashes
				int sindex = 0 ;
				if(uri.startsWith(URL_FILE_PREFIX+"//")){
					for(sindex=7;uri.charAt(sindex)=='/';sindex++){}
					if(File.separatorChar=='/' && sindex>7)
						sindex--;
				}
				container.mSceneDir = uri.substring(sindex,index+1);
			}else{
				// A remote scene's directory is everything through the last '/', so relative shape
				// names are appended to it.
				container.mScene_From_Net = true;
				int index = uri.lastIndexOf('/');	
				container.mSceneDir = uri.substring(0,index+1);
			}
			
			LOGGER.debug("Create scene file input stream from uri: : "+uri);
			InputStream is = null;
			if(FileUtilities.isURL(uri)){
				is = VFSHelper.resolveFile(uri).getContent().getInputStream();
			}else{
				is = new FileInputStream(uri);
			}
    		readScene(is,container);
    		// Marks success once the stream was parsed; any exception below leaves _parseOK false,
    		// so callers must check parseOK() rather than expect a thrown error.
    		_parseOK = true ;
    		LOGGER.info("Finished loading scene from uri: "+uri);
		}catch(FileNotFoundException fnfe){
			LOGGER.debug("Scene file not found: "+fnfe.getLocalizedMessage());
			LOGGER.error("Scene file not found: "+fnfe.getLocalizedMessage());
		}catch(IOException e){
			LOGGER.debug("Failed to read scene from : "+uri+"\n",e);
			LOGGER.error("Failed to read scene from : "+uri+"\n",e);
		}catch(InvalidSceneException e){
			LOGGER.debug("Invalid Scene : "+e.getLocalizedMessage());
			LOGGER.error("Invalid Scene : "+e.getLocalizedMessage());		
		}
	}
	/**
	 * Shapes are resolved relative to the scene's parent through VFS, and every failure is
	 * rethrown as InvalidSceneException carrying the scene name.
	 */
	public void readScene(FileObject fileObject) throws InvalidSceneException	{
		
		mSceneFilename = VFSBrowser.safename(fileObject);
		LOGGER.debug("SceneFilename = "+mSceneFilename);
		try	{
			ShapeItemContainer container = new VFSShapeContainer(fileObject.getParent());
			FileName directoryContainingSceneFile = fileObject.getParent().getName();
			container.mSceneDir = directoryContainingSceneFile.getPath();
			InputStream sceneInputStream = fileObject.getContent().getInputStream();
    		readScene(sceneInputStream,container);
		}catch( InvalidSceneException ise ){
			LOGGER.debug("InvalidSceneException : "+ise.getLocalizedMessage());
			throw new InvalidSceneException("Invalid scene file \""+mSceneFilename + "\" Error details:" + ise.getLocalizedMessage());
		}catch (FileSystemException fse){
			LOGGER.debug("FileSystemException : "+fse.getLocalizedMessage());
			throw new InvalidSceneException("Unable to load scened from "+mSceneFilename+" Reason: "+fse.getLocalizedMessage());
		}catch(IOException e){
			LOGGER.debug("IOException : "+e.getLocalizedMessage());
			throw new InvalidSceneException("Failed loading the scene: "+mSceneFilename+"\n", e);
		}
		LOGGER.info("Finished loading scene from file object: "+mSceneFilename);
	}
	
	/**
	 * Only the directory goes to SceneXMLFactory; the container is kept in mShapeItemContainer,
	 * where the SAX callbacks look for it.
	 */
	public	void		readScene(InputStream sceneInputStream, ShapeItemContainer container )
		throws IOException, InvalidSceneException {
		
		mShapeItemContainer = container;
		
		File containerFile = new File("") ;
		// Without a scene directory, new File("") is passed, so relative names resolve against an
		// empty path.
		if ( container.mSceneDir != null ) {
			containerFile = new File(container.mSceneDir) ;
		}
		LOGGER.debug("readScend containerFile = " + containerFile + " translatePath =" + _translateFilePathSeparator) ;
		
		_sceneData = SceneXMLFactory.readXMLScene(sceneInputStream, containerFile, _translateFilePathSeparator) ;
		LOGGER.debug("readXMLScene finished ok") ;
		// Set as soon as readXMLScene returns without throwing.
		_parseOK = true;
	}
	
	/**
	 * SAX-based reading into a fresh SceneData. Configuration and parse errors are logged rather
	 * than thrown, so _sceneData may hold only the shapes read before the error.
	 */
	public void readSceneOLD(InputStream sceneInputStream, ShapeItemContainer container ) throws IOException {
		mShapeItemContainer = container;
		_sceneData = new SceneData();
        SAXParser parser;
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// Turning off both entity features keeps the parser from resolving entity references
			// to content outside the document.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parser = factory.newSAXParser();
			// Must run before parse because characters() and endElement() use the buffer and
			// SceneData it prepares.
			initialize();
	        parser.parse(sceneInputStream, this);
		} catch (ParserConfigurationException e) {
			LOGGER.error("Can't create XML parser to read scene ", e);
			e.printStackTrace();
		} catch (SAXException e) {
			LOGGER.error("Can't parse XML in scene : \n", e);
		}
	}

	protected void initialize() {
		mTransfromStrBuffer = new StringBuilder();
		_sceneData.setSceneTransform(null);
		_sceneData.setRotationPoint(null);
	}

	/**
	 * The directory is everything through the last '/' in the target's string form, and
	 * getSceneAsXMLAtring uses it to shorten shape paths.
	 */
	public void saveScene(FileObject fileObject){
		String name = fileObject.toString();
		int index = name.lastIndexOf("/");
		String dir = name.substring(0,index+1);
		String xmlbuff = getSceneAsXMLAtring(dir);
		try {
			OutputStream o = fileObject.getContent().getOutputStream();
			o.write(xmlbuff.getBytes());
			o.close();
		} catch (IOException e) {
			LOGGER.error("saveScene() -e",e);
		}
	}
	
	/**
	 * Writes the root with version and rotation point, then the viewer's transform, then one shape
	 * element per loaded shape, then each distinct colormap once.
	 */
	private  String getSceneAsXMLAtring(String dir){
		HashSet<IColorMap> colormaps = new HashSet<IColorMap>();
		StringBuffer xmlbuff = new StringBuffer("<" + SCENE + S1+ VERSION + "=\"" + mVersion + "\"" + 
				S1 + R_POINT + "=\"" + 
				GUIUTIL.fs2a(ShapeViewerApplet.getViewer().getRotationPoint()) + "\">\n");
		J3DViewer viewer = ShapeViewerApplet.getViewer();
		Transform3D tmp3D = new Transform3D();
		float[] tmp = new float[16];
		viewer.getTransRoot().getTransform(tmp3D);
		// Fills the 16 values in row-major order, the same layout endElement reads back.
		tmp3D.get(tmp);
		String xmlTransformString = GUIUTIL.fs2a(tmp);
		xmlbuff.append(S4+LT + TRANSFORM + GT + "\n");
		xmlbuff.append(S8);
		xmlbuff.append(xmlTransformString);
		xmlbuff.append("\n" + S4 + LT + "/"+TRANSFORM+GT+"\n");
				
		IShape [] shapes = viewer.getLoadedShapes();
		for(int i=0;i<shapes.length;i++){
			IShape shape = shapes[i] ;
			String sourcename= shape.getFilename();
			// Example: with dir "/data/scenes/", the shape "/data/scenes/brain.obj" is written as
			// "brain.obj".
			if(sourcename.startsWith(dir))
				sourcename = sourcename.substring(dir.length());
			else if(FileUtilities.isURL(sourcename)){
				//	do nothing. keep whole URI
			}else{
				// Example: dir "/data/scenes/" and shape "scenes/a.obj" give rdir "scenes/", which
				// ends dir, so "a.obj" is written.
				int index = sourcename.lastIndexOf('/');
				if(index != -1){
					String rdir = sourcename.substring(0,index+1);
					// A shape whose own directory ends the save directory is written
					// with only its file name.
					int index0 = dir.indexOf(rdir);
					if(index0 !=-1 && dir.endsWith(rdir))
						sourcename = sourcename.substring(rdir.length());
				}
			}
			
			// The colour is the packed ARGB int from getRGB, which attrs2LoadParameter reads back
			// with Color(int, true).
			xmlbuff.append(S4 + LT + SHAPE + S1 + INDEX + "=\"" + i + "\""+
					S1 + GRIDUCF + "=\"" + shape.isGridUCF() + "\"" +
					S1 + COLOR + "=\"" + shape.getColor().getRGB()+ "\"\n" + S8 +
					FILENAME + "=\"" + sourcename+ "\"" );
			double[] matrix = shape.getLocalTransform();
			if( matrix != null){
				xmlbuff.append("\n"+ S8 + TRANSFORM+"=\"" + GUIUTIL.ds2a(matrix) + "\"");
			}
			xmlbuff.append(GT+"\n");
			Iterator iter = shape.getAttributes().iterator();
			while(iter.hasNext()){
				ShapeAttribute att = (ShapeAttribute)iter.next();
				IColorMap cm = att.getColorMap() ;
				// Attributes with no colormap are left out of the file.
				if( cm != null){
					// The set makes a colormap shared by several shapes appear only once in the
					// output.
					colormaps.add(cm);
					xmlbuff.append(S8+LT+ ATTRIBUTE +
							S1+ "name=\"" + att.getName()+ "\" colormap=\"" +
							cm.getName()+ "\"" );
					if(att.isSelected())
						xmlbuff.append(" currentSet=\"true\"");
					xmlbuff.append("/>\n");	
				}
			}
			xmlbuff.append(S4 + LT + "/"+SHAPE+ GT+"\n");
		}
		Iterator<IColorMap> iter = colormaps.iterator();
		while(iter.hasNext()){
			IColorMap element = iter.next();
			xmlbuff.append(S4+ element.toXML()+"\n");
		}
		xmlbuff.append(LT +"/"+ SCENE +GT+"\n");
		return xmlbuff.toString();
	}
	
	public void setDocumentLocator ( Locator locator )	{
        mLocator = locator ;
    }
	
	public void warning (SAXParseException e)
    {
        _reportSAXParseException(e) ;
    }
	
	public void startElement(String uri, String localName, String qName, Attributes atts) {
		// Shape elements go to the container; attribute elements go to the container's
		// _loadParameter; colormap and controlpoint elements build colormaps in s_colorMapParser.
		if (qName.equals(SHAPE)) {
			mShapeItemContainer.addOneShape(atts);
		}
		else if (qName.equals(SCENE)) {
			mSceneTagFound = true ;
			int attrCount = atts.getLength();			
			for(int i = 0; i < attrCount; i++) {
				String attrName = atts.getQName(i);
				String attrValue = atts.getValue(i);
				if (R_POINT.equals(attrName)) {					
					try {
						// The rotation point must be three numbers; a bad value is logged and
						// parsing goes on with the point unset.
						_sceneData.setRotationPoint(GUIUTIL.a2fs(attrValue, 3));
					} 
					catch (Exception e) {
						LOGGER.error("rotationpoint is not legal: ", e);
					}
				}
			}
		}
		else if( qName.equals(COLORMAP)){
			s_colorMapParser.addOneColorMap(atts) ;
		}
		else if( qName.equals(ATTRIBUTE)){
			mShapeItemContainer.addShapeAttribute(atts);
		}
		else if( qName.equals(CONTROLPOINT)){
			s_colorMapParser.addControlPoint(atts) ;
		}
		
		
		// Recorded after dispatch so characters() can tell which element its text belongs to.
		mCurrentElement = qName;
	}

	/**
	 * Builds one ControlPointColorMap at a time: each colormap element replaces mColormap, and
	 * controlpoint elements add to whichever map is current.
	 */
	public	static	class	ColorMapParser extends DefaultHandler{
		ControlPointColorMap 		mColormap	;
		
		@Deprecated
		public	static	ControlPointColorMap	UnusedMethod_parse(InputStream stream){
			ColorMapParser instance = new ColorMapParser() ;
			try{
				SAXParserFactory factory = SAXParserFactory.newInstance();
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				SAXParser  parser = factory.newSAXParser();
			    parser.parse(stream,instance);
			}catch (Exception e) {
				LOGGER.error("Failed parse the colormap\n",e);
				return null;
			}
			return instance.mColormap;
		}
		
		public void startElement(String uri, String localName, String qName, Attributes atts) {
			if( qName.equals(COLORMAP)){
				addOneColorMap(atts) ;
			}
			else if( qName.equals(CONTROLPOINT)){
				addControlPoint(atts) ;
			}
		}
		
		private	void	addOneColorMap(Attributes atts) {
			// The map gets a placeholder name until a name attribute is found; min and max are
			// each read as a single float.
			mColormap = new ControlPointColorMap("nameNotDefined");
			int attrCount = atts.getLength();
			
			for(int i = 0; i < attrCount; i++) {
				String qName = atts.getQName(i);
				String value = atts.getValue(i);
				if("name".equals(qName)){
					mColormap.setName(value) ;
				}else if("min".equals(qName)){
					mColormap.setMinValue(GUIUTIL.a2fs(value, 1)[0]);
				}else if("max".equals(qName)){
					mColormap.setMaxValue(GUIUTIL.a2fs(value, 1)[0]);
				}
			}
		}
		
		private	void	addControlPoint(Attributes atts) {
			String type = atts.getValue("type") ;
			String attv = atts.getValue("att-value") ;
			String colorv = atts.getValue("color-value") ;
			// A missing att-value or color-value makes Float.parseFloat throw
			// NullPointerException.
			mColormap.addControlPoint(type,Float.parseFloat(attv),Float.parseFloat(colorv));	
		}
	}
	

	@SuppressWarnings("unchecked")
	abstract class ShapeItemContainer {
		boolean mScene_From_Net;
		String mSceneDir = null;
	
		protected	LoadParameter	_loadParameter	;
		public	String toString(){
			StringBuffer buf	=	new StringBuffer() ;
			buf.append(" FileObject: " + mSceneFilename);
			buf.append(" SceneDir: " + mSceneDir);
			buf.append(" FromNet : " + mScene_From_Net);
			return buf.toString() ;
		}
		
		/**
		 * Unknown attribute names are ignored. Example: colorrgb="-65536" is 0xFFFF0000, opaque
		 * red; a non-numeric colour is logged and left null. griducf becomes true only for "true"
		 * in any letter case.
		 */
		protected LoadParameter	attrs2LoadParameter(Attributes atts){
			String label = null;
			String source = null;
			Color color = null;
			boolean gridUcf = false;
			double[] transform = null;

			int attrCount = atts.getLength();
			for (int i = 0; i < attrCount; i++) {
				String qName = atts.getQName(i);
				String value = atts.getValue(i);
				if (INDEX.equals(qName)) {
					label = new String(value);
				} else if (COLOR.equals(qName)) {
					try {
						color = new Color(Integer.parseInt(value), true);
					} catch (NumberFormatException e) {
						LOGGER.error("Unable to understand color in addOneShape() ", e);
					}
				} else if (FILENAME.equals(qName)) {
					source = new String(value);
				} else if (GRIDUCF.equals(qName)) {
					gridUcf = Boolean.valueOf(value);
				} else if (TRANSFORM.equals(qName)) {
					transform = GUIUTIL.a2ds(value.trim(), 16);
				}
			}

			LoadParameter	p	= new LoadParameter(source,label) ;
			p.mColor = color ;
			if (transform != null) {					
				p.mMatrix = transform;
			}
			p.setGridUcf(gridUcf);
			return p;
		}

		
		void	addOneShape(Attributes atts) {
			if (LOGGER.isDebugEnabled())
				LOGGER.debug("starting adding new shape");
			
			LoadParameter lp = attrs2LoadParameter(atts);
			// Only the first shape's parameters are kept here; later shapes leave this field
			// unchanged.
			if(_loadParameter == null)
				_loadParameter = lp ;
			doAddOneShape( lp );
			if (LOGGER.isDebugEnabled())
				LOGGER.debug("finished adding new shape");

		}
		
		abstract void	doAddOneShape( LoadParameter loadParameter ) ;
		
		/**
		 * Elements lacking name or colormap are skipped. The mapping is stored in _loadParameter,
		 * and a currentSet attribute with any value marks this attribute as selected.
		 */
		void addShapeAttribute(Attributes atts){
			String name = atts.getValue("name");
			String colormap = atts.getValue("colormap");
			if(name == null || colormap == null)
				return;
			// An attribute seen before any shape element has nowhere to go and stops the parse
			// with an exception.
			if(_loadParameter == null)
				throw new IllegalArgumentException("LoadParam may not be null. fix me!");
			_loadParameter.mAttrMap.put(name,colormap);
			if(atts.getValue("currentSet")!=null)
				_loadParameter.mAttribute = name ;
		}
	}

	class URIShapeContainer extends ShapeItemContainer {
		
		/**
		 * Relative names are resolved against mSceneDir. For a remote scene the prefix is added
		 * directly; for a local one the name is tried as given, then prefixed. Example: "a.obj"
		 * with mSceneDir "/home/u/" becomes "/home/u/a.obj".
		 */
		public void doAddOneShape(LoadParameter loadParameter) {
			String filename = loadParameter.getSource();
			if (mScene_From_Net) {
				if (!FileUtilities.isURL(filename))
					filename = mSceneDir + filename;
			}
			else{
				if (!FileUtilities.isURL(filename)) {
					if(! (new File(filename)).exists()){
						filename = mSceneDir + filename;
						if(! (new File(filename)).exists()){
							// A shape found in neither place is skipped with a warning, and the
							// rest of the scene still loads.
							LOGGER.warn("File does not Exist: "+filename);
							return;
						}
						
					}
					
				}
			}
			loadParameter.setSource(filename);
			try {
				InputStream stream = FileUtilities.string2InputStream(filename);
				
				_attributeKeyClass = InputStream.class ;
				_sceneData.add(stream, loadParameter);
				
			}catch(Exception e){
				// A shape whose stream can't be opened or added is logged and skipped.
				LOGGER.error("Cannot load shape \""+ filename +"\"Cause:", e);
			}
		}
	}

	/**
	 * Resolves each shape against the scene's directory through VFS, falling back to the name as a
	 * plain local file path.
	 */
	class VFSShapeContainer extends ShapeItemContainer {
		FileObject mSceneFileObject = null;
		/**
		 * 
		 * @param fileobject	file object of the directory containing the scene file
		 */
		VFSShapeContainer(FileObject fileobject) {
			mSceneFileObject = fileobject;
		}
		public	void	doAddOneShape(LoadParameter loadParameter) {
			String	filename = loadParameter.getSource()	;
			
			try {
				if (LOGGER.isDebugEnabled())
					LOGGER.debug(filename + " adding started");

				FileObject fileobject = VFS.getManager().resolveFile(mSceneFileObject, filename);
				if(!fileobject.exists()){
					File file = new File(filename); 
					if(!file.exists()){
						LOGGER.warn("Cannot load non-existent Shape : "+filename);
						return;
					}
					fileobject = VFS.getManager().toFileObject(file);
				}
				_attributeKeyClass = FileObject.class;
				// The source is replaced with the resolved object's name, so the SceneData entry
				// carries the resolved location instead of the scene-relative name.
				loadParameter.setSource(VFSBrowser.safename(fileobject));
				InputStream is = fileobject.getContent().getInputStream();
				_sceneData.add(is, loadParameter);	
			}catch(FileSystemException e){
				LOGGER.error("Cannot load shape \" "+filename+"\"", e);
			}
			if (LOGGER.isDebugEnabled())
				LOGGER.debug(filename + " adding Finished");
			
		}
	}	
}
