package edu.ucla.loni.ccb.shapeviewer.plugin.impl;

import com.sun.j3d.utils.geometry.Cone;
import com.sun.j3d.utils.geometry.Sphere;
import com.sun.j3d.utils.geometry.Text2D;

import edu.ucla.loni.ccb.shapeviewer.plugin.PluginID;

import java.awt.Color;
import java.awt.Font;

import javax.media.j3d.Appearance;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.GeometryArray;
import javax.media.j3d.Group;
import javax.media.j3d.IndexedGeometryArray;
import javax.media.j3d.IndexedQuadArray;
import javax.media.j3d.LineStripArray;
import javax.media.j3d.Material;
import javax.media.j3d.Shape3D;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.media.j3d.View;
import javax.vecmath.Color3f;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

/**
 * Superclass for all Plugins that need to use Java3D.  Provides
 * utilities for creating Java3D constructs.
 */
public abstract class Java3DPlugin extends AbstractSimplePlugin
{
    /**
     * Creates a Shape3D quad grid surface from a regular grid of points
     * in 3-D space.  Includes the colors for each point on the surface.
     * <p>
     * @param starts The start coordinate in each dimension.
     * @param strides The spacing between points in each dimension.
     * @param counts The number of points in each dimension.
     * @param colors An array of RGBA color values in the format of 0F to 1F,
     * or null for a uniform grey.
     */
    protected Shape3D createGridSurface( float[] starts, float[] strides, int[] counts, float[] colors)
    {
        // Counts, strides and starts must all have the same number of dimensions. Checking counts
        // against strides here and starts against strides below covers every pair.
        if( counts.length != strides.length) {
            throw new IllegalArgumentException(
                        "Dimensions of counts [" + counts.length + "]"
                        + " does not match "
                        + "Dimensions of starts["+ starts.length + "]");
        }
        if( starts.length != strides.length) {
            throw new IllegalArgumentException(
                        "Dimensions of strides[" + strides.length + "]"
                        + " does not match "
                        + "Dimensions of starts["+ starts.length +"]");
        }
        int dimensions = counts.length;
        int pointDimension = 3;
        // The vertex count is the product of all counts. For example counts {3, 2, 1} give 6
        // vertices, and any zero count gives none.
        int vertexCount = 1;
        for( int numPerIndex : counts) {
            vertexCount *= numPerIndex;
        }
        // Coordinates are stored as consecutive x, y, z triples per vertex, in the order the index
        // mapping below produces.
        float[] coords = new float[vertexCount * dimensions];
        int[] dimIndices = new int[ dimensions];
        int coordinateIndex = 0;
        // Determine the coords for the grid
        for( int vertex = 0; vertex < vertexCount; vertex ++) {
            // Dimension 0 varies fastest. With counts {3, 2, 1}, vertex 4 maps to (1, 1, 0) and
            // lands at starts + strides * (1, 1, 0).
            _mapDimensionIndexToGridIndices( vertex, counts, dimIndices);
            for( int pointIndex = 0; pointIndex < pointDimension; pointIndex ++) {
                coords[ coordinateIndex] = starts[pointIndex] +
                                    strides[pointIndex] * dimIndices[ pointIndex]; 
                coordinateIndex++;
            }
        }
        // A null colors array becomes uniform grey with four components per vertex. Every
        // component is 0.5, so alpha is 0.5 too.
        if( colors == null) {
            int numColorComponents = vertexCount * 4;
            colors = new float[ numColorComponents];
            for( int i=0; i < numColorComponents; i++) {
                colors[ i] = .5f;
            }
        }
        // Note using Quad array to make a grid structure.
        int[] faceVertexIndices = null;
        // Quads span only the first two dimensions, so counts needs at least two entries. A width
        // or height of 1 yields no quads.
        int sides = 4;
        int width = counts[ 0];
        int height = counts[ 1];
        int[] faceIndices =
                    new int[( width - 1) * ( height - 1) * sides];
        int faceIndicesIndex = 0;
        int v0 = 0;
        for( int iH = 0; iH < height - 1;
                    iH++) {
            for( int iW = 0; iW < width - 1; iW++) {
                // Vertices are row-major with width = counts[0], which matches the index mapping
                // above. With width 3, the cell at row 0, column 0 uses vertices 0, 1, 4 and 3.
                v0 = iH * width + iW;
                faceVertexIndices = new int[sides];
                // The four corners go around the cell in order (v0, right, diagonal, up) so each
                // quad is a closed loop rather than a crossed shape.
                faceVertexIndices[ 0] = v0;
                faceVertexIndices[ 1] = v0 + 1;
                faceVertexIndices[ 2] = v0 + width + 1;
                faceVertexIndices[ 3] = v0 + width;
                System.arraycopy( faceVertexIndices, 0,
                                  faceIndices, faceIndicesIndex, 
                                  sides);
                faceIndicesIndex += sides;
            }
        }
        // Without normals the surface format carries no NORMALS flag.
        float normals[] = null;
        GeometryArray quadSurface = 
                    createByReferenceFilledQuadSurface(vertexCount, coords, colors, normals, faceIndices);
        Shape3D gridShape = new Shape3D();
        // Clearing the list leaves the quad array as the only geometry entry.
        gridShape.removeAllGeometries();
        gridShape.addGeometry(quadSurface);
        return gridShape;
    }
    /**
     * Creates an indexed quad array whose coordinates and colors are
     * referenced directly from the given arrays.
     * @param numVertices The number of vertices.
     * @param points The vertex coordinates.
     * @param colors The vertex colors.
     * @param normals The vertex normals, or null for none.
     * @param faceIndices The vertex indices of each quad.
     * @return The quad geometry.
     */
    protected GeometryArray createByReferenceFilledQuadSurface( int numVertices, float[] points, float[] colors,
                                                               float[] normals, int[] faceIndices)
    {
        // Coordinates and RGBA colors by reference, indexed by coordinate indices only.
        int vertexFormat = 653;
        // Normals are optional. Only when present do they widen the vertex format and get
        // attached.
        if( normals != null) {
            vertexFormat |= GeometryArray.NORMALS;
        }
        // There are four indices per quad. Every index must be below numVertices.
        int indexCount = faceIndices.length;
        IndexedGeometryArray ga =
                    new IndexedQuadArray( numVertices, vertexFormat, indexCount);
        // The arrays are referenced rather than copied, so later writes to points or colors show
        // up in the geometry.
        ga.setCoordRefFloat( points);
        ga.setColorRefFloat( colors);
        if( normals != null) {
            ga.setNormalRefFloat( normals);
        }
        // Normals share the coordinate indices, so there must be one normal per vertex.
        ga.setCoordinateIndices( 0, faceIndices);
        if( normals != null) {
            ga.setNormalIndices( 0, faceIndices);
        }
        return ga;
    }
    /**
     * Creates a line strip type Shape3D array.
     * @param vertices An array of vertices in the range sent to the canvas.
     * <code>VisualTranslator.setRange</code>.
     * @param color The RGB color for the points.
     * @return The line shape.
     */
    protected Shape3D createPolyLine(
                Point3d[] vertices, Color3f color)
    {
        Shape3D lineShape = new Shape3D();
        int vertexFormat = GeometryArray.COORDINATES | GeometryArray.COLOR_3;
        // Individual vertices
        int numPoints = vertices.length;
        // A line strip needs at least two vertices, so shorter input is rejected before any
        // geometry is built.
        if (numPoints < 2) {
            throw new IllegalArgumentException(
                            "A poly line requires more than 1 vertex.");
        }
        // A single strip holds every point, so vertices are joined in array order with no gaps.
        int[] stripCounts = new int[]{ numPoints};
        LineStripArray lineArray = 
                    new LineStripArray(numPoints, vertexFormat, stripCounts);
        lineArray.setCoordinates(0, vertices);
        // Every vertex gets the same color.
        for( int i = 0; i < vertices.length; i++) {
            lineArray.setColor( i, color);
        }
        lineShape.addGeometry(lineArray);
        Appearance lineAppearance = new Appearance();
        lineShape.setAppearance(lineAppearance);
        return lineShape;
    }
    /**
     * Creates a line strip type shape array.  Line vertices are colored by a
     * given array of color values.
     * @param coordinates An array of x, y, z coordinates in the range sent to the canvas.
     * <code>VisualTranslator.setRange</code>.
     * @param colors An array of RGB color values for each vertex.  Must be the 
     * same length as the coordinate array.
     * @return The line shape.
     */
    protected Shape3D createPolyLine( float[] coordinates, float[] colors)
    {
        Shape3D lineShape = new Shape3D();
        // Clearing the list leaves the line array as the only geometry entry.
        lineShape.removeAllGeometries();
        // RGB colors per vertex.
        int colorType = GeometryArray.COLOR_3;
        int capabilities = colorType;
        // Color and location by reference...raise capabilities
        int vertexFormat = GeometryArray.COORDINATES | capabilities |
                            GeometryArray.BY_REFERENCE;
        // Individual vertices
        int dimension = 3;
        // Integer division drops any trailing partial point. Seven floats give two points and the
        // last float is ignored.
        int numPoints = coordinates.length / dimension;
        if (numPoints < 2) {
            throw new IllegalArgumentException(
                            "A poly line requires more than 1 vertex.");
        }
        int[] stripCounts = new int[]{ numPoints};
        LineStripArray lineArray = 
                    new LineStripArray(numPoints, vertexFormat, stripCounts);
        lineArray.setCapability( 19);
        
        // Both arrays are referenced, not copied. Colors need three floats per point to match
        // COLOR_3.
        lineArray.setCoordRefFloat( coordinates);
        lineArray.setColorRefFloat( colors);
        
        lineShape.addGeometry(lineArray);
        Appearance lineAppearance = new Appearance();
        lineShape.setAppearance(lineAppearance);
        return lineShape;
    }
    
