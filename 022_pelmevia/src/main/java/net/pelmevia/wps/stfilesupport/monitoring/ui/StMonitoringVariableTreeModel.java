/*
 * Exposes the tree of monitoring variables as a Swing TreeModel and turns node property changes
 * into tree events. The constructor subscribes this model to the root and every descendant, then
 * records which nodes are displayable. When a node reports a monitoring update or data change,
 * propertyChange builds the path from the root to that node in a shared list. A runnable then
 * fires treeNodesChanged with that path on the event dispatch thread and clears the list. Text
 * variables count as leaves, so their character children are never exposed.
 */
package net.pelmevia.wps.stfilesupport.monitoring.ui;

import java.awt.EventQueue;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

//Classe TreeModel para acessar a árvore de variáveis de monitoramento
public class StMonitoringVariableTreeModel implements TreeModel, PropertyChangeListener {

  private final StMonitoringVariableVarmap monitoringRoot;
  public final Set<TreeModelListener> listeners;
  private final Set<StMonitoringVariableVarmap> displayableMvvs;

  public StMonitoringVariableTreeModel(StMonitoringVariableVarmap root) {
    this.monitoringRoot = root;
    root.addPropertyChangeListener(this);
    // Subscribes to every descendant, not only direct children, so changes deep in the tree also
    // reach propertyChange.
    addRecursivelyListener(root);
    this.listeners = new HashSet<>(1);
    this.displayableMvvs = new HashSet<>(1);
    collectDisplayableMvvs(root);
  }

  private void addRecursivelyListener(StMonitoringVariableVarmap root) {
    root.children().stream()
            .map(mvv -> {
              mvv.addPropertyChangeListener(this);
              return mvv;
            })
            .forEach(mvv -> addRecursivelyListener(mvv));
  }

  private void removeRecursivelyListener(StMonitoringVariableVarmap root) {
    root.children().stream()
            .map(mvv -> {
              mvv.removePropertyChangeListener(this);
              return mvv;
            })
            .forEach(mvv -> removeRecursivelyListener(mvv));
  }

  /**
   * Variable and text nodes are recorded and not searched further. Arrays are recorded and
   * searched. Other nodes are only searched. Example: a root that is none of these, holding array
   * A with variables x and y, yields {A, x, y}.
   */
  private void collectDisplayableMvvs(StMonitoringVariableVarmap root) {

    if (root.isVariableNode() || root.isText()) {

      displayableMvvs.add(root);
      return;

    }

    if (root.isArray()) {
      displayableMvvs.add(root);
    }

    for (StMonitoringVariableVarmap child : root.children()) {

      collectDisplayableMvvs(child);

    }

  }

  public Set<StMonitoringVariableVarmap> getDisplayableMvvs() {
    return displayableMvvs;
  }

  @Override
  public Object getRoot() {
    return monitoringRoot;
  }

  @Override
  public Object getChild(Object parent, int index) {
    assert index > -1;

    StMonitoringVariableVarmap monitoring = (StMonitoringVariableVarmap) parent;
    int size = monitoring.children().size();
    StMonitoringVariableVarmap child;
    // An out-of-range index is clamped. With three children, index 5 returns the last child. A
    // node with no children returns itself.
    if (size > index) {
      child = monitoring.children().get(index);
    } else if (size > 0) {
      child = monitoring.children().get(size - 1);
    } else {
      child = monitoring;
    }

    return child;

  }

  @Override
  public boolean isLeaf(Object node) {

    // A text node counts as a leaf even when it has children, which matches getChildCount
    // returning 0 for it.
    return (node instanceof StMonitoringVariableVarmap) && (((StMonitoringVariableVarmap) node).children().isEmpty()
            || ((StMonitoringVariableVarmap) node).isText());
  }

  @Override
  public void valueForPathChanged(TreePath path, Object newValue) {
  }

  @Override
  public int getChildCount(Object parent) {

    if (parent instanceof StMonitoringVariableVarmap mvv) {

      return mvv.isText() ? 0 : mvv.children().size();

    }

    return 0;
  }

  @Override
  public int getIndexOfChild(Object parent, Object child) {
    if (parent instanceof StMonitoringVariableVarmap pMvv
            && child instanceof StMonitoringVariableVarmap cMvv) {

      // Returns -1 when the child does not belong to the parent.
      return pMvv.children().indexOf(cMvv);

    }

    return -1;

  }

  @Override
  public void addTreeModelListener(TreeModelListener l) {
    listeners.add(l);
  }

  @Override
  public void removeTreeModelListener(TreeModelListener l) {
    listeners.remove(l);
  }
  /**
   * Path buffer shared by propertyChange and the runnables, which read it and then clear it. It is
   * synchronized because propertyChange may run off the event thread.
   */
  private final List<StMonitoringVariableVarmap> treePath = Collections.synchronizedList(new ArrayList<>(0));
  private final Runnable runnable = new Runnable() {

    @Override
    public void run() {

      listeners.stream()
              .forEach(l -> {
                synchronized (listeners) {
                  l.treeStructureChanged(new TreeModelEvent(this, new TreePath(treePath.toArray(Object[]::new))));
                }
              });
      treePath.clear();

    }

  };

  private final Runnable dataChangedRunnable = new Runnable() {

    @Override
    public void run() {

      List<Object> list = new ArrayList<>();
      treePath.forEach(val -> {
        // Null entries are skipped, and no event is fired for an empty path. The event's source is
        // this runnable.
        if (val != null) {
          list.add(val);
        }
      });

      if (!list.isEmpty()) {
        listeners.stream()
                .forEach(l -> {
                  synchronized (listeners) {
                    l.treeNodesChanged(new TreeModelEvent(this, new TreePath(list.toArray())));
                  }
                });
      }
      treePath.clear();

    }

  };

  @Override
  public void propertyChange(PropertyChangeEvent evt) {

    switch (evt.getPropertyName()) {

      case "PropMonitoringUpdate", "PropDataChanged" -> {
        StMonitoringVariableVarmap current = (StMonitoringVariableVarmap) evt.getSource();

        // Builds the path upward from the source. Example: for root > A > B with source B, the
        // list grows [B], then [A, B], then [root, A, B]. The loop assumes the source lies below
        // monitoringRoot.
        treePath.add(current);
        while (current.getParent() != monitoringRoot) {
          treePath.add(0, current.getParent());
          current = current.getParent();
        }
        treePath.add(0, monitoringRoot);
        // Fires at once when already on the event thread, and otherwise defers, so listeners
        // receive every event on the event dispatch thread.
        if (EventQueue.isDispatchThread()) {
          dataChangedRunnable.run();
        } else {
          EventQueue.invokeLater(dataChangedRunnable);
        }
      }

    }

  }

}
