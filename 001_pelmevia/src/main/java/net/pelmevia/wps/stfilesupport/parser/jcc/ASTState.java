package net.pelmevia.wps.stfilesupport.parser.jcc;

/**
 * Evaluation state of a tree: how many lazy attributes (such as calc()) are being computed at the
 * moment, nested in each other.
 */
public class ASTState {

  /**
   * Every enter must be matched by a leave, even when computing fails, or the depth stays raised.
   */
  private int lazyAttributeDepth;

  /** Called when a lazy attribute starts computing its value. */
  public void enterLazyAttribute() {
    lazyAttributeDepth++;
  }

  /** Called when a lazy attribute has stored its value. */
  public void leaveLazyAttribute() {
    lazyAttributeDepth--;
  }
}
