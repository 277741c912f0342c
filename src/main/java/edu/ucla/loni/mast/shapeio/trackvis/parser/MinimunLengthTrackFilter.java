package edu.ucla.loni.mast.shapeio.trackvis.parser;

import java.util.Collection;
import java.util.Vector;

/**
 * Keeps only tracks whose total length reaches a minimum.
 */
public class MinimunLengthTrackFilter implements ITrackFilter {
    
    private int _minimumLength = 0;
    
    /**
     * @param length the minimum track length
     */
    public MinimunLengthTrackFilter(int length) {
        
        // A minimum of 0 or less keeps every track with a non-negative length.
        _minimumLength = length;
        
    }

    /**
     * @param tracks {@inheritDoc}
     * @return {@inheritDoc}
     */
    @Override
    public Collection<TrackVisTrack> getTracks(Collection<TrackVisTrack> tracks) {
        
        // Builds a new collection in input order; the argument collection is not changed.
        Vector<TrackVisTrack> longTracks = new Vector<TrackVisTrack>();

        // exclude any tracks too short to meet user minimum length criteria
        for (TrackVisTrack track : tracks) {

            float len = _computeLength(track);
            // Inclusive: a track whose length equals the minimum is kept. Tracks with fewer than
            // two points have length 0.
            if (len >= _minimumLength) {

                longTracks.add(track);
            }
        }

        return longTracks;
    }
    
    /**
     * Computes the length of the argument track.
     * 
     * @param track a polyline track made from 3D line segments
     * 
     * @return the total length of all segments in the track
     */
    private float _computeLength(TrackVisTrack track) {
        
        float length = 0f;

        float[][] coords = track.getPoints();

        // n points give n-1 segments, e.g. 4 points give 3. coords must hold at least
        // getNumPoints() rows.
        int numSegments = track.getNumPoints() - 1;
        for (int segment = 0; segment < numSegments; segment++) {
            
            float[] first = coords[segment];
            float[] last = coords[segment + 1];

            // Each segment length is computed as a double but rounded to float when added to the
            // total.
            double len = TrackVisParser.lineSegmentLength(3, first, last);
            length += len;
            
        }
        
        return length;
    }
}
