/*
 * Holds the device-level facts read from an EDS description as fixed values built through a nested
 * Builder, and translates between the controller's CANSPEED enum and display strings such as "500
 * Kbit/s". A caller fills a Builder with chained setters, each returning the same builder, then
 * calls build, which copies every field into a new DeviceInfo. The fields are Strings, Integers
 * and booleans copied by value, so later builder changes never reach an instance already built.
 * The eight baud-rate flags drive two queries: one picks the fastest supported speed, the other
 * lists every supported speed as text from fastest to slowest. The two static converters share the
 * same string constants, so the text from one maps back through the other.
 */
package net.pelmevia.wps.xmlcanopenprotocolapi.canopen.eds;

import java.util.ArrayList;
import java.util.List;

import net.pelmevia.wps.xmlcanopenprotocolapi.controller.AbstractCanOpenController;

/** Class that represents the device information of the EDS file. */
public class DeviceInfo {
  /**
   * These constants are the only spellings canspeedFromString accepts, and the match is exact and
   * case sensitive, so "500 kbit/s" or "500Kbit/s" throws. Editing one here changes both the text
   * produced and the text accepted, so strings stored under the old spelling would stop converting
   * back.
   */
  private static final String BAUD_RATE_1000 = "1000 Kbit/s";
  private static final String BAUD_RATE_800 = "800 Kbit/s";
  private static final String BAUD_RATE_500 = "500 Kbit/s";
  private static final String BAUD_RATE_250 = "250 Kbit/s";
  private static final String BAUD_RATE_125 = "125 Kbit/s";
  /**
   * BAUD_RATE_100 is used only by the two static converters. DeviceInfo has no 100 Kbit/s flag, so
   * getEnabledBaudRates never lists this string and getHighestAvailableBaudrate never returns
   * CS_100K.
   */
  private static final String BAUD_RATE_100 = "100 Kbit/s";
  private static final String BAUD_RATE_50 = "50 Kbit/s";
  private static final String BAUD_RATE_20 = "20 Kbit/s";
  private static final String BAUD_RATE_10 = "10 Kbit/s";

  /** Vendor name. */
  private final String vendorName;
  /** Product name. */
  private final String productName;
  /** Order code of the product. */
  private final String orderCode;
  /** The manufacturer name in the tool interface. */
  private final String lmtManufacturerName;
  /** The product name in the tool interface. */
  private final String lmtProductName;
  /** Revision number. */
  private final String revisionNumber;
  /** Vendor Id. */
  private final Integer vendorNumber;
  /** Product code. */
  private final Integer productNumber;
  /** Device version/range. */
  private final Integer productVersion;
  /** Maintenance revision number. */
  private final Integer productRevision;
  /** Granularity support. */
  private final Integer granularity;
  /** Dynamic channels supported. */
  private final Integer dynamicChannelsSupported;
  /** Number of receive PDOs. */
  private final Integer numOfRxPDO;
  /** Number of transmit PDOs. */
  private final Integer numOfTxPDO;
  /** Compact PDO support. */
  private final Integer compactPDO;

  /** 10 Kbit/s transmission rate supported. */
  private final boolean baudRate10;
  /** 20 Kbit/s transmission rate supported. */
  private final boolean baudRate20;
  /** 50 Kbit/s transmission rate supported. */
  private final boolean baudRate50;
  /** 125 Kbit/s transmission rate supported. */
  private final boolean baudRate125;
  /** 250 Kbit/s transmission rate supported. */
  private final boolean baudRate250;
  /** 500 Kbit/s transmission rate supported. */
  private final boolean baudRate500;
  /** 800 Kbit/s transmission rate supported. */
  private final boolean baudRate800;
  /** 1000 Kbit/s transmission rate supported. */
  private final boolean baudRate1000;
  /** The master supports the simple boot-up. */
  private final boolean simpleBootUpMaster;
  /** The slave supports the simple boot-up. */
  private final boolean simpleBootUpSlave;
  /** The master supports the extended boot-up. */
  private final boolean extendedBootUpMaster;
  /** The slave supports the extended boot-up. */
  private final boolean extendedBootUpSlave;
  /** The device supports group messaging. */
  private final boolean groupMessaging;
  /** The device supports layer setting services. */
  private final boolean lssSupported;

