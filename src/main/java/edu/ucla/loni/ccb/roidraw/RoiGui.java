/*
 * Builds the RoiDraw panel and sends every user event to one controller: table selection changes,
 * button and combo box actions, and slider changes. The controller reads back which Slider moved
 * through the sliders map. It drives the panel in return through select, showInfo,
 * getDialogResponse and the two file name methods. The ROI table shows the data model directly.
 * The file chooser is the shared CHOOSER, so its title is set anew before each open or save
 * dialog.
 */
package edu.ucla.loni.ccb.roidraw;

import static edu.ucla.loni.ccb.roidraw.RoiConstants.CHOOSER;

import edu.ucla.loni.ccb.roidraw.RoiConstants.Button;
import edu.ucla.loni.ccb.roidraw.RoiConstants.DistanceMode;
import edu.ucla.loni.ccb.roidraw.RoiConstants.Slider;
import edu.ucla.loni.ccb.roidraw.RoiConstants.VertexSelectionMode;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * The RoiDraw panel: the table of ROIs, the command buttons, the seed selection and weighting
 * choices and the distance and sphere size sliders. Every event goes to the controller.
 */
public class RoiGui extends JPanel {

	private static final long serialVersionUID = 1L;

	/** The slider each JSlider sets, read by the controller on a slider move. */
	Map<JSlider, Slider> sliders = new HashMap<JSlider, Slider>();

	private JTable table;

	RoiGui(RoiController controller, RoiDataModel model) {
		super(new BorderLayout(RoiConstants.PADDING, RoiConstants.PADDING));
		setBorder(BorderFactory.createEmptyBorder(RoiConstants.PADDING,
				RoiConstants.PADDING, RoiConstants.PADDING, RoiConstants.PADDING));

		table = new JTable(model);
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		table.getSelectionModel().addListSelectionListener(controller);
		// Cells of a Color column are painted with the value as their background instead of text;
		// setValue casts, so every value in such a column must be a Color.
		table.setDefaultRenderer(Color.class, new DefaultTableCellRenderer() {
			private static final long serialVersionUID = 1L;

			protected void setValue(Object value) {
				setBackground((Color) value);
			}
		});
		// The header has a single tooltip for all columns: the tips joined as "[tip1, tip2, ...]".
		table.getTableHeader().setToolTipText(Arrays.toString(RoiConstants.ROI_COLUMN_TIPS));
		JScrollPane tablePane = new JScrollPane(table);
		tablePane.setPreferredSize(new Dimension(300, 150));
		add(tablePane, BorderLayout.CENTER);

		JPanel controls = new JPanel(new BorderLayout(RoiConstants.PADDING, RoiConstants.PADDING));

		JPanel buttons = new JPanel(new GridLayout(RoiConstants.BUTTON_ROWS,
				RoiConstants.BUTTON_COLUMNS, RoiConstants.BUTTON_INSET, RoiConstants.BUTTON_INSET));
		for (Button b : Button.values()) {
			// Each button's action command is the name of its Button constant, so that name is
			// what the controller receives in the ActionEvent.
			buttons.add(button(b.name(), b.icon, b.tip, b.name(), controller));
		}
		controls.add(buttons, BorderLayout.NORTH);

		// Zero rows and two columns, so the grid grows by one row for each label and control pair
		// added below.
		JPanel options = new JPanel(new GridLayout(0, 2, RoiConstants.PADDING, RoiConstants.PADDING));
		JComboBox vsm = new JComboBox(VertexSelectionMode.values());
		vsm.setSelectedItem(RoiConstants.DEF_VSM);
		options.add(label(RoiConstants.VSM_LABEL, RoiConstants.VSM_TIP));
		options.add(combo(vsm, RoiConstants.VSM_COMMAND, RoiConstants.VSM_TIP, controller));
		JComboBox dm = new JComboBox(DistanceMode.values());
		dm.setSelectedItem(RoiConstants.DEF_DM);
		options.add(label(RoiConstants.WM_LABEL, RoiConstants.WM_TIP));
		options.add(combo(dm, RoiConstants.WM_COMMAND, RoiConstants.WM_TIP, controller));
		for (Slider s : Slider.values()) {
			// Ranges from 0 to s.num and starts at the Slider's default index; for example, num 10
			// gives 11 positions.
			JSlider slider = new JSlider(0, s.num, s.getDefaultIndex());
			slider.setToolTipText(s.tip);
			slider.addChangeListener(controller);
			sliders.put(slider, s);
			options.add(label(s.lab, s.tip));
			options.add(slider);
		}
		controls.add(options, BorderLayout.CENTER);

		JPanel info = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
		info.add(button("Info", RoiConstants.INFO_ICON, RoiConstants.INFO_TIP,
				RoiConstants.INFO_COMMAND, controller));
		controls.add(info, BorderLayout.SOUTH);
		add(controls, BorderLayout.SOUTH);
	}

