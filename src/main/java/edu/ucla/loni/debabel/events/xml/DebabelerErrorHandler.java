package edu.ucla.loni.debabel.events.xml;

import edu.ucla.loni.flow.xml.DecodingException;
import edu.ucla.loni.flow.xml.EncodingException;

import org.xml.sax.ErrorHandler;

/**
 * Handles the errors met while reading (parsing and decoding) or writing
 * mappings XML.
 */
public interface DebabelerErrorHandler extends ErrorHandler
{
  /** Called when an element of the mappings cannot be decoded. */
  public void decodeError(DecodingException de);

  /** Called when a mapping cannot be encoded. */
  public void encodeError(EncodingException ee);
}
