/*
 * Builds SampleIndexMap objects for refinement order 8 through three static factories. Each one
 * makes the same sampling: a FlatMap whose far bounds are orderToSize(8) - 1, sampled
 * orderToSize(8) times per axis. Each then fills an int[vertex][2] table of (i, j) sample
 * positions and hands it to SampleIndexMap.createFromIndexToPixelMap. create reads the table from
 * the mapping file, and createDual reads the same file and moves every position from chart A to
 * chart F. createSimple ignores the file and lists the valid samples in scan order.
 */
package edu.ucla.loni.ccb.flatmap;

import edu.ucla.loni.ccb.flatmap.model.FlatMap;
import edu.ucla.loni.ccb.flatmap.model.FlatMapSample;
import edu.ucla.loni.ccb.flatmap.model.FlatMapSampling;
import edu.ucla.loni.ccb.flatmap.model.SampleIndexMap;
import edu.ucla.loni.ccb.flatmap.ops.ChartMap;
import edu.ucla.loni.ccb.flatmap.util.FlatMapUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

/**
 * Generates {@link SampleIndexMap} objects.
 */
public final class SampleIndexMapFactory
{
    private static final String MAPPING_FILENAME = "data/mapping_order_8.txt";
    /**
     * Resolved once, when the class loads, through the system class loader; it stays null when the
     * file is not on that classpath, which sends create and createDual to the working-directory
     * fallback.
     */
    private static final URL MAPPING_URL = 
        ClassLoader.getSystemClassLoader().getResource(MAPPING_FILENAME);
    
    private static final int DEFAULT_ORDER = 8;
    /**
     * Each table row holds DIM ints, with U_INDEX and V_INDEX naming its two columns; the same
     * positions select the two tokens of a mapping-file line.
     */
    private static final int DIM = 2;
    private static final int U_INDEX = 0;
    private static final int V_INDEX = 1;
    /**
     * createDual passes every position read from the file through ChartMap.mapSample from
     * BASE_CHART to DUAL_CHART.
     */
    private static final ChartMap.CHART BASE_CHART = ChartMap.CHART.A;
    private static final ChartMap.CHART DUAL_CHART = ChartMap.CHART.F;
        
    /**
     * Generates a device sampling for the default refinement depth (level), 
     * related to resolution.
     */
    public static SampleIndexMap create() {
        // Create the flat map.
        final FlatMap fm = new FlatMap(0, 0, 
            FlatMapUtil.orderToSize(DEFAULT_ORDER) - 1,
            FlatMapUtil.orderToSize(DEFAULT_ORDER) - 1);
        // The sample count per axis is orderToSize(8), one more than the far bounds given to the
        // FlatMap above.
        final FlatMapSampling sampling = new FlatMapSampling(fm, 
            FlatMapUtil.orderToSize(DEFAULT_ORDER), 
            FlatMapUtil.orderToSize(DEFAULT_ORDER));
        
        // Read the mapping and create sample map.
        final int[][] indexMap;
        try
        {
            final InputStream is;
            if(MAPPING_URL != null) {
                is = MAPPING_URL.openStream();
            } else {
                final File file = new File(MAPPING_FILENAME);
                if(file.exists()) {
                    is = new FileInputStream(MAPPING_FILENAME);
                } else {
                    // This RuntimeException is not an IOException, so it passes the catch below
                    // unchanged; only failures to open or read the stream get wrapped there.
                    throw new RuntimeException("Failed to locate mapping file.");
                }
            }

            // Row k of the result holds the (i, j) sample for vertex k, in file order, and goes
            // straight to SampleIndexMap as the index-to-pixel table.
            indexMap = readMappingFromStream(is, 
                FlatMapUtil.orderToNumVertices(DEFAULT_ORDER));
        }
        catch(final IOException e)
        {
            throw new RuntimeException("Failed to read mapping: " + 
                e.getMessage());
        }
        return SampleIndexMap.createFromIndexToPixelMap(sampling, indexMap);        
    }
    
