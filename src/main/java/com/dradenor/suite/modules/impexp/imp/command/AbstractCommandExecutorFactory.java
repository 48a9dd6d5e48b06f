/*
 * Builds a fresh command executor and binds it to the context that the import context manager
 * holds for the given import or export. Subclasses only supply how the bare executor is made.
 */
package com.dradenor.suite.modules.impexp.imp.command;

import com.dradenor.suite.modules.impexp.imp.context.ImportContextManager;
import com.dradenor.suite.modules.impexp.imp.domain.IImpExp;

/**
 * Gives the command executor of an import or export, bound to the object's context.
 */
public abstract class AbstractCommandExecutorFactory {

    /**
     * Must be injected before createCommandExecutor(IImpExp) is called, because that method uses
     * it without a null check.
     */
    private ImportContextManager importContextManager;

    public void setImportContextManager(ImportContextManager importContextManager) {
        this.importContextManager = importContextManager;
    }

    public ImportCommandExecutor createCommandExecutor(IImpExp impExpObj) {
        ImportCommandExecutor commandExecutor = createCommandExecutor();
        commandExecutor.setImpExpContext(importContextManager.getImpExpContext(impExpObj));
        return commandExecutor;
    }

    /**
     * A new executor with the command factory, transition rules and command queue of the kind of
     * object (import or export) this factory serves; a lookup method of the bean definition.
     */
    protected abstract ImportCommandExecutor createCommandExecutor();
}
