/*
 * Runs the jobs of the Debabeler menus through the FrameEventHandler singleton. Each job is
 * started by handleEvent with the command's name and an Answers listener, which returns canned
 * answers in place of the dialogs. Before any test, listen registers two notifiables. One copies
 * the list of loaded mappings into _menu whenever the mapping menu is updated, and the other
 * collects status and error text in _messages. mapping() asks for that list to be sent again and
 * picks a mapping by display name. The handler and the static fields are shared by all tests and
 * never reset. Mappings added, deleted, reloaded or given new output directories in one test stay
 * changed for the tests after it.
 */
package edu.ucla.loni.debabel.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import edu.ucla.loni.dataflow.view.GroupAssignmentView;
import edu.ucla.loni.dataflow.view.TranslationView;
import edu.ucla.loni.dataflow.view.TreeMappingView;
import edu.ucla.loni.debabel.dialogs.module.EditProcessorViewPanel;
import edu.ucla.loni.debabel.events.edit.MacroModuleViewInfo;
import edu.ucla.loni.debabel.events.edit.SourceTreeInfo;
import edu.ucla.loni.debabel.events.notify.MenuEvent;
import edu.ucla.loni.debabel.events.notify.MenuNotifiable;
import edu.ucla.loni.debabel.events.notify.MessageNotifiable;
import edu.ucla.loni.flow.Module;
import edu.ucla.loni.flow.view.ModuleView;
import edu.ucla.loni.flow.view.ProcessorView;
import edu.ucla.loni.inspect.debabel.events.engine.SourceFileManager;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Scanner;
import java.util.Vector;
import java.util.jar.JarFile;

import javax.imageio.ImageIO;
import javax.swing.JTable;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The jobs of the Debabeler window's menus, through FrameEventHandler with a
 * listener that answers the dialogs.
 */
public class FrameEventHandlerTest
{
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Replaced in full each time an "Update Tree Mapping Menu" notification arrives; mapping() reads
   * it right after requesting one.
   */
  private static Vector _menu = new Vector();
  /**
   * Grows across all tests and is never cleared; it is used as the assertion message so a failure
   * shows what the engine reported.
   */
  private static StringBuffer _messages = new StringBuffer();

  /**
   * Registration happens once for the class, before the first test, because the handler is a
   * singleton.
   */
  @BeforeClass
  public static void listen()
  {
    FrameEventHandler handler = FrameEventHandler.getInstance();
    handler.register("Update Tree Mapping Menu", new MenuNotifiable() {
        public void setMenuOptions(String name, Object[] options)
        {
          _menu.clear();
          for (int i = 0; i < options.length; i++) _menu.add(options[i]);
        }
      });
    handler.register("Status Message", new MessageNotifiable() {
        public void messagesGenerated(String name, String[] messages)
        {
          for (int i = 0; i < messages.length; i++) {
            _messages.append(messages[i]).append('\n');
          }
        }

        // Both the messages and the error messages are appended as plain lines, messages first.
        public void errorMessagesGenerated(String name, String[] m,
                                           String[] e)
        {
          messagesGenerated(name, m);
          messagesGenerated(name, e);
        }
      });
  }

  /** Answers the dialogs: the file, the input files and the output group. */
  private static class Answers implements FrameEventListener
  {
    /**
     * Returned by every file dialog, so one file serves as both the save target and the load
     * source.
     */
    File file;
    File[] inputs = new File[0];
    String[] outputs;
    MacroModuleViewInfo info;
    int[] sources = new int[0];
    String[] sourceNames = new String[0];
    /**
     * asked and named index the next answer in sources and sourceNames. A dialog asked more often
     * than answers were given throws ArrayIndexOutOfBoundsException.
     */
    int asked;
    int named;

    public File selectFile(int type, String message, boolean forNewFile,
                           String name)
    {
      return file;
    }

    public boolean selectInputFiles(int options, String name,
                                    SourceFileManager manager, String rep)
    {
      for (int i = 0; i < inputs.length; i++) manager.addSourceFile(inputs[i]);
      // Reports a selection only when at least one input file was given, after adding each one to
      // the manager.
      return inputs.length > 0;
    }

    public String[] selectSourceGroup(String a, String b, Vector sources,
                                      String[] selected)
    {
      return outputs;
    }

    public void displayGeneralInfo(String message) {}
    public void editProperties(String title) {}
    public SourceTreeInfo editSourceTreeInfo(String t, SourceTreeInfo i)
    {
      i.setSourceName(sourceNames[named++]);
      return i;
    }
    public MacroModuleViewInfo editMacroModuleViewInfo(String t,
                                                       MacroModuleViewInfo i)
    {
      i.setDisplayName(info.getDisplayName());
      return i;
    }
    public int selectNewSource(String n, int i, boolean b,
                               TranslationView[] v)
    {
      return sources[asked++];
    }
  }

