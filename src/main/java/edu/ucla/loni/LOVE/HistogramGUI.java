/*
 * Builds a Swing panel around a shared HistogramDrawing canvas and turns slider, mouse and button
 * events into calls on that canvas. Every constructor fills a HistogramImageData (file, view,
 * slice 70, 255 intensities, bin size 1), builds the drawing from it, registers this panel as the
 * drawing's mouse listener and finally calls showGUI, which lays out and wires all the components
 * created before it. Plot mode is tracked jointly by stateOfPlotDrawing, kernalDensityPlot and the
 * current text of densityPlotButton, so the handlers decide what to do by comparing button labels.
 * Circle cursor and free drawing exclude each other through the circleCursor and freeDrawingMood
 * flags.
 */
package edu.ucla.loni.LOVE;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Create JPanel to display the histogram of the current image together with
 * its controls: the view label above it, the bin size and iteration sliders,
 * the circle cursor controls and the plot function buttons below it.
 */
public class HistogramGUI extends JPanel implements ActionListener, ChangeListener, MouseMotionListener,MouseListener{

	
    /**
     * Static, so it is shared by all instances: each constructor replaces the drawing that every
     * other HistogramGUI, and every getHistogramDrawing call, also uses.
     */
    private static HistogramDrawing _HistogramDrawing ;
    private JLabel viewLabel;
    private JPanel histogramPanel;
    private JPanel controlPanel,sliderPanel,binSizePanel,iterationPanel;;
    
    private JSlider binSizeSlider;
    private JTextField binSizeText;
    private JSlider iterationSlider;
    private JTextField iterationTextField;
    private JPanel functionPanel,toolPanel, circleCursorPanel,functionButtonPanel,innerRadiusPanel;
    private JTextField radiusTextField;
    private JButton radiusButton;
    private JButton circleCursorButton;
    private JButton blackColorButton;
    private JButton densityPlotButton;
    private JButton bestFitButton;
    private HistogramImageData imageData;
    /**
     * Set in mousePressed when the right button goes down and cleared in mouseReleased, so the
     * release handler knows which button started the gesture.
     */
    private boolean rMouseClicked= false;
    /**
     * Becomes true once Run EMM is pressed or setKernalDensityPlot runs and is never reset in this
     * class; while true the density button cycles through a "Best Fit" state.
     */
    private boolean kernalDensityPlot = false;
    private boolean circleCursor = false;
    /**
     * While true, the circle cursor button cannot switch the circle cursor on; setFreeDrawingMood
     * keeps this in step.
     */
    private boolean freeDrawingMood = false;
    
    /**
     * Plot state codes; they are only compared for equality, so their values matter only in being
     * distinct.
     */
    private static final int DENSITYPLOT = 10;
    private static final int BESTFIT = 20;
    private static final int HISTOGRAM = 30;
    private int stateOfPlotDrawing = HISTOGRAM;
    
     /**
     * Creates a new instance of HistogramGUI with the coronal view
     */
    public HistogramGUI() {
    	
		// The no-argument form always shows the coronal view of a fixed relative path, resolved
		// against the working directory.
		viewLabel = new JLabel("Coronal View", JLabel.CENTER);
		histogramPanel = new JPanel();
		controlPanel   = new JPanel();
		binSizePanel   = new JPanel();
		iterationPanel = new JPanel();
		sliderPanel  = new JPanel();
		binSizeText = new JTextField("1",3);
		binSizeSlider = new JSlider(JSlider.HORIZONTAL,1, 255, 1);
		iterationTextField = new JTextField("1",3);
		iterationSlider = new JSlider(JSlider.HORIZONTAL,1, 50, 1);
		functionPanel = new JPanel();
		toolPanel = new JPanel();
		circleCursorPanel = new JPanel();
		functionButtonPanel  = new JPanel();
		innerRadiusPanel = new JPanel();
		radiusTextField = new JTextField();
		radiusTextField.setEnabled(false);
		radiusButton = new JButton("Submit Radius" );
		radiusButton.setEnabled(false);
		circleCursorButton=new JButton("Circle Cursor");
		blackColorButton= new JButton("Black Color");
		densityPlotButton = new JButton("Density Plot");
		bestFitButton = new JButton("Run EMM");
		String fileName= new String("../data/MPRage_3T_4_1B_Seg.img");
		Character ch =new Character('C');
		imageData= new HistogramImageData();
		imageData.setFileName(fileName);
		imageData.setView(ch);
		imageData.setSlice(70);
		imageData.setNumberOfIntensity(255);
		imageData.setBinSize(1);
		_HistogramDrawing= new HistogramDrawing(imageData);
		_HistogramDrawing.addMouseMotionListener(this);	
		_HistogramDrawing.addMouseListener(this);
		// Must stay last: showGUI adds every component created above, so each field has to exist
		// before it runs.
		showGUI();
    	 }
    
