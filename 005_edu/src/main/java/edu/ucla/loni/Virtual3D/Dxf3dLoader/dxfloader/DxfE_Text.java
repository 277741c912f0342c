/*
 * Holds a single-line TEXT entity and renders it as a Java 3D transform group. Parsing prefers the
 * AcDbText subclass pairs and falls back to the whole container. vectorize3D first calls
 * initShape, which looks up the text style's font and scales so that the outline of the glyph "A"
 * matches the text height. initShape then converts the string into a paragraph and builds a matrix
 * of width scaling followed by rotation. vectorize3D then sets the translation to the transformed
 * insertion point and adds the paragraph's group to the container.
 */
package edu.ucla.loni.Virtual3D.Dxf3dLoader.dxfloader;

import edu.ucla.loni.Virtual3D.Dxf3dLoader.dxfreader.Dxf;
import edu.ucla.loni.Virtual3D.Dxf3dLoader.dxfreader.PairContainer;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.GlyphVector;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

import javax.media.j3d.Transform3D;
import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;
import javax.vecmath.Vector4d;

class DxfE_Text extends DxfEntity
{

    // generation flags 
    
    public static final int BACKWARD_GEN = 2;
    public static final int UPSIDEDOWN_GEN = 4;
    
    double m_thickness;
    Point3d m_point;
    Point3d m_point2;
    double m_height;
    String m_string;  //text value
    double m_rotation;
    double m_xScaleFactor; //width factor
    double m_obliqueAngle; //Oblique angle in degrees
    String m_textStyle;
    int m_generationFlags;
    int m_horzJustification;
    int m_vertJustification;
    Point3d m_extrusion;

    /**
     * m_par, m_textFont and m_transform stay null until initShape runs; vectorize3D runs it on
     * every call.
     */
    TTF_TextParagraph m_par;
    Font m_textFont;
    Matrix4d m_transform;

    DxfE_Text(final DxfDocument pdoc, final PairContainer pc, 
              final String entityType)
    {
        super(pdoc, pc, entityType);
    	parse(pc, entityType);
    }

    private void parse(final PairContainer pc, final String entityType)
    {
              
      final Integer CODE39 = new Integer(39);
      final Integer CODE7 = new Integer(7);
      final Integer CODE72 = new Integer(72);
      final Integer CODE73 = new Integer(73);
      PairContainer pct; //Text entity has specific subclass.
      // When no AcDbText subclass block exists, all reads come from the full pair container.
      pct = pc.getSubclassPairs("AcDbText");
      
      if (pct == null)
          pct = pc;
              
      double l_thick = new Double(pct.getValue(CODE39, "0")).doubleValue();
      double x = new Double(pct.getValue(Dxf.CODE10)).doubleValue();
      double y = new Double(pct.getValue(Dxf.CODE20)).doubleValue();
      double z = new Double(pct.getValue(Dxf.CODE30, "0")).doubleValue();
        
      Point3d l_point = new Point3d(x, y, z);
      x = new Double(pct.getValue(Dxf.CODE11, "0")).doubleValue();
      y = new Double(pct.getValue(Dxf.CODE21, "0")).doubleValue();
      z = new Double(pct.getValue(Dxf.CODE31, "0")).doubleValue();
      Point3d l_point2 = new Point3d(x, y, z);
      x = new Double(pct.getValue(Dxf.CODE210, "0")).doubleValue();
      y = new Double(pct.getValue(Dxf.CODE220, "0")).doubleValue();
      z = new Double(pct.getValue(Dxf.CODE230, "1")).doubleValue();
      Point3d l_extr = new Point3d(x, y, z);
    
      // Height (40) and the insertion x and y have no fallback string, so a non-numeric value
      // throws NumberFormatException; the text itself is taken as returned.
      double l_height = new Double(pct.getValue(Dxf.CODE40)).doubleValue();
      String l_string = pct.getValue(Dxf.CODE1);
      double l_rotation 
        = new Double(pct.getValue(Dxf.CODE50, "0")).doubleValue();
      double l_xscalefactor 
        = new Double(pct.getValue(Dxf.CODE41, "1")).doubleValue();
      double l_obliqueAngle 
        = new Double(pct.getValue(Dxf.CODE51, "0")).doubleValue();
      // A missing style name falls back to "STANDARD", which initShape then looks up in the
      // document.
      String l_style = pct.getValue(CODE7, "STANDARD");
      int l_generationFlags = new Integer(pct.getValue(Dxf.CODE71, "0")).intValue();
      int l_horzJustification 
        = new Integer(pct.getValue(CODE72, "0")).intValue();
      int l_vertJustification 
        = new Integer(pct.getValue(CODE73, "0")).intValue();
      
      initText(l_point, l_point2, l_height, l_string, l_rotation, 
                l_xscalefactor, l_obliqueAngle, l_style, l_generationFlags,
                l_horzJustification, l_vertJustification, l_thick, l_extr);
  }