  private static TreeMappingView mapping(String name)
  {
    // After the update is sent, _menu is searched for the first view with that display name, and
    // null is returned when none matches.
    FrameEventHandler.getInstance().sendLoadedTreeMappingViewUpdate();
    for (int i = 0; i < _menu.size(); i++) {
      TreeMappingView view = (TreeMappingView)_menu.get(i);
      if (view.getDisplayName().equals(name)) return view;
    }
    return null;
  }

  private static String read(InputStream in) throws Exception
  {
    // The \A delimiter makes the whole stream a single token; an empty stream gives "". The stream
    // is closed afterwards.
    Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A");
    String text = s.hasNext() ? s.next() : "";
    in.close();
    return text;
  }

  private static void waitForEngine() throws Exception
  {
    // Polls up to 600 times at 100 ms, about one minute, then fails if the engine is still
    // running.
    for (int i = 0; i < 600 && FrameEventHandler.getInstance()
           .isEngineRunning(); i++) {
      Thread.sleep(100);
    }
    assertFalse(FrameEventHandler.getInstance().isEngineRunning());
  }

  private static JTable propertyTable(Container c)
  {
    for (int i = 0; i < c.getComponentCount(); i++) {
      Component child = c.getComponent(i);
      if (child instanceof JTable &&
          ((JTable)child).getModel().getColumnName(0).equals("Property")) {
        return (JTable)child;
      }
      if (child instanceof Container) {
        JTable t = propertyTable((Container)child);
        if (t != null) return t;
      }
    }
    return null;
  }

  /** Sets the output directory of the translation as its Edit dialog does. */
  private static void setOutputDirectory(TreeMappingView view, File dir)
  {
    ProcessorView pView = (ProcessorView)view.getModuleView("Output Directory");
    // The current module is kept before editing, so that replaceModule can be given the old one
    // after applyEdits has built a new one, as the final assertion checks.
    Module old = pView.getModule();
    EditProcessorViewPanel panel = new EditProcessorViewPanel(null);
    panel.setModuleView(pView);
    JTable table = propertyTable(panel);
    for (int r = 0; r < table.getRowCount(); r++) {
      if ("default".equals(table.getValueAt(r, 0))) {
        // The value goes into the row named "default" through the table model, the property that
        // replaceModule then carries into the mapping.
        table.getModel().setValueAt(dir.getAbsolutePath(), r, 1);
      }
    }
    panel.applyEdits();
    view.replaceModule(pView, old);
    assertTrue(pView.getModule() != old);
  }

  @Test
  public void savedMappingsAreLoadedBackWithTheirViewsAfterADelete() throws Exception
  {
    FrameEventHandler handler = FrameEventHandler.getInstance();
    TreeMappingView analyze = mapping("Image to Analyze");
    ModuleView first = analyze.getModuleView("First");
    // Position and display name are changed before saving, so matching them after the reload shows
    // that view details are written to the file.
    first.setBounds(new Rectangle(700, 650, 90, 30));
    first.setDisplayName("First Index");
    Answers answers = new Answers();
    answers.file = new File(tmp.getRoot(), "saved.xml");
    handler.handleEvent("Save Mappings ...", answers);
    String xml = read(new FileInputStream(answers.file));
    assertTrue(xml.indexOf("Image to Analyze") > 0);

    // Delete arrives as a notification whose MenuEvent carries the view, and the mapping then
    // drops out of the menu list.
    handler.notify("Delete", new MenuEvent(new Object[] {analyze}));
    assertEquals(null, mapping("Image to Analyze"));

    handler.handleEvent("Load Mappings ...", answers);
    TreeMappingView loaded = mapping("Image to Analyze");
    assertNotNull(loaded);
    // The reloaded mapping is a new object built from the file, not the deleted view brought back.
    assertTrue(loaded != analyze);
    assertNotNull(loaded.getModuleView("Output Directory"));
    ModuleView loadedFirst = loaded.getModuleView("First");
    assertEquals(new Rectangle(700, 650, 90, 30), loadedFirst.getBounds());
    assertEquals("First Index", loadedFirst.getDisplayName());
  }

  @Test
  public void newTranslationFromTheTreesOfATranslation() throws Exception
  {
    Answers answers = new Answers();
    answers.info = new MacroModuleViewInfo("Picture to Volume", "");
    // Supplier and receiver trees of the first translation.
    answers.sources = new int[] {0, 1};
    answers.sourceNames = new String[] {"picture", "volume"};
    FrameEventHandler.getInstance().handleEvent("New Translation ...",
                                                answers);
    TranslationView view = (TranslationView)mapping("Picture to Volume");
    assertNotNull(view);
    assertEquals("picture", view.getTranslation().getSupplierDataTree()
                 .getSourceNames()[0]);
    assertEquals("volume", view.getTranslation().getReceiverDataTree()
                 .getSourceNames()[0]);
  }

