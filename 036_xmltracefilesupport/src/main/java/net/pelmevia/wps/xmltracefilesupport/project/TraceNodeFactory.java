package net.pelmevia.wps.xmltracefilesupport.project;

import java.awt.Image;
import java.awt.datatransfer.Transferable;
import java.io.IOException;
import java.util.Collection;

import javax.swing.Action;

import net.pelmevia.wps.wpsprojectapi.DefaultTemplateImp;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceNodeProvider;
import net.pelmevia.wps.wpsprojectapi.TemplateProvider;
import net.pelmevia.wps.wpsprojectapi.project.utils.ConfigurationUtil;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataFolder;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.nodes.FilterNode;
import org.openide.nodes.Node;
import org.openide.util.Exceptions;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.util.datatransfer.PasteType;
import org.openide.util.lookup.Lookups;

public class TraceNodeFactory implements ResourceNodeProvider {

    public static final String TRACE_ACTIONS_FOLDER = "Loaders/folder/Trace/Actions";
    public static final String TRACE_EXTENSION = ".xtr";
    public static final String TRACE_FOLDER = "trace";

    /**
     *
     * @param resource o recurso
     * @return o nó gerado
     */
    @Override
    public Node createNodes(final Resource resource) {
        // Returns null when the resource has no properties folder or the folder cannot be created.
        TraceNode traceNode = null;
        try {
            if (resource.getResourcePropertiesFolder() != null) {
                // The check is on the properties folder, but the "trace" folder is created under
                // the resource folder. If it already exists, it is reused.
                final FileObject traceFileObject = FileUtil.createFolder(resource.getResourceFolder(), TRACE_FOLDER);
                traceNode = new TraceNode(traceFileObject);
            }
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }

        return traceNode;
    }

    private static final class TraceNode extends FilterNode {

        private TraceNode(final FileObject f) throws DataObjectNotFoundException {
            this(DataFolder.findFolder(f));
        }

        private TraceNode(final DataFolder folder) {
            // The lookup offers the folder and a trace template named "TraceTemplate.xtr", whose
            // display name comes from the module bundle.
            super(folder.getNodeDelegate(), new FilterNode.Children(folder.getNodeDelegate()), Lookups.fixed(folder, new DefaultTemplateImp(NbBundle.getBundle("net.pelmevia.wps.xmltracefilesupport.Bundle").getString("Services/MIMEResolver/TraceResolver.xml"), "TraceTemplate" + TRACE_EXTENSION) {
                @Override
                public TemplateProvider.VALIDATION_OPTION validationOption() {
                    // New files made from this template are validated by file name.
                    return TemplateProvider.VALIDATION_OPTION.FILENAME;
                }
            }));
            // stop delegating the short description to the original node
            disableDelegation(32);
        }

        /**
         * É proibido realizar cópia sobe esta pasta.
         *
         * @return Boolean
         */
        @Override
        public boolean canCopy() {
            return false;
        }

        /**
         * É proibido realizar recorte sobe esta pasta.
         *
         * @return Boolean
         */
        @Override
        public boolean canCut() {
            return false;
        }

        /**
         * É proibido destruir esta pasta.
         *
         * @return Boolean
         */
        @Override
        public boolean canDestroy() {
            return false;
        }

        /**
         * É proibido renomear esta pasta.
         *
         * @return Boolean
         */
        @Override
        public boolean canRename() {
            return false;
        }

        /**
         * It overrides the {@code getPropertySets()} method and returns no {@code Property} for it to make sure no property is editable to the user.
         *
         * @return An empty {@code PropertySet} Array.
         */
        @Override
        public Node.PropertySet[] getPropertySets() {
            // Returns an empty array so that the folder shows no properties, not even the
            // delegate's ones.
            return new Node.PropertySet[0];
        }

        /**
         *
         * @param type tipo de icone
         * @return o icone
         */
        @Override
        public Image getIcon(final int type) {
            return ImageUtilities.loadImage("net/pelmevia/wps/xmltracefilesupport/resources/icon_folder_trace_closed_16.png");
        }

        /**
         *
         * @param type tipo de icone
         * @return o icone
         */
        @Override
        public Image getOpenedIcon(final int type) {
            return ImageUtilities.loadImage("net/pelmevia/wps/xmltracefilesupport/resources/icon_folder_trace_opened_16.png");
        }

        /**
         *
         * @param action contexto
         * @return as ações
         */
        @Override
        public Action[] getActions(boolean action) {
            Lookup lkp = Lookups.forPath(TRACE_ACTIONS_FOLDER);
            Collection<? extends Object> actions = lkp.lookupAll(Object.class);
            // As in TraceDataNode, entries that are not Actions become null separator slots.
            Action[] a = new Action[actions.size()];
            int i = 0;
            for (final Object o : actions) {
                if (o instanceof Action) {
                    a[i] = (Action) o;
                } else {
                    a[i] = null;
                }
                i++;
            }
            return a;
        }

        /**
         *
         * @param transferable dados de transferência
         * @return PasteType[]
         */
        @Override
        public PasteType[] getPasteTypes(final Transferable transferable) {
            // Only content that passes the ".xtr" extension filter can be pasted here. Anything
            // else gets no paste types.
            if (!ConfigurationUtil.pasteExtensionFilter(transferable, TRACE_EXTENSION)) {
                return new PasteType[0];
            }
            return super.getPasteTypes(transferable);
        }

        /**
         *
         * @param transferable
         * @param action
         * @param index
         * @return null or PasteType
         */
        @Override
        public PasteType getDropType(Transferable transferable, int action, int index) {

            // Drops follow the same extension filter as paste. Null means the drop is refused.
            if (!ConfigurationUtil.pasteExtensionFilter(transferable, TRACE_EXTENSION)) {
                return null;
            }

            return super.getDropType(transferable, action, index);
        }

        /**
         * Método para retornar o Display Name do Nó.
         *
         * @return o nome da pasta
         */
        @Override
        public String getDisplayName() {
            // Fixed name, whatever the folder is called on disk.
            return "Trace";
        }
    }
}
