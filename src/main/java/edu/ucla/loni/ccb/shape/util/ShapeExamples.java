/*
 * Builds ready-made Shape instances, mostly from hard-coded coordinate and index tables: a
 * right-triangle figure, two dodecahedra, a flat tetrahedron net, tetrahedra, a pyramid, lines and
 * polylines, squares, cubes, grids and a cube joined to a tetrahedron. Coordinates go into a
 * per-axis table (one row per axis, one column per point), transposed from point-major rows where
 * needed, and are wrapped in an IrregularPointSet. Faces come from one of two sources:
 * vertex-index lists handed to CGALFaceSet, which then supplies the edge set, or edge ids
 * collected from ArrayEdgeSet or IrregularEdgeSet and grouped into an IrregularFaceSet. Each
 * method fills a new ShapeImpl with vertices, edges and, where it has them, faces, a Geometry of
 * per-axis counts or a solid set, and in most cases an id. CGALUnfoldedTetrahedron,
 * unitTetrahedron and the IPoint[] polyline reuse other builders, and the grid builder relies on
 * _setDimensionIndices to turn a vertex number into grid positions.
 */
package edu.ucla.loni.ccb.shape.util;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.ShapeImpl;
import edu.ucla.loni.ccb.shape.geometry.ArrayEdgeSet;
import edu.ucla.loni.ccb.shape.geometry.CGALFaceSet;
import edu.ucla.loni.ccb.shape.geometry.CoordinateDimensionArray;
import edu.ucla.loni.ccb.shape.geometry.Geometry;
import edu.ucla.loni.ccb.shape.geometry.IEdgeSet;
import edu.ucla.loni.ccb.shape.geometry.IFaceSet;
import edu.ucla.loni.ccb.shape.geometry.IPoint;
import edu.ucla.loni.ccb.shape.geometry.InappropriateGeometryException;
import edu.ucla.loni.ccb.shape.geometry.IrregularEdgeSet;
import edu.ucla.loni.ccb.shape.geometry.IrregularFaceSet;
import edu.ucla.loni.ccb.shape.geometry.IrregularPointSet;
import edu.ucla.loni.ccb.shape.geometry.IrregularSolidSet;
import edu.ucla.loni.ccb.shape.geometry.Point3D;
import edu.ucla.loni.ccb.shape.geometry.PointND;
import edu.ucla.loni.ccb.shape.geometry.util.FaceSetUtility;
import edu.ucla.loni.ccb.shape.geometry.util.GeometryUtility;
import edu.ucla.loni.ccb.shape.math.MatrixMath;

/**
 * Has no fields, so the factory methods share no state and can be called in any order; each call
 * creates its own point, edge and face objects.
 */
public class ShapeExamples
{
    /**
     * Builds a flat figure in the z = 0 plane: a right triangle with legs of length 1 and a square
     * standing on each of its three sides, each polygon stored as one face.
     */
    public static Shape pythagoreanProof()
    {
        // One row per vertex as (x, y, z). Vertices 0, 1 and 2 form the triangle; 3-4, 5-6 and 7-8
        // are the extra corners of the squares on sides 0-1, 1-2 and 0-2.
        float[][] xyzCoords = { { 0, 0, 0 },
                                { 1, 0, 0 },
                                { 0, 1, 0 },
                                { 0,-1, 0 },
                                { 1,-1, 0 },
                                { 2, 1, 0 },
                                { 1, 2, 0 },
                                {-1, 1, 0 },
                                {-1, 0, 0 } };
        // Face 0 is the triangle and the three quadrilaterals reuse its side endpoints, so the
        // square on the hypotenuse 1-2, running (1,0), (2,1), (1,2), (0,1), has side sqrt(2) and
        // area 2, equal to the areas 1 + 1 of the two leg squares.
        int[][] faceVertices = { { 0, 1, 2 },
                                 { 0, 3, 4, 1 },
                                 { 1, 5, 6, 2 },
                                 { 0, 2, 7, 8 } };
        
        // CoordinateDimensionArray is filled with one row per axis, so the 9x3 point-major table
        // is transposed to 3x9 first; builders that write per-axis tables by hand pass them
        // without transposing.
        CoordinateDimensionArray coords =
            new CoordinateDimensionArray(MatrixMath.transpose(xyzCoords));
        IrregularPointSet points = new IrregularPointSet(coords);
        // CGALFaceSet takes faces here as vertex-index lists of mixed length (one triangle, three
        // quads), and the shape's edge set is read back from it rather than built separately.
        CGALFaceSet faces = new CGALFaceSet(points, faceVertices);
        
        Shape shape = new ShapeImpl();
        shape.setVertices(points);
        shape.setEdges(faces.getEdges());
        shape.setFaces(faces);
        shape.setId("Pythagorean Proof");
        return shape;
    }
    
