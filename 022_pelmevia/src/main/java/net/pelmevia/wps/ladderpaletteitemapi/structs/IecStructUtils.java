/*
 * Generates, at run time with Javassist, a new subclass of IecStruct for a ladder file and returns
 * one instance of it, or null after logging when generation fails. Every user block entry point
 * funnels into createUserFbIecStructMethodDevice, which picks a variable subset (full, public only
 * or local only) and a header layout (resourceFormat 0, 1 or 2), then adds one public field per
 * variable with annotations such as FieldArgMode and FieldArgNumber. createStructIecStruct does
 * the same for the members of a struct file. The counter lIndex and the onCreateIecStructList of
 * files in progress are shared static state guarded by the class lock, since every public method
 * is static synchronized. That list lets a request for a file that is still being built be refused
 * as a loop.
 */
package net.pelmevia.wps.ladderpaletteitemapi.structs;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import javassist.CannotCompileException;
import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtConstructor;
import javassist.CtField;
import javassist.CtNewConstructor;
import javassist.CtNewMethod;
import javassist.LoaderClassPath;
import javassist.Modifier;
import javassist.NotFoundException;
import javassist.bytecode.ConstPool;

import net.pelmevia.wps.javassist.JavassistUtils;
import net.pelmevia.wps.ladderpaletteitemapi.LadderIecStructProvider;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmlladderapi.enums.EnumGroup;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;

import org.openide.filesystems.FileObject;

public class IecStructUtils {
    /**
     * Suffix appended to every generated class name and bumped on each build attempt, so two
     * classes made from the same file name, e.g. MyBlockIecStructImpl1 and MyBlockIecStructImpl2,
     * get distinct names in the default ClassPool; read and written only inside synchronized
     * methods.
     */
    private static long lIndex = 1;
    /**
     * Prepended to the whitespace-free file name to form getName() of user block structs;
     * createIecField also tests a datatype for it to choose the wording of its error.
     */
    public static String USERFB_PREFIX = "$USERFB_";
    public static String SUBROUTINE_PREFIX = "$SUB_";
    /**
     * Prepended the same way for classes built by createStructIecStruct.
     */
    public static String STRUCT_PREFIX = "$STRUCT_";
    
    /**
     * Files whose struct is being generated right now; an entry goes in before building and comes
     * out on each return path of createUserFbIecStructMethodDevice.
     */
    public static List<FileObject> onCreateIecStructList = new ArrayList<>();
    
    /**
     * Full struct with the format-0 header and no VX or stack fields, because vx and stack are
     * passed as 0.
     */
    public static synchronized IecStruct createUserFbIecStruct(FileObject file, List<VARIABLE> localVariables,
            LadderIecStructProvider ladderISProvider){
        return createUserFbIecStructMethod(file, localVariables, ladderISProvider, 0, 0, false, UserFbStructType.FULL);
    }
    /**
     * Full struct in format 0, with vx BYTE fields and, when stack is non-zero, a WORD stack
     * indexer plus stack BYTE fields after the variables.
     */
    public static synchronized IecStruct createUserFbIecStruct(FileObject file, List<VARIABLE> localVariables,
            LadderIecStructProvider ladderISProvider, int vx, int stack){
        return createUserFbIecStructMethod(file, localVariables, ladderISProvider, vx, stack, false, UserFbStructType.FULL);
    }
    /**
     * Format-0 header plus the VAR_IN_OUT, VAR_IN and VAR_OUT fields only; LOCAL and LOCAL_RETAIN
     * variables get no field.
     */
    public static synchronized IecStruct createUserFbIecStructPublic(FileObject file, List<VARIABLE> localVariables,
            LadderIecStructProvider ladderISProvider){
        return createUserFbIecStructMethod(file, localVariables, ladderISProvider, 0, 0, false, UserFbStructType.ONLYPUBLIC);
    }
    
    /**
     * Public-only variant in resourceFormat 1, whose header is the EN, ENO and INIT bit layout
     * from createInstanceResource1.
     */
    public static synchronized IecStruct createUserFbIecStructPublic2(FileObject file, List<VARIABLE> localVariables,
            LadderIecStructProvider ladderISProvider){
        return createUserFbIecStructMethodDevice(file, localVariables, ladderISProvider, 0, 0, false, UserFbStructType.ONLYPUBLIC, 1);
    }
    
