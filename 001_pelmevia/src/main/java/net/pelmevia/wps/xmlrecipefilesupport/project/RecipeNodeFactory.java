/*
 * Supplies the project-tree node for a resource's recipe folder and the services other modules
 * find on it. createNodes makes sure the "recipe" folder exists and wraps it in RecipeNode. That
 * node shows only .xrc children, refuses copy, cut, delete and rename, takes its popup actions
 * from a registered path, and accepts pasted or dropped files only when they pass the .xrc filter.
 * RecipeImpl, placed in the node's lookup, acts as template provider: it seeds the wizard with
 * NewFileWizardPanel2's initial properties and afterwards writes the chosen storage, structure and
 * rows into the new recipe file. It also lists recipe files and drives downloads through the
 * resource's RECIPE status key and RECIPE memory area. findRecipeControllers gathers recipe
 * controllers from a file's siblings.
 */
package net.pelmevia.wps.xmlrecipefilesupport.project;

import java.awt.Image;
import java.awt.datatransfer.Transferable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import javax.swing.Action;

import net.pelmevia.wps.wpsprojectapi.DownloadProvider;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceNodeProvider;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.wpsprojectapi.SDCardDownloadProvider;
import net.pelmevia.wps.wpsprojectapi.TemplateProvider;
import net.pelmevia.wps.wpsprojectapi.project.utils.ConfigurationUtil;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;
import net.pelmevia.wps.xmlrecipeapi.RecipeListProvider;
import net.pelmevia.wps.xmlrecipeapi.controller.AbstractRecipeController;
import net.pelmevia.wps.xmlrecipeapi.xmlclasses.Recipe;
import net.pelmevia.wps.xmlrecipeapi.xmlclasses.Row;
import net.pelmevia.wps.xmlrecipefilesupport.file.RecipeDataObject;
import net.pelmevia.wps.xmlrecipefilesupport.file.view.RecipeMainPanel;
import net.pelmevia.wps.xmltagsandvariablesapi.GlobalVariables;

import org.openide.WizardDescriptor;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataFolder;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.nodes.FilterNode;
import org.openide.nodes.Node;
import org.openide.util.Exceptions;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.util.datatransfer.PasteType;
import org.openide.util.lookup.Lookups;

/**
 * Factory dos nodes de receita.
 * 
 */
public class RecipeNodeFactory implements ResourceNodeProvider {

    /**
     * O path onde os items (ações) devem ser registrar para serem visualizados
     * no Node da Receita
     */
    public static final String RECIPE_ACTIONS_FOLDER = "Loaders/folder/Recipe/Actions";

    /**
     * Extensão dos arquivos de receita
     */
    public static final String RECIPE_EXTENSION = ".xrc";
    /**
     * Pasta padrão de armazenamento dos arquivos de receitas.
     */
    public static final String RECIPE_FOLDER = "recipe";

    /**
     * Metodo que cria o node da pasta de receitas
     *
     * @param resource
     * @return
     */
    public Node createNodes(Resource resource) {
        // Stays null when the resource has no properties folder or the folder cannot be created.
        RecipeNode recipeNode = null;
        FileObject taskFileObject;

        try {
            if (resource.getResourcePropertiesFolder() != null) {
                // FileUtil.createFolder returns the folder if it already exists, so repeated calls
                // reuse the same "recipe" folder.
                taskFileObject = FileUtil.createFolder(resource.getResourceFolder(), RECIPE_FOLDER);
                recipeNode = new RecipeNode(resource, taskFileObject);
            }
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }

        return recipeNode;
    }

    /**
     * Procura por todos os Recipe Controllers na pasta.
     *
     * @param file
     * @return
     */
    public static Collection<? extends AbstractRecipeController> findRecipeControllers(FileObject file) {
        // Searches the siblings of file, not file itself.
        return lookupRecipeFolder(file, AbstractRecipeController.class);
    }

    /**
     * Método que procura uma instância do lookup especificando por parâmetro a
     * classe, em todos os itens da pasta.
     *
     * @param <T>
     * @param file
     * @param clazz
     * @return
     */
    private static <T> Collection<? extends T> lookupRecipeFolder(FileObject file, Class<T> clazz) {

        Collection<T> list = new ArrayList<T>();

        // The file must have a parent; every sibling whose node lookup holds an instance of clazz
        // contributes it, subfolders included.
        for (FileObject f : file.getParent().getChildren()) {
            if (!file.equals(f)) {
                try {
                    DataObject d = DataObject.find(f);
                    T lookup = d.getNodeDelegate().getLookup().lookup(clazz);
                    if (lookup != null) {
                        list.add(lookup);
                    }
                } catch (DataObjectNotFoundException ex) {
                    // A sibling without a data object is logged and skipped, so the search
                    // continues.
                    Exceptions.printStackTrace(ex);
                }
            }
        }
        return list;
    }