    /**
     * Builds a dodecahedron whose twelve pentagons are each split into three triangles, giving 36
     * triangular faces over 20 vertices.
     */
    public static Shape triangulatedDodecahedron()
    {
        // Twenty (x, y, z) rows; the face triples below refer to them by row index.
        float[][] vertices = {
                {1.000000f ,  1.376396f,  -0.324859f},
                {1.000000f , -0.324859f,  -1.376396f},
                {1.000000f ,  0.324859f,  1.376396f},
                {1.000000f , -1.376396f,  0.324859f},
                 {-1.000000f ,  1.376396f,  -0.324859f},
                 {-1.000000f , -0.324859f,  -1.376396f},
                 {-1.000000f ,  0.324859f,  1.376396f},
                 {-1.000000f , -1.376396f,  0.324859f},
                 {0.618034f ,  0.850712f,  -1.376344f},
                 {-0.618034f ,  0.850712f,  -1.376344f},
                 {0.618034f , -0.850712f,  1.376344f},
                 {-0.618034f , -0.850712f,  1.376344f},
                 {1.618034f ,  0.525717f,  0.324943f},
                 {1.618034f , -0.525717f,  -0.324943f},
                 {-1.618034f ,  0.525717f,  0.324940f},
                 {-1.618034f , -0.525717f,  -0.324940f},
                 {0.000000f ,  1.701287f,  0.324990f},
                 {0.000000f ,  1.051401f,  1.376420f},
                 {0.000000f , -1.051401f,  -1.376420f},
                 {0.000000f , -1.701287f,  -0.324995f}
             };
        // Rows come in groups of three, one group per pentagon; the first group covers pentagon 1,
        // 8, 0, 12, 13 with triangles 1-8-0, 1-0-13 and 0-12-13, which share the diagonals 1-0 and
        // 0-13.
        int[][] faceIndices = {   {1, 8, 0 },
                                  {1, 0, 13},
                                  {0, 12, 13},
                                  
                                  {4, 9, 5},
                                  {4, 5, 14},
                                  {5, 15, 14},
                                  
                                  {2, 10, 3},
                                  {2, 3, 12},
                                  {3, 13, 12},
                                  
                                  {7, 11, 6},
                                  {7, 6, 15},
                                  {6, 14, 15},
                                  
                                  {2, 12, 0},
                                  {2, 0, 17},
                                  {0, 16, 17},
                                  
                                  {1, 13, 3},
                                  {1, 3, 18},
                                  {3, 19, 18},
                                  
                                  {4, 14, 6},
                                  {4, 6, 16},
                                  {6, 17, 16},
                                  
                                  {7, 15, 5},
                                  {7, 5, 19},
                                  {5, 18, 19},
                                  
                                  {4, 16, 0},
                                  {4, 0, 9},
                                  {0, 8, 9},
                                  
                                  {2, 17, 6},
                                  {2, 6, 10},
                                  {6, 11, 10},
                                  
                                  {1, 18, 5},
                                  {1, 5, 8},
                                  {5, 9, 8},
                                  
                                  {7, 19, 3},
                                  {7, 3, 11},
                                  {3, 10, 11},
                           };
        // Transposes the 20x3 table to one row per axis before wrapping it as points.
        IrregularPointSet points =
            new IrregularPointSet(new CoordinateDimensionArray(MatrixMath.transpose(vertices)));
        CGALFaceSet faces = new CGALFaceSet(points, faceIndices);
        IEdgeSet edges = faces.getEdges();
        
        Shape dodi = new ShapeImpl();
        dodi.setVertices(points);
        dodi.setEdges(edges);
        dodi.setFaces(faces);
        // Uses the same id as dodecahedron(), so the id alone does not tell the triangulated and
        // the pentagonal versions apart.
        dodi.setId("Dodecahedron");
        
        return dodi;
    }
    /**
     * Builds a dodecahedron with twelve pentagonal faces of five vertex indices each over 20
     * vertices, where triangulatedDodecahedron splits each pentagon into triangles.
     */
    public static Shape dodecahedron()
    {
        float[][] xyzCoords =  { {+0.469f, +0.469f, +0.469f},
                {+0.290f, +0.000f, +0.759f},
                {-0.759f, -0.290f, +0.000f},
                {+0.759f, +0.290f, +0.000f},
                {-0.469f, +0.469f, -0.469f},
                {+0.000f, -0.759f, -0.290f},
                {-0.759f, +0.290f, +0.000f},
                {+0.469f, -0.469f, +0.469f},
                {-0.469f, +0.469f, +0.469f},
                {-0.469f, -0.469f, +0.469f},
                {+0.469f, -0.469f, -0.469f},
                {+0.290f, +0.000f, -0.759f},
                {-0.469f, -0.469f, -0.469f},
                {+0.000f, -0.759f, +0.290f},
                {+0.000f, +0.759f, -0.290f},
                {-0.290f, +0.000f, +0.759f},
                {+0.759f, -0.290f, +0.000f},
                {-0.290f, +0.000f, -0.759f},
                {+0.469f, +0.469f, -0.469f},
                {+0.000f, +0.759f, +0.290f}
              };
        // Each row lists the five vertex indices of one pentagon; vertex 0, for example, appears
        // in three rows, {19,8,15,1,0}, {16,7,1,0,3} and {19,0,3,18,14}.
        int[][] faceVertices = {{9,13,7,1,15}, {6,4,14,19,8},
                                {12,5,13,9,2}, {6,2,12,17,4},
                                {16,10,11,18,3}, {19,8,15,1,0},
                                {16,7,1,0,3}, {5,12,17,11,10},
                                {18,14,4,17,11}, {16,10,5,13,7},
                                {2,6,8,15,9}, {19,0,3,18,14}};
   
        // Same transpose as above, turning the 20 point rows into three axis rows.
        IrregularPointSet points =
            new IrregularPointSet(new CoordinateDimensionArray(MatrixMath.transpose(xyzCoords)));
        CGALFaceSet faces = new CGALFaceSet(points, faceVertices);
        IEdgeSet edges = faces.getEdges();
        
        Shape dodi = new ShapeImpl();
        dodi.setVertices(points);
        dodi.setEdges(edges);
        dodi.setFaces(faces);
        dodi.setId("Dodecahedron");
        
        return dodi;
    }
    
    /**
     * Wraps a triangulation given with 1-based vertex indices and with coordinates split into
     * separate x, y and z arrays that each hold one entry per vertex.
     */
    public static Shape matlabTriangulation(float[] x_coords, float[] y_coords, float[] z_coords, int[][] triangles)
    {
        // Converts the indices to 0-based in place, so the caller's triangles array is changed: a
        // row {1, 2, 3} becomes {0, 1, 2}, and passing the same array in a second time shifts it
        // again to {-1, 0, 1}.
        for(int i=0; i < triangles.length; i++)
        {
            // The inner bound comes from row 0, so every row is expected to be as long as the
            // first; with an empty triangles array the outer loop never runs and row 0 is never
            // read.
            for(int j=0; j < triangles[0].length; j++)
            {
                triangles[i][j] = triangles[i][j]-1;
            }
        }
        // The three arrays become the rows of a per-axis table, which IrregularPointSet receives
        // as a plain float[][] instead of a CoordinateDimensionArray.
        float[][] coords = new float[3][];
        coords[0] = x_coords; coords[1] = y_coords; coords[2] = z_coords;
        
        IrregularPointSet points = new IrregularPointSet(coords);
        CGALFaceSet faces = new CGALFaceSet(points, triangles);
        IEdgeSet edges = faces.getEdges();
        
        ShapeImpl shape = new ShapeImpl();
        shape.setVertices(points);
        shape.setEdges(edges);
        shape.setFaces(faces);
        shape.setId("Matlab Triangulation");
        
        return shape;
    }

