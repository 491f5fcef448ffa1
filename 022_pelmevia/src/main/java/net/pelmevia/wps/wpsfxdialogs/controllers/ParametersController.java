package net.pelmevia.wps.wpsfxdialogs.controllers;

import java.util.Collections;
import java.util.List;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.xmlparametersapi.AbstractConfigUserParameter;
import net.pelmevia.wps.xmlparametersapi.AbstractParametersData;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamFailure;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamGroup;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamParameter;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamParameters;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamSlot;

/**
 * The device parameters of the resource (names, texts, enums, groups and failures) that dialog
 * texts and parameter variables refer to, and the user parameter configuration.
 */
public class ParametersController {

    /**
     * Prefix of the internal variables telling whether an accessory slot is in use, e.g.
     * "!sys_slot_1".
     */
    public static final String SLOT_VARIABLE_PREFIX = "!sys_slot_";

    private final Resource resource;
    private final FXDialogController controller;

    public ParametersController(Resource resource, FXDialogController controller) {
        this.resource = resource;
        this.controller = controller;
    }

    /**
     * Null when the resource has no parameter data.
     */
    public AbstractParametersData getParameters() {
        // The lookup is repeated on every call, not cached, so later changes in the resource's
        // lookup are seen.
        return resource == null ? null : resource.getLookup().lookup(AbstractParametersData.class);
    }

    private ParamParameters getParamParameters() {
        AbstractParametersData data = getParameters();
        return data == null ? null : data.getParameters();
    }

    public boolean isNotNullParameters() {
        return getParamParameters() != null;
    }

    public List<ParamParameter> getParametersByVariableName(String variableName) {
        AbstractParametersData data = getParameters();
        // An empty list instead of null when the resource has no parameter data.
        return data == null ? Collections.emptyList() : data.getParameters(ParamParameter::getVariableName, variableName);
    }

    /**
     * Null when the resource has no user parameter configuration.
     */
    public AbstractConfigUserParameter getConfigUserParameters() {
        return resource == null ? null : resource.getLookup().lookup(AbstractConfigUserParameter.class);
    }

    public boolean isNotNullUserParameters() {
        // Each call does a fresh lookup, so the configuration is looked up twice here.
        return getConfigUserParameters() != null && getConfigUserParameters().getConfigUserParameters() != null;
    }

    public ParamGroup getParamGroup() {
        ParamParameters parameters = getParamParameters();
        return parameters == null ? null : parameters.getParamGroup();
    }

    public List<ParamFailure> getParamFailure() {
        ParamParameters parameters = getParamParameters();
        // An empty list when the parameters or their failures element are missing.
        return parameters == null || parameters.getParamFailures() == null
                ? Collections.emptyList() : parameters.getParamFailures().getParamFailure();
    }

    /**
     * Publishes the accessory slots of the device as internal variables, "true" for a slot in
     * use, so the dialog can show the pages of the fitted accessories.
     */
    public void chargeSlots() {
        ParamParameters parameters = getParamParameters();
        // Without accessories no slot variable is set at all.
        if (parameters == null || parameters.getParamAcessories() == null) {
            return;
        }
        for (ParamSlot slot : parameters.getParamAcessories().getParamSlot()) {
            // A null selection counts as not in use: an unselected slot 2 gives "!sys_slot_2" =
            // "false". Slots missing from the list are not touched and keep any value set earlier.
            controller.variables().setInternalVariable(SLOT_VARIABLE_PREFIX + slot.getSlotId(),
                    String.valueOf(Boolean.TRUE.equals(slot.isSlotSelected())));
        }
    }
}
