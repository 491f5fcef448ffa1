/*
 * A hook run after a parameter write. It receives the communication support, the variable map and
 * the ladder project structure provider.
 */
package net.pelmevia.wps.xmlparametersapi;

import net.pelmevia.wps.ladderpaletteitemapi.LadderIecStructProvider;
import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;
import net.pelmevia.wps.xmlvarmap.VarmapController;

public interface ParameterTransferExtension {
    void executeAfterWrite(CommunicationSupportProvider comSupp, VarmapController variableMap, LadderIecStructProvider project);
}
