package edu.ucla.loni.ccb.shape.inflatecontour;

import edu.ucla.loni.ccb.flatmap.SampleIndexMapFactory;
import edu.ucla.loni.ccb.flatmap.model.FlatMap;
import edu.ucla.loni.ccb.flatmap.model.FlatMapPoint;
import edu.ucla.loni.ccb.flatmap.model.FlatMapSample;
import edu.ucla.loni.ccb.flatmap.model.RealVector;
import edu.ucla.loni.ccb.flatmap.model.SampleIndexMap;
import edu.ucla.loni.ccb.flatmap.model.TangentPlane;
import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.geometry.IPointSet;
import edu.ucla.loni.ccb.shape.geometry.InappropriateGeometryException;
import edu.ucla.loni.ccb.shape.geometry.Point3D;
import edu.ucla.loni.ccb.shape.math.functions.exception.FunctionDimensionException;
import edu.ucla.loni.ccb.shapeio.util.ShapeToolsReader;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

/**
 * Contains the primary functionalities of transforming a contour.
 * 
 */
public class InflateContour {

	private Shape _originalShape;

	private Shape _contour;

	private boolean _isDual = false;

	private boolean _verbose = false;

	/**
	 * Constructs a InflateContour according to the provided file paths for the
	 * original shape and contour.
	 * 
	 * @param shapeFileName
	 *            The path to the shape file.
	 * @param contourFileName
	 *            The path to the file contains the contour.
	 */
	public InflateContour(String shapeFileName, String contourFileName)
			throws IOException {
		_setUp(shapeFileName, contourFileName, false);
	}

	/**
	 * Constructs a InflateContour according to provided file paths for the
	 * original shape and contour, along with a boolean flag indicate whether
	 * the given file for the countour is a 'dual' real flat map image.
	 * 
	 * @param shapeFileName
	 *            The path to the shape file.
	 * @param contourFileName
	 *            The path to the file contains the contour.
	 * @param isDual
	 *            A boolean flag.
	 */
	public InflateContour(String shapeFileName, String contourFileName,
			boolean isDual) throws IOException {
		_setUp(shapeFileName, contourFileName, isDual);
	}

	/**
	 * Transform the contour. In particular, each point in contour maps to a
	 * certain mesh element of the flat map image of the original shape. For
	 * instance, given the row and column indices, can find the triangle or face
	 * of the mesh the point lies on. From this piece of information, it is
	 * straightforward to find how that triangle transforms from the flat map
	 * image to the original shape.
	 * 
	 * Once the triangle is found, the transformed contours building upon the
	 * image of this triangle.
	 * 
	 */
	public Shape transformContour() throws InappropriateGeometryException,
			FunctionDimensionException {
		float[][] contourPoints;
		float[][] originalShapePoints;
		Point3D[] p3ds;
		Shape map;
		// Contour points are read as three parallel coordinate arrays indexed [axis][point], so
		// column i across rows 0..2 is one 3D point.
		contourPoints = _contour.getEdges().getPoints().getPoints();
		originalShapePoints = _originalShape.getEdges().getPoints().getPoints();

		// store x, y, z coordinates of each indexed 3d point
		int numOfPoints = contourPoints[0].length;
		p3ds = new Point3D[numOfPoints];
		for (int i = 0; i < numOfPoints; i++) {
			p3ds[i] = new edu.ucla.loni.ccb.shape.geometry.Point3D(
					contourPoints[0][i], contourPoints[1][i],
					contourPoints[2][i]);
		}

		// allocate storage for mapped coordinates
		float[][] mappedPoints = new float[3][numOfPoints];

		// index map used for mapping 3d Point in flat map to sample points
		SampleIndexMap indexMap;
		// The dual flag only chooses which index map is built; the rest of the mapping is
		// identical for both.
		if (_isDual) {
			indexMap = SampleIndexMapFactory.createDual();
		} else {
			indexMap = SampleIndexMapFactory.create();
		}
		FlatMap flatMap = indexMap.getSampling().getFlatMap();

		// Each contour point gets its own triangle and its own affine map, so the result is a
		// piecewise-linear transfer built triangle by triangle.
		for (int k = 0; k < numOfPoints; k++) {
			// ///////////////// find neighborhood triangle ////////////////
			List<float[]> triangleCoordinates = new Vector<float[]>();
			_findFlatTriangle(flatMap, p3ds[k].getCoordinates(),
					triangleCoordinates);

			// find triangle vertex indices
			List<Integer> triangleIndices = new Vector<Integer>();
			_findVertexIndices(indexMap, triangleCoordinates, triangleIndices);

			// ////////////////////////////// mapping
			// //////////////////////////////
			final int dimension = 3;
			final int numOfVectors = triangleIndices.size();

			// new vertices
			double[][] mappedVertices = new double[numOfVectors][dimension];
			// Flat-map vertices are lifted into 3D with z fixed at 0 so both vertex sets have the
			// same dimension for the 3x3 frame built by TransformMap.
			for (int l = 0; l < numOfVectors; l++) {
				float[] vertex = triangleCoordinates.get(l);
				mappedVertices[l][0] = vertex[0];
				mappedVertices[l][1] = vertex[1];
				mappedVertices[l][2] = 0;
			}

			// vertices of original mesh
			double[][] originalVertices = new double[numOfVectors][dimension];
			for (int l = 0; l < numOfVectors; l++) {
				// The sample index from the flat map is used directly as a column into the
				// original shape's point arrays, so both must share the same vertex numbering.
				int index = triangleIndices.get(l).intValue();
				originalVertices[l][0] = originalShapePoints[0][index];
				originalVertices[l][1] = originalShapePoints[1][index];
				originalVertices[l][2] = originalShapePoints[2][index];
			}

			// mapping from flat map to original shape
			TransformMap map0 = new TransformMap(mappedVertices,
					originalVertices);
			float[] origPoint = p3ds[k].getCoordinates();
			double[] tmp = new double[3];
			tmp[0] = origPoint[0];
			tmp[1] = origPoint[1];
			tmp[2] = origPoint[2];
			// The point keeps its own z here, not 0; the transfer map subtracts the first flat
			// vertex before applying the matrix.
			double[] mappedPoint = map0.transformPoint(tmp);

			// store the mapped coordinate of mappedPoint in mappedPoints
			mappedPoints[0][k] = (float) mappedPoint[0];
			mappedPoints[1][k] = (float) mappedPoint[1];
			mappedPoints[2][k] = (float) mappedPoint[2];
		}

		// map result
		IPointSet resultPoints = _contour.getEdges().getPoints();
		// The contour's own point set is overwritten in place, so the returned shape is the same
		// object as the contour that was read in.
		resultPoints.setPoints(mappedPoints);
		_contour.setVertices(resultPoints);
		map = _contour;
		return map;

	} // transformContour

