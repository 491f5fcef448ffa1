package net.pelmevia.wps.wpscommunicationsupport.customizer.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.openide.util.NbBundle;

/**
 * Lists the connections the gateway already knows (read from its device list) so one can be
 * reused; a selection change fires PROP_GATEWAY_SELECTION_UPDATE and the owner reads
 * getSelectedConnection.
 */
public class CommunicationConfigurationGatewayConnections extends JPanel implements ListSelectionListener {

    /**
     * The change is fired with old value false and new value true, which always differ, so every
     * selection change reaches the listeners.
     */
    public final static String PROP_GATEWAY_SELECTION_UPDATE = "PropGatewaySelectionUpdate";

    private final DefaultListModel<String> listModel = new DefaultListModel<>();
    private final JList<String> connectionList = new JList<>(listModel);

    public CommunicationConfigurationGatewayConnections() {
        super(new BorderLayout());
        setBorder(BorderFactory.createTitledBorder(NbBundle.getMessage(CommunicationConfigurationGatewayConnections.class,
                "CommunicationConfigurationGatewayConnections.border.title")));
        setMinimumSize(new Dimension(488, 169));
        setPreferredSize(new Dimension(488, 169));
        // At most one connection can be selected, matching the single value getSelectedConnection
        // returns.
        connectionList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        connectionList.addListSelectionListener(this);
        add(new JScrollPane(connectionList), BorderLayout.CENTER);
    }

    public JList<String> getConnectionList() {
        return connectionList;
    }

    /**
     * Replaces the listed connections; the previous selection is kept when it is still listed.
     */
    public void setConnectionList(String[] connections) {
        // Read before clearing, because clearing the model drops the selection.
        final String selected = connectionList.getSelectedValue();
        // Dropping the selection may fire PROP_GATEWAY_SELECTION_UPDATE before the new list is
        // filled.
        listModel.clear();
        for (String connection : connections) {
            listModel.addElement(connection);
        }
        if (selected != null && listModel.contains(selected)) {
            // True scrolls the list so the kept selection is visible.
            connectionList.setSelectedValue(selected, true);
        }
    }

    /**
     * @return the selected connection key, null when nothing is selected
     */
    public String getSelectedConnection() {
        return connectionList.getSelectedValue();
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        // Only the final event of an adjustment fires, so a mouse drag over the list fires once.
        if (!e.getValueIsAdjusting()) {
            firePropertyChange(PROP_GATEWAY_SELECTION_UPDATE, false, true);
        }
    }
}
