package edu.ucla.loni.mast.shapeio.trackvis.parser;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.ShapeComponent;
import edu.ucla.loni.ccb.shape.ShapeImpl;
import edu.ucla.loni.ccb.shape.attribute.AttributeSet;
import edu.ucla.loni.ccb.shape.attribute.FloatTupleArrayAttribute;
import edu.ucla.loni.ccb.shape.data.DataReader;
import edu.ucla.loni.ccb.shape.geometry.IrregularPointSet;
import edu.ucla.loni.ccb.shape.geometry.PolylineEdgeSet;
import edu.ucla.loni.ccb.shapeio.FileType;
import edu.ucla.loni.ccb.shapeio.ShapeParser;
import edu.ucla.loni.mast.shape.attribute.array.FloatDim1ArrayAttribute;
import edu.ucla.loni.mast.shapeio.trackvis.TrackVisIOPluginConstants;
import edu.ucla.loni.mast.shapeio.trackvis.parser.color.ITrackColorizer;
import edu.ucla.loni.mast.shapeio.trackvis.parser.color.TrackColorMethodEnum;
import edu.ucla.loni.mast.shapeio.trackvis.parser.color.TrackColorizerFactory;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.MemoryCacheImageInputStream;

/**
 * Parses a TrackVis file into a shape of polyline tracks.
 */
public class TrackVisParser extends ShapeParser {
    
    /** number of bytes in TrackVis file header */
    public static final int HEADER_BYTES = 1000;
    
    /** the TrackVis file-specific constant for x axis */
    private static final int X_COORDINATE = 0;
    
    /** the TrackVis file-specific constant for y axis */
    private static final int Y_COORDINATE = 1;
    
    /** the TrackVis file-specific constant for z axis */
    private static final int Z_COORDINATE = 2;
    
    /**
     * Computes the length of the 3D line segment between two points.
     * 
     * @param numDims
     * @param first
     * @param last
     * 
     * @return the segment length
     */
    public static double lineSegmentLength(int numDims, float[] first, float[] last) {
        
        // Only the first three components go into the length, so numDims must be at least 3; any
        // further dimensions are subtracted but ignored. Example: (0,0,0) to (3,4,0) gives
        // sqrt(9+16) = 5.
        float[] vec = new float[numDims];
        
        for (int i = 0; i < numDims; i++) {
            
            vec[i] = last[i] - first[i];
        }
        
        double len = vec[X_COORDINATE] * vec[X_COORDINATE] + 
                     vec[Y_COORDINATE] * vec[Y_COORDINATE] + 
                     vec[Z_COORDINATE] * vec[Z_COORDINATE];
        len = Math.sqrt(len);
        
        return len;
    }
    
    /** condfigurable track color scheme strategy; defaults to Gray */
    private TrackColorMethodEnum _colorSchemeEnum = TrackColorMethodEnum.Gray;
    
    /** condfigurable track selection strategy; defaults to all tracks */
    private ITrackFilter _trackFilter;
    
    /** required/expected number of coordinate dimensions by TrackVis 
     * specification */
    private final int DIMENSION = 3;
    
    /**
     * The default filter, a minimum of zero vertices, stays in place because no options are parsed
     * here.
     */
    public TrackVisParser(DataReader dataReader) 
            throws TrackVisParseException {
        
        _dataReader = dataReader;
        
        _trackFilter = new MinimunNumberOfVerticesTrackFilter(0);
    }
    
    /**
     * Options are parsed after the default filter is set, so a valid MinVertices or MinLength
     * option replaces it. Only one filter is kept, so when several appear the last valid one wins.
     */
    public TrackVisParser(DataReader dataReader, String options) 
            throws TrackVisParseException {
        
        _dataReader = dataReader;
        
        _trackFilter = new MinimunNumberOfVerticesTrackFilter(0);

        _parseOptions(options);
    }

