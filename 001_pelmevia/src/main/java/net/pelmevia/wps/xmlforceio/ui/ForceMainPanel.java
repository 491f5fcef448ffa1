/*
 * Top-level force panel with two parts. On the left is a vertical toolbar holding a cyclic-scan
 * toggle, an upload button and check-all and uncheck-all buttons. In the centre is a tabbed pane
 * with one ForceTab per slot. The panel does no work itself: each toolbar click becomes a
 * property-change event on this panel. Callers build the tree through addPanel, ForceTab.addField
 * and the ForceField add methods, and later find parts again by slot, field and io identity. The
 * upload button starts disabled and the cyclic scan toggle starts selected.
 */
package net.pelmevia.wps.xmlforceio.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

import net.pelmevia.wps.wpsprojectapi.InputOutputImageAccess;

import org.openide.util.ImageUtilities;
import org.openide.util.NbBundle;

/**
 * Componente gráfico principal, com uma tab para cada slot
 * 
 */
public class ForceMainPanel extends JPanel implements ActionListener {

    /**
     * There is one property name per toolbar control, and actionPerformed fires the matching name.
     */
    public static final String PROP_ENABLE_ALL   = "PropEnableAll"; // NOI18N
    public static final String PROP_DISABLE_ALL  = "PropDisableAll"; // NOI18N
    public static final String PROP_UPLOAD_CONFIG  = "PropUploadConfig"; // NOI18N
    public static final String PROP_SELECT_CYCLIC_SCAN = "PropSelectCiclicScan"; // NOI18N
    
    private JButton jButton1;
    private JButton jButton2;
    private JButton jButton3;
    private JPanel jPanel1;
    /**
     * This field is the tabbed pane, and addPanel puts a ForceTab into every tab it adds.
     */
    private JTabbedPane jPanel2;
    private JPanel jPanel3;
    private JToggleButton jToggleButton1;
    private JToolBar jToolBar1;

    /**
     * Construtor
     */
    public ForceMainPanel() {
        initComponents();
        jButton1.addActionListener(this);
        jButton2.addActionListener(this);
        jButton3.addActionListener(this);
        jToggleButton1.addActionListener(this);
    }
    
    //cria e adiciona uma tab para o slot nesse painel
    public ForceTab addPanel(InputOutputImageAccess.Slot slot) {
        ForceTab tab = new ForceTab(slot);
        // The slot display name becomes the tab title; adding the same slot twice gives two tabs,
        // and getPanel returns the first of them.
        jPanel2.addTab(slot.displayName(), tab);
        return tab;
    }
    
    /**
     * Scans the tabs in order and compares slots by reference, returning null when nothing matches
     * or there are no tabs; the cast assumes that every tab was added through addPanel.
     */
    public ForceTab getPanel(InputOutputImageAccess.Slot slot) {
        ForceTab tab = null;
        for (int i = 0; i < jPanel2.getTabCount(); i++) {
            tab = (ForceTab)jPanel2.getComponentAt(i);
            if (tab.getSlot() == slot)
                return tab;
        }
        return null;
    }
    
    public void setCheckAllButtonEnabled(boolean b) { jButton1.setEnabled(b); }
    public boolean isCheckAllButtonEnabled() { return jButton1.isEnabled(); }
    
    public void setUncheckAllButtonEnabled(boolean b) { jButton2.setEnabled(b); }
    public boolean isUncheckAllButtonEnabled() { return jButton2.isEnabled(); }
    
    public void setUploadConfigEnabled(boolean b) { jButton3.setEnabled(b); }
    public boolean isUploadConfigEnabled() { return jButton3.isEnabled(); }
    
    public void setCyclicScanEnabled(boolean b) { jToggleButton1.setEnabled(b); }
    public boolean isCyclicScanEnabled() { return jToggleButton1.isEnabled(); }
    
    /**
     * Listeners read this after PROP_SELECT_CYCLIC_SCAN, because the event itself carries no
     * state.
     */
    public boolean isCyclicScanSelected() { return jToggleButton1.isSelected(); }

