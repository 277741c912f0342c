package edu.ucla.loni.ccb.shapeio.duff;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.ShapeComponent;
import edu.ucla.loni.ccb.shape.attribute.AttributeSet;
import edu.ucla.loni.ccb.shape.attribute.ByteArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.DoubleArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.FloatTupleArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.IAttribute;
import edu.ucla.loni.ccb.shape.attribute.IntAttribute;
import edu.ucla.loni.ccb.shape.attribute.IntTupleArrayAttribute;
import edu.ucla.loni.ccb.shape.data.DataReaderWriterFactory;
import edu.ucla.loni.ccb.shape.data.DataWriter;
import edu.ucla.loni.ccb.shape.geometry.IFaceSet;
import edu.ucla.loni.ccb.shape.geometry.IPointSet;
import edu.ucla.loni.ccb.shape.util.IProgressNotifier;
import edu.ucla.loni.ccb.shapeio.ShapeIO;
import edu.ucla.loni.ccb.shapeio.ShapeWriter;
import edu.ucla.loni.ccb.shapeio.duff.plugin.DFS1ShapeReaderSpi;
import edu.ucla.loni.ccb.shapeio.duff.plugin.DFS2ShapeReaderSpi;
import edu.ucla.loni.ccb.shapeio.duff.plugin.DFS2ShapeWriterSpi;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteOrder;

import javax.imageio.stream.ImageOutputStream;

/**
 * <p>Description: This is an abstract class for utility methods
 * to read and write Duff files.  Spis are provided as well
 * as streamlined read and write methods based on the
 * Shape class.</p>
 *
 */
