package edu.ucla.loni.ccb.shape.data.encoded;

/**
 * Base64 text encoding of bytes (line breaks and spaces in the text are
 * ignored when decoding).
 */
public class Base64
{
    private Base64()
    {
    }

    public static String encode(byte[] bytes)
    {
        return java.util.Base64.getEncoder().encodeToString(bytes);
    }

    public static byte[] decode(String text)
    {
        // The MIME decoder ignores characters outside the Base64 alphabet, such as line breaks.
        return java.util.Base64.getMimeDecoder().decode(text.trim());
    }
}