    /**
     * Public-only variant in resourceFormat 2: the format-0 header plus a trailing DWORD
     * $CURRENTPOUCALLINDEX.
     */
    public static synchronized IecStruct createUserFbIecStructPublic3(FileObject file, List<VARIABLE> localVariables,
            LadderIecStructProvider ladderISProvider){
        return createUserFbIecStructMethodDevice(file, localVariables, ladderISProvider, 0, 0, false, UserFbStructType.ONLYPUBLIC, 2);
    }
    
    /**
     * Only LOCAL and LOCAL_RETAIN fields followed by stack and VX fields, with no instance header
     * and no public variables.
     */
    public static synchronized IecStruct createUserFbIecStructLocal(FileObject file, List<VARIABLE> localVariables,
            LadderIecStructProvider ladderISProvider, int vx, int stack){
        return createUserFbIecStructMethod(file, localVariables, ladderISProvider, vx, stack, false, UserFbStructType.ONLYLOCAL);
    }
    
    /**
     * Local-only in format 1, where vx and stack are ignored, so the result holds only the local
     * and retained variables.
     */
    public static synchronized IecStruct createUserFbIecStructLocal2(FileObject file, List<VARIABLE> localVariables,
            LadderIecStructProvider ladderISProvider, int vx, int stack){
        return createUserFbIecStructMethodDevice(file, localVariables, ladderISProvider, vx, stack, false, UserFbStructType.ONLYLOCAL, 1);
    }
    
    /**
     * Local-only in format 2; the format changes only the header, which a local-only struct lacks,
     * so this yields the same fields as createUserFbIecStructLocal.
     */
    public static synchronized IecStruct createUserFbIecStructLocal3(FileObject file, List<VARIABLE> localVariables,
            LadderIecStructProvider ladderISProvider, int vx, int stack){
        return createUserFbIecStructMethodDevice(file, localVariables, ladderISProvider, vx, stack, false, UserFbStructType.ONLYLOCAL, 2);
    }
    
    //sortBySize is not used, fields are always created in group order
    public static synchronized IecStruct createUserFbIecStruct(FileObject file, List<VARIABLE> localVariables,
            LadderIecStructProvider ladderISProvider, int vx, int stack, boolean sortBySize){
        return createUserFbIecStructMethod(file, localVariables, ladderISProvider, vx, stack, false, UserFbStructType.FULL);
    }
    
    /**
     * Full struct in format 1: resource header and all variable groups, with no stack or VX fields
     * whatever vx and stack hold.
     */
    public static synchronized IecStruct createUserFbIecStruct2(FileObject file, List<VARIABLE> localVariables,
            LadderIecStructProvider ladderISProvider, int vx, int stack, boolean sortBySize){
        return createUserFbIecStructMethodDevice(file, localVariables, ladderISProvider, vx, stack, false, UserFbStructType.FULL, 1);
    }
    
    /**
     * Full struct in format 2: format-0 header plus $CURRENTPOUCALLINDEX, all variable groups,
     * then stack and VX fields.
     */
    public static synchronized IecStruct createUserFbIecStruct3(FileObject file, List<VARIABLE> localVariables,
            LadderIecStructProvider ladderISProvider, int vx, int stack, boolean sortBySize){
        return createUserFbIecStructMethodDevice(file, localVariables, ladderISProvider, vx, stack, false, UserFbStructType.FULL, 2);
    }

    
    /**
     * FULL keeps every group; ONLYPUBLIC keeps the header and the in-out, input and output groups;
     * ONLYLOCAL keeps local and retained variables plus stack and VX fields.
     */
    private static enum UserFbStructType{FULL, ONLYPUBLIC, ONLYLOCAL}
    