    /**
     * Builds a two-vertex, one-edge shape from start to end in any number of dimensions, with a
     * one-axis Geometry and no faces.
     */
    public static Shape line(IPoint start, IPoint end)
    {
        // Both endpoints must have the same number of coordinates; otherwise an
        // IllegalArgumentException is thrown before anything is built.
        if(start.getNumDimensions() != end.getNumDimensions())
        {
            throw new IllegalArgumentException("IPoint dimensions must match.");
        }
        
        // One row per axis and one column per endpoint: column 0 holds start and column 1 holds
        // end, so (0,0,0) to (1,2,3) gives rows {0,1}, {0,2} and {0,3}.
        float[][] coordinates = new float[start.getNumDimensions()][2];
        for(int i=0; i < start.getNumDimensions(); i++)
        {
            coordinates[i][0] = start.getCoordinates()[i];
            coordinates[i][1] = end.getCoordinates()[i];
        }
        
        IrregularPointSet points =
            new IrregularPointSet(new CoordinateDimensionArray(coordinates));
        IEdgeSet edges = new ArrayEdgeSet(points);
        // Joins vertex 0 to vertex 1, the only edge of the line.
        edges.connect(0,1);

        // create a geometry object for this 1D shape
        Geometry geometry = null;
        int[] counts = new int[1];
        // The Geometry gets a single axis whose count is the number of points, here 2.
        counts[0] = points.size();
        try {
            geometry = new Geometry(points, counts);
        } catch (InappropriateGeometryException e) {
            // The checked geometry failure is rethrown unchecked with its message appended, so
            // callers need no try block.
            throw new IllegalArgumentException("Error constructing line " + e.getMessage());
        }
         
        ShapeImpl line = new ShapeImpl();
        line.setVertices(points);
        line.setEdges(edges);
        line.setGeometry(geometry);
        line.setId("line");
        
        return line;
    }
    
    /**
     * Checks that every point has the dimension of the first, lays the points out as a per-axis
     * table and hands that table to polyline(float[][]).
     */
    public static Shape polyline(IPoint[] points)
    {
        // The first point sets the expected dimension; an empty array fails here with
        // ArrayIndexOutOfBoundsException because points[0] is read.
        int expectedDimension = points[0].getNumDimensions();
        for(int i=0; i < points.length; i++)
        {
            // The message names the first offending index and both dimensions, e.g. index 2 having
            // 2 coordinates when the first point had 3.
            if(expectedDimension != points[i].getNumDimensions())
            {
                throw new IllegalArgumentException("All IPoint dimensions must match. " +
    										"Expected vertex at " + i + " to have " +
    										"dimensionality = " + expectedDimension + " " +
    										"but found dimensionality = " + 
    										points[i].getNumDimensions());
            }
        }
        
        // Column j holds point j and row i its i-th coordinate, the layout polyline(float[][])
        // reads.
        float[][] coordinates = new float[points[0].getNumDimensions()][points.length];
        for(int i=0; i < points[0].getNumDimensions(); i++)
        {
            for(int j=0; j < points.length; j++)
            {
                coordinates[i][j] = points[j].getCoordinates()[i];
            }
        }
        
        IrregularPointSet pointSet =
            new IrregularPointSet(new CoordinateDimensionArray(coordinates));
        IEdgeSet edges = new ArrayEdgeSet(pointSet);
        for(int j=0; j < points.length - 1; j++)
        {
            edges.connect(j,j+1);
        }	

        // The float[][] overload builds its own point set, edges and geometry from coordinates,
        // and its shape is the one returned.
        return polyline(coordinates);
    }
	
    /**
     * Builds an open chain through the columns of a per-axis coordinate table, one vertex per
     * column in column order, with a one-axis Geometry and no faces.
     */
    public static Shape polyline(float[][] coordinates)
    {
    	IrregularPointSet pointSet =
    		new IrregularPointSet(new CoordinateDimensionArray(coordinates));
    	IEdgeSet edges = new ArrayEdgeSet(pointSet);
    	// coordinates[0].length is the vertex count n and each consecutive pair is joined, giving
    	// n - 1 edges: three columns yield edges 0-1 and 1-2, one column yields none.
    	for(int j=0; j < coordinates[0].length - 1; j++)
    	{
    		edges.connect(j,j+1);
    	}
   	
    	// create a geometry object for this 1D shape
    	Geometry geometry = null;
    	int[] counts = new int[1];
    	// As in line(), the single Geometry axis has as many samples as there are vertices.
    	counts[0] = pointSet.size();
    	try {
    		geometry = new Geometry(pointSet, counts);
    	} catch (InappropriateGeometryException e) {
    		throw new IllegalArgumentException("Error constructing polyline " + e.getMessage());
    	}
    	
    	ShapeImpl polyline = new ShapeImpl();
    	polyline.setVertices(pointSet);
    	polyline.setEdges(edges);
        polyline.setGeometry(geometry);
        polyline.setId("polyline");
        
        return polyline;
    }
    
