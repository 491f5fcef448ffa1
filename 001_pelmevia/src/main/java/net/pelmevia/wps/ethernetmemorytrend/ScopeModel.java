/*
 * Holds a scope session's settings: host and port, the chart's auto range, CSV export settings and
 * four channels. It is serializable so the presenter can save it in preferences and restore it.
 * Bean Validation annotations limit the hostname to a dotted IPv4 address, the port to 1–65535 and
 * the auto range to 20–20000. Setters do no checks. Bad values are only reported when
 * validateModel runs, which turns each violation, including each channel's, into a readable line.
 */
package net.pelmevia.wps.ethernetmemorytrend;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import javax.swing.filechooser.FileSystemView;
import javax.validation.ConstraintViolation;
import javax.validation.constraints.Pattern;

import net.pelmevia.wps.lwvalidator.WPSValidator;

import org.hibernate.validator.constraints.Range;

public final class ScopeModel implements Serializable {

  public static final long DEFAULT_EXPORT_FREQ = 4000;
  public static final long DEFAULT_EXPORT_START_POINT = 0;
  /**
   * Large enough that an export normally ends at the first index with no sample rather than here.
   * Divided by POINT_INTERVAL it still fits an int: 99999999 / 0.25 = 399999996.
   */
  public static final long DEFAULT_EXPORT_END_POINT = 99999999;
  /**
   * Count of 32-bit values in one 1024-byte block read from the socket, split evenly into 64 per
   * channel.
   */
  public static final int MAX_POINTS_CHANNEL = 256;
  /**
   * X spacing between consecutive samples of one channel, so there are 4 samples per x unit.
   */
  public static final double POINT_INTERVAL = 0.25;
  /**
   * The auto range must lie between MIN_AUTO_RANGE and MAX_AUTO_RANGE, both for validation and for
   * the presenter's live update.
   */
  public static final long DEFAULT_AUTO_RANGE = 10000;
  public static final long MIN_AUTO_RANGE = 20;
  public static final long MAX_AUTO_RANGE = 20000;
  public static final int TOTAL_CHANNELS = 4;
  private static final String DEFAULT_HOSTNAME = "10.1.76.1";
  private static final int DEFAULT_PORT = 63000;

  @Pattern(regexp = "^(([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.){3}([01]?\\d\\d?|2[0-4]\\d|25[0-5])$", message = "Informe um endereço ip válido")
  private String hostname = DEFAULT_HOSTNAME;

  @Range(min = 1, max = 65535)
  private Integer port = DEFAULT_PORT;

  @Range(min = MIN_AUTO_RANGE, max = MAX_AUTO_RANGE)
  private Long autoRange = DEFAULT_AUTO_RANGE;
  private Long exportFreq;
  private String exportPath;
  private Long exportStartPoint;
  private Long exportEndPoint;
  private final List<Channel> channels = new ArrayList<>();

  protected ScopeModel() {
    this.exportFreq = DEFAULT_EXPORT_FREQ;
    this.exportStartPoint = DEFAULT_EXPORT_START_POINT;
    this.exportEndPoint = DEFAULT_EXPORT_END_POINT;
    // The default export file is output.csv under the user's home directory, joined with a literal
    // backslash.
    exportPath = FileSystemView.getFileSystemView().getHomeDirectory().getAbsoluteFile().getPath() + "\\output.csv";

    // Channels 0 to 3 are stored at list positions 0 to 3, each as INT32 and visible. The
    // presenter relies on this when it calls getChannels().get(channelNumber).
    for (int channel_number = 0; channel_number < TOTAL_CHANNELS; channel_number++) {
      final Channel channel = new Channel(channel_number, Channel.types.INT32, Boolean.TRUE);
      this.channels.add(channel);
    }
  }

  public final String getHostname() {
    return hostname;
  }

  public final void setHostname(String hostname) {
    this.hostname = hostname;
  }

  public final Integer getPort() {
    return port;
  }

  public final void setPort(int port) {
    this.port = port;
  }
  
  public List<Channel> getChannels() {
    return this.channels;
  }
  
  /**
   * Gets channel instance for a given channel number
   * @param channel Index of channel
   * @return Channel Channels instance
   */
  public Optional<Channel> getChannel(int channel) {
    // A linear search by channel number that returns empty when no channel matches, for example 7
    // with the default four channels.
    return this.channels.stream()
            .filter(c -> c.getChannel() == channel)
            .findFirst();
  }

  public Long getAutoRange() {
    return autoRange;
  }

  public void setAutoRange(long autoRange) {
    this.autoRange = autoRange;
  }

  public Long getExportFreq() {
    return exportFreq;
  }

  public void setExportFreq(Long exportFreq) {
    this.exportFreq = exportFreq;
  }

  public String getExportPath() {
    return exportPath;
  }

  public void setExportPath(String exportPath) {
    this.exportPath = exportPath;
  }

  public Long getExportStartPoint() {
    return exportStartPoint;
  }

  public void setExportStartPoint(Long exportStartPoint) {
    this.exportStartPoint = exportStartPoint;
  }

  public Long getExportEndPoint() {
    return exportEndPoint;
  }

  public void setExportEndPoint(Long exportEndPoint) {
    this.exportEndPoint = exportEndPoint;
  }
  
  public List<String> validateModel() {
    final List<String> errorsMsg = new ArrayList<>();
    final Set<ConstraintViolation<ScopeModel>> violations = WPSValidator.getValidator().validate(this);
    // Each line gives the property path, the rejected value and the constraint message, for
    // example port -1 followed by the range message.
    for (final ConstraintViolation violation : violations) {
      errorsMsg.add(violation.getPropertyPath().toString() + " " + violation.getInvalidValue() + " " + violation.getMessage());
    }
    
    // Channels are validated one by one because the list field carries no cascade annotation.
    final Iterator itc = getChannels().iterator();
    
    while(itc.hasNext()) {
      
      final Channel channel = (Channel) itc.next();
      final Set<ConstraintViolation<Channel>> channel_violations = WPSValidator.getValidator().validate(channel);
      
      for (final ConstraintViolation violation : channel_violations) {

        errorsMsg.add(violation.getPropertyPath().toString() + " " + violation.getInvalidValue() + " " + violation.getMessage());
      }
    }
    
    return errorsMsg;
  }

}
