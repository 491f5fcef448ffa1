/*
 * A Swing form where the user names a resource, picks a device, a device version, an application
 * and one of its versions, and sees a release log and a read-only configuration name and path.
 * Callers fill the widgets through setters and read the choices back through getters. The panel
 * listens to its own combo boxes, lists and name field and turns their events into property change
 * events named by the CHANGED_* constants or "resource", so the owner learns which choice moved
 * and can refill dependent widgets. App list selection also reaches ChangeSupport listeners.
 * Dispatch depends on the component names assigned in initComponents.
 */
package net.pelmevia.wps.wpsconfigurationprojectsupport.wizard;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.stream.Collectors;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.DefaultCaret;

import net.pelmevia.wps.xmleqmtapi.controller.EqmtInfo;

import org.openide.awt.Mnemonics;
import org.openide.util.ChangeSupport;
import org.openide.util.NbBundle;

@SuppressWarnings("PMD.UnnecessaryBoxing")
public final class ApplicationVisualPanel1 extends JPanel implements ActionListener, DocumentListener, ListSelectionListener {


    /**
     * Property names passed to firePropertyChange; listeners added with the inherited
     * addPropertyChangeListener receive them with old value false and new value true, so each
     * event counts as a change.
     */
    public static final String CHANGED_DEVICE = "PropChangedDevice";
    public static final String CHANGED_APP_VERSION = "PropChangedAppVersion";
    public static final String CHANGED_VERSION = "PropChangedVersion";
    public static final String CHANGED_APP = "PropChangedApp";

    /**
     * Holds the listeners added through addChangeListener; fireChange is called from app list
     * selection events.
     */
    private final ChangeSupport support;
    /**
     * Both maps are only stored and handed back; the setters replace the reference with the
     * caller's map, so later edits to that map show through the getters.
     */
    private Map<String, String[]> appVersionsMap = new HashMap<>();
    private Map<String, String> appVersionsReleases = new HashMap<>();

    private static Timer timer;
    private static JPopupMenu tooltipPopup;
    private static boolean isMouseOver = false;

    public ApplicationVisualPanel1() {
        // Widgets must exist before listeners are attached below.
        initComponents();

        cmbDevice.addActionListener(this);
        cmbVersions.addActionListener(this);
        appList.addListSelectionListener(this);
        versionList.addListSelectionListener(this);

        appText.getDocument().addDocumentListener(this);

        this.support = new ChangeSupport(this);

        // NEVER_UPDATE keeps the caret where it is when the document changes, so replacing the
        // release log text does not scroll the view to the caret.
        DefaultCaret caret = (DefaultCaret) releaseLogText.getCaret();
        caret.setUpdatePolicy(DefaultCaret.NEVER_UPDATE);

    }

    /**
     * Returns the localized step name from the bundle in place of the name stored on the
     * component.
     */
    @Override
    public String getName() {
        return NbBundle.getMessage(Bundle.class, "ApplicationVisualPanel1.stepName");
    }

    /**
     * data should hold at least one entry because index 0 is selected; that selection raises an
     * action event, so CHANGED_DEVICE is fired.
     */
    public void setDevices(String[] data) {
        cmbDevice.setModel(new DefaultComboBoxModel<>(data));
        cmbDevice.setSelectedIndex(0);
    }

    public String getDevice() {
        return (String) cmbDevice.getSelectedItem();
    }

