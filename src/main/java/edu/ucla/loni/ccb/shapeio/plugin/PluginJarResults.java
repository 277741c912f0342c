/*
 * Collects the results of scanning one JAR: the service providers loaded successfully, the
 * throwable recorded for each failed provider, and free-text error messages. All public methods
 * synchronize on this instance.
 */
package edu.ucla.loni.ccb.shapeio.plugin;

import edu.ucla.loni.ccb.shapeio.spi.ShapeReaderWriterSpi;

import java.io.File;
import java.util.HashMap;
import java.util.Vector;

/**
 * Container for JAR file scanning results.
 */

public class PluginJarResults {
	private HashMap<ShapeReaderWriterSpi, Throwable> _exceptionsThrown = new HashMap<ShapeReaderWriterSpi, Throwable>();
	private File _pathToJar;
	private Vector<ShapeReaderWriterSpi> _spis = new Vector<ShapeReaderWriterSpi>();
	private Vector<ShapeReaderWriterSpi> _successful = new Vector<ShapeReaderWriterSpi>();
	private Vector<String> _errors = new Vector<String>();
	
	/**
	 * Stores an absolute File built from the path's URI, so a relative path is resolved against
	 * the current directory at construction.
	 */
	public PluginJarResults(File jarPath) {
		_pathToJar = new File(jarPath.toURI());
	}
	
	public synchronized void addSpi(ShapeReaderWriterSpi spi) {
		_successful.add(spi);
	}
	
	/**
	 * Keyed by provider, so a second throwable for the same provider replaces the first.
	 */
	public synchronized void addThrowable(ShapeReaderWriterSpi spi, Throwable ex) {
		_exceptionsThrown.put(spi, ex);
	}
	
	public synchronized void addError(String message) {
		_errors.add(message);
	}
	
	/**
	 * Returns the internal vector itself, so callers see later additions.
	 */
	public synchronized Vector<ShapeReaderWriterSpi> getSpi() {
		return _successful;
	}
	
	public synchronized Vector<String> getErrorMessages() {
		return _errors;
	}
	
	public synchronized Throwable getThrowable(ShapeReaderWriterSpi spi) {
		Throwable thrown = null;
		if (_exceptionsThrown.containsKey(spi)) {
			thrown = _exceptionsThrown.get(spi);
		}
		return thrown;
	}
	
	@SuppressWarnings("unused")
	private File getJarPath() {
		return _pathToJar;
	}
}
