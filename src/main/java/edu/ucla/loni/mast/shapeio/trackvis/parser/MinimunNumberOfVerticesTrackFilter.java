package edu.ucla.loni.mast.shapeio.trackvis.parser;

import java.util.Collection;
import java.util.Vector;

/**
 * Keeps only tracks that have at least a minimum number of vertices.
 */
public class MinimunNumberOfVerticesTrackFilter implements ITrackFilter {

    private int _minVertexCount = 0;
    
    /**
     * @param numVertices the minimum number of vertices per track
     */
    public MinimunNumberOfVerticesTrackFilter(int numVertices) {
        
        // A count of 0 or less keeps every track.
        _minVertexCount = numVertices;
        
    }

    /**
     * @param tracks {@inheritDoc}
     * @return {@inheritDoc}
     */
    @Override
    public Collection<TrackVisTrack> getTracks(Collection<TrackVisTrack> tracks) {
        
        // Builds a new collection in input order; the argument collection is not changed.
        Vector<TrackVisTrack> longTracks = new Vector<TrackVisTrack>();

        // exclude any tracks with too few vertices to meet user minimum vertex count criteria
        for (TrackVisTrack track : tracks) {
            
            // Inclusive: a track with exactly the minimum number of points is kept.
            if (track.getNumPoints() >= _minVertexCount) {

                longTracks.add(track);
            }
        } 

        return longTracks;        
    }
}
