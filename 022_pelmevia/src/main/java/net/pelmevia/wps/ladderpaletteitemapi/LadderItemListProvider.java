/*
 * Declares a source of ladder function blocks and struct data lists that notifies registered
 * PropertyChangeListeners when those lists change.
 */
package net.pelmevia.wps.ladderpaletteitemapi;

import java.beans.PropertyChangeListener;
import java.util.Collection;

import org.openide.loaders.DataObject;

public interface LadderItemListProvider {
	/**
	 * Property names fired to listeners added through addPropertyChangeListener, so a listener can
	 * tell which list changed from the event's property name.
	 */
	public final static String USERFB_IECSTRUCT_LIST_CHANGED = "UserFbIecStructListChanged";
	public final static String SUBROUTINE_IECSTRUCT_LIST_CHANGED = "SubroutineIecStructListChanged";
	public final static String STRUCT_IECSTRUCT_LIST_CHANGED = "StructIecStructListChanged";

	public void addPropertyChangeListener(PropertyChangeListener listener);
	public void removePropertyChangeListener(PropertyChangeListener listener);

	public <T> Collection<T> getFunctionBlock(Class<T> clazz);
	public <T> T getFunctionBlock(Class<T> clazz, String name);
	public DataObject getCompatibleFunctionBlock(String typeName);
	public Collection<IecStructData> getUserFbIecStructDataList();
	public Collection<IecStructData> getStructIecStructDataList();
}
