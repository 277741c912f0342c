/*
 * Keeps a two-way map between a linear index and the grid samples of one FlatMapSampling. The
 * caller's index-to-pixel array is checked and kept as given, and the inverse pixel-to-index table
 * is built from it.
 */
package edu.ucla.loni.ccb.flatmap.model;

public class SampleIndexMap {
    private FlatMapSampling _fms;
    private int[][] _indexToPixel;
    private int[][] _pixelToIndex;

    public static SampleIndexMap createFromIndexToPixelMap(FlatMapSampling fms, int[][] indexToPixel) {
        int maxI = 0;
        int maxJ = 0;
        // Each entry must be an {i, j} pair with non-negative values; the largest i and j are
        // checked against the grid after the loop.
        for (int[] ij : indexToPixel) {
            if (ij == null || ij.length != 2) {
                throw new IllegalArgumentException("Input array must contain elements of length two.");
            }
            if (ij[0] < 0 || ij[1] < 0) {
                throw new IllegalArgumentException("Input array must contain positive integer values");
            }
            maxI = Math.max(maxI, ij[0]);
            maxJ = Math.max(maxJ, ij[1]);
        }

        if (maxI > fms.getNumSamplesX() - 1 || maxJ > fms.getNumSamplesY() - 1) {
            throw new IllegalArgumentException("The maximum map value exceeds that of the flatmap.");
        }

        // Pixels not listed keep the default index 0, and a pixel listed twice keeps the later
        // index, since the loop runs in index order.
        int[][] pixelToIndex = new int[fms.getNumSamplesX()][fms.getNumSamplesY()];
        for (int index = 0; index < indexToPixel.length; index++) {
            int[] nodeSample = indexToPixel[index];
            pixelToIndex[nodeSample[0]][nodeSample[1]] = index;
        }
        return new SampleIndexMap(fms, indexToPixel, pixelToIndex);
    }

    private SampleIndexMap(FlatMapSampling fms, int[][] indexToPixel, int[][] pixelToIndex) {
        _fms = fms;
        _indexToPixel = indexToPixel;
        _pixelToIndex = pixelToIndex;
    }

    public int getNumIndices() {
        return _indexToPixel.length;
    }

    /**
     * Does not check that the sample belongs to this map's sampling.
     */
    public int getIndex(FlatMapSample s) {
        return _pixelToIndex[s.getI()][s.getJ()];
    }

    public FlatMapSampling getSampling() {
        return _fms;
    }

    public void getSample(int index, FlatMapSample s) {
        if (!s.getSampling().equals(_fms)) {
            throw new IllegalArgumentException("The flatmap samplings must match.");
        }
        s.set(_indexToPixel[index][0], _indexToPixel[index][1]);
    }
}
