/*
 * Shows a PLC300 setup configuration file as a leaf node in the NetBeans IDE, and puts a
 * SetupConfigurationSupport into the node's lookup. That support parses the XML file with JAXB,
 * fills missing fields with defaults and raises older revisions step by step. If parsing fails, it
 * rebuilds a full default configuration and writes it back to the file. It also answers the
 * download layer: where the compiled setup.bin is, whether it may be sent, which byte ranges to
 * send, and what status key to record afterwards. Output links open the file.
 */
package net.pelmevia.wps.xmlsetupconfigurationplc300.file;

import java.awt.Image;
import java.beans.BeanInfo;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

import net.pelmevia.wps.wpscompilerapi.analiser.OutputLinkProvider;
import net.pelmevia.wps.wpsprojectapi.DownloadProvider;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmlsetupconfigurationplc300.AbstractSetupConfiguration;
import net.pelmevia.wps.xmlsetupconfigurationplc300.SetupConfiguration_PLC300;
import net.pelmevia.wps.xmlsetupconfigurationplc300.structs.SetupConfigurationStruct_PLC300_240;
import net.pelmevia.wps.xmlsetupconfigurationplc300.xmlclasses.AnalogInput;
import net.pelmevia.wps.xmlsetupconfigurationplc300.xmlclasses.AnalogOutputIoa;
import net.pelmevia.wps.xmlsetupconfigurationplc300.xmlclasses.BackupControl;
import net.pelmevia.wps.xmlsetupconfigurationplc300.xmlclasses.BaudRate;
import net.pelmevia.wps.xmlsetupconfigurationplc300.xmlclasses.CanBaudRate;
import net.pelmevia.wps.xmlsetupconfigurationplc300.xmlclasses.DhcpControl;
import net.pelmevia.wps.xmlsetupconfigurationplc300.xmlclasses.EncoderSupply;
import net.pelmevia.wps.xmlsetupconfigurationplc300.xmlclasses.KeyboardBeep;
import net.pelmevia.wps.xmlsetupconfigurationplc300.xmlclasses.Language;
import net.pelmevia.wps.xmlsetupconfigurationplc300.xmlclasses.ObjectFactory;
import net.pelmevia.wps.xmlsetupconfigurationplc300.xmlclasses.Parity;
import net.pelmevia.wps.xmlsetupconfigurationplc300.xmlclasses.Rs485Funtion;
import net.pelmevia.wps.xmlsetupconfigurationplc300.xmlclasses.SetupConfigurationBinding;
import net.pelmevia.wps.xmlsetupconfigurationplc300.xmlclasses.SpeedDuplex;
import net.pelmevia.wps.xmlsetupconfigurationplc300.xmlclasses.UserProgram;
import net.pelmevia.wps.xmlsetupconfigurationplc300.xmlclasses.WatchdogOutput;
import net.pelmevia.wps.xmlsetupconfigurationplc300.xmlclasses.WatchdogOutputStatus;

import org.openide.cookies.OpenCookie;
import org.openide.filesystems.FileObject;
import org.openide.loaders.DataNode;
import org.openide.loaders.DataObject;
import org.openide.nodes.Children;
import org.openide.nodes.Sheet;
import org.openide.util.Exceptions;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.util.lookup.Lookups;
import org.openide.util.lookup.ProxyLookup;

/**
 * A leaf node with no children. All configuration behaviour lives in the nested support class,
 * which is reached through the node's lookup.
 */
public class SetupConfigurationDataNode extends DataNode {

    SetupConfigurationDataNode(SetupConfigurationDataObject obj, Lookup lookup) {
        // The support is created here and reads the file in its own constructor, so the file is
        // parsed when the node is built. The caller's lookup comes first in the proxy, so a lookup
        // request for a type both provide is answered from the caller's lookup.
        super(obj, Children.LEAF, new ProxyLookup(new Lookup[] {lookup, Lookups.singleton(new SetupConfigurationSupport(obj))}));
        // Every setup configuration node gets the same bundle label, whatever the file is named.
        setDisplayName(NbBundle.getMessage(SetupConfigurationDataObject.class, "LBL_SETUPCONFIGURATION")); // NOI18N
    }


