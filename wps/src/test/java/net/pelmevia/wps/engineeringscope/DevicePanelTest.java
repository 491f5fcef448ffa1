package net.pelmevia.wps.engineeringscope;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JComboBox;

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
