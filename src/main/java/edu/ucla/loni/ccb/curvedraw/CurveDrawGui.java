/*
 * Builds the CurveDraw Swing panel from the data model's table models and forwards user events
 * from its combo box, tables, sliders, buttons and radius text to the controller. The shared
 * updating flag marks changes the panel makes itself in select, updateChooseBox and
 * setSliderRadius, and the listeners drop events while it is set, so showing the model's state is
 * never echoed back to the controller. The radius slider's integer steps 0 to NUM_RAD map linearly
 * onto the float range given by setSliderRange, which should be called before setSliderRadius or
 * getSliderRadius. The file choosers and dialogs return null or a "No" answer when cancelled, so
 * the controller can stop there.
 */
package edu.ucla.loni.ccb.curvedraw;

import static edu.ucla.loni.ccb.curvedraw.CurveDrawConstants.CHOOSER;

import edu.ucla.loni.ccb.curvedraw.CurveDrawConstants.Button;
import edu.ucla.loni.ccb.curvedraw.CurveDrawDataModel.BoxOption;
import edu.ucla.loni.ccb.curvedraw.CurveDrawDataModel.Selection;
import edu.ucla.loni.ccb.curvedraw.CurveDrawDataModel.SliderOption;
import edu.ucla.loni.ccb.curvedraw.CurveDrawDataModel.Tab;
import edu.ucla.loni.ccb.roidraw.RoiGui;
import edu.ucla.loni.ccb.shapeviewer.ShapeLabel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableModel;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * The CurveDraw panel: the shape choice, the curve and point tables as tabs, the command
 * buttons, the line thickness and sphere radius sliders and the radius text. Events go to the
 * controller; the changes this panel makes itself to show the model are not passed on.
 */
public class CurveDrawGui extends JPanel {

    private static final long serialVersionUID = 1L;

    private CurveDrawController controller;
    /**
     * This is the model's own Selection object, not a copy made here, so select() changes the
     * model's selection as well.
     */
    private Selection selection;
    /** True while the panel changes its own components, whose events then stay here. */
    private boolean updating = false;

    /**
     * getSelectedTab and selectTab treat tab indices as Tab ordinals, so the curve tab then the
     * point tab must follow the order of Tab's constants.
     */
    private JTabbedPane tabs = new JTabbedPane();
    private JTable curveTable;
    private JTable pointTable;
    private Document radiusDocument;
    private JComboBox chooseBox = new JComboBox();
    private JSlider radiusSlider = new JSlider(0, CurveDrawConstants.NUM_RAD, CurveDrawConstants.DEF_RAD_IDX);
    /**
     * These maps let the controller learn, through getSlider and getBox, which option the source
     * of an event stands for; the thickness slider is reachable only this way.
     */
    private Map<JSlider, SliderOption> sliders = new HashMap<JSlider, SliderOption>();
    private Map<JCheckBox, BoxOption> boxes = new HashMap<JCheckBox, BoxOption>();

    /**
     * Both bounds start at 0, so until setSliderRange is called, setSliderRadius puts the slider
     * at step 0 and getSliderRadius returns 0.
     */
    private float radiusMin = 0;
    private float radiusMax = 0;
    private float lastRadius = CurveDrawConstants.DEF_RAD;

