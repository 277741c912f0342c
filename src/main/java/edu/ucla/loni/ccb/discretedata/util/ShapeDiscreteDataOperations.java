package edu.ucla.loni.ccb.discretedata.util;

import edu.ucla.loni.ccb.discretedata.models.IDataPoint;
import edu.ucla.loni.ccb.discretedata.models.IDiscreteData;
import edu.ucla.loni.ccb.discretedata.models.ISample;
import edu.ucla.loni.ccb.discretedata.models.ISampleCoordinates;
import edu.ucla.loni.ccb.discretedata.models.ISampleDescriptor;
import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.ShapeComponent;
import edu.ucla.loni.ccb.shape.ShapeImpl;
import edu.ucla.loni.ccb.shape.attribute.FloatTupleArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.IAttribute;
import edu.ucla.loni.ccb.shape.attribute.StringAttribute;
import edu.ucla.loni.ccb.shape.geometry.AppendableIrregularPointSet;
import edu.ucla.loni.ccb.shape.geometry.IEdgeSet;
import edu.ucla.loni.ccb.shape.geometry.IFaceSet;
import edu.ucla.loni.ccb.shape.geometry.IPointSet;
import edu.ucla.loni.ccb.shape.geometry.IrregularEdgeSet;
import edu.ucla.loni.ccb.shape.geometry.IrregularFaceSet;
import edu.ucla.loni.ccb.shape.geometry.IrregularPointSet;

/**
 * Contains functionality for generating <code>Shape</code> types from
 * <code>IDiscreteData</code> objects.
 */
public class ShapeDiscreteDataOperations
{
    //
    // Public constants
    //

    public static final String ATTRIBUTE_ID = "Creator";
    public static final String ATTRIBUTE_VALUE = "DiscreteData";

    public static final String COLOR_ATTRIBUTE_ID = "Color";



    //
    // Private constants
    //

    private static final float DEFAULT_ALPHA = 1.0F;
    private static final float DEFAULT_HEIGHT = 0.0F;

    private static final int GRID_DIMENSION = 2;

    private static final int SURFACE_DATA_DIMENSION = 3;

    private static final int SCALAR_DATA_DIMENSION = 1;

    private static final int RGB_DATA_DIMENSION = 3;

    private static final int DIM_3 = 3;

    private static final int DIM_2 = 2;

    private static final int SCALAR_INDEX = 0;

    private static final int U_INDEX = 0;
    private static final int V_INDEX = 1;

    private static final int X_INDEX = 0;
    private static final int Y_INDEX = 1;
    private static final int Z_INDEX = 2;

    private static final int RGBA_DIM = 4;

    private static final int R = 0;
    private static final int G = 1;
    private static final int B = 2;
    private static final int A = 3;



    //
    // Static methods
    //

    /**
     * Creates a <code>Shape</code> using the values of the scalar <code>
     * DiscreteData</code> as z values over the x and y grid.
     *
     * @param data a scalar <code>DiscreteData</code>.
     *
     * @return an elevation <code>Shape</code>.
     *         If the input had <em>m x n</em> sample points, the output
     *         will have <em>2 (m - 1)(n - 1)</em> triangles.
     */
    public static Shape createScalarElevationShape(IDiscreteData data)
    {
        if (data == null)
        {
            throw new IllegalArgumentException(
                    "The argument cannot be null.");
        }

        // Triangulation needs a two-dimensional (u, v) grid of samples.
        if (data.getSampleDimension() != GRID_DIMENSION)
        {
            throw new IllegalArgumentException(
                    "Expected the data to have grid dimension " +
                    GRID_DIMENSION);
        }

        if (data.getDataDimension() != SCALAR_DATA_DIMENSION)
        {
            throw new IllegalArgumentException(
                    "Expected the data to have dimension " +
                    SCALAR_DATA_DIMENSION);
        }

        ISampleCoordinates coordPrototype = 
            data.getSampling().getCoordPrototype();

        //
        // Initialize the point set with the surface coordinates.
        //

        AppendableIrregularPointSet points = 
            new AppendableIrregularPointSet(DIM_3);    
        // Points are appended in sampling iteration order, which _createShape assumes matches
        // mapSampleToIndex for triangle vertex indices.
        for (ISample sample : data.getSampling())
        {
            // A fresh data point is fetched for each sample before it is filled.
            IDataPoint dataPrototype = data.getDataPrototype();

            float[] point = new float[DIM_3];

            data.getSampling().getCoordinates(sample, coordPrototype);
            data.get(sample, dataPrototype);

            point[X_INDEX] = coordPrototype.getFloat(X_INDEX);
            point[Y_INDEX] = coordPrototype.getFloat(Y_INDEX);
            // The single scalar value becomes the height over the (x, y) sample coordinates.
            point[Z_INDEX] = dataPrototype.getFloat(SCALAR_INDEX);

            points.appendPoint(point);

        }

        return(_createShape ( points, data.getSampling() ) );
    }

