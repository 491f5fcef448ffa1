/*
 * Downloads the selected main resource to its device, building it first when its compile status is
 * not current. downloadAll checks the compile keys and offers a full build when they are
 * inconsistent. For a DefaultConnectionImp it then calls tryBeginLocalFileTransfer, stops any open
 * connection, and hands off to the resource's ResourceDownloadProvider or to a default
 * AbstractResourceDownloadController, ending the transfer in finally. downloadCloudServiceOnly
 * does the same for cloud services without asking. downloadResource prefers a device-specific
 * controller registered in the application folder's Lookup folder and falls back to the default
 * one.
 */
package net.pelmevia.wps.wpsconfigurationprojectsupport.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.pelmevia.wps.wpscommunicationsupport.AbstractConnection;
import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;
import net.pelmevia.wps.wpscommunicationsupport.DefaultConnectionImp;
import net.pelmevia.wps.wpsconfigurationprojectsupport.controller.AbstractResourceDownloadController;
import net.pelmevia.wps.wpsconfigurationprojectsupport.xmlclasses.Download;
import net.pelmevia.wps.wpsprojectapi.CompileResourceProvider;
import net.pelmevia.wps.wpsprojectapi.DownloadProvider;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceDownloadProvider;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.wpsprojectapi.SDCardDownloadProvider;
import net.pelmevia.wps.xmleqmtapi.controller.EqmtInfo;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionReferences;
import org.openide.awt.ActionRegistration;
import org.openide.cookies.InstanceCookie;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;

/**
 * Download Project Action Handler. Builds project as needed.
 *
 */
@ActionID(category = "Build",
        id = "net.pelmevia.wps.wpsconfigurationprojectsupport.actions.DownloadAllAction")
@ActionRegistration(displayName = "#CTL_DownloadAllAction")
@ActionReferences({
    @ActionReference(path = "Menu/Build/Resources", position = 30),
    @ActionReference(path = "Loaders/text/plain/Actions", position = 440),
    @ActionReference(path = "Projects/net-weg-wps-confignetbeans/Actions", position = 180),
    @ActionReference(position = 1650, separatorBefore = 1550, path = "Menu/BuildProject")
})
public final class DownloadAllAction implements ActionListener {

    private final List<CompileResourceProvider> compilers;

    public DownloadAllAction(List<CompileResourceProvider> compilers) {
        this.compilers = compilers;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Delegates to the static downloadAll, so the action works on the selected main resource
        // and not on the event's source.
        downloadAll();
    }

    public static void downloadAll() {
        // The properties and the connection come from the resource's lookup and are dereferenced
        // directly, so the lookup must supply both.
        Resource resource = Resource.getSelectedMainResource(true);
        ResourceProperties properties = resource.getLookup().lookup(ResourceProperties.class);
        AbstractConnection connection = resource.getLookup().lookup(AbstractConnection.class);
        boolean compileFail = false;
        // When verifyKeys(COMPILE) is false, the user is asked to build first; choosing Cancel
        // sets compileFail and skips the download entirely.
        if (!properties.verifyKeys(ResourceProperties.STATUS.COMPILE)) {
            // There is an inconsistent status
            NotifyDescriptor nd = new NotifyDescriptor.Confirmation(Bundle.DowloadAllAction_nd_edit(), NotifyDescriptor.OK_CANCEL_OPTION);
            if (DialogDisplayer.getDefault().notify(nd) == NotifyDescriptor.OK_OPTION) {
                CompileResourceProvider compiler = resource.getLookup().lookup(CompileResourceProvider.class);
                compiler.buildAll();
            } else {
                compileFail = true;
            }
        }
        // The status is checked again after the build: if buildAll did not bring the keys to
        // COMPILE, nothing is downloaded and no message is shown here.
        if (!compileFail && properties.verifyKeys(ResourceProperties.STATUS.COMPILE)) {
            // Only a DefaultConnectionImp gets the local-transfer guard; any other connection type
            // goes straight to the download.
            DefaultConnectionImp guardedConnection = (Object) connection instanceof DefaultConnectionImp
                    ? (DefaultConnectionImp) (Object) connection
                    : null;
            boolean localTransferStarted = false;
            if (guardedConnection != null) {
                localTransferStarted = guardedConnection.tryBeginLocalFileTransfer(true);
                // If the transfer cannot begin, the method returns before stopping the connection
                // or downloading, and there is nothing to release.
                if (!localTransferStarted) {
                    return;
                }
            }
            try {
                if (connection.isConnected()) {
                    connection.stopConnection();
                }

                // A ResourceDownloadProvider in the resource lookup takes precedence; otherwise a
                // default controller built from the resource does the work.
                ResourceDownloadProvider downloader = resource.getLookup().lookup(ResourceDownloadProvider.class);
                if (downloader != null) {
                    downloader.downloadResource();
                } else {
                    AbstractResourceDownloadController controller = new AbstractResourceDownloadController(resource);
                    controller.downloadResource();
                }
            } finally {
                // This runs even when the download throws, so a transfer begun above is always
                // ended; localTransferStarted prevents ending a transfer this call never began.
                if (guardedConnection != null && localTransferStarted) {
                    guardedConnection.endLocalFileTransfer();
                }
            }
        }
    }

