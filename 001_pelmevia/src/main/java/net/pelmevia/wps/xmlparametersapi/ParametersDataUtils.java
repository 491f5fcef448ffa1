/*
 * Reads parameter XML files into ParamParameters through JAXB, using a stream reader with external
 * entities turned off, and keeps the results in a static per-file map. getParameters can validate
 * against a schema, then upgrades older revisions step by step to revision 9, then stores the
 * result in the map. getOriginalParameters reads the same map but neither upgrades nor stores. The
 * remaining methods search a loaded model by name, Modbus address, or failure code and type.
 */
package net.pelmevia.wps.xmlparametersapi;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmleqmtapi.controller.Iec61131Constants;
import net.pelmevia.wps.xmleqmtapi.xmlclasses.VariableTextAdapter;
import net.pelmevia.wps.xmllogsapi.controller.AbstractLogController;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamFailure;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamParameter;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamParameters;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;
import org.xml.sax.SAXException;

public final class ParametersDataUtils {

    //key: file, value: parameter object
    private static Map<FileObject, ParamParameters> lastParameter = new HashMap<>();
    /**
     * Equals the revision that the upgrade chain in getParameters ends at.
     */
    public static final int CURRENT_XML_REVISION = 9;

    /**
     * Returns the map's entry if there is one, which may already be upgraded. Otherwise it parses
     * the file without upgrades and without caching, and returns null after logging if parsing
     * fails.
     */
    public static ParamParameters getOriginalParameters(FileObject deviceVersionRoot) {

        ParamParameters model = lastParameter.isEmpty() ? null : lastParameter.get(deviceVersionRoot);

        if (model != null) {
            return model;
        }

        try {
            JAXBContext jaxbContext = JAXBContext.newInstance(ParamParameters.class);
            Unmarshaller unmarshal = jaxbContext.createUnmarshaller();
            try ( InputStream input = deviceVersionRoot.getInputStream();) {
                unmarshal.setAdapter(VariableTextAdapter.getDefault());
                model = (ParamParameters) unmarshal.unmarshal(createSafeReader().createXMLStreamReader(input));
            }
        } catch (JAXBException | IOException | XMLStreamException ex) {
            Log.error(NbBundle.getMessage(ParametersDataUtils.class, "import_corrupt"));
        }
        return model;
    }

    // Reader that does not resolve external entities
    private static XMLInputFactory createSafeReader() {
        XMLInputFactory xmlInputFactory = XMLInputFactory.newFactory();
        xmlInputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
        return xmlInputFactory;
    }

    public enum FAIL_TYPE {

        FAULT, ALARM
    }

    /**
     * Linear search by exact name; returns the first match, or null if none matches.
     */
    public static ParamParameter getParameters(final ParamParameters paramParameters, final String parameter) {
        for (ParamParameter pp : paramParameters.getParamParameter()) {
            if (pp.getParameterName().equals(parameter)) {
                return pp;
            }
        }
        return null;
    }
    
    public static ParamParameter getParameters(final ParamParameters paramParameters, final short address) {
        for (ParamParameter pp : paramParameters.getParamParameter()) {
            // The address is narrowed to short before comparing, so a stored 40001 compares equal
            // to -25535.
            if ((short) pp.getModbusAddress() == address) {
                return pp;
            }
        }
        return null;
    }    
    
    /**
     * The schema comes from the config file DTDs/xsd/parameter. Validation happens only when the
     * file is not already in the map. A schema or parse failure gives an empty Optional.
     */
    public static Optional<ParamParameters> checkParameterSchema(final FileObject parameterFile){
        try{            
            FileObject parameterSchemaFile = FileUtil.getConfigFile("DTDs/xsd/parameter");
            Schema parameterSchema = SchemaFactory.newDefaultInstance().newSchema(parameterSchemaFile.toURL());
            return Optional.ofNullable(getParameters(parameterFile, Optional.of(parameterSchema)));
        } catch(SAXException ex) {
            Exceptions.printStackTrace(ex);
        }
        return Optional.empty();
    }
    