    @Override
    public Shape read() throws IOException {
        
        if (_dataReader == null) {
            throw new IllegalStateException("DataSource must be set to parse a CurveDraw file.");
        }
        
        // parse the TrackVis file
        setProgress(0);
        
        // get number of tracks and number of scalars at a minimum
        TrackVisHeader header = _parseHeader(_dataReader);
        // The header is parsed from its own buffered copy, so the reader's byte order is set only
        // after it. Every track value that follows is read in the header's order.
        ByteOrder byteOrder = header.getByteOrder();
        
        // ensure that data reader is set to byte order indicated by TrackVis header
        _dataReader.setByteOrder(byteOrder);

        // read all the tracks and their vertex points and scalars from the
        // input trackvis file
        Collection<TrackVisTrack> tracks = new Vector<TrackVisTrack>();
        
        // Tracks are read in file order. The filter below may drop some, so all sizes after it
        // come from the filtered collection.
        _readTracks(header, tracks, _dataReader);
            
        // filter out tracks that are too short to draw
        tracks = _trackFilter.getTracks(tracks);
        
        // Array sizes follow the kept tracks, not the track count in the header.
        int numTracks = tracks.size();
        int numScalars = header.getNumScalars();
        int totalNumberOfPoints = 0;
        
        for (TrackVisTrack track : tracks) {
            
            totalNumberOfPoints += track.getNumPoints();
        }
        
        setProgress(20);
        
        float[] xCoords = new float[totalNumberOfPoints];
        
        float[] yCoords = new float[totalNumberOfPoints];
        
        float[] zCoords = new float[totalNumberOfPoints];
        
        // One row per scalar, each as long as all kept vertices, so row i becomes the i-th vertex
        // attribute.
        float[][] scalarValues = new float[numScalars][totalNumberOfPoints];
        
        int[] startVertexIndices = new int[numTracks];
        
        int[] endVertexIndices = new int[numTracks];
        
        // Rows are filled with the colorizer's own arrays rather than copies of them.
        float[][] vertexColors = new float[totalNumberOfPoints][];
        
        int currentVertexIndex = 0;
        int currentTrackIndex = 0;
        
        for (TrackVisTrack track : tracks) { 
            
            float[][] trackCoordinates = track.getPoints();
            
            _copy(trackCoordinates, X_COORDINATE, xCoords, 
                    currentVertexIndex, trackCoordinates.length);
            
            _copy(trackCoordinates, Y_COORDINATE, yCoords, 
                    currentVertexIndex, trackCoordinates.length);
            
            _copy(trackCoordinates, Z_COORDINATE, zCoords, 
                    currentVertexIndex, trackCoordinates.length);
            
            // Indices are inclusive. Example: tracks of 4 and 3 points give starts {0, 4} and ends
            // {3, 6}. A track with no points gets an end one below its start.
            startVertexIndices[currentTrackIndex] = currentVertexIndex;
            endVertexIndices[currentTrackIndex] = currentVertexIndex + 
                    track.getNumPoints() - 1;
            
            float[][] trackScalarValues = track.getScalars();
            
            for (int scalarIndex = 0; scalarIndex < numScalars; 
                            scalarIndex++) {
                
                // Each point's scalar array holds numScalars values because _readTrack sizes it
                // from the same header.
                _copyScalars(trackScalarValues, scalarIndex, scalarValues, 
                        currentVertexIndex, trackCoordinates.length);
            }
            
            // colorize the track based in user specified colorization method
            ITrackColorizer colorizer = TrackColorizerFactory.createColorizer(
                    _colorSchemeEnum, track);

            // The colorizer must return at least one color per track point, since exactly that
            // many rows are copied.
            float[][] trackColors = colorizer.getColors();
            
            _assignVectors(trackColors, vertexColors, currentVertexIndex, 
                    trackCoordinates.length);
            
            // Advances by the point count, which must equal trackCoordinates.length for the copies
            // above to line up with the next track.
            currentVertexIndex += track.getNumPoints();
            currentTrackIndex++;
        }
        
        setProgress(66);
        
        Shape shape = null;
        try {
            shape = _createShape(header, xCoords, yCoords, zCoords, 
                    startVertexIndices, endVertexIndices, scalarValues, 
                    vertexColors);
        } catch (TrackVisException e) {
            
            // Only the message is carried over, so callers see a plain IOException.
            throw new IOException(e.getLocalizedMessage());
        }
        
        setProgress(100);
        
        return shape;
    }
    