  @Test
  public void newGroupAssignmentFromATreeOfATranslation() throws Exception
  {
    Answers answers = new Answers();
    answers.info = new MacroModuleViewInfo("Picture Groups", "");
    answers.sources = new int[] {0};
    answers.sourceNames = new String[] {"picture"};
    FrameEventHandler.getInstance().handleEvent("New Group Assignment ...",
                                                answers);
    TreeMappingView view = mapping("Picture Groups");
    assertNotNull(_messages.toString(), view);
    assertEquals("picture", ((GroupAssignmentView)view).getGroupAssignment()
                 .getSourceTree().getSourceName());
  }

  @Test
  public void savedPropertiesAreReadBack() throws Exception
  {
    PropertyManager pm = PropertyManager.getInstance();
    String name = "Initial size of a Debabeler frame.";
    // The value is read before saving and changed only in memory afterwards, so loading the saved
    // file must bring back the old value.
    java.awt.Dimension old = pm.getDimensionProperty(name);
    Answers answers = new Answers();
    answers.file = new File(tmp.getRoot(), "debabeler.properties");
    FrameEventHandler.getInstance().handleEvent("Save Properties ...",
                                                answers);
    pm.getViewProperties(PropertyManager.GENERAL_GROUP)
      .setProperty(name, new java.awt.Dimension(10, 20));
    FrameEventHandler.getInstance().handleEvent("Load Properties ...",
                                                answers);
    assertEquals(old, pm.getDimensionProperty(name));
  }

  @Test
  public void debabelTranslatesTheSelectedInputFiles() throws Exception
  {
    File in = tmp.newFile("slice.png");
    BufferedImage img = new BufferedImage(3, 2, BufferedImage.TYPE_BYTE_GRAY);
    // A 3 by 2 grey image with one non-zero pixel, value 77.
    img.getRaster().setSample(1, 1, 0, 77);
    ImageIO.write(img, "png", in);
    File out = tmp.newFolder("out");
    setOutputDirectory(mapping("Image to NIfTI"), out);

    FrameEventHandler handler = FrameEventHandler.getInstance();
    Answers answers = new Answers();
    answers.inputs = new File[] {in};
    answers.outputs = new String[] {"nifti"};
    handler.handleEvent("Select Input Files ...", answers);
    handler.handleEvent("Select Output Sources ...", answers);
    // The three jobs run in this order: inputs are chosen, then the output group "nifti", then
    // Debabel starts the engine, which runs on without blocking and so has to be waited for.
    handler.handleEvent("Debabel", answers);
    waitForEngine();
    File nii = new File(out, "slice.nii");
    assertTrue(_messages.toString(), nii.isFile());
    // 352 bytes of header plus 6 pixels of 2 bytes each give 364.
    assertEquals(352 + 2 * 6, nii.length()); // 8-bit pixels written as 16-bit
  }

  @Test
  public void executableJarHoldsTheEditedMappings() throws Exception
  {
    // The path of this folder, space included, has to appear as written in the jar's mappings.xml.
    File dir = tmp.newFolder("minc output");
    setOutputDirectory(mapping("Image to MINC"), dir);
    Answers answers = new Answers();
    answers.file = new File(tmp.getRoot(), "engine.jar");
    FrameEventHandler.getInstance()
      .handleEvent("Save as Executable Jar File ...", answers);
    JarFile jar = new JarFile(answers.file);
    // The jar carries the edited mappings as mappings.xml, and its manifest starts
    // DebabelerEngine.
    String xml = read(jar.getInputStream(jar.getEntry("mappings.xml")));
    assertTrue(xml.indexOf(dir.getAbsolutePath()) > 0);
    assertEquals("edu.ucla.loni.debabel.events.engine.DebabelerEngine",
                 jar.getManifest().getMainAttributes().getValue("Main-Class"));
    jar.close();
  }

  @Test
  public void debabletHoldsTheChosenXmlFiles() throws Exception
  {
    File extra = tmp.newFile("my-mappings.xml");
    java.io.FileWriter w = new java.io.FileWriter(extra);
    w.write("<debabeler/>");
    w.close();
    Answers answers = new Answers();
    answers.file = new File(tmp.getRoot(), "debablet.jar");
    // Here inputs answers the file selection with the XML files to bundle; each file is stored
    // under its own name beside mappings.xml.
    answers.inputs = new File[] {extra};
    FrameEventHandler.getInstance().handleEvent("Save as Debablet ...",
                                                answers);
    JarFile jar = new JarFile(answers.file);
    assertEquals("<debabeler/>",
                 read(jar.getInputStream(jar.getEntry("my-mappings.xml"))));
    assertNotNull(jar.getEntry("mappings.xml"));
    jar.close();
  }
}
