/*
 * Declares one operation removing given VARIABLE entries from a DataObject's local variables.
 */
package net.pelmevia.wps.stapi;

import java.util.List;

import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;

import org.openide.loaders.DataObject;

public interface StUtilsProvider {

    void removeVariablesFromLocal(DataObject dataObject, List<VARIABLE> variables);

}
