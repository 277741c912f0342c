package edu.ucla.loni.ice.network;

import edu.ucla.loni.ice.engine.Dimension3d;
import edu.ucla.loni.ice.engine.network.Classifier;
import edu.ucla.loni.ice.engine.network.ClassifierPath;
import edu.ucla.loni.ice.engine.network.path.PointPath;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.border.Border;

/**
 * This class provides the panel interface for a
 * <code>edu.ucla.loni.ice.engine.network.ClassifierPath</code> object.
 *
 */
public class ClassifierPathPanel extends InOutPathPanel {
    /**
     * Signifies the "add new type" command.
     */
    private static String ADD_NEW_TYPE = "Add New Type";

    /**
     * The combo box that contains all the classification types.
     */
    private JComboBox _nameComboBox;

    /**
     * The list model that drives the combo box.
     */
    private DefaultComboBoxModel _nameComboBoxModel;

    /**
     * The index that is being edited.
     */
    private int _nameChangeIndex;

    /**
     * Constructs a <code>ClassifierPathPanel</code> object that wraps an
     * <code>edu.ucla.loni.ice.engine.network.ClassifierPath</code> object with
     * the specified dimension.
     *
     * @param path
     *            The classify path to wrap
     * @param dims
     *            Dimensions for the panel to display
     *
     * @see edu.ucla.loni.ice.engine.Dimension3d
     */
    public ClassifierPathPanel(ClassifierPath path, Dimension3d dims) {
        super(path, dims);

        // -1 means no name is being edited.
        this._nameChangeIndex = -1;
    }

    /**
     * See <code>PathListener#pathHasChanged</code>.
     */
    public void pathHasChanged(PointPath path) {
        // Update the combobox
        this._resetComboBox();
    }

    /**
     * Processes an action event.
     *
     * @param e
     *            Event object that holds actions
     */
    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();

        // Adding a type changes the path; the combo box is rebuilt via pathHasChanged.
        if (command.equals(ADD_NEW_TYPE)) {
            ClassifierPath classifierPath = (ClassifierPath) this.getInOutPath();
            classifierPath.addPath();
        }

        if (e.getSource() == this._nameComboBox) {
            int selectedIndex = this._nameComboBox.getSelectedIndex();

            // Entry 0 is the "Change Name ..." label, not a classification, so choosing it cancels
            // editing.
            if (!this._nameComboBox.isEditable() || selectedIndex == 0) {
                if (selectedIndex > 0) {
                    // Choosing a name makes the box editable so the user can type a new name.
                    this._nameComboBox.setEditable(true);
                    this._nameChangeIndex = selectedIndex;
                } else {
                    this._resetComboBox();
                }
            } else {
                // Index -1 means the user typed text not in the list, which is taken as the new
                // name.
                if (selectedIndex == -1) {
                    ClassifierPath path = (ClassifierPath) this.getInOutPath();
                    Classifier classifier = path.getClassifier();

                    String newName = (String) this._nameComboBox.getSelectedItem();
                    // Subtract 1 because the label occupies entry 0; combo entry 3 is
                    // classification 2.
                    classifier.setClassificationName(this._nameChangeIndex - 1, newName);
                } else {
                    this._nameChangeIndex = selectedIndex;
                }
            }
        } else {
            super.actionPerformed(e);
        }
    }

    /**
     * Creates the panel that contains the inner interface to the classifier,
     * including controls and input/sample dimension grids.
     *
     * @param dims
     *            Default size of the dimension grids
     * @return The panel populated with the inner classifier illustration
     */
    protected JPanel _createInOutPanel(Dimension3d dims) {
        // Create the image panel to hold all the panels below
        JPanel panel = new JPanel();

        // Create the classification panel for names and controls
        JPanel typePanel = new JPanel(new BorderLayout());
        panel.add(typePanel);

        // Create the add new type button.
        JButton typeButton = new JButton(ADD_NEW_TYPE);
        typeButton.setFocusPainted(false);
        typeButton.addActionListener(this);
        typePanel.add(typeButton, BorderLayout.NORTH);

        // Create the combo box
        this._updateClassifyComboBox();
        this._nameComboBox = new JComboBox<>(this._nameComboBoxModel);
        this._nameComboBox.addActionListener(this);

        typePanel.add(this._nameComboBox, BorderLayout.CENTER);

        // Get the classifier path
        ClassifierPath path = (ClassifierPath) this.getInOutPath();

        // Create the input grid panel
        JPanel inputPanel = new JPanel();
        Border border = BorderFactory.createTitledBorder("Input Grid");
        inputPanel.setBorder(border);
        inputPanel.add(new GridPanel(path.getClassifier().getInputGrid(), dims));

        panel.add(inputPanel);

        // Create the sample grid panel
        JPanel samplePanel = new JPanel();
        border = BorderFactory.createTitledBorder("Sample Points");
        samplePanel.setBorder(border);
        samplePanel.add(new GridPanel(path.getClassifier().getSampleGrid(), dims));

        panel.add(samplePanel);

        return panel;
    }

    /**
     * Restores the selection state of a combo box. The combo box returns to
     * display the different classification types.
     */
    private void _resetComboBox() {
        this._nameComboBox.setEditable(false);

        // Update the combo box with the types
        this._updateClassifyComboBox();
        // A fresh model is installed because the classification list may have changed.
        this._nameComboBox.setModel(this._nameComboBoxModel);

        this._nameChangeIndex = -1;
    }

    /**
     * Updates the item list for a combo box that is set by the classifier
     * types.
     */
    private void _updateClassifyComboBox() {
        // Create a new list model
        this._nameComboBoxModel = new DefaultComboBoxModel<>();

        // This label is always entry 0, which is why classification indexes are shifted by one.
        String topLabel = "Change Name ...";
        this._nameComboBoxModel.addElement(topLabel);
        this._nameComboBoxModel.setSelectedItem(topLabel);

        // Repopulate the list
        ClassifierPath path = (ClassifierPath) this.getInOutPath();
        Classifier classifier = path.getClassifier();
        for (int i = 0; i < classifier.getNumberOfClassifications(); i++) {
            this._nameComboBoxModel.addElement(classifier.getClassificationName(i));
        }
    }
}
