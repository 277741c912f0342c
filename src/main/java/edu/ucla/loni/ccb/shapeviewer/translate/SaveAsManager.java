package edu.ucla.loni.ccb.shapeviewer.translate;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.data.DataReaderWriterFactory;
import edu.ucla.loni.ccb.shape.data.DataWriter;
import edu.ucla.loni.ccb.shapeio.FileType;
import edu.ucla.loni.ccb.shapeio.ShapePluginIO;
import edu.ucla.loni.ccb.shapeio.spi.ShapeWriterSpi;
import edu.ucla.loni.ccb.shapetranslations.IShapeWriterPreparer;
import edu.ucla.loni.ccb.shapetranslations.ShapePreparerException;
import edu.ucla.loni.ccb.shapeviewer.LoggerManager;
import edu.ucla.loni.ccb.shapeviewer.ShapeLabel;
import edu.ucla.loni.ccb.shapeviewer.gui.GUIUTIL;
import edu.ucla.loni.ccb.shapeviewer.j3d.GeneralManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.apache.log4j.Logger;

/**
 * This class acts as a manager of state of the popup menu by FileType.
 * It is given information about the data type of the current selected shape
 * and it sets the state of the popup menu.
 */
public class SaveAsManager implements ActionListener
{
   public static final String FILENAME_PERIOD     = ".";
   public static final String SAVE_AS_CMD         = "SaveAsCmd";
   private GeneralManager _generalManager;
   private ShapeLabel _shapeToSave;


   // Information saved per unique fileType
   private ConcurrentHashMap<FileType, SaveAsState> _states;
   /**
    * Counts how many times each type has been selected beyond the first; removeType only drops the
    * cached state once this reaches zero.
    */
   private ConcurrentHashMap<FileType, Integer> _fileTypeCounts;
   /**
    * Maps each menu title, which is the FileType id, to its type; actionPerformed uses this to
    * turn a menu command back into a type.
    */
   private ConcurrentHashMap<String, FileType> _menuFileTypes;
   

   // Stateful Information that can be changed at any given state destroying
   // SaveAsState information
   private JPopupMenu _saveAsPopupMenu;
   /**
    * Fallback state with no titles, used after initialize so that the menu is empty until a type
    * is set.
    */
   private SaveAsState _neutral;
   private SaveAsState _current;
   private Vector<IShapeWriterPreparer> _preparers;
   private Shape _currentShape;
   private ShapeLabel _currentShapeLabel;


   private static final Logger LOGGER = LoggerManager.getLogger(SaveAsManager.class);
   /**
    * Saves run one at a time, off the event thread, in submission order.
    */
   private ExecutorService _saveAsExecutor;
   


   /**
    * Constructor for SaveAsManager taking a GeneralManager to update
    * available SaveAs menu items.
    * @param manager A GeneralManager
    */
   public SaveAsManager(GeneralManager manager)
   {
      _states = new ConcurrentHashMap<FileType, SaveAsState>();
      _fileTypeCounts = new ConcurrentHashMap<FileType, Integer>();
      _menuFileTypes = new ConcurrentHashMap<String, FileType>();
      _saveAsExecutor = Executors.newSingleThreadExecutor();
      _preparers = new Vector<IShapeWriterPreparer>();
      _generalManager = manager;
      // The preparers must be loaded before initialize, because menu titles are built from them
      // later.
      _neutral = new SaveAsState(FileType.getType("Untyped"));
      _updateWriterPreparers();
      initialize();
   }

