package net.pelmevia.wps.wpsprojectapi.ui;

import java.awt.BorderLayout;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import org.netbeans.api.project.Project;
import org.netbeans.api.project.ProjectUtils;
import org.openide.DialogDescriptor;
import org.openide.util.NbBundle;

/**
 * Asks which of the open projects becomes the main project. The answer is the index of the chosen
 * project in the array given to setProjects.
 */
public class SetMainDialogDescriptor extends DialogDescriptor {

    private final JList<String> projectList;

    public SetMainDialogDescriptor(String title) {
        // The list is made before super, because the panel that super needs must already contain
        // it.
        this(new JList<>(new DefaultListModel<>()), title);
    }

    private SetMainDialogDescriptor(JList<String> projectList, String title) {
        super(createPanel(projectList), title);
        this.projectList = projectList;
        // Single selection, so getSelectedIndex names at most one project.
        projectList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }

    private static JPanel createPanel(JList<String> projectList) {
        JPanel panel = new JPanel(new BorderLayout(0, 6));
        panel.add(new JLabel(NbBundle.getMessage(SetMainDialogDescriptor.class, "SetMainDialogDescriptor.label.text")), BorderLayout.NORTH);
        panel.add(new JScrollPane(projectList), BorderLayout.CENTER);
        return panel;
    }

    public void setProjects(Project[] projects) {
        // The cast holds because the only constructor path puts a DefaultListModel in the list.
        DefaultListModel<String> model = (DefaultListModel<String>) projectList.getModel();
        model.clear();
        for (Project project : projects) {
            model.addElement(ProjectUtils.getInformation(project).getDisplayName());
        }
        // Preselects the first project. An empty array leaves no selection.
        if (projects.length > 0) {
            projectList.setSelectedIndex(0);
        }
    }

    /**
     * Returns -1 when no project is selected.
     */
    public int getSelectedIndex() {
        return projectList.getSelectedIndex();
    }
}
