package edu.ucla.loni.freesurfer.plugin;

import edu.ucla.loni.freesurfer.MghFloat;
import edu.ucla.loni.freesurfer.MghRasVolumeHeader;
import edu.ucla.loni.freesurfer.MghTag;
import edu.ucla.loni.freesurfer.MghVolumeHeader;

import java.util.Vector;

import javax.imageio.metadata.IIOMetadataNode;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Conversions between FreeSurfer headers and their metadata trees.  The
 * element and attribute names are those of the *Format classes.
 */
public class FreeSurferMetadataConversions {

    /**
     * Returns the edu_ucla_loni_mgh_1.0 tree of the header: the header values
     * as root attributes (the RAS values only for an MghRasVolumeHeader),
     * then an ACQUISITION element with the floats, if any, then a TAG element
     * per tag.  A null header gives a root without attributes.
     */
    public static Node toTree(MghVolumeHeader header) {
        String rootName = MghMetadataFormat.NATIVE_METADATA_FORMAT_NAME;
        IIOMetadataNode root = new IIOMetadataNode(rootName);
        if (header == null) {
            return root;
        }
        root.setAttribute(MghMetadataFormat.VERSION, "" + header.getVersion());
        root.setAttribute(MghMetadataFormat.WIDTH, "" + header.getWidth());
        root.setAttribute(MghMetadataFormat.HEIGHT, "" + header.getHeight());
        root.setAttribute(MghMetadataFormat.DEPTH, "" + header.getDepth());
        root.setAttribute(MghMetadataFormat.NFRAMES, "" + header.getNframes());
        root.setAttribute(MghMetadataFormat.TYPE, "" + header.getType());
        root.setAttribute(MghMetadataFormat.DOF, "" + header.getDof());
        if (header instanceof MghRasVolumeHeader) {
            MghRasVolumeHeader h = (MghRasVolumeHeader)header;
            root.setAttribute(MghMetadataFormat.SPACING_X, "" + h.getSpacingX());
            root.setAttribute(MghMetadataFormat.SPACING_Y, "" + h.getSpacingY());
            root.setAttribute(MghMetadataFormat.SPACING_Z, "" + h.getSpacingZ());
            root.setAttribute(MghMetadataFormat.XR, "" + h.getXr());
            root.setAttribute(MghMetadataFormat.XA, "" + h.getXa());
            root.setAttribute(MghMetadataFormat.XS, "" + h.getXs());
            root.setAttribute(MghMetadataFormat.YR, "" + h.getYr());
            root.setAttribute(MghMetadataFormat.YA, "" + h.getYa());
            root.setAttribute(MghMetadataFormat.YS, "" + h.getYs());
            root.setAttribute(MghMetadataFormat.ZR, "" + h.getZr());
            root.setAttribute(MghMetadataFormat.ZA, "" + h.getZa());
            root.setAttribute(MghMetadataFormat.ZS, "" + h.getZs());
            root.setAttribute(MghMetadataFormat.CR, "" + h.getCr());
            root.setAttribute(MghMetadataFormat.CA, "" + h.getCa());
            root.setAttribute(MghMetadataFormat.CS, "" + h.getCs());
        }

        MghFloat[] floats = header.getFloats();
        if (floats.length > 0) {
            IIOMetadataNode acq =
                new IIOMetadataNode(MghMetadataFormat.ACQUISITION);
            for (int i = 0; i < floats.length; i++) {
                acq.setAttribute(floats[i].getName(), "" + floats[i].getValue());
            }
            root.appendChild(acq);
        }

        MghTag[] tags = header.getTags();
        for (int i = 0; i < tags.length; i++) {
            IIOMetadataNode tag = new IIOMetadataNode(MghMetadataFormat.TAG);
            tag.setAttribute(MghMetadataFormat.TAG_CODE, "" + tags[i].getCode());
            tag.setAttribute(MghMetadataFormat.TAG_VALUE, tags[i].getValue());
            root.appendChild(tag);
        }
        return root;
    }

