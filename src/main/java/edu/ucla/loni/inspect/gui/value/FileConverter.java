/*
 * Converts one image file to another format, running as a Runnable. run builds a Debabeler engine,
 * registers the input file, passes the output name as a command-line argument, then identifies,
 * groups and translates to a target chosen from the requested format. The object is also the
 * engine's listener and error handler, so it receives every translation callback. Failure
 * callbacks stop the engine and show an error dialog, parse errors are only printed, and the rest
 * do nothing; once translate returns, a Finished message appears and the parent dialog is closed.
 */
package edu.ucla.loni.inspect.gui.value;

import edu.ucla.loni.dataflow.source.SourceTranslationListener;
import edu.ucla.loni.debabel.events.engine.DebabelerEngine;
import edu.ucla.loni.inspect.debabel.events.engine.SourceFileManager;
import edu.ucla.loni.debabel.events.xml.DebabelerErrorHandler;
import edu.ucla.loni.flow.Module;
import edu.ucla.loni.flow.xml.DecodingException;
import edu.ucla.loni.flow.xml.EncodingException;
import edu.ucla.loni.inspect.convert.FileFormat;
import edu.ucla.loni.inspect.gui.InspectorErrorDialog;

import java.io.File;
import java.net.URI;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.xml.sax.SAXParseException;

public class FileConverter implements SourceTranslationListener, DebabelerErrorHandler,
                                      Runnable
{
    private DebabelerEngine _engine;
    private String _fileName;
    private String _outputFileName;
    private FileFormat _targetFormat;
    private JDialog _parentDialog;
    
    
    public FileConverter(JDialog parentDialog, String fileName, String outputFileName,
            FileFormat targetFormat)
    {
        _parentDialog = parentDialog;
        _fileName = fileName;
        _outputFileName = outputFileName;
        _targetFormat = targetFormat;
    }
    

    public void run()
    {
        // The engine is created only here, so the failure callbacks that call stopEngine depend on
        // run having started.
        _engine = new DebabelerEngine(this);
        _engine.registerDefaultMappings(this);
        SourceFileManager fileManager = _engine.getSourceFileManager();
        fileManager.addSourceFile(new File(_fileName));
        // The output name reaches the translation only through the command-line arguments, as the
        // only element.
        String[] commandLineArgs = new String[] {_outputFileName};
        _engine.setCommandLineArguments(commandLineArgs);
        // analyze is the fallback target: any format other than MINC or NIFTI, null included, is
        // translated to it.
        String target = "analyze";
        if(_targetFormat == FileFormat.MINC)
        {
            target = "minc";
        }
        if(_targetFormat == FileFormat.NIFTI)
        {
            target = "nifti";
        }
        _engine.identifyAndGroup();
        _engine.translate(new String[] {target});
        // Reached whenever translate returns, even after a failure callback has stopped the
        // engine, so the message is shown and the dialog closed in either case.
        JOptionPane.showMessageDialog(_parentDialog, "Finished");
        _parentDialog.dispose();
    }


    /**
     * SAX parse problems of every severity are only printed to standard error. They neither stop
     * the engine nor reach the user.
     */
    public void warning(SAXParseException e)
    {
        e.printStackTrace();
    }


    public void error(SAXParseException e)
    {
        e.printStackTrace();
    }


    public void fatalError(SAXParseException e)
    {
        e.printStackTrace();
    }


    public void decodeError(DecodingException e)
    {
        e.printStackTrace();
    }


    public void encodeError(EncodingException e)
    {
        e.printStackTrace();
    }
    
    
    /**
     * Progress callbacks that need no action are left empty.
     */
    public void multipleSourceIdentificationBegun()
    {
        
    }

       
    public void sourceIdentified(String sourceName, URI[] uris)
    {
        
    }


    public void sourceMisidentified(String sourceName, Exception e, URI[] uris)
    {
        // Stops the engine before showing the dialog, so processing does not go on past an
        // unrecognised input. The other failure callbacks follow the same stop-then-report order.
        _engine.stopEngine();
        String msg = "Unable to recognize input file";
        InspectorErrorDialog.showDialog(msg, e);
    }


    public void sourceNotIdentified(Exception e, URI[] uris)
    {
        _engine.stopEngine();
        String msg = "Unable to recognize input file";
        InspectorErrorDialog.showDialog(msg, e);
    }


    public void multipleSourceIdentificationEnded(int successNumber)
    {   
    }

    
    public void multipleGroupAssignmentBegun()
    {
    }

    
    public void groupIdAssigned(String groupId, URI[] uris)
    {
    }


    public void groupIdNotAssigned(Exception e, URI[] uris)
    {
        _engine.stopEngine();
        String msg = "Unable to assign a group to the input file";
        InspectorErrorDialog.showDialog(msg, e);
    }


    public void multipleGroupAssignmentEnded(int successNumber)
    {        
    }


    public void multipleTranslationBegun()
    {        
    }


    public void translationGroupsFormed(int numberOfGroups)
    {
    }


    public void sourceDataLoaded(String sourceName, URI[] uris)
    {
        
    }

      
    public void sourceDataNotLoaded(Exception e, String sourceName, URI[] uris)
    {
        _engine.stopEngine();
        String msg = "Unable to read data from the input file";
        InspectorErrorDialog.showDialog(msg, e);
    }


    public void targetDataWritten(String targetName, String[] target)
    {  
    }


    /**
     * A write failure is reported to the user, but the Finished message still follows once
     * translate returns.
     */
    public void targetDataNotWritten(Exception e, String targetName)
    {
        _engine.stopEngine();
        String msg = "Unable to write the output file";
        InspectorErrorDialog.showDialog(msg, e);
    }


    public void groupTranslated(String[] sourceNames, String[] targetNames)
    {   
    }


    public void groupNotTranslated(Exception e, URI[] uris, String[] sourceNames,
            String[] targetNames)
    {
        _engine.stopEngine();
        String msg = "Unable to convert the output file";
        InspectorErrorDialog.showDialog(msg, e);
    }


    public void multipleTranslationEnded(int successNumber)
    {
    }


    public void flowStarted(Module module)
    {
    }


    public void flowFinished(Module module)
    {
    }
}