	/**
	 * Sets whether progress messages are printed.
	 * 
	 * @param value
	 *            true to print progress messages.
	 */
	public void setVerbose(boolean value) {
		_verbose = value;
	}

	// /////////////////// private variables and methods //////////////////

	private void _setUp(String shapeFileName, String contourFileName,
			boolean isDual) throws IOException {
		_originalShape = _readShape(shapeFileName);
		_contour = _readShape(contourFileName);
		_isDual = isDual;
	}

	/**
	 * A read failure prints a message and passes the IOException on to the caller.
	 */
	private Shape _readShape(String shapeInputFile) throws IOException {
		if (_verbose) {
			System.out.println("Reading input file: " + shapeInputFile);
		}
		Shape shape0 = null;
		try {
			shape0 = ShapeToolsReader.readShape(shapeInputFile);
		} catch (IOException e) {
			System.out.println("Could not read shape from the file "
					+ shapeInputFile);
			throw e;
		}
		return shape0;
	}

	/**
	 * Finds a triangle of the given flat map image containing a point
	 * represented by the provided (not necessarily integral) x,y-row/column
	 * indices.
	 * 
	 * @param flatMap
	 *            The flat map image.
	 * @param sp
	 *            The point inside flat map image that land on the triangle.
	 * @param coord
	 *            Rows/columns of vertices of the found triangle.
	 */
	private static void _findFlatTriangle(FlatMap flatMap, float[] sp,
			List<float[]> coord) {
		// The output list must be non-null and empty; anything else is rejected so triangles from
		// earlier points are never mixed in.
		if (coord != null && coord.size() == 0) {
			// The quadrant test below splits the map at half its size on both axes, which only
			// makes sense for a square map.
			if (Math.abs(flatMap.getSizeX() - flatMap.getSizeY()) > 0.00001) {
				throw new IllegalArgumentException(
						"The flatmap must have equal sizes in each dimension.");
			}

			// --------------------------find nearest integer points
			// below--------------------------
			float row0 = 0.0f;
			float col0 = 0.0f;
			// Floor gives the lower-left corner of the unit cell containing the point; for sp =
			// (2.7, 5.2) the corner is (2, 5).
			row0 = (float) Math.floor(sp[0]);
			col0 = (float) Math.floor(sp[1]);

			int xz = 0;
			int yz = 1;
			int xo = 0;
			int yo = 1;

			// ------------------find row & col boundaries of
			// rectangle-------------------
			float[] pt_src_LL = new float[2]; // source point at lower left
			float[] pt_src_LR = new float[2]; // source point at lower right
			float[] pt_src_UL = new float[2]; // source point at upper left
			float[] pt_src_UR = new float[2]; // source point at upper right
			pt_src_LL[xz] = row0;
			pt_src_LL[yz] = col0;
			pt_src_LR[xz] = row0 + 1.0f;
			pt_src_LR[yz] = col0;
			pt_src_UL[xz] = row0;
			pt_src_UL[yz] = col0 + 1.0f;
			pt_src_UR[xz] = row0 + 1.0f;
			pt_src_UR[yz] = col0 + 1.0f;

			// --------------------------fit src triangles
			// ---------------------
			double x = sp[xo] - row0;
			double y = sp[yo] - col0;

			// Cells in the lower-right and upper-left quadrants are split along the LL-UR
			// diagonal, and the other two quadrants along LR-UL, so the diagonals mirror across
			// the map centre.
			if (row0 >= flatMap.getSizeX() / 2.0 && col0 < flatMap.getSizeY()
					/ 2.0 || row0 < flatMap.getSizeX() / 2.0
					&& col0 >= flatMap.getSizeY() / 2.0) {

				// diagonal from lower left to upper right
				coord.add(pt_src_LL);
				coord.add(pt_src_UR);

				// third vertex on the side of the point
				if (x >= y) {
					coord.add(pt_src_LR);
				} else {
					coord.add(pt_src_UL);
				}
			} else {
				// diagonal from lower right to upper left
				coord.add(pt_src_LR);
				coord.add(pt_src_UL);

				// third vertex on the side of the point
				if (x <= 1 - y) {
					coord.add(pt_src_LL);
				} else {
					coord.add(pt_src_UR);
				}
			}
		} else {
			throw new IllegalArgumentException("The output array must be empty");
		}
	}

