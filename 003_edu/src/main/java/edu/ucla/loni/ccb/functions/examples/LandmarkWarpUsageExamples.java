/*
 * Demonstrates landmark-driven spline warps: warping an image between two landmark files,
 * estimating a 2D thin-plate warp and round-tripping it through a file, warping generated cubes of
 * growing size with a 3D elastic basis, and estimating a 2D Wendland warp. main runs only
 * warpImage. generateCube builds the triangulated cube mesh that demo3DWarp writes before and
 * after warping. generateDegeneratePoints builds a random point cloud confined to a
 * lower-dimensional subspace.
 */
package edu.ucla.loni.ccb.functions.examples;

import edu.ucla.loni.ccb.discretedata.io.ArrayIO;
import edu.ucla.loni.ccb.functions.SplineBasisTransform;
import edu.ucla.loni.ccb.functions.app.FunctionAppUtil;
import edu.ucla.loni.ccb.functions.basis.BasisElasticBodyHyper;
import edu.ucla.loni.ccb.functions.basis.BasisFunctionType;
import edu.ucla.loni.ccb.functions.estimation.FunctionEstimatorFactory;
import edu.ucla.loni.ccb.functions.estimation.LandmarkOperations;
import edu.ucla.loni.ccb.functions.estimation.LandmarkSet;
import edu.ucla.loni.ccb.functions.estimation.LandmarkSetPair;
import edu.ucla.loni.ccb.functions.estimation.SplineBasisEstimator;
import edu.ucla.loni.ccb.functions.io.FunctionIO;
import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.ShapeImpl;
import edu.ucla.loni.ccb.shape.geometry.CGALFaceSet;
import edu.ucla.loni.ccb.shape.geometry.IPointSet;
import edu.ucla.loni.ccb.shape.geometry.IrregularPointSet;
import edu.ucla.loni.ccb.shape.geometry.Point3D;
import edu.ucla.loni.ccb.shape.geometry.PointND;
import edu.ucla.loni.ccb.shape.math.VectorMath;
import edu.ucla.loni.ccb.shape.math.functions.IFunction;
import edu.ucla.loni.ccb.shape.math.functions.MapLoop;
import edu.ucla.loni.ccb.shapeio.duff.DuffIO;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Random;

/**
 * Examples of landmark warp configurations, estimation, and evaluation.
 */
public class LandmarkWarpUsageExamples {

	/**
	 * Controls displacement for degenerate cases.
	 */
	private static final float SMUDGE = 0.01f;

	/**
	 * Executes the examples.
	 * @param args
	 */
	public static void main(String[] args) throws FileNotFoundException, IOException {
		// Only the image warp runs; the other demos must be called directly, and demo3DWarp and
		// demo2DWarp end the JVM with System.exit.
		warpImage();
	}
	
	/**
	 * Example usage.
	 */
	public static void warpImage() throws FileNotFoundException, IOException {
		// Paths are relative, so they resolve against the process working directory; the image
		// being warped is the one that b.lm describes.
		String imagePathString = "data/lm/b.tif";
		String targetPathString = "data/lm/b.lm";
		String sourcePathString = "data/lm/a.lm";
		String resultPathString = "output/warped_b.tif";
		
		// The arrays go to constructFromNumDimArray, whereas twikiDemo builds [dim][num] arrays
		// for constructFromDimNumArray, so the two layouts must not be swapped.
		float[][] sourcePoints = ArrayIO.readFloatArray2D( 
				new BufferedReader(new InputStreamReader(
						new FileInputStream(sourcePathString))));
		float[][] targetPoints = ArrayIO.readFloatArray2D( 
				new BufferedReader(new InputStreamReader(
						new FileInputStream(targetPathString))));
		BufferedImage image = FunctionAppUtil.readBI(new File(imagePathString));
		// The output keeps the input's width and height; each output pixel is sent through the
		// warp and the input image is sampled at the mapped position.
		image = FunctionAppUtil.warpImageNonLinear(
				image, sourcePoints, targetPoints, BasisFunctionType.ELASTIC_HYPERBOLIC);
		// writeBI picks the format from the extension, so ".tif" is written through JAI rather
		// than ImageIO.
		FunctionAppUtil.writeBI(new File(resultPathString), image);
	}
	
