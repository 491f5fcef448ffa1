/*
 * Shows up to ten digital-input settings, each as a titled sub-panel with three radio buttons
 * joined by its own ButtonGroup, so at most one edge choice per input is on at a time. The
 * constructor builds all ten sub-panels and then hides them. A caller shows only the inputs it
 * needs by calling the matching setDIn, which also selects the button whose action command equals
 * the DI_EDGE constant's name. The matching getDIn reads the group's selected model back and turns
 * its action command into a DI_EDGE with valueOf, so the round trip depends on the bundle-supplied
 * action commands spelling constant names exactly. Inputs 1 to 5 share the top GridBagLayout row
 * and 6 to 10 the bottom row, and deletePanels takes sub-panels out of the container altogether.
 */
package net.pelmevia.wps.xmltaskfilesupport.file.ui;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JPanel;

import net.pelmevia.wps.xmltaskapi.controller.AbstractTaskController.DI_EDGE;

/**
 * Panel representing the digital inputs configuration tool.
 */
public class DigitalInputsPanel extends javax.swing.JPanel {

    /**
     * Creates new form DigitalInputsPanel
     */
    public DigitalInputsPanel() {
        // initComponents has to run first because it is where every panel, group and button field
        // is assigned; calling hidePanels before it would dereference null fields and throw a
        // NullPointerException. After both calls each sub-panel exists, has no button selected and
        // is invisible, which is the starting state the setDIn methods expect.
        initComponents();
        // Hiding rather than removing keeps every sub-panel attached to this container, so a later
        // setDIn can bring it back just by switching visibility on. GridBagLayout skips invisible
        // children when it sizes and places cells, so hidden inputs take no room in their row.
        hidePanels();
    }

    /**
     * Method used for setting the value of the component DI1 and showing its
     * panel.
     *
     * @param EDGE The DI state used for setting the initial value for the digital input.
     */
    public void setDI1(DI_EDGE EDGE) {
        // Visibility is switched on before the search, so the panel is shown even when EDGE
        // matches no button. A null EDGE throws a NullPointerException from name() only after the
        // panel has already been made visible.
        panelDI1.setVisible(true);

        // getElements yields the buttons in the order they were added to the group during
        // construction, here jRadioButton16, then 17, then 18, which is not the top-to-bottom
        // order they have on screen.
        Enumeration<AbstractButton> elements = btGroupDI1.getElements();
        while (elements.hasMoreElements()) {
            AbstractButton abstractButton = elements.nextElement();
            // Matching is exact, case-sensitive string equality between the button's action
            // command, read from the resource bundle, and EDGE.name(). For example, if EDGE.name()
            // returned "X", only a button whose action command is exactly "X" is chosen; a button
            // with "x" matches nothing, and then the group keeps whatever selection it already
            // had.
            if (abstractButton.getActionCommand().equals(EDGE.name())) {
                // ButtonGroup.setSelected with true turns the previously selected button off, so
                // repeated calls only move the single selection. The loop has no break, so if two
                // buttons carried the same action command the last one enumerated would end up
                // selected.
                btGroupDI1.setSelected(abstractButton.getModel(), true);
            }
        }
    }

    /**
     * Method used for retrieve the value of the DI1 component.
     *
     * @return State of the digital input 1.
     */
    public DI_EDGE getDI1() {
        // getSelection stays null until some button in this group has been selected, either by
        // setDI1 with a matching constant or by the user clicking. In that case the next line
        // throws a NullPointerException, so a caller should read only inputs that have been given
        // a value.
        ButtonModel selection = btGroupDI1.getSelection();
        // valueOf turns the stored action command back into the enum constant and throws
        // IllegalArgumentException when the command is not exactly one of DI_EDGE's constant
        // names. So setDI1(c) followed by getDI1() returns c whenever a button with c's name
        // existed, unless the user clicked another button in between.
        return DI_EDGE.valueOf(selection.getActionCommand());
    }

    /**
     * Method used for setting the value of the component DI2 and showing its
     * panel.
     *
     * @param EDGE The DI state used for setting the initial value for the digital input.
     */
    public void setDI2(DI_EDGE EDGE) {
        // As with DI1, the panel is shown first and the selection comes second, so a failed match
        // still leaves this input visible with its earlier choice, if any.
        panelDI2.setVisible(true);
        // This group's buttons take their action commands from the bundle keys ending in
        // actionCommand_1, so those entries, not plain actionCommand ones, must hold the DI_EDGE
        // names for the comparison below to succeed.
        Enumeration<AbstractButton> elements = btGroupDI2.getElements();
        while (elements.hasMoreElements()) {
            AbstractButton abstractButton = elements.nextElement();
            // Each of the three buttons is checked against EDGE.name(); when none matches, nothing
            // is selected and getDI2 then depends on an earlier selection or a user click.
            if (abstractButton.getActionCommand().equals(EDGE.name())) {
                // Selecting through the group model rather than the button keeps the group's
                // single-selection rule intact: the previous button in btGroupDI2 is turned off in
                // the same step.
                btGroupDI2.setSelected(abstractButton.getModel(), true);
            }
        }
    }

    /**
     * Method used for retrieve the value of the DI2 component.
     *
     * @return State of the digital input 2.
     */
    public DI_EDGE getDI2() {
        // The returned value reflects the last selection in this group from any source; a user
        // click after setDI2 replaces what the code had put in. With no selection yet, selection
        // is null and the next line throws.
        ButtonModel selection = btGroupDI2.getSelection();
        // The conversion needs the action command to be a DI_EDGE constant name; with the
        // actionCommand_1 keys this group uses, a bundle value that differs from every constant
        // name makes valueOf throw IllegalArgumentException.
        return DI_EDGE.valueOf(selection.getActionCommand());
    }

    /**
     * Method used for setting the value of the component DI3 and showing its
     * panel.
     *
     * @param e The DI state used for setting the initial value for the digital input.
     */
    public void setDI3(DI_EDGE e) {
        // Shows the third input's panel even if e turns out to match no button; a null e throws
        // from name() after this line has already run.
        panelDI3.setVisible(true);
        // Enumeration order here is jRadioButton22, 23, 24, the order they joined btGroupDI3.
        Enumeration<AbstractButton> elements = btGroupDI3.getElements();
        while (elements.hasMoreElements()) {
            AbstractButton abstractButton = elements.nextElement();
            // The comparison is against the bundle-supplied action command, never against the
            // visible label, so label text can change without affecting which constant a button
            // stands for.
            if (abstractButton.getActionCommand().equals(e.name())) {
                // Turning this model on turns any previous button in btGroupDI3 off, so after the
                // loop at most one of the three is selected.
                btGroupDI3.setSelected(abstractButton.getModel(), true);
            }
        }
    }

