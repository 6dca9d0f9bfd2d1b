/*
 * Holds event listeners in a copy-on-write list, so iterating works on a snapshot while other
 * threads add. Duplicates and insertion order are kept.
 */
package app.listeners;

import java.io.Serializable;
import java.util.EventListener;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public class ListenerList implements Serializable, Iterable<EventListener>
{
    private final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<EventListener>();

    public void addListener( EventListener listener) { listeners.add( listener);}

    public int size() { return listeners.size();}

    @Override
    public Iterator<EventListener> iterator() { return listeners.iterator();}

}
