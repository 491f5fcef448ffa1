package net.pelmevia.wps.ladderpaletteitemapi;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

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
import static org.junit.Assert.assertTrue;

/**
 * The type conversion blocks (X_TO_Y) of the libraries beyond the palette tests' ladders: ST's
 * implicit conversion goes through them, and a wrong argument type is the build's own error.
 */
public class ConversionBlocksTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @ClassRule
    public static final BuildLog LOG = new BuildLog();

    /** The device's template resource at the given firmware version, its sources not to be encrypted. */
    private Resource newResource(String device, String version) throws Exception {
        File dir = tmp.newFolder(device + "Plant");
        CatalogueTemplate.unpack(device, dir, "RES1");
        FileUtil.refreshFor(dir);
        FileObject projectDir = FileUtil.toFileObject(FileUtil.normalizeFile(dir));
        ProjectManager.getDefault().findProject(projectDir);
        Resource resource = Resource.getDefault(projectDir.getFileObject("RES1"));
        resource.getProperties().setDeviceVersion(version);
        resource.getProperties().put("resource.sourceCodeEncryptSelected", "false");
        return resource;
    }

    /** Writes the Main Ladder with these rungs (FUNCTION elements) and local variables, and builds it. */
    private static AbstractCompiler build(Resource resource, List<String> rungs, List<String> variables) throws Exception {
        StringBuilder xdd = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?><LADDER revision=\"5\">");
        for (String variable : variables) {
            xdd.append(variable);
        }
        for (String rung : rungs) {
            xdd.append("<RUNG strName=\"\" strComment=\"\" booleanCommented=\"false\"><ELEMENT strElementType=\"INPUT\" strArguments=\"\" strArgSeparator=\"\">")
                    .append(rung).append("</ELEMENT><ELEMENT strElementType=\"FAKEOUTPUT\" strArguments=\"\" strArgSeparator=\"\"/></RUNG>");
        }
        File res = FileUtil.toFile(resource.getResourceFolder());
        Files.writeString(new File(res, "ladderdiagram/Main Ladder.xdd").toPath(), xdd.append("</LADDER>").toString());
        FileUtil.refreshFor(res);
        AbstractCompiler compiler = (AbstractCompiler) resource.getLookup().lookup(CompileResourceProvider.class);
        LOG.reset();
        compiler.buildAll();
        return compiler;
    }

    private static String function(String block, String arguments) {
        return "<ELEMENT strElementType=\"FUNCTION\" strLadderType=\"" + block + "\" strArguments=\"" + arguments + "\" strArgSeparator=\"\"/>";
    }

    private static String variable(String tag, String datatype) {
        return "<VARIABLE tag=\"" + tag + "\" datatype=\"" + datatype + "\" size=\"0\" group=\"LOCAL\" initialvalue=\"\"/>";
    }

    /** ST r := i; (INT to REAL) builds through the library's WORD_TO_REAL, the block the ST build names for it. */
    @Test
    public void stAssignmentOfAnIntToARealBuildsThroughWordToReal() throws Exception {
        Resource resource = newResource("PLC300", "4.30");
        Files.writeString(new File(FileUtil.toFile(resource.getResourceFolder()), "ladderdiagram/Counter.stp").toPath(),
                "VAR\n    i : INT;\n    r : REAL;\nEND_VAR\nr := i;\n");
        AbstractCompiler compiler = build(resource, List.of(), List.of());

        assertEquals(LOG.toString(StandardCharsets.UTF_8), 0, compiler.getAnaliser().getNumberOfErrors());
        String icode = resource.getResourceWorkFolder().getFileObject("Counter.icd").asText();
        assertTrue(icode, icode.contains("W2R(i, r)"));
    }

    /** A REAL given to WORD_TO_REAL's input is refused by the build with its own error. */
    @Test
    public void wrongArgumentTypeFailsTheBuild() throws Exception {
        Resource resource = newResource("PLC300", "4.30");
        AbstractCompiler compiler = build(resource, List.of(function("FB_WORD_TO_REAL", "x y ")), List.of(variable("x", "REAL"), variable("y", "REAL")));

        assertTrue(compiler.getAnaliser().getNumberOfErrors() > 0);
        assertTrue(LOG.toString(StandardCharsets.UTF_8), LOG.toString(StandardCharsets.UTF_8)
                .contains("E0021: Data type not supported by the argument. [File: Main Ladder.icd] [Rung: 1] [Element: WORD_TO_REAL] [Argument: Value]"));
    }
}
