/*
 * Lets the transaction advice run the body of QLFAttachmentsInAnswerUtil.saveAttachments.
 */
package com.dradenor.suite.modules.qlf.services.utils;

import com.dradenor.suite.kernel.domain.IDomainObject;

import java.util.List;

import org.aspectj.runtime.internal.AroundClosure;

public class SaveAttachmentsClosure extends AroundClosure {

    public SaveAttachmentsClosure(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // The target comes from args[0], and the list and entity from state[1] and state[2]; null
        // is returned because the method is void.
        QLFAttachmentsInAnswerUtil.saveAttachmentsImpl((QLFAttachmentsInAnswerUtil) args[0], (List) state[1], (IDomainObject) state[2]);
        return null;
    }
}
