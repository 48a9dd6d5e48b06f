/*
 * Shared abstract base for translation holders, with no behaviour of its own.
 */
package com.dradenor.suite.common.translation.holder;

public abstract class AbstractTranslationHolder implements ITranslationHolder {

    public AbstractTranslationHolder() {
    }
}
