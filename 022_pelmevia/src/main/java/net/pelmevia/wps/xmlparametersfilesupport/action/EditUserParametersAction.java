package net.pelmevia.wps.xmlparametersfilesupport.action;

import java.awt.event.ActionEvent;

import net.pelmevia.wps.xmlparametersapi.AbstractConfigUserParameter;
import net.pelmevia.wps.xmlparametersfilesupport.project.action.ConfigUserParametersAction;

/**
 * Menu action that opens the editor for one user-parameter configuration chosen when the action is
 * built.
 */
public final class EditUserParametersAction extends ConfigUserParametersAction {

    private final AbstractConfigUserParameter configUserParameter;

    public EditUserParametersAction(final AbstractConfigUserParameter context) {
        configUserParameter = context;
    }

    @Override
    public void actionPerformed(final ActionEvent ev) {
        // Opens the configuration captured at construction, whatever the current selection is at
        // click time.
        this.open(configUserParameter);
    }

}
