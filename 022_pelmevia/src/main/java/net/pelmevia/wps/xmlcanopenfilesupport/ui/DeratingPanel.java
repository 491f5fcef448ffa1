package net.pelmevia.wps.xmlcanopenfilesupport.ui;

/**
 * Derating table (.xcs): one row per temperature step of 5 °C (13 rows) and one column per state
 * of charge from 0% to 100% in 5% steps; each cell is the current limit.
 */
public class DeratingPanel extends CellConfigTablePanel {

    public DeratingPanel() {
        super(columns());
    }

    private static String[] columns() {
        // There are 22 columns: the label, then 21 SOC steps. For example, i = 20 gives "SOC
        // 100%".
        String[] header = new String[22];
        header[0] = "Temperature (°C)";
        for (int i = 0; i < 21; i++) {
            header[i + 1] = "SOC " + (i * 5) + "%";
        }
        return header;
    }
}
