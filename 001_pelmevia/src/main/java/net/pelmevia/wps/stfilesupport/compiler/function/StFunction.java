package net.pelmevia.wps.stfilesupport.compiler.function;

import java.awt.Image;
import java.util.List;

import net.pelmevia.wps.stfilesupport.parser.data.DataType;

/**
 * st function (func, fb, custom)
 *
 */
public interface StFunction extends StResource {
    /**
     * fetch the block description
     *
     * @return the description
     */
    String getComment();

    /**
     * fetch the small block icon
     *
     * @return the block icon
     */
    Image getSmallImage();

    /**
     * retrieve the building code
     *
     * @return the code
     */
    String getIntermediateCode();

    /**
     * fetch the increase stack operator
     *
     * @return the increase stack
     */
    int getIncreaseStack();

    /**
     * fetch the decrease stack operator
     *
     * @return the decrease stack
     */
    int getDecreaseStack();

    /**
     * retrieve the load stack indicator
     *
     * @return true for a load stack block
     */
    boolean isLoadStack();

    /**
     * retrieve all real arguments
     *
     * @return the arguments
     */
    List<StArgument> getIcodeArguments();

    /**
     * retrieve all arguments
     *
     * @return the arguments
     */
    List<StArgument> getArguments();

    /**
     * retrieve all arguments and connect pins
     *
     * @return the arguments
     */
    List<StArgument> getArgumentsOrConnects();

    /**
     * fetch the argument in given name
     *
     * @param name the argument name
     *
     * @return the argument
     *
     * @see StFunction#getArguments()
     */
    StArgument getArgument(String name);

    /**
     * fetch the argument in given name, first checks connect pins then fallback to
     * instruction pins
     *
     * @param name the argument name
     *
     * @return the argument
     */
    StArgument getArgumentOrConnect(String name);

    /**
     * fetch the standard in pin (.IN)
     *
     * @return the pin
     */
    StMember getWirein();

    /**
     * fetch the standard out pin
     *
     * @return the pin
     */
    StMember getWireout();

    /**
     * verify if the argument exists
     *
     * @param name the argument name
     *
     * @see StFunction#getArgument(java.lang.String)
     *
     * @return true if exists
     */
    boolean hasArgument(String name);

    /**
     * fetch the result of the function
     *
     * @return the result
     */
    StArgument getResult();

    /**
     * fetch the datatype of the function result
     */
    DataType getResultType();

}
