/*
 * Builds the memory-settings editor: a header row, a grid of per-area rows created on demand by
 * index, and a footer with a message label and a restore button. The pie chart and the bar chart
 * are built but never added to this panel. The bar chart sits inside jPanel1 next to an empty
 * spacer, and jButton1 and jButton2 open the two charts in modal dialogs instead. Callers fill the
 * rows and charts through the getters, listen for PROP_BUTTON_RESTORE as a property change, and
 * report status through setMessage. All three buttons share actionPerformed, which tells them
 * apart by event source.
 */
package net.pelmevia.wps.xmlmemoryareaapi.ui;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedHashMap;

import javax.swing.ImageIcon;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.util.HelpCtx;
import org.openide.util.ImageUtilities;

/**
 * Painel grafico para edição das configurações de memória.
 */
public class MemoryAreaCustomizerPanel extends javax.swing.JPanel implements ActionListener{

    /**
     * Fired with old value false and new value true, which differ, so listeners get an event on
     * every click of the restore button.
     */
    public static final String PROP_BUTTON_RESTORE="PropButtonRestore";
    
    /**
     * Maps an area index to its row, and insertion order matches the order in which rows were
     * appended to jPanel9.
     */
    private final LinkedHashMap<Integer, MemoryAreaPanel> mapMemory = new LinkedHashMap<>();

    /**
     * Criar uma nova instancia de MemoryAreaCustomizerPanel
     */
    public MemoryAreaCustomizerPanel() {
        // Must run before the listeners are added, because the buttons are created inside
        // initComponents.
        initComponents();
        restore.addActionListener(this);
        
        jButton1.addActionListener(this);
        jButton2.addActionListener(this);
    }

    /**
     * Retornar o componente com o qual representara os dados relativos a uma area de memoria, 
     * não repeti o id.
     * 
     * @param index Id da area de memoria
     * @return Componente com o qual representara os dados relativos a uma area de memoria
     */
    public MemoryAreaPanel getMemoryArea(int index) {
        // A row is created only on the first request for an index, and later calls return the same
        // instance. Rows are placed in call order, not index order: asking for 3 and then 0 puts
        // row 3 above row 0.
        if (mapMemory.get(index) != null) {
            return mapMemory.get(index);
        } else {
            MemoryAreaPanel memoryAreaPanel = new MemoryAreaPanel();
            // Passing the current component count as the position appends the new row at the end
            // of the grid.
            jPanel9.add(memoryAreaPanel, jPanel9.getComponentCount());
            
            mapMemory.put(index, memoryAreaPanel);
            return memoryAreaPanel;
        }
    }

    /**
     * Retornar o gráfico de torta.
     * 
     * @return Gráfico de torta
     */
    public PiePanel getPiePanel() {
        // The pie panel is outside this panel's hierarchy, so values set on it are seen only in
        // the jButton1 dialog.
        return jPanel3;
    }

    /**
     * Retornar o gráfico de barras.
     * 
     * @return Gráfico de barras
     */
    public StacketBargraphPanel getStacketBargraphPanel() {
        // The bar chart lives in jPanel1, which is seen only in the jButton2 dialog.
        return jPanel7;
    }

    /**
     * Definir se deve, ou não, ser visivel o botão de restaurar os dados padrões do arquivo 
     * de configurações de memoria.
     * 
     * @param b false não será visivel
     */
    public void setRestoreVisible(boolean b) {
        restore.setVisible(b);
    }