    /**
     * Creates a new instance of HistogramGUI for the given view
     */
    public HistogramGUI(char view) {
		histogramPanel = new JPanel();
		controlPanel   = new JPanel();
		binSizePanel   = new JPanel();
		iterationPanel = new JPanel();
		sliderPanel  = new JPanel();
		binSizeText = new JTextField("1",3);
		binSizeSlider = new JSlider(JSlider.HORIZONTAL,1, 255, 1);
		iterationTextField = new JTextField("1",3);
		iterationSlider = new JSlider(JSlider.HORIZONTAL,1, 50, 1);
		functionPanel = new JPanel();
		toolPanel = new JPanel();
		circleCursorPanel = new JPanel();
		functionButtonPanel  = new JPanel();
		innerRadiusPanel = new JPanel();
		radiusTextField = new JTextField();
		radiusTextField.setEnabled(false);
		radiusButton = new JButton("Submit Radius" );
		radiusButton.setEnabled(false);
		circleCursorButton=new JButton("Circle Cursor");
		blackColorButton= new JButton("Black Color");
		densityPlotButton = new JButton("Density Plot");
		bestFitButton = new JButton("Run EMM");
		// The label is set only for 'C', 'A' or 'S'; any other character leaves viewLabel null
		// when showGUI adds it to the panel.
		if(view=='C'){
			viewLabel = new JLabel("Coronal View", JLabel.CENTER);
		}else if(view=='A'){
			viewLabel = new JLabel("Axial View", JLabel.CENTER);
		}else if(view=='S'){
			viewLabel = new JLabel("Sagittal View", JLabel.CENTER);
			
		}
		String fileName= new String("../data/MPRage_3T_4_1B_Seg.img");
		Character ch =new Character(view);
		imageData= new HistogramImageData();
		imageData.setFileName(fileName);
		imageData.setView(ch);
		imageData.setSlice(70);
		imageData.setNumberOfIntensity(255);
		imageData.setBinSize(1);
		_HistogramDrawing= new HistogramDrawing(imageData);
		_HistogramDrawing.addMouseMotionListener(this);	
		_HistogramDrawing.addMouseListener(this);
		showGUI();
    	 }
     
    /**
     * Creates a new instance of HistogramGUI for the given view, taking the
     * file name from the loaded volume's name list
     */
    public HistogramGUI(char view, Vector nameOfVolumeLoaded) {
		histogramPanel = new JPanel();
		controlPanel   = new JPanel();
		binSizePanel   = new JPanel();
		iterationPanel = new JPanel();
		sliderPanel  = new JPanel();
		binSizeText = new JTextField("1",3);
		binSizeSlider = new JSlider(JSlider.HORIZONTAL,1, 255, 1);
		iterationTextField = new JTextField("1",3);
		iterationSlider = new JSlider(JSlider.HORIZONTAL,1, 50, 1);
		functionPanel = new JPanel();
		toolPanel = new JPanel();
		circleCursorPanel = new JPanel();
		functionButtonPanel  = new JPanel();
		innerRadiusPanel = new JPanel();
		radiusTextField = new JTextField();
		radiusTextField.setEnabled(false);
		radiusButton = new JButton("Submit Radius" );
		radiusButton.setEnabled(false);
		circleCursorButton=new JButton("Circle Cursor");
		blackColorButton= new JButton("Black Color");
		densityPlotButton = new JButton("Density Plot");
		bestFitButton = new JButton("Run EMM");
		if(view=='C')
			viewLabel = new JLabel("Coronal View", JLabel.CENTER);
		else if(view=='A')
			viewLabel = new JLabel("Axial View", JLabel.CENTER);
		else if(view=='S')
			viewLabel = new JLabel("Sagittal View", JLabel.CENTER);
			
		// The file name comes from index 2 of the vector, which therefore needs at least three
		// elements with a String at index 2, or elementAt or the cast throws.
		String fileName= (String)nameOfVolumeLoaded.elementAt(2);
		Character ch =new Character(view);
		imageData= new HistogramImageData();
		imageData.setFileName(fileName);
		imageData.setView(ch);
		imageData.setSlice(70);
		imageData.setNumberOfIntensity(255);
		imageData.setBinSize(1);
		_HistogramDrawing= new HistogramDrawing(imageData);
		_HistogramDrawing.addMouseMotionListener(this);	
		_HistogramDrawing.addMouseListener(this);
		showGUI();
    	 }
    