    /**
     * Takes the net from unfoldedTetrahedron, converts its faces to a CGALFaceSet, enters the face
     * adjacencies by hand and then replaces the shape's faces and edges with the converted set.
     */
    public static Shape CGALUnfoldedTetrahedron()
    {
        Shape shape = unfoldedTetrahedron();
        CGALFaceSet cgalShape = FaceSetUtility.toCGALFaceSetKeys(shape.getFaces());
        
        // Face 2 is the middle triangle on vertices 1, 2 and 4 in unfoldedTetrahedron's order; it
        // shares side 1-2 with face 0, 1-4 with face 1 and 2-4 with face 3, and these six calls
        // link each pair in both directions.
        cgalShape.setNeighbor(0,CGALFaceSet.mapVertexIdToEdgeId(1,3), 2);
        cgalShape.setNeighbor(1,CGALFaceSet.mapVertexIdToEdgeId(2,3), 2);
        cgalShape.setNeighbor(3,CGALFaceSet.mapVertexIdToEdgeId(2,3), 2);
        cgalShape.setNeighbor(2,CGALFaceSet.mapVertexIdToEdgeId(0,3), 3);
        cgalShape.setNeighbor(2,CGALFaceSet.mapVertexIdToEdgeId(1,3), 0);
        cgalShape.setNeighbor(2,CGALFaceSet.mapVertexIdToEdgeId(2,3), 1);
        // Set only after all six links are stored, marking the converted set as carrying neighbor
        // data.
        cgalShape.setHasNeighbors(true);
        shape.setFaces(cgalShape);
        // Edges are replaced too, so they come from the same CGALFaceSet as the faces rather than
        // from the original IrregularEdgeSet.
        shape.setEdges(cgalShape.getEdges());
        return shape;
    }
    /**
     * Builds the net of a tetrahedron laid flat in z = 0, a middle triangle with one triangle
     * folded out on each of its sides, four faces over six vertices; no id is set.
     */
    public static Shape unfoldedTetrahedron()
    {
        // Per-axis rows x, y, z; read down the columns the vertices are 0 (0,2), 1 (-1,1), 2
        // (1,1), 3 (-2,0), 4 (0,0) and 5 (2,0).
        float[][] coordinates = new float[][] { { 0,-1, 1,-2, 0, 2},
                                                { 2, 1, 1, 0, 0, 0},
                                                { 0, 0, 0, 0, 0, 0}
                                               };
   
        IrregularPointSet pointSet =
            new IrregularPointSet(new CoordinateDimensionArray(coordinates));

        // addEdge returns the id of the edge it records, and each face below is stored as the
        // three ids returned for its sides.
        IEdgeSet edges = new IrregularEdgeSet(pointSet);
        IrregularFaceSet faces = new IrregularFaceSet(edges);
        
        int[] currentFaceEdges = new int[3];
        currentFaceEdges[0] = edges.addEdge(0,1);
        currentFaceEdges[1] = edges.addEdge(1,2);
        currentFaceEdges[2] = edges.addEdge(2,0);
        faces.addFace(currentFaceEdges);
        
        currentFaceEdges = new int[3];
        currentFaceEdges[0] = edges.addEdge(1,3);
        currentFaceEdges[1] = edges.addEdge(3,4);
        currentFaceEdges[2] = edges.addEdge(4,1);
        faces.addFace(currentFaceEdges);
        
        currentFaceEdges = new int[3];
        // Face 2 (vertices 4, 2, 1) is the middle triangle; faces 0, 1 and 3 each share one of its
        // sides.
        currentFaceEdges[0] = edges.addEdge(4,2);
        currentFaceEdges[1] = edges.addEdge(2,1);
        currentFaceEdges[2] = edges.addEdge(1,4);
        faces.addFace(currentFaceEdges);
        
        currentFaceEdges = new int[3];
        currentFaceEdges[0] = edges.addEdge(4,5);
        currentFaceEdges[1] = edges.addEdge(5,2);
        currentFaceEdges[2] = edges.addEdge(2,4);
        faces.addFace(currentFaceEdges);
        
        Shape flattenedTetra = new ShapeImpl();
        flattenedTetra.setVertices(pointSet);
        flattenedTetra.setEdges(edges);
        flattenedTetra.setFaces(faces);

        return flattenedTetra;       
    }
    
    /**
     * Uses the same four points as unitTetrahedron, but gives the faces as vertex triples to a
     * CGALFaceSet, which also supplies the edges.
     */
    public static Shape unitCGALTetrahedron()
    {
        // Columns give the base vertices (-1, -0.73, 0), (1, -0.73, 0), (0, 0.73, 0) and the apex
        // (0, 0, 2).
        float[][] coordinates = new float[][]{{-1,1,-0,0},
                                              {-0.73f,-0.73f,0.73f,0},
                                              {0,0,0,2}};
        new CoordinateDimensionArray(coordinates);
        IrregularPointSet points = new IrregularPointSet(coordinates);
        // Face 0 is the base triangle 0, 1, 2 in the z = 0 plane; each of the other three contains
        // the apex 3.
        int[][] faceVertices = {{0,1,2},{0,3,1},{1,3,2},{2,3,0}};
        CGALFaceSet faces = new CGALFaceSet(points, faceVertices);
        ShapeImpl shape = new ShapeImpl();
        shape.setVertices(points);
        shape.setEdges(faces.getEdges());
        shape.setFaces(faces);
        shape.setId("CGAL Tetrahedron");
        return shape;
    }

    /**
     * Builds the same four points as unitCGALTetrahedron and passes them to tetrahedron(), which
     * builds edge-based face sets instead of a CGALFaceSet.
     */
    public static Shape unitTetrahedron()
    {
        float[][] coordinates = new float[][]{{-1,1,-0,0},
                                              {-0.73f,-0.73f,0.73f,0},
                                              {0,0,0,2}};
        CoordinateDimensionArray coordArray = new CoordinateDimensionArray(coordinates);
        return tetrahedron(coordArray);
    }
    
    /**
     * Builds a tetrahedron from exactly four points, each of its four faces listing three edges
     * connected just for that face.
     */
    public static Shape tetrahedron(CoordinateDimensionArray coordinates)
    {
        // Any point count other than four is rejected with IllegalArgumentException before any set
        // is created.
        if(coordinates.size() != 4)
        {
            throw new IllegalArgumentException("Tetrahderon requires 4 vertices, " + 
                            				   "has " + coordinates.size());
        }
        IrregularPointSet points = new IrregularPointSet(coordinates);
        IrregularEdgeSet edges = new IrregularEdgeSet(points);
        IrregularFaceSet faces = new IrregularFaceSet(edges);

        // The face groups below name edges by number and take edge ids to be given 0, 1, 2 and so
        // on in the order connect is called; adding, removing or reordering a connect call shifts
        // which sides each face gets.
        edges.connect(0,1);
        edges.connect(1,2);
        edges.connect(2,0);
        int[] edgeGroup1 = {0,1,2};
        faces.addFace(edgeGroup1);

        // A side shared by two faces is connected again for the second face, e.g. 2-1 here as edge
        // 5 after 1-2 as edge 1, so twelve connect calls cover the six sides.
        edges.connect(1,3);
        edges.connect(3,2);
        edges.connect(2,1);
        int[] edgeGroup2 = {3,4,5};
        faces.addFace(edgeGroup2);

        edges.connect(2,3);
        edges.connect(3,0);
        edges.connect(0,2);
        int[] edgeGroup3 = {6,7,8};
        faces.addFace(edgeGroup3);

        edges.connect(1,0);
        edges.connect(0,3);
        edges.connect(3,1);
        int[] edgeGroup4 = {9,10,11};
        faces.addFace(edgeGroup4);

        Shape tetrahedron = new ShapeImpl();
        tetrahedron.setVertices(points);
        tetrahedron.setEdges(edges);
        tetrahedron.setFaces(faces);
        tetrahedron.setId("Tetrahedron");
        
        return tetrahedron;
    }
	
	
    /**
     * Builds a pyramid over five points as seven triangular faces whose edge-id triples share ids,
     * from fifteen connect calls.
     */
    public static Shape triangulatedPyramid(CoordinateDimensionArray coordinates)
    {
        // Exactly five points are required; any other count throws IllegalArgumentException.
        if(coordinates.size() != 5)
        {
    	throw new IllegalArgumentException("Pyramid requries 5 vertices, " + 
    					    "has" + coordinates.size() );
        }
        IrregularPointSet points = new IrregularPointSet(coordinates);
        IrregularEdgeSet edges = new IrregularEdgeSet(points);
        IrregularFaceSet faces = new IrregularFaceSet(edges);

        edges.size();
        // Edge ids are taken to follow connect order, 0 to 14, and each face below is a triple of
        // these ids.
        edges.connect(0,2);
        edges.connect(2,4);
        edges.connect(4,0);

        edges.connect(2,0);
        edges.connect(0,1);
        edges.connect(1,2);

        edges.connect(4,2);
        edges.connect(2,1);
        edges.connect(1,4);

        edges.connect(2,3);
        edges.connect(3,4);
        edges.connect(3,2);

        edges.connect(1,3);
        edges.connect(3,1);
        edges.connect(4,3);

        // The first three faces use the ids 0-2, 3-5 and 6-8 as connected, giving triangles 0-2-4,
        // 0-1-2 and 1-2-4.
        int[] edgeGroup1 = {0,1,2};
        faces.addFace(edgeGroup1);

        int[] edgeGroup2 = {3,4,5};
        faces.addFace(edgeGroup2);

        int[] edgeGroup3 = {6,7,8};
        faces.addFace(edgeGroup3);

        // Later faces mix earlier ids: 2 (4-0), 4 (0-1) and 8 (1-4) close triangle 0-1-4.
        int[] edgeGroup4 = {2,4,8};
        faces.addFace(edgeGroup4);

        // Ids 6 (4-2), 9 (2-3) and 10 (3-4) give triangle 2-3-4.
        int[] edgeGroup5 = {6,9,10};
        faces.addFace(edgeGroup5);

        // Ids 11 (3-2), 7 (2-1) and 12 (1-3) give triangle 1-2-3.
        int[] edgeGroup6 = {11,7,12};
        faces.addFace(edgeGroup6);

        // Ids 14 (4-3), 13 (3-1) and 8 (1-4) give triangle 1-3-4.
        int[] edgeGroup7 = {14,13,8};
        faces.addFace(edgeGroup7);

        Shape pyramid = new ShapeImpl();
        pyramid.setVertices(points);
        pyramid.setEdges(edges);
        pyramid.setFaces(faces);
        pyramid.setId("Triangulated Pyramid");
        
        return pyramid;
    }
    