    /**
     * Copies length vectors from the start of the <var>src</var> vector 
     * array to the <var>destPos</var> position of the <var>dest</var> vector 
     * array. The vectors themselves are shared, not copied.
     * 
     * @param src the vector array source of the copy
     * @param dest the vector array destination of the copy
     * @param destPos starting position in the destination vector array
     * @param length the number of array elements to be copied
     */
    private void _assignVectors(float[][] src, float[][] dest, int destPos, 
            int length) {
        
        int destIndex = destPos;
        
        for (int i=0; i<length; i++) {
            
            dest[destIndex] = src[i];
            destIndex++;
        }
        
    }
    
    /**
     * Copies length elements from the <var>srcCol</var> column of the 
     * <var>src</var> array to the <var>destPos</var> position of the 
     * <var>dest</var> array.
     * 
     * @param src the source array from which the data will be read
     * @param srcCol the column number of the src array from which the data will
     * be read
     * @param dest the destination array to which the data will be written
     * @param destPos starting position in the destination array
     * @param length the number of array elements to be copied
     */
    private void _copy(float[][] src, int srcCol, float[] dest, int destPos,
            int length) {
        
        int destIndex = destPos;
        
        for (int i=0; i<length; i++) {
            
            // Each source row must have more than srcCol entries. For points this means at least
            // three coordinates.
            dest[destIndex] = src[i][srcCol];
            destIndex++;
        }
    }
    
    /**
     * Copies length values of one scalar from the <var>src</var> array to 
     * the <var>destPos</var> position of that scalar's row in the 
     * <var>dest</var> array.
     * 
     * @param src the source array from which scalar data will be read
     * @param scalarRow the scalar row number of the source array from which
     * the data will be read
     * @param dest the destination array to which the scalar data will be written
     * @param destPos starting position in the destination array
     * @param length the number of array elements to be copied; .trk file
     * specifies scalars for each track vertex, so coordinates length is the 
     * correct length of a scalar array copy, too
     */
    private void _copyScalars(float[][] src, int scalarRow, float[][] dest, 
            int destPos, int length) {
        
        int destIndex = destPos;
        
        for (int i=0; i<length; i++) {
            
            // The source is point-major (one row per point) and the destination is scalar-major,
            // so the two indices swap places.
            dest[scalarRow][destIndex] = src[i][scalarRow];
            destIndex++;
        }
    }
    
