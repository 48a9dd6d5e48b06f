/*
 * Collects error messages for a failed answer sheet request, built from one message, from an
 * exception's message or from a list of validation errors. The methods that add errors all go
 * through getErrorsSafe, which creates the list on first use. An object built with nothing to add
 * therefore keeps a null list, and the errors wrapper element is left out when it is written.
 */
package com.dradenor.suite.modules.qlf.restws.dto.answersheet3p;

import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;
import com.dradenor.suite.modules.restws.core.service.validation.ValidationError;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlType;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;

@XmlType(name = "AnswerSheet3pFail", namespace = "http://vendor.example/suite/restws")
public class AnswerSheet3pFail extends AbstractRestObject {
    @XmlElementWrapper(name = "errors")
    @XmlElement(name = "error")
    private List<AnswerSheet3pError> errors;

    public AnswerSheet3pFail() {
    }

    public AnswerSheet3pFail(String errorMessage) {
        addError(errorMessage);
    }

    /**
     * A null exception, or one whose message is null or empty, leaves the error list null.
     */
    public AnswerSheet3pFail(Exception ex) {
        if(ex != null) {
            addError(ex.getMessage());
        }
    }

    private void addError(String errorMessage) {
        // StringUtils.isNotEmpty rejects null and "" but accepts whitespace, so a message of " "
        // is still added as an error.
        if(StringUtils.isNotEmpty(errorMessage)) {
            getErrorsSafe().add(new AnswerSheet3pError(errorMessage));
        }
    }

    /**
     * Adds one error per validation error, in list order, and copies each message without the
     * emptiness check that addError(String) applies. A null or empty input gives a result whose
     * errors list is null.
     */
    public static AnswerSheet3pFail fromValidationErrors(List<ValidationError> validationErrors) {
        AnswerSheet3pFail result = new AnswerSheet3pFail();
        if(CollectionUtils.isNotEmpty(validationErrors)) {
            List<AnswerSheet3pError> errorsSafe = result.getErrorsSafe();
            for(ValidationError validationError : validationErrors) {
                errorsSafe.add(new AnswerSheet3pError(validationError.getErrorMessage()));
            }
            return result;
        }
        return result;
    }

    /**
     * Returns the stored list itself, which is null until an error is added or a list is set.
     */
    public List<AnswerSheet3pError> getErrors() {
        return errors;
    }

    private List<AnswerSheet3pError> getErrorsSafe() {
        if(errors == null) {
            errors = new ArrayList<AnswerSheet3pError>();
        }

        return errors;
    }

    public void setErrors(List<AnswerSheet3pError> errors) {
        this.errors = errors;
    }

    /**
     * A null error is ignored and does not create the list.
     */
    public void addError(AnswerSheet3pError error) {
        if(error != null) {
            getErrorsSafe().add(error);
        }
    }

    @Override
    public String toString() {
        return "AnswerSheet3pFail{" +
                "errors=" + errors +
                '}';
    }
}
