package edu.ucla.loni.inspect.dataflow.source.file;

import edu.ucla.loni.inspect.dataflow.source.SourceSet;

import java.io.File;
import java.io.IOException;
import java.net.URI;

import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.ImageInputStream;

public class SourceFiles extends SourceSet {

    private File[] _files;   
    private URI[] _uris;
    
    public SourceFiles(File[] files) {
        _files = files;
    }
    
    public URI[] getURIs() {
        // URIs are built once and cached. Later changes to the elements of the stored array are
        // not reflected.
        if (_uris == null) {
            _uris = new URI[_files.length];
            for (int i = 0; i < _uris.length; i++) {
                _uris[i] = _files[i].toURI();
            }
        }
        return _uris;
    }    
    
    /**
     * Unlike the URIs, streams are opened anew on every call, one per file in array order. Closing
     * them is left to the caller.
     */
    public ImageInputStream[] getInputStreams() throws IOException {
        FileImageInputStream[] streams = new FileImageInputStream[_files.length];
        for (int i = 0; i < streams.length; i++) {
            streams[i] = new FileImageInputStream(_files[i]);
        }
        return streams;
    }    
    
    /**
     * getAbsolutePath: If there is one or more source files then return the 
     * first's absolute path otherwise return null.
     *
     * @return  String  The absolute path of the first file in {@code _files}.
     */
    public String getAbsolutePath(){
        if (_files == null || _files.length == 0) {
            return null;
        }
        return _files[0].getAbsolutePath();
    }
}