    /**
     * Builds the shape from the vertex coordinates, track start and end 
     * indices, scalars and vertex colors.
     */
    private Shape _createShape(TrackVisHeader header, float[] x, float[] y, float[] z, int[] starts, 
            int[] ends, float[][] scalars, float[][] colors) 
            throws TrackVisException {
        
        ShapeImpl impl = new ShapeImpl();
        
        float[][] coords = new float[][]{x, y, z};
        
        IrregularPointSet points = new IrregularPointSet(coords);
        
        AttributeSet vertexAttr = points.getAttributeSet();
        
        int numScalars = header.getNumScalars();
        if (numScalars > 0) {
            
            // scalarNames has MAX_NUM_SCALARS slots, so numScalars must not exceed that here.
            String[] scalarNames = header.getScalarNames();

            // add one vertex attribute per scalar
            for (int i = 0; i < numScalars; i++) {
                
                // String.trim drops every character at or below U+0020, which also strips NUL
                // padding from the fixed-width name field.
                FloatDim1ArrayAttribute attr = new FloatDim1ArrayAttribute(
                    scalarNames[i].trim(), scalars[i]);
                
                vertexAttr.addAttribute(attr);
            }
        } 
        
        // add colors to the shape vertices
        FloatTupleArrayAttribute rgbaColorAttribute = 
                new FloatTupleArrayAttribute(
                        TrackVisIOPluginConstants.VERTEX_COLOR_ATTRIBUTE_ID, 
                        colors);
        
        // Added under the same id that setCommonAttributeName points to below, so the two ids must
        // stay in step.
        vertexAttr.addAttribute(rgbaColorAttribute);
        
        // set the color shape vertex color attribute for color tracks
        points.setCommonAttributeName(
                ShapeComponent.COLOR_ATTRIBUTE,
                TrackVisIOPluginConstants.VERTEX_COLOR_ATTRIBUTE_ID);
       
        // assign the points to the shape
        impl.setVertices(points);

        // create the edge polyline set
        PolylineEdgeSet edges = new PolylineEdgeSet(points, starts, ends);

        // assign the edge points to the shape
        impl.setEdges(edges);
        
        // Same string as TrackVisFileTypeRegistrar.TRACK_VIS_FILE_TYPE_ID.
        FileType.setType(impl, "TrackVis");
        
        impl.setId("TrackVis");
        
        return impl;
    }

    /**
     * Sets the track color scheme from a color scheme option.
     *
     * @param option
     */
    private void _parseColorScheme(String option) {
        
        String seekFor = TrackVisIOPluginConstants.TRACK_VIS_OPTION_COLOR_SCHEME;

        // Everything after the key, up to the end of the token, is taken as the scheme name.
        int index = option.indexOf(seekFor);

        if (index > -1) {

            // extract color scheme user option from the option string
            String colorScheme = option.substring(index + 
                    seekFor.length());
            
            _colorSchemeEnum = TrackColorizerFactory.createColorizerEnum(
                    colorScheme);
        }
    }
    
