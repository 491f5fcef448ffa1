package net.pelmevia.wps.xmlcanopenprotocolfilesupport.ui.panel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.AbstractChannel;
import net.pelmevia.wps.xmlcanopenprotocolfilesupport.ui.ChannelComponentFactory;
import net.pelmevia.wps.xmlcanopenprotocolfilesupport.ui.LoadablePanel;

import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;

/**
 * Channel picker of a module slot above the editor for the picked channel. The editor comes from
 * ChannelComponentFactory and is loaded with the chosen channel number; its events are re-fired.
 */
public class ChannelSetupPanel extends JPanel implements PropertyChangeListener {

    private final JComponent channelComponent;

    public ChannelSetupPanel(AbstractChannel channel) {
        super(new BorderLayout());
        int count = channel.getModel().getChannelCount();
        // A negative count gives an empty picker; channels are numbered from 1, e.g. a count of 4
        // offers 1..4.
        Integer[] channels = new Integer[Math.max(count, 0)];
        for (int i = 0; i < channels.length; i++) {
            channels[i] = i + 1;
        }
        JComboBox<Integer> channelCombo = new JComboBox<>(channels);
        JLabel label = new JLabel();
        Mnemonics.setLocalizedText(label, NbBundle.getMessage(ChannelSetupPanel.class, "ChannelSetupPanel.channel.text"));
        label.setLabelFor(channelCombo);
        JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
        top.add(label);
        top.add(channelCombo);
        add(top, BorderLayout.NORTH);

        channelComponent = ChannelComponentFactory.createCompoent(channel);
        channelComponent.addPropertyChangeListener(this);
        add(channelComponent, BorderLayout.CENTER);

        // The combo already selects its first item when built, before this listener exists, so
        // channel 1 is loaded explicitly below.
        channelCombo.addActionListener(e -> load((Integer) channelCombo.getSelectedItem()));
        if (channels.length > 0) {
            load(1);
        }
    }

    private void load(Integer number) {
        // number is null when the picker is empty; an editor that is not a LoadablePanel stays as
        // built.
        if (number != null && channelComponent instanceof LoadablePanel loadable) {
            loadable.load(number);
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if ("PropModified".equals(evt.getPropertyName())) {
            // Only modifications are passed on, re-fired so that listeners see this panel as the
            // source.
            firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
        }
    }
}
