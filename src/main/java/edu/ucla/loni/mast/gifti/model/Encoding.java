package edu.ucla.loni.mast.gifti.model;

/**
 * How the values of a GIFTI Data element are written.
 */
public enum Encoding {

    ASCII,
    Base64Binary,
    GZipBase64Binary,
    ExternalFileBinary;

    /** The encoding of the attribute value; ASCII when it is absent. */
    public static Encoding toEncoding(String value) {
        if (value == null) {
            return ASCII;
        }
        for (Encoding e : values()) {
            if (e.name().equals(value)) {
                return e;
            }
        }
        // Names match exactly, case included. An unknown value is rejected; only an absent one
        // defaults to ASCII.
        throw new IllegalArgumentException("Unknown GIFTI Encoding \"" + value + "\"");
    }
}
