package net.pelmevia.wps.xmlladderfilesupport.userfaultalarm.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TableModelEvent;

import net.pelmevia.wps.xmlladderapi.AbstractUserFaultAlarm.USER_FAULTALARM_COLUMN;

import org.junit.Test;

/**
 * A user fault or alarm description may not be longer than the device's function size; on a
 * 24-character device it is shown on two lines of 12.
 */
public class UserFaultAlarmEditorControllerTest {

    @Test
    public void descriptionMustFitTheDisplay() {
        UserFaultAlarmEditorController controller = new UserFaultAlarmEditorController(24);

        controller.getComponent().setDescription("PUMP OVERLOAD FAULT");
        assertTrue(controller.isValid());
        assertEquals(Bundle.USER_FAULTALARM_FUNCTION_LENGTH1("PUMP OVERLOA")
                + "\n" + Bundle.USER_FAULTALARM_FUNCTION_LENGTH2("D FAULT"),
                controller.getComponent().getMessageLines());

        controller.getComponent().setDescription("PUMP OVERLOAD FAULT ON LINE 2");
        assertFalse("25 characters or more do not fit", controller.isValid());
    }

    /**
     * A description typed into the table is reported to the table model's listeners as an update
     * of that cell.
     */
    @Test
    public void tableEditIsReportedToTheTable() {
        UserFaultAlarmViewModel model = new UserFaultAlarmViewModel();
        model.addRowModel(new UserFaultAlarmViewModel.UserFaultAlarmRowModel.Builder(1800).description("PUMP").build());
        UserFaultAlarmTableModel tableModel = new UserFaultAlarmTableModel(model);
        List<TableModelEvent> events = new ArrayList<>();
        tableModel.addTableModelListener(events::add);
        int description = tableModel.columns().indexOf(USER_FAULTALARM_COLUMN.USER_FAULTALARM_COLUMN_DESCRIPTION);

        tableModel.setValueAt("VALVE", 0, description);

        assertEquals(1, events.size());
        assertEquals(0, events.get(0).getFirstRow());
        assertEquals(description, events.get(0).getColumn());
    }
}
