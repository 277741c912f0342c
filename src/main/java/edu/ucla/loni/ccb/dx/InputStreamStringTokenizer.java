package edu.ucla.loni.ccb.dx;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Splits the lines of an OpenDX text file into tokens: words separated by
 * white space, or "quoted strings" (returned without the quotes); a '#'
 * outside quotes starts a comment. Subclasses supply the lines.
 */
public abstract class InputStreamStringTokenizer
{
    protected Object _input;

    protected ArrayList _tokens = new ArrayList();

    protected int _next = 0;

    protected int _lineNumber = 0;

    protected String _lastToken;

    protected String _markedToken;

    protected InputStreamStringTokenizer(Object input)
    {
        _input = input;
    }

    /** @return the next line of the source, or null at its end */
    public abstract String readLine() throws IOException;

    /** @return the next token, or null at the end of the source */
    public String nextToken() throws IOException
    {
        // A token handed back by reset() is returned before any new input is read.
        if (_markedToken != null)
        {
            _lastToken = _markedToken;
            _markedToken = null;
            return _lastToken;
        }
        // The loop skips lines that yield no tokens, such as blank or comment-only lines.
        while (_next >= _tokens.size())
        {
            String line = readLine();
            if (line == null)
            {
                return null;
            }
            // Every line read is counted, including blank and comment-only ones.
            _lineNumber++;
            _split(line);
        }
        _lastToken = (String) _tokens.get(_next++);
        return _lastToken;
    }

    /** Marks the token returned last, so that reset() hands it out again. */
    public void mark() throws IOException
    {
        // This only drops a pending repeat. The token to repeat is taken when reset() is called.
        _markedToken = null;
    }

    /** Hands out the token returned last once more. */
    public void reset() throws IOException
    {
        // Calling this twice before nextToken still repeats the token only once.
        _markedToken = _lastToken;
    }

    /** @return the number of lines read so far */
    public int getLineNumber()
    {
        return _lineNumber;
    }

    private void _split(String line)
    {
        // This runs only once every token of the previous line has been handed out.
        _tokens.clear();
        _next = 0;
        int i = 0;
        int n = line.length();
        while (i < n)
        {
            char c = line.charAt(i);
            if (Character.isWhitespace(c))
            {
                i++;
            }
            else if (c == '#')
            {
                break;
            }
            else if (c == '"')
            {
                // There is no escape for quotes, and an unclosed quote runs to the end of the
                // line. An empty pair "" yields an empty token.
                int end = line.indexOf('"', i + 1);
                if (end < 0)
                {
                    end = n;
                }
                _tokens.add(line.substring(i + 1, end));
                i = end + 1;
            }
            else
            {
                int start = i;
                // A '#' also ends a word, so a#b yields "a" and the rest is a comment. A quote
                // inside a word stays part of it.
                while (i < n && !Character.isWhitespace(line.charAt(i)) && line.charAt(i) != '#')
                {
                    i++;
                }
                _tokens.add(line.substring(start, i));
            }
        }
    }
}
