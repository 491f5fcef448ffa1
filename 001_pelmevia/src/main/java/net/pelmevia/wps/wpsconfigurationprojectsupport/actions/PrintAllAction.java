/*
 * Builds a checkable tree of every printable item in the open projects, lets the user pick items
 * in a dialog, and prints the chosen ones as a single job. printAction wraps each
 * CustomPrintCookie of each resource in a PrintNode leaf under one group node per group name, then
 * preselects projects or resources by label. After OK, genPrintNodes turns the checked paths into
 * the printNodes and checkedPrintNodes sets, and isChecked filters the printables against them.
 * Two passes over resourcePrints then count the pages and append them. All state is static and is
 * cleared at the start of each printAction call.
 */
package net.pelmevia.wps.wpsconfigurationprojectsupport.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.Book;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.beans.BeanInfo;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import net.pelmevia.wps.wpsconfigurationprojectsupport.dialogs.PrintAllPanel;
import net.pelmevia.wps.wpsconfigurationprojectsupport.dialogs.utils.CustomMutableTreeNode;
import net.pelmevia.wps.wpsconfigurationprojectsupport.dialogs.utils.PrintNode;
import net.pelmevia.wps.wpsconfigurationprojectsupport.project.ConfigurationLogicalView;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsutilities.print.CustomPageable;
import net.pelmevia.wps.wpsutilities.print.CustomPrintCookie;

import org.netbeans.api.project.Project;
import org.netbeans.api.project.ui.OpenProjects;
import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.filesystems.FileObject;
import org.openide.nodes.Node;
import org.openide.util.ImageUtilities;
import org.openide.util.NbBundle;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;

/**
 * Listed in the File menu. Its constructor takes no argument, so the platform enables it whatever
 * is selected, and actionPerformed decides what to preselect.
 */
@ActionID(category = "WPS", id = "net.pelmevia.wps.wpsconfigurationprojectsupport.actions.PrintAllAction")
@ActionRegistration(displayName = "#CTL_PrintAllAction")
@ActionReference(path = "Menu/File", position = 1500, separatorAfter = 1550)
public class PrintAllAction implements ActionListener {

    /**
     * Print nodes gathered from the checked tree paths, each mapped to itself so the map works as
     * a set compared with equals. isChecked looks printables up here.
     */
    private static final HashMap<Node, Node> printNodes = new HashMap<>();
    /**
     * Group tree nodes keyed by resource folder path and then by group name. getNode fills it, so
     * all printables of one group in one resource share a node.
     */
    private static final HashMap<String, HashMap<String, CustomMutableTreeNode>> resourceNodes = new HashMap<>();
    /**
     * Printables of each resource, keyed by resource folder path. Both page passes at print time
     * walk these values in the same order.
     */
    private static final HashMap<String, Collection<? extends CustomPrintCookie>> resourcePrints = new HashMap<>();
    /**
     * Tree entry created for each printable, used to match printables that have no print node.
     */
    private static final IdentityHashMap<CustomPrintCookie, PrintNode> printableNodes = new IdentityHashMap<>();
    /**
     * Identity set of the tree entries checked in the dialog.
     */
    private static final Set<PrintNode> checkedPrintNodes = Collections.newSetFromMap(new IdentityHashMap<PrintNode, Boolean>());

    /**
     * Returns the group node for this resource path and group name, creating and caching it on the
     * first request. The icon is used only at creation, so a group keeps the icon passed for its
     * first printable and ignores later ones. For example, if that first printable has no print
     * node, the group stays without an icon.
     */
    private static DefaultMutableTreeNode getNode(String resource, String node, ImageIcon icon) {
        if (resourceNodes.get(resource) == null) {
            resourceNodes.put(resource, new HashMap<>());
        }
        HashMap<String, CustomMutableTreeNode> groupNodes = resourceNodes.get(resource);
        if (groupNodes.get(node) != null) {
            return groupNodes.get(node);
        }
        JLabel label = new JLabel();
        label.setText(node);
        label.setIcon(icon);
        CustomMutableTreeNode newNode = new CustomMutableTreeNode(label, CustomMutableTreeNode.TYPES.GROUP);
        groupNodes.put(node, newNode);
        return newNode;
    }

    /**
     * A printable with a print node is checked when its node was collected; one without a node
     * when its own tree entry was checked.
     */
    private static boolean isChecked(CustomPrintCookie printable) {
        return printable.getPrintNode() != null ? printNodes.containsKey(printable.getPrintNode())
                : checkedPrintNodes.contains(printableNodes.get(printable));
    }

