/*
 * Parses a chunked binary shape file into a tree of Chunk objects read from a DataReader. read()
 * reads one 4-byte ID and an int size, then dispatches on the ID to a per-type parser. The FORM
 * parser calls _readChunk repeatedly until an EOFException and wraps the results in an LW02Chunk.
 * Most other parsers copy the chunk body into a byte array and parse it through a private
 * DataInputStream, so running off that copy's end marks the end of a list. The SURF, BLOK and GRAD
 * parsers read nested sub-chunks whose size is a short, using the same end-of-buffer rule.
 */
package edu.ucla.loni.ccb.shapeio.lwo.chunk;

import edu.ucla.loni.ccb.shape.data.DataReader;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Vector;

/**
 * Holds one input reader; setInput or the DataReader constructor must supply it before read() is
 * called, or read() throws an IOException.
 */
public class ChunkReader {
  /**
   * Four zero bytes turned into a String; _readChunk compares each chunk ID against it to stop
   * reading. Only the DataReader constructor sets it, so after the no-arg constructor it stays
   * null and that comparison never matches.
   */
  private String BLANK_ID;
  public  static final String NULL_ID = null;
  
  private DataReader _stream  = null;

  
  public ChunkReader() {
  }
  
  public ChunkReader(DataReader reader) {
    byte[] zeros = {0, 0, 0, 0};
    BLANK_ID = new String(zeros);
    _stream = reader;
  }
  
  /**
   * Replaces the reader used by every later read(); a null argument is rejected with an
   * IOException.
   */
  public void setInput(DataReader inputStream) throws IOException {
    if (inputStream == null) {
      throw new IOException("Cannot set a null input stream .");
    }
    
    if (! (inputStream instanceof DataReader )) {
      throw new IOException("Input stream must be an instance of a DataReader.");
    }
    
    _stream = inputStream;
  }
  
  /**
   * Returns the next chunk, or null when the chunk had an unrecognised ID and its body was
   * skipped.
   */
  public Chunk read() throws IOException {
    if (_stream == null) {
      throw new IOException("Cannot read chunk data becauase the input stream is not set.");
    }
    
    return _readChunk();
  }
  
  /**
   * Reads the 4-byte ID and the size, then calls the parser for that ID with the size. Each parser
   * consumes the body from _stream. An ID equal to BLANK_ID throws EOFException, which the FORM
   * loop in _readLWFormChunk treats as the end of its list. Any chunk that is built has its size
   * recorded on it.
   */
  private Chunk _readChunk() throws IOException {
    byte[] id =  _readID();
    int size  =  _readSize();
    Chunk chunk = null;
    String chunkID = new String(id);
    
    if (chunkID.equals(FormChunk.ID)) {
      chunk = _readLWFormChunk(size);
      
    } else if (chunkID.equals(TagsChunk.ID))   {
      chunk = _readTagsChunk(size);
      
    } else if (chunkID.equals(LayrChunk.ID))   {
      chunk = _readLayrChunk(size);
      
    } else if (chunkID.equals(PntsChunk.ID))   {
      chunk = _readPntsChunk(size);
      
    } else if (chunkID.equals(BboxChunk.ID))   {
      chunk = _readBboxChunk(size);
      
    } else if (chunkID.equals(VmapChunk.ID))   {
      chunk = _readVmapChunk(size);
      
    } else if (chunkID.equals(PolsChunk.ID))   {
      chunk = _readPolsChunk(size);
      
    } else if (chunkID.equals(PtagChunk.ID))   {
      chunk = _readPtagChunk(size);
      
    } else if (chunkID.equals(SurfChunk.ID))   {
      chunk = _readSurfChunk(size);
      
    } else if (chunkID.equals(BLANK_ID))     {
      throw new EOFException("Invalid Chunk ID: \"" + chunkID + "\"");
      
    } else if (chunkID == NULL_ID)     {
        throw new EOFException("Null Chunk ID: \"" + chunkID + "\"");
  	
    } else {
      // Unknown top-level chunks are reported on standard output and skipped by the declared size,
      // so reading can continue with the next chunk.
      System.out.println("ChunkReader skipping " + size + " bytes of chunkID \"" + 
                          chunkID + "\" chunk");
      _stream.skip(size);
    }

    if (chunk != null) {
      chunk.setSize(size);
    }

    return chunk;
  }