    /**
     * Method used for retrieve the value of the DI3 component.
     *
     * @return State of the digital input 3.
     */
    public DI_EDGE getDI3() {
        // A null selection, meaning neither setDI3 with a matching constant nor a click has
        // happened, makes the next line throw a NullPointerException.
        ButtonModel selection = btGroupDI3.getSelection();
        // Only an action command that equals a constant name converts; for example, a command with
        // trailing whitespace does not equal any name and valueOf throws IllegalArgumentException.
        return DI_EDGE.valueOf(selection.getActionCommand());
    }

    /**
     * Method used for setting the value of the component DI4 and showing its
     * panel.
     *
     * @param e The DI state used for setting the initial value for the digital input.
     */
    public void setDI4(DI_EDGE e) {
        // Showing the panel does not reset the previous selection; if e matches nothing, whatever
        // btGroupDI4 held before stays selected.
        panelDI4.setVisible(true);
        // btGroupDI4 holds jRadioButton25, 26 and 27, whose action commands come from the
        // actionCommand_1 bundle keys.
        Enumeration<AbstractButton> elements = btGroupDI4.getElements();
        while (elements.hasMoreElements()) {
            AbstractButton abstractButton = elements.nextElement();
            // Exact string equality means each DI_EDGE constant can be represented only by a
            // button whose action command spells its name; constants without such a button cannot
            // be shown as selected in this panel.
            if (abstractButton.getActionCommand().equals(e.name())) {
                // If two of the three buttons carried the same matching command, both would be
                // selected in turn and the later one in enumeration order would remain on.
                btGroupDI4.setSelected(abstractButton.getModel(), true);
            }
        }
    }

    /**
     * Method used for retrieve the value of the DI4 component.
     *
     * @return State of the digital input 4.
     */
    public DI_EDGE getDI4() {
        // The selected model belongs to one of the three buttons of this input only, so inputs
        // never read each other's choice; it is null while nothing has been chosen, which makes
        // the next line throw.
        ButtonModel selection = btGroupDI4.getSelection();
        // Reading converts the string back with valueOf, the inverse of the name() comparison in
        // setDI4, which is why each button's action command has to match a constant name.
        return DI_EDGE.valueOf(selection.getActionCommand());
    }

    /**
     * Method used for setting the value of the component DI5 and showing its
     * panel.
     *
     * @param e The DI state used for setting the initial value for the digital input.
     */
    public void setDI5(DI_EDGE e) {
        // Same order as the other setters: panel visible first, selection second.
        panelDI5.setVisible(true);
        // The fifth input's group enumerates jRadioButton28, 29 and 30 in that order.
        Enumeration<AbstractButton> elements = btGroupDI5.getElements();
        while (elements.hasMoreElements()) {
            AbstractButton abstractButton = elements.nextElement();
            // A match compares the whole string; a prefix or substring of the constant's name does
            // not count.
            if (abstractButton.getActionCommand().equals(e.name())) {
                // The group turns off any earlier button in btGroupDI5 as it turns this one on.
                btGroupDI5.setSelected(abstractButton.getModel(), true);
            }
        }
    }

    /**
     * Method used for retrieve the value of the DI5 component.
     *
     * @return State of the digital input 5.
     */
    public DI_EDGE getDI5() {
        // The getter reads the group state directly, so a hidden or removed panel5 still yields
        // its last selection here; with no selection at all, the next line throws.
        ButtonModel selection = btGroupDI5.getSelection();
        // Throws IllegalArgumentException instead of returning a default when the stored action
        // command is not a constant name.
        return DI_EDGE.valueOf(selection.getActionCommand());
    }

    /**
     * Method used for setting the value of the component DI6 and showing its
     * panel.
     *
     * @param e The DI state used for setting the initial value for the digital input.
     */
    public void setDI6(DI_EDGE e) {
        // Input 6 is the leftmost panel of the bottom row, and this call is what makes it appear.
        panelDI6.setVisible(true);
        // Enumeration gives jRadioButton10, 11, 12, whereas the panel shows 11 on top, then 10,
        // then 12, so list position and screen position of a button differ.
        Enumeration<AbstractButton> elements = btGroupDI6.getElements();
        while (elements.hasMoreElements()) {
            AbstractButton abstractButton = elements.nextElement();
            // Matching uses the action command, so the differing screen order has no effect on
            // which button a constant selects.
            if (abstractButton.getActionCommand().equals(e.name())) {
                // Selecting through btGroupDI6 keeps the other two buttons of this input off.
                btGroupDI6.setSelected(abstractButton.getModel(), true);
            }
        }
    }

    /**
     * Method used for retrieve the value of the DI6 component.
     *
     * @return State of the digital input 6.
     */
    public DI_EDGE getDI6() {
        // Null until one of the three buttons has been selected, in which case the next line
        // throws a NullPointerException.
        ButtonModel selection = btGroupDI6.getSelection();
        // Converts the bundle-defined action command of the chosen button back to its constant.
        return DI_EDGE.valueOf(selection.getActionCommand());
    }

    /**
     * Method used for setting the value of the component DI7 and showing its
     * panel.
     *
     * @param e The DI state used for setting the initial value for the digital input.
     */
    public void setDI7(DI_EDGE e) {
        // Input 7 sits second from the left in the bottom row when every panel there is visible.
        panelDI7.setVisible(true);
        // The group holds jRadioButton13, 14 and 15.
        Enumeration<AbstractButton> elements = btGroupDI7.getElements();
        while (elements.hasMoreElements()) {
            AbstractButton abstractButton = elements.nextElement();
            // A constant whose name no action command equals leaves the group unchanged after the
            // panel has been shown.
            if (abstractButton.getActionCommand().equals(e.name())) {
                // Only one button of btGroupDI7 can remain selected after this call.
                btGroupDI7.setSelected(abstractButton.getModel(), true);
            }
        }
    }

    /**
     * Method used for retrieve the value of the DI7 component.
     *
     * @return State of the digital input 7.
     */
    public DI_EDGE getDI7() {
        // A click by the user after setDI7 changes what this returns; with nothing selected at
        // all, the next line throws.
        ButtonModel selection = btGroupDI7.getSelection();
        // valueOf is strict about case and spelling, mirroring the exact comparison used when
        // setting.
        return DI_EDGE.valueOf(selection.getActionCommand());
    }

    /**
     * Method used for setting the value of the component DI8 and showing its
     * panel.
     *
     * @param e The DI state used for setting the initial value for the digital input.
     */
    public void setDI8(DI_EDGE e) {
        // Input 8 is the middle panel of the bottom row.
        panelDI8.setVisible(true);
        // This group holds jRadioButton7, 8 and 9, enumerated in that order; on screen 8 is on
        // top, then 7, then 9.
        Enumeration<AbstractButton> elements = btGroupDI8.getElements();
        while (elements.hasMoreElements()) {
            AbstractButton abstractButton = elements.nextElement();
            // The action command of each of the three buttons is checked in turn against the
            // constant's name.
            if (abstractButton.getActionCommand().equals(e.name())) {
                // Selecting this model turns off any other button in btGroupDI8.
                btGroupDI8.setSelected(abstractButton.getModel(), true);
            }
        }
    }