    /**
     * Format-0 path: createInstance runs without $CURRENTPOUCALLINDEX and stack and VX fields stay
     * enabled.
     */
    private static synchronized IecStruct createUserFbIecStructMethod(FileObject file, List<VARIABLE> localVariables,
            LadderIecStructProvider ladderISProvider, int vx, int stack, boolean sortBySize, UserFbStructType structType){
        return createUserFbIecStructMethodDevice(file, localVariables, ladderISProvider, vx, stack, sortBySize, structType, 0);
    }
    
    /**
     * Marks the file in progress, names the class, subclasses IecStruct, adds getName, the header,
     * variable fields, stack and VX fields and a no-argument constructor, then loads the class and
     * calls that constructor. With sortBySize false, variables [A VAR_IN, B VAR_IN_OUT, C LOCAL, D
     * VAR_OUT] under FULL give fields B, A, D, C after the header. Returns null after logging on a
     * loop, a failed field or any caught exception.
     */
    private static synchronized IecStruct createUserFbIecStructMethodDevice(FileObject file, List<VARIABLE> localVariables,
            LadderIecStructProvider ladderISProvider, int vx, int stack, boolean sortBySize, UserFbStructType structType, int resourceFormat){
        IecStruct newIecStruct = null;
        // A nested request for a file still in the list is refused: the file is removed and null
        // is returned to whoever asked.
        if(onCreateIecStructList.contains(file)){
            //loop reference
            onCreateIecStructList.remove(file);
            Log.error(file.getNameExt()+" : generate a loop reference.\n");
            return null;
        }
        // Added before any field is built, so a nested request for this same file made during
        // createIecField finds it.
        onCreateIecStructList.add(file);
        try {
            String fileName = file.getName();
            // Class names cannot hold whitespace, so a file named "My Block" becomes MyBlock and,
            // with lIndex 1, the class MyBlockIecStructImpl1.
            fileName = fileName.replaceAll("\\s+","");
            ClassPool pool = ClassPool.getDefault();
            String strClassName = fileName + "IecStructImpl" + lIndex;
            lIndex++;

            CtClass cc = pool.makeClass(strClassName);
            cc.setModifiers(Modifier.PUBLIC);

            // Adds IecStruct's own class loader to the pool's search path, so pool.get below can
            // find IecStruct even when the system class path does not hold it.
            LoaderClassPath loaderClassPath = new LoaderClassPath(IecStruct.class.getClassLoader());
            pool.appendClassPath(loaderClassPath);

            CtClass iecStructCtClas = pool.get("net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct");
            // The default constructor added later calls super(), so IecStruct needs an accessible
            // no-argument constructor.
            cc.setSuperclass(iecStructCtClas);
            
            //getname
            String isName = USERFB_PREFIX + fileName;
            // getName is compiled from source text, so the name is escaped before being spliced
            // into the string literal.
            cc.addMethod(CtNewMethod.make("public java.lang.String getName() { return \""+escapeJavaString(isName)+"\"; }", cc));
            
            //create instance variables
            if(structType == UserFbStructType.FULL || structType == UserFbStructType.ONLYPUBLIC){
            	// Format 1 takes the bit-padded EN/ENO/INIT header; formats 0 and 2 take
            	// createInstance, which adds $CURRENTPOUCALLINDEX only for 2. ONLYLOCAL gets no
            	// header at all.
            	if(resourceFormat == 1)
            		createInstanceResource1(cc, file);
            	else
            		createInstance(cc, file, resourceFormat);
            }
            
            //create iec fields
            SaveIndex varInOut = new SaveIndex();
            SaveIndex varIn = new SaveIndex();
            SaveIndex varOut = new SaveIndex();
            SaveIndex varVol = new SaveIndex();
            SaveIndex varRet = new SaveIndex();
            int i;
            i = 0;
            // i is the position of var in localVariables, so each SaveIndex holds indexes back
            // into that list; a group matching none of the five names, or one excluded by
            // structType, gets no field.
            for(VARIABLE var : localVariables){
                if(var.getGroup().equals(EnumGroup.VAR_IN_OUT.name())){
                    if(structType == UserFbStructType.FULL || structType == UserFbStructType.ONLYPUBLIC)
                        varInOut.add(i, true);
                }else if(var.getGroup().equals(EnumGroup.VAR_IN.name())){
                    if(structType == UserFbStructType.FULL || structType == UserFbStructType.ONLYPUBLIC)
                        varIn.add(i, true);
                }else if(var.getGroup().equals(EnumGroup.VAR_OUT.name())){
                    if(structType == UserFbStructType.FULL || structType == UserFbStructType.ONLYPUBLIC)
                        varOut.add(i, true);
                }else if(var.getGroup().equals(EnumGroup.LOCAL.name())){
                    if(structType == UserFbStructType.FULL || structType == UserFbStructType.ONLYLOCAL)
                        varVol.add(i);
                }else if(var.getGroup().equals(EnumGroup.LOCAL_RETAIN.name())){
                    if(structType == UserFbStructType.FULL || structType == UserFbStructType.ONLYLOCAL)
                        varRet.add(i);
                }
                i++;
            }

            //realocate group
            varIn.offset(varInOut.size());
            varOut.offset(varInOut.size()+varIn.size());
            
            if(sortBySize){
            	//per section
	            SaveIndex.IVarComparator comp = new SaveIndex.IVarComparator(localVariables);
	            List<SaveIndex> list = new ArrayList<>();
	            
	            //public variables
	            if(structType == UserFbStructType.FULL || structType == UserFbStructType.ONLYPUBLIC) {
		            list.add(varInOut);
		            list.add(varIn);
		            list.add(varOut);
	            }
	            //private variables
	             if(structType == UserFbStructType.FULL || structType == UserFbStructType.ONLYLOCAL) {
		            list.add(varVol);
		            list.add(varRet);
	            }
	
	            SaveIndex si = SaveIndex.createSorted(list, comp);
	            
	            for(i=0; i<si.size(); i++){
	                if(!createIecField( cc, localVariables.get(si.index(i)), ladderISProvider, si.pos(i), file)){
	                    //error create field
	                    onCreateIecStructList.remove(file);
	                    return null;
	                }
	            }
            
            }else{
            
	            //cria variaveis public
            	 if(structType == UserFbStructType.FULL || structType == UserFbStructType.ONLYPUBLIC) {
		            // Public fields go in-out first, then inputs, then outputs, each with its pos
		            // as argnumber; the first field that fails ends the build, takes the file off
		            // the list and returns null.
		            for(i=0; i<varInOut.size(); i++){
		                if(!createIecField( cc, localVariables.get(varInOut.index(i)), ladderISProvider, varInOut.pos(i), file)){
		                    //error create field
		                    onCreateIecStructList.remove(file);
		                    return null;
		                }
		            }
		            for(i=0; i<varIn.size(); i++){
		                if(!createIecField( cc, localVariables.get(varIn.index(i)), ladderISProvider, varIn.pos(i), file)){
		                    //error create field
		                    onCreateIecStructList.remove(file);
		                    return null;
		                }
		            }
		            for(i=0; i<varOut.size(); i++){
		                if(!createIecField( cc, localVariables.get(varOut.index(i)), ladderISProvider, varOut.pos(i), file)){
		                    //error create field
		                    onCreateIecStructList.remove(file);
		                    return null;
		                }
		            }
            	}

            	 //criar variaveis private
            	 if(structType == UserFbStructType.FULL || structType == UserFbStructType.ONLYLOCAL) {
            		 // Local and retained fields pass null as argnumber, so they carry no
            		 // FieldArgNumber annotation but still get argmode, laddertype and argsize.
            		 for(i=0; i<varVol.size(); i++){
		                if(!createIecField( cc, localVariables.get(varVol.index(i)), ladderISProvider, null, file)){
		                    //error create field
		                    onCreateIecStructList.remove(file);
		                    return null;
		                }
		            }
		            for(i=0; i<varRet.size(); i++){
		                if(!createIecField( cc, localVariables.get(varRet.index(i)), ladderISProvider, null, file)){
		                    //error create field
		                    onCreateIecStructList.remove(file);
		                    return null;
		                }
		            }
            	}
            }
        
            //cria vx variables, stack e stack indexer
            if(structType == UserFbStructType.FULL || structType == UserFbStructType.ONLYLOCAL) {
	            // Format 1 never gets stack or VX fields; otherwise the stack indexer and stack
	            // bytes come first, then the VX bytes, all after the variable fields.
	            if(stack != 0 && (resourceFormat != 1)) {
	                createStack(cc, i, stack);
	            }
	            if(vx != 0 && (resourceFormat != 1)){
	                createVx(i, vx, cc);
	            }
            }
            //cria construtor default
            CtConstructor constr = CtNewConstructor.defaultConstructor(cc);
            // makeClass adds no constructor, and the reflective call below needs a no-argument
            // one.
            cc.addConstructor(constr);

            cc.rebuildClassFile();
            
            // toClass defines the generated class in the JVM and freezes the CtClass, so every
            // member must be added before this point.
            Class<?> c = cc.toClass();
            
            newIecStruct =  (IecStruct)c.getDeclaredConstructor().newInstance();
        }catch(NoClassDefFoundError | CannotCompileException | NotFoundException | NoSuchMethodException | SecurityException | InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException ex){ 
            Log.error(file.getNameExt()+" : "+ex.getMessage()+".\n");
        }
        // Reached after success or a caught exception, so the file leaves the in-progress list
        // before the result is returned.
        onCreateIecStructList.remove(file);
        return newIecStruct;
    }

