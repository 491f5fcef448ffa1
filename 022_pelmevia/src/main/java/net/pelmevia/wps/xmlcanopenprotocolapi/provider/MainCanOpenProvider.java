package net.pelmevia.wps.xmlcanopenprotocolapi.provider;

import org.openide.filesystems.FileObject;

/**
 * Tracks a single main xcan folder; isMain checks a candidate against it, while loadMain and
 * setMain establish it.
 */
public interface MainCanOpenProvider {

    FileObject getMain();

    void setMain(FileObject mainFolder);

    /**
     * Define caso uma pasta é a pasta principal xcan.
     *
     * @param folder pasta a ser verificada se é a pasta principal
     * @return True se a pasta fornecida é a pasta principal
     */
    boolean isMain(FileObject folder);

    void loadMain();

}
