/*
 * Presents the wizard step in which the user picks an application template or imports a WLP
 * backup, and passes that choice to later steps through WizardDescriptor properties. getComponent
 * builds the view once and wires it: view changes go to the wizard's listeners, and text put into
 * the path field starts an import through AppTemplateWlp. readSettings restores the selection or
 * resets the step. storeSettings first clears all four properties, then writes either the chosen
 * template's app folder path or the converted XDD, global and CAME lists. configure creates
 * instances from a map of attributes.
 */
package net.pelmevia.wps.wpsconfigurationprojectsupport.wizard.apptemplate;

import com.google.common.base.Optional;

import java.awt.Component;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import net.pelmevia.wps.wlpdistribution.api.wpsfiles.CAME;
import net.pelmevia.wps.wlpdistribution.api.wpsfiles.XDD;
import net.pelmevia.wps.wpsprojectapi.wizard.AbstractAppTemplate;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;

import org.openide.WizardDescriptor;
import org.openide.util.ChangeSupport;
import org.openide.util.HelpCtx;

public final class AppTemplateWizardPresenter extends AbstractAppTemplate implements WizardDescriptor.Panel<WizardDescriptor>, PropertyChangeListener {

    // The visual component that displays this panel. If you need to access the
    // component from this class, just use getComponent().
    private AppTemplateWizardView view;
    /**
     * Forwards every change the view reports to the listeners the wizard registers through
     * addChangeListener.
     */
    private final ChangeSupport support = new ChangeSupport(this);

    /**
     * These four keys are the contract with later wizard steps; storeSettings writes them and
     * readSettings reads them back.
     */
    public static final String PROP_APP_TEMPLATE_PATH = "AppTemplateWizard_AppTemplate";
    public static final String PROP_APP_WLP_XDDS_CONVERTED = "XddsConvertedFromWLP";
    public static final String PROP_APP_WLP_CAMES_CONVERTED = "CamesConvertedFromWLP";
    public static final String PROP_APP_WLP_GLOBAL_CONVERTED = "GlobalConvertedFromWLP";
    
    /**
     * Built by configure; it starts with the empty placeholder only when no other template exists.
     */
    private final List<AppTemplateListBuilder.AppTemplate> listApps;
    private final boolean hasWlp;
    
    /**
     * Holds the import state of the last WLP backup; readSettings replaces it when the descriptor
     * holds no earlier result.
     */
    private AppTemplateWlp wlp;
    
    /**
     * hasWlp is unboxed here; configure always passes a non-null value.
     */
    private AppTemplateWizardPresenter(List<AppTemplateListBuilder.AppTemplate> listApps, Boolean hasWlp) {
        this.listApps = listApps;
        this.hasWlp = hasWlp;
        wlp = new AppTemplateWlp();
        
    }

    @Override
    public Component getComponent() {
        // The view is created on the first call only; later calls return the same component with
        // its listeners.
        if (view == null) {
            view = new AppTemplateWizardViewImpl();
            view.addChangeListener(e -> support.fireChange());
            view.addWlpPrintListener(l -> view.print());
            // Only insertions start an import. Setting a chosen path replaces the text with a
            // removal and then an insertion, so a chosen path fires insertUpdate, while clear()
            // setting "" fires only removeUpdate.
            view.addWlpPathListener(new DocumentListener() {
                @Override
                public void insertUpdate(DocumentEvent e) {
                    importWlpBackup();
                }

                @Override
                public void removeUpdate(DocumentEvent e) {
                    //Necessário implementar para compilar
                }

                @Override
                public void changedUpdate(DocumentEvent e) {
                    //Necessário implementar para compilar
                }
            });
            
            view.config(true, hasWlp);
            // The view only knows titles, so the title is the key that storeSettings uses to map
            // the selection back to a template.
            List<String> apps = listApps.stream()
                    .map(app -> app.getTitle())
                    .collect(Collectors.toList());
            view.setApps(apps);
            // Preferred size of 650 x 460 pixels for the step.
            view.getComponent().setPreferredSize(new Dimension(650, 460));
        }
        return view.getComponent();
    }

    private void importWlpBackup() {
        String wlpPath = view.getWlpPath();
        wlp.importFromWlp(new File(wlpPath));
        view.setWlpOutput(wlp.getOutput());
    }

    @Override
    public HelpCtx getHelp() {
        // Show no Help button for this panel:
        return null;
    }