    /**
     * Creates a <code>Shape</code> from the vertices of a 3D surface data set.
     * 
     * @param data a surface <code>DiscreteData</code>.
     * 
     * @return a <code>Shape</code>.
     *         If the input had <em>m x n</em> sample points, the output
     *         will have <em>2 (m - 1)(n - 1)</em> triangles.
     */
    public static Shape createShapeFromSurface(IDiscreteData data)
    {

        if (data == null)
        {
            throw new IllegalArgumentException(
                    "The argument cannot be null.");
        }

        if (data.getSampleDimension() != GRID_DIMENSION)
        {
            throw new IllegalArgumentException(
                    "Expected the data to have grid dimension " + GRID_DIMENSION);
        }

        if (data.getDataDimension() != SURFACE_DATA_DIMENSION)
        {
            throw new IllegalArgumentException(
                    "Expected the data to have dimension " + SURFACE_DATA_DIMENSION);
        }

        ISampleCoordinates coord = 
            data.getSampling().getCoordPrototype();
        
        //
        // Initialize the point set.
        //
        
        AppendableIrregularPointSet points = 
            new AppendableIrregularPointSet(DIM_3);    
        for (ISample sample : data.getSampling())
        {
            IDataPoint dataPrototype = data.getDataPrototype();
            // The float prototype is used as the point itself, so each sample needs its own new
            // array before appendPoint stores it.
            float[] point = dataPrototype.getFloatPrototype();
            
            // The coordinates are read into coord but only the data values form the point, so
            // vertex positions come from the 3D data, not the sampling.
            data.getSampling().getCoordinates(sample, coord);
            data.get(sample, dataPrototype);
            dataPrototype.get(point);
            
           points.appendPoint(point);
            
        }

        return(_createShape ( points, data.getSampling() ) );
    }

    /**
     * Creates a <code>Shape</code> using the values from the first
     * <code>DiscreteData</code> as surface vertices, and
     * using the values from the second <code>DiscreteData</code> as grayscale
     * color values over the grid.
     *
     * @param surfaceData a surface <code>DiscreteData</code>.
     *
     * @param colorData a scalar <code>DiscreteData</code>.
     *
     * @return a grayscale <code>Shape</code>
     */
    public static Shape createGrayscaleSurfaceShape(IDiscreteData surfaceData,
            IDiscreteData colorData)
    {
        if (surfaceData == null || colorData == null)
        {
            throw new IllegalArgumentException(
                    "The argument cannot be null.");
        }

        Shape shape = createShapeFromSurface(surfaceData);
        IAttribute attribute = createGrayscaleColorAttribute(colorData);
        
        // The color attribute has one entry per vertex, so colorData must iterate in the same
        // order and count as surfaceData; only the dimensions of each are checked.
        shape.getVertices().getAttributeSet().addAttribute(attribute);
        // Naming the attribute as the common color attribute is what makes consumers use it as
        // vertex color; adding it alone only stores it.
        shape.getVertices().
            setCommonAttributeName(ShapeComponent.COLOR_ATTRIBUTE, attribute.getId());
        return(shape);
    }

