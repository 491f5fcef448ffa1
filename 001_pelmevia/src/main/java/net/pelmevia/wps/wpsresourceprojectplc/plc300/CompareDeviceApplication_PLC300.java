/*
 * Compares a PLC300 device's application with the one in the project. readFile turns a raw
 * memory-area byte array into the struct type that matches the area name and header revision. load
 * fills a CRC comparison panel from per-area pairs of device and application CRC info. The panel
 * is kept in the component field, created lazily by getComponent and dropped at the start of every
 * load. For areas whose device CRC info is a CrcInfoR2, load uses the three private name and CRC
 * helpers to tag each file as removed, added, modified or not modified.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc300;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.pelmevia.wps.wpscommunicationsupport.AbstractCompareDeviceApplicationDeviceAreas;
import net.pelmevia.wps.wpscommunicationsupport.DefaultCompareDeviceApplication;
import net.pelmevia.wps.wpscompiler.struct.InfoStruct;
import net.pelmevia.wps.wpscompiler.struct.InfoStructR2;
import net.pelmevia.wps.wpscompiler.struct.RetainCodeStruct;
import net.pelmevia.wps.wpscompiler.struct.SourceCodeStruct;
import net.pelmevia.wps.wpscompiler.struct.VarmapStruct;
import net.pelmevia.wps.wpscompiler.struct.VolatileCodeStruct;
import net.pelmevia.wps.wpscompilerapi.struct.AbstractStruct;
import net.pelmevia.wps.wpscompilerapi.struct.HeaderStruct;
import net.pelmevia.wps.wpsconfigurationprojectsupport.dialogs.CompareDeviceCrcDetailsPanel;
import net.pelmevia.wps.wpsconfigurationprojectsupport.dialogs.CompareDeviceCrcPanel;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct.LadderCodeStruct;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct.LadderCodeStructR4;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct.LadderCodeStructR5;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

import org.openide.util.Exceptions;

/**
 * Acts as its own ResourceLookup: createResourceLookup hands out another instance bound to the
 * same resource.
 */
public class CompareDeviceApplication_PLC300 extends AbstractCompareDeviceApplicationDeviceAreas implements ResourceLookup {
    /**
     * Panel built for the last load; null until getComponent first runs, and set back to null by
     * load.
     */
    private CompareDeviceCrcPanel component;

    /**
     * Returns null when an IOException is thrown before a struct is assigned. It also returns null
     * for VARMAP, SOURCE, VOLATILE and RETAIN areas with a header revision of 2 or more, since
     * those branches assign nothing. An area name that matches no branch throws
     * IllegalArgumentException, which is not caught here.
     */
    @Override
    public AbstractStruct readFile(final String areaName, final byte[] oArea) {
        AbstractStruct struct = null;

        try {
            final ByteArrayInputStream bais = new ByteArrayInputStream(oArea);

            final HeaderStruct headerStruct = new HeaderStruct();
            // Reads only the header first, to learn the revision that picks the struct class.
            headerStruct.readObject(bais);

            // Rewinds to the stream's default mark, position 0, so the chosen struct reads the
            // whole area again, header included.
            bais.reset();

            if (areaName.equals(AbstractControllerMemoryArea.AREAS.INFO.name())) {
                // Revisions below 2 use InfoStruct; revision 2 and above use InfoStructR2.
                if (headerStruct.getRevision() < 2) {
                    final InfoStruct infoStruct = new InfoStruct();
                    infoStruct.readObject(bais);
                    struct = infoStruct;
                } else {
                    final InfoStructR2 infoStruct = new InfoStructR2();
                    infoStruct.readObject(bais);
                    struct = infoStruct;
                }
            } else if (areaName.equals(AbstractControllerMemoryArea.AREAS.VARMAP.name())) {
                if (headerStruct.getRevision() < 2) {
                    final VarmapStruct varmapStruct = new VarmapStruct(new HeaderStruct());
                    varmapStruct.readObject(bais);
                    struct = varmapStruct;
                }
            } else if (areaName.equals(AbstractControllerMemoryArea.AREAS.SOURCE.name())) {
                if (headerStruct.getRevision() < 2) {
                    final SourceCodeStruct sourceCodeStruct = new SourceCodeStruct(new HeaderStruct());
                    sourceCodeStruct.readObject(bais);
                    struct = sourceCodeStruct;
                }
            } else if (areaName.equals(AbstractControllerMemoryArea.AREAS.VOLATILE.name())) {
                if (headerStruct.getRevision() < 2) {
                    final VolatileCodeStruct volatileStruct = new VolatileCodeStruct();
                    volatileStruct.readObject(bais);
                    struct = volatileStruct;
                }
            } else if (areaName.equals(AbstractControllerMemoryArea.AREAS.RETAIN.name())) {
                if (headerStruct.getRevision() < 2) {
                    final RetainCodeStruct retainStruct = new RetainCodeStruct();
                    retainStruct.readObject(bais);
                    struct = retainStruct;
                }
            } else if (areaName.equals(AbstractControllerMemoryArea.AREAS.LADDER.name())) {
                // Three revision ranges: below 5 gives LadderCodeStruct, exactly 5 gives
                // LadderCodeStructR4, and 6 or more gives LadderCodeStructR5.
                if(headerStruct.getRevision() < 5) {
                    final LadderCodeStruct ladderCodeStruct = new LadderCodeStruct();
                    ladderCodeStruct.readObject(bais);
                    struct = ladderCodeStruct;
                } else if(headerStruct.getRevision() < 6) {
                    final LadderCodeStructR4 ladderCodeStruct = new LadderCodeStructR4();
                    ladderCodeStruct.readObject(bais);
                    struct = ladderCodeStruct;
                } else {
                    final LadderCodeStructR5 ladderCodeStruct = new LadderCodeStructR5(2.2F,0x444C3350);
                    ladderCodeStruct.readObject(bais);
                    struct = ladderCodeStruct;
                }
            } else {
                throw new IllegalArgumentException("Memory area not avaliable yet.");
            }
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }

        return struct;
    }

