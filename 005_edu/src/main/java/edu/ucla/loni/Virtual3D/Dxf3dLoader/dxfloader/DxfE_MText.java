/*
 * Turns a DXF MTEXT entity into a positioned 3D text paragraph. The constructor parses the group
 * codes into fields straight away. Both initialize and vectorize3D call initShape. initShape looks
 * up the text style, derives a scale from the glyph "A" in a 48-point font and converts the string
 * into a TTF_TextParagraph using justification codes taken from the attachment point. vectorize3D
 * then places a Z rotation at the transformed insertion point and adds the paragraph's transform
 * group to the container, but skips entities whose layer is off.
 */
package edu.ucla.loni.Virtual3D.Dxf3dLoader.dxfloader;

import edu.ucla.loni.Virtual3D.Dxf3dLoader.dxfreader.Dxf;
import edu.ucla.loni.Virtual3D.Dxf3dLoader.dxfreader.PairContainer;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.GlyphVector;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;

import javax.media.j3d.Transform3D;
import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;
import javax.vecmath.Vector4d;

class DxfE_MText extends DxfEntity {

// Attachment point:
// 1 = Top left; 2 = Top center; 3 = Top right;
// 4 = Middle left; 5 = Middle center; 6 = Middle right;
// 7 = Bottom left; 8 = Bottom center; 9 = Bottom right
    public final static int ATTACH_TOP_LEFT = 1;
    public final static int ATTACH_TOP_CENTER = 2;
    public final static int ATTACH_TOP_RIGHT = 3;
    public final static int ATTACH_MIDDLE_LEFT = 4;
    public final static int ATTACH_MIDDLE_CENTER = 5;
    public final static int ATTACH_MIDDLE_RIGHT = 6;
    public final static int ATTACH_BOTTOM_LEFT = 7;
    public final static int ATTACH_BOTTOM_CENTER = 8;
    public final static int ATTACH_BOTTOM_RIGHT = 9;

    // Parametros leidos del archivo
    Point3d m_point; // Insertion point
    /**
     * Group 40; when it is zero or negative, initShape uses the text style's height instead.
     */
    double  m_height;
    double  m_widthRectangle;
    String  m_string;
    /**
     * Group 11/21/31; a nonzero x or y here replaces m_rotation with the vector's angle.
     */
    Point3d m_direction;
    /**
     * Passed to Matrix4d.rotZ, so it is used as radians.
     */
    double  m_rotation;
    /**
     * Expected 1 to 9 as listed above; any other value justifies right horizontally and bottom
     * vertically.
     */
    int     m_attachment;
    String  m_textStyle;
    int     m_directionFlag;
    double  m_charsWidth;
    double  m_charsHeight;
    int     m_spacingStyle;
    double  m_spacingFactor;
    Point3d m_extrusion;

    /**
     * Rebuilt on every initShape call, so it reflects the current style and font.
     */
    TTF_TextParagraph m_par;

    Font m_textFont;

    /**
     * Pure Z rotation after initShape; vectorize3D adds the translation.
     */
    Matrix4d m_transform;

    /**************************************************************************/
    DxfE_MText( DxfDocument pdoc, PairContainer pc, String entityType ) {
        super( pdoc,pc,entityType );
        // Parsing runs after the superclass constructor, so every field is set before initialize
        // or vectorize3D can run.
        parse( pc, entityType );
    } // eoc

    /**************************************************************************/
    public void initialize() {
        initShape(dxfDoc.getDefaultGraphics2D());
    } // end initialize

