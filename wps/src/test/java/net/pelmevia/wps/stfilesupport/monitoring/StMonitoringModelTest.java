package net.pelmevia.wps.stfilesupport.monitoring;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import net.pelmevia.wps.stfilesupport.controller.StICodeController;
import net.pelmevia.wps.wpsprojectapi.Resource;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.netbeans.api.project.ProjectManager;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;

/**
 * Monitoring an ST program online (job 54) lists, in its monitoring table, the variables the
 * program's editor controller parses from the source: each declared variable gets a row.
 */
public class StMonitoringModelTest {

    private static final String TEMPLATE = "/net/pelmevia/wps/xmleqmtapi/catalogue/PLC300/template.zip";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void everyVariableOfTheProgramGetsAMonitoringRow() throws Exception {
        File dir = tmp.newFolder("Plant");
        new File(dir, "configuration").mkdir();
        new File(dir, "configuration/configuration.properties").createNewFile();
        File res = new File(dir, "PLC1");
        try (InputStream in = getClass().getResourceAsStream(TEMPLATE); ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null;) {
                File f = new File(res, e.getName());
                if (e.isDirectory()) {
                    f.mkdirs();
                } else {
                    f.getParentFile().mkdirs();
                    try (OutputStream out = new FileOutputStream(f)) {
                        zip.transferTo(out);
                    }
                }
            }
        }
        Files.write(new File(res, "ladderdiagram/Counter.stp").toPath(),
                "VAR\n    a : DINT;\n    b : DINT;\n    c : DINT;\nEND_VAR\nc := a + b;\n".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(res, "resource/resource.properties").toPath(),
                "resource.sourceCodeEncryptSelected=false\n".getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
        FileUtil.refreshFor(dir);
        FileObject projectDir = FileUtil.toFileObject(FileUtil.normalizeFile(dir));
        assertNotNull(ProjectManager.getDefault().findProject(projectDir));
        Resource resource = Resource.getDefault(projectDir.getFileObject("PLC1"));

        DataObject program = DataObject.find(resource.getResourceFolder().getFileObject("ladderdiagram/Counter.stp"));
        StICodeController stController = program.getNodeDelegate().getLookup().lookup(StICodeController.class);
        StMonitoringVariableController monitoring = new StMonitoringVariableController(
                stController.getAllUsedVariables(), resource, "Counter.stp", null);
        monitoring.buildModel();

        assertTrue(monitoring.getMonitoringVarMap().keySet().toString(),
                monitoring.getMonitoringVarMap().keySet().containsAll(java.util.Set.of("A", "B", "C")));
    }
}
