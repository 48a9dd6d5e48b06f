/*
 * Validation exception for questionnaire release that also keeps its label's key, so getKey
 * reports which message was raised.
 */
package com.dradenor.suite.modules.rating.exceptions;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;

/**
 * Validation exception for questionnaire release, keeping the message key.
 */
public class QuestionnaireReleaseException extends ValidationBusinessException {

    private String key;

    public QuestionnaireReleaseException(TranslatableLabel message) {
        super(message);
        // The message must not be null, since its key is read here.
        this.key = message.getKey();
    }

    public String getKey(){
        return key;
    }

}