    @Override
    public void actionPerformed(ActionEvent e) {
        // Sources are compared by reference, and the restore button is checked first.
        if(e.getSource()==restore){
            firePropertyChange(PROP_BUTTON_RESTORE,false,true);
        } else {
            // A source other than the two chart buttons leaves the descriptor null, so nothing is
            // shown.
            DialogDescriptor dialogDescription = null;
            
            if(e.getSource()==jButton1){
                // The dialog shows the same pie instance that getPiePanel returns, so values set
                // earlier appear in it, and cancel is the only option.
                dialogDescription = new DialogDescriptor(jPanel3, 
                        org.openide.util.NbBundle.getMessage(MemoryAreaCustomizerPanel.class, "MemoryAreaCustomizerPanel.jPanel3.TabConstraints.tabTitle"), true,
                        new Object[]{DialogDescriptor.CANCEL_OPTION}, DialogDescriptor.CANCEL_OPTION, DialogDescriptor.DEFAULT_ALIGN, HelpCtx.DEFAULT_HELP, null);
            } else if(e.getSource()==jButton2){
                dialogDescription = new DialogDescriptor(jPanel1, 
                        org.openide.util.NbBundle.getMessage(MemoryAreaCustomizerPanel.class, "MemoryAreaCustomizerPanel.jPanel1.TabConstraints.tabTitle"), true,
                        new Object[]{DialogDescriptor.CANCEL_OPTION}, DialogDescriptor.CANCEL_OPTION, DialogDescriptor.DEFAULT_ALIGN, HelpCtx.DEFAULT_HELP, null);
            }
            
            if (dialogDescription != null) {
                // notifyLater shows the dialog asynchronously, so this handler returns without
                // waiting for the user.
                DialogDisplayer.getDefault().notifyLater(dialogDescription);
            }
        }
        
    }


    /**
     * Definir a mensagem que deve ser mostrada no rodapé do painel.
     * 
     * @param message Mensagem
     * @param type    true será uma mensagem de erro
     */
    public void setMessage(String message, boolean type) {
        // A null or empty message clears the icon and text but keeps the last foreground color.
        // Otherwise true gives red text with an error badge, and false gives black text with a
        // warning icon. The icon image is loaded again on each call.
        if (message != null && !message.isEmpty()) {
            if (type) {
                jLabel3.setForeground(Color.RED);
                jLabel3.setIcon(new ImageIcon(ImageUtilities.loadImage("net/pelmevia/wps/wpsutilities/resources/badge_error.png")));
                jLabel3.setText(message);
            } else {
                jLabel3.setForeground(Color.BLACK);
                jLabel3.setIcon(new ImageIcon(ImageUtilities.loadImage("net/pelmevia/wps/wpsutilities/resources/warning.png")));
                jLabel3.setText(message);
            }
        } else {
            jLabel3.setIcon(null);
            jLabel3.setText("");
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPanel1 = new javax.swing.JPanel();
        jPanel7 = new net.pelmevia.wps.xmlmemoryareaapi.ui.StacketBargraphPanel();
        jPanel8 = new javax.swing.JPanel();
        jPanel10 = new javax.swing.JPanel();
        jPanel3 = new net.pelmevia.wps.xmlmemoryareaapi.ui.PiePanel();
        jPanel6 = new javax.swing.JPanel();
        jPanel5 = new javax.swing.JPanel();
        label = new javax.swing.JLabel();
        jButton1 = new javax.swing.JButton();
        jButton2 = new javax.swing.JButton();
        jLabel2 = new javax.swing.JLabel();
        jPanel9 = new javax.swing.JPanel();
        jPanel2 = new javax.swing.JPanel();
        jPanel11 = new javax.swing.JPanel();
        jLabel3 = new javax.swing.JLabel();
        jPanel4 = new javax.swing.JPanel();
        restore = new javax.swing.JButton();

        jPanel1.setMinimumSize(new java.awt.Dimension(300, 300));
        jPanel1.setPreferredSize(new java.awt.Dimension(300, 300));
        // LINE_AXIS puts the bar chart and the jPanel8 spacer side by side inside the dialog
        // content.
        jPanel1.setLayout(new javax.swing.BoxLayout(jPanel1, javax.swing.BoxLayout.LINE_AXIS));

        // StacketBargraphPanel draws its chart into a fixed 290x290 rectangle whatever size it is
        // given here.
        jPanel7.setMinimumSize(new java.awt.Dimension(400, 282));
        jPanel7.setPreferredSize(new java.awt.Dimension(400, 282));
        jPanel7.setLayout(new java.awt.BorderLayout());
        jPanel1.add(jPanel7);

        // jPanel8 holds only a 30-pixel empty strip at its top, so it acts as blank space beside
        // the chart.
        jPanel8.setMinimumSize(new java.awt.Dimension(200, 282));
        jPanel8.setLayout(new java.awt.BorderLayout());

        jPanel10.setMinimumSize(new java.awt.Dimension(214, 30));
        jPanel10.setPreferredSize(new java.awt.Dimension(214, 30));

        javax.swing.GroupLayout jPanel10Layout = new javax.swing.GroupLayout(jPanel10);
        jPanel10.setLayout(jPanel10Layout);
        jPanel10Layout.setHorizontalGroup(
            jPanel10Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 200, Short.MAX_VALUE)
        );
        jPanel10Layout.setVerticalGroup(
            jPanel10Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 30, Short.MAX_VALUE)
        );

