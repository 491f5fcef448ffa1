package net.pelmevia.wps.xmlmodbustcpfilesupport.modbus.ui;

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

/**
 * Modelo da árvore do monitoramento. Controla todos os elementos adicionados na outline.
 *
 */
public class MonitoringModbusTreeModel implements TreeModel, PropertyChangeListener {

    /**
     * O elemento root da outline
     */
    public final MonitoringModbusVarmap monitoringRoot;

    /**
     * Os listeners do TreeTable
     */
    public final Set<TreeModelListener> listeners;

    /**
     * Construtor de um MonitoringModbusTreeModel, se declara ouvinte do root.
     *
     * @param monitoringRoot
     */
    public MonitoringModbusTreeModel(MonitoringModbusVarmap monitoringRoot) {
        this.monitoringRoot = monitoringRoot;
        // The root and every current descendant are observed. Nodes added later are registered in
        // propertyChange.
        this.monitoringRoot.addPropertyChangeListener(this);
        addRecursivelyListener(this.monitoringRoot);
        // The listener set is created after the descendants are registered. A property event fired
        // during registration would find listeners null.
        this.listeners = new HashSet<>(1);
    }

    /**
     * Enumera todos os elementos da árvore e os declara como ouvintes.
     *
     * @param root
     */
    private void addRecursivelyListener(MonitoringModbusVarmap root) {
        root.children().stream().map(mvv -> {
            mvv.addPropertyChangeListener(this);
            return mvv;
        }).forEach(mvv -> addRecursivelyListener(mvv));
    }

    /**
     * Enumera todos os elementos da árvore e os remove de ouvintes.
     *
     * @param root
     */
    private void removeRecursivelyListener(MonitoringModbusVarmap root) {
        root.children().stream().map(mvv -> {
            mvv.removePropertyChangeListener(this);
            return mvv;
        }).forEach(mvv -> removeRecursivelyListener(mvv));
    }

    /**
     * Obtém o elemento ROOT do TreeTable.
     *
     * @return
     */
    @Override
    public Object getRoot() {
        return this.monitoringRoot;
    }

    /**
     * Obtém o elemento da posição index de um pai.
     *
     * @param parent
     * @param index
     * @return
     */
    @Override
    public Object getChild(Object parent, int index) {
        assert index > -1;
        final MonitoringModbusVarmap monitoring = (MonitoringModbusVarmap) parent;
        final int size = monitoring.children().size();
        final MonitoringModbusVarmap child;
        // An index out of range is clamped to the last child, and a childless parent returns
        // itself, so this never throws for a high index.
        if (size > index) {
            child = monitoring.children().get(index);
        } else if (size > 0) {
            child = monitoring.children().get(size - 1);
        } else {
            child = monitoring;
        }
        return child;
    }

    /**
     * Obtém o tamanho das filhos de um pai.
     *
     * @param parent
     * @return
     */
    @Override
    public int getChildCount(Object parent) {
        final MonitoringModbusVarmap monitoring = (MonitoringModbusVarmap) parent;
        // Text variables hide their character children, so the tree shows them as leaves.
        return monitoring.isText() ? 0 : monitoring.children().size();
    }

    /**
     * Obtém se o elemento "node" é um elemento final. O elemento é uma string ou está vazio.
     *
     * @param node
     * @return
     */
    @Override
    public boolean isLeaf(Object node) {
        final MonitoringModbusVarmap monitoring = (MonitoringModbusVarmap) node;
        return monitoring.isText() || monitoring.children().isEmpty();
    }

    /**
     * Não implementado.
     *
     * @param path
     * @param newValue
     */
    @Override
    public void valueForPathChanged(TreePath path, Object newValue) {
    }

    /**
     * Obtém o index de uma linha baseado no objeto passado.
     *
     * @param parent
     * @param child
     * @return
     */
    @Override
    public int getIndexOfChild(Object parent, Object child) {
        final MonitoringModbusVarmap monitoring = (MonitoringModbusVarmap) parent;
        return monitoring.children().indexOf(child);
    }

    /**
     * Definição de um novo ouvinte do TreeTable.
     *
     * @param l
     */
    @Override
    public synchronized void addTreeModelListener(TreeModelListener l) {
        this.listeners.add(l);
    }

    /**
     * Remove um ouvinte do TreeTable.
     *
     * @param l
     */
    @Override
    public synchronized void removeTreeModelListener(TreeModelListener l) {
        this.listeners.remove(l);
    }