    /**
     * Reads the 1000 byte TrackVis header and detects its byte order.
     * 
     * @param dataReader
     * 
     * @throws IOException 
     */
    private TrackVisHeader _parseHeader(DataReader dataReader) 
            throws IOException {
        
        // read the whole header
        byte[] bytes = new byte[TrackVisParser.HEADER_BYTES];
        
        // The whole header is buffered first so it can be scanned twice: once for the byte order,
        // then for the fields.
        dataReader.read(bytes);
                
        ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
        
        ByteOrder byteOrder = ByteOrder.BIG_ENDIAN;
        
        // check header size to determine byte order of this file; skip to the 
        // last 4 bytes of the header, which should be 1000
        int byteOrderOffset = TrackVisParser.HEADER_BYTES - 4;

        // ImageInputStream reads big-endian by default, so the size field is first read as
        // big-endian.
        bais.skip(byteOrderOffset);

        ImageInputStream iis = new MemoryCacheImageInputStream(bais);

        int headerSize = iis.readInt();
        
        // A little-endian 1000 is stored as bytes E8 03 00 00, which read big-endian is not 1000,
        // so any mismatch switches to little-endian. The second size check below rejects files
        // that are 1000 in neither order.
        if (headerSize != TrackVisParser.HEADER_BYTES) {
         
            byteOrder = ByteOrder.LITTLE_ENDIAN;
        }
        
        // A fresh stream restarts at byte 0 with the detected order.
        bais = new ByteArrayInputStream(bytes);
        
        iis = new MemoryCacheImageInputStream(bais);
        
        iis.setByteOrder(byteOrder);
        
        byte[] idBytes = new byte[6];
        
        iis.read(idBytes);
        
        String id = new String(idBytes);
        
        short[] dim = new short[3];
        
        dim[0] = iis.readShort();
        dim[1] = iis.readShort();
        dim[2] = iis.readShort();
        
        float[] voxelSize = new float[3];
        
        voxelSize[0] = iis.readFloat();
        voxelSize[1] = iis.readFloat();
        voxelSize[2] = iis.readFloat();
        
        float[] origin = new float[3];
        
        origin[0] = iis.readFloat();
        origin[1] = iis.readFloat();
        origin[2] = iis.readFloat();
        
        // Read as two bytes. A negative count is rejected later, in _readTrack.
        short numScalars = iis.readShort();

        byte[] nameBytes = new byte[TrackVisIOPluginConstants.SCALAR_NAME_LENGTH];

        // read the scalar names
        String[] scalarNames = new String[TrackVisIOPluginConstants.MAX_NUM_SCALARS];

        // read all name slots to move the input stream past them
        for (int i = 0; i < TrackVisIOPluginConstants.MAX_NUM_SCALARS; i++) {

            iis.read(nameBytes);

            scalarNames[i] = new String(nameBytes);
        }
        
        short numProperties = iis.readShort();
        
        // read the property names
        String[] propertyNames = new String[TrackVisIOPluginConstants.MAX_NUM_SCALARS];

        // read all name slots to move the input stream past them
        for (int i = 0; i < TrackVisIOPluginConstants.MAX_NUM_SCALARS; i++) {

            iis.read(nameBytes);

            propertyNames[i] = new String(nameBytes);
        }

        float[][] voxToRas = new float[4][4];
        
        int matrixDim = 4;
        for (int row = 0; row < matrixDim; row++) {
            
            for (int col = 0; col < matrixDim; col++) {
            
                // Filled row by row, so the first four floats form row 0.
                voxToRas[row][col] = iis.readFloat();
            }
        }

        // skip the reserved header bytes
        int bytesLeft = 444;
        iis.skipBytes(bytesLeft);
        
        // voxel order - 4 possible characters with the 4th being \0;
        // each of these represents the orientation of the x,y,z; data array;
        // valid numbers are L,R (Left to Right), P,A (Posterior to Anterior),
        // I,S (Inferior it Superior)
        byte[] voxelOrder = new byte[4];
        
        iis.read(voxelOrder);
        
        // padding
        byte[] pad2 = new byte[4];
        
        iis.read(pad2);
        
        float[] imageOrientationPatient = new float[6];
        
        for (int i = 0; i < imageOrientationPatient.length; i++) {
            
            imageOrientationPatient[i] = iis.readFloat();
        }
        
        // padding before invert options
        byte[] pad1 = new byte[2];
        
        iis.read(pad1);
        
        // readByte is signed, so stored values above 127 come out negative after widening to
        // short.
        short invertX = iis.readByte();
        short invertY = iis.readByte();
        short invertZ = iis.readByte();
        
        short swapXy = iis.readByte();
        short swapYz = iis.readByte();
        short swapZx = iis.readByte();
        
        // Zero here makes _readTracks read until the end of the file.
        int numTracks = iis.readInt();
        
        int numTracksWithToLengthThreshold = iis.readInt();
        
        // Second read of the size field, now in the detected order. It must be 1000 for the header
        // to be accepted.
        headerSize = iis.readInt();
        
        // if header is not 1000 the parser is borked anyhoo
        if (headerSize == TrackVisParser.HEADER_BYTES) {
        
            // Only the counts, names and byte order are kept. The other fields are read just to
            // advance the stream.
            return new TrackVisHeader(numTracks, numScalars, scalarNames, 
                    numProperties, propertyNames, byteOrder);
        }
        
        throw new IOException(
                "Illegal TrackVis Header size: expected 1000 found: " + 
                        headerSize);
    }
    