    /**
     * Method used for retrieve the value of the DI8 component.
     *
     * @return State of the digital input 8.
     */
    public DI_EDGE getDI8() {
        // Returns the state of btGroupDI8 even if panelDI8 was hidden or deleted afterwards;
        // throws when nothing was ever selected.
        ButtonModel selection = btGroupDI8.getSelection();
        // The conversion fails with IllegalArgumentException for any action command that is not a
        // constant name.
        return DI_EDGE.valueOf(selection.getActionCommand());
    }

    /**
     * Method used for setting the value of the component DI9 and showing its
     * panel.
     *
     * @param e The DI state used for setting the initial value for the digital input.
     */
    public void setDI9(DI_EDGE e) {
        // Input 9 is fourth from the left in the bottom row; this call shows it.
        panelDI9.setVisible(true);
        // Group members are jRadioButton1, 2 and 3.
        Enumeration<AbstractButton> elements = btGroupDI9.getElements();
        while (elements.hasMoreElements()) {
            AbstractButton abstractButton = elements.nextElement();
            // As in every setter, comparison is by the whole, case-sensitive action command
            // string.
            if (abstractButton.getActionCommand().equals(e.name())) {
                // The group turns off any earlier selection among the three buttons of input 9.
                btGroupDI9.setSelected(abstractButton.getModel(), true);
            }
        }
    }

    /**
     * Method used for retrieve the value of the DI9 component.
     *
     * @return State of the digital input 9.
     */
    public DI_EDGE getDI9() {
        // Null while nothing in btGroupDI9 is selected, which makes the next line throw a
        // NullPointerException.
        ButtonModel selection = btGroupDI9.getSelection();
        // Maps the chosen button's action command to its DI_EDGE constant, or throws if it is not
        // a constant name.
        return DI_EDGE.valueOf(selection.getActionCommand());
    }

    /**
     * Method used for setting the value of the component DI10 and showing its
     * panel.
     *
     * @param e The DI state used for setting the initial value for the digital input.
     */
    public void setDI10(DI_EDGE e) {
        // Input 10 is the rightmost panel of the bottom row.
        panelDI10.setVisible(true);
        // Group members are jRadioButton4, 5 and 6, enumerated in that order.
        Enumeration<AbstractButton> elements = btGroupDI10.getElements();
        while (elements.hasMoreElements()) {
            AbstractButton abstractButton = elements.nextElement();
            // A button whose action command differs from every constant name can never be chosen
            // by this method, only by a click, and reading it back then fails in getDI10.
            if (abstractButton.getActionCommand().equals(e.name())) {
                // Selecting through btGroupDI10 leaves at most one of the three buttons of input
                // 10 on.
                btGroupDI10.setSelected(abstractButton.getModel(), true);
            }
        }
    }

