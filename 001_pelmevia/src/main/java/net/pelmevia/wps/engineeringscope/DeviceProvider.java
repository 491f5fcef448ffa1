/*
 * Declares what callers can read from one scope device, covering its identity, channels, variable
 * lists and network endpoint, plus one method that updates the device's number of samples.
 */
package net.pelmevia.wps.engineeringscope;

import java.util.List;

import net.pelmevia.wps.engineeringscope.xmlclasses.ScopeVariable;

public interface DeviceProvider {

    public int getDeviceId();
    
    public String getName();
    
    public String getVersion();

    public List<Channel> getChannels();

    public List<Channel> getEnabledChannels();

    public List<ScopeVariable> getVariableList();
    
    public List<ScopeVariable> getSelectedVariableList();

    public int getTcpPort();

    public String getAddress();

    public void updateNumberOfSamples(double numberOfSamples);

    public double getNumberOfSamples();
}
