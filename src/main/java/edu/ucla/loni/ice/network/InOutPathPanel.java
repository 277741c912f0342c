/*
 * Builds a vertical Swing editor for one InOutPath, stacked top to bottom: an input
 * FixedPathPanel, a row of controls (a Delete button, three radio buttons and a path-type combo
 * box), a middle panel supplied by the subclass, and an OutputPanel for the output path. The panel
 * listens to its own button and combo box. It passes each request to the InOutPathEditor given
 * through setInOutPathEditor, and ignores every action until that editor is set. Picking a type
 * builds a new path, hands it to the editor as an insert-before, replace or insert-after,
 * depending on the radio button, and then resets the controls.
 */
package edu.ucla.loni.ice.network;

import edu.ucla.loni.ice.PreferenceManager;
import edu.ucla.loni.ice.engine.Dimension3d;
import edu.ucla.loni.ice.engine.network.Advancer;
import edu.ucla.loni.ice.engine.network.AdvancerPath;
import edu.ucla.loni.ice.engine.network.Classifier;
import edu.ucla.loni.ice.engine.network.ClassifierPath;
import edu.ucla.loni.ice.engine.network.Grid;
import edu.ucla.loni.ice.engine.network.NetworkerFactory;
import edu.ucla.loni.ice.engine.network.path.IdentityPath;
import edu.ucla.loni.ice.engine.network.path.InOutPath;
import edu.ucla.loni.ice.engine.network.path.SplitPath;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;

