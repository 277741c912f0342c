/*
 * Side panel for one contour layer. It shows the contour's own control panel at the top and a
 * button at the bottom; the button removes the contour through the layer manager given to the
 * constructor.
 */
package edu.ucla.loni.LOVE;

import edu.ucla.loni.LOVE.volume.MultiContourSliceView;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

class ContourControlPanel extends JPanel
{
  private MultiContourSliceView _contour;
  private LayerManager _layer;

  public ContourControlPanel(LayerManager layer, MultiContourSliceView contour)
  {
    _contour = contour;
    _layer   = layer;

    JButton removeButton = new JButton("Remove this layer");
    removeButton.addActionListener( new ActionListener()
                                {
                                    public void actionPerformed(ActionEvent e)
                                    {
                                        removeLayer();
                                    }
                                }
    );
    JPanel addonPanel= new JPanel ();
    // A one-cell GridLayout stretches the button across the full width of the panel.
    addonPanel.setLayout(new GridLayout(1,1));
    addonPanel.add(removeButton);

    setLayout(new BorderLayout());
    add(contour.getControlPanel(),BorderLayout.NORTH);
    add(addonPanel,BorderLayout.SOUTH);
  }

  public void removeLayer()
  {
    // Removal goes through the layer manager; both the button handler and any other caller reach
    // it here.
    _layer.removeContour(_contour);
  }
}
