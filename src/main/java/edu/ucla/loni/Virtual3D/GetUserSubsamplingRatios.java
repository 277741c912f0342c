/*
 * A modal dialog in which the user picks an integer subsampling ratio for each of the X, Y and Z
 * axes from a fixed list, and types a minimum and maximum index for each axis. List selections
 * update the ratio fields at once through valueChanged, while any action event re-parses all six
 * range text fields. OK stores the selected ratios and closes the dialog only if every range is
 * valid; Cancel resets the ratios to 1 but leaves the dialog open. Results are read through the
 * getters.
 */
package edu.ucla.loni.Virtual3D;

import java.awt.Container;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class GetUserSubsamplingRatios extends JDialog
    implements ListSelectionListener, ActionListener {

    private JList x_list, y_list, z_list;
    private Container c;
    private JButton okayButton, cancelButton;
    private JTextArea x_label, y_label, z_label;
    /**
     * Choices offered for each axis; each entry is parsed as an int when selected, so every entry
     * must be an integer string.
     */
    String[] subsample_names = { "1", "2", "3", "5", "8", "12",
				 "15", "20", "25", "30", "40",
				 "50", "70", "100" };
    private JTextArea myTextArea;
    private JPanel topPanel, middlePanel, bottomPanel;
    private JTextField x_range_minTF, x_range_maxTF;
    private JTextField y_range_minTF, y_range_maxTF ;
    private JTextField z_range_minTF, z_range_maxTF;

    /**
     * Defaults replaced by the constructor; the range maxima below take these default values when
     * the object is created, and the constructor updates only the dims and the max text fields.
     */
    int x_dim=64,y_dim=61,z_dim=60;
    int x_subsampl_ratio=1;
    int y_subsampl_ratio=1;
    int z_subsampl_ratio=1;
    int x_range_min=0, x_range_max=x_dim;
    int y_range_min=0, y_range_max=y_dim;
    int z_range_min=0, z_range_max=z_dim;
    /**
     * Shown in the text area; nothing in this class changes them from 1.0.
     */
    double x_step=1.0d, y_step=1.0d, z_step=1.0d;

    GetUserSubsamplingRatios(int x_d, int y_d, int z_d)
    {
	// The new Frame owner plus true make the dialog modal.
	super(new Frame(), "Select Volume Sub-Sampling Ratios" +
	      " And a Read-In Bounding Box", true);
	x_dim = x_d; y_dim = y_d; z_dim = z_d;
	c = getContentPane();
	myTextArea = new JTextArea(5, 20);
	topPanel = new JPanel();
	middlePanel = new JPanel();
	bottomPanel = new JPanel();

	x_list = new JList(subsample_names);
	y_list = new JList(subsample_names);
	z_list = new JList(subsample_names);
	x_list.setVisibleRowCount(3);
	y_list.setVisibleRowCount(3);
	z_list.setVisibleRowCount(3);
	x_list.setFixedCellHeight(15);
	y_list.setFixedCellHeight(15);
	z_list.setFixedCellHeight(15);
	x_list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	y_list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	z_list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	// Listeners are registered before the initial selection, so selecting index 2 ("3") fires
	// valueChanged and each ratio starts at 3, not at the field default of 1.
	x_list.addListSelectionListener(this);
	y_list.addListSelectionListener(this);
	z_list.addListSelectionListener(this);
	x_list.setSelectedIndex(2);
	y_list.setSelectedIndex(2);
	z_list.setSelectedIndex(2);

	x_label = new JTextArea(3, 7);
	x_label.setText("X" + "\n" + "Subsampling" + "\n" + "& Range");
	x_label.setEditable(false);

	y_label = new JTextArea(3, 7);
	y_label.setText("Y" + "\n" + "Subsampling" + "\n" + "& Range");
	y_label.setEditable(false);

	z_label = new JTextArea(3, 7);
	z_label.setText("Z" + "\n" + "Subsampling" + "\n" + "& Range");
	z_label.setEditable(false);

	x_range_minTF = new JTextField("0", 5);
	y_range_minTF = new JTextField("0", 5);
	z_range_minTF = new JTextField("0", 5);

	// Maximum fields start at the full dimension passed in, so accepting untouched fields keeps
	// the whole volume.
	x_range_maxTF = new JTextField(String.valueOf(x_dim), 7);
	y_range_maxTF = new JTextField(String.valueOf(y_dim), 7);
	z_range_maxTF = new JTextField(String.valueOf(z_dim), 7);

	x_range_minTF.addActionListener(this);
	x_range_maxTF.addActionListener(this);
	y_range_minTF.addActionListener(this);
	y_range_maxTF.addActionListener(this);
	z_range_minTF.addActionListener(this);
	z_range_maxTF.addActionListener(this);

	okayButton = new JButton("OK");
	cancelButton = new JButton("Cancel");
	okayButton.addActionListener(this);
	cancelButton.addActionListener(this);
	myTextArea.setText("Your data dimensions are:" + "\n" +
			   "x_dim=" + x_dim + "\t y_dim=" + y_dim +
			   "\t" + "z_dim=" + z_dim + "\n" +
			   "x_step=" + x_step + "\t y_step=" + y_step +
			   "\t" + "z_step=" + z_step + "\n" +
			   "You can CHOOSE 3 sub-sampling ratios" + "\n" +
			   "which will be used to" +
			   " display your data" + "\n");
    
	topPanel.add(myTextArea);
					
	// Three rows, one per axis, each holding a label, the ratio list, then the min and max fields.
	GridLayout myLayout = new GridLayout(3, 4, 5, 5);
	middlePanel.setLayout(myLayout);
	middlePanel.add(x_label);
	middlePanel.add(new JScrollPane(x_list));
	middlePanel.add(x_range_minTF);
	middlePanel.add(x_range_maxTF);
	middlePanel.add(y_label);
	middlePanel.add(new JScrollPane(y_list));
	middlePanel.add(y_range_minTF);
	middlePanel.add(y_range_maxTF);
	middlePanel.add(z_label);
	middlePanel.add(new JScrollPane(z_list));
	middlePanel.add(z_range_minTF);
	middlePanel.add(z_range_maxTF);

	myLayout = new GridLayout(1, 2, 5, 5);
	bottomPanel.setLayout(myLayout);
	bottomPanel.add(okayButton);
	bottomPanel.add(cancelButton);

	GridLayout myLayout1 = new GridLayout(3, 1, 5, 5);
	c.setLayout(myLayout1);
	c.add(topPanel);
	c.add(middlePanel);
	c.add(bottomPanel);
	this.setSize(350,500);
    }

    void myExit()
    {
	// Example: a min of 10 and a max of 10 on any axis fails max > min, so OK leaves the dialog
	// open.
	if( x_range_min >= 0 && x_range_max > x_range_min &&
	    y_range_min >= 0 && y_range_max > y_range_min &&
	    z_range_min >= 0 && z_range_max > z_range_min ) {
	    setVisible(false);
	    dispose();
	}

    }

    public void valueChanged( ListSelectionEvent e )
    {
	if( e.getSource() == x_list ) {
	    x_subsampl_ratio = Integer.parseInt(
		    subsample_names[ x_list.getSelectedIndex() ] );
	} else if( e.getSource() == y_list ) {
	    y_subsampl_ratio = Integer.parseInt(
		    subsample_names[ y_list.getSelectedIndex() ] );
	} else if( e.getSource() == z_list ) {
	    z_subsampl_ratio = Integer.parseInt(
		    subsample_names[ z_list.getSelectedIndex() ] );
	}
    }

    public void actionPerformed( ActionEvent e )
    {
	// Runs on every action event, including Enter in a range field and Cancel, so the ranges are
	// refreshed from the text before the source is checked.
	try {
	x_range_min = Integer.parseInt(x_range_minTF.getText());
	x_range_max = Integer.parseInt(x_range_maxTF.getText());
	y_range_min = Integer.parseInt(y_range_minTF.getText());
	y_range_max = Integer.parseInt(y_range_maxTF.getText());
	z_range_min = Integer.parseInt(z_range_minTF.getText());
	z_range_max = Integer.parseInt(z_range_maxTF.getText());
	} catch (Exception e1) {
            // If any field is not an integer, all six ranges revert to 0 through the full
            // dimension, discarding fields parsed before the failure.
            System.out.println("Non-Integer Ranges selected");
	    x_range_min=0; x_range_max=x_dim;
	    y_range_min=0; y_range_max=y_dim;
	    z_range_min=0; z_range_max=z_dim;
	}
	if( e.getSource() == okayButton ) {
	    // Recomputed from the current list selections, matching what valueChanged already stored.
	    x_subsampl_ratio = Integer.parseInt(
		    subsample_names[ x_list.getSelectedIndex() ] );
	    y_subsampl_ratio = Integer.parseInt(
		    subsample_names[ y_list.getSelectedIndex() ] );
	    z_subsampl_ratio = Integer.parseInt(
		    subsample_names[ z_list.getSelectedIndex() ] );
	    myExit();
	}
	else if( e.getSource() == cancelButton ) {
	    // Cancel does not close the dialog; selecting index 0 ("1") also fires valueChanged, which
	    // stores the same value of 1.
	    x_subsampl_ratio = 1;
	    y_subsampl_ratio = 1;
	    z_subsampl_ratio = 1;
	    x_list.setSelectedIndex(0);
	    y_list.setSelectedIndex(0);
	    z_list.setSelectedIndex(0);
	}
    }


    int get_Xsubsampl_ratio() { return x_subsampl_ratio; }
    int get_Ysubsampl_ratio() { return y_subsampl_ratio; }
    int get_Zsubsampl_ratio() { return z_subsampl_ratio; }

    int get_x_range_min() { return x_range_min; }
    int get_x_range_max() { return x_range_max; }
    int get_y_range_min() { return y_range_min; }
    int get_y_range_max() { return y_range_max; }
    int get_z_range_min() { return z_range_min; }
    int get_z_range_max() { return z_range_max; }
}
