package edu.ucla.loni.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Top cell of a two-row grid draws status and bar, bottom cell holds Cancel.
 */
public class ProgressReport extends JPanel implements Runnable{

    /**
     * frame used to show progress report
     */
    private JFrame _frame;

    /**
     * container of the main frame
     */
    private Container _container;

    /**
     * button to cancel the process
     */
    private JButton _cancelButton;

    /**
     * panel to hold the cancel button
     */
    private JPanel  _buttonPanel;

    /**
     * true if cancel is clicked
     */
    private boolean _isCancelClicked = false;

    /**
     * width of the frame
     */
    private int _frameWidth;

    /**
     * height of the frame
     */
    private int _frameHeight;

    /**
     * maximum iteration
     */
    private int _maxIteration;

    /**
     * store the current progress
     */
    private int _currentProgress = 0;
    

    public ProgressReport(String title, int maxIteration){

	_frame = new JFrame(title);
	_frameWidth  = 300;
	_frameHeight = 180;
	_maxIteration = maxIteration;
	_frame.setSize(_frameWidth,_frameHeight);

	_container = _frame.getContentPane();
	setGUI();
    }

    /**
     * set up GUI of the frame
     */
    private void setGUI(){

	_container.setLayout(new GridLayout(2,1));
	_container.add(this);

	_buttonPanel = new JPanel();
	_buttonPanel.setBackground(Color.white);
	_cancelButton = new JButton("Cancel");
	
	_cancelButton.addActionListener(new ActionListener(){
		public void actionPerformed(ActionEvent e){
		    closeProgressBar();
		}
	    });

	_buttonPanel.add(_cancelButton,BorderLayout.SOUTH);
	_container.add(_buttonPanel);
	// The frame is shown as soon as it is constructed.
	_frame.setVisible(true);
    }


    /**
     * Only flags cancellation and closes the window; the caller must poll getIsCancelClicked to
     * stop its work.
     */
    private void closeProgressBar(){
	_isCancelClicked = true;
	_frame.setVisible(false);
	_frame.dispose();
    }
    
    /**
     * paint the progress report
     */
    public void paint(Graphics g){
	int height = this.getHeight();
	int width  = this.getWidth();

	g.setColor(Color.white);
	g.fillRect(0,0,width,height);
	
	String _status = "Performing iteration " + _currentProgress + " of " + _maxIteration;
	g.setColor(Color.black);
	g.drawString(_status,20,30);
	
	g.setColor(Color.green);
	g.drawRect(20,50,width-40,15);
	// Bar width scales with progress, e.g. 5 of 20 on a 340 wide panel fills 5*300/20 = 75 pixels;
	// a zero maxIteration divides by zero.
	g.fillRect(20,50,_currentProgress*(width-40)/_maxIteration,15);
    }

    /**
     * run the method, repaint the progress bar every 50 milliseconds
     */
    public void run(){
	// Loops until the caller sets progress to maxIteration; cancelling alone does not end it.
	while(_currentProgress < _maxIteration){
	    try{
		Thread.sleep(50);
	    }catch(InterruptedException e){}
	    repaint();
	}
    }

    /**
     * return true if cancel is clicked
     */
    public boolean getIsCancelClicked(){
	return _isCancelClicked;
    }

    /**
     * set current iteration value
     */
    public void setCurrentProcess(int currentProcess){
	_currentProgress = currentProcess;
    }
}
