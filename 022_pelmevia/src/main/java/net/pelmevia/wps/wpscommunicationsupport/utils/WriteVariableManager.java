/*
 * Contract for a source of pending variable writes: getNext supplies items, variableWritten
 * reports outcomes, and stop ends the supply.
 */
package net.pelmevia.wps.wpscommunicationsupport.utils;

import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;
import net.pelmevia.wps.xmlvarmap.xmlclasses.VarmapMemory;

public interface WriteVariableManager {

    public void variableWritten(VarmapMemory variable, CommunicationSupportProvider.Status status);

    public Object[] getNext();
    
    public void stop();
}
