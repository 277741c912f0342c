/*
 * Drives the inspector's Swing windows as a user would, doing all component work on the event
 * thread. Files are put into the shared source file manager and accepted through the file
 * selection dialog. The test then reads the index table of tag names and the value tables, one per
 * shown file, to check searching, comparison, columns, the clipboard, export and conversion.
 * Dialogs opened by a click are found by polling Window.getWindows, because the click is queued
 * and the dialog appears later. Each test starts with an empty source file manager and ends by
 * disposing every window.
 */
package edu.ucla.loni.inspect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import edu.ucla.loni.inspect.debabel.dialogs.input.InputFileList;
import edu.ucla.loni.inspect.debabel.events.engine.SourceFileManager;
import edu.ucla.loni.inspect.gui.ErrorMessage;
import edu.ucla.loni.inspect.gui.MainWindow;
import edu.ucla.loni.inspect.gui.ToolTipTable;
import edu.ucla.loni.inspect.gui.index.IndexTableModel;
import edu.ucla.loni.inspect.gui.value.ValueTableModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Drives inspector windows the way a user does: menus, buttons, check boxes
 * and the file selection dialog. Runs under a display (Xvfb).
 */
public class InspectorTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private List _windows = new ArrayList();

    @Before
    public void clearSourceFiles() {
        // The source file manager is reached through Inspector and shared, so files added by an
        // earlier test would otherwise still be loaded; every held URI is removed first.
        SourceFileManager manager = Inspector.getSourceFileManager();
        URI[] uris = manager.getSourceURIs();
        for (int i = 0; i < uris.length; i++) {
            manager.removeSourceFile(new File(uris[i]));
        }
    }

    @After
    public void closeWindows() throws Exception {
        // Every window is disposed, not just the main one, so dialogs left open by a failed test
        // are closed too.
        _onEdt(new Runnable() {
            public void run() {
                Window[] windows = Window.getWindows();
                for (int i = 0; i < windows.length; i++) {
                    windows[i].dispose();
                }
            }
        });
    }

    // ----------------------------------------------------------------- jobs

    @Test
    public void loadedFilesShowTheirTagsWithOneValueColumnPerFile() throws Exception {
        MainWindow window = _start();
        _load(window, new File[] {_png("a.png", 40), _png("b.png", 50), _jpeg("c.jpg")});

        ToolTipTable index = _indexTable(window);
        // The first row of the index names the PNG format.
        assertEquals("PNG", index.getValueAt(0, 0));
        // Rows are located by tag name rather than by a fixed index, so the row order of the index
        // may change without breaking the tests.
        int width = _row(index, ">>width");
        assertTrue(width > 0);

        // the two PNG files get a value column each; the JPEG is offered in their file menus
        ToolTipTable[] values = _valueTables(window);
        assertEquals(2, values.length);
        // Each column shows its own file's width in the width row.
        assertEquals("40", values[0].getValueAt(width, 0));
        assertEquals("50", values[1].getValueAt(width, 0));
    }

    @Test
    public void keywordSearchHilightsTheMatchingCellsOfTheChosenFields() throws Exception {
        MainWindow window = _start();
        _load(window, new File[] {_png("a.png", 40), _png("b.png", 50)});
        ToolTipTable index = _indexTable(window);
        final int width = _row(index, ">>width");

        // Upper-case WIDTH must still match >>width and its description, so the test expects the
        // search to ignore case. Height is a different row and stays unmarked.
        _type(window, "WIDTH");
        assertEquals(Color.YELLOW, _background(index, width, 0));
        assertEquals(Color.YELLOW, _background(index, width, 1));  // "The width of the image"
        assertFalse(Color.YELLOW.equals(_background(index, _row(index, ">>height"), 0)));

        // without the name field only the description still matches
        _click(_checkBox(window, "Name"));
        assertFalse(Color.YELLOW.equals(_background(index, width, 0)));
        assertEquals(Color.YELLOW, _background(index, width, 1));

        // Values are searched too: 50 matches only the second file's width cell.
        _type(window, "50");
        assertEquals(Color.YELLOW, _background(_valueTables(window)[1], width, 0));
        assertFalse(Color.YELLOW.equals(_background(_valueTables(window)[0], width, 0)));
    }

    @Test
    public void compareShowsOnlyTheTagsThatDiffer() throws Exception {
        MainWindow window = _start();
        _load(window, new File[] {_png("a.png", 40), _png("b.png", 50)});
        ToolTipTable index = _indexTable(window);
        int allRows = index.getRowCount();

        // The first tabbed pane in the window is switched to its second tab before the comparison
        // check boxes are clicked.
        final JTabbedPane tabs = (JTabbedPane) _find(window, JTabbedPane.class, null);
        _onEdt(new Runnable() {
            public void run() {
                tabs.setSelectedIndex(1);
            }
        });
        _click(_checkBox(window, "Highlight Differences"));
        // The files differ in width (40 and 50) but share a height of 30, so only the width row
        // turns pink.
        assertEquals(Color.PINK, _background(index, _row(index, ">>width"), 0));
        assertFalse(Color.PINK.equals(_background(index, _row(index, ">>height"), 0)));

        _click(_checkBox(window, "Only Show Differences"));
        // Only Show Differences hides equal rows such as height; unticking it again brings back
        // every row.
        assertTrue(index.getRowCount() < allRows);
        _row(index, ">>width");
        assertEquals(-1, _rowOrMinus(index, ">>height"));

        _click(_checkBox(window, "Only Show Differences"));
        assertEquals(allRows, index.getRowCount());
    }

    @Test
    public void columnsAreAddedFromTheMenuAndRemovedByTheirCloseButton() throws Exception {
        MainWindow window = _start();
        _load(window, new File[] {_png("a.png", 40), _png("b.png", 50), _png("c.png", 60)});
        // Three PNG files are loaded but only two columns are shown at first; Add column shows the
        // third file's 60.
        assertEquals(2, _valueTables(window).length);

        _click(_menuItem(window, "Add column"));
        assertEquals(3, _valueTables(window).length);
        assertEquals("60", _valueTables(window)[2].getValueAt(_row(_indexTable(window), ">>width"), 0));

        // The first button labelled X is clicked, which must close one column.
        _click((AbstractButton) _find(window, AbstractButton.class, "X"));
        assertEquals(2, _valueTables(window).length);
    }

    @Test
    public void rightClickedCellIsCopiedToTheClipboard() throws Exception {
        MainWindow window = _start();
        _load(window, new File[] {_png("a.png", 40), _png("b.png", 50)});
        final ToolTipTable table = _valueTables(window)[1];
        final int width = _row(_indexTable(window), ">>width");

        // Both events run in one event-thread task. The right-button release on the width cell of
        // the second column is flagged as a popup trigger, and the test expects the copy action
        // that follows to put that cell's value on the system clipboard.
        _onEdt(new Runnable() {
            public void run() {
                java.awt.Rectangle cell = table.getCellRect(width, 0, true);
                table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_RELEASED,
                        System.currentTimeMillis(), MouseEvent.BUTTON3_DOWN_MASK,
                        cell.x + 2, cell.y + 2, 1, true, MouseEvent.BUTTON3));
                table.actionPerformed(new ActionEvent(table, 0, "copy"));
            }
        });
        Object copied = Toolkit.getDefaultToolkit().getSystemClipboard()
                .getData(DataFlavor.stringFlavor);
        assertEquals("50", copied);
    }

    @Test
    public void newWindowOpensAnotherInspectorThatClosesAlone() throws Exception {
        MainWindow window = _start();
        // New window is chosen from the menu, and the other shown MainWindow is taken as the
        // window it opened.
        _click(_menuItem(window, "New window"));
        final MainWindow other = _otherWindow(window);
        assertNotNull(other);
        assertTrue(other.isShowing());

        _onEdt(new Runnable() {
            public void run() {
                // A WINDOW_CLOSING event acts as the user closing the window. It must dispose only
                // that window, while the first one keeps showing.
                other.dispatchEvent(new java.awt.event.WindowEvent(other,
                        java.awt.event.WindowEvent.WINDOW_CLOSING));
            }
        });
        assertFalse(other.isDisplayable());
        assertTrue(window.isShowing());
    }

    @Test
    public void columnIsExportedAsXmlAndCsv() throws Exception {
        MainWindow window = _start();
        _load(window, new File[] {_png("a.png", 40), _png("b.png", 50)});
        File xml = new File(tmp.getRoot(), "a.xml");
        File csv = new File(tmp.getRoot(), "a.csv");

        // Each export clicks the column button labelled with the format and saves through the file
        // chooser.
        _export(window, "XML", xml);
        _export(window, "CSV", csv);

        String xmlText = _read(xml);
        // The XML must hold a metadata root with the PNG native metadata tree and the width of 40.
        // The CSV must hold a line with the tag name, its description and the value.
        assertTrue(xmlText, xmlText.indexOf("<metadata>") != -1);
        assertTrue(xmlText, xmlText.indexOf("<javax_imageio_png_1.0>") != -1);
        assertTrue(xmlText, xmlText.indexOf("width=\"40\"") != -1);
        String csvText = _read(csv);
        assertTrue(csvText, csvText.indexOf(">>width,The width of the image in pixels,40,") != -1);
    }

    @Test
    public void columnIsConvertedToMincAndNifti() throws Exception {
        MainWindow window = _start();
        _load(window, new File[] {_analyze("brain.hdr")});

        // Each target is written into a fresh temporary folder and read back, and all 18 voxel
        // values are checked.
        String[][] targets = {{"MINC", "brain.mnc"}, {"NIFTI", "brain.nii"}};
        for (int t = 0; t < targets.length; t++) {
            File out = new File(tmp.newFolder(), targets[t][1]);
            _convert(window, targets[t][0], out);
            _assertVolume(out);
        }
    }

    @Test
    public void fileThatNoReaderKnowsIsReportedInTheDialog() throws Exception {
        File unknown = tmp.newFile("notes.xyz");
        FileOutputStream out = new FileOutputStream(unknown);
        out.write("no image".getBytes());
        out.close();

        MainWindow window = _start();
        // The unknown file goes through the dialog like any other file. The test then waits up to
        // about 10 seconds for an option pane that names its absolute path.
        _selectAndAccept(window, new File[] {unknown});
        JOptionPane pane = null;
        for (int i = 0; i < 100 && pane == null; i++) {
            Thread.sleep(100);
            pane = _optionPane();
        }
        assertNotNull("no dialog", pane);
        assertTrue(pane.getMessage().toString(),
                pane.getMessage().toString().indexOf(unknown.getAbsolutePath()) != -1);
    }

    // ------------------------------------------------------------- branches

    @Test
    public void filesLeftOutOfTheSelectionAreRemovedFromTheWindow() throws Exception {
        MainWindow window = _start();
        File a = _png("a.png", 40);
        _load(window, new File[] {a, _png("b.png", 50)});
        // Removing a file from the manager and then accepting the dialog with no new files must
        // drop that file's column and keep b's.
        Inspector.getSourceFileManager().removeSourceFile(a);
        _load(window, new File[0]);
        assertEquals(1, _valueTables(window).length);
        assertEquals("50", _valueTables(window)[0].getValueAt(_row(_indexTable(window), ">>width"), 0));
    }

    @Test
    public void cancelKeepsOnlyTheFilesHeldBeforeTheDialog() throws Exception {
        MainWindow window = _start();
        Inspector.getSourceFileManager().addSourceFile(_png("a.png", 40));
        final File b = _png("b.png", 50);
        JDialog selector = _openSelector(window);
        // b is added and the first entry selected inside the dialog only. Cancel must discard
        // these changes, so the manager still holds just a.
        final InputFileList list = (InputFileList) _find(selector, InputFileList.class, null);
        _onEdt(new Runnable() {
            public void run() {
                list.addSourceFile(b);
                list.setSelectedIndex(0);
            }
        });
        _click((AbstractButton) _find(selector, AbstractButton.class, "Cancel"));
        Thread.sleep(1500);  // the window loads the kept file
        URI[] uris = Inspector.getSourceFileManager().getSourceURIs();
        assertEquals(1, uris.length);
        assertEquals("a.png", new File(uris[0]).getName());
    }

    @Test
    public void failedExportShowsItsErrorMessage() throws Exception {
        MainWindow window = _start();
        _load(window, new File[] {_png("a.png", 40), _png("b.png", 50)});
        // The folder missing does not exist, so saving fails; the error dialog's message must
        // begin with the ERROR_0000 text.
        _export(window, "XML", new File(tmp.getRoot(), "missing/a.xml"));
        JOptionPane pane = (JOptionPane) _find(_dialog("Error"), JOptionPane.class, null);
        assertTrue(pane.getMessage().toString(),
                pane.getMessage().toString().startsWith(ErrorMessage.ERROR_0000));
    }

    // -------------------------------------------------------------- helpers

    private MainWindow _start() throws Exception {
        // The window is created on the event thread and handed back through a one-element array,
        // since the anonymous class cannot assign a local variable.
        final MainWindow[] window = new MainWindow[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                window[0] = Inspector.start();
            }
        });
        return window[0];
    }

    /** File > Add/Remove Files: the files are added to the selection dialog, then OK. */
    private void _selectAndAccept(MainWindow window, File[] files) throws Exception {
        // The files are put into the manager before the dialog opens, so the dialog lists them
        // when it appears.
        SourceFileManager manager = Inspector.getSourceFileManager();
        for (int i = 0; i < files.length; i++) {
            manager.addSourceFile(files[i]);
        }
        _click((AbstractButton) _find(_openSelector(window), AbstractButton.class, "OK"));
    }

    private JDialog _openSelector(MainWindow window) throws Exception {
        final JMenuItem load = _menuItem(window, "Add/Remove Files...");
        // The click is queued rather than waited for, so this thread can go on looking for the
        // dialog while the click is still being handled.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                load.doClick();
            }
        });
        JDialog selector = null;
        // Polls every 100 ms, for up to about 10 seconds, for a showing dialog with the selector's
        // title.
        for (int i = 0; i < 100 && selector == null; i++) {
            Thread.sleep(100);
            Window[] windows = Window.getWindows();
            for (int j = 0; j < windows.length; j++) {
                if (windows[j].isShowing() && windows[j] instanceof JDialog &&
                    "Inspector File Selection".equals(((JDialog) windows[j]).getTitle())) {
                    selector = (JDialog) windows[j];
                }
            }
        }
        assertNotNull("no file selector", selector);
        return selector;
    }

    private void _load(MainWindow window, File[] files) throws Exception {
        _selectAndAccept(window, files);
        // wait for the loader thread (longer on a loaded machine) and the window to settle
        Thread.sleep(1500);
        // The row poll runs only when files were given, since an empty load may leave the index
        // empty; it waits up to another 10 seconds.
        for (int i = 0; i < 100 && files.length > 0
                 && (_indexTable(window) == null || _indexTable(window).getRowCount() == 0); i++) {
            Thread.sleep(100);
        }
        // The empty task runs only after every event already queued, so the window's pending
        // updates are done when _load returns.
        _onEdt(new Runnable() {
            public void run() {
            }
        });
    }

    /** Clicks the export button of the first column and saves to the file. */
    private void _export(MainWindow window, String button, final File file) throws Exception {
        final AbstractButton export = (AbstractButton) _find(window, AbstractButton.class, button);
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                export.doClick();
            }
        });
        JFileChooser chooser = null;
        // Polls for up to about 10 seconds for a showing dialog that holds a file chooser.
        for (int i = 0; i < 100 && chooser == null; i++) {
            Thread.sleep(100);
            Window[] windows = Window.getWindows();
            for (int j = 0; j < windows.length; j++) {
                if (windows[j].isShowing() && windows[j] instanceof JDialog) {
                    chooser = (JFileChooser) _find((Container) windows[j], JFileChooser.class, null);
                }
            }
        }
        assertNotNull("no file chooser", chooser);
        final JFileChooser approved = chooser;
        _onEdt(new Runnable() {
            public void run() {
                // Selecting the file and approving it in one task saves as if the user had pressed
                // the approve button.
                approved.setSelectedFile(file);
                approved.approveSelection();
            }
        });
        // Lets the events queued by the approval run before the caller checks the result.
        _onEdt(new Runnable() {
            public void run() {
            }
        });
    }

    private File _png(String name, int width) throws Exception {
        File file = new File(tmp.getRoot(), name);
        // The width varies per file and the height is always 30, so among these PNGs only the
        // width row differs.
        ImageIO.write(new BufferedImage(width, 30, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    private File _jpeg(String name) throws Exception {
        File file = new File(tmp.getRoot(), name);
        // A small gray JPEG whose format differs from the PNGs.
        ImageIO.write(new BufferedImage(20, 10, BufferedImage.TYPE_BYTE_GRAY), "jpeg", file);
        return file;
    }

    /** An 8 bit Analyze 7.5 volume of 3x2 pixels and 3 slices; pixel = 10 * slice + 3 * y + x. */
    private File _analyze(String name) throws Exception {
        File hdr = new File(tmp.getRoot(), name);
        IIOMetadataNode root = new IIOMetadataNode("edu_ucla_loni_analyze_1.0");
        IIOMetadataNode dim = new IIOMetadataNode("IMAGE_DIMENSION");
        // The dimensions match the 3x2 slices: three dimensions, width 3, height 2 and three
        // slices, with 8 bits per voxel.
        String[][] a = {{"dim_0", "3"}, {"dim_1", "3"}, {"dim_2", "2"},
                        {"dim_3", "3"}, {"datatype", "2"}, {"bitpix", "8"}};
        for (int i = 0; i < a.length; i++) {
            dim.setAttribute(a[i][0], a[i][1]);
        }
        root.appendChild(dim);
        ImageWriter w = (ImageWriter) ImageIO.getImageWritersByFormatName("analyze").next();
        // The Analyze settings are merged into the writer's default stream metadata in its native
        // format. The slices are then written as one sequence, and ImageIO requires
        // prepareWriteSequence before writeToSequence and endWriteSequence after the last slice.
        IIOMetadata meta = w.getDefaultStreamMetadata(null);
        meta.mergeTree("edu_ucla_loni_analyze_1.0", root);
        w.setOutput(hdr);
        w.prepareWriteSequence(meta);
        for (int k = 0; k < 3; k++) {
            BufferedImage img = new BufferedImage(3, 2, BufferedImage.TYPE_BYTE_GRAY);
            for (int i = 0; i < 6; i++) {
                // x is i % 3 and y is i / 3, so for slice 2 at x 1, y 1 the index is i = 4 and the
                // value is 24.
                img.getRaster().setSample(i % 3, i / 3, 0, 10 * k + i);
            }
            w.writeToSequence(new IIOImage(img, null, null), null);
        }
        w.endWriteSequence();
        w.dispose();
        return hdr;
    }

    private void _assertVolume(File file) throws Exception {
        assertTrue(file + " written", file.exists());
        // The first reader that claims the file is used, and it is given a new stream of its own
        // as input.
        ImageReader r = (ImageReader) ImageIO.getImageReaders(
            ImageIO.createImageInputStream(file)).next();
        r.setInput(ImageIO.createImageInputStream(file));
        // Passing true lets the reader scan the file to count its images; every voxel is then
        // checked with the same formula _analyze wrote.
        assertEquals(3, r.getNumImages(true));
        for (int k = 0; k < 3; k++) {
            BufferedImage img = r.read(k);
            for (int i = 0; i < 6; i++) {
                assertEquals(10 * k + i, img.getRaster().getSample(i % 3, i / 3, 0));
            }
        }
        r.dispose();
    }

    /** CONVERT of the first column: picks the target and the file, converts, closes "Finished". */
    private void _convert(MainWindow window, String target, final File out) throws Exception {
        final AbstractButton convert =
            (AbstractButton) _find(window, AbstractButton.class, "CONVERT");
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // The click is queued for the same reason as in _openSelector: the Convert to
                // dialog is looked for while the click is still being handled.
                convert.doClick();
            }
        });
        JDialog dialog = _dialog("Convert to");
        // Radio button labels start with two spaces, so the target text is matched with them
        // included.
        final AbstractButton radio =
            (AbstractButton) _find(dialog, AbstractButton.class, "  " + target);
        final JTextField field = (JTextField) _find(dialog, JTextField.class, null);
        final AbstractButton start =
            (AbstractButton) _find(dialog, AbstractButton.class, "CONVERT");
        _onEdt(new Runnable() {
            public void run() {
                radio.doClick();
                field.setText(out.getAbsolutePath());
                start.doClick();
            }
        });
        JOptionPane finished = null;
        // A conversion may take longer, so the wait for the Finished pane lasts up to about 30
        // seconds.
        for (int i = 0; i < 300 && finished == null; i++) {
            Thread.sleep(100);
            finished = _optionPane();
        }
        assertNotNull("not finished", finished);
        assertEquals("Finished", finished.getMessage());
        final JOptionPane pane = finished;
        _onEdt(new Runnable() {
            public void run() {
                // A dialog made by JOptionPane closes when its value changes, so setting OK closes
                // it without a click; the sleep after gives it time to go away.
                pane.setValue(new Integer(JOptionPane.OK_OPTION));
            }
        });
        Thread.sleep(300);
    }

    private JDialog _dialog(String titleStart) throws Exception {
        // Returns the first showing dialog whose title begins with the given text, polling for up
        // to about 10 seconds. fail throws, so the final return is never reached.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(100);
            Window[] windows = Window.getWindows();
            for (int j = 0; j < windows.length; j++) {
                if (windows[j].isShowing() && windows[j] instanceof JDialog &&
                    ((JDialog) windows[j]).getTitle() != null &&
                    ((JDialog) windows[j]).getTitle().startsWith(titleStart)) {
                    return (JDialog) windows[j];
                }
            }
        }
        fail("no dialog " + titleStart);
        return null;
    }

    private static String _read(File file) throws Exception {
        // ISO-8859-1 maps every byte to one character, so any file decodes without errors.
        return new String(java.nio.file.Files.readAllBytes(file.toPath()), "ISO-8859-1");
    }

    private void _type(MainWindow window, final String text) throws Exception {
        // The first text field in the window is taken as the search field, and its text is set on
        // the event thread.
        final JTextField field = (JTextField) _find(window, JTextField.class, null);
        _onEdt(new Runnable() {
            public void run() {
                field.setText(text);
            }
        });
    }

    private Color _background(final ToolTipTable table, final int row, final int column)
        throws Exception {
        final Color[] color = new Color[1];
        _onEdt(new Runnable() {
            public void run() {
                // prepareRenderer returns the component as it would be painted for that cell, so
                // its background shows the highlight the table applies.
                color[0] = table.prepareRenderer(table.getCellRenderer(row, column), row,
                        column).getBackground();
            }
        });
        return color[0];
    }

    private ToolTipTable _indexTable(MainWindow window) {
        List tables = _findAll(window, ToolTipTable.class);
        for (int i = 0; i < tables.size(); i++) {
            ToolTipTable table = (ToolTipTable) tables.get(i);
            // The index table is told apart from the value tables by its model. null is returned
            // until it exists, which the wait in _load relies on.
            if (table.getModel() instanceof IndexTableModel) {
                return table;
            }
        }
        return null;
    }

    /** The value tables, left to right. */
    private ToolTipTable[] _valueTables(MainWindow window) {
        List tables = _findAll(window, ToolTipTable.class);
        List values = new ArrayList();
        for (int i = 0; i < tables.size(); i++) {
            ToolTipTable table = (ToolTipTable) tables.get(i);
            // Only showing tables are kept, because getLocationOnScreen below throws for a
            // component that is not showing. Sorting by screen x puts the leftmost column first.
            if (table.getModel() instanceof ValueTableModel && table.isShowing()) {
                values.add(table);
            }
        }
        java.util.Collections.sort(values, new java.util.Comparator() {
            public int compare(Object a, Object b) {
                return ((Component) a).getLocationOnScreen().x -
                    ((Component) b).getLocationOnScreen().x;
            }
        });
        return (ToolTipTable[]) values.toArray(new ToolTipTable[0]);
    }

    private int _row(ToolTipTable index, String name) {
        int row = _rowOrMinus(index, name);
        assertTrue("no row " + name, row >= 0);
        return row;
    }

    private int _rowOrMinus(ToolTipTable index, String name) {
        for (int i = 0; i < index.getRowCount(); i++) {
            // Names are compared exactly against column 0, and -1 means there is no such row.
            if (name.equals(index.getValueAt(i, 0))) {
                return i;
            }
        }
        return -1;
    }

    private JCheckBox _checkBox(MainWindow window, String text) {
        return (JCheckBox) _find(window, JCheckBox.class, text);
    }

    private JMenuItem _menuItem(MainWindow window, String text) {
        // The menu bar is searched here because _findAll leaves out a frame's menu bar. Only items
        // directly in a top-level menu are checked, and null is returned when none has the text.
        for (int i = 0; i < window.getJMenuBar().getMenuCount(); i++) {
            for (int j = 0; j < window.getJMenuBar().getMenu(i).getItemCount(); j++) {
                JMenuItem item = window.getJMenuBar().getMenu(i).getItem(j);
                if (text.equals(item.getText())) {
                    return item;
                }
            }
        }
        return null;
    }

    private MainWindow _otherWindow(MainWindow window) {
        Window[] windows = Window.getWindows();
        for (int i = 0; i < windows.length; i++) {
            // Returns the first showing MainWindow other than the given one, or null.
            if (windows[i] instanceof MainWindow && windows[i] != window &&
                windows[i].isShowing()) {
                return (MainWindow) windows[i];
            }
        }
        return null;
    }

    private JOptionPane _optionPane() {
        Window[] windows = Window.getWindows();
        for (int i = 0; i < windows.length; i++) {
            if (windows[i].isShowing() && windows[i] instanceof JDialog) {
                // The first showing dialog that contains an option pane wins; null means none is
                // up yet, which the callers poll for.
                Component pane = _find((Container) windows[i], JOptionPane.class, null);
                if (pane != null) {
                    return (JOptionPane) pane;
                }
            }
        }
        return null;
    }

    private void _click(final AbstractButton button) throws Exception {
        // A missing button fails here as an assertion, rather than as a null pointer on the event
        // thread.
        assertNotNull(button);
        _onEdt(new Runnable() {
            public void run() {
                button.doClick();
            }
        });
    }

    private static void _onEdt(Runnable r) throws Exception {
        // invokeAndWait blocks until the task has run and rethrows its exceptions wrapped; it must
        // not be called from the event thread itself.
        SwingUtilities.invokeAndWait(r);
    }

    private static Component _find(Container c, Class type, String text) {
        List all = _findAll(c, type);
        for (int i = 0; i < all.size(); i++) {
            Component found = (Component) all.get(i);
            // With text given, only buttons whose text equals it match and other component types
            // are skipped, so text must be null when looking for non-buttons.
            if (text == null || (found instanceof AbstractButton &&
                                 text.equals(((AbstractButton) found).getText()))) {
                return found;
            }
        }
        return null;
    }

    private static List _findAll(Container c, Class type) {
        List found = new ArrayList();
        // For a frame only the content pane is walked, which leaves out the menu bar. The search
        // is depth-first, listing each component before its children, whether visible or not.
        Component[] children = c instanceof javax.swing.JFrame ?
            new Component[] {((javax.swing.JFrame) c).getContentPane()} : c.getComponents();
        for (int i = 0; i < children.length; i++) {
            if (type.isInstance(children[i])) {
                found.add(children[i]);
            }
            if (children[i] instanceof Container) {
                found.addAll(_findAll((Container) children[i], type));
            }
        }
        return found;
    }
}
