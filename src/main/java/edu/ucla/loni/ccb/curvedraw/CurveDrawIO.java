package edu.ucla.loni.ccb.curvedraw;

import static edu.ucla.loni.ccb.curvedraw.CurveDrawConstants.LOGGER;

import edu.ucla.loni.ccb.curvedraw.CurveDrawDataModel.BoxOption;
import edu.ucla.loni.ccb.curvedraw.CurveDrawDataModel.PointPick;
import edu.ucla.loni.ccb.curvedraw.CurveDrawDataModel.Selection;
import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.ShapeImpl;
import edu.ucla.loni.ccb.shape.attribute.AttributeSet;
import edu.ucla.loni.ccb.shape.attribute.FloatArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.IAttribute;
import edu.ucla.loni.ccb.shape.attribute.IntArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.NumberArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.NumberTupleArrayAttribute;
import edu.ucla.loni.ccb.shape.geometry.IContourEdgeSet;
import edu.ucla.loni.ccb.shape.geometry.IEdgeSet;
import edu.ucla.loni.ccb.shape.geometry.IPointSet;
import edu.ucla.loni.ccb.shape.geometry.IrregularPointSet;
import edu.ucla.loni.ccb.shape.geometry.PolylineEdgeSet;
import edu.ucla.loni.ccb.shapeio.FileType;
import edu.ucla.loni.ccb.shapeio.ShapePluginIO;
import edu.ucla.loni.ccb.shapeio.ShapeWriter;
import edu.ucla.loni.ccb.shapeio.spi.ShapeWriterSpi;
import edu.ucla.loni.ccb.shapeio.util.ShapeToolsReader;
import edu.ucla.loni.ccb.shapeio.util.ShapeToolsWriter;
import edu.ucla.loni.ccb.shapetranslations.IShapeWriterPreparer;
import edu.ucla.loni.mast.shape.attribute.array.FloatDim2ArrayAttribute;
import edu.ucla.loni.mast.shape.attribute.array.IntDim1ArrayAttribute;
import edu.ucla.loni.mast.shapeio.curvedraw.plugin.CurveDrawFileTypeRegistrar;

