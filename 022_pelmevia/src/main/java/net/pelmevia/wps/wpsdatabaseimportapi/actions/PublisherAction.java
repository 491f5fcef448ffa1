/*
 * Adds a Tools-menu action that opens a modal dialog for picking a product and version, then runs
 * a publish step and restarts the application if it succeeds. The constructor loads the product
 * list into the form once. The form is created on first use and then reused, so its state carries
 * over between dialogs. On confirm, the handler checks that a version is set, passes the form's
 * values to the controller, and saves, restarts and exits only on a true result.
 */
package net.pelmevia.wps.wpsdatabaseimportapi.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import net.pelmevia.wps.wpsdatabaseimportapi.PublisherController;
import net.pelmevia.wps.wpsdatabaseimportapi.ui.FormInsertData;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.LifecycleManager;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.windows.WindowManager;

@ActionID(category = "Wps", id = "net.pelmevia.wps.wpsdatabaseimportapi.actions.PublisherAction")
@ActionRegistration(displayName = "#CTL_PublisherAction")
@ActionReference(path = "Menu/Tools", position = 1200)
public final class PublisherAction implements ActionListener {

    private final PublisherController obj_publisher = new PublisherController();
    private FormInsertData component;

    public PublisherAction() {

        try {
            Set<String> productNames = new TreeSet<>();
            // Keys are cast to String, and the TreeSet sorts them and drops duplicates before they
            // go to the form.
            obj_publisher.getProducts().keySet().forEach(p -> productNames.add((String) p));
            getComponent().setProductNames(productNames.toArray(new String[productNames.size()]));
        } catch (Exception ex) {
            // A failure while loading products is only logged, so the form keeps no product names.
            Logger.getLogger(FormInsertData.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public FormInsertData getComponent() {
        if (component == null) {
            component = new FormInsertData("");

        }
        return component;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        getComponent().clearStatus();
        // The button work is queued through invokeWhenUIReady, so it does not run inline in the
        // listener.
        DialogDescriptor descriptor = new DialogDescriptor(getComponent(), getComponent().getName(), true, ev -> WindowManager.getDefault().invokeWhenUIReady(() -> {
            // "OK" must match exactly, while "Aceptar" matches in any letter case after
            // uppercasing.
            if (ev.getActionCommand().equals("OK") || ev.getActionCommand().toUpperCase().equals("ACEPTAR")) {
                if (!getComponent().isSetVersion()) {
                    JOptionPane.showMessageDialog(null, NbBundle.getMessage(FormInsertData.class, "versionNotSet"), NbBundle.getMessage(FormInsertData.class, "import_title"), JOptionPane.ERROR_MESSAGE);
                } else if (obj_publisher.execute(getComponent().getProductName(), getComponent().getFxmlLocation(), getComponent().getFxVersion(getComponent().isSpecial()), getComponent().getBaseVersion())) {
                    LifecycleManager lcm = Lookup.getDefault().lookup(LifecycleManager.class);
                    lcm.saveAll();
                    // The restart is marked before exit so the platform relaunches after closing.
                    lcm.markForRestart();
                    lcm.exit();
                }
                getComponent().clearStatus();
            }

        }));
        DialogDisplayer.getDefault().notify(descriptor);
    }

}