    /**
     * Returns the header described by an edu_ucla_loni_mgh_1.0 tree (see
     * toTree).  The header has RAS values if the root has the spacingX
     * attribute.
     *
     * @throws IllegalArgumentException if a required value is missing or
     *         is not a number
     */
    public static MghVolumeHeader toMghVolumeHeader(Node root) {
        NamedNodeMap a = root.getAttributes();
        int version = _getInt(a, MghMetadataFormat.VERSION);
        int width = _getInt(a, MghMetadataFormat.WIDTH);
        int height = _getInt(a, MghMetadataFormat.HEIGHT);
        int depth = _getInt(a, MghMetadataFormat.DEPTH);
        int nframes = _getInt(a, MghMetadataFormat.NFRAMES);
        int type = _getInt(a, MghMetadataFormat.TYPE);
        int dof = _getInt(a, MghMetadataFormat.DOF);

        MghVolumeHeader header;
        if (a.getNamedItem(MghMetadataFormat.SPACING_X) != null) {
            header = new MghRasVolumeHeader(version, width, height, depth,
                nframes, type, dof,
                _getFloat(a, MghMetadataFormat.SPACING_X),
                _getFloat(a, MghMetadataFormat.SPACING_Y),
                _getFloat(a, MghMetadataFormat.SPACING_Z),
                _getFloat(a, MghMetadataFormat.XR),
                _getFloat(a, MghMetadataFormat.XA),
                _getFloat(a, MghMetadataFormat.XS),
                _getFloat(a, MghMetadataFormat.YR),
                _getFloat(a, MghMetadataFormat.YA),
                _getFloat(a, MghMetadataFormat.YS),
                _getFloat(a, MghMetadataFormat.ZR),
                _getFloat(a, MghMetadataFormat.ZA),
                _getFloat(a, MghMetadataFormat.ZS),
                _getFloat(a, MghMetadataFormat.CR),
                _getFloat(a, MghMetadataFormat.CA),
                _getFloat(a, MghMetadataFormat.CS));
        }
        else {
            header = new MghVolumeHeader(version, width, height, depth,
                                         nframes, type, dof);
        }

        NodeList children = root.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            NamedNodeMap ca = child.getAttributes();
            if (MghMetadataFormat.ACQUISITION.equals(child.getNodeName())) {
                // the floats are kept in the order tr, flipAngle, te, ti, fov
                // up to the first one missing
                String[] names = {"tr", "flipAngle", "te", "ti", "fov"};
                Vector v = new Vector();
                for (int j = 0; j < names.length; j++) {
                    if (ca.getNamedItem(names[j]) == null) break;
                    v.add(new Float(_getFloat(ca, names[j])));
                }
                float[] f = new float[v.size()];
                for (int j = 0; j < f.length; j++) {
                    f[j] = ((Float)v.get(j)).floatValue();
                }
                if (f.length == 1) header.setFloats(f[0]);
                if (f.length == 2) header.setFloats(f[0], f[1]);
                if (f.length == 3) header.setFloats(f[0], f[1], f[2]);
                if (f.length == 4) header.setFloats(f[0], f[1], f[2], f[3]);
                if (f.length == 5) {
                    header.setFloats(f[0], f[1], f[2], f[3], f[4]);
                }
            }
            else if (MghMetadataFormat.TAG.equals(child.getNodeName())) {
                header.addTag(_getInt(ca, MghMetadataFormat.TAG_CODE),
                              _getString(ca, MghMetadataFormat.TAG_VALUE));
            }
        }
        return header;
    }

    private static String _getString(NamedNodeMap attributes, String name) {
        Node n = (attributes == null ? null : attributes.getNamedItem(name));
        if (n == null) {
            String msg = "Missing attribute \"" + name + "\".";
            throw new IllegalArgumentException(msg);
        }
        return n.getNodeValue();
    }

    private static int _getInt(NamedNodeMap attributes, String name) {
        return Integer.parseInt(_getString(attributes, name).trim());
    }

    private static float _getFloat(NamedNodeMap attributes, String name) {
        return Float.parseFloat(_getString(attributes, name).trim());
    }
}
