package net.pelmevia.wps.wpsconfigurationprojectsupport.customizer;

import java.awt.FlowLayout;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;

import org.netbeans.spi.options.OptionsPanelController;
import org.openide.LifecycleManager;
import org.openide.util.HelpCtx;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.util.NbPreferences;

@OptionsPanelController.SubRegistration(
        location = "Advanced",
        id = "Theme",
        displayName = "#AdvancedOption_DisplayName_Theme",
        keywords = "#AdvancedOption_Keywords_Theme",
        keywordsCategory = "Advanced/Theme"
)
public final class ThemeOptionsPanelController extends OptionsPanelController {

    private ThemePanel panel;
    private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);

    /**
     * Adds a property change listener.
     *
     * @param l The property change listener to be added.
     */
    @Override
    public void addPropertyChangeListener(PropertyChangeListener l) {
        pcs.addPropertyChangeListener(l);
    }

    /**
     * Removes a property change listener.
     *
     * @param l The property change listener to be removed.
     */
    @Override
    public void removePropertyChangeListener(PropertyChangeListener l) {
        pcs.removePropertyChangeListener(l);
    }

    /**
     * Gets the help context for this options panel, returning a null value as no help is provided.
     *
     * @return Null, as no help context is provided.
     */
    @Override
    public HelpCtx getHelpCtx() {
        return null;
    }

    /**
     * Updates the panel by loading settings.
     */
    @Override
    public void update() {
        getPanel().load();
    }

    /**
     * Nothing to apply here; the theme is stored as soon as it is selected.
     */
    @Override
    public void applyChanges() {

    }

    /**
     * Nothing to cancel here; the theme is stored as soon as it is selected.
     */
    @Override
    public void cancel() {

    }

    /**
     * Checks if the options panel settings are valid.
     *
     * @return True if the settings are valid, false otherwise.
     */
    @Override
    public boolean isValid() {
        return true;
    }

    /**
     * Checks if the options panel settings have been modified.
     *
     * @return True if the settings have been modified, false otherwise.
     */
    @Override
    public boolean isChanged() {
        // This always reports no change, because the panel field "changed" is never set to true.
        return false;
    }

    /**
     * Gets the JComponent associated with this options panel.
     *
     * @param masterLookup The master lookup for the panel.
     * @return The JComponent associated with this options panel.
     */
    @Override
    public JComponent getComponent(Lookup masterLookup) {
        return getPanel();
    }

    /**
     * Gets the theme panel instance.
     *
     * @return The theme panel instance.
     */
    private ThemePanel getPanel() {
        if (panel == null) {
            panel = new ThemePanel();
        }
        return panel;
    }

    /**
     * Private inner class representing the theme panel.
     */
    private class ThemePanel extends JPanel {
        private static final String LAF_NODE = "laf";

        private static final String LAF_KEY = "laf";

        private JComboBox<String> combo;
        private Map<String, String> themesMap = new LinkedHashMap<>();
        private boolean changed = false;
        private String originalLaf;

        /**
         * Constructor for ThemePanel.
         * Initializes the panel with theme options and listeners.
         */
        public ThemePanel() {
            UIManager.LookAndFeelInfo[] themes = UIManager.getInstalledLookAndFeels();
            for (UIManager.LookAndFeelInfo info : themes) {
                String name = info.getName();
                String className = info.getClassName();

                // Only supported themes are offered
                if (isSupportedTheme(name, className)) {
                    themesMap.put(name, info.getClassName());
                }
            }

            // Setting up the layout of the panel
            setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
            combo = new JComboBox<>(themesMap.keySet().toArray(new String[0]));
            add(new JLabel(NbBundle.getMessage(ThemePanel.class, "AdvancedOption_label")));
            add(combo);

            // ActionListener para o combo, garantindo que a troca de LAF seja corretamente tratada
            combo.addActionListener(e -> {
                // Selecting an item in load also fires this listener. The check against
                // originalLaf keeps that from prompting a restart, because load assigns
                // originalLaf before it selects the item.
                String selectedName = (String) combo.getSelectedItem();
                String selectedClass = themesMap.get(selectedName);

                // selectedClass is null if nothing is selected, which would make this throw.
                if (!selectedClass.equals(originalLaf)) {
                    // Armazenando a configuração de LAF nas preferências
                    NbPreferences.root().node(LAF_NODE).put(LAF_KEY, selectedClass);

                    // Pedindo reinicialização para aplicar a mudança
                    askForRestart();
                } else if (NbPreferences.root().node(LAF_NODE).get(LAF_KEY, null) != null) {
                    NbPreferences.root().node(LAF_NODE).put(LAF_KEY, selectedClass);
                }
            });
        }

        /**
         * Loads the current theme settings.
         */
        public void load() {
            // Obtendo a configuração armazenada ou usando o LAF atual se não houver configuração
            originalLaf = NbPreferences.root().node(LAF_NODE).get(LAF_KEY, UIManager.getLookAndFeel().getClass().getName());

            // Atualizando o ComboBox com base no LAF armazenado
            for (Map.Entry<String, String> entry : themesMap.entrySet()) {
                if (entry.getValue().equals(originalLaf)) {
                    combo.setSelectedItem(entry.getKey());
                    break;
                }
            }

            changed = false;
        }

        /**
         * Stores the current theme settings.
         */
        public void store() {
            String selectedName = (String) combo.getSelectedItem();
            String selectedClass = themesMap.get(selectedName);

            // store writes the preference unconditionally but only asks for a restart when the
            // class differs from the loaded one.
            NbPreferences.root().node(LAF_NODE).put(LAF_KEY, selectedClass);

            if (!selectedClass.equals(originalLaf)) {
                askForRestart();
            }

            changed = false;
        }

        /**
         * Checks if the theme settings have been modified.
         *
         * @return True if the settings have been modified, false otherwise.
         */
        public boolean isChanged() {
            return changed;
        }

        /**
         * Asks for confirmation to restart the application after a theme change.
         * If the user confirms, marks the application for restart and exits.
         */
        private void askForRestart() {
            // Answering no keeps the new preference stored, so it still takes effect on the next
            // normal start.
            int result = JOptionPane.showConfirmDialog(this,
                    NbBundle.getMessage(ThemePanel.class, "AdvancedOption_confirm_restart"),
                    NbBundle.getMessage(ThemePanel.class, "AdvancedOption_restart"),
                    JOptionPane.YES_NO_OPTION);

            if (result == JOptionPane.YES_OPTION) {
                LifecycleManager.getDefault().markForRestart();
                LifecycleManager.getDefault().exit();
            }
        }

        /**
         * Checks if a given theme is supported or not.
         *
         * @param name The name of the theme.
         * @param className The class name of the theme.
         * @return True if the theme is supported, false otherwise.
         */
        private boolean isSupportedTheme(String name, String className) {
            // Windows is matched by display name, and the two FlatLaf Mac themes by class name.
            return "Windows".equals(name) ||
                   "com.formdev.flatlaf.themes.FlatMacLightLaf".equals(className) ||
                   "com.formdev.flatlaf.themes.FlatMacDarkLaf".equals(className);
        }
    }

}
