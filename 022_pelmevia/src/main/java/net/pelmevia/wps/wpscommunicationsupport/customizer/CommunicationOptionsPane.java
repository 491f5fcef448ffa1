/*
 * Presents two communication options, a start/stop checkbox and a numeric spinner, and reports any
 * edit as one bean property event. The constructor builds the widgets first and then registers
 * this pane as their listener. After that, a checkbox click or a spinner change calls
 * firePropertyChange with PROP_COMMUNICATION_CHANGED. Callers read and write the values through
 * the getter and setter pairs. setCheckPeriod can also trigger the event, because a spinner fires
 * ChangeEvent on programmatic changes too; setSelected on the checkbox fires no ActionEvent.
 */
package net.pelmevia.wps.wpscommunicationsupport.customizer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;

public class CommunicationOptionsPane extends JPanel implements ActionListener, ChangeListener {

    /**
     * The property name fired on every edit; CommunicationOptionsPanelController reacts to exactly
     * this name.
     */
    public static final String PROP_COMMUNICATION_CHANGED = "PropChanged";
    private JCheckBox jCheckBox1;
    private JLabel jLabel2;
    private JSpinner jSpinner1;

    public CommunicationOptionsPane() {
        initComponents();
        jCheckBox1.addActionListener(this);
        jSpinner1.addChangeListener(this);
    }

    public void setStartStopSelected(boolean selected) {
        jCheckBox1.setSelected(selected);
    }

    public boolean isStartStopSelected() {
        return jCheckBox1.isSelected();
    }

    public void setCheckPeriod(int value) {
        // The int is autoboxed to an Integer; if it differs from the current value, the spinner
        // fires a ChangeEvent and this pane then fires PROP_COMMUNICATION_CHANGED.
        jSpinner1.setValue(value);
    }

    public int getCheckPeriod() {
        // The model holds a Number, and intValue converts it, so a value set as 4 is read back as
        // 4.
        return ((SpinnerNumberModel) jSpinner1.getModel()).getNumber().intValue();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jCheckBox1 = new JCheckBox();
        jLabel2 = new JLabel();
        jSpinner1 = new JSpinner();

        // The checkbox starts checked; the controller overwrites this through setStartStopSelected
        // when it loads preferences.
        jCheckBox1.setSelected(true);
        Mnemonics.setLocalizedText(jCheckBox1, NbBundle.getMessage(CommunicationOptionsPane.class, "CommunicationOptionsPane.jCheckBox1.text")); // NOI18N

        Mnemonics.setLocalizedText(jLabel2, NbBundle.getMessage(CommunicationOptionsPane.class, "CommunicationOptionsPane.jLabel2.text")); // NOI18N

        // The model starts at 1 with minimum 1, maximum 200 and step 1, so values entered in the
        // spinner stay between 1 and 200.
        jSpinner1.setModel(new SpinnerNumberModel(1, 1, 200, 1));

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The checkbox spans the full width, and the label and a 90-pixel spinner share a row
        // beneath it.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jCheckBox1, GroupLayout.DEFAULT_SIZE, 384, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel2)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jSpinner1, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        // The label and spinner align on their text baseline; the 243-pixel bottom gap may grow
        // without limit, which keeps the controls pinned to the top.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jCheckBox1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(jSpinner1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(243, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents

    @Override
    public void actionPerformed(ActionEvent e) {
        // The old value false and the new value true always differ, so PropertyChangeSupport never
        // suppresses the event as a no-change; the values carry no other meaning.
        firePropertyChange(PROP_COMMUNICATION_CHANGED, false, true);
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        // Spinner edits send the same notification, including edits caused by setCheckPeriod.
        firePropertyChange(PROP_COMMUNICATION_CHANGED, false, true);
    }
}
