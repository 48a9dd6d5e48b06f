/*
 * Checks that a looked-up entity exists and is not flagged deleted, recording a failure in the
 * caller's result instead of throwing. The same result object is returned, so checks of several
 * references can be chained.
 */
package com.dradenor.suite.modules.restws.core.util;

import com.dradenor.suite.kernel.domain.BasicEntity;
import com.dradenor.suite.modules.restws.core.service.validation.ValidationError;
import com.dradenor.suite.modules.restws.core.service.validation.ValidationResult;

/**
 * Business checks shared by the REST validation services.
 */
public class BusinessValidationUtil {

    public static ValidationResult validateBasicEntity(BasicEntity entity, ValidationResult result,
            String identifierName, String identifierValue) {
        // Uses an empty prefix, so the message starts with "entity with".
        return validateBasicEntity(entity, result, identifierName, identifierValue, "");
    }

    /**
     * Adds an error to the result when the entity referenced by the identifier was not found or is
     * deleted; the prefix is put in front of the message.
     */
    public static ValidationResult validateBasicEntity(BasicEntity entity, ValidationResult result,
            String identifierName, String identifierValue, String messagePrefix) {
        // For name "code", value "A1" and prefix "Supplier ", a missing entity gives "Supplier
        // entity with code='A1' is not found".
        String reference = messagePrefix + "entity with " + identifierName + "='" + identifierValue + "'";
        // Null is tested first, so isDeleteFlag is only called on a loaded entity; a present,
        // undeleted entity leaves the result unchanged.
        if (entity == null) {
            result.appendErrors(ValidationError.businessError(reference + " is not found"));
        } else if (entity.isDeleteFlag()) {
            result.appendErrors(ValidationError.businessError(reference + " is deleted"));
        }
        return result;
    }
}
