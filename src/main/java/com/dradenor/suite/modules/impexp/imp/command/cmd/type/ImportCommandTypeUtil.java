/*
 * Pairs each import command phase object with its string name in both directions, so a name can be
 * turned into the shared singleton type instance and back. Both maps are filled once in the static
 * initializer from the same seven name and instance pairs, and the shown code never changes them
 * after that.
 */
package com.dradenor.suite.modules.impexp.imp.command.cmd.type;

import com.dradenor.suite.modules.impexp.imp.command.cmd.ImpExpCommandType;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ImportCommandTypeUtil {

    /**
     * These single shared instances are the keys of classToNameMap, so nameFromCmdType always
     * resolves them to their name.
     */
    public static final ImpExpCommandType SAVE_TYPE = new SaveCommandType();
    public static final ImpExpCommandType MOVE_TO_CHECK_QUEUE_TYPE = new MoveToCheckQueueCommandType();
    public static final ImpExpCommandType CHECK_TYPE = new CheckCommandType();
    public static final ImpExpCommandType MOVE_TO_STORE_QUEUE_TYPE = new MoveToStoreQueueCommandType();
    public static final ImpExpCommandType STORE_TYPE = new StoreCommandType();
    public static final ImpExpCommandType STOP_TYPE = new StopCommandType();
    public static final ImpExpCommandType REFRESH_JOBS_QUEUE_TYPE = new RefreshJobQueueCommandType();

    public static final String SAVE = "SAVE";
    public static final String MOVE_TO_CHECK_QUEUE = "MOVE_TO_CHECK_QUEUE";
    public static final String CHECK = "CHECK";
    public static final String MOVE_TO_STORE_QUEUE = "MOVE_TO_STORE_QUEUE";
    public static final String STORE = "STORE";
    public static final String STOP = "STOP";
    public static final String REFRESH_JOBS_QUEUE = "REFRESH_JOBS_QUEUE";

    /**
     * Plain HashMaps are written only in the static initializer, which the JVM completes before
     * any static method of the class runs, so every later read sees all seven entries.
     */
    private final static Map<String, ImpExpCommandType> nameToClassMap = new HashMap<>();
    private final static Map<ImpExpCommandType, String> classToNameMap = new HashMap<>();

    static {
        nameToClassMap.put(SAVE, SAVE_TYPE);
        nameToClassMap.put(MOVE_TO_CHECK_QUEUE, MOVE_TO_CHECK_QUEUE_TYPE);
        nameToClassMap.put(CHECK, CHECK_TYPE);
        nameToClassMap.put(MOVE_TO_STORE_QUEUE, MOVE_TO_STORE_QUEUE_TYPE);
        nameToClassMap.put(STORE, STORE_TYPE);
        nameToClassMap.put(STOP, STOP_TYPE);
        nameToClassMap.put(REFRESH_JOBS_QUEUE, REFRESH_JOBS_QUEUE_TYPE);

        classToNameMap.put(SAVE_TYPE, SAVE);
        classToNameMap.put(MOVE_TO_CHECK_QUEUE_TYPE, MOVE_TO_CHECK_QUEUE);
        classToNameMap.put(CHECK_TYPE, CHECK);
        classToNameMap.put(MOVE_TO_STORE_QUEUE_TYPE, MOVE_TO_STORE_QUEUE);
        classToNameMap.put(STORE_TYPE, STORE);
        classToNameMap.put(STOP_TYPE, STOP);
        classToNameMap.put(REFRESH_JOBS_QUEUE_TYPE, REFRESH_JOBS_QUEUE);
    }

    /**
     * Lookup is exact and case-sensitive: "CHECK" gives CHECK_TYPE, while "check", an unknown name
     * or null gives null.
     */
    public static ImpExpCommandType cmdTypeFromName(final String commandName) {
        return nameToClassMap.get(commandName);
    }

    public static String nameFromCmdType(final ImpExpCommandType commandType) {
        return classToNameMap.get(commandType);
    }

    /**
     * Returns the map's own key set, not a copy, so removing from it also removes that type from
     * the registry; iteration order follows the HashMap and is not the phase order.
     */
    public static Set<ImpExpCommandType> getAllTypes() {
        return classToNameMap.keySet();
    }

}