    /**
     * Sets a minimum length track filter from a minimum length option.
     *
     * @param option
     */
    private void _parseMinLength(String option) {
        
        String seekFor = TrackVisIOPluginConstants.TRACK_VIS_OPTION_MIN_LENGTH;

        int index = option.indexOf(seekFor);

        if (index > -1) {
            
            // extract minimum length user option from the option string
            String minString = option.substring(index + seekFor.length());
            
            try {
                // Integer.parseInt accepts only an optional sign and digits, so trailing text or a
                // value beyond the int range leaves the previous filter in place.
                int minLength = Integer.parseInt(minString);

                // this is the only place we check, so if we get no option or
                // an invalid number for the option argument, then we leave the 
                // default static configuration - a min number of vertices per
                // track of zero
                _trackFilter = new MinimunLengthTrackFilter(minLength);

            } catch (NumberFormatException nfe) {
                // do nothing
            }
        }
    }

    /**
     * Sets a minimum vertex count track filter from a minimum vertices option.
     *
     * @param option
     */
    private void _parseMinVertices(String option) {
        
        String seekFor = TrackVisIOPluginConstants.TRACK_VIS_OPTION_MIN_VERTICES;

        int index = option.indexOf(seekFor);

        if (index > -1) {
            
            // extract minimum vertex count user option from the option string
            String minString = option.substring(index + seekFor.length());
            
            try {
                // Same rule as for the minimum length: any non-integer text keeps the previous
                // filter.
                int minNumberOfVertices = Integer.parseInt(minString);

                // this is the only place we check, so if we get no option or
                // an invalid number for the option argument, then we leave the 
                // default static configuration - a min number of vertices per
                // track of zero
                _trackFilter = 
                        new MinimunNumberOfVerticesTrackFilter(
                                minNumberOfVertices);

            } catch (NumberFormatException nfe) {
                // do nothing
            }
        }
    }

    /**
     * Parse user options that set the minimum
     * length criteria for including a track into the shape and all colorization
     * options the user set; test for the presence of each option; valid options
     * are space separated, each with an config option, and should look like:
     * "TrackVis::MinVertices=3 TrackVis::MinLength=15"
     * 
     * @param optionString a string of space separated options for the trackvis
     * file
     */
    private void _parseOptions(String optionString) {
        
        String whitespace = "\\s";
        
        // Splitting on a single whitespace character gives empty tokens between repeated spaces.
        // They match no option and are skipped. A null optionString throws a NullPointerException
        // here.
        String[] options = optionString.split(whitespace);
                
        for (String s : options) { 
                
            // A token is checked for MinVertices first, then MinLength, then color scheme, so a
            // token containing several keys is handled only by the first match.
            if (s.contains(TrackVisIOPluginConstants.TRACK_VIS_OPTION_MIN_VERTICES)) {

                _parseMinVertices(s);

            } else if (s.contains(TrackVisIOPluginConstants.TRACK_VIS_OPTION_MIN_LENGTH)) {
                
                _parseMinLength(s);

            } else if (s.contains(TrackVisIOPluginConstants.TRACK_VIS_OPTION_COLOR_SCHEME)) {

                _parseColorScheme(s);

            }
        }
    }
    
    /**
     * Fills the argument array with floats read from the reader.
     * 
     * @param values
     * @param reader
     * 
     * @throws IOException 
     */
    private void _readFloats(float[] values, DataReader reader) throws IOException {
        
        for (int i = 0; i < values.length; i++) {
            
            values[i] = reader.readFloat();
        }
    }
    