    /**************************************************************************/
    private void parse( PairContainer pc, String entityType ) {
        //
        final Integer CODE7 = new Integer(7);
        final Integer CODE44 = new Integer(44);
        final Integer CODE72 = new Integer(72);
        final Integer CODE73 = new Integer(73);
        //
        final Integer CODE1000 = new Integer(1000);
        final Integer CODE1001 = new Integer(1001);

        double x,y,z;
        x = new Double(pc.getValue(Dxf.CODE10)).doubleValue();
        y = new Double(pc.getValue(Dxf.CODE20)).doubleValue();
        // Only Z falls back to 0 here, so a 2D insertion point lands at z = 0.
        z = new Double(pc.getValue(Dxf.CODE30,"0")).doubleValue();
        Point3d l_point = new Point3d(x,y,z);

        x = new Double(pc.getValue(Dxf.CODE11,"0")).doubleValue();
        y = new Double(pc.getValue(Dxf.CODE21,"0")).doubleValue();
        z = new Double(pc.getValue(Dxf.CODE31,"0")).doubleValue();
        Point3d l_direction = new Point3d(x,y,z);

        x = new Double(pc.getValue(Dxf.CODE210,"0")).doubleValue();
        y = new Double(pc.getValue(Dxf.CODE220,"0")).doubleValue();
        // Extrusion falls back to (0,0,1), the Z axis.
        z = new Double(pc.getValue(Dxf.CODE230,"1")).doubleValue();
        Point3d l_extr = new Point3d(x,y,z);

        double l_height = new Double(pc.getValue(Dxf.CODE40)).doubleValue();
        double l_widthRect = new Double(pc.getValue(Dxf.CODE41)).doubleValue();
        // Attachment (71) and direction flag (72) have no fallback values, unlike most of the
        // codes below.
        int l_attachment = new Integer(pc.getValue(Dxf.CODE71)).intValue();
        int l_directionFlag = new Integer(pc.getValue(CODE72)).intValue();
        String l_style = pc.getValue(CODE7,"STANDARD");
        double l_rotation = new Double(pc.getValue(Dxf.CODE50,"0")).doubleValue();
        double l_charsWidth = new Double(pc.getValue(Dxf.CODE42,"0")).doubleValue();
        double l_charsHeight = new Double(pc.getValue(Dxf.CODE43,"0")).doubleValue();
        int l_spacingStyle = new Integer(pc.getValue(CODE73,"1")).intValue();
        double l_spacingFactor = new Double(pc.getValue(CODE44,"1")).doubleValue();

        String l_string = "";
        // Group 3 chunks are joined in the order the iterator returns them, and the group 1 text
        // is appended after them to complete the string.
        Iterator it = pc.iteratorForValue(Dxf.CODE3);
        while( it.hasNext() ) {
            l_string += (String) it.next();
        }

        l_string += pc.getValue(Dxf.CODE1);
        initMText(l_point,l_height,l_widthRect, l_string, l_direction, l_rotation,
                  l_attachment, l_style, l_directionFlag, l_charsWidth, l_charsHeight,
                  l_spacingStyle, l_spacingFactor, l_extr );
    } // end parse

    /**************************************************************************/
    private void initMText( Point3d ppoint, double pheight, double pwidthRect,
                            String pstring, Point3d pdirection, double protation, int pattachment,
                            String ptextStyle, int pdirFlag, double pcharsWidth, double pcharsHeight,
                            int pspacingStyle, double pspacingFactor, Point3d pextrusion
						  )
    {

        m_extrusion = pextrusion;
        m_point = ppoint;
        m_direction = pdirection;
        m_height = pheight;
        m_rotation = protation;
        m_widthRectangle = pwidthRect;
        m_attachment = pattachment;
        m_directionFlag = pdirFlag;
        m_charsWidth = pcharsWidth;
        m_charsHeight = pcharsHeight;
        m_string = pstring;
        m_textStyle = ptextStyle;
        m_spacingStyle = pspacingStyle;
        // In the step below, a direction of (0,1,0) gives atan2(1,0) = π/2, overriding whatever
        // group 50 supplied.
        m_spacingFactor = pspacingFactor;
        // Extrusion not used yet.

        // Calc rotation from direction
        if (m_direction.x != 0 || m_direction.y != 0)
            m_rotation = Math.atan2(m_direction.y, m_direction.x);
    } // end initMText