    /**
     * Builds one four-sided face over four 3D points, together with a 2x2 Geometry.
     */
    public static Shape unitSquare3D()
    {
        // First allocate the Float Array
        float[][] coordinates = new float[3][4];
        // Now fill in the array values
        coordinates[0][0] = 0f; coordinates[1][0] = 0f; coordinates[2][0] = 0f;
        coordinates[0][1] = 1f; coordinates[1][1] = 0f; coordinates[2][1] = 0f;
        coordinates[0][2] = 1f; coordinates[1][2] = 1f; coordinates[2][2] = 1f;
        coordinates[0][3] = 0f; coordinates[1][3] = 1f; coordinates[2][3] = 0f;
        // Each column of the per-axis table is one corner, so CoordinateDimensionArray takes it
        // without transposing.
        IrregularPointSet pointSet =
            new IrregularPointSet(new CoordinateDimensionArray(coordinates));
        IEdgeSet edges = new ArrayEdgeSet(pointSet);

        // create the face from four edges
        int[] faceEdges = new int[4];
        // The face stores the ids addEdge returns, in the order the corners are walked.
        faceEdges[0] = edges.addEdge(0,1);
        // Taking corners in the order 0, 1, 2, 3 goes around the square, because corner 2 is (1,1)
        // and corner 3 is (0,1).
        faceEdges[1] = edges.addEdge(1,2);
        faceEdges[2] = edges.addEdge(2,3);
        faceEdges[3] = edges.addEdge(3,0);
        
        IrregularFaceSet faces = new IrregularFaceSet(edges);
        faces.addFace(faceEdges);
        
        // create a geometry object for this 2D shape
        Geometry geometry = null;
        int[] counts = new int[2];
        // Two samples on each of two axes, 2 x 2 = 4, the number of corners.
        counts[0] = 2;
        counts[1] = 2;
        try {
            geometry = new Geometry(pointSet, counts);
        } catch (InappropriateGeometryException e) {
            throw new IllegalArgumentException("Error constructing square3D " + e.getMessage());
        }
        
        // finally, create the shape from the pieces built above
        ShapeImpl unitSquare3D = new ShapeImpl();
        unitSquare3D.setVertices(pointSet);
        unitSquare3D.setEdges(edges);
        unitSquare3D.setFaces(faces);
        unitSquare3D.setGeometry(geometry);
        unitSquare3D.setId("unitSquare3D");
        
        return unitSquare3D;
    }
    
    /**
     * Builds the 2D counterpart of unitSquare3D: the same single face and 2x2 Geometry over
     * corners (0,0), (1,0), (1,1) and (0,1).
     */
    public static Shape unitSquare2D()
    {
	    // First allocate the Float Array
        float[][] coordinates = new float[2][4];

        // Now fill in the array values
        coordinates[0][0] = 0f; coordinates[1][0] = 0f;    
        coordinates[0][1] = 1f; coordinates[1][1] = 0f; 
        coordinates[0][2] = 1f; coordinates[1][2] = 1f; 
        coordinates[0][3] = 0f; coordinates[1][3] = 1f; 
        IrregularPointSet pointSet =
            new IrregularPointSet(new CoordinateDimensionArray(coordinates));
        IEdgeSet edges = new ArrayEdgeSet(pointSet);

        // create the face from four edges
        IrregularFaceSet faces = new IrregularFaceSet(edges);	
        int[] faceEdges = new int[4];
        // Each addEdge call returns the id of the side it adds, so faceEdges lists the sides 0-1,
        // 1-2, 2-3 and 3-0 in walking order.
        faceEdges[0] = edges.addEdge(0,1);
        faceEdges[1] = edges.addEdge(1,2);
        faceEdges[2] = edges.addEdge(2,3);
        faceEdges[3] = edges.addEdge(3,0);
        faces.addFace(faceEdges);

        // create a geometry object for this 2D shape
        Geometry geometry = null;
        int[] counts = new int[2];
        counts[0] = 2;
        counts[1] = 2;
        try {
            geometry = new Geometry(pointSet, counts);
        } catch (InappropriateGeometryException e) {
        	throw new IllegalArgumentException("Error constructing square " + e.getMessage());
        }

        // finally, create the shape from the pieces built above
        ShapeImpl unitSquare2D = new ShapeImpl();
        unitSquare2D.setVertices(pointSet);
        unitSquare2D.setEdges(edges);
        unitSquare2D.setFaces(faces);
        unitSquare2D.setGeometry(geometry);
        unitSquare2D.setId("unitSquare2D");
        
        return unitSquare2D;
    }
    
