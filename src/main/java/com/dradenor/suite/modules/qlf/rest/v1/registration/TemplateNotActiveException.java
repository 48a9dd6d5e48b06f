package com.dradenor.suite.modules.qlf.rest.v1.registration;

/**
 * Unchecked exception with a default and a message constructor; its mapper answers it with 404.
 */
class TemplateNotActiveException extends RuntimeException {

    TemplateNotActiveException() {
        super();
    }

    TemplateNotActiveException(String message) {
        super(message);
    }
}
