/*
 * Builds the ladder editor's toolbar: a row of icon buttons bound to actions taken from the
 * canvas's action map, followed by a combo box listing the canvas's rungs. The panel registers
 * itself as a vetoable change listener on the canvas and dispatches on the property name, either
 * rebuilding the combo model from the canvas's current rung list or moving its selection. In the
 * other direction, a user pick in the combo calls the canvas's selectRung. The rebuildingModel
 * flag breaks the loop between these two directions while the model is being refilled. After every
 * canvas event, the enabled state of nine buttons is copied from their actions.
 */
package net.pelmevia.wps.xmlladderfilesupport.editor;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JPanel;

public class LadderToolbar extends JPanel implements VetoableChangeListener {

    /**
     * Canvas that supplies the rung list, the selected rung, the action map for every button and
     * the change events this toolbar reacts to.
     */
    LadderCanvas lddCanvas;
    /**
     * Rung list read once in the constructor to seed the model; later rebuilds read getRungs()
     * again rather than this field.
     */
    List<RungCanvas> rngsCanvasList;
    /**
     * Shared by the combo box and the rebuild methods; it holds the RungCanvas objects themselves,
     * so selecting an item hands a canvas object straight back to the canvas.
     */
    DefaultComboBoxModel comboBoxModel;
    /**
     * True only while rungAdded or rungRemoved refill the model; jComboBox1ActionPerformed checks
     * it so that selection changes caused by the refill are not sent back to the canvas as user
     * picks.
     */
    private boolean rebuildingModel;

    /**
     * The order matters: the canvas and the model must be assigned before initComponents, which
     * reads the action map from lddCanvas and installs comboBoxModel. The initial selection is
     * applied last, once the combo exists.
     */
    public LadderToolbar(LadderCanvas lddCanvas) {
        this.lddCanvas = lddCanvas;
        lddCanvas.addVetoableChangeListener(this);
        rngsCanvasList = lddCanvas.getRungs();
        comboBoxModel = new DefaultComboBoxModel(rngsCanvasList.toArray());
        initComponents();
        setComboSelectedRung(lddCanvas.getSelectedRung());
    }

    /**
     * Never vetoes; it uses the vetoable channel only as a notification hook. Property names not
     * listed in the switch do nothing except refresh the button states.
     */
    @Override
    public void vetoableChange(final PropertyChangeEvent evt) throws PropertyVetoException {
        final String propertyName = evt.getPropertyName();

        switch (propertyName) {
            case "RungAdded":
                rungAdded(evt.getOldValue(), evt.getNewValue());
                break;
            case "RungRemoved":
                rungRemoved(evt.getOldValue(), evt.getNewValue());
                break;
            case "RungMoved":
                rungMoved(evt.getOldValue(), evt.getNewValue());
                // rungMoved only refills the model, so the moved rung, which is the event's new
                // value, is reselected here.
                setComboSelectedRung((RungCanvas) evt.getNewValue());
                break;
            case "RungNameChanged":
                // The model still holds the same RungCanvas object after a rename, so a repaint is
                // enough to show the new name without rebuilding the list.
                jComboBox1.revalidate();
                jComboBox1.repaint();
                break;
            case "SelectedRungChanged":
                setComboSelectedRung((RungCanvas) evt.getNewValue());
                break;
        }
        updateActions();
    }

    /**
     * Copies each action's enabled flag onto its button for the element group (buttons 3 to 7) and
     * the header and selection group (buttons 12 to 15). The rung buttons and jButton10 are not
     * touched here. Each of the nine actions must exist in the canvas's action map, because
     * getAction() is dereferenced directly.
     */
    private void updateActions() {

        jButton3.setEnabled(jButton3.getAction().isEnabled());
        jButton4.setEnabled(jButton4.getAction().isEnabled());
        jButton5.setEnabled(jButton5.getAction().isEnabled());
        jButton6.setEnabled(jButton6.getAction().isEnabled());
        jButton7.setEnabled(jButton7.getAction().isEnabled());

        jButton12.setEnabled(jButton12.getAction().isEnabled());
        jButton13.setEnabled(jButton13.getAction().isEnabled());
        jButton14.setEnabled(jButton14.getAction().isEnabled());
        jButton15.setEnabled(jButton15.getAction().isEnabled());
    }

