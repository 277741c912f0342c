/*
 * Builds one ControlPointColorMap from a colormap XML stream with SAX. parse hands the stream to
 * this handler, and startElement sends each colormap element to addOneColorMap and each
 * controlpoint element to addControlPoint. Other elements are ignored. Parser setup and parse
 * errors come back as IOException.
 */
package edu.ucla.loni.ccb.shapetools.colormap.gui;

import edu.ucla.loni.ccb.shapetools.colormap.IColorMap;
import edu.ucla.loni.ccb.shapetools.colormap.impl.ControlPointColorMap;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parse a file, which is an XML document of colormaps, and create an IColorMap.
 */
public class ControlPointColorMapParser extends DefaultHandler
{
    /**
     * Map under construction, shared by the callbacks and returned by parse. Each colormap element
     * replaces it, so with several maps only the last is returned, and it is null if none appears.
     */
    ControlPointColorMap _colormap;

    public ControlPointColorMapParser()
    {
    }

    public IColorMap parse(InputStream stream) throws IOException
    {
        try
        {
	    SAXParserFactory factory = SAXParserFactory.newInstance();
	    // Do not resolve external entities or DTDs.
	    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
	    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	    factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	    SAXParser parser = factory.newSAXParser();
            parser.parse(stream, this);
	}
	catch(ParserConfigurationException pce)
	{
	    // Only the message is carried over to the IOException; the original exception is not
	    // attached as its cause.
	    throw new IOException(pce.getLocalizedMessage());
	}
	catch(SAXException sae)
	{
	    throw new IOException(sae.getLocalizedMessage());
	}
	return _colormap;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes atts)
    {
        if (qName.equals("colormap"))
        {
		    addOneColorMap(atts);
        }
        else if (qName.equals("controlpoint"))
        {
              addControlPoint(atts);
        }
    }

    private void addOneColorMap(Attributes atts)
    {
        // The placeholder name stays if the element has no name attribute.
        _colormap = new ControlPointColorMap("nameNotDefined");
        int count = atts.getLength();
        for(int i = 0; i < count; i++)
        {
            String qName = atts.getQName(i);
            String v = atts.getValue(i);
            if("name".equals(qName))
            {
                _colormap.setName(v);
            }
            else if("min".equals(qName))
            {
                // Uses the first float that GUIUTIL.a2fs returns for the attribute text.
                _colormap.setMinValue(GUIUTIL.a2fs(v, 1)[0]);
            }
            else if("max".equals(qName))
            {
                _colormap.setMaxValue(GUIUTIL.a2fs(v, 1)[0]);
            }
        }
    }

    private void addControlPoint(Attributes atts)
    {
        // Attributes are looked up by name. If att-value or color-value is absent or not a number,
        // Float.parseFloat throws, and parse does not catch that exception.
        String type = atts.getValue("type");
        String attv = atts.getValue("att-value");
        String colorv = atts.getValue("color-value");
        _colormap.addControlPoint(type, Float.parseFloat(attv),
        Float.parseFloat(colorv));
    }
}
