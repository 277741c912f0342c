/*
 * Builds the main window's menu bar with a File menu and a View menu, wiring most items to shared
 * actions held by the LOVE singleton. The two check-box items, and the time-slider item when it
 * exists, use this bar as their listener, and actionPerformed tells them apart by event source,
 * passing each check-box's new state on to LOVE. The time-slider item is added only when
 * show_fMRI_Menu is called, and choosing it shows the frame made by getSliderFrame, so that method
 * must have run first.
 */
package edu.ucla.loni.LOVE;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

public class LOVEMenu extends JMenuBar implements ActionListener {
  /**
   * Singleton fetched in the constructor; it supplies the menu actions and receives the show and
   * hide requests from the check-box items.
   */
  private LOVE loni;

  // popup menu
  private JMenu viewMenu;
  private JMenu cursorMenu = new JMenu("Cursor Style");

  // menu checkbox for show windows
  private JCheckBoxMenuItem layerControlMenu;
  private JCheckBoxMenuItem memoryMonitorMenu;
  private JCheckBoxMenuItem _FmriSliderMenu;

  private JFrame _sliderFrame;

  // default font;
  private Font menuFont = new Font("Sans-Serif", Font.BOLD | Font.ITALIC, 20);

  public LOVEMenu() {
    super();
    loni = LOVE.getInstance();

    JMenu fileMenu = new JMenu("File");
    viewMenu = new JMenu("View");

    fileMenu.setMnemonic(KeyEvent.VK_F);
    fileMenu.setFont(menuFont);
    // Heavyweight popups let the menu draw above heavyweight components in the window instead of
    // behind them.
    fileMenu.getPopupMenu().setLightWeightPopupEnabled(false);

    viewMenu.setMnemonic(KeyEvent.VK_V);
    viewMenu.setFont(menuFont);
    viewMenu.getPopupMenu().setLightWeightPopupEnabled(false);

    // *******Fill the file menu
    JMenuItem openMenu = new LOVEActionMenuItem(loni.openFileAction);
    openMenu.setMnemonic(KeyEvent.VK_O);
    // Ctrl+O opens a file and Ctrl+Q exits, even while the menu is closed.
    openMenu.setAccelerator(
      KeyStroke.getKeyStroke(KeyEvent.VK_O, ActionEvent.CTRL_MASK));
    openMenu.setFont(menuFont);

    JMenuItem exitMenu = new LOVEActionMenuItem(loni.exitAction);
    exitMenu.setMnemonic('x');
    exitMenu.setAccelerator(
      KeyStroke.getKeyStroke(KeyEvent.VK_Q, ActionEvent.CTRL_MASK));
    exitMenu.setFont(menuFont);

    fileMenu.add(openMenu);
    fileMenu.addSeparator();
    fileMenu.add(exitMenu);

    // view menu
    JMenuItem noCursorMenu = new JMenuItem(loni.noCursorAction);
    noCursorMenu.setMnemonic(KeyEvent.VK_N);
    noCursorMenu.setFont(menuFont);

    JMenuItem normalCursorMenu = new JMenuItem(loni.normalCursorAction);
    normalCursorMenu.setMnemonic(KeyEvent.VK_O);
    normalCursorMenu.setFont(menuFont);

    JMenuItem blackCursorMenu = new JMenuItem(loni.blackCursorAction);
    blackCursorMenu.setMnemonic(KeyEvent.VK_B);
    blackCursorMenu.setFont(menuFont);

    JMenuItem thickCursorMenu = new JMenuItem(loni.thickCursorAction);
    thickCursorMenu.setMnemonic(KeyEvent.VK_T);
    thickCursorMenu.setFont(menuFont);

    JMenuItem circleCursorMenu = new JMenuItem(loni.circleCursorAction);
    circleCursorMenu.setMnemonic(KeyEvent.VK_C);
    circleCursorMenu.setFont(menuFont);

    JMenu cursorMenu = new JMenu("Cursor Style");
    cursorMenu.add(noCursorMenu);
    cursorMenu.add(normalCursorMenu);
    cursorMenu.add(blackCursorMenu);
    cursorMenu.add(thickCursorMenu);
    cursorMenu.add(circleCursorMenu);
    cursorMenu.setMnemonic(KeyEvent.VK_C);
    cursorMenu.setFont(menuFont);

    // Check-box items keep their own on/off state, which actionPerformed reads with getState after
    // each click.
    layerControlMenu =
      new JCheckBoxMenuItem("Show Layer Control");
    layerControlMenu.setMnemonic(KeyEvent.VK_L);
    layerControlMenu.addActionListener(this);
    layerControlMenu.setFont(menuFont);

    memoryMonitorMenu =
      new JCheckBoxMenuItem("Show Memory Monitor");
    memoryMonitorMenu.setMnemonic(KeyEvent.VK_M);
    memoryMonitorMenu.addActionListener(this);
    memoryMonitorMenu.setFont(menuFont);

    viewMenu.add(cursorMenu);
    viewMenu.addSeparator();
    viewMenu.add(layerControlMenu);
    viewMenu.add(memoryMonitorMenu);
    viewMenu.setFont(menuFont);

    this.add(fileMenu);
    this.add( viewMenu);
  }

  /**
   * Lets other code give an item it builds the same bold italic 20-point font as this bar's items.
   */
  public void formatMenu(JMenuItem menu) {
    menu.setFont(menuFont);
  }

  /**
   * Compares the source by reference against each stored item, so an event from any other source
   * does nothing.
   */
  public void actionPerformed(ActionEvent e) {
    if( e.getSource() == layerControlMenu){
      loni.showLayerControl(layerControlMenu.getState());
    }
    else if( e.getSource() == memoryMonitorMenu){
      loni.showMemoryMonitor(memoryMonitorMenu.getState());
    }
    else if ( e.getSource() == _FmriSliderMenu){
      this.show_fMRI_Slider();
    }
  }

  //*************** fMRI control *****************
  public void show_fMRI_Menu() {

    // Each call creates and appends a new item, so two calls add two Show Time Slider entries to
    // View.
    _FmriSliderMenu =
    new JCheckBoxMenuItem("Show Time Slider");
    _FmriSliderMenu.setFont(menuFont);
    _FmriSliderMenu.addActionListener(this);
    viewMenu.add(_FmriSliderMenu);
  }
  private void show_fMRI_Slider() {
    // The check-box state is not read here: each click only makes the frame visible.
    _sliderFrame.setVisible(true);
  }
  /**
   * Creates a new TimeSliderFrame on every call and keeps the latest one, which is the frame the
   * menu item later shows.
   */
  public JFrame getSliderFrame() {
    _sliderFrame = new TimeSliderFrame();
    return _sliderFrame;
  }
  //**************** end of fMRI ***********************************

}
