/*
 * Opens test data files by name under DataDirectory, as either an ImageInputStream or a
 * DataInputStream, and turns any failure to open into an IllegalArgumentException naming the path.
 * The caller owns each returned stream.
 */
package test.edu.ucla.loni.ccb.dx;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.ImageInputStream;

public class DXTest {

	/**
	 * This path is relative, so it resolves against the working directory. Being public and
	 * non-final, it can be reassigned before files are opened.
	 */
	public static String DataDirectory = "src/test/data";

	public static ImageInputStream getData(String filename) {
		File f = new File(DataDirectory + "/" + filename);
		ImageInputStream iis = null;
		try {
			iis = new FileImageInputStream(f);
		} catch (IOException ioe) {
			throw new IllegalArgumentException("FileNotFound: " + f);
		}

		return iis;
	}
	
	public static DataInputStream getDataDIS(String filename) {
		File f = new File(DataDirectory + "/" + filename);
		DataInputStream dis = null;
		try {
			dis = new DataInputStream(new FileInputStream(f));
		} catch (IOException ioe) {
			throw new IllegalArgumentException("FileNotFound: " + f);
		}

		return dis;
	}
}
