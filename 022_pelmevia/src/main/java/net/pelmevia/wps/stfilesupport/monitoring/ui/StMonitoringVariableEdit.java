package net.pelmevia.wps.stfilesupport.monitoring.ui;

/**
 * Values of a monitored ST variable as the monitoring table reads and edits them: the decimal
 * model value and its text in the row's current view base, and the bold flag shown after an
 * update.
 */
public interface StMonitoringVariableEdit {

    /**
     * Takes the raw number regardless of view base; text rows pass one character code per child
     * through it.
     */
    void setDecimalMonitoringValue(long value);

    void setMonitoringValue(String viewValue);

    String getMonitoringValue();

    void setBold(boolean bold);

    boolean isBold();
}