    /**
     * Classe onde contem o Node da pasta da Receita
     */
    private static final class RecipeNode extends FilterNode {

        private RecipeNode(Resource resource, FileObject folder) throws DataObjectNotFoundException {
            this(resource, DataFolder.findFolder(folder));
        }

        private RecipeNode(Resource resource, DataFolder dataFolder) {
            // The fixed lookup exposes the data folder and the RecipeImpl, which is how callers
            // reach the template, recipe-list and download services through this node.
            super(dataFolder.getNodeDelegate(), new RecipeChildren(dataFolder),
                    Lookups.fixed(new Object[]{dataFolder, new RecipeImpl(resource)}));

            disableDelegation(32);
        }

        /**
         * The folder node itself cannot be copied, cut, deleted or renamed; its children are
         * separate nodes built by RecipeChildren.
         */
        @Override
        public boolean canCopy() {
            return false;
        }

        @Override
        public boolean canCut() {
            return false;
        }

        @Override
        public boolean canDestroy() {
            return false;
        }

        @Override
        public boolean canRename() {
            return false;
        }

        @Override
        public PropertySet[] getPropertySets() {
            // No property sheet is shown for the folder.
            return new PropertySet[0];
        }

        @Override
        public Image getIcon(int type) {
            return ImageUtilities.
                    loadImage("net/pelmevia/wps/xmlrecipefilesupport/resources/icon_folder_recipe_16.png");
        }

        @Override
        public Image getOpenedIcon(int type) {
            return ImageUtilities.
                    loadImage("net/pelmevia/wps/xmlrecipefilesupport/resources/icon_folder_open_recipe_16.png");
        }

        @Override
        public Action[] getActions(boolean action) {
            // Actions are read from the registered path; entries that are not Action objects
            // become null elements, which the popup menu shows as separators.
            Lookup lkp = Lookups.forPath(RECIPE_ACTIONS_FOLDER);
            Collection<? extends Object> actions = lkp.lookupAll(Object.class);
            Action[] actionArray = new Action[actions.size()];
            int i = 0;

            for (Object o : actions) {
                if (o instanceof Action) {
                    actionArray[i] = (Action) o;
                } else {
                    actionArray[i] = null;
                }
                i++;
            }
            return actionArray;
        }

        @Override
        public PasteType[] getPasteTypes(Transferable transferable) {
            //Filtra o tipo de arquivo para aceitar somente arquivos XRC
            if (!ConfigurationUtil.pasteExtensionFilter(transferable, RECIPE_EXTENSION)) {
                return new PasteType[0];
            }

            return super.getPasteTypes(transferable);
        }

        @Override
        public PasteType getDropType(Transferable transferable, int action, int index) {
            //Filtra o tipo de arquivo para aceitar somente arquivos XRC
            if (!ConfigurationUtil.pasteExtensionFilter(transferable, RECIPE_EXTENSION)) {
                // A null drop type refuses the drop.
                return null;
            }
            return super.getDropType(transferable, action, index);
        }

        @Override
        public String getDisplayName() {
            return NbBundle.getMessage(RecipeNodeFactory.class, "LBL_RECIPE");
        }

