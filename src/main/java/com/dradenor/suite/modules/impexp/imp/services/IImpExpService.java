package com.dradenor.suite.modules.impexp.imp.services;

import com.dradenor.suite.modules.impexp.imp.command.cmd.ImpExpCommandType;
import com.dradenor.suite.modules.impexp.imp.context.IImpExpContext;
import com.dradenor.suite.modules.impexp.imp.domain.IImpExp;

import java.util.List;

/**
 * Common service contract for import and export objects; the type parameter fixes which IImpExp
 * kind one implementation handles.
 */
public interface IImpExpService<ImpExp extends IImpExp> {

    /**
     * Find ImpExp by his identifier
     *
     * @param id
     * @return
     */
    ImpExp find(Long id);

    /**
     * Saves error to Import object
     *
     * @param impExpObj - base import or export object
     * @param ex - exception to write down
     * @param raiseException - raise exception on not
     */
    void saveError(ImpExp impExpObj, Throwable ex, boolean raiseException);

    /**
     * Saves error to Import object
     *
     * @param impExpObj - base import or export object
     * @param errorMsg error msq to write down
     * @param raiseException - raise exception on not
     */
    void saveError(ImpExp impExpObj, String errorMsg, boolean raiseException);

    /**
     * Find all possible import-export commands
     *
     * @see ImpExpCommandType
     *
     * @param impExpObj
     * @return
     */
    List<ImpExpCommandType> getAllPossibleCommands(ImpExp impExpObj);

    /**
     * Persist or update ImpExp
     *
     * @param impExpObj
     */
    void persistOrUpdate(ImpExp impExpObj);

    /**
     * Update ImpExp
     *
     * @param impExpObj
     */
    public void update(ImpExp impExpObj);

    /**
     * It's important to use this method carefully!
     *
     * @param impCtx
     * @return
     */
    ImpExp refreshPessimistic(IImpExpContext impCtx);

}
