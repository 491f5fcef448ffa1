/*
 * Exercises the PLC300 catalogue's Setpoint FX dialog and several behaviours of its controllers.
 * Each test that needs a resource builds a fresh one at firmware 4.30 in a temporary folder
 * through FirmwareVersionsTest.newResource. Tests that touch JavaFX first create a JFXPanel, which
 * starts the FX toolkit. Where a needed object is private, such as the top component's parser,
 * main pane or chart panel, or the resource's InstanceContent, it is set by reflection.
 * Asynchronous FX work is awaited by posting an empty task with Platform.runLater and waiting on a
 * latch.
 */
package net.pelmevia.wps.wpsfxdialogs;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.event.ActionEvent;
import javafx.scene.Group;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.shape.Rectangle;

import net.pelmevia.wps.wpscommunicationsupport.VariableFX;
import net.pelmevia.wps.wpscommunicationsupport.utils.CommunicationVariableWrapper;
import net.pelmevia.wps.wpsfxdialogs.controllers.FXDialogController;
import net.pelmevia.wps.wpsfxdialogs.controllers.VariablesController;
import net.pelmevia.wps.wpsfxdialogs.project.FXDialogNodeFactory;
import net.pelmevia.wps.wpsfxdialogs.project.MapTranslation;
import net.pelmevia.wps.wpsprojectapi.CompileResourceProvider;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceDevice;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.FirmwareVersionsTest;
import net.pelmevia.wps.xmleqmtapi.xmlclasses.initialvariable.VariableText;
import net.pelmevia.wps.xmlparametersapi.AbstractParametersData;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamEnum;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamParameter;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamParameters;
import net.pelmevia.wps.xmlvarmap.VarmapController;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObject;
import org.openide.cookies.InstanceCookie;
import org.openide.nodes.Node;
import org.openide.util.lookup.InstanceContent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The PLC300 catalogue's device dialog is listed under the resource's node that the device's
 * Nodes folder registers, its WASL script is read from the catalogue, and the device variable the
 * script writes is found in the built varmap.
 */
public class DeviceDialogCatalogueTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void catalogueDialogIsListedAndItsScriptLoads() throws Exception {
        Resource resource = FirmwareVersionsTest.newResource(tmp, "4.30");
        ResourceDevice device = resource.getLookup().lookup(ResourceDevice.class);

        FXDialogNodeFactory factory = null;
        // Each entry of the Nodes folder is instantiated through its InstanceCookie, and the last
        // one that is an FXDialogNodeFactory is kept.
        for (FileObject f : device.getApplicationFolder().getFileObject("Nodes").getChildren()) {
            InstanceCookie cookie = DataObject.find(f).getLookup().lookup(InstanceCookie.class);
            if (cookie != null && cookie.instanceCreate() instanceof FXDialogNodeFactory) {
                factory = (FXDialogNodeFactory) cookie.instanceCreate();
            }
        }
        List<String> names = new ArrayList<>();
        // getNodes(true) asks for the complete list of children rather than whatever is ready so
        // far; Setpoint is the only child expected.
        for (Node n : factory.createNodes(resource).getChildren().getNodes(true)) {
            names.add(n.getDisplayName());
        }
        assertEquals(List.of("Setpoint"), names);

        FileObject dialog = device.getFXDialogsFolder().getFileObject("Setpoint");
        // The script path is the dialog folder plus a file named after the folder, so folder
        // Setpoint gives Setpoint/Setpoint.wasl, the same file searched on the regex line below.
        WASLParser parser = new WASLParser(resource, dialog.getPath() + "/" + dialog.getName() + ".wasl",
                new MapTranslation(dialog), 0, 0);
        assertTrue(parser.existAction("defaultWrite"));
        assertTrue(parser.existAction("defaultOnline"));
        // the variable the script writes and monitors is one the variable lookup finds
        Matcher written = Pattern.compile("write\\(\"@([^\"]+)\"").matcher(dialog.getFileObject("Setpoint.wasl").asText());
        assertTrue(written.find());
        assertNotNull(new CommunicationVariableWrapper(resource).findVariable(written.group(1)));