    /**
     * Caminho da raiz até o elemento alterado, usado para montar a TreePath.
     */
    private final List<MonitoringModbusVarmap> treePath = Collections.synchronizedList(new ArrayList<>(0));

    /**
     * Runnable que é disparado para atualizar apenas a linha indicada.
     */
    private final Runnable dataChangedRunnable = new Runnable() {
        @Override
        public void run() {
            final List<Object> list = new ArrayList<>();
            synchronized (treePath) {
                for (MonitoringModbusVarmap val : treePath) {
                    if (val != null) {
                        list.add(val);
                    }
                }
                treePath.clear();
            }

            if (list.isEmpty()) {
                return;
            }

            TreePath path = new TreePath(list.toArray());
            synchronized (listeners) {
                for (TreeModelListener l : new ArrayList<>(listeners)) {
                    l.treeNodesChanged(new TreeModelEvent(this, path));
                }
            }
        }
    };

    /**
     * Dispara treeStructureChanged com um caminho próprio, na thread de eventos.
     *
     * @param path
     */
    private void fireStructureChanged(List<MonitoringModbusVarmap> path) {
        if (path.contains(null)) {
            return;
        }
        final TreePath tp = new TreePath(path.toArray());
        final Runnable r = () -> {
            synchronized (listeners) {
                for (TreeModelListener l : new ArrayList<>(listeners)) {
                    l.treeStructureChanged(new TreeModelEvent(this, tp));
                }
            }
        };
        if (EventQueue.isDispatchThread()) {
            r.run();
        } else {
            EventQueue.invokeLater(r);
        }
    }

    /**
     * Evento para controlar a árvore. Quando um valor é adicionado ou removido da árvore, deve ser disparado de acordo com a mudança.
     *
     * @param evt
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        MonitoringModbusVarmap newValue;
        switch (evt.getPropertyName()) {
            case "PropVariableAdded" -> {
                newValue = (MonitoringModbusVarmap) evt.getNewValue();
                final List<MonitoringModbusVarmap> addedPath = new ArrayList<>();
                while (newValue.getParent() != this.monitoringRoot) {
                    // The path is built upward by prepending each parent and ends at the parent of
                    // the added node. Listeners then get a structure change of that parent, with
                    // the root added at the front.
                    if (addedPath.isEmpty()) {
                        addedPath.add(newValue.getParent());
                    } else {
                        addedPath.add(0, newValue.getParent());
                    }
                    newValue = newValue.getParent();
                }
                addedPath.add(0, monitoringRoot);
                fireStructureChanged(addedPath);

                // The new subtree is observed after the structure event is queued, so its later
                // updates are also routed here.
                MonitoringModbusVarmap mvv = (MonitoringModbusVarmap) evt.getNewValue();
                mvv.addPropertyChangeListener(this);
                addRecursivelyListener(mvv);
            }
            case "PropVariableRemoved" -> {
                MonitoringModbusVarmap oldValue = (MonitoringModbusVarmap) evt.getOldValue();
                // A detached node may already have no parent, so the walk also stops at null.
                final List<MonitoringModbusVarmap> removedPath = new ArrayList<>();
                while (oldValue.getParent() != null && oldValue.getParent() != this.monitoringRoot) {
                    if (removedPath.isEmpty()) {
                        removedPath.add(oldValue.getParent());
                    } else {
                        removedPath.add(0, oldValue.getParent());
                    }
                    oldValue = oldValue.getParent();
                }
                removedPath.add(0, monitoringRoot);
                fireStructureChanged(removedPath);

                MonitoringModbusVarmap mvv = (MonitoringModbusVarmap) evt.getOldValue();
                mvv.removePropertyChangeListener(this);
                removeRecursivelyListener(mvv);
            }
            case "PropMonitoringUpdate", "PropDataChanged" -> {
                newValue = (MonitoringModbusVarmap) evt.getSource();
                // Here the changed node itself ends the path, so treeNodesChanged targets its row.
                // This walk assumes the node is still attached under the root.
                this.treePath.add(newValue);
                while (newValue.getParent() != this.monitoringRoot) {
                    this.treePath.add(0, newValue.getParent());
                    newValue = newValue.getParent();
                }
                this.treePath.add(0, monitoringRoot);
                // Listeners are only notified on the event dispatch thread; calls from other
                // threads are deferred there.
                if (EventQueue.isDispatchThread()) {
                    this.dataChangedRunnable.run();
                } else {
                    EventQueue.invokeLater(this.dataChangedRunnable);
                }
            }
            default -> {
            }
        }
    }
}