    /**
     * Creates a new instance of HistogramGUI for the given view, file, layer manager and bit depth
     */
    public HistogramGUI(char view, String fileNameForHistogram,LayerManager layerManager,int _bitsPerPixel) {
    	
		histogramPanel = new JPanel();
		controlPanel   = new JPanel();
		binSizePanel   = new JPanel();
		iterationPanel = new JPanel();
		sliderPanel  = new JPanel();
		binSizeText = new JTextField("1",3);
		binSizeSlider = new JSlider(JSlider.HORIZONTAL,1, 255, 1);
		iterationTextField = new JTextField("1",3);
		iterationSlider = new JSlider(JSlider.HORIZONTAL,1, 50, 1);
		functionPanel = new JPanel();
		toolPanel = new JPanel();
		circleCursorPanel = new JPanel();
		functionButtonPanel  = new JPanel();
		innerRadiusPanel = new JPanel();
		radiusTextField = new JTextField();
		radiusTextField.setEnabled(false);
		radiusButton = new JButton("Submit Radius" );
		radiusButton.setEnabled(false);
		circleCursorButton=new JButton("Circle Cursor");
		blackColorButton= new JButton("Black Color");
		densityPlotButton = new JButton("Density Plot");
		bestFitButton = new JButton("Run EMM");
		if(view=='C')
			viewLabel = new JLabel("Coronal View", JLabel.CENTER);
		else if(view=='A')
			viewLabel = new JLabel("Axial View", JLabel.CENTER);
		else if(view=='S')
		viewLabel = new JLabel("Sagittal View", JLabel.CENTER);
			
		String fileName= fileNameForHistogram;
		Character ch =new Character(view);
		imageData= new HistogramImageData();
		imageData.setFileName(fileName);
		imageData.setView(ch);
		imageData.setSlice(70);
		imageData.setNumberOfIntensity(255);
		imageData.setBinSize(1);
		// Layer manager and bit depth are stored before the HistogramDrawing is constructed from
		// imageData, unlike the other constructors, which leave them at their defaults.
		imageData.setLayerManager(layerManager);
		imageData.setBitsPerPixel(_bitsPerPixel);
		_HistogramDrawing= new HistogramDrawing(imageData);
		// Only this constructor gives the drawing a 400 by 400 preferred size.
		_HistogramDrawing.setPreferredSize( new Dimension(400,400));
		_HistogramDrawing.addMouseMotionListener(this);	
		_HistogramDrawing.addMouseListener(this);
		showGUI();
    	 }
    