    /**
     * Ignores both event values and refills the model from the canvas's full current list, so the
     * order in the combo always matches the canvas. For example, adding a third rung leaves three
     * entries in canvas order, and the selection then follows the canvas's selected rung.
     */
    private void rungAdded(Object oldValue, Object newValue) {
        // Clearing the model can change its selection and fire the combo listener, which ignores
        // it on the canvas while the list is still rebuilding.
        rebuildingModel = true;
        comboBoxModel.removeAllElements();
        this.lddCanvas.getRungs().stream().forEach((rng) -> {
            comboBoxModel.addElement(rng);
        });
        setComboSelectedRung(this.lddCanvas.getSelectedRung());
        rebuildingModel = false;
    }

    /**
     * Same refill as rungAdded, guarded by the same flag; the removed rung disappears because it
     * is no longer in getRungs().
     */
    private void rungRemoved(Object oldValue, Object newValue) {
        rebuildingModel = true;
        comboBoxModel.removeAllElements();
        this.lddCanvas.getRungs().stream().forEach((rng) -> {
            comboBoxModel.addElement(rng);
        });
        setComboSelectedRung(this.lddCanvas.getSelectedRung());
        rebuildingModel = false;
    }

    /**
     * Refills the model in the canvas's new order without setting the flag or a selection;
     * vetoableChange restores the selection right after this returns.
     */
    private void rungMoved(Object oldValue, Object newValue) {
        comboBoxModel.removeAllElements();
        this.lddCanvas.getRungs().stream().forEach((rng) -> {
            comboBoxModel.addElement(rng);
        });
    }

