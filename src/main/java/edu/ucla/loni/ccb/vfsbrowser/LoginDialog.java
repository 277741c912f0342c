/*
 * A modal dialog that collects a remote host, user, password and starting directory. Callers may
 * preset values through the setters before calling setVisible(true), which copies them into the
 * fields and sends focus to the first blank one among host, user and password. The Ok button, the
 * default Enter key and Enter in the host, user or password field all run ok(). ok() closes the
 * dialog only when user, password and host are non-empty. Once the modal call returns, callers
 * check isOK() and read the getters.
 */
package edu.ucla.loni.ccb.vfsbrowser;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

public class LoginDialog extends JDialog implements ActionListener {
  /**
   * Starts false. ok() sets it true after validation and cancel() sets it false, so closing the
   * window another way leaves the previous value.
   */
  private boolean isOK; 
  private JButton ok = new JButton("Ok");
  private JButton cancel = new JButton("Cancel");
  private JTextField hostField = new JTextField();
  private JTextField userField = new JTextField();
  private JTextField startingDirField = new JTextField();
  private JPasswordField passwordField = new JPasswordField();
  /**
   * These hold the values the setters preset and the values ok() accepts. setVisible(true) copies
   * them into the fields, and ok() overwrites them from the fields.
   */
  private String host;
  private String user;
  private String password;
  private String startingDir;
  
  public LoginDialog(Component comp) {
    // The dialog is owned by the frame that holds comp, and the true flag makes it modal, so
    // setVisible(true) blocks until dispose().
    super(JOptionPane.getFrameForComponent(comp),"",true);
    // The content is installed before pack() so that pack() sizes the dialog to the fields and
    // buttons.
    setContentPane(setUIComponents());
    pack();
    setLocationRelativeTo(comp);
  }

  public LoginDialog(JFrame frame) {
    super(frame,"",true);
    setContentPane(setUIComponents());
    pack();
    setLocationRelativeTo(frame);
  }

  public LoginDialog(JDialog dialog) {
    super(dialog,"",true);
    setContentPane(setUIComponents());
    pack();
    setLocationRelativeTo(dialog);
  }
  
  /**
   * Checks run in the order user, password, host, and the first empty one gets focus while the
   * dialog stays open. For example, with user "bob", a password set and host empty, focus moves to
   * the host field. Blanks made of spaces pass here.
   */
  public void ok() {
    if(userField.getText().length()==0) {
      userField.requestFocus();
    } else if(passwordField.getPassword().length==0) {
      passwordField.requestFocus();
    } else if(hostField.getText().length()==0) {
      hostField.requestFocus();
    } else {
      host = hostField.getText();
      user = userField.getText();
      startingDir = startingDirField.getText();
      // The password is converted from the field's char[] into a String for getPassword().
      password = new String(passwordField.getPassword());
      isOK = true;
      dispose();
    }
  }
  
  public void cancel() {
    isOK = false;
    dispose();
  }
  
  public boolean isOK() {
    return isOK;
  }
  
  public String getHost() {
    return host;
  }

  public void setHost(String host) {
    this.host = host;
  }

  public String getUser() {
    return user;
  }

  public void setUser(String user) {
    this.user = user;
  }

  public String getStartingDirectory() {
    return startingDir;
  }

  public void setStartingDirectory(String dir) {
    startingDir = dir;
  }

  public String getPassword() {
    return password;
  }

  public void setPassword(String passwd) {
    this.password = passwd;
  }

  /**
   * Any source other than Cancel counts as Ok, so the Ok button and Enter in the listened fields
   * both go through ok().
   */
  public void actionPerformed(ActionEvent evt) {
    Object source = evt.getSource();
    if(source==cancel) {
      cancel();
    } else {
      ok();
    }
  }
  
  /**
   * Builds a two-column grid with right-aligned labels in column 0 at weightx 0 and the fields in
   * column 1. The host field's weightx of 1 gives column 1 all the extra width. Each row
   * increments gridy, and the button box sits under the fields in column 1.
   */
  private JPanel setUIComponents() {
    JPanel panel = new JPanel(new GridBagLayout());
    panel.setBorder(new EmptyBorder(12,12,12,12));
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.insets = new Insets(5,5,2,2);
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.gridwidth = 1;
    gbc.gridheight = 1;
    gbc.weightx = 0;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.anchor = GridBagConstraints.CENTER;
    JLabel label = new JLabel("Remote Host",SwingConstants.RIGHT);
    panel.add(label,gbc);
    // host and user are still null during construction, so these fields start empty until
    // setVisible(true) refills them.
    hostField.setText(host);
    hostField.addActionListener(this);
    gbc.gridx++;
    gbc.weightx = 1;
    panel.add(hostField,gbc);
    label = new JLabel("User",SwingConstants.RIGHT);
    gbc.gridx = 0;
    gbc.gridy++;
    gbc.weightx = 0;
    panel.add(label,gbc);
    userField.setText(user);
    userField.addActionListener(this);
    gbc.gridx++;
    panel.add(userField,gbc);
    label = new JLabel("Password",SwingConstants.RIGHT);
    gbc.gridx = 0;
    gbc.gridy++;
    panel.add(label,gbc);
    passwordField.addActionListener(this);
    gbc.gridx++;
    panel.add(passwordField,gbc);
    label = new JLabel("Start Directory",SwingConstants.RIGHT);
    gbc.gridx = 0;
    gbc.gridy++;
    panel.add(label,gbc);
    gbc.gridx++;
    panel.add(startingDirField,gbc);
    Box buttons = new Box(BoxLayout.X_AXIS);
    buttons.add(Box.createGlue());
    ok.addActionListener(this);
    // The default button makes Enter in the dialog press Ok when no field consumes the key.
    this.getRootPane().setDefaultButton(ok);
    buttons.add(ok);
    buttons.add(Box.createHorizontalStrut(6));
    cancel.addActionListener(this);
    buttons.add(cancel);
    gbc.gridx = 1;
    gbc.gridy++;
    panel.add(buttons,gbc);
    return panel;
  }

  /**
   * Refilling the fields on every show lets values preset before showing, or accepted earlier,
   * appear in the fields. Focus goes to the first of host, user or password that is null or blank
   * after trim. For example, host "h" with user "  " focuses the user field. If all three are
   * filled, focus is left alone.
   */
  public void setVisible(boolean visible) {
    if(visible) {
      hostField.setText(host); 
      userField.setText(user); 
      passwordField.setText(password); 
      startingDirField.setText(startingDir); 
      Component focus = null;
      if(host==null || host.trim().length()==0) {
        focus = hostField;
      } else if(user==null || user.trim().length()==0) {
        focus = userField;
      } else if(password==null || password.trim().length()==0) {
        focus = passwordField;
      }
      if(focus!=null) {
        // Focus is requested only once the window activates, because the dialog is not yet showing
        // at this point.
        requestFocus(this,focus);
      }
    }
    // For this modal dialog, showing blocks here until ok() or cancel() disposes it.
    super.setVisible(visible);
  }

  /**
   * Requests the focus on the given component the next time the given
   * window is activated. The component must belong to the window.
   */
  public static void requestFocus(final Window win, final Component comp) { 
    // The listener is one-shot and removes itself on the first activation. invokeLater runs the
    // focus request after the activation event has been handled.
    win.addWindowListener(new WindowAdapter() { 
      public void windowActivated(WindowEvent evt) { 
        SwingUtilities.invokeLater(new LoginDialogClosure1x1(comp)); 
        win.removeWindowListener(this); 
      }; 
    }); 
  }

}