    @Override
    public void readSettings(WizardDescriptor data) {
        
        // Unchecked casts; these values are the lists that storeSettings put into the descriptor.
        List<XDD> xdd = (List<XDD>) data.getProperty(PROP_APP_WLP_XDDS_CONVERTED);
        List<VARIABLE> global = (List<VARIABLE>) data.getProperty(PROP_APP_WLP_GLOBAL_CONVERTED);
        List<CAME> cames = (List<CAME>) data.getProperty(PROP_APP_WLP_CAMES_CONVERTED);
        
        String propAppTemplatePath = (String) data.getProperty(PROP_APP_TEMPLATE_PATH);
        
        // All four properties are null on a first visit, and also after a visit that stored
        // nothing. For example, if the user stays on the WLP tab without a conversion,
        // storeSettings leaves all four null, so the import state and the fields are reset here.
        if (xdd == null && global == null && cames == null && propAppTemplatePath == null) {
            wlp = new AppTemplateWlp();
            view.clear();
            // Selects the WLP tab when the list has at most one entry, i.e. only the placeholder
            // or a single template.
            if (listApps.size() <= 1) {
                view.selectWlpTab(true);
            }
        }
       
        // No stored path means the placeholder is shown as selected; otherwise the template whose
        // app folder path equals the stored path is shown.
        boolean isEmpty =  propAppTemplatePath == null;
        listApps.stream().forEach(app -> {
            if (isEmpty == app.isEmpty()) {
                if (isEmpty) {
                    view.setApp(app.getTitle());
                } else {
                    if (app.getAppFolder().getPath().equals(propAppTemplatePath)) {
                        view.setApp(app.getTitle());
                    }
                }
            }
        });
        
    }

    @Override
    public void storeSettings(WizardDescriptor data) {

        // Clearing first means a value from an earlier visit can't survive a switch between the
        // template tab and the WLP tab.
        data.putProperty(PROP_APP_WLP_XDDS_CONVERTED, null);
        data.putProperty(PROP_APP_WLP_GLOBAL_CONVERTED, null);
        data.putProperty(PROP_APP_WLP_CAMES_CONVERTED, null);
        data.putProperty(PROP_APP_TEMPLATE_PATH, null);
        
        if (view.isApp()) {
            Optional<String> selectedApp = view.getApp();
            if (selectedApp.isPresent()) {
                listApps.stream().forEach(app -> {
                    // Matching is by title, so if two templates share a title, the later one in
                    // the list decides the stored path.
                    if (app.getTitle().equals(selectedApp.get())) {
                        if (app.isEmpty()) {
                            data.putProperty(PROP_APP_TEMPLATE_PATH, null);
                        } else {
                            data.putProperty(PROP_APP_TEMPLATE_PATH, app.getAppFolder().getPath());
                        }
                    }
                });
            }
        } else {
            // The lists are stored only after a successful conversion; otherwise all four
            // properties stay null.
            if (wlp.isConverted()) {
                data.putProperty(AppTemplateWizardPresenter.PROP_APP_WLP_XDDS_CONVERTED, wlp.getXdds());
                data.putProperty(AppTemplateWizardPresenter.PROP_APP_WLP_GLOBAL_CONVERTED, wlp.getGlobals());
                data.putProperty(AppTemplateWizardPresenter.PROP_APP_WLP_CAMES_CONVERTED, wlp.getCames());
            }
        }
    }

    @Override
    public boolean isValid() {
        // The step never blocks the Next button.
        return true;
    }

    @Override
    public void addChangeListener(ChangeListener cl) {
        support.addChangeListener(cl);
    }

    @Override
    public void removeChangeListener(ChangeListener cl) {
        support.removeChangeListener(cl);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        
    }

    
    /**
     * Reads attributes whose keys start with "template_" as template names and reads a Boolean
     * "hasWlp". Other keys, and values of the wrong type, are ignored, and hasWlp defaults to
     * false. Map order doesn't matter because build sorts the names.
     */
    private static AppTemplateWizardPresenter configure(Map inst) throws IOException {
        Set<String> keys = inst.keySet();
        List<String> attrs = new ArrayList<>();
        Boolean hasWlp = false;
        for (String key : keys) {
            if (key.startsWith("template_")) {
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
        List<AppTemplateListBuilder.AppTemplate> listApps = AppTemplateListBuilder.build(attrs);
        // Example: two template names give three entries (the placeholder plus two), and the
        // placeholder is removed, which leaves two. With no names, build returns only the
        // placeholder, and it is kept.
        if (listApps.size() != 1) {
            listApps.remove(0);
        }
        return new AppTemplateWizardPresenter(listApps, hasWlp);
    }

}
