package net.pelmevia.wps.xmllogeventapi;

import java.util.List;

import org.openide.loaders.DataObject;

/**
 * Provides the list of the dataobjects of the logevent-files.
 */
public interface LogEventListProvider {

    /**
     * Returns the data objects of the logevent files this provider knows about.
     */
    public List<DataObject> getLogEventList();

}
