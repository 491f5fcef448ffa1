package net.pelmevia.wps.xmlparametersfilesupport.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.SchemaFactory;

import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceDevice;
import net.pelmevia.wps.wpsprojectapi.project.utils.ConfigurationUtil;
import net.pelmevia.wps.xmlparametersapi.AbstractParametersData;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamParameter;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamParameters;
import net.pelmevia.wps.xmlparametersfilesupport.file.ParameterDataObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObject;

/**
 * Quick parameter monitoring builds a temporary resource from what the drive reports (the stand-in
 * answers "Stand-in", "CFW500", "V1.00"): the identification is normalized to the six entries the
 * action reads, the CFW500 template gives the resource its Parameters.xpr, and the catalogue's
 * parameter description for that device passes the parameter schema and is what the resource's
 * parameter data reads.
 */
public class QuickParameterMonitoringCatalogueTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void temporaryDriveResourceOffersItsParameterFileAndDescription() throws Exception {
        // List.of is immutable, so it is copied into an ArrayList that normalization can change or
        // extend. The three reported entries must come back as exactly six.
        List<String> info = new CommunicationSupportProvider().normalizeDeviceIdentification(new ArrayList<>(List.of("Stand-in", "CFW500", "V1.00")));
        assertEquals(6, info.size());
        // Index 1 carries the model name. Entries 1 to 5 are what the template call below
        // receives.
        assertEquals("CFW500", info.get(1));

        FileObject configuration = ConfigurationUtil.createConfiguration(tmp.getRoot().getPath(), "conf1");
        // The resource is created under the action's own RESOURCETMP name, which is why the lookup
        // just below finds it by the same constant.
        ConfigurationUtil.createResourceFromTemplate(configuration, QuickParameterMonitoringAction.RESOURCETMP,
                info.get(1), info.get(2), info.get(3), info.get(4), info.get(5));
        Resource resource = Resource.getDefault(configuration.getFileObject(QuickParameterMonitoringAction.RESOURCETMP));

        FileObject parameter = resource.getResourceFolder().getFileObject("parameter").getFileObject("Parameters.xpr");
        assertNotNull(parameter);
        assertTrue(DataObject.find(parameter) instanceof ParameterDataObject);

        FileObject description = resource.getLookup().lookup(ResourceDevice.class).getParameterFile();
        assertNotNull(description);
        // Both schemas are compiled into one Schema, so the description is checked against them
        // together.
        Source[] schemas = {
            new StreamSource(getClass().getResource("/net/pelmevia/wps/xmleqmtapi/resources/schema/text.xsd").toExternalForm()),
            new StreamSource(getClass().getResource("/net/pelmevia/wps/xmlparametersapi/resources/schema/parameter.xsd").toExternalForm())
        };
        // validate throws SAXException on the first violation, which fails the test; there is no
        // result to assert.
        SchemaFactory.newDefaultInstance().newSchema(schemas).newValidator().validate(new StreamSource(description.toURL().toExternalForm()));

        ParamParameters parameters = resource.getLookup().lookup(AbstractParametersData.class).getParameters();
        // orElseThrow fails the test with NoSuchElementException if the catalogue lacks P100.
        ParamParameter accel = parameters.getParamParameter().stream().filter(p -> p.getParameterId().equals("P100")).findFirst().orElseThrow();
        assertEquals(100, accel.getModbusAddress());
    }
}
