/*
 * Builds the wizard step where the user picks one device action (create, replace, delete or
 * update) from four radio buttons, each with a wrapped description under it. The constructor lays
 * out the components, replaces the description texts with HTML-wrapped ones, and makes the panel
 * the action listener of every button. Clicks on three of the descriptions are passed on to their
 * buttons. Every selection made by the user ends in actionPerformed, which fires
 * PROP_ACTION_CHANGED, and callers then read the choice back through the isDevice getters. The
 * setters change the selection without notifying anyone, and the header's title, path and image
 * can be set from outside.
 */
package net.pelmevia.wps.wpsdatacollector;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;

/**
 * The panel is its own ActionListener, so overriding actionPerformed in a subclass would change
 * what every button click reports.
 */
public class CloudServicePanelActionType extends JPanel implements ActionListener {

    /**
     * initComponents must run first, because it creates every field used below. The plain texts it
     * gives the description labels are then overwritten here.
     */
    public CloudServicePanelActionType() {
        initComponents();

        // An HTML paragraph 340 pixels wide makes JLabel wrap the description onto several lines
        // instead of one long row. The resulting text looks like <html><p
        // style="width:340px">…</p></html>. Bundle text goes in unescaped, so any markup in it is
        // rendered as HTML.
        this.jLabelCreate.setText("<html><p style=\"width:" + (340) + "px\">" + Bundle.CloudServicePanelActionType_createDescription() + "</p></html>");
        this.jLabelDelete.setText("<html><p style=\"width:" + (340) + "px\">" + Bundle.CloudServicePanelActionType_deleteDescription() + "</p></html>");
        this.jLabelReplace.setText("<html><p style=\"width:" + (340) + "px\">" + Bundle.CloudServicePanelActionType_replaceDescription() + "</p></html>");
        this.jLabelUpdate.setText("<html><p style=\"width:" + (340) + "px\">" + Bundle.CloudServicePanelActionType_updateDescription() + "</p></html>");

        // Each of the four buttons reports clicks to actionPerformed. Calls to setSelected never
        // reach it.
        jRadioButtonCreate.addActionListener(this);
        jRadioButtonDelete.addActionListener(this);
        jRadioButtonUpdate.addActionListener(this);
        jRadioButtonReplace.addActionListener(this);

        addMouseListener();
        // Replace starts disabled, both the button and its description, and nothing in this class
        // turns it back on. Only three labels get click forwarding below, so clicking the Replace
        // text does nothing.
        jRadioButtonReplace.setEnabled(false);
        jLabelReplace.setEnabled(false);
    }

