package edu.ucla.loni.LOVE.utility;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import org.junit.Test;

public class UtilitiesTest
{
	/** A fixed-length header field filled to its end leaves the stream at the next field. */
	@Test
	public void fullFieldLeavesTheNextFieldWhole() throws Exception
	{
		// Two 4-byte fields. The second ends in NUL padding.
		DataInputStream in = new DataInputStream(new ByteArrayInputStream("ABCDEF\0\0".getBytes("US-ASCII")));
		assertEquals("ABCD", Utilities.readString(in, 4));
		// The NULs are dropped and the stream is at the end of the second field.
		assertEquals("EF", Utilities.readString(in, 4));
	}
}
