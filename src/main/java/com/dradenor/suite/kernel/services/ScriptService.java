package com.dradenor.suite.kernel.services;

import com.dradenor.suite.kernel.domain.Script;
import com.dradenor.suite.kernel.domain.ScriptExceptionDO;
import com.dradenor.suite.kernel.domain.ScriptSQL;

import java.util.List;

/**
 * Stores and looks up scripts, their SQL parts and script errors.
 */
public interface ScriptService {
    /**
     * The overloads are told apart only by argument type.
     */
    void save(ScriptSQL scriptSQL);

    void save(Script script);

    void save(ScriptExceptionDO err);

    /**
     * Retrive an entity Script associated with script name and type
     * @param scriptName script name to search for
     * @param scriptType script type to search for
     * @return found record if happened, else null
     */
    Script findScriptByNameAndType(String scriptName, String scriptType);

    /**
     * Retrieve an entity ScriptSQL objects associated with Script
     * @param find entity Script to search for
     * @return found list Scripts if somethink found, else empty list
     */
    List findSQLsByScript(Script find);

    /**
     * Retrieve all ScriptSQL entity objects, and order them in way to associated ScriptSQL's object be after an
     * associated parent (Script object) object.
     * @return sorted collection elements
     */
    List<ScriptSQL> findScriptSQLsOrderedByScript();

    /**
     * A short method to find all xxxL3N2 script type
     * @return collection of founded elements if happened, else an empty list
     */
    List<Script> findAllScripts();
}
