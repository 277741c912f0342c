/*
 * Keeps an ordered list of source file sets: an Analyze .hdr/.img pair or an AFNI .head/.brik pair
 * forms one set, and any other file is a set of its own. addSourceFile rejects null, directories
 * and files already held, then tries Analyze pairing, then AFNI, then falls back to the single
 * file. removeSourceFile drops every set containing the file. getSourceFiles flattens all sets in
 * insertion order.
 */
package edu.ucla.loni.debabel.events.engine;

import edu.ucla.loni.dataflow.file.SourceFileSet;

import java.io.File;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

public class SourceFileManager {

	public SourceFileManager() {
		_sourceFileSets =
			new Vector();
	}

	public SourceFileSet[] getSourceFileSets() {
		SourceFileSet[] sets =
			new SourceFileSet[_sourceFileSets.size()];
		for (int i = 0; i < sets.length; i++) {
			sets[i] = (SourceFileSet)_sourceFileSets.elementAt(i);
		}
		return sets;
	}

	public File[] getSourceFiles() {
		return _toArray(_sourceFileSets);
	}

	/**
	 * Returns the files newly added, or an empty array when nothing was added. The duplicate check
	 * compares absolute paths against every file of every set, so adding brain.img after the
	 * brain.hdr pair was added is refused.
	 */
	public File[] addSourceFile(File sourceFile) {
		if (sourceFile == null) {
			return new File[0];
		}
		if (sourceFile.isDirectory()) {
			return new File[0];
		}
		String sourceFileName =
			sourceFile.getAbsolutePath();
		File[] files = getSourceFiles();
		for (int i = 0; i < files.length; i ++) {
			if (sourceFileName.equals
				(files[i].getAbsolutePath())) {
				return new File[0];
			}
		}
		// A pair is used only when both of its files exist; otherwise the file is added alone.
		File[] sourceFiles =
			_getAnalyzeFilePair(sourceFile);
		if (sourceFiles == null) {
			sourceFiles =
				_getAfniFilePair(sourceFile);
		}
		if (sourceFiles == null) {
			sourceFiles = new File[1];
			sourceFiles[0] = sourceFile;
		}
		SourceFileSet newSet =
			new SourceFileSet(sourceFiles);
		_sourceFileSets.add(newSet);
		return sourceFiles;
	}

	/**
	 * Matches with File.equals, which compares paths as given rather than the absolute paths
	 * addSourceFile uses, so a relative and an absolute name for one file need not match. Returns
	 * every file of each removed set, so removing brain.hdr also returns brain.img.
	 */
	public File[] removeSourceFile(File sourceFile) {
		Vector removedSourceFileSets = new Vector();
		Iterator iter = _sourceFileSets.iterator();
		while (iter.hasNext()) {
			SourceFileSet fileSet =
				(SourceFileSet)iter.next();
			File[] files =
				fileSet.getFiles();
			for (int i = 0; i < files.length; i++) {
				if (files[i].equals(sourceFile)) {
					// Removing through the iterator avoids a ConcurrentModificationException from
					// the Vector.
					iter.remove();
					removedSourceFileSets.add(fileSet);
				}
			}
		}
		return _toArray(removedSourceFileSets);
	}

	/**
	 * Flattens files in set order, then in file order within each set.
	 */
	private File[] _toArray(Vector sets) {
		Vector files = new Vector();
		Enumeration enumeration =
			sets.elements();
		while (enumeration.hasMoreElements()) {
			SourceFileSet fileSet =
				(SourceFileSet)enumeration.nextElement();
			for (int i = 0; i < fileSet.getFiles().length; i++) {
				files.addElement(fileSet.getFiles()[i]);
			}
		}
		File[] array = new File[files.size()];
		for (int i = 0; i < array.length; i++) {
			array[i] = (File)files.elementAt(i);
		}
		return array;
	}

	//If input file is in the Analyze format, then add both hdr and img files.
	private File[] _getAnalyzeFilePair(File file) {
		File hdrFile = null;
		File imgFile = null;
		String fileName = file.getAbsolutePath();
		if (fileName.endsWith(".hdr")) {
			hdrFile = file;
			int length = fileName.length();
			// Drops the three-letter extension but keeps the dot: "/d/brain.hdr" gives "/d/brain."
			// + "img". Only all-lower or all-upper extensions are recognized, so ".Hdr" is not
			// paired.
			String imgFileName = fileName.substring(0, length - 3) + "img";
			imgFile = new File(imgFileName);
		}
		else if (fileName.endsWith(".HDR")) {
			hdrFile = file;
			int length = fileName.length();
			String imgFileName = fileName.substring(0, length - 3) + "IMG";
			imgFile = new File(imgFileName);
		}
		else if (fileName.endsWith(".img")) {
			imgFile = file;
			int length = fileName.length();
			String hdrFileName = fileName.substring(0, length - 3) + "hdr";
			hdrFile = new File(hdrFileName);
		}
		else if (fileName.endsWith(".IMG")) {
			imgFile = file;
			int length = fileName.length();
			String hdrFileName = fileName.substring(0, length - 3) + "HDR";
			hdrFile = new File(hdrFileName);
		}
		if (hdrFile != null && imgFile != null) {
			if (hdrFile.exists() && imgFile.exists()) {
				// The header always comes first, whichever file was given.
				File[] filePair = new File[2];
				filePair[0] = hdrFile;
				filePair[1] = imgFile;
				return filePair;
			}
			return null;
		}
		return null;
	}

	//If input file is in the AFNI format, then add both head and brik files.
	//Both file names are expected to share the same prefix.
	private File[] _getAfniFilePair(File file) {
		File headFile = null;
		File brikFile = null;
		String fileName = file.getAbsolutePath();
		if (fileName.endsWith(".head")) {
			headFile = file;
			int length = fileName.length();
			// Four-letter extensions: "/d/x.head" gives "/d/x." + "brik".
			String brikFileName = fileName.substring(0, length - 4) + "brik";
			brikFile = new File(brikFileName);
		}
		else if (fileName.endsWith(".HEAD")) {
			headFile = file;
			int length = fileName.length();
			String brikFileName = fileName.substring(0, length - 4) + "BRIK";
			brikFile = new File(brikFileName);
		}
		else if (fileName.endsWith(".brik")) {
			brikFile = file;
			int length = fileName.length();
			String headFileName = fileName.substring(0, length - 4) + "head";
			headFile = new File(headFileName);
		}
		else if (fileName.endsWith(".BRIK")) {
			brikFile = file;
			int length = fileName.length();
			String headFileName = fileName.substring(0, length - 4) + "HEAD";
			headFile = new File(headFileName);
		}
		if (headFile != null && brikFile != null) {
			if (headFile.exists() && brikFile.exists()) {
				// The head file always comes first, then the brik file.
				File[] filePair = new File[2];
				filePair[0] = headFile;
				filePair[1] = brikFile;
				return filePair;
			}
			return null;
		}
		return null;
	}

	private Vector _sourceFileSets;
}
