/*
 * Collects the structs declared in the project that owns a file, wrapping each IecStruct as an
 * StStruct keyed by its getKey value. Each call rebuilds the map from the resource's
 * LadderItemListProvider. find upper-cases the requested name before looking it up, and getAll
 * returns the same map as getByUser.
 */
package net.pelmevia.wps.stfilesupport.compiler.function;

import java.util.Collection;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import net.pelmevia.wps.ladderpaletteitemapi.IecStructData;
import net.pelmevia.wps.ladderpaletteitemapi.LadderItemListProvider;
import net.pelmevia.wps.wpsprojectapi.Resource;

import org.openide.filesystems.FileObject;

public class StructUtils {

    private StructUtils() {
    }

    public static Map<String, StStruct> getByUser(FileObject poeFileObject) {
        Resource resource = Resource.fileOwnerQuery(poeFileObject);
        LadderItemListProvider ladderItemListProvider = resource.getLookup()
                .lookup(LadderItemListProvider.class);
        Collection<IecStructData> iecStructDataList = ladderItemListProvider.getStructIecStructDataList();
        return iecStructDataList.stream()
                .map(iecStructData -> iecStructData.getIecStruct())
                .map(iecStruct -> new StStructImpl(iecStruct))
                .collect(Collectors.toMap(func -> func.getKey(), Function.identity()));
    }

    public static StStruct find(FileObject fileObject, String name) {
        // A null name throws here, while a name with no matching struct returns null.
        String key = name.toUpperCase();
        Map<String, StStruct> userMap = getByUser(fileObject);
        if (userMap.containsKey(key)) {
            return userMap.get(key);
        }
        return null;
    }

    public static Map<String, StStruct> getAll(FileObject fileObject) {
        return getByUser(fileObject);
    }
}