    public static ParamParameters getParameters(FileObject deviceVersionRoot) {
        return getParameters(deviceVersionRoot, Optional.empty());
    }

    /**
     * Upgrades run in sequence. Below 5, dependsOnModel is set false. Below 6, all slots are
     * deselected. Below 8, visibleAsVar is set true only for IEC 61131 datatypes. Below 9,
     * storable is set true. A revision-4 file runs all four steps; a revision-7 file runs only the
     * last two.
     */
    static ParamParameters getParameters(FileObject deviceVersionRoot, Optional<Schema> schemaOptional) {

        ParamParameters model = lastParameter.isEmpty() ? null : lastParameter.get(deviceVersionRoot);

        if (model != null) {
            return model;
        }

        try {
            JAXBContext jaxbContext = JAXBContext.newInstance(ParamParameters.class);
            Unmarshaller unmarshal = jaxbContext.createUnmarshaller();
            try ( InputStream input = deviceVersionRoot.getInputStream();) {
                if (schemaOptional.isPresent()) {
                    unmarshal.setSchema(schemaOptional.get());
                }
                unmarshal.setAdapter(VariableTextAdapter.getDefault());
                model = (ParamParameters) unmarshal.unmarshal(createSafeReader().createXMLStreamReader(input));
            }
            // Checked only when assertions are enabled; otherwise older revisions also go through
            // the upgrade steps.
            assert model.getRevision().intValue() > 3;
            if (model.getRevision().intValue() < 5) {
                model.getParamParameter().forEach((p) -> {
                    p.setDependsOnModel(Boolean.FALSE);
                });
                model.setRevision(5);
            }
            if (model.getRevision().intValue() < 6) {
                model.getParamAcessories().getParamSlot().stream().forEach(s -> s.setSlotSelected(Boolean.FALSE));
                model.setRevision(6);
            }
            if (model.getRevision().intValue() < 8) {
                model.getParamParameter().forEach((p) -> {
                    if (Iec61131Constants.DATATYPES.contains(p.getDatatype())) {
                        p.setVisibleAsVar(Boolean.TRUE);
                    } else {
                        p.setVisibleAsVar(Boolean.FALSE);
                    }
                });
                model.setRevision(8);
            }
            if (model.getRevision().intValue() < 9) {
                model.getParamParameter().forEach((p) -> {
                    p.setStorable(Boolean.TRUE);
                });
                model.setRevision(9);
            }
        } catch (JAXBException | IOException | XMLStreamException ex) {
            Log.error(NbBundle.getMessage(ParametersDataUtils.class, "import_corrupt"));
        }
        // A failed parse stores null. Because a null entry reads as missing, the next call parses
        // the file again.
        lastParameter.put(deviceVersionRoot, model);
        return model;
    }

    /**
     * Matches failureId against the decimal text of code, then compares the LOG_TYPE ordinal named
     * by failureType with the requested type. An unknown failureType name makes valueOf throw. The
     * first match's text is returned, and an empty string is returned if nothing matches.
     */
    public static String getFaultAlarmDesc(ParamParameters paramParameters, short code, AbstractLogController.LOG_TYPE type) {
        String description = "";
        for (ParamFailure failure : paramParameters.getParamFailures().getParamFailure()) {
            if (!failure.getFailureId().equals(String.valueOf(code))) {
                continue;
            }
            int fail = AbstractLogController.LOG_TYPE.valueOf(failure.getFailureType()).ordinal();
            if (fail != type.ordinal()) {
                continue;
            }
            // A failure reading the text is ignored and leaves the empty string, but the loop
            // still stops at this match.
            try {
                description = failure.getVariableText().getText();
            } catch (Exception e) {
            }
            break;
        }
        return description;
    }
}
