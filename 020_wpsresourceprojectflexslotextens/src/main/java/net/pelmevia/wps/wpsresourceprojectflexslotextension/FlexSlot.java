/*
 * Registers the FlexSlot device configuration as a DeviceConfig service and turns an
 * identification list read from a device into a fixed six-entry list.
 * getCompatibleDeviceIdentification uses normalizeIdentification to rebuild the vendor and
 * version, then adds the product name and empty placeholders itself.
 */
package net.pelmevia.wps.wpsresourceprojectflexslotextension;

import java.util.ArrayList;
import java.util.List;

import net.pelmevia.wps.wpsprojectapi.DeviceConfig;

import org.openide.util.lookup.ServiceProvider;

/**
 * Classe que contém os parâmetros para a identificação dos dispositivos.
 */
@ServiceProvider(service = DeviceConfig.class)
public final class FlexSlot extends DeviceConfig {

    public static final String DEVICE_NAME = "FlexSlot";

    /**
     * Expects at least three entries, with the vendor at index 0 and the version at index 2; a
     * shorter list throws IndexOutOfBoundsException.
     */
    private String[] normalizeIdentification(List<String> inputString) {
        String returnVendor;
        String returnVersion;

        returnVendor = inputString.get(0);
        if (returnVendor.contains("Lantronix")) {
            returnVendor = "WEG";
        }
        returnVersion = inputString.get(2);
        String concatProductString = returnVendor.concat(" ").concat(DEVICE_NAME).concat(" ").concat((returnVersion.isEmpty()) ? "" : returnVersion.substring(1, returnVersion.length() > 6 ? 6 : returnVersion.length()));

        String returnArray[] = concatProductString.split(" ");

        return returnArray;
    }

    @Override
    public List<String> getCompatibleDeviceIdentification(List readDeviceIdentification) {
        //Array de identificação compatível para o dispositivo xport.
        List<String> newIdentification = new ArrayList<>(6);
        String[] dadosNormalizados;
        dadosNormalizados = this.normalizeIdentification(readDeviceIdentification);

        newIdentification.add(0, dadosNormalizados[0]);    // Vendor
        // The product name is always the fixed device name, not the token read from the device.
        newIdentification.add(1, this.getDeviceIdentificationString());  // productName
        // split drops the trailing empty version, so the array may hold only two entries
        newIdentification.add(2, dadosNormalizados.length > 2 ? dadosNormalizados[2] : "");    // versão CPU
        newIdentification.add(3, "");                //versão LIBRARY
        newIdentification.add(4, "");                //versão BOOTCODE
        newIdentification.add(5, "");                //serial LIBRARY

        return newIdentification;
    }

    @Override
    public String getDeviceIdentificationString() {
        return DEVICE_NAME;
    }

    @Override
    public String getBrandIdentificationString() {
        return "XPort";
    }

    @Override
    public int getLadderBinaryID() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

}
