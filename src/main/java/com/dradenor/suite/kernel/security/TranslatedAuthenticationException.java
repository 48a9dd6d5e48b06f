/*
 * Carries a translatable label alongside a Spring Security authentication failure, so whoever
 * shows the error can translate it.
 */
package com.dradenor.suite.kernel.security;

import com.dradenor.suite.common.translation.TranslatableLabel;

import org.springframework.security.AuthenticationException;

/**
 * Authentication failure whose message is shown to the user translated.
 */
public class TranslatedAuthenticationException extends AuthenticationException {

    private final TranslatableLabel translatedLabel;

    public TranslatedAuthenticationException(TranslatableLabel translatedLabel) {
        // The label's key becomes the plain exception message; a null label throws
        // NullPointerException here.
        super(translatedLabel.getKey());
        this.translatedLabel = translatedLabel;
    }

    public TranslatableLabel getTranslatedLabel() {
        return translatedLabel;
    }
}
