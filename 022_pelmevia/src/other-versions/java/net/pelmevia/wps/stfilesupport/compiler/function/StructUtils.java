/*
 * Builds StStruct wrappers for the user-defined IEC structs of the resource that owns a source
 * file, and looks them up by name. getByUser resolves the owning Resource, asks its
 * LadderItemListProvider for the struct list and keys each StStructImpl by getKey; find and getAll
 * both rebuild that map on every call, with nothing cached between calls.
 */
package net.pelmevia.wps.stfilesupport.compiler.function;

import java.util.Collection;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import net.pelmevia.wps.ladderpaletteitemapi.IecStructData;
import net.pelmevia.wps.ladderpaletteitemapi.LadderItemListProvider;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;
import net.pelmevia.wps.wpsprojectapi.Resource;

import org.openide.filesystems.FileObject;

/**
 * Classe Utilitária para manipulação de structs do ST.
 */
public class StructUtils {

    private StructUtils() {
        // Classe utilitária
    }

    public static Map<String, StStruct> getByUser(FileObject poeFileObject) {
        Resource resource = Resource.fileOwnerQuery(poeFileObject);
        LadderItemListProvider ladderItemListProvider = resource.getLookup().lookup(LadderItemListProvider.class);
        Collection<IecStructData> iecStructDataList = ladderItemListProvider.getStructIecStructDataList();

        // When two structs yield the same key, the merge function keeps the first one met instead
        // of throwing IllegalStateException.
        return iecStructDataList.stream()
                .map(iecStructData -> iecStructData.getIecStruct())
                .map(iecStruct -> new StStructImpl(iecStruct))
                .collect(Collectors.toMap(func -> func.getKey(), Function.identity(), (existing, duplicate) -> existing));
    }

    /**
     * Encontra uma struct baseado no Project Tree do arquivo fonte, sendo a struct
     * OPCIONAL.
     *
     * @param fileObject do arquivo fonte.
     * @param name       do struct.
     * @return struct.
     */
    public static StStruct find(FileObject fileObject, String name) {
        // The name is upper-cased, so a struct is found only if its key is upper case; a null name
        // throws NullPointerException here.
        String key = name.toUpperCase();

        final Map<String, StStruct> userMap = getByUser(fileObject);
        if (userMap.containsKey(key)) {
            return userMap.get(key);
        }

        return null;
    }

    /**
     * Returns the freshly built getByUser map as is, so callers may change it freely.
     */
    public static Map<String, StStruct> getAll(FileObject fileObject) {
        Map<String, StStruct> map = getByUser(fileObject);

        return map;
    }
}