   /**
    * Runs in sync with setState and removeType, so the current shape and label cannot change while
    * a save is being set up.
    */
   public synchronized void actionPerformed(ActionEvent e) 
   {
      String cmd = e.getActionCommand();

      if (_menuFileTypes.containsKey(cmd)) {

         FileType type = _menuFileTypes.get(cmd);
         // Only the first writer found for the type is used.
         Collection<ShapeWriterSpi> writerSpis =   ShapePluginIO.getWriterSpi(type);

         if (writerSpis.size() > 0) {

            Iterator<ShapeWriterSpi> spiIterator = writerSpis.iterator();
            ShapeWriterSpi           spi         = spiIterator.next();
            
            String title = "Select destination for saved shape:";

            try {

               String     name          = this._generalManager.getSource(_currentShapeLabel);
               File       dataSource    = new File(name);
               String     saveAsCanonicalPath = null;
               File dataSourceParent = dataSource.getParentFile();
               // A bare file name has no parent, so the prompt opens in the working directory.
               if(dataSourceParent == null)
                   saveAsCanonicalPath = System.getProperty("user.dir");
               else
                   saveAsCanonicalPath = dataSourceParent.getPath();
               
               File       saveDirectory = null;
               try 
               {
                   // The source may be a URL; if so its path part is used, and otherwise the text
                   // is taken as a plain path.
                   URL saveDirectoryURL = new URL(saveAsCanonicalPath);
                   saveDirectory = new File(saveDirectoryURL.getFile());
               }
               catch(MalformedURLException mue)
               {
                   saveDirectory = new File(saveAsCanonicalPath);   
               }               
               name = dataSource.getName();
               // The cut is at the first period, so "brain.v1.obj" becomes "brain" and then
               // "brain.<suffix>".
               int        periodIndex   = name.indexOf(FILENAME_PERIOD);

               // Create a filename with the name minus the period extension and
               // the corresponding first suffix from the writer spi.
               // The first writer spi found is presumed to write the selected type.
               if (periodIndex > -1) {

                  name = name.substring(0, periodIndex);
               }

               String[]   suffixes  = spi.getFileSuffixes();
               // Throws if the writer reports no suffixes.
               name = name + FILENAME_PERIOD + suffixes[0].toLowerCase();

               File outputFile = new File(name);
               outputFile = GUIUTIL.getShapeFileFromPrompt(title, saveDirectory, outputFile);

               if (outputFile != null) {

                  DataWriter dataWriter = DataReaderWriterFactory.getDataWriter(outputFile);
                  SaveAsTask saveTask = new SaveAsTask(_currentShape, outputFile, type.id(), spi, dataWriter, LOGGER);

                  // The task may run after the selection has changed, but it keeps the shape it
                  // was given.
                  _saveAsExecutor.execute(saveTask);
               }
            }
            catch (ShapePreparerException spe) {
            
               LOGGER.error("Unable to prepare current shape for saving as type: " 
                        + type.id() + " Reason:"  + spe.getMessage());
            
            }
            catch (IOException ioe) {
               
               LOGGER.error("Unable to save current shape as output type: " 
                        + type.id() + " Reason:"  + ioe.getMessage());
            }
         }
         else {
         
            LOGGER.warn("Cannot find Save As writer for output type:" + cmd);
         } 
      }
      else {
      
         LOGGER.warn("Unrecognized SaveAs output type:" + cmd);
      }
   }

   public JMenuItem addCheckmarkMenuItem(JMenuItem menu, String text, ActionListener l)
   {
      JMenuItem item = new JMenuItem(text);
      item.addActionListener(l);
      menu.add(item);
      return item;
   }

   public void updateSpi()
   {
      this._updateWriterPreparers();
   }

   public String[] getSaveAsMenuTitles()
   {
      return _current.getMenuTitles();
   }

   /**
    * Initialize the SaveAsManager to an untyped and reinitialized state.
    */
   public void initialize()
   {
      this._fileTypeCounts.clear();
      this._menuFileTypes.clear();
      this._states.clear();
      this._current           = this._neutral;

      if (this._saveAsPopupMenu != null)
         this._saveAsPopupMenu.removeAll();
   }

   /**
    * Use to register the SaveAsManager with an existing popup menu.
    * If the popup menu ==  null, the SaveAsManager will not update any popup
    * menu changes.
    * @param popupMenu A JPopupMenu to update.
    */
   public void registerSaveAsMenu(JPopupMenu popupMenu)
   {
      this._saveAsPopupMenu = popupMenu;
      updatePopupMenu();
   }

   public synchronized void removeType(FileType type)
   {
   
      if (_fileTypeCounts.containsKey(type)) {

         Integer counter = _fileTypeCounts.get(type);

         // One call undoes one increment. The entry is removed only when the count is already 0,
         // so a type set once needs one removeType call to be dropped.
         if (counter > 0) this._fileTypeCounts.put(type, counter - 1);
         else if (counter == 0) {

            this._fileTypeCounts.remove(type);

            if (this._states.containsKey(type)) 
               this._states.remove(type);
         }
      }
      // The shape is cleared even when the type was unknown, so a save made before the next
      // setState uses null.
      _currentShape = null;
   }

   public void setShape(ShapeLabel label)
   {
      if (label != this._shapeToSave) {
         _shapeToSave = label;
      }
   }

