package net.pelmevia.wps.xmlparametersfilesupport.ui.user;

import java.awt.Image;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.util.ImageUtilities;
import org.openide.util.WeakListeners;
import org.openide.util.lookup.Lookups;

/**
 * Estende um org.openide.nodes.AbstractNode para exibir um GroupParameterSelectorModel.
 *
 */
public class CheckNode  extends AbstractNode implements  ChangeListener {

    /**
     * Ícone utilizado para indicar ao usuário que existe node filho escondido.
     */
    public static final String BADGE_ICON_PATH = "net/pelmevia/wps/wpsutilities/resources/badge_remove.png";
    /**
     * Ícone utilizado para indicar ao usuário que o node é um parameter
     */
    public static final String PARAMETER_ICON_PATH = "net/pelmevia/wps/xmlparametersfilesupport/resources/icon_parameter_16.png";
    /**
     * Ícone utilizado para indicar ao usuário que o node é um group
     */
    public static final String GROUP_ICON_PATH = "net/pelmevia/wps/xmlparametersfilesupport/resources/icon_parameter_group_16.png";


    /**
     *
     * @param model modelo exibido pelo node
     */
    public CheckNode(GroupParameterSelectorModel model) {
        // A model with no children becomes a leaf; otherwise children are created lazily from the
        // model's children.
        super(model.children().isEmpty() ? Children.LEAF : new CheckNodeChildren(model), Lookups.singleton(model));
        // Stores the model under the "ObjectValue" key as well as in the lookup.
        setValue("ObjectValue", model); //NOI18N
        setDisplayName(model.displayName());
        // Weak listener so the model does not keep this node alive.
        model.addChangeListener(WeakListeners.change(this, model));
    }
    
    @Override
    /**
     * Retorna o mesmo ícone de getIcon.
     */
    public Image getOpenedIcon(int type) {
        return getIcon(type);
    }
    
        @Override
    /**
     * Retorna um icone que indica se existe algum node filho escondido (desabilitado).
     */
    public Image getIcon(int type) {
        // Leaves are shown as parameters, other nodes as groups.
        if (isLeaf()) {
            return ImageUtilities.loadImage(PARAMETER_ICON_PATH);
        } else {
            Image image =  ImageUtilities.loadImage(GROUP_ICON_PATH);
            GroupParameterSelectorModel model = getGroupParameterSelectorModel();
            for (GroupParameterSelectorModel mod : model.children()) {
                if (!mod.isVisible()) {
                    // Badge is added once, as soon as any direct child is found hidden; deeper
                    // levels are not checked.
                    image = ImageUtilities.mergeImages(image,ImageUtilities.loadImage(BADGE_ICON_PATH),8, 6); 
                    break;
                }
            }
            return image;
        }
    }
    
    /**
     * Retorna o model equivalente a esse node.
     * 
     */
    public GroupParameterSelectorModel getGroupParameterSelectorModel(){
        return (this.getLookup().lookup(GroupParameterSelectorModel.class));
    }

    @Override
    /**
     * Método do ChangeListener que escuta o model. 
     */
    public void stateChanged(ChangeEvent e) {
        // A model change may change child visibility, so the icon is recomputed.
        fireIconChange();
    }
    
    /**
     * Classe interna que define os filhos do node.
     */
    static final public class CheckNodeChildren extends Children.Keys<GroupParameterSelectorModel> {

        private final GroupParameterSelectorModel parent;

        public CheckNodeChildren(GroupParameterSelectorModel parent) {
            this.parent = parent;
        }

        @Override
        protected void addNotify() {
            // Keys are read when the children are first needed, so model children added later do
            // not show until keys are set again.
            setKeys(parent.children());
        }
        @Override
        protected Node[] createNodes(GroupParameterSelectorModel key) {
            CheckNode checkNode = new CheckNode(key);
            return new Node[]{checkNode};
        }
    }


    
}