	/**
	 * Example usage.
	 */
	public static void twikiDemo() {

		try {
			final int dim = 2;
			final int num = 5;
			final float size = 5;

			// These rows are replaced wholesale below; only the outer length dim is used from this
			// allocation.
			float[][] source = new float[dim][num];
			float[][] target = new float[dim][num];
			// A point that is not a landmark, so its output comes from the spline's interpolation
			// rather than from a matched pair.
			float[] point = { .2f, 1.4f };
			float[] warped = new float[dim];

			// Four landmarks are the corners of a square spanning -5 to 5 and stay fixed; only the
			// fifth moves, from the centre (0,0) to (2.5,0), which pulls the interior towards
			// positive x.
			source[0] = new float[] { size, size, -size, -size, 0, };
			source[1] = new float[] { size, -size, -size, size, 0, };
			target[0] = new float[] { size, size, -size, -size, size / 2, };
			target[1] = new float[] { size, -size, -size, size, 0, };

			LandmarkSet sourceSet = LandmarkOperations
					.constructFromDimNumArray(source);
			LandmarkSet targetSet = LandmarkOperations
					.constructFromDimNumArray(target);
			LandmarkSetPair landmarks = new LandmarkSetPair(sourceSet, targetSet);
			// The thin-plate basis is created for dim = 2 to match the landmark dimension.
			IFunction warp = FunctionEstimatorFactory.createNonLinear(
					BasisFunctionType.THIN_PLATE, dim).estimate(landmarks);

			warp.evaluate(point, warped);
			System.out.println("Original warped novel point = ["
					+ warped[0] + "," + warped[1] + "].");

			// Writing and re-reading the warp, then evaluating the same point again, lets the two
			// printed results be compared to check serialization.
			String outputPathString = "output/warp.lmw";
			FunctionIO.write(new FileOutputStream(new File(outputPathString)),
					warp);
			warp = FunctionIO.read(new BufferedReader(new FileReader(new File(
					outputPathString))));

			warp.evaluate(point, warped);
			System.out.println("Read and recomputed warped novel point = ["
					+ warped[0] + "," + warped[1] + "].");

		} catch (Exception e) {
			// Every failure in this block, including estimation and evaluation, is reported with
			// this one message.
			System.err.println("Warp write failed.");
			e.printStackTrace();
		}
	}

	/**
	 * Example usage.
	 */
	public static void demo3DWarp() {

		try {

			Shape shape = null;
			String modelSS = "Source";
			String modelDS = "Dest";
			int numPoints = 5;
			int cubePoints = 10;
			float size = 1;
			int iterations = 5;
			String dir = "output/";

			LandmarkSetPair landmarks = NonLinearLandmarkExamples3D
					.generateCubeToSphereWarpLandmarks(numPoints, size);
			
			// The elastic basis is built for three dimensions to match the cube-to-sphere
			// landmarks; SplineBasisTransform rejects a basis whose input dimension differs from
			// the landmarks'.
			SplineBasisTransform warp = new SplineBasisEstimator(new BasisElasticBodyHyper(3, 0.25)).estimate(landmarks);

			System.out.println("Computed warp.");
			// dir + ".lmw" names the file "output/.lmw"; demo2DWarp writes to the same path.
			FunctionIO.write(new FileOutputStream(dir + ".lmw"), warp);
			System.out.println("Wrote warp file.");

			// mag runs 0.5, 1.0, 1.5, 2.0, 2.5, so each pass builds a larger cube from the same
			// unwarped mesh layout, e.g. "output/Source1.5.dfs".
			for (int i = 0; i < iterations; i++) {

				// some cube
				float mag = .5f * (1 + i);
				shape = generateCube(cubePoints, mag * size);
				// The unwarped cube must be written before its vertex points are replaced below.
				DuffIO.write(shape, dir + modelSS + mag + ".dfs");

				System.out.println("Wrote unwarped cube with scalar " + mag);

				// apply the warp
				shape.getVertices().setPoints(
						new MapLoop(warp).evaluate(shape.getVertices()
								.getPoints()));

				// Faces keep their vertex indices, so the warped file has the same triangles over
				// moved points.
				DuffIO.write(shape, dir + modelDS + mag + ".dfs");
				System.out.println("Wrote warped cube with scalar " + mag);
			}

		} catch (Exception e) {
			// Exit status 1 marks failure and 0 success; in both cases nothing after this call
			// runs.
			e.printStackTrace();
			System.exit(1);
		}

		System.out.println("Exiting...");
		System.exit(0);
	}

