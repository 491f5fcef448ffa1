package net.pelmevia.wps.wpsresourceprojectplc.plc201;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

import net.pelmevia.wps.BuildLog;
import net.pelmevia.wps.wpscompiler.AbstractCompiler;
import net.pelmevia.wps.wpsprojectapi.CompileResourceProvider;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.xmleqmtapi.CatalogueTemplate;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.netbeans.api.project.ProjectManager;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * A PLC201 resource made from its catalogue template is compiled by Compiler_PLC201_V1 (joined by
 * the catalogue's Lookup folder) with the function blocks its firmware folder takes from PLC300.
 */
public class Compiler_PLC201Test {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @ClassRule
    public static final BuildLog LOG = new BuildLog();

    private Resource resource;

    /** Unpacks the PLC201 template and writes one rung START -> coil on the given tag. */
    private AbstractCompiler newPlcWithRung(String coilTag) throws Exception {
        File dir = tmp.newFolder("PLC201Plant");
        File res = CatalogueTemplate.unpack("PLC201", dir, "PLC1");
        // The source-encryption choice is already made, so the first build asks no password.
        Files.write(new File(res, "resource/resource.properties").toPath(),
                "resource.sourceCodeEncryptSelected=false\n".getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
        FileUtil.refreshFor(dir);
        FileObject projectDir = FileUtil.toFileObject(FileUtil.normalizeFile(dir));
        assertNotNull(ProjectManager.getDefault().findProject(projectDir));
        resource = Resource.getDefault(projectDir.getFileObject("PLC1"));

        CatalogueTemplate.writeContactCoilLadder(resource.getResourceFolder().getFileObject("ladderdiagram/Main Ladder.xdd"),
                "FB_NOCONTACT", "FB_DIRECTCOIL", coilTag);
        AbstractCompiler compiler = (AbstractCompiler) resource.getLookup().lookup(CompileResourceProvider.class);
        assertTrue(String.valueOf(compiler), compiler instanceof Compiler_PLC201_V1);
        return compiler;
    }

    @Test
    public void contactAndCoilBuild() throws Exception {
        AbstractCompiler compiler = newPlcWithRung("MOTOR");
        LOG.reset();
        assertTrue(LOG.toString(StandardCharsets.UTF_8), compiler.buildAll());
        assertEquals(LOG.toString(StandardCharsets.UTF_8), 0, compiler.getAnaliser().getNumberOfErrors());
        FileObject work = resource.getResourceWorkFolder();
        assertTrue(work.getFileObject("ladder.bin").getSize() > 0);
        String icode = work.getFileObject("Main Ladder.icd").asText();
        assertTrue(icode, icode.contains("LD(START)") && icode.contains("ST(MOTOR)"));
    }

    @Test
    public void undeclaredVariableFailsTheBuild() throws Exception {
        AbstractCompiler compiler = newPlcWithRung("PUMP");
        LOG.reset();
        compiler.buildAll();
        assertTrue(compiler.getAnaliser().getNumberOfErrors() > 0);
        assertTrue(LOG.toString(StandardCharsets.UTF_8), LOG.toString(StandardCharsets.UTF_8).contains("PUMP"));
    }
}
