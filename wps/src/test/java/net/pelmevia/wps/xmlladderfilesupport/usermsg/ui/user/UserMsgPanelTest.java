package net.pelmevia.wps.xmlladderfilesupport.usermsg.ui.user;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;

import org.junit.Test;
import org.netbeans.swing.etable.ETable;

/**
 * With the user messages sorted by code from the highest down, Remove deletes the message the user
 * selected.
 */
public class UserMsgPanelTest {

    @Test
    public void removeOnSortedTableDeletesSelectedMessage() throws Exception {
        UserMsgViewModel model = new UserMsgViewModel();
        String[] messages = {"AAA", "BBB", "CCC"};
        for (int i = 0; i < messages.length; i++) {
            model.addRowModel(new UserMsgViewModel.UserMsgRowModel.Builder(i + 1).message(messages[i]).build());
        }
        SwingUtilities.invokeAndWait(() -> {
            UserMsgPanel panel = new UserMsgPanel();
            panel.setModel(model);
            List<JButton> buttons = new ArrayList<>();
            ETable table = null;
            for (Component c : panel.getComponents()) {
                if (c instanceof JButton) {
                    buttons.add((JButton) c);
                } else if (c instanceof JScrollPane) {
                    table = (ETable) ((JScrollPane) c).getViewport().getView();
                }
            }
            table.setColumnSorted(0, false, 1);
            table.setRowSelectionInterval(0, 0);
            buttons.get(1).doClick();
        });

        List<String> left = new ArrayList<>();
        for (int row = 0; row < model.getRowCount(); row++) {
            left.add(model.getRowModel(row).getMessage());
        }
        assertEquals(List.of("AAA", "BBB"), left);
    }

    /**
     * A message typed into the table is reported to the table model's listeners as an update of
     * that cell.
     */
    @Test
    public void tableEditIsReportedToTheTable() {
        UserMsgViewModel model = new UserMsgViewModel();
        model.addRowModel(new UserMsgViewModel.UserMsgRowModel.Builder(1).message("AAA").build());
        List<TableModelEvent> events = new ArrayList<>();
        model.addTableModelListener(events::add);

        model.setValueAt("ZZZ", 0, 1);

        assertEquals(1, events.size());
        assertEquals(0, events.get(0).getFirstRow());
        assertEquals(1, events.get(0).getColumn());
    }

    /**
     * The edit dialog shows the row's message in the message field and stores what that field
     * holds: a description edit keeps the message, a typed message replaces it.
     */
    @Test
    public void editDialogStoresTheMessageField() {
        UserMsgViewModel.UserMsgRowModel row = new UserMsgViewModel.UserMsgRowModel.Builder(1).message("AAA").descriptionText("Start").build();
        UserMsgEditorController controller = new UserMsgEditorController();
        controller.load(row);

        controller.getComponent().setDescription("Start pump");
        controller.store(row);
        assertEquals("AAA", row.getMessage());

        controller.getComponent().setMsg("BBB");
        controller.store(row);
        assertEquals("BBB", row.getMessage());
    }
}