        // Write, read and Online reach the device through the varmap entry of the file that holds the global
        assertTrue(resource.getLookup().lookup(CompileResourceProvider.class).buildAll());
        VarmapController varmap = resource.getLookup().lookup(VarmapController.class);
        // The varmap is updated after the build so that findVarmap below searches the varmap
        // produced by that build.
        varmap.updateVarmap();
        // The controller resolves the @-prefixed name to a VariableFX that carries the folders and
        // file holding the global.
        VariableFX setpoint = new FXDialogController(resource, new MapTranslation(dialog), dialog).getVariableFX("@" + written.group(1));
        // The search path is the folder names followed by the file name, matching the varmap's
        // relative_path and filename nesting, with the variable name looked up inside it.
        List<String> paths = new ArrayList<>(setpoint.getFolderNames());
        paths.add(setpoint.getFileName());
        assertTrue(varmap.findVarmap(paths, setpoint.getVariableName()).isPresent());
    }

    /** A dialog's check box is saved with its state, not its caption. */
    @Test
    public void checkBoxIsSavedWithItsState() {
        new JFXPanel();
        VariablesController variables = new VariablesController(null);
        CheckBox pump = new CheckBox("Pump");
        pump.setSelected(true);
        // The check box is registered under the key #pump; asking for its value attribute yields
        // the selection state as text, true here, not the caption Pump.
        variables.addMapComponents("#pump", pump);
        assertEquals("true", variables.getComponentValue("#pump", "value"));
    }

    /** Online, a read of a variable that cannot be resolved answers null instead of throwing. */
    @Test
    public void onlineReadOfAnUnknownVariableAnswersNull() throws Exception {
        Resource resource = FirmwareVersionsTest.newResource(tmp, "4.30");
        FileObject dialog = resource.getLookup().lookup(ResourceDevice.class).getFXDialogsFolder().getFileObject("Setpoint");
        FXDialogController controller = new FXDialogController(resource, new MapTranslation(dialog), dialog);
        // Setting the parser states online sends the read down the online path, which must still
        // answer when the name resolves to nothing.
        controller.parserStates().setOnline(true);
        List<String> answers = new ArrayList<>();
        controller.read("@NO_SUCH_VARIABLE", answers::add);
        // Collections.singletonList is used because List.of rejects null; the list shows the
        // callback ran exactly once, with null, before read returned.
        assertEquals(Collections.singletonList(null), answers);
    }

    /** A path removed with a right click is not saved and drawn again, also when it ends on a logic block. */
    @Test
    public void removedPathToALogicBlockLeavesNoStoredLine() throws Exception {
        new JFXPanel();
        Resource resource = FirmwareVersionsTest.newResource(tmp, "4.30");
        FileObject dialog = resource.getLookup().lookup(ResourceDevice.class).getFXDialogsFolder().getFileObject("Setpoint");
        MapTranslation translation = new MapTranslation(dialog);
        // The parser and main pane of this top component are replaced by reflection so the drawn
        // path lands in a pane the test can inspect and is stored in a parser it holds.
        FXDialogTopComponent tc = new FXDialogTopComponent(null, dialog, dialog, null, translation, resource);
        WASLParser parser = new WASLParser(resource, dialog.getPath() + "/" + dialog.getName() + ".wasl", translation, 0, 0);
        AnchorPane pane = new AnchorPane();
        for (String field : new String[]{"parser", "mainPane"}) {
            java.lang.reflect.Field f = FXDialogTopComponent.class.getDeclaredField(field);
            f.setAccessible(true);
            f.set(tc, field.equals("parser") ? parser : pane);
        }
        // The path runs from LB1OUT to the logic block input LB2IN; the returned id is the key
        // under which the parser keeps its drag-and-drop line, and the path becomes the pane's
        // first child.
        String id = tc.drawPathPoints(0.0, 0.0, 1.0, 0.0, 1.0, 1.0, 2.0, 1.0, 2.0, 1.0, 2.0, 1.0, "LB1OUT", "LB2IN", false, new Rectangle(), "LB1OUT");
        assertTrue(parser.getDndLines().containsKey(id));
        Group path = (Group) pane.getChildren().get(0);
        // A MOUSE_PRESSED with the secondary button and one click represents the right click;
        // among the ten flags only secondaryButtonDown is true.
        tc.pathOnMouseClicked.handle(new MouseEvent(path, path, MouseEvent.MOUSE_PRESSED, 0, 0, 0, 0, MouseButton.SECONDARY, 1,
                false, false, false, false, false, false, true, false, false, false, null));
        assertFalse(parser.getDndLines().containsKey(id));
    }

    /** Releasing the anticlockwise HMI button runs the anticlockwise write, not the clockwise one. */
    @Test
    public void anticlockwiseButtonRunsTheAnticlockwiseWrite() throws Exception {
        new JFXPanel();
        Resource resource = FirmwareVersionsTest.newResource(tmp, "4.30");
        FileObject dialog = resource.getLookup().lookup(ResourceDevice.class).getFXDialogsFolder().getFileObject("Setpoint");
        MapTranslation translation = new MapTranslation(dialog);
        File script = tmp.newFile("Hmi.wasl");
        // The script defines one function per direction, each printing its own marker, so the
        // printed lines show which one ran.
        Files.writeString(script.toPath(), "def WRITE_HOR() { printLine(\"HOR\") }\ndef WRITE_ANTI() { printLine(\"ANTI\") }\n");
        WASLParser parser = new WASLParser(resource, script.getPath(), translation, 0, 0);
        parser.setInitialized(true);
        FXDialogTopComponent tc = new FXDialogTopComponent(null, dialog, dialog, null, translation, resource);
        java.lang.reflect.Field f = FXDialogTopComponent.class.getDeclaredField("parser");
        f.setAccessible(true);
        f.set(tc, parser);
        f = FXDialogTopComponent.class.getDeclaredField("chartFxPanel");
        f.setAccessible(true);
        // The chart panel is replaced with a JFXPanel that always reports itself valid.
        f.set(tc, new JFXPanel() {
            @Override
            public boolean isValid() {
                return true;
            }
        });
        ImageView button = new ImageView();
        // HMI_ANTI is the id the released handler reads; the assertion expects it to choose
        // WRITE_ANTI, not WRITE_HOR.
        button.setId("HMI_ANTI");
        tc.jsCall(new ActionEvent(button, null), "hmi_button_released");
        CountDownLatch done = new CountDownLatch(1);
        // runLater tasks run in the order they are posted, so this countDown is reached only after
        // work queued before it; the wait is capped at ten seconds.
        Platform.runLater(done::countDown);
        done.await(10, TimeUnit.SECONDS);
        assertEquals(List.of("ANTI"), parser.getPrintLines());
    }

    /** A parameter combo box whose read value names no entry writes nothing just by being opened. */
    @Test
    public void parameterComboWithAnUnmatchedReadWritesNothing() throws Exception {
        new JFXPanel();
        Resource resource = FirmwareVersionsTest.newResource(tmp, "4.30");
        ParamParameter mode = new ParamParameter();
        mode.setVariableName("PAR_7");
        for (String text : new String[]{"Off", "On"}) {
            ParamEnum entry = new ParamEnum();
            // Each entry takes the current list size as its index before it is added, giving Off
            // index 0 and On index 1.
            entry.setIndex(mode.getParamEnum().size());
            entry.setVariableText(new VariableText());
            entry.getVariableText().setText(text);
            mode.getParamEnum().add(entry);
        }
        resource.getLookup();
        java.lang.reflect.Field content = Resource.class.getDeclaredField("resourceContent");
        content.setAccessible(true);
        ((InstanceContent) content.get(resource)).add(new AbstractParametersData() {
            @Override
            public ParamParameters getParameters() {
                return null;
            }

            @Override
            public List<ParamParameter> getParameters(Function<ParamParameter, String> key, String... ids) {
                return ids[0].equals(key.apply(mode)) ? List.of(mode) : List.of();
            }

            @Override
            public ParamParameters getParameters(String... ids) {
                return null;
            }
        });
        FileObject dialog = resource.getLookup().lookup(ResourceDevice.class).getFXDialogsFolder().getFileObject("Setpoint");
        List<String> written = new ArrayList<>();
        // Read always answers an empty string, which names no combo entry, and write only records
        // the value, so any write the combo box triggers shows up in written.
        FXDialogController controller = new FXDialogController(resource, new MapTranslation(dialog), dialog) {
            @Override
            public void read(String variable, Consumer<String> consumer) {
                consumer.accept("");
            }

            @Override
            public void write(String variable, String value, Consumer<Boolean> callback) {
                written.add(value);
            }
        };
        controller.parserStates().setOnline(true);
        ComboBox<String> combo = new ComboBox<>();
        // The mapping ties parameter number 7 to the combo box; the items it receives are index
        // and text pairs from the parameter's enum, as the first assertion shows.
        controller.paramConfig().setupParameterMapping(List.of(Map.of("paramNumber", "7", "fieldId", combo, "fieldType", "combobox")),
                false, false, null);
        // Eight rounds of posting and awaiting an empty FX task let updates that the mapping
        // queues, including ones queued by earlier updates, run before items and writes are
        // checked.
        for (int i = 0; i < 8; i++) {
            CountDownLatch pulse = new CountDownLatch(1);
            Platform.runLater(pulse::countDown);
            pulse.await(10, TimeUnit.SECONDS);
        }
        assertEquals(List.of("0: Off", "1: On"), combo.getItems());
        // An empty list shows that opening the combo with an unmatched read leaves no selection
        // that gets written back.
        assertEquals(List.of(), written);
    }
}
