package net.pelmevia.wps.xmlcanopenprotocolfilesupport.ui.panel;

import javax.swing.JComboBox;
import javax.swing.JSpinner;

import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.RUW04Channel;
import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.RUW04Channel.RUW04_CHANNEL_ENABLE;
import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.RUW04Channel.RUW04_CHANNEL_FILTER;
import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.RUW04Channel.RUW04_CHANNEL_TYPE;
import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.RUW04Channel.RUW04_CHANNEL_UNIT;

/**
 * Edits one RUW04 (thermocouple input) channel: enable with or without cold junction
 * compensation, sensor type, unit, filter, decimal digits, offset and gain.
 */
public class RUW04ChannelSetupPanel extends ChannelFieldsPanel {

    private final RUW04Channel channel;
    private final JComboBox<RUW04_CHANNEL_ENABLE> enable;
    private final JComboBox<RUW04_CHANNEL_TYPE> type;
    private final JComboBox<RUW04_CHANNEL_UNIT> unit;
    private final JComboBox<RUW04_CHANNEL_FILTER> filter;
    private final JComboBox<Integer> digits;
    private final JSpinner offset;
    private final JSpinner gain;

    public RUW04ChannelSetupPanel(RUW04Channel channel) {
        this.channel = channel;
        // Each setter writes into the channel that currentChannel names when the change happens,
        // not the one current at construction.
        enable = addCombo("RUW04ChannelSetupPanel.enable.text", RUW04_CHANNEL_ENABLE.values(), v -> channel.setEnable(currentChannel, v));
        type = addCombo("RUW04ChannelSetupPanel.type.text", RUW04_CHANNEL_TYPE.values(), v -> channel.setType(currentChannel, v));
        unit = addCombo("RUW04ChannelSetupPanel.unit.text", RUW04_CHANNEL_UNIT.values(), v -> channel.setUnit(currentChannel, v));
        filter = addCombo("RUW04ChannelSetupPanel.filter.text", RUW04_CHANNEL_FILTER.values(), v -> channel.setFilter(currentChannel, v));
        // Only 0 to 3 decimal digits are offered. A stored value outside that list does not change
        // the selection of a non-editable combo, so the previous channel's choice stays shown.
        digits = addCombo("RUW04ChannelSetupPanel.digits.text", new Integer[]{0, 1, 2, 3}, v -> channel.setDigits(currentChannel, v));
        offset = addSpinner("RUW04ChannelSetupPanel.offset.text", Integer.MIN_VALUE, Integer.MAX_VALUE, v -> channel.setOffset(currentChannel, v));
        // Gain ranges from 0 to 32767 (Short.MAX_VALUE); the offset spans the whole int range.
        gain = addSpinner("RUW04ChannelSetupPanel.gain.text", 0, Short.MAX_VALUE, v -> channel.setGain(currentChannel, v));
    }

    @Override
    protected void fill(int number) {
        enable.setSelectedItem(channel.getEnable(number));
        type.setSelectedItem(channel.getType(number));
        unit.setSelectedItem(channel.getUnit(number));
        filter.setSelectedItem(channel.getFilter(number));
        digits.setSelectedItem(channel.getDigits(number));
        setSpinner(offset, channel.getOffset(number));
        setSpinner(gain, channel.getGain(number));
    }

    @Override
    protected void update() {
        // No selection counts as off. Any value other than DISABLED counts as on, so both cold
        // junction variants enable the fields below.
        boolean on = enable.getSelectedItem() != null && enable.getSelectedItem() != RUW04_CHANNEL_ENABLE.DISABLED;
        // The fields stay visible while the channel is off; they are only greyed out.
        type.setEnabled(on);
        unit.setEnabled(on);
        filter.setEnabled(on);
        digits.setEnabled(on);
        offset.setEnabled(on);
        gain.setEnabled(on);
    }
}
