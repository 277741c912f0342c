package edu.ucla.loni.Virtual3D.Dxf3dLoader.dxfloader;

import com.sun.j3d.loaders.LoaderBase;
import com.sun.j3d.loaders.ParsingErrorException;
import com.sun.j3d.loaders.Scene;

import java.io.Reader;
import java.net.URL;
import java.util.Iterator;

import javax.media.j3d.BranchGroup;
import javax.media.j3d.Group;
import javax.media.j3d.Shape3D;
import javax.media.j3d.TransformGroup;

/**
 * Java 3D loader for DXF files. Each load or preLoad replaces dxfDoc, and geometry is always built
 * from the block named by currentBlock.
 */
public class DxfLoader extends LoaderBase {
    /**
     * designates that actual layout in scene is working.
     */
    public static final String MODEL_BLOCK = "*MODEL_SPACE";
    /**
     * designates that paper sheet is currently needed.
     */
    public static final String PAPER_BLOCK = "*PAPER_SPACE";
    /**
     * Static, so one value is shared by every loader instance.
     */
    static double tesselation = 1;

    /**
     * Starts as the model space block and can never become null, because setCurrentBlock rejects
     * null.
     */
    String currentBlock = MODEL_BLOCK;

    DxfDocument dxfDoc;

    public void setCurrentBlock(String block) {
            if (block == null)
                    throw new IllegalArgumentException();
            currentBlock = block;
    }

    public String getCurrentBlock() {
            return currentBlock;
    }

    public static void setTextTesselation(double tess) {
            tesselation = tess;
    }

    public static double getTextTesselation() {
            return tesselation;
    }

    public DxfDocument getDocument() {
            return dxfDoc;
    }

    public Scene createScene() {
            return new DxfScene(createSceneBG());
    }

    /**
     * implementation of abstract function load(). Opens and parses the DXF
     * file and builds the scene from the current block.
     */
    public Scene load(String fileName) throws ParsingErrorException {
            try {
                    dxfDoc = DxfDocument.openDocument(fileName);
            } catch (Exception ex) {
                    // Only the message is passed on, not the cause. If opening throws, dxfDoc
                    // keeps the document from the previous load.
                    throw new ParsingErrorException(ex.getMessage());
            }
            return new DxfScene(createSceneBG());
    }

    /**
     * same as previous (but with Reader).
     */
    public Scene load(Reader reader) throws ParsingErrorException {
            try {
                    dxfDoc = DxfDocument.openDocument(reader);
            } catch (Exception ex) {
                    throw new ParsingErrorException(ex.getMessage());
            }
            return new DxfScene(createSceneBG());
    }

    /**
     * same as previous (but with URL); always returns null.
     */
    public Scene load(URL url) throws ParsingErrorException {
            // not implemented
            return null;
    }

    /**
     * usefull method for whole model extraction.
     * 
     * @return created Transform Group.
     */
    public TransformGroup load3DModel() {
            // Needs a document from load or preLoad first; while dxfDoc is null, createModel
            // throws NullPointerException.
            return createModel();
    }

    /**
     * like load(), but without graphical treatment.
     */
    public void preLoad(Reader reader) throws ParsingErrorException {
            try {
                    dxfDoc = DxfDocument.openDocument(reader);
            } catch (Exception ex) {
                    throw new ParsingErrorException(ex.getMessage());
            }
    }

    /**
     * Parses only. Call load3DModel later, possibly after setCurrentBlock, to build the geometry.
     */
    public void preLoad(String fileName) throws ParsingErrorException {
            try {
                    dxfDoc = DxfDocument.openDocument(fileName);
            } catch (Exception ex) {
                    throw new ParsingErrorException(ex.getMessage());
            }
    }

    private BranchGroup createSceneBG() {
            BranchGroup objRoot = new BranchGroup();

            objRoot.setCapability(3);
            // These let the root be detached and its children read or replaced after it goes live.
            objRoot.setCapability(BranchGroup.ALLOW_DETACH);
            objRoot.setCapability(BranchGroup.ALLOW_CHILDREN_READ);
            objRoot.setCapability(BranchGroup.ALLOW_CHILDREN_WRITE);

            objRoot.addChild(createModel());

            return objRoot;
    }

    /**
     * Builds a new TransformGroup on every call. The transform stays readable and writable so
     * callers can move the model after it goes live.
     */
    public TransformGroup createModel() {
            TransformGroup objModel = new TransformGroup();

            objModel.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
            objModel.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);

            GeometryContainer geoms = new GeometryContainer();

            // ---- here we call to vectorize3D() and get the container with
            // the resulting Shape3Ds and groups
            geoms.clear3D();
            // The identity matrix puts the block's geometry in place with no extra transform.
            dxfDoc.getBlock(currentBlock).vectorize3D(geoms, Matrix.getIdentityMatrix3D());

            // ---- here, we put all resulting geometry in one Transform Group
            Iterator i = geoms.getShape3DIterator();
            while (i.hasNext())
                    objModel.addChild((Shape3D) i.next());

            i = geoms.getGroupsIterator();
            while (i.hasNext())
                    objModel.addChild((Group) i.next());

            return objModel;
    }

}