    /**
     * Creates an RGB <code>Shape</code> using the values from the first
     * <code>DiscreteData</code> as surface vertices, and
     * using the values from the second <code>DiscreteData</code> as RGB
     * color values over the grid.
     *
     * @param surfaceData a surface <code>DiscreteData</code>.
     *
     * @param colorData an RGB <code>DiscreteData</code>.
     *
     * @return an RGB <code>Shape</code>
     */
    public static Shape createRGBSurfaceShape(IDiscreteData surfaceData,
            IDiscreteData colorData)
    {
        if (surfaceData == null || colorData == null)
        {
            throw new IllegalArgumentException(
                    "The argument cannot be null.");
        }

        Shape shape = createShapeFromSurface(surfaceData);
        IAttribute attribute = createRGBColorAttribute(colorData);        
        
        shape.getVertices().getAttributeSet().addAttribute(attribute);
        shape.getVertices().
            setCommonAttributeName(ShapeComponent.COLOR_ATTRIBUTE, attribute.getId());
        
        return(shape);
    }

    /**
     * Helper method for creating a <code>FloatTupleArrayAttribute</code>
     * with grayscale colors (r == g == b) using the dataValues in the
     * <code>DiscreteData</code>.
     *
     * @param data a scalar <code>DiscreteData</code>.
     *
     * @return a grayscale color <code>FloatTupleArrayAttribute</code>.
     */
    private static IAttribute createGrayscaleColorAttribute(IDiscreteData data)
    {
        if (data == null)
        {
            throw new IllegalArgumentException(
                    "The argument cannot be null.");
        }

        if (data.getSampleDimension() != GRID_DIMENSION)
        {
            throw new IllegalArgumentException(
                    "Expected the data to have grid dimension " +
                    GRID_DIMENSION);
        }

        if (data.getDataDimension() != SCALAR_DATA_DIMENSION)
        {
            throw new IllegalArgumentException(
                    "Expected the data to have dimension " +
                    SCALAR_DATA_DIMENSION);
        }

        //
        // Find the shade of gray that corresponds to each value. To
        // simplify things, just use the min and max values rather
        // than a more formal color map. 
        //

        IDataPoint dataPrototype = data.getDataPrototype();

        ISample samplePrototype = data.getSampling().getSamplePrototype();
        // Seeding min and max from sample 0 rather than from infinities keeps both inside the
        // data; this requires a non-empty sampling.
        data.getSampling().mapIndexToSample(0, samplePrototype);
        data.get(samplePrototype, dataPrototype);

        float min = dataPrototype.getFloat(SCALAR_INDEX);
        float max = dataPrototype.getFloat(SCALAR_INDEX);

        int numPts = 0;

        for (ISample sample : data.getSampling())
        {
            data.get(sample, dataPrototype);

            min = Math.min( min, dataPrototype.getFloat(SCALAR_INDEX));
            max = Math.max( max, dataPrototype.getFloat(SCALAR_INDEX));

            numPts++;
        }

        float range = max - min;

        // A constant field gives max == min; using 1 keeps the division finite and maps every
        // value to 0, a black surface, instead of NaN.
        if ( range == 0 )
        {
            range = 1;
        }

        // One RGBA tuple per sample, sized by the counting pass above.
        float[][] colors = new float[numPts][RGBA_DIM];

        int index = 0;

        // The second pass must visit samples in the same order as the first so colors[index] lines
        // up with the vertex appended for that sample.
        for (ISample sample : data.getSampling())
        {
            data.get(sample, dataPrototype);

            // Linear rescale into [0, 1]: with min 2 and max 6, a value of 5 becomes (5 - 2) / 4 =
            // 0.75.
            float value = (dataPrototype.getFloat(SCALAR_INDEX) - min) / range;

            colors[index][R] = value;
            colors[index][G] = value;
            colors[index][B] = value;
            colors[index][A] = DEFAULT_ALPHA;

            index++;
        }

        return(new FloatTupleArrayAttribute(COLOR_ATTRIBUTE_ID, colors));
    }