	/**
	 * Example usage.
	 */
	public static void demo2DWarp() {

		try {

			float size = 10;
			int numPoints = 10;
			int dim = 2;
			String dir = "output/";

			LandmarkSetPair landmarks = NonLinearLandmarkExamples2D
					.generateStarWarpLandmarks(numPoints, size, .65f);

			// A Wendland basis for the 2D star landmarks, estimated through the factory rather
			// than a directly constructed estimator.
			IFunction warp = FunctionEstimatorFactory.createNonLinear(
					BasisFunctionType.WENDLAND, dim).estimate(landmarks);

			System.out.println("Computed warp.");
			FunctionIO.write(new FileOutputStream(dir + ".lmw"), warp);
			System.out.println("Wrote warp file.");

			// TODO update example to use discrete data objects
			throw new RuntimeException("TODO: update example to use discrete data objects.");

		} catch (Exception e) {
			e.printStackTrace();
			System.exit(1);
		}

		System.out.println("Exiting...");
		System.exit(0);
	}

	/**
	 * Generates points lying on a random hyperplane through the origin.
	 * 
	 * @param points
	 *            to generate
	 * @param dimension
	 *            of space
	 * @param size
	 *            of space volume
	 * @return degenerate point cloud
	 */
	public static IPointSet generateDegeneratePoints(int points, int dimension,
			float size) {
		// Random is unseeded, so each call yields a different cloud.
		PointND[] degeneratePoints = new PointND[points];
		Random random = new Random();
		// dimension - 1 random directions; every component starts in [0, size), so each direction
		// is nonnegative before normalizing.
		float[][] freePlanes = new float[dimension - 1][dimension];
		for (int i = 0; i < freePlanes.length; i++) {
			for (int j = 0; j < freePlanes[i].length; j++) {
				freePlanes[i][j] = (random.nextFloat() * size);
			}
			// Normalizing to unit length means size only scales the coefficients applied below.
			freePlanes[i] = VectorMath.normalize(freePlanes[i]);
		}
		float[] anchor = new float[dimension];
		for (int i = 0; i < anchor.length; i++) {
			anchor[i] = (random.nextFloat() * size);
		}
		// Each point is a sum of the directions with coefficients in [0, size), so all points lie
		// in their span, a subspace through the origin of dimension at most dimension - 1; e.g.
		// dimension 3 gives a plane, and dimension 1 gives no directions and every point at the
		// origin.
		for (int i = 0; i < degeneratePoints.length; i++) {
			float[] point = new float[dimension];
			for (int j = 0; j < freePlanes.length; j++) {
				float scalar = random.nextFloat() * size;
				point = VectorMath.add(point, VectorMath.multiply(freePlanes[j],
						scalar));
			}
			degeneratePoints[i] = new PointND(point);
		}
		return new IrregularPointSet(degeneratePoints);
	}

