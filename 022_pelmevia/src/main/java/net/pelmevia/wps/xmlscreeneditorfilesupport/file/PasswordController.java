package net.pelmevia.wps.xmlscreeneditorfilesupport.file;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.xmlscreeneditorapi.controller.AbstractPasswordController;
import net.pelmevia.wps.xmlscreeneditorapi.xmlclasses.password.ObjectFactory;
import net.pelmevia.wps.xmlscreeneditorapi.xmlclasses.password.Row;
import net.pelmevia.wps.xmlscreeneditorapi.xmlclasses.password.Table;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataFolder;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;

/**
 * Password table of the screens of a resource: one password per access level 1..9, kept in
 * "Password Config.xpw" beside the alarm table in the resource properties folder (the screen
 * folder itself may hold screens only, since every child of it is compiled as a screen).
 */
public class PasswordController extends AbstractPasswordController {

    public static final String PASSWORD_FILE = "Password Config.xpw";
    public static final int VERSION_1 = 1;

    private final DataFolder folder;
    private Table passwordTable;
    private JPanel component;
    /**
     * These fields stay null until getComponent builds the panel.
     */
    private final JPasswordField[] fields = new JPasswordField[ROW_COUNT];
    private final JCheckBox hide = new JCheckBox(NbBundle.getMessage(PasswordController.class, "PasswordController.hide"));
    /**
     * This holds the look and feel's own echo char, kept so that hiding can restore it after
     * showing plain text.
     */
    private char echoChar;

    public PasswordController(DataFolder folder) {
        this.folder = folder;
    }

    private Resource getResource() {
        return Resource.fileOwnerQuery(folder.getPrimaryFile());
    }

    /**
     * createData returns the existing file or creates an empty one. A first read therefore meets
     * an empty file, which fails to unmarshal and falls back to the default table.
     */
    private FileObject getFile() throws IOException {
        return FileUtil.createData(getResource().getResourcePropertiesFolder(), PASSWORD_FILE);
    }

    private static JAXBContext context() throws JAXBException {
        return JAXBContext.newInstance("net.pelmevia.wps.xmlscreeneditorapi.xmlclasses.password");
    }

    /**
     * Read from the file on first use; an empty or unreadable file gives a table of ROW_COUNT rows
     * without passwords.
     */
    @Override
    public Table getPasswordTable() {
        // The table is cached after the first call. Later changes to the file are not re-read.
        if (passwordTable == null) {
            try (InputStream input = getFile().getInputStream()) {
                passwordTable = (Table) context().createUnmarshaller().unmarshal(input);
            } catch (IOException | JAXBException ex) {
                passwordTable = new ObjectFactory().createTable();
                passwordTable.setVersion(VERSION_1);
                passwordTable.setHide(true);
                passwordTable.setSize(SIZE);
            }
            // This pads a file with fewer than ROW_COUNT rows, so load and store can index
            // 0..ROW_COUNT-1. Extra rows are kept as they are.
            while (passwordTable.getRows().size() < ROW_COUNT) {
                passwordTable.getRows().add(new Row());
            }
        }
        return passwordTable;
    }

    @Override
    public JPanel getComponent() {
        if (component == null) {
            component = new JPanel(new GridBagLayout());
            GridBagConstraints c = new GridBagConstraints();
            c.insets = new Insets(2, 4, 2, 4);
            c.anchor = GridBagConstraints.LINE_START;
            DocumentListener listener = new DocumentListener() {
                @Override
                public void insertUpdate(DocumentEvent e) {
                    // Every keystroke notifies listeners, so they can ask isValid again.
                    support.fireChange();
                }

                @Override
                public void removeUpdate(DocumentEvent e) {
                    support.fireChange();
                }

                @Override
                public void changedUpdate(DocumentEvent e) {
                    support.fireChange();
                }
            };
            for (int i = 0; i < ROW_COUNT; i++) {
                c.gridy = i;
                c.gridx = 0;
                c.fill = GridBagConstraints.NONE;
                // Levels are shown from 1 while the fields are indexed from 0.
                component.add(new JLabel(NbBundle.getMessage(PasswordController.class, "PasswordController.level", i + 1)), c);
                // This sets the display width only. Length is checked in isValidPassword, not
                // limited here.
                fields[i] = new JPasswordField(SIZE + 2);
                fields[i].getDocument().addDocumentListener(listener);
                c.gridx = 1;
                c.fill = GridBagConstraints.HORIZONTAL;
                component.add(fields[i], c);
            }
            // This must be read before updateEcho first runs, since updateEcho may set the echo
            // char to 0.
            echoChar = fields[0].getEchoChar();
            c.gridy = ROW_COUNT;
            c.gridx = 0;
            c.gridwidth = 2;
            component.add(hide, c);
            c.gridy = ROW_COUNT + 1;
            component.add(new JLabel(Bundle.PasswordMessage()), c);
            hide.addActionListener(e -> updateEcho());
        }
        return component;
    }

    private void updateEcho() {
        for (JPasswordField field : fields) {
            // An echo char of 0 shows the typed digits in plain text.
            field.setEchoChar(hide.isSelected() ? echoChar : (char) 0);
        }
    }

    @Override
    public void load() {
        // The fields exist only after the panel is built, so it is built before they are filled.
        getComponent();
        Table table = getPasswordTable();
        for (int i = 0; i < ROW_COUNT; i++) {
            String password = table.getRows().get(i).getPassword();
            fields[i].setText(password == null ? "" : password);
        }
        // A file without the hide attribute counts as hidden.
        hide.setSelected(table.isHide() == null || table.isHide());
        updateEcho();
    }

    /**
     * Writes the fields to the table and the file; an empty field clears the level's password.
     */
    @Override
    public void store() {
        Table table = getPasswordTable();
        for (int i = 0; i < ROW_COUNT; i++) {
            // This needs the fields, so getComponent or load must already have run.
            String password = new String(fields[i].getPassword());
            table.getRows().get(i).setPassword(password.isEmpty() ? null : password);
        }
        table.setHide(hide.isSelected());
        table.setSize(SIZE);
        try (OutputStream output = getFile().getOutputStream()) {
            Marshaller marshaller = context().createMarshaller();
            marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
            marshaller.marshal(table, output);
        } catch (IOException | JAXBException ex) {
            // A write failure is only reported. The table in memory keeps the new values, and the
            // status below is still set.
            Exceptions.printStackTrace(ex);
        }
        ResourceProperties properties = getResource().getLookup().lookup(ResourceProperties.class);
        // A resource without ResourceProperties just skips the status change.
        if (properties != null) {
            properties.setKey(ResourceProperties.KEY.SCREEN, ResourceProperties.STATUS.EDIT);
        }
    }

    @Override
    public boolean isValid() {
        // Before the panel exists nothing has been typed, so nothing can be invalid.
        if (component == null) {
            return true;
        }
        for (JPasswordField field : fields) {
            if (!isValidPassword(new String(field.getPassword()))) {
                return false;
            }
        }
        return true;
    }

    /**
     * The device keypad enters digits only, and a password has at most SIZE of them; empty means
     * no password for the level.
     */
    static boolean isValidPassword(String password) {
        // Only ASCII 0-9 pass. "12a" fails on 'a', and other Unicode digits fail too. The empty
        // string passes.
        return password.length() <= SIZE && password.chars().allMatch(ch -> ch >= '0' && ch <= '9');
    }
}
