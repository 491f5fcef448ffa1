/*
 * Reports every conversion as OK with an empty message, ignores the source and returns
 * destArguments as given.
 */
package net.pelmevia.wps.ladderpaletteitemapi.api;

import java.util.Collection;

public class DefaultConversionImpl extends ConversionProvider {

    @Override
    public Result convert(LadderItemData src, Collection<String> destArguments) {
        return new Result(Result.Status.OK, "", destArguments);
    }
}
