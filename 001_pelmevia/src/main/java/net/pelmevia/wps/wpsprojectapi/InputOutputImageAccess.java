package net.pelmevia.wps.wpsprojectapi;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Provides access to forced and read values of an input outputs resource.
 */
public interface InputOutputImageAccess {

  /**
   * Kinds of input and output point that can be forced.
   */
  public enum FORCE_FIELD {
    DIGITAL_INPUT,
    ANALOG_INPUT,
    DIGITAL_OUTPUT,
    ANALOG_OUTPUT,
    FREQUENCY_INPUT,
    FREQUENCY_OUTPUT
  }

  /**
   * One input or output point; ios() returns nested points, so points form a tree.
   */
  public interface Io {

    public String displayName();

    public String name();

    public Io[] ios();

    public int getNumber();

    public int getBitIndex();

    public int getStructureArrayIndex();
  }

  /**
   * Group of points; fields() returns nested fields, and getIos() returns the points the field
   * holds.
   */
  public interface Field {

    public String displayName();

    public String name();

    public boolean isDigital();

    public Field[] fields();

    public Io[] getIos();
  }

  /**
   * Top of the tree returned by slots(); each slot holds fields, which hold points.
   */
  public interface Slot {

    public String displayName();

    public String name();

    public Slot[] slots();

    public Field[] getFields();
  }
  
  /**
   * Gets Digital Input force enable array. Field ArrwDI.
   *
   * @return Digital Input force enable array. Field ArrwDI.
   */
  public List<Short> getForceEnableArrwDI();
  
  /**
   * Gets Digital Input force value array. Field ArrwDI.
   *
   * @return Digital Input force value array. Field ArrwDI.
   */
  public List<Short> getForceValueArrwDI();
  
  /**
   * Gets Digital Output force enable array. Field ArrwDO.
   *
   * @return Digital Output force enable array. Field ArrwDO.
   */
  public List<Short> getForceEnableArrwDO();

  /**
   * Gets Digital Output force value array. Field ArrwDO.
   *
   * @return Digital Output force value array. Field ArrwDO.
   */
  public List<Short> getForceValueArrwDO();

  /**
   * Analog force enables are a single long value, while the forced values are lists.
   */
  public void setForceEnablewAI(long value);

  /**
   * Gets Analog Input force enable. Field wAI.
   *
   * @return Analog Input force enable. Field wAI.
   */
  public long getForceEnablewAI();

  /**
   * Gets Analog Input force value array.
   *
   * @return Analog Input force value array.
   */
  public List<Short> getForceValueArrshAI();

  public void setForceEnablewAO(long value);

  /**
   * Gets Analog Output force enable. Field wAO.
   *
   * @return Analog Output force enable. Field wAO.
   */
  public long getForceEnablewAO();

  /**
   * Gets Analog Output force value array.
   *
   * @return Analog Output force value array.
   */
  public List<Short> getForceValueArrshAO();

  /**
   * Gets Digital Input status array. Field ArrwDI.
   *
   * @return Digital Input status array. Field ArrwDI.
   */
  public List<Short> getStatusArrwDI();

  /**
   * Gets Digital Output status array. Field ArrwDO.
   *
   * @return Digital Output status array. Field ArrwDO.
   */
  public List<Short> getStatusArrwDO();

  /**
   * Gets Analog Input status array.
   *
   * @return Analog Input status array.
   */
  public List<Short> getStatusArrshAI();

  /**
   * Gets Analog Output status array.
   *
   * @return Analog Output status array.
   */
  public List<Short> getStatusArrshAO();

  /**
   * Force data is written by writeForce and read by readForce; status is only read, never written.
   */
  public void writeForce(OutputStream out) throws IOException;

  public void readForce(InputStream in) throws IOException;

  public void readStatus(InputStream in) throws IOException;

  /**
   * Force and status data are separate areas, each given as a start address and a size.
   */
  public int getForceInitialAddress();

  public int getForceSize();

  public int getStatusInitialAddress();

  public int getStatusSize();

  public short getSection();
  
  /**
   * Entry point to the slot, field and point tree.
   */
  Slot[] slots();
}
