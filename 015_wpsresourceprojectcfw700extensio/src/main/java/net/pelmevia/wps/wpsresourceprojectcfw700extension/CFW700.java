/*
 * Registers, through the NetBeans lookup, a device configuration for the CFW700 and turns an
 * identification read from a device into the form the project uses.
 * getCompatibleDeviceIdentification passes the raw list to normalizeIdentification, which reads
 * entry 0 as vendor, entry 1 as free rating text and entry 2 as version. It gets back five
 * normalized strings, and the model name from getDeviceIdentificationString is then slotted in as
 * the second of six entries. No state is kept between calls.
 */
package net.pelmevia.wps.wpsresourceprojectcfw700extension;

import java.util.ArrayList;
import java.util.List;

import net.pelmevia.wps.wpsprojectapi.DeviceConfig;

import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service = DeviceConfig.class)
public final class CFW700 extends DeviceConfig {

    public static final String DEVICE_NAME = "CFW700";    
    public static final float V100 = 1.00f; 
    public static final float V120 = 1.20f;
    public static final float V200 = 2.0f;

    public CFW700() {    
    }  

    /**
     * Needs at least three entries, since indexes 0, 1 and 2 are read. Any missing version,
     * voltage, current or frequency comes back as "-", while the vendor is passed through
     * unchanged.
     */
    private String[] normalizeIdentification(List<String> inputString){        
        String returnVendor = inputString.get(0);
        // Drops every v or V and any surrounding spaces, so " V1.20" becomes "1.20".
        String returnVersion = inputString.get(2).replace("v", "").replace("V", "").trim();
        String returnVoltage = "";
        String returnCurrent = "";
        String returnFrequency = "";
        if (!inputString.equals(null)){           
            // Upper-casing lets "60Hz" match the HZ suffix. Splitting on single spaces can leave
            // empty tokens, which the length check skips.
            final String[] resultStr = inputString.get(1).toUpperCase().split(" ");       
            for (int x = 0; x < resultStr.length ; x++){
                if(resultStr[x].trim().length() > 0) {
                        /* Highlight voltage values */
                        if (resultStr[x].endsWith("V") && Character.isDigit(resultStr[x].charAt(0))){
                            // A separator is added only while the value holds no "/" yet: "220V
                            // 380V" gives "220V/380V", and a third token is appended straight
                            // after.
                            returnVoltage = returnVoltage.concat(!returnVoltage.isEmpty() && !returnVoltage.contains("/") ? "/" : "").concat(resultStr[x]);
                        } else if (resultStr[x].endsWith("V") && resultStr[x].length() == 1){
                            // A bare "V" token takes the token before it as its number and
                            // replaces anything gathered so far: "220 V" gives "220V".
                            returnVoltage = resultStr[x-1].concat(resultStr[x]);
                        }

                        if (resultStr[x].endsWith("A") && Character.isDigit(resultStr[x].charAt(0))){
                            returnCurrent = returnCurrent.concat(!returnCurrent.isEmpty()&& !returnCurrent.contains("/") ? "/" : "").concat(resultStr[x]);                    
                        } else if (resultStr[x].endsWith("A") && resultStr[x].length() == 1){
                            returnCurrent = resultStr[x-1].concat(resultStr[x]);
                        }

                        if (resultStr[x].endsWith("HZ") && Character.isDigit(resultStr[x].charAt(0))) {                    
                            returnFrequency = returnFrequency.concat(!returnFrequency.isEmpty() && !returnFrequency.contains("/") ? "/" : "").concat(resultStr[x]);                                                    
                        } else if (resultStr[x].endsWith("HZ") && resultStr[x].length() == 2){
                            returnFrequency = resultStr[x-1].concat(resultStr[x]);
                        }     
                    }
            }
        }
        
        // The five fields are returned as five entries, each kept whole.
        return new String[]{returnVendor,
                returnVersion.isEmpty() ? "-" : returnVersion,
                returnVoltage.isEmpty() ? "-" : returnVoltage,
                returnCurrent.isEmpty() ? "-" : returnCurrent,
                returnFrequency.isEmpty() ? "-" : returnFrequency};
    }
    
    @Override
    public List<String> getCompatibleDeviceIdentification(List readDeviceIdentification) {
        final List<String> newIdentification = new ArrayList<>(6);
        final String [] dadosNormalizados = normalizeIdentification(readDeviceIdentification);
        newIdentification.add(0,dadosNormalizados[0]);// Vendor
        // The model is always this class's DEVICE_NAME, not the value read from the device.
        newIdentification.add(1, getDeviceIdentificationString());//Device model
        newIdentification.add(2,dadosNormalizados[1]);//Device version
        newIdentification.add(3, dadosNormalizados[2]);//Voltage
        newIdentification.add(4, dadosNormalizados[3]);//Current
        newIdentification.add(5, dadosNormalizados[4]);//Frequency                        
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
