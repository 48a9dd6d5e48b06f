package com.dradenor.suite.modules.impexp.imp.command.process;

import com.dradenor.suite.modules.impexp.imp.context.IImportContext;

import java.util.Set;

/**
 * Интефейс для проверки доменной модели.
 */
public interface IObjectsValidator {
    /**
     * @param impExpContext
     * @param objects
     */
    public void validateObjects(final IImportContext impExpContext, final Set<Object> objects);
}
