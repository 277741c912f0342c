package edu.ucla.loni.pelrinia.resampler;

/**
 * The atlas server does not know or does not give the named atlas.
 */
public class AtlasNotFoundException extends Exception {

    /**
     * Carries only a message; no cause is attached.
     */
    public AtlasNotFoundException(String message) {
        super(message);
    }
}
