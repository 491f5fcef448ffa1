package net.pelmevia.wps.wpsresourceprojectssw900extension;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import net.pelmevia.wps.wpscompiler.AbstractCompiler;
import net.pelmevia.wps.wpsprojectapi.CompileResourceProvider;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.xmlladderapi.enums.EnumGroup;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.LADDER;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.RUNG;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmlladderfilesupport.editor.LadderController;
import net.pelmevia.wps.xmlladderfilesupport.editor.RungController;
import net.pelmevia.wps.xmlladderfilesupport.file.support.LadderSaveSupport;

import org.apache.commons.io.output.TeeOutputStream;
import org.junit.AfterClass;
import org.junit.BeforeClass;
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
 * An SSW900 resource made from its catalogue template is compiled by the compiler its catalogue
 * Lookup joins to it (firmware 1.30), with the shared drive library's contact and coil.
 */
public class Compiler_SSW900Test {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Unpacks the template and writes one rung START -> coil on the given tag (only START and MOTOR declared). */
    private Resource newSoftStarter(String coilTag) throws Exception {
        File dir = tmp.newFolder();
        new File(dir, "configuration").mkdir();
        new File(dir, "configuration/configuration.properties").createNewFile();
        File res = new File(dir, "SSW1");
        try (InputStream in = getClass().getResourceAsStream("/net/pelmevia/wps/xmleqmtapi/catalogue/SSW900/template.zip");
                ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null;) {
                File f = new File(res, e.getName());
                if (e.isDirectory()) {
                    f.mkdirs();
                } else {
                    f.getParentFile().mkdirs();
                    try (OutputStream o = new FileOutputStream(f)) {
                        zip.transferTo(o);
                    }
                }
            }
        }
        File props = new File(res, "resource/resource.properties");
        String text = new String(java.nio.file.Files.readAllBytes(props.toPath()), StandardCharsets.ISO_8859_1);
        java.nio.file.Files.write(props.toPath(), text.replace("device.version=1.00", "device.version=1.30").getBytes(StandardCharsets.ISO_8859_1));
        FileUtil.refreshFor(dir);
        FileObject projectDir = FileUtil.toFileObject(FileUtil.normalizeFile(dir));
        assertNotNull(ProjectManager.getDefault().findProject(projectDir));
        Resource resource = Resource.getDefault(projectDir.getFileObject("SSW1"));

        RUNG rung = RungController.createNewRung();
        RungController controller = new RungController();
        controller.setRung(rung);
        controller.insertContact(rung.getELEMENT().get(0), false, 0, "FB_NOCONTACT_V3");
        controller.insertCoil(rung.getELEMENT().get(1), false, 0, "FB_DIRECTCOIL_V3");
        rung.getELEMENT().get(0).getELEMENT().get(0).getStrArguments().set(0, "START");
        rung.getELEMENT().get(1).getELEMENT().get(0).getStrArguments().set(0, coilTag);
        LADDER ladder = new LadderController().createNewLadder();
        ladder.setRevision(5);
        ladder.getRUNG().add(rung);
        for (String tag : new String[]{"START", "MOTOR"}) {
            VARIABLE var = new VARIABLE();
            var.setTag(tag);
            var.setGroup(EnumGroup.LOCAL.name());
            var.setDatatype("BOOL");
            var.setInitialvalue("");
            var.setSize("0");
            var.setAt("");
            var.setAddress("");
            var.setBit("");
            ladder.getVARIABLE().add(var);
        }
        LadderSaveSupport.ladderWrite(resource.getResourceFolder().getFileObject("ladderdiagram/Main Ladder.xdd"), () -> ladder);
        return resource;
    }

    /** The compile log goes to the System.out and System.err current at its first use. */
    private static final ByteArrayOutputStream LOG = new ByteArrayOutputStream();
    private static PrintStream out, err;

    @BeforeClass
    public static void copyLog() {
        out = System.out;
        err = System.err;
        System.setOut(new PrintStream(new TeeOutputStream(out, LOG), true, StandardCharsets.UTF_8));
        System.setErr(new PrintStream(new TeeOutputStream(err, LOG), true, StandardCharsets.UTF_8));
    }

    @AfterClass
    public static void restoreStreams() {
        System.setOut(out);
        System.setErr(err);
    }

    /** Runs the build (buildAll tells whether it ran, not whether it found errors) and returns its log. */
    private static String build(AbstractCompiler compiler) {
        LOG.reset();
        assertTrue(LOG.toString(StandardCharsets.UTF_8), compiler.buildAll());
        return LOG.toString(StandardCharsets.UTF_8);
    }

    @Test
    public void contactAndCoilBuildAndUndeclaredVariableFails() throws Exception {
        Resource resource = newSoftStarter("MOTOR");
        AbstractCompiler compiler = (AbstractCompiler) resource.getLookup().lookup(CompileResourceProvider.class);
        assertTrue(String.valueOf(compiler), compiler instanceof Compiler_SSW900_130);
        String log = build(compiler);
        assertEquals(log, 0, compiler.getAnaliser().getNumberOfErrors());
        FileObject work = resource.getResourceWorkFolder();
        for (String file : new String[]{"ladder.bin", "info.bin", "configUserParameter.bin", "userErrorProperties.bin"}) {
            assertTrue(file, work.getFileObject(file).getSize() > 0);
        }

        compiler = (AbstractCompiler) newSoftStarter("PUMP").getLookup().lookup(CompileResourceProvider.class);
        log = build(compiler);
        assertTrue(compiler.getAnaliser().getNumberOfErrors() > 0);
        assertTrue(log, log.contains("PUMP"));
    }
}
