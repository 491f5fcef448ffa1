/*
 * Registers the FAW700 device configuration as a NetBeans Lookup service and turns a raw
 * identification list into a six-entry normalized form. getCompatibleDeviceIdentification hands
 * the raw list to normalizeIdentification, which takes the vendor from entry 0. It strips v/V from
 * the version in entry 2 and scans entry 1 for voltage, current and frequency tokens. The five
 * normalized values are then laid out around the fixed device name, which sits at index 1.
 */
package net.pelmevia.wps.wpsresourceprojectfaw700extension;

import java.util.ArrayList;
import java.util.List;

import net.pelmevia.wps.wpsprojectapi.DeviceConfig;

import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service = DeviceConfig.class)
public final class FAW700 extends DeviceConfig {

    public static final String DEVICE_NAME = "FAW700"; // Nome do dispositivo.
    public static final float V130 = 1.3f; // Versão 1.3.


    /**
     * The input must hold at least three entries, because indexes 0, 1 and 2 are read without a
     * size check.
     */
    private String[] normalizeIdentification (List<String> inputString){
        String returnVendor = inputString.get(0);
        // Only the letters v and V are removed, so "v1.3" becomes "1.3" while other letters stay
        // in place.
        String returnVersion = inputString.get(2).replace("v", "").
                                                replace("V", "").
                                                trim(); // Padronizar o versionamento para apenas caracteres numéricos.
        String returnVoltage = "";   // Tensão
        String returnCurrent = "";   // Corrente
        String returnFrequency = "";   // Frequência

        // Registrar tensão/corrente/frequência de alimentação do dispositivo.
        if (!inputString.equals(null)){
            // The text is upper-cased before the scan so that "60Hz" and "60hz" both match the
            // "HZ" suffix tests below.
            String[] resultStr = inputString.get(1).
                                                    toUpperCase().
                                                    split(" ");

                for (int x=0; x < resultStr.length; x++){
                    // Runs of spaces make split yield empty tokens; skipping them also guarantees
                    // that charAt(0) below has a character.
                    if (resultStr[x].trim().length() > 0) {
                        // Tensão
                        if (resultStr[x].endsWith("V") && (Character.isDigit(resultStr[x].charAt(0)))){
                            // A slash is added only when exactly one value is already present, so
                            // "110V 220V" gives "110V/220V".
                            returnVoltage = returnVoltage.concat( (returnVoltage.isEmpty() || returnVoltage.contains("/"))? "" : "/" ).
                                                            concat(resultStr[x]);
                        } else {
                            if (resultStr[x].endsWith("V") && (resultStr[x].length() == 1)){
                                // A lone "V" joins the token before it, so "220 V" gives "220V"
                                // and replaces any value gathered earlier.
                                returnVoltage = resultStr[x-1].concat(resultStr[x]);
                            }
                        }
                        // Corrente
                        if (resultStr[x].endsWith("A") && (Character.isDigit(resultStr[x].charAt(0)))){
                            returnCurrent = returnCurrent.concat( (returnCurrent.isEmpty() || returnCurrent.contains("/"))? "" : "/" ).
                                                            concat(resultStr[x]);
                        } else {
                            if (resultStr[x].endsWith("A") && (resultStr[x].length() == 1)){
                                returnCurrent = resultStr[x-1].concat(resultStr[x]);
                            }
                        }

                        // frequência
                        if (resultStr[x].endsWith("HZ") && (Character.isDigit(resultStr[x].charAt(0)))){
                            returnFrequency = returnFrequency.concat( (returnFrequency.isEmpty() || returnFrequency.contains("/"))? "" : "/" ).
                                                            concat(resultStr[x]);
                        } else {
                            // A lone "HZ" takes the number before it, so "60 Hz" gives "60HZ"; x >
                            // 0 keeps x-1 in range when "HZ" comes first.
                            if (resultStr[x].endsWith("HZ") && (resultStr[x].length() == 2) && x > 0){
                                returnFrequency = resultStr[x-1].concat(resultStr[x]);
                            }
                        }

                    }
                }
        }

        // Empty fields become "-"; the five fields are returned as five entries, each kept whole.
        return new String[]{returnVendor,
                returnVersion.isEmpty() ? "-" : returnVersion,
                returnVoltage.isEmpty() ? "-" : returnVoltage,
                returnCurrent.isEmpty() ? "-" : returnCurrent,
                returnFrequency.isEmpty() ? "-" : returnFrequency};
    }

    @Override
    public List<String> getCompatibleDeviceIdentification(@SuppressWarnings("rawtypes") List readDeviceIdentification) {
        // Capacity is six, and adding at indexes 0 to 5 in order is the same as appending.
        List<String> newIdentification = new ArrayList<>(6);
        String[] dadosNormalizados = normalizeIdentification(readDeviceIdentification);

        newIdentification.add(0, dadosNormalizados[0]); // Fornecedor
        // The device type always comes from DEVICE_NAME, whatever the raw list says.
        newIdentification.add(1, getDeviceIdentificationString()); // Tipo de equipamento
        newIdentification.add(2, dadosNormalizados[1]); // Versão de hardware
        newIdentification.add(3, dadosNormalizados[2]); // Tensão de alimentação
        newIdentification.add(4, dadosNormalizados[3]); // Corrente de alimentação
        newIdentification.add(5, dadosNormalizados[4]); // Frequência de alimentação

        return newIdentification;
    }

    @Override
    public String getDeviceIdentificationString() {
        return DEVICE_NAME;
    }
    @Override
    public int getLadderBinaryID() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

}
