package net.pelmevia.wps.wpsprojectapi;

import java.util.Map;
import java.util.concurrent.Future;

import org.openide.filesystems.FileObject;

/**
 * Interface que permite atualizar o estado ativo dos programas de um recurso.
 *
 *
 */
public interface ResourceProgramActiveProvider {

    /**
     * Atualiza o estado ativo dos programas do recurso.
     *
     * @return Future com o mapa de cada arquivo e seu estado ativo
     */
    Future<Map<FileObject, Boolean>> updateStatus();

}