   public synchronized void setState(FileType type)
   {
      ShapeLabel label = this._generalManager.getSelected();
      this._currentShape = (Shape) this._generalManager.getShape(label);
      _currentShapeLabel = label;
      
      Integer counter;
      SaveAsState newState;

      // Selecting the same type again changes neither the count nor the menu, but the selected
      // shape is still refreshed above.
      if(this._current.getType().equals(type))
         return;

      if (this._fileTypeCounts.containsKey(type)) {

         counter = this._fileTypeCounts.get(type);
         this._fileTypeCounts.put(type, counter + 1);
      }
      else {

         // Only save 1 copy of a menu saveas state and count all new
         // fileType keys in count.
         counter = new Integer(1);

         this._fileTypeCounts.put(type, counter);

         String[] menuTitles = _createStateMenuTitles(type);

         newState = new SaveAsState(type, menuTitles);
         this._states.put(type, newState);
      }

      if (this._states.containsKey(type)) {

         this._current = this._states.get(type);
         updatePopupMenu();
      }
      else {
      
         // This can only happen if removeType drops the state between the put and this check,
         // which the synchronized methods prevent.
         throw new IllegalStateException("SaveAsState not found for fileType: " + type.id());
      }
   }
   
   protected void finalize() throws Throwable {
       this._saveAsExecutor.shutdownNow();
   }

   /************************* Private Methods ***************************/
   private String[] _createStateMenuTitles(FileType type)
   {
   
      FileType   writableType;
      String     menuTitle;
      String[]   template = {};
      
      Vector<String> titleVector = new Vector<String>();
      
      // Match the Popup menu item with the ShapeWriterSpis with Preparers 
      // that can prepare the selected shape for writing to that kind of output. 
      ShapeLabel label       = this._generalManager.getSelected();
      // This has the side effect of setting the current shape and label again, just as setState
      // does.
      this._currentShape     = (Shape) this._generalManager.getShape(label);
      _currentShapeLabel     = label;

      Enumeration<IShapeWriterPreparer> preparerEnumeration = this._preparers.elements();

      while (preparerEnumeration.hasMoreElements()) {

         IShapeWriterPreparer preparer = preparerEnumeration.nextElement();

         if (preparer.canPrepare(this._currentShape)) {

            String formatString = preparer.getFileFormat();
            writableType = FileType.getType(formatString);

            // This compares a FileType to a String, so it is never equal unless FileType.equals
            // accepts strings.
            if(!writableType.equals("Untyped"))
            {
               menuTitle = writableType.id();

               // If this collides with an existing saveAs FileType (by writing format)
               // change the preparer selected for the output type to the new preparer.
               if (this._menuFileTypes.containsKey(menuTitle)) {
                  this._menuFileTypes.remove(menuTitle);
                  titleVector.remove(menuTitle);
               }

               this._menuFileTypes.put(menuTitle, writableType);
               titleVector.add(menuTitle);
            }
            else
            {
               LOGGER.info("Unknown Preparer format " + writableType + " in preparer class: " +  preparer.getClass().getName());
            }
         }
      }

      // Generate an alphabetized list of menu titles
      Collections.sort(titleVector);

      // An empty template makes toArray allocate a String array of the right size.
      return titleVector.toArray(template);
   }

   private void _updateWriterPreparers()
   {
      // Get all ShapeWriterSpis and configure an instantiation of each
      // ShapeWriterSpi's corresponding preparer in a member preparer list.
      Iterator<ShapeWriterSpi> writerSpiIterator = ShapePluginIO.getWriterSpiIterator();

      while (writerSpiIterator.hasNext()) {

         ShapeWriterSpi spi = writerSpiIterator.next();
         IShapeWriterPreparer preparer = spi.createPreparerInstance();
         
         // This list only grows; updateSpi adds the writers again without clearing it, so repeated
         // calls add duplicate preparers.
         // writers of the older generation have no preparer and are not offered
         if (preparer != null)
            this._preparers.add(preparer);  
      }
   }

   private void updatePopupMenu()
   {
      if (this._saveAsPopupMenu == null)
         return;

      // The menu is rebuilt from scratch each time; each item's command is its title, which
      // actionPerformed looks up.
      this._saveAsPopupMenu.removeAll();
      JMenuItem         saveAsItem;
      String[]          menuTitles  = this.getSaveAsMenuTitles();

      String title;
      for (int i = 0; i < menuTitles.length; i++) {

         title  = menuTitles[i];
         saveAsItem  = new JMenuItem(title);
         saveAsItem.setActionCommand(title);
         saveAsItem.addActionListener(this);

         this._saveAsPopupMenu.add(saveAsItem);
      }
   }


}
