/*
 * Fills a two-column name/value table in a MotorCharacteristicsPanel and reacts when the panel
 * asks for a search. getComponent builds the panel on first use and registers this controller as
 * its property listener. load clears the table, writes the field labels with only the serial
 * number filled in, and sets the status text and icon. On a SEARCH event, updateJTable stores the
 * typed serial number, shows a searching status, locks the input and queues a task on a single
 * worker thread that unlocks it. exit clears the stored serial number and reloads the blank table.
 */
package net.pelmevia.wps.wpsutilitiesspecial;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.ImageIcon;
import javax.swing.table.DefaultTableModel;

public class MotorCharacteristicsController implements PropertyChangeListener {

    /**
     * Static, so the last entered serial number is shared by every controller instance and kept
     * until exit resets it; load shows it in the first row.
     */
    private static String serialNumber = "";
    
    protected static final String MOTOR_SN = Bundle.MotorCharacteristicsController_MOTOR_SN();
    protected static final String MOTOR_MANUFACTURER = Bundle.MotorCharacteristicsController_MOTOR_MANUFACTURER();
    protected static final String MOTOR_DESCRIPTION = Bundle.MotorCharacteristicsController_MOTOR_DESCRIPTION();
    protected static final String MOTOR_LINE = Bundle.MotorCharacteristicsController_MOTOR_LINE();
    protected static final String MOTOR_FRAME = Bundle.MotorCharacteristicsController_MOTOR_FRAME();
    protected static final String MOTOR_INSULATION_CLASS = Bundle.MotorCharacteristicsController_MOTOR_INSULATION_CLASS();
    protected static final String MOTOR_EFFICIENCY = Bundle.MotorCharacteristicsController_MOTOR_EFFICIENCY();
    protected static final String MOTOR_VOLTAGE = Bundle.MotorCharacteristicsController_MOTOR_VOLTAGE();
    protected static final String MOTOR_CURRENT = Bundle.MotorCharacteristicsController_MOTOR_CURRENT();
    protected static final String MOTOR_SPEED = Bundle.MotorCharacteristicsController_MOTOR_SPEED();
    protected static final String MOTOR_FREQUENCY = Bundle.MotorCharacteristicsController_MOTOR_FREQUENCY();
    protected static final String MOTOR_POWER = Bundle.MotorCharacteristicsController_MOTOR_POWER();
    protected static final String MOTOR_VENTILATION = Bundle.MotorCharacteristicsController_MOTOR_VENTILATION();
    protected static final String MOTOR_POWER_FACTOR = Bundle.MotorCharacteristicsController_MOTOR_POWER_FACTOR();

    /**
     * A pool of one thread, so queued search tasks run one at a time in the order they were
     * submitted.
     */
    private final ExecutorService executor;

    private MotorCharacteristicsPanel panel;

    public MotorCharacteristicsController() {
        executor = Executors.newFixedThreadPool(1);
    }

    /**
     * The panel is created only on the first call. exit uses the panel field directly, so load or
     * getComponent must have run before it, or it throws NullPointerException.
     */
    public MotorCharacteristicsPanel getComponent() {
        if (panel == null) {
            panel = new MotorCharacteristicsPanel();
            panel.addPropertyChangeListener(this);
        }

        return panel;
    }

    public void load() {
        DefaultTableModel model = getComponent().getTblModel();
        // Emptying the data vector first keeps repeated loads from stacking rows. The thirteen
        // rows below always come in this fixed order, with the serial number first.
        model.getDataVector().clear();
        model.addRow(new Object[]{MOTOR_SN, serialNumber});
        model.addRow(new Object[]{MOTOR_DESCRIPTION, ""});
        model.addRow(new Object[]{MOTOR_MANUFACTURER, ""});
        model.addRow(new Object[]{MOTOR_LINE, ""});
        model.addRow(new Object[]{MOTOR_FRAME, ""});
        model.addRow(new Object[]{MOTOR_INSULATION_CLASS, ""});    
        model.addRow(new Object[]{MOTOR_EFFICIENCY, ""});
        model.addRow(new Object[]{MOTOR_VOLTAGE, ""});
        model.addRow(new Object[]{MOTOR_CURRENT, ""});
        model.addRow(new Object[]{MOTOR_SPEED, ""});
        model.addRow(new Object[]{MOTOR_FREQUENCY, ""});
        model.addRow(new Object[]{MOTOR_POWER, ""});
        model.addRow(new Object[]{MOTOR_POWER_FACTOR, ""});

        panel.setStatusSuccess(Bundle.MotorCharacteristicsController_INFO());
        panel.setImage(new ImageIcon(getClass().getResource("/net/pelmevia/wps/wpsutilitiesspecial/info16.png")));
        panel.updateSizes();
    }

    public void exit() {
        panel.setStatusSuccess("");
        serialNumber = "";
        load();
    }

    private void updateJTable() {
        // The serial number is read before the input is locked and before the task is queued, so
        // the stored value is what the field held when the button was clicked.
        serialNumber = panel.getSerialNumber();
        panel.setStatusSuccess(Bundle.MotorCharacteristicsController_SEARCHING());
        panel.setMouseWaitCursor();
        // Runs on the executor's single thread; the field and button stay disabled until this task
        // gets its turn.
        executor.execute(() -> {
            panel.setMouseDefaultCursor();
        });
    }

    // Strips brackets and quotes from a JSON value's text form
    private String converter(String keyValue) {
        // The first pass drops every [ and double quote and the second every ], so the text
        // ["AB12"] becomes AB12.
        String value = keyValue.replaceAll("\\[|\"", "");
        value = value.replaceAll("\\]|\"", "");
        return value;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // A PropertyChangeEvent may carry a null name, and a switch on a null String throws
        // NullPointerException, so the name is checked first.
        if (null != evt.getPropertyName()) {
            switch (evt.getPropertyName()) {
                case MotorCharacteristicsPanel.SEARCH:
                    updateJTable();
                    break;
            }
        }
    }
}