    /**
     * Read a single track from the data reader.
     * 
     * @param trackNumber on 0 based index of this track read from the input 
     * file
     * @param header the track file header containing number of points, 
     * scalars, and properties per track
     * @param dataReader containing the track point coordinates, scalar values, 
     * and properties per track
     * 
     * @return a track read from the trackvis file
     * 
     * @throws IOException 
     */
    private TrackVisTrack _readTrack(int trackNumber, TrackVisHeader header, 
            DataReader dataReader) 
            throws IOException {
        
        // Each track starts with its point count, read in the byte order set from the header.
        int numPoints = dataReader.readInt();
        
        // Zero points is allowed and gives an empty track.
        if (numPoints < 0) {
            
            throw new IOException(
                    "Illegal TrackVis point count: " + numPoints);
        }
        
        int numScalars = header.getNumScalars();
        
        if (numScalars < 0) {
            
            throw new IOException(
                    "Illegal TrackVis scalar count: " + numScalars);
        }
        
        // grow the point lists as points are read, so that storage follows
        // the data actually present in the file
        List<float[]> pointList = new ArrayList<float[]>();
        
        List<float[]> scalarList = new ArrayList<float[]>();
        
        // The template is cloned per point so each point gets its own scalar array. Reusing one
        // array would make every point share the last values read.
        float[] scalarTemplate = new float[numScalars];
        
        for (int i = 0; i < numPoints; i++) {
            
            // For each point, the three coordinates come before that point's scalars, matching the
            // interleaved file layout.
            float[] coordinates = new float[DIMENSION];
            _readFloats(coordinates, dataReader);
            
            float[] coordinateScalars = scalarTemplate.clone();
            _readFloats(coordinateScalars, dataReader);
            
            pointList.add(coordinates);
            scalarList.add(coordinateScalars);
        }
        
        float[][] points = pointList.toArray(new float[pointList.size()][]);
        
        float[][] scalars = scalarList.toArray(new float[scalarList.size()][]);
        
        // Properties follow all the points of a track and appear once per track.
        int numProperties = header.getNumProperties();
        
        if (numProperties < 0) {
            
            throw new IOException(
                    "Illegal TrackVis property count: " + numProperties);
        }
        
        float[] properties = new float[numProperties];
        _readFloats(properties, dataReader);
        
        TrackVisTrack track = new TrackVisTrack(trackNumber, points, scalars, 
                properties);
        
        return track;
    }
    
    /**
     * Read tracks from the argument data reader.
     * 
     * @param header the track file header containing number of points, 
     * scalars, and properties per track
     * @param tracks a collection of tracks into which the tracks read from the 
     * input file
     * @param reader containing the track point coordinates, scalars, and
     * properties for each track
     */
    private void _readTracks(TrackVisHeader header, 
            Collection<TrackVisTrack> tracks, DataReader reader) 
            throws IOException {
        
        // get the number of tracks in the file
        int numTracks = header.getNumTracks();
        
        // A positive count reads exactly that many tracks, and a file that ends early fails with
        // the reader's end-of-file exception. A negative count reads no tracks.
        if (numTracks == 0) {

            // the header gives no track count, so read until the end of the file
            _readTracksUntilEOF(header, tracks, reader);

        } else {
            
            for (int trackNumber = 0; trackNumber < numTracks; trackNumber++) { 
                
                // get the next track from the reader
                TrackVisTrack track = _readTrack(trackNumber, header, reader);

                tracks.add(track);
            }
        }
    }

    /**
     * Read tracks from the data reader until it throws an exception at the 
     * end of the file; used when the header holds a zero track count.
     * 
     * @param header
     * @param tracks
     * @param reader
     * 
     * @throws IOException 
     */
    private void _readTracksUntilEOF(TrackVisHeader header, 
            Collection<TrackVisTrack> tracks, DataReader reader) throws IOException {
        
        int trackNumber = 0;

        long totalNumPoints = 0;
        while (true) {

            // get the next track from the reader
            TrackVisTrack track;
            try {
                // An end of file part way through a track also lands here, so that partial track
                // is dropped without an error. Other IOExceptions still propagate.
                track = _readTrack(trackNumber, header, reader);
            } catch (EOFException e) {
                // end of file reached; all tracks have been read
                return;
            }
            
            tracks.add(track);
            
            totalNumPoints += track.getNumPoints();
            
            trackNumber++;
        }
    }
    
}
