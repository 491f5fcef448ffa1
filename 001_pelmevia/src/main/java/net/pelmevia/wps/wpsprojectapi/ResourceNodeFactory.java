/*
 * Builds a resource node's children from the files in the application folder's Nodes subfolder,
 * taken in layer order. Each file's instance is used as a ResourceNodeProvider, and its node for
 * the resource becomes one child key.
 */
package net.pelmevia.wps.wpsprojectapi;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.openide.cookies.InstanceCookie;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.util.Exceptions;

/**
 * Implementação de um {@link Children} de um {@link ResourceNodeProvider}
 *
 *
 * @see Children
 */
public final class ResourceNodeFactory {

    public static Children createCompositeResource(Resource resource) {
        return new ResourceChildren(resource);
    }

    private static final class ResourceChildren extends Children.Keys<Node> {

        private final Resource resource;

        public ResourceChildren(Resource resource) {
            this.resource = resource;
        }

        /**
         * Runs when the children are first needed. It requires a ResourceDevice in the lookup and
         * a Nodes folder; without either, it throws NullPointerException.
         */
        @Override
        protected void addNotify() {

            ResourceDevice device = resource.getLookup().lookup(ResourceDevice.class);

            FileObject[] files = device.getApplicationFolder().getFileObject("Nodes").getChildren();

            List<Node> listNodes = new ArrayList<>();

            // FileUtil.getOrder sorts by the files' position attributes, and true asks it to log
            // ordering warnings.
            for (FileObject f : FileUtil.getOrder(Arrays.asList(files), true)) {
                try {
                    DataObject find = DataObject.find(f);
                    InstanceCookie cookie = find.getLookup().lookup(InstanceCookie.class);
                    if (cookie != null) {
                        // An instance that is not a ResourceNodeProvider throws
                        // ClassCastException, which is not caught here; a null node is skipped.
                        Node createNodes = ((ResourceNodeProvider) cookie.instanceCreate()).createNodes(resource);
                        if (createNodes != null) {
                            listNodes.add(createNodes);
                        }
                    }
                } catch (IOException | ClassNotFoundException ex) {
                    Exceptions.printStackTrace(ex);
                }
            }
            setKeys(listNodes);
        }

        @Override
        public void removeNotify() {
            // Drops the keys when the children are no longer needed, so the nodes are rebuilt on
            // the next addNotify.
            setKeys(Collections.emptySet());
        }

        @Override
        protected Node[] createNodes(Node node) {
            // Each key is already a finished node, so it is returned as is.
            return new Node[]{node};
        }

    }
}
