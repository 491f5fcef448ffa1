/*
 * Holds the choices made in the panel: the two output file names, the output folder and two flags,
 * each set once in the constructor and only read afterwards.
 */
package net.pelmevia.wps.wpsutilitiesspecial;

public class CreateSapFilesModel {

    private final String parameterFileName;
    private final String applicationFileName;
    private final String outputFolder;
    /**
     * The controller's store fills this from the panel's current-and-voltage selection.
     */
    private final boolean dependsOnModel;
    /**
     * Filled from the panel's "use all parameter files" selection.
     */
    private final boolean useAllParameterFiles;

    public CreateSapFilesModel(
            String parameterFileName,
            String applicationFileName,
            String outputFolder,
            boolean dependsOnModel,
            boolean useAllParameterFiles) {
        this.parameterFileName = parameterFileName;
        this.applicationFileName = applicationFileName;
        this.outputFolder = outputFolder;
        this.dependsOnModel = dependsOnModel;
        this.useAllParameterFiles = useAllParameterFiles;
    }

    public String getParameterFileName() {
        return parameterFileName;
    }

    public String getApplicationFileName() {
        return applicationFileName;
    }

    public String getOutputFolder() {
        return outputFolder;
    }

    public boolean isDependsOnModel() {
        return dependsOnModel;
    }

    public boolean isUseAllParameterFiles() {
        return useAllParameterFiles;
    }
}