    /**
     * Helper method for creating a <code>FloatTupleArrayAttribute</code> with
     * RGB colors using the dataValues in the <code>DiscreteData</code>.
     *
     * @param data an RGB <code>DiscreteData</code>.
     *
     * @return an RGB color <code>FloatTupleArrayAttribute</code>.
     */
    private static IAttribute createRGBColorAttribute(IDiscreteData data)
    {
        if (data == null)
        {
            throw new IllegalArgumentException(
                    "The argument cannot be null.");
        }

        if (data.getSampleDimension() != GRID_DIMENSION)
        {
            throw new IllegalArgumentException(
                    "Expected the data to have grid dimension " +
                    GRID_DIMENSION);
        }

        if (data.getDataDimension() != RGB_DATA_DIMENSION)
        {
            throw new IllegalArgumentException(
                    "Expected the data to have dimension " +
                    RGB_DATA_DIMENSION);
        }

        // The color array is sized from the u and v sample counts, so the sampling must be a full
        // grid whose iteration visits exactly that many samples.
        float[][] colors =
            new float[data.getSampling().getNum(X_INDEX) *
                      data.getSampling().getNum(Y_INDEX)][RGBA_DIM];
        IDataPoint dataPrototype = data.getDataPrototype();

        ISample samplePrototype = data.getSampling().getSamplePrototype();
        data.getSampling().mapIndexToSample(0, samplePrototype);
        data.get(samplePrototype, dataPrototype);

        float[] min = new float[RGB_DATA_DIMENSION];
        float[] max = new float[RGB_DATA_DIMENSION];
        min[R] = dataPrototype.getFloat(R);
        min[G] = dataPrototype.getFloat(G);
        min[B] = dataPrototype.getFloat(B);
        max[R] = dataPrototype.getFloat(R);
        max[G] = dataPrototype.getFloat(G);
        max[B] = dataPrototype.getFloat(B);

        int numPts = 0;

        for (ISample sample : data.getSampling())
        {
            data.get(sample, dataPrototype);

            min[R] = Math.min(min[R], dataPrototype.getFloat(R));
            min[G] = Math.min(min[G], dataPrototype.getFloat(G));
            min[B] = Math.min(min[B], dataPrototype.getFloat(B));
            max[R] = Math.max(max[R], dataPrototype.getFloat(R));
            max[G] = Math.max(max[G], dataPrototype.getFloat(G));
            max[B] = Math.max(max[B], dataPrototype.getFloat(B));

            numPts++;
        }

        // Each channel is normalized on its own, so relative balance between channels is not kept:
        // channels with ranges 0..10 and 0..1 both stretch to 0..1.
        float[] range = new float[RGB_DATA_DIMENSION];
        range[R] = max[R] - min[R];
        range[G] = max[G] - min[G];
        range[B] = max[B] - min[B];

        // A constant channel would divide by zero; using 1 maps it to 0 instead.
        if (range[R] == 0)
        {
            range[R] = 1;
        }
        if (range[G] == 0)
        {
            range[G] = 1;
        }
        if (range[B] == 0)
        {
            range[B] = 1;
        }

        int index = 0;

        for (ISample sample : data.getSampling())
        {
            data.get(sample, dataPrototype);

            float r = (dataPrototype.getFloat(R) - min[R]) / range[R];
            float g = (dataPrototype.getFloat(G) - min[G]) / range[G];
            float b = (dataPrototype.getFloat(B) - min[B]) / range[B];

            colors[index][R] = r;
            colors[index][G] = g;
            colors[index][B] = b;
            colors[index][A] = DEFAULT_ALPHA;

            index++;
        }

        return(new FloatTupleArrayAttribute(COLOR_ATTRIBUTE_ID, colors));
    }

    /**
     * Generates a 2D deformation grid coordinates from <code>
     * DiscreteData</code>. The z values of the points will be set to the
     * default height of 0.
     *
     * @param data a 2D Data.
     *
     * @return a 2D deformation grid <code>Shape</code>.
     */
    public static Shape createDeformationGrid(IDiscreteData data)
    {
        return(createDeformationGrid ( data, null, null ) );
    }

