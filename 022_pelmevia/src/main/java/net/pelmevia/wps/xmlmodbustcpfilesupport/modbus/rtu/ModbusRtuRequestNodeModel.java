/*
 * Wraps one Modbus Request for use by a tree node, answering every getter by reading straight
 * through to the wrapped request: instance name, out and trigger variable values, trigger number
 * and enable flag. It also holds a PropertyChangeSupport so listeners can be added and removed
 * against this model.
 */
package net.pelmevia.wps.xmlmodbustcpfilesupport.modbus.rtu;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import net.pelmevia.wps.xmlmodbustcpapi.xmlclasses.modbus.Request;

public class ModbusRtuRequestNodeModel {

  private final PropertyChangeSupport support;
  private final Request request;

  public ModbusRtuRequestNodeModel(Request request) {
    this.request = request;
    support = new PropertyChangeSupport(this);
  }

  public void addPropertyChangeListener(PropertyChangeListener l) {
    support.addPropertyChangeListener(l);
  }

  public void removePropertyChangeListener(PropertyChangeListener l) {
    support.removePropertyChangeListener(l);
  }

  /**
   * The request's instance name serves as the display name, and the request node also copies it
   * into its node name.
   */
  public String getDisplayName() {
    return request.getVarInstance();
  }

  public String getVarOutName() {
    return request.getVarOutValue();
  }

  public boolean isEnabled() {
    return request.isEnable();
  }

  public String getTriggerVarName() {
    return request.getTriggerValue();
  }

  public int getTrigger() {
    return request.getTrigger();
  }

  public Request getRequest() {
    return request;
  }
}