public abstract class DuffIO 
extends ShapeIO
{
  /** Patient Data name to add to the shape attribute set.  This
      value is a ByteArrayAttribute object */
  public static final String PATIENT_DATA_ATTRIBUTE_ID    = "Patient Data";

  /** Meta data name to add to the shape attribute set.  This
      value is a ByteArrayAttribute object */
  public static final String METADATA_ATTRIBUTE_ID        = "Metadata";

  /** Precision name to add to the shape attribute set.  This
      value is an IntAttribute object */
  public static final String PRECISION_ATTRIBUTE_ID       = "Precision";

  /** Orientation name to add to the shape attribute set.  This
      value is a DoubleArrayAttribute */
  public static final String ORIENTATION_ATTRIBUTE_ID     = "Orientation";

  /** Version name to add to the shape attribute set.  This
      value is a ByteArrayAttribute */
  public static final String VERSION_ATTRIBUTE_ID         = "Version";

  /** Normal name to add to the shape attribute set.  This
      value is a FloatTupleArrayAttribute */
  public static final String NORMAL_ATTRIBUTE_ID          = "Normal";

  /** Triangle strip data name to add to the shape attribute set.  This
      value is a IntTupleArrayAttribute */
  public static final String TRIANGLE_STRIP_ATTRIBUTE_ID  = "Triangle Strip Data";

  /** UV name to add to the shape attribute set.  This
      value is a FloatTupleArrayAttribute */
  public static final String UV_ATTRIBUTE_ID              = "UV";

  /** Color name to add to the shape attribute set.  This
      value is a FloatTupleArrayAttribute */
  public static final String COLOR_ATTRIBUTE_ID           = "Color";

  /** Vertex label attribute name */
  public static final String LABEL_ATTRIBUTE_ID           = "VertexLabel";

  /** Vertex attribute name */
  public static final String VERTEX_ATTRIBUTE_ID          = "VertexAttribute";

  /** The size of the DFS1 header. */
  public static final int DFS1_HEADER_SIZE               = 88;
  /** The size of the DFS2 header. */
  public static final int DFS2_HEADER_SIZE               = 184;

  /** Magic string for little endian byte order in DFS1 files. */
  public static final String DFS1_MAGIC_STRING_LITTLE_ENDIAN = "DUFFSURF";
  /** Magic string for big endian byte order in DFS1 files. */
  public static final String DFS1_MAGIC_STRING_BIG_ENDIAN    = "FRUSFFUD";
  /** The magic string used in DFS2 files to indicate little endian byte order. */
  public static final String DFS2_MAGIC_STRING_LITTLE_ENDIAN = "DFS_LE v2.0";
  /** The magic string used in DFS2 files to indicate big endian byte order. */
  public static final String DFS2_MAGIC_STRING_BIG_ENDIAN    = "DFS_BE v2.0";

  /** The length of the DFS1 magic string. */
  public static final int DFS1_MAGIC_STRING_LENGTH = 8;
  /** The length of the DFS2 magic string. */
  public static final int DFS2_MAGIC_STRING_LENGTH = 12;   
  /** The number of components describing a vertex (3). */
  public static final int VERTEX_DIM = 3;
  /** The number of components describing a face (3). */
  public static final int FACE_SIZE = 3;

  /** The number of components describing a UV coordinate (2). */
  public static final int UV_DIM = 2;

  /** The number of components describing a Color (4). */
  public static final int COLOR_DIM = 4;

  /** The default alpha value. */
  public static final float DEFAULT_ALPHA = 1.0f;

  /** The length of the orientation array in the DFS2 file. */
  public static final int ORIENTATION_SIZE             = 4;  
  /** The length of the version array in the DFS2 file. */
  public static final int VERSION_SIZE                 = 4;
  /** The number of bytes used by vertex data in the DFS files. */
  public static final int VERTEX_DATA_SIZE             = 12;
  /** The number of bytes used by UV data in the DFS files. */
  public static final int UV_DATA_SIZE                 = 8;
  /** The number of bytes used by vertex label data in the DFS files. */
  public static final int VERTEX_LABEL_DATA_SIZE       = 2;
  /** The number of bytes used by vertex attribute data in the DFS files. */
  public static final int VERTEX_ATTRIBUTE_DATA_SIZE   = 4;
  /** The number of bytes used by an int. */
  public static final int INT_SIZE                     = 4;

  /**
   * Writes the shape as a Duff file.
   *
   * @param s the Shape to write
   * @param fileName the name of the file with the shape
   * @exception IOException if there is an IO error
   */
  public static void write(Shape s, String fileName)
   throws IOException 
  {
    // The stream is opened here but only closed by write(Shape, DataWriter, IProgressNotifier); if
    // that throws before its close, the file stays open.
    BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(new File(fileName)));
    DataWriter writer = DataReaderWriterFactory.getDataWriter(bos);
    write(s, writer);
  }

  /**
   * Creates a Shape from the given source.
   *
   * @param source the source of the data
   * @return a Shape that represents the read source
   * @throws IOException if this is not possible.
   */
  public static Shape readDFS1(Object source)
   throws IOException
   {
     return(readDFS1(source, null));
   }

  /**
   * Creates a Shape from the given source.
   *
   * @param source the source of the data
   * @param progress is a IProgressNotifier object to update as the Shape is read
   * @return a Shape that represents the read source
   * @throws IOException if this is not possible.
   */
  public static Shape readDFS1(Object source, IProgressNotifier progress)   
   throws IOException
   {
     DFS1ShapeReaderSpi spi = new DFS1ShapeReaderSpi();
     return(readSPI(source, spi, progress));
   }

   /**
    * Creates a Shape from the given source.  This
    * methd reads DFS2 files.
    *
    * @param source the source of the data
    * @param progress is a IProgressNotifier object to update as the Shape is read
    * @return a Shape that represents the read source
    * @throws IOException if this is not possible.
    */
   public static Shape read(Object source, IProgressNotifier progress)
    throws IOException
    {
      return(readDFS2(source, progress));
    }

  /**
   * Creates a Shape from the given source.  This
   * methd reads DFS2 files.
   *
   * @param source the source of the data
   * @return a Shape that represents the read source
   * @throws IOException if this is not possible.
   */
  public static Shape read(Object source)
   throws IOException
   {
     return(readDFS2(source, null));
   }

  /**
   * Creates a Shape from the given source.  This
   * methd reads DFS2 files.
   *
   * @param source the source of the data
   * @return a Shape that represents the read source
   * @throws IOException if this is not possible.
   */
  public static Shape readDFS2(Object source)
   throws IOException 
   {
     return(readDFS2(source, null));
   }
   
  /**
   * Creates a Shape from the given source.
   *
   * @param source the source of the data
   * @param progress is a IProgressNotifier object to update as the Shape is read
   * @return a Shape that represents the read source
   * @throws IOException if this is not possible.
   */
 public static Shape readDFS2(Object source, IProgressNotifier progress)
   throws IOException
   {
   DFS2ShapeReaderSpi readerSpi = new DFS2ShapeReaderSpi();
   return(readSPI(source, readerSpi, progress));
   }

  /** 
   * Returns true if the input string is a magic string used in DFS1 Duff files.
   *
   * @param magic the String that might be the magic string
   * @return <code>true</code> if the String is the magic string,
   *         <code>false</code> if not
   */
  public static boolean isDFS1MagicString(String magic)
   {
     boolean isMagic = false;
     
     // Exact match is required here, unlike the DFS2 check, which accepts any string that starts
     // with a magic value.
     isMagic = (magic.equals(DFS1_MAGIC_STRING_LITTLE_ENDIAN)) ? true : 
               (magic.equals(DFS1_MAGIC_STRING_BIG_ENDIAN)) ? true : false;
       
     return(isMagic);
   }  

   /** 
    * Returns true if the input string is a magic string used in DFS2 Duff files.
    *
    * @param magic the String that might be the magic string
    * @return <code>true</code> if this is the magic string,
    *         <code>false</code> if not
    */
   public static boolean isDFS2MagicString(String magic)
    {
      boolean isMagic = false;
        
      // A prefix match allows the 12-byte magic field to carry trailing padding after the
      // 11-character DFS2 magic text.
      if (magic.startsWith(DFS2_MAGIC_STRING_LITTLE_ENDIAN))
       isMagic = true;
      else if (magic.startsWith(DFS2_MAGIC_STRING_BIG_ENDIAN))
       {
         isMagic = true;       
       }
      return(isMagic);
    }  
    
    /** 
     * Returns the ByteOrder as indicated by the magic string from DFS1 Duff files.
     *
     * @param magic the String of the magic string
     * @return the ByteOrder for the information
     */
   public static ByteOrder getDFS1ByteOrder(String magic)      
    throws IllegalArgumentException 
    {
      // Any string other than the big endian magic, including an unknown one, yields little
      // endian; no exception is thrown.
      ByteOrder order = ByteOrder.LITTLE_ENDIAN;
       
      if (magic.equals(DFS1_MAGIC_STRING_BIG_ENDIAN))
       {
         order = ByteOrder.BIG_ENDIAN;             
       }
      return(order);
    }  

  /** 
   * Returns the ByteOrder as indicated by the magic string from DFS2 Duff files.
   *
   * @param magic the String of the magic string
   * @return the ByteOrder for the information
   */
  public static ByteOrder getDFS2ByteOrder(String magic)      
   throws IllegalArgumentException 
   {
     ByteOrder order = ByteOrder.LITTLE_ENDIAN;
       
     if (magic.startsWith(DFS2_MAGIC_STRING_BIG_ENDIAN))
      {
        order = ByteOrder.BIG_ENDIAN;             
      }
     return(order);
  }  

  /**
   * Writes the given shape out to disk.
   *
   * @param s the Shape to write out
   * @param writer the DataWriter used to write out this shape
   * @param progress is a IProgressNotifier that is updated as the shape is written
   * @throws IOException if there was an error writing out the shape
   */
  public static void writeDFS2(Shape s,
                               DataWriter writer,
                               IProgressNotifier progress)
    throws IOException 
  {
    DFS2ShapeWriterSpi spi = new DFS2ShapeWriterSpi();
    ShapeWriter shapeWriter = spi.createWriterInstance();
    shapeWriter.setOutput(writer);
    shapeWriter.setProgressNotifier(progress);
    shapeWriter.write(s);
  }

  /**
   * Writes the shape as a Duff file.
   *
   * @param s the Shape to write
   * @param ios the DataWriter that will write out the Shape
   * @exception IOException if there is an IO error
   */
  public static void write(Shape s, DataWriter ios)
   throws IOException 
   {
     write(s, ios, null);
   }

  /**
   * Writes the shape as a Duff file.
   *
   * @param s the Shape to write
   * @param ios the DataWriter that will write this shape out
   * @param progress is a IProgressNotifier that will be updated as the shape is written
   * @exception IOException if there is an error
   */
  public static void write(Shape s,
                           DataWriter ios,
                           IProgressNotifier progress)
    throws IOException 
  {
    // Every attribute lookup happens first, since the header offsets below depend on which
    // optional sections are present.
    AttributeSet vertexAttributes = s.getVertices().getAttributeSet();

    IAttribute orientationAttribute   = s.getAttributeSet().getAttribute(ORIENTATION_ATTRIBUTE_ID);
    IAttribute precisionAttribute     = s.getAttributeSet().getAttribute(PRECISION_ATTRIBUTE_ID);
    IAttribute versionAttribute       = s.getAttributeSet().getAttribute(VERSION_ATTRIBUTE_ID);
    IAttribute patientDataAttribute   = s.getAttributeSet().getAttribute(PATIENT_DATA_ATTRIBUTE_ID);
    IAttribute metaDataAttribute      = s.getAttributeSet().getAttribute(METADATA_ATTRIBUTE_ID);
    IAttribute triangleStripAttribute = s.getAttributeSet().getAttribute(TRIANGLE_STRIP_ATTRIBUTE_ID);
    IAttribute uvAttribute            = vertexAttributes.getAttribute(UV_ATTRIBUTE_ID);
    IAttribute colorAttribute         = null;             
    IAttribute normalAttribute        = null;
    // Color and normal are found through their common attribute names, so they need not use
    // COLOR_ATTRIBUTE_ID or NORMAL_ATTRIBUTE_ID.
    String colorAttributeName         = s.getVertices().getCommonAttributeName(ShapeComponent.COLOR_ATTRIBUTE);        
    if (colorAttributeName != null)
     colorAttribute = vertexAttributes.getAttribute(colorAttributeName);
    String normalAttributeName        = s.getVertices().getCommonAttributeName(ShapeComponent.NORMAL_ATTRIBUTE);        
    if (normalAttributeName != null)
     normalAttribute = vertexAttributes.getAttribute(normalAttributeName);    

    if (progress != null)
     progress.setProgress(10);
           
    DFS1Header header = new DFS1Header();
    header.numFaces = s.getFaces().size();
    header.numVertices = s.getVertices().size();
    if ((triangleStripAttribute != null) && 
        (triangleStripAttribute instanceof IntTupleArrayAttribute))
     {
       IntTupleArrayAttribute cast= (IntTupleArrayAttribute)triangleStripAttribute;       
       header.numStrips = (int)cast.size();
       // The strip size comes from the first strip only, so all strips are assumed to share that
       // length; an empty strip attribute would fail here.
       header.stripSize = (cast.getInt(0)).length;
     }
     
    // Faces and vertices each take 12 bytes per entry; for example 100 faces and 52 vertices use
    // 1200 and 624 bytes after the header.
    int faceDataSize   = (VERTEX_DIM * INT_SIZE) * header.numFaces;
    int vertexDataSize = (VERTEX_DIM * INT_SIZE) * header.numVertices;    
    int triangleStripDataSize = (header.numStrips * header.stripSize) * INT_SIZE;    
    // Offsets are laid out in a fixed order: faces, vertices, strips, normals, colors, UVs,
    // metadata, patient data. The writes below must follow that same order or _checkPosition
    // fails.
    int spaceUsed = header.dataOffset + (faceDataSize + vertexDataSize + triangleStripDataSize);
     
    if (normalAttribute != null)
     {
       header.normalOffset = spaceUsed;
       // Normals use 12 bytes per vertex, the same as the vertex block.
       spaceUsed += vertexDataSize;
     }

    if (colorAttribute != null)
     {
       header.colorOffset = spaceUsed;
       // Colors also reserve 12 bytes per vertex, because only three components are written even
       // for four-component colors.
       spaceUsed += vertexDataSize;
     }
     
    if (uvAttribute != null)
     {
       header.uvOffset = spaceUsed;
       // UVs take 8 bytes per vertex; 52 vertices need 416 bytes.
       spaceUsed += (UV_DIM * INT_SIZE) * header.numVertices;       
     }

    if ((metaDataAttribute != null) && (metaDataAttribute instanceof ByteArrayAttribute))
     {
       header.metaDataOffset = spaceUsed;
       spaceUsed += (int)((ByteArrayAttribute)metaDataAttribute).size();
     }     

    if ((patientDataAttribute != null) && (patientDataAttribute instanceof ByteArrayAttribute))
     {
       // Patient data is last, so spaceUsed is not advanced past it.
       header.patientDataOffset = spaceUsed;
     }
    
    if ((precisionAttribute != null) && (precisionAttribute instanceof IntAttribute))
     header.precision = ((Integer)precisionAttribute.get()).intValue();

    // The version is only copied when its length is VERSION_SIZE.
    if ((versionAttribute != null) && (versionAttribute instanceof ByteArrayAttribute) && 
        (((ByteArrayAttribute)versionAttribute).size() == VERSION_SIZE))
      {
          ByteArrayAttribute buff = (ByteArrayAttribute)versionAttribute;
          header.setVersion((byte [])buff.get());
      }

    // The orientation is only copied when its length is ORIENTATION_SIZE.
    if ((orientationAttribute != null) && (orientationAttribute instanceof DoubleArrayAttribute) && 
        (((DoubleArrayAttribute)orientationAttribute).size() == ORIENTATION_SIZE))
     {
         DoubleArrayAttribute buff = (DoubleArrayAttribute)orientationAttribute;
         header.setOrientation((double [])buff.get());
     }    

    header.write(ios);  

    if (progress != null)
     progress.setProgress(25);

    // Confirms the header wrote exactly dataOffset bytes, so offsets recorded in it match where
    // data really lands.
    _checkPosition(header.dataOffset, ios);
    _writeFacesToStream(ios, s.getFaces());

    if (progress != null)
     progress.setProgress(50);

    _writeVerticesToStream(ios, s.getVertices());

    if (progress != null)
     progress.setProgress(50);

    // The strip block is written without a position check, since its start follows directly after
    // the vertices.
    if (header.numStrips > 0)
      _writeIntTupleArrayAttribute(ios, triangleStripAttribute);

    // A zero offset marks an absent section; a real section can never start at 0 because the
    // header comes first.
    if (header.normalOffset > 0)
     {
       _checkPosition(header.normalOffset, ios);
       _writeFloatTupleArrayAttribute(ios, normalAttribute);
     }
    if (header.colorOffset > 0)
     {
       _checkPosition(header.colorOffset, ios);
       _writeColorAttribute(ios, colorAttribute);
     }

    if (progress != null)
     progress.setProgress(75);

    if (header.uvOffset > 0)
     {
       _checkPosition(header.uvOffset, ios);
       _writeFloatTupleArrayAttribute(ios, uvAttribute);
     }
    if (header.metaDataOffset > 0)
     {
       _checkPosition(header.metaDataOffset, ios);
       _writeByteArrayAttribute(ios, metaDataAttribute);
     }

    if (header.patientDataOffset > 0)
     {
       _checkPosition(header.patientDataOffset, ios);
       _writeByteArrayAttribute(ios, patientDataAttribute);
     }

    // The writer is closed here even when it was supplied by the caller, so it cannot be reused
    // afterward.
    ios.close();    

    if (progress != null)
     progress.setProgress(100);
  }  

  /**
   * Writes the given Shape out to the output argument.
   *
   * @param s the shape to write
   * @param os the OutputSteam to write the shape out to
   * @throws IOException if there was an error during the writing process
   */
  public static void write(Shape s, OutputStream os)
   throws IOException
  {
    DataWriter writer = DataReaderWriterFactory.getDataWriter(os); 
    write(s, writer, null);
  }

  /**
   * Writes the given Shape out to the output argument.
   *
   * @param s the shape to write
   * @param os the OutputSteam to write the shape out to
   * @param progress is a IProgressNotifier that is updated as the shape is written
   * @throws IOException if there was an error during the writing process   
   */
  public static void write(Shape s, OutputStream os, IProgressNotifier progress)
   throws IOException
  {
    DataWriter writer = DataReaderWriterFactory.getDataWriter(os);
    write(s, writer, progress);
  }  

  /**
   * Writes the given Shape out to the output argument.
   *
   * @param s the shape to write
   * @param ios the ImageOutputStream to write the shape out to
   * @throws IOException if there was an error during the writing process
   */
  public static void write(Shape s, ImageOutputStream ios)
   throws IOException
  {
    DataWriter writer = DataReaderWriterFactory.getDataWriter(ios);
    write(s, writer, null);
  }

  /**
   * Writes the given Shape out to the output argument.
   *
   * @param s the shape to write
   * @param ios the ImageOutputStream to write the shape out to
   * @param progress is a IProgressNotifier that is updated as the shape is written
   * @throws IOException if there was an error during the writing process   
   */
  public static void write(Shape s, ImageOutputStream ios, IProgressNotifier progress)
   throws IOException
  {
    DataWriter writer = DataReaderWriterFactory.getDataWriter(ios);
    write(s, writer, progress);
  }

  /**
   * A method to check that we are at the given position of the stream.
   *
   * @param pos the position to check
   * @param dw the writer to use
   */  
  private static void _checkPosition(long pos, DataWriter dw)
   throws IOException
  {
    // A mismatch means the computed layout and the bytes written disagree; it is raised as an
    // unchecked exception, not an IOException.
    if (dw.getStreamPosition() != pos)
      throw new RuntimeException("Bug, expected to be at " + pos + ", but am at " + dw.getStreamPosition());
  }

  /**
   * A method to write out the faces to the output stream.
   *
   * @param dw the output stream
   * @param faceSet the faces to write out
   * @throws IOException if there was an io error
   */  
  private static void _writeFacesToStream(DataWriter dw, IFaceSet faceSet)
   throws IOException
  {

    // An empty face set is rejected, which also keeps getVertexIndices(0) from being called on
    // nothing.
    if (faceSet.size() != 0)
    {
      int faceSize = (faceSet.getVertexIndices(0)).length;
      int numFaces = faceSet.size();
	  
      // Only the first face's length is checked; every face is then written with that count of
      // indices.
      if(faceSize != FACE_SIZE)
        throw new IOException("Error, face size does not make triangles.  " +
                              "Face size is " + faceSize + ", but should be " +
                              FACE_SIZE);

      for(int i = 0; i < numFaces; i++)
      {
        int [] verts = faceSet.getVertexIndices(i);
        dw.writeInts(verts, 0, faceSize);
      }
    }
    else
    {
      throw new IOException("There must be faces to write.");
    }            
  }


  /**
   * A method to write out the vertices to the stream
   *
   * @param dw the output stream
   * @param pointSet the points to write out
   * @throws IOException if there was an io error
   */
  private static void _writeVerticesToStream(DataWriter dw, IPointSet pointSet)
   throws IOException
  {
    int dimension = pointSet.getPointDimensions();
    int numVertices = pointSet.size();
	  
    // Points must be three-dimensional to match the 12 bytes per vertex reserved in the layout.
    if(dimension != VERTEX_DIM)
      throw new IOException("Error, Vertices must be " + 
                            VERTEX_DIM + ", these are " + 
                            dimension +
                            " dimensional.");

    for(int i = 0; i < numVertices; i++)
    {
      float [] vert = pointSet.getPoint(i);
      dw.writeFloats(vert, 0, dimension);
    }
  }
  
  /**
   * A method to write out float tuple arrays.
   *
   * @param dw the output stream
   * @param attribute the attribute array to write out
   * @throws IOException if there was an io error
   */  
  private static void _writeFloatTupleArrayAttribute(DataWriter dw,
                                                     IAttribute attribute)
   throws IOException
  {
    if (!(attribute instanceof FloatTupleArrayAttribute))
     throw new IOException("Error, expected a FloatTupleArrayAttribute " +
			                      "for attribute " + attribute.getId());
    
    FloatTupleArrayAttribute attributeCast = 
     (FloatTupleArrayAttribute)attribute;
    // The first tuple sets the dimension used for every row; an empty attribute fails on this
    // call.
    int dimension = attributeCast.getFloat(0).length;
    int numVertices = (int)attributeCast.size();
    
	  // Both 2-D (UV) and 3-D (normal) tuples pass, so the reserved space only matches when the
	  // caller passes the kind the offset was sized for.
	  if ((dimension != UV_DIM) && (dimension != VERTEX_DIM))
      throw new IOException("Error, attributes must be " +
			                        VERTEX_DIM + "-D or " +
			                        UV_DIM + "-D, these are " +
			                        dimension + "-D");

    
    for(int i = 0; i < numVertices; i++)
    {
      float [] att = attributeCast.getFloat(i);
      dw.writeFloats(att, 0, dimension);
    }
  }

  /**
   * A method to write out color attributes.  Only the first three
   * components of each color are written.
   *
   * @param dw the output stream
   * @param attribute the attribute array to write out
   * @throws IOException if there was an io error
   */  
  private static void _writeColorAttribute(DataWriter dw,
                                           IAttribute attribute)
   throws IOException
  {
    if (!(attribute instanceof FloatTupleArrayAttribute))
      throw new IOException("Error, expected a FloatTupleArrayAttribute " +
			                      "for attribute " + attribute.getId());
    
    FloatTupleArrayAttribute attributeCast = 
                               (FloatTupleArrayAttribute)attribute;
			
    int dimension = (attributeCast.getFloat(0)).length;
    int numVertices = (int)attributeCast.size();
    
	  if ((dimension != COLOR_DIM) && (dimension != VERTEX_DIM))
      throw new IOException("Error, color attributes must be " +
			                        COLOR_DIM + "-D or " +
			                        VERTEX_DIM + "-D, these are " +
			                        dimension + "-D");
    
    for(int i = 0; i < numVertices; i++)
    {
      float [] att = attributeCast.getFloat(i);
      // Only the first three components are written, dropping alpha, to fit the 12 bytes per
      // vertex reserved for colors.
      dw.writeFloats(att, 0, VERTEX_DIM);
    }
  }
   
  /**
   * A method to write out int tuple attributes.
   *
   * @param dw the output stream
   * @param attribute the attribute array to write out
   * @throws IOException if there was an io error
   */  
  private static void _writeIntTupleArrayAttribute(DataWriter dw,
                                                   IAttribute attribute)
   throws IOException
  {
    if (!(attribute instanceof IntTupleArrayAttribute))
     throw new IOException("Error, expected a FloatTupleArrayAttribute " +
			                      "for attribute " + attribute.getId());
    
    IntTupleArrayAttribute attributeCast = (IntTupleArrayAttribute)attribute;
    int dimension = (attributeCast.getInt(0)).length;
    int num = (int)attributeCast.size();
    
    for(int i = 0; i < num; i++)
    {
      int [] att = attributeCast.getInt(i);
      dw.writeInts(att, 0, dimension);
    }
  }

  /**
   * A method to write out byte array attributes.
   *
   * @param dw the output stream
   * @param attribute the ByteArray attribute array to write out
   * @throws IOException if there was an io error
   */  
  private static void _writeByteArrayAttribute(DataWriter dw,
                                               IAttribute attribute)
   throws IOException
  {
    if (!(attribute instanceof ByteArrayAttribute))
      throw new IOException("Error, expected a ByteArrayAttribute for attribute " +
			attribute.getId()); 
    ByteArrayAttribute attributeCast = (ByteArrayAttribute)attribute;
    // The raw bytes are written with no length prefix; the reader locates them only through the
    // header offsets.
    dw.write(attributeCast.asByte());
  }
}
