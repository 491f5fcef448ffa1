package net.pelmevia.wps.ladderpaletteitemapi;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;

import net.pelmevia.wps.BuildLog;
import net.pelmevia.wps.ladderpaletteitemapi.api.LadderItemData;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;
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
import org.openide.loaders.DataObject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The Motion folder of the PLC300 library's palette on PLC201, the controller with axes and cam
 * profiles (the palette tests build the PLC300, CFW500 and SCA06 palettes): a ladder that places
 * every item once, each on an instance of its own where it takes one, each argument a local
 * variable of the item's first type (an axis as its first choice, a constant-only field as its
 * default), builds with 0 errors and each block's call in the intermediate code.
 */
public class MotionBlocksTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @ClassRule
    public static final BuildLog LOG = new BuildLog();

    @Test
    public void plc201LadderPlacesEveryMotionBlock() throws Exception {
        // The PLC201 ladder uses the PLC300 palette. MC_Power is checked besides each item's own
        // call, so the folder must hold it.
        assertMotionPaletteBuilds("PLC201", "Device/PLC300/Firmware/1.00/FunctionBlocks/Program/Motion", "CAL MC_Power(");
    }

    private void assertMotionPaletteBuilds(String device, String paletteFolder, String expectedCall) throws Exception {
        File dir = tmp.newFolder(device + "Plant");
        File res = CatalogueTemplate.unpack(device, dir, "RES1");
        // The source-encryption choice is already made, so the first build asks no password.
        Files.write(new File(res, "resource/resource.properties").toPath(),
                "resource.sourceCodeEncryptSelected=false\n".getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);

        StringBuilder variables = new StringBuilder();
        StringBuilder rungs = new StringBuilder();
        List<String> calls = new ArrayList<>();
        FileObject folder = FileUtil.getConfigFile(paletteFolder);
        assertNotNull(paletteFolder, folder);
        int n = 0;
        // Every child of the folder is placed once, one rung each, in getChildren order.
        for (FileObject file : folder.getChildren()) {
            DataObject block = DataObject.find(file);
            LadderItemData data = block.getLookup().lookup(LadderItemData.class);
            // Every child must be a Motion item; a child with no LadderItemData fails here.
            assertEquals(file.getNameExt(), "Motion", data.getCategoryName());
            IecStruct iecStruct = block.getLookup().lookup(IecStruct.class);
            String instance = "";
            // An IecStruct in the lookup means the block takes an instance. The instance is
            // declared with the struct's name as its type and var_instance set.
            if (iecStruct != null) {
                // The instance name comes from the item's index, for example "inst3".
                instance = "inst" + n;
                variables.append(variable(instance, iecStruct.getName(), " var_instance=\"true\""));
            }
            List<String> args = new ArrayList<>();
            for (int i = 0; i < data.getArgumentSize(); i++) {
                List<String> types = data.getArgumentTypes().get("arg" + i);
                String first = types.get(0);
                if (data.getArgumentEnumerations().containsKey("arg" + i)) {
                    String[] choice = data.getArgumentEnumerations().get("arg" + i).get(0);
                    args.add(choice[1] + "=" + choice[0]);
                } else if (first.endsWith("#")) {
                    args.add(data.getArgumentDefaults().get("arg" + i));
                } else {
                    String tag = "v" + n + "_" + i;
                    variables.append(variable(tag, first, ""));
                    args.add(tag);
                }
            }
            rungs.append("<RUNG strName=\"\" strComment=\"\" booleanCommented=\"false\"><ELEMENT strElementType=\"INPUT\" strArguments=\"\" strArgSeparator=\"\">"
                    + "<ELEMENT strElementType=\"FUNCTION\" strLadderType=\"").append(data.getId()).append("\" strInstance=\"").append(instance)
                    .append("\" strArguments=\"").append(String.join(" ", args)).append(" \" strArgSeparator=\"\"/></ELEMENT>"
                    + "<ELEMENT strElementType=\"FAKEOUTPUT\" strArguments=\"\" strArgSeparator=\"\"/></RUNG>");
            // The instance leads the call's arguments, for example "CAL MC_Power(inst0, v0_0,
            // v0_1)".
            List<String> callArgs = new ArrayList<>(args);
            if (!instance.isEmpty()) {
                callArgs.add(0, instance);
            }
            String icode = data.getIntermediateCode();
            calls.add(icode.substring(0, icode.indexOf('(') + 1) + String.join(", ", callArgs) + ")");
            n++;
        }
        // Without this check an empty or wrong folder would build an empty ladder and pass.
        assertTrue(paletteFolder, n > 0);
        Files.writeString(new File(res, "ladderdiagram/Main Ladder.xdd").toPath(), "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?><LADDER revision=\"5\">"
                + variables + rungs + "</LADDER>");

        FileUtil.refreshFor(dir);
        FileObject projectDir = FileUtil.toFileObject(FileUtil.normalizeFile(dir));
        assertNotNull(ProjectManager.getDefault().findProject(projectDir));
        Resource resource = Resource.getDefault(projectDir.getFileObject("RES1"));
        AbstractCompiler compiler = (AbstractCompiler) resource.getLookup().lookup(CompileResourceProvider.class);
        LOG.reset();
        assertTrue(LOG.toString(StandardCharsets.UTF_8), compiler.buildAll());
        assertEquals(LOG.toString(StandardCharsets.UTF_8), 0, compiler.getAnaliser().getNumberOfErrors());
        String icode = resource.getResourceWorkFolder().getFileObject("Main Ladder.icd").asText();
        assertTrue(icode, icode.contains(expectedCall));
        for (String call : calls) {
            assertTrue(call + "\n" + icode, icode.contains(call));
        }
        // The intermediate code must hold no "Error" text.
        assertFalse(icode, icode.contains("Error"));
    }

    /**
     * more goes inside the tag as given, so it needs its own leading space, as in "
     * var_instance=\"true\"".
     */
    private static String variable(String tag, String datatype, String more) {
        return "<VARIABLE tag=\"" + tag + "\" datatype=\"" + datatype + "\" size=\"0\" group=\"LOCAL\" initialvalue=\"\"" + more + "/>";
    }
}