    @SuppressWarnings("unchecked")
    private void initComponents() {
        jPanel3 = new JPanel();
        jPanel1 = new JPanel();
        jToolBar1 = new JToolBar();
        jToggleButton1 = new JToggleButton();
        jButton3 = new JButton();
        jButton1 = new JButton();
        jButton2 = new JButton();
        jPanel2 = new JTabbedPane();
        
        // Height is fixed at 260 by equal minimum, preferred and maximum values, while width may
        // range from 100 to 1462 with 500 preferred.
        setMaximumSize(new Dimension(1462, 260));
        setMinimumSize(new java.awt.Dimension(100, 260));
        setPreferredSize(new java.awt.Dimension(500, 260));
        setLayout(new BorderLayout());

        jPanel3.setLayout(new BorderLayout());

        jPanel1.setMaximumSize(new Dimension(22, 220));
        jPanel1.setMinimumSize(new java.awt.Dimension(22, 220));
        jPanel1.setPreferredSize(new java.awt.Dimension(22, 220));

        jToolBar1.setFloatable(false);
        jToolBar1.setOrientation(SwingConstants.VERTICAL);
        jToolBar1.setRollover(true);

        jToggleButton1.setIcon(ImageUtilities.loadImageIcon("net/pelmevia/wps/wpsutilities/resources/cyclicScan.png", false));
        // Cyclic scan begins selected, so isCyclicScanSelected returns true until the user toggles
        // it.
        jToggleButton1.setSelected(true);
        jToggleButton1.setText(NbBundle.getMessage(ForceMainPanel.class, "ForceMainPanel.jToggleButton1.text")); // NOI18N
        jToggleButton1.setToolTipText(NbBundle.getMessage(ForceMainPanel.class, "ForceMainPanel.jToggleButton1.toolTipText")); // NOI18N
        jToggleButton1.setFocusable(false);
        jToggleButton1.setHorizontalTextPosition(SwingConstants.CENTER);
        jToggleButton1.setMaximumSize(new java.awt.Dimension(21, 21));
        jToggleButton1.setMinimumSize(new java.awt.Dimension(21, 21));
        jToggleButton1.setPreferredSize(new java.awt.Dimension(21, 21));
        jToggleButton1.setVerticalTextPosition(SwingConstants.BOTTOM);
        jToolBar1.add(jToggleButton1);

        jButton3.setIcon(ImageUtilities.loadImageIcon("net/pelmevia/wps/wpsutilities/resources/upload.png", false));
        jButton3.setText(NbBundle.getMessage(ForceMainPanel.class, "ForceMainPanel.jButton3.text")); // NOI18N
        jButton3.setToolTipText(NbBundle.getMessage(ForceMainPanel.class, "ForceMainPanel.jButton3.toolTipText")); // NOI18N
        // Upload stays disabled until a caller calls setUploadConfigEnabled(true).
        jButton3.setEnabled(false);
        jButton3.setFocusable(false);
        jButton3.setHorizontalTextPosition(SwingConstants.CENTER);
        jButton3.setMaximumSize(new java.awt.Dimension(22, 22));
        jButton3.setMinimumSize(new java.awt.Dimension(22, 22));
        jButton3.setPreferredSize(new java.awt.Dimension(22, 22));
        jButton3.setVerticalTextPosition(SwingConstants.BOTTOM);
        jToolBar1.add(jButton3);

        jButton1.setIcon(ImageUtilities.loadImageIcon("net/pelmevia/wps/wpsutilities/resources/check.png", false));
        jButton1.setText(NbBundle.getMessage(ForceMainPanel.class, "ForceMainPanel.jButton1.text")); // NOI18N
        jButton1.setToolTipText(NbBundle.getMessage(ForceMainPanel.class, "ForceMainPanel.jButton1.toolTipText")); // NOI18N
        jButton1.setMaximumSize(new java.awt.Dimension(22, 22));
        jButton1.setMinimumSize(new java.awt.Dimension(22, 22));
        jButton1.setPreferredSize(new java.awt.Dimension(22, 22));
        jToolBar1.add(jButton1);

        jButton2.setIcon(ImageUtilities.loadImageIcon("net/pelmevia/wps/wpsutilities/resources/uncheck.png", false));
        jButton2.setText(NbBundle.getMessage(ForceMainPanel.class, "ForceMainPanel.jButton2.text")); // NOI18N
        jButton2.setToolTipText(NbBundle.getMessage(ForceMainPanel.class, "ForceMainPanel.jButton2.toolTipText")); // NOI18N
        jButton2.setMaximumSize(new java.awt.Dimension(22, 22));
        jButton2.setMinimumSize(new java.awt.Dimension(22, 22));
        jButton2.setPreferredSize(new java.awt.Dimension(22, 22));
        jToolBar1.add(jButton2);

        // jPanel1 holds the toolbar in a GroupLayout that stretches it vertically, with a
        // preferred height of 260, and horizontally up to a trailing container gap.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addComponent(jToolBar1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jToolBar1, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 260, Short.MAX_VALUE)
        );

        // The toolbar panel takes the west edge at 22 pixels wide, and the tabbed pane fills the
        // rest.
        jPanel3.add(jPanel1, BorderLayout.WEST);
        jPanel3.add(jPanel2, BorderLayout.CENTER);

        add(jPanel3, BorderLayout.CENTER);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Each control maps to one property name, and false to true always differs, so every click
        // reaches listeners, including each toggle of the cyclic scan button in either direction.
        if (e.getSource() == jButton1) {
            firePropertyChange(PROP_ENABLE_ALL, false, true);
        } else
        if (e.getSource() == jButton2) {
            firePropertyChange(PROP_DISABLE_ALL, false, true);
        } else
        if (e.getSource() == jButton3) {
            firePropertyChange(PROP_UPLOAD_CONFIG, false, true);
        } else
        if (e.getSource() == jToggleButton1) {
            firePropertyChange(PROP_SELECT_CYCLIC_SCAN, false, true);
        }
    }

}
