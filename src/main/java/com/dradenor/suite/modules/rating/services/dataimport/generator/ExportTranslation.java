/*
 * Holds one multilanguage string together with an object attribute name and a hash string, as a
 * plain mutable value whose three fields are set together by the constructor and can each be
 * replaced later through its setter.
 */
package com.dradenor.suite.modules.rating.services.dataimport.generator;

import com.dradenor.suite.common.translation.multilanguage.IMultilanguageString;

/**
 * Package-private, so only code in this generator package can create or reference instances
 * directly.
 */
class ExportTranslation {

    private IMultilanguageString multilanguageString;
    private String objectAttribute;
    private String hash;

    /**
     * Stores the given references as they are, with no null checks or copies.
     */
    ExportTranslation(IMultilanguageString multilanguageString, String objectAttribute, String hash) {
        this.multilanguageString = multilanguageString;
        this.objectAttribute = objectAttribute;
        this.hash = hash;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public IMultilanguageString getMultilanguageString() {
        return multilanguageString;
    }

    public void setMultilanguageString(IMultilanguageString multilanguageString) {
        this.multilanguageString = multilanguageString;
    }

    public String getObjectAttribute() {
        return objectAttribute;
    }

    public void setObjectAttribute(String objectAttribute) {
        this.objectAttribute = objectAttribute;
    }

}