public abstract class InOutPathPanel extends PointPathPanel
implements ActionListener
{
    /**
     * Used both as the button's label and as the action command tested in actionPerformed, because
     * a JButton's action command defaults to its text.
     */
    private static String DELETE = "Delete";

    private InOutPath _inOutPath;
    private InOutPathEditor _inOutPathEditor;
    private FixedPathPanel _inputPointPanel;
    private OutputPanel _outputPointPanel;

    private JButton _deleteButton;
    /**
     * Indexes 0, 1 and 2 mean insert before, replace and insert after in actionPerformed, so the
     * order they are built in _createNewDeletePanel must stay the same.
     */
    private JRadioButton[] _changeButtons;
    private JComboBox _changeComboBox;

    protected InOutPathPanel
        (InOutPath inOutPath
        ,Dimension3d dims
        )
    {
        // Output fixing is off unless a subclass asks for it through the three-argument
        // constructor.
        this(inOutPath, dims, false);
    }

    protected InOutPathPanel
        (InOutPath inOutPath
        ,Dimension3d dims
        ,boolean allowFixedOutput
        )
    {
        super(inOutPath);
        this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        _inOutPath =  inOutPath;
        // The input panel is built in fixed mode and edits the path's own input path object.
        _inputPointPanel = new FixedPathPanel(inOutPath.getInputPath(), dims,
                                              true);
        this.add(_inputPointPanel);
        this.add(new JSeparator());
        // This creates _deleteButton, _changeButtons and _changeComboBox, so setDeleteIsEnabled
        // and actionPerformed depend on it having run.
        this.add(_createNewDeletePanel());
        // Called during construction, so a subclass's own field initialisers have not run yet when
        // _createInOutPanel executes.
        this.add(_createInOutPanel(dims));
        this.add(new JSeparator());
        _outputPointPanel = new OutputPanel(inOutPath.getOutputPath(),
                                            allowFixedOutput);
        this.add(_outputPointPanel);
    }

    public void setInOutPathEditor(InOutPathEditor inOutPathEditor)
    {
        _inOutPathEditor = inOutPathEditor;
    }

    public FixedPathPanel getInputPointPanel()
    {
        return _inputPointPanel;
    }

    public OutputPanel getOutputPointPanel()
    {
        return _outputPointPanel;
    }

    public InOutPath getInOutPath()
    {
        return _inOutPath;
    }

    public void clear()
    {
        // Only the input panel is cleared; the controls and the output panel keep their state.
        _inputPointPanel.clear();
    }

    public void actionPerformed(ActionEvent e)
    {
        String command = e.getActionCommand();
        // Until an editor is attached, neither a delete nor a type change has anywhere to go, so
        // both are dropped.
        if (_inOutPathEditor == null) {
            return;
        }
        if (command.equals(DELETE)) {
            _inOutPathEditor.delete();
        }

        if (e.getSource() == _changeComboBox) {
            // A new type was selected so do the appropriate change.
            String pathType = (String)_changeComboBox.getSelectedItem();
            // Resetting the combo box at the end of this method fires another action event with
            // the placeholder selected; this check turns that re-entry into a no-op.
            if (pathType.equals("Select ...")) {
                return;
            }

            InOutPath newPath;
            // Focus and Classify both build their engine object from the last input and sample
            // grids kept by PreferenceManager, through the shared NetworkerFactory.
            if (pathType.equals("Focus")) {
                NetworkerFactory factory = NetworkerFactory.getFactory();
                Grid inputGrid = PreferenceManager.getLastInputGrid();
                Grid sampleGrid = PreferenceManager.getLastSampleGrid();
                Advancer advancer = factory.createAdvancer(inputGrid, sampleGrid);
                newPath = new AdvancerPath(advancer);
            } else if (pathType.equals("Classify")) {
                NetworkerFactory factory = NetworkerFactory.getFactory();
                Grid inputGrid = PreferenceManager.getLastInputGrid();
                Grid sampleGrid = PreferenceManager.getLastSampleGrid();
                Classifier classifier = factory.createClassifier(inputGrid, sampleGrid);
                newPath = new ClassifierPath(classifier);
            } else if (pathType.equals("Identity")) {
                newPath = new IdentityPath();
            } else {
                // Any item that is not matched above becomes a SplitPath, which in the current
                // list means only "Split".
                newPath = new SplitPath();
            }

            // Defaults to insert-before if no radio button is selected; the ButtonGroup keeps at
            // most one selected, so the loop finds at most one match.
            int selectIndex = 0;
            for (int i = 0; i < _changeButtons.length; i++) {
                if (_changeButtons[i].isSelected()) {
                    selectIndex = i;
                }
            }

            if (selectIndex == 0) {
                _inOutPathEditor.insertBefore(newPath);
            } else if (selectIndex == 1) {
                _inOutPathEditor.replace(newPath);
            } else if (selectIndex == 2) {
                _inOutPathEditor.insertAfter(newPath);
            }

            // Reset the combo box and the radio buttons
            _changeComboBox.setSelectedIndex(0);
            // Restores Replace With as the default, which is the same state the panel starts in.
            _changeButtons[1].setSelected(true);;
        }
    }

    public void setDeleteIsEnabled(boolean isEnabled)
    {
        // Valid only after construction, since the button is created inside the constructor.
        _deleteButton.setEnabled(isEnabled);
    }

    /**
     * Supplies the panel that sits between the controls row and the output separator; it is called
     * once from the constructor.
     */
    protected abstract JPanel _createInOutPanel(Dimension3d dims);

    private JPanel _createNewDeletePanel()
    {
        JPanel newDeletePanel = new JPanel(new BorderLayout());
        _deleteButton = new JButton(DELETE);
        _deleteButton.setFocusPainted(false);
        _deleteButton.addActionListener(this);
        JPanel deletePanel = new JPanel();
        deletePanel.add(_deleteButton);
        newDeletePanel.add(deletePanel, BorderLayout.WEST);

        JPanel changePanel = new JPanel();
        newDeletePanel.add(changePanel, BorderLayout.CENTER);
        _changeButtons = new JRadioButton[3];
        _changeButtons[0] = new JRadioButton("Insert Before:");
        _changeButtons[1] = new JRadioButton("Replace With:", true);
        _changeButtons[2] = new JRadioButton("Insert After:");
        ButtonGroup group = new ButtonGroup();
        for (int i = 0; i < _changeButtons.length; i++) {
            changePanel.add(_changeButtons[i]);
            group.add(_changeButtons[i]);
            _changeButtons[i].setFocusPainted(false);
        }

        // These strings must match the ones compared in actionPerformed exactly, and index 0 is
        // the placeholder that triggers no change.
        String[] items = { "Select ...", "Focus", "Classify", "Identity", "Split"};
        _changeComboBox = new JComboBox(items);
        _changeComboBox.setSelectedIndex(0);
        _changeComboBox.addActionListener(this);
        changePanel.add(_changeComboBox);

        return newDeletePanel;
    }
}