    /**
     * The method showGUI() lays out the histogram drawing, the sliders and
     * the function buttons of this panel.
     */
    public void showGUI() {
		// Nesting: histogramPanel holds the label (north), drawing (center) and controlPanel
		// (south); controlPanel holds the two sliders side by side above functionPanel, whose west
		// toolPanel stacks the circle cursor row over the function button row. Each call also
		// registers the listeners again, so calling it twice would deliver every event twice.
		setLayout(new BorderLayout());
		histogramPanel.setLayout(new BorderLayout());
		histogramPanel.add(viewLabel, BorderLayout.NORTH);
		histogramPanel.add(_HistogramDrawing , BorderLayout.CENTER);

		histogramPanel.add(controlPanel, BorderLayout.SOUTH);
		controlPanel.setLayout(new BorderLayout());
		controlPanel.add(sliderPanel, BorderLayout.NORTH);
		controlPanel.add(functionPanel, BorderLayout.CENTER);
		sliderPanel.setLayout(new GridLayout(1,2));
		sliderPanel.add(binSizePanel);
		sliderPanel.add(iterationPanel);
		// binSizeSlider
		binSizeSlider.addChangeListener(this);
		binSizeSlider.setToolTipText("Slide to change size of bin in the histogrm" );
		binSizeSlider.setBorder(BorderFactory.createTitledBorder("Interval Size") );
		binSizePanel.setLayout(new FlowLayout());
		binSizePanel.add(binSizeSlider);
		// Read-only echoes of the slider values; only stateChanged writes them.
		binSizeText.setEditable(false);
		binSizePanel.add(binSizeText);

		iterationSlider.addChangeListener(this);
		iterationSlider.setToolTipText("Slide to set number iterations when you find the best vertical bars'locations" );
		iterationSlider.setBorder(BorderFactory.createTitledBorder("Number of Iteration") );
		iterationPanel.setLayout(new FlowLayout());
		iterationPanel.add(iterationSlider);
		iterationTextField.setEditable(false);
		iterationPanel.add(iterationTextField);
		functionPanel.setLayout(new BorderLayout());
		functionPanel.add(toolPanel,BorderLayout.WEST);
		toolPanel.setLayout(new GridLayout(2,1));
		toolPanel.add(circleCursorPanel);
		toolPanel.add(functionButtonPanel);
		
		circleCursorPanel.add(innerRadiusPanel);
		innerRadiusPanel.setLayout(new GridLayout(1,3));
		innerRadiusPanel.add(circleCursorButton);
		innerRadiusPanel.add(radiusTextField);
		innerRadiusPanel.add(radiusButton);
		circleCursorButton.addActionListener(this);
		// Pressing Enter in the radius field runs TextListener, which applies the radius the same
		// way as the Submit Radius button.
		radiusTextField.addActionListener(new TextListener());
		radiusTextField.setToolTipText("Enter the radius of circle cursor in mm" );
		radiusButton.addActionListener(this);
		radiusButton.setToolTipText("Press this button to set the radius" );
        // Radius controls stay disabled until the circle cursor is switched on in actionPerformed.
        radiusButton.setEnabled(false);
		functionButtonPanel.add(blackColorButton);
		functionButtonPanel.add(densityPlotButton);
		functionButtonPanel.add(bestFitButton);
		
		blackColorButton.addActionListener(this);
		blackColorButton.setToolTipText("Click this button to set the colors of the histogram bars to black." );
		densityPlotButton.addActionListener(this);
		densityPlotButton.setToolTipText("Click this button to draw density plot." );
		bestFitButton.addActionListener(this);
		bestFitButton.setToolTipText("Click this button to find the best location of vertical bars." );

		add(histogramPanel, BorderLayout.CENTER);
    }

    public void setBrainView (char view){
       _HistogramDrawing.setView(view);
    }

    public void setHistogramTitle(String title){
    	viewLabel.setText(title);
    }
    public HistogramDrawing getHistogramDrawing(){
    	return _HistogramDrawing;
    }
    
    public HistogramImageData getHistogramImageData(){
    	return imageData;
    }
    public void updateHistogramGUI(boolean isCircleCursor){
       _HistogramDrawing.setIsCircleCursor(isCircleCursor);
    }
    
    public void addHistogramPane(HistogramDrawing histogramDrawing){}
    