    @Override
    protected Sheet createSheet() {
        // The default sheet has no property sets added, so the node shows no editable properties.
        return Sheet.createDefault();
    }

    @Override
    public Image getIcon(int type) {
        Image image;
        switch (type) {
            case BeanInfo.ICON_MONO_16x16:
                image = ImageUtilities.createDisabledImage(ImageUtilities.loadImage("net/pelmevia/wps/xmlsetupconfigurationplc300/resources/icon_setup_16.png"));
                break;
            default:
                image = ImageUtilities.loadImage("net/pelmevia/wps/xmlsetupconfigurationplc300/resources/icon_setup_16.png");
                break;
        }
        return image;
    }

    
    /**
     * Keeps the parsed configuration in setupConfig. A null value means the data is invalid, and
     * the next getSetupConfiguration call tries to read the file again.
     */
    public static final class SetupConfigurationSupport implements AbstractSetupConfiguration, DownloadProvider, OutputLinkProvider {

        SetupConfigurationDataObject dataObject;
        private SetupConfigurationBinding setupConfig;

        public SetupConfigurationSupport(SetupConfigurationDataObject dataObject) {
            this.dataObject = dataObject;
            SetupConfigurationRead(dataObject);
        }

        public SetupConfigurationDataObject getDataObject() {
            return dataObject;
        }

        /**
         * Only clears the cache. The file is read again the next time getSetupConfiguration is
         * called, not here.
         */
        public void invalidateData() {
            setupConfig = null;
        }

        @Override
        public SetupConfigurationBinding getSetupConfiguration() {
            // The value can still be null after this read: when the file is locked, or when an
            // IOException stops the read, setupConfig is left as it was.
            if (setupConfig == null) {
                SetupConfigurationRead(dataObject);
            }
            return setupConfig;
        }

        public boolean isInvalidData() {
            return (setupConfig == null);
        }

