/*
 * Downloads a resource to its device, compiling it first when needed. The menu entry and the
 * Shift+F5 shortcut both call downloadAll, which works on the selected main resource. It checks
 * the compile status in ResourceProperties, offers a build, stops any open connection, then passes
 * the work to a ResourceDownloadProvider from the resource's lookup or to the default
 * AbstractResourceDownloadController. downloadCloudServiceOnly follows the same path for the
 * cloud-services key alone, with no prompt. downloadResource is the parameter-driven entry, which
 * picks a device-specific controller from the application's Lookup folder or falls back to the
 * default one.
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
import org.openide.util.NbBundle.Messages;

@ActionID(
        category = "WPS",
        id = "net.pelmevia.wps.wpsconfigurationprojectsupport.actions.DownloadAllAction"
)
@ActionRegistration(
        displayName = "#CTL_DownloadAllAction"
)
@ActionReferences(value = {
    @ActionReference(position = 400, path = "Shortcuts", name = "S-F5"),
    @ActionReference(path = "Resource/Actions", position = 225)
})
public final class DownloadAllAction implements ActionListener {

    private final List<CompileResourceProvider> compilers;

    public DownloadAllAction(List<CompileResourceProvider> compilers) {
        //compilers ignored. Get the compiler through the Resource
        this.compilers = compilers;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        downloadAll();
    }

    // Compiles when needed, then downloads the selected main resource. Does nothing when no
    // resource is selected; otherwise assumes its lookup holds ResourceProperties and AbstractConnection.
    public static void downloadAll() {
        Resource resource = Resource.getSelectedMainResource(true);
        if (resource == null) {
            return;
        }
        ResourceProperties properties = resource.getLookup().lookup(ResourceProperties.class);
        AbstractConnection connection = resource.getLookup().lookup(AbstractConnection.class);
        boolean compileFail = false;
        // When the resource is not in COMPILE status, the user must approve a full build.
        // Cancelling sets compileFail and ends the method with nothing downloaded.
        if (!properties.verifyKeys(ResourceProperties.STATUS.COMPILE)) {
            NotifyDescriptor nd = new NotifyDescriptor.Confirmation(Bundle.DowloadAllAction_nd_edit(), NotifyDescriptor.OK_CANCEL_OPTION);
            if (DialogDisplayer.getDefault().notify(nd) == NotifyDescriptor.OK_OPTION) {
                CompileResourceProvider compiler = resource.getLookup().lookup(CompileResourceProvider.class);
                // buildAll runs before the status is read again at the next check. A build that
                // still leaves the resource short of COMPILE also ends without a download.
                compiler.buildAll();
            } else {
                compileFail = true;
            }
        }
        if (!compileFail) {
            if (properties.verifyKeys(ResourceProperties.STATUS.COMPILE)) {
                // Any open connection is closed before either downloader runs and is not reopened
                // here.
                if (connection.isConnected()) {
                    connection.stopConnection();
                }
                ResourceDownloadProvider downloader = resource.getLookup().lookup(ResourceDownloadProvider.class);
                if (downloader != null) {
                    //If there's a downloader from another module, use it
                    downloader.downloadResource();
                } else {
                    //If not download with default downloader
                    AbstractResourceDownloadController controller = new AbstractResourceDownloadController(resource);
                    // The default controller is built from the Resource alone, unlike
                    // downloadResource below, which supplies explicit download parameters.
                    controller.downloadResource();
                }
            }
        }
    }

    // Same sequence as downloadAll but keyed on CLOUD_SERVICES only. It builds without a
    // confirmation dialog and downloads only through a ResourceDownloadProvider, so with none in
    // the lookup nothing is downloaded.
    public static void downloadCloudServiceOnly() {
        Resource resource = Resource.getSelectedMainResource(true);
        ResourceProperties properties = resource.getLookup().lookup(ResourceProperties.class);
        AbstractConnection connection = resource.getLookup().lookup(AbstractConnection.class);
        if (properties.getKeyStatus(ResourceProperties.KEY.CLOUD_SERVICES) != ResourceProperties.STATUS.COMPILE) {
            CompileResourceProvider compiler = resource.getLookup().lookup(CompileResourceProvider.class);
            compiler.buildCloudServicesOnly();
        }
        // The status is read again after the build, so a build that did not reach COMPILE skips
        // the download.
        if (properties.getKeyStatus(ResourceProperties.KEY.CLOUD_SERVICES) == ResourceProperties.STATUS.COMPILE) {
            if (connection.isConnected()) {
                connection.stopConnection();
            }
            ResourceDownloadProvider downloader = resource.getLookup().lookup(ResourceDownloadProvider.class);
            if (downloader != null) {
                //If there's a downloader from another module, use it
                downloader.downloadOnlyCloudServiceResource();
            }
        }
    }

    // All five arguments go unchanged into whichever controller's constructor runs, specific or
    // default.
    public static void downloadResource(Download downloadParam, FileObject workFolder, ArrayList<DownloadProvider> binDownload, ArrayList<SDCardDownloadProvider> sdDownload,
            CommunicationSupportProvider provider) {//Prefer a device-specific controller registered in the application's Lookup folder
        AbstractResourceDownloadController controllerSpecific = null;

        // A null voltage, current or frequency becomes an empty string before the folder lookup.
        // The version is passed through getValidVersion for the device rather than used as given.
        FileObject applicationFolder = EqmtInfo.getApplicationFolder(downloadParam.getDevice(), EqmtInfo.getValidVersion(downloadParam.getDevice(), downloadParam.getVersion()),
                downloadParam.getVoltage() != null ? downloadParam.getVoltage() : "",
                downloadParam.getCurrent() != null ? downloadParam.getCurrent() : "",
                downloadParam.getFrequency() != null ? downloadParam.getFrequency() : "");
        FileObject fldLookup = applicationFolder.getFileObject("Lookup");
        // Without a Lookup folder the scan is skipped and the default controller runs.
        if (fldLookup != null) {
            try {
                // getOrder sorts the children by their position attributes, with the true flag
                // logging inconsistent ordering. The first controller found in that order wins
                // because of the break.
                for (FileObject f : FileUtil.getOrder(Arrays.asList(fldLookup.getChildren()), true)) {
                    InstanceCookie cookie = DataObject.find(f).getLookup().lookup(InstanceCookie.class);
                    if (cookie != null) {
                        // The created instance serves only to find the concrete subclass. A fresh
                        // instance of that class is made through its constructor taking (Download,
                        // FileObject, ArrayList, ArrayList, CommunicationSupportProvider), and a
                        // subclass without that constructor throws NoSuchMethodException.
                        Object obj = cookie.instanceCreate();
                        if (obj instanceof AbstractResourceDownloadController) {
                            controllerSpecific = (AbstractResourceDownloadController) ((AbstractResourceDownloadController) obj).getClass().getDeclaredConstructor(
                                    Download.class, FileObject.class, ArrayList.class, ArrayList.class, CommunicationSupportProvider.class).newInstance(downloadParam, workFolder, binDownload, sdDownload, provider);
                            break;
                        }
                    }
                }
            } catch (IOException | ClassNotFoundException | IllegalAccessException | IllegalArgumentException | InstantiationException | NoSuchMethodException | SecurityException | InvocationTargetException ex) {
            }
        }
        // controllerSpecific is set only just before the break, so any exception during the scan
        // leaves it null and the default controller runs instead.
        if (controllerSpecific != null) {
            controllerSpecific.downloadResource();
        } else {
            AbstractResourceDownloadController controller = new AbstractResourceDownloadController(downloadParam, workFolder, binDownload, sdDownload, provider);
            controller.downloadResource();
        }
    }
}
