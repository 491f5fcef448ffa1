package net.pelmevia.wps.xmlmodbustcpfilesupport.modbus.ui;

/**
 * Values of a monitored Modbus variable as the monitoring table reads and edits them: decimal
 * model values and their text in the row's current view base.
 */
public interface MonitoringModbusEdit {

    /**
     * Decimal setters take model values; String setters take text in the row's current view base.
     */
    void setDecimalInitialValue(long value);

    void setDecimalMonitoringValue(long value);

    long getDecimalInitialValue();

    void setInitialValue(String viewValue);

    void setMonitoringValue(String viewValue);

    String getInitialValue();

    String getMonitoringValue();

    void setBold(boolean bold);

    boolean isBold();
}
