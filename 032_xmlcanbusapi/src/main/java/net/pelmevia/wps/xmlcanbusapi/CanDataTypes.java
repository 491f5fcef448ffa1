/*
 * Keeps named data types, each mapped to a one-entry map from its minimum to its maximum value,
 * plus a separate double-word flag. Callers register bounds with setDataType and read them back
 * with getDataTypeMaxValue, which returns an empty map for an unknown name.
 */
package net.pelmevia.wps.xmlcanbusapi;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class CanDataTypes {

    
    HashMap<String, HashMap<Long, Long>> mapTypes = new HashMap<String, HashMap<Long, Long>>();
    private boolean isDWord = false;
    
    public CanDataTypes() {
        
    }
    
    /**
     * Each call builds a new inner map, so registering a name again replaces its earlier bounds
     * instead of adding a second pair.
     */
    public void setDataType(String dataType, long minValue, long maxValue) {
        HashMap<Long, Long> mapInternal = new HashMap<Long, Long>();
        mapInternal.put(minValue, maxValue);
        this.mapTypes.put(dataType, mapInternal);
        
    }
    
    
    public HashMap<Long, Long> getDataTypeMaxValue(String dataType) {
        for (Map.Entry<String, HashMap<Long, Long>> x : this.mapTypes.entrySet()) {
            if (x.getKey().equals(dataType)) {
                return x.getValue();
            }
        }
        return new HashMap<Long, Long>(0);
    }
    
    public Set<String> getDataTypes() {
        return mapTypes.keySet();
    }

    public boolean isDWord() {
        return isDWord;
    }

    public void setDWord(boolean isDWord) {
        this.isDWord = isDWord;
    }
    
    
    
}
