package net.pelmevia.wps.wpsresourceprojectcfw500extension;

import net.pelmevia.wps.wpsresourceprojectcfw300extension.FirmwareDataHeaderCFW300;

import org.openide.filesystems.FileObject;

/**
 * Firmware file header of the CFW500: the version 1 header of the drive family, with the hardware
 * version in the two leading bytes and the firmware version as text in bytes 15 to 18.
 */
public class FirmwareDataHeaderCFW500 extends FirmwareDataHeaderCFW300 {

    public FirmwareDataHeaderCFW500(FileObject fileObject) {
        // No override: the inherited CFW300 parsing reads this header unchanged.
        super(fileObject);
    }
}
