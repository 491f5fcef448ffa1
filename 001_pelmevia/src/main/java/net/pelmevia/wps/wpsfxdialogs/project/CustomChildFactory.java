/*
 * Builds the child nodes of the FX dialog tree from a list of file objects. A folder with no
 * attributes becomes an FXDialogNode, backed by a data folder under FXDialog/fxdata/<name> in the
 * resource folder that is created when missing. An entry with attributes becomes a package folder
 * node, and a nested factory builds its children from the paths that loadAppPaths reads from those
 * attributes. The nodes themselves serve as keys, sorted case-insensitively by getNodeOrder.
 */
package net.pelmevia.wps.wpsfxdialogs.project;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.pelmevia.wps.wpsprojectapi.Resource;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataFolder;
import org.openide.nodes.ChildFactory;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.util.Exceptions;
import org.openide.util.lookup.InstanceContent;

public final class CustomChildFactory extends ChildFactory<Node> {

    private final List<FileObject> keys;

    private final Resource resource;

    /**
     * Construtor que recebe a lista de chaves.
     */
    protected CustomChildFactory(List<FileObject> files, Resource resource) {

        this.keys = files;
        this.resource = resource;
    }

    /**
     * Método responsável por criar as chaves do node.
     */
    @Override
    protected boolean createKeys(List<Node> toPopulate) {

        this.keys.forEach((fob) -> {
            try {
                List<String> apps = Collections.list(fob.getAttributes());

                // Entries that have no attributes and are not folders add no node.
                if (apps == null || apps.isEmpty()) {

                    if (fob.isFolder()) {
                        String appName = fob.getNameExt();
                        FileObject fxAppDataFile = FileUtil.createFolder(resource.getResourceFolder(), "FXDialog/" + "fxdata/" + appName);
                        DataFolder fxAppDataFolder = DataFolder.findFolder(fxAppDataFile);
                        toPopulate.add(new FXDialogNode(new InstanceContent(), fob, new MapTranslation(fob), fxAppDataFolder, resource));
                    }

                } else {
                    // The false flag builds the nested children synchronously.
                    Children children = 
                            Children.create(new CustomChildFactory(FXDialogNodeFactory.
                                    loadAppPaths(fob,resource), resource), false);
                    Arrays.sort(children.getNodes(), (o1, o2) -> {
                        NodeOrder no1 = (NodeOrder) o1;
                        NodeOrder no2 = (NodeOrder) o2;
                        return no1.getNodeOrder().toLowerCase().compareTo(no2.getNodeOrder().toLowerCase());
                    });
                    
                    // The label and sort key come from attributes named after the entry, for
                    // example "tools_description" and "tools_orderby" for an entry named tools.
                    String nodeName = (String) fob.getAttribute(fob.getNameExt() + "_description");
                    String orderBy = (String) fob.getAttribute(fob.getNameExt() + "_orderby");

                    Node node = new FXDialogPackageFolderNode(children, nodeName, orderBy);
                    toPopulate.add(node);
                }

            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
        });
        // Each node added above must implement NodeOrder, or this cast fails.
        toPopulate.sort((o1, o2) -> {
            NodeOrder no1 = (NodeOrder) o1;
            NodeOrder no2 = (NodeOrder) o2;
            return no1.getNodeOrder().toLowerCase().compareTo(no2.getNodeOrder().toLowerCase());
        });
        // Returning true tells ChildFactory that the key list is complete.
        return true;
    }

    /**
     * Retorna o próprio nó recebido como chave.
     */
    @Override
    protected Node createNodeForKey(Node node) {
        return node;
    }
}