import java.awt.Color;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class CurveDrawIO {

    /**
     * Read separate curves from file.
     * 
     * Read curves from the given file and add them to the model.
     * 
     * @param model CurveDrawDataModel to load curves into
     * @param filename Name of the file containing the curves.
     */
    static Selection read(CurveDrawDataModel model, String filename) {
	if (filename == null) {
	    LOGGER.info("Cancelled read...");
	    return model.getSelection();
	}
	Selection selection = null;
	try {
	    // Forces UCF files to load as contours so their edges form an IContourEdgeSet.
	    ShapeToolsReader.setReadUcfAsSurface(false);
	    Shape shape = null;
	    shape = ShapeToolsReader.readShape(filename);
	    String type = FileType.getType(shape);

	    // Lets try to only read a small subset of shapes, namely those that look
	    // like multiple independent ordered curves with color...
	    if (type.equals(FileType.LONI_CONTOUR_UCF) || type.equals(FileType.LONI_UCF) || type.equals(FileType.MINC_LINES_OBJ)
		    || type.equals(FileType.VTK_XML_POLYDATA_ASCII) || type.equals(FileType.VTK_XML_POLYDATA_BIG_ENDIAN_APPENDED)
		    || type.equals(FileType.VTK_XML_POLYDATA_BIG_ENDIAN_INLINE) || type.equals(FileType.VTK_XML_POLYDATA_LITTLE_ENDIAN_APPENDED)
		    || type.equals(FileType.VTK_XML_POLYDATA_LITTLE_ENDIAN_INLINE)) {
		selection = readShape(model, shape, filename);
	    } else if (type.equals(CurveDrawFileTypeRegistrar.CURVE_DRAW_ASCII_FILE_TYPE_ID)) {
		// The CurveDraw shape reader takes .cdw files too; they are this class's own text.
		selection = readText(model, filename);
	    }
	} catch (IOException ex) {
	    selection = readText(model, filename);
	}
	return selection;
    }

    /**
     * Read Protocol list to apply to curves to determine the curve name by the order it was added from
     * a text file.
     * 
     * File format is one word per line.  Everything following # or white space is ignored.
     * 
     * @param model CurveDrawDataModel to use for set names
     * @param filename Name of the text file to load the names from.
     */
    static public void readProtocol(CurveDrawDataModel model, String filename) {
	if (filename == null) return;
	LOGGER.info("Reading protocol from "+filename);
	BufferedReader is = null;
	List<String> tokens = new LinkedList<String>();
	try {
	    is = new BufferedReader(new FileReader(filename), 64 * 1024);
	    for (String line = is.readLine(); line != null; line = is.readLine()) {
		boolean readCurveName = false;
		// Only the first token of a line is kept as a name; "#" or leading whitespace (which makes
		// the first split token empty) ends the line, so an indented name is skipped.
		for (String token : line.split("\\s+")) {
		    if (token.equals("#")) {
			break;
		    } else if (token.length() == 0) {
			break;
		    } else if (!readCurveName) {
			tokens.add(token);
		    }
		    readCurveName = true;
		}
	    }
	    is.close();
	} catch (IOException ioe) {
	    LOGGER.warn("Error Reading protocol from "+filename+" "+ioe.getMessage());
	}

	int numProtocols = tokens.size();
	int numCurves = model.size();
	Selection s = model.getSelection();
	// Names are assigned by position: the first protocol names rename existing curves in order,
	// and the rest become new curves unless a curve with that name already exists.
	for (int i=0; i < numProtocols; i++) {
	    String name = tokens.get(i);
	    if (i < numCurves) {
		s.setCurve(i);
		model.select(s);
		model.setName(name);
	    }
	    else {
		if (!model.hasName(name)) {
		    model.add(name);
		}
	    }
	}
    }
    
    /**
     * Save separate curves to a file.
     * 
     * @param model CurveDrawDataModel of curves that are being saved.
     * @param cidx Index of outline to save or -1 to save all.
     * @param filename Name of the file to save curves into.
     * @param type File type to save curves in.
     */
    static void save(CurveDrawDataModel model, int cidx, String filename, SaveAsFileTypeEnum type) {
	if (filename == null) {
	    LOGGER.info("Cancelled save...");
	    return;
	}
	LOGGER.info(String.format("Saving data to file '%s'", filename));
	long start = System.currentTimeMillis();

	// Get active curve index.
	List<Integer> acidx = new LinkedList<Integer>();
	// -1 selects every curve in model order.
	if (cidx == -1) {
	    for (int i = 0; i < model.size(); i++) {
		acidx.add(i);
	    }
	}
	else {
	    acidx.add(cidx);
	}
    

	// Save the requested curves.
	if (type.equals(SaveAsFileTypeEnum.CDW)) {
	    saveText(model, acidx, filename);
	} else if (type.equals(SaveAsFileTypeEnum.VTK)) {
	    saveVtkShape(model, acidx, filename);
	} else if (type.equals(SaveAsFileTypeEnum.UCF)) {
	    saveShape(model, acidx, filename);
	} else if (type.equals(SaveAsFileTypeEnum.OBJ)) {
	    saveShape(model, acidx, filename, FileType.MINC_LINES_OBJ);
	} else {
	    LOGGER.warn("Unrecognized output file format :" + type);
	}
	LOGGER.info(String.format("Saved data in %d ms.", (System.currentTimeMillis() - start)));
    }

    /**
     * Read a shape with possibly multiple curves.
     * 
     * @param model CurveDrawDataModel to load curves into
     * @param shape Shape to gather curves from
     * @param filename Name of file holding shape, used for log messages
     * @return selection of curve most recently read in, i.e. the last read curve.
     */
    private static Selection readShape(CurveDrawDataModel model, Shape shape, String filename) {
	LOGGER.info("Reading ShapeTools curves from " + filename);
	// Automatic computation is switched off while points are added one by one and restored
	// afterwards, including on the early VTK return.
	boolean interp = model.getBoxValue(BoxOption.Compute);
	model.setBoxValue(BoxOption.Compute, false);
	try {
	    if (!(shape.getEdges() instanceof IContourEdgeSet)) {
		throw new RuntimeException("The shape is not a collection of curves");
	    }
	    IContourEdgeSet es = (IContourEdgeSet) shape.getEdges();
	    int nc = es.numContours(); // Num Contours
	    int dim = shape.getVertices().getPointDimensions();

	    if (dim != 3) {
		throw new RuntimeException("The shape is not three-dimensional");
	    }
	    String type = FileType.getType(shape);
	    AttributeSet vertexAttrSet = shape.getVertices().getAttributeSet();
	    boolean isVtk = type.equals(FileType.VTK_XML_POLYDATA_ASCII);
	    // Only ASCII VTK files carrying both mesh attributes, as written by saveVtkShape, go
	    // through readVtk so that the original mesh vertex indices are kept.
	    if (isVtk && 
		    vertexAttrSet.hasAttribute("meshVertexIndices") &&
		    vertexAttrSet.hasAttribute("meshVertexCoordinates")) {
		// we have a VTK shape that needs special handling.
		Selection selection = readVtk(model, shape, filename);
		// readVtk restores the flag itself too; this restores the value captured before it was
		// turned off here.
		model.setBoxValue(BoxOption.Compute, interp);
		return selection;
	    }
	    CurveDrawDataModel.PointPick p;
	    float[] fpbuffer = new float[dim];
	    int[] idx = new int[nc];
	    for (int i = 0; i < nc; i++) {
		model.add();
		idx[i] = model.getSelection().getCurve();
		int[] vidx = es.getContourVertexIndices(i);
		for (int npidx = 0; npidx < vidx.length; npidx++) {
		    shape.getVertices().getPoint(vidx[npidx], fpbuffer);
		    // The contour vertex index is stored as the point index, so points refer to vertices
		    // of the read shape.
		    p = new CurveDrawDataModel.PointPick(vidx[npidx], fpbuffer[0], fpbuffer[1], fpbuffer[2]);
		    model.addPoint(p);
		}
	    }

	    // Set the shape label to null so any saving of this shape becomes save as
	    // instead of possibly overwriting input shape...
	    model.setShapeLabel(null);
	    LOGGER.info("Loaded new curves");
	} catch (Exception ex) {
	    LOGGER.warn("ShapeTools curve load failed: " + ex.getMessage());
	    ex.printStackTrace();
	}
	
	model.setBoxValue(BoxOption.Compute, interp);

	return model.getSelection();
    }

    /**
     * Read separate curves from text file.
     * 
     * Read curves from the given file and add them to the model.
     * 
     * @param model CurveDrawDataModel to load curves into
     * @param filename Name of the file containing the curves.
     * @return A selection of the most recently read curve
     */
    private static Selection readText(CurveDrawDataModel model, String filename) {
	LOGGER.info("Reading text curves from " + filename);
	boolean interp = model.getBoxValue(BoxOption.Compute);
	model.setBoxValue(BoxOption.Compute, false);
	BufferedReader is = null;
	try {
	    is = new BufferedReader(new FileReader(filename), 64 * 1024);
	    List<String> tokens = new LinkedList<String>();
	    List<String> pointTokens = new LinkedList<String>();
	    List<String> headerTokens = new LinkedList<String>();
	    for (String line = is.readLine(); line != null; line = is.readLine()) {
		tokens.clear();
		pointTokens.clear();
		headerTokens.clear();
		for (String token : line.split("\\s+")) {
		    if (token.equals("#")) {
			break;
		    } else if (token.length() != 0) {
			tokens.add(token);
		    }
		}
		if (tokens.size() == 0) {
		    continue;
		}
		try {
		    pointTokens.addAll(tokens);
		    if (pointTokens.size() == 3 || pointTokens.size() == 4) {
			float z = Float.parseFloat(pointTokens.remove(pointTokens.size() - 1));
			float y = Float.parseFloat(pointTokens.remove(pointTokens.size() - 1));
			float x = Float.parseFloat(pointTokens.remove(pointTokens.size() - 1));
			int i = 0;
			if (pointTokens.size() != 0) {
			    i = Integer.parseInt(pointTokens.remove(pointTokens.size() - 1));
			}
			PointPick p = new PointPick(i, x, y, z);
			// A leftover token means the line had a fifth field, so it is treated as a header
			// rather than a point; parsing all fields first lets a bad line fall through to the
			// header branch.
			if (pointTokens.size() != 0) {
			    throw new NumberFormatException();
			}
			// Point lines before any header still get a curve, created on demand for the first
			// point.
			if (!model.getSelection().isValidCurve()) {
			    model.add();
			}
			model.addPoint(p);
		    } else {
			throw new NumberFormatException();
		    }
		} catch (NumberFormatException e) {
		    // Any line that is not three or four numbers starts a new curve, so a header such as
		    // "curve name X color 1 2 3" creates the curve that the point lines after it fill.
		    headerTokens.addAll(tokens);
		    model.add();
		    try {
			int i = 0;
			// The bound keeps three tokens after "color" in range; with fewer than four tokens the
			// loop body never runs and the color stays unset.
			while (i < (headerTokens.size() - 3)) {
			    if (headerTokens.get(i).equals("color")) {
				headerTokens.remove(i);
				int r = Integer.parseInt(headerTokens.remove(i));
				int g = Integer.parseInt(headerTokens.remove(i));
				int b = Integer.parseInt(headerTokens.remove(i));
				model.setColor(new Color(r, g, b));
			    }
			    i++;
			}
		    } catch (NumberFormatException nfe) {
			LOGGER.warn(String.format("Failed to parse color from line: '%s'", line));
		    }
		    int i = 0;
		    // Everything after "name" is joined with single spaces, so a name may contain spaces
		    // but must come last on the line; the inner loop consumes the rest of the list.
		    while (i < (headerTokens.size() - 1)) {
			if (headerTokens.get(i).equals("name")) {
			    StringBuffer buff = new StringBuffer();
			    headerTokens.remove(i);
			    buff.append(headerTokens.remove(i));
			    while (i < headerTokens.size()) {
				buff.append(" ");
				buff.append(headerTokens.remove(i));
			    }
			    model.setName(buff.toString());
			}
			i++;
		    }

		} catch (RuntimeException e) {
		    LOGGER.warn(String.format("Failed to parse file: '%s'", filename));
		}
	    }
	    LOGGER.info("Loaded new curves");
	} catch (Exception ex) {
	    LOGGER.warn(ex.getMessage());
	}
	try {
	    is.close();
	} catch (Exception ex) {
	    LOGGER.warn(ex.getMessage());
	}
	model.setBoxValue(BoxOption.Compute, interp);
	model.setShapeLabel(null);

	return model.getSelection();
    }

    /**
     * Read vtk instance of shape into model.
     * 
     * @param model CurveDrawDatamodel where shape is read into
     * @param curveShape Shape to read
     * @param filename Name of file holding shape, used for error messages
     * @return Current selection within model after reading.
     */
    private static Selection readVtk(CurveDrawDataModel model, Shape curveShape, String filename) {
	boolean interp = model.getBoxValue(BoxOption.Compute);
	model.setBoxValue(BoxOption.Compute, false);
	try {
	    IEdgeSet edges = curveShape.getEdges();
	    if (!(edges instanceof IContourEdgeSet)) {
		LOGGER.warn(String.format("Found no contours in file: '%s'", filename));
	    } else {
		AttributeSet vertexAttr = curveShape.getVertices().getAttributeSet();
		NumberTupleArrayAttribute attr = (NumberTupleArrayAttribute) vertexAttr.getAttribute("meshVertexCoordinates");
		float[][] coords = attr.asFloat();

		NumberArrayAttribute nAttr = (NumberArrayAttribute) vertexAttr.getAttribute("meshVertexIndices");
		int[] indices = nAttr.asInt();

		IContourEdgeSet contours = (IContourEdgeSet) edges;
		int numContours = contours.numContours();
		for (int ctrIndex = 0; ctrIndex < numContours; ctrIndex++) {
		    model.add();
		    int start = contours.getStartOfContour(ctrIndex);
		    int end = contours.getEndOfContour(ctrIndex);
		    // Contour ends are inclusive, hence the <= bound.
		    for (int i = start; i <= end; i++) {
			PointPick p = new PointPick(indices[i], coords[i][0], coords[i][1], coords[i][2]);
			model.addPoint(p);
		    }
		}
	    }
	} catch (Exception ex) {
	    LOGGER.warn(String.format("Failed to parse file: '%s'", filename));
	}
	model.setBoxValue(BoxOption.Compute, interp);
	return model.getSelection();
    }

    /**
     * Save a shape with possibly multiple curves.
     * 
     * @param model CurveDrawDataModel holding the curves to save
     * @param cidx Indices of the curves being saved in this model.
     * @param filename Name of file to save the shape into
     */
    private static void saveShape(CurveDrawDataModel model, List<Integer> cidx, String filename) {
	saveShape(model, cidx, filename, FileType.LONI_CONTOUR_UCF);
    }

    private static void saveShape(CurveDrawDataModel model, List<Integer> cidx, String filename, String fileType) {
	Shape shape = toShape(model, cidx, false, false);
	if (shape == null) {
	    LOGGER.warn("Cannot save empty shape");
	    return;
	}

	OutputStream os = null;
	try {
	    os = new BufferedOutputStream(new FileOutputStream(filename), 64 * 1024);
	    if (os != null) {
		ShapeToolsWriter.write(shape, fileType, os);
		LOGGER.info("Saved all curves");
	    } else {
		LOGGER.info("Save canceled");
	    }
	} catch (Exception ex) {
	    LOGGER.warn(ex.getMessage());
	}
	try {
	    os.close();
	} catch (Exception ex) {
	    LOGGER.warn(ex.getMessage());
	    ex.printStackTrace();
	}
    }
    
    private static void saveText(CurveDrawDataModel model, List<Integer> acidx, String filename) {
	PrintWriter w = null;
	try {
	  IPointSet ps = (model.getShape() == null) ? null : model.getShape().getVertices();
	  float[] pb = new float[3];
	  w = new PrintWriter(new BufferedWriter(new FileWriter(filename), 64 * 1024));

	  // Remember the current selection, then write each requested curve
	  Selection os = model.getSelection();
	  Selection s = model.getSelection();
	  for (int i : acidx) {
	    s.setCurve(i);
	    model.select(s);
	    String n = model.getName();
	    Color c = model.getColor();
	    w.println(String.format("curve name %s color %d %d %d", n, c.getRed(), c.getGreen(), c.getBlue()));
	    // When the model has a source shape, coordinates come from its vertices by point index,
	    // not from the stored point.
	    for (PointPick p : model.getSaveCurve()) {
	      if (ps == null) {
		pb[0] = p.x;
		pb[1] = p.y;
		pb[2] = p.z;
	      } else {
		ps.getPoint(p.i, pb);
	      }
	      w.println(String.format(Locale.US, "%d %f %f %f", p.i, pb[0], pb[1], pb[2]));
	    }
	  }
	  // Selection is changed to visit each curve, so the original one is restored before
	  // returning.
	  model.select(os);
	} catch (Exception ex) {
	  LOGGER.warn(ex.getMessage());
	}
	try {
	  if (w != null) {
	    w.close();
	  }
	} catch (Exception ex) {
	  LOGGER.warn(ex.getMessage());
	  ex.printStackTrace();
	}    
    }

    private static void saveVtkShape(CurveDrawDataModel model, List<Integer> acidx, String filename) {
	Shape shape = toShape(model, acidx, true, true);
	if (shape == null) {
	    LOGGER.warn("Cannot save empty shape");
	    return;
	}

	AttributeSet attrSet = shape.getAttributeSet();
	// These contour attributes are dropped before writing VTK; readShape then finds the mesh
	// vertex attributes instead.
	attrSet.removeAttribute("startVertexIndices");
	attrSet.removeAttribute("endVertexIndices");
	attrSet.removeAttribute("levelNumbers");
	OutputStream os = null;
	try {
	    FileType vtkFileType = FileType.getType(FileType.VTK_XML_POLYDATA_ASCII);
	    Collection<ShapeWriterSpi> spis = ShapePluginIO.getWriterSpi(vtkFileType);
	    Iterator<ShapeWriterSpi> spiIterator = spis.iterator();
	    // Only the first writer registered for the type is used.
	    if (spiIterator.hasNext()) {
		ShapeWriterSpi spi = spiIterator.next();
		IShapeWriterPreparer preparer = spi.createPreparerInstance();
		if (preparer.canPrepare(shape)) {
		    // we prepare the shape for writing on the basis of the preparer information, not on the basis of the spi.
		    preparer.prepare(shape);
		    os = new BufferedOutputStream(new FileOutputStream(filename), 64 * 1024);
		    if (os != null) {
			ShapeWriter writer = spi.createWriterInstance();
			writer.setOutput(os);
			writer.write(shape);
			os.close();
			LOGGER.info("Saved all curves as Vtk XML PolyData Ascii in file: " + filename);
		    } else {
			LOGGER.info("Save canceled");
		    }
		} else {
		    LOGGER.warn("Cannot preapre curves for output file type: " + vtkFileType.toString());
		    return;
		}
	    } else {
		LOGGER.warn("Cannot get writer for output file type: " + vtkFileType.toString());
		return;
	    }

	} catch (Exception ex) {
	    LOGGER.warn(ex.getMessage());
	}
	try {
	    os.close();
	} catch (Exception ex) {
	    LOGGER.warn(ex.getMessage());
	    ex.printStackTrace();
	}
    }

    /**
     * Convert model into Shape format
     * 
     * @param model CurveDrawDataModel holding the curves to be converted
     * @param cidx Indices of the curves to be converted
     * @param addMeshVertexIndices if true, adds an attribute to the Shape vertices holding the
     *            original vertex indices of the Shape that was modified to create this model
     * @param addMeshVertexCoordinates if true, adds an attribute to the Shape vertices holding the
     *            original vertex coordinates of the Shape that was modified to create this model
     * @return Shape instance holding the given curves, or <code>null</code> if no curves are given
     */
    private static Shape toShape(CurveDrawDataModel model, List<Integer> cidx, boolean addMeshVertexIndices, boolean addMeshVertexCoordinates) {
	IPointSet ps = (model.getShape() == null) ? null : model.getShape().getVertices();
	float[] pb = new float[3];

	int nc = cidx.size();
	if (cidx.size() == 0) {
	    return null;
	}
	int[] starts = new int[nc];
	int[] ends = new int[nc];
	float[] levelnums = new float[nc];
	int num = 0;

	Selection os = model.getSelection();
	Selection s = model.getSelection();
	for (int i = 0; i < cidx.size(); i++) {
	    s.setCurve(cidx.get(i));
	    model.select(s);
	    // First pass only sizes the arrays: curve i covers vertices starts[i]..ends[i] inclusive,
	    // e.g. curves of 3 and 2 points give starts {0,3} and ends {2,4}.
	    int np = model.getSaveCurve().size();
	    starts[i] = num;
	    num += np;
	    ends[i] = num - 1;
	    try {
		// A numeric curve name becomes the level number; otherwise the position in cidx is used.
		levelnums[i] = Float.parseFloat(model.getName());
	    } catch (NumberFormatException e) {
		levelnums[i] = i;
	    }
	}
	int[] vertexIndices = null;
	if (addMeshVertexIndices) {
	    vertexIndices = new int[num];
	}

	float[][] vertexCoordinates = null;
	if (addMeshVertexCoordinates) {
	    vertexCoordinates = new float[num][3];
	}

	// Coordinates are stored component-major, one row each for x, y and z.
	float[][] coordinateArray = new float[3][num];
	int i = 0;
	for (Integer integer : cidx) {
	    int index = integer;
	    s.setCurve(index);
	    model.select(s);
	    for (PointPick pnt : model.getSaveCurve()) {

		if (ps != null) {
		    ps.getPoint(pnt.i, pb);
		} else {
		    pb[0] = pnt.x;
		    pb[1] = pnt.y;
		    pb[2] = pnt.z;
		}
		coordinateArray[0][i] = pb[0];
		coordinateArray[1][i] = pb[1];
		coordinateArray[2][i] = pb[2];
		if (addMeshVertexIndices) {
		    vertexIndices[i] = pnt.i;
		}
		if (addMeshVertexCoordinates) {
		    vertexCoordinates[i][0] = pb[0];
		    vertexCoordinates[i][1] = pb[1];
		    vertexCoordinates[i][2] = pb[2];
		}
		i++;
	    }
	}

	// Restores the selection changed while gathering curves.
	model.select(os);
	ShapeImpl shape = new ShapeImpl();
	shape.setVertices(new IrregularPointSet(coordinateArray));
	shape.setEdges(new PolylineEdgeSet(shape.getVertices(), starts, ends));
	AttributeSet attrs = new AttributeSet();
	attrs.addAttribute(new IntArrayAttribute("startVertexIndices", starts));
	attrs.addAttribute(new IntArrayAttribute("endVertexIndices", ends));
	attrs.addAttribute(new FloatArrayAttribute("levelNumbers", levelnums));
	shape.setAttributeSet(attrs);

	AttributeSet vertexAttr = shape.getVertices().getAttributeSet();
	if (addMeshVertexIndices) {
	    IAttribute attr = new IntDim1ArrayAttribute("meshVertexIndices", vertexIndices);
	    vertexAttr.addAttribute(attr);
	}
	if (addMeshVertexCoordinates) {
	    IAttribute attr = new FloatDim2ArrayAttribute("meshVertexCoordinates", vertexCoordinates);
	    vertexAttr.addAttribute(attr);
	}


	return shape;
    }
}