    private void initText(final Point3d ppoint, final Point3d ppoint2, 
            final double pheight, final String pstring, final double protation,
            final double pxScaleFactor, final double pobliqueAng, 
            final String ptextStyle, final int pgenFlags, 
            final int phorzJust, final int pvertJust,
            final double pthickness, final Point3d pextrusion)
    {
        m_thickness = pthickness;
        m_extrusion = pextrusion;
        m_point = ppoint;
        m_point2 = ppoint2;
        m_height = pheight;
        m_rotation = protation;
        m_xScaleFactor = pxScaleFactor;
        m_obliqueAngle = pobliqueAng;
        m_generationFlags = pgenFlags;
        m_horzJustification = phorzJust;
        m_vertJustification = pvertJust;
        m_string = pstring;
        m_textStyle = ptextStyle;
    }

    public String toString()
    {
        return "TEXT";
    }
    
    //Initialize TTF_TextParagraph
    void initShape(final Graphics2D g)
    {
        final DxfTextStyle txtStyle = dxfDoc.getTextStyle(m_textStyle);
        // Point size 48 only sets the outline scale that the ratio below divides out.
        m_textFont = new Font(txtStyle.getFontName(), Font.PLAIN, 48);       
        g.setFont(m_textFont); 
        
        double height, puntoapixel;
      
        // A zero or negative entity height defers to the style's height.
        if (m_height > 0)
            height = m_height;
        else 
            height = txtStyle.getHeight();

        GlyphVector gv =  m_textFont.createGlyphVector
                                (g.getFontRenderContext(),"A");
        GeneralPath path = new GeneralPath(gv.getOutline());
        Rectangle2D.Double fontbounds = new Rectangle2D.Double();    
        fontbounds.setRect(path.getBounds2D());
        // The ratio is the target height over the outline height of "A". For a height of 2.5 and
        // an outline 35 units tall, it is about 0.0714 drawing units per font unit.
        puntoapixel = height / fontbounds.getHeight();
        
        TTF_AcadText acadtext = new TTF_AcadText();
        // The converter gets this entity, the string, the graphics context, the resolved colour
        // index, the font and the ratio.
        m_par = acadtext.convert(this, m_string, Double.MAX_VALUE, 0, 2,
                               g, getRealColorIndex(), m_textFont, puntoapixel);

        Vector4d v = new Vector4d();
        m_transform = new Matrix4d();
        m_transform.setIdentity();
          
        Matrix4d temptransform = new Matrix4d();
        temptransform.setIdentity();
                
        // width factor scales along X
        temptransform.setElement(0,0,m_xScaleFactor);

        // rotZ overwrites the whole matrix with a pure z-rotation, so this must come before the
        // multiply. The product applies the width scale first and then the rotation: with 90
        // degrees and a factor of 2, the point (1,0) becomes (2,0) and then (0,2).
        m_transform.rotZ(Math.toRadians(m_rotation));
        m_transform.mul(temptransform);

    }
    
    public boolean vectorize3D(final GeometryContainer gc, final Matrix ptransform)    
    {
        try
        {
            
            if (!dxfDoc.getLayer(m_layer).isLayerOn())
                return false;

            // The font, paragraph and matrix are rebuilt on every call, so any change to the style
            // or string shows up at the next vectorize.
            initShape(dxfDoc.getDefaultGraphics2D());

            final Point3d location = ptransform.multPoint3D(m_point);
            // Only the insertion point passes through ptransform, and setTranslation replaces just
            // the translation column, leaving rotation and width scale untouched.
            m_transform.setTranslation(new Vector3d(location));
            Transform3D t3d = new Transform3D(m_transform);
    
            gc.addGroup(m_par.makeTransformGroup(t3d));
            return true;
        
        }
        catch (Exception ex)
        {
            ex.printStackTrace(System.err);
            return false;
        }
    }
}
