package edu.ucla.loni.inspect.convert;

/**
 * All methods share one static buffer with no locking, so calls must not run concurrently.
 */
public class Concat
{
    private static char[] _cache = new char[0];

    private Concat()
    { }

    public static String join(String... strs)
    {
        //find the full size
        int size = 0;
        for (String str : strs)
        {
            size += str.length();
        }
        // The buffer only grows and is never shrunk.
        if (size > _cache.length)
            _cache = new char[size];

        //copy into cache and return new string
        int offset = 0;
        for (String str : strs)
        {
            for (int i=0; i<str.length(); i++)
            {
                _cache[offset++] = str.charAt(i);
            }
        }
        // The String constructor copies the chars, so later reuse of the buffer leaves returned
        // strings unchanged.
        return new String(_cache, 0, size);
    }

    public static String delimit(String[] strs, char delim)
    {
        //find the full size and include the delimitters
        int size = 0;
        for (String str : strs)
        {
            // Every string gets a trailing delimiter, including the last: {"a","b"} with ',' gives
            // "a,b,".
            size += str.length()+1;
        }
        if (size > _cache.length)
            _cache = new char[size];

        //copy into cache and return new string
        int offset = 0;
        for (String str : strs)
        {
            for (int i=0; i<str.length(); i++)
            {
                _cache[offset++] = str.charAt(i);
            }
            _cache[offset++] = delim;
        }
        return new String(_cache, 0, size);
    }

    /**
     * A size of 0 returns "".
     */
    public static String repeat(char c, int size)
    {
        //adjust size of cache
        if (size > _cache.length)
            _cache = new char[size];

        //copy into cache and return new string
        int offset = 0;
        for (int i=0; i<size; i++)
        {
            _cache[offset++] = c;
        }
        return new String(_cache, 0, size);
    }

    /**
     * The index must be between 0 and str.length(). For example, splice("abc", '-', 1) gives
     * "a-bc".
     */
    public static String splice(String str, char c, int index)
    {
        //full size plus one for the added character
        int size = str.length()+1;
        if (size > _cache.length)
            _cache = new char[size];

        //copy into cache and return new string
        int offset = 0;
        for (int i=0; i<index; i++)
        {
            _cache[offset++] = str.charAt(i);
        }
        _cache[offset++] = c;
        for (int i=index; i<str.length(); i++)
        {
            _cache[offset++] = str.charAt(i);
        }
        return new String(_cache, 0, size);
    }

    /**
     * Pads on the left: pad("7", '0', 3) gives "007". Strings already at least size long are
     * returned unchanged, never truncated.
     */
    public static String pad(String str, char c, int size)
    {
        //no padding needed
        if (str.length() >= size)
            return str;

        //adjust size of cache
        if (size > _cache.length)
            _cache = new char[size];

        //copy into cache and return new string
        int offset = 0;
        while (offset + str.length() < size)
        {
            _cache[offset++] = c;
        }
        for (int i=0; i<str.length(); i++)
        {
            _cache[offset++] = str.charAt(i);
        }
        return new String(_cache, 0, size);
    }
}