  /**
   * Parses a nested chunk from a parent's buffered bytes. It reads a 4-byte ID and a 2-byte size,
   * then copies exactly size bytes into a new stream, so each sub-parser can only consume its own
   * body. When the parent buffer is used up, readShort throws EOFException, and the callers' loops
   * rely on this to stop.
   */
  private Chunk _readSubChunk(DataInputStream inputStream) throws IOException {
    byte[] id = new byte[4];
    inputStream.read(id);

    short size  = inputStream.readShort();
    // A short size above 32767 comes out negative here and is rejected, because it could not size
    // the byte array.
    if (size < 0) {
      throw new IOException("Invalid subChunk size: " + size);
    }
    byte[] subChunkBytes = new byte[size];
    inputStream.read(subChunkBytes);

    java.io.ByteArrayInputStream bis = null;
    DataInputStream dis = null;
    bis = new java.io.ByteArrayInputStream(subChunkBytes);
    dis = new DataInputStream(bis);

    Chunk subChunk = null;
    String subChunkID = new String(id);
    if (subChunkID.equals(ColrChunk.ID)) {
      subChunk = _readColrChunk(dis);

    } else if (subChunkID.equals(DiffChunk.ID)) {
      subChunk = _readDiffChunk(dis);

    } else if (subChunkID.equals(SpecChunk.ID)) {
      subChunk = _readSpecChunk(dis);

    } else if (subChunkID.equals(BlokChunk.ID))     {
      subChunk = _readBlokChunk(dis);

    } else if (subChunkID.equals(GradChunk.ID))     {
      subChunk = _readGradChunk(dis);

    } else if (subChunkID.equals(ChanChunk.ID))   {
      subChunk = _readChanChunk(dis);

    } else if (subChunkID.equals(OpacChunk.ID))   {
      subChunk = _readOpacChunk(dis);

    } else if (subChunkID.equals(EnabChunk.ID))   {
      subChunk = _readEnabChunk(dis);

    } else if (subChunkID.equals(NegaChunk.ID))   {
      subChunk = _readNegaChunk(dis);

    } else if (subChunkID.equals(PnamChunk.ID))   {
      subChunk = _readPnamChunk(dis);

    } else if (subChunkID.equals(InamChunk.ID))   {
      subChunk = _readInamChunk(dis);

    } else if (subChunkID.equals(GrstChunk.ID))   {
      subChunk = _readGrstChunk(dis);

    } else if (subChunkID.equals(GrenChunk.ID))   {
      subChunk = _readGrenChunk(dis);

    } else if (subChunkID.equals(GrptChunk.ID))   {
      subChunk = _readGrptChunk(dis);

    } else if (subChunkID.equals(FkeyChunk.ID))   {
      subChunk = _readFkeyChunk(dis);

    } else if (subChunkID.equals(IkeyChunk.ID))   {
      subChunk = _readIkeyChunk(dis);

    } else if (subChunkID.equals(VcolChunk.ID))     {
      subChunk = _readVcolChunk(dis);

    } else {
      System.out.println("Skipping " + size + " bytes of subChunk " + subChunkID + 
                          " subChunk");
      // The unknown sub-chunk's bytes are already in their own buffer, so skipping them there
      // checks that the whole declared length was present.
      int bytesRead = dis.skipBytes(size);
      if (bytesRead!= size) {
        String m = new String("Error skipping " + size + " bytes of ");
        m = m + " subChunk :" + subChunkID;
    	throw new IOException(m);
      }
    }
    if (subChunk != null) {
      subChunk.setSize(size);
    }
    return subChunk;
  }

  private byte[] _readID() throws IOException {
    byte[] id = new byte[4];
    _stream.read(id);
    return id;
  }
  