    /**
     * Puts the shared drawing back in the center slot of histogramPanel, for example after another
     * container has taken it.
     */
    public void addHistogramPane(){
       histogramPanel.add(_HistogramDrawing , BorderLayout.CENTER);
    }
	/**
	 * Dispatches on the slider's maximum: 50 means the iteration slider, 255 the bin size slider,
	 * so changing either maximum breaks the dispatch. Events while the knob is still being dragged
	 * are skipped, so the drawing is updated once on release: dropping the bin slider at 8 sets
	 * the text to "8", calls setBinSize(8) and repaints.
	 */
	public void stateChanged(ChangeEvent e) {
		JSlider source = (JSlider)e.getSource();
		if (source.getMaximum()==50&&!source.getValueIsAdjusting()){
			int fps = source.getValue();
			iterationTextField.setText(new Integer(fps).toString());
			_HistogramDrawing.setIterationSize(fps);
			_HistogramDrawing.repaints();
		}else if(source.getMaximum()==255&&!source.getValueIsAdjusting()){
			int fps = source.getValue();
			binSizeText.setText(new Integer(fps).toString());
			_HistogramDrawing.setBinSize(fps);
			_HistogramDrawing.repaints();
		}
	}

   
	/**
	 * Passes the hover position to the drawing on every mouse move.
	 */
	public void mouseMoved(MouseEvent evt) {
		int xPosition = evt.getX();
		int yPosition = evt.getY();
		_HistogramDrawing.setPoint(xPosition, yPosition);
	}
	public void mouseDragged(MouseEvent evt) {
			//dragging mouse will extend the vertical line to the mouse's
			//	location.
			int x=evt.getX();
			// Clears the hover point with the same (-1, -1) sent when the mouse leaves, then drags
			// the vertical line to the current x and repaints.
			_HistogramDrawing.setPoint(-1, -1);
			_HistogramDrawing.setisBeginingSetUp(false);
			_HistogramDrawing.dragVerticalLine(x);
			_HistogramDrawing.repaints();
	}
	
	public void mouseClicked(MouseEvent evt) {
	}

	public void mouseReleased(MouseEvent evt) {
		/////////////
		//The following code checks the flag set when the right mouse button
		//was pressed, to tell the difference between right mouse released
		//and left mouse released
		/////////////
		boolean isRightMouse = evt.isMetaDown();
		// Uses the flag saved at press time rather than this event: a release after a right press
		// calls setRightMiceClicked, any other release hands the x position to setMouseReleased.
		if(rMouseClicked){
			rMouseClicked = false;
			_HistogramDrawing.setRightMiceClicked();
			
		}
		
		else{
			int x= evt.getX();
			_HistogramDrawing.setMouseReleased(x);
		}
	}

	/////////////
	//The following code is to check if this event is triggered by right button mouse
	//then
	//inform the middle threshold vertical line to be displayed
	//also set up a flag of right mouse button is clicked
	/////////////
	public void mousePressed(MouseEvent evt) {
		// In AWT the meta modifier is set for right-button mouse events, so this separates right
		// presses from left presses.
		boolean isRightMouse = evt.isMetaDown();
		if(isRightMouse){
			int x= evt.getX();
			_HistogramDrawing.setRightClikcedMouseLocation();
			rMouseClicked = true;
			}
		else{
			int x= evt.getX();
			// A left press leaves the initial setup state and moves the vertical line to the
			// pressed x.
			_HistogramDrawing.setisBeginingSetUp(false);
			_HistogramDrawing.moveVerticalLine(x);
		}
	
}
	public void mouseEntered(MouseEvent evt) {
	}

	/**
	 * Sends (-1, -1) so the drawing gets no stale hover point after the pointer leaves.
	 */
	public void mouseExited(MouseEvent evt) {
		_HistogramDrawing.setPoint(-1, -1);
	}
	
	
	
