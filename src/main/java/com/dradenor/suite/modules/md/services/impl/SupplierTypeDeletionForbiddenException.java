/*
 * Checked exception whose message is the translated text of a TranslatableLabel, thrown to refuse
 * deleting a supplier type that suppliers still reference.
 */
package com.dradenor.suite.modules.md.services.impl;

import com.dradenor.suite.common.translation.TranslatableLabel;

public class SupplierTypeDeletionForbiddenException extends Exception {

    public SupplierTypeDeletionForbiddenException(TranslatableLabel message) {
        super(message.getTranslation());
    }

    public SupplierTypeDeletionForbiddenException(TranslatableLabel message, Throwable cause) {
        super(message.getTranslation(), cause);
    }
}