  /**
   * A negative int from the reader is rejected because the size is used to allocate arrays and to
   * skip bytes.
   */
  private int _readSize() throws IOException {
    int size = _stream.readInt();
    if (size < 0) {
      throw new IOException("Invalid chunk size: " + size);
    }
    return size;
  }
  
  /**
   * Reads a variable-length index. A first byte of 0xFF means the next three bytes hold the index,
   * and those three are returned. Any other first byte is paired with the following byte, and the
   * two bytes are returned. The length of the returned array is how _decodeVarIndexBytes chooses
   * its decoding.
   */
  private byte[] _readVarIndex(DataInputStream inputStream) throws IOException {
    byte firstByte = inputStream.readByte();
    byte secondByte  = 0;
    
    byte[] varIndex = null;

    if (firstByte == (byte)255) {
      // this byte is to be interpreted as denoting a 4-byte variable index
      varIndex = new byte[3];
      inputStream.read(varIndex);
    } else {
      secondByte = inputStream.readByte();
      varIndex = new byte[2];
      varIndex[0] = firstByte;
      varIndex[1] = secondByte;
    }
    
    return varIndex;
  }
  
  /**
   * Combines the bytes big-endian and masks each one so that sign extension cannot add high bits.
   * For example, {0x01, 0x02} gives 258, and {0x01, 0x00, 0x05} gives 65536 + 5 = 65541.
   */
  private int _decodeVarIndexBytes(byte[] indexBytes) {
    int index;
    
    if (indexBytes.length == 3) {
      index = ((indexBytes[0] & 0xFF)<<16) + ((indexBytes[1] & 0xFF)<<8) + (indexBytes[2] & 0xFF);
    } else {  // indexBytes.length == 2
      index = ((indexBytes[0] & 0xFF)<<8) + (indexBytes[1] & 0xFF);
    }
    
    return index;
  }
  
  private byte[] _encodeVarIndexBytes(int index) {
    byte[] indexBytes = null;
    
    return indexBytes;
  }
  
  /**
   * Reads a chunk body of numBytes bytes. When numBytes is odd it also consumes one extra byte, so
   * the stream stays aligned to even offsets. For example, a size of 7 consumes 8 bytes.
   */
  private byte[] _readData(int numBytes) throws IOException {
    if (numBytes < 0) {
      throw new IOException("Invalid chunk size: " + numBytes);
    }
    byte[] data = new byte[numBytes];
    
    _stream.read(data);
    
    if (_isOdd(numBytes)) {
      // discard padding byte
      _stream.readByte();
    }
    
    return data;
  }
  
  /**
   * A FORM chunk begins with a 4-byte type ID that must equal LW02Chunk.LWID. After that come
   * child chunks until an EOFException ends the list. Children of unknown type come back as null
   * and are left out.
   */
  private Chunk _readLWFormChunk(int size) throws IOException  {
    byte[] lwID = _readID();
    String lwString = new String(lwID);
    
    if (! lwString.equals(LW02Chunk.LWID)) {
      String s = "Invalid FORM Chunk: Illegal LW02 ID:" + lwString;
      throw new IOException(s);
    }

    Vector subchunks = new Vector();
    Chunk nextChunk = null;
    try {
      do {
        nextChunk = _readChunk();
        if (nextChunk  != null) {
          subchunks.add(nextChunk);
        }
      } while (true);
    } 
    catch (EOFException eofe) 
    {
      return new LW02Chunk(subchunks);
    }
  }

  /**
   * The TAGS body is a sequence of NUL-terminated strings, which _splitByteArray turns into one
   * padded byte array per tag.
   */
  private Chunk _readTagsChunk(int size) throws IOException {
    byte[] tagBytes = _readData(size);
    byte[][] tagByteArray = _splitByteArray(tagBytes);
    return new TagsChunk(tagByteArray);
  }

