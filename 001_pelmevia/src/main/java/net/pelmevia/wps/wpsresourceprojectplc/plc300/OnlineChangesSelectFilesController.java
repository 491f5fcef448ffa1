/*
 * Fills the online changes file selection dialog from a list of device and application CRC
 * comparisons, then collects the user's choices as OnlineChangesSelectFile entries. load must run
 * first: it sets the header fields, builds one row per downloadable file and registers this
 * controller as a listener on each row. store reads the rows back from the component and appends
 * one entry per row to the inherited model list, moving the source row to the end.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc300;

import java.util.ArrayList;
import java.util.List;

import net.pelmevia.wps.wpsconfigurationprojectsupport.controller.AbstractOnlineChangesSelectFilesController;
import net.pelmevia.wps.wpsconfigurationprojectsupport.dialogs.OnlineChangesRowModel;

public class OnlineChangesSelectFilesController extends AbstractOnlineChangesSelectFilesController<OnlineChangesSelectFile> {


    /**
     * Load list
     *
     * @param configuration     Configuration name
     * @param resource          Resource name
     * @param device            Device name
     * @param version           Version name
     * @param dataExchangeList  List of {@link OnlineChangesDataExchange}
     * @param enableSourceCode  Whether the source code file can be selected
     * @param selectVarmap      Whether the varmap file will be selected
     */
    public void load(String configuration, String resource, String device, String version, List<OnlineChangesDataExchange> dataExchangeList, boolean enableSourceCode, boolean selectVarmap) {
        getComponent().setConfiguration(configuration);
        getComponent().setResource(resource);
        getComponent().setEquipment(device);
        getComponent().setVersion(version);

        List<OnlineChangesRowModel> rowModels = new ArrayList<>();
        for (OnlineChangesDataExchange dataExchange : dataExchangeList) {
            // The fourth argument is true when the application CRC info equals the device CRC
            // info, and the timestamp shown comes from the device side.
            final OnlineChangesRowModel rowModel = new OnlineChangesRowModel(dataExchange.getDisplayName(), dataExchange.getDeviceCrcInfo().getTimestamp(),dataExchange.getDownloadProvider(),dataExchange.getAppCrcInfo().equalsTo(dataExchange.getDeviceCrcInfo()));

            switch (dataExchange.getDownloadProvider().getBinFile().getName()) {
                case "filesystem":
                case "volatile":
                case "retain":
                case "recipe":
                case "setup":
                    // Here continue jumps to the next loop iteration, so files with these names
                    // get no row and no listener at all.
                    continue;

                case "source":
                    // The source row starts selected only when source code is enabled and the file
                    // differs; when source code is disabled the row is also locked, so it can
                    // never be chosen.
                    rowModel.setSelected(enableSourceCode && !rowModel.isNotModified());
                    rowModel.setEditable(enableSourceCode);
                    // valid is only ever OR-ed here, so once any kept row starts selected it stays
                    // true for the rest of the loop.
                    valid |= rowModel.isSelected();
                    break;

                case "varmap":
                    rowModel.setSelected(selectVarmap);
                    rowModel.setEditable(false);
                    valid |= selectVarmap;
                    break;

                default:
                    rowModel.setSelected(!rowModel.isNotModified());
                    rowModel.setEditable(true);
                    valid |= rowModel.isSelected();
            }

            rowModel.addPropertyChangeListener(this);
            rowModels.add(rowModel);
        }

        getComponent().setModel(rowModels);
    }

    /**
     * Store list
     *
     * @return List of {@link OnlineChangesSelectFile}
     */
    public List<OnlineChangesSelectFile> store() {
        //We need the file source to be the last one
        OnlineChangesRowModel sourceRowModel = null;
        for (OnlineChangesRowModel rowModel : getComponent().getModel()) {
            if (rowModel.getDownloadProvider().getBinFile().getName().equals("source")) {
                sourceRowModel = rowModel;
            } else {
                getModel().add(new OnlineChangesSelectFile(rowModel.getDownloadProvider(), rowModel.isSelected()));
            }
        }
        if (sourceRowModel != null) {
            getModel().add(new OnlineChangesSelectFile(sourceRowModel.getDownloadProvider(), sourceRowModel.isSelected()));
        }
        return getModel();
    }
}
