/*
 * Drives the confirmation step of a binary export wizard. readSettings reads the configuration
 * name and selected resource from the wizard model, fills the ConfirmDownloadPanel with device
 * details and option defaults, and caches the resource's download providers and
 * monitoring-variable files. updateBinFiles turns the cached providers into the list of files
 * shown, and runs again whenever the panel reports changed options. storeSettings packs the chosen
 * options and every provider into a Download object and stores it as formatted XML under
 * "DownloadParameters". readSettings must run before storeSettings or any "OptionsChanged" event,
 * because both read the cached provider array.
 */
package net.pelmevia.wps.wpsconfigurationprojectsupport.wizard;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.event.ChangeListener;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

import net.pelmevia.wps.wpscommunicationsupport.AbstractDownloadDataExchange;
import net.pelmevia.wps.wpsconfigurationprojectsupport.dialogs.ConfirmDownloadPanel;
import net.pelmevia.wps.wpsconfigurationprojectsupport.dialogs.SelectMonitoringVariablesController;
import net.pelmevia.wps.wpsconfigurationprojectsupport.xmlclasses.Download;
import net.pelmevia.wps.wpsconfigurationprojectsupport.xmlclasses.Provider;
import net.pelmevia.wps.wpsconfigurationprojectsupport.xmlclasses.Sdfile;
import net.pelmevia.wps.wpsconfigurationprojectsupport.xmlclasses.Sdprovider;
import net.pelmevia.wps.wpsprojectapi.DeviceConfig;
import net.pelmevia.wps.wpsprojectapi.DownloadProvider;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.SDCardDownloadProvider;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.WizardDescriptor;
import org.openide.filesystems.FileObject;
import org.openide.util.ChangeSupport;
import org.openide.util.Exceptions;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public class ExportBinaryWizardPanel3 implements WizardDescriptor.Panel<WizardDescriptor>, PropertyChangeListener {

  // The visual component that displays this panel.
  // If you need to access the component from this class,
  // just use getComponent().
  private ConfirmDownloadPanel component;

  // Get the visual component for the panel. In this template, the component
  // is kept separate. This can be more efficient: if the wizard is created
  // but never displayed, or not all panels are displayed, it is better to
  // create only those which really need to be visible.
  @Override
  public ConfirmDownloadPanel getComponent() {
    if (component == null) {
      // An anonymous subclass overrides getName so the panel reports its localized step name from
      // the bundle instead of the default component name.
      component = new ConfirmDownloadPanel() {
        @Override
        public String getName() {
          return NbBundle.getMessage(this.getClass(), "ExportBinaryWizardPanel3.stepName");
        }

      };
      // This panel listens to the component's property events, which is how propertyChange learns
      // about monitoring-variable requests and option changes.
      component.addPropertyChangeListener(this);
    }
    return component;
  }

  @Override
  public HelpCtx getHelp() {
    // Show no Help button for this panel:
    return HelpCtx.DEFAULT_HELP;
  }

  private final ChangeSupport support = new ChangeSupport(this);

  /**
   * Validity is fixed at true, so this step never blocks the wizard's navigation buttons.
   */
  private final boolean isValid = true;

  @Override
  public boolean isValid() {
    return isValid;
  }

  public final void addChangeListener(ChangeListener l) {
    support.addChangeListener(l);
  }

  public final void removeChangeListener(ChangeListener l) {
    support.removeChangeListener(l);
  }

  /**
   * Listeners are notified only when the two states differ; validity itself is not recomputed
   * here.
   */
  protected final void fireChangeEvent(Object source, boolean oldState, boolean newState) {
    if (oldState != newState) {
      support.fireChange();
    }
  }

  @Override
  public void readSettings(WizardDescriptor model) {
    // This uses the field directly, so getComponent must already have created the component before
    // readSettings is called.
    component.setConfiguration((String) model.getProperty("ConfigurationName"));
    // SelectedResource must be a FileObject placed in the model by an earlier step; the device
    // name, version and providers below are all derived from it.
    component.setResource(((FileObject) model.getProperty("SelectedResource")).getName());
    component.setEquipment(Resource.getDefault((FileObject) model.getProperty("SelectedResource")).getProperties().getDeviceName());
    component.setVersion(Resource.getDefault((FileObject) model.getProperty("SelectedResource")).getProperties().getDeviceVersion());
    Resource resource = Resource.getDefault((FileObject) model.getProperty("SelectedResource"));
    AbstractDownloadDataExchange downloadDataExchange = resource.getLookup().lookup(AbstractDownloadDataExchange.class);
    component.setOptionsMap(downloadDataExchange.getOptionsMap());
    // Variable initialization and parameter download start checked each time the step is read,
    // whatever was chosen before.
    component.setInitializeVar(true);
    component.setParam(true);
    component.setParamEnabled(true);
    boolean enableCan = false;
    boolean enableCloudServices = false;
    // The providers are copied into the downloads field, which updateBinFiles and storeSettings
    // later iterate in this same order.
    Collection<? extends DownloadProvider> binDownload = Resource.lookupResource(resource.getNodeDelegate(), DownloadProvider.class);
    downloads = binDownload.toArray(new DownloadProvider[binDownload.size()]);
    DownloadProvider varmapProvider = null;
    for (DownloadProvider download : downloads) {
      // Providers without a binary file are ignored when setting the flags below.
      if (download.getBinFile() == null) {
        continue;
      }
      // Each test also requires canDownload, so a provider that cannot download never enables an
      // option; varmap.bin is checked first, so it is never counted as a CAN file.
      if (download.canDownload() && download.getBinFile().getNameExt().equals("varmap.bin")) {
        varmapProvider = download;
      } else if (download.canDownload() && (download.getBinFile().getNameExt().equals("canopen.bin") || download.getBinFile().getNameExt().equals("canbus.bin"))) {
        enableCan = true;
      } else if (download.canDownload() && download.getBinFile().getNameExt().equals("driveScan.bin")) {
        enableCloudServices = true;
      }
    }
    // This runs before the CAN checkbox is set below, so the first list reflects the component's
    // state as it was before that call.
    updateBinFiles();
    // With a downloadable CAN binary, CAN configuration is checked and editable while stopping the
    // CAN master is forced on and locked; otherwise CAN configuration is unchecked and disabled
    // and the stop-master box is left editable with its current value.
    if (enableCan) {
      component.setCanConfiguration(enableCan);
      component.setCanConfigurationEnabled(enableCan);
      component.setStopCanMaster(true);
      component.setStopCanMasterEnabled(false);
    } else {
      component.setCanConfiguration(enableCan);
      component.setCanConfigurationEnabled(enableCan);
      component.setStopCanMasterEnabled(true);
    }
    String deviceType = Resource.getDefault((FileObject) model.getProperty("SelectedResource")).getProperties().getDeviceName();
    // Variable initialization can be toggled only when the device configuration allows it and a
    // downloadable varmap.bin was found.
    component.setInitializeVarEnable(DeviceConfig.getDeviceConfig(deviceType).isInitializeVarEnable() && (varmapProvider != null));
    FileObject monitoringVariablesFolder = resource.getResourceFolder().getFileObject("monitoringvariables");
    monitoringVariablesFile = new ArrayList<>();
    // If the resource has no monitoringvariables folder, the list and the option array stay empty.
    if (monitoringVariablesFolder != null) {
      monitoringVariablesFile.addAll(Stream.of(monitoringVariablesFolder.getChildren())
              .filter(f -> f.getExt().equalsIgnoreCase("xmv")).collect(Collectors.toList()));
    }
    // Options hold base names without extension, so a file named a.xmv appears as "a".
    optionMonitoringVariablesFiles = monitoringVariablesFile.stream().map(s -> s.getName()).toArray(String[]::new);
  }
  private Collection<FileObject> monitoringVariablesFile;
  private String optionMonitoringVariablesFiles[];

  private void updateBinFiles() {
    // The text is rebuilt from empty on each call, so repeated option changes do not pile up
    // lines.
    sFiles = "";
    // Each listed file becomes one line "name - date\n", with the date in the pattern day, short
    // month, year and 24-hour time.
    DateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
    for (DownloadProvider download : downloads) {
      FileObject binFile = download.getBinFile();
      if ((binFile != null) && download.canDownload()) {
        switch (binFile.getNameExt()) {
          case "source.bin":
            if (getComponent().isDownloadSource()) {
              sFiles += binFile.getNameExt();
              sFiles += " - ";
              sFiles += dateFormat.format(binFile.lastModified());
              sFiles += "\n";
            }
            break;

          case "canopen.bin":
          case "canbus.bin":
            if (getComponent().isCanConfiguration()) {
              sFiles += binFile.getNameExt();
              sFiles += " - ";
              sFiles += dateFormat.format(binFile.lastModified());
              sFiles += "\n";
            }
            break;

          case "driveScan.bin":
            if (getComponent().isCloudServiceConfiguration()) {
              sFiles += binFile.getNameExt();
              sFiles += " - ";
              sFiles += dateFormat.format(binFile.lastModified());
              sFiles += "\n";
            }
            break;

          // Any other binary is always listed, unless program download is optional, in which case
          // it is listed only while program download is selected.
          default:
            if (getComponent().isDownloadProgramOptional()) {
              if (getComponent().isDownloadProgram()) {
                sFiles += binFile.getNameExt();
                sFiles += " - ";
                sFiles += dateFormat.format(binFile.lastModified());
                sFiles += "\n";
              }
            } else {
              sFiles += binFile.getNameExt();
              sFiles += " - ";
              sFiles += dateFormat.format(binFile.lastModified());
              sFiles += "\n";
            }
            break;
        }
      }
    }
    getComponent().setFiles(sFiles);
  }
  private String sFiles = "";
  private DownloadProvider[] downloads;

  @Override
  public void storeSettings(WizardDescriptor model) {
    Download d = new Download();
    d.setConfiguration((String) model.getProperty("ConfigurationName"));
    d.setDevice(Resource.getDefault((FileObject) model.getProperty("SelectedResource")).getProperties().getDeviceName());
    d.setResource(((FileObject) model.getProperty("SelectedResource")).getName());
    d.setVersion(Resource.getDefault((FileObject) model.getProperty("SelectedResource")).getProperties().getDeviceVersion());
    d.setUniqueid(Resource.getDefault((FileObject) model.getProperty("SelectedResource")).getProperties().getUniqueId());
    d.setVoltage(Resource.getDefault((FileObject) model.getProperty("SelectedResource")).getProperties().getDeviceVoltage());
    d.setCurrent(Resource.getDefault((FileObject) model.getProperty("SelectedResource")).getProperties().getDeviceCurrent());
    d.setFrequency(Resource.getDefault((FileObject) model.getProperty("SelectedResource")).getProperties().getDeviceFrequency());
    d.setAlarm(component.isCleanAlarmHistory());
    d.setCanopen(component.isCanConfiguration());
    d.setCloudservice(getComponent().isCloudServiceConfiguration());
    d.setMastercanopen(component.isStopCanMaster());
    d.setModify(true);
    d.setRecipe(component.isDownloadRecipe());
    d.setStopexecute(component.isRunAutomatic());
    d.setVariable(component.isInitializeVar());
    d.setSource(component.isDownloadSource());
    // This second call overrides the setModify(true) above, so the stored flag follows the
    // parameter checkbox.
    d.setModify(component.isParam());
    d.setSetup(component.isSetupConfiguration());
    // The selected monitoring-variable files are joined with commas, for example "a,b" for two
    // files.
    d.setMonitoringVariablesSequence(String.join(",",component.getSelectedMonitoringVariablesFiles()));
    // Every cached provider is written, including ones that cannot download, with an empty binfile
    // name when no binary exists.
    for (DownloadProvider dp : downloads) {
      Provider p = new Provider();
      p.setAddress(dp.getAddress());
      if (dp.getBinFile() != null) {
        p.setBinfile(dp.getBinFile().getNameExt());
      } else {
        p.setBinfile("");
      }
      p.setPoucallindex(dp.getPouCallIndex());
      p.setSection(dp.getSection());
      p.setDownloadorder(dp.getDownloadOrder());
      p.setCandownload(dp.canDownload());
      d.getProviders().add(p);
    }
    // SD card providers are looked up fresh from the resource node rather than cached in
    // readSettings; each contributes its folder name and the file names it holds.
    Collection<? extends SDCardDownloadProvider> sdDownload = Resource.lookupResource(Resource.getDefault((FileObject) model.getProperty("SelectedResource")).getNodeDelegate(), SDCardDownloadProvider.class);
    SDCardDownloadProvider[] sdDownloads = sdDownload.toArray(new SDCardDownloadProvider[sdDownload.size()]);
    for (SDCardDownloadProvider dp : sdDownloads) {
      Sdprovider s = new Sdprovider();
      s.setSdcardfoldername(dp.getSDCardFolderName());
      for (FileObject f : dp.getFiles()) {
        Sdfile file = new Sdfile();
        file.setFilename(f.getNameExt());
        s.getSdfiles().add(file);
      }
      d.getSdproviders().add(s);
    }
    //Gera o XML
    StringWriter sw = new StringWriter();
    // If marshalling fails, the stack trace is printed and whatever text the writer holds,
    // possibly empty, is still stored in the model.
    try {
      JAXBContext jaxbContext = JAXBContext.newInstance(Download.class);
      Marshaller jaxbMarshaller = jaxbContext.createMarshaller();
      jaxbMarshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
      jaxbMarshaller.marshal(d, sw);
      sw.close();
    } catch (IOException | JAXBException ex) {
      Exceptions.printStackTrace(ex);
    }
    model.putProperty("DownloadParameters", sw.toString());
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    // The selection dialog is loaded with the available options and the current selection; only OK
    // replaces both, and cancelling leaves them unchanged.
    if (evt.getPropertyName().equals("PropSelectMonitoringVariables")) {
      SelectMonitoringVariablesController controller = new SelectMonitoringVariablesController();
      DialogDescriptor descriptor = new DialogDescriptor(controller.getComponent(), Bundle.ConfirmDownloadController_SelectFiles());
      controller.load(optionMonitoringVariablesFiles, getComponent().getSelectedMonitoringVariablesFiles());
      if (DialogDisplayer.getDefault().notify(descriptor) == NotifyDescriptor.OK_OPTION) {
        getComponent().setSelectedMonitoringVariablesFiles(controller.getComponent().getMonitoringVariablesFiles());
        // The option list is replaced by the dialog's list, so later dialogs start from whatever
        // options the previous one ended with.
        optionMonitoringVariablesFiles=controller.getComponent().getOptionsVariablesFiles();
      }
    } else if (evt.getPropertyName().equals("OptionsChanged")) {
      // Option changes on the panel can alter which binaries are included, so the file list is
      // regenerated.
      updateBinFiles();
    }
  }

}