  /**
   * The LAYR body holds two shorts, a 3-float pivot, a padded name and an optional parent short.
   * When the body ends before the parent, the parent defaults to -1.
   */
  private Chunk _readLayrChunk(int size) throws IOException {
    byte[] layerBytes = _readData(size);
    
    java.io.ByteArrayInputStream bis = null;
    DataInputStream            dis = null;
    bis = new java.io.ByteArrayInputStream(layerBytes);
    dis = new DataInputStream(bis);
    
    short number;
    short flags;
    float[] pivot = new float[3];
    byte[] name;
    short parent; 
    
    number = dis.readShort();
    flags  = dis.readShort();
    
    pivot[0] = dis.readFloat();
    pivot[1] = dis.readFloat();
    pivot[2] = dis.readFloat();
    
    name = _readString0(dis);
    
    try {
      parent = dis.readShort();
    } catch (EOFException e) {
      parent = -1;
    }
    
    return new LayrChunk(number, flags, pivot, name, parent);
  }
  
  /**
   * Each point is three 4-byte floats, so the point count is size / 12. For example, size 36 gives
   * 3 points, and any trailing remainder bytes are ignored.
   */
  private Chunk _readPntsChunk(int size) throws IOException {
    byte[] pointsBytes = _readData(size);
    
    java.io.ByteArrayInputStream bis = null;
    DataInputStream            dis = null;
    bis = new java.io.ByteArrayInputStream(pointsBytes);
    dis = new DataInputStream(bis);
    
    int numPoints = size / 12;
    float[][] points = new float[numPoints][];
    for (int index = 0; index < numPoints; index++) {
      float[] point = new float[3];
      point[0] = dis.readFloat(); 
      point[1] = dis.readFloat(); 
      point[2] = dis.readFloat();
      points[index] = point;
    }
    
    return new PntsChunk(points);
  }
  
  /**
   * Reads two corners of three floats each, the low corner first and then the high corner.
   */
  private Chunk _readBboxChunk(int size) throws IOException {
    byte[] bboxBytes = _readData(size);
    
    java.io.ByteArrayInputStream bis = null;
    DataInputStream            dis = null;
    bis = new java.io.ByteArrayInputStream(bboxBytes);
    dis = new DataInputStream(bis);
    
    float[] lo = new float[3];
    float[] hi = new float[3];
    lo[0] = dis.readFloat(); 
    lo[1] = dis.readFloat(); 
    lo[2] = dis.readFloat();
    hi[0] = dis.readFloat(); 
    hi[1] = dis.readFloat(); 
    hi[2] = dis.readFloat();
    
    return new BboxChunk(lo, hi);
  }
  
  /**
   * Reads entries of one key float followed by four floats until the buffer ends. Each entry is
   * stored only after all five floats have been read, so a partial final entry is dropped. The two
   * parallel lists are then copied into arrays of equal length.
   */
  private Chunk _readFkeyChunk(DataInputStream inputStream) throws IOException {
    Vector keyVector  = new Vector();
    Vector rgbaVector = new Vector();
    
    try {
      while (true) {
        float key;
        float[] rgba = new float[4];
        
        key = inputStream.readFloat();
        rgba[0] = inputStream.readFloat();
        rgba[1] = inputStream.readFloat();
        rgba[2] = inputStream.readFloat();
        rgba[3] = inputStream.readFloat();
        keyVector.add(new Float(key));
        rgbaVector.add(rgba);
      }
    } catch (EOFException e) {
      float[] keyValues = new float[keyVector.size()];
      float[][] rgbaValues = new float[keyVector.size()][];
      for (int index = 0; index < keyVector.size(); index++) {
        keyValues[index] = ((Float)keyVector.elementAt(index)).floatValue();
        rgbaValues[index] = (float[])rgbaVector.elementAt(index);
      }
    
      return new FkeyChunk(keyValues, rgbaValues);
    }
  }
  
