package net.pelmevia.wps.stfilesupport.parser.data;

/**
 * Turns character-string literals into Data.
 */
public class CharUtils {

  private CharUtils() {
  }

  /**
   * The literal is kept as written, quotes and '$' escapes included, because it becomes the
   * initial value text of a STRING and callers subtract the two quotes to get its length. Any type
   * other than STRING gives null.
   */
  public static Data getData(String raw, DataType type) {
    // Only STRING takes a character literal; any other type leaves the caller with null.
    switch (type) {
      case STRING:
        return DataUtils.create(type, raw);

      default:
        return null;
    }
  }
}
