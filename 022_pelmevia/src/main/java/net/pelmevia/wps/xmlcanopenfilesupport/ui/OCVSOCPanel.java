package net.pelmevia.wps.xmlcanopenfilesupport.ui;

/**
 * OCV-SOC table (.xcs): one row per state of charge from 0% to 100% and the open-circuit voltage
 * in mV at five temperatures T1 to T5.
 */
public class OCVSOCPanel extends CellConfigTablePanel {

    public OCVSOCPanel() {
        // The six headers are the SOC label and five temperature columns. Only the five OCV
        // columns can be edited.
        super(new String[]{"SOC (%)", "OCV (mV) - T1 °C", "OCV (mV) - T2 °C", "OCV (mV) - T3 °C",
            "OCV (mV) - T4 °C", "OCV (mV) - T5 °C"});
    }
}
