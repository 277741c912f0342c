/*
 * Contract for a model that registers PropertyChangeListener objects and notifies them, either by
 * property name with old and new values or with a ready-made event.
 */
package edu.ucla.loni.LOVE;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public interface BoundedModel
{
	public void addPropertyChangeListener(PropertyChangeListener listener);
  	public void removePropertyListener(PropertyChangeListener listener);
  	public void firePropertyChange(String property, Object old, Object value);
  	public void firePropertyChange(PropertyChangeEvent evt);
}