	public void actionPerformed(ActionEvent e){
		//Note: Determine if the input is an integer
		if (e.getSource()==radiusButton){
			// Only whole numbers of zero or more are applied: "12" calls setRadius(12) and fires
			// "radius", while "-3" is ignored by the test and "abc" by the empty catch. The event
			// is fired twice, so each property listener receives it twice.
			String text = radiusTextField.getText();
			try {  
				Integer intValue = Integer.valueOf(text);     
				if((intValue.intValue()) >= 0){
					_HistogramDrawing.setRadius(Integer.valueOf(radiusTextField.getText()));
					firePropertyChange("radius", null, radiusTextField.getText());
					firePropertyChange("radius", null, radiusTextField.getText());
					
				}
				} catch(NumberFormatException ex) {}
			
		}else if(e.getSource()==circleCursorButton){
			// Switching on requires freeDrawingMood to be false; switching off is always allowed.
			// Both paths flip the radius controls, the button label and the flag together and fire
			// "Circle Cursor" with differing old and new values.
			if(!circleCursor){
				if(!freeDrawingMood){
					radiusButton.setEnabled(true);
					radiusTextField.setEnabled(true);
					firePropertyChange("Circle Cursor", false, true);
					circleCursorButton.setText("Normal Cursor");
					this.circleCursor = true;
					
				}
			}else{
				radiusButton.setEnabled(false);
				radiusTextField.setEnabled(false);
				firePropertyChange("Circle Cursor", true, false);
				circleCursorButton.setText("Circle Cursor");
				this.circleCursor = false;
			}
			
			
		}else if(e.getSource()==blackColorButton){
			// Both label states make the same setUniqueBarColor call; only the label records which
			// state the button is in. Because getHistogramDrawing returns the static field, this
			// reaches the same drawing as _HistogramDrawing, provided LOVE.getHistogramGUI()
			// returns an instance.
			if(blackColorButton.getText().equalsIgnoreCase("Black Color")){
				blackColorButton.setText("Random Color") ;
				
				(LOVE.getHistogramGUI().getHistogramDrawing()).setUniqueBarColor();
			}else if(blackColorButton.getText().equalsIgnoreCase("Random Color")){
				blackColorButton.setText("Black Color") ;
				
				(LOVE.getHistogramGUI().getHistogramDrawing()).setUniqueBarColor();
			}
		}else if(e.getSource()==densityPlotButton){
			// Set before the label is checked; the "Histogram" and "Best Fit" branches overwrite
			// it, and a label matching no branch leaves it at DENSITYPLOT.
			stateOfPlotDrawing = DENSITYPLOT;
			// Without EMM the label alternates "Density Plot" and "Histogram", each press calling
			// setDensityPlot. After EMM it cycles "Best Fit" (kernel and density plot on, label
			// becomes "Density Plot"), then "Density Plot" (kernel plot off, label becomes
			// "Histogram"), then "Histogram" (setDensityPlot, kernel plot back on, label returns
			// to "Best Fit").
			if(densityPlotButton.getText().equalsIgnoreCase("Density Plot")){
				densityPlotButton.setText("Histogram") ;
				densityPlotButton.setToolTipText("Press this button to change the density plot to histogram" );
				if(kernalDensityPlot==true){
					(LOVE.getHistogramGUI().getHistogramDrawing()).setKernalDensityPlot(false);
				}else{
					(LOVE.getHistogramGUI().getHistogramDrawing()).setDensityPlot();
				}
			}else if(densityPlotButton.getText().equalsIgnoreCase("Histogram")){
				stateOfPlotDrawing = HISTOGRAM;
				(LOVE.getHistogramGUI().getHistogramDrawing()).setDensityPlot();
				if(kernalDensityPlot==true){
					densityPlotButton.setText("Best Fit") ;
					densityPlotButton.setToolTipText("Press this button to draw the kernal density plot" );
				}else{
					densityPlotButton.setText("Density Plot") ;
					densityPlotButton.setToolTipText("Press this button to draw the density plot" );
				}
				if(kernalDensityPlot==true){
					(LOVE.getHistogramGUI().getHistogramDrawing()).setKernalDensityPlot(true);
				}
			}else if(densityPlotButton.getText().equalsIgnoreCase("Best Fit")){
				stateOfPlotDrawing = BESTFIT;
				densityPlotButton.setText("Density Plot") ;
				densityPlotButton.setToolTipText("Press this button to draw the density plot" );
				if(kernalDensityPlot==true){
					(LOVE.getHistogramGUI().getHistogramDrawing()).setKernalDensityPlot(true);
					(LOVE.getHistogramGUI().getHistogramDrawing()).setDensityPlot();
				}
				
			}
		}else if(e.getSource()==bestFitButton){
			// The label is never changed in this class, so every press reruns this branch: it
			// turns the kernel density plot on, calls reInt on the drawing and sets the density
			// button to its "Best Fit" state without changing stateOfPlotDrawing.
			if(bestFitButton.getText().equalsIgnoreCase("Run EMM")){
				kernalDensityPlot = true;
				(LOVE.getHistogramGUI().getHistogramDrawing()).setKernalDensityPlot(true);
				(LOVE.getHistogramGUI().getHistogramDrawing()).reInt();
				densityPlotButton.setText("Best Fit") ;
				densityPlotButton.setToolTipText("Press this button to draw the kernal density plot" );
			}
		}
	}
	