  /** Private constructor using the builder pattern. */
  private DeviceInfo(Builder builder) {
    // Plain field-by-field copy with no checks. Any builder value never set arrives as null for
    // the String and Integer fields and as false for the boolean flags.
    this.vendorName = builder.vendorName;
    this.productName = builder.productName;
    this.orderCode = builder.orderCode;
    this.lmtManufacturerName = builder.lmtManufacturerName;
    this.lmtProductName = builder.lmtProductName;
    this.revisionNumber = builder.revisionNumber;
    this.vendorNumber = builder.vendorNumber;
    this.productNumber = builder.productNumber;
    this.productVersion = builder.productVersion;
    this.productRevision = builder.productRevision;
    this.granularity = builder.granularity;
    this.dynamicChannelsSupported = builder.dynamicChannelsSupported;
    this.numOfRxPDO = builder.numOfRxPDO;
    this.numOfTxPDO = builder.numOfTxPDO;
    this.compactPDO = builder.compactPDO;
    this.baudRate10 = builder.baudRate10;
    this.baudRate20 = builder.baudRate20;
    this.baudRate50 = builder.baudRate50;
    this.baudRate125 = builder.baudRate125;
    this.baudRate250 = builder.baudRate250;
    this.baudRate500 = builder.baudRate500;
    this.baudRate800 = builder.baudRate800;
    this.baudRate1000 = builder.baudRate1000;
    this.simpleBootUpMaster = builder.simpleBootUpMaster;
    this.simpleBootUpSlave = builder.simpleBootUpSlave;
    this.extendedBootUpMaster = builder.extendedBootUpMaster;
    this.extendedBootUpSlave = builder.extendedBootUpSlave;
    this.groupMessaging = builder.groupMessaging;
    this.lssSupported = builder.lssSupported;
  }

  /** @return highest baudrate available in this device */
  public AbstractCanOpenController.CANSPEED getHighestAvailableBaudrate() {
    // The checks run from fastest to slowest and the first true flag wins. For a device flagged
    // for 250, 125 and 10 Kbit/s, the 1000, 800 and 500 checks fail and CS_250K is returned. The
    // order must stay descending, or a slower speed could be returned while a faster one is
    // supported.
    if (baudRate1000) {
      return AbstractCanOpenController.CANSPEED.CS_1000K;
    }
    if (baudRate800) {
      return AbstractCanOpenController.CANSPEED.CS_800K;
    }
    if (baudRate500) {
      return AbstractCanOpenController.CANSPEED.CS_500K;
    }
    if (baudRate250) {
      return AbstractCanOpenController.CANSPEED.CS_250K;
    }
    if (baudRate125) {
      return AbstractCanOpenController.CANSPEED.CS_125K;
    }
    if (baudRate50) {
      return AbstractCanOpenController.CANSPEED.CS_50K;
    }
    if (baudRate20) {
      return AbstractCanOpenController.CANSPEED.CS_20K;
    }
    // The 10 Kbit/s check is last. If no baud flag was set on the builder, every check fails and
    // the method throws IllegalStateException instead of returning null, so callers must handle
    // that case for a device that lists no rate.
    if (baudRate10) {
      return AbstractCanOpenController.CANSPEED.CS_10K;
    }
    // If we reach here, throw an IllegalStateException
    throw new IllegalStateException("No baudrate is available for this device.");
  }

  /** @return the list of baudrates enabled for this device */
  public List<String> getEnabledBaudRates() {
    // A new list is made on each call, so a caller may change it without touching this object. It
    // is empty, not null, when no flag is set; getHighestAvailableBaudrate throws in that same
    // case.
    List<String> enabledBaudRates = new ArrayList<>();

    // Same descending order as getHighestAvailableBaudrate, so a non-empty list starts with the
    // text of the speed that method returns. For example, flags 500 and 125 give ["500 Kbit/s",
    // "125 Kbit/s"], and the other method returns CS_500K.
    if (baudRate1000) enabledBaudRates.add(BAUD_RATE_1000);
    if (baudRate800) enabledBaudRates.add(BAUD_RATE_800);
    if (baudRate500) enabledBaudRates.add(BAUD_RATE_500);
    if (baudRate250) enabledBaudRates.add(BAUD_RATE_250);
    if (baudRate125) enabledBaudRates.add(BAUD_RATE_125);
    if (baudRate50) enabledBaudRates.add(BAUD_RATE_50);
    if (baudRate20) enabledBaudRates.add(BAUD_RATE_20);
    if (baudRate10) enabledBaudRates.add(BAUD_RATE_10);

    return enabledBaudRates;
  }

