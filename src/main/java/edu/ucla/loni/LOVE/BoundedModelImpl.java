/*
 * Passes listener registration and event firing on to one PropertyChangeSupport whose source is
 * this model. Subclasses reach it through the protected field.
 */
package edu.ucla.loni.LOVE;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * BoundedModel on a PropertyChangeSupport. Callers pass a null old value so that every change
 * fires.
 */
public class BoundedModelImpl implements BoundedModel
{
	protected PropertyChangeSupport _propertyChangeSupport = new PropertyChangeSupport(this);

	public void addPropertyChangeListener(PropertyChangeListener listener)
	{
		_propertyChangeSupport.addPropertyChangeListener(listener);
	}

	/**
	 * Removing a listener that was never added does nothing.
	 */
	public void removePropertyListener(PropertyChangeListener listener)
	{
		_propertyChangeSupport.removePropertyChangeListener(listener);
	}

	public void firePropertyChange(String property, Object old, Object value)
	{
		_propertyChangeSupport.firePropertyChange(property, old, value);
	}

	public void firePropertyChange(PropertyChangeEvent evt)
	{
		// The event is passed on as given, so its source is whatever the caller set.
		_propertyChangeSupport.firePropertyChange(evt);
	}
}