    /**
     * Generates a dual device sampling for the default refinement depth
     * (level), related to the refinement levels.
     */
    public static SampleIndexMap createDual() {
        // Create the flat map.
        final FlatMap fm = new FlatMap(0, 0, 
            FlatMapUtil.orderToSize(DEFAULT_ORDER) - 1,
            FlatMapUtil.orderToSize(DEFAULT_ORDER) - 1);
        final FlatMapSampling sampling = new FlatMapSampling(fm, 
            FlatMapUtil.orderToSize(DEFAULT_ORDER), 
            FlatMapUtil.orderToSize(DEFAULT_ORDER));
        
        // Read the mapping and create sample map.
        final int[][] indexMap;
        try
        {
            final InputStream is;
            if(MAPPING_URL != null) {
                is = MAPPING_URL.openStream();
            } else {
                final File file = new File(MAPPING_FILENAME);
                if(file.exists()) {
                    is = new FileInputStream(MAPPING_FILENAME);
                } else {
                    throw new RuntimeException("Failed to locate mapping file.");
                }
            }

            final int numVertices = FlatMapUtil.orderToNumVertices(DEFAULT_ORDER);
            
            final int[][] sourceMapping = readMappingFromStream(is, numVertices);
            
            indexMap = new int[numVertices][DIM];
            
            // Both samples are reused on every pass: sourceSample is overwritten with each pair
            // from the file, and mapSample writes the mapped position into dualSample.
            final FlatMapSample sourceSample = new FlatMapSample(sampling);
            final FlatMapSample dualSample = new FlatMapSample(sampling);
            
            for(int i = 0; i < sourceMapping.length; i++) {
                sourceSample.set(sourceMapping[i][U_INDEX], 
                    sourceMapping[i][V_INDEX]);

                ChartMap.mapSample(BASE_CHART, DUAL_CHART, sourceSample, 
                    dualSample);
                // Row i keeps vertex i's place from the file, so the dual table lists the same
                // vertices in the same order, only in chart F coordinates.
                indexMap[i][U_INDEX] = dualSample.getI();
                indexMap[i][V_INDEX] = dualSample.getJ();
            }
        }
        catch(final IOException e)
        {
            throw new RuntimeException("Failed to read mapping: " + 
                e.getMessage());
        }
        return SampleIndexMap.createFromIndexToPixelMap(sampling, indexMap);        
    }
    
    /**
     * Generates a trivial simple device sampling which contains only the real
     * samples.
     */
    public static SampleIndexMap createSimple() {
        // Create the flat map.
        final FlatMap fm = new FlatMap(0, 0, 
            FlatMapUtil.orderToSize(DEFAULT_ORDER) - 1,
            FlatMapUtil.orderToSize(DEFAULT_ORDER) - 1);
        final FlatMapSampling sampling = new FlatMapSampling(fm, 
            FlatMapUtil.orderToSize(DEFAULT_ORDER), 
            FlatMapUtil.orderToSize(DEFAULT_ORDER));
        
        // One row per vertex of order 8; the scan below has to fill exactly this many rows.
        final int[][] indexMap = new int[FlatMapUtil.orderToNumVertices(DEFAULT_ORDER)][DIM];
        
        // Fill out the index map with valid samples.
        int n = 0;
        // Rows fill in scan order, with i outer and j inner, so valid samples (0,0), (0,1) and
        // (1,0) land in rows 0, 1 and 2.
        for(int i = 0; i < sampling.getNumSamplesX(); i++) {
            for(int j = 0; j < sampling.getNumSamplesY(); j++) {
                if(sampling.isValidSample(i, j)) {
                    indexMap[n][U_INDEX] = i;
                    indexMap[n][V_INDEX] = j;
                    n++;
                }
            }
        }
        
        // Reached when the scan finds fewer valid samples than rows, which would leave trailing
        // rows at their default (0, 0).
        if(n != indexMap.length) {
            throw new RuntimeException("Bug: the expected number of samples " +
                "was not encountered.");
        }
        
        return SampleIndexMap.createFromIndexToPixelMap(sampling, indexMap);        
    }

    /**
     * Loads a vertex mapping from the specified input stream.
     * 
     * @param is an input stream.
     * @param expectedLines the number of vertices to expect.
     */
    private static int[][] 
            readMappingFromStream(final InputStream is, 
            final int expectedLines) throws IOException 
    {
        int lineNum = 0;
        // Rows are created per line, so a file with fewer than expectedLines lines leaves the
        // remaining entries null.
        final int[][] mapping = new int[expectedLines][];
        final BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        
        // The loop reads its next line at the end of the body, after the current line has been
        // stored under lineNum.
        for(String line = reader.readLine(); line != null; ) {
            // A line that contains the text null anywhere stores a null row for that vertex
            // instead of a pair.
            if(line.contains("null")) {
                mapping[lineNum] = null;
            } else {
                // Splits on single spaces, so "12 40" gives two tokens; a doubled or leading space
                // adds an empty token and fails the check below, and a non-integer token makes
                // parseInt throw NumberFormatException.
                final String tokens[] = line.split(" ");
                if(tokens.length != 2) {
                    throw new RuntimeException("The line '" + line + "' " +
                        "was expected to have two tokens.");
                }

                final int i = Integer.parseInt(tokens[U_INDEX]);
                final int j = Integer.parseInt(tokens[V_INDEX]);

                final int[] row = new int[] {i, j};
                mapping[lineNum] = row;
            }
            
            line = reader.readLine();
            
            lineNum++;
            if(lineNum > expectedLines) {
                throw new RuntimeException("Too many vertices " +
                    "specified in mapping file.");
            }
        }
        
        return mapping;
    }
    
    private SampleIndexMapFactory() {
    }
}