  /**
   * Converts a CANSPEED enum to its corresponding string representation in Kbit/s.
   *
   * @param canspeed the CANSPEED enum value
   * @return the string representation of the CAN speed in Kbit/s
   */
  public static String canspeedToString(AbstractCanOpenController.CANSPEED canspeed) {
    // Switching on a null enum throws NullPointerException before any case is tested. The default
    // branch turns any CANSPEED constant without a case here into IllegalArgumentException. Every
    // case returns one of the same constants that canspeedFromString matches.
    return switch (canspeed) {
      case CS_1000K -> DeviceInfo.BAUD_RATE_1000;
      case CS_800K -> DeviceInfo.BAUD_RATE_800;
      case CS_500K -> DeviceInfo.BAUD_RATE_500;
      case CS_250K -> DeviceInfo.BAUD_RATE_250;
      case CS_125K -> DeviceInfo.BAUD_RATE_125;
      case CS_100K -> DeviceInfo.BAUD_RATE_100;
      case CS_50K -> DeviceInfo.BAUD_RATE_50;
      case CS_20K -> DeviceInfo.BAUD_RATE_20;
      case CS_10K -> DeviceInfo.BAUD_RATE_10;
      default -> throw new IllegalArgumentException("Unknown CANSPEED enum: " + canspeed);
    };
  }

  /**
   * Converts a string representation in Kbit/s to its corresponding CANSPEED enum.
   *
   * @param canspeed the string representation of the CAN speed in Kbit/s
   * @return the corresponding CANSPEED enum value
   */
  public static AbstractCanOpenController.CANSPEED canspeedFromString(String canspeed) {
    // A String switch compares with equals, so only the exact constant text matches. A null
    // argument throws NullPointerException, and any other text, such as "500", reaches the default
    // and throws IllegalArgumentException. For each of the nine speeds listed,
    // canspeedFromString(canspeedToString(x)) gives back x; for example, CS_125K becomes "125
    // Kbit/s" and then CS_125K again.
    return switch (canspeed) {
      case DeviceInfo.BAUD_RATE_1000 -> AbstractCanOpenController.CANSPEED.CS_1000K;
      case DeviceInfo.BAUD_RATE_800 -> AbstractCanOpenController.CANSPEED.CS_800K;
      case DeviceInfo.BAUD_RATE_500 -> AbstractCanOpenController.CANSPEED.CS_500K;
      case DeviceInfo.BAUD_RATE_250 -> AbstractCanOpenController.CANSPEED.CS_250K;
      case DeviceInfo.BAUD_RATE_125 -> AbstractCanOpenController.CANSPEED.CS_125K;
      case DeviceInfo.BAUD_RATE_100 -> AbstractCanOpenController.CANSPEED.CS_100K;
      case DeviceInfo.BAUD_RATE_50 -> AbstractCanOpenController.CANSPEED.CS_50K;
      case DeviceInfo.BAUD_RATE_20 -> AbstractCanOpenController.CANSPEED.CS_20K;
      case DeviceInfo.BAUD_RATE_10 -> AbstractCanOpenController.CANSPEED.CS_10K;
      default -> throw new IllegalArgumentException("Unknown CANSPEED String: " + canspeed);
    };
  }

  // Getters for each field
  public String getVendorName() {
    // Each getter returns the stored value as is. A String field whose builder setter was never
    // called comes back as null, not as an empty string.
    return vendorName;
  }

  public String getProductName() {
    return productName;
  }

  public String getOrderCode() {
    return orderCode;
  }

  public String getLmtManufacturerName() {
    return lmtManufacturerName;
  }

