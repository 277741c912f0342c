/*
 * A read-only scrolling text area below the canvas collects the messages; callers replace or
 * append text, and an error message gets an ERROR prefix with one indented line per cause.
 */
package edu.ucla.loni.debabel;

import edu.ucla.loni.debabel.events.PropertyManager;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The message area below the canvas: the status messages of the engine and
 * the errors met.
 */
public class ControlPanel extends JPanel
{
  private JTextArea _messages;

  public ControlPanel(DebabelerFrame frame)
  {
    setLayout(new BorderLayout());
    _messages = new JTextArea();
    _messages.setEditable(false);
    PropertyManager pm = PropertyManager.getInstance();
    _messages.setFont(pm.getFontProperty("Font used to display text."));
    add(new JScrollPane(_messages), BorderLayout.CENTER);
  }

  public Dimension getPreferredSize()
  {
    int height = PropertyManager.getInstance().getIntegerProperty(
      "Initial height (in pixels) of the control panel.");
    // Only the height comes from the property; the width is what the layout prefers.
    return new Dimension(super.getPreferredSize().width, height);
  }

  public String getMessages()
  {
    return _messages.getText();
  }

  public void setMessage(String message)
  {
    _messages.setText(message);
  }

  public void appendMessage(String message)
  {
    _messages.append(message);
    // Moving the caret to the end of the text scrolls the area so the newest message stays in
    // view.
    _messages.setCaretPosition(_messages.getDocument().getLength());
  }

  public void appendStandardErrorMessage(String generalErrorMessage,
                                         String[] specificCauseMessages)
  {
    appendMessage("ERROR:  " + generalErrorMessage + "\n");
    // specificCauseMessages must not be null; an empty array writes only the ERROR line, and each
    // cause is indented four spaces on its own line.
    for (int i = 0; i < specificCauseMessages.length; i++) {
      appendMessage("    " + specificCauseMessages[i] + "\n");
    }
  }
}
