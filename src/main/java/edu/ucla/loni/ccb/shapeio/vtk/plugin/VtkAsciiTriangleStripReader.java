/*
 * Reads the TRIANGLE_STRIPS clause of an ASCII VTK file from a PrimitiveDataReader into a face set
 * built over the point set given at construction, which must be non-null. It offers three routes:
 * build a TriangleStripFaceSet from all strips at once, add strips to one such set one by one, or
 * split every strip into triangles for a CGALFaceSet. Each strip is one line read through
 * VtkCommon.readIntegerTupleLine, and geometry errors are rethrown as IOException.
 */
package edu.ucla.loni.ccb.shapeio.vtk.plugin;

import edu.ucla.loni.ccb.shape.data.util.PrimitiveDataReader;
import edu.ucla.loni.ccb.shape.geometry.CGALFaceSet;
import edu.ucla.loni.ccb.shape.geometry.IFaceSet;
import edu.ucla.loni.ccb.shape.geometry.IPointSet;
import edu.ucla.loni.ccb.shape.geometry.InappropriateGeometryException;
import edu.ucla.loni.ccb.shape.geometry.TriangleStripFaceSet;

import java.io.IOException;
import java.util.ArrayList;

public class VtkAsciiTriangleStripReader
{
  private PrimitiveDataReader _reader;
  private IPointSet _points;

  public VtkAsciiTriangleStripReader( PrimitiveDataReader reader, IPointSet points )
  {
    if ( points == null )
    {
      throw new IllegalArgumentException( "VTK file " + "POINTS" + " clause must preceed " + "POLYGONS" + " clause" );
    }
    this._reader = reader;
    this._points = points;
  }

  public IFaceSet readTriangleStripFaceSet() throws IOException
  {
    if ( this._points == null )
    {
      throw new IllegalArgumentException( "VTK file " + "POINTS" + " clause must preceed " + "TRIANGLE_STRIPS" + " clause" );
    }
    // The clause header holds the strip count followed by the total index count; the second value
    // is read only to move the stream past it.
    int numStrips = this._reader.readInt();
    // total number of point indices; not needed
    this._reader.readInt();

    int[][] stripCollection = new int[numStrips][];

    for ( int stripIndex = 0; stripIndex < numStrips; stripIndex++ )
    {
      stripCollection[stripIndex] = VtkCommon.readIntegerTupleLine( this._reader );
    }
    try
    {
      return new TriangleStripFaceSet( stripCollection, this._points );
    }
    catch ( InappropriateGeometryException ige )
    {
      // Converting to IOException lets callers handle malformed strips the same way as read
      // failures, keeping only the message text.
      throw new IOException( "" + ige.getLocalizedMessage() );
    }
  }

  /**
   * Reads the strips one at a time into a TriangleStripFaceSet and updates
   * its structure once all strips are added.
   */
  public IFaceSet readIncrementalTriangleStripFaceSet() throws IOException
  {
    if ( this._points == null )
    {
      throw new IllegalArgumentException( "VTK file " + "POINTS" + " clause must preceed " + "TRIANGLE_STRIPS" + " clause" );
    }
    int numStrips = this._reader.readInt();
    // total number of point indices; not needed
    this._reader.readInt();

    TriangleStripFaceSet faces = new TriangleStripFaceSet( this._points );
    try
    {
      for ( int stripIndex = 0; stripIndex < numStrips; stripIndex++ )
      {
        int[] currentStrip = VtkCommon.readIntegerTupleLine( this._reader );
        // Strips are added one at a time without the per-strip update; updateStructure must run
        // once after the loop, before the set is returned.
        faces.addStrip( currentStrip, false );
      }
      faces.updateStructure();
      return faces;
    }
    catch ( InappropriateGeometryException ige )
    {
      throw new IOException( "" + ige.getLocalizedMessage() );
    }
  }

  /**
   * Reads the strips, splits each into triangles and builds a CGALFaceSet
   * from them.
   */
  public IFaceSet readCGAL( int numStrips, int size ) throws IOException
  {
    // Unlike the other two readers, this one reads no clause header values, so the strip count
    // comes in as an argument.
    if ( this._points == null )
    {
      throw new IllegalArgumentException( "VTK file " + "POINTS" + " clause must preceed " + "TRIANGLE_STRIPS" + " clause" );
    }

    ArrayList<int[]> faceIndexTuples = new ArrayList<int[]>();

    for ( int stripIndex = 0; stripIndex < numStrips; stripIndex++ )
    {
      int[] currentStrip = VtkCommon.readIntegerTupleLine( this._reader );
      // Each strip turns into its own array of vertex-index triples, which are gathered into one
      // flat list so triangles from every strip share a single CGALFaceSet.
      int[][] currentTriples = TriangleStripToTriples.ToFaceTriples( currentStrip );
      for ( int tripleIndex = 0; tripleIndex < currentTriples.length; tripleIndex++ )
      {
        faceIndexTuples.add( currentTriples[tripleIndex] );
      }
    }
    int[][] currentTriples = new int[faceIndexTuples.size()][3];
    for ( int i = 0; i < currentTriples.length; i++ )
    {
      // The three-element rows allocated above are replaced by the triple arrays taken from the
      // list.
      currentTriples[i] = faceIndexTuples.get( i );
    }

    return new CGALFaceSet( this._points, currentTriples );
  }

}// end of class VtkAsciiTriangleStripReader