	/**
	 * From DENSITYPLOT or BESTFIT it first replays the "Histogram" branch of actionPerformed,
	 * using setKernalDensityPlot(false) or setDensityPlot depending on the flag. Whatever the
	 * state, it then ends in HISTOGRAM with kernalDensityPlot true, the kernel plot on and the
	 * label "Best Fit". For example, from DENSITYPLOT with the flag false it calls setDensityPlot
	 * twice, briefly sets "Density Plot", then ends on "Best Fit".
	 */
	public void setKernalDensityPlot(){
		if(stateOfPlotDrawing == DENSITYPLOT){
					if(kernalDensityPlot==true){
						(LOVE.getHistogramGUI().getHistogramDrawing()).setKernalDensityPlot(false);
					}else{
						(LOVE.getHistogramGUI().getHistogramDrawing()).setDensityPlot();
						}
					(LOVE.getHistogramGUI().getHistogramDrawing()).setDensityPlot();
					if(kernalDensityPlot==true){
						densityPlotButton.setText("Best Fit") ;
						densityPlotButton.setToolTipText("Press this button to draw the kernal density plot" );
					}else{
						densityPlotButton.setText("Density Plot") ;
						densityPlotButton.setToolTipText("Press this button to draw the density plot" );
					}
					if(kernalDensityPlot==true){
						(LOVE.getHistogramGUI().getHistogramDrawing()).setKernalDensityPlot(true);
					}
		}else if(stateOfPlotDrawing == BESTFIT){
					if(kernalDensityPlot==true){
								(LOVE.getHistogramGUI().getHistogramDrawing()).setKernalDensityPlot(false);
							}else{
								(LOVE.getHistogramGUI().getHistogramDrawing()).setDensityPlot();
								}
							(LOVE.getHistogramGUI().getHistogramDrawing()).setDensityPlot();
							if(kernalDensityPlot==true){
								densityPlotButton.setText("Best Fit") ;
								densityPlotButton.setToolTipText("Press this button to draw the kernal density plot" );
							}else{
								densityPlotButton.setText("Density Plot") ;
								densityPlotButton.setToolTipText("Press this button to draw the density plot" );
							}
							if(kernalDensityPlot==true){
								(LOVE.getHistogramGUI().getHistogramDrawing()).setKernalDensityPlot(true);
				}
		}
		stateOfPlotDrawing = HISTOGRAM;
		kernalDensityPlot = true;
		(LOVE.getHistogramGUI().getHistogramDrawing()).setKernalDensityPlot(true);
		densityPlotButton.setText("Best Fit") ;
		densityPlotButton.setToolTipText("Press this button to draw the kernal density plot" );
		
	}
	
	/**
	 * Applies the same rules as the Submit Radius branch of actionPerformed: non-negative integers
	 * only, invalid text ignored, "radius" fired twice.
	 */
	class TextListener implements ActionListener   {
	public void actionPerformed(ActionEvent e)       {
     String text = radiusTextField.getText();
		try {  
					Integer intValue = Integer.valueOf(text);     
					if((intValue.intValue()) >= 0){
					_HistogramDrawing.setRadius(Integer.valueOf(radiusTextField.getText()));
					firePropertyChange("radius", null, radiusTextField.getText());
					firePropertyChange("radius", null, radiusTextField.getText());
					
				}  
			
				} catch(NumberFormatException ex) {}
	} 
}
	/**
	 * Turning free drawing on forces the circle cursor off with the same steps as the button's off
	 * path; turning it off does not restore the cursor, which must be switched on again by the
	 * button.
	 */
	public void setFreeDrawingMood(boolean _freeDraw) {
		freeDrawingMood = _freeDraw;
		if(freeDrawingMood){
			freeDrawingMood = true;
			if(circleCursor){
				radiusButton.setEnabled(false);
				radiusTextField.setEnabled(false);
				firePropertyChange("Circle Cursor", true, false);
				circleCursorButton.setText("Circle Cursor");
				circleCursor = false;
			}
		}else{
			freeDrawingMood = false;
		}
	}
}
