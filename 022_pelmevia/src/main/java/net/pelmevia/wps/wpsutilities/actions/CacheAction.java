package net.pelmevia.wps.wpsutilities.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.Objects;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.LifecycleManager;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionReferences;
import org.openide.awt.ActionRegistration;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.modules.ModuleInstall;
import org.openide.modules.Places;
import org.openide.util.Exceptions;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.util.NbBundle.Messages;
import org.openide.util.lookup.ServiceProvider;
import org.openide.windows.WindowManager;

/**
 * Acción que borra la caché de usuario de WPS.
 */
@ActionID(
        category = "Wps",
        id = "net.pelmevia.wps.wpsutilities.actions.CacheAction"
)
@ActionRegistration(
        displayName = "#CTL_CacheAction",
        iconBase = "net/pelmevia/wps/wpsutilities/actions/deleteCacheIcon.png"
)
@ActionReferences({
    @ActionReference(path = "Toolbars/Comm", position = 9009),
    // a menu item sends its text as the action command, so this path asks and restarts
    @ActionReference(path = "Menu/Tools", position = 1250)
})

@Messages("CTL_CacheAction=Clear Cache")
@ServiceProvider(service = ModuleInstall.class, position = 4010)
public final class CacheAction extends ModuleInstall implements ActionListener {

    // This panel is the confirmation dialog's content and also the parent of the "nothing to
    // delete" message.
    private JPanel component;
    private JLabel lblMsg;

    public CacheAction() {
        component = new JPanel();
        lblMsg = new JLabel(NbBundle.getMessage(CacheAction.class, "CTL_CacheMessage"));
        component.add(lblMsg);
    }

    /**
     * Con un comando de acción pide confirmación antes de borrar la caché; sin él la borra
     * directamente y sin avisos.
     * @param e evento de la acción
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // A non-empty action command, as when the toolbar button is used, asks for confirmation
        // first. An empty command clears silently without restarting.
        if (!e.getActionCommand().isEmpty()) {
            DialogDescriptor descriptor = new DialogDescriptor(component, component.getName(), true, ae -> {
                WindowManager.getDefault().invokeWhenUIReady(() -> {
                    // Both the plain "OK" and an "ACEPTAR" label in any case are accepted as
                    // confirmation. The clearing is deferred until the window system is ready.
                    if (ae.getActionCommand().equals("OK") || ae.getActionCommand().toUpperCase().equals("ACEPTAR")) {
                        clearCache(true);
                    }
                });
            });
            DialogDisplayer.getDefault().notify(descriptor);
        } else {
            clearCache(false);
        }
    }

    /**
     * Borra el directorio de caché de usuario de la versión actual de WPS y, en modo
     * verboso, reinicia la aplicación o avisa si no había nada que borrar.
     * @param isVerbose si se debe reiniciar o mostrar mensajes
     */
    private void clearCache(boolean isVerbose) {
        // The version is the last space-separated token of netbeans.productversion. For example,
        // "Product 3.1" yields "3.1".
        String getWPSVer = System.getProperty("netbeans.productversion").split(" ")[System.getProperty("netbeans.productversion").split(" ").length - 1];
        // The user cache of this version (the launcher's cache directory, else <user dir>/var/cache).
        String appDataPath = Places.getCacheDirectory().getPath().concat(File.separator);

        boolean hasFiles = false;

        // The FileObject is null when the folder does not exist, and that case is treated as
        // nothing to delete.
        FileObject fo = FileUtil.toFileObject(new File(appDataPath));
        if (!Objects.equals(null, fo)) {
            // The whole cache folder is deleted only when it has children. An empty folder is
            // left in place and reported as having nothing.
            if (fo.getChildren().length > 0) {
                try {
                    fo.delete();
                    // This is set only after a successful delete. An IOException is logged and
                    // then falls through to the "nothing deleted" message.
                    hasFiles = true;
                } catch (IOException ex) {
                    Exceptions.printStackTrace(ex);
                }
            }
            if (hasFiles) {
                if (isVerbose) {
                    // After clearing, the application saves, marks itself for restart and exits so
                    // that the cache is rebuilt. Silent mode skips all of this.
                    LifecycleManager lcm = Lookup.getDefault().lookup(LifecycleManager.class);
                    lcm.saveAll();
                    lcm.markForRestart();
                    lcm.exit();
                }
            }
        }
        // This runs both when the folder is missing and when it is empty or could not be deleted.
        if (!hasFiles) {
            if (isVerbose) {
                JOptionPane.showMessageDialog(component, NbBundle.getMessage(CacheAction.class, "CTL_CacheMessage2"));
            }
        }
    }
}