    /**
     * The new instance shares this one's resource but not its panel, so it starts without a
     * component.
     */
    public ResourceLookup createResourceLookup() {
        final CompareDeviceApplication_PLC300 compare = new CompareDeviceApplication_PLC300();
        compare.setResource(resource);
        return compare;
    }

    public void setResource(final Resource resource) {
        this.resource = resource;
    }

    @Override
    public CompareDeviceCrcPanel getComponent() {
        // Lazy creation: the first call after construction or after load builds the panel, and
        // later calls reuse it.
        if (component == null) {
            component = new CompareDeviceCrcPanel();
        }

        return component;
    }

    @Override
    public void load(final AbstractControllerMemoryArea controller, final String resourceName, final String deviceName,
            final String version, final EnumMap<AbstractControllerMemoryArea.AREAS, Map.Entry<? extends DefaultCompareDeviceApplication.CrcInfo, ? extends DefaultCompareDeviceApplication.CrcInfo>> map) {
        // Dropping the cached panel makes every getComponent call below act on a new panel, so
        // areas from an earlier load do not carry over.
        component = null;
        getComponent().setResourceName(resourceName);
        getComponent().setDeviceName(deviceName);
        getComponent().setVersion(version);
        for (Map.Entry<AbstractControllerMemoryArea.AREAS, Map.Entry<? extends DefaultCompareDeviceApplication.CrcInfo, ? extends DefaultCompareDeviceApplication.CrcInfo>> entry : map.entrySet()) {
            // Stays -1 for areas without per-file CRC info, and reaches the panel with that value.
            long timestamp = -1;

            // Only the device side, the entry key, is type-checked. The application side is then
            // cast as well, so both must be CrcInfoR2 or the cast throws ClassCastException.
            if (entry.getValue().getKey() instanceof CompareDeviceApplication_PLC300_230.CrcInfoR2) {
                final CompareDeviceApplication_PLC300_230.CrcInfoR2 devCrcInfoR2 = (CompareDeviceApplication_PLC300_230.CrcInfoR2) entry.getValue().getKey();
                final CompareDeviceApplication_PLC300_230.CrcInfoR2 appCrcInfoR2 = (CompareDeviceApplication_PLC300_230.CrcInfoR2) entry.getValue().getValue();
                
                final CompareDeviceCrcDetailsPanel panel = new CompareDeviceCrcDetailsPanel();
                
                // Device files whose name is absent from the application list are marked removed,
                // and they are added to the panel before any application file.
                for (CompareDeviceApplication_PLC300_230.CrcInfoR2.FileNameAndCrcInfo devFileNameAndeCrcInfo : devCrcInfoR2.getFileNameAndCrcInfo()) {
                    if (removedFile(appCrcInfoR2.getFileNameAndCrcInfo(), devFileNameAndeCrcInfo)) {
                        panel.addFile(devFileNameAndeCrcInfo.getFileName(), CompareDeviceCrcDetailsPanel.FILE_STATUS.REMOVED);
                    }
                }

                // Each application file is tagged added (its name is not on the device), modified
                // (no device entry equalsTo it) or not modified. Example: app files A and B
                // against device files A and C, where the device A equalsTo the app A. C is
                // removed, A is not modified and B is added.
                for (CompareDeviceApplication_PLC300_230.CrcInfoR2.FileNameAndCrcInfo appFileNameAndeCrcInfo : appCrcInfoR2.getFileNameAndCrcInfo()) {
                    if (addedFile(appFileNameAndeCrcInfo, devCrcInfoR2.getFileNameAndCrcInfo())) {
                        panel.addFile(appFileNameAndeCrcInfo.getFileName(), CompareDeviceCrcDetailsPanel.FILE_STATUS.ADDED);
                    } else if (modifiedFile(appFileNameAndeCrcInfo, devCrcInfoR2.getFileNameAndCrcInfo())) {
                        panel.addFile(appFileNameAndeCrcInfo.getFileName(), CompareDeviceCrcDetailsPanel.FILE_STATUS.MODIFIED);
                    } else {
                        panel.addFile(appFileNameAndeCrcInfo.getFileName(), CompareDeviceCrcDetailsPanel.FILE_STATUS.NOT_MODIFIED);
                    }
                }

                // The same display name labels both the details panel and the area's row in the
                // main component.
                final String displayName = controller.getMapMemoryArea().get(entry.getKey()).displayName();
                
                panel.setTitle(displayName);
                
                // device timestamp is in seconds, the panel expects milliseconds
                getComponent().addMemoryArea(displayName, devCrcInfoR2.getTimestamp() * 1000L, devCrcInfoR2.equalsTo(appCrcInfoR2), panel);
            } else {
                // Areas without file lists get no details panel, only the overall equalsTo result
                // of device info against application info.
                getComponent().addMemoryArea(controller.getMapMemoryArea().get(entry.getKey()).displayName(),
                        timestamp, entry.getValue().getKey().equalsTo(entry.getValue().getValue()), null);
            }
        }
    }
    
