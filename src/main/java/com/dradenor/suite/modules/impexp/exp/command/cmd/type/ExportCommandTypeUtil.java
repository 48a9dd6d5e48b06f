/*
 * Maps the three export command names SAVE, EXPORT and STOP to shared command-type instances and
 * back, using two static maps filled once in the static block so both directions agree. Callers
 * turn a parsed name into a type with cmdTypeFromName, turn a type back into its name with
 * nameFromCmdType, and list every registered type with getAllTypes.
 */
package com.dradenor.suite.modules.impexp.exp.command.cmd.type;

import com.dradenor.suite.modules.impexp.imp.command.cmd.ImpExpCommandType;
import com.dradenor.suite.modules.impexp.imp.command.cmd.type.SaveCommandType;
import com.dradenor.suite.modules.impexp.imp.command.cmd.type.StopCommandType;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ExportCommandTypeUtil {

    public static final ImpExpCommandType SAVE_TYPE = new SaveCommandType();
    public static final ImpExpCommandType EXPORT_TYPE = new ExportCommandType();
    public static final ImpExpCommandType STOP_TYPE = new StopCommandType();

    public static final String  SAVE = "SAVE",
                                EXPORT = "EXPORT",
                                STOP = "STOP";
    
    /**
     * Keys are the exact upper-case names above, so lookup is case-sensitive and "save" finds
     * nothing.
     */
    private static final Map<String, ImpExpCommandType>  nameToClassMap  = new HashMap<>();
    /**
     * Keyed by the constant instances declared above, so the reverse lookup is meant for those
     * shared objects.
     */
    private static final Map<ImpExpCommandType, String>  classToNameMap  = new HashMap<>();;

    static {    
        nameToClassMap.put(ExportCommandTypeUtil.SAVE, ExportCommandTypeUtil.SAVE_TYPE);
        nameToClassMap.put(ExportCommandTypeUtil.EXPORT, ExportCommandTypeUtil.EXPORT_TYPE);
        nameToClassMap.put(ExportCommandTypeUtil.STOP, ExportCommandTypeUtil.STOP_TYPE);
        
        classToNameMap.put(ExportCommandTypeUtil.SAVE_TYPE, ExportCommandTypeUtil.SAVE);
        classToNameMap.put(ExportCommandTypeUtil.EXPORT_TYPE, ExportCommandTypeUtil.EXPORT);
        classToNameMap.put(ExportCommandTypeUtil.STOP_TYPE, ExportCommandTypeUtil.STOP);        
    }

    /**
     * Returns null for a null or unknown name, since HashMap.get finds no matching key.
     */
    public static ImpExpCommandType cmdTypeFromName(String commandName){        
        return nameToClassMap.get(commandName);        
    }
    
    public static String nameFromCmdType(ImpExpCommandType commandType){        
        return classToNameMap.get(commandType);        
    }
    
    /**
     * Returns the key view of the reverse map rather than a new set, holding the three registered
     * types.
     */
    public static Set<ImpExpCommandType> getAllTypes() {
        return ExportCommandTypeUtil.classToNameMap.keySet();
    }
    
}
