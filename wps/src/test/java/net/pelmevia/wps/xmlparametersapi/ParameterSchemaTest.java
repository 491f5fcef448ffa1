package net.pelmevia.wps.xmlparametersapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Optional;

import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamGroup;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamParameters;

import org.junit.Test;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;

/**
 * A device parameter description passes the parameter schema, is read with its references
 * resolved (control groups to their group) and brought to the current revision; a description
 * whose parameter has no id is refused.
 */
public class ParameterSchemaTest {

    /**
     * Namespace of the variable_text elements, declared on the root so the txt: prefixes resolve.
     */
    private static final String TXT = "xmlns:txt=\"http://initialvariable.xmlclasses.xmleqmtapi.wps.pelmevia.net/txt\"";

    /**
     * Builds a revision 4 description; parameterId is spliced into the parameter's attributes with
     * its leading space, or empty to leave parameter_id out.
     */
    private static String description(String parameterId) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<param_parameters revision=\"4\" " + TXT + ">"
                + "<param_parameter parameterName=\"P100\" variableName=\"SPEED_REF\" datatype=\"INT\"" + parameterId
                + " modbusAddress=\"100\" decimalDigits=\"1\" decimalBase=\"10\" minimum=\"0\" maximum=\"30000\""
                + " factorySetting=\"50\" unit=\"Hz\" readOnly=\"false\" userParameter=\"false\" priority=\"1\">"
                + "<txt:variable_text text=\"Speed reference\"><variable_language language=\"en\" text=\"Speed reference\"/></txt:variable_text>"
                + "</param_parameter>"
                + "<param_group group_id=\"G_ROOT\"><txt:variable_text text=\"Parameters\"/>"
                + "<param_group group_id=\"G_MOTOR\"><txt:variable_text text=\"Motor\"/>"
                + "<param_parameter_group parameter_ref=\"P100\" parameter_group_id=\"G_MOTOR_P100\"/>"
                + "</param_group></param_group>"
                + "<param_acessories/>"
                + "<param_control control_ref=\"P100\"><param_control_value value=\"0\"><param_group_control group_ref=\"G_MOTOR\"/></param_control_value></param_control>"
                + "<param_failures/>"
                + "</param_parameters>";
    }

    private static FileObject file(String content) throws Exception {
        // An in-memory filesystem keeps the test file off disk.
        FileObject file = FileUtil.createMemoryFileSystem().getRoot().createData("parameter", "xml");
        try (OutputStream output = file.getOutputStream()) {
            output.write(content.getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    /**
     * The two schemas, loaded together as the database import does.
     */
    private static Schema schema() throws Exception {
        // Both schemas go into one Schema object, so the txt: text elements and the parameter
        // elements validate together.
        Source[] sources = {
            new StreamSource(ParameterSchemaTest.class.getResource("/net/pelmevia/wps/xmleqmtapi/resources/schema/text.xsd").toExternalForm()),
            new StreamSource(ParameterSchemaTest.class.getResource("/net/pelmevia/wps/xmlparametersapi/resources/schema/parameter.xsd").toExternalForm())
        };
        // newDefaultInstance gives the platform's built-in W3C XML Schema factory rather than one
        // found on the classpath.
        return SchemaFactory.newDefaultInstance().newSchema(sources);
    }

    @Test
    public void validDescriptionIsReadWithReferencesAndUpgraded() throws Exception {
        // In this description, parameter_parameter_group refers to P100 by parameter_id and
        // param_group_control to G_MOTOR by group_id.
        ParamParameters parameters = ParametersDataUtils.getParameters(file(description(" parameter_id=\"P100\"")), Optional.of(schema()));

        assertNotNull(parameters);
        // The file says revision 4; reading brings it to the current revision.
        assertEquals(Integer.valueOf(ParametersDataUtils.CURRENT_XML_REVISION), parameters.getRevision());
        // G_MOTOR is the only group nested in G_ROOT.
        ParamGroup motor = parameters.getParamGroup().getParamGroup().get(0);
        // assertSame: the references resolve to the very objects that were read, not to equal
        // copies.
        assertSame(motor, parameters.getParamControl().getParamControlValue().get(0).getParamGroupControl().get(0).getGroupRef());
        assertSame(parameters.getParamParameter().get(0), motor.getParamParameterGroup().get(0).getParameterRef());
        assertEquals("Speed reference", parameters.getParamParameter().get(0).getVariableText().getText());
    }

    @Test
    public void parameterWithoutIdIsRefused() throws Exception {
        // With parameter_id left out the description is refused, and getParameters returns null
        // instead of throwing.
        assertNull(ParametersDataUtils.getParameters(file(description("")), Optional.of(schema())));
    }
}
