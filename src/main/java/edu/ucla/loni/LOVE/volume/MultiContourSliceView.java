/*
 * Paints the contours held by a MultiContour as an overlay on an axial, coronal or sagittal slice,
 * and reports which contours contain a given screen point. The constructor builds one
 * voxel-to-world transform per plane from the volume's start and step values. Each draw or lookup
 * call does the same steps: it turns the world slice position into a slice index, chains the
 * caller's world-to-screen transform after that plane's voxel transform, and maps each contour's
 * float coordinates to an integer Polygon. Only the orientation taken from the contour at
 * construction produces output. Style, visibility and alpha are shared state, changed through
 * setStyle and setAlpha (usually from the control panel) and read on every draw.
 */
package edu.ucla.loni.LOVE.volume;

import edu.ucla.loni.LOVE.BoundedModelImpl;
import edu.ucla.loni.LOVE.SingleContourObject;
import edu.ucla.loni.pelrinia.adaptors.RawVolumeProperty;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Polygon;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class MultiContourSliceView extends BoundedModelImpl implements SliceView, PropertyChangeListener
{
    // orientations
    public static final int AXIAL = 0;
    public static final int SAGITTAL = 1;
    public static final int CORONAL = 2;
    /**
     * NONE also serves as a style value: setStyle(NONE) hides the overlay, and it never equals a
     * drawing orientation.
     */
    public static final int NONE = -1;
    
    // contour styles
    public static final int NORMAL = 0;
    /**
     * THICK outlines each contour with a 5-unit stroke; FILLED fills each polygon instead of
     * outlining it.
     */
    public static final int THICK = 1;
    public static final int FILLED = 2;
    
    /**
     * Each string is both a radio button label and its action command; the listener in
     * getControlPanel compares against these to pick the style.
     */
    public final String normalCommand = "Normal Contour";
    public final String thickCommand = "Thick Contour";
    public final String filledCommand = "Filled Contour";
    public final String noneCommand = "Hide Contour";
    
    protected MultiContour _contour;
    /**
     * Copied from the contour at construction; only draw and lookup calls for this orientation do
     * any work.
     */
    protected int _orientation;
    
    protected RawVolumeProperty _volumeProperty;
    
    /**
     * Cleared only by setStyle(NONE); while false, every draw method returns without touching the
     * Graphics.
     */
    protected boolean _isVisible = true;
    
    /**
     * Voxel-to-world transforms, one per plane, each mapping a voxel point on that plane's two
     * axes to start + step * index.
     */
    private AffineTransform _axialTransform;
    private AffineTransform _coronalTransform;
    private AffineTransform _sagittalTransform;
    
    /**
     * Rebuilt in setAlpha whenever _alpha changes so the two stay in step; draws blend with
     * SRC_OVER at this alpha.
     */
    protected AlphaComposite _ac = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f);
    protected float _alpha = 1.0f;
    
    protected int _contourStyle = NORMAL;
    
    public MultiContourSliceView (MultiContour contour)
    {
        _contour = contour;
        // The three transforms below are computed from this property object once, so they reflect
        // the volume geometry as it is at construction.
        _orientation = _contour.getOrientation();
        _volumeProperty = _contour.getVolumeProperty();
        
        AffineTransform xform = new AffineTransform();
        // Translate followed by scale maps voxel p to start + step * p; with x_start -90 and
        // x_step 2, voxel x 10 lands at world x -70.
        xform.translate(_volumeProperty.x_start, _volumeProperty.y_start);
        xform.scale(_volumeProperty.x_step, _volumeProperty.y_step);
        _axialTransform = xform;
        
        xform = new AffineTransform();
        // Coronal planes use the x and z axes, and their slice index runs along y.
        xform.translate(_volumeProperty.x_start, _volumeProperty.z_start);
        xform.scale(_volumeProperty.x_step, _volumeProperty.z_step);
        _coronalTransform = xform;
        
        xform = new AffineTransform();
        // Sagittal planes use the y and z axes, and their slice index runs along x.
        xform.translate(_volumeProperty.y_start, _volumeProperty.z_start);
        xform.scale(_volumeProperty.y_step, _volumeProperty.z_step);
        _sagittalTransform = xform;
    }
    
    //
    // Implements PropertyChangeListener
    //
    public void propertyChange(PropertyChangeEvent evt)
    {
    }
    
    /**
     * set alpha (transparency)
     */
    public void setAlpha(float alpha)
    {
        // The old value is boxed before assignment so the change event can carry both old and new
        // values.
        Float oldAlpha = new Float(_alpha);
        _alpha = alpha;
        // AlphaComposite.getInstance throws IllegalArgumentException for alpha outside 0 to 1;
        // _alpha has then already changed, while _ac keeps its old value and no event fires.
        _ac = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, _alpha);
        
        // Listeners hear of the change through the inherited firePropertyChange under the name
        // Alpha.
        firePropertyChange("Alpha", oldAlpha, new Float(_alpha));
    }
    
    public MultiContour getContour()
    {
        return _contour;
    }
    
    public Image getAxialImage(int slice, int timeSlice)
    {
        // Contours are painted straight into the caller's Graphics by the draw methods, so none of
        // the three image getters builds an image; each returns null.
        return null;
    }
    
    public Image getCoronalImage(int slice, int timeSlice)
    {
        return null;
    }
    
    public Image getSagittalImage(int slice, int timeSlice)
    {
        return null;
    }
    
    public void drawAxialImage(AffineTransform world2ScreenXform, Graphics2D g, double sliceWorld)
    {
        // A hidden overlay leaves the Graphics untouched.
        if(_isVisible)
        {
            // The composite is set for any visible view, even when the orientation does not match,
            // and it stays set on g after the call.
            g.setComposite(_ac);
            if(_orientation == AXIAL)
            {
                // Converts the world position to a slice index by truncating toward zero: with
                // z_start 2.5 and z_step 2, 12.5 gives slice 5, and 1.5 gives -0.5, which
                // truncates to slice 0.
                int slice = (int) ((sliceWorld - _volumeProperty.z_start) / _volumeProperty.z_step);
                
                if(slice >= 0 && slice < _volumeProperty.z_dim)
                {
                    // Stroke and color are saved here and restored after the loop so the caller's
                    // settings survive; the composite is not restored.
                    Stroke oldStroke = g.getStroke();
                    Color oldColor = g.getColor();
                    
                    // Copying keeps the caller's transform unchanged; concatenate puts the
                    // voxel-to-world step first, so a point goes voxel, then world, then screen.
                    AffineTransform voxel2Screen = new AffineTransform(world2ScreenXform);
                    voxel2Screen.concatenate(_axialTransform);
                    
                    if(_contourStyle == THICK)
                    {
                        g.setStroke(new BasicStroke(5));
                    }
                    
                    // Contours stored for this slice index; each element is cast to
                    // SingleContourObject below.
                    Vector contours = _contour.getContours(slice);
                    
                    for(Enumeration enumeration = contours.elements(); enumeration.hasMoreElements(); )
                    {
                        SingleContourObject sco = (SingleContourObject)enumeration.nextElement();
                        // Each contour is drawn in its own color.
                        g.setColor(sco.getColor());
                        
                        // Axial contours pair their x and y coordinates.
                        Polygon p = _getTransformedPolygon(voxel2Screen, sco.getXCoordinates_f(), sco.getYCoordinates_f());
                        // NORMAL and THICK give outlines and FILLED gives a filled polygon; any
                        // other style value draws nothing, although the overlay still counts as
                        // visible.
                        if(_contourStyle == NORMAL || _contourStyle == THICK)
                        {
                            g.draw(p);
                        }
                        else if(_contourStyle == FILLED)
                        {
                            g.fillPolygon(p);
                        }
                    }
                    g.setColor(oldColor);
                    g.setStroke(oldStroke);
                }
            }
        }
    }
    
    public void drawCoronalImage(AffineTransform world2ScreenXform, Graphics2D g, double sliceWorld)
    {
        if(_isVisible)
        {
            g.setComposite(_ac);
            if(_orientation == CORONAL)
            {
                // Coronal slices index along y: with y_start 0 and y_step 0.5, world 3.2 gives
                // 6.4, which truncates to slice 6.
                int slice = (int) ((sliceWorld - _volumeProperty.y_start) / _volumeProperty.y_step);
                if(slice >= 0 && slice < _volumeProperty.y_dim)
                {
                    Stroke oldStroke = g.getStroke();
                    Color oldColor = g.getColor();
                    
                    AffineTransform voxel2Screen = new AffineTransform(world2ScreenXform);
                    voxel2Screen.concatenate(_coronalTransform);
                    
                    if(_contourStyle == THICK)
                    {
                        g.setStroke(new BasicStroke(5));
                    }
                    
                    Vector contours = _contour.getContours(slice);
                    
                    for(Enumeration enumeration = contours.elements(); enumeration.hasMoreElements(); )
                    {
                        SingleContourObject sco = (SingleContourObject)enumeration.nextElement();
                        g.setColor(sco.getColor());
                        
                        // Coronal contours pair x with z.
                        Polygon p = _getTransformedPolygon(voxel2Screen, sco.getXCoordinates_f(), sco.getZCoordinates_f());
                        if(_contourStyle == NORMAL || _contourStyle == THICK)
                        {
                            g.draw(p);
                        }
                        else if(_contourStyle == FILLED)
                        {
                            g.fillPolygon(p);
                        }
                    }
                    g.setColor(oldColor);
                    g.setStroke(oldStroke);
                }
            }
        }
    }
    
    public void drawSagittalImage(AffineTransform world2ScreenXform, Graphics2D g, double sliceWorld)
    {
        if(_isVisible)
        {
            g.setComposite(_ac);
            if(_orientation == SAGITTAL)
            {
                // Sagittal slices index along x, using the same truncating conversion.
                int slice = (int) ((sliceWorld - _volumeProperty.x_start) / _volumeProperty.x_step);
                
                if(slice >= 0 && slice < _volumeProperty.x_dim)
                {
                    Stroke oldStroke = g.getStroke();
                    Color oldColor = g.getColor();
                    
                    AffineTransform voxel2Screen = new AffineTransform(world2ScreenXform);
                    voxel2Screen.concatenate(_sagittalTransform);
                    
                    if(_contourStyle == THICK)
                    {
                        g.setStroke(new BasicStroke(5));
                    }
                    
                    Vector contours = _contour.getContours(slice);
                    
                    for(Enumeration enumeration = contours.elements(); enumeration.hasMoreElements(); )
                    {
                        SingleContourObject sco = (SingleContourObject)enumeration.nextElement();
                        g.setColor(sco.getColor());
                        
                        // Sagittal contours pair y with z.
                        Polygon p = _getTransformedPolygon(voxel2Screen, sco.getYCoordinates_f(), sco.getZCoordinates_f());
                        if(_contourStyle == NORMAL || _contourStyle == THICK)
                        {
                            g.draw(p);
                        }
                        else if(_contourStyle == FILLED)
                        {
                            g.fillPolygon(p);
                        }
                    }
                    g.setColor(oldColor);
                    g.setStroke(oldStroke);
                }
            }
        }
    }
    
    // NORMAL, THICK, FILLED, or NONE.
    public void setStyle(int style)
    {
        // The previous style is boxed so the change event can report it.
        Integer oldStyle = new Integer(_contourStyle);
        
        _contourStyle = style;
        // NONE hides the overlay; any other value shows it again, including values the draw
        // methods do not recognise.
        if(style == NONE)
        {
            _isVisible = false;
        }
        else
        {
            _isVisible = true;
        }
        
        // Listeners are told through the inherited firePropertyChange under the name ContourStyle.
        firePropertyChange("ContourStyle", oldStyle, new Integer(_contourStyle));
    }
    
    public JPanel getControlPanel()
    {
        // Each call builds a new panel with new buttons and a new slider, all of which act on this
        // view through setStyle and setAlpha.
        JPanel panel = new JPanel();
        panel.setBorder(BorderFactory.createTitledBorder("Contour Style"));
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        
        JRadioButton normalButton = new JRadioButton(normalCommand);
        normalButton.setMnemonic(KeyEvent.VK_N);
        normalButton.setActionCommand(normalCommand);
        // Normal starts selected in every new panel.
        normalButton.setSelected(true);
        
        JRadioButton thickButton = new JRadioButton(thickCommand);
        thickButton.setMnemonic(KeyEvent.VK_T);
        thickButton.setActionCommand(thickCommand);
        
        JRadioButton filledButton = new JRadioButton(filledCommand);
        filledButton.setMnemonic(KeyEvent.VK_F);
        filledButton.setActionCommand(filledCommand);
        
        
        JRadioButton noneButton = new JRadioButton(noneCommand);
        noneButton.setMnemonic(KeyEvent.VK_N);
        noneButton.setActionCommand(noneCommand);
        
        
        // The group keeps the four choices mutually exclusive.
        ButtonGroup group = new ButtonGroup();
        group.add(normalButton);
        group.add(thickButton);
        group.add(filledButton);
        group.add(noneButton);
        
        // One listener serves all four buttons and picks the style by comparing the action command
        // with the command strings.
        ActionListener buttonListener = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                String command = e.getActionCommand();
                
                if(command.equals(normalCommand))
                {
                    setStyle(NORMAL);
                }
                else if(command.equals(thickCommand))
                {
                    setStyle(THICK);
                }
                else if(command.equals(filledCommand))
                {
                    setStyle(FILLED);
                }
                else if(command.equals(noneCommand))
                {
                    setStyle(NONE);
                }
            }
        };
        
        normalButton.addActionListener(buttonListener);
        thickButton.addActionListener(buttonListener);
        filledButton.addActionListener(buttonListener);
        noneButton.addActionListener(buttonListener);
        
        // The slider starts at the current alpha and sends changes back to this view.
        TransparencySlider slider = new TransparencySlider(this, _alpha, this);
        
        panel.add(normalButton);
        panel.add(thickButton);
        panel.add(filledButton);
        panel.add(noneButton);
        panel.add(slider);
        
        return panel;
    }
    
    /**
     * Slider over 0 to 255 whose value is converted to an alpha between 0 and 1 for a
     * MultiContourSliceView.
     */
    static class TransparencySlider extends JSlider
    {
        MultiContourSliceView _contour;
        final MultiContourSliceView view ;
        public TransparencySlider(MultiContourSliceView view, float alpha, MultiContourSliceView contour)
        {
            // Slider range 0 to 255; the alpha is value / 255.
            super(0,255);
            this.view = view ;
            setBorder(BorderFactory.createTitledBorder("Transpareny"));
            
            // Changes are sent to this third argument; getControlPanel passes the same view for
            // both view arguments.
            _contour = contour;
            setValue(_alphaToValue(alpha));
            addChangeListener(new ChangeListener()
            {
                public void stateChanged(ChangeEvent e)
                {
                    // A value is applied only once a drag settles, so setAlpha and its event fire
                    // once per adjustment rather than on every intermediate step.
                    if(!getValueIsAdjusting())
                    {
                        _contour.setAlpha(_valueToAlpha(getValue()));
                        setToolTipText("Transparency: " + getValue());
                    }
                }
            });
            setToolTipText("Transparency: " + getValue());
        
        }
        
        private int _alphaToValue(float alpha)
        {
            // Truncates: alpha 0.5 gives 127.5, which is stored as 127.
            int value = (int)(alpha * 255);
            
            return value;
        }
        
        final float _valueToAlpha(int value)
        {
            // Value 127 gives about 0.498, so converting 0.5 to a slider value and back does not
            // return exactly 0.5.
            float alpha = (float)value / 255.0f;
            
            return alpha;
        }
    }
    
    /**
      * Get concatenation of all contour names within the contour corresponding to the
      * pixel positon specified
      */
    public String getContourNames(int x, int y, int orientation, AffineTransform world2ScreenXform, double sliceWorld)
    {
        // Stays empty when the orientation differs, the slice is out of range, or no contour
        // contains the point.
        String contourNames = new String("");
        
        // Only this view's own orientation is searched; any other orientation argument returns the
        // empty string.
        if(_orientation == orientation)
	    {
		    if(_orientation == AXIAL)
	      {
		        // Slice index is found the same way as in drawAxialImage, so a hit test looks at
		        // the slice that is being drawn.
		        int slice = (int) ((sliceWorld - _volumeProperty.z_start) / _volumeProperty.z_step);
              
            if(slice >= 0 && slice < _volumeProperty.z_dim)
		    {    
                AffineTransform voxel2Screen = new AffineTransform(world2ScreenXform);
                voxel2Screen.concatenate(_axialTransform);
                   
                Vector contours = _contour.getContours(slice);
                for (Enumeration enumeration = contours.elements(); enumeration.hasMoreElements(); ) 
			    {
                         SingleContourObject sco = (SingleContourObject)enumeration.nextElement();
                         // Builds the same polygon that the axial draw produces, so hits match
                         // what is on screen.
                         Polygon p = _getTransformedPolygon(voxel2Screen, sco.getXCoordinates_f(), sco.getYCoordinates_f());
                         // The integer screen point is tested against the polygon after truncation
                         // to screen pixels.
                         if(p.contains(x, y))
				 {
		    		// Each hit adds a space and then the name, so hits on contours A and B give "
		    		// A B", with a leading space.
		    		contourNames = contourNames + " " + sco.getContourName();
                         }
                    }
            }
         }
		 else if(_orientation == CORONAL)
		 {
				int slice = (int) ((sliceWorld - _volumeProperty.y_start) / _volumeProperty.y_step);
                if(slice >= 0 && slice < _volumeProperty.y_dim)
			    {
                    AffineTransform voxel2Screen = new AffineTransform(world2ScreenXform);
                    voxel2Screen.concatenate(_coronalTransform);
                    
                    Vector contours = _contour.getContours(slice);
					
                    for(Enumeration enumeration = contours.elements(); enumeration.hasMoreElements(); )
				    {   
                        SingleContourObject sco = (SingleContourObject)enumeration.nextElement();
                        Polygon p = _getTransformedPolygon(voxel2Screen, sco.getXCoordinates_f(), sco.getZCoordinates_f());
                        if(p.contains(x, y))
				        {
			      contourNames = contourNames +  " " + sco.getContourName();
                         }
                    }
            }
         }
		 else if(_orientation == SAGITTAL)
		 {
				int slice = (int) ((sliceWorld - _volumeProperty.x_start) / _volumeProperty.x_step);

                if(slice >= 0 && slice < _volumeProperty.x_dim)
			    {
                    AffineTransform voxel2Screen = new AffineTransform(world2ScreenXform);
                    voxel2Screen.concatenate(_sagittalTransform);
                    
                    Vector contours = _contour.getContours(slice);
					
                    for(Enumeration enumeration = contours.elements(); enumeration.hasMoreElements(); )
				    {
                        SingleContourObject sco = (SingleContourObject)enumeration.nextElement();
                        Polygon p = _getTransformedPolygon(voxel2Screen, sco.getYCoordinates_f(), sco.getZCoordinates_f());
                        if(p.contains(x, y))
				         {
					  contourNames = contourNames +  " " + sco.getContourName();
                         }
                    }
            }
         }
      }
             
      return contourNames;
    }
	
	/**
     * Get all contour names within the contour corresponding to the
      * pixel positon specified and return the names in a Vector
    */
    public Vector getContourNamesAsVector(int x, int y, int orientation, AffineTransform world2ScreenXform, 
                                        double sliceWorld)
    {
		// Runs the same search as getContourNames, but adds each containing contour's name as a
		// separate element, in contour order, with no separators; repeated names are kept.
		Vector names = new Vector();
        
        if(_orientation == orientation)
	    {
		    if(_orientation == AXIAL)
	      {
		        int slice = (int) ((sliceWorld - _volumeProperty.z_start) / _volumeProperty.z_step);
              
            if(slice >= 0 && slice < _volumeProperty.z_dim)
		    {    
                AffineTransform voxel2Screen = new AffineTransform(world2ScreenXform);
                voxel2Screen.concatenate(_axialTransform);
                   
                Vector contours = _contour.getContours(slice);
                for (Enumeration enumeration = contours.elements(); enumeration.hasMoreElements(); ) 
			    {
                         SingleContourObject sco = (SingleContourObject)enumeration.nextElement();
                         Polygon p = _getTransformedPolygon(voxel2Screen, sco.getXCoordinates_f(), sco.getYCoordinates_f());
                         if(p.contains(x, y))
				 {
					  names.add(sco.getContourName());
                         }
                    }
            }
         }
		 else if(_orientation == CORONAL)
		 {
				int slice = (int) ((sliceWorld - _volumeProperty.y_start) / _volumeProperty.y_step);
                if(slice >= 0 && slice < _volumeProperty.y_dim)
			    {
                    AffineTransform voxel2Screen = new AffineTransform(world2ScreenXform);
                    voxel2Screen.concatenate(_coronalTransform);
                    
                    Vector contours = _contour.getContours(slice);
					
                    for(Enumeration enumeration = contours.elements(); enumeration.hasMoreElements(); )
				    {   
                        SingleContourObject sco = (SingleContourObject)enumeration.nextElement();
                        Polygon p = _getTransformedPolygon(voxel2Screen, sco.getXCoordinates_f(), sco.getZCoordinates_f());
                        if(p.contains(x, y))
				        {
					  names.add(sco.getContourName());
                         }
                    }
            }
         }
		 else if(_orientation == SAGITTAL)
		 {
				int slice = (int) ((sliceWorld - _volumeProperty.x_start) / _volumeProperty.x_step);

                if(slice >= 0 && slice < _volumeProperty.x_dim)
			    {
                    AffineTransform voxel2Screen = new AffineTransform(world2ScreenXform);
                    voxel2Screen.concatenate(_sagittalTransform);
                    
                    Vector contours = _contour.getContours(slice);
					
                    for(Enumeration enumeration = contours.elements(); enumeration.hasMoreElements(); )
				    {
                        SingleContourObject sco = (SingleContourObject)enumeration.nextElement();
                        Polygon p = _getTransformedPolygon(voxel2Screen, sco.getYCoordinates_f(), sco.getZCoordinates_f());
                        if(p.contains(x, y))
				         {
					  names.add(sco.getContourName());
                         }
                    }
            }
         }
      }
             
	  return names;
    }
    
    /**
     * Searches for a Contour with a given name in the internal contour representation.
     */
    public double [] findROIName(String name) 
    {
        // The lookup is passed to the MultiContour, which defines what the array contains.
        return _contour.findROIName(name);
    }
    
    ////////////////////////////////////////////////////////////////////////////////////////////////
    // private methods
    ////////////////////////////////////////////////////////////////////////////////////////////////
    
    private Polygon _getTransformedPolygon(AffineTransform xform, float []xcoords, float [] ycoords)
    {
        // The point count comes only from xcoords, so ycoords must be at least that long.
        int npoints = xcoords.length;
        
        int [] xpoints = new int[npoints];
        int [] ypoints = new int[npoints];
        
        Point2D ptSrc = new Point2D.Float();
        Point2D ptDst = new Point2D.Float();
        
        for(int i = 0; i < npoints; ++i)
        {
            ptSrc.setLocation((double)xcoords[i], (double)ycoords[i]);
            xform.transform(ptSrc, ptDst);
            
            // The cast truncates toward zero, so 10.9 becomes 10 and -0.5 becomes 0.
            xpoints[i] = (int)ptDst.getX();
            ypoints[i] = (int)ptDst.getY();
        }
        
        // Empty coordinate arrays give a zero-point polygon that draws nothing and contains no
        // point.
        return new Polygon(xpoints, ypoints, npoints);
    }
}