  public String getLmtProductName() {
    return lmtProductName;
  }

  public String getRevisionNumber() {
    return revisionNumber;
  }

  /**
   * The Integer getters return null when the matching builder setter was never called or was given
   * null. Unboxing that result into an int throws NullPointerException, so callers needing a
   * number must check first.
   */
  public Integer getVendorNumber() {
    return vendorNumber;
  }

  public Integer getProductNumber() {
    return productNumber;
  }

  public Integer getProductVersion() {
    return productVersion;
  }

  public Integer getProductRevision() {
    return productRevision;
  }

  public Integer getGranularity() {
    return granularity;
  }

  public Integer getDynamicChannelsSupported() {
    return dynamicChannelsSupported;
  }

  public Integer getNumOfRxPDO() {
    return numOfRxPDO;
  }

  public Integer getNumOfTxPDO() {
    return numOfTxPDO;
  }

  public Integer getCompactPDO() {
    return compactPDO;
  }

  /**
   * Each baud flag is false unless set to true on the builder. These eight flags are the only
   * inputs that getHighestAvailableBaudrate and getEnabledBaudRates read.
   */
  public boolean isBaudRate10() {
    return baudRate10;
  }

  public boolean isBaudRate20() {
    return baudRate20;
  }

  public boolean isBaudRate50() {
    return baudRate50;
  }

  public boolean isBaudRate125() {
    return baudRate125;
  }

  public boolean isBaudRate250() {
    return baudRate250;
  }

  public boolean isBaudRate500() {
    return baudRate500;
  }

  public boolean isBaudRate800() {
    return baudRate800;
  }

  public boolean isBaudRate1000() {
    return baudRate1000;
  }

  public boolean isSimpleBootUpMaster() {
    return simpleBootUpMaster;
  }

  public boolean isSimpleBootUpSlave() {
    return simpleBootUpSlave;
  }

  public boolean isExtendedBootUpMaster() {
    return extendedBootUpMaster;
  }

  public boolean isExtendedBootUpSlave() {
    return extendedBootUpSlave;
  }

  public boolean isGroupMessaging() {
    return groupMessaging;
  }

  public boolean isLssSupported() {
    return lssSupported;
  }

  /** Builder using the builder pattern for constructing DeviceInfo instances. */
  public static class Builder {
    /**
     * Builder fields start as null or false, which DeviceInfo keeps as "not given". One builder
     * can be reused: each build call takes a snapshot of the current values, so changing a setter
     * and building again yields a second instance and leaves the first unchanged.
     */
    private String vendorName;
    private String productName;
    private String orderCode;
    private String lmtManufacturerName;
    private String lmtProductName;
    private String revisionNumber;
    private Integer vendorNumber;
    private Integer productNumber;
    private Integer productVersion;
    private Integer productRevision;
    private Integer granularity;
    private Integer dynamicChannelsSupported;
    private Integer numOfRxPDO;
    private Integer numOfTxPDO;
    private Integer compactPDO;
    /**
     * If all eight of these flags stay false, the built DeviceInfo reports an empty list of
     * enabled rates and getHighestAvailableBaudrate throws IllegalStateException.
     */
    private boolean baudRate10;
    private boolean baudRate20;
    private boolean baudRate50;
    private boolean baudRate125;
    private boolean baudRate250;
    private boolean baudRate500;
    private boolean baudRate800;
    private boolean baudRate1000;
    private boolean simpleBootUpMaster;
    private boolean simpleBootUpSlave;
    private boolean extendedBootUpMaster;
    private boolean extendedBootUpSlave;
    private boolean groupMessaging;
    private boolean lssSupported;

    public Builder setVendorName(String vendorName) {
      this.vendorName = vendorName;
      return this;
    }

    public Builder setProductName(String productName) {
      this.productName = productName;
      return this;
    }

    public Builder setOrderCode(String orderCode) {
      this.orderCode = orderCode;
      return this;
    }

    public Builder setLmtManufacturerName(String lmtManufacturerName) {
      this.lmtManufacturerName = lmtManufacturerName;
      return this;
    }

    public Builder setLmtProductName(String lmtProductName) {
      this.lmtProductName = lmtProductName;
      return this;
    }

