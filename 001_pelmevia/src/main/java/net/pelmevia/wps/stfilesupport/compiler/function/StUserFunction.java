/*
 * Adapts a user-defined function block, described by an IecStruct, into the compiler's function
 * model. fieldsInit builds the argument list from the struct's pins, numbered from zero up to its
 * last argument number. It then derives maps of arguments and members keyed by upper-cased name,
 * and only after that calls the parent's connectsInit. getName strips the user-FB prefix from the
 * struct name, and getIntermediateCode fills the ladder item's template with one brace placeholder
 * for each argument, plus one more. The name and the code are each computed once under the
 * instance monitor and cached.
 */
package net.pelmevia.wps.stfilesupport.compiler.function;

import java.awt.Image;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStructUtils;
import net.pelmevia.wps.stfilesupport.parser.data.DataType;
import net.pelmevia.wps.xmlladderapi.enums.EnumGroup;

public class StUserFunction extends StFunctionBlock {

    /**
     * Captures whatever follows the user-FB prefix; the prefix is quoted so any regex characters
     * in it match literally.
     */
    private static final Pattern USERFB_PATTERN = Pattern.compile(String.format("^%s(.*)$", Pattern.quote(IecStructUtils.USERFB_PREFIX)));

    /**
     * Cached result of getIntermediateCode; null until the first call.
     */
    private String intermediateCode;

    /**
     * Reuses the ladder item data of the given block but describes its pins with the supplied
     * struct.
     */
    StUserFunction(StFunctionBlock userFunctionBlock, IecStruct iecStruct) {
        super(userFunctionBlock.ladderItemData, iecStruct);
    }

    @Override
    protected synchronized void fieldsInit() {
        // Nothing is built without a struct, and once icodeArgumentList is set later calls skip
        // the whole block.
        if (icodeArgumentList == null && iecStruct != null) {
            // Any exception while reading the struct returns early with icodeArgumentList still
            // null, so the next call tries again and the maps and member list stay unset.
            try {
                // Pins are numbered from zero, so a last argument number of 3 gives four
                // arguments, pins 0 to 3.
                int argCount = iecStruct.getLastArgNumber() + 1;
                icodeArgumentList = Collections.unmodifiableList(IntStream.range(0, argCount)
                        .mapToObj(pin -> {
                            String argName = iecStruct.getArgumentName(pin);
                            EnumGroup argMode = iecStruct.getVarType(argName);
                            // An IN_OUT argument is flagged both in and out, VAR_IN only in,
                            // VAR_OUT only out, and any other mode neither.
                            boolean in = argMode == EnumGroup.VAR_IN || argMode == EnumGroup.VAR_IN_OUT;
                            boolean out = argMode == EnumGroup.VAR_OUT || argMode == EnumGroup.VAR_IN_OUT;
                            String type = iecStruct.getMemberDataType(argName);
                            return new StArgument(pin, argName, in, out, 0, 0, null, type);
                        })
                        .collect(Collectors.toList()));
            } catch (Exception ex) {
                //Do nothing
                return;
            }

            argumentList = icodeArgumentList;
            // Keys are upper-cased for case-insensitive lookup; toMap throws IllegalStateException
            // if two names collide after upper-casing.
            argumentMap = argumentList.stream().collect(Collectors.toMap(arg -> arg.getName().toUpperCase(), Function.identity()));

            memberList = Collections.unmodifiableList(argumentList.stream()
                    .map(arg -> {
                        // Uses the first of the argument's types; STRING gets the literal '' as
                        // default, and anything else, including no type at all, gets 0.
                        DataType type = arg.types.stream().findFirst().orElse(null);
                        String defaultValue = type == DataType.STRING ? "''" : "0";
                        return new StMember(arg.pin, arg.name, arg.name, defaultValue, type);
                    })
                    .collect(Collectors.toList()));
            memberMap = memberList.stream().collect(Collectors.toMap(member -> member.name.toUpperCase(), Function.identity()));

            // Called only after the argument and member fields above are in place.
            super.connectsInit();
        }
    }

    @Override
    public String getId() {
        String id = "";
        if (iecStruct != null) {
            id = iecStruct.getName();
        }
        return id;
    }

    @Override
    public String getName() {
        synchronized (this) {
            if (name == null) {
                // An id made of the prefix followed by MYFB gives the name MYFB; an id without the
                // prefix is kept whole, and with no struct the name is the empty string.
                Matcher matcher = USERFB_PATTERN.matcher(getId());
                if (matcher.matches()) {
                    name = matcher.group(1);
                } else {
                    name = getId();
                }
            }
        }
        return name;
    }

    @Override
    public String getLadderName() {
        return getId();
    }

    @Override
    public String getComment() {
        return "";
    }

    @Override
    public Image getSmallImage() {
        return null;
    }

    @Override
    public String getIntermediateCode() {
        synchronized (this) {
            if (intermediateCode == null) {
                // One more index than there are arguments, so three arguments give the string
                // {0},{1},{2},{3}.
                int numArgs = getArguments().size() + 1;
                String args = IntStream.range(0, numArgs).boxed().map(i -> i.toString()).collect(Collectors.joining("},{", "{", "}"));
                // MessageFormat puts that string in place of {0} in the template; the template
                // follows MessageFormat syntax, so single quotes in it act as quoting.
                intermediateCode = MessageFormat.format(ladderItemData.getIntermediateCode(), args);
            }
        }
        return intermediateCode;
    }

    @Override
    public int getIncreaseStack() {
        return 0;
    }

    @Override
    public String getTypeName() {
        return "User Function Block";
    }
}
