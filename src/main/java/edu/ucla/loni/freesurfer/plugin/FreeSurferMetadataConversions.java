/*
 * Converts each FreeSurfer header class to an IIOMetadataNode tree and back, with one static pair
 * of methods per type: MGH volume headers, XFM transforms, binary and ASCII curv headers, and
 * triangle surface headers. Each toTree copies fields into root attributes, plus child elements
 * for the MGH floats and tags and for the XFM comments and matrix, and returns an empty root for a
 * null input. Each reader looks up the same names. The XFM, curv and surface readers check the
 * root name and wrap failures in IIOInvalidTreeException, while the MGH reader raises
 * IllegalArgumentException directly. No state is kept between calls.
 */
package edu.ucla.loni.freesurfer.plugin;

import edu.ucla.loni.freesurfer.AsciiCurvMeta;
import edu.ucla.loni.freesurfer.CurvMeta;
import edu.ucla.loni.freesurfer.MghFloat;
import edu.ucla.loni.freesurfer.MghRasVolumeHeader;
import edu.ucla.loni.freesurfer.MghTag;
import edu.ucla.loni.freesurfer.MghVolumeHeader;
import edu.ucla.loni.freesurfer.TriangleSurfaceMeta;
import edu.ucla.loni.freesurfer.XfmMeta;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

import javax.imageio.metadata.IIOInvalidTreeException;
import javax.imageio.metadata.IIOMetadataNode;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Conversions between FreeSurfer headers and their metadata trees.  The
 * element and attribute names are those of the *Format classes.
 */
public class FreeSurferMetadataConversions {

