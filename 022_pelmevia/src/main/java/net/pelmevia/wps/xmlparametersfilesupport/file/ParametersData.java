/*
 * Gives lazy, cached access to the parameter model read from a resource's device parameter file,
 * plus lookups in it by parameter key and failure code. The resource must be set before any
 * getter. The model is read once per instance and then reused by every query.
 */
package net.pelmevia.wps.xmlparametersfilesupport.file;

import java.util.List;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceDevice;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.xmlparametersapi.AbstractParametersData;
import net.pelmevia.wps.xmlparametersapi.AbstractParametersFailure;
import net.pelmevia.wps.xmlparametersapi.ParametersDataUtils;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamFailure;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamParameter;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamParameters;

import org.openide.filesystems.FileObject;

public class ParametersData implements AbstractParametersData, AbstractParametersFailure, ResourceLookup {

    private Resource resource;
    private ParamParameters model;

    @Override
    public void setResource(Resource resource) {
        this.resource = resource;
    }

    @Override
    public ResourceLookup createResourceLookup() {
        // The copy shares the resource but not the cached model, so it reads the file again when
        // first queried.
        ParametersData parametersData = new ParametersData();
        parametersData.setResource(resource);
        return parametersData;
    }

    @Override
    public ParamParameters getParameters() {
        if (model == null) {
            FileObject parametersFile = resource.getLookup().lookup(ResourceDevice.class).getParameterFile();
            model = ParametersDataUtils.getParameters(parametersFile);
        }
        return model;
    }

    /**
     * Keeps, in model order, each parameter whose key from paramParameterFilter equals any of
     * params. Passing no params gives an empty list.
     */
    public List<ParamParameter> getParameters(Function<ParamParameter, String> paramParameterFilter, String... params) {
        return getParameters().getParamParameter().stream().filter((paramParameter) -> (Stream.of(params).anyMatch(p -> paramParameterFilter.apply(paramParameter).equals(p)))).collect(Collectors.toList());
    }

    /**
     * The returned container is new and holds only the parameters whose id matches. Nothing else
     * from the model is copied into it.
     */
    public ParamParameters getParameters(String... parameterIds) {
        ParamParameters tmp = new ParamParameters();
        tmp.getParamParameter().addAll(getParameters(p -> p.getParameterId(), parameterIds));
        return tmp;
    }

    /**
     * The first character chooses the type: "F" gives FAULT, any other gives ALARM. The rest is
     * parsed as an integer, which drops leading zeros, so "F007" matches failure id "7" of type
     * "FAULT". A null, empty or one-character code, or no match, returns null. A non-numeric
     * remainder throws NumberFormatException.
     */
    public ParamFailure getParamFailure(String code) {
        if (code != null && !code.isEmpty()) {
            String type = code.startsWith("F") ? "FAULT" : "ALARM";
            code = code.substring(1);
            if (!code.isEmpty()) {
                String numCode = Integer.valueOf(code).toString();
                Optional<ParamFailure> paramFailure = getParameters().getParamFailures().getParamFailure().stream().filter(failure -> failure.getFailureId().equals(numCode) && failure.getFailureType().equals(type)).findFirst();
                if (paramFailure.isPresent()) {
                    return paramFailure.get();
                }
            }
        }
        return null;
    }

}