    /**
     * Generates a 2D deformation grid coordinates from <code>
     * DiscreteData</code>. The z values of the points will be set to the
     * default height of 0. Additional values are read from the value data.
     *
     * @param data coordinates for the grid.
     *
     * @param valueData the values.
     *
     * @param attrName the name of the attribute.
     *
     * @return a 2D deformation grid <code>Shape</code>.
     */
    public static Shape createDeformationGrid(IDiscreteData data,
            IDiscreteData valueData, String attrName)
    {
        if (data == null)
        {
            throw new IllegalArgumentException(
                    "The argument cannot be null.");
        }

        // The value data is read with the same sample prototype as the coordinates, so both
        // samplings must be equal.
        if ((valueData != null) &&
            !(data.getSampling().equals(valueData.getSampling())))
        {
            throw new IllegalArgumentException(
                    "The arguments must have matching sample dimensions.");
        }

        if (data.getSampleDimension() != GRID_DIMENSION)
        {
            throw new IllegalArgumentException(
                    "Expected the data to have grid dimension " +
                    GRID_DIMENSION);
        }

        // The data values must be 2D (x, y) coordinates; z is fixed at DEFAULT_HEIGHT so the grid
        // lies flat.
        if (data.getDataDimension() != GRID_DIMENSION)
        {
            throw new IllegalArgumentException(
                    "Expected the data to have dimension " +
                    GRID_DIMENSION);
        }

        int numI = data.getSampling().getNum(U_INDEX);
        int numJ = data.getSampling().getNum(V_INDEX);
        int numPoints = 0;

        //
        // Assuming u, v spacing, size arrays.
        //

        float[][] coords    = new float[DIM_3][numI * numJ];
        float[][] ifaceData = null;

        if (valueData != null)
        {
            ifaceData =
                new float[numI * numJ][valueData.getDataDimension()];
        }

        //
        // Add points a row at a time.
        //

        ISample samplePrototype = data.getSampling().getSamplePrototype();
        IDataPoint dataPrototype = data.getDataPrototype();

        // Points are stored with u varying fastest, and _createShape later refers to them through
        // mapSampleToIndex, so the grid order must match that mapping.
        for (int vIndex = 0; vIndex < numJ; vIndex++)
        {
            for (int uIndex = 0; uIndex < numI; uIndex++)
            {
                samplePrototype.set(U_INDEX, uIndex);
                samplePrototype.set(V_INDEX, vIndex);

                data.get(samplePrototype, dataPrototype);

                coords[X_INDEX][numPoints] =
                    dataPrototype.getFloat(X_INDEX);
                coords[Y_INDEX][numPoints] =
                    dataPrototype.getFloat(Y_INDEX);
                coords[Z_INDEX][numPoints] = DEFAULT_HEIGHT;

                if (ifaceData != null)
                {
                    // The value data is read into its own data prototype, since its data
                    // dimension may differ from that of data.
                    IDataPoint valuePrototype = valueData.getDataPrototype();
                    valueData.get(samplePrototype, valuePrototype);

                    // ifaceData is filled per point and attached to the returned shape under
                    // attrName.
                    valuePrototype.get(ifaceData[numPoints]);
                }

                numPoints++;
            }
        }

        IPointSet points = new IrregularPointSet(coords);

        Shape shape = _createShape(points, data.getSampling());

        if (ifaceData != null)
        {
            shape.getVertices().getAttributeSet().
                addAttribute(new FloatTupleArrayAttribute(attrName, ifaceData));
        }

        return(shape);
    }