    /** Footer bytes are held in a String attribute one char per byte. */
    private static final String BYTE_CHARSET = "ISO-8859-1";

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
        // Ints are written as decimal text with "" + value, which _getInt parses back unchanged;
        // for example, a width of 256 becomes "256".
        root.setAttribute(MghMetadataFormat.VERSION, "" + header.getVersion());
        root.setAttribute(MghMetadataFormat.WIDTH, "" + header.getWidth());
        root.setAttribute(MghMetadataFormat.HEIGHT, "" + header.getHeight());
        root.setAttribute(MghMetadataFormat.DEPTH, "" + header.getDepth());
        root.setAttribute(MghMetadataFormat.NFRAMES, "" + header.getNframes());
        root.setAttribute(MghMetadataFormat.TYPE, "" + header.getType());
        root.setAttribute(MghMetadataFormat.DOF, "" + header.getDof());
        // Only the header's runtime class decides whether the fifteen RAS attributes are written.
        // toMghVolumeHeader tests only spacingX, so all fifteen must be written together, or
        // reading fails on the first one missing.
        if (header instanceof MghRasVolumeHeader) {
            MghRasVolumeHeader h = (MghRasVolumeHeader)header;
            // Float.toString text such as "0.9375" parses back with Float.parseFloat to the same
            // float, so these values survive a round trip exactly.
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
        // No ACQUISITION element is made when there are no floats. Each float becomes one
        // attribute named by its MghFloat name, and on the way back only the names tr, flipAngle,
        // te, ti and fov are read.
        if (floats.length > 0) {
            IIOMetadataNode acq =
                new IIOMetadataNode(MghMetadataFormat.ACQUISITION);
            for (int i = 0; i < floats.length; i++) {
                acq.setAttribute(floats[i].getName(), "" + floats[i].getValue());
            }
            root.appendChild(acq);
        }

        MghTag[] tags = header.getTags();
        // One TAG element per tag, in array order; toMghVolumeHeader adds them back with addTag in
        // the same child order.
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
        // Unlike the XFM, curv and surface readers, this one makes no root-name check and does not
        // wrap failures in IIOInvalidTreeException. A null root gives a NullPointerException.
        NamedNodeMap a = root.getAttributes();
        // A missing attribute throws IllegalArgumentException from _getString, and text that is
        // not an integer throws NumberFormatException from Integer.parseInt.
        int version = _getInt(a, MghMetadataFormat.VERSION);
        int width = _getInt(a, MghMetadataFormat.WIDTH);
        int height = _getInt(a, MghMetadataFormat.HEIGHT);
        int depth = _getInt(a, MghMetadataFormat.DEPTH);
        int nframes = _getInt(a, MghMetadataFormat.NFRAMES);
        int type = _getInt(a, MghMetadataFormat.TYPE);
        int dof = _getInt(a, MghMetadataFormat.DOF);

        MghVolumeHeader header;
        // The presence of spacingX alone selects the RAS header; the other fourteen RAS attributes
        // are then required.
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

        // Children with any other name, and text nodes, are skipped; ca is used only for
        // ACQUISITION and TAG elements.
        NodeList children = root.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            NamedNodeMap ca = child.getAttributes();
            if (MghMetadataFormat.ACQUISITION.equals(child.getNodeName())) {
                // the floats are kept in the order tr, flipAngle, te, ti, fov
                // up to the first one missing
                String[] names = {"tr", "flipAngle", "te", "ti", "fov"};
                // Example: attributes tr, flipAngle and ti with no te give f = {tr, flipAngle},
                // because the loop stops at te. So ti is dropped and setFloats gets two values.
                Vector v = new Vector();
                for (int j = 0; j < names.length; j++) {
                    if (ca.getNamedItem(names[j]) == null) break;
                    v.add(new Float(_getFloat(ca, names[j])));
                }
                float[] f = new float[v.size()];
                for (int j = 0; j < f.length; j++) {
                    f[j] = ((Float)v.get(j)).floatValue();
                }
                // The count picks the setFloats overload; with tr absent, f is empty and no
                // overload is called.
                if (f.length == 1) header.setFloats(f[0]);
                if (f.length == 2) header.setFloats(f[0], f[1]);
                if (f.length == 3) header.setFloats(f[0], f[1], f[2]);
                if (f.length == 4) header.setFloats(f[0], f[1], f[2], f[3]);
                if (f.length == 5) {
                    header.setFloats(f[0], f[1], f[2], f[3], f[4]);
                }
            }
            else if (MghMetadataFormat.TAG.equals(child.getNodeName())) {
                // Both tag attributes are required, and the code must be an integer.
                header.addTag(_getInt(ca, MghMetadataFormat.TAG_CODE),
                              _getString(ca, MghMetadataFormat.TAG_VALUE));
            }
        }
        return header;
    }

    /**
     * A node with no attribute map (getAttributes returns null for non-element nodes) is treated
     * like a missing attribute, giving IllegalArgumentException instead of NullPointerException.
     */
    private static String _getString(NamedNodeMap attributes, String name) {
        Node n = (attributes == null ? null : attributes.getNamedItem(name));
        if (n == null) {
            String msg = "Missing attribute \"" + name + "\".";
            throw new IllegalArgumentException(msg);
        }
        return n.getNodeValue();
    }

    /**
     * Surrounding whitespace is trimmed first, so " 256 " reads as 256, while a value such as
     * "2.5" throws NumberFormatException.
     */
    private static int _getInt(NamedNodeMap attributes, String name) {
        return Integer.parseInt(_getString(attributes, name).trim());
    }

    private static float _getFloat(NamedNodeMap attributes, String name) {
        return Float.parseFloat(_getString(attributes, name).trim());
    }

    /**
     * Writes the transform type as a root attribute, then one COMMENT element per comment in
     * order, then a single LINEAR_TRANSFORM element. A null meta gives a root with no attributes
     * or children.
     */
    public static Node toTree(XfmMeta meta) {
        String rootName = XfmFormat.NATIVE_METADATA_FORMAT_NAME;
        IIOMetadataNode root = new IIOMetadataNode(rootName);
        if (meta == null) {
            return root;
        }

        root.setAttribute(XfmFormat.TRANSFORM_TYPE, meta.getTransformType());

        String[] comments = meta.getComments();
        for (int i = 0; i < comments.length; i++) {
            IIOMetadataNode comment = new IIOMetadataNode(XfmFormat.COMMENT);
            comment.setAttribute(XfmFormat.COMMENT_TEXT, comments[i]);
            root.appendChild(comment);
        }

        IIOMetadataNode transform = new IIOMetadataNode(XfmFormat.LINEAR_TRANSFORM);
        String[] names = _getElemNames();
        // Attribute i takes element i, so the row-major name order maps, for example, i = 6 to
        // ELEM_2_3, which is row 2, column 3 by (2-1)*4 + (3-1) = 6.
        for (int i = 0; i < names.length; i++) {
            transform.setAttribute(names[i], meta.getTransformElem(i));
        }
        root.appendChild(transform);

        return root;
    }

    public static XfmMeta toXfmMeta(Node root) throws IIOInvalidTreeException {
        // The root check sits outside the try, so a null root comes out as
        // IllegalArgumentException and a wrongly named root as IIOInvalidTreeException, without
        // the wrapping below.
        _checkRoot(root, XfmFormat.NATIVE_METADATA_FORMAT_NAME);

        try {
            String transformType = _getAttribute(root, XfmFormat.TRANSFORM_TYPE);

            Vector comments = new Vector();
            String[] elems = null;
            Node child = root.getFirstChild();
            // Siblings are walked in document order, which keeps the comments in their written
            // order; other element names are ignored.
            while (child != null) {
                String name = child.getNodeName();
                if (XfmFormat.COMMENT.equals(name)) {
                    comments.add(_getAttribute(child, XfmFormat.COMMENT_TEXT));
                }
                else if (XfmFormat.LINEAR_TRANSFORM.equals(name)) {
                    String[] names = _getElemNames();
                    // Each LINEAR_TRANSFORM element replaces elems, so with several of them the
                    // last one wins; all twelve attributes are required.
                    elems = new String[names.length];
                    for (int i = 0; i < names.length; i++) {
                        elems[i] = _getAttribute(child, names[i]);
                    }
                }
                child = child.getNextSibling();
            }

            // A tree with no LINEAR_TRANSFORM element is rejected here, before XfmMeta, whose
            // constructor needs exactly twelve elements.
            if (elems == null) {
                throw new IllegalArgumentException("Missing " + XfmFormat.LINEAR_TRANSFORM);
            }

            String[] commentArray = (String[]) comments.toArray(new String[0]);
            return new XfmMeta(transformType, commentArray, elems);
        }
        catch (Exception e) {
            throw new IIOInvalidTreeException("Cannot convert the DOM Node into an XfmMeta.",
                                              e, root);
        }
    }

    /**
     * Writes the three counts as decimal root attributes; a null meta gives a bare root.
     */
    public static Node toTree(CurvMeta meta) {
        IIOMetadataNode root = new IIOMetadataNode(CurvFormat.NATIVE_METADATA_FORMAT_NAME);
        if (meta == null) {
            return root;
        }

        root.setAttribute(CurvFormat.VERTEX_COUNT, Integer.toString(meta.getVertexCount()));
        root.setAttribute(CurvFormat.FACE_COUNT, Integer.toString(meta.getFaceCount()));
        root.setAttribute(CurvFormat.VALS_PER_VERTEX,
                          Integer.toString(meta.getValsPerVertex()));
        return root;
    }

    public static CurvMeta toCurvMeta(Node root) throws IIOInvalidTreeException {
        _checkRoot(root, CurvFormat.NATIVE_METADATA_FORMAT_NAME);

        try {
            // Values are not trimmed here, unlike in the MGH reader, so " 42" fails; any failure
            // is wrapped below.
            int vertexCount = Integer.parseInt(_getAttribute(root, CurvFormat.VERTEX_COUNT));
            int faceCount = Integer.parseInt(_getAttribute(root, CurvFormat.FACE_COUNT));
            int valsPerVertex =
                Integer.parseInt(_getAttribute(root, CurvFormat.VALS_PER_VERTEX));
            return new CurvMeta(vertexCount, faceCount, valsPerVertex);
        }
        catch (Exception e) {
            throw new IIOInvalidTreeException("Cannot convert the DOM Node into a CurvMeta.",
                                              e, root);
        }
    }

    public static Node toTree(AsciiCurvMeta meta) {
        IIOMetadataNode root = new IIOMetadataNode(AsciiCurvFormat.NATIVE_METADATA_FORMAT_NAME);
        if (meta == null) {
            return root;
        }

        root.setAttribute(AsciiCurvFormat.COMMENT, meta.getComment());
        root.setAttribute(AsciiCurvFormat.VERTEX_COUNT,
                          Integer.toString(meta.getVertexCount()));
        return root;
    }

    public static AsciiCurvMeta toAsciiCurvMeta(Node root) throws IIOInvalidTreeException {
        _checkRoot(root, AsciiCurvFormat.NATIVE_METADATA_FORMAT_NAME);

        try {
            String comment = _getAttribute(root, AsciiCurvFormat.COMMENT);
            int vertexCount =
                Integer.parseInt(_getAttribute(root, AsciiCurvFormat.VERTEX_COUNT));
            // The comment text goes back to AsciiCurvMeta as bytes in the platform default
            // charset.
            return new AsciiCurvMeta(comment.getBytes(), vertexCount);
        }
        catch (Exception e) {
            throw new IIOInvalidTreeException("Cannot convert the DOM Node into an " +
                                              "AsciiCurvMeta.", e, root);
        }
    }

    public static Node toTree(TriangleSurfaceMeta meta) {
        String rootName = TriangleSurfaceFormat.NATIVE_METADATA_FORMAT_NAME;
        IIOMetadataNode root = new IIOMetadataNode(rootName);
        if (meta == null) {
            return root;
        }

        // The creator text and the footer use different charsets. getCreatorUser decodes with the
        // platform default, while the footer goes through ISO-8859-1 so that each byte maps to one
        // char and back, for example byte 0xFF to U+00FF and back to 0xFF.
        root.setAttribute(TriangleSurfaceFormat.CREATOR_USER, meta.getCreatorUser());
        root.setAttribute(TriangleSurfaceFormat.VERTEX_COUNT,
                          Integer.toString(meta.getVertexCount()));
        root.setAttribute(TriangleSurfaceFormat.FACE_COUNT,
                          Integer.toString(meta.getFaceCount()));
        try {
            root.setAttribute(TriangleSurfaceFormat.FOOTER,
                              new String(meta.getFooter(), BYTE_CHARSET));
        }
        catch (UnsupportedEncodingException e) {
            // Every Java platform is required to support ISO-8859-1, so this checked exception is
            // rethrown as an unchecked one.
            throw new IllegalStateException(e.getMessage());
        }
        return root;
    }

    public static TriangleSurfaceMeta toTriangleSurfaceMeta(Node root)
        throws IIOInvalidTreeException {
        _checkRoot(root, TriangleSurfaceFormat.NATIVE_METADATA_FORMAT_NAME);

        try {
            String creatorUser = _getAttribute(root, TriangleSurfaceFormat.CREATOR_USER);
            int vertexCount =
                Integer.parseInt(_getAttribute(root, TriangleSurfaceFormat.VERTEX_COUNT));
            int faceCount =
                Integer.parseInt(_getAttribute(root, TriangleSurfaceFormat.FACE_COUNT));
            String footer = _getAttribute(root, TriangleSurfaceFormat.FOOTER);
            // creatorUser.getBytes() re-encodes with the platform default, mirroring
            // getCreatorUser; the footer is re-encoded with ISO-8859-1 to restore its original
            // bytes.
            return new TriangleSurfaceMeta(creatorUser.getBytes(), vertexCount, faceCount,
                                           footer.getBytes(BYTE_CHARSET));
        }
        catch (Exception e) {
            throw new IIOInvalidTreeException("Cannot convert the DOM Node into a " +
                                              "TriangleSurfaceMeta.", e, root);
        }
    }

    /**
     * Returns a new array on each call, in row-major order. This order is the only link between
     * attribute names and XfmMeta element indices, so toTree and toXfmMeta must both use it.
     */
    private static String[] _getElemNames() {
        return new String[] {
            XfmFormat.ELEM_1_1, XfmFormat.ELEM_1_2, XfmFormat.ELEM_1_3, XfmFormat.ELEM_1_4,
            XfmFormat.ELEM_2_1, XfmFormat.ELEM_2_2, XfmFormat.ELEM_2_3, XfmFormat.ELEM_2_4,
            XfmFormat.ELEM_3_1, XfmFormat.ELEM_3_2, XfmFormat.ELEM_3_3, XfmFormat.ELEM_3_4
        };
    }

    private static void _checkRoot(Node root, String rootName) throws IIOInvalidTreeException {
        if (root == null) {
            throw new IllegalArgumentException("A null root Node is not allowed.");
        }
        // The name must match exactly, case included; only the root is checked, not its children.
        if (!rootName.equals(root.getNodeName())) {
            String msg = "Root node must be named \"" + rootName + "\".";
            throw new IIOInvalidTreeException(msg, root);
        }
    }

    /**
     * Value of a required attribute; a missing one is an IllegalArgumentException.
     */
    private static String _getAttribute(Node node, String name) {
        NamedNodeMap attributes = node.getAttributes();
        // As in _getString, a node with no attribute map counts as missing. The message also names
        // the node, so a bad COMMENT or LINEAR_TRANSFORM child can be found.
        Node attribute = (attributes == null) ? null : attributes.getNamedItem(name);
        if (attribute == null) {
            String msg = "Missing attribute \"" + name + "\" in \"" + node.getNodeName() + "\".";
            throw new IllegalArgumentException(msg);
        }
        return attribute.getNodeValue();
    }
}
