package net.pelmevia.wps.stfilesupport.monitoring;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

import net.pelmevia.wps.stfilesupport.controller.StICodeController;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.xmleqmtapi.CatalogueTemplate;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.netbeans.api.project.ProjectManager;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;

/**
 * Monitoring an ST program online lists, in its monitoring table, the variables the
 * program's editor controller parses from the source: each declared variable gets a row.
 */
public class StMonitoringModelTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void everyVariableOfTheProgramGetsAMonitoringRow() throws Exception {
        File dir = tmp.newFolder("Plant");
        // Unpacks the PLC300 template into dir as resource PLC1.
        File res = CatalogueTemplate.unpack("PLC300", dir, "PLC1");
        // Three DINT variables, declared in lower case.
        Files.write(new File(res, "ladderdiagram/Counter.stp").toPath(),
                "VAR\n    a : DINT;\n    b : DINT;\n    c : DINT;\nEND_VAR\nc := a + b;\n".getBytes(StandardCharsets.UTF_8));
        // Appended to the template's properties, so source encryption is not selected.
        Files.write(new File(res, "resource/resource.properties").toPath(),
                "resource.sourceCodeEncryptSelected=false\n".getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
        // Refreshed so the file system sees the files written through java.nio.
        FileUtil.refreshFor(dir);
        FileObject projectDir = FileUtil.toFileObject(FileUtil.normalizeFile(dir));
        // The project must be recognised before the resource is looked up in it.
        assertNotNull(ProjectManager.getDefault().findProject(projectDir));
        Resource resource = Resource.getDefault(projectDir.getFileObject("PLC1"));

        DataObject program = DataObject.find(resource.getResourceFolder().getFileObject("ladderdiagram/Counter.stp"));
        StICodeController stController = program.getNodeDelegate().getLookup().lookup(StICodeController.class);
        StMonitoringVariableController monitoring = new StMonitoringVariableController(
                stController.getAllUsedVariables(), resource, "Counter.stp", null);
        monitoring.buildModel();

        // Rows are keyed in upper case: a, b, c become A, B, C. Other rows may be present too.
        assertTrue(monitoring.getMonitoringVarMap().keySet().toString(),
                monitoring.getMonitoringVarMap().keySet().containsAll(java.util.Set.of("A", "B", "C")));
    }
}
