/*
 * Swing panel for one digital channel, with four controls stacked vertically: a label with the io
 * display name, a checkbox enabling the force, a status LED icon, and a toggle switch for the
 * forced value. Clicks on the checkbox or the switch become property-change events for listeners
 * on the panel, which read the state back through the getters. The LED is set only from outside,
 * through setLedStatus. Its state exists only as the icon the label holds, so getLedStatus
 * recovers it by comparing icon references.
 */
package net.pelmevia.wps.xmlforceio.ui;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

import net.pelmevia.wps.wpsprojectapi.InputOutputImageAccess;

import org.openide.util.ImageUtilities;
import org.openide.util.NbBundle;

/**
 * Componente gráfico para manutenção de um canal/io digital
 * 
 */
public class ForceDigital extends JPanel implements ActionListener {
    
    /**
     * Each panel loads its own icon instances, and getLedStatus compares them by reference, so the
     * LED label must only ever receive these exact objects.
     */
    private final ImageIcon iconGray     = ImageUtilities.loadImageIcon("net/pelmevia/wps/wpsutilities/resources/gray-led.png", false); // NOI18N
    private final ImageIcon iconGreenOn  = ImageUtilities.loadImageIcon("net/pelmevia/wps/wpsutilities/resources/green-led-on.png", false); // NOI18N
    private final ImageIcon iconGreenOff = ImageUtilities.loadImageIcon("net/pelmevia/wps/wpsutilities/resources/green-led-off.png", false); // NOI18N

    /**
     * These names are fired with false then true, values that always differ, so no event is
     * suppressed as unchanged.
     */
    public static final String PROP_ENABLE_DIGITAL_FORCE = "PropEnableDigitalForce"; // NOI18N
    public static final String PROP_STATUS_DIGITAL_FORCE = "PropStatusDigitalForce"; // NOI18N


    
    private final InputOutputImageAccess.Io io;
    private final InputOutputImageAccess.Field field;
    private JCheckBox jCheckBox1;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JToggleButton jToggleButton2;
    
    /**
     * Construtor
     * @param io io que o componente representa
     * @param field field que o componente representa
     */
    public ForceDigital(InputOutputImageAccess.Io io, InputOutputImageAccess.Field field) {
        this.io = io;
        this.field = field;
        initComponents();
        
        //configuração
        jLabel1.setText(io.displayName());
        jCheckBox1.addActionListener(this);
        jToggleButton2.addActionListener(this);
    }

    /**
     * Parses the io display name shown in the label; any name that is not a plain integer throws
     * NumberFormatException.
     */
    public int getNumber() { return Integer.valueOf(jLabel1.getText()); }
    public InputOutputImageAccess.Io getIo() { return io; }
    public InputOutputImageAccess.Field getField() { return field; }
    
    //possíveis estados para o led de status do force digital
    public static enum LED_STATUS {
        DISABLED,
        TRUE,
        FALSE
    }
    
    /**
     * Every enum constant has its own case, so the default branch is never taken; a null status
     * throws NullPointerException at the switch.
     */
    public void setLedStatus(LED_STATUS status) {
        switch(status) {
            case DISABLED :
                jLabel2.setIcon(iconGray);
                break;
            case FALSE :
                jLabel2.setIcon(iconGreenOff);
                break;
            case TRUE :
                jLabel2.setIcon(iconGreenOn);
                break;
            default:
                break;
        }
    }
    
    public LED_STATUS getLedStatus() {
        // In the shown code the label only ever holds one of the three icons, starting at
        // iconGray, so a null result would mean the icon was replaced some other way.
        LED_STATUS status = null;
        
            if (jLabel2.getIcon() == iconGray)
                status = LED_STATUS.DISABLED;
            else
            if (jLabel2.getIcon() == iconGreenOff)
                status = LED_STATUS.FALSE;
            else
            if (jLabel2.getIcon() == iconGreenOn)
                status = LED_STATUS.TRUE;
        
            return status;
    }
    
    public void setForceEnableSelected(boolean b) { jCheckBox1.setSelected(b); }
    public boolean isForceEnableSelected() { return jCheckBox1.isSelected(); }
    
    public void setForceEnableEnabled(boolean b) { jCheckBox1.setEnabled(b); }
    public boolean isForceEnableEnabled() { return jCheckBox1.isEnabled(); }
    
    public void setForceStatusEnabled(boolean b) { jToggleButton2.setEnabled(b); }
    public boolean isForceStatusEnabled() { return jToggleButton2.isEnabled(); }
    
    public void setForceStatusSelected(boolean b) { jToggleButton2.setSelected(b); }
    public boolean isForceStatusSelected() { return jToggleButton2.isSelected(); }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Both controls share this listener, so the event source decides which property fires; the
        // event only signals a change, and listeners must call isForceEnableSelected or
        // isForceStatusSelected for the new state.
        if (jCheckBox1 == e.getSource()) {
            firePropertyChange(PROP_ENABLE_DIGITAL_FORCE, false, true);
        } else
        if (jToggleButton2 == e.getSource()) {
            firePropertyChange(PROP_STATUS_DIGITAL_FORCE, false, true);
        }
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {
        jLabel1 = new JLabel();
        jCheckBox1 = new JCheckBox();
        jLabel2 = new JLabel();
        jToggleButton2 = new JToggleButton();

        // PAGE_AXIS stacks children from top to bottom in the order they are added, so the add
        // calls below fix the visual order.
        setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));

        jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel1.setText(NbBundle.getMessage(ForceDigital.class, "ForceDigital.jLabel1.text")); // NOI18N
        jLabel1.setHorizontalTextPosition(SwingConstants.CENTER);
        jLabel1.setMaximumSize(new Dimension(22, 22));
        jLabel1.setMinimumSize(new Dimension(22, 22));
        jLabel1.setPreferredSize(new Dimension(22, 22));
        add(jLabel1);

        jCheckBox1.setText(NbBundle.getMessage(ForceDigital.class, "ForceDigital.jCheckBox1.text")); // NOI18N
        add(jCheckBox1);

        jLabel2.setHorizontalAlignment(SwingConstants.CENTER);
        // The LED starts as the gray icon, so getLedStatus returns DISABLED until setLedStatus is
        // called.
        jLabel2.setIcon(iconGray);
        jLabel2.setText(NbBundle.getMessage(ForceDigital.class, "ForceDigital.jLabel2.text")); // NOI18N
        jLabel2.setMaximumSize(new Dimension(22, 22));
        jLabel2.setMinimumSize(new Dimension(22, 22));
        jLabel2.setPreferredSize(new Dimension(22, 22));
        add(jLabel2);

        // The off icon shows while the switch is unselected and the selected icon shows while it
        // is selected, so the image follows setForceStatusSelected with no further code.
        jToggleButton2.setIcon(ImageUtilities.loadImageIcon("net/pelmevia/wps/wpsutilities/resources/switch-off.png", false)); // NOI18N
        jToggleButton2.setText(NbBundle.getMessage(ForceDigital.class, "ForceDigital.jToggleButton2.text")); // NOI18N
        jToggleButton2.setMaximumSize(new java.awt.Dimension(22, 22));
        jToggleButton2.setMinimumSize(new java.awt.Dimension(22, 22));
        jToggleButton2.setPreferredSize(new java.awt.Dimension(22, 22));
        jToggleButton2.setSelectedIcon(ImageUtilities.loadImageIcon("net/pelmevia/wps/wpsutilities/resources/switch-on.png", false));
        add(jToggleButton2);
    }

}
