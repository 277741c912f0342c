package edu.ucla.loni.ccb.shapeviewer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * An OutputStream that sends each line written to it to a logger at a given level
 * (used to route System.out and System.err into the log).
 */
public class LoggingOutputStream extends OutputStream
{
	private final Logger _logger;
	private final Level _level;
	private final ByteArrayOutputStream _buffer = new ByteArrayOutputStream();

	public LoggingOutputStream(Logger logger, Level level)
	{
		_logger = logger;
		_level = level;
	}

	public synchronized void write(int b)
	{
		// Each '\n' ends a line; the newline itself is not logged.
		if (b == '\n')
		{
			flush();
		}
		else
		{
			_buffer.write(b);
		}
	}

	public synchronized void flush()
	{
		// Bytes are decoded with the platform charset only here, so multi-byte characters survive
		// being buffered byte by byte.
		String line = _buffer.toString();
		_buffer.reset();
		// Drops the '\r' of a "\r\n" line end.
		if (line.endsWith("\r"))
		{
			line = line.substring(0, line.length() - 1);
		}
		// Blank lines and flushes with nothing buffered log nothing.
		if (line.length() > 0)
		{
			_logger.log(_level, line);
		}
	}
}