    /**
     * Creates a line strip type shape array.  Line vertices are colored by a
     * given array of color values.
     * @param coordinates An array of x, y, z coordinates in the range sent to the canvas.
     * <code>VisualTranslator.setRange</code>.
     * @param colors An array of RGB color values for each vertex.  Must be the 
     * same length as the coordinate array.
     * @return The line shape.
     */
    protected Shape3D createPolyLine( double[] coordinates, float[] colors)
    {
        Shape3D lineShape = new Shape3D();
        lineShape.removeAllGeometries();
        // RGB colors per vertex.
        int colorType = GeometryArray.COLOR_3;
        int capabilities = colorType;
        // Color and location by reference...raise capabilities
        int vertexFormat = GeometryArray.COORDINATES | capabilities |
                            GeometryArray.BY_REFERENCE;
        // Individual vertices
        int dimension = 3;
        // Integer division drops any trailing partial point. Seven doubles give two points.
        int numPoints = coordinates.length / dimension;
        if (numPoints < 2) {
            throw new IllegalArgumentException(
                            "A poly line requires more than 1 vertex.");
        }
        int[] stripCounts = new int[]{ numPoints};
        LineStripArray lineArray = 
                    new LineStripArray(numPoints, vertexFormat, stripCounts);
        // Coordinates are referenced as doubles while colors stay floats. Colors need three floats
        // per point.
        lineArray.setCoordRefDouble( coordinates);
        lineArray.setColorRefFloat( colors);
        
        lineShape.addGeometry(lineArray);
        Appearance lineAppearance = new Appearance();
        lineShape.setAppearance(lineAppearance);
        return lineShape;
    }
    