    public Builder setRevisionNumber(String revisionNumber) {
      this.revisionNumber = revisionNumber;
      return this;
    }

    /**
     * Integer setters accept null, which clears a value set earlier and makes the matching
     * DeviceInfo getter return null.
     */
    public Builder setVendorNumber(Integer vendorNumber) {
      this.vendorNumber = vendorNumber;
      return this;
    }

    public Builder setProductNumber(Integer productNumber) {
      this.productNumber = productNumber;
      return this;
    }

    public Builder setProductVersion(Integer productVersion) {
      this.productVersion = productVersion;
      return this;
    }

    public Builder setProductRevision(Integer productRevision) {
      this.productRevision = productRevision;
      return this;
    }

    public Builder setGranularity(Integer granularity) {
      this.granularity = granularity;
      return this;
    }

    public Builder setDynamicChannelsSupported(Integer dynamicChannelsSupported) {
      this.dynamicChannelsSupported = dynamicChannelsSupported;
      return this;
    }

    public Builder setNumOfRxPDO(Integer numOfRxPDO) {
      this.numOfRxPDO = numOfRxPDO;
      return this;
    }

    public Builder setNumOfTxPDO(Integer numOfTxPDO) {
      this.numOfTxPDO = numOfTxPDO;
      return this;
    }

    public Builder setCompactPDO(Integer compactPDO) {
      this.compactPDO = compactPDO;
      return this;
    }

    /**
     * Every setter overwrites the earlier value, so calling setBaudRate10(true) and then
     * setBaudRate10(false) leaves the flag false.
     */
    public Builder setBaudRate10(boolean baudRate10) {
      this.baudRate10 = baudRate10;
      return this;
    }

    public Builder setBaudRate20(boolean baudRate20) {
      this.baudRate20 = baudRate20;
      return this;
    }

    public Builder setBaudRate50(boolean baudRate50) {
      this.baudRate50 = baudRate50;
      return this;
    }

    public Builder setBaudRate125(boolean baudRate125) {
      this.baudRate125 = baudRate125;
      return this;
    }

    public Builder setBaudRate250(boolean baudRate250) {
      this.baudRate250 = baudRate250;
      return this;
    }

    public Builder setBaudRate500(boolean baudRate500) {
      this.baudRate500 = baudRate500;
      return this;
    }

    public Builder setBaudRate800(boolean baudRate800) {
      this.baudRate800 = baudRate800;
      return this;
    }

    public Builder setBaudRate1000(boolean baudRate1000) {
      this.baudRate1000 = baudRate1000;
      return this;
    }

    public Builder setSimpleBootUpMaster(boolean simpleBootUpMaster) {
      this.simpleBootUpMaster = simpleBootUpMaster;
      return this;
    }

    public Builder setSimpleBootUpSlave(boolean simpleBootUpSlave) {
      this.simpleBootUpSlave = simpleBootUpSlave;
      return this;
    }

    public Builder setExtendedBootUpMaster(boolean extendedBootUpMaster) {
      this.extendedBootUpMaster = extendedBootUpMaster;
      return this;
    }

    public Builder setExtendedBootUpSlave(boolean extendedBootUpSlave) {
      this.extendedBootUpSlave = extendedBootUpSlave;
      return this;
    }

    public Builder setGroupMessaging(boolean groupMessaging) {
      this.groupMessaging = groupMessaging;
      return this;
    }

    public Builder setLssSupported(boolean lssSupported) {
      this.lssSupported = lssSupported;
      return this;
    }

    /**
     * Passes this builder to the private constructor, which is the only way code outside
     * DeviceInfo can create an instance. Nothing is checked here, so a builder with no setters
     * called still builds.
     */
    public DeviceInfo build() {
      return new DeviceInfo(this);
    }
  }

  /**
   * Returns a new instance of DeviceInfo.Builder using a static method in the outer class.
   *
   * @return a new DeviceInfo.Builder instance
   */
  public static Builder builder() {
    // Each call returns a fresh builder with every field at its default, just like calling new
    // DeviceInfo.Builder() directly.
    return new Builder();
  }
}
