package net.pelmevia.wps.wpsutilities.netbeans.modules;

import javax.swing.JRadioButton;
import javax.swing.JToggleButton;

/**
 * Like CheckRenderer, with a radio button in front of each node, for trees where one entry is
 * chosen.
 *
 * @param <T> item type
 */
public class RadioRenderer<T> extends CheckRenderer<T> {

    public RadioRenderer(CheckProvider<T> provider) {
        super(provider);
    }

    /**
     * Only the button differs; the state still comes from provider.isVisible.
     */
    @Override
    protected JToggleButton createButton() {
        return new JRadioButton();
    }
}