    /**
     * Records every PrintNode at or below the given paths. With paths set, it handles each path's
     * last node and then recurses into that node's children with paths null; with only children
     * set, it walks that enumeration. Checking a project, resource or group node therefore selects
     * every print entry beneath it.
     */
    private static void genPrintNodes(TreePath[] paths, Enumeration children) {
        if (paths != null) {
            for (TreePath path : paths) {
                if (path.getLastPathComponent() instanceof DefaultMutableTreeNode) {
                    DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) path.getLastPathComponent();
                    if (treeNode.getUserObject() instanceof PrintNode) {
                        PrintNode printNode = (PrintNode) treeNode.getUserObject();
                        // The print node is null for printables without one. HashMap accepts that
                        // key, and isChecked does not consult printNodes for those printables.
                        printNodes.put(printNode.getPrintNode(), printNode.getPrintNode());
                        checkedPrintNodes.add(printNode);
                    }
                    genPrintNodes(null, treeNode.children());
                }
            }
        } else if (children != null) {
            while (children.hasMoreElements()) {
                // Children are cast without a check, so every descendant must be a
                // DefaultMutableTreeNode.
                DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) children.nextElement();
                if (treeNode.getUserObject() instanceof PrintNode) {
                    PrintNode printNode = (PrintNode) treeNode.getUserObject();
                    printNodes.put(printNode.getPrintNode(), printNode.getPrintNode());
                    checkedPrintNodes.add(printNode);
                }
                genPrintNodes(null, treeNode.children());

            }
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Resource resourceMain = Resource.getSelectedMainResource(false);
        if(resourceMain != null)
            printAction(null, new Resource[] { resourceMain });
        else
            printAction(OpenProjects.getDefault().getOpenProjects(), null);
    }
    
    /**
     * Rebuilds the print tree from all open projects, shows the dialog and prints the checked
     * items. The arguments only choose what starts checked: projectsSel wins when both are given,
     * and with both null nothing is preselected.
     */
    public static void printAction(Project[] projectsSel, Resource[] resourcesSel) {
        // The maps are static and outlive each call, so they are emptied first; stale print nodes
        // could otherwise match printables of this run.
        resourceNodes.clear();
        resourcePrints.clear();
        printNodes.clear();
        printableNodes.clear();
        checkedPrintNodes.clear();

        CustomMutableTreeNode rootNode = new CustomMutableTreeNode(NbBundle.getMessage(PrintAllAction.class, "PrintAllAction_RootNode"), CustomMutableTreeNode.TYPES.ROOT);

        Project[] projects = OpenProjects.getDefault().getOpenProjects();
        for (Project project : projects) {
            JLabel configN = new JLabel(project.getProjectDirectory().getName());
            configN.setIcon(new ImageIcon(ImageUtilities.loadImage(ConfigurationLogicalView.iconImage)));
            CustomMutableTreeNode configNode = new CustomMutableTreeNode(configN, CustomMutableTreeNode.TYPES.CONFIG);
            // Only direct children of the project directory that Resource.getDefault recognises
            // become resource nodes. Every open project is listed regardless of projectsSel.
            for (FileObject res : project.getProjectDirectory().getChildren()) {
                Resource resource = Resource.getDefault(res);
                if (resource != null) {
                    Collection<? extends CustomPrintCookie> prints = Resource.lookupResourceAll(resource.getNodeDelegate(), CustomPrintCookie.class);
                    resourcePrints.put(resource.getResourceFolder().getPath(), prints);
                    JLabel resourceN = new JLabel(resource.getName());
                    resourceN.setIcon(new ImageIcon(resource.getNodeDelegate().getIcon(BeanInfo.ICON_COLOR_16x16)));
                    CustomMutableTreeNode resourceNode = new CustomMutableTreeNode(resourceN, CustomMutableTreeNode.TYPES.RESOURCE);
                    for (CustomPrintCookie printable : prints) {
                        // Each printable gets its own PrintNode entry, labelled with its print
                        // node's name and icon, or with its file name when it has no print node.
                        PrintNode printNode = new PrintNode(printable.getPrintNode());
                        if (printable.getPrintNode() != null) {
                            printNode.setText(printable.getPrintNode().getName());
                            printNode.setIcon(new ImageIcon(printable.getPrintNode().getIcon(BeanInfo.ICON_COLOR_16x16)));
                        } else {
                            printNode.setText(printable.getFileName());
                        }
                        CustomMutableTreeNode newNode = new CustomMutableTreeNode(printNode, CustomMutableTreeNode.TYPES.DATA);
                        // Registered by identity so isChecked can find the entry of a printable
                        // that has no print node.
                        printableNodes.put(printable, printNode);
                        if (printable.getPrintNode() != null) {
                            getNode(resource.getResourceFolder().getPath(), printable.getGroupName(), new ImageIcon(printable.getPrintNode().getIcon(BeanInfo.ICON_COLOR_16x16))).add(newNode);
                        } else {
                            getNode(resource.getResourceFolder().getPath(), printable.getGroupName(), null).add(newNode);
                        }
                    }
                    // a resource without printables has no group nodes
                    if (resourceNodes.get(resource.getResourceFolder().getPath()) != null) {
                        for (CustomMutableTreeNode groupNode : resourceNodes.get(resource.getResourceFolder().getPath()).values()) {
                            resourceNode.add(groupNode);
                        }
                    }
                    // The resource node is added even when it has no group nodes.
                    configNode.add(resourceNode);
                }
            }
            rootNode.add(configNode);
        }

        final PrintAllPanel panelPrintAll = new PrintAllPanel();
        panelPrintAll.setTreeModel(rootNode);
        List<TreePath> paths = panelPrintAll.getAllPaths(null);
        if (projectsSel!= null) {
            for (Project projectsel : projectsSel) {
                for (TreePath path : paths) {
                    if (path.getLastPathComponent() instanceof CustomMutableTreeNode) {
                        CustomMutableTreeNode treeNode = (CustomMutableTreeNode) path.getLastPathComponent();
                        // Any CONFIG node whose label equals the selected project's directory name
                        // is checked, so another project with the same directory name is checked
                        // too.
                        if (treeNode.getUserObject() instanceof JLabel && ((JLabel) treeNode.getUserObject()).getText().equals(projectsel.getProjectDirectory().getName()) && treeNode.getType().equals(CustomMutableTreeNode.TYPES.CONFIG)) {
                            panelPrintAll.setChecked(new TreePath[]{path});
                        }
                    }
                }
            }
        } else if (resourcesSel != null) {
            for (Resource resourcesel : resourcesSel) {
                for (TreePath path : paths) {
                    if (path.getLastPathComponent() instanceof CustomMutableTreeNode) {
                        CustomMutableTreeNode treeNode = (CustomMutableTreeNode) path.getLastPathComponent();
                        // Resources are matched by name across all projects, so every RESOURCE
                        // node carrying that name is checked.
                        if (treeNode.getUserObject() instanceof JLabel && ((JLabel) treeNode.getUserObject()).getText().equals(resourcesel.getName()) && treeNode.getType().equals(CustomMutableTreeNode.TYPES.RESOURCE)) {
                            panelPrintAll.setChecked(new TreePath[]{path});
                        }
                    }
                }
            }
        }
        // The dialog is modal; only OK leads to printing, and any other result falls through to
        // the else branch.
        if (DialogDescriptor.OK_OPTION == DialogDisplayer.getDefault().notify(new DialogDescriptor(panelPrintAll, NbBundle.getMessage(PrintResourceAction.class, "CTL_PrintResourceAction")))) {
            TreePath[] checkedPrint = panelPrintAll.getChecked();
            // Must run before the page passes, because isChecked reads the sets filled here.
            genPrintNodes(checkedPrint, null);
            PrinterJob job = PrinterJob.getPrinterJob();

            Book book = new Book();
            // The first pass sums the page counts of the checked printables so each pageable can
            // be told the job total. For example, two checked printables of 3 and 2 pages give 5.
            int total_pages = 0;
            for (Collection<? extends CustomPrintCookie> prints : resourcePrints.values()) {
                for (CustomPrintCookie printable : prints) {
                    if (isChecked(printable)) {
                        CustomPageable page = printable.getCustomPageable();
                        if (page != null) {
                            for (int i = 0; i < page.getNumberOfPages(); i++) {
                                total_pages++;
                            }
                        }
                    }
                }
            }

            // The second pass walks the same printables in the same order. In the 3 and 2 page
            // example, the first pageable gets offset 0, the second gets offset 3, and both get
            // total 5.
            int pageOffset = 0;
            for (Collection<? extends CustomPrintCookie> prints : resourcePrints.values()) {
                for (CustomPrintCookie printable : prints) {
                    if (isChecked(printable)) {
                        CustomPageable page = printable.getCustomPageable();
                        if (page != null) {
                            page.setPageOffset(pageOffset);
                            page.setTotalPages(total_pages);
                            for (int i = 0; i < page.getNumberOfPages(); i++) {
                                // Each page is appended once with its own page format, so the book
                                // holds exactly total_pages pages.
                                book.append(page.getPrintable(i), page.getPageFormat(i), 1);
                                pageOffset++;
                            }
                        }
                    }
                }
            }

            job.setPageable(book);
            job.setJobName("Print");

            // printDialog returns false when the user cancels, in which case nothing is printed.
            if (job.printDialog()) {
                try {
                    job.print();
                } catch (PrinterException ex) {
                    // A printing failure is only written to standard output.
                    System.out.println(ex);
                }
            }
        } else {
            // Reached when the selection dialog is closed without OK.
            System.out.println("Nao imprimi nada");
        }
    }
}