    /**
     * Creates a line strip type shape array.  All line vertices are colored
     * with the given color.
     * @param points An array of x, y, z coordinates in the range sent to the canvas.
     * <code>VisualTranslator.setRange</code>.
     * @param color The RGB color for every vertex.
     * @return The line shape.
     */
    protected Shape3D createPolyLine( double[] points, Color3f color)
    {
        // RGB colors per vertex.
        int colorType = GeometryArray.COLOR_3;
        
        int numPoints = points.length / 3;
        // Since the type is COLOR_3, this is three floats per point. Four points need 12 floats.
        int numColorValues = colorType == GeometryArray.COLOR_3 ?
                                            numPoints * 3 : numPoints * 4;
        float[] colors = new float[ numColorValues];
        int colorIdx = 0;
        for( int i=0; i< numPoints; i++) {
            colors[ colorIdx++] = color.x;
            colors[ colorIdx++] = color.y;
            colors[ colorIdx++] = color.z;
        }
        // The delegate rejects fewer than two points and keeps this colors array by reference.
        return createPolyLine( points, colors);
    }
    /**
     * Creates a Sphere for the given metrics.  The sphere is translated
     * to the given center point.
     * 
     * @param radius Radius of the sphere.
     * @param center  Center point.
     * @param ap The appearance, or null for the default.
     */
    protected BranchGroup createSphere( float radius, Point3d center, Appearance ap)
    {
        BranchGroup sphereGroup = new BranchGroup();
        TransformGroup centerTransformGroup = new TransformGroup();
        // Only a translation is applied. The sphere keeps its own orientation and size.
        Vector3d v3d = new Vector3d( center);
        Transform3D t3d = new Transform3D();
        t3d.set(v3d);
        centerTransformGroup.setTransform(t3d);
        Sphere sphere = null;
        // A null appearance falls back to the Sphere default.
        if (ap == null)
        {
            sphere = new Sphere( radius);
        }
        else
        {
            sphere = new Sphere( radius, ap);
        }
        // Wrap the sphere in a branch group.  This preserves the origin
        // of the sphere, so the sphere may be moved with a transform
        // group later.
        sphereGroup.addChild( sphere);
        
        // Translate to the coordinate
        centerTransformGroup.addChild( sphereGroup);;
        
        // A detachable BranchGroup so the sphere can be removed later.
        BranchGroup relocatedSphere = new BranchGroup();
        // Detach capability has to be set before the group is live, so it is set here at creation.
        relocatedSphere.setCapability(
                    BranchGroup.ALLOW_DETACH);
        relocatedSphere.addChild( centerTransformGroup);
        // Hierarchy returned: detachable BranchGroup, then the translating TransformGroup, then
        // the inner BranchGroup, then the sphere.
        return relocatedSphere;
    }
    