    /**
     * A null rung is ignored, which keeps the last selection. The identity check skips the call
     * when the rung is already selected, so no extra selection event reaches the combo.
     */
    private void setComboSelectedRung(RungCanvas rngCanvas) {
        if (rngCanvas != null && comboBoxModel.getSelectedItem() != rngCanvas) {
            comboBoxModel.setSelectedItem(rngCanvas);
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {

        // Every button below follows the same pattern: its action comes from the canvas's action
        // map by key, its text is hidden so only the icon shows, its size is fixed at 23 by 23,
        // and it is not focusable, so clicking it does not take keyboard focus from the canvas.
        jToolBar1 = new javax.swing.JToolBar();
        jButton1 = new javax.swing.JButton();
        jButton8 = new javax.swing.JButton();
        jButton9 = new javax.swing.JButton();
        jButton11 = new javax.swing.JButton();
        jButton16 = new javax.swing.JButton();
        jButton2 = new javax.swing.JButton();
        jButton17 = new javax.swing.JButton();
        jSeparator1 = new javax.swing.JToolBar.Separator();
        jButton3 = new javax.swing.JButton();
        jButton4 = new javax.swing.JButton();
        jButton5 = new javax.swing.JButton();
        jButton7 = new javax.swing.JButton();
        jButton6 = new javax.swing.JButton();
        jSeparator2 = new javax.swing.JToolBar.Separator();
        jButton12 = new javax.swing.JButton();
        jButton13 = new javax.swing.JButton();
        jButton14 = new javax.swing.JButton();
        jButton15 = new javax.swing.JButton();
        jSeparator4 = new javax.swing.JToolBar.Separator();
        jButton10 = new javax.swing.JButton();
        jSeparator6 = new javax.swing.JToolBar.Separator();
        jComboBox1 = new javax.swing.JComboBox<RungCanvas>();

        jToolBar1.setRollover(true);
        jToolBar1.setMaximumSize(new java.awt.Dimension(50, 40));
        jToolBar1.setPreferredSize(new java.awt.Dimension(50, 30));

        // Rung-level actions (new, above, below, move up, move down, delete, enable) come first.
        // Their enabled state relies on the action binding alone, because updateActions does not
        // resync them.
        jButton1.setAction(this.lddCanvas.getActionMap().get("newRungAction"));
        jButton1.setFocusable(false);
        jButton1.setHideActionText(true);
        jButton1.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        jButton1.setMaximumSize(new java.awt.Dimension(23, 23));
        jButton1.setMinimumSize(new java.awt.Dimension(23, 23));
        jButton1.setPreferredSize(new java.awt.Dimension(23, 23));
        jButton1.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        jToolBar1.add(jButton1);

        jButton8.setAction(this.lddCanvas.getActionMap().get("newRungAboveAction"));
        jButton8.setFocusable(false);
        jButton8.setHideActionText(true);
        jButton8.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        jButton8.setMaximumSize(new java.awt.Dimension(23, 23));
        jButton8.setMinimumSize(new java.awt.Dimension(23, 23));
        jButton8.setPreferredSize(new java.awt.Dimension(23, 23));
        jButton8.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        jToolBar1.add(jButton8);

        jButton9.setAction(this.lddCanvas.getActionMap().get("newRungBelowAction"));
        jButton9.setFocusable(false);
        jButton9.setHideActionText(true);
        jButton9.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        jButton9.setMaximumSize(new java.awt.Dimension(23, 23));
        jButton9.setMinimumSize(new java.awt.Dimension(23, 23));
        jButton9.setPreferredSize(new java.awt.Dimension(23, 23));
        jButton9.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        jToolBar1.add(jButton9);

        jButton11.setAction(this.lddCanvas.getActionMap().get("moveRungUpAction"));
        jButton11.setFocusable(false);
        jButton11.setHideActionText(true);
        jButton11.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        jButton11.setMaximumSize(new java.awt.Dimension(23, 23));
        jButton11.setMinimumSize(new java.awt.Dimension(23, 23));
        jButton11.setPreferredSize(new java.awt.Dimension(23, 23));
        jButton11.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        jToolBar1.add(jButton11);

        jButton16.setAction(this.lddCanvas.getActionMap().get("moveRungDownAction"));
        jButton16.setFocusable(false);
        jButton16.setHideActionText(true);
        jButton16.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        jButton16.setMaximumSize(new java.awt.Dimension(23, 23));
        jButton16.setMinimumSize(new java.awt.Dimension(23, 23));
        jButton16.setPreferredSize(new java.awt.Dimension(23, 23));
        jButton16.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        jToolBar1.add(jButton16);

        jButton2.setAction(this.lddCanvas.getActionMap().get("deleteRungAction"));
        jButton2.setFocusable(false);
        jButton2.setHideActionText(true);
        jButton2.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        jButton2.setMaximumSize(new java.awt.Dimension(23, 23));
        jButton2.setMinimumSize(new java.awt.Dimension(23, 23));
        jButton2.setPreferredSize(new java.awt.Dimension(23, 23));
        jButton2.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        jToolBar1.add(jButton2);

        // The key here starts with a capital letter, unlike the rung keys before it; the lookup
        // uses the exact string, so the canvas must register it with the same spelling.
        jButton17.setAction(this.lddCanvas.getActionMap().get("EnableCurrentRung"));
        jButton17.setFocusable(false);
        jButton17.setHideActionText(true);
        jButton17.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        jButton17.setMaximumSize(new java.awt.Dimension(23, 23));
        jButton17.setMinimumSize(new java.awt.Dimension(23, 23));
        jButton17.setPreferredSize(new java.awt.Dimension(23, 23));
        jButton17.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        jToolBar1.add(jButton17);
        jToolBar1.add(jSeparator1);

        // Element actions begin here. Buttons 3 to 7 are resynced in updateActions after every
        // canvas event.
        jButton3.setAction(this.lddCanvas.getActionMap().get("insertContactAction"));
        jButton3.setFocusable(false);
        jButton3.setHideActionText(true);
        jButton3.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        jButton3.setMaximumSize(new java.awt.Dimension(23, 23));
        jButton3.setMinimumSize(new java.awt.Dimension(23, 23));
        jButton3.setPreferredSize(new java.awt.Dimension(23, 23));
        jButton3.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        jToolBar1.add(jButton3);

        jButton4.setAction(this.lddCanvas.getActionMap().get("insertFunctionBlockAction"));
        jButton4.setFocusable(false);
        jButton4.setHideActionText(true);
        jButton4.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        jButton4.setMaximumSize(new java.awt.Dimension(23, 23));
        jButton4.setMinimumSize(new java.awt.Dimension(23, 23));
        jButton4.setPreferredSize(new java.awt.Dimension(23, 23));
        jButton4.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        jToolBar1.add(jButton4);

        jButton5.setAction(this.lddCanvas.getActionMap().get("insertCoilAction"));
        jButton5.setFocusable(false);
        jButton5.setHideActionText(true);
        jButton5.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        jButton5.setMaximumSize(new java.awt.Dimension(23, 23));
        jButton5.setMinimumSize(new java.awt.Dimension(23, 23));
        jButton5.setPreferredSize(new java.awt.Dimension(23, 23));
        jButton5.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        jToolBar1.add(jButton5);

        jButton7.setAction(this.lddCanvas.getActionMap().get("changeElementAction"));
        jButton7.setFocusable(false);
        jButton7.setHideActionText(true);
        jButton7.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        jButton7.setMaximumSize(new java.awt.Dimension(23, 23));
        jButton7.setMinimumSize(new java.awt.Dimension(23, 23));
        jButton7.setPreferredSize(new java.awt.Dimension(23, 23));
        jButton7.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        jToolBar1.add(jButton7);

        jButton6.setAction(this.lddCanvas.getActionMap().get("deleteElementAction"));
        jButton6.setFocusable(false);
        jButton6.setHideActionText(true);
        jButton6.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        jButton6.setMaximumSize(new java.awt.Dimension(23, 23));
        jButton6.setMinimumSize(new java.awt.Dimension(23, 23));
        jButton6.setPreferredSize(new java.awt.Dimension(23, 23));
        jButton6.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        jToolBar1.add(jButton6);
        jToolBar1.add(jSeparator2);

        // Header, arguments and selection actions; buttons 12 to 15 are also resynced in
        // updateActions.
        jButton12.setAction(this.lddCanvas.getActionMap().get("editHeaderAction"));
        jButton12.setFocusable(false);
        jButton12.setHideActionText(true);
        jButton12.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        jButton12.setMaximumSize(new java.awt.Dimension(23, 23));
        jButton12.setMinimumSize(new java.awt.Dimension(23, 23));
        jButton12.setPreferredSize(new java.awt.Dimension(23, 23));
        jButton12.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        jToolBar1.add(jButton12);

        jButton13.setAction(this.lddCanvas.getActionMap().get("editArgumentsAction"));
        jButton13.setFocusable(false);
        jButton13.setHideActionText(true);
        jButton13.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        jButton13.setMaximumSize(new java.awt.Dimension(23, 23));
        jButton13.setMinimumSize(new java.awt.Dimension(23, 23));
        jButton13.setPreferredSize(new java.awt.Dimension(23, 23));
        jButton13.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        jToolBar1.add(jButton13);

        jButton14.setAction(this.lddCanvas.getActionMap().get("selectGroupAction"));
        jButton14.setFocusable(false);
        jButton14.setHideActionText(true);
        jButton14.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        jButton14.setMaximumSize(new java.awt.Dimension(23, 23));
        jButton14.setMinimumSize(new java.awt.Dimension(23, 23));
        jButton14.setPreferredSize(new java.awt.Dimension(23, 23));
        jButton14.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        jToolBar1.add(jButton14);

        jButton15.setAction(this.lddCanvas.getActionMap().get("selectAllElementsAction"));
        jButton15.setFocusable(false);
        jButton15.setHideActionText(true);
        jButton15.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        jButton15.setMaximumSize(new java.awt.Dimension(23, 23));
        jButton15.setMinimumSize(new java.awt.Dimension(23, 23));
        jButton15.setPreferredSize(new java.awt.Dimension(23, 23));
        jButton15.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        jToolBar1.add(jButton15);
        jToolBar1.add(jSeparator4);

        // Bound to the action under the key "DisableFocus" and, like the rung buttons, not
        // resynced by updateActions.
        jButton10.setAction(this.lddCanvas.getActionMap().get("DisableFocus"));
        jButton10.setFocusable(false);
        jButton10.setHideActionText(true);
        jButton10.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        jButton10.setMaximumSize(new java.awt.Dimension(23, 23));
        jButton10.setMinimumSize(new java.awt.Dimension(23, 23));
        jButton10.setPreferredSize(new java.awt.Dimension(23, 23));
        jButton10.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        jToolBar1.add(jButton10);
        jToolBar1.add(jSeparator6);

        // Installing the shared model here, before the listener is added, keeps the model's
        // initial contents from reaching jComboBox1ActionPerformed.
        jComboBox1.setModel(comboBoxModel);
        jComboBox1.setToolTipText(org.openide.util.NbBundle.getMessage(LadderToolbar.class, "LadderToolbar.jComboBox1.toolTipText")); // NOI18N
        // The maximum width of 32767 lets the combo stretch over whatever toolbar width the
        // buttons leave, while the small preferred size keeps it from forcing the toolbar wider.
        jComboBox1.setMaximumSize(new java.awt.Dimension(32767, 23));
        jComboBox1.setMinimumSize(new java.awt.Dimension(23, 23));
        jComboBox1.setPreferredSize(new java.awt.Dimension(23, 23));
        jComboBox1.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jComboBox1ActionPerformed(evt);
            }
        });
        jToolBar1.add(jComboBox1);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        // The toolbar fills the panel horizontally; its default width of 826 can grow without
        // limit, and its height stays at its preferred size.
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addComponent(jToolBar1, javax.swing.GroupLayout.DEFAULT_SIZE, 826, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addComponent(jToolBar1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
        );
    }// </editor-fold>                        

