package net.pelmevia.wps.jsonstartupapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.pelmevia.wps.jsonstartupapi.inputs.ComboOptionsController;
import net.pelmevia.wps.wpsprojectapi.ResourceDevice;
import net.pelmevia.wps.xmlparametersapi.ParametersDataUtils;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.junit.Test;
import org.openide.filesystems.FileObject;

/**
 * The CFW500 catalogue offers a startup description (the file the startup wizard opens from the
 * device's final path): its stages come in id order, the last one ends the wizard, and every
 * parameter it shows, reads, writes or checks for the running state is in the device's parameter
 * description.
 */
public class CatalogueStartupTest {

    @Test
    public void driveStartupStagesNameParametersOfTheDevice() {
        // CFW500 has three stages, with ids 0, 1 and 2.
        assertStagesNameParametersOfTheDevice(new ResourceDevice("CFW500", "1.00", "", "", ""), "startup", List.of(0L, 1L, 2L));
    }

    /** The servo's auto-tuning description, which the Auto-Tuning action opens the same way. */
    @Test
    public void servoAutoTuningStageNamesParametersOfTheDevice() {
        assertStagesNameParametersOfTheDevice(new ResourceDevice("SCA06", "2.10", "", "", ""), "autotuning", List.of(0L));
    }

    private static void assertStagesNameParametersOfTheDevice(ResourceDevice device, String name, List<Long> stageIds) {
        // The description is looked up by name in the device's final path.
        FileObject file = device.getFinalPath().getFileObject(name);
        assertNotNull(file);
        Startup startup = StartupController.createStartup(file).getStartup();

        // Ids must come in the listed order, not merely as the same set.
        List<Long> ids = startup.getStages().stream().map(StartupStage::getStageId).toList();
        assertEquals(stageIds, ids);
        // The last stage is taken by position. Its next, a number held as text, must be the id
        // that ends the wizard.
        StartupStage last = startup.getStages().get(stageIds.size() - 1);
        assertTrue(last.isFinishStage(Long.parseLong(last.getNext())));

        // Every parameter id the device's parameter file declares.
        Set<String> known = ParametersDataUtils.getParameters(device.getParameterFile()).getParamParameter().stream()
                .map(p -> p.getParameterId()).collect(Collectors.toSet());
        startup.getStages().forEach(stage -> stage.getInput().forEach(input -> assertTrue(input.getId(), known.contains(input.getId()))));
        assertTrue(known.containsAll(startup.getRead()));
        assertTrue(known.containsAll(startup.getWrite()));
        // The running-state check names its parameter under statusParameters.runningStatus.parId.
        assertTrue(known.contains(startup.getStatusParameters().get("runningStatus").get("parId")));
    }

    /** A combo whose initial value has no English text loads with no selection (it threw). */
    @Test
    public void comboWithoutTextForTheLanguageLoads() {
        Locale locale = Locale.getDefault();
        // English is forced so the initial value, which has only a "pt" text, has no text for the
        // language. The old default is restored in finally.
        Locale.setDefault(Locale.ENGLISH);
        try {
            JSONObject options = new JSONObject();
            options.put("displayName", "Mode");
            options.put("variable", "mode");
            JSONArray model = new JSONArray();
            model.add("Manual");
            options.put("comboModel", model);
            options.put("initialValue", new JSONObject(Map.of("pt", "Manual")));
            List<Map.Entry<String, Object>> loaded = new ComboOptionsController()
                    .load(new StartupInput(StartupInput.TYPE.CUSTOM, "comboOptions", "true", options), null);
            // Even without a selection, the entry is returned under the combo's variable name.
            assertEquals("mode", loaded.get(0).getKey());
        } finally {
            Locale.setDefault(locale);
        }
    }
}
