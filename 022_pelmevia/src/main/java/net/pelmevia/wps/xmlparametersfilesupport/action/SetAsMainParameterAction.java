/*
 * Registers a File action for parameter files. It makes the chosen ParameterDataObject the main
 * parameter of the MainParameterProvider found in the global context. It then refreshes the
 * display names of the nodes for both the new and the previous main file.
 */
package net.pelmevia.wps.xmlparametersfilesupport.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import net.pelmevia.wps.wpsprojectapi.MainParameterProvider;
import net.pelmevia.wps.xmlparametersfilesupport.file.ParameterDataNode;
import net.pelmevia.wps.xmlparametersfilesupport.file.ParameterDataObject;

import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.util.Exceptions;
import org.openide.util.Utilities;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;

@ActionID(
        category = "File",
        id = "net.pelmevia.wps.xmlparametersfilesupport.action.SetAsMainParameterAction"
)
@ActionRegistration(
        displayName = "#CTL_SetAsMainParameterAction"
)
@ActionReference(path = "Loaders/text/x-parameter/Actions", position = 1100)
public final class SetAsMainParameterAction implements ActionListener {

    private final ParameterDataObject parameter;

    /**
     * Context object supplied when the action is created for a selected parameter file.
     */
    public SetAsMainParameterAction(ParameterDataObject parameter) {
        this.parameter = parameter;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        MainParameterProvider provider
                = Utilities.actionsGlobalContext().lookup(MainParameterProvider.class);
        FileObject oldMain = provider.getMainParameter();
        provider.setMainParameter(parameter.getPrimaryFile());

        ParameterDataNode n = (ParameterDataNode) parameter.getNodeDelegate();
        // updateDisplayName is called with each node's current name after setMainParameter, so
        // both nodes see the new main file. With no previous main file, only the new node is
        // refreshed; a previous file that no longer resolves is printed and ignored.
        n.updateDisplayName(n.getDisplayName());
        if (oldMain != null) {
            try {
                ParameterDataNode node = (ParameterDataNode) DataObject.find(oldMain).getNodeDelegate();
                node.updateDisplayName(node.getDisplayName());
            } catch (DataObjectNotFoundException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
    }

}