    /**
     * Provides the adjacent triangles of each triangle of the unit cube
     * built by {@link #trianglatedUnitCube()}.
     *
     * @return an array of the type int[12][3] holding the indices of the three
     * neighbors of each triangle
     */
    public static int[][] trianglatedUnitCubeFaceAdjacencies()
    {
        // Row k lists the faces sharing a side with face k of trianglatedUnitCube: face 0 (0, 1,
        // 5) borders face 1 (5, 4, 0) on 0-5, face 3 (6, 5, 1) on 1-5 and face 8 (1, 0, 2) on 0-1.
        // The literal is evaluated on each call, so every caller gets its own array.
        int[][] adjacentFaces =
        {
          {1,3,8},
          {0,7,10},
          {3,8,5},
          {2,0,10},
          {5,9,6},
          {4,11,2},
          {7,4,11},
          {6,9,1},
          {9,0,2},
          {8,4,7},
          {11,1,3},
          {10,6,5}
        };
       return adjacentFaces ;
    }
    /**
     * Provides a unit Cube triangulated into 12 triangular faces.
     *
     * @return a triangulated unitCube
     */
    public static Shape trianglatedUnitCube()
    {
        // vertices of a cube with dimension of 1x1x1
        float[][] points = new float[][]
        {
            { 0.0f, 0.0f, 0.0f  },
            { 1.0f, 0.0f, 0.0f  },
            { 1.0f, 1.0f, 0.0f  },
            { 0.0f, 1.0f, 0.0f  },
            { 0.0f, 0.0f, 1.0f  },
            { 1.0f, 0.0f, 1.0f  },
            { 1.0f, 1.0f, 1.0f  },
            { 0.0f, 1.0f, 1.0f  }
        };
        // Eight corners, transposed from point-major rows to one row per axis.
        CoordinateDimensionArray coords =
                                     new CoordinateDimensionArray(MatrixMath.transpose(points));
        IrregularPointSet pointSet = new IrregularPointSet(coords);
        // Two triangles per cube side: rows 0-1 lie on y = 0, 2-3 on x = 1, 4-5 on y = 1, 6-7 on x
        // = 0, 8-9 on z = 0 and 10-11 on z = 1; the row index is the face number used by
        // trianglatedUnitCubeFaceAdjacencies.
        int[][] faces =
        {
         { 0, 1, 5 },
		 { 5, 4, 0 },
		 { 1, 2, 6 },
		 { 6, 5, 1 },
		 { 2, 3, 7 },
		 { 2, 7, 6 },
		 { 3, 4, 7 },
		 { 4, 3, 0 },
		 { 1, 0, 2 },
		 { 2, 0, 3 },
		 { 4, 5, 6 },
		 { 6, 7, 4 }
        };
        // create the cube model
        CGALFaceSet faceSet = new CGALFaceSet(pointSet, faces);
        // get edges from the face set
        IEdgeSet edgeSet = faceSet.getEdges();
        // create the shape and set its components
        ShapeImpl cgalUnitCube3D = new ShapeImpl();
        cgalUnitCube3D.setVertices(pointSet);
        cgalUnitCube3D.setFaces(faceSet);
        cgalUnitCube3D.setEdges(edgeSet);
        cgalUnitCube3D.setId("CGAL unitTriangulatedCube3D");
        return cgalUnitCube3D;
    }
    /**
     * Provides a unit Cube with 0,0,0 as the beginning of the first vertex.
     * @return  a unitCube with quadrilateral faces
     */
    public static Shape cgalUnitCube()
    {
        // vertices of a cube with dimension of 1x1x1
        float[][] points = new float[][]
        {
            { 0.0f, 0.0f, 0.0f  },
            { 1.0f, 0.0f, 0.0f  },
            { 1.0f, 1.0f, 0.0f  },
            { 0.0f, 1.0f, 0.0f  },
            { 0.0f, 0.0f, 1.0f  },
            { 1.0f, 0.0f, 1.0f  },
            { 1.0f, 1.0f, 1.0f  },
            { 0.0f, 1.0f, 1.0f  }
        };
        CoordinateDimensionArray coords =
                                     new CoordinateDimensionArray(MatrixMath.transpose(points));
        IrregularPointSet pointSet = new IrregularPointSet(coords);
        // One quadrilateral per cube side with four vertex indices each; row 0 is the z = 0 side
        // and row 2 the z = 1 side.
        int[][] faces =
        {
          { 0, 1, 2, 3 },
          { 1, 5, 6, 2 },
          { 5, 4, 7, 6 },
          { 4, 0, 3, 7 },
          { 3, 2, 6, 7 },
          { 0, 4, 5, 1 }
        };
        CGALFaceSet faceSet = new CGALFaceSet(pointSet, faces);
        IEdgeSet edgeSet = faceSet.getEdges();
        ShapeImpl cgalUnitCube3D = new ShapeImpl();
        cgalUnitCube3D.setVertices(pointSet);
        cgalUnitCube3D.setFaces(faceSet);
        cgalUnitCube3D.setEdges(edgeSet);
        cgalUnitCube3D.setId("CGAL unitCube3D");
        return cgalUnitCube3D;
    }
    /**
     * Provides a unit Cube with 0,0,0 as the beginning of the first vertex.
     * @return  a unitCube with edges, faces and a geometry
     */
    public static Shape unitCube3D()
    {
        // Points are built as Point3D objects rather than as a coordinate table, and
        // IrregularPointSet takes the array directly.
        Point3D[] points = new Point3D[8];

        points[0] = new Point3D(0f, 0f, 0f);
        points[1] = new Point3D(1f, 0f, 0f);
        points[2] = new Point3D(1f, 1f, 0f);
        points[3] = new Point3D(0f, 1f, 0f);
        points[4] = new Point3D(0f, 0f, 1f);
        points[5] = new Point3D(1f, 0f, 1f);
        points[6] = new Point3D(1f, 1f, 1f);
        points[7] = new Point3D(0f,1f,1f);

        IrregularPointSet pointSet = new IrregularPointSet(points);
        ArrayEdgeSet edges = new ArrayEdgeSet(pointSet);
        IrregularFaceSet faces = new IrregularFaceSet(edges);

        // add the 16 edges
        int[] cubeEdges = new int[16];
        // The faces below give edge ids as literal numbers 0 to 15 that follow the call order
        // here, e.g. 14 for the edge added from 2 to 1.
        cubeEdges[0] = edges.addEdge(0,1);
        cubeEdges[1] = edges.addEdge(1,2);
        cubeEdges[2] = edges.addEdge(2,3);
        cubeEdges[3] = edges.addEdge(3,0);
        cubeEdges[4] = edges.addEdge(1,5);
        cubeEdges[5] = edges.addEdge(5,6);
        cubeEdges[6] = edges.addEdge(6,2);

        cubeEdges[7] = edges.addEdge(5,4);
        cubeEdges[8] = edges.addEdge(4,7);
        cubeEdges[9] = edges.addEdge(7,6);
        cubeEdges[10] = edges.addEdge(4,0);
        cubeEdges[11] = edges.addEdge(3,7);
        cubeEdges[12] = edges.addEdge(7,4);

        cubeEdges[13] = edges.addEdge(0,3);
        cubeEdges[14] = edges.addEdge(2,1);
        cubeEdges[15] = edges.addEdge(6,5);

        // Create the 6 faces of the cube
        int[] faceEdgeIndices = new int[4];
        boolean[] faceEdgeDirections = new boolean[4];
        // front
        faceEdgeIndices[0] = 0; faceEdgeDirections[0] = true;
        faceEdgeIndices[1] = 1; faceEdgeDirections[1] = true;
        faceEdgeIndices[2] = 2; faceEdgeDirections[2] = true;
        faceEdgeIndices[3] = 3; faceEdgeDirections[3] = true;
        // This face walks edges 0-3, round corners 0, 1, 2, 3 on the z = 0 side, each flagged
        // true.
        faces.addFace(faceEdgeIndices,faceEdgeDirections);

        // back
        faceEdgeIndices = new int[4];
        faceEdgeDirections = new boolean[4];
        // Edges 4, 5, 6 and 14 run 1-5, 5-6, 6-2 and 2-1, the x = 1 side.
        faceEdgeIndices[0] = 4; faceEdgeDirections[0] = true;
        faceEdgeIndices[1] = 5; faceEdgeDirections[1] = true;
        faceEdgeIndices[2] = 6; faceEdgeDirections[2] = true;
        faceEdgeIndices[3] = 14; faceEdgeDirections[3] = false;
        faces.addFace(faceEdgeIndices,faceEdgeDirections);

        // left side
        faceEdgeIndices = new int[4];
        faceEdgeDirections = new boolean[4];
        // Edges 7, 8, 9 and 15 run 5-4, 4-7, 7-6 and 6-5, the z = 1 side.
        faceEdgeIndices[0] = 7; faceEdgeDirections[0] = true;
        faceEdgeIndices[1] = 8; faceEdgeDirections[1] = true;
        faceEdgeIndices[2] = 9; faceEdgeDirections[2] = true;
        faceEdgeIndices[3] = 15; faceEdgeDirections[3] = false;
        faces.addFace(faceEdgeIndices,faceEdgeDirections);

        // right side
        faceEdgeIndices  = new int[4];
        faceEdgeDirections = new boolean[4];
        faceEdgeIndices[0] = 10; faceEdgeDirections[0] = true;
        faceEdgeIndices[1] = 3; faceEdgeDirections[1] = false; faceEdgeIndices[1] = 13; faceEdgeDirections[1] = false;
        faceEdgeIndices[2] = 11; faceEdgeDirections[2] = false;
        faceEdgeIndices[3] = 8; faceEdgeDirections[3] = true; faceEdgeIndices[3] = 12; faceEdgeDirections[3] = true;
        faces.addFace(faceEdgeIndices,faceEdgeDirections);

        // top
        faceEdgeIndices  = new int[4];
        faceEdgeDirections = new boolean[4];
        // Edges 2, 11, 9 and 6 run 2-3, 3-7, 7-6 and 6-2, the y = 1 side.
        faceEdgeIndices[0] = 2; faceEdgeDirections[0] = true;
        faceEdgeIndices[1] = 11; faceEdgeDirections[1] = true;
        faceEdgeIndices[2] = 9; faceEdgeDirections[2] = true;
        faceEdgeIndices[3] = 6; faceEdgeDirections[3] = true;
        faces.addFace(faceEdgeIndices,faceEdgeDirections);

        // bottom
        faceEdgeIndices  = new int[4];
        faceEdgeDirections = new boolean[4];
        // Edges 0, 4, 7 and 10 run 0-1, 1-5, 5-4 and 4-0, the y = 0 side.
        faceEdgeIndices[0] = 0; faceEdgeDirections[0] = true;
        faceEdgeIndices[1] = 4; faceEdgeDirections[1] = true;
        faceEdgeIndices[2] = 7; faceEdgeDirections[2] = true;
        faceEdgeIndices[3] = 10; faceEdgeDirections[3] = true;
        faces.addFace(faceEdgeIndices,faceEdgeDirections);

        // create a geometry object for this 3D shape
        Geometry geometry = null;
        int[] counts = new int[3];
        // Two samples on each of three axes, 2 x 2 x 2 = 8, the number of corners.
        counts[0] = 2;
        counts[1] = 2;
        counts[2] = 2;
        try {
            geometry = new Geometry(pointSet, counts);
        } catch (InappropriateGeometryException e) {
            throw new IllegalArgumentException("Error constructing cube " + e.getMessage());
        }

        // create the shape
        ShapeImpl unitCube3D = new ShapeImpl();
        unitCube3D.setVertices(pointSet);
        unitCube3D.setEdges(edges);
        unitCube3D.setFaces(faces);
        unitCube3D.setGeometry(geometry);
        unitCube3D.setId("unitCube3D");
        return unitCube3D;
    }
    