  /**
   * Collects every remaining short in the sub-chunk as an interpolation value, in order.
   */
  private Chunk _readIkeyChunk(DataInputStream inputStream) throws IOException {
    Vector interpolationVector  = new Vector();
    
    try {
      while (true) {
        short interpolation;
        
        interpolation = inputStream.readShort();
        interpolationVector.add(new Short(interpolation));
      }
    } catch (EOFException e) {
      short[] interpolationValues = new short[interpolationVector.size()];
      for (int index = 0; index < interpolationVector.size(); index++) {
        interpolationValues[index] = 
          ((Short)interpolationVector.elementAt(index)).shortValue();
      }
    
      return new IkeyChunk(interpolationValues);
    }
  }
  
  /**
   * The VMAP body holds a 4-byte type, a dimension short and a padded name, followed by repeated
   * entries. Each entry is a variable-length index and then dimension floats. A negative dimension
   * is rejected. With dimension 0, each entry is just an index. An entry is kept only after it has
   * been read completely.
   */
  private Chunk _readVmapChunk(int size) throws IOException {
    byte[] vmapBytes = _readData(size);
    
    java.io.ByteArrayInputStream bis = null;
    DataInputStream            dis = null;
    bis = new java.io.ByteArrayInputStream(vmapBytes);
    dis = new DataInputStream(bis);
    
    byte[] type = new byte[4]; 
    short dimension; 
    byte[] name;

    dis.read(type);
    dimension = dis.readShort();
    if (dimension < 0) {
      throw new IOException("Invalid VMAP dimension: " + dimension);
    }
    name = _readString0(dis);
    
    Vector indices  = new Vector();
    Vector vertices = new Vector();
    
    try {
      while (true) {
        byte[] varIndex = _readVarIndex(dis);
        int integerIndex = _decodeVarIndexBytes(varIndex);
        float[] vertex = new float[dimension]; 
        for (int dimensionIndex = 0; dimensionIndex < dimension; dimensionIndex++) {
          vertex[dimensionIndex] = dis.readFloat();
        }
        indices.add(new Integer(integerIndex));
        vertices.add(vertex);
      }
    } catch (EOFException e) {
      // The index and vertex lists are filled together. Unequal sizes are reported as an invalid
      // list that names the map.
      int numOfVertices = indices.size();
      if (numOfVertices != vertices.size()) {
        String s = new String("Invalid Vertex list in ");
        s =  s + " VMAP: " + new String(name);
        throw new IOException(s);
      }
      int[] indexArray = new int[numOfVertices];
      float[][] vertexArray = new float[numOfVertices][];
      for (int dimensionIndex = 0; dimensionIndex < numOfVertices; 
           dimensionIndex++) {
        indexArray[dimensionIndex]  = ((Integer)indices.elementAt(dimensionIndex)).intValue();
        vertexArray[dimensionIndex] = (float[])vertices.elementAt(dimensionIndex);
      }
      
      return new VmapChunk(type, dimension, name, indexArray, vertexArray);
    }
  }
  
  /**
   * Reads an intensity float, an envelope var-index, a 4-byte type and a padded name, in that
   * order.
   */
  private Chunk _readVcolChunk(DataInputStream dis) throws IOException {
    float  intensity;
    byte[] varIndex;
    int    envelopeIndex;
    byte[] type = new byte[4]; 
    byte[] name;
    
    intensity = dis.readFloat();
    varIndex = _readVarIndex(dis);
    envelopeIndex = _decodeVarIndexBytes(varIndex);
    dis.read(type);
    name = _readString0(dis);
    
    return new VcolChunk(intensity, envelopeIndex, type, name);
  }
  