        private static final class RecipeImpl implements TemplateProvider, RecipeListProvider,
                SDCardDownloadProvider, DownloadProvider {

            private final Resource resource;
            private final AbstractControllerMemoryArea controller;

            public RecipeImpl(Resource resource) {
                // Looked up once here; getSection, getAddress and getDownloadOrder dereference it,
                // so the resource lookup must provide a memory-area controller.
                this.resource = resource;
                controller = getResource().getLookup()
                        .lookup(AbstractControllerMemoryArea.class);
            }

            /**
             * Método chamado pelo template provider preenche o template do
             * arquivo da receita
             *
             * @return
             */
            @Override
            public List<String> getTemplateDisplayName() {
                return List.of(NbBundle.getBundle("net.pelmevia.wps.xmlrecipefilesupport.file.Bundle").
                        getString("LBL_Recipe_LOADER"));
            }

            @Override
            public List<String[]> getTemplateFileSystemPath() {
                // A single template path, paired with the single display name above.
                return List.of(new String[][]{new String[]{"Templates/WPSFiles/RecipeTemplate.xrc"}});
            }

            @Override
            public TemplateProvider.VALIDATION_OPTION validationOption() {
                return TemplateProvider.VALIDATION_OPTION.FILENAME_TAG_UPPERCASE;
            }

            /**
             * Método chamado pelo template provider para carregar o painel
             * definido para ser usado no painel
             *
             * @return
             */
            @Override
            public boolean hasAdditionalProperties() {
                // True, so the wizard shows the panels from getPanels.
                return true;
            }

            @Override
            public List<WizardDescriptor.Panel<WizardDescriptor>> getPanels() {
                ArrayList<WizardDescriptor.Panel<WizardDescriptor>> arrayList
                        = new ArrayList<WizardDescriptor.Panel<WizardDescriptor>>();

                // A fresh panel for each call, so no table state carries over between wizards.
                arrayList.add(new NewFileWizardPanel2());
                return arrayList;
            }

            @Override
            public void putClientProperties(WizardDescriptor wizardDescriptor) {
                // These are the values NewFileWizardPanel2.readSettings reads. The empty structure
                // name matches no structure, so the table starts empty, and the storage is stored
                // as an enum name that STORAGE.valueOf can parse.
                wizardDescriptor.putProperty(NewFileWizardPanel2.PROP_GLOBAL_VAR_CONTROLLER,
                        resource.getLookup().lookup(GlobalVariables.class));
                wizardDescriptor.putProperty(NewFileWizardPanel2.PROP_STORAGE,
                        RecipeMainPanel.STORAGE.RAM.name());
                wizardDescriptor.putProperty(NewFileWizardPanel2.PROP_STRUCTURE, "");
                wizardDescriptor.putProperty(NewFileWizardPanel2.PROP_DATA, new Vector<Vector>());
            }

            @Override
            public void storeClientProperties(FileObject newFile, WizardDescriptor wizardDescriptor) {
                try {
                    // The new file's node lookup must hold an AbstractRecipeController; its recipe
                    // receives the wizard results and is then saved.
                    DataObject dataObject = DataObject.find(newFile);
                    AbstractRecipeController recipeController = dataObject.getNodeDelegate().
                            getLookup().lookup(AbstractRecipeController.class);
                    Recipe recipe = recipeController.getRecipe();

                    // The storage name comes from the panel's STORAGE enum, while getFiles later
                    // parses it with AbstractRecipeController.STORAGE.valueOf, so each name must
                    // exist in both enums.
                    recipe.setStorage((String) wizardDescriptor.getProperty(NewFileWizardPanel2.PROP_STORAGE));
                    recipe.setStructureType((String) wizardDescriptor.getProperty(NewFileWizardPanel2.PROP_STRUCTURE));

                    Vector<Vector<String>> data = (Vector< Vector<String>>) wizardDescriptor.getProperty(NewFileWizardPanel2.PROP_DATA);
                    // Existing rows from the template are dropped. Each inner vector then becomes
                    // one Row whose fields keep the cell order; for example a row ["1","2"]
                    // becomes a Row with fields "1" and "2".
                    recipe.getField().clear();
                    data.stream()
                            .map((Vector<String> v) -> {
                                Row r = new Row();
                                v.stream().forEach((String s) -> r.getField().add(s));
                                return r;
                            })
                            .forEach((r) -> recipeController.getRecipe().getField().add(r));

                    // Only save writes the filled recipe to disk; without it the file keeps the
                    // template content.
                    recipeController.save();
                } catch (DataObjectNotFoundException ex) {
                    Exceptions.printStackTrace(ex);
                }
            }

            @Override
            public boolean openComponentAfterWizard() {
                // The new recipe is not opened after the wizard finishes.
                return false;
            }

            @Override
            public List<DataObject> getRecipeList() {
                List<DataObject> list = new ArrayList<>();
                // Assumes the recipe folder exists, as createNodes creates it; only children
                // ending in "xrc" are listed.
                FileObject fileObject = resource.getResourceFolder().getFileObject(RECIPE_FOLDER);

                for (FileObject f : fileObject.getChildren()) {
                    if (f.hasExt(RECIPE_EXTENSION.substring(1))) {
                        try {
                            DataObject dataObject = RecipeDataObject.find(f);
                            list.add(dataObject);
                        } catch (DataObjectNotFoundException ex) {
                            Exceptions.printStackTrace(ex);
                        }
                    }
                }
                return list;
            }

            @Override
            public FileObject[] getFiles() {
                List<FileObject> list = new ArrayList<>();
                // Collects the CSV files of SD-card recipes. A recipe with file name R and storage
                // SDCARD contributes R.CSV from the work folder if that file exists; recipes
                // without one are skipped.
                FileObject workFolder = resource.getResourceWorkFolder();
                
                getRecipeList().stream()
                        //Passa pelas recipes
                        .map((DataObject dobj) -> dobj.
                        getNodeDelegate().getLookup().lookup(AbstractRecipeController.class))
                        //Filtra as recipes que são SDCard
                        .filter((AbstractRecipeController recipeController) -> {
                            // An unknown storage name makes valueOf throw and stops the whole
                            // collection.
                            return AbstractRecipeController.STORAGE.valueOf(recipeController.
                            getRecipe().getStorage()) == AbstractRecipeController.STORAGE.SDCARD;
                        })
                        //Verifica se há arquivo .CSV para a receita
                        .map((AbstractRecipeController recipeController) -> {
                            return workFolder.getFileObject(recipeController.
                                    getRecipeFileName() + ".CSV");
                    })
                    //Filtra os arquivos nos nulos
                    .filter((FileObject fileObject) -> {
                        return fileObject != null;
                    })
                    .forEach((FileObject fileObject) -> {
                        list.add(fileObject);
                    });
                    
                return list.toArray(new FileObject[list.size()]);
            }

            @Override
            public String getSDCardFolderName() {
                return "Recipes";
            }

            @Override
            public boolean canDownload() {
                // Download is allowed only when the RECIPE key is at COMPILE status and recipe.bin
                // exists in the work folder.
                return getResource().
                        getLookup().lookup(ResourceProperties.class)
                    .verifyKeys(ResourceProperties.STATUS.COMPILE,
                        new ResourceProperties.KEY[]{ResourceProperties.KEY.RECIPE})
                    && (getBinFile() != null);
            }

            @Override
            public void download() {
                // Sets the RECIPE key to COMPILE status; downloadResult moves it to DOWNLOAD only
                // on success, and a failure leaves it unchanged.
                getResource().
                        getLookup().lookup(ResourceProperties.class)
                        .setKey(ResourceProperties.KEY.RECIPE, ResourceProperties.STATUS.COMPILE);
            }

            @Override
            public void downloadResult(boolean success) {
                if (success) {
                    getResource().
                            getLookup().lookup(ResourceProperties.class)
                            .setKey(ResourceProperties.KEY.RECIPE, ResourceProperties.STATUS.DOWNLOAD);
                }
            }

            @Override
            public byte getSection() {
                // Returns -1 when the controller has no RECIPE memory area; otherwise the section
                // is narrowed to a byte.
                if (controller.getMapMemoryArea().get(AbstractControllerMemoryArea.AREAS.RECIPE) != null){
                    return (byte) controller.getMapMemoryArea().
                            get(AbstractControllerMemoryArea.AREAS.RECIPE).getSection();
                } else {
                    return -1;
                }
            }

            @Override
            public int getAddress() {
                if (controller.getMapMemoryArea().get(AbstractControllerMemoryArea.AREAS.RECIPE) != null){
                    return controller.getMapMemoryArea()
                        .get(AbstractControllerMemoryArea.AREAS.RECIPE).getAddress();
                } else {
                    return -1;
                }
            }

            @Override
            public short getPouCallIndex() {
                // Always -1.
                return -1;
            }

            @Override
            public FileObject getBinFile() {
                // Null when recipe.bin has not been produced, which also blocks canDownload.
                return resource.getResourceWorkFolder().getFileObject("recipe.bin");
            }

            @Override
            public Resource getResource() {
                return resource;
            }

            @Override
            public int getDownloadOrder() {
                if (controller.getMapMemoryArea().get(AbstractControllerMemoryArea.AREAS.RECIPE) != null){
                    return controller.getMapMemoryArea()
                        .get(AbstractControllerMemoryArea.AREAS.RECIPE).getDownloadOrder();
                } else {
                    return -1;
                }
            }

            @Override
            public ArrayList<int[]> getDownloadRanges() {
                // Always null.
                return null;
            }

        }

        /**
         * Criação dos filhos da pasta. Nesta casa somente o arquivo correto
         * (.xrc) será aberto.
         */
        private static final class RecipeChildren extends FilterNode.Children {

            public RecipeChildren(DataFolder dataFolder) {
                // Children are built from the folder's own node children.
                super(dataFolder.getNodeDelegate());
            }

            @Override
            protected Node[] createNodes(Node key) {
                List<Node> result = new ArrayList<Node>();
                // Each original child is wrapped in its own FilterNode whose setName just
                // delegates, and is kept only if accept approves it.
                for (Node node : super.createNodes(key)) {
                    Node newNode = new FilterNode(node) {
                        @Override
                        public void setName(String name) {
                            super.setName(name);
                        }
                    };
                    if (accept(newNode)) {
                        result.add(newNode);
                    }
                }
                return result.toArray(new Node[0]);
            }

            private boolean accept(Node node) {
                //Abre somente arquivos correspondentes
                return node.getLookup().lookup(FileObject.class).
                        getExt().equalsIgnoreCase(RECIPE_EXTENSION.substring(1));
            }
        }
    }
}