    /**
     * Each string is parsed into parts and reduced to a two-part label: with more than two parts
     * the minor part is printed as is, so [3, 4, 1] becomes "3.4"; with two parts it is
     * zero-padded, so [2, 5] becomes "2.05". distinct() then merges labels such as "3.4.1" and
     * "3.4.7" into one "3.4". Each parsed version needs at least two parts.
     */
    public void setVersions(String[] data) {
        List<String> versions = Arrays.stream(data)
                .map(EqmtInfo::versionStringToInt)
                .sorted(EqmtInfo.VERSION_COMPARATOR)
                .map(intVersion -> {
                    String strVersion;
                    if (intVersion.length > 2) {
                        strVersion = String.format("%d.%d", intVersion[0], intVersion[1]);
                    } else {
                        strVersion = String.format("%d.%02d", intVersion[0], intVersion[1]);
                    }

                    return strVersion;

                })
                .distinct()
                .collect(Collectors.toList());

        // Reverse list to get most recent versions to the top
        Collections.reverse(versions);
        cmbVersions.setModel(new DefaultComboBoxModel<>(versions.toArray(new String[0])));
        // With no input the box is disabled and nothing is selected; otherwise the first label
        // after reversal is selected, which raises an action event and fires CHANGED_VERSION.
        cmbVersions.setEnabled(data.length > 0);
        cmbVersions.setSelectedItem(data.length > 0 ? versions.get(0) : null);
    }

    /**
     * Stored without copying; the panel never reads this map itself.
     */
    public void setAppVersionsMap(Map<String, String[]> data) {
        appVersionsMap = data;
    }

    public Map<String, String[]> getAppVersionsMap() {
        return appVersionsMap;
    }

    public void setVersionsReleases(Map<String, String> data) {
        appVersionsReleases = data;
    }

    public Map<String, String> getVersionsReleases() {
        return appVersionsReleases;
    }

    /**
     * Replaces every entry; selecting index 0 fires CHANGED_APP and the change listeners. JList
     * ignores index 0 on an empty model, so an empty array leaves no selection.
     */
    public void setApps(String[] data) {
        DefaultListModel<String> model = new DefaultListModel<>();
        for (String app : data) {
            model.addElement(app);
        }
        appList.setModel(model);
        appList.setSelectedIndex(0);
    }

    /**
     * A null array leaves the current list and selection untouched. Labels are built as in
     * setVersions, e.g. "2.5" becomes "2.05".
     */
    public void setAppVersions(String[] data) {

        if (data != null) {
            List<String> versions = Arrays.stream(data)
                    .map(EqmtInfo::versionStringToInt)
                    .sorted(EqmtInfo.VERSION_COMPARATOR)
                    .map(intVersion -> {
                        String strVersion;
                        if (intVersion.length > 2) {
                            strVersion = String.format("%d.%d", intVersion[0], intVersion[1]);
                        } else {
                            strVersion = String.format("%d.%02d", intVersion[0], intVersion[1]);
                        }

                        return strVersion;

                    })
                    .distinct()
                    .collect(Collectors.toList());

            // Reverse list to get most recent versions to the top
            Collections.reverse(versions);
            DefaultListModel<String> model = new DefaultListModel<>();
            for (String v : versions) {
                model.addElement(v);
            }

            // setModel clears the old selection, which raises a selection event with a null value;
            // valueChanged skips CHANGED_APP_VERSION for it, so only the selection of index 0
            // fires it.
            versionList.setModel(model);
            versionList.setSelectedIndex(0);
        }

    }

    /**
     * version must not be null. An empty string changes nothing.
     */
    public void setVersion(String version) {

        if (!version.isEmpty()) {
            int currItem;
            boolean foundExact = false;

            // Search for exact version in versions combobox
            for (currItem = 0; currItem < cmbVersions.getItemCount(); currItem++) {
                if (version.equals(cmbVersions.getItemAt(currItem))) {
                    cmbVersions.setSelectedIndex(currItem);
                    foundExact = true;
                }
            }

            // If no exact match, select a version mask with the last digit as wildcard
            if (!foundExact) {
                // The mask keeps the first two parts and marks the rest as a wildcard: "3.4.2"
                // becomes "3.4.X", and a two-part "2.57" becomes "2.5X" because the minor part is
                // divided by 10.
                int[] intVersion = EqmtInfo.versionStringToInt(version);
                String versionMask;

                if (intVersion.length > 2) {
                    versionMask = String.format("%d.%d.X", intVersion[0], intVersion[1]);
                } else {
                    versionMask = String.format("%d.%dX", intVersion[0], intVersion[1] / 10);
                }

                // The combo box is not editable, so if the mask is not one of its items the
                // selection stays as it was.
                cmbVersions.setSelectedItem(versionMask);

            }
        }

    }

