/*
 * Holder with no text and no key: both getters return null, for labels created empty.
 */
package com.dradenor.suite.common.translation.holder;

public class NullTranslationHolder extends AbstractTranslationHolder {

    @Override
    public String getTranslation() {

        return null;
    }

    @Override
    public String getKey() {

        return null;
    }

}