    //escapes a value for use inside a Java string literal of generated source
    private static String escapeJavaString(String value){
        // Backslashes are doubled before quotes are escaped, so the backslash put in front of a
        // quote is not doubled again; a"b\c becomes a\"b\\c.
        return value.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    /**
     * Adds vx BYTE fields named $VX_0 up to $VX_(vx-1), each annotated only with argmode _VX; vx 2
     * gives $VX_0 and $VX_1.
     */
    private static void createVx(int i, int vx, CtClass cc) throws CannotCompileException{
        for(i=0; i<vx; i++){
            String strVarName = "$VX_"+i;
            String strType = String.format("net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct$%1$s", "BYTE");
            String strField = String.format("public %1$s %2$s;",strType, strVarName);
            CtField field;
                field = CtField.make(strField, cc);
                ConstPool constantPool = cc.getClassFile().getConstPool();
                JavassistUtils.Annotation annotation1 = JavassistUtils.createAnnotation(FieldArgMode.class, constantPool);
                annotation1.addParameter("argmode", EnumGroup._VX.name());
                annotation1.markField(field);
                cc.addField(field);
            }
        
     }

    /**
     * Adds a WORD $STACK_INDEXER, then stack BYTE fields from $STACK_0, all with argmode _STACK,
     * so stack 3 yields four fields. A CannotCompileException propagates and is caught by the
     * caller, ending the build.
     */
    private static void createStack(CtClass cc, int i, int stack) throws CannotCompileException{
        //Stack indexer
        String strVarName = "$STACK_INDEXER";
        String strType = String.format("net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct$%1$s", "WORD");
        String strField = String.format("public %1$s %2$s;",strType, strVarName);
        CtField field;
            field = CtField.make(strField, cc);
            ConstPool constantPool = cc.getClassFile().getConstPool();
            JavassistUtils.Annotation annotation1 = JavassistUtils.createAnnotation(FieldArgMode.class, constantPool);
            annotation1.addParameter("argmode", EnumGroup._STACK.name());
            annotation1.markField(field);
            cc.addField(field);
        //Stack       
    		for(i=0; i<stack; i++){
            strVarName = "$STACK_"+i;
            strType = String.format("net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct$%1$s", "BYTE");
            strField = String.format("public %1$s %2$s;",strType, strVarName);
            
                field = CtField.make(strField, cc);
                constantPool = cc.getClassFile().getConstPool();
                annotation1 = JavassistUtils.createAnnotation(FieldArgMode.class, constantPool);
                annotation1.addParameter("argmode", EnumGroup._STACK.name());
                annotation1.markField(field);
                cc.addField(field);
            }
        
     }

    /**
     * Header placed ahead of all variable fields: seven DWORD fields from $POUCALLINDEX to
     * $LUSERFBOFFSET, a BYTE $USERFBCALLED, the BOOL fields EN, ENO and PREVEN, the BYTE fields
     * $_NU1 and $_NU2, and a DWORD $CURRENTPOUCALLINDEX for format 2. Only EN and ENO get argument
     * numbers, -1 and -2.
     */
    private static void createInstance(CtClass cc, FileObject file, int resourceFormat) {
        createIecField( cc, "net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct$DWORD", "$POUCALLINDEX", null, file);
        createIecField( cc, "net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct$DWORD", "$PC", null, file);
        createIecField( cc, "net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct$DWORD", "$USERSTACK", null, file);
        createIecField( cc, "net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct$DWORD", "$LRETOFFSET", null, file);
        createIecField( cc, "net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct$DWORD", "$LVOLOFFSET", null, file);
        createIecField( cc, "net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct$DWORD", "$LVOLZEROINITOFFSET", null, file);
        createIecField( cc, "net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct$DWORD", "$LUSERFBOFFSET", null, file);
        createIecField( cc, "net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct$BYTE", "$USERFBCALLED", null, file);
        createIecField( cc, "net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct$BOOL", "EN", -1, file);
        createIecField( cc, "net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct$BOOL", "ENO", -2, file);
        createIecField( cc, "net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct$BOOL", "PREVEN", null, file);
        
        createIecField( cc, "net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct$BYTE", "$_NU1", null, file);
        createIecField( cc, "net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct$BYTE", "$_NU2", null, file);
        
        if(resourceFormat == 2) {
        	createIecField( cc, "net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct$DWORD", "$CURRENTPOUCALLINDEX", null, file);
        }
    }
    
    /**
     * Lays out EN, ENO and INIT, each followed by seven BOOL fillers numbered 1 to 7, such as
     * $EN_NOTUSED_BIT1, giving three runs of eight booleans, then one BYTE. EN and ENO keep
     * argument numbers -1 and -2, and this layout has none of the DWORD bookkeeping fields.
     */
    private static void createInstanceResource1(CtClass cc, FileObject file) {
        createIecField( cc, "net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct$BOOL", "EN", -1, file);
        
        String varname = "$EN_NOTUSED_BIT";
        
        for(int i = 1; i < 8; ++i) {
        	createIecField( cc, "net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct$BOOL", varname.concat(Integer.toString(i)), null, file);
        }
        
        createIecField( cc, "net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct$BOOL", "ENO", -2, file);
        
        varname = "$ENO_NOTUSED_BIT";
        
        for(int i = 1; i < 8; ++i) {
        	createIecField( cc, "net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct$BOOL", varname.concat(Integer.toString(i)), null, file);
        }
        
        createIecField( cc, "net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct$BOOL", "INIT", null, file);
        
        varname = "$INIT_NOTUSED_BIT";
        
        for(int i = 1; i < 8; ++i) {
        	createIecField( cc, "net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct$BOOL", varname.concat(Integer.toString(i)), null, file);
        }
        
        // varname still holds $INIT_NOTUSED_BIT here, so the byte is named $INIT_NOTUSED_BIT$NU.
        createIecField( cc, "net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct$BYTE", varname.concat("$NU"), null, file);
    }
    
    /**
     * Builds a struct class named with STRUCT_PREFIX, with one field per member and one per array
     * element, numbered in order from 0 through FieldArgNumber; it has no loop tracking. Members X
     * INT, Y BOOL size 3 and S STRING size 20 give X 0, Y$0 1, Y$1 2, Y$2 3 and S 4, with argsize
     * 20 on S and 0 on the rest.
     */
    public static synchronized IecStruct createStructIecStruct(FileObject file, List<VARIABLE> structVarList){
        IecStruct structIecStruct = null;
        Integer nArgNumber = 0;
        try {
            String fileName = file.getName();
            fileName = fileName.replaceAll("\\s+","");
            ClassPool pool = ClassPool.getDefault();
            String strClassName = fileName + "IecStructImpl" + lIndex;
            lIndex++;

            CtClass cc = pool.makeClass(strClassName);
            cc.setModifiers(Modifier.PUBLIC);

            LoaderClassPath loaderClassPath = new LoaderClassPath(IecStruct.class.getClassLoader());
            pool.appendClassPath(loaderClassPath);

            CtClass iecStructCtClas = pool.get("net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct");
            cc.setSuperclass(iecStructCtClas);
            
            //getname
            String isName = STRUCT_PREFIX + fileName;
            cc.addMethod(CtNewMethod.make("public java.lang.String getName() { return \""+escapeJavaString(isName)+"\"; }", cc));
            int size;
            //create struct fields
            for(VARIABLE var : structVarList){
                size=0;
                // size stays 0 when unset or empty; a non-empty size must be decimal text, since
                // Integer.valueOf otherwise throws a NumberFormatException that propagates out of
                // this method.
                if(var.isSetSize()&&(!var.getSize().isEmpty()))
                    size = Integer.valueOf(var.getSize());
                // A STRING member is one field carrying its size as argsize, not a run of element
                // fields.
                if(var.getDatatype().contentEquals("STRING")) {
                    if(!createStructIecField( cc, var.getDatatype(), var.getTag(), nArgNumber, size, file))
                        return null;
                    nArgNumber++;
                }else {
                    if(size!=0) { //Arrays
                        for(int i=0; i<size; i++) {
                            // Element fields are named tag$index, such as Y$0, each of the element
                            // type with argsize 0.
                            String strArrayName = String.format("%1$s$%2$s", var.getTag(), i);
                            if(!createStructIecField( cc, var.getDatatype(), strArrayName, nArgNumber, 0, file))
                                return null;
                            nArgNumber++;
                        }
                    }else {//normal fileds
                        if(!createStructIecField( cc, var.getDatatype(), var.getTag(), nArgNumber, 0, file))
                            return null;
                        nArgNumber++;
                    }
                }
            }
            
            //cria construtor default
            CtConstructor constr = CtNewConstructor.defaultConstructor(cc);
            cc.addConstructor(constr);

            cc.rebuildClassFile();
            
            Class<?> c = cc.toClass();
            
            // Relies on the no-argument constructor added above; any failure in the listed
            // exceptions is logged and null is returned.
            structIecStruct =  (IecStruct)c.newInstance();
        } catch (InstantiationException | IllegalAccessException | CannotCompileException | NotFoundException ex) {
            Log.error(file.getNameExt()+" : "+ex.getMessage()+".\n");
        }
        return structIecStruct;
    }
    
    /**
     * Adds one field for a declared variable, annotated with argmode from its group, laddertype
     * from its datatype, argsize from its size, and argnumber when nArgNumber is non-null. Returns
     * false after logging on any failure, so the caller stops building.
     */
    private static boolean createIecField(CtClass cc, VARIABLE var, LadderIecStructProvider ladderISProvider, Integer nArgNumber, FileObject file){
        try {
            String strType;
            // Instance variables are typed with the generated class of the block they instantiate,
            // taken from the provider's public-only struct for that datatype.
            if(var.isSetVarInstance()&&var.isVarInstance()){ //VariŠvel do tipo POU
                IecStruct iecStruct;
                try{
                    iecStruct = ladderISProvider.getInstanceIecStructPublic(var.getDatatype());
                }catch(StackOverflowError ex){
                    Log.error(file.getNameExt()+" : "+ex.getMessage()+".\n");
                    return false;
                }
                // Null means no struct for that type; for a $USERFB_ type this can also be a
                // refused loop, so its message names both causes.
                if(iecStruct==null){
                    //loop reference
                    String datatype = var.getDatatype();
                    if(datatype.startsWith(USERFB_PREFIX)){
                        Log.error(file.getNameExt()+" : Variable "+var.getTag()+" type "+var.getDatatype()+" generate a loop reference or does not have a valid instance.\n");
                    }else{
                    	Log.error(file.getNameExt()+" : Variable "+var.getTag()+" type "+var.getDatatype()+" does not have a valid instance.\n");
                    }
                    return false;
                }
                Class<? extends IecStruct> cl = iecStruct.getClass();    
    		ClassPool pool = ClassPool.getDefault();
                // The referenced class lives in its own loader; adding that loader to the pool
                // lets CtField.make resolve the class name.
                LoaderClassPath loaderClassPath = new LoaderClassPath(cl.getClassLoader());
                pool.appendClassPath(loaderClassPath);
                strType = cl.getName();    
            }else{ //outros tipos LADDER
                // Plain ladder types map to a nested class, e.g. INT to IecStruct$INT; an unknown
                // datatype makes CtField.make throw, which is logged below.
                strType = String.format("net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct$%1$s", var.getDatatype());
            }
            String strField = String.format("public %1$s %2$s;",strType, var.getTag());
            CtField field;
                field = CtField.make(strField, cc);
                ConstPool constantPool = cc.getClassFile().getConstPool();
                JavassistUtils.Annotation annotation1 = JavassistUtils.createAnnotation(FieldArgMode.class, constantPool);
                annotation1.addParameter("argmode", var.getGroup());
                annotation1.markField(field);
                JavassistUtils.Annotation annotation2 = JavassistUtils.createAnnotation(FieldLadderType.class, constantPool);
                annotation2.addParameter("laddertype", var.getDatatype());
                annotation2.markField(field);
                JavassistUtils.Annotation annotation3 = JavassistUtils.createAnnotation(FieldArgSize.class, constantPool);
                annotation3.addParameter("argsize", var.getSize());
                annotation3.markField(field);
                if(nArgNumber!=null){
                    JavassistUtils.Annotation annotation4 = JavassistUtils.createAnnotation(FieldArgNumber.class, constantPool);
                    annotation4.addParameter("argnumber", nArgNumber.toString());
                    annotation4.markField(field);
                }
                
                cc.addField(field);
            }catch(CannotCompileException ex){
                Log.error(file.getNameExt()+" : "+ex.getReason()+".\n");
                return false;
            }
        return true;
    }

    /**
     * Adds a header field from a type name; only the argument number is annotated, so header
     * fields carry no argmode, laddertype or argsize.
     */
    private static boolean createIecField(CtClass cc, String strType, String strName, Integer nArgNumber, FileObject file){
        try {
            String strField = String.format("public %1$s %2$s;",strType, strName);
            CtField field;
                field = CtField.make(strField, cc);
                ConstPool constantPool = cc.getClassFile().getConstPool();
                if(nArgNumber!=null){
                    JavassistUtils.Annotation annotation4 = JavassistUtils.createAnnotation(FieldArgNumber.class, constantPool);
                    annotation4.addParameter("argnumber", nArgNumber.toString());
                    annotation4.markField(field);
                }
                cc.addField(field);
            }catch(CannotCompileException ex){
                Log.error(file.getNameExt()+" : "+ex.getReason()+".\n");
                return false;
            }
        return true;
    }
    
    /**
     * Adds a struct member field of type IecStruct$<datatype>, with argsize annotated on every
     * field and argnumber when one is given.
     */
    private static boolean createStructIecField(CtClass cc, String strDataType, String strName, Integer nArgNumber, Integer nArgSize, FileObject file){
        try {
            String strType = String.format("net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct$%1$s", strDataType);
            String strField = String.format("public %1$s %2$s;",strType, strName);
            CtField field;
                field = CtField.make(strField, cc);
                ConstPool constantPool = cc.getClassFile().getConstPool();
                if(nArgNumber!=null){
                    JavassistUtils.Annotation annotation4 = JavassistUtils.createAnnotation(FieldArgNumber.class, constantPool);
                    annotation4.addParameter("argnumber", nArgNumber.toString());
                    annotation4.markField(field);
                }
                JavassistUtils.Annotation annotation2 = JavassistUtils.createAnnotation(FieldArgSize.class, constantPool);
                // nArgSize is dereferenced here, so it must not be null; both callers pass size or
                // 0.
                annotation2.addParameter("argsize", nArgSize.toString());
                annotation2.markField(field);
                cc.addField(field);
            }catch(CannotCompileException ex){
                Log.error(file.getNameExt()+" : "+ex.getReason()+".\n");
                return false;
            }
        return true;
    }
}
