/*
 * Swing panel holding a serial-number field, a search button, a two-column table without a header
 * and a status label. The controller fills the table through getTblModel and sizes it with
 * updateSizes. A click on the search button becomes a SEARCH property change, which is how the
 * controller learns of it. setMouseWaitCursor and setMouseDefaultCursor lock and unlock the field
 * and button around a search, and setStatusSuccess and setStatusFail write the status text in blue
 * or red.
 */
package net.pelmevia.wps.wpsutilitiesspecial;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class MotorCharacteristicsPanel extends javax.swing.JPanel implements ActionListener {

    /**
     * Property name fired on each search click; the controller's switch uses this same constant,
     * so a change here reaches both sides.
     */
    public static final String SEARCH = "PropSelectedSearch";

    /**
     * Both cursors are built once and reused by the lock and unlock methods below.
     */
    private final Cursor waitCursor = new Cursor(Cursor.WAIT_CURSOR);
    private final Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);

    public MotorCharacteristicsPanel() {
        // The components must exist before a listener can be attached to the button, so the
        // generated setup runs first.
        initComponents();
        btSearch.addActionListener(this);
        // Without a header the table shows plain label and value rows. The generated model has no
        // columns, so these two blank identifiers give it the two columns that the controller's
        // rows fill.
        tblMotorCharacteristics.setTableHeader(null);
        ((DefaultTableModel) tblMotorCharacteristics.getModel()).setColumnIdentifiers(new Object[]{"", ""});
    }

    public JTable getTblMotorCharacteristics() {
        return tblMotorCharacteristics;
    }

    public DefaultTableModel getTblModel() {
        return (DefaultTableModel) tblMotorCharacteristics.getModel();
    }

    /**
     * Height follows the row count: 13 rows at the 18-pixel row height give the table 380 by 234
     * and the inner panel 400 by 334. The extra 100 pixels cover the search row and the status
     * label.
     */
    public void updateSizes() {
        int rows = tblMotorCharacteristics.getRowCount();
        int rowHeight = tblMotorCharacteristics.getRowHeight();

        jPanel1.setPreferredSize(new Dimension(400, 100 + (rows * rowHeight)));
        tblMotorCharacteristics.setPreferredSize(new Dimension(380, (rows * rowHeight)));
    }

    public String getSerialNumber() {
        return inSn.getText();
    }

    /**
     * Both status setters also set the colour on each call, so a success message shown after a
     * failure turns blue again.
     */
    public void setStatusSuccess(String value) {
        lblLogs.setText(value);
        lblLogs.setForeground(Color.BLUE);
    }

    public void setStatusFail(String value) {
        lblLogs.setText(value);
        lblLogs.setForeground(Color.RED);
    }

    public void setImage(Icon icon) {
        lblLogs.setIcon(icon);
        lblLogs.setPreferredSize(new Dimension(120, 120));
    }

    /**
     * Locking the field and the button while busy keeps a second SEARCH event from firing before
     * setMouseDefaultCursor unlocks them.
     */
    public void setMouseWaitCursor() {
        jPanel1.setCursor(waitCursor);
        btSearch.setEnabled(false);
        inSn.setEnabled(false);
    }

    public void setMouseDefaultCursor() {
        jPanel1.setCursor(defaultCursor);
        btSearch.setEnabled(true);
        inSn.setEnabled(true);
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPanel1 = new javax.swing.JPanel();
        lblSn = new javax.swing.JLabel();
        inSn = new javax.swing.JTextField();
        btSearch = new javax.swing.JButton();
        tblMotorCharacteristics = new javax.swing.JTable();
        lblLogs = new javax.swing.JLabel();

        jPanel1.setPreferredSize(new java.awt.Dimension(400, 310));

        // Label texts come from the class's resource bundle; Mnemonics.setLocalizedText also turns
        // an & marker in the text into the mnemonic key.
        org.openide.awt.Mnemonics.setLocalizedText(lblSn, org.openide.util.NbBundle.getMessage(MotorCharacteristicsPanel.class, "MotorCharacteristicsPanel.lblSn.text")); // NOI18N

        inSn.setColumns(10);
        inSn.setText(org.openide.util.NbBundle.getMessage(MotorCharacteristicsPanel.class, "MotorCharacteristicsPanel.inSn.text")); // NOI18N
        inSn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                inSnActionPerformed(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(btSearch, org.openide.util.NbBundle.getMessage(MotorCharacteristicsPanel.class, "MotorCharacteristicsPanel.btSearch.text")); // NOI18N
        btSearch.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btSearchActionPerformed(evt);
            }
        });

        tblMotorCharacteristics.setBackground(new java.awt.Color(240, 240, 240));
        tblMotorCharacteristics.setBorder(javax.swing.BorderFactory.createLineBorder(java.awt.Color.gray));
        // The model starts with no rows and no columns; the constructor adds the two columns after
        // this code runs.
        tblMotorCharacteristics.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

            },
            new String [] {

            }
        ));
        // updateSizes multiplies this row height by the row count to size the table.
        tblMotorCharacteristics.setRowHeight(18);

        org.openide.awt.Mnemonics.setLocalizedText(lblLogs, org.openide.util.NbBundle.getMessage(MotorCharacteristicsPanel.class, "MotorCharacteristicsPanel.lblLogs.text")); // NOI18N

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(tblMotorCharacteristics, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(lblSn, javax.swing.GroupLayout.DEFAULT_SIZE, 156, Short.MAX_VALUE)
                        .addGap(29, 29, 29)
                        .addComponent(inSn, javax.swing.GroupLayout.PREFERRED_SIZE, 110, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(btSearch))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(lblLogs)
                        .addGap(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lblSn)
                    .addComponent(inSn, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(btSearch))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(tblMotorCharacteristics, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 252, Short.MAX_VALUE)
                .addComponent(lblLogs, javax.swing.GroupLayout.PREFERRED_SIZE, 15, javax.swing.GroupLayout.PREFERRED_SIZE))
        );

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel1, 390, 390, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jPanel1, 307, 307, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(22, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents

    private void btSearchActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btSearchActionPerformed

    }//GEN-LAST:event_btSearchActionPerformed

    private void inSnActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_inSnActionPerformed

    }//GEN-LAST:event_inSnActionPerformed

    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == btSearch) {
            // firePropertyChange notifies only when the old and new values differ, so passing
            // false then true makes every click reach the listener. Events from any other source
            // are ignored here.
            firePropertyChange(SEARCH, false, true);
        }
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btSearch;
    private javax.swing.JTextField inSn;
    private javax.swing.JPanel jPanel1;
    /**
     * Status label shared by setStatusSuccess, setStatusFail and setImage, which set its text,
     * colour and icon.
     */
    private javax.swing.JLabel lblLogs;
    private javax.swing.JLabel lblSn;
    private javax.swing.JTable tblMotorCharacteristics;
    // End of variables declaration//GEN-END:variables
}
