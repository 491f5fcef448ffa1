package net.pelmevia.wps.wpsconfigurationprojectsupport.dialogs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.util.NbBundle;

/**
 * Result of comparing the application with the device: one row per memory area telling whether
 * its CRC on the device equals the application's, with the device timestamp when known and a
 * Details button when a per-file breakdown is available.
 */
public class CompareDeviceCrcPanel extends JPanel {

    private final JLabel txtResourceName = new JLabel();
    private final JLabel txtDeviceName = new JLabel();
    private final JLabel txtVersion = new JLabel();
    private final JPanel areasPanel = new JPanel(new GridBagLayout());
    /**
     * Next grid row of areasPanel. Each addMemoryArea call takes one.
     */
    private int row = 0;

    public CompareDeviceCrcPanel() {
        super(new BorderLayout(5, 5));
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        final JPanel header = new JPanel(new GridLayout(3, 2, 5, 3));
        header.add(new JLabel(NbBundle.getMessage(CompareDeviceCrcPanel.class, "CompareDeviceCrcPanel.lblResourceName.text")));
        header.add(txtResourceName);
        header.add(new JLabel(NbBundle.getMessage(CompareDeviceCrcPanel.class, "CompareDeviceCrcPanel.lblDeviceName.text")));
        header.add(txtDeviceName);
        header.add(new JLabel(NbBundle.getMessage(CompareDeviceCrcPanel.class, "CompareDeviceCrcPanel.lblVersion.text")));
        header.add(txtVersion);

        final JPanel holder = new JPanel(new BorderLayout());
        // The areas sit at NORTH of a holder, so the rows stay packed at the top instead of
        // spreading over the scroll pane's height.
        holder.add(areasPanel, BorderLayout.NORTH);
        final JScrollPane scroll = new JScrollPane(holder);
        scroll.setBorder(BorderFactory.createTitledBorder(NbBundle.getMessage(CompareDeviceCrcPanel.class, "CompareDeviceCrcPanel.areas.border.title")));

        add(header, BorderLayout.NORTH);
        add(scroll, BorderLayout.CENTER);
    }

    public void setResourceName(String resourceName) {
        txtResourceName.setText(resourceName);
    }

    public void setDeviceName(String deviceName) {
        txtDeviceName.setText(deviceName);
    }

    public void setVersion(String version) {
        txtVersion.setText(version);
    }

    /**
     * Adds a memory area row without timestamp or details.
     *
     * @param name  area display name
     * @param equal true when the device CRC equals the application CRC
     */
    public void addMemoryArea(String name, boolean equal) {
        // -1 marks the timestamp as unknown, so the date column stays empty.
        addMemoryArea(name, -1, equal, null);
    }

    /**
     * Adds a memory area row.
     *
     * @param name      area display name
     * @param timestamp device timestamp of the area in milliseconds, negative when unknown
     * @param equal     true when the device CRC equals the application CRC
     * @param details   per-file breakdown shown by the Details button, or null for none
     */
    public void addMemoryArea(String name, long timestamp, boolean equal, JPanel details) {
        final GridBagConstraints c = new GridBagConstraints();
        c.gridy = row++;
        c.insets = new Insets(2, 4, 2, 4);
        c.anchor = GridBagConstraints.WEST;

        c.gridx = 0;
        // Only the name column has horizontal weight. It takes the spare width, while the status,
        // date and button columns keep their preferred size.
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        areasPanel.add(new JLabel(name), c);

        c.gridx = 1;
        c.weightx = 0;
        c.fill = GridBagConstraints.NONE;
        final JLabel status = new JLabel(NbBundle.getMessage(CompareDeviceCrcPanel.class,
                equal ? "CompareDeviceCrcPanel.equal" : "CompareDeviceCrcPanel.different"));
        status.setForeground(equal ? new Color(0, 128, 0) : Color.RED);
        areasPanel.add(status, c);

        c.gridx = 2;
        // The timestamp is in milliseconds here, while OnlineChangesRowModel keeps seconds. Only
        // negative values are blank: 0 is shown as the epoch date.
        areasPanel.add(new JLabel(timestamp < 0 ? "" : DateFormat.getDateTimeInstance().format(new Date(timestamp))), c);

        c.gridx = 3;
        if (details != null) {
            final JButton btnDetails = new JButton(NbBundle.getMessage(CompareDeviceCrcPanel.class, "CompareDeviceCrcPanel.btnDetails.text"));
            // Opens a modal dialog titled with the area name, with only an OK button. The same
            // details panel is shown each time the button is pressed.
            btnDetails.addActionListener(e -> DialogDisplayer.getDefault().notify(new DialogDescriptor(details, name, true,
                    new Object[]{DialogDescriptor.OK_OPTION}, DialogDescriptor.OK_OPTION, DialogDescriptor.DEFAULT_ALIGN, null, null)));
            areasPanel.add(btnDetails, c);
        } else {
            // The empty placeholder keeps column 3 occupied in rows without details.
            areasPanel.add(new JLabel(), c);
        }
        // Rows can be added after the panel is shown, so the layout is redone after each addition.
        areasPanel.revalidate();
    }
}