  /**
   * The POLS body holds a 4-byte type and then one record per polygon. Each record is a short
   * whose low 10 bits give its vertex count, followed by that many var-index vertex references.
   * The full short, flags included, is kept alongside the vertex array.
   */
  private Chunk _readPolsChunk(int size) throws IOException {
    byte[] polsBytes = _readData(size);
    
    java.io.ByteArrayInputStream bis = null;
    DataInputStream            dis = null;
    bis = new java.io.ByteArrayInputStream(polsBytes);
    dis = new DataInputStream(bis);
    
    byte[]  type = new byte[4]; 
    dis.read(type);
    
    Vector numVertexFlags = new Vector();
    Vector vertices       = new Vector();
    
    short lower10DigitMask = 0x3FF;
    int   vertexIndex;
    
    try {
      while (true) {
        short numVertexFlag = dis.readShort();
        // Only the low 10 bits count the vertices. For example, 0x0403 gives 3 vertices and leaves
        // 0x0400 in the upper flag bits.
        int numVertices = numVertexFlag & lower10DigitMask;
        int[] vertex = new int[numVertices];
        for (vertexIndex = 0; vertexIndex < numVertices; vertexIndex++) {
          byte[] varIndex = _readVarIndex(dis);
          int integerIndex = _decodeVarIndexBytes(varIndex);
          vertex[vertexIndex] = integerIndex;
        }
        numVertexFlags.add(new Short(numVertexFlag));
        vertices.add(vertex);
      }
    } catch (EOFException e) {
      int numOfPolygons = numVertexFlags.size();
      if (numOfPolygons != vertices.size()) {
        String s = new String("Invalid POLS Vertex list");
        throw new IOException(s);
      }
      short[] numVertexFlagArray = new short[numOfPolygons];
      int[][] vertexArray = new int[numOfPolygons][];
      for (vertexIndex = 0; vertexIndex < numOfPolygons; vertexIndex++) {
        numVertexFlagArray[vertexIndex]  = 
          ((Short)numVertexFlags.elementAt(vertexIndex)).shortValue();
        vertexArray[vertexIndex]  = (int[])vertices.elementAt(vertexIndex);
      }
      
      return new PolsChunk(type, numVertexFlagArray, vertexArray);
    }
  }
  
  /**
   * The PTAG body holds a 4-byte type and then pairs of a var-index polygon number and a short
   * tag, read until the buffer ends.
   */
  private Chunk _readPtagChunk(int size) throws IOException {
    byte[] ptagBytes = _readData(size);
    
    java.io.ByteArrayInputStream bis = null;
    DataInputStream            dis = null;
    bis = new java.io.ByteArrayInputStream(ptagBytes);
    dis = new DataInputStream(bis);
    
    byte[]  type = new byte[4]; 
    dis.read(type);
    
    Vector indices = new Vector();
    Vector tags    = new Vector();
    
    byte[] polygonIndex = null;
    try {
      while (true) {
        polygonIndex = _readVarIndex(dis);
        int integerIndex = _decodeVarIndexBytes(polygonIndex);
        short polygonTag = dis.readShort();
        indices.add(new Integer(integerIndex));
        tags.add(new Short(polygonTag));
      }
    } catch (EOFException e) {
      int numOfTags = indices.size();
      if (numOfTags != tags.size()) {
        String s = new String("Invalid PTAG list");
        throw new IOException(s);
      }
      int[] indexArray = new int[numOfTags];
      short[] tagArray = new short[numOfTags];
      for (int index = 0; index < numOfTags; index++) {
        indexArray[index]  = ((Integer)indices.elementAt(index)).intValue();
        tagArray[index]    = ((Short)tags.elementAt(index)).shortValue();
	  }
      
      return new PtagChunk(type, indexArray, tagArray);
    }
  }
  
  /**
   * The SURF body holds two padded strings, name and source, followed by sub-chunks. A different
   * SurfChunk constructor is used when no sub-chunk was recognised.
   */
  private Chunk _readSurfChunk(int size) throws IOException {
    byte[] surfBytes = _readData(size);
    
    java.io.ByteArrayInputStream bis = null;
    DataInputStream            dis = null;
    bis = new java.io.ByteArrayInputStream(surfBytes);
    dis = new DataInputStream(bis);
    
    byte[] name = _readString0(dis);
    byte[] source = _readString0(dis);
    Vector subchunks = new Vector();
    Chunk nextChunk = null;
    try {
      do {
        nextChunk = _readSubChunk(dis);
        if (nextChunk  != null) {
          subchunks.add(nextChunk);
        }
      } while (true);
    } 
    catch (EOFException eofe) 
    {
      SurfChunk chunk = null;
      if (subchunks.size() > 0) {
        chunk = new SurfChunk(name, source, subchunks);
      } else {
        chunk = new SurfChunk(name, source);
      }
      return chunk;
    }
  }

