/*
 * Keeps the scope's devices keyed by address and builds channel lists from them on demand. Each
 * call gathers channels fresh from the devices, so the lists show the devices' current channels.
 * Their order follows the HashMap and is not fixed. Adding a device under an address already in
 * use replaces the earlier device.
 */
package net.pelmevia.wps.engineeringscope;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScopeModel {
    
    private final Map<String, Device> devices;
    private final Map<String, List<Channel>> deviceChannels = new HashMap<>();
    
    public ScopeModel(){
        this.devices = new HashMap<>();
    }
    
    public void addDevice(String address, Device device){
        devices.put(address, device);
    }
    
    public Device getDevice(String address){
        return this.devices.get(address);
    }
    
    public Map<String,Device> getDeviceMap(){
        return this.devices;
    }
    
    public List<Channel> getAllDevicesChannels(){        
        List<Channel> allChannels = new ArrayList<>();
        devices.keySet().forEach((address) -> {
            allChannels.addAll(devices.get(address).getChannels());
        });        
        return allChannels;
    }
    
    public List<Channel> getAllEnabledChannels(){
        List<Channel> channels = new ArrayList<>();
        devices.values().forEach((device) -> {
            device.getChannels()
                    .stream()
                    .filter((channel) -> (channel.isChannelEnable()))
                    .forEachOrdered((channel) -> {
                channels.add(channel);
            });
        });
        return channels;
    }
    
    /**
     * Returns the smallest positive id that no device holds, checking every device for each
     * candidate. With ids 1, 2 and 4 in use, it tries 1, 2 and then 3, and returns 3.
     */
    public int getFreeDeviceId(){
        int newDeviceId = 0;
        boolean foundDeviceId;
        do {
            newDeviceId++;
            foundDeviceId = false;
            for (final Device device : devices.values()) {
                if (device.getDeviceId() == newDeviceId) {
                    foundDeviceId = true;
                    break;
                }
            }
        } while (foundDeviceId);
        
        return newDeviceId;
    }



}
