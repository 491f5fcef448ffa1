package net.pelmevia.wps.engineeringscope;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;

import net.pelmevia.wps.engineeringscope.xmlclasses.ScopeVariable;

import org.junit.Test;

/**
 * Choosing a version in the scope's add-device dialog announces it once (the controller then
 * lists that version's variables once), not once for the old and once for the new item.
 */
public class DevicePanelTest {

    @Test
    public void choosingAVersionAnnouncesItOnce() {
        DevicePanel panel = new DevicePanel(4, null);
        panel.setDeviceOptions(Set.of("PLC300"));
        panel.setDeviceVersionsOptions(List.of("1.00"));
        AtomicInteger announced = new AtomicInteger();
        panel.addPropertyChangeListener(DevicePanel.PROP_VERSION_SELECTED, e -> {
            if (!panel.getVersionSelected().isEmpty()) {
                announced.incrementAndGet();
            }
        });
        versionsCombo(panel).setSelectedItem("1.00");
        assertEquals(1, announced.get());
    }

    /**
     * "Add >>" on the chosen variable names the row of the variables' model, from which the
     * controller takes the variable: the last of the list too (the row's 1-based Id was sent).
     */
    @Test
    public void addNamesTheChosenVariablesRow() {
        DevicePanel panel = new DevicePanel(4, null);
        ScopeVariable first = new ScopeVariable(), last = new ScopeVariable();
        first.setId(1);
        last.setId(2);
        panel.getTableVariableModel().addScopeVariableList(List.of(first, last));
        AtomicReference<Object> row = new AtomicReference<>();
        panel.addPropertyChangeListener(DevicePanel.PROP_DEVICE_ADD_CHANNEL, e -> row.set(e.getNewValue()));
        JTable variables = find(panel, JTable.class, t -> t.getModel() == panel.getTableVariableModel());
        variables.setRowSelectionInterval(1, 1);

        find(panel, AbstractButton.class, b -> "Add >>".equals(b.getText())).doClick();

        assertEquals(last, panel.getTableVariableModel().getSelectedScopeVariable((Integer) row.get()));
    }

    /**
     * A whole-table change of the channel table and a removed channel (as Edit device removes the
     * old ones) are no change of an existing row.
     */
    @Test
    public void wholeTableChangeAndRemovedRowAreNoRowChange() {
        ScopeController controller = new ScopeController();
        ChannelTableModel channels = new ChannelTableModel();
        controller.tableChanged(new TableModelEvent(channels));
        controller.tableChanged(new TableModelEvent(channels, 0, 0, TableModelEvent.ALL_COLUMNS, TableModelEvent.DELETE));
    }

    private static <T extends Component> T find(Container container, Class<T> type, java.util.function.Predicate<T> test) {
        for (Component component : container.getComponents()) {
            if (type.isInstance(component) && test.test(type.cast(component))) {
                return type.cast(component);
            }
            if (component instanceof Container inner && find(inner, type, test) != null) {
                return find(inner, type, test);
            }
        }
        return null;
    }

    private static JComboBox<?> versionsCombo(Container container) {
        for (Component component : container.getComponents()) {
            if (component instanceof JComboBox<?> combo && combo.getItemCount() == 2 && "1.00".equals(combo.getItemAt(1))) {
                return combo;
            }
            if (component instanceof Container inner) {
                JComboBox<?> found = versionsCombo(inner);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