	/**
	 * Generate a 3D cube.
	 * 
	 * @param points
	 *            along each side of the square.
	 * @param delta
	 *            of side.
	 * @return A cube.
	 */
	public static Shape generateCube(int points, float delta) {

		// check args
		if (!(points > 0) || delta <= 0) {
			// Rejects a non-positive point count or side length before any arrays are sized from
			// them.
			throw new IllegalArgumentException(
					"Error, dimension and delta must be positive.");
		}

		// setup the data
		float increment = delta / (points - 1);
		// Each of the six faces is its own grid, so vertices on cube edges are duplicated rather
		// than shared between faces.
		int squares = 6;
		int squarePoints = points * points;
		// Each grid of points x points vertices has (points-1)^2 cells split into two triangles;
		// with points = 10 a face has 100 vertices and 162 triangles, 600 and 972 for the cube.
		int squareTriangles = 2 * (points - 1) * (points - 1);
		int surfaceTriangles = squares * squareTriangles;
		int surfacePoints = squares * squarePoints;
		int indexPoints = 3;
		float offsetDimension = delta / 2f;
		Point3D[] crossPoints = new Point3D[surfacePoints];
		int[][] triangles = new int[surfaceTriangles][indexPoints];

		// generate the points for each surface
		for (int x = 0; x < points; x++) {
			for (int y = 0; y < points; y++) {
				// Face-local index; adding squarePoints * k places the vertex in face k's block.
				int point = y * points + x;
				// Coordinates are centred on zero: with points = 10 and delta = 1, increment is
				// 1/9 and x = 0 gives -4.5/9 = -0.5, so a face spans -0.5 to 0.5.
				float xPoint = (x - (points - 1) / 2f) * increment;
				float yPoint = (y - (points - 1) / 2f) * increment;
				// Faces sit at plus or minus delta/2 + SMUDGE while in-face coordinates reach only
				// delta/2, so neighbouring faces stay 0.01 apart and never meet at the edges.
				float zPoint = offsetDimension + SMUDGE;
				// Blocks 0 to 5 are the faces at +z, -z, +y, -y, +x, -x, each reusing the same two
				// in-face coordinates.
				crossPoints[point + squarePoints * 0] = new Point3D(xPoint,
						yPoint, zPoint);
				crossPoints[point + squarePoints * 1] = new Point3D(xPoint,
						yPoint, -zPoint);
				crossPoints[point + squarePoints * 2] = new Point3D(xPoint,
						zPoint, yPoint);
				crossPoints[point + squarePoints * 3] = new Point3D(xPoint,
						-zPoint, yPoint);
				crossPoints[point + squarePoints * 4] = new Point3D(zPoint,
						xPoint, yPoint);
				crossPoints[point + squarePoints * 5] = new Point3D(-zPoint,
						xPoint, yPoint);
			}
		}

		// wrap in a point set
		IrregularPointSet vertices = new IrregularPointSet(crossPoints);

		// generate the triangle faces
		for (int s = 0; s < squares; s++) {
			for (int y = 0; y < points - 1; y++) {
				for (int x = 0; x < points - 1; x++) {

					// generate triangle indices
					int sT = s * squareTriangles;
					int sP = s * squarePoints;
					// Index with x and y swapped relative to the vertex loop; since both run over
					// the whole grid, the cell's four corners are base, base + 1, base + points
					// and base + points + 1.
					int base = x * points + y;
					int baseXPlus = x * points + y + 1;
					int yPlus = (x + 1) * points + y;
					int xPlusYPlus = (x + 1) * points + y + 1;
					// Gives each cell a distinct even slot in [0, squareTriangles); with points =
					// 3 the four cells get 0, 2, 4 and 6, and the second triangle takes the next
					// odd slot.
					int trianglePair = 2 * (y + (points - 1) * x);

					// assign triangle points
					triangles[sT + trianglePair] = new int[] { sP + base,
							sP + yPlus, sP + xPlusYPlus };
					triangles[sT + trianglePair + 1] = new int[] { sP + base,
							sP + baseXPlus, sP + xPlusYPlus };
				}
			}
		}

		CGALFaceSet faces = new CGALFaceSet(vertices, triangles);

		Shape shape = new ShapeImpl();
		shape.setVertices(vertices);
		shape.setFaces(faces);
		// Edges come from the face set, so they follow the triangles just built.
		shape.setEdges(faces.getEdges());

		return shape;
	}
}
