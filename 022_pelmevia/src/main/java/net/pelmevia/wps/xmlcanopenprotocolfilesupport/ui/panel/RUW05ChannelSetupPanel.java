package net.pelmevia.wps.xmlcanopenprotocolfilesupport.ui.panel;

import javax.swing.JComboBox;
import javax.swing.JSpinner;

import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.RUW05Channel;
import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.RUW05Channel.RUW05_CHANNEL_FILTER;
import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.RUW05Channel.RUW05_CHANNEL_TYPE;
import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.RUW05Channel.RUW05_CHANNEL_UNIT;

/**
 * Edits one RUW05 analogue input channel: enable, input type, unit, filter, decimal digits, offset
 * and gain.
 */
public class RUW05ChannelSetupPanel extends ChannelFieldsPanel {

    private final RUW05Channel channel;
    private final JComboBox<Boolean> enable;
    private final JComboBox<RUW05_CHANNEL_TYPE> type;
    private final JComboBox<RUW05_CHANNEL_UNIT> unit;
    private final JComboBox<RUW05_CHANNEL_FILTER> filter;
    private final JComboBox<Integer> digits;
    private final JSpinner offset;
    private final JSpinner gain;

    public RUW05ChannelSetupPanel(RUW05Channel channel) {
        this.channel = channel;
        // FALSE comes first, so off is the first entry of the list.
        enable = addCombo("RUW05ChannelSetupPanel.enable.text", new Boolean[]{Boolean.FALSE, Boolean.TRUE}, v -> channel.setEnable(currentChannel, v));
        type = addCombo("RUW05ChannelSetupPanel.type.text", RUW05_CHANNEL_TYPE.values(), v -> channel.setType(currentChannel, v));
        unit = addCombo("RUW05ChannelSetupPanel.unit.text", RUW05_CHANNEL_UNIT.values(), v -> channel.setUnit(currentChannel, v));
        filter = addCombo("RUW05ChannelSetupPanel.filter.text", RUW05_CHANNEL_FILTER.values(), v -> channel.setFilter(currentChannel, v));
        digits = addCombo("RUW05ChannelSetupPanel.digits.text", new Integer[]{0, 1, 2, 3}, v -> channel.setDigits(currentChannel, v));
        offset = addSpinner("RUW05ChannelSetupPanel.offset.text", Integer.MIN_VALUE, Integer.MAX_VALUE, v -> channel.setOffset(currentChannel, v));
        // Gain ranges from 0 to 32767; negative gains cannot be entered.
        gain = addSpinner("RUW05ChannelSetupPanel.gain.text", 0, Short.MAX_VALUE, v -> channel.setGain(currentChannel, v));
    }

    @Override
    protected void fill(int number) {
        // The boolean is boxed, and the combo matches it to its entries by equals.
        enable.setSelectedItem(channel.isEnable(number));
        type.setSelectedItem(channel.getType(number));
        unit.setSelectedItem(channel.getUnit(number));
        filter.setSelectedItem(channel.getFilter(number));
        digits.setSelectedItem(channel.getDigits(number));
        setSpinner(offset, channel.getOffset(number));
        setSpinner(gain, channel.getGain(number));
    }

    @Override
    protected void update() {
        // Boolean.TRUE.equals treats a null selection as off without a null check.
        boolean on = Boolean.TRUE.equals(enable.getSelectedItem());
        type.setEnabled(on);
        unit.setEnabled(on);
        filter.setEnabled(on);
        digits.setEnabled(on);
        offset.setEnabled(on);
        gain.setEnabled(on);
    }
}