  /**
   * Reads three colour floats followed by an envelope var-index.
   */
  private Chunk _readColrChunk(DataInputStream inputStream) throws IOException {
    float[] basecolor = new float[3];
    for (int index = 0; index < 3; index++) {
      basecolor[index] = inputStream.readFloat();
    }
    byte[] varIndex = _readVarIndex(inputStream);
    int integerIndex = _decodeVarIndexBytes(varIndex);
    
    return new ColrChunk(basecolor, integerIndex);
  }
  
  private Chunk _readDiffChunk(DataInputStream inputStream) throws IOException  {
    float intensity = inputStream.readFloat();
    byte[] varIndex = _readVarIndex(inputStream);
    int envelopeIndex = _decodeVarIndexBytes(varIndex);
    
    return new DiffChunk(intensity, envelopeIndex);
  }
  
  private Chunk _readSpecChunk(DataInputStream inputStream) throws IOException  {
    float intensity = inputStream.readFloat();
    byte[] varIndex = _readVarIndex(inputStream);
    int envelopeIndex = _decodeVarIndexBytes(varIndex);
    
    return new SpecChunk(intensity, envelopeIndex);
  }
  
  /**
   * The first sub-chunk is taken as the header and every later one as an attribute. If the first
   * read meets the end of the buffer, the EOFException propagates to the caller rather than
   * producing a BLOK.
   */
  private Chunk _readBlokChunk(DataInputStream inputStream) throws IOException  {
    Chunk header = _readSubChunk(inputStream);
    Vector attributes = new Vector();
    Chunk nextAttribute = null;
    try {
      do {
    	nextAttribute = _readSubChunk(inputStream);
        if (nextAttribute  != null) {
          attributes.add(nextAttribute);
        }
      } while (true);
    } 
    catch (EOFException eofe)
    {
      return new BlokChunk(header, attributes);
    }
  }
  
  /**
   * Reads a padded ordinal string and then attribute sub-chunks until this sub-chunk's buffer
   * ends.
   */
  private Chunk _readGradChunk(DataInputStream inputStream) throws IOException  {
    byte[] ordinal = _readString0(inputStream);

    Vector attributes = new Vector();
    Chunk nextAttribute = null;
      try {
        do {
      	nextAttribute = _readSubChunk(inputStream);
          if (nextAttribute  != null) {
            attributes.add(nextAttribute);
          }
        } while (true);
      } 
      catch (EOFException eofe)
      {
        return new GradChunk(ordinal, attributes);
      }

    }
    
  /**
   * The channel is kept as the raw 4 bytes read from the sub-chunk.
   */
  private Chunk _readChanChunk(DataInputStream inputStream) throws IOException  {
    byte[] textureChannel = new byte[4];
    
    inputStream.read(textureChannel);
    
    return new ChanChunk(textureChannel);
  }
  
  private Chunk _readEnabChunk(DataInputStream inputStream) throws IOException  {
    short enable  = inputStream.readShort();
    
    return new EnabChunk(enable);
  }
  
  private Chunk _readNegaChunk(DataInputStream inputStream) throws IOException  {
    short enable  = inputStream.readShort();
    
    return new NegaChunk(enable);
  }
  
  private Chunk _readPnamChunk(DataInputStream inputStream) throws IOException  {
    byte[] name = _readString0(inputStream);
    
    return new PnamChunk(name);
  }
  
  private Chunk _readInamChunk(DataInputStream inputStream) throws IOException  {
    byte[] name = _readString0(inputStream);
    
    return new InamChunk(name);
  }
  
  private Chunk _readGrstChunk(DataInputStream inputStream) throws IOException  {
    float value = inputStream.readFloat();
    
    return new GrstChunk(value);
  }
  
  private Chunk _readGrenChunk(DataInputStream inputStream) throws IOException  {
    float value = inputStream.readFloat();
    
    return new GrenChunk(value);
  }
  
