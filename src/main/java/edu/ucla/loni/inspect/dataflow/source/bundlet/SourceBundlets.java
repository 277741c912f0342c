/*
 * Exposes an array of bundlets as a source set, turning each one into its bundle URI and into a
 * fresh BundletImageInputStream positioned at its start.
 */
package edu.ucla.loni.inspect.dataflow.source.bundlet;

import edu.ucla.loni.inspect.dataflow.source.SourceSet;

import java.io.IOException;
import java.net.URI;

import javax.imageio.stream.ImageInputStream;

public class SourceBundlets extends SourceSet {
    
    private Bundlet[] _bundlets;
    
    public SourceBundlets(Bundlet[] bundlets) {
        _bundlets = bundlets;
    }
    
    /**
     * getURIs
     * 
     * @return {@code URI[]}
     */
    public URI[] getURIs() {
        URI[] uris = new URI[_bundlets.length];
        for (int i = 0; i < uris.length; i++) {
            uris[i] = _bundlets[i].toURI();
        }
        return uris;
    }

    public ImageInputStream[] getInputStreams() throws IOException {
        BundletImageInputStream[] bs = new BundletImageInputStream[_bundlets.length];
        for (int i = 0; i < bs.length; i++) {
            // Each call opens new streams that this class does not keep, so the caller is
            // responsible for closing them.
            bs[i] = new BundletImageInputStream(_bundlets[i]);
        }   
        return bs;
    }
}