    CurveDrawGui(CurveDrawController controller, CurveDrawDataModel model, Document radiusDocument) {
        super(new BorderLayout(CurveDrawConstants.PADDING, CurveDrawConstants.PADDING));
        setBorder(BorderFactory.createEmptyBorder(CurveDrawConstants.PADDING, CurveDrawConstants.PADDING,
            CurveDrawConstants.PADDING, CurveDrawConstants.PADDING));
        this.controller = controller;
        this.selection = model.getSelection();
        this.radiusDocument = radiusDocument;

        JPanel shapePanel = new JPanel(new BorderLayout(CurveDrawConstants.PADDING, 0));
        shapePanel.add(new JLabel(CurveDrawConstants.SHAPE_CHOOSE_LABEL), BorderLayout.WEST);
        chooseBox.addItem(CurveDrawConstants.SHAPE_CHOOSE_NONE_LABEL);
        chooseBox.addItem(CurveDrawConstants.SHAPE_CHOOSE_UPDATE_LABEL);
        // The listener is added after the first two items, so the selection made by the first
        // addItem is not sent to the controller.
        chooseBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (!updating) {
                    CurveDrawGui.this.controller.itemStateChanged(e);
                }
            }
        });
        shapePanel.add(chooseBox, BorderLayout.CENTER);
        add(shapePanel, BorderLayout.NORTH);

        curveTable = table(model.getCurveTableModel(), CurveDrawConstants.CURVE_COLUMN_TIPS);
        pointTable = table(model.getPointTableModel(), CurveDrawConstants.POINT_COLUMN_TIPS);
        tabs.addTab(CurveDrawConstants.CURVE_TAB_NAME, null, new JScrollPane(curveTable),
            CurveDrawConstants.CURVE_TAB_TIP);
        tabs.addTab(CurveDrawConstants.POINT_TAB_NAME, null, new JScrollPane(pointTable),
            CurveDrawConstants.POINT_TAB_TIP);
        tabs.setPreferredSize(new Dimension(300, 180));
        add(tabs, BorderLayout.CENTER);

        JPanel controls = new JPanel(new BorderLayout(CurveDrawConstants.PADDING, CurveDrawConstants.PADDING));
        JPanel buttons = new JPanel(new GridLayout(CurveDrawConstants.BUTTON_ROWS, CurveDrawConstants.BUTTON_COLUMNS,
            CurveDrawConstants.BUTTON_INSET, CurveDrawConstants.BUTTON_INSET));
        // Buttons follow the order of Button's constants; the action command is always the
        // constant's name, so the controller can map a click back to its constant even though
        // LoadProtocol shows the protocol label and tip instead.
        for (Button b : Button.values()) {
            buttons.add(b == Button.LoadProtocol
                ? button(CurveDrawConstants.PROTOCOL_LABEL, b.icon, CurveDrawConstants.PROTOCOL_TIP, b.name())
                : button(b.name(), b.icon, b.tip, b.name()));
        }
        buttons.add(button("Info", CurveDrawConstants.INFO_ICON, CurveDrawConstants.INFO_TIP,
            CurveDrawConstants.INFO_COMMAND));
        controls.add(buttons, BorderLayout.NORTH);

        // Zero rows with two columns puts each label and its control on one row, with as many rows
        // as needed.
        JPanel options = new JPanel(new GridLayout(0, 2, CurveDrawConstants.PADDING, CurveDrawConstants.PADDING));
        JSlider thickSlider = new JSlider(0, CurveDrawConstants.NUM_THICK, CurveDrawConstants.DEF_THICK_IDX);
        options.add(label(CurveDrawConstants.THICK_NAME, CurveDrawConstants.THICK_TOOLTIP));
        options.add(slider(thickSlider, SliderOption.Thick, CurveDrawConstants.THICK_TOOLTIP));
        options.add(label(CurveDrawConstants.RADIUS_NAME, CurveDrawConstants.RADIUS_TOOLTIP));
        options.add(slider(radiusSlider, SliderOption.Radius, CurveDrawConstants.RADIUS_TOOLTIP));
        // The text field shares radiusDocument, so setTextRadius shows up here; pressing Enter
        // sends RADIUS_TEXT_COMMAND to the controller.
        JTextField radiusText = new JTextField(radiusDocument, null, 8);
        radiusText.setToolTipText(CurveDrawConstants.RADIUS_TEXT_TOOLTIP);
        radiusText.setActionCommand(CurveDrawConstants.RADIUS_TEXT_COMMAND);
        radiusText.addActionListener(controller);
        options.add(label(CurveDrawConstants.RADIUS_NAME, CurveDrawConstants.RADIUS_TEXT_TOOLTIP));
        options.add(radiusText);
        // Without SHOW_INTERP no check boxes are made and the boxes map stays empty, so getBox
        // then returns null.
        if (CurveDrawConstants.SHOW_INTERP) {
            options.add(label(CurveDrawConstants.INTERP_LABEL, CurveDrawConstants.INTERP_TIP));
            JPanel checks = new JPanel(new GridLayout(1, 0));
            checks.add(box(CurveDrawConstants.INTERP_SAVE_LABEL, CurveDrawConstants.INTERP_SAVE_TIP,
                BoxOption.Save, CurveDrawConstants.DEF_SAVE_INTERP));
            checks.add(box(CurveDrawConstants.INTERP_COMP_LABEL, CurveDrawConstants.INTERP_COMP_TIP,
                BoxOption.Compute, CurveDrawConstants.DEF_COMP_INTERP));
            checks.add(box(CurveDrawConstants.INTERP_REND_LABEL, CurveDrawConstants.INTERP_REND_TIP,
                BoxOption.Render, CurveDrawConstants.DEF_REND_INTERP));
            options.add(checks);
        }
        controls.add(options, BorderLayout.CENTER);
        add(controls, BorderLayout.SOUTH);
    }

    Tab getSelectedTab() {
        return Tab.values()[tabs.getSelectedIndex()];
    }

    void selectTab(Tab t) {
        tabs.setSelectedIndex(t.ordinal());
    }

    /** @return the selection shown, which a change of the tables' selection sets */
    Selection getSelection() {
        return selection;
    }

    /** Shows the selection: its curve in the curve table, its point in the point table. */
    void select(Selection s) {
        // The model's selection is set first; the table changes that follow are hidden from the
        // controller by updating, and finally clears the flag even if a row change throws.
        selection.set(s);
        updating = true;
        try {
            // A curve or point index of -1, or one past the table's rows, clears that table's
            // selection instead of throwing.
            selectRow(curveTable, s.getCurve());
            selectRow(pointTable, s.getPoint());
        } finally {
            updating = false;
        }
    }

    /**
     * Lists the shapes of the viewer after the "N" (none) and "U" (update) entries and shows the
     * given one, or "N" for none.
     */
    void updateChooseBox(ShapeLabel label) {
        updating = true;
        try {
            // removeAllItems and addItem fire item events, which the updating flag keeps from the
            // controller.
            chooseBox.removeAllItems();
            chooseBox.addItem(CurveDrawConstants.SHAPE_CHOOSE_NONE_LABEL);
            chooseBox.addItem(CurveDrawConstants.SHAPE_CHOOSE_UPDATE_LABEL);
            // Without a callback the list holds only the "N" and "U" entries.
            ShapeLabel[] shapes = controller.callback == null ? null : controller.callback.getShapes();
            for (int i = 0; shapes != null && i < shapes.length; i++) {
                chooseBox.addItem(shapes[i]);
            }
            if (label == null) {
                chooseBox.setSelectedIndex(0);
            } else {
                // A label not among the viewer's shapes is appended so it can still be shown: with
                // shapes {A, B} and label C the items become N, U, A, B, C with C selected.
                if (shapes == null || !Arrays.asList(shapes).contains(label)) {
                    chooseBox.addItem(label);
                }
                chooseBox.setSelectedItem(label);
            }
        } finally {
            updating = false;
        }
    }

    BoxOption getBox(JCheckBox box) {
        return boxes.get(box);
    }

    SliderOption getSlider(JSlider slider) {
        return sliders.get(slider);
    }

    /** The radius slider's steps span min to max. */
    void setSliderRange(float min, float max) {
        radiusMin = min;
        radiusMax = max;
    }

    void setSliderRadius(float radius) {
        int steps = CurveDrawConstants.NUM_RAD;
        // Rounds the radius's share of the range to a step and clamps it: with a range 0 to 10
        // and, say, 100 steps, radius 2.5 gives step 25 and radius 12 gives 120, clamped to 100;
        // an empty or reversed range gives step 0.
        int value = radiusMax > radiusMin ? Math.round((radius - radiusMin) / (radiusMax - radiusMin) * steps) : 0;
        updating = true;
        try {
            radiusSlider.setValue(Math.max(0, Math.min(steps, value)));
        } finally {
            updating = false;
        }
        // Keeps the exact radius, not the value the rounded step stands for.
        lastRadius = radius;
    }

    /** @return the radius at the radius slider's position */
    float getSliderRadius() {
        // The inverse of setSliderRadius: with a range 0 to 10 and 100 steps, step 25 gives 0 + 10
        // * 25 / 100 = 2.5.
        return radiusMin + (radiusMax - radiusMin) * radiusSlider.getValue() / CurveDrawConstants.NUM_RAD;
    }

    /** Writes the radius into the radius text. */
    void setTextRadius(float radius) {
        try {
            // Replaces the whole text; on a BadLocationException only a warning is logged, and
            // lastRadius is still updated.
            radiusDocument.remove(0, radiusDocument.getLength());
            radiusDocument.insertString(0, String.valueOf(radius), null);
        } catch (BadLocationException e) {
            CurveDrawConstants.LOGGER.warn(e.getMessage());
        }
        lastRadius = radius;
    }

    /** @return the radius last set on the slider or in the text */
    float getLastRadius() {
        return lastRadius;
    }

    /** @return the file type chosen, or null when the choice is cancelled */
    SaveAsFileTypeEnum getOutputFileType() {
        Window window = SwingUtilities.getWindowAncestor(this);
        // The dialog is owned by the enclosing window only when that window is a JFrame; otherwise
        // it has no owner.
        SaveFileTypeDialog dialog = new SaveFileTypeDialog(window instanceof JFrame ? (JFrame) window : null);
        SaveAsFileTypeEnum type = dialog.showDialog() ? dialog.getFileType() : null;
        // The dialog is disposed whether it was confirmed or cancelled; the type was read before
        // that.
        dialog.dispose();
        return type;
    }

    /** @return the chosen file to read, or null when the choice is cancelled */
    String getInputFilename() {
        return chooseFile("Load curves", false);
    }

    /** @return the chosen protocol file, or null when the choice is cancelled */
    String getProtocolInputFilename() {
        return chooseFile("Load protocol", false);
    }

    /** @return the chosen file to write, or null when the choice is cancelled */
    String getOutputFilename() {
        return chooseFile("Save curves", true);
    }

    /**
     * @return the index in opts of the answer; closing the dialog answers "No"
     */
    int getDialogResponse(String title, String text, String[] opts) {
        // NO is the button selected at first, so pressing Enter picks it.
        int answer = JOptionPane.showOptionDialog(this, text, title, JOptionPane.DEFAULT_OPTION,
            JOptionPane.QUESTION_MESSAGE, null, opts, CurveDrawConstants.NO);
        // Closing the window answers with NO's index in opts, which is -1 if opts does not hold
        // NO.
        return answer == JOptionPane.CLOSED_OPTION ? Arrays.asList(opts).indexOf(CurveDrawConstants.NO) : answer;
    }

    void showInfo(String title, String text) {
        JOptionPane.showMessageDialog(this, text, title, JOptionPane.INFORMATION_MESSAGE,
            CurveDrawConstants.INFO_ICON == null ? null : new ImageIcon(CurveDrawConstants.INFO_ICON));
    }

    private String chooseFile(String title, boolean save) {
        // CHOOSER is one shared static chooser, so each call sets its own title, and the directory
        // last browsed carries over from one call to the next.
        CHOOSER.setDialogTitle(title);
        int choice = save ? CHOOSER.showSaveDialog(this) : CHOOSER.showOpenDialog(this);
        return choice == JFileChooser.APPROVE_OPTION ? CHOOSER.getSelectedFile().getName().getPath() : null;
    }

    private void selectRow(JTable table, int row) {
        if (row >= 0 && row < table.getRowCount()) {
            table.setRowSelectionInterval(row, row);
        } else {
            table.clearSelection();
        }
    }

    /** A table whose selection changes reach the controller while its tab is shown. */
    private JTable table(TableModel model, String[] tips) {
        final JTable table = new JTable(model);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // The header tip is the whole tips array as one text, such as "[a, b]", not one tip per
        // column.
        table.getTableHeader().setToolTipText(Arrays.toString(tips));
        table.setDefaultRenderer(Color.class, new DefaultTableCellRenderer() {
            private static final long serialVersionUID = 1L;

            // A Color cell shows no text; its value only paints the cell's background.
            protected void setValue(Object value) {
                setBackground((Color) value);
            }
        });
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // Both tables share this check: only the table on the shown tab reaches the
                // controller, so selecting a row in the hidden table, as select() does, stays
                // here.
                JTable shown = getSelectedTab() == Tab.Curves ? curveTable : pointTable;
                if (!updating && shown == table) {
                    controller.valueChanged(e);
                }
            }
        });
        return table;
    }

    private JButton button(String name, URL icon, String tip, String command) {
        return RoiGui.button(name, icon, tip, command, controller);
    }

    private JSlider slider(JSlider slider, SliderOption option, String tip) {
        slider.setToolTipText(tip);
        // Change events are forwarded unless updating is set, so the setValue in setSliderRadius
        // does not come back as a user change.
        sliders.put(slider, option);
        slider.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                if (!updating) {
                    controller.stateChanged(e);
                }
            }
        });
        return slider;
    }

    private JCheckBox box(String text, String tip, BoxOption option, boolean selected) {
        JCheckBox box = new JCheckBox(text, selected);
        box.setToolTipText(tip);
        boxes.put(box, option);
        // Check box events go straight to the controller, without the updating check the other
        // listeners use.
        box.addItemListener(controller);
        return box;
    }

    private static JLabel label(String text, String tip) {
        JLabel l = new JLabel(text);
        l.setToolTipText(tip);
        return l;
    }
}
