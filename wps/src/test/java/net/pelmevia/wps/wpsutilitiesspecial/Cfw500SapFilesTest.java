package net.pelmevia.wps.wpsutilitiesspecial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import net.pelmevia.wps.wpsprojectapi.CompileResourceProvider;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.project.utils.ConfigurationUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;

/**
 * Export SAP files from a CFW500 resource. The export refuses a resource that is not
 * compiled, so a CFW500 made from the catalogue template must build (its task runs the ladder and
 * the code comes from the device's function block library); once built and with user parameter
 * values, the SAP dialog is valid and names the application and parameter files after the
 * resource, device and versions.
 */
public class Cfw500SapFilesTest {

    /**
     * One rung with an input and an output element, the least the ladder run by the template's
     * task needs to build.
     */
    private static final String LADDER = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\n"
            + "<LADDER revision=\"5\">\n"
            + "    <RUNG strName=\"\" strComment=\"\" booleanCommented=\"false\">\n"
            + "        <ELEMENT strElementType=\"FAKEINPUT\" strArguments=\"\" strArgSeparator=\"\"/>\n"
            + "        <ELEMENT strElementType=\"FAKEOUTPUT\" strArguments=\"\" strArgSeparator=\"\"/>\n"
            + "    </RUNG>\n"
            + "</LADDER>\n";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void builtResourceWithParametersCanBeExported() throws Exception {
        FileObject configuration = ConfigurationUtil.createConfiguration(tmp.getRoot().getPath(), "Plant");
        ConfigurationUtil.createResourceFromTemplate(configuration, "CFW1", "CFW500", "1.00", "", "", "");
        File res = new File(tmp.getRoot(), "Plant/CFW1");
        // the template's task runs "Main Ladder"
        Files.write(new File(res, "ladderdiagram/Main Ladder.xdd").toPath(), LADDER.getBytes(StandardCharsets.UTF_8));
        // One user parameter value, P100 = 75; without user values the SAP dialog is not valid
        // even after a build.
        Files.write(new File(res, "parameter/Parameters.xpr").toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\n"
                + "<user_parameters revision=\"1\"><user_parameter parameter_ref=\"P100\" user_value=\"75\"/></user_parameters>\n")
                .getBytes(StandardCharsets.UTF_8));
        // The files were written through java.nio, so the file system must be refreshed before the
        // resource sees them.
        FileUtil.refreshFor(res);
        Resource resource = Resource.getDefault(configuration.getFileObject("CFW1"));

        // Export refuses a resource that is not compiled, so this controller must report invalid.
        CreateSapFilesController before = new CreateSapFilesController();
        before.load(resource);
        assertFalse("nothing to export before the build", before.isValid());

        assertTrue(resource.getLookup().lookup(CompileResourceProvider.class).buildAll());

        // A new controller loads the resource as it is after the build.
        CreateSapFilesController controller = new CreateSapFilesController();
        controller.load(resource);
        assertTrue(controller.isValid());
        CreateSapFilesModel model = controller.store();
        // Names join resource, device and version in lower case; the resource version 1.00 appears
        // in the parameter file as v1_00, with its dot as an underscore.
        assertEquals("cfw1-cfw500-v0-app", model.getApplicationFileName());
        assertEquals("cfw1-cfw500-v1_00-par", model.getParameterFileName());
    }
}