    /**
     * Adiciona eventos de mouse nas descrições para auxiliar a selecionar o
     * tipo.
     */
    private void addMouseListener() {
        // doClick, called from a label click, fires ActionEvents. So clicking a description fires
        // PROP_ACTION_CHANGED, like clicking the radio button itself.
        jLabelCreate.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                jRadioButtonCreate.doClick();
            }
        });

        jLabelDelete.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                jRadioButtonDelete.doClick();
            }
        });

        jLabelUpdate.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                jRadioButtonUpdate.doClick();
            }
        });

    }

    /**
     * Overrides Component.getName, so the panel always reports the localized name, and a name
     * given through setName is never returned.
     */
    @Override
    public String getName() {
        return Bundle.CloudServicePanelActionType_name();
    }

    /**
     * Define o título do modo.
     *
     * @param value Título do modo.
     */
    public void setTitle(String value) {
        jLabelTitle.setText(value);
    }

    /**
     * Define o caminho do modo.
     *
     * @param value Caminho do modo.
     */
    public void setPath(String value) {
        // The layout gives this label a preferred width of 387 pixels regardless of its text,
        // growing only when the panel is wider. A long path is therefore cut short with an
        // ellipsis rather than wrapped.
        jLabelPath.setText(value);
    }

    /**
     * Define a imagem do modo.
     *
     * @param icon Ícone do modo.
     */
    public void setImage(Icon icon) {
        lblImage.setIcon(icon);
        // Horizontally, the layout fixes the image at 67 pixels whatever its preferred size.
        // Vertically, it uses the component's preferred height, so this 64 replaces the 32 set in
        // initComponents and makes the header taller.
        lblImage.setPreferredSize(new Dimension(64, 64));
    }

    /**
     * Obtém se está selecionado a opção criar dispositivo.
     */
    public boolean isDeviceCreate() {
        // All four getters return false until some option is chosen, because the constructor
        // selects none and a ButtonGroup starts empty. After that, at most one of them is true.
        return jRadioButtonCreate.isSelected();
    }

    /**
     * Obtém se está selecionado a opção excluir dispositivo.
     */
    public boolean isDeviceDelete() {
        return jRadioButtonDelete.isSelected();
    }

    /**
     * Obtém se está selecionado a opção atualizar dispositivo.
     */
    public boolean isDeviceUpdate() {
        return jRadioButtonUpdate.isSelected();
    }

    /**
     * Obtém se está selecionado a opção substituir dispositivo.
     */
    public boolean isDeviceReplace() {
        // This can be true even though Replace is disabled, if setDeviceReplace(true) was called.
        return jRadioButtonReplace.isSelected();
    }

    /**
     * Seleciona ou não o tipo de ação criar dispositivo.
     */
    public void setDeviceCreate(boolean value) {
        // Passing false to setSelected on a button in a ButtonGroup does not clear it, so false
        // has no effect once the button is selected. No property change is fired.
        jRadioButtonCreate.setSelected(value);
    }

    /**
     * Seleciona ou não o tipo de ação excluir dispositivo.
     */
    public void setDeviceDelete(boolean value) {
        // Passing true deselects whichever other option the group held. No listener hears about
        // it, so a caller that needs the wizard to react must trigger that itself.
        jRadioButtonDelete.setSelected(value);
    }

    /**
     * Seleciona ou não o tipo de ação atualizar dispositivo.
     */
    public void setDeviceUpdate(boolean value) {
        // This follows the same rules as the other setters: true replaces the current choice
        // silently, and false leaves a selected button selected.
        jRadioButtonUpdate.setSelected(value);
    }

    /**
     * Seleciona ou não o tipo de ação substituir dispositivo.
     */
    public void setDeviceReplace(boolean value) {
        // setSelected works on a disabled button, so this can select Replace even though the user
        // cannot.
        jRadioButtonReplace.setSelected(value);
    }

    /**
     * Nome da propriedade para ser observada no wizard.
     */
    public final static String PROP_ACTION_CHANGED = "PropActionChanged";

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private ButtonGroup buttonGroup1;
    private JLabel jLabelCreate;
    private JLabel jLabelDelete;
    private JLabel jLabelPath;
    private JLabel jLabelReplace;
    private JLabel jLabelTitle;
    private JLabel jLabelUpdate;
    private JRadioButton jRadioButtonCreate;
    private JRadioButton jRadioButtonDelete;
    private JRadioButton jRadioButtonReplace;
    private JRadioButton jRadioButtonUpdate;
    private JLabel lblImage;
    // End of variables declaration//GEN-END:variables

    private void initComponents() {

        // Every component is created before any is configured or added to the layout, so the
        // GroupLayout calls below can refer to any of them.
        buttonGroup1 = new ButtonGroup();
        jRadioButtonCreate = new JRadioButton();
        jRadioButtonReplace = new JRadioButton();
        jRadioButtonDelete = new JRadioButton();
        jRadioButtonUpdate = new JRadioButton();
        jLabelDelete = new JLabel();
        jLabelCreate = new JLabel();
        jLabelUpdate = new JLabel();
        jLabelReplace = new JLabel();
        jLabelTitle = new JLabel();
        lblImage = new JLabel();
        jLabelPath = new JLabel();

        // A maximum width of 460 caps the panel in containers that honour maximum size.
        setMaximumSize(new Dimension(460, 0));

        // All four radio buttons join this one group, which keeps the choice single and is what
        // the isDevice getters rely on.
        buttonGroup1.add(jRadioButtonCreate);
        // Mnemonics.setLocalizedText treats an ampersand in the bundle text as the mnemonic
        // marker: it sets the mnemonic and removes the ampersand from the visible text.
        Mnemonics.setLocalizedText(jRadioButtonCreate, NbBundle.getMessage(CloudServicePanelActionType.class, "CloudServicePanelActionType.jRadioButtonCreate.text")); // NOI18N

        buttonGroup1.add(jRadioButtonReplace);
        Mnemonics.setLocalizedText(jRadioButtonReplace, NbBundle.getMessage(CloudServicePanelActionType.class, "CloudServicePanelActionType.jRadioButtonReplace.text")); // NOI18N

        buttonGroup1.add(jRadioButtonDelete);
        Mnemonics.setLocalizedText(jRadioButtonDelete, NbBundle.getMessage(CloudServicePanelActionType.class, "CloudServicePanelActionType.jRadioButtonDelete.text")); // NOI18N

        buttonGroup1.add(jRadioButtonUpdate);
        Mnemonics.setLocalizedText(jRadioButtonUpdate, NbBundle.getMessage(CloudServicePanelActionType.class, "CloudServicePanelActionType.jRadioButtonUpdate.text")); // NOI18N

        jLabelDelete.setHorizontalAlignment(SwingConstants.LEFT);
        Mnemonics.setLocalizedText(jLabelDelete, NbBundle.getMessage(CloudServicePanelActionType.class, "CloudServicePanelActionType.jLabelDelete.text")); // NOI18N
        jLabelDelete.setVerticalAlignment(SwingConstants.TOP);

        jLabelCreate.setHorizontalAlignment(SwingConstants.LEFT);
        // This text is only a placeholder, because the constructor replaces it with the
        // HTML-wrapped description right after initComponents returns.
        Mnemonics.setLocalizedText(jLabelCreate, NbBundle.getMessage(CloudServicePanelActionType.class, "CloudServicePanelActionType.jLabelCreate.text")); // NOI18N
        jLabelCreate.setVerticalAlignment(SwingConstants.TOP);

        jLabelUpdate.setHorizontalAlignment(SwingConstants.LEFT);
        Mnemonics.setLocalizedText(jLabelUpdate, NbBundle.getMessage(CloudServicePanelActionType.class, "CloudServicePanelActionType.jLabelUpdate.text")); // NOI18N
        jLabelUpdate.setVerticalAlignment(SwingConstants.TOP);

        jLabelReplace.setHorizontalAlignment(SwingConstants.LEFT);
        Mnemonics.setLocalizedText(jLabelReplace, NbBundle.getMessage(CloudServicePanelActionType.class, "CloudServicePanelActionType.jLabelReplace.text")); // NOI18N
        jLabelReplace.setVerticalAlignment(SwingConstants.TOP);

        // Style 1 is Font.BOLD, so the title is bold 18-point.
        jLabelTitle.setFont(new Font("Tahoma", 1, 18)); // NOI18N
        jLabelTitle.setForeground(new Color(0, 87, 156));
        Mnemonics.setLocalizedText(jLabelTitle, NbBundle.getMessage(CloudServicePanelActionType.class, "CloudServicePanelActionType.jLabelTitle.text")); // NOI18N

        lblImage.setBackground(new Color(224, 240, 240));
        lblImage.setForeground(new Color(0, 87, 156));
        // If the image is missing from the classpath, getResource returns null and the ImageIcon
        // constructor throws, so the panel cannot be built at all.
        lblImage.setIcon(new ImageIcon(getClass().getResource("/net/pelmevia/wps/wpsdatacollector/resources/mfn-64.png"))); // NOI18N
        Mnemonics.setLocalizedText(lblImage, NbBundle.getMessage(CloudServicePanelActionType.class, "CloudServicePanelActionType.lblImage.text")); // NOI18N
        lblImage.setMaximumSize(new Dimension(32, 32));
        lblImage.setMinimumSize(new Dimension(32, 32));
        lblImage.setPreferredSize(new Dimension(32, 32));
        lblImage.setRequestFocusEnabled(false);

        jLabelPath.setFont(new Font("Tahoma", 0, 14)); // NOI18N
        Mnemonics.setLocalizedText(jLabelPath, NbBundle.getMessage(CloudServicePanelActionType.class, "CloudServicePanelActionType.jLabelPath.text")); // NOI18N

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Horizontally there is an 18-pixel left margin, then the image with the title and path
        // beside it. Below that, the radio buttons sit flush left and all four descriptions are
        // indented 21 pixels further, within a 450-pixel column. That 450 gives room for the
        // 340-pixel wrapped paragraphs.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(lblImage, GroupLayout.PREFERRED_SIZE, 67, GroupLayout.PREFERRED_SIZE)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(layout.createSequentialGroup()
                                .addGap(29, 29, 29)
                                .addComponent(jLabelTitle))
                            .addGroup(layout.createSequentialGroup()
                                .addGap(28, 28, 28)
                                .addComponent(jLabelPath, GroupLayout.DEFAULT_SIZE, 387, Short.MAX_VALUE))))
                    .addComponent(jRadioButtonUpdate)
                    .addComponent(jRadioButtonDelete)
                    .addComponent(jRadioButtonReplace)
                    .addComponent(jRadioButtonCreate)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                        .addComponent(jLabelUpdate, GroupLayout.PREFERRED_SIZE, 450, GroupLayout.PREFERRED_SIZE)
                        .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                            .addGap(21, 21, 21)
                            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                .addComponent(jLabelCreate, GroupLayout.DEFAULT_SIZE, 450, Short.MAX_VALUE)
                                .addComponent(jLabelReplace, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(jLabelDelete, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))))
                .addContainerGap())
        );
        // Vertically, the header comes first, then Create, Replace, Delete and Update, each
        // followed by its description. The description heights are fixed at 36, 53, 52 and 59
        // pixels, so wrapped text needing more lines than that is clipped.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(lblImage, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(11, 11, 11)
                        .addComponent(jLabelTitle)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabelPath)
                        .addGap(0, 24, Short.MAX_VALUE)))
                .addGap(18, 18, 18)
                .addComponent(jRadioButtonCreate)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabelCreate, GroupLayout.PREFERRED_SIZE, 36, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jRadioButtonReplace)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabelReplace, GroupLayout.PREFERRED_SIZE, 53, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jRadioButtonDelete)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabelDelete, GroupLayout.PREFERRED_SIZE, 52, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jRadioButtonUpdate)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabelUpdate, GroupLayout.PREFERRED_SIZE, 59, GroupLayout.PREFERRED_SIZE))
        );
    }

    /**
     * This runs on every click, even on the option that is already selected, and the old value
     * false and new value true always differ, so the event is never suppressed. Listeners should
     * treat it only as a signal and query the isDevice getters for the new choice.
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        // Notifica a alteração do tipo de ação selecionado
        firePropertyChange(PROP_ACTION_CHANGED, false, true);
    }
}