    /**
     * Sends a user's pick to the canvas. "comboBoxChanged" is the command JComboBox uses for a
     * selection change. The instanceof test also skips a null selection, which can occur after the
     * model has been cleared.
     */
    private void jComboBox1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jComboBox1ActionPerformed
        if (!rebuildingModel && evt.getActionCommand().contentEquals("comboBoxChanged")) {
            Object selectedItem = comboBoxModel.getSelectedItem();
            if (selectedItem instanceof RungCanvas) {
                // The canvas may answer with a SelectedRungChanged event. That event reaches
                // setComboSelectedRung, which does nothing because the rung is already selected,
                // so the exchange ends there.
                this.lddCanvas.selectRung((RungCanvas) selectedItem);
            }
        }
    }//GEN-LAST:event_jComboBox1ActionPerformed


    // Variables declaration                     
    private javax.swing.JButton jButton1;
    private javax.swing.JButton jButton10;
    private javax.swing.JButton jButton11;
    private javax.swing.JButton jButton12;
    private javax.swing.JButton jButton13;
    private javax.swing.JButton jButton14;
    private javax.swing.JButton jButton15;
    private javax.swing.JButton jButton16;
    private javax.swing.JButton jButton17;
    private javax.swing.JButton jButton2;
    private javax.swing.JButton jButton3;
    private javax.swing.JButton jButton4;
    private javax.swing.JButton jButton5;
    private javax.swing.JButton jButton6;
    private javax.swing.JButton jButton7;
    private javax.swing.JButton jButton8;
    private javax.swing.JButton jButton9;
    private javax.swing.JComboBox jComboBox1;
    private javax.swing.JToolBar.Separator jSeparator1;
    private javax.swing.JToolBar.Separator jSeparator2;
    private javax.swing.JToolBar.Separator jSeparator4;
    private javax.swing.JToolBar.Separator jSeparator6;
    private javax.swing.JToolBar jToolBar1;
    // End of variables declaration                   

}