	/**
	 * Finds the flat map sample indices of the points in the provided list.
	 * 
	 * @param indexMap
	 *            The sample index map.
	 * @param coord
	 *            The list of points to find indices for.
	 * @param index
	 *            Output parameter for the resulting indices.
	 */
	private static void _findVertexIndices(SampleIndexMap indexMap,
			List<float[]> coord, List<Integer> index) {
		int xo = 0;
		int yo = 1;

		// Same output-list rule as _findFlatTriangle: non-null and empty, otherwise
		// IllegalArgumentException.
		if (index != null && index.size() == 0) {
			if (coord.size() == 0) {
				throw new IllegalArgumentException(
						"The given list of coordinates must not be empty");
			}
			FlatMap flatMap = indexMap.getSampling().getFlatMap();

			// The tangent plane is anchored at flat-map point (0, 0) and used to turn each
			// row/column pair into a flat-map position.
			TangentPlane tangentPlane = new TangentPlane(new FlatMapPoint(
					flatMap, 0.0, 0.0));

			for (float[] p : coord) {
				if (p.length == 2 || p.length == 3) {
					FlatMapPoint flatMapPoint = new FlatMapPoint(flatMap);
					tangentPlane.mapToFlatMap(new RealVector(p[xo], p[yo]),
							flatMapPoint);
					// Scales the position from the map extent onto sample indices 0..numSamples-1;
					// with origin 0, size 10 and 11 samples, position 4.6 gives index 4.6 and
					// rounds to 5.
					double x = (flatMapPoint.getX() - flatMap.getOriginX())
							/ flatMap.getSizeX()
							* (indexMap.getSampling().getNumSamplesX() - 1);
					double y = (flatMapPoint.getY() - flatMap.getOriginY())
							/ flatMap.getSizeY()
							* (indexMap.getSampling().getNumSamplesY() - 1);
					// Rounding snaps each cell corner to the nearest sample, so corners computed
					// by floor+1 land on neighbouring samples.
					int r = (int) Math.round(x);
					int c = (int) Math.round(y);
					FlatMapSample flatMapSample = new FlatMapSample(
							indexMap.getSampling(), r, c);
					int indexVal = indexMap.getIndex(flatMapSample);
					index.add(indexVal);
				} else {
					throw new IllegalArgumentException(
							"The given arrays must have length two or three.");
				}
			}
		} else {
			throw new IllegalArgumentException("The output array must be empty");
		}
	}
}
