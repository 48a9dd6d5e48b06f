/*
 * Business exception whose message is built as "class name -> method name -> text" from its three
 * arguments; getMessage returns that string rather than any superclass message.
 */
package com.dradenor.suite.modules.meacontrolling.report.generator.projectplan.pdf;

import com.dradenor.suite.common.exception.business.BusinessException;

public class MctPdfException extends BusinessException {

    private String msg;

    @SuppressWarnings({"rawtypes", "unchecked"})
    public MctPdfException(Class cl, String methodName, String message) {

        msg = new StringBuilder(cl.getName()).append(" -> ")
                .append(methodName).append(" -> ").append(message).toString();
    }

    @Override
    public String getMessage() {
        return msg;
    }
}
