/*
 * Turns a resource's setup configuration document into a binary setup.bin in the resource's work
 * folder, picking one of three struct layouts from the controller's version number. The
 * constructor finds or creates the Setup Configuration.xsc file and takes from its node the output
 * link used for error messages. compile then reads the configuration binding from the same node,
 * stores it in a field that the build methods read, and dispatches to build240, build230 or
 * build140. Each build method fills its struct field by field, serializes it, and writes either
 * all of its bytes or a leading part of them. Failures are logged through the link and counted in
 * numOfErrors, which callers read after compile returns.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.parts;

import java.io.IOException;
import java.io.OutputStream;

import net.pelmevia.wps.wpscompilerapi.analiser.CompilationAnaliser;
import net.pelmevia.wps.wpscompilerapi.analiser.OutputLinkProvider;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceDevice;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmlsetupconfigurationplc300.AbstractSetupConfiguration;
import net.pelmevia.wps.xmlsetupconfigurationplc300.structs.SetupConfigurationStruct_PLC300_140;
import net.pelmevia.wps.xmlsetupconfigurationplc300.structs.SetupConfigurationStruct_PLC300_230;
import net.pelmevia.wps.xmlsetupconfigurationplc300.structs.SetupConfigurationStruct_PLC300_240;
import net.pelmevia.wps.xmlsetupconfigurationplc300.xmlclasses.SetupConfigurationBinding;
import net.pelmevia.wps.xmlsetupconfigurationplc300.xmlclasses.WatchdogOutput;
import net.pelmevia.wps.xmlsetupconfigurationplc300.xmlclasses.WatchdogOutputStatus;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;

public class WpsCompilerSetup {

    /**
     * Both counters start at zero on construction and accumulate across every compile call on this
     * instance; no shown method resets them.
     */
    private int numOfErrors = 0, numOfWarnings = 0;

    /**
     * The node of the setup document; compile and all three build methods read it for lookups, the
     * owning resource and the name used in error messages.
     */
    private DataObject dataObject;
    /**
     * Error sink passed to every CompilationAnaliser log call in this class; it stays null if the
     * constructor failed or the node's lookup has no OutputLinkProvider.
     */
    private OutputLinkProvider link;
    /**
     * Set by compile before any build method runs; the build methods read it from here rather than
     * taking it as a parameter, so they must not be called before compile has assigned it.
     */
    private SetupConfigurationBinding setupConfiguration;

    public WpsCompilerSetup(Resource resource) {
        try {
            // FileUtil.createData returns the existing file of that name or creates an empty one,
            // so a resource with no setup document yet still gets a file to look up.
            FileObject file = FileUtil.createData(resource.getResourcePropertiesFolder(), "Setup Configuration.xsc");
            dataObject = DataObject.find(file);
            link = dataObject.getNodeDelegate().getLookup().lookup(OutputLinkProvider.class);
        } catch (IOException ex) {
            // The exception is only reported here, and dataObject and link keep the values they
            // had before the failing step.
            Exceptions.printStackTrace(ex);
        }
    }

    public void compile(boolean enableLog) {
        if (enableLog) {
            // The title is written only when logging is on; the created-file items in the build
            // methods follow the same flag.
            Log.putTitle(NbBundle.getMessage(WpsCompilerSetup.class, "LBL_SETUPCOMPILEINIT"));
        }

        // The binding is fetched again on each compile call and replaces whatever an earlier call
        // stored in setupConfiguration.
        AbstractSetupConfiguration setup = dataObject.getNodeDelegate().getLookup().lookup(AbstractSetupConfiguration.class);
        setupConfiguration = setup.getSetupConfiguration();
        
        // Asks which resource owns the setup document; a null answer means no build runs and error
        // E7001 is logged below.
        Resource equipResource = Resource.fileOwnerQuery(dataObject.getPrimaryFile());
        if (equipResource != null) {
            ResourceDevice equipController = equipResource.getLookup().lookup(ResourceDevice.class);
            if (equipController != null) {
                // The thresholds are tested from highest to lowest, so each version goes to the
                // newest layout it reaches: 2.35 fails the 2.4 test and passes 2.3, so build230
                // runs; 1.9 reaches build140; 1.3 matches no branch, so no setup.bin is written
                // and no error is counted.
                if (equipController.getVersionNumberFormat() >= 2.4f) {
                    build240(equipResource, enableLog);
                } else if (equipController.getVersionNumberFormat() >= 2.3f) {
                    build230(equipResource, enableLog);
                } else if (equipController.getVersionNumberFormat() >= 1.4f) {
                    build140(equipResource, enableLog);
                }
            } else {
                // An owning resource without a ResourceDevice in its lookup is reported with the
                // document name and counted as one error.
                CompilationAnaliser.Code.E7001.log(link, new String[]{dataObject.getName()});
                numOfErrors++;
            }
        } else {
            // The same code E7001 is used when no owning resource is found, so the logged message
            // reads the same for both cases.
            CompilationAnaliser.Code.E7001.log(link, new String[]{dataObject.getName()});
            numOfErrors++;
        }
    }

    /**
     * Writes the full revision 4 struct with no truncation. This is the only layout that sets
     * lRS232Address.
     */
    private void build240(Resource equipResource, boolean enableLog) {
        // Declared outside the try so the finally block can still reach the stream after an
        // exception.
        OutputStream output = null;
        try {
            // All three build methods use this same file name in the work folder, so whichever
            // layout runs produces setup.bin.
            FileObject file = FileUtil.createData(equipResource.getResourceWorkFolder(), "setup.bin");
            output = file.getOutputStream();
            SetupConfigurationStruct_PLC300_240 setupConfigurationStruct = new SetupConfigurationStruct_PLC300_240();

            // The revision number tags the layout: this method writes 4, build230 writes 3 and
            // build140 writes 2.
            setupConfigurationStruct.lRevision.set(4);
            String text = setupConfiguration.getArdPwd();
            // String.getBytes uses the platform default charset, and the loop below counts bytes,
            // not characters; a character that encodes to several bytes takes several of the four
            // slots.
            byte[] arrByte = text.getBytes();
            // password is padded to four characters with '0'
            for (int i = 0; i < 4; i++) {
                // Bytes past the fourth are dropped, so a password "abcdef" is stored as "abcd"
                // and a password "ab" as "ab00".
                if (arrByte.length > i) {
                    setupConfigurationStruct.arcPwd[i].set((short) arrByte[i]);
                } else {
                    setupConfigurationStruct.arcPwd[i].set((short) '0');
                }
            }

            setupConfigurationStruct.lLCDContrast.set(setupConfiguration.getLLCDContrast());
            setupConfigurationStruct.lKeyboardBeep.set(setupConfiguration.getLKeyboardBeep().value());
            setupConfigurationStruct.lAnalogInput.set(setupConfiguration.getLAnalogInput().value());
            setupConfigurationStruct.lEncoderSupply.set(setupConfiguration.getLEncoderSupply().value());
            // The RS232 address is fixed at 1 here and is not read from the configuration binding.
            setupConfigurationStruct.lRS232Address.set((short) 1);
            // The cast to short keeps only the low 16 bits of each int value before it goes into
            // the struct.
            setupConfigurationStruct.lRS232Parity.set((short) setupConfiguration.getLRS232Parity().value());
            setupConfigurationStruct.lRS232BaudRate.set((short) setupConfiguration.getLRS232BaudRate().value());
            setupConfigurationStruct.lRS485Function.set((short) setupConfiguration.getLRS485Function().value());
            setupConfigurationStruct.lRS485Parity.set((short) setupConfiguration.getLRS485Parity().value());
            setupConfigurationStruct.lRS485BaudRate.set((short) setupConfiguration.getLRS485BaudRate().value());
            setupConfigurationStruct.lRS485Address.set((short) setupConfiguration.getLRS485Address());
            setupConfigurationStruct.lCANAddress.set((short) setupConfiguration.getLCANAddress());
            setupConfigurationStruct.lCANBaudRate.set((short) setupConfiguration.getLCANBaudRate().value());
            setupConfigurationStruct.lAOType_IOA_AO101.set((short) setupConfiguration.getLAOTypeIOAAO101().value());
            setupConfigurationStruct.lAOType_IOA_AO102.set((short) setupConfiguration.getLAOTypeIOAAO102().value());
            setupConfigurationStruct.lAOType_IOA_AO201.set((short) setupConfiguration.getLAOTypeIOAAO201().value());
            setupConfigurationStruct.lAOType_IOA_AO202.set((short) setupConfiguration.getLAOTypeIOAAO202().value());

            String[] strBytes = setupConfiguration.getLIPAddress().split("\\.");
            // A part that is not a decimal integer makes Integer.valueOf throw
            // NumberFormatException, which the catch below logs as E7002.
            int b0 = Integer.valueOf(strBytes[0]);
            int b1 = Integer.valueOf(strBytes[1]);
            int b2 = Integer.valueOf(strBytes[2]);
            int b3 = Integer.valueOf(strBytes[3]);
            // The shifts are done in int arithmetic: 192 << 24 is the negative int 0xC0000000, and
            // OR-ing in the rest gives 0xC0A80001. Widening to long sign-extends it, and the int
            // cast on the next line brings back the same 32 bits, so the struct receives
            // 0xC0A80001.
            long lValue = (b0 << 24) | (b1 << 16) | (b2 << 8) | b3;
            setupConfigurationStruct.lIPAddress.set((int) lValue);
            strBytes = setupConfiguration.getLNetMask().split("\\.");
            b0 = Integer.valueOf(strBytes[0]);
            b1 = Integer.valueOf(strBytes[1]);
            b2 = Integer.valueOf(strBytes[2]);
            b3 = Integer.valueOf(strBytes[3]);
            lValue = (b0 << 24) | (b1 << 16) | (b2 << 8) | b3;
            setupConfigurationStruct.lNetMask.set((int) lValue);
            // The default gateway goes through the same split, parse and shift steps as the
            // address above.
            strBytes = setupConfiguration.getLDefaultGW().split("\\.");
            b0 = Integer.valueOf(strBytes[0]);
            b1 = Integer.valueOf(strBytes[1]);
            b2 = Integer.valueOf(strBytes[2]);
            b3 = Integer.valueOf(strBytes[3]);
            lValue = (b0 << 24) | (b1 << 16) | (b2 << 8) | b3;
            setupConfigurationStruct.lDefaultGW.set((int) lValue);

            setupConfigurationStruct.lSpeedDuplex.set((short) setupConfiguration.getLSpeedDuplex().value());
            setupConfigurationStruct.lDHCP.set((short) setupConfiguration.getLDHCP().value());

            // lIPAuth uses the same dotted-quad packing, after the speed/duplex and DHCP fields
            // have been set.
            strBytes = setupConfiguration.getLIPAuth().split("\\.");
            b0 = Integer.valueOf(strBytes[0]);
            b1 = Integer.valueOf(strBytes[1]);
            b2 = Integer.valueOf(strBytes[2]);
            b3 = Integer.valueOf(strBytes[3]);
            lValue = (b0 << 24) | (b1 << 16) | (b2 << 8) | b3;
            setupConfigurationStruct.lIPAuth.set((int) lValue);

            // Port, timeout and language are passed to the struct without a short cast, unlike
            // most serial and network fields above.
            setupConfigurationStruct.lPort.set(setupConfiguration.getLPort());
            setupConfigurationStruct.lUnitID.set((short) setupConfiguration.getLUnitID());
            setupConfigurationStruct.lTimeout.set(setupConfiguration.getLTimeout());
            setupConfigurationStruct.lLanguage.set(setupConfiguration.getLLanguage().value());

            setupConfigurationStruct.lWatchdogTime.set(setupConfiguration.getLWatchdogTime());
            setupConfigurationStruct.lWatchdogReset.set((short) setupConfiguration.getLWatchdogReset());
            // A missing watchdog output is written as the ordinal of WatchdogOutput.NONE, and a
            // missing status as the ordinal of OUTPUT_OFF. The 2.3 layout uses the same defaults.
            setupConfigurationStruct.lWatchdogOutput.set((short) ((setupConfiguration.getLWatchdogOutput() == null) ? WatchdogOutput.NONE.ordinal() : setupConfiguration.getLWatchdogOutput().value()));
            setupConfigurationStruct.lWatchdogOutputStatus.set((short) ((setupConfiguration.getLWatchdogOutputStatus() == null) ? WatchdogOutputStatus.OUTPUT_OFF.ordinal() : setupConfiguration.getLWatchdogOutputStatus().value()));

            // The whole serialized struct is written; build230 and build140 instead cut their
            // output at a field offset.
            output.write(setupConfigurationStruct.getBytes());
            // Closing here, inside the try, means a close failure lands in the catch below and the
            // created-file entry is skipped.
            output.close();
            
            if (enableLog) {
                // Reached only when the write and close both succeeded, so the log names a file
                // that was fully written.
                Log.Item.CREATED.putItem(file.getNameExt());
            }
        } catch (IOException | NumberFormatException ex) {
            CompilationAnaliser.Code.E7002.log(link, new String[]{ex.getMessage(), dataObject.getName()});
            numOfErrors++;
        } finally {
            // Closes the stream when an exception jumped past the close in the try; a failure here
            // is logged and counted as a further E7002 error.
            if (output != null) {
                try {
                    output.close();
                } catch (IOException ex) {
                    CompilationAnaliser.Code.E7002.log(link, new String[]{ex.getMessage(), dataObject.getName()});
                    numOfErrors++;
                }
            }
        }
    }

    /**
     * Revision 3 layout. It has the same fields as 2.4 except lRS232Address. The watchdog values
     * are read with the same null defaults as 2.4.
     */
    private void build230(Resource equipResource, boolean enableLog) {
        try {
            FileObject file = FileUtil.createData(equipResource.getResourceWorkFolder(), "setup.bin");
            // try-with-resources closes the stream before the created-file entry is logged; a
            // failure while closing goes to the outer catch as E7002.
            try (OutputStream output = file.getOutputStream()) {
                SetupConfigurationStruct_PLC300_230 setupConfigurationStruct = new SetupConfigurationStruct_PLC300_230();

                // Revision 3 tags this layout, which is chosen for versions from 2.3 up to but not
                // including 2.4.
                setupConfigurationStruct.lRevision.set(3);
                String text = setupConfiguration.getArdPwd();
                byte[] arrByte = text.getBytes();
                // Same password handling as build240: up to four bytes of the default-charset
                // encoding, with '0' filling any empty slot.
                for (int i = 0; i < 4; i++) {
                    if (arrByte.length > i) {
                        setupConfigurationStruct.arcPwd[i].set((short) arrByte[i]);
                    } else {
                        setupConfigurationStruct.arcPwd[i].set((short) '0');
                    }
                }

                setupConfigurationStruct.lLCDContrast.set(setupConfiguration.getLLCDContrast());
                setupConfigurationStruct.lKeyboardBeep.set(setupConfiguration.getLKeyboardBeep().value());
                setupConfigurationStruct.lAnalogInput.set(setupConfiguration.getLAnalogInput().value());
                setupConfigurationStruct.lEncoderSupply.set(setupConfiguration.getLEncoderSupply().value());
                setupConfigurationStruct.lRS232Parity.set((short) setupConfiguration.getLRS232Parity().value());
                setupConfigurationStruct.lRS232BaudRate.set((short) setupConfiguration.getLRS232BaudRate().value());
                setupConfigurationStruct.lRS485Function.set((short) setupConfiguration.getLRS485Function().value());
                setupConfigurationStruct.lRS485Parity.set((short) setupConfiguration.getLRS485Parity().value());
                setupConfigurationStruct.lRS485BaudRate.set((short) setupConfiguration.getLRS485BaudRate().value());
                setupConfigurationStruct.lRS485Address.set((short) setupConfiguration.getLRS485Address());
                setupConfigurationStruct.lCANAddress.set((short) setupConfiguration.getLCANAddress());
                setupConfigurationStruct.lCANBaudRate.set((short) setupConfiguration.getLCANBaudRate().value());
                setupConfigurationStruct.lAOType_IOA_AO101.set((short) setupConfiguration.getLAOTypeIOAAO101().value());
                setupConfigurationStruct.lAOType_IOA_AO102.set((short) setupConfiguration.getLAOTypeIOAAO102().value());
                setupConfigurationStruct.lAOType_IOA_AO201.set((short) setupConfiguration.getLAOTypeIOAAO201().value());
                setupConfigurationStruct.lAOType_IOA_AO202.set((short) setupConfiguration.getLAOTypeIOAAO202().value());

                String[] strBytes = setupConfiguration.getLIPAddress().split("\\.");
                int b0 = Integer.valueOf(strBytes[0]);
                int b1 = Integer.valueOf(strBytes[1]);
                int b2 = Integer.valueOf(strBytes[2]);
                int b3 = Integer.valueOf(strBytes[3]);
                long lValue = (b0 << 24) | (b1 << 16) | (b2 << 8) | b3;
                setupConfigurationStruct.lIPAddress.set((int) lValue);
                strBytes = setupConfiguration.getLNetMask().split("\\.");
                b0 = Integer.valueOf(strBytes[0]);
                b1 = Integer.valueOf(strBytes[1]);
                b2 = Integer.valueOf(strBytes[2]);
                b3 = Integer.valueOf(strBytes[3]);
                lValue = (b0 << 24) | (b1 << 16) | (b2 << 8) | b3;
                setupConfigurationStruct.lNetMask.set((int) lValue);
                strBytes = setupConfiguration.getLDefaultGW().split("\\.");
                b0 = Integer.valueOf(strBytes[0]);
                b1 = Integer.valueOf(strBytes[1]);
                b2 = Integer.valueOf(strBytes[2]);
                b3 = Integer.valueOf(strBytes[3]);
                lValue = (b0 << 24) | (b1 << 16) | (b2 << 8) | b3;
                setupConfigurationStruct.lDefaultGW.set((int) lValue);

                setupConfigurationStruct.lSpeedDuplex.set((short) setupConfiguration.getLSpeedDuplex().value());
                setupConfigurationStruct.lDHCP.set((short) setupConfiguration.getLDHCP().value());

                strBytes = setupConfiguration.getLIPAuth().split("\\.");
                b0 = Integer.valueOf(strBytes[0]);
                b1 = Integer.valueOf(strBytes[1]);
                b2 = Integer.valueOf(strBytes[2]);
                b3 = Integer.valueOf(strBytes[3]);
                lValue = (b0 << 24) | (b1 << 16) | (b2 << 8) | b3;
                setupConfigurationStruct.lIPAuth.set((int) lValue);

                setupConfigurationStruct.lPort.set(setupConfiguration.getLPort());
                setupConfigurationStruct.lUnitID.set((short) setupConfiguration.getLUnitID());
                setupConfigurationStruct.lTimeout.set(setupConfiguration.getLTimeout());
                setupConfigurationStruct.lLanguage.set(setupConfiguration.getLLanguage().value());

                // The watchdog fields are the last ones set in this layout; build140 writes none
                // of them.
                setupConfigurationStruct.lWatchdogTime.set(setupConfiguration.getLWatchdogTime());
                setupConfigurationStruct.lWatchdogReset.set((short) setupConfiguration.getLWatchdogReset());
                setupConfigurationStruct.lWatchdogOutput.set((short) ((setupConfiguration.getLWatchdogOutput() == null) ? WatchdogOutput.NONE.ordinal() : setupConfiguration.getLWatchdogOutput().value()));
                setupConfigurationStruct.lWatchdogOutputStatus.set((short) ((setupConfiguration.getLWatchdogOutputStatus() == null) ? WatchdogOutputStatus.OUTPUT_OFF.ordinal() : setupConfiguration.getLWatchdogOutputStatus().value()));

                // only the bytes before lIPAddress0 are written
                int byteSize = setupConfigurationStruct.lIPAddress0.offset();
                arrByte = new byte[byteSize];
                // Copies that leading part of the full serialization into a buffer of exactly
                // byteSize bytes before writing it.
                System.arraycopy(setupConfigurationStruct.getBytes(), 0, arrByte, 0, byteSize);
                output.write(arrByte);
            }
            
            if (enableLog) {
                Log.Item.CREATED.putItem(file.getNameExt());
            }
        } catch (IOException | NumberFormatException ex) {
            CompilationAnaliser.Code.E7002.log(link, new String[]{ex.getMessage(), dataObject.getName()});
            numOfErrors++;
        }
    }

    /**
     * Writes the revision 2 layout for controller versions from 1.4 up to but not including 2.3.
     * It sets the same fields as build230 except the watchdog fields, and writes only the bytes
     * that come before lEquipNum.
     */
    private void build140(Resource equipResource, boolean enableLog) {
        try {
            FileObject file = FileUtil.createData(equipResource.getResourceWorkFolder(), "setup.bin");
            try (OutputStream output = file.getOutputStream()) {
                SetupConfigurationStruct_PLC300_140 setupConfigurationStruct = new SetupConfigurationStruct_PLC300_140();

                // Revision 2 tags this oldest layout this class writes.
                setupConfigurationStruct.lRevision.set(2);
                String text = setupConfiguration.getArdPwd();
                byte[] arrByte = text.getBytes();
                // Same password handling as the other layouts: longer input is cut to four bytes
                // and shorter input is padded with '0'.
                for (int i = 0; i < 4; i++) {
                    if (arrByte.length > i) {
                        setupConfigurationStruct.arcPwd[i].set((short) arrByte[i]);
                    } else {
                        setupConfigurationStruct.arcPwd[i].set((short) '0');
                    }
                }

                setupConfigurationStruct.lLCDContrast.set(setupConfiguration.getLLCDContrast());
                setupConfigurationStruct.lKeyboardBeep.set(setupConfiguration.getLKeyboardBeep().value());
                setupConfigurationStruct.lAnalogInput.set(setupConfiguration.getLAnalogInput().value());
                setupConfigurationStruct.lEncoderSupply.set(setupConfiguration.getLEncoderSupply().value());
                setupConfigurationStruct.lRS232Parity.set((short) setupConfiguration.getLRS232Parity().value());
                setupConfigurationStruct.lRS232BaudRate.set((short) setupConfiguration.getLRS232BaudRate().value());
                setupConfigurationStruct.lRS485Function.set((short) setupConfiguration.getLRS485Function().value());
                setupConfigurationStruct.lRS485Parity.set((short) setupConfiguration.getLRS485Parity().value());
                setupConfigurationStruct.lRS485BaudRate.set((short) setupConfiguration.getLRS485BaudRate().value());
                setupConfigurationStruct.lRS485Address.set((short) setupConfiguration.getLRS485Address());
                setupConfigurationStruct.lCANAddress.set((short) setupConfiguration.getLCANAddress());
                setupConfigurationStruct.lCANBaudRate.set((short) setupConfiguration.getLCANBaudRate().value());
                setupConfigurationStruct.lAOType_IOA_AO101.set((short) setupConfiguration.getLAOTypeIOAAO101().value());
                setupConfigurationStruct.lAOType_IOA_AO102.set((short) setupConfiguration.getLAOTypeIOAAO102().value());
                setupConfigurationStruct.lAOType_IOA_AO201.set((short) setupConfiguration.getLAOTypeIOAAO201().value());
                setupConfigurationStruct.lAOType_IOA_AO202.set((short) setupConfiguration.getLAOTypeIOAAO202().value());

                // Same dotted-quad parsing and packing as the other layouts; a part that does not
                // parse ends the method in the catch below.
                String[] strBytes = setupConfiguration.getLIPAddress().split("\\.");
                int b0 = Integer.valueOf(strBytes[0]);
                int b1 = Integer.valueOf(strBytes[1]);
                int b2 = Integer.valueOf(strBytes[2]);
                int b3 = Integer.valueOf(strBytes[3]);
                long lValue = (b0 << 24) | (b1 << 16) | (b2 << 8) | b3;
                setupConfigurationStruct.lIPAddress.set((int) lValue);
                strBytes = setupConfiguration.getLNetMask().split("\\.");
                b0 = Integer.valueOf(strBytes[0]);
                b1 = Integer.valueOf(strBytes[1]);
                b2 = Integer.valueOf(strBytes[2]);
                b3 = Integer.valueOf(strBytes[3]);
                lValue = (b0 << 24) | (b1 << 16) | (b2 << 8) | b3;
                setupConfigurationStruct.lNetMask.set((int) lValue);
                strBytes = setupConfiguration.getLDefaultGW().split("\\.");
                b0 = Integer.valueOf(strBytes[0]);
                b1 = Integer.valueOf(strBytes[1]);
                b2 = Integer.valueOf(strBytes[2]);
                b3 = Integer.valueOf(strBytes[3]);
                lValue = (b0 << 24) | (b1 << 16) | (b2 << 8) | b3;
                setupConfigurationStruct.lDefaultGW.set((int) lValue);

                setupConfigurationStruct.lSpeedDuplex.set((short) setupConfiguration.getLSpeedDuplex().value());
                setupConfigurationStruct.lDHCP.set((short) setupConfiguration.getLDHCP().value());

                strBytes = setupConfiguration.getLIPAuth().split("\\.");
                b0 = Integer.valueOf(strBytes[0]);
                b1 = Integer.valueOf(strBytes[1]);
                b2 = Integer.valueOf(strBytes[2]);
                b3 = Integer.valueOf(strBytes[3]);
                lValue = (b0 << 24) | (b1 << 16) | (b2 << 8) | b3;
                setupConfigurationStruct.lIPAuth.set((int) lValue);

                setupConfigurationStruct.lPort.set(setupConfiguration.getLPort());
                setupConfigurationStruct.lUnitID.set((short) setupConfiguration.getLUnitID());
                setupConfigurationStruct.lTimeout.set(setupConfiguration.getLTimeout());
                // Language is the last field filled here; the watchdog values in the binding are
                // not read for this layout.
                setupConfigurationStruct.lLanguage.set(setupConfiguration.getLLanguage().value());

                // only the bytes before lEquipNum are written
                int byteSize = setupConfigurationStruct.lEquipNum.offset();
                arrByte = new byte[byteSize];
                System.arraycopy(setupConfigurationStruct.getBytes(), 0, arrByte, 0, byteSize);
                output.write(arrByte);
            }
            
            // Logged only after the try-with-resources has written and closed the file without an
            // exception.
            if (enableLog) {
                Log.Item.CREATED.putItem(file.getNameExt());
            }
        } catch (IOException | NumberFormatException ex) {
            CompilationAnaliser.Code.E7002.log(link, new String[]{ex.getMessage(), dataObject.getName()});
            numOfErrors++;
        }
    }
    
    /**
     * Holds the total of errors from every compile call on this instance, so a caller that
     * compiles twice sees both runs counted.
     */
    public int getNumberOfErrors() {
        return numOfErrors;
    }

    public int getNumberOfWarnings() {
        return numOfWarnings;
    }
}
