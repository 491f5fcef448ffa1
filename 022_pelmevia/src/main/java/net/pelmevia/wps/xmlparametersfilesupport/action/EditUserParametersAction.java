/*
 * Registers a context-sensitive File action in the Resource folder's action list. When invoked, it
 * hands the AbstractConfigUserParameter it was built with to the inherited open method.
 */
package net.pelmevia.wps.xmlparametersfilesupport.action;

import java.awt.event.ActionEvent;

import net.pelmevia.wps.xmlparametersapi.AbstractConfigUserParameter;
import net.pelmevia.wps.xmlparametersfilesupport.project.action.ConfigUserParametersAction;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;

@ActionID(
        category = "File",
        id = "net.pelmevia.wps.xmlparametersfilesupport.action.EditUserParametersAction"
)
@ActionRegistration(
        displayName = "#CTL_EditUserParametersAction"
)
@ActionReference(path = "Loaders/folder/Resource/Actions", position = 1450)
public final class EditUserParametersAction extends ConfigUserParametersAction {

    private final AbstractConfigUserParameter configUserParameter;

    /**
     * The platform builds the action with the selected node's AbstractConfigUserParameter as its
     * context, and that reference is used for every invocation.
     */
    public EditUserParametersAction(final AbstractConfigUserParameter context) {
        configUserParameter = context;
    }

    @Override
    public void actionPerformed(final ActionEvent ev) {
        this.open(configUserParameter);
    }

}
