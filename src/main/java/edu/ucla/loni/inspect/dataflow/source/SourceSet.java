package edu.ucla.loni.inspect.dataflow.source;

import java.io.IOException;
import java.net.URI;

import javax.imageio.stream.ImageInputStream;

/**
 * Base for a set of image sources. Subclasses supply one URI and one newly opened stream per
 * source. The name and group ID stay null until their setters are called.
 */
public abstract class SourceSet extends edu.ucla.loni.dataflow.source.SourceSet {
    
    private String _sourceName;
    private String _groupId;
    
    protected SourceSet() {        
    }
    
    public abstract URI[] getURIs();
    
    public abstract ImageInputStream[] getInputStreams() throws IOException;
    
    public String getSourceName() {
        return _sourceName;
    }
    
    public void setSourceName(String sourceName) {
        _sourceName = sourceName;
    }
    
    /**
     * Gets the group ID of this source set.
     * 
     * @return  The group ID of the sources in this set or null if the group ID has not yet been set.
     */
    public String getGroupId() {
        return _groupId;
    }

    /**
     * Sets the group ID for this source set.
     * 
     * @param  groupId  The group ID.
     */
    public void setGroupId(String groupId) {
        _groupId = groupId;
    }
}
