/*
 * Unchecked parser error that stores N and M for getErrorLine and getErrorColumn when its message
 * starts with "Lexical error at line N, column M". Any other message, and the no-argument
 * constructor, leave both values at 0.
 */
package net.pelmevia.wps.stfilesupport.parser.jcc;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Error extends java.lang.Error {

  private int errorLine;
  private int errorColumn;
  private Pattern pattern;

  public Error() {

  }

  public Error(String message) {
    super(message);
    pattern = Pattern.compile("^Lexical error at line (\\d+), column (\\d+)");
    Matcher matcher = pattern.matcher(message);
    if (matcher.find() && matcher.groupCount() > 1) {
      errorLine = Integer.valueOf(matcher.group(1));
      errorColumn = Integer.valueOf(matcher.group(2));
    } else {
      errorLine = 0;
      errorColumn = 0;
    }
  }

  public int getErrorLine() {
    return errorLine;
  }

  public int getErrorColumn() {
    return errorColumn;
  }

}