    /**
     * Linear scan by file name only. Returns true when no device entry has the app file's name, so
     * an empty device list marks every app file added.
     */
    private boolean addedFile(final CompareDeviceApplication_PLC300_230.CrcInfoR2.FileNameAndCrcInfo appFile,
            final List<CompareDeviceApplication_PLC300_230.CrcInfoR2.FileNameAndCrcInfo> devFileList) {
        for (CompareDeviceApplication_PLC300_230.CrcInfoR2.FileNameAndCrcInfo devFile : devFileList) {
            if (devFile.getFileName().equals(appFile.getFileName())) {
                return false;
            }
        }
        
        return true;
    }
    
    /**
     * Mirror of addedFile: true when the device file's name appears nowhere in the application
     * list.
     */
    private boolean removedFile(final List<CompareDeviceApplication_PLC300_230.CrcInfoR2.FileNameAndCrcInfo> appFileList,
            final CompareDeviceApplication_PLC300_230.CrcInfoR2.FileNameAndCrcInfo devFile) {
        for (CompareDeviceApplication_PLC300_230.CrcInfoR2.FileNameAndCrcInfo appFile : appFileList) {
            if (appFile.getFileName().equals(devFile.getFileName())) {
                return false;
            }
        }
        
        return true;
    }
    
    /**
     * Reached only after addedFile returned false, so a device entry with the same name exists. It
     * returns false as soon as any device entry, whatever its name, equalsTo the app file, and
     * true otherwise.
     */
    private boolean modifiedFile(final CompareDeviceApplication_PLC300_230.CrcInfoR2.FileNameAndCrcInfo appFile,
            final List<CompareDeviceApplication_PLC300_230.CrcInfoR2.FileNameAndCrcInfo> devFileList) {
        for (CompareDeviceApplication_PLC300_230.CrcInfoR2.FileNameAndCrcInfo devFile : devFileList) {
            if (appFile.equalsTo(devFile)) {
                return false;
            }
        }
        
        return true;
    }
}
