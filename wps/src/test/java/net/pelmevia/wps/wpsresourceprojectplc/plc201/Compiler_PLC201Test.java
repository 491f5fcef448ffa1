package net.pelmevia.wps.wpsresourceprojectplc.plc201;

import java.awt.Component;
import java.awt.Container;
import java.beans.PropertyChangeEvent;
import java.io.File;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.function.Consumer;

import javax.swing.SwingUtilities;

import net.pelmevia.wps.BuildLog;
import net.pelmevia.wps.wpscompiler.AbstractCompiler;
import net.pelmevia.wps.wpsprojectapi.CompileResourceProvider;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.TemplateProvider;
import net.pelmevia.wps.wpsresourceprojectplc.plc201.compile.struct.CountStruct;
import net.pelmevia.wps.xmleqmtapi.CatalogueTemplate;
import net.pelmevia.wps.xmlmodbustcpfilesupport.modbus.tcp.ModbusTcpNodeFactory;
import net.pelmevia.wps.xmlmodbustcpfilesupport.modbus.tcp.ModbusTcpServiceController;
import net.pelmevia.wps.xmlmodbustcpfilesupport.modbus.ui.ModbusTcpSlavePanel;
import net.pelmevia.wps.xmltaskapi.controller.TaskConfigProvider;
import net.pelmevia.wps.xmltaskapi.xmlclasses.Path;
import net.pelmevia.wps.xmltaskfilesupport.file.ui.CountPanel;
import net.pelmevia.wps.xmltaskfilesupport.file.ui.TaskMainPanel;
import net.pelmevia.wps.xmltaskfilesupport.project.NewFileWizardPanel2;
import net.pelmevia.wps.xmltaskfilesupport.project.TaskNodeFactory;
import net.pelmevia.wps.xmltagsandvariablesapi.view.VariablesEditPanel;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.netbeans.api.project.ProjectManager;
import org.netbeans.junit.MockServices;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.WizardDescriptor;
import org.openide.filesystems.FileChangeAdapter;
import org.openide.filesystems.FileEvent;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataFolder;
import org.openide.nodes.Node;
import org.openide.util.lookup.Lookups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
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
        String log = LOG.toString(StandardCharsets.UTF_8);
        assertTrue(log, log.matches("(?s).*\\d bytes dynamic \\(\\d+\\.\\d\\d%\\).*\\d bytes addressable \\(\\d+\\.\\d\\d%\\).*"));
        FileObject work = resource.getResourceWorkFolder();
        assertTrue(work.getFileObject("ladder.bin").getSize() > 0);
        String icode = work.getFileObject("Main Ladder.icd").asText();
        assertTrue(icode, icode.contains("LD(START)") && icode.contains("ST(MOTOR)"));
    }

    /**
     * When ladder.bin cannot be written (a folder of that name is made once the linker has written
     * info.bin), the build ends with the I/O error instead of finishing as built.
     */
    @Test
    public void ladderThatCannotBeWrittenFailsTheBuild() throws Exception {
        AbstractCompiler compiler = newPlcWithRung("MOTOR");
        resource.getResourceFolder().addRecursiveListener(new FileChangeAdapter() {
            @Override
            public void fileDataCreated(FileEvent fe) {
                if (fe.getFile().getNameExt().equals("info.bin")) {
                    assertTrue(new File(FileUtil.toFile(fe.getFile().getParent()), "ladder.bin").mkdir());
                }
            }
        });
        assertThrows(UncheckedIOException.class, compiler::buildAll);
    }

    @Test
    public void undeclaredVariableFailsTheBuild() throws Exception {
        AbstractCompiler compiler = newPlcWithRung("PUMP");
        LOG.reset();
        compiler.buildAll();
        assertTrue(compiler.getAnaliser().getNumberOfErrors() > 0);
        assertTrue(LOG.toString(StandardCharsets.UTF_8), LOG.toString(StandardCharsets.UTF_8).contains("PUMP"));
    }

    /** Connecting a PLC not built yet offers the build; when that build fails, it does not connect. */
    @Test
    public void connectingOffersTheBuildAndRefusesAFailedOne() throws Exception {
        MockServices.setServices(ConfirmBuild.class);
        newPlcWithRung("PUMP");
        ConfirmBuild.asked = 0;
        assertFalse(resource.getLookup().lookup(Connection_PLC201.class).canConnect());
        assertEquals(1, ConfirmBuild.asked);
    }

    /** Answers OK to the build confirmation and counts it. */
    public static final class ConfirmBuild extends DialogDisplayer {
        static int asked;

        @Override
        public Object notify(NotifyDescriptor descriptor) {
            asked++;
            return NotifyDescriptor.OK_OPTION;
        }

        @Override
        public java.awt.Dialog createDialog(org.openide.DialogDescriptor descriptor) {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * The New Task wizard of the Tasks node offers PLC201, as PLC200, the counter sources the PLC200
     * and PLC201 compilers read (COUNTER_1..4, DI01..DI08); a counter task on COUNTER_1 calling an
     * ST program, with count, preset and restart globals, made as the wizard makes it, builds (its
     * disable variable COUNT_TASK1_DISABLE declared by the template's globals).
     */
    @Test
    public void counterTaskFromTheWizardBuilds() throws Exception {
        AbstractCompiler compiler = newPlcWithCountProgram();
        List<String> sources = Arrays.stream(CountStruct.COUNT_SRC.values()).map(Enum::name).toList();
        assertEquals(new TreeSet<>(sources), counterSources(resource.getLookup().lookup(TaskConfigProvider.class)));
        assertEquals(new TreeSet<>(sources), counterSources(Lookups.forPath("Device/PLC200/Application/PLC200_V100/Lookup").lookup(TaskConfigProvider.class)));
        FileObject task = wizardTask("Counter1", main -> {
            counter(main, "COUNTER_1", "RESTART");
            assertEquals("COUNT_TASK1_DISABLE", main.getCountPanel().getSystemVariable());
        });

        LOG.reset();
        assertTrue(LOG.toString(StandardCharsets.UTF_8), compiler.buildAll());
        assertEquals(LOG.toString(StandardCharsets.UTF_8), 0, compiler.getAnaliser().getNumberOfErrors());
        assertTrue(task.asText(), task.asText().contains("type=\"COUNT\"") && task.asText().contains("option=\"COUNTER_1\""));
        assertTrue(resource.getResourceWorkFolder().getFileObject("Count.icd").asText().contains("ADD(n, $LITERAL"));
    }

    /** A counter and an external-event task made with the input the wizard offers first build. */
    @Test
    public void tasksOnTheOfferedInputsBuild() throws Exception {
        AbstractCompiler compiler = newPlcWithCountProgram();
        FileObject task = wizardTask("Counter1", main -> main.setType(TaskMainPanel.TASK_TYPES.COUNT));
        wizardTask("Event1", main -> main.setType(TaskMainPanel.TASK_TYPES.EXT_EVENT));
        LOG.reset();
        assertTrue(LOG.toString(StandardCharsets.UTF_8), compiler.buildAll());
        assertEquals(LOG.toString(StandardCharsets.UTF_8), 0, compiler.getAnaliser().getNumberOfErrors());
        assertTrue(task.asText(), task.asText().contains("option=\"DI01\""));
    }

    /** A counter task with Restart left empty builds as one with none; one naming no declared variable gets E0051. */
    @Test
    public void counterTaskWithAnEmptyOrUnknownRestart() throws Exception {
        AbstractCompiler compiler = newPlcWithCountProgram();
        wizardTask("Counter1", main -> counter(main, "COUNTER_1", ""));
        wizardTask("Counter2", main -> counter(main, "COUNTER_2", "NOSUCH"));
        LOG.reset();
        compiler.buildAll();
        String log = LOG.toString(StandardCharsets.UTF_8);
        assertEquals(log, 1, compiler.getAnaliser().getNumberOfErrors());
        assertTrue(log, log.contains("E0051") && log.contains("NOSUCH"));
    }

    private AbstractCompiler newPlcWithCountProgram() throws Exception {
        AbstractCompiler compiler = newPlcWithRung("MOTOR");
        File res = FileUtil.toFile(resource.getResourceFolder());
        Files.writeString(new File(res, "ladderdiagram/Count.stp").toPath(), "VAR\n    n : DINT;\nEND_VAR\nn := n + 1;\n");
        for (String tag : new String[]{"CNT", "PRESET", "RESTART"}) {
            CatalogueTemplate.addTagTableGlobal(resource, tag, "UDINT", "");
        }
        return compiler;
    }

    /** Makes a task calling Count.stp as the New Task wizard does, its step 2 filled by fill. */
    private FileObject wizardTask(String name, Consumer<TaskMainPanel> fill) throws Exception {
        TemplateProvider wizard = new TaskNodeFactory().createNodes(resource).getLookup().lookup(TemplateProvider.class);
        WizardDescriptor settings = new WizardDescriptor(new WizardDescriptor.Panel[0]);
        wizard.putClientProperties(settings);
        NewFileWizardPanel2 panel = (NewFileWizardPanel2) wizard.getPanels().get(0);
        panel.readSettings(settings);
        fill.accept(panel.getComponent());
        panel.storeSettings(settings);
        Path program = new Path();
        program.setFolder("ladderdiagram");
        program.setSubfolder("");
        program.setFileName("Count");
        program.setExtension("stp");
        settings.putProperty("PropSelectedTasksArray", new Path[]{program});
        FileObject task = FileUtil.copyFile(FileUtil.getConfigFile("Templates/WPSFiles/TaskTemplate.xtk"), resource.getResourceFolder().getFileObject("tasks"), name);
        wizard.storeClientProperties(task, settings);
        return task;
    }

    private static void counter(TaskMainPanel main, String input, String restart) {
        main.setType(TaskMainPanel.TASK_TYPES.COUNT);
        CountPanel count = main.getCountPanel();
        count.setCount(input);
        count.getCountPanel().setSelectedVariable("CNT");
        count.getPresetPanel().setSelectedVariable("PRESET");
        count.getRestartPanel().setSelectedVariable(restart);
    }

    /** Fills the Add Slave and Add Request dialogs of a Modbus TCP file (the request writes VALUE) and presses OK. */
    public static final class ModbusDialogs extends DialogDisplayer {
        @Override
        public Object notify(NotifyDescriptor descriptor) {
            if (descriptor.getMessage() instanceof ModbusTcpSlavePanel slave) {
                slave.setSlaveName("SLAVE1");
                slave.setSlaveAddress("192.168.0.10");
            } else {
                outputPanel((Container) descriptor.getMessage()).setSelectedVariable("VALUE");
            }
            return descriptor.getOptions()[0];
        }

        private static VariablesEditPanel outputPanel(Container panel) {
            for (Component c : panel.getComponents()) {
                if (c instanceof VariablesEditPanel v && panel.isEnabled()) {
                    return v;
                }
                VariablesEditPanel found = c instanceof Container inner ? outputPanel(inner) : null;
                if (found != null) {
                    return found;
                }
            }
            return null;
        }

        @Override
        public java.awt.Dialog createDialog(org.openide.DialogDescriptor descriptor) {
            throw new UnsupportedOperationException();
        }
    }

    @After
    public void tearDown() {
        MockServices.setServices();
    }

    /**
     * A Modbus TCP file made from the template of PLC201's Modbus TCP node (catalogue Communications
     * group) gets a slave and a request through its controller's Add Slave and Add Request (MODBUS
     * and MB_REQUEST globals, MODBUS from the device's StructLib, a type the build takes from the
     * Data Structures node), and the build writes modbus-tcp.bin.
     */
    @Test
    public void modbusTcpSlaveAndRequestBuild() throws Exception {
        MockServices.setServices(ModbusDialogs.class);
        AbstractCompiler compiler = newPlcWithRung("MOTOR");
        CatalogueTemplate.addTagTableGlobal(resource, "VALUE", "WORD", "");
        Node group = Lookups.forPath("Device/PLC201/Application/PLC201_V100/Nodes/GroupCommunications").lookup(ModbusTcpNodeFactory.class).createNodes(resource);
        FileObject file = FileUtil.copyFile(FileUtil.getConfigFile(group.getLookup().lookup(TemplateProvider.class).getTemplateFileSystemPath().get(0)[0]),
                group.getLookup().lookup(DataFolder.class).getPrimaryFile(), "Tcp1");
        ModbusTcpServiceController controller = new ModbusTcpServiceController(file);
        controller.setMain(file);
        SwingUtilities.invokeAndWait(() -> {
            controller.load();
            controller.propertyChange(new PropertyChangeEvent(this, "PropAddSlaveAction", null, null));
            controller.propertyChange(new PropertyChangeEvent(this, "PropAddRequestAction", null, "SLAVE1"));
        });
        assertEquals(1, controller.getModel().getMasterTcp().getDeviceTcp().get(0).getRequest().size());

        LOG.reset();
        assertTrue(LOG.toString(StandardCharsets.UTF_8), compiler.buildAll());
        assertEquals(LOG.toString(StandardCharsets.UTF_8), 0, compiler.getAnaliser().getNumberOfErrors());
        assertTrue(resource.getResourceWorkFolder().getFileObject("modbus-tcp.bin").getSize() > 0);
    }

    private static TreeSet<String> counterSources(TaskConfigProvider config) {
        TreeSet<String> ids = new TreeSet<>();
        config.countOptions().values().stream().map(TaskConfigProvider.TaskConfigProperties::getId).filter(id -> !id.isEmpty()).forEach(ids::add);
        return ids;
    }
}
