/*
 * Contract for tracking, testing and loading one main MQTT file, parallel to the Modbus provider.
 */
package net.pelmevia.wps.xmlmodbustcpapi;

import org.openide.filesystems.FileObject;

public interface MainMqttProvider {
    
    public FileObject getMainMqtt();
    
    public void setMainMqtt(FileObject main);

    public boolean isMainMqtt(FileObject main);
    
    public void loadMainMqtt();

}