    /**
     * Needs a selected item. Wildcards read back as zeros, e.g. "2.5X" becomes "2.50" and "3.4.x"
     * becomes "3.4.0" after upper-casing.
     */
    public String getVersion() {
        return ((String) cmbVersions.getSelectedItem()).toUpperCase().replaceAll("X", "0");
    }

    /**
     * Returns null only when the list is empty; with entries present a selection is expected.
     */
    public String getAppVersion() {

        if (versionList.getModel().getSize() > 0) {
            return versionList.getSelectedValue().toUpperCase().replaceAll("X", "0");
        }
        return null;
    }

    /**
     * rl must not be null. Blank input clears the area and disables it, so an empty log looks
     * inactive.
     */
    public void setReleaseLogText(String rl) {
        boolean hasText = !rl.isBlank();
        releaseLogText.setEnabled(hasText);
        releaseLogText.setText(hasText ? rl : "");
    }

    /**
     * Combo boxes are told apart by the names set in initComponents ("cmbDevice" and
     * "cmbDevVersions"); renaming either there stops its event. Unnamed sources fire nothing.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() instanceof JComboBox<?>) {
            String name = ((JComboBox<?>) e.getSource()).getName();
            if (name != null) {
                switch (name) {
                    case "cmbDevice":
                        firePropertyChange(CHANGED_DEVICE, false, true);
                        break;
                    case "cmbDevVersions":
                        firePropertyChange(CHANGED_VERSION, false, true);
                        break;
                    default:
                        break;
                }
            }
        }

        // Runs for every action event, even ones that fire no property change.
        this.revalidate();
        this.repaint();
    }

    /**
     * Besides registering l, this hooks app list selection so that each selection event ends in
     * support.fireChange.
     */
    public final void addChangeListener(ChangeListener l) {
        support.addChangeListener(l);
        appList.addListSelectionListener(e -> {
            support.fireChange();
        });
    }

    /**
     * Same result as the array overload: entries replaced, index 0 selected when present.
     */
    public void setApps(List<String> apps) {
        DefaultListModel<String> model = new DefaultListModel<>();
        apps.stream().forEach(app -> {
            model.addElement(app);
        });
        appList.setModel(model);
        appList.setSelectedIndex(0);
    }

    /**
     * removeAll() removes child components; the entries are cleared by setting an empty model.
     */
    public void clearApps() {
        appList.removeAll();
        // A fresh empty model drops any selection, which can raise a selection event and fire
        // CHANGED_APP.
        appList.setModel(new DefaultListModel<>());
    }

    /**
     * Returns this panel, as the component to embed.
     */
    public Component getComponent() {
        return this;
    }

    /**
     * Null when no app is selected.
     */
    public String getApp() {
        return appList.getSelectedValue();
    }

    @SuppressWarnings("PMD.UnusedPrivateMethod")
    Object getAppName() {
        return appText.getText();
    }

    /**
     * setText changes the document, so the document listener fires "resource".
     */
    void setAppName(String appName) {
        this.appText.setText(appName);
    }

    /**
     * The field stays readable through getAppName; only typing is blocked.
     */
    void disableAppName() {
        this.appText.setEditable(false);
    }

