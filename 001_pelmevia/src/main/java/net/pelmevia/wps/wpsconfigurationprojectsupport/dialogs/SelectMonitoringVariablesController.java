package net.pelmevia.wps.wpsconfigurationprojectsupport.dialogs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Controller of the dialog that chooses which monitoring variables files (.xmv) go to the device
 * and in which order.
 */
public class SelectMonitoringVariablesController {

    private SelectMonitoringVariablesPanel component;

    public SelectMonitoringVariablesPanel getComponent() {
        // Created once; every load refills the same panel.
        if (component == null) {
            component = new SelectMonitoringVariablesPanel();
        }
        return component;
    }

    /**
     * Fills the two lists: the chosen files in their order, and the other files offered.
     *
     * @param options  file names that can be chosen; names already chosen are left out
     * @param selected file names already chosen, in download order
     */
    public void load(String[] options, String[] selected) {
        // A null selection means none chosen. Chosen names are kept as given, duplicates included.
        final List<String> chosen = Arrays.asList(selected == null ? new String[0] : selected);
        final List<String> offered = new ArrayList<>();
        if (options != null) {
            for (String option : options) {
                // Example: options {a, b, a, c} with selected {b} offers {a, c}, in input order.
                if (!chosen.contains(option) && !offered.contains(option)) {
                    offered.add(option);
                }
            }
        }
        getComponent().setOptionsVariablesFiles(offered.toArray(new String[offered.size()]));
        getComponent().setMonitoringVariablesFiles(chosen.toArray(new String[chosen.size()]));
    }
}
