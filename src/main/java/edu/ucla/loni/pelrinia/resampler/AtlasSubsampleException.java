package edu.ucla.loni.pelrinia.resampler;

/**
 * A subsample of an atlas could not be made or fetched.
 */
public class AtlasSubsampleException extends Exception {

    /**
     * Carries only a message; no cause is attached.
     */
    public AtlasSubsampleException(String message) {
        super(message);
    }
}
