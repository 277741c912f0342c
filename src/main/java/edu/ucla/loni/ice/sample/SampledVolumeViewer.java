package edu.ucla.loni.ice.sample;

import edu.ucla.loni.ice.PreferenceManager;
import edu.ucla.loni.ice.engine.SampledVolume;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Provide ability to view the color values of a sampler volume along the 3
 * axes, also providing ability to view the data either graphically as squares
 * of increasing intensity, or as numbers giving the exact scaled intensity
 * values.
 */

public class SampledVolumeViewer
    extends JFrame
    implements ActionListener,
               ChangeListener,
               ComponentListener,
               ItemListener
{
    // Static Declarations
    // =============================================================
    // =============================================================

    /** Maximum extent in pixels of the cross-cut display */
    private static int MAX_BOX_SIZE = 300;

    // Instance Declarations
    // =============================================================
    // =============================================================
    private SampledVolume[] _samples;
    private JScrollPane _scrollPane;
    private SampleValuePanel _valuePanel;
    private JComboBox _axisComboBox;
    private JCheckBox _valueCheckBox;
    private JSpinner _volumeSpinner;


    public SampledVolumeViewer(String title, SampledVolume[] samples)
    {
        super(title);
        _samples = samples;

        getContentPane().setLayout(new BorderLayout());

        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        // pack makes the frame displayable. Until then getGraphics returns null, and the font
        // measurement below needs it.
        pack();

        // The box size, orientation and image all come from the first sample. Every sample must
        // share its dimensions, and an empty array fails here.
        int sampleBoxSize = _getSampleBoxSize((Graphics2D)getGraphics(),
                                              _samples[0]);

        Point loc = PreferenceManager.getLastIceSampleViewerLocation();
        setLocation(loc);
        addComponentListener(this);

        JPanel controlPanel = new JPanel();
        controlPanel.setLayout(new BoxLayout(controlPanel,
                                             BoxLayout.Y_AXIS));

        JPanel topPanel = new JPanel();
        topPanel.add(controlPanel);
        getContentPane().add(topPanel, BorderLayout.CENTER);

        _valueCheckBox = new JCheckBox("Display Values");
        _valueCheckBox.setSelected(false);
        _valueCheckBox.addItemListener(this);
        controlPanel.add(_valueCheckBox);

        int n = _samples.length;
        // The spinner counts from 1 to n, and stateChanged subtracts 1 to index _samples.
        SpinnerNumberModel model = new SpinnerNumberModel(1, 1, n, 1);
        _volumeSpinner = new JSpinner(model);
        _volumeSpinner.addChangeListener(this);

        JPanel volumePanel = new JPanel();
        volumePanel.add(new JLabel("Sample #"));
        volumePanel.add(_volumeSpinner);
        volumePanel.add(new JLabel("/ " + n));
        controlPanel.add(volumePanel);

        int width = _samples[0].getVolumeWidth();
        int height = _samples[0].getVolumeHeight();
        int length = _samples[0].getVolumeLength();

        // Check for z,y,x order instead of x,y,z
        int order = SampleValuePanel.XYZ_ORDER;
        // ZYX is chosen when height*length is strictly the largest face product, and XZY when
        // width*length is. Ties fall back to XYZ. The strict comparisons mean at most one branch
        // applies.
        if ((height * length) > (width * height) &&
            (height * length) > (width * length)) {
            order = SampleValuePanel.ZYX_ORDER;
        }
        // Check for x,z,y order instead of x,y,z
        if ((width * length) > (width * height) &&
            (width * length) > (height * length)) {
            order = SampleValuePanel.XZY_ORDER;
        }

        _valuePanel = new SampleValuePanel(_samples[0],
                                           order,
                                           sampleBoxSize);

        _scrollPane = new JScrollPane(_valuePanel);

        // The viewport is exactly the image width, so only vertical scrolling is needed.
        int hPolicy = JScrollPane.HORIZONTAL_SCROLLBAR_NEVER;
        _scrollPane.setHorizontalScrollBarPolicy(hPolicy);

        JPanel scrollPanel = new JPanel();
        scrollPanel.add(_scrollPane);
        getContentPane().add(scrollPanel, BorderLayout.WEST);


        // Force the viewport to take the preferred visible size
        Dimension viewSize = _valuePanel.getPreferredVisibleViewportSize();
        // Show one outer block in height and scroll through the rest.
        _scrollPane.getViewport().setPreferredSize(viewSize);

        // Sets custom header for JScrollPane
        HorizontalAxis hAxis = _valuePanel.getHorizontalAxis();
        _scrollPane.setColumnHeaderView(hAxis);

        // Set custom vertical axis for JScrollPane
        VerticalAxis vAxis = _valuePanel.getVerticalAxis();
        _scrollPane.setRowHeaderView(vAxis);

        // strings for combo box
        String[] items = { "Z/Y,X", "Y/Z,X", "Z/X,Y", "X/Z,Y", "Y/X,Z",
                           "X/Y,Z" };
        // set up combo box
        // uses strings for combo box
        _axisComboBox = new JComboBox(items);
        _axisComboBox.setSelectedIndex(order);
        // setSelectedIndex fires an ActionEvent. The listener is added afterwards, so the initial
        // selection does not rebuild the panel.
        _axisComboBox.addActionListener(this);
        // Puts combo box in upper left corner of JScrollPane
        _scrollPane.setCorner(JScrollPane.UPPER_LEFT_CORNER, _axisComboBox);
        // This must follow the combo box creation, because it sizes the headers against it.
        _updatePreferredSizes();
        pack();

        setVisible(true);
    } // constructor


    public void actionPerformed(ActionEvent e)
    {
        // ----------------
        // ACTION: combo box change
        if (e.getSource() == _axisComboBox) {
            // The combo index is used directly as the axis order constant.
            _valuePanel.setAxisOrder(_axisComboBox.getSelectedIndex());
            _valuePanel.repaint();
            Dimension viewSize =
                _valuePanel.getPreferredVisibleViewportSize();
            _scrollPane.getViewport().setPreferredSize(viewSize);
            _updatePreferredSizes();
            _scrollPane.revalidate();
            validate();
            // pack resizes the frame to the new image width.
            pack();
        } // if (combo box changed)
    } // actionPerformed()


    public void itemStateChanged(ItemEvent e)
    {
        _valuePanel.displayNumericalValues(_valueCheckBox.isSelected());
        _valuePanel.repaint();
    } // itemStateChanged()


    public void stateChanged(ChangeEvent e)
    {
        int volumeNumber = ((Integer)_volumeSpinner.getValue()).intValue();
        _valuePanel.setSample(_samples[volumeNumber - 1]);
        _valuePanel.repaint();
    } // stateChanged()


    public void componentResized(ComponentEvent e)
    {
    }


    public void componentMoved(ComponentEvent e)
    {
        // The location is stored on every move, so the next viewer opens where this one was left.
        Point newLoc = getBounds().getLocation();
        PreferenceManager.setLastIceSampleViewerLocation(newLoc);
    }


    public void componentShown(ComponentEvent e)
    {
    }


    public void componentHidden(ComponentEvent e)
    {
    }


    // Ensure that the row and column headers sufficiently large to display
    // contained info and are sized commensurately with the size of the
    // cross-cut display.
    private void _updatePreferredSizes()
    {
        Dimension prefSize = _valuePanel.getPreferredScrollableViewportSize();

        HorizontalAxis hAxis = _valuePanel.getHorizontalAxis();
        hAxis.setPreferredWidth(getGraphics(), prefSize.width);

        Dimension hAxisSize = hAxis.getPreferredSize();

        VerticalAxis vAxis = _valuePanel.getVerticalAxis();
        vAxis.setPreferredHeight(getGraphics(), prefSize.height);

        Dimension vAxisSize = vAxis.getPreferredSize();

        Dimension comboSize = _axisComboBox.getPreferredSize();

        // The headers are grown to at least the combo box size, so the corner cell can show it.
        if (hAxisSize.height < comboSize.height) {
            hAxisSize.height = comboSize.height;
        }

        if (vAxisSize.width < comboSize.width) {
            vAxisSize.width = comboSize.width;
        }

        hAxis.setPreferredSize(hAxisSize);
        vAxis.setPreferredSize(vAxisSize);
        // Setting the row header again makes the scroll pane pick up its new preferred size.
        _scrollPane.setRowHeaderView(vAxis);
    } // _updatePreferredSizes()


    // Calculate the size of the "sampleBox" used in SampleValuePanel
    // according to the size of the cross-cut image, the maximum allowable
    // size for the image, and the minimum sampleBox size determined by the
    // font width.
    private static int _getSampleBoxSize(Graphics2D g2d,
                                         SampledVolume sample)
    {
        FontMetrics fm = g2d.getFontMetrics(g2d.getFont());
        // The smallest box fits a three-character label like "0.0".
        int minBoxSize = fm.getStringBounds("0.0", g2d).getBounds().width;

        int dim1 = sample.getVolumeWidth() + sample.getVolumeHeight();
        int dim2 = sample.getVolumeWidth() + sample.getVolumeLength();
        int maxDim = sample.getVolumeHeight() + sample.getVolumeLength();

        if (maxDim < dim1) {
            maxDim = dim1;
        }
        if (maxDim < dim2) {
            maxDim = dim2;
        }

        // Integer division over the largest pair of dimensions. For 10, 20 and 5 the largest sum
        // is 30, so 300/30 gives 10.
        int boxSize = MAX_BOX_SIZE / maxDim;

        if (boxSize < minBoxSize) {
            boxSize = minBoxSize;
        }

        return boxSize;
    } // _getSampleBoxSize()
} // SampledVolumeViewer
