package edu.ucla.loni.xml.plugin;

import java.io.InputStream;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * A validation utility, without network requirement ( to run the standard
 * DocumentBuilder parser ).
 */
public class DTDEntityResolver implements EntityResolver {

    public InputSource resolveEntity(String publicId, String systemId) {

	ClassLoader cl = getClass().getClassLoader();

	InputStream is = cl.getResourceAsStream("mydtd.dtd");	    

	return new InputSource(is);

    }

}
