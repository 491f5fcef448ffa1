/*
 * Backs a panel that lists every file of every SD card download provider as an unchecked checkbox
 * labelled with the provider's folder name, a slash and the file name. It also shows the equipment
 * and its number as a four-digit folder, so 7 becomes 0007. store maps each checked file back to
 * its FileObject.
 */
package net.pelmevia.wps.wpsconfigurationprojectsupport.controller;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;

import net.pelmevia.wps.wpsconfigurationprojectsupport.dialogs.ConfirmSDCardDownloadPanel;
import net.pelmevia.wps.wpsprojectapi.SDCardDownloadProvider;

import org.openide.filesystems.FileObject;

public class ConfirmSDCardDownloadController {

    private ConfirmSDCardDownloadPanel component;

    private Collection<? extends SDCardDownloadProvider> sdCardDownloads;

    public ConfirmSDCardDownloadPanel getComponent() {
        if (component == null) {
            component = new ConfirmSDCardDownloadPanel();
        }
        return component;
    }

    public void load(String equipment, int equipmentNumber, Collection<? extends SDCardDownloadProvider> sdCardDownloads) {
        this.sdCardDownloads = sdCardDownloads;
        getComponent().setEquipment(equipment);
        getComponent().setFolder(String.format("%04d", equipmentNumber));
        List<JCheckBox> list = new ArrayList<>();
        // Labels are built the same way here and in store, so matching in store depends on this
        // exact folder/name format.
        for (SDCardDownloadProvider sd : sdCardDownloads) {
            for (FileObject f: sd.getFiles()) {
                list.add(new JCheckBox(sd.getSDCardFolderName() + "/" + f.getNameExt(), false));
            }
        }
        getComponent().setListData(list.toArray(new JCheckBox[list.size()]));
    }

    public boolean isFileListEmpty() {
        return getComponent().getListData().length == 0;
    }

    /**
     * Maps each selected file to its equipment, folder and SD card folder name.
     */
    public Map<FileObject, List<String>> store() {
        // For each provider and each selected label, the first file of that provider whose label
        // matches gets an entry. The entry holds the equipment, the folder and the text before the
        // first slash. Keys are FileObjects, so a file reached twice keeps its later entry.
        Map<FileObject, List<String>> files = new HashMap<>();
        for (SDCardDownloadProvider sd : sdCardDownloads) {
            for (String names: getComponent().getSelectedNames()) {
                for (FileObject fo: sd.getFiles()) {
                    if (names.equals(sd.getSDCardFolderName() + "/" + fo.getNameExt())) {
                        files.put(fo, Arrays.asList(getComponent().getEquipment(), getComponent().getFolder(), names.split("/")[0]));
                        break;
                    }
                }
            }
        }
        return files;
    }

}