    /**
     * A 4 by 3 grid starting at the origin with unit spacing: 12 vertices and the id "4x3 Grid
     * Surface".
     */
    public static Shape gridSurface3D()
    {
    	int[] counts = {4, 3};
    	float[] starts = {0,0};
    	float[] strides = {1,1};
    	return gridSurface(counts, starts, strides);
    }
    
     /**
      * Builds a regular grid of points from per-axis counts, start values and strides, asks
      * GeometryUtility for four-sided faces over it and attaches a Geometry with the same counts.
      */
     public static Shape gridSurface(int[] counts, float[] starts, float[] strides)
     {            	
    	// Counts, starts and strides must all have one entry per axis; the two checks compare
    	// counts and starts each against strides.
    	if(counts.length != strides.length)
    	{
    		throw new IllegalArgumentException("Dimensions of counts [" + counts.length + "]"
    										   + " does not match " +
    										   "Dimensions of starts[" + starts.length + "]");
    	}
    	if (starts.length != strides.length)
    	{
    		throw new IllegalArgumentException("Dimensions of strides[" + strides.length + "]"
    										   + " does not match " +
    										   "Dimensions of starts[" + starts.length + "]");
    	}
    	
    	// compute total number of vertices
    	int numDims = counts.length;
    	// The vertex count is the product of the per-axis counts, e.g. 4 x 3 = 12; a zero count
    	// gives no vertices.
    	int numVertices = 1;
    	for(int dim=0; dim < numDims; dim++) {
    		numVertices *= counts[dim];
    	}
    	
    	// set the vertex coordinates
    	PointND[] points = new PointND[numVertices];
    	float[] pointCoordinates = new float[counts.length];
    	int[] dimIndices = new int[numDims];
    	// Vertex vi gets its grid position from _setDimensionIndices and the coordinate start +
    	// stride x index on each axis; with counts {4, 3}, zero starts and unit strides, vi = 7
    	// lands at (3, 1).
    	for(int vi=0; vi < numVertices; vi++)
    	{
    		_setDimensionIndices(vi, counts, dimIndices);
    	    // A fresh array per vertex, so no two PointND objects are built from the same
    	    // coordinate array.
    	    float[] coords = new float[numDims];
            for(int dim=0; dim < numDims; dim++) {
            	coords[dim] = starts[dim] + strides[dim] * dimIndices[dim];
            }
    	    points[vi] = new PointND(coords);
    	}
        
    	// now create the point set holding the grid vertices
        IrregularPointSet pointSet = new IrregularPointSet(points);
        
        // create the surface faces with 4 sides
        IEdgeSet edges = new ArrayEdgeSet(pointSet);
        IFaceSet faces = null;
        edges = new ArrayEdgeSet(pointSet);        
        int polygonSides = 4;
        try {
        	// counts[0], the size of the axis that varies fastest in vertex order, is passed along
        	// with the edge set the shape later stores.
        	faces = GeometryUtility.createPolygonSurfaceFaces(pointSet, edges, polygonSides, counts[0]);
        }catch(InappropriateGeometryException ige) {
        	// ignored, the faces stay null
        }
    	
        // create a geometry object for this shape
        Geometry geometry = null;
        try {
            // Geometry receives the same counts used to lay out the vertices.
            geometry = new Geometry(pointSet, counts);
        } catch (InappropriateGeometryException e) {
            throw new IllegalArgumentException("Error constructing grid " + e.getMessage());
        }
        
        // finally, create the shape from the pieces built above
        ShapeImpl gridSurface3D = new ShapeImpl();
        gridSurface3D.setVertices(pointSet);
        gridSurface3D.setEdges(edges);
        gridSurface3D.setFaces(faces);
        gridSurface3D.setGeometry(geometry);
        String id = "";
        // Writes every count but the last followed by "x", then the last one, so {4, 3} gives "4x3
        // Grid Surface" and {5} gives "5 Grid Surface".
        for(int dim=0; dim < numDims -1; dim++ ) {
        	id += counts[dim] + "x";
        }
        id += counts[counts.length-1] + " Grid Surface";
        gridSurface3D.setId(id);
        
        return gridSurface3D;
     }

