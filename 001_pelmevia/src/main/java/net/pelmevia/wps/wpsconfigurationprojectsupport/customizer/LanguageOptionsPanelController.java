package net.pelmevia.wps.wpsconfigurationprojectsupport.customizer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Locale;

import javax.swing.JComponent;

import org.netbeans.spi.options.OptionsPanelController;
import org.openide.util.HelpCtx;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;

/**
 * Options page choosing the language of the program. The choice is applied to the running JVM and
 * written into the startup options of etc/wps.conf, so it holds from the next start on.
 */
@OptionsPanelController.SubRegistration(
        location = "Advanced",
        id = "Language",
        displayName = "#AdvancedOption_DisplayName_Language",
        keywords = "#AdvancedOption_Keywords_Language",
        keywordsCategory = "Advanced/Language"
)
public final class LanguageOptionsPanelController extends OptionsPanelController implements PropertyChangeListener {

    /**
     * Languages the program is translated into.
     */
    public enum LOCALE {
        ENGLISH("en", "US"),
        PORTUGUESE("pt", "BR"),
        SPANISH("es", "ES");

        private final String language;
        private final String country;

        private LOCALE(String language, String country) {
            this.language = language;
            this.country = country;
        }

        public String getLanguage() {
            return language;
        }

        public String getCountry() {
            return country;
        }

        /**
         * The entry whose language matches the given locale's; English when none does.
         */
        public static LOCALE getLOCALE(Locale locale) {
            for (LOCALE value : values()) {
                // Only the language is compared, so a different country still matches: pt_PT gives
                // PORTUGUESE. A null locale matches nothing and falls through to ENGLISH.
                if (locale != null && value.language.equals(locale.getLanguage())) {
                    return value;
                }
            }
            return ENGLISH;
        }

        @Override
        public String toString() {
            // Each constant needs a key LanguageOptionsPanelController.LOCALE.<NAME> in the
            // bundle, or getMessage throws MissingResourceException.
            return NbBundle.getMessage(LanguageOptionsPanelController.class, "LanguageOptionsPanelController.LOCALE." + name());
        }
    }

    private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);
    private LanguagePanel panel;
    private boolean changed;

    @Override
    public void update() {
        getPanel().load();
        getPanel().setMessage(false);
        // Reloading discards unsaved choices. The page then reports no change until the panel
        // fires a new "changed" event.
        changed = false;
    }

    /**
     * Stores the chosen language when it differs from the one in use; without etc/wps.conf there
     * is nowhere to keep it, so nothing is stored.
     */
    @Override
    public void applyChanges() {
        if (getPanel().changedLocale() && getPanel().fileExists()) {
            getPanel().store();
        }
        // Cleared even when nothing was stored, so the page is not offered for saving again.
        changed = false;
    }

    @Override
    public void cancel() {
        // nothing is stored before applyChanges
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public boolean isChanged() {
        return changed;
    }

    @Override
    public JComponent getComponent(Lookup masterLookup) {
        return getPanel();
    }

    @Override
    public HelpCtx getHelpCtx() {
        return null;
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener l) {
        pcs.addPropertyChangeListener(l);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener l) {
        pcs.removePropertyChangeListener(l);
    }

    private LanguagePanel getPanel() {
        // The panel is created on first use and then reused. The controller listens to it so that
        // the panel's changed and valid events reach the options dialog.
        if (panel == null) {
            panel = new LanguagePanel();
            panel.addPropertyChangeListener(this);
        }
        return panel;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if ("changed".equals(evt.getPropertyName())) {
            final boolean old = changed;
            // The new value must be a Boolean; a null value would throw when unboxed.
            changed = (Boolean) evt.getNewValue();
            pcs.firePropertyChange(OptionsPanelController.PROP_CHANGED, old, changed);
        } else if ("valid".equals(evt.getPropertyName())) {
            // isValid always answers true, so this only asks the dialog to check validity again,
            // with no old or new value.
            pcs.firePropertyChange(OptionsPanelController.PROP_VALID, null, null);
        }
    }
}
