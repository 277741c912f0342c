/*
 * Collects per-axis sub-sampling ratios and an inclusive read-in bounding box for a volume through
 * a modal dialog. Each of the three shorter constructors funnels into the twelve-argument one,
 * which stores the dimensions, ratios and box in fields. It then builds the UI through populate,
 * which stacks description, ratiosPanel (made of ratios, mins and maxs) and controlPanel. The
 * caller shows the dialog; actionPerformed routes OK, and Enter in any bounds field, to apply,
 * which validates the entries, copies them into the fields and disposes the dialog, while Reset
 * goes to notApply. After show returns, the getters or getSubSampleProperty read the stored
 * values.
 */
package edu.ucla.loni.LOVE.dialog;

import edu.ucla.loni.LOVE.volume.properties.SubSampleProperty;
import edu.ucla.loni.pelrinia.adaptors.RawVolumeProperty;

import java.awt.AWTException;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class GetUserSubsamplingRatios extends JDialog implements ActionListener
{
   /**
    * Editable combo boxes holding the ratio choices; their text is parsed only when OK or Enter is
    * handled.
    */
   private JComboBox x_list, y_list, z_list;
   private JTextField x_range_minTF, x_range_maxTF, 
                      y_range_minTF, y_range_maxTF,  
		      z_range_minTF, z_range_maxTF; 
    /**
     * The dimensions fix the upper limit of each axis. The ratio and range fields hold the last
     * accepted values and are what the getters return, so they keep the constructor arguments
     * until apply succeeds or Reset is pressed.
     */
    int x_dim,y_dim,z_dim,x_subsampl_ratio, y_subsampl_ratio, z_subsampl_ratio,
	x_range_min,x_range_max,y_range_min,y_range_max,z_range_min,z_range_max;
    /**
     * Shared layout settings for addComponent: fill value 1 is GridBagConstraints.BOTH, components
     * anchor west, and REMAINDER makes a component end its grid row.
     */
    int fillH = 1;
    int anch = GridBagConstraints.WEST;
    int width = GridBagConstraints.REMAINDER;
    
    /**
     * Defaults to ratio 1 on every axis and a box covering the whole volume, e.g. dimensions 512 x
     * 521 x 120 give x 0..511, y 0..520, z 0..119.
     */
    public GetUserSubsamplingRatios (int x_d, int y_d, int z_d)
    {
	this(x_d, y_d, z_d, 1, 1, 1, 0, x_d-1, 0, y_d-1, 0, z_d-1);
    }   
    
    /**
     * Seeds the dialog from the dimensions of a volume property and from the ratios and box of a
     * sub-sample property.
     */
    public GetUserSubsamplingRatios(RawVolumeProperty vProperty, SubSampleProperty sProperty)
    {
	this(vProperty.x_dim, vProperty.y_dim, vProperty.z_dim,
	     sProperty.x_ratio, sProperty.y_ratio, sProperty.z_ratio,
	     sProperty.x_min, sProperty.x_max, sProperty.y_min, sProperty.y_max,
	     sProperty.z_min, sProperty.z_max);
    }

     /**
      * Keeps the given ratios but sets the box to the full volume, from 0 to each dimension minus
      * one.
      */
     public GetUserSubsamplingRatios (int x_d,int y_d,int z_d, int x_ratio,int y_ratio, int z_ratio)
     {
        this(x_d, y_d, z_d, x_ratio, y_ratio, z_ratio,
	     0, x_d-1, 0, y_d-1, 0, z_d-1);
     }
    
    public GetUserSubsamplingRatios(int x_d, int y_d, int z_d, int x_ratio, int y_ratio, int z_ratio, 
				    int x_min, int x_max, int y_min, int y_max, int z_min, int z_max)
    {
	// The dialog is modal with a new, unshown Frame as owner, so a caller's show blocks until
	// apply disposes it or the window is closed.
	super(new Frame(), "Select Volume Sub-Sampling Ratios And a Read-In Bounding Box",true);
	setTitle("Select Volume Sub-Sampling Ratios And a Read-In Bounding Box");
	setSize(550,450);
	x_dim=x_d; y_dim=y_d; z_dim=z_d;
	x_subsampl_ratio =x_ratio;
	y_subsampl_ratio= y_ratio;
	z_subsampl_ratio=z_ratio;
	x_range_min =x_min;
	x_range_max = x_max;
	y_range_min =y_min;
	y_range_max = y_max;
	z_range_min =z_min;
	z_range_max = z_max;
	// Layout fails only if addComponent meets a container without GridBagLayout; the exception is
	// printed, and since the outer panel is added last, the content pane then stays without it.
	try{
            populate();
        }catch (AWTException awe){
            System.out.println(awe);
        }
     }
    
    protected void populate() throws AWTException{
	JPanel p = new JPanel(new BorderLayout());
	p.setBorder( new EmptyBorder(25,25,25,25));
	p.add( description(), BorderLayout.NORTH);
	p.add( ratiosPanel(), BorderLayout.CENTER);
	p.add( controlPanel(), BorderLayout.SOUTH);
	getContentPane().add( p, BorderLayout.CENTER);
    }
    
    /**
     * The read-only text area is given a preferred 500 by 120 size and placed in a scroll pane
     * under a "Description" label.
     */
    protected JPanel description(){
	JPanel p = new JPanel( new BorderLayout());
	JTextArea ta = new JTextArea();
	ta.setBorder( new EmptyBorder( 0,25,5,25));
	ta.setPreferredSize( new Dimension(500,120));
	ta.setText(new StringBuffer("Your data dimensions are:\nx_dim=").append(x_dim)
		   .append("\t y_dim=").append(y_dim)
		   .append("\tz_dim=").append(z_dim)
		   .append("\n")
		   .append("You can CHOOSE the sub-sampling ratios\n")
		   .append("which will be used to display your data\n")
		   .toString());
	ta.setEditable(false);
	p.add( new JLabel("Description"), BorderLayout.NORTH);
	p.add( new JScrollPane(ta), BorderLayout.CENTER);
	return p;
    }
    
    /**
     * Places the ratio, minimum and maximum columns side by side in grid columns 0, 1 and 2 of one
     * row.
     */
    protected JPanel ratiosPanel() throws AWTException{
	JPanel p = new JPanel(new GridBagLayout());
	p.setBorder( new EmptyBorder(0,25,15,25));
	addComponent(p, ratios(),0,0,1,1, fillH, anch, 1,1);
	addComponent(p, mins(), 1,0,1,1, fillH, anch, 1,1);
        addComponent(p, maxs(), 2,0,1,1,fillH, anch, 1,1);
	return p;
    }
    
    /**
     * Both buttons send their label as action command, which actionPerformed matches by text.
     */
    protected JPanel controlPanel(){
	JPanel p= new JPanel();
	JButton ok= new JButton("OK");
	JButton reset= new JButton("Reset");
	ok.addActionListener(this);
	reset.addActionListener(this);
	p.add(ok);
	p.add(new JLabel("   "));
	p.add(reset);
	return p;
    }

    /**
     * Builds a header row plus one X, Y and Z row; it must run before apply or notApply, which
     * read the three combo fields.
     */
    protected JPanel ratios() throws AWTException{
	JPanel p = new JPanel(new GridBagLayout());
	p.setBorder( new EmptyBorder(0,15,15,15));
	x_list= getComboBox();
	y_list= getComboBox();
	z_list= getComboBox();
	addComponent(p, new JLabel("Ratio:"), 1, 0,width,1, fillH,anch,1,1);
	addComponent(p, new JLabel("X:"), 0, 1, 1, 1, fillH,anch,1,1);
        addComponent(p, x_list,           1, 1, 1, 1, fillH,anch,1,1);
	addComponent(p, new JLabel("Y:"), 0, 2, 1, 1, fillH,anch,1,1);
        addComponent(p, y_list,           1, 2, 1, 1, fillH,anch,1,1);
	addComponent(p, new JLabel("Z:"), 0, 3, 1, 1, fillH,anch,1,1);
        addComponent(p, z_list,           1, 3, 1, 1, fillH,anch,1,1);
	return p;
    }
    
    /**
     * Each box gets its own list of ratio strings; adding the first item selects "1", so a new box
     * shows 1 whatever ratio the constructor received.
     */
    protected JComboBox getComboBox()
    {
        String[] subsample_names ={"1","2","3","5","8","12","15","20","25",
				   "30","40","50","70","100"};
        JComboBox cb = new JComboBox();
        for (int i = 0; i < subsample_names.length; i++) 
        cb.addItem(subsample_names[i]);
        // An editable entry that is not an integer is refused by isValidated().
        cb.setEditable(true);
        return cb;
    }
    
     /**
      * Each minimum field starts with the stored min and fires an action on Enter, which
      * actionPerformed treats like OK.
      */
     protected JPanel mins() throws AWTException{
	JPanel p = new JPanel(new GridBagLayout());
        p.setBorder( new EmptyBorder(0,15,15,15));
	x_range_minTF = new JTextField(String.valueOf(x_range_min));
	y_range_minTF = new JTextField(String.valueOf(y_range_min));
	z_range_minTF = new JTextField(String.valueOf(z_range_min));
	x_range_minTF.addActionListener(this);
	y_range_minTF.addActionListener(this);
	z_range_minTF.addActionListener(this);
        addComponent(p, new JLabel("Min"), 0,0,width, 1, fillH,anch, 1,1);
        addComponent(p, x_range_minTF,     0,1,width, 1, fillH,anch,1,1);
	addComponent(p, y_range_minTF, 0,2,width, 1, fillH,anch,1,1);
        addComponent(p, z_range_minTF, 0,3,width, 1, fillH,anch,1,1);
        return p;
    }
    
    /**
     * Mirrors mins for the maximum bounds, with the same Enter-to-apply behaviour.
     */
    protected JPanel maxs() throws AWTException{
	JPanel p = new JPanel(new GridBagLayout());
	p.setBorder( new EmptyBorder(0,15,15,15));
	x_range_maxTF = new JTextField(String.valueOf(x_range_max));
        y_range_maxTF = new JTextField(String.valueOf(y_range_max));
	z_range_maxTF = new JTextField(String.valueOf(z_range_max));
	x_range_maxTF.addActionListener(this);
	y_range_maxTF.addActionListener(this);
	z_range_maxTF.addActionListener(this);
	addComponent(p, new JLabel("Max"), 0,0,width,1, fillH,anch, 1,1);
        addComponent(p, x_range_maxTF,    0,1,width, 1, fillH,anch, 1,1);
	addComponent( p, y_range_maxTF, 0,2,width,1, fillH,anch, 1,1);
	addComponent( p, z_range_maxTF, 0,3,width,1, fillH,anch, 1,1);
        return p;
    }

    
    /**
     * Adds c to the container at grid cell (x, y), spanning w by h cells with the given fill,
     * anchor and weights; every component gets insets of 5 top, 5 left, 2 bottom and 2 right.
     */
    public static void addComponent(Container container,Component c,int x,int y,int w,
						    int h,int fill,int anchor,int wx, int wy) throws AWTException{
	LayoutManager lm= container.getLayout();
        // These constraints only apply to GridBagLayout, so any other layout is refused with an
        // AWTException naming it.
        if(!(lm instanceof GridBagLayout))
            throw new AWTException( new StringBuffer("Invalid layout").append(lm).toString());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(5,5,2,2);
        gbc.gridx=x;
	gbc.gridy=y;
	gbc.gridwidth = w;
	gbc.gridheight = h;
	gbc.fill= fill;
	gbc.anchor = anchor;
	gbc.weightx=wx;
	gbc.weighty=wy;
	container.add(c, gbc);
    }
    
    /**
     * Buttons are matched by label; Enter in a bounds field is matched by source instead, since a
     * text field's action command is its text.
     */
    public void actionPerformed(ActionEvent e)
    {
	String command = e.getActionCommand();
	if (command.equals("OK"))
            apply();
	if (command.equals("Reset"))
            notApply();         
	if (e.getSource() instanceof JTextField)
            apply();
    }
    
    /**
     * On failure the dialog stays open with the user's entries and shows a message listing the
     * rules.
     */
    public void apply()
    {
	if( isValidated())
	{
	    // Ratios and ranges are copied into the fields only after they pass validation, so the
	    // getters never see a rejected ratio or box.
	    x_subsampl_ratio=Integer.parseInt( (String)x_list.getSelectedItem());
	    y_subsampl_ratio=Integer.parseInt( (String)y_list.getSelectedItem());
	    z_subsampl_ratio=Integer.parseInt( (String)z_list.getSelectedItem());
	    updateMinMax();
	    dispose();
	}
	else
	    JOptionPane.showMessageDialog(this,
					  " Ratios must be at least 1, values must be " +
					  " non-negative, maximum range can not " +
					  " larger than data dimension\n" +
					  "minimum range can not be larger that maximum range");
    }
    
    
    /**
     * apply calls this only after isValidated has parsed all six fields, so on that path the catch
     * is not reached and no field is left half updated.
     */
    protected void updateMinMax()
    {
	try
	{
	    x_range_min =Integer.parseInt(x_range_minTF.getText());
	    y_range_min =Integer.parseInt(y_range_minTF.getText());
	    z_range_min =Integer.parseInt(z_range_minTF.getText());
	    x_range_max =Integer.parseInt(x_range_maxTF.getText());
	    y_range_max =Integer.parseInt(y_range_maxTF.getText());
	    z_range_max =Integer.parseInt(z_range_maxTF.getText());
	}
	catch( NumberFormatException e)
	{
	    System.out.println( e);
	}
    }
    
    /**
     * All rules are checked even after one fails, and any failure leaves false; e.g. with y_dim
     * 521 a y max of 521 fails, and a ratio typed as "0" fails the at-least-one rule.
     */
    protected boolean isValidated()
    {
	boolean validated=true;
	try
	{
	    // Bounds are inclusive: max must be below the dimension and min must not exceed max; e.g.
	    // with x_dim 512 the x max may be 0..511. Ratios must be at least 1.
	    int x_range_min_temp=Integer.parseInt(x_range_minTF.getText());
	    int y_range_min_temp=Integer.parseInt(y_range_minTF.getText());
	    int z_range_min_temp=Integer.parseInt(z_range_minTF.getText());
	    int x_range_max_temp=Integer.parseInt(x_range_maxTF.getText());
	    int y_range_max_temp=Integer.parseInt(y_range_maxTF.getText());
	    int z_range_max_temp=Integer.parseInt(z_range_maxTF.getText());
	    if (x_range_min_temp < 0 || y_range_min_temp < 0 || z_range_min_temp < 0)
		validated = false;
	    if (x_range_max_temp < 0 || y_range_max_temp < 0 || z_range_max_temp < 0)
		validated = false;
	    if (x_range_max_temp >=  x_dim || y_range_max_temp >= y_dim || z_range_max_temp >= z_dim)
		validated = false;
	    if (x_range_min_temp > x_range_max_temp || y_range_min_temp > y_range_max_temp || 
		z_range_min_temp > z_range_max_temp)
		validated = false;
	    // An edited combo returns its typed String as the selected item, so free text is parsed
	    // here too.
	    if (Integer.parseInt((String)x_list.getSelectedItem()) < 1 || Integer.parseInt((String)y_list.getSelectedItem()) < 1
		|| Integer.parseInt((String)z_list.getSelectedItem()) < 1)
		validated = false;
	}
	catch( NumberFormatException e)
	{
	    // When a field does not parse, the exception is printed and the input is refused.
	    System.out.println( e);
	    validated = false;
	}
	return validated;
    }

    
    /**
     * Restores the stored ratios and box to the defaults and the combos to "1", but leaves the
     * bounds text fields as typed and the dialog open; the next OK still reads the box from those
     * text fields.
     */
    public void notApply()
    {
	x_subsampl_ratio= 1;
	y_subsampl_ratio= 1;
	z_subsampl_ratio= 1;
	
	x_list.setSelectedIndex(0);
	y_list.setSelectedIndex(0);
	z_list.setSelectedIndex(0);
	
	x_range_min = 0;
	y_range_min = 0;
	z_range_min = 0;
	x_range_max = x_dim-1;
	y_range_max = y_dim-1;
	z_range_max = z_dim-1;
    }
    
    /**
     * The ratio getters return the last accepted or reset value, or the constructor value if
     * neither happened.
     */
    public int get_Xsubsampl_ratio()
    {
	return x_subsampl_ratio;
    }
    
    public int get_Ysubsampl_ratio()
    {
	return y_subsampl_ratio;
    }
    
    public int get_Zsubsampl_ratio()
    {
	return z_subsampl_ratio;
    }
    
    /**
     * Bounds are inclusive indices into the volume, held under the same rules as the ratios.
     */
    public int get_x_range_min()
    {
	return x_range_min;
    }
    
     public int get_x_range_max()
    {
	return x_range_max;
    }
    
     public int get_y_range_min()
    {
	return y_range_min;
    }
    
     public int get_y_range_max()
    {
	return y_range_max;
    }
    
     public int get_z_range_min()
    {
	return z_range_min;
    }
    
     public int get_z_range_max()
    {
	return z_range_max;
    }
    
    /**
     * Builds a new property from the stored fields at call time, so it must be called after the
     * dialog has closed to get the user's accepted values.
     */
    public SubSampleProperty getSubSampleProperty()
    {
	return new SubSampleProperty( x_range_min, x_range_max,
				      y_range_min, y_range_max,
				      z_range_min, z_range_max,
				      x_subsampl_ratio, y_subsampl_ratio,
				      z_subsampl_ratio);
    }
    
    
    /**
     * Opens the dialog for a 512 x 521 x 120 volume and, once it closes, prints the chosen box and
     * ratios; untouched input prints 0, 511, 0, 520, 0, 119 and ratios of 1.
     */
    public static void main(String[] args)
    {
	GetUserSubsamplingRatios GUSP=
	    new GetUserSubsamplingRatios (512, 521, 120);
	GUSP.pack();
	GUSP.show();
	SubSampleProperty subSampleProperty =GUSP.getSubSampleProperty();
	GUSP.dispose();
	System.out.println (subSampleProperty.x_min);
	System.out.println (subSampleProperty.x_max);
	System.out.println (subSampleProperty.y_min);
	System.out.println (subSampleProperty.y_max);
	System.out.println (subSampleProperty.z_min);
	System.out.println (subSampleProperty.z_max);
	System.out.println (subSampleProperty.x_ratio);
	System.out.println (subSampleProperty.y_ratio);
	System.out.println (subSampleProperty.z_ratio);
	System.exit(0);
    }
}
