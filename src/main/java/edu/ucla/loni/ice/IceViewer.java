/*
 * Shows one loaded image volume as three orthogonal cross sections in a 2x2 window, with the
 * fourth cell holding a corner panel. The constructor asks for a volume file at once. The volume
 * is read on a background thread, and then, on the Swing event thread, the menu bar is built and
 * `_setImageVolume` creates the three editors and registers this frame with the view-state and
 * active-networker managers. After that, networker updates draw grids and an error highlight on
 * the editors and move the cross-section point, and the option checkboxes mirror view state in
 * both directions. Closing the window undoes those registrations and removes the volume from the
 * engine.
 */
package edu.ucla.loni.ice;

import edu.ucla.loni.ice.engine.Box;
import edu.ucla.loni.ice.engine.Dimension3d;
import edu.ucla.loni.ice.engine.IceEngine;
import edu.ucla.loni.ice.engine.Point3d;
import edu.ucla.loni.ice.engine.Rectangle3d;
import edu.ucla.loni.ice.engine.VolumeManager;
import edu.ucla.loni.ice.engine.network.Advancer;
import edu.ucla.loni.ice.engine.network.Grid;
import edu.ucla.loni.ice.engine.network.MainPath;
import edu.ucla.loni.ice.engine.network.Networker;
import edu.ucla.loni.ice.engine.network.path.FixedPath;
import edu.ucla.loni.ice.util.BoxFileFilter;
import edu.ucla.loni.ice.util.ErrorHandler;
import edu.ucla.loni.ice.util.VolumeDimensionDialog;
import edu.ucla.loni.ice.util.VolumeProgressMonitor;
import edu.ucla.loni.ice.viewer.ImageBlockEditor;
import edu.ucla.loni.ice.viewer.MaskVolume;
import edu.ucla.loni.ice.viewer.ViewStateListener;
import edu.ucla.loni.ice.viewer.ViewStateManager;
import edu.ucla.loni.ice.viewer.ViewerCornerPanel;
import edu.ucla.loni.ice.viewer.ViewportGridManager;

import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.pelnebex.jviewbox.imagesource.BufferedImageWrapper;
import org.pelnebex.jviewbox.viewport.ViewportGrid;

/**
 * Frame for a single volume; `_volumeManager` identifies it to `ViewStateManager`, `IceEngine` and
 * `activeNetworkerIsUpdated`.
 */