        /**
         * Parses the file, then works in two passes: first it gives each missing field a default,
         * then it brings the revision up to date. When the primary file is locked, nothing at all
         * is done.
         */
        public void SetupConfigurationRead(DataObject obj) {
            if (!obj.getPrimaryFile().isLocked()) {
                try (InputStream input = obj.getPrimaryFile().getInputStream()) {
                    JAXBContext jaxbContext = JAXBContext.newInstance(SetupConfigurationBinding.class);
                    setupConfig = (SetupConfigurationBinding) jaxbContext.createUnmarshaller().unmarshal(input);

                    // These null checks fill in fields that may be missing from the stored file.
                    // Some of these defaults differ from the ones used to build a fresh file
                    // below, for example NO_PARITY_1S here against EVEN_PARITY_1S there.
                    if (setupConfig.getArdPwd() == null) {
                        setupConfig.setArdPwd("0000");
                    }
                    if (setupConfig.getLKeyboardBeep() == null) {
                        setupConfig.setLKeyboardBeep(KeyboardBeep.OFF);
                    }
                    if (setupConfig.getLAnalogInput() == null) {
                        setupConfig.setLAnalogInput(AnalogInput.CONF_0_10V);
                    }

                    if (setupConfig.getLEncoderSupply() == null) { // Particuliaridades
                        // The stored revision is tested before the revision steps below raise it.
                        // A file below V230 gets 12V, which keeps the value it had before, and
                        // newer files get 5V.
                        if (setupConfig.getLRevision() < SetupConfiguration_PLC300.SETUP_PLC300_V230_REV) {
                            setupConfig.setLEncoderSupply(EncoderSupply.CONF_12V);
                        } else {
                            setupConfig.setLEncoderSupply(EncoderSupply.CONF_5V);
                        }
                    }

                    if (setupConfig.getLRS232Parity() == null) {
                        setupConfig.setLRS232Parity(Parity.NO_PARITY_1S);
                    }
                    if (setupConfig.getLRS232BaudRate() == null) {
                        setupConfig.setLRS232BaudRate(BaudRate.BAUD_9600);
                    }
                    if (setupConfig.getLRS485Function() == null) {
                        setupConfig.setLRS485Function(Rs485Funtion.RS485_MASTER);
                    }
                    if (setupConfig.getLRS485Parity() == null) {
                        setupConfig.setLRS485Parity(Parity.NO_PARITY_1S);
                    }
                    if (setupConfig.getLRS485BaudRate() == null) {
                        setupConfig.setLRS485BaudRate(BaudRate.BAUD_19200);
                    }

                    if (setupConfig.getLCANBaudRate() == null) {
                        setupConfig.setLCANBaudRate(CanBaudRate.CANBAUD_1M);
                    }
                    if (setupConfig.getLUserProgram() == null) {
                        setupConfig.setLUserProgram(UserProgram.START_PROGRAM);
                    }
                    if (setupConfig.getLAOTypeIOAAO101() == null) {
                        setupConfig.setLAOTypeIOAAO101(AnalogOutputIoa.CONF_0_10V);
                    }
                    if (setupConfig.getLAOTypeIOAAO102() == null) {
                        setupConfig.setLAOTypeIOAAO102(AnalogOutputIoa.CONF_0_10V);
                    }
                    if (setupConfig.getLAOTypeIOAAO201() == null) {
                        setupConfig.setLAOTypeIOAAO201(AnalogOutputIoa.CONF_0_10V);
                    }
                    if (setupConfig.getLAOTypeIOAAO202() == null) {
                        setupConfig.setLAOTypeIOAAO202(AnalogOutputIoa.CONF_0_10V);
                    }
                    if (setupConfig.getLSpeedDuplex() == null) {
                        setupConfig.setLSpeedDuplex(SpeedDuplex.SPEED_10MBPS_FULL_DUPLEX);
                    }
                    if (setupConfig.getLDHCP() == null) {
                        setupConfig.setLDHCP(DhcpControl.ETH_DHCP_OFF);
                    }
                    if (setupConfig.getLBackupResource() == null) {
                        setupConfig.setLBackupResource(BackupControl.BACKUP_DISABLE);
                    }
                    if (setupConfig.getLBackupRetentive() == null) {
                        setupConfig.setLBackupRetentive(BackupControl.BACKUP_DISABLE);
                    }
                    if (setupConfig.getLBackupSetup() == null) {
                        setupConfig.setLBackupSetup(BackupControl.BACKUP_DISABLE);
                    }
                    if (setupConfig.getLBackupFirmware() == null) {
                        setupConfig.setLBackupFirmware(BackupControl.BACKUP_DISABLE);
                    }
                    // Revision steps run in this order, and each one raises the revision to its
                    // own level. So a file below V130 passes through all three blocks and ends at
                    // V230, while a file already at V140 only runs the V230 block. Each step
                    // overwrites the fields it sets, such as the IP address or the language.
                    if (setupConfig.getLRevision() < SetupConfiguration_PLC300.SETUP_PLC300_V130_REV) { // Particuliaridades
                        setupConfig.setLRevision(SetupConfiguration_PLC300.SETUP_PLC300_V130_REV);
                        setupConfig.setLIPAddress("192.168.000.010");
                        setupConfig.setLNetMask("255.255.255.000");
                        setupConfig.setLDefaultGW("000.000.000.000");
                        setupConfig.setLIPAuth("000.000.000.000");
                        setupConfig.setLPort(502);
                        setupConfig.setLUnitID(255);
                        setupConfig.setLInterf(1);
                        setupConfig.setLTimeout(1000);
                        setupConfig.setLEquipNum(1);
                    }
                    if (setupConfig.getLRevision() < SetupConfiguration_PLC300.SETUP_PLC300_V140_REV) { // Particuliaridades
                        setupConfig.setLRevision(SetupConfiguration_PLC300.SETUP_PLC300_V140_REV);
                        setupConfig.setLLanguage(Language.PORTUGUESE);
                    }
                    if (setupConfig.getLRevision() < SetupConfiguration_PLC300.SETUP_PLC300_V230_REV) { // Particuliaridades
                        setupConfig.setLRevision(SetupConfiguration_PLC300.SETUP_PLC300_V230_REV);
                        setupConfig.setLWatchdogTime(500);
                        setupConfig.setLWatchdogReset(1);
                        setupConfig.setLWatchdogOutput(WatchdogOutput.NONE);
                        setupConfig.setLWatchdogOutputStatus(WatchdogOutputStatus.OUTPUT_OFF);
                    }
                } catch (JAXBException ex) {
                    try (OutputStream output = obj.getPrimaryFile().getOutputStream()) {
                        ObjectFactory factory = new ObjectFactory();
                        setupConfig = factory.createSetupConfigurationBinding();
                        setupConfig.setArdPwd("0000");
                        setupConfig.setLLCDContrast(310);
                        setupConfig.setLKeyboardBeep(KeyboardBeep.OFF);
                        setupConfig.setLAnalogInput(AnalogInput.CONF_0_10V);
                        setupConfig.setLEncoderSupply(EncoderSupply.CONF_12V);
                        
                        
                        // Particuliaridades
                        int[] intVersion = getResource().getProperties().getDeviceVersionNumber();
                        float floatVersionNumber = Float.parseFloat(String.format("%d.%02d", intVersion[0], intVersion[1]));
                        if(floatVersionNumber >= 2.30f)
                            setupConfig.setLEncoderSupply(EncoderSupply.CONF_5V);
                        // Fim particuliaridades
                        
                        setupConfig.setLRS232Parity(Parity.EVEN_PARITY_1S);
                        setupConfig.setLRS232BaudRate(BaudRate.BAUD_19200);
                        setupConfig.setLRS485Function(Rs485Funtion.RS485_MASTER);
                        setupConfig.setLRS485Parity(Parity.EVEN_PARITY_1S);
                        setupConfig.setLRS485BaudRate(BaudRate.BAUD_19200);
                        setupConfig.setLRS485Address(1);
                        setupConfig.setLCANAddress(1);
                        setupConfig.setLCANBaudRate(CanBaudRate.CANBAUD_1M);
                        setupConfig.setLUserProgram(UserProgram.START_PROGRAM);
                        setupConfig.setLAOTypeIOAAO101(AnalogOutputIoa.CONF_0_10V);
                        setupConfig.setLAOTypeIOAAO102(AnalogOutputIoa.CONF_0_10V);
                        setupConfig.setLAOTypeIOAAO201(AnalogOutputIoa.CONF_0_10V);
                        setupConfig.setLAOTypeIOAAO202(AnalogOutputIoa.CONF_0_10V);
                        // A freshly built file is stamped with V140, while the network, language
                        // and watchdog fields are set directly in this block.
                        setupConfig.setLRevision(SetupConfiguration_PLC300.SETUP_PLC300_V140_REV);
                        setupConfig.setLIPAddress("192.168.000.010");
                        setupConfig.setLNetMask("255.255.255.000");
                        setupConfig.setLDefaultGW("000.000.000.000");
                        // Particuliaridades
                        setupConfig.setLSpeedDuplex(floatVersionNumber >= 1.76f ? SpeedDuplex.SPEED_AUTO
                                : SpeedDuplex.SPEED_10MBPS_FULL_DUPLEX);
                        // Fim particuliaridades
                        setupConfig.setLDHCP(DhcpControl.ETH_DHCP_OFF);
                        setupConfig.setLIPAuth("000.000.000.000");
                        setupConfig.setLPort(502);
                        setupConfig.setLUnitID(255);
                        setupConfig.setLInterf(1);
                        setupConfig.setLTimeout(1000);
                        setupConfig.setLEquipNum(1);
                        setupConfig.setLBackupResource(BackupControl.BACKUP_DISABLE);
                        setupConfig.setLBackupRetentive(BackupControl.BACKUP_DISABLE);
                        setupConfig.setLBackupSetup(BackupControl.BACKUP_DISABLE);
                        setupConfig.setLBackupFirmware(BackupControl.BACKUP_DISABLE);
                        setupConfig.setLLanguage(Language.PORTUGUESE);
                        setupConfig.setLWatchdogTime(500);
                        setupConfig.setLWatchdogReset(1);
                        setupConfig.setLWatchdogOutput(WatchdogOutput.NONE);
                        setupConfig.setLWatchdogOutputStatus(WatchdogOutputStatus.OUTPUT_OFF);

                        JAXBContext jaxbContext = JAXBContext.newInstance(SetupConfigurationBinding.class);
                        // The defaults are written to the same file that failed to parse. The
                        // object built above is kept in setupConfig even if this write fails.
                        jaxbContext.createMarshaller().marshal(setupConfig, output);
                    } catch (IOException | JAXBException outputException) {
                        // The failure is only logged. If opening the output stream fails,
                        // setupConfig keeps its earlier value; if the write fails, it keeps the
                        // defaults built in memory.
                        Exceptions.printStackTrace(outputException);
                    }
                } catch (IOException inputException) {
                    // Read failures are only logged, and setupConfig keeps whatever it held
                    // before, which may be null.
                    Exceptions.printStackTrace(inputException);
                }
            }
        }

