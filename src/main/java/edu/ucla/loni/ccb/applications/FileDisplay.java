/*
 * Loads a text file into a 40-row, 60-column text area and shows it in a scrollable dialog. The
 * path constructor reads the file, then builds the dialog, then sizes it from the loaded line
 * count, so reading must come before sizing. Both echoData methods copy a reader or stream into a
 * writer or stream and return how many characters or bytes were copied.
 */
package edu.ucla.loni.ccb.applications;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.URL;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class FileDisplay {
    JTextArea		mTextArea;
    JDialog			_dialog;
    private String	_filePath;

    public FileDisplay( String filePath ) throws IOException {
    	mTextArea = new JTextArea( 40, 60 );
        _filePath = filePath;
        _read();
        this.createDialog();

        int numTextLines = this.mTextArea.getLineCount();
        int numColumns = this.mTextArea.getColumns();
        // Each column and each line adds 20 pixels, so 60 columns and 10 lines give a 1200 by 210
        // dialog.
        this._dialog.setSize( numColumns*20, numTextLines*20 + 10 );

        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        // setLocation places the dialog's top-left corner, not its centre, at the middle of the
        // screen.
        this._dialog.setLocation( d.width/2, d.height/2 );
    }

    public FileDisplay( URL textURL ) throws IOException {
    	mTextArea = new JTextArea( 40, 60 );
        _read();
    }

    private void createDialog() {
        this._dialog = new JDialog();
        this.mTextArea.setWrapStyleWord( true );
        JScrollPane scroll	= new JScrollPane( this.mTextArea );
        this._dialog.getContentPane().add( scroll, BorderLayout.CENTER );
    }

    public void append( String appendText ) {
    	this.mTextArea.append( appendText );
    }

    public String getText() {
    	return this.mTextArea.getText();
    }

    public void show() {
    	this._dialog.setVisible( true );
    }
    
    public void hide() {
        this._dialog.setVisible( false );
    }
    
    public void write() throws IOException {
    }

    private void _read() throws IOException {
        // read the log
        String	currDir = System.getProperty( "user.dir" );

        // check the exist status of the log file
        String str = "";		// string to display
        if ( this._filePath == null ) {
            // Log file was not found
            str = "No log information available";
            throw new IOException( "File not found:" + this._filePath );
        }
        File dataFile = new File( this._filePath ); // open the log file
        // A path to a file that does not exist leaves str empty, so the text area is cleared and
        // no error is raised.
        if( dataFile.exists() ) {
            // get contents of the log
                StringWriter	out = new StringWriter();
                FileReader in = new FileReader( this._filePath );
                echoData( out, in );

                // Both are closed here because echoData leaves closing to its caller.
                in.close();
                out.close();

                str	= out.toString();
            }
            this.mTextArea.setText( str );
        }
    
    public static long echoData( Writer out, Reader in ) throws IOException {
        char[]	buf = new char[4096];
        long	total = 0;
        int c;
        // read returns how many chars it filled, which may be fewer than 4096; only that many are
        // written and counted, until -1 marks the end.
        while( (c = in.read( buf )) != -1 ) {
            out.write( buf, 0, c );
            total += c;
        }
        return total;
    }

    public static long echoData( OutputStream out, InputStream in )
          throws IOException {
        // Same loop over bytes with an 8192-byte buffer; the long total keeps counting past the
        // int range.
        byte[]	buf = new byte[8192];
        long	total = 0;
        int	r;
        while( (r = in.read( buf )) != -1 ) {
            out.write( buf, 0, r );
            total += r;
        }
        return total;
    }
}
