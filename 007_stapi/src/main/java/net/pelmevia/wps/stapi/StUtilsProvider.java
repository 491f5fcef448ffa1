/*
 * Removes deleted ladder variables either from an edited file's local declarations or from a
 * resource's global ones.
 */
package net.pelmevia.wps.stapi;

import java.util.List;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;

import org.openide.loaders.DataObject;

public interface StUtilsProvider {

    public void removeVariablesFromLocal(DataObject editedObject, List<VARIABLE> deletedVariables);
    public void removeVariablesFromGlobal(Resource res, List<VARIABLE> deletedVariables);
    
}
