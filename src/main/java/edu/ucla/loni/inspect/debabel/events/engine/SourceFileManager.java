package edu.ucla.loni.inspect.debabel.events.engine;

import edu.ucla.loni.imageio.DualIO;
import edu.ucla.loni.imageio.FileNameAssociator;
import edu.ucla.loni.inspect.dataflow.source.SourceSet;
import edu.ucla.loni.inspect.dataflow.source.bundlet.Bundlet;
import edu.ucla.loni.inspect.dataflow.source.bundlet.SourceBundlets;
import edu.ucla.loni.inspect.dataflow.source.file.SourceFiles;

import java.io.File;
import java.net.URI;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

/**
 * This class manages a series of <code>SourceSet</code>'s with the ability
 * to add a source file or set of source files. Auto-detection of metadata
 * files will occur. For example if an IMG file is added, it will search for
 * associated metadata files and those associated metadata file will be added.
 * If a metadata file is added, it will search for a corresponding IMG file.
 *
 */
public class SourceFileManager {
	/*
	 * Source sets added
	 */
	private Vector _sourceSets = new Vector();

	/*
	 * An array of the metadata association filters that can be used to filter
	 * the input files
	 */
	private FileNameAssociator[] _associators = DualIO.getFileNameAssociators();
	
	/**
	 * Returns the set of source sets managed.
	 * 
	 * @return A set of source sets that are managed.
	 */
	public SourceSet[] getSourceSets() {
		// This returns a new array, but the SourceSet objects in it are the managed ones.
		return (SourceSet[])_sourceSets.toArray(new SourceSet[0]);
	}

    /**
     * Returns all source URIs.  Some of these source URIs are associated and
     * thus added or removed together.
     *
     * @return All URIs being managed by this tool
	 */
    public URI[] getSourceURIs() {
        // URIs are flattened in the order the sets were added, and within each set in that set's
        // order.
        return _getURIs(_sourceSets);
    }

    /**
     * Add the specified input data file to the list of input data. If the file
     * is a metadata file, any associated IMG files will automatically be added
     * as input data. If the file is an IMG file, any associated metadata files
     * will automatically be added as input data. Specify a null file for no
     * action and no URIs will be returned. Directories and files already
     * present are ignored.
     * 
     * @param sourceFile
     *            A file to add (may be null).
	 * @return all new URIs that are added as source files
     */
	public URI[] addSourceFile(File sourceFile) {
		if (sourceFile == null) {
			return new URI[0];
		}
        // Directories yield nothing here, so callers expand them into files themselves.
        if (sourceFile.isDirectory()) {
			return new URI[0];
		}
        URI sourceFileURI = sourceFile.toURI();

        /*
         * Check if this all ready exists.
         */
        URI[] uris = this.getSourceURIs();
        for (int i=0; i<uris.length; i++) {
        	if (sourceFileURI.equals(uris[i])) {
        		return new URI[0];
        	}
        }

        String fName = sourceFile.getAbsolutePath();
        /*
         * Find any files associated with the file and add them if they are
         * associated.
         */
		for (int i=0; i<_associators.length; i++) {
			// The first associator with an associated name that exists on disk wins, so a file is
			// paired with at most one partner.
			String[] assocNames = _associators[i].getAssociatedFileNames(fName);
			for (int j=0; j<assocNames.length; j++) {
				File assocFile = new File(assocNames[j]);
				if (assocFile.exists()) {
					File[] files = new File[2];
					files[0] = assocFile;
					files[1] = sourceFile;
					// Within a pair the metadata file always comes first. Adding an image gives
					// [associated metadata, image], and adding metadata gives [metadata,
					// associated image].
					if (_associators[i].isMetadataFile(fName)) {
						files[0] = sourceFile;
						files[1] = assocFile;
					}

					SourceSet newSet = new SourceFiles(files);
					_sourceSets.add(newSet);

					// This returns every URI of the new set, including the partner, so the list
					// shows both.
					return newSet.getURIs();
				}
			}
		}

        /*
         * No associated files
         */
		File[] files = new File[1];
        files[0] = sourceFile;
        SourceSet newSet = new SourceFiles(files);
        _sourceSets.add(newSet);

        return newSet.getURIs();
	}

    /**
     * Remove the source file associated with the specified file. If the file is
     * a metadata file, any associated IMG files will automatically be removed
     * as input data. If the file is an IMG file, any associated metadata files
     * will automatically be removed as input data.
     * 
     * @param sourceFile
     *            A file to remove
	 * @return all URIs removed from the list of source files
     */
	public URI[] removeSourceFile(File sourceFile) {
        Vector removedSourceSets = new Vector();

		/*
		 * Go through all source sets and remove source sets that contain the
		 * specified source file.
		 */
		Iterator iter = _sourceSets.iterator();
        while (iter.hasNext()) {
        	SourceSet sourceSet = (SourceSet)iter.next();
        	URI[] uris = sourceSet.getURIs();

        	for (int i=0; i<uris.length; i++) {
	        	// A match on any member removes the whole set, so removing either file of a pair
	        	// removes both.
	        	if (uris[i].equals(sourceFile.toURI())) {
	        		iter.remove();
	        		removedSourceSets.add(sourceSet);
	            }
        	}
        }
        
		// These are the URIs of the removed sets, which the caller uses to drop list entries.
		return _getURIs(removedSourceSets);
	}

