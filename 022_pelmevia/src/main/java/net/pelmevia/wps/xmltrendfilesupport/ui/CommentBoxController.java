/*
 * Wraps a lazily created CommentBox built from the trend controller and forwards comment reads,
 * writes and saves to it. The component exists only after getComponent has run, so that call must
 * come before saveComment, getComment or setComment.
 */
package net.pelmevia.wps.xmltrendfilesupport.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.event.ChangeListener;

import net.pelmevia.wps.xmltrendfilesupport.file.TrendDataNode;

import org.openide.util.ChangeSupport;

public class CommentBoxController implements PropertyChangeListener {

  private CommentBox component;
  private boolean isValid;
  private final ChangeSupport support;
  TrendDataNode.TrendController controller;

  
  /**
   * Validity starts false, and no method in this class sets it again.
   */
  public CommentBoxController(TrendDataNode.TrendController controller) {
      this.controller = controller;
    isValid = false;
    support = new ChangeSupport(this);
  }

  public CommentBox getComponent() {
    // The box is built once and then reused, and the controller registers as its property listener
    // at that moment.
    if (component == null) {
      component = new CommentBox(this.controller);
      component.addPropertyChangeListener(this);
    }
    return component;
  }
  
  /**
   * Delegates to the box, which must already have been created through getComponent.
   */
  public void saveComment(){
    this.component.saveComment();
    
  }

  public void addChangeListener(ChangeListener l) {
    support.addChangeListener(l);
  }

  public boolean isValid() {
    return isValid;
  }

  public String getComment() {
    return this.component.getComment();
  }

  public void setComment(String data) {
      this.component.setComment(data);
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
   
  }

}