    /**
     * Creates a Cone for the given metrics.  The cone is translated
     * to the given center point.
     * 
     * @param radius Radius of the cone.
     * @param height Height of the cone.
     * @param center  Center point.
     * @param ap The appearance, or null for the default.
     */
    protected BranchGroup createCone( float radius, float height, Point3d center, Appearance ap)
    {
        BranchGroup sphereGroup = new BranchGroup();
        TransformGroup centerTransformGroup = new TransformGroup();
        // Only a translation is applied to move the cone's origin to center.
        Vector3d v3d = new Vector3d( center);
        Transform3D t3d = new Transform3D();
        t3d.set(v3d);
        centerTransformGroup.setTransform(t3d);
        Cone cone = null;
        // A null appearance falls back to the Cone default.
        if (ap == null)
        {
            cone = new Cone( radius, height);
        }
        else
        {
            cone = new Cone( radius, height, ap);
        }
        // Wrap the cone in a branch group.  This preserves the origin
        // of the cone, so the cone may be moved with a transform
        // group later.
        sphereGroup.addChild( cone);
        
        // Translate to the coordinate
        centerTransformGroup.addChild( sphereGroup);;
        
        // A detachable BranchGroup so the cone can be removed later.
        BranchGroup relocatedSphere = new BranchGroup();
        // Detach capability has to be set before the group is live, so it is set here at creation.
        relocatedSphere.setCapability(
                    BranchGroup.ALLOW_DETACH);
        relocatedSphere.addChild( centerTransformGroup);
        return relocatedSphere;
    }
    
