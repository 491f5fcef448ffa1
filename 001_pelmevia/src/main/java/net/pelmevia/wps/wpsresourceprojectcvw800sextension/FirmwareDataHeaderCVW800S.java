/*
 * Reads version information from the firmware file bytes that the base class holds in fileBytes.
 */
package net.pelmevia.wps.wpsresourceprojectcvw800sextension;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Locale;

import net.pelmevia.wps.wpsprojectapi.FirmwareDataHeaderV2;

import org.openide.filesystems.FileObject;

public class FirmwareDataHeaderCVW800S extends FirmwareDataHeaderV2 {

  public FirmwareDataHeaderCVW800S(FileObject fileObject) {
    super(fileObject);
  }

  @Override
  public boolean checkFirmwareVersion(int hardwareVersion) {
    byte[] headerVersion = Arrays.copyOfRange(fileBytes, 0, 2);
    // The two leading bytes are signed, so 1 and 1 pass, and so do 3 and -1. The hardware version
    // must also be positive.
    return headerVersion[0] + headerVersion[1] == 2 && hardwareVersion > 0;
  }

  @Override
  public String getFirmwareVersion() {
    // Takes bytes 19 through 26 as text, since the end index is exclusive. Float.parseFloat trims
    // surrounding blanks, so "  1.5   " yields "1.50". The US locale always gives a dot separator,
    // and text that is not a number throws NumberFormatException.
    byte[] bytes = Arrays.copyOfRange(fileBytes, 19, 27);
    float versionFloat = Float.parseFloat(new String(bytes, Charset.defaultCharset()));
    return String.format(Locale.US, "%.2f", versionFloat);
  }
}
