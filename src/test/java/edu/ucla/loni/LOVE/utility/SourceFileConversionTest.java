/*
 * Runs SourceFileConversion.main on a folder that holds a .java file and a .txt file, both with
 * CRLF line ends. It runs first in D2U mode and then in U2D mode, and compares the bytes after
 * each run.
 */
package edu.ucla.loni.LOVE.utility;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SourceFileConversionTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** D2U drops the carriage returns of .java files and U2D puts them back; others stay. */
	@Test
	public void convertsLineEndsOfJavaFilesOnly() throws Exception
	{
		File java = new File(tmp.getRoot(), "A.java");
		File text = new File(tmp.getRoot(), "notes.txt");
		FileOutputStream out = new FileOutputStream(java);
		out.write("class A {\r\n}\r\n".getBytes("US-ASCII"));
		out.close();
		out = new FileOutputStream(text);
		out.write("x\r\n".getBytes("US-ASCII"));
		out.close();

		SourceFileConversion.main(new String[] {tmp.getRoot().getPath(), "D2U"});
		assertEquals("class A {\n}\n", new String(Files.readAllBytes(java.toPath()), "US-ASCII"));
		// The .txt file keeps its carriage return after D2U, so only .java files are converted.
		assertEquals("x\r\n", new String(Files.readAllBytes(text.toPath()), "US-ASCII"));

		SourceFileConversion.main(new String[] {tmp.getRoot().getPath(), "U2D"});
		// U2D restores the exact CRLF bytes, so the two modes undo each other.
		assertEquals("class A {\r\n}\r\n", new String(Files.readAllBytes(java.toPath()), "US-ASCII"));
	}
}
