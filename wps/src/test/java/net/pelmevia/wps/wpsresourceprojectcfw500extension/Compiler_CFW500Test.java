package net.pelmevia.wps.wpsresourceprojectcfw500extension;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Stream;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import net.pelmevia.wps.BuildLog;
import net.pelmevia.wps.LadderBlockField;
import net.pelmevia.wps.wpscompiler.AbstractCompiler;
import net.pelmevia.wps.wpscompiler.struct.ResourceSERVOCodeStruct;
import net.pelmevia.wps.wpscompilerapi.struct.HeaderStructR3;
import net.pelmevia.wps.wpsprojectapi.AbstractResourceDownloadProvider;
import net.pelmevia.wps.wpsprojectapi.CompileResourceProvider;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.wpsresourceprojectadw300hbspecial.Compiler_ADW300HB;
import net.pelmevia.wps.wpsresourceprojectcfw300extension.Compiler_CFW300;
import net.pelmevia.wps.wpsresourceprojectcfw503extension.Compiler_CFW503;
import net.pelmevia.wps.wpsresourceprojectcfw900extension.Compiler_CFW900;
import net.pelmevia.wps.wpsresourceprojectcvw250extension.Compiler_CVW250;
import net.pelmevia.wps.wpsresourceprojectmw500extension.Compiler_MW500;
import net.pelmevia.wps.wpsresourceprojectruw100extension.Compiler_RUW100_210;
import net.pelmevia.wps.wpsresourceprojectsca06extension.Compiler_SCA06_220;
import net.pelmevia.wps.wpsresourceprojectsca700extension.Compiler_SCA700;
import net.pelmevia.wps.wpsresourceprojectservoextension.Compiler_SERVO;
import net.pelmevia.wps.wpsresourceprojectservoextension.compile.parts.WpsCompilerCAMProfile;
import net.pelmevia.wps.wpsresourceprojectssw900extension.Compiler_SSW900;
import net.pelmevia.wps.wpsresourceprojectw30smartextension.Compiler_W30Smart;
import net.pelmevia.wps.wpsresourceprojectw30smartextension.ConfigUserParameterController_W30Smart;
import net.pelmevia.wps.wpsresourceprojectwecc300extension.Compiler_WECC300_100;
import net.pelmevia.wps.xmlcamprofilefilesupport.XplDataObject;
import net.pelmevia.wps.xmleqmtapi.CatalogueTemplate;
import net.pelmevia.wps.xmlladderapi.AbstractUserFaultAlarm;
import net.pelmevia.wps.xmlladderapi.AbstractUserMsg;
import net.pelmevia.wps.xmlladderapi.LadderProvider;
import net.pelmevia.wps.xmlladderapi.enums.EnumGroup;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.ELEMENT;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.LADDER;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmlladderfilesupport.editor.variable.VariableEdit;
import net.pelmevia.wps.xmlladderfilesupport.file.support.LadderSaveSupport;
import net.pelmevia.wps.xmlladderfilesupport.project.UserFaultAlarmResourceNodeFactory;
import net.pelmevia.wps.xmlladderfilesupport.project.UserMsgResourceNodeFactory;
import net.pelmevia.wps.xmlladderfilesupport.userfaultalarm.ui.user.UserFaultAlarmController;
import net.pelmevia.wps.xmlladderfilesupport.usermsg.ui.user.UserMsgController;
import net.pelmevia.wps.xmlparametersapi.AbstractConfigUserParameter;
import net.pelmevia.wps.xmlparametersfilesupport.ui.user.ConfigUserParameterController;
import net.pelmevia.wps.xmltagsandvariablesapi.GlobalVariables;
import net.pelmevia.wps.xmltaskapi.controller.AbstractTaskController;
import net.pelmevia.wps.xmltaskfilesupport.file.ui.TaskMainPanel;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.netbeans.api.project.ProjectManager;
import org.netbeans.junit.MockServices;
import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;
import org.openide.util.NbBundle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * A drive resource made from its catalogue template (default Main task, Main Ladder) is compiled
 * by the drive compiler the catalogue's Lookup folder joins to it; the rung uses the drive's
 * version 3 contact and coil (the servo's version 2), as the drive's palette places them. WECC300
 * shares the drive compiler and its function-block library.
 */
public class Compiler_CFW500Test {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @ClassRule
    public static final BuildLog LOG = new BuildLog();

    /** Unpacks the device's template and writes one rung START -> coil on the given tag. */
    private Resource resource;

    /** The messages the ladder's argument box shows: its refusals. */
    public static final class Messages extends DialogDisplayer {
        static final List<Object> shown = new ArrayList<>();

        @Override
        public Object notify(NotifyDescriptor descriptor) {
            shown.add(descriptor.getMessage());
            return NotifyDescriptor.OK_OPTION;
        }

        @Override
        public java.awt.Dialog createDialog(DialogDescriptor descriptor) {
            throw new UnsupportedOperationException();
        }
    }

    @After
    public void reset() {
        MockServices.setServices();
    }

    private AbstractCompiler newDriveWithRung(String device, String coilTag) throws Exception {
        return newDriveWithRung(device, "_V3", coilTag);
    }

    private AbstractCompiler newDriveWithRung(String device, String fbVersion, String coilTag) throws Exception {
        File dir = tmp.newFolder(device + "Plant");
        CatalogueTemplate.unpack(device, dir, "DRV1");
        FileUtil.refreshFor(dir);
        FileObject projectDir = FileUtil.toFileObject(FileUtil.normalizeFile(dir));
        assertNotNull(ProjectManager.getDefault().findProject(projectDir));
        resource = Resource.getDefault(projectDir.getFileObject("DRV1"));

        CatalogueTemplate.writeContactCoilLadder(resource.getResourceFolder().getFileObject("ladderdiagram/Main Ladder.xdd"),
                "FB_NOCONTACT" + fbVersion, "FB_DIRECTCOIL" + fbVersion, coilTag);
        return (AbstractCompiler) resource.getLookup().lookup(CompileResourceProvider.class);
    }

    /** Writes the ST program Counter (n := n + 2) and the Main task that runs Main Ladder and Counter. */
    private static void addCounterToMainTask(File res) throws Exception {
        Files.writeString(new File(res, "ladderdiagram/Counter.stp").toPath(), "VAR\n    n : DINT;\nEND_VAR\nn := n + 2;\n");
        String paths = "<paths folder=\"ladderdiagram\" subfolder=\"\" fileName=\"%s\" extension=\"%s\"/>";
        Files.writeString(new File(res, "tasks/Main.xtk").toPath(), "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>"
                + "<pouTask type=\"FREEWHEELING\" priority=\"31\" revision=\"1\"><taskSystem option=\"START\"/><watchdog selected=\"false\" time=\"200\" sensitivity=\"1\"/>"
                + "<cyclic startDelay=\"0\" timeInterval=\"100\"/><event variable=\"\"/><extEvent option=\"DI01\"/>"
                + "<count option=\"DI01\" countVariable=\"\" presetVariable=\"\" restartVariable=\"\"/>"
                + String.format(paths, "Main Ladder", "xdd") + String.format(paths, "Counter", "stp") + "</pouTask>");
    }

    private static void assertBuilds(AbstractCompiler compiler) {
        LOG.reset();
        assertTrue(LOG.toString(StandardCharsets.UTF_8), compiler.buildAll());
        assertEquals(LOG.toString(StandardCharsets.UTF_8), 0, compiler.getAnaliser().getNumberOfErrors());
    }

    private void assertBuildsLadder(AbstractCompiler compiler) throws Exception {
        assertBuilds(compiler);
        FileObject work = resource.getResourceWorkFolder();
        assertTrue(work.getFileObject("ladder.bin").getSize() > 0);
        String icode = work.getFileObject("Main Ladder.icd").asText();
        assertTrue(icode, icode.contains("LD(START)") && icode.contains("ST(MOTOR)"));
    }

    private static void assertFailsNaming(AbstractCompiler compiler, String tag) {
        LOG.reset();
        compiler.buildAll();

        assertTrue(compiler.getAnaliser().getNumberOfErrors() > 0);
        assertTrue(LOG.toString(StandardCharsets.UTF_8), LOG.toString(StandardCharsets.UTF_8).contains(tag));
    }

    @Test
    public void cfw500ContactAndCoilBuild() throws Exception {
        AbstractCompiler compiler = newDriveWithRung("CFW500", "MOTOR");
        assertTrue(compiler instanceof Compiler_CFW500);
        assertBuildsLadder(compiler);
    }

    /**
     * CFW500's ADD takes constants: with ST n := n + 2 and a rung ADD(nA, nA, nB) in the Main task
     * the resource builds; 7 typed in the rung's Value2 field is taken by the ladder editor as a
     * DINT literal, and ADD(nA, 7, nB) builds too, 2 and 7 standing as DINTs after the resource
     * header of ladder.bin.
     */
    @Test
    public void cfw500AddWithAConstantBuilds() throws Exception {
        AbstractCompiler compiler = newDriveWithRung("CFW500", "MOTOR");
        File res = FileUtil.toFile(resource.getResourceFolder());
        Files.writeString(new File(res, "ladderdiagram/Main Ladder.xdd").toPath(), "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?><LADDER revision=\"5\">"
                + "<VARIABLE tag=\"nA\" datatype=\"DINT\" size=\"0\" group=\"LOCAL\" initialvalue=\"\"/><VARIABLE tag=\"nB\" datatype=\"DINT\" size=\"0\" group=\"LOCAL\" initialvalue=\"\"/>"
                + "<RUNG strName=\"\" strComment=\"\" booleanCommented=\"false\"><ELEMENT strElementType=\"INPUT\" strArguments=\"\" strArgSeparator=\"\">"
                + "<ELEMENT strElementType=\"FUNCTION\" strLadderType=\"FB_ADD_V3\" strArguments=\"nA nA nB \" strArgSeparator=\"\"/></ELEMENT>"
                + "<ELEMENT strElementType=\"FAKEOUTPUT\" strArguments=\"\" strArgSeparator=\"\"/></RUNG></LADDER>");
        addCounterToMainTask(res);
        FileUtil.refreshFor(res);
        assertBuilds(compiler);

        DataObject ladder = DataObject.find(resource.getResourceFolder().getFileObject("ladderdiagram/Main Ladder.xdd"));
        ELEMENT addElement = ladder.getNodeDelegate().getLookup().lookup(LadderProvider.class).getLadder().getRUNG().get(0).getELEMENT().get(0).getELEMENT().get(0);
        GlobalVariables globals = resource.getLookup().lookup(GlobalVariables.class);
        LadderBlockField.typeAndAccept(resource, ladder, "FB_ADD_V3", 1, "7", addElement);
        assertTrue(globals.getVARIABLE().stream().anyMatch(v -> "7".equals(v.getValue()) && "DINT".equals(v.getDatatype())));
        // The rung canvas puts the accepted text in the element's argument.
        addElement.getStrArguments().set(1, "7");

        assertBuilds(compiler);
        FileObject work = resource.getResourceWorkFolder();
        String icode = work.getFileObject("Main Ladder.icd").asText() + work.getFileObject("Counter.icd").asText();
        assertTrue(icode, icode.contains("ADD(nA, $LITERAL") && icode.contains("ADD(n, $LITERAL"));
        ByteBuffer constants = ByteBuffer.wrap(work.getFileObject("ladder.bin").asBytes()).order(ByteOrder.LITTLE_ENDIAN);
        int at = (int) work.getFileObject("resource.lh").getSize();
        assertEquals(List.of(2, 7), Stream.of(constants.getInt(at), constants.getInt(at + 4)).sorted().toList());
    }

    /**
     * W30 SMART builds on a drive compiler, so with the drives' library: a contact and a coil, a
     * TON with a preset and an ADD with a constant (each typed in its field) build with 0 errors;
     * its download providers then find info, the four user-parameter files and the user-error text.
     */
    @Test
    public void w30SmartLadderBuilds() throws Exception {
        AbstractCompiler compiler = newDriveWithRung("W30Smart", "MOTOR");
        assertTrue(compiler instanceof Compiler_W30Smart);
        String rung = "<RUNG strName=\"\" strComment=\"\" booleanCommented=\"false\"><ELEMENT strElementType=\"INPUT\" strArguments=\"\" strArgSeparator=\"\">"
                + "<ELEMENT strElementType=\"%s\" strLadderType=\"%s\" strInstance=\"%s\" strArguments=\"%s\" strArgSeparator=\"\"/></ELEMENT>%s</RUNG>";
        String fakeOutput = "<ELEMENT strElementType=\"FAKEOUTPUT\" strArguments=\"\" strArgSeparator=\"\"/>";
        Files.writeString(new File(FileUtil.toFile(resource.getResourceFolder()), "ladderdiagram/Main Ladder.xdd").toPath(),
                "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?><LADDER revision=\"5\">"
                + "<VARIABLE tag=\"START\" datatype=\"BOOL\" size=\"0\" group=\"LOCAL\" initialvalue=\"\"/><VARIABLE tag=\"MOTOR\" datatype=\"BOOL\" size=\"0\" group=\"LOCAL\" initialvalue=\"\"/>"
                + "<VARIABLE tag=\"t1\" datatype=\"TON\" size=\"0\" group=\"LOCAL\" var_instance=\"true\"/><VARIABLE tag=\"et\" datatype=\"DWORD\" size=\"0\" group=\"LOCAL\" initialvalue=\"\"/>"
                + "<VARIABLE tag=\"nA\" datatype=\"DINT\" size=\"0\" group=\"LOCAL\" initialvalue=\"\"/><VARIABLE tag=\"nB\" datatype=\"DINT\" size=\"0\" group=\"LOCAL\" initialvalue=\"\"/>"
                + String.format(rung, "CONTACT", "FB_NOCONTACT_V3", "", "START ",
                        "<ELEMENT strElementType=\"OUTPUT\" strArguments=\"\" strArgSeparator=\"\"><ELEMENT strElementType=\"COIL\" strLadderType=\"FB_DIRECTCOIL_V3\" strArguments=\"MOTOR \" strArgSeparator=\"\"/></ELEMENT>")
                + String.format(rung, "FUNCTION", "FB_TON_V3", "t1", "100 1=MILLISECOND et ", fakeOutput)
                + String.format(rung, "FUNCTION", "FB_ADD_V3", "", "nA 7 nB ", fakeOutput) + "</LADDER>");
        resource.getResourceFolder().getFileObject("ladderdiagram").refresh();
        DataObject ladder = DataObject.find(resource.getResourceFolder().getFileObject("ladderdiagram/Main Ladder.xdd"));
        LadderBlockField.typeAndAccept(resource, ladder, "FB_TON_V3", 0, "100", new ELEMENT());
        LadderBlockField.typeAndAccept(resource, ladder, "FB_ADD_V3", 1, "7", new ELEMENT());

        assertBuildsLadder(compiler);
        String icode = resource.getResourceWorkFolder().getFileObject("Main Ladder.icd").asText();
        assertTrue(icode, icode.contains("CAL TON(t1, $LITERAL") && icode.contains("ADD(nA, $LITERAL"));
        assertEquals(List.of("info.bin", "configUserParameterProperties.bin", "configUserParameterRange.bin", "configUserParameterDefaultValue.bin",
                "userErrorDescription.bin", "configUserParameterDescription.bin"), resource.getLookup().lookupAll(AbstractResourceDownloadProvider.class)
                .stream().filter(AbstractResourceDownloadProvider::canDownload).map(p -> p.getBinFile().getNameExt()).toList());
    }

    /**
     * Edit User Parameters on W30 SMART and W30 SMART EC-I: the entry's user-parameter controller
     * lists in its table the user parameters of the device's parameter description (MW500's five).
     */
    @Test
    public void w30SmartUserParameterControllerListsRows() throws Exception {
        for (String device : new String[]{"W30Smart", "W30SmartECI"}) {
            newDriveWithRung(device, "MOTOR");
            ConfigUserParameterController controller = (ConfigUserParameterController) resource.getLookup().lookup(AbstractConfigUserParameter.class);
            assertTrue(device, controller instanceof ConfigUserParameterController_W30Smart);
            SwingUtilities.invokeAndWait(controller::load);
            JTable table = (JTable) ((JScrollPane) controller.getComponent().getComponent(0)).getViewport().getView();
            assertEquals(device, 5, table.getRowCount());
        }
    }

    /**
     * STORE_PARAM on each drive of the CFW500 library whose parameter description marks user
     * parameters: the Main Ladder's argument box takes USER_PARAMETER_1 (a variable of the
     * description's GLOBAL_PARAMETER group) for PARAM and still refuses the BOOL MOTOR there;
     * STORE_PARAM(100, USER_PARAMETER_1) builds.
     */
    @Test
    public void storeParamTakesAUserParameterAndBuilds() throws Exception {
        MockServices.setServices(Messages.class);
        for (String device : new String[]{"W30Smart", "W30SmartECI", "MW500", "ADW300HB-G2", "CFW300", "CFW503", "CFW900", "MVW3000G4",
            "SSW900", "WECC300", "SCA700"}) {
            AbstractCompiler compiler = newDriveWithRung(device, "MOTOR");
            resource.getProperties().put("resource.sourceCodeEncryptSelected", "false");
            File file = new File(FileUtil.toFile(resource.getResourceFolder()), "ladderdiagram/Main Ladder.xdd");
            Files.writeString(file.toPath(), "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?><LADDER revision=\"5\">"
                    + "<VARIABLE tag=\"MOTOR\" datatype=\"BOOL\" size=\"0\" group=\"LOCAL\" initialvalue=\"\"/>"
                    + "<RUNG strName=\"\" strComment=\"\" booleanCommented=\"false\"><ELEMENT strElementType=\"INPUT\" strArguments=\"\" strArgSeparator=\"\">"
                    + "<ELEMENT strElementType=\"FUNCTION\" strLadderType=\"FB_STORE_PARAM_V3\" strArguments=\"100 USER_PARAMETER_1 \" strArgSeparator=\"\"/></ELEMENT>"
                    + "<ELEMENT strElementType=\"FAKEOUTPUT\" strArguments=\"\" strArgSeparator=\"\"/></RUNG></LADDER>");
            FileUtil.refreshFor(file);
            DataObject ladder = DataObject.find(FileUtil.toFileObject(file));
            Messages.shown.clear();
            LadderBlockField.typeAndAccept(resource, ladder, "FB_STORE_PARAM_V3", 0, "100", new ELEMENT());
            LadderBlockField.typeAndAccept(resource, ladder, "FB_STORE_PARAM_V3", 1, "USER_PARAMETER_1", new ELEMENT());
            assertEquals(device, List.of(), Messages.shown);
            LadderBlockField.typeAndAccept(resource, ladder, "FB_STORE_PARAM_V3", 1, "MOTOR", new ELEMENT());
            assertEquals(device, List.of(NbBundle.getMessage(VariableEdit.class, "ERROR_MESSAGE_1")), Messages.shown);

            assertBuilds(compiler);
            String icode = resource.getResourceWorkFolder().getFileObject("Main Ladder.icd").asText();
            assertTrue(device + icode, icode.contains("STORE_PARAM($LITERAL0, USER_PARAMETER_1)"));
        }
    }

    /**
     * The Main task of a W30 SMART or W30 SMART EC-I resource made from its template opens as on
     * the other devices: the task controller loads the default Main (freewheeling, priority 31,
     * calling Main Ladder).
     */
    @Test
    public void w30SmartMainTaskLoads() throws Exception {
        for (String device : new String[]{"W30Smart", "W30SmartECI"}) {
            newDriveWithRung(device, "MOTOR");
            AbstractTaskController main = DataObject.find(resource.getResourceFolder().getFileObject("tasks/Main.xtk"))
                    .getNodeDelegate().getLookup().lookup(AbstractTaskController.class);
            main.load();
            assertEquals(TaskMainPanel.TASK_TYPES.FREEWHEELING, ((TaskMainPanel) main.getComponent()).getType());
            assertEquals(List.of(31, "Main Ladder"), List.of(main.getPouTask().getPriority(), main.getPouTask().getPaths().get(0).getFileName()));
        }
    }

    @Test
    public void cfw503ContactAndCoilBuild() throws Exception {
        AbstractCompiler compiler = newDriveWithRung("CFW503", "MOTOR");
        assertTrue(compiler instanceof Compiler_CFW503);
        assertBuildsLadder(compiler);
    }

    @Test
    public void cfw300ContactAndCoilBuild() throws Exception {
        AbstractCompiler compiler = newDriveWithRung("CFW300", "MOTOR");
        assertTrue(compiler instanceof Compiler_CFW300);
        assertBuildsLadder(compiler);
    }

    /**
     * CFW300 1.00 sizes a task's instance stack (byte 8 of its config in tasks.tsks) by its POUs'
     * stack depth, 1 for the ST program's LD1 ... POP lines, and its temporaries (byte 9) by their
     * VX slots, 4 for an ST program.
     */
    @Test
    public void cfw300TaskStackSizeIsThePousStackDepth() throws Exception {
        AbstractCompiler compiler = newDriveWithRung("CFW300", "MOTOR");
        File res = FileUtil.toFile(resource.getResourceFolder());
        addCounterToMainTask(res);
        FileUtil.refreshFor(res);
        assertBuilds(compiler);

        byte[] config = resource.getResourceWorkFolder().getFileObject("tasks.tsks").asBytes();
        assertEquals(List.of(1, 4), List.of((int) config[8], (int) config[9]));
    }

    /** An ST program that no task calls yet stands beside the CFW300 1.00 Main Ladder, which still builds. */
    @Test
    public void cfw300BuildsWithAnStProgramNoTaskCalls() throws Exception {
        AbstractCompiler compiler = newDriveWithRung("CFW300", "MOTOR");
        File res = FileUtil.toFile(resource.getResourceFolder());
        Files.writeString(new File(res, "ladderdiagram/Spare.stp").toPath(), "VAR\n    cnt : DINT;\nEND_VAR\ncnt := cnt + 1;\n");
        FileUtil.refreshFor(res);
        assertBuildsLadder(compiler);
    }

    @Test
    public void adw300hbContactAndCoilBuild() throws Exception {
        AbstractCompiler compiler = newDriveWithRung("ADW300HB-G2", "MOTOR");
        assertTrue(compiler instanceof Compiler_ADW300HB);
        assertBuildsLadder(compiler);
    }

    /**
     * WECC300 (the drive compiler with user messages): a message and a fault alarm edited from
     * their tree nodes are saved and reread, and the build writes the message into UserMsg.bin.
     */
    @Test
    public void wecc300BuildsWithUserMessagesAndFaultAlarms() throws Exception {
        AbstractCompiler compiler = newDriveWithRung("WECC300", "MOTOR");
        assertTrue(compiler instanceof Compiler_WECC300_100);
        AbstractUserMsg messages = new UserMsgResourceNodeFactory().createNodes(resource).getLookup().lookup(AbstractUserMsg.class);
        AbstractUserFaultAlarm alarms = new UserFaultAlarmResourceNodeFactory().createNodes(resource).getLookup().lookup(AbstractUserFaultAlarm.class);
        SwingUtilities.invokeAndWait(() -> {
            messages.load();
            ((UserMsgController) messages).getComponent().getTableModel()
                    .setValueAt("P01", 0, AbstractUserMsg.USER_MSG_COLUMN.USER_MSG_COLUMN_MESSAGE.ordinal());
            messages.store();
            messages.save();
            alarms.load();
            ((UserFaultAlarmController) alarms).getComponent().getTableModel()
                    .setValueAt("Pump jammed", 0, AbstractUserFaultAlarm.USER_FAULTALARM_COLUMN.USER_FAULTALARM_COLUMN_DESCRIPTION.ordinal());
            alarms.store();
            alarms.save();
        });
        UserMsgController messagesReread = new UserMsgController();
        messagesReread.setResource(resource);
        assertEquals("P01", messagesReread.getModel().getUserMsg().get(0).getUserMsg());
        UserFaultAlarmController alarmsReread = new UserFaultAlarmController();
        alarmsReread.setResource(resource);
        assertEquals("Pump jammed", alarmsReread.getModel().getUserFaultalarm().get(0).getUserFaultalarmDescription().getVariableText().getText());

        assertBuildsLadder(compiler);
        assertTrue(new String(resource.getResourceWorkFolder().getFileObject("UserMsg.bin").asBytes(), StandardCharsets.UTF_8).contains("P01"));
    }

    @Test
    public void cfw900ContactAndCoilBuild() throws Exception {
        AbstractCompiler compiler = newDriveWithRung("CFW900", "MOTOR");
        assertTrue(compiler instanceof Compiler_CFW900);
        // the CFW900 build packs the sources too, and asks once whether to encrypt them
        resource.getProperties().put("resource.sourceCodeEncryptSelected", "false");
        assertBuildsLadder(compiler);
    }

    /** The MVW3000G4 (no compiler of its own in the tree) builds with the CFW900 compiler. */
    @Test
    public void mvw3000g4ContactAndCoilBuild() throws Exception {
        AbstractCompiler compiler = newDriveWithRung("MVW3000G4", "MOTOR");
        assertTrue(compiler instanceof Compiler_CFW900);
        resource.getProperties().put("resource.sourceCodeEncryptSelected", "false");
        assertBuildsLadder(compiler);
    }

    @Test
    public void cvw250ContactAndCoilBuild() throws Exception {
        AbstractCompiler compiler = newDriveWithRung("CVW250", "MOTOR");
        assertTrue(compiler instanceof Compiler_CVW250);
        resource.getProperties().put("resource.sourceCodeEncryptSelected", "false");
        assertBuildsLadder(compiler);
    }

    @Test
    public void cfw900UndeclaredVariableFailsTheBuild() throws Exception {
        AbstractCompiler compiler = newDriveWithRung("CFW900", "PUMP");
        resource.getProperties().put("resource.sourceCodeEncryptSelected", "false");

        assertFailsNaming(compiler, "PUMP");
    }

    /**
     * Two CFW900 globals at the same %MW address: the variable build warns once (W0015) and the
     * used-variable analysis once for each (W0018); the build's totals count each warning once.
     */
    @Test
    public void cfw900BuildCountsEachVariableWarningOnce() throws Exception {
        AbstractCompiler compiler = newDriveWithRung("CFW900", "MOTOR");
        resource.getProperties().put("resource.sourceCodeEncryptSelected", "false");
        List<VARIABLE> overlapping = new ArrayList<>();
        for (String tag : new String[]{"SPEED", "TORQUE"}) {
            VARIABLE v = new VARIABLE();
            v.setTag(tag);
            v.setGroup(EnumGroup.GLOBAL.name());
            v.setDatatype("INT");
            v.setInitialvalue("0");
            v.setSize("0");
            v.setAt("%MW");
            v.setAddress("10");
            v.setBit("");
            overlapping.add(v);
        }
        resource.getLookup().lookup(GlobalVariables.class).addVariableAll(overlapping);

        assertBuilds(compiler);
        String log = LOG.toString(StandardCharsets.UTF_8);
        assertTrue(log, log.contains("W0015"));
        assertEquals(log, log.split("W0015|W0018").length - 1, compiler.getAnaliser().getNumberOfWarnings());
    }

    /** The servo compiler (SCA06) and SCA700 count the two W0016 warnings of their variable build once. */
    @Test
    public void servoBuildsCountTheirW0016WarningsOnce() throws Exception {
        for (String[] device : new String[][]{{"SCA06", "_V2"}, {"SCA700", "_V3"}}) {
            AbstractCompiler compiler = newDriveWithRung(device[0], device[1], "MOTOR");
            resource.getProperties().put("resource.sourceCodeEncryptSelected", "false");
            assertBuilds(compiler);
            String log = LOG.toString(StandardCharsets.UTF_8);
            assertEquals(log, 2, log.split("W0016").length - 1);
            assertEquals(log, 2, compiler.getAnaliser().getNumberOfWarnings());
        }
    }

    @Test
    public void ssw900ContactAndCoilBuild() throws Exception {
        AbstractCompiler compiler = newDriveWithRung("SSW900", "MOTOR");
        assertTrue(compiler instanceof Compiler_SSW900);
        assertBuildsLadder(compiler);
        assertTrue(resource.getResourceWorkFolder().getFileObject("userErrorProperties.bin").getSize() > 0);
        // its 3-byte header id ("S9R", stored in that order as the ladder's "S90") reads back as written
        HeaderStructR3 written = new HeaderStructR3();
        written.setId(new byte[]{'S', '9', 'R'});
        HeaderStructR3 read = new HeaderStructR3();
        read.readObject(resource.getResourceWorkFolder().getFileObject("userErrorProperties.bin").getInputStream());
        assertEquals(written.getId(), read.getId());
    }

    @Test
    public void mw500ContactAndCoilBuild() throws Exception {
        AbstractCompiler compiler = newDriveWithRung("MW500", "MOTOR");
        assertTrue(compiler instanceof Compiler_MW500);
        assertBuildsLadder(compiler);
    }

    @Test
    public void undeclaredVariableFailsTheBuild() throws Exception {
        AbstractCompiler compiler = newDriveWithRung("CFW500", "PUMP");

        assertFailsNaming(compiler, "PUMP");
    }

    @Test
    public void cfw300UndeclaredVariableFailsTheBuild() throws Exception {
        AbstractCompiler compiler = newDriveWithRung("CFW300", "PUMP");

        assertFailsNaming(compiler, "PUMP");
    }

    @Test
    public void sca06ContactAndCoilBuild() throws Exception {
        AbstractCompiler compiler = newDriveWithRung("SCA06", "_V2", "MOTOR");
        assertTrue(compiler instanceof Compiler_SCA06_220);
        // the servo build packs the sources too, and asks once whether to encrypt them
        resource.getProperties().put("resource.sourceCodeEncryptSelected", "false");
        assertBuildsLadder(compiler);
    }

    @Test
    public void sca06UndeclaredVariableFailsTheBuild() throws Exception {
        AbstractCompiler compiler = newDriveWithRung("SCA06", "_V2", "PUMP");
        resource.getProperties().put("resource.sourceCodeEncryptSelected", "false");

        assertFailsNaming(compiler, "PUMP");
    }

    /**
     * An SCA06 author with accented letters: the info lengths and offsets in the header of
     * ladder.bin count the bytes written, so the author and the unique id are read back whole.
     */
    @Test
    public void sca06InfoOfAnAccentedAuthorIsFoundWhereTheHeaderSays() throws Exception {
        AbstractCompiler compiler = newDriveWithRung("SCA06", "_V2", "MOTOR");
        resource.getProperties().put("resource.sourceCodeEncryptSelected", "false");
        resource.getProperties().put("resource.author", "João Ávila");
        assertBuilds(compiler);
        byte[] ladder = resource.getResourceWorkFolder().getFileObject("ladder.bin").asBytes();
        ResourceSERVOCodeStruct struct = new ResourceSERVOCodeStruct();
        struct.read(new ByteArrayInputStream(ladder));
        assertEquals("João Ávila", new String(ladder, struct.size() + struct.info.author_ofs.get(), struct.info.author_len.get() - 1));
        assertEquals(resource.getProperties().getUniqueId(),
                new String(ladder, struct.size() + struct.info.uuid_ofs.get(), struct.info.uuid_len.get() - 1));
    }

    /** SCA06 firmware 2.00 is built by the servo compiler itself (2.10 and 2.20 by its subclasses). */
    @Test
    public void sca06V200BuildsOnTheServoCompiler() throws Exception {
        newDriveWithRung("SCA06", "_V2", "MOTOR");
        resource.getProperties().setDeviceVersion("2.00");
        AbstractCompiler compiler = (AbstractCompiler) resource.getLookup().lookup(CompileResourceProvider.class);
        assertEquals(Compiler_SERVO.class, compiler.getClass());
        resource.getProperties().put("resource.sourceCodeEncryptSelected", "false");
        assertBuildsLadder(compiler);
    }

    /**
     * A user function block called from an SCA06 2.10 ladder through FB_USERFB_V2 builds, with the
     * instance USERFB_INST_0 the editor declares when it places the block (no initial value) kept.
     */
    @Test
    public void sca06LadderCallsAUserFunctionBlock() throws Exception {
        newDriveWithRung("SCA06", "_V2", "MOTOR");
        resource.getProperties().setDeviceVersion("2.10");
        resource.getProperties().put("resource.sourceCodeEncryptSelected", "false");
        CatalogueTemplate.newUserFunctionBlock(resource.getResourceFolder(), "lib", "fb1");
        Files.writeString(new File(FileUtil.toFile(resource.getResourceFolder()), "ladderdiagram/Main Ladder.xdd").toPath(),
                "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?><LADDER revision=\"5\">"
                + "<VARIABLE tag=\"USERFB_INST_0\" datatype=\"USERFB\" size=\"0\" group=\"LOCAL\" var_instance=\"true\"/>"
                + "<VARIABLE tag=\"inst1\" datatype=\"$USERFB_fb1\" size=\"0\" group=\"LOCAL\" var_instance=\"true\"/>"
                + "<RUNG strName=\"\" strComment=\"\" booleanCommented=\"false\"><ELEMENT strElementType=\"INPUT\" strArguments=\"\" strArgSeparator=\"\">"
                + "<ELEMENT strElementType=\"FUNCTION\" strLadderType=\"FB_USERFB_V2\" strInstance=\"inst1\" strArguments=\"\" strArgSeparator=\"0 0 \"/></ELEMENT>"
                + "<ELEMENT strElementType=\"FAKEOUTPUT\" strArguments=\"\" strArgSeparator=\"\"/></RUNG></LADDER>");
        resource.getResourceFolder().getFileObject("ladderdiagram").refresh();
        AbstractCompiler compiler = (AbstractCompiler) resource.getLookup().lookup(CompileResourceProvider.class);

        assertBuilds(compiler);
        String icode = resource.getResourceWorkFolder().getFileObject("Main Ladder.icd").asText();
        assertTrue(icode, icode.contains("CAL USERFB(inst1)"));
    }

    /**
     * A Main Ladder ADD(nA, 5, nB) calling a user function block ADD(inA, 2, outR) builds, each
     * constant typed in its editor's field: the block's editor sees only the block's variables, yet
     * its literal is named apart from the ladder's in the resource's globals. The block's second
     * rung brings 3 with no literal of the resource (as a block imported from another
     * configuration's library does), which the build makes. 2, 3 and 5 follow the resource header
     * of ladder.bin.
     */
    @Test
    public void cfw500LadderAndUserFunctionBlockConstantsBuild() throws Exception {
        AbstractCompiler compiler = newDriveWithRung("CFW500", "MOTOR");
        FileObject library = CatalogueTemplate.newUserFunctionBlock(resource.getResourceFolder(), "LIB2", "ADDFB");
        String var = "<VARIABLE tag=\"%s\" datatype=\"%s\" size=\"0\" group=\"%s\" initialvalue=\"\" var_instance=\"%s\"/>";
        String add = "<ELEMENT strElementType=\"FUNCTION\" strLadderType=\"FB_ADD_V3\" strArguments=\"%s\" strArgSeparator=\"\"/>";
        String rung = "<RUNG strName=\"\" strComment=\"\" booleanCommented=\"false\"><ELEMENT strElementType=\"INPUT\" strArguments=\"\" strArgSeparator=\"\">%s</ELEMENT>"
                + "<ELEMENT strElementType=\"FAKEOUTPUT\" strArguments=\"\" strArgSeparator=\"\"/></RUNG>";
        String head = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?><LADDER revision=\"5\">";
        Files.writeString(FileUtil.toFile(library.getFileObject("ADDFB.xfb")).toPath(), head + String.format(var, "inA", "DINT", "VAR_IN", false)
                + String.format(var, "outR", "DINT", "VAR_OUT", false) + String.format(rung, String.format(add, "inA 2 outR "))
                + String.format(rung, String.format(add, "outR 3 outR ")) + "</LADDER>");
        Files.writeString(FileUtil.toFile(resource.getResourceFolder()).toPath().resolve("ladderdiagram/Main Ladder.xdd"), head
                + String.format(var, "nA", "DINT", "LOCAL", false) + String.format(var, "nB", "DINT", "LOCAL", false)
                + String.format(var, "ad1", "$USERFB_ADDFB", "LOCAL", true) + String.format(rung, String.format(add, "nA 5 nB ")
                + "<ELEMENT strElementType=\"FUNCTION\" strLadderType=\"FB_USERFB_V3\" strInstance=\"ad1\" strArguments=\"nB nA \" strArgSeparator=\"0 1 \"/>")
                + "</LADDER>");
        FileUtil.refreshFor(FileUtil.toFile(resource.getResourceFolder()));
        LadderBlockField.typeAndAccept(resource, DataObject.find(resource.getResourceFolder().getFileObject("ladderdiagram/Main Ladder.xdd")),
                "FB_ADD_V3", 1, "5", new ELEMENT());
        LadderBlockField.typeAndAccept(resource, DataObject.find(library.getFileObject("ADDFB.xfb")), "FB_ADD_V3", 1, "2", new ELEMENT(), true);
        List<String> literals = resource.getLookup().lookup(GlobalVariables.class).getVARIABLE().stream()
                .filter(v -> EnumGroup.GLOBAL_LITERAL.name().equals(v.getGroup())).map(VARIABLE::getTag).toList();
        assertEquals(literals.toString(), 2, new HashSet<>(literals).size());

        assertBuilds(compiler);
        FileObject work = resource.getResourceWorkFolder();
        ByteBuffer constants = ByteBuffer.wrap(work.getFileObject("ladder.bin").asBytes()).order(ByteOrder.LITTLE_ENDIAN);
        int at = (int) work.getFileObject("resource.lh").getSize();
        assertEquals(List.of(2, 3, 5), Stream.of(constants.getInt(at), constants.getInt(at + 4), constants.getInt(at + 8)).sorted().toList());
    }

    /** SCA700 runs the CFW900 code, task and link steps with its own variables, so the drive's blocks. */
    @Test
    public void sca700ContactAndCoilBuild() throws Exception {
        AbstractCompiler compiler = newDriveWithRung("SCA700", "MOTOR");
        assertTrue(compiler instanceof Compiler_SCA700);
        resource.getProperties().put("resource.sourceCodeEncryptSelected", "false");
        assertBuildsLadder(compiler);
    }

    /**
     * A cam profile list whose calculable tables ask for more points than the drive holds fails
     * with E8010, and CAMPROFILE stays at EDIT instead of being forced to COMPILE.
     */
    @Test
    public void sca700CamProfileErrorKeepsCamProfileAtEdit() throws Exception {
        AbstractCompiler compiler = newDriveWithRung("SCA700", "MOTOR");
        resource.getProperties().put("resource.sourceCodeEncryptSelected", "false");
        FileObject folder = FileUtil.createFolder(resource.getResourceFolder(), "camprofile");
        XplDataObject list = (XplDataObject) DataObject.find(FileUtil.createData(folder, "profile_list.xpl"));
        list.getDataNode().getProfileList().getPROFILEFILE().get(10).setCamPoits(WpsCompilerCAMProfile.MAX_CALC_POINTS + 1);

        LOG.reset();
        compiler.buildAll();
        assertTrue(LOG.toString(StandardCharsets.UTF_8), LOG.toString(StandardCharsets.UTF_8).contains("E8010"));
        assertEquals(ResourceProperties.STATUS.EDIT,
                resource.getLookup().lookup(ResourceProperties.class).getKeyStatus(ResourceProperties.KEY.CAMPROFILE));
    }

    /**
     * A coil on a constant: the variables build, the code step counts E0035. An SCA06 (2.00, 2.10,
     * 2.20) and an SCA700 build keep LADDER and INFO (and the SCA700 its COMMUNICATIONS) at EDIT,
     * not compiled.
     */
    @Test
    public void servoCodeErrorKeepsLadderAndInfoAtEdit() throws Exception {
        for (String[] device : new String[][]{{"SCA06", "_V2", "2.00", "2.10", "2.20"}, {"SCA700", "_V3", "1.00"}}) {
            newDriveWithRung(device[0], device[1], "MOTOR");
            resource.getProperties().put("resource.sourceCodeEncryptSelected", "false");
            LADDER ladder = CatalogueTemplate.writeContactCoilLadder(resource.getResourceFolder().getFileObject("ladderdiagram/Main Ladder.xdd"),
                    "FB_NOCONTACT" + device[1], "FB_DIRECTCOIL" + device[1], "MOTOR");
            ladder.getVARIABLE().get(1).setGroup(EnumGroup.CONSTANT.name());
            ladder.getVARIABLE().get(1).setInitialvalue("TRUE");
            LadderSaveSupport.ladderWrite(resource.getResourceFolder().getFileObject("ladderdiagram/Main Ladder.xdd"), () -> ladder);
            for (int version = 2; version < device.length; version++) {
                resource.getProperties().setDeviceVersion(device[version]);
                AbstractCompiler compiler = (AbstractCompiler) resource.getLookup().lookup(CompileResourceProvider.class);

                LOG.reset();
                compiler.buildAll();
                String log = LOG.toString(StandardCharsets.UTF_8);
                assertTrue(log, log.contains("E0035"));
                ResourceProperties properties = resource.getLookup().lookup(ResourceProperties.class);
                assertEquals(log, ResourceProperties.STATUS.EDIT, properties.getKeyStatus(ResourceProperties.KEY.LADDER));
                assertEquals(ResourceProperties.STATUS.EDIT, properties.getKeyStatus(ResourceProperties.KEY.INFO));
                if (device[0].equals("SCA700")) {
                    assertEquals(ResourceProperties.STATUS.EDIT, properties.getKeyStatus(ResourceProperties.KEY.COMMUNICATIONS));
                }
            }
        }
    }

    /** RUW100 runs the servo's program pipeline with its own variable and task steps and the servo's blocks. */
    @Test
    public void ruw100ContactAndCoilBuild() throws Exception {
        AbstractCompiler compiler = newDriveWithRung("RUW100", "_V2", "MOTOR");
        assertTrue(compiler instanceof Compiler_RUW100_210);
        resource.getProperties().put("resource.sourceCodeEncryptSelected", "false");
        assertBuildsLadder(compiler);
    }
}