        /**
         * Both conditions must hold: the resource's SETUP key must pass verifyKeys for COMPILE,
         * and setup.bin must exist in the resource work folder.
         */
        public boolean canDownload() {
            ResourceProperties properties = getResource().getLookup().lookup(ResourceProperties.class);
            return properties.verifyKeys(ResourceProperties.STATUS.COMPILE, ResourceProperties.KEY.SETUP) && getBinFile() != null;
        }

        @Override
        public int getAddress() {
            // Both getAddress and getSection return the fixed value -1.
            return -1;
        }

        @Override
        public byte getSection() {
            return -1;
        }

        public short getPouCallIndex() {
            // A fixed index is returned for every setup configuration.
            return 274;
        }

        @Override
        public FileObject getBinFile() {
            // Returns null when the work folder has no setup.bin. canDownload relies on that null
            // to refuse a download.
            Resource resource = Resource.fileOwnerQuery(dataObject.getPrimaryFile());
            return resource.getResourceWorkFolder().getFileObject("setup.bin");
        }

        public void download() {
            // Download records the COMPILE status for the SETUP key, and a successful result moves
            // it to DOWNLOAD.
            getResource().getLookup().lookup(ResourceProperties.class).setKey(ResourceProperties.KEY.SETUP, ResourceProperties.STATUS.COMPILE);
        }

