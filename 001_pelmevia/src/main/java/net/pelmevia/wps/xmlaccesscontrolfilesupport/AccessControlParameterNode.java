/*
 * Presents a tree of RowModelSelectedParameters as NetBeans nodes. Each node wraps one parameter
 * entry as a bean, puts that entry in its lookup, and takes its display name and tooltip from it.
 * Entries with no children become leaves; otherwise a Children.Keys factory keyed on the child
 * entries creates one node per child, recursively, which builds the whole subtree.
 */
package net.pelmevia.wps.xmlaccesscontrolfilesupport;

import java.beans.IntrospectionException;

import net.pelmevia.wps.xmlaccesscontrolfilesupport.AccessControlTableModel.RowModelSelectedParameters;

import org.openide.nodes.BeanNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.util.Exceptions;
import org.openide.util.lookup.Lookups;

public class AccessControlParameterNode extends BeanNode<RowModelSelectedParameters> {

    public AccessControlParameterNode(RowModelSelectedParameters rowModel) throws IntrospectionException {
        super(
                rowModel,
                rowModel.selectedParameters().isEmpty() ? Children.LEAF : new AccessControlParameterNodeChildFactory(rowModel),
                Lookups.singleton(rowModel)
        );

        this.setDisplayName(rowModel.getDisplayName());
        this.setShortDescription(rowModel.getDescription());
    }

    /**
     * Keys are set once, from the parent's child list as it is when the factory is constructed.
     */
    public static final class AccessControlParameterNodeChildFactory extends Children.Keys<RowModelSelectedParameters> {

        public AccessControlParameterNodeChildFactory(RowModelSelectedParameters parent) {
            super();
            this.setKeys(parent.selectedParameters());
        }

        @Override
        protected Node[] createNodes(RowModelSelectedParameters key) {
            // If bean introspection fails, the error is reported and an empty array is returned,
            // so that key simply gets no node instead of breaking its siblings.
            Node[] createdNodes = new Node[0];
            try {
                createdNodes = new Node[]{
                    new AccessControlParameterNode(key)
                };
            } catch (IntrospectionException ex) {
                Exceptions.printStackTrace(ex);
            }
            return createdNodes;
        }
    }
}
