package net.pelmevia.wps.xmleqmtapi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.xmlladderapi.enums.EnumGroup;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.LADDER;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.RUNG;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmlladderfilesupport.editor.LadderController;
import net.pelmevia.wps.xmlladderfilesupport.editor.RungController;
import net.pelmevia.wps.xmlladderfilesupport.file.support.LadderSaveSupport;
import net.pelmevia.wps.xmlladderfilesupport.project.UserFunctionBlockNodeFactory;
import net.pelmevia.wps.xmltagsandvariablesapi.GlobalVariables;

import org.openide.cookies.SaveCookie;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;

/** A project folder holding one resource unpacked from a device's catalogue template.zip. */
public final class CatalogueTemplate {

    /**
     * Static helpers only.
     */
    private CatalogueTemplate() {
    }

    /** Writes the project's configuration marker and unpacks the device's template; returns the resource folder. */
    public static File unpack(String device, File projectDir, String resourceName) throws Exception {
        // The configuration folder with an empty configuration.properties marks the folder as a
        // project; both calls leave existing files as they are.
        new File(projectDir, "configuration").mkdir();
        new File(projectDir, "configuration/configuration.properties").createNewFile();
        File res = new File(projectDir, resourceName);
        // A device without a template gives a null stream, and the ZipInputStream constructor
        // throws NullPointerException.
        try (InputStream in = CatalogueTemplate.class.getResourceAsStream("/net/pelmevia/wps/xmleqmtapi/catalogue/" + device + "/template.zip");
                ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null;) {
                // Entries land under the resource folder by their names in the archive.
                File f = new File(res, e.getName());
                if (e.isDirectory()) {
                    f.mkdirs();
                } else {
                    // Parents are made here too, since a file entry can come before or without its
                    // folder's entry.
                    f.getParentFile().mkdirs();
                    try (OutputStream out = new FileOutputStream(f)) {
                        // Copies only the current entry; the stream ends where the entry ends.
                        zip.transferTo(out);
                    }
                }
            }
        }
        return res;
    }

    /**
     * Writes into the ladder file one rung START -> coil on the given tag, with the given contact
     * and coil items as the palette places them, and START and MOTOR as local BOOL variables.
     */
    public static LADDER writeContactCoilLadder(FileObject ladderFile, String contactId, String coilId, String coilTag) throws Exception {
        RUNG rung = RungController.createNewRung();
        RungController controller = new RungController();
        controller.setRung(rung);
        // Contact into the rung's first element, coil into its second; arguments are set
        // afterwards because they live in the inserted items.
        controller.insertContact(rung.getELEMENT().get(0), false, 0, contactId);
        controller.insertCoil(rung.getELEMENT().get(1), false, 0, coilId);
        // The inserted item is the first child of its element; argument 0 holds its tag.
        rung.getELEMENT().get(0).getELEMENT().get(0).getStrArguments().set(0, "START");
        rung.getELEMENT().get(1).getELEMENT().get(0).getStrArguments().set(0, coilTag);
        LADDER ladder = new LadderController().createNewLadder();
        ladder.setRevision(5);
        ladder.getRUNG().add(rung);
        // Only START and MOTOR are declared here, whatever coilTag is.
        for (String tag : new String[]{"START", "MOTOR"}) {
            VARIABLE var = new VARIABLE();
            var.setTag(tag);
            var.setGroup(EnumGroup.LOCAL.name());
            var.setDatatype("BOOL");
            var.setInitialvalue("");
            var.setSize("0");
            var.setAt("");
            var.setAddress("");
            var.setBit("");
            ladder.getVARIABLE().add(var);
        }
        // The ladder goes in through a supplier; the same object is returned.
        LadderSaveSupport.ladderWrite(ladderFile, () -> ladder);
        return ladder;
    }

    /**
     * Makes a user function block in the resource's library folder from the three templates the
     * New File wizard copies for one (.html, .pfb, .xfb); returns the library folder.
     */
    public static FileObject newUserFunctionBlock(FileObject resourceFolder, String library, String name) throws Exception {
        // Creates any missing folders on the path and returns the folder if it already exists.
        FileObject folder = FileUtil.createFolder(resourceFolder, "userfunctionblock/" + library);
        for (String template : new String[]{UserFunctionBlockNodeFactory.USERFB_HTML_TEMPLATE,
            UserFunctionBlockNodeFactory.USERFB_PFB_TEMPLATE, UserFunctionBlockNodeFactory.USERFB_XFB_TEMPLATE}) {
            // All three copies take the same name and keep their template's extension, so they
            // differ only by extension.
            FileUtil.copyFile(FileUtil.getConfigFile(template), folder, name);
        }
        return folder;
    }

    /**
     * Adds a global of the given type to the resource's tag table as the ladder editor adds one
     * it was asked to create (with an empty comment), and saves it (globals/Visual.xtg).
     */
    public static VARIABLE addTagTableGlobal(Resource resource, String tag, String datatype, String at) throws Exception {
        VARIABLE var = new VARIABLE();
        var.setTag(tag);
        var.setGroup(EnumGroup.GLOBAL.name());
        var.setDatatype(datatype);
        var.setInitialvalue("0");
        var.setSize("0");
        var.setAt(at);
        // An empty comment text, as the editor gives a created global.
        var.getVariableText().setText("");
        // Adding marks the tag table modified; saving every modified object writes
        // globals/Visual.xtg, along with anything else left unsaved.
        resource.getLookup().lookup(GlobalVariables.class).addVariableAll(List.of(var));
        for (DataObject modified : DataObject.getRegistry().getModified()) {
            modified.getLookup().lookup(SaveCookie.class).save();
        }
        return var;
    }
}