        @Override
        public void downloadResult(boolean success) {
            // On failure the SETUP key is left unchanged.
            if (success) {
                getResource().getLookup().lookup(ResourceProperties.class).setKey(ResourceProperties.KEY.SETUP, ResourceProperties.STATUS.DOWNLOAD);
            }
        }

        public Resource getResource() {
            // The owning resource is looked up again on every call rather than stored.
            return Resource.fileOwnerQuery(dataObject.getPrimaryFile());
        }

        public void link(Map<Log.Key, String> data) {
            // The log data is ignored: any link opens the setup file through the data object's
            // OpenCookie.
            dataObject.getLookup().lookup(OpenCookie.class).open();
        }

        public int getDownloadOrder() {
            // A fixed position in the download sequence.
            return 100;
        }
        
        @Override
        public ArrayList<int[]> getDownloadRanges() {
            Resource resource = Resource.fileOwnerQuery(dataObject.getPrimaryFile());
            if (resource.getProperties().getDeviceName().equals("PLC300")) {
                int[] intVersion = getResource().getProperties().getDeviceVersionNumber();
                // The minor part is padded, so {2, 40} gives "2.40", which passes the 2.4 test.
                // {2, 4} gives "2.04", which does not, and the method returns null.
                float floatVersionNumber = Float.parseFloat(String.format("%d.%02d", intVersion[0], intVersion[1]));
                if (floatVersionNumber >= 2.4f) {
                    ArrayList<int[]> range = new ArrayList<>();
                    SetupConfigurationStruct_PLC300_240 struct = new SetupConfigurationStruct_PLC300_240();
                    range.add(new int[] {0, struct.lEquipNum.offset()});
                    range.add(new int[] {struct.lWatchdogTime.offset(), struct.size()});
                    return range;
                }
            } 
            return null;
        }
    }
}
