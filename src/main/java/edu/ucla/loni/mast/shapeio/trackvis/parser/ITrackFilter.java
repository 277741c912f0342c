package edu.ucla.loni.mast.shapeio.trackvis.parser;

import java.util.Collection;

/**
 * Track Filters may be used to eliminate unwanted tracks
 * based on criteria such as minimum length or minimum number of vertices per 
 * track.
 */
public interface ITrackFilter {
    
    /**
     * Returns the tracks from the argument collection that match the track 
     * filter.
     * 
     * @param tracks a collection of tracks that the filter may reduce based on 
     * filter options
     * 
     * @return filter matched collections of tracks
     */
    public Collection<TrackVisTrack> getTracks(Collection<TrackVisTrack> tracks);
    
}