	/** Selects the given rows of the ROI table. */
	void select(List<Integer> rows) {
		// Clearing first makes rows the whole new selection; each change also fires the selection
		// listener, so the controller is notified of these selections too.
		table.clearSelection();
		for (int row : rows) {
			// Rows outside the table are skipped without error, for example -1 or an index at or
			// past the row count.
			if (row >= 0 && row < table.getRowCount()) {
				table.addRowSelectionInterval(row, row);
			}
		}
	}

	void showInfo(String title, String text) {
		// Without an info icon, the null icon lets JOptionPane use its standard information icon.
		JOptionPane.showMessageDialog(this, text, title, JOptionPane.INFORMATION_MESSAGE,
				RoiConstants.INFO_ICON == null ? null : new ImageIcon(RoiConstants.INFO_ICON));
	}

	/**
	 * @return the index in opts of the answer; closing the dialog answers "No"
	 */
	int getDialogResponse(String title, String text, String[] opts) {
		int answer = JOptionPane.showOptionDialog(this, text, title, JOptionPane.DEFAULT_OPTION,
				JOptionPane.QUESTION_MESSAGE, null, opts, RoiConstants.NO);
		// Closing the dialog maps to the index of NO within opts; if opts has no NO entry, the
		// result is -1.
		return answer == JOptionPane.CLOSED_OPTION ? Arrays.asList(opts).indexOf(RoiConstants.NO) : answer;
	}

	/** @return the chosen file to read, or null when the choice is cancelled */
	String getInputFilename() {
		// CHOOSER is shared with the save dialog, so the title is set on every call.
		CHOOSER.setDialogTitle("Load ROIs");
		return CHOOSER.showOpenDialog(this) == JFileChooser.APPROVE_OPTION ? CHOOSER.getSelectedFile().getName().getPath() : null;
	}

	/** @return the chosen file to write, or null when the choice is cancelled */
	String getOutputFilename() {
		CHOOSER.setDialogTitle("Save ROIs");
		return CHOOSER.showSaveDialog(this) == JFileChooser.APPROVE_OPTION ? CHOOSER.getSelectedFile().getName().getPath() : null;
	}

	/** A button showing its icon (or a blank one) above its name; the CurveDraw panel uses it too. */
	public static JButton button(String name, URL icon, String tip, String command,
			ActionListener listener) {
		// With an icon, the text sits centred under it; without one, the button shows only its
		// name.
		JButton b = new JButton(name);
		if (icon != null) {
			b.setIcon(new ImageIcon(icon));
			b.setVerticalTextPosition(SwingConstants.BOTTOM);
			b.setHorizontalTextPosition(SwingConstants.CENTER);
		}
		// One-pixel margins and a 10 point font size the buttons for the grid.
		b.setMargin(new Insets(1, 1, 1, 1));
		b.setFont(b.getFont().deriveFont(10f));
		b.setToolTipText(tip);
		b.setActionCommand(command);
		b.addActionListener(listener);
		return b;
	}

	private static JLabel label(String text, String tip) {
		JLabel l = new JLabel(text);
		l.setToolTipText(tip);
		return l;
	}

	private static JComboBox combo(JComboBox box, String command, String tip,
			ActionListener listener) {
		// Both combo boxes send to the same listener, so this command string is what tells them
		// apart.
		box.setActionCommand(command);
		box.setToolTipText(tip);
		box.addActionListener(listener);
		return box;
	}
}
