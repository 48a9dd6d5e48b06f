/*
 * Base for caller-defined holders that supply text but no key.
 */
package com.dradenor.suite.common.translation.holder;

public abstract class CustomTranslationHolder extends AbstractTranslationHolder {

    @Override
    public String getKey() {
        return null;
    }
}
