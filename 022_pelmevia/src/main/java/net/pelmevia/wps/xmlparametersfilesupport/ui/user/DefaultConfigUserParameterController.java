/*
 * Loads a device's user-parameter configuration from its config_user_base file into the inherited
 * controller fields. load() finds the file from the device name and version in the resource
 * properties and passes it to load(FileObject). Only after that does it call the superclass load,
 * so the column, datatype, unit and option lists and the size limits are already set when the
 * superclass load runs.
 */
package net.pelmevia.wps.xmlparametersfilesupport.ui.user;

import java.nio.charset.Charset;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.xmleqmtapi.controller.EqmtInfo;
import net.pelmevia.wps.xmlparametersapi.AbstractConfigUserParameter;
import net.pelmevia.wps.xmlparametersapi.ConfigUserBaseProvider;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.configuserparameterbase.ConfigUserBase;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.configuserparameterbase.Tuple;

import org.openide.filesystems.FileObject;

/**
 * Classe para a leitura do arquivo config_user_base
 */
public class DefaultConfigUserParameterController extends ConfigUserParameterController{
    
    /**
     * Le o projeto do equipamento e carrega os dados.
     */
    @Override
    public void load() {
        ResourceProperties prop = resource.getProperties();
        // The file is looked up by the bare name config_user_base, with no extension, inside the
        // folder that EqmtInfo.getFinalPath returns for this device name and version.
        FileObject configUserBase = EqmtInfo.getFinalPath(prop.getDeviceName(), prop.getDeviceVersion(), null, null, null, true).getFileObject("config_user_base");
        load(configUserBase);
        super.load();
    }
    
    /**
     * Carrega os dados a partir de um arquivo chamado config_user_base
     * 
     * @param file Arquivo
     */
    public void load(FileObject file){
        ConfigUserBase cub = ConfigUserBaseProvider.createConfigUserParameter(file);
        // Each string read from the file must match an enum constant name exactly. valueOf throws
        // IllegalArgumentException on any unknown or differently cased entry, which stops the
        // whole load.
        columns = cub.getParameterColumn().stream().map(c -> AbstractConfigUserParameter.COLUMN.valueOf(c)).toList();
        decimalDigits = cub.getParameterDecimalDigits().stream().map(c -> AbstractConfigUserParameter.USER_PARAMETER_DECIMAL_DIGITS.valueOf(c)).toList();
        datatypes = cub.getParameterDatatype().stream().map(c -> AbstractConfigUserParameter.USER_PARAMETER_DATATYPE.valueOf(c)).toList();
        units = cub.getParameterUnitOptions().stream().map(c -> AbstractConfigUserParameter.USER_PARAMETERS_UNIT_OPTIONS.valueOf(c)).toList();
        options = cub.getParameterOptions().stream().map(c -> AbstractConfigUserParameter.USER_PARAMETERS_OPTIONS.valueOf(c)).toList();
        // Collectors.toMap throws IllegalStateException when two tuples share a ref, so each ref
        // must appear only once.
        parameterDecimalDigits = (Map) cub.getApplicationDecimalDigits().stream().collect(Collectors.toMap(Tuple::getRef, Tuple::getValue));
        parameterUnits = (Map) cub.getApplicationUnits().stream().collect(Collectors.toMap(Tuple::getRef, Tuple::getValue));
        // Missing values fall back to defaults: 20 for the description length, UTF-8 for its
        // charset and 7 for the unit length. A charset name the JVM does not support makes
        // Charset.forName throw.
        descriptionTextMaxSize = Optional.ofNullable(cub.getDescriptionTextMaxSize()).orElse(20);
        descriptionTextCharset = Charset.forName(Optional.ofNullable(cub.getDescriptionTextCharset()).orElse("UTF-8"));
        unitMaxSize = Optional.ofNullable(cub.getUnitMaxSize()).orElse(7);
    }
    
}