        jPanel8.add(jPanel10, java.awt.BorderLayout.PAGE_START);

        jPanel1.add(jPanel8);

        // The preferred size set here replaces the 295x402 that the GroupLayout gaps below would
        // give. PiePanel draws into a fixed 290x290 area.
        jPanel3.setMinimumSize(new java.awt.Dimension(300, 300));
        jPanel3.setPreferredSize(new java.awt.Dimension(300, 300));

        javax.swing.GroupLayout jPanel3Layout = new javax.swing.GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 295, Short.MAX_VALUE)
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 402, Short.MAX_VALUE)
        );

        setMinimumSize(new java.awt.Dimension(440, 420));
        setPreferredSize(new java.awt.Dimension(440, 420));
        // Y_AXIS with a single child, jPanel6, so jPanel6 takes the whole panel.
        setLayout(new javax.swing.BoxLayout(this, javax.swing.BoxLayout.Y_AXIS));

        jPanel6.setMinimumSize(new java.awt.Dimension(370, 410));
        jPanel6.setPreferredSize(new java.awt.Dimension(370, 410));
        // BorderLayout puts the header in the north, the row grid in the center and the footer in
        // the south.
        jPanel6.setLayout(new java.awt.BorderLayout());

        jPanel5.setMinimumSize(new java.awt.Dimension(370, 30));
        jPanel5.setPreferredSize(new java.awt.Dimension(370, 30));
        // FlowLayout sizes each child to its preferred size, so the very large maximum sizes set
        // on the buttons and jLabel2 below have no effect here.
        jPanel5.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        label.setText(org.openide.util.NbBundle.getMessage(MemoryAreaCustomizerPanel.class, "MemoryAreaCustomizerPanel.label.text")); // NOI18N
        label.setMaximumSize(new java.awt.Dimension(200, 14));
        label.setMinimumSize(new java.awt.Dimension(120, 14));
        label.setPreferredSize(new java.awt.Dimension(160, 14));
        jPanel5.add(label);

        jButton1.setText(org.openide.util.NbBundle.getMessage(MemoryAreaCustomizerPanel.class, "MemoryAreaCustomizerPanel.jButton1.text")); // NOI18N
        jButton1.setMaximumSize(new java.awt.Dimension(2147483647, 2147483647));
        jButton1.setMinimumSize(new java.awt.Dimension(80, 23));
        jButton1.setPreferredSize(new java.awt.Dimension(80, 23));
        jPanel5.add(jButton1);

        jButton2.setText(org.openide.util.NbBundle.getMessage(MemoryAreaCustomizerPanel.class, "MemoryAreaCustomizerPanel.jButton2.text")); // NOI18N
        jButton2.setMaximumSize(new java.awt.Dimension(2147483647, 2147483647));
        jButton2.setMinimumSize(new java.awt.Dimension(80, 23));
        jButton2.setPreferredSize(new java.awt.Dimension(80, 23));
        jPanel5.add(jButton2);

        jLabel2.setText(org.openide.util.NbBundle.getMessage(MemoryAreaCustomizerPanel.class, "MemoryAreaCustomizerPanel.jLabel2.text")); // NOI18N
        jLabel2.setMaximumSize(new java.awt.Dimension(2147483647, 2147483647));
        jLabel2.setMinimumSize(new java.awt.Dimension(70, 14));
        jLabel2.setPreferredSize(new java.awt.Dimension(70, 14));
        jPanel5.add(jLabel2);

        jPanel6.add(jPanel5, java.awt.BorderLayout.NORTH);

        jPanel9.setMinimumSize(new java.awt.Dimension(400, 222));
        jPanel9.setPreferredSize(new java.awt.Dimension(400, 222));
        jPanel9.setRequestFocusEnabled(false);
        // With rows fixed at 12, GridLayout splits the height into 12 equal cells whatever the row
        // count: 222 px gives 18 px each, below the 25 px that MemoryAreaPanel prefers. A 13th row
        // adds a second column, since (13 + 11) / 12 = 2.
        jPanel9.setLayout(new java.awt.GridLayout(12, 1));
        jPanel6.add(jPanel9, java.awt.BorderLayout.CENTER);

        jPanel2.setPreferredSize(new java.awt.Dimension(370, 60));
        // PAGE_AXIS stacks the message line above the restore-button line.
        jPanel2.setLayout(new javax.swing.BoxLayout(jPanel2, javax.swing.BoxLayout.PAGE_AXIS));

        jPanel11.setMinimumSize(new java.awt.Dimension(370, 30));
        jPanel11.setPreferredSize(new java.awt.Dimension(370, 30));

        // This red is only the starting color; setMessage picks the color on each later call.
        jLabel3.setForeground(java.awt.Color.red);
        jLabel3.setText(org.openide.util.NbBundle.getMessage(MemoryAreaCustomizerPanel.class, "MemoryAreaCustomizerPanel.jLabel3.text")); // NOI18N

        javax.swing.GroupLayout jPanel11Layout = new javax.swing.GroupLayout(jPanel11);
        jPanel11.setLayout(jPanel11Layout);
        jPanel11Layout.setHorizontalGroup(
            jPanel11Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel11Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel3, javax.swing.GroupLayout.DEFAULT_SIZE, 477, Short.MAX_VALUE))
        );
        jPanel11Layout.setVerticalGroup(
            jPanel11Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel11Layout.createSequentialGroup()
                .addComponent(jLabel3, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jPanel2.add(jPanel11);

        jPanel4.setMinimumSize(new java.awt.Dimension(300, 30));
        jPanel4.setPreferredSize(new java.awt.Dimension(370, 30));

        restore.setText(org.openide.util.NbBundle.getMessage(MemoryAreaCustomizerPanel.class, "MemoryAreaCustomizerPanel.restore.text")); // NOI18N
        restore.setMaximumSize(new java.awt.Dimension(32767, 32767));

        javax.swing.GroupLayout jPanel4Layout = new javax.swing.GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        // The leading container gap can grow, which pushes the restore button to the right edge.
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(362, Short.MAX_VALUE)
                .addComponent(restore, javax.swing.GroupLayout.PREFERRED_SIZE, 115, Short.MAX_VALUE)
                .addContainerGap())
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel4Layout.createSequentialGroup()
                .addComponent(restore, javax.swing.GroupLayout.PREFERRED_SIZE, 23, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jPanel2.add(jPanel4);

        jPanel6.add(jPanel2, java.awt.BorderLayout.SOUTH);

        // Only jPanel6 is added to this panel, so jPanel1 and jPanel3 exist only as dialog
        // content.
        add(jPanel6);
    }// </editor-fold>//GEN-END:initComponents

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton jButton1;
    private javax.swing.JButton jButton2;
    private javax.swing.JLabel jLabel2;
    /**
     * Footer label that setMessage writes to.
     */
    private javax.swing.JLabel jLabel3;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel10;
    private javax.swing.JPanel jPanel11;
    private javax.swing.JPanel jPanel2;
    /**
     * Pie chart returned by getPiePanel and shown by jButton1.
     */
    private net.pelmevia.wps.xmlmemoryareaapi.ui.PiePanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JPanel jPanel6;
    /**
     * Bar chart returned by getStacketBargraphPanel, held in jPanel1 and shown by jButton2.
     */
    private net.pelmevia.wps.xmlmemoryareaapi.ui.StacketBargraphPanel jPanel7;
    private javax.swing.JPanel jPanel8;
    /**
     * Grid that getMemoryArea appends rows to.
     */
    private javax.swing.JPanel jPanel9;
    private javax.swing.JLabel label;
    /**
     * Button that fires PROP_BUTTON_RESTORE; setRestoreVisible can hide it.
     */
    private javax.swing.JButton restore;
    // End of variables declaration//GEN-END:variables

}