    /**
     * Helper method to create a <code>Shape</code> from the provided 
     * points and the sampling.
     *
     * @param points the points to triangulate.
     *
     * @param desc the surface sampling.
     *
     * @return a triangulated <code>Shape</code>.
     */
    private static Shape _createShape(IPointSet points, ISampleDescriptor desc)
    {
        Shape shape;
        
        // Two separate prototypes are needed because the neighbour and the corner must both be
        // mapped to indices before the edges are added.
        ISample ptID   = desc.getSamplePrototype();
        ISample corner = desc.getSamplePrototype();

        // Every cell adds six edges, and shared sides are stored again by each triangle that uses
        // them, so edges are never deduplicated; the subclass counts them accordingly.
        IEdgeSet edges = new UndirectedIrregularEdgeSet(points);
        IFaceSet faces = new IrregularFaceSet(edges);

        for (ISample sample : desc)
        {
            // Only samples with u < numU - 1 and v < numV - 1 anchor a cell, so an m x n grid
            // yields (m - 1)(n - 1) cells and twice that many triangles; a 3 x 2 grid gives 2
            // cells and 4 triangles.
            int curIndex = desc.mapSampleToIndex(sample);

            //
            // Add the 1st face.
            //

            if ((sample.get(U_INDEX) < desc.getNum(U_INDEX) - 1) &&
                (sample.get(V_INDEX) < desc.getNum(V_INDEX) - 1))
            {
                // First triangle of the cell: (u, v) -> (u+1, v) -> (u+1, v+1).
                ptID.set(U_INDEX, sample.get(U_INDEX) + 1);
                ptID.set(V_INDEX, sample.get(V_INDEX));

                corner.set(U_INDEX, sample.get(U_INDEX) + 1);
                corner.set(V_INDEX, sample.get(V_INDEX) + 1);

                int nbrIndex    = desc.mapSampleToIndex(ptID);
                int cornerIndex = desc.mapSampleToIndex(corner);

                edges.addEdge(curIndex, nbrIndex);
                edges.addEdge(nbrIndex, cornerIndex);
                edges.addEdge(cornerIndex, curIndex);

                // Each addEdge call appends one edge, so the three edges just added sit at the
                // last three indices of the edge set; the face is defined by edge indices, not
                // point indices.
                int edge1 = edges.size() - 3;
                int edge2 = edges.size() - 2;
                int edge3 = edges.size() - 1;

                faces.addFace(new int[]{edge1, edge2, edge3});
            }

            //
            // Add the 2nd face.
            //

            if ((sample.get(U_INDEX) < desc.getNum(U_INDEX) - 1) &&
                (sample.get(V_INDEX) < desc.getNum(V_INDEX) - 1))
            {
                // Second triangle shares the diagonal from (u, v) to (u+1, v+1) and closes the
                // cell through (u, v+1), so the two triangles cover the cell without overlap.
                ptID.set(U_INDEX, sample.get(U_INDEX) + 1);
                ptID.set(V_INDEX, sample.get(V_INDEX) + 1);

                corner.set(U_INDEX, sample.get(U_INDEX));
                corner.set(V_INDEX, sample.get(V_INDEX) + 1);

                int nbrIndex    = desc.mapSampleToIndex(ptID);
                int cornerIndex = desc.mapSampleToIndex(corner);

                edges.addEdge(curIndex, nbrIndex);
                edges.addEdge(nbrIndex, cornerIndex);
                edges.addEdge(cornerIndex, curIndex);

                int edge1 = edges.size() - 3;
                int edge2 = edges.size() - 2;
                int edge3 = edges.size() - 1;

                faces.addFace(new int[]{edge1, edge2, edge3});
            }
        }

        //
        // Create the triangulated mesh.
        //

        shape = new ShapeImpl();
        // Vertex indices in the edges are grid indices from mapSampleToIndex, so the point set
        // must hold its points in that same index order.
        shape.setVertices(points);
        shape.setEdges(edges);
        shape.setFaces(faces);

        // Tags the shape with its creator so later code can tell it was built from discrete data.
        shape.getAttributeSet().
            addAttribute(new StringAttribute(ATTRIBUTE_ID, ATTRIBUTE_VALUE));

        return(shape);
    }



    //
    //
    // Private Classes
    //
    //

    /**
     * An undirected edgeset for surface creation.
     */
    private static class UndirectedIrregularEdgeSet extends IrregularEdgeSet
    {
        /**
         * Default constructor.
         *
         * @param points the points associated with this edge set.
         */
        private UndirectedIrregularEdgeSet(IPointSet points)
        {
            super(points);
        }


        /**
         * This method must be called to count undirected edges.
         *
         * @return the number of undirected edges.
         */
        @Override
        public int countUndirectedEdges()
        {
            // Since both e.g., (0, 1) and (1, 0) are stored to simplify surface
            // creation, we must return size() instead of size() / 2.
            return (this.size());
        }
    }



    //
    // Private Constructor
    //

    /**
     * ShapeDiscreteDataOperations is not to be constructed.
     */
    private ShapeDiscreteDataOperations()
    {
    }
}
