/*
 * Turns a MetaData element into a MetaData map with one entry per MD child. The whole element is
 * rejected at the first child that is not MD or has no Name.
 */
package edu.ucla.loni.mast.gifti.parser;

import edu.ucla.loni.mast.gifti.model.GiftiCommon;
import edu.ucla.loni.mast.gifti.model.MetaData;
import edu.ucla.loni.mast.gifti.xml.GiftiXMLException;

import java.util.Vector;

import net.n3.nanoxml.IXMLElement;

/**
 * Reads a GIFTI MetaData element: MD children, each with a Name and a Value.
 */
public class MetaDataTranslations {

    public static MetaData toMetaData(IXMLElement metaDataElement) throws GiftiXMLException {
        MetaData metaData = new MetaData();
        Vector children = metaDataElement.getChildren();
        for (int i = 0; i < children.size(); i++) {
            IXMLElement md = (IXMLElement) children.get(i);
            if (!GiftiCommon.MD_XML_ELEMENT_NAME.equals(md.getName())) {
                throw new GiftiXMLException("Illegal MetaData element: " + md.getName());
            }
            IXMLElement name = md.getFirstChildNamed(GiftiCommon.NAME_XML_ELEMENT_NAME);
            IXMLElement value = md.getFirstChildNamed(GiftiCommon.VALUE_XML_ELEMENT_NAME);
            if (name == null) {
                throw new GiftiXMLException("MD element without a Name");
            }
            // A missing Value is stored as null. A repeated Name overwrites the earlier value but
            // keeps the first one's place in the LinkedHashMap.
            metaData.put(_text(name), value == null ? null : _text(value));
        }
        return metaData;
    }

    private static String _text(IXMLElement element) {
        // Empty content becomes ""; text is trimmed.
        String content = element.getContent();
        return content == null ? "" : content.trim();
    }
}