    public static void downloadCloudServiceOnly() {
        Resource resource = Resource.getSelectedMainResource(true);
        ResourceProperties properties = resource.getLookup().lookup(ResourceProperties.class);
        AbstractConnection connection = resource.getLookup().lookup(AbstractConnection.class);

        // Unlike downloadAll, this asks for no confirmation: a cloud-services key that is not
        // COMPILE triggers buildCloudServicesOnly directly.
        if (properties.getKeyStatus(ResourceProperties.KEY.CLOUD_SERVICES) != ResourceProperties.STATUS.COMPILE) {
            // There is an inconsistent status

            CompileResourceProvider compiler = resource.getLookup().lookup(CompileResourceProvider.class);
            compiler.buildCloudServicesOnly();
        }
        // The status is checked again after the build; with no ResourceDownloadProvider in the
        // lookup, the method stops the connection and does nothing more, because there is no
        // fallback controller here.
        if (properties.getKeyStatus(ResourceProperties.KEY.CLOUD_SERVICES) == ResourceProperties.STATUS.COMPILE) {
            if (connection.isConnected()) {
                connection.stopConnection();
            }
            ResourceDownloadProvider downloader = resource.getLookup().lookup(ResourceDownloadProvider.class);
            if (downloader != null) {
                downloader.downloadOnlyCloudServiceResource();
            }
        }
    }

    /**
     * Faz o download especifico para o equipamento especificado.
     */
    @SuppressWarnings("null")
    public static void downloadResource(Download downloadParam, FileObject workFolder, ArrayList<DownloadProvider> binDownload, ArrayList<SDCardDownloadProvider> sdDownload, CommunicationSupportProvider provider) {
        // Try to find a custom download controller
        AbstractResourceDownloadController controllerSpecific = null;
        // Voltage, current and frequency default to empty strings when absent, and the version
        // first passes through getValidVersion; the returned folder is dereferenced directly, so
        // it must exist.
        FileObject applicationFolder = EqmtInfo.getApplicationFolder(downloadParam.getDevice(),
                EqmtInfo.getValidVersion(downloadParam.getDevice(), downloadParam.getVersion()),
                downloadParam.getVoltage() != null ? downloadParam.getVoltage() : "", //NOI18N
                downloadParam.getCurrent() != null ? downloadParam.getCurrent() : "", //NOI18N
                downloadParam.getFrequency() != null ? downloadParam.getFrequency() : ""); //NOI18N

        FileObject fldLookup = applicationFolder.getFileObject("Lookup");
        if (fldLookup != null) {
            // Any of the caught exceptions leaves controllerSpecific null, because it is assigned
            // only after a constructor call succeeds, and the default controller then runs.
            try {
                // The children of Lookup are visited in FileUtil.getOrder order, with warnings
                // logged, so the first entry whose instance is an
                // AbstractResourceDownloadController wins.
                for (FileObject f : FileUtil.getOrder(Arrays.asList(fldLookup.getChildren()), true)) {
                    // Find all lookup cookies
                    InstanceCookie cookie = DataObject.find(f).getLookup().lookup(InstanceCookie.class);
                    if (cookie != null) {
                        // Find the specific class of the download service
                        Object obj = cookie.instanceCreate();
                        if (obj instanceof AbstractResourceDownloadController) {
                            // The found instance serves only to identify the class: a fresh object
                            // of its runtime class is built through the five-argument constructor
                            // with this call's arguments, so a registered subclass must declare
                            // that constructor.
                            controllerSpecific = (AbstractResourceDownloadController) ((AbstractResourceDownloadController) obj).getClass().getDeclaredConstructor(Download.class, FileObject.class, ArrayList.class, ArrayList.class, CommunicationSupportProvider.class).
                                    newInstance(downloadParam, workFolder, binDownload, sdDownload, provider);
                            break;
                        }
                    }
                }
            } catch (IOException | ClassNotFoundException | IllegalAccessException | IllegalArgumentException | InstantiationException | NoSuchMethodException | SecurityException | InvocationTargetException ex) {
                // Do nothing

            }
        }

        if (controllerSpecific != null) {
            controllerSpecific.downloadResource();
        } else {
            // If no custom controller will be found, use the default one
            AbstractResourceDownloadController controller = new AbstractResourceDownloadController(downloadParam, workFolder, binDownload, sdDownload, provider);
            controller.downloadResource();
        }

    }
}