     /**
      * Builds a unit cube plus an apex point beyond its x = 1 side, joined to four cube corners by
      * triangles, and wraps the face set in an IrregularSolidSet.
      */
     public static Shape solidCubeAndTetrahedron()
     {
     	// Provides a unit Cube with 0,0,0 as the beginning of the first vertex.

        // vertices of a cube with dimension of 1x1x1
        float[][] points = new float[][]
        {
            { 0.0f, 0.0f, 0.0f  },
            { 1.0f, 0.0f, 0.0f  },
            { 1.0f, 1.0f, 0.0f  },
            { 0.0f, 1.0f, 0.0f  },
            { 0.0f, 0.0f, 1.0f  },
            { 1.0f, 0.0f, 1.0f  },
            { 1.0f, 1.0f, 1.0f  },
            { 0.0f, 1.0f, 1.0f  },
            { 2.0f, 0.5f, 0.5f  }            
        };
        // Nine points: the eight cube corners and the apex 8 at (2, 0.5, 0.5).
        CoordinateDimensionArray coords =
                                     new CoordinateDimensionArray(MatrixMath.transpose(points));
        IrregularPointSet pointSet = new IrregularPointSet(coords);
        // Rows 0-5 are the cube's six quadrilaterals as in cgalUnitCube; rows 6-9 are triangles
        // meeting at vertex 8 and using corners 1, 2, 5 and 6, which lie on x = 1.
        int[][] faces =
        {
          { 0, 1, 2, 3 },
          { 1, 5, 6, 2 },
          { 5, 4, 7, 6 },
          { 4, 0, 3, 7 },
          { 3, 2, 6, 7 },
          { 0, 4, 5, 1 },
          { 1, 8, 2 },// Last 4 faces added to create tetrahedron solid
          { 2, 8, 5 },
          { 6, 8, 5 },
          { 5, 8, 1 }
        };
        CGALFaceSet faceSet = new CGALFaceSet(pointSet, faces);
        IEdgeSet edgeSet = faceSet.getEdges();
        // The solid set is given the whole face set, cube sides and apex triangles alike.
        IrregularSolidSet solids = new IrregularSolidSet(faceSet);
        
        ShapeImpl cgalSolids = new ShapeImpl();
        cgalSolids.setVertices(pointSet);
        cgalSolids.setFaces(faceSet);
        cgalSolids.setEdges(edgeSet);
        cgalSolids.setSolids(solids);
        cgalSolids.setId("CGAL unitCube3D and Tetrahedron");
        return cgalSolids;
     }
     
     /**
     * Set the dimension indices for the given dimension counts using the index
     * given as the offset value
     * @param index
     * @param counts
     * @param indices
     */
     private static void _setDimensionIndices(int index,
    										   int[] counts,
    	                                       int[] indices)
     {
    	// Splits index into per-axis positions with axis 0 varying fastest: for counts {4, 3},
    	// index 7 gives 7 % 4 = 3, then 7 / 4 = 1 and 1 % 3 = 1, so indices becomes {3, 1}.
    	// indices needs at least counts.length entries and is overwritten in place.
    	int idx = index;
    	for(int dim=0; dim < counts.length; dim++) {
    		indices[dim] = idx % counts[dim];
    		idx /= counts[dim];
    	}
     }
}