    /**
     * Creates a 2D text object placed at the given location.
     * @param name The text to show.
     * @param color The text color.
     * @param location The position of the text.
     * @return The group holding the text.
     */
    protected Group create2DText( final String name, final Color3f color, final Point3d location)
    {
        com.sun.j3d.utils.geometry.Text2D textObject;
        // Font, size and style are fixed for every label.
        int fontSize = 40;
        int style = Font.BOLD;
        String font = "Serif";
        textObject = new Text2D(name, color, font, fontSize, style);

        // Translation Group
        TransformGroup textTransformGroup = new TransformGroup();

        // Translate to position only
        Transform3D textTranslation = new Transform3D();
        Vector3d translation = new Vector3d( location);
        // The transform is otherwise identity, so the text is moved but not rotated or scaled.
        textTranslation.setTranslation(translation);
        textTransformGroup.setTransform(textTranslation);
        
        // Add the text to the graphics scene
        textTransformGroup.addChild( textObject);
        // Unlike the sphere and cone helpers, this returns a bare TransformGroup with no detach
        // capability.
        return textTransformGroup;
     }

    /**
     * Creates a colored Appearance based on one single AWT color.
     * @return An appearance with the given color.
     */
    protected Appearance createColoredAppearance( Color color)
    {
        // The AWT color's 0 to 255 components become 0 to 1 floats.
        Color3f materialColor = new Color3f(color);
        return createColoredAppearance( materialColor);
    }
    /**
     * Creates a colored Appearance based on one single color.
     * @return An appearance with the given color.
     */
    protected Appearance createColoredAppearance( Color3f materialColor)
    {
        // The same color is used for every material term. The emissive term keeps the color
        // visible even without lights.
        Material coloredMaterial = new Material();
        coloredMaterial.setAmbientColor( materialColor);
        coloredMaterial.setEmissiveColor( materialColor);
        coloredMaterial.setDiffuseColor( materialColor);
        coloredMaterial.setSpecularColor( materialColor);
        Appearance ap = new Appearance();
        ap.setMaterial( coloredMaterial);
        return ap;
    }

    protected View getView()
    {
        return _pluginManager.getUniverse().getViewer().getView();
    }
    /**
     * Removes the plugin from the scene by informing the plugin manager
     * to release the content. 
     */
    protected void hide()
    {
        // Content is added and removed by plugin ID, so both calls must use the same ID.
        PluginID id = getInfo().getID();
        _pluginManager.removeJava3D(
                    id);
    }
    /**
     * Sends this information to the plugin manager to display this plugin's
     * content.
     */
    protected void show()
    {
        PluginID id = getInfo().getID();
        _pluginManager.addJava3D(
                    id);
    }
    /**
     * Maps the one dimension index into a multi-dimension index.
     * @param index The index in a one dimension array.
     * @param counts The size of each dimension in the final array.
     * @param indices An output array, one entry per dimension of counts,
     * containing the index in each dimension.
     */
    private static void _mapDimensionIndexToGridIndices(int index, int[] counts,
                                                        int[] indices)
    {
        // This is a mixed-radix split with dimension 0 least significant. With counts {3, 2},
        // index 5 gives (2, 1). A zero count throws ArithmeticException, and indices needs at
        // least counts.length entries.
        int idx = index;
        for( int dim=0; dim < counts.length;
                        dim++) {
            indices[dim] = idx % counts[dim];
            idx = idx / counts[dim];
        }
    }


}
