package net.pelmevia.wps.stfilesupport.parser.jcc;

/**
 * Add expression operators.
 */
public enum AddExprOperator {
  /**
   * Addition operator (+).
   */
  PLUS,
  /**
   * Subtraction operator (-).
   */
  MINUS,
  /**
   * Modulo operator (MOD).
   */
  MOD
}
