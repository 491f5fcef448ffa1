/*
 * Parses a real literal with its underscores removed into a Data value of type REAL (Float) or
 * LREAL (Double). With no type given, a value above Float.MAX_VALUE chooses LREAL; any other type
 * returns null.
 */
package net.pelmevia.wps.stfilesupport.parser.data;

public class RealUtils {

  private RealUtils() {
  }

  public static Data getData(String raw, DataType type) {
    raw = raw.replaceAll("_", "");

    if (type == null) {
      if (Double.parseDouble(raw) > Float.MAX_VALUE) {
        type = DataType.LREAL;
      } else {
        type = DataType.REAL;
      }
    }

    switch (type) {
      case LREAL:
        return DataUtils.create(type, Double.valueOf(raw));

      case REAL:
        return DataUtils.create(type, Float.valueOf(raw));

      default:
        return null;
    }
  }
}
