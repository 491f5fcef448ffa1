/*
 * Swing panel for one analog channel, made of four controls: a label with the io display name, a
 * checkbox that enables forcing, a disabled field showing the device value, and an editable field
 * for the user value. It applies no values itself. Each checkbox click and each edit of the user
 * field becomes a property-change event, and a listener registered on the panel reads the values
 * back through the getters. The panel uses absolute positioning inside a fixed 42 by 88 size, with
 * the controls stacked at y 0, 22, 44 and 66.
 */
package net.pelmevia.wps.xmlforceio.ui;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import net.pelmevia.wps.wpsprojectapi.InputOutputImageAccess;

import org.openide.util.NbBundle;

/**
 * Componente gráfico para manutenção de um canal/io analógico
 * 
 */
public class ForceAnalog extends JPanel implements ActionListener,DocumentListener {

    /**
     * These are the property names sent to listeners; firePropertyChange delivers nothing when the
     * old and new values are equal, which is why fixed, distinct pairs are passed below.
     */
    public static final String PROP_STATUS_ANALOG_FORCE = "PropEditAnalogForce"; // NOI18N
    public static final String PROP_ENABLE_ANALOG_FORCE = "PropEnableAnalogForce"; // NOI18N

    /**
     * Io and field are stored so that owners can map this panel back to its entries;
     * ForceField.getForce finds panels by comparing the io reference.
     */
    private final InputOutputImageAccess.Io io;
    private final InputOutputImageAccess.Field field;
    private JCheckBox jCheckBox1;
    private JLabel jLabel1;
    private JTextField jTextField1;
    private JTextField jTextField2;    

    /**
     * Construtor
     * @param io io que o componente representa
     * @param field field que o componente representa
     */
    public ForceAnalog(InputOutputImageAccess.Io io, InputOutputImageAccess.Field field) {
        this.io = io;
        this.field = field;
        initComponents();
        
        //configuração
        jLabel1.setText(io.displayName());
        jCheckBox1.addActionListener(this);
        // Only the user field is observed; writing the device field through setDeviceValue raises
        // no event.
        jTextField1.getDocument().addDocumentListener(this);
    }

    public InputOutputImageAccess.Io getIo() { return io; }
    public InputOutputImageAccess.Field getField() { return field; }
    
    public void setForceEnableEnabled(boolean b) { jCheckBox1.setEnabled(b); }
    public boolean isForceEnableEnabled() { return jCheckBox1.isEnabled(); }

    public void setForceEnableSelected(boolean b) { jCheckBox1.setSelected(b); }
    public boolean isForceEnableSelected() { return jCheckBox1.isSelected(); }    
    
    /**
     * Parses the label, which holds the io display name; it works only when that name is a plain
     * integer such as "3", and otherwise Integer.valueOf throws NumberFormatException.
     */
    public int getNumber() { return Integer.valueOf(jLabel1.getText()); }
    
    public void setDeviceValueEnabled(boolean b) { jTextField2.setEnabled(b); }
    public boolean isDeviceValueEnabled() { return jTextField2.isEnabled(); }    
    /**
     * The device field starts disabled, so it only displays values unless
     * setDeviceValueEnabled(true) is called.
     */
    public void setDeviceValue(String value) { jTextField2.setText(value); }
    public String getDeviceValue() { return jTextField2.getText(); }
    
    public void setUserValueEnabled(boolean b) { jTextField1.setEnabled(b); }
    public boolean isUserValueEnabled() { return jTextField1.isEnabled(); }    
    /**
     * setText on the user field also fires document events, so programmatic updates raise
     * PROP_STATUS_ANALOG_FORCE as well, once for the removal of old text and once for the
     * insertion of new text.
     */
    public void setUserValue(String value) { jTextField1.setText(value); }
    public String getUserValue() { return jTextField1.getText(); }

    @SuppressWarnings("unchecked")
    private void initComponents() {
        jLabel1 = new JLabel();
        jTextField1 = new JTextField();
        jCheckBox1 = new JCheckBox();
        jTextField2 = new JTextField();
        
        setMaximumSize(new Dimension(42, 88));
        setMinimumSize(new Dimension(42, 88));
        setPreferredSize(new Dimension(42, 88));
        // With a null layout, every child needs the explicit setBounds calls below and must fit
        // inside the fixed 42 by 88 size.
        setLayout(null);

        jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel1.setText(NbBundle.getMessage(ForceAnalog.class, "ForceAnalog.jLabel1.text")); // NOI18N
        jLabel1.setHorizontalTextPosition(SwingConstants.CENTER);
        jLabel1.setMaximumSize(new Dimension(40, 22));
        jLabel1.setMinimumSize(new Dimension(40, 22));
        jLabel1.setPreferredSize(new Dimension(40, 22));
        add(jLabel1);
        jLabel1.setBounds(0, 0, 40, 22);

        jTextField1.setHorizontalAlignment(SwingConstants.RIGHT);
        jTextField1.setText(NbBundle.getMessage(ForceAnalog.class, "ForceAnalog.jTextField1.text")); // NOI18N
        jTextField1.setMaximumSize(new Dimension(40, 22));
        jTextField1.setMinimumSize(new Dimension(40, 22));
        jTextField1.setPreferredSize(new Dimension(40, 22));
        add(jTextField1);
        jTextField1.setBounds(1, 66, 40, 22);

        jCheckBox1.setText(NbBundle.getMessage(ForceAnalog.class, "ForceAnalog.jCheckBox1.text")); // NOI18N
        add(jCheckBox1);
        jCheckBox1.setBounds(9, 22, 22, 22);

        jTextField2.setHorizontalAlignment(SwingConstants.RIGHT);
        jTextField2.setText(NbBundle.getMessage(ForceAnalog.class, "ForceAnalog.jTextField2.text")); // NOI18N
        jTextField2.setEnabled(false);
        jTextField2.setMaximumSize(new Dimension(42, 22));
        jTextField2.setMinimumSize(new Dimension(42, 22));
        jTextField2.setPreferredSize(new Dimension(42, 22));
        add(jTextField2);
        jTextField2.setBounds(1, 44, 40, 22);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The values false and true always differ, so every click fires, whatever the checkbox
        // state; listeners must call isForceEnableSelected to learn the new state.
        firePropertyChange(PROP_ENABLE_ANALOG_FORCE, false, true);
    }

    //tratamentos quando houver alguma mudança no campo de texto (configura prop de mudança).
    @Override
    public void insertUpdate(DocumentEvent e) { changedUpdate(e); }
    @Override
    public void removeUpdate(DocumentEvent e) { changedUpdate(e); }
    /**
     * insertUpdate and removeUpdate delegate here, so any change to the user text fires this one
     * event with 0 and 1, which are distinct values and so never suppressed.
     */
    @Override
    public void changedUpdate(DocumentEvent e) { firePropertyChange(PROP_STATUS_ANALOG_FORCE, 0, 1); }
}