  private Chunk _readGrptChunk(DataInputStream inputStream) throws IOException  {
    short value = inputStream.readShort();
    
    return new GrptChunk(value);
  }
  
  /**
   * Reads a type short, an opacity float and an envelope var-index, in that order.
   */
  private Chunk _readOpacChunk(DataInputStream inputStream) throws IOException  {
    short  type = inputStream.readShort();
    float opacity = inputStream.readFloat();
    byte[] varIndex = _readVarIndex(inputStream);
    int envelopeIndex = _decodeVarIndexBytes(varIndex);
    
    return new OpacChunk(type, opacity, envelopeIndex);
  }
  
  /**
   * Splits a buffer at each NUL byte into even-length, NUL-terminated arrays. When a NUL is
   * directly followed by another NUL, the second is treated as padding and skipped over. The end
   * index then points at the padding byte, and the next string starts after it.
   */
  private byte[][] _splitByteArray(byte[] byteArray) {
    int index = 0;
    
    Vector stringEndPoints = new Vector();
    // Each pair holds a string's start index and its end index, which is exclusive.
    int[]  endIndices = new int[2];
    for (index = 0; index < byteArray.length; index++) {
      byte b = byteArray[index];
      if (b == '\0') {    // denotes end of Tag string
        if (index < byteArray.length-1) {
          if (byteArray[index+1] == '\0') {
            // need to discard this byte
            index++;
          }
        }
        endIndices[1] = index;
        stringEndPoints.add(endIndices);
        endIndices = new int[2];
        endIndices[0] = index + 1;
      }
    }
    byte[][] splitArray = new byte[stringEndPoints.size()][];
    for (index = 0; index < stringEndPoints.size(); index++) {
      endIndices = (int[])stringEndPoints.elementAt(index);
      // For example, "ab\0\0cde\0" produces the pairs [0,3] and [4,7]. Each length of 3 is rounded
      // up to 4, giving "ab\0\0" and "cde\0".
      int stringLength = endIndices[1] - endIndices[0];
      if (_isOdd(stringLength)) stringLength++;  //need a character for pad byte
      byte string0[] = new byte[stringLength];
      // The extra slot added for an odd length receives a NUL. Otherwise this overwrites the last
      // copied byte, or simply sets a position the copy also fills.
      string0[stringLength-1]='\0';  //needed for pad byte
      int string0Index = 0;  // write position in string0
      for(int stringIndex = endIndices[0];
          stringIndex < endIndices[1];
          stringIndex++) {
        string0[string0Index]=byteArray[stringIndex];
        string0Index++;
      }
      splitArray[index] = string0;
    }
    return splitArray;
  }
  
  /**
   * Reads bytes up to and including a NUL. When that count is odd it reads one more padding byte,
   * so the stream stays at an even offset. For example, "ab\0" reads 4 bytes and "abc\0" reads 4.
   * The padding byte is kept in the returned array.
   */
  private byte[] _readString0(DataInputStream inputStream) throws IOException {
    Vector byteVector = new Vector();
    byte b;
    int i = 0;
    while ((b = inputStream.readByte()) != '\0') {
      byteVector.add(new Byte(b));
      i++;
    }
    // now add trailing 0 char to string0
    byteVector.add(new Byte(b));
    int byteCount = byteVector.size();
    
    if (_isOdd(byteCount)) {
      // the length of this string + 1 for the '0' is odd
      // discard the following byte as padding
      b = inputStream.readByte();
      byteVector.add(new Byte(b));
      byteCount++;
    }
    
    // now create the byte array
    byte[] s0 = new byte[byteCount];
    for (int index = 0; index < byteCount; index++) {
      s0[index] = ((Byte)byteVector.elementAt(index)).byteValue();
    }
    
    return s0;
  }
  
  /**
   * A remainder of 0 means even. Negative odd numbers give a remainder of -1 and still count as
   * odd.
   */
  private boolean _isOdd(int number) {
    boolean isEven = false;
    if (number % 2 == 0) {
      isEven = true;
    }
    return ! isEven;
  }
}