	/**
     * Add the specified bundlets to the list of input data.
     * 
	 * @param sourceBundlets all pre-defined bundlets
	 * @return all new URIs that are added as source bundlets
	 */
	public URI[] addSourceBundlets(Bundlet[] sourceBundlets) {
		Vector uris = new Vector();
		for (int b=0; b<sourceBundlets.length; b++) {
			// The full array is passed so each bundlet can find its partner. A bundlet already
			// added as a partner is then skipped by the duplicate check.
			URI[] newURIs = this.addSourceBundlet(sourceBundlets[b], sourceBundlets);
			for (int i=0; i<newURIs.length; i++) {
				uris.add(newURIs[i]);
			}
		}

		return (URI[])uris.toArray(new URI[0]);
	}

	/**
     * Add the specified bundlet to the list of input data. If the bundlet is a
     * metadata file, any associated IMG bundlet from the given list will
     * automatically be added as input data. If the bundlet is an IMG file, any
     * associated metadata bundlet from the given list will automatically be
     * added as input data. Specify a null bundlet for no action and no URIs
     * will be returned.
     * 
     * @param sourceBundlet
     *            Bundlet for source Bundlet
	 * @param bundletList All Bundlets in which associated bundlets are searched
	 * @return all new URIs that are added as source bundlets
	 */
	public URI[] addSourceBundlet(Bundlet sourceBundlet, Bundlet[] bundletList) {
		if (sourceBundlet == null) {
			return new URI[0];
		}
		URI bundletURI = sourceBundlet.toURI();

        /*
         * Check if this all ready exists.
         */
        URI[] uris = this.getSourceURIs();
        for (int i=0; i<uris.length; i++) {
        	if (bundletURI.equals(uris[i])) {
        		return new URI[0];
        	}
        }

        // getPath is the decoded path. The associators work on plain path strings.
        String bPath = bundletURI.getPath();
        /*
         * Find any files associated with the file and add them if they are
         * associated.
         */
		for (int i=0; i<_associators.length; i++) {
			String[] assocPaths = _associators[i].getAssociatedFileNames(bPath);
			for (int j=0; j<assocPaths.length; j++) {
				// The partner URI keeps the source's scheme, host and fragment with the new path,
				// while port, user info and query are dropped.
				URI assocURI = _getURI(bundletURI, assocPaths[j]);
				Bundlet assocBundlet = _getBundlet(bundletList, assocURI);
				if (assocBundlet != null) {
					Bundlet[] bundlets = new Bundlet[2];
					bundlets[0] = assocBundlet;
					bundlets[1] = sourceBundlet;
					if (_associators[i].isMetadataFile(bPath)) {
						bundlets[0] = sourceBundlet;
						bundlets[1] = assocBundlet;
					}

					SourceSet newSet = new SourceBundlets(bundlets);
					_sourceSets.add(newSet);

					return newSet.getURIs();
				}
			}
		}

        /*
         * No associated Bundlets
         */
		Bundlet[] bundlets = new Bundlet[1];
        bundlets[0] = sourceBundlet;
        SourceSet newSet = new SourceBundlets(bundlets);
        _sourceSets.add(newSet);

        return newSet.getURIs();
	}

	/**
     * Remove the bundlet associated with the specified file. If the file is
     * a metadata file, any associated IMG files will automatically be removed
     * as input data. If the file is an IMG file, any associated metadata files
     * will automatically be removed as input data.
     * 
     * @param sourceBundlet
     *            A bundlet to remove
	 * @return all URIs removed from the list of source files
	 */
	public URI[] removeSourceBundlet(Bundlet sourceBundlet) {
        Vector removedSourceSets = new Vector();

		/*
		 * Go through all source sets and remove source sets that contain the
		 * specified source file.
		 */
		Iterator iter = _sourceSets.iterator();
        while (iter.hasNext()) {
        	SourceSet sourceSet = (SourceSet)iter.next();
        	URI[] uris = sourceSet.getURIs();

        	for (int i=0; i<uris.length; i++) {
	        	if (uris[i].equals(sourceBundlet.toURI())) {
	        		iter.remove();
	        		removedSourceSets.add(sourceSet);
	            }
        	}
        }
        
		return _getURIs(removedSourceSets);
	}

	private Bundlet _getBundlet(Bundlet[] bundlets, URI uri) {
		String rawPath = uri.getRawPath();
		for (int i=0; i<bundlets.length; i++) {
			// Bundlets are matched by raw path only, so scheme and host are ignored.
			if (bundlets[i].toURI().getRawPath().equals(rawPath)) {
				return bundlets[i];
			}
		}

		return null;
	}


    private URI _getURI(URI uri, String newPath) {
        try {
      	      return new URI(uri.getScheme(),
      	   		             uri.getHost(),
      			             newPath,
                             uri.getRawFragment());
        } catch (Exception e) {
      	    // The checked URISyntaxException is rethrown as an unchecked Error, which callers do
      	    // not catch.
      	    throw new Error(e);
        }
    }

    private URI[] _getURIs(Vector sets) {
        Vector uris = new Vector();

        /*
         * Go through all source sets.
         */
		Enumeration enumeration = sets.elements();
        while (enumeration.hasMoreElements()) {
        	SourceSet sourceSet = (SourceSet)enumeration.nextElement();
        	URI[] setUris = sourceSet.getURIs();

        	for (int i=0; i<setUris.length; i++) {
	        	uris.add(setUris[i]);
        	}
        }

        return (URI[])uris.toArray(new URI[0]);
    }
}