    /**************************************************************************/
    private void initShape( Graphics2D g ) {
        DxfTextStyle txt_style = dxfDoc.getTextStyle( m_textStyle );
        // Style 0 is Font.PLAIN; the fixed size of 48 is only a reference size for measuring, and
        // puntoapixel rescales it.
        m_textFont = new Font( txt_style.getFontName(), 0, 48 );
        g.setFont(m_textFont);

        double height;
        if( m_height > 0 ) height = m_height ;
        else height = txt_style.getHeight();

        GlyphVector gv = m_textFont.createGlyphVector(g.getFontRenderContext(),"A");
        GeneralPath path = new GeneralPath( gv.getOutline() );
        Rectangle2D.Double fontbounds = new Rectangle2D.Double();
        fontbounds.setRect(path.getBounds2D());
        // Ratio of drawing height to the glyph height in font units; for example, a height of 2.5
        // with an "A" outline 35 units tall gives about 0.0714.
        double puntoapixel= height / fontbounds.getHeight();

        TTF_AcadText acadtext = new TTF_AcadText();
        // The layer's color index and the scale are passed on so the converter can size and color
        // the paragraph.
        m_par = acadtext.convert( this, m_string, m_widthRectangle, horzJust(), vertJust(), g, this.getColorIndexByLayer(), m_textFont, puntoapixel );

        Vector4d vt = new Vector4d();
        m_transform = new Matrix4d();
        m_transform.setIdentity();
        // rotZ overwrites the whole matrix with a Z rotation, so any translation set earlier is
        // cleared; this is why vectorize3D must set the translation after calling initShape.
        m_transform.rotZ(m_rotation);
    } // end initShape

    /**************************************************************************/
    private int horzJust() {
        int val;

        if ((m_attachment == ATTACH_TOP_LEFT) || (m_attachment == ATTACH_MIDDLE_LEFT) ||
            (m_attachment == ATTACH_BOTTOM_LEFT)) {
            // Horizontal codes are 0 for left, 2 for center and 1 for right; for example,
            // attachment 6 (middle right) yields 1.
            val = 0;
        } else {
            if ((m_attachment == ATTACH_TOP_CENTER) || (m_attachment == ATTACH_MIDDLE_CENTER) ||
                (m_attachment == ATTACH_BOTTOM_CENTER)) {
                val = 2;
            } else {
                val = 1;
            }
        }
        return val;
    } // end horzJust

    /**************************************************************************/
    private int vertJust() {
        int val;

        if ((m_attachment == ATTACH_TOP_LEFT) || (m_attachment == ATTACH_TOP_CENTER) ||
            (m_attachment == ATTACH_TOP_RIGHT)) {
            // Vertical codes are 0 for top, 1 for middle and 2 for bottom; for example, attachment
            // 6 yields 1.
            val = 0;
        } else {
            if ((m_attachment == ATTACH_MIDDLE_LEFT) || (m_attachment == ATTACH_MIDDLE_CENTER) ||
                (m_attachment == ATTACH_MIDDLE_RIGHT)) {
                val = 1;
            } else {
                val = 2;
            }
        }
        return val;
    } // end vertJust

    /**************************************************************************/
    public String toString() {
        return "MTEXT";
    }

    /**************************************************************************/
    /**************************************************************************/
    public boolean vectorize3D( GeometryContainer gc, Matrix ptransform ) {
        try {
            // Entities on a layer that is switched off add nothing and report false.
            if (!dxfDoc.getLayer(m_layer).isLayerOn()) return (false);

            // The shape is rebuilt here because it resets m_transform, and this must happen before
            // the translation is applied below.
            initShape(dxfDoc.getDefaultGraphics2D());

            // Only the insertion point goes through ptransform, so the rotation or scale in
            // ptransform does not reach the text's orientation or size.
            Point3d location = ptransform.multPoint3D(this.m_point);
            // Not including scaling, etc
            m_transform.setTranslation( new Vector3d( location ));

            // The rotation and translation are wrapped for Java 3D and handed to the paragraph's
            // transform group.
            Transform3D t3d = new Transform3D( m_transform );

            gc.addGroup( m_par.makeTransformGroup( t3d ) );

            return true;
        }
        catch( Exception ex ) {
            // Any failure during vectorizing is printed to standard error and reported as false
            // rather than thrown.
            ex.printStackTrace(System.err);
            return false;
        }
    } // end vectorize3D

    /**************************************************************************/
}