    @SuppressWarnings("PMD.UnusedPrivateMethod")
    Object getCfgName() {
        return cfgText.getText();
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Widgets are created first, then configured, then placed by GroupLayout.
        rscLabel = new JLabel();
        appText = new JTextField();
        devLabel = new JLabel();
        cmbDevice = new JComboBox<>();
        jPanel1 = new JPanel();
        jPanel2 = new JPanel();
        jScrollPane2 = new JScrollPane();
        appList = new JList<>();
        jPanel4 = new JPanel();
        jScrollPane1 = new JScrollPane();
        versionList = new JList<>();
        jScrollPane3 = new JScrollPane();
        releaseLogText = new JTextArea();
        vLabel = new JLabel();
        cmbVersions = new JComboBox<>();
        cfgLabel = new JLabel();
        cfgText = new JTextField();
        pathLabel = new JLabel();
        pathText = new JTextField();

        Mnemonics.setLocalizedText(rscLabel, NbBundle.getMessage(ApplicationVisualPanel1.class, "ApplicationVisualPanel1.rscLabel.text")); // NOI18N

        Mnemonics.setLocalizedText(devLabel, NbBundle.getMessage(ApplicationVisualPanel1.class, "ApplicationVisualPanel1.devLabel.text")); // NOI18N

        // Placeholder entries; setDevices replaces this model.
        cmbDevice.setModel(new DefaultComboBoxModel<>(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));
        // This name is the key actionPerformed switches on for CHANGED_DEVICE.
        cmbDevice.setName("cmbDevice"); // NOI18N

        jPanel1.setBorder(BorderFactory.createTitledBorder(NbBundle.getMessage(ApplicationVisualPanel1.class, "ApplicationVisualPanel1.jPanel1.border.title"))); // NOI18N

        jPanel2.setBorder(BorderFactory.createTitledBorder(BorderFactory.createTitledBorder(BorderFactory.createTitledBorder(NbBundle.getMessage(ApplicationVisualPanel1.class, "ApplicationVisualPanel1.jPanel2.border.border.border.title")))));

        // Placeholder entries; setApps replaces this model.
        appList.setModel(new AbstractListModel<String>() {
            String[] strings = {"Item 1", "Item 2", "Item 3", "Item 4", "Item 5"};
            @Override
            public int getSize() { return strings.length; }
            @Override
            public String getElementAt(int i) { return strings[i]; }
        });
        // This name is the key valueChanged switches on for CHANGED_APP.
        appList.setName("appList"); // NOI18N
        jScrollPane2.setViewportView(appList);

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane2)
                .addContainerGap())
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 112, Short.MAX_VALUE)
                .addContainerGap())
        );

        jPanel4.setBorder(BorderFactory.createTitledBorder(NbBundle.getMessage(ApplicationVisualPanel1.class, "ApplicationVisualPanel1.jPanel4.border.title"))); // NOI18N

        // Placeholder entries; setAppVersions replaces this model.
        versionList.setModel(new AbstractListModel<String>() {
            String[] strings = {"Item 1", "Item 2", "Item 3", "Item 4", "Item 5"};
            @Override
            public int getSize() { return strings.length; }
            @Override
            public String getElementAt(int i) { return strings[i]; }
        });
        // The list's name differs from its field name; valueChanged matches "appVersionList", not
        // "versionList".
        versionList.setName("appVersionList"); // NOI18N
        jScrollPane1.setViewportView(versionList);

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 116, Short.MAX_VALUE)
                .addContainerGap())
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel4Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                .addContainerGap())
        );

        // Read-only and disabled until setReleaseLogText supplies non-blank text.
        releaseLogText.setEditable(false);
        releaseLogText.setColumns(20);
        releaseLogText.setRows(5);
        releaseLogText.setBorder(BorderFactory.createTitledBorder(NbBundle.getMessage(ApplicationVisualPanel1.class, "ApplicationVisualPanel1.releaseLogText.border.title"))); // NOI18N
        releaseLogText.setEnabled(false);
        jScrollPane3.setViewportView(releaseLogText);

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane3, GroupLayout.DEFAULT_SIZE, 472, Short.MAX_VALUE)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jPanel4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanel4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane3, GroupLayout.DEFAULT_SIZE, 147, Short.MAX_VALUE)
                .addContainerGap())
        );

        Mnemonics.setLocalizedText(vLabel, NbBundle.getMessage(ApplicationVisualPanel1.class, "ApplicationVisualPanel1.vLabel.text")); // NOI18N

        // Placeholder entries; setVersions replaces this model.
        cmbVersions.setModel(new DefaultComboBoxModel<>(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));
        // This name is the key actionPerformed switches on for CHANGED_VERSION.
        cmbVersions.setName("cmbDevVersions"); // NOI18N

        Mnemonics.setLocalizedText(cfgLabel, NbBundle.getMessage(ApplicationVisualPanel1.class, "ApplicationVisualPanel1.cfgLabel.text")); // NOI18N

        Mnemonics.setLocalizedText(pathLabel, NbBundle.getMessage(ApplicationVisualPanel1.class, "ApplicationVisualPanel1.pathLabel.text")); // NOI18N

        // Filled only through setPath; the user cannot type here.
        pathText.setEditable(false);
        pathText.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                pathTextActionPerformed(evt);
            }
        });

        // Labels stack in one column and their fields in a second column that stretches; the
        // bordered app and version group takes the remaining height below.
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(vLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(devLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(rscLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(cfgLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(pathLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(cmbVersions, GroupLayout.Alignment.TRAILING, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(cmbDevice, GroupLayout.Alignment.TRAILING, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(appText, GroupLayout.Alignment.TRAILING)
                            .addComponent(pathText)
                            .addComponent(cfgText, GroupLayout.Alignment.TRAILING))))
                .addContainerGap())
        );
        // Rows run top to bottom as configuration, path, resource name, device, version, then the
        // app group.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(cfgLabel)
                    .addComponent(cfgText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(pathLabel)
                    .addComponent(pathText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(rscLabel)
                    .addComponent(appText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(devLabel)
                    .addComponent(cmbDevice, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(vLabel)
                    .addComponent(cmbVersions, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents

    private void pathTextActionPerformed(ActionEvent evt) {
       
    }
    
    // Variables declaration - do not modify                     
    private JList<String> appList;
    /**
     * Its document changes fire the "resource" property change.
     */
    private JTextField appText;
    private JLabel cfgLabel;
    private JTextField cfgText;
    private JComboBox<String> cmbDevice;
    private JComboBox<String> cmbVersions;
    private JLabel devLabel;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JScrollPane jScrollPane3;
    private JLabel pathLabel;
    private JTextField pathText;
    /**
     * Its caret never follows document updates; see the constructor.
     */
    private JTextArea releaseLogText;
    private JLabel rscLabel;
    private JLabel vLabel;
    /**
     * Holds the two-part version labels, newest first.
     */
    private JList<String> versionList;
    // End of variables declaration//GEN-END:variables

    void setConfiguration(String configurationName) {
        this.cfgText.setEditable(false);
        this.cfgText.setText(configurationName);
    }

    /**
     * Old 0 and new 1 always differ, so every edit fires "resource". The document check limits
     * this to the resource name field.
     */
    @Override
    public void changedUpdate(DocumentEvent e) {
        if (appText.getDocument() == e.getDocument()) {
            firePropertyChange("resource", 0, 1);
        }
    }

    /**
     * Typing goes through changedUpdate so inserts and deletes fire the same event.
     */
    @Override
    public void insertUpdate(DocumentEvent e) {
        changedUpdate(e);
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        changedUpdate(e);
    }

    /**
     * setText works even though the field is not editable.
     */
    void setPath(String path) {
        this.pathText.setText(path);
    }

    public String getPath() {
        return this.pathText.getText();
    }

    /**
     * Lists are told apart by name, as set in initComponents; an unnamed list fires nothing.
     */
    @Override
    public void valueChanged(ListSelectionEvent e) {
        Object source = e.getSource();
        if (source instanceof JList<?>) {
            var list = (JList<?>) source;

            String name = list.getName();

            if (name == null) {
                return;
            }

            switch (name) {
                case "appList":
                    firePropertyChange(CHANGED_APP, false, true);
                    break;
                case "appVersionList":
                    // A null selection, as after setModel clears it, fires no CHANGED_APP_VERSION.
                    if (list.getSelectedValue() != null) {
                        firePropertyChange(CHANGED_APP_VERSION, false, true);
                    }
                    break;
                default:
                    break;
            }

        }
    }

}
