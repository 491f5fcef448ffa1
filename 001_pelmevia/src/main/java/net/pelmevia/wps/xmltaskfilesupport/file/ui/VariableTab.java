/*
 * Shows an array of variable names in a single-selection list and returns either the whole array
 * or the picked name. setVariables wraps the array in a new VariableListModel each time, and
 * getVariables reads the array back from that model.
 */
package net.pelmevia.wps.xmltaskfilesupport.file.ui;

import javax.swing.AbstractListModel;

public class VariableTab extends javax.swing.JPanel {

    private javax.swing.JList<java.lang.String> jList1;
    private javax.swing.JScrollPane jScrollPane1;

    public VariableTab() {
        initComponents();
    }

    /**
     * A new model on each call makes the list reload; the model holds the array itself, which must
     * be non-null once the list renders because getSize reads its length.
     */
    public void setVariables(java.lang.String[] variables) {
        final VariableListModel<java.lang.String> model = new VariableListModel<>();
        model.setVariables(variables);
        jList1.setModel(model);
    }

    public java.lang.String[] getVariables() {
        // Expects setVariables to have run first; before that the list holds its default model,
        // which is not a VariableListModel.
        final VariableListModel<java.lang.String> model = (VariableListModel<java.lang.String>) jList1.getModel();
        return model.getVariables();

    }

    public java.lang.String getVariable() {
        // Returns null when nothing is selected.
        return jList1.getSelectedValue();
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jScrollPane1 = new javax.swing.JScrollPane();
        jList1 = new javax.swing.JList<>();

        setMinimumSize(new java.awt.Dimension(240, 175));
        setPreferredSize(new java.awt.Dimension(240, 175));

        jScrollPane1.setMinimumSize(new java.awt.Dimension(240, 175));
        jScrollPane1.setPreferredSize(new java.awt.Dimension(240, 175));

        jList1.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        jScrollPane1.setViewportView(jList1);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Read-only model over the array; it fires no change events, so new content arrives only by
     * installing a new model.
     */
    private class VariableListModel<String> extends AbstractListModel<String> {

        private String[] variables;

        public void setVariables(String[] variables) {
            this.variables = variables;
        }

        public String[] getVariables() {
            return variables;
        }

        @Override
        public int getSize() {
            return variables.length;
        }

        @Override
        public String getElementAt(int index) {
            return variables[index];
        }
    }
}
