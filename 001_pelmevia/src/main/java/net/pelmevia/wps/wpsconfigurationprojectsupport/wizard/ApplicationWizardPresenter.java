/*
 * Holds the application templates registered for one application path, built from instance
 * attributes by the static configure factory. ApplicationWizardPanel1 looks it up under each
 * application path and reads only getApplicationList. The wizard panel methods return fixed values
 * or throw UnsupportedOperationException.
 */
package net.pelmevia.wps.wpsconfigurationprojectsupport.wizard;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.event.ChangeListener;

import net.pelmevia.wps.wpsconfigurationprojectsupport.wizard.apptemplate.AppTemplateWlp;
import net.pelmevia.wps.wpsprojectapi.wizard.AbstractAppTemplate;

import org.openide.WizardDescriptor;
import org.openide.util.HelpCtx;

public final class ApplicationWizardPresenter extends AbstractAppTemplate implements WizardDescriptor.Panel<WizardDescriptor>, PropertyChangeListener {

    private final List<ApplicationListBuilder.AppTemplate> listApps;
    private final boolean hasWlp;
    private AppTemplateWlp wlp;

    /**
     * Reads the attribute map: each String value under a key starting with template_ becomes a
     * template entry, and a Boolean under hasWlp sets the flag; other keys and other value types
     * are ignored. Entries follow the map's key iteration order. After
     * ApplicationListBuilder.build, the first element is dropped unless the list holds exactly one
     * entry, so three built entries leave two.
     */
    private static ApplicationWizardPresenter configure(Map inst) throws IOException {
        Set<String> keys = inst.keySet();
        List<String> attrs = new ArrayList<>();
        Boolean hasWlp = false;

        for (String key : keys) {            
            if (key.startsWith("template_")) {
                // Somente as chaves de template serão adicionados à lista de templates
                Object value = inst.get(key);

                if (value != null && value instanceof String) {
                    attrs.add((String) value);
                }
            } else if (key.equals("hasWlp")) {
                Object value = inst.get(key);

                if (value != null && value instanceof Boolean) {
                    hasWlp = (Boolean) value;
                }
            }
        }

        List<ApplicationListBuilder.AppTemplate> listApps;
        listApps = ApplicationListBuilder.build(attrs);

        if (listApps.size() != 1) {
            listApps.remove(0);
        }

        // Chama o construtor para criar o objeto de instância
        return new ApplicationWizardPresenter(listApps, hasWlp);
    }

    /**
     * The AppTemplateWlp helper is created for every instance, whatever hasWlp says.
     */
    private ApplicationWizardPresenter(List<ApplicationListBuilder.AppTemplate> listApps, Boolean hasWlp) {
        this.listApps = listApps;
        this.hasWlp = hasWlp;
        this.wlp = new AppTemplateWlp();
    }

    /**
     * Returns the stored list itself, so callers share it with this instance.
     */
    public List<ApplicationListBuilder.AppTemplate> getApplicationList() {
        return listApps;
    }

    @Override
    public HelpCtx getHelp() {
        return null;
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
    }

    @Override
    public void readSettings(WizardDescriptor data) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void storeSettings(WizardDescriptor data) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Component getComponent() {
        return null;
    }

    @Override
    public void addChangeListener(ChangeListener cl) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void removeChangeListener(ChangeListener cl) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

}