public class IceViewer extends JFrame
                       implements
                          ActionListener,
                          ActiveNetworkerListener,
                          ComponentListener,
                          ItemListener,
                          ViewStateListener,
                          WindowListener {

   // Instance Data

   VolumeManager _volumeManager;
   /**
    * One editor per view: `_xyEditor` renders the Z cross section, `_zyEditor` the X one and
    * `_xzEditor` the Y one; all three get the same grids, highlight and mask.
    */
   private ImageBlockEditor 
      _xyEditor,_zyEditor,_xzEditor;
   /**
    * Wraps the three viewport grids; it holds the display scale and is refreshed after grid or
    * highlight changes.
    */
   private ViewportGridManager
      _gridManager;
   /**
    * Bottom-right cell; it tracks selected boxes and receives mouse events from all three views.
    */
   private ViewerCornerPanel
      _cornerPanel;
   /**
    * Disabled by `actionPerformed` when the scale can go no further in that direction.
    */
   private JMenuItem
      _increaseScaleMenuItem,_decreaseScaleMenuItem;
   /**
    * Kept as a field so `maskIsDisplayed` can append the mask checkbox later.
    */
   private JMenu
      _optionsMenu;
   /**
    * Created in `_getMenuBar`, except `_maskCheckBox`, which stays null until `maskIsDisplayed`
    * first runs.
    */
   private JCheckBox
      _crossHairsCheckBox,_coordLineCheckBox,
      _maskCheckBox,_pixelSpacingBox,
      _inputGridsCheckBox,_samplePointsCheckBox;

   // Constructors

   public IceViewer() {
      super("It's Close Enuf");
      addComponentListener(this);
      setDefaultCloseOperation(DISPOSE_ON_CLOSE);
      addWindowListener(this);
      // When the engine is already initialized, its ice space is passed as the dimensions, so
      // `_loadImageVolume` skips the dimension dialog and does not reinitialize the engine.
      Dimension3d iceSpace = null;
      if (IceEngine.isInitialized()) {
         iceSpace = IceEngine.getEngine().getIceSpace();
      }
      // Returns once the reader thread starts; the frame stays invisible until `_setImageVolume`
      // calls `setVisible`, and it is never shown if the dialog is cancelled.
      _loadImageVolume("Load Image Volume",iceSpace,false);
   }

   // ViewStateListener Methods

   public void crossHairsAreDisplayed(boolean displayCrossHairs) {
      // These callbacks use checkboxes built in `_getMenuBar`, which runs just before
      // `_setImageVolume` registers this frame as a state listener.
      _crossHairsCheckBox.setSelected(displayCrossHairs);
   }

   public void coordinateLinesAreDisplayed(boolean displayCoordinateLines) {
      _coordLineCheckBox.setSelected(displayCoordinateLines);
   }

   /**
    * The mask option only appears once mask display is first reported, for example after
    * `_setMaskVolume` turns it on. It is created here and appended to the Options menu at that
    * point.
    */
   public void maskIsDisplayed(boolean displayMask) {
      if (_maskCheckBox == null) {
         _maskCheckBox = new JCheckBox("Display Mask");
         _maskCheckBox.addItemListener(this);
         _optionsMenu.add(_maskCheckBox);
      }
      _maskCheckBox.setSelected(displayMask);
   }

   public void pixelSpacingIsDisplayed(boolean displaySpacing) {
      _pixelSpacingBox.setSelected(displaySpacing);
   }

   /**
    * These three notifications are ignored by this frame.
    */
   public void inputGridsCanBeDisplayed(boolean canDisplayInputGrids) {
   }

   public void samplePointsCanBeDisplayed(boolean canDisplaySamplePoints) {
   }

   public void displayedBoxesHaveChanged() {
   }

   // ActiveNetworkerListener Methods

   public void activeNetworkerIsUpdated(Networker networker,
                                        FixedPath inputPath,
                                        FixedPath outputPath) {

      // Everything below depends on the engine's active volume and active main path.
      IceEngine engine = IceEngine.getEngine();
      String activeVolume = engine.getActiveVolume();
      String activeMainPath = engine.getActivePath();
      // Updates meant for another volume's frame, or with no active path, clear this frame's grids
      // and highlight instead.
      if (_volumeManager != engine.getVolume(activeVolume) ||
          activeMainPath == null) {
         noNetworkerIsActive();
         return;
      }

      // set zero or one grid from path
      MainPath activePath = engine.getPath(activeMainPath);
      // Returns without touching the editors, so whatever they last showed stays on screen.
      if (activePath == null) {
         return;
      }
      String networkLocation = null;
      if (IceNetwork.getNetwork() != null) {
         networkLocation = IceNetwork.getNetwork().getManagedLocation();
      }
      // The grid point and error point are chosen from one of three sources. A trained path uses
      // the last outputs of the paths. An untrained path uses a box centre, which is the selected
      // box or the box named by the network location. If neither applies, both points stay null.
      Box selectedBox = _cornerPanel.getSelectedBox();
      Point3d gridPt = null;
      Point3d errPt = null;
      boolean showSampleGrid = true;
      // Trained path: the current box selection is cleared and no sample grid is drawn.
      if (activePath.isTrained()) {
         _cornerPanel.clearSelectedBoxes();
         gridPt = inputPath.getLastOutputPoint();
         errPt = outputPath.getLastOutputPoint();
         showSampleGrid = false;
      } else {
         // With no network location and no selected box, both points stay null, which leads below
         // to no grids, no highlight and a plain refresh.
         if (networkLocation != null || selectedBox != null) {
            if (networkLocation == null) {
               // The box centre is mapped through each path's `fixPoint` to give the grid and
               // error points.
               Point3d boxCtr = selectedBox.getCenter();
               gridPt = inputPath.fixPoint(boxCtr);
               errPt = outputPath.fixPoint(boxCtr);
            } else {
               // Scans every box. When several boxes carry the location's name, the last one with
               // a non-null centre wins. Any name match clears the corner panel's selection, even
               // when that box has no centre.
               selectedBox = null;
               for (int i=0; i<_volumeManager.getNumberOfBoxes(); i++) {
                  Box box = _volumeManager.getBox(i);
                  if (box.getName().equals(networkLocation)) {
                     if (box.getCenter() != null) {
                        selectedBox = box;
                     }
                     _cornerPanel.clearSelectedBoxes();
                  }
               }
               if (selectedBox != null) {
                  Point3d boxCtr = selectedBox.getCenter();
                  gridPt = inputPath.fixPoint(boxCtr);
                  errPt = outputPath.fixPoint(boxCtr);
               } else {
                  // no box with a center matches the network location
                  gridPt = inputPath.getLastOutputPoint();
                  // Falls back to the last path outputs, as in the trained case.
                  errPt = outputPath.getLastOutputPoint();
                  showSampleGrid = false;
               }
            }
         }
      }

      // set grids and highlight
      if (gridPt != null) {
         // The sample grid is left null whenever `showSampleGrid` was cleared, so only the input
         // grid is drawn around `gridPt`.
         Grid inputGrid = networker.getInputGrid();
         Grid sampleGrid = null;
         if (showSampleGrid) {
            sampleGrid =  networker.getSampleGrid();
         }
         _xyEditor.setGrids(inputGrid,sampleGrid,gridPt);
         _zyEditor.setGrids(inputGrid,sampleGrid,gridPt);
         _xzEditor.setGrids(inputGrid,sampleGrid,gridPt);
      } else {
         _xyEditor.setNoGrids();
         _zyEditor.setNoGrids();
         _xzEditor.setNoGrids();
      }
      // An error highlight is drawn only for an `Advancer` that has an error rectangle; all other
      // cases clear the highlight.
      if (errPt != null && networker instanceof Advancer) {
         Advancer advancer = (Advancer)networker;
         Rectangle3d error = advancer.getError();
         if (error != null) {
            // The Rectangle3d from `getError` is changed in place here. Its x/y/z act as an
            // offset, subtracted when the path is trained and added otherwise. Its
            // width/height/length act as radii. Untrained example: error point x=10, offset 2,
            // radius 3 gives pt.x=10+2-3=9 and width 7, covering 9 to 15 around centre 12.
            Point3d pt = outputPath.fixPoint(errPt);
            if (activePath.isTrained()) {
               pt.x -= error.x;
               pt.y -= error.y;
               pt.z -= error.z;
            } else {
               pt.x += error.x;
               pt.y += error.y;
               pt.z += error.z;
            }
            pt.x -= error.width;
            pt.y -= error.height;
            pt.z -= error.length;
            // Doubling the radius and adding one covers the radius on both sides of the centre
            // voxel, so a radius of 0 still highlights one voxel.
            error.width = 2*error.width + 1;
            error.height = 2*error.height + 1;
            error.length = 2*error.length + 1;
            Rectangle3d eSpace = new Rectangle3d(pt,error.getDimensions());
            _xyEditor.setHighlight(eSpace);
            _zyEditor.setHighlight(eSpace);
            _xzEditor.setHighlight(eSpace);
         } else {
            _xyEditor.setHighlight(null);
            _zyEditor.setHighlight(null);
            _xzEditor.setHighlight(null);
         }
      } else {
         _xyEditor.setHighlight(null);
         _zyEditor.setHighlight(null);
         _xzEditor.setHighlight(null);
      }

      // set cross section
      Point3d crossPt = errPt;
      if (showSampleGrid) {
         crossPt = gridPt;
      }
      // The editors and grid manager are cross-section listeners of the volume manager, so a moved
      // point reaches them through `setCrossSections`. When the point is null or unchanged they
      // are refreshed directly, so the new grids and highlight still get drawn.
      if (crossPt != null &&
          !crossPt.equals(_volumeManager.getCrossSectionPoint())) {
         _volumeManager.setCrossSections(crossPt);
      } else {
         _xyEditor.refresh();
         _zyEditor.refresh();
         _xzEditor.refresh();
         _gridManager.refresh();
      }
   }

   /**
    * Clears the grids and highlight on all three editors, then redraws them and the grid manager.
    */
   public void noNetworkerIsActive() {
      _xyEditor.setNoGrids();
      _zyEditor.setNoGrids();
      _xzEditor.setNoGrids();
      _xyEditor.setHighlight(null);
      _zyEditor.setHighlight(null);
      _xzEditor.setHighlight(null);
      _xyEditor.refresh();
      _zyEditor.refresh();
      _xzEditor.refresh();
      _gridManager.refresh();
   }

   // ActionListener Methods
    
   public void actionPerformed(ActionEvent e) {
      String command = e.getActionCommand();
      // Passing the current volume's dimensions means the mask load skips the dimension dialog and
      // leaves the engine's dimensions as they are.
      if (command.equals("Load Mask ...")) {
         Dimension3d dims = _volumeManager.getVolumeDimensions();
         _loadImageVolume("Load Mask Volume",dims,true);
      }
      if (command.equals("Load Boxes ...")) {
         // The chooser opens on the last boxes file and remembers the new choice before loading,
         // so a failed load still updates the preference.
         File lastBoxesFile = PreferenceManager.getLastBoxesFile();
         JFileChooser chooser = new JFileChooser(lastBoxesFile);
         chooser.setDialogTitle("Load Boxes");
         chooser.setSelectedFile(lastBoxesFile);
         chooser.setFileFilter(new BoxFileFilter());
         int returnValue = chooser.showOpenDialog(this);
         if (returnValue != JFileChooser.APPROVE_OPTION) {
            return;
         }
         lastBoxesFile = chooser.getSelectedFile();
         PreferenceManager.setLastBoxesFile(lastBoxesFile);
         // Failures from reading boxes are shown in a dialog rather than passed up to Swing.
         try {
            IceEngine.addBoxes(lastBoxesFile.getAbsolutePath(),_volumeManager,
                               new ErrorHandler(this));
         } catch (Exception ex) {
            ErrorHandler errorHandler = new ErrorHandler(this);
            errorHandler.showErrorDialog("Error",ex);
         }
      } else if (command.equals("Save Boxes ...")) {
         File lastBoxesFile = PreferenceManager.getLastBoxesFile();
         JFileChooser chooser = new JFileChooser(lastBoxesFile);
         chooser.setDialogTitle("Save Boxes");
         chooser.setSelectedFile(lastBoxesFile);
         chooser.setFileFilter(new BoxFileFilter());
         int returnValue = chooser.showSaveDialog(this);
         if (returnValue != JFileChooser.APPROVE_OPTION) {
            return;
         }
         lastBoxesFile = chooser.getSelectedFile();
         PreferenceManager.setLastBoxesFile(lastBoxesFile);
         // The save path is remembered before `saveBoxes` runs; errors go to the handler passed
         // in.
         IceEngine.saveBoxes(lastBoxesFile.getAbsolutePath(),_volumeManager,
                             new ErrorHandler(this));
      } else if (command.equals("Increase Scale") ||
                 command.equals("Decrease Scale")) {
         // Moves one step along the scale sequence held by `ViewStateManager`.
         double scale = _gridManager.getScale();
         if (command.equals("Increase Scale")) {
            double largeScale = ViewStateManager.getLargerScale(scale);
            _gridManager.setScale(largeScale);
         } else {
            double smallScale = ViewStateManager.getSmallerScale(scale);
            _gridManager.setScale(smallScale);
         }
         scale = _gridManager.getScale();
         // A scale is at the limit when stepping returns the same value; the matching menu item is
         // disabled there and re-enabled otherwise.
         if (scale ==  ViewStateManager.getLargerScale(scale)) {
            _increaseScaleMenuItem.setEnabled(false);
         } else {
            _increaseScaleMenuItem.setEnabled(true);
         }
         if (scale == ViewStateManager.getSmallerScale(scale)) {
            _decreaseScaleMenuItem.setEnabled(false);
         } else {
            _decreaseScaleMenuItem.setEnabled(true);
         }
      }
   }
    
   // ItemListener Methods

   public void itemStateChanged(ItemEvent e) {
      // Passes each checkbox change to the volume's view-state manager. Its callbacks set the same
      // value back, and Swing fires no new item event when the state does not change, so no loop
      // forms.
      ViewStateManager manager = ViewStateManager.getManager(_volumeManager);
      Object source = e.getItemSelectable();
      if (source == _crossHairsCheckBox) {
         manager.setDisplayCrossHairs(_crossHairsCheckBox.isSelected());
      } else if (source == _coordLineCheckBox) {
         manager.setDisplayCoordinateLines(_coordLineCheckBox.isSelected());
      } else if (source == _maskCheckBox) {
         manager.setDisplayMask(_maskCheckBox.isSelected());
      } else if (source == _pixelSpacingBox) {
         manager.setDisplayPixelSpacing(_pixelSpacingBox.isSelected());
      } else if (source == _inputGridsCheckBox) {
         manager.setDisplayInputGrids(_inputGridsCheckBox.isSelected());
      } else if (source == _samplePointsCheckBox) {
         manager.setDisplaySamplePoints(_samplePointsCheckBox.isSelected());
      }
   } 
        
   // ComponentListener Methods
    
   public void componentResized(ComponentEvent e) {
      // The saved bounds are read back by `_setImageVolume` to size the next viewer.
      PreferenceManager.setLastIceViewerBounds(getBounds());
   }
    
   public void componentMoved(ComponentEvent event) {}
   public void componentShown(ComponentEvent event) {}
   public void componentHidden(ComponentEvent event) {}    
        
   // WindowListener Methods

   public void windowOpened(WindowEvent e) {}    

   /**
    * Undoes the listener registrations from `_setImageVolume` and drops the volume from the
    * engine, so a volume with the same name can be loaded again.
    */
   public void windowClosing(WindowEvent e) {
      ViewStateManager.removeManager(_volumeManager);
      ActiveNetworkerManager.getManager().removeNetworkerListener(this);
      IceEngine.getEngine().removeVolume(_volumeManager.getName());
      IceEngine.getEngine().removePathListener(_cornerPanel);
   }        

   public void windowClosed(WindowEvent e) {}    
   public void windowIconified(WindowEvent e) {}    
   public void windowDeiconified(WindowEvent e) {}    
   public void windowActivated(WindowEvent e) {}    
   public void windowDeactivated(WindowEvent e) {}
        
   // Package Methods

   final void _setImageVolume(VolumeManager volumeManager) {


      // Runs on the event thread after the menu bar is set, because the state listener added next
      // may call back into the checkboxes.
      _volumeManager = volumeManager;
      ViewStateManager sManager = ViewStateManager.getManager(_volumeManager);
      sManager.addStateListener(this);
      ActiveNetworkerManager.getManager().addNetworkerListener(this);
      try {
         // Each editor is also a cross-section listener, so it follows every change of the
         // volume's cross-section point.
         int z = ImageBlockEditor.Z_CROSS_SECTION;
         _xyEditor = new ImageBlockEditor(volumeManager,z);
         volumeManager.addCrossSectionListener(_xyEditor);
         int x = ImageBlockEditor.X_CROSS_SECTION;
         _zyEditor = new ImageBlockEditor(volumeManager,x);
         volumeManager.addCrossSectionListener(_zyEditor);
         int y = ImageBlockEditor.Y_CROSS_SECTION;
         _xzEditor = new ImageBlockEditor(volumeManager,y);
         volumeManager.addCrossSectionListener(_xzEditor);
         // Each editor's image is wrapped as the single image of its own `ViewportGrid`.
         Vector xyImages = new Vector();
         xyImages.add(new BufferedImageWrapper(_xyEditor.getImage()));
         ViewportGrid xyGrid = new ViewportGrid(xyImages);
         Vector zyImages = new Vector();
         zyImages.add(new BufferedImageWrapper(_zyEditor.getImage()));
         ViewportGrid zyGrid = new ViewportGrid(zyImages);
         Vector xzImages = new Vector();
         xzImages.add(new BufferedImageWrapper(_xzEditor.getImage()));
         ViewportGrid xzGrid = new ViewportGrid(xzImages);
         // Cells fill row by row: xz top-left, zy top-right, xy bottom-left, and the corner panel
         // bottom-right.
         getContentPane().setLayout(new GridLayout(2,2));
         getContentPane().add(xzGrid);
         getContentPane().add(zyGrid);
         getContentPane().add(xyGrid);
         _gridManager = new ViewportGridManager(xyGrid,zyGrid,xzGrid);
         volumeManager.addCrossSectionListener(_gridManager);
         sManager.addStateListener(_gridManager);
         // The corner panel listens to cross-section changes, engine path changes, frame resizes
         // and the mouse in all three views.
         _cornerPanel = new ViewerCornerPanel(_gridManager,volumeManager);
         volumeManager.addCrossSectionListener(_cornerPanel);
         IceEngine.getEngine().addPathListener(_cornerPanel);
         getContentPane().add(_cornerPanel);
         addComponentListener(_cornerPanel);
         xyGrid.addMouseListener(_cornerPanel);
         xyGrid.addMouseMotionListener(_cornerPanel);
         zyGrid.addMouseListener(_cornerPanel);
         zyGrid.addMouseMotionListener(_cornerPanel);
         xzGrid.addMouseListener(_cornerPanel);
         xzGrid.addMouseMotionListener(_cornerPanel);
         // `pack` lays the frame out first, then it is resized to the bounds saved by
         // `componentResized`.
         pack();
         Rectangle bounds = PreferenceManager.getLastIceViewerBounds();
         setSize(bounds.width,bounds.height);
         // Re-applies the stored coordinate-line setting now that the grid manager and this frame
         // are registered as state listeners.
         boolean showCoords = sManager.displayCoordinateLines();
         sManager.setDisplayCoordinateLines(showCoords);
         File lastVolumeFile = PreferenceManager.getLastVolumeFile();
         // Title example: base title, the last volume file's name, then its width, height and
         // length in brackets.
         String title = new StringBuffer()
            .append(getTitle())
            .append(":  ")
            .append(lastVolumeFile.getName())
            .append("  [")
            .append(_volumeManager.getVolumeWidth())
            .append(", ")
            .append(_volumeManager.getVolumeHeight())
            .append(", ")
            .append(_volumeManager.getVolumeLength())
            .append("]")
            .toString();
         setTitle(title);
         // The optimal scale is applied before the frame becomes visible.
         double bestScale = ViewStateManager.getOptimalScale();
         _gridManager.setScale(bestScale);
         setVisible(true);
      } catch(Exception e) {
         // A failure here is only printed, and the frame may stay hidden.
         e.printStackTrace();
      }
   }
        
   /**
    * Called from the reader thread, not through `invokeLater`. The one `MaskVolume` is shared by
    * all three editors. Turning mask display on leads to `maskIsDisplayed`, which creates the mask
    * checkbox.
    */
   final void _setMaskVolume(VolumeManager maskManager) {
      MaskVolume mask = MaskVolume.createMask(maskManager);
      _xyEditor.setMask(mask);
      _zyEditor.setMask(mask);
      _xzEditor.setMask(mask);
      ViewStateManager.getManager(_volumeManager).setDisplayMask(true);
   }

   // Private Methods
        
   private void _loadImageVolume(String title,
                                 final Dimension3d dims,
                                 final boolean isMask) {
      try {
         File lastVolumeFile;
         // Mask and image volumes each remember their own last file.
         if (isMask) {
            lastVolumeFile = PreferenceManager.getLastMaskFile();
         } else {
            lastVolumeFile = PreferenceManager.getLastVolumeFile();
         }
         JFileChooser chooser = new JFileChooser(lastVolumeFile);
         chooser.setDialogTitle(title);
         chooser.setSelectedFile(lastVolumeFile);
         int returnValue = chooser.showOpenDialog(this);
         if (returnValue != JFileChooser.APPROVE_OPTION) {
            return;
         }
         lastVolumeFile = chooser.getSelectedFile();
         if (isMask) {
            PreferenceManager.setLastMaskFile(lastVolumeFile);
         } else {
            PreferenceManager.setLastVolumeFile(lastVolumeFile);
         }
         final String fileName = lastVolumeFile.getAbsolutePath();
         Dimension3d newDims = dims;
         // A null `dims` means the engine is not initialized. The user confirms dimensions
         // starting from the file's actual ones; cancelling returns, otherwise the engine is
         // initialized with the chosen dimensions.
         if (dims == null) {
            Dimension3d actualDims = IceEngine.getActualDimensions(fileName);
            VolumeDimensionDialog dialog = 
               new VolumeDimensionDialog(this,actualDims);
            newDims = dialog.getDimensions();
            if (newDims == null) {
               return;
            }
            IceEngine.initialize(newDims);
         }
         final Dimension3d iDims = newDims;
         // The progress monitor is sized by the length of the dimension array that `getDimensions`
         // returns for the file.
         int l = IceEngine.getDimensions(fileName).length;
         final VolumeProgressMonitor mtr = new VolumeProgressMonitor(this,l);
         // read the volume on a separate thread
         final String iName = fileName;
         final boolean iIsMask = isMask;
         final JFrame iFrame = this;
         final ErrorHandler errorHandler = new ErrorHandler(this);
         // Reading runs off the event thread so the progress monitor can update while the read is
         // in progress.
         new Thread(new Runnable() {
            public void run() {
               try {
                  VolumeManager volumeManager =
                     IceEngine.readImageVolume(iName,iDims,mtr);
                  // A null result ends the load without any message.
                  if (volumeManager == null) {
                     return;
                  }
                  String volumeName = volumeManager.getName();
                  IceEngine engine = IceEngine.getEngine();
                  // A volume already registered under the same name is rejected, and this frame
                  // stays empty.
                  if (engine.getVolume(volumeName) != null) {
                     String msg = "Image volume is already loaded.";
                     String title = "Volume Exists";
                     JOptionPane.showMessageDialog(iFrame,msg,title,
                                                   JOptionPane.ERROR_MESSAGE);
                     return;
                  }
                  // Masks are not registered with the engine; only image volumes are, and the new
                  // volume becomes the active one.
                  if (!iIsMask) {
                     engine.addVolume(volumeManager);
                     engine.setActiveVolume(volumeName);
                  }
                  if (iIsMask) {
                     _setMaskVolume(volumeManager);
                  } else {
                     final VolumeManager loaded = volumeManager;
                     // Frame construction is handed to the event thread. `_volumeManager` is set
                     // first because `_getMenuBar` looks up the view-state manager by it.
                     SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                           try {
                              IceViewer.this._volumeManager = loaded;
                              setJMenuBar(_getMenuBar());
                              IceViewer.this._setImageVolume(loaded);
                           } catch (Exception e) {
                              String msg = new StringBuffer().append("Unable to load \"")
                                 .append(iName).append("\"").toString();
                              errorHandler.showErrorDialog(msg,e);
                              e.printStackTrace();
                           }
                        }
                     });
                  }
               } catch (Exception e) {
                  // Read failures on the worker thread are reported through the error handler and
                  // printed.
                  String msg = new StringBuffer().append("Unable to load \"")
                     .append(iName).append("\"").toString();
                  errorHandler.showErrorDialog(msg,e);
                  e.printStackTrace();
               }
            }
         }).start();
      } catch (Exception e) {
         // Catches failures from the chooser, the dimension lookup or engine initialization before
         // the reader thread starts.
         ErrorHandler errorHandler = new ErrorHandler(this);
         errorHandler.showErrorDialog("I/O Error",e);
      }
   }

   // Package Methods

   final JMenuBar _getMenuBar() {
      // Must run after `_volumeManager` is set; each checkbox takes its initial state from this
      // volume's view-state manager.
      ViewStateManager sManager = ViewStateManager.getManager(_volumeManager);
      JMenuBar menuBar = new JMenuBar();
      JMenu fileMenu = new JMenu("File");
      menuBar.add(fileMenu);
      JMenuItem item = new JMenuItem("Load Boxes ...");
      item.addActionListener(this);
      fileMenu.add(item);
      item = new JMenuItem("Save Boxes ...");
      item.addActionListener(this);
      fileMenu.add(item);
      JMenu viewMenu = new JMenu("View");
      menuBar.add(viewMenu);
      _increaseScaleMenuItem = new JMenuItem("Increase Scale");
      _increaseScaleMenuItem.addActionListener(this);
      viewMenu.add(_increaseScaleMenuItem);
      _decreaseScaleMenuItem = new JMenuItem("Decrease Scale");
      _decreaseScaleMenuItem.addActionListener(this);
      viewMenu.add(_decreaseScaleMenuItem);
      _optionsMenu = new JMenu("Options");
      menuBar.add(_optionsMenu);
      _crossHairsCheckBox = new JCheckBox("Display Cross Hairs");
      // The state is set before the item listener is added, so this initial sync does not call
      // `itemStateChanged`.
      _crossHairsCheckBox.setSelected(sManager.displayCrossHairs());
      _crossHairsCheckBox.addItemListener(this);
      _optionsMenu.add(_crossHairsCheckBox);
      _coordLineCheckBox = new JCheckBox("Display Coordinates");
      _coordLineCheckBox.setSelected(sManager.displayCoordinateLines());
      _coordLineCheckBox.addItemListener(this);
      _optionsMenu.add(_coordLineCheckBox);
      _pixelSpacingBox = new JCheckBox("Separate Voxels");
      _pixelSpacingBox.setSelected(sManager.displayPixelSpacing());
      _pixelSpacingBox.addItemListener(this);
      _optionsMenu.add(_pixelSpacingBox);
      _inputGridsCheckBox = new JCheckBox("Allow Input Grid Display");
      _inputGridsCheckBox.setSelected(sManager.displayInputGrids());
      _inputGridsCheckBox.addItemListener(this);
      _optionsMenu.add(_inputGridsCheckBox);
      _samplePointsCheckBox = new JCheckBox("Allow Sample Points Display");
      _samplePointsCheckBox.setSelected(sManager.displaySamplePoints());
      _samplePointsCheckBox.addItemListener(this);
      _optionsMenu.add(_samplePointsCheckBox);
      return menuBar;
   }
}