    /**
     * Method used for retrieve the value of the DI10 component.
     *
     * @return State of the digital input 10.
     */
    public DI_EDGE getDI10() {
        // Null until a button of this input has been chosen; the next line then throws a
        // NullPointerException.
        ButtonModel selection = btGroupDI10.getSelection();
        // The last of the ten getters; like the others it converts with valueOf and has no
        // fallback value.
        return DI_EDGE.valueOf(selection.getActionCommand());
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        // One ButtonGroup per input, each receiving three radio buttons below, which makes the
        // choices inside an input mutually exclusive while leaving different inputs independent.
        btGroupDI9 = new javax.swing.ButtonGroup();
        btGroupDI10 = new javax.swing.ButtonGroup();
        btGroupDI1 = new javax.swing.ButtonGroup();
        btGroupDI2 = new javax.swing.ButtonGroup();
        btGroupDI3 = new javax.swing.ButtonGroup();
        btGroupDI4 = new javax.swing.ButtonGroup();
        btGroupDI5 = new javax.swing.ButtonGroup();
        btGroupDI6 = new javax.swing.ButtonGroup();
        btGroupDI7 = new javax.swing.ButtonGroup();
        btGroupDI8 = new javax.swing.ButtonGroup();
        // Button numbering does not follow input numbering: input 6 uses buttons 10 to 12, input 7
        // 13 to 15, input 8 7 to 9, input 9 1 to 3, input 10 4 to 6, and inputs 1 to 5 use 16 to
        // 30 in blocks of three.
        panelDI6 = new javax.swing.JPanel();
        jRadioButton10 = new javax.swing.JRadioButton();
        jRadioButton11 = new javax.swing.JRadioButton();
        jRadioButton12 = new javax.swing.JRadioButton();
        panelDI7 = new javax.swing.JPanel();
        jRadioButton13 = new javax.swing.JRadioButton();
        jRadioButton14 = new javax.swing.JRadioButton();
        jRadioButton15 = new javax.swing.JRadioButton();
        panelDI8 = new javax.swing.JPanel();
        jRadioButton7 = new javax.swing.JRadioButton();
        jRadioButton8 = new javax.swing.JRadioButton();
        jRadioButton9 = new javax.swing.JRadioButton();
        panelDI9 = new javax.swing.JPanel();
        jRadioButton1 = new javax.swing.JRadioButton();
        jRadioButton2 = new javax.swing.JRadioButton();
        jRadioButton3 = new javax.swing.JRadioButton();
        panelDI10 = new javax.swing.JPanel();
        jRadioButton4 = new javax.swing.JRadioButton();
        jRadioButton5 = new javax.swing.JRadioButton();
        jRadioButton6 = new javax.swing.JRadioButton();
        panelDI1 = new javax.swing.JPanel();
        jRadioButton16 = new javax.swing.JRadioButton();
        jRadioButton17 = new javax.swing.JRadioButton();
        jRadioButton18 = new javax.swing.JRadioButton();
        panelDI2 = new javax.swing.JPanel();
        jRadioButton19 = new javax.swing.JRadioButton();
        jRadioButton20 = new javax.swing.JRadioButton();
        jRadioButton21 = new javax.swing.JRadioButton();
        panelDI3 = new javax.swing.JPanel();
        jRadioButton22 = new javax.swing.JRadioButton();
        jRadioButton23 = new javax.swing.JRadioButton();
        jRadioButton24 = new javax.swing.JRadioButton();
        panelDI4 = new javax.swing.JPanel();
        jRadioButton25 = new javax.swing.JRadioButton();
        jRadioButton26 = new javax.swing.JRadioButton();
        jRadioButton27 = new javax.swing.JRadioButton();
        panelDI5 = new javax.swing.JPanel();
        jRadioButton28 = new javax.swing.JRadioButton();
        jRadioButton29 = new javax.swing.JRadioButton();
        jRadioButton30 = new javax.swing.JRadioButton();

        // 800 by 220 equals five 160-pixel-wide sub-panels side by side and two 110-pixel-high
        // rows, the minimum size each sub-panel sets below.
        setPreferredSize(new java.awt.Dimension(800, 220));
        // Only gridy is set for each sub-panel and gridx stays RELATIVE, so inside a row each
        // panel is placed to the right of the last panel already in that row.
        setLayout(new java.awt.GridBagLayout());

        // Titles, labels, action commands and accessible names all come from this class's NbBundle
        // resources; a missing key makes NbBundle.getMessage throw MissingResourceException while
        // the panel is being built.
        panelDI6.setBorder(javax.swing.BorderFactory.createTitledBorder(org.openide.util.NbBundle.getMessage(DigitalInputsPanel.class, "DigitalInputsPanel.panelDI6.border.title"))); // NOI18N
        panelDI6.setMinimumSize(new java.awt.Dimension(160, 110));

        // Joining btGroupDI6 is what links this button to setDI6 and getDI6; a button outside the
        // group would be neither selected by the setter nor reported by the getter.
        btGroupDI6.add(jRadioButton10);
        jRadioButton10.setText(org.openide.util.NbBundle.getMessage(DigitalInputsPanel.class, "DigitalInputsPanel.jRadioButton10.text")); // NOI18N
        // The action command, not the label, is what setDI6 compares and getDI6 passes to
        // DI_EDGE.valueOf, so the label can be translated while this value must stay a constant
        // name.
        jRadioButton10.setActionCommand(org.openide.util.NbBundle.getMessage(DigitalInputsPanel.class, "DigitalInputsPanel.jRadioButton10.actionCommand")); // NOI18N

        btGroupDI6.add(jRadioButton11);
        jRadioButton11.setText(org.openide.util.NbBundle.getMessage(DigitalInputsPanel.class, "DigitalInputsPanel.jRadioButton11.text")); // NOI18N
        jRadioButton11.setActionCommand(org.openide.util.NbBundle.getMessage(DigitalInputsPanel.class, "DigitalInputsPanel.jRadioButton11.actionCommand")); // NOI18N

        btGroupDI6.add(jRadioButton12);
        jRadioButton12.setText(org.openide.util.NbBundle.getMessage(DigitalInputsPanel.class, "DigitalInputsPanel.jRadioButton12.text")); // NOI18N
        jRadioButton12.setActionCommand(org.openide.util.NbBundle.getMessage(DigitalInputsPanel.class, "DigitalInputsPanel.jRadioButton12.actionCommand")); // NOI18N

        javax.swing.GroupLayout panelDI6Layout = new javax.swing.GroupLayout(panelDI6);
        panelDI6.setLayout(panelDI6Layout);
        // The three buttons share one non-resizable column aligned at the leading edge, the
        // last-listed one preferring 142 pixels, and the trailing container gap takes up any extra
        // width.
        panelDI6Layout.setHorizontalGroup(
            panelDI6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(panelDI6Layout.createSequentialGroup()
                .addGroup(panelDI6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                    .addComponent(jRadioButton12, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jRadioButton10, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jRadioButton11, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 142, Short.MAX_VALUE))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // Top-to-bottom order is jRadioButton11, 10, 12, unlike the order the buttons joined the
        // group.
        panelDI6Layout.setVerticalGroup(
            panelDI6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(panelDI6Layout.createSequentialGroup()
                .addComponent(jRadioButton11)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jRadioButton10)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jRadioButton12)
                .addContainerGap())
        );

        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridy = 1;
        // gridy 1 places input 6 in the bottom row; as the first panel added to that row it takes
        // the leftmost cell.
        add(panelDI6, gridBagConstraints);
        // Gives the sub-panel a name that assistive technologies can read, again from the bundle.
        panelDI6.getAccessibleContext().setAccessibleName(org.openide.util.NbBundle.getMessage(DigitalInputsPanel.class, "DigitalInputsPanel.panelDI6.AccessibleContext.accessibleName")); // NOI18N

        panelDI7.setBorder(javax.swing.BorderFactory.createTitledBorder(org.openide.util.NbBundle.getMessage(DigitalInputsPanel.class, "DigitalInputsPanel.panelDI7.border.title"))); // NOI18N
        panelDI7.setMinimumSize(new java.awt.Dimension(160, 110));

        btGroupDI7.add(jRadioButton13);
        jRadioButton13.setText(org.openide.util.NbBundle.getMessage(DigitalInputsPanel.class, "DigitalInputsPanel.jRadioButton13.text")); // NOI18N
        jRadioButton13.setActionCommand(org.openide.util.NbBundle.getMessage(DigitalInputsPanel.class, "DigitalInputsPanel.jRadioButton13.actionCommand")); // NOI18N

        btGroupDI7.add(jRadioButton14);
        jRadioButton14.setText(org.openide.util.NbBundle.getMessage(DigitalInputsPanel.class, "DigitalInputsPanel.jRadioButton14.text")); // NOI18N
        jRadioButton14.setActionCommand(org.openide.util.NbBundle.getMessage(DigitalInputsPanel.class, "DigitalInputsPanel.jRadioButton14.actionCommand")); // NOI18N

        btGroupDI7.add(jRadioButton15);
        jRadioButton15.setText(org.openide.util.NbBundle.getMessage(DigitalInputsPanel.class, "DigitalInputsPanel.jRadioButton15.text")); // NOI18N
        jRadioButton15.setActionCommand(org.openide.util.NbBundle.getMessage(DigitalInputsPanel.class, "DigitalInputsPanel.jRadioButton15.actionCommand")); // NOI18N

        javax.swing.GroupLayout panelDI7Layout = new javax.swing.GroupLayout(panelDI7);
        panelDI7.setLayout(panelDI7Layout);
        panelDI7Layout.setHorizontalGroup(
            panelDI7Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(panelDI7Layout.createSequentialGroup()
                .addGroup(panelDI7Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                    .addComponent(jRadioButton15, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jRadioButton13, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jRadioButton14, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 142, Short.MAX_VALUE))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        panelDI7Layout.setVerticalGroup(
            panelDI7Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(panelDI7Layout.createSequentialGroup()
                .addComponent(jRadioButton14)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jRadioButton13)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jRadioButton15)
                .addContainerGap())
        );

        // A fresh constraints object starts from defaults again, so only gridy needs setting;
        // input 7 goes right of input 6.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridy = 1;
        add(panelDI7, gridBagConstraints);
        panelDI7.getAccessibleContext().setAccessibleName(org.openide.util.NbBundle.getMessage(DigitalInputsPanel.class, "DigitalInputsPanel.panelDI7.AccessibleContext.accessibleName")); // NOI18N

        panelDI8.setBorder(javax.swing.BorderFactory.createTitledBorder(org.openide.util.NbBundle.getMessage(DigitalInputsPanel.class, "DigitalInputsPanel.panelDI8.border.title"))); // NOI18N
        // Same 160 by 110 minimum as the other sub-panels, keeping five of them at 800 pixels
        // wide.
        panelDI8.setMinimumSize(new java.awt.Dimension(160, 110));

        // Input 8 uses jRadioButton7 to 9, so searches for its buttons should not go by numbering.
        btGroupDI8.add(jRadioButton7);
        jRadioButton7.setText(org.openide.util.NbBundle.getMessage(DigitalInputsPanel.class, "DigitalInputsPanel.jRadioButton7.text")); // NOI18N
        jRadioButton7.setActionCommand(org.openide.util.NbBundle.getMessage(DigitalInputsPanel.class, "DigitalInputsPanel.jRadioButton7.actionCommand")); // NOI18N

        btGroupDI8.add(jRadioButton8);
        jRadioButton8.setText(org.openide.util.NbBundle.getMessage(DigitalInputsPanel.class, "DigitalInputsPanel.jRadioButton8.text")); // NOI18N
        jRadioButton8.setActionCommand(org.openide.util.NbBundle.getMessage(DigitalInputsPanel.class, "DigitalInputsPanel.jRadioButton8.actionCommand")); // NOI18N

        btGroupDI8.add(jRadioButton9);
        jRadioButton9.setText(org.openide.util.NbBundle.getMessage(DigitalInputsPanel.class, "DigitalInputsPanel.jRadioButton9.text")); // NOI18N
        jRadioButton9.setActionCommand(org.openide.util.NbBundle.getMessage(DigitalInputsPanel.class, "DigitalInputsPanel.jRadioButton9.actionCommand")); // NOI18N

        javax.swing.GroupLayout panelDI8Layout = new javax.swing.GroupLayout(panelDI8);
        panelDI8.setLayout(panelDI8Layout);
        panelDI8Layout.setHorizontalGroup(
            panelDI8Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(panelDI8Layout.createSequentialGroup()
                .addGroup(panelDI8Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                    .addComponent(jRadioButton9, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jRadioButton7, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jRadioButton8, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 142, Short.MAX_VALUE))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // Screen order is jRadioButton8, 7, 9.
        panelDI8Layout.setVerticalGroup(
            panelDI8Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(panelDI8Layout.createSequentialGroup()
                .addComponent(jRadioButton8)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jRadioButton7)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jRadioButton9)
                .addContainerGap())
        );

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridy = 1;
        // Third panel added to row 1, so it takes the middle of the five bottom cells.
        add(panelDI8, gridBagConstraints);
        panelDI8.getAccessibleContext().setAccessibleName(org.openide.util.NbBundle.getMessage(DigitalInputsPanel.class, "DigitalInputsPanel.panelDI8.AccessibleContext.accessibleName")); // NOI18N

        panelDI9.setBorder(javax.swing.BorderFactory.createTitledBorder(org.openide.util.NbBundle.getMessage(DigitalInputsPanel.class, "DigitalInputsPanel.panelDI9.border.title"))); // NOI18N
        panelDI9.setMinimumSize(new java.awt.Dimension(160, 110));
        // Input 9, like input 10, sets a preferred height of 99 against a minimum of 110;
        // GridBagLayout uses preferred sizes when they fit and minimum sizes when the container is
        // smaller than the preferred total.
        panelDI9.setPreferredSize(new java.awt.Dimension(160, 99));

        // Input 9's group holds jRadioButton1 to 3.
        btGroupDI9.add(jRadioButton1);
        jRadioButton1.setText(org.openide.util.NbBundle.getMessage(DigitalInputsPanel.class, "DigitalInputsPanel.jRadioButton1.text")); // NOI18N
        jRadioButton1.setActionCommand(org.openide.util.NbBundle.getMessage(DigitalInputsPanel.class, "DigitalInputsPanel.jRadioButton1.actionCommand")); // NOI18N

        btGroupDI9.add(jRadioButton2);
        jRadioButton2.setText(org.openide.util.NbBundle.getMessage(DigitalInputsPanel.class, "DigitalInputsPanel.jRadioButton2.text")); // NOI18N
        jRadioButton2.setActionCommand(org.openide.util.NbBundle.getMessage(DigitalInputsPanel.class, "DigitalInputsPanel.jRadioButton2.actionCommand")); // NOI18N

        btGroupDI9.add(jRadioButton3);
        jRadioButton3.setText(org.openide.util.NbBundle.getMessage(DigitalInputsPanel.class, "DigitalInputsPanel.jRadioButton3.text")); // NOI18N
        jRadioButton3.setActionCommand(org.openide.util.NbBundle.getMessage(DigitalInputsPanel.class, "DigitalInputsPanel.jRadioButton3.actionCommand")); // NOI18N

        javax.swing.GroupLayout panelDI9Layout = new javax.swing.GroupLayout(panelDI9);
        panelDI9.setLayout(panelDI9Layout);
        panelDI9Layout.setHorizontalGroup(
            panelDI9Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(panelDI9Layout.createSequentialGroup()
                .addGroup(panelDI9Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                    .addComponent(jRadioButton3, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jRadioButton1, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jRadioButton2, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 142, Short.MAX_VALUE))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // This vertical sequence ends with a zero gap instead of a container gap, so the last
        // button sits directly against the bottom border inset.
        panelDI9Layout.setVerticalGroup(
            panelDI9Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(panelDI9Layout.createSequentialGroup()
                .addComponent(jRadioButton2)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jRadioButton1)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jRadioButton3)
                .addGap(0, 0, 0))
        );

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridy = 1;
        // Fourth panel added to row 1, placed right of input 8.
        add(panelDI9, gridBagConstraints);

        panelDI10.setBorder(javax.swing.BorderFactory.createTitledBorder(org.openide.util.NbBundle.getMessage(DigitalInputsPanel.class, "DigitalInputsPanel.panelDI10.border.title"))); // NOI18N
        panelDI10.setMinimumSize(new java.awt.Dimension(160, 110));
        // Same 160 by 99 preferred size as input 9.
        panelDI10.setPreferredSize(new java.awt.Dimension(160, 99));

        // Input 10's group holds jRadioButton4 to 6.
        btGroupDI10.add(jRadioButton4);
        jRadioButton4.setText(org.openide.util.NbBundle.getMessage(DigitalInputsPanel.class, "DigitalInputsPanel.jRadioButton4.text")); // NOI18N
        jRadioButton4.setActionCommand(org.openide.util.NbBundle.getMessage(DigitalInputsPanel.class, "DigitalInputsPanel.jRadioButton4.actionCommand")); // NOI18N

        btGroupDI10.add(jRadioButton5);
        jRadioButton5.setText(org.openide.util.NbBundle.getMessage(DigitalInputsPanel.class, "DigitalInputsPanel.jRadioButton5.text")); // NOI18N
        jRadioButton5.setActionCommand(org.openide.util.NbBundle.getMessage(DigitalInputsPanel.class, "DigitalInputsPanel.jRadioButton5.actionCommand")); // NOI18N

        btGroupDI10.add(jRadioButton6);
        jRadioButton6.setText(org.openide.util.NbBundle.getMessage(DigitalInputsPanel.class, "DigitalInputsPanel.jRadioButton6.text")); // NOI18N
        jRadioButton6.setActionCommand(org.openide.util.NbBundle.getMessage(DigitalInputsPanel.class, "DigitalInputsPanel.jRadioButton6.actionCommand")); // NOI18N

        javax.swing.GroupLayout panelDI10Layout = new javax.swing.GroupLayout(panelDI10);
        panelDI10.setLayout(panelDI10Layout);
        // Here the column is resizable and trailing-aligned, each button prefers 107 pixels, and a
        // fixed 41-pixel gap follows, giving 148 pixels of preferred width inside the border.
        panelDI10Layout.setHorizontalGroup(
            panelDI10Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, panelDI10Layout.createSequentialGroup()
                .addGroup(panelDI10Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(jRadioButton6, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 107, Short.MAX_VALUE)
                    .addComponent(jRadioButton4, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 107, Short.MAX_VALUE)
                    .addComponent(jRadioButton5, javax.swing.GroupLayout.DEFAULT_SIZE, 107, Short.MAX_VALUE))
                .addGap(41, 41, 41))
        );
        // Screen order is jRadioButton5, 4, 6.
        panelDI10Layout.setVerticalGroup(
            panelDI10Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(panelDI10Layout.createSequentialGroup()
                .addComponent(jRadioButton5)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jRadioButton4)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jRadioButton6)
                .addContainerGap())
        );

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridy = 1;
        // Fifth and last panel added to row 1, so it is the rightmost bottom cell.
        add(panelDI10, gridBagConstraints);

        panelDI1.setBorder(javax.swing.BorderFactory.createTitledBorder(org.openide.util.NbBundle.getMessage(DigitalInputsPanel.class, "DigitalInputsPanel.panelDI1.border.title"))); // NOI18N
        panelDI1.setMinimumSize(new java.awt.Dimension(160, 110));

        // Input 1's group holds jRadioButton16 to 18.
        btGroupDI1.add(jRadioButton16);
        jRadioButton16.setText(org.openide.util.NbBundle.getMessage(DigitalInputsPanel.class, "DigitalInputsPanel.jRadioButton16.text")); // NOI18N
        jRadioButton16.setActionCommand(org.openide.util.NbBundle.getMessage(DigitalInputsPanel.class, "DigitalInputsPanel.jRadioButton16.actionCommand")); // NOI18N

        btGroupDI1.add(jRadioButton17);
        jRadioButton17.setText(org.openide.util.NbBundle.getMessage(DigitalInputsPanel.class, "DigitalInputsPanel.jRadioButton17.text")); // NOI18N
        jRadioButton17.setActionCommand(org.openide.util.NbBundle.getMessage(DigitalInputsPanel.class, "DigitalInputsPanel.jRadioButton17.actionCommand")); // NOI18N

        btGroupDI1.add(jRadioButton18);
        jRadioButton18.setText(org.openide.util.NbBundle.getMessage(DigitalInputsPanel.class, "DigitalInputsPanel.jRadioButton18.text")); // NOI18N
        jRadioButton18.setActionCommand(org.openide.util.NbBundle.getMessage(DigitalInputsPanel.class, "DigitalInputsPanel.jRadioButton18.actionCommand")); // NOI18N

        javax.swing.GroupLayout panelDI1Layout = new javax.swing.GroupLayout(panelDI1);
        panelDI1.setLayout(panelDI1Layout);
        panelDI1Layout.setHorizontalGroup(
            panelDI1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(panelDI1Layout.createSequentialGroup()
                .addGroup(panelDI1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                    .addComponent(jRadioButton18, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jRadioButton16, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jRadioButton17, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 142, Short.MAX_VALUE))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // Screen order is jRadioButton17, 16, 18.
        panelDI1Layout.setVerticalGroup(
            panelDI1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(panelDI1Layout.createSequentialGroup()
                .addComponent(jRadioButton17)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jRadioButton16)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jRadioButton18)
                .addContainerGap())
        );

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridy = 0;
        // gridy 0 puts input 1 in the top row; although it is added after all five bottom panels,
        // it starts at the left because RELATIVE placement only looks at panels already in row 0.
        add(panelDI1, gridBagConstraints);
        panelDI1.getAccessibleContext().setAccessibleName(org.openide.util.NbBundle.getMessage(DigitalInputsPanel.class, "DigitalInputsPanel.panelDI1.AccessibleContext.accessibleName")); // NOI18N

        panelDI2.setBorder(javax.swing.BorderFactory.createTitledBorder(org.openide.util.NbBundle.getMessage(DigitalInputsPanel.class, "DigitalInputsPanel.panelDI2.border.title"))); // NOI18N
        panelDI2.setMinimumSize(new java.awt.Dimension(160, 110));

        btGroupDI2.add(jRadioButton19);
        // Input 2's label and action command come from keys ending in _1, so those bundle entries
        // are the ones that must hold the constant names.
        jRadioButton19.setText(org.openide.util.NbBundle.getMessage(DigitalInputsPanel.class, "DigitalInputsPanel.jRadioButton19.text_1")); // NOI18N
        jRadioButton19.setActionCommand(org.openide.util.NbBundle.getMessage(DigitalInputsPanel.class, "DigitalInputsPanel.jRadioButton19.actionCommand_1")); // NOI18N

        btGroupDI2.add(jRadioButton20);
        jRadioButton20.setText(org.openide.util.NbBundle.getMessage(DigitalInputsPanel.class, "DigitalInputsPanel.jRadioButton20.text_1")); // NOI18N
        jRadioButton20.setActionCommand(org.openide.util.NbBundle.getMessage(DigitalInputsPanel.class, "DigitalInputsPanel.jRadioButton20.actionCommand_1")); // NOI18N

        btGroupDI2.add(jRadioButton21);
        jRadioButton21.setText(org.openide.util.NbBundle.getMessage(DigitalInputsPanel.class, "DigitalInputsPanel.jRadioButton21.text_1")); // NOI18N
        jRadioButton21.setActionCommand(org.openide.util.NbBundle.getMessage(DigitalInputsPanel.class, "DigitalInputsPanel.jRadioButton21.actionCommand_1")); // NOI18N

        javax.swing.GroupLayout panelDI2Layout = new javax.swing.GroupLayout(panelDI2);
        panelDI2.setLayout(panelDI2Layout);
        panelDI2Layout.setHorizontalGroup(
            panelDI2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(panelDI2Layout.createSequentialGroup()
                .addGroup(panelDI2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                    .addComponent(jRadioButton21, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jRadioButton19, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jRadioButton20, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 142, Short.MAX_VALUE))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        panelDI2Layout.setVerticalGroup(
            panelDI2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(panelDI2Layout.createSequentialGroup()
                .addComponent(jRadioButton20)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jRadioButton19)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jRadioButton21)
                .addContainerGap())
        );

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridy = 0;
        // Second panel in row 0, placed right of input 1.
        add(panelDI2, gridBagConstraints);
        panelDI2.getAccessibleContext().setAccessibleName(org.openide.util.NbBundle.getMessage(DigitalInputsPanel.class, "DigitalInputsPanel.panelDI2.AccessibleContext.accessibleName")); // NOI18N

        // Input 3's border title is read from the title_1 key rather than a plain title key.
        panelDI3.setBorder(javax.swing.BorderFactory.createTitledBorder(org.openide.util.NbBundle.getMessage(DigitalInputsPanel.class, "DigitalInputsPanel.panelDI3.border.title_1"))); // NOI18N
        panelDI3.setMinimumSize(new java.awt.Dimension(160, 110));

        btGroupDI3.add(jRadioButton22);
        jRadioButton22.setText(org.openide.util.NbBundle.getMessage(DigitalInputsPanel.class, "DigitalInputsPanel.jRadioButton22.text")); // NOI18N
        jRadioButton22.setActionCommand(org.openide.util.NbBundle.getMessage(DigitalInputsPanel.class, "DigitalInputsPanel.jRadioButton22.actionCommand")); // NOI18N

        btGroupDI3.add(jRadioButton23);
        jRadioButton23.setText(org.openide.util.NbBundle.getMessage(DigitalInputsPanel.class, "DigitalInputsPanel.jRadioButton23.text")); // NOI18N
        jRadioButton23.setActionCommand(org.openide.util.NbBundle.getMessage(DigitalInputsPanel.class, "DigitalInputsPanel.jRadioButton23.actionCommand")); // NOI18N

        btGroupDI3.add(jRadioButton24);
        jRadioButton24.setText(org.openide.util.NbBundle.getMessage(DigitalInputsPanel.class, "DigitalInputsPanel.jRadioButton24.text")); // NOI18N
        jRadioButton24.setActionCommand(org.openide.util.NbBundle.getMessage(DigitalInputsPanel.class, "DigitalInputsPanel.jRadioButton24.actionCommand")); // NOI18N

        javax.swing.GroupLayout panelDI3Layout = new javax.swing.GroupLayout(panelDI3);
        panelDI3.setLayout(panelDI3Layout);
        panelDI3Layout.setHorizontalGroup(
            panelDI3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(panelDI3Layout.createSequentialGroup()
                .addGroup(panelDI3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                    .addComponent(jRadioButton24, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jRadioButton22, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jRadioButton23, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 142, Short.MAX_VALUE))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        panelDI3Layout.setVerticalGroup(
            panelDI3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(panelDI3Layout.createSequentialGroup()
                .addComponent(jRadioButton23)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jRadioButton22)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jRadioButton24)
                .addContainerGap())
        );

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridy = 0;
        // Third panel in row 0, the middle of the top row.
        add(panelDI3, gridBagConstraints);
        panelDI3.getAccessibleContext().setAccessibleName(org.openide.util.NbBundle.getMessage(DigitalInputsPanel.class, "DigitalInputsPanel.panelDI3.AccessibleContext.accessibleName")); // NOI18N

        panelDI4.setBorder(javax.swing.BorderFactory.createTitledBorder(org.openide.util.NbBundle.getMessage(DigitalInputsPanel.class, "DigitalInputsPanel.panelDI4.border.title"))); // NOI18N
        panelDI4.setMinimumSize(new java.awt.Dimension(160, 110));

        btGroupDI4.add(jRadioButton25);
        // Input 4's buttons also read their labels and action commands from the _1 keys.
        jRadioButton25.setText(org.openide.util.NbBundle.getMessage(DigitalInputsPanel.class, "DigitalInputsPanel.jRadioButton25.text_1")); // NOI18N
        jRadioButton25.setActionCommand(org.openide.util.NbBundle.getMessage(DigitalInputsPanel.class, "DigitalInputsPanel.jRadioButton25.actionCommand_1")); // NOI18N

        btGroupDI4.add(jRadioButton26);
        jRadioButton26.setText(org.openide.util.NbBundle.getMessage(DigitalInputsPanel.class, "DigitalInputsPanel.jRadioButton26.text_1")); // NOI18N
        jRadioButton26.setActionCommand(org.openide.util.NbBundle.getMessage(DigitalInputsPanel.class, "DigitalInputsPanel.jRadioButton26.actionCommand_1")); // NOI18N

        btGroupDI4.add(jRadioButton27);
        jRadioButton27.setText(org.openide.util.NbBundle.getMessage(DigitalInputsPanel.class, "DigitalInputsPanel.jRadioButton27.text_1")); // NOI18N
        jRadioButton27.setActionCommand(org.openide.util.NbBundle.getMessage(DigitalInputsPanel.class, "DigitalInputsPanel.jRadioButton27.actionCommand_1")); // NOI18N

        javax.swing.GroupLayout panelDI4Layout = new javax.swing.GroupLayout(panelDI4);
        panelDI4.setLayout(panelDI4Layout);
        panelDI4Layout.setHorizontalGroup(
            panelDI4Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(panelDI4Layout.createSequentialGroup()
                .addGroup(panelDI4Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                    .addComponent(jRadioButton27, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jRadioButton25, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jRadioButton26, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 142, Short.MAX_VALUE))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        panelDI4Layout.setVerticalGroup(
            panelDI4Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(panelDI4Layout.createSequentialGroup()
                .addComponent(jRadioButton26)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jRadioButton25)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jRadioButton27)
                .addContainerGap())
        );

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridy = 0;
        // Fourth panel in row 0.
        add(panelDI4, gridBagConstraints);
        panelDI4.getAccessibleContext().setAccessibleName(org.openide.util.NbBundle.getMessage(DigitalInputsPanel.class, "DigitalInputsPanel.panelDI4.AccessibleContext.accessibleName")); // NOI18N

        panelDI5.setBorder(javax.swing.BorderFactory.createTitledBorder(org.openide.util.NbBundle.getMessage(DigitalInputsPanel.class, "DigitalInputsPanel.panelDI5.border.title"))); // NOI18N
        panelDI5.setMinimumSize(new java.awt.Dimension(160, 110));

        // Input 5's group holds jRadioButton28 to 30.
        btGroupDI5.add(jRadioButton28);
        jRadioButton28.setText(org.openide.util.NbBundle.getMessage(DigitalInputsPanel.class, "DigitalInputsPanel.jRadioButton28.text")); // NOI18N
        jRadioButton28.setActionCommand(org.openide.util.NbBundle.getMessage(DigitalInputsPanel.class, "DigitalInputsPanel.jRadioButton28.actionCommand")); // NOI18N

        btGroupDI5.add(jRadioButton29);
        jRadioButton29.setText(org.openide.util.NbBundle.getMessage(DigitalInputsPanel.class, "DigitalInputsPanel.jRadioButton29.text")); // NOI18N
        jRadioButton29.setActionCommand(org.openide.util.NbBundle.getMessage(DigitalInputsPanel.class, "DigitalInputsPanel.jRadioButton29.actionCommand")); // NOI18N

        btGroupDI5.add(jRadioButton30);
        jRadioButton30.setText(org.openide.util.NbBundle.getMessage(DigitalInputsPanel.class, "DigitalInputsPanel.jRadioButton30.text")); // NOI18N
        jRadioButton30.setActionCommand(org.openide.util.NbBundle.getMessage(DigitalInputsPanel.class, "DigitalInputsPanel.jRadioButton30.actionCommand")); // NOI18N

        javax.swing.GroupLayout panelDI5Layout = new javax.swing.GroupLayout(panelDI5);
        panelDI5.setLayout(panelDI5Layout);
        panelDI5Layout.setHorizontalGroup(
            panelDI5Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(panelDI5Layout.createSequentialGroup()
                .addGroup(panelDI5Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                    .addComponent(jRadioButton30, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jRadioButton28, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jRadioButton29, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 142, Short.MAX_VALUE))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        panelDI5Layout.setVerticalGroup(
            panelDI5Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(panelDI5Layout.createSequentialGroup()
                .addComponent(jRadioButton29)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jRadioButton28)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jRadioButton30)
                .addContainerGap())
        );

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridy = 0;
        // Fifth panel in row 0, the rightmost of the top row; the top row is filled from left to
        // right as inputs 1 to 5.
        add(panelDI5, gridBagConstraints);
        panelDI5.getAccessibleContext().setAccessibleName(org.openide.util.NbBundle.getMessage(DigitalInputsPanel.class, "DigitalInputsPanel.panelDI5.AccessibleContext.accessibleName")); // NOI18N
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Method used to hide all panels of the digital inputs tool, for default
     * usage.
     */
    private void hidePanels() {
        // Only visibility changes; selections and group membership stay as they were, so a hidden
        // input still reports its group's state through its getter.
        panelDI1.setVisible(false);
        panelDI2.setVisible(false);
        panelDI3.setVisible(false);
        panelDI4.setVisible(false);
        panelDI5.setVisible(false);
        panelDI6.setVisible(false);
        panelDI7.setVisible(false);
        panelDI8.setVisible(false);
        panelDI9.setVisible(false);
        panelDI10.setVisible(false);
    }

    /**
     * Method used for deleting every panel in the panelIndexes array. Unknown
     * indexes are ignored.
     *
     * @param panelIndexes Indexes ("1" to "10") of the panels to be deleted.
     */
    public void deletePanels(String[] panelIndexes) {
        // Collecting into a list keeps duplicates: passing "3" twice adds panelDI3 twice, and the
        // second remove has no effect because Container.remove ignores a component that is no
        // longer a child.
        List<JPanel> panelsToDelete = new ArrayList<>();

        // A null array throws a NullPointerException here, and a null element throws one at the
        // switch, since a switch on a String dereferences it; an empty array removes nothing.
        for (String index : panelIndexes) {
            // Labels are compared as exact strings, and there is no default case, so " 3", "03" or
            // "three" are skipped. For example, {"2", "10", "x"} removes panelDI2 and panelDI10
            // and ignores "x".
            switch (index) {
                case "1":
                    panelsToDelete.add(this.panelDI1);
                    break;
                case "2":
                    panelsToDelete.add(this.panelDI2);
                    break;
                case "3":
                    panelsToDelete.add(this.panelDI3);
                    break;
                case "4":
                    panelsToDelete.add(this.panelDI4);
                    break;
                case "5":
                    panelsToDelete.add(this.panelDI5);
                    break;
                case "6":
                    panelsToDelete.add(this.panelDI6);
                    break;
                case "7":
                    panelsToDelete.add(this.panelDI7);
                    break;
                case "8":
                    panelsToDelete.add(this.panelDI8);
                    break;
                case "9":
                    panelsToDelete.add(this.panelDI9);
                    break;
                case "10":
                    panelsToDelete.add(this.panelDI10);
                    break;
            }
        }
        // A removed panel is detached from this container, and no shown code adds it back; setDIn
        // still switches its visibility and updates its group afterwards, but nothing appears. No
        // revalidate or repaint is issued here, so the layout change shows once the container is
        // next validated.
        for (JPanel panel : panelsToDelete) {
            this.remove(panel);
        }
    }

    // Variables declaration//GEN-BEGIN:variables
    private javax.swing.ButtonGroup btGroupDI1;
    /**
     * Each group holds its input's three radio buttons and is the only state getDIn reads;
     * btGroupDI10 goes with panelDI10 and jRadioButton4 to 6.
     */
    private javax.swing.ButtonGroup btGroupDI10;
    private javax.swing.ButtonGroup btGroupDI2;
    private javax.swing.ButtonGroup btGroupDI3;
    private javax.swing.ButtonGroup btGroupDI4;
    private javax.swing.ButtonGroup btGroupDI5;
    private javax.swing.ButtonGroup btGroupDI6;
    private javax.swing.ButtonGroup btGroupDI7;
    private javax.swing.ButtonGroup btGroupDI8;
    private javax.swing.ButtonGroup btGroupDI9;
    /**
     * Radio buttons are reached by the public methods only through their ButtonGroups; no method
     * outside construction names a button directly.
     */
    private javax.swing.JRadioButton jRadioButton1;
    private javax.swing.JRadioButton jRadioButton10;
    private javax.swing.JRadioButton jRadioButton11;
    private javax.swing.JRadioButton jRadioButton12;
    private javax.swing.JRadioButton jRadioButton13;
    private javax.swing.JRadioButton jRadioButton14;
    private javax.swing.JRadioButton jRadioButton15;
    private javax.swing.JRadioButton jRadioButton16;
    private javax.swing.JRadioButton jRadioButton17;
    private javax.swing.JRadioButton jRadioButton18;
    private javax.swing.JRadioButton jRadioButton19;
    private javax.swing.JRadioButton jRadioButton2;
    private javax.swing.JRadioButton jRadioButton20;
    private javax.swing.JRadioButton jRadioButton21;
    private javax.swing.JRadioButton jRadioButton22;
    private javax.swing.JRadioButton jRadioButton23;
    private javax.swing.JRadioButton jRadioButton24;
    private javax.swing.JRadioButton jRadioButton25;
    private javax.swing.JRadioButton jRadioButton26;
    private javax.swing.JRadioButton jRadioButton27;
    private javax.swing.JRadioButton jRadioButton28;
    private javax.swing.JRadioButton jRadioButton29;
    private javax.swing.JRadioButton jRadioButton3;
    private javax.swing.JRadioButton jRadioButton30;
    private javax.swing.JRadioButton jRadioButton4;
    private javax.swing.JRadioButton jRadioButton5;
    private javax.swing.JRadioButton jRadioButton6;
    private javax.swing.JRadioButton jRadioButton7;
    private javax.swing.JRadioButton jRadioButton8;
    private javax.swing.JRadioButton jRadioButton9;
    /**
     * panelDIn is the titled container for input n: setDIn makes it visible, hidePanels hides it
     * and deletePanels removes it from this container.
     */
    private javax.swing.JPanel panelDI1;
    private javax.swing.JPanel panelDI10;
    private javax.swing.JPanel panelDI2;
    private javax.swing.JPanel panelDI3;
    private javax.swing.JPanel panelDI4;
    private javax.swing.JPanel panelDI5;
    private javax.swing.JPanel panelDI6;
    private javax.swing.JPanel panelDI7;
    private javax.swing.JPanel panelDI8;
    private javax.swing.JPanel panelDI9;
    // End of variables declaration//GEN-END:variables
}
