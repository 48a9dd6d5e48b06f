/*
 * Lets the transaction advice run the body of
 * QLFAttachmentsInAnswerUtil.saveAttachmentsToEmptyAnswer.
 */
package com.dradenor.suite.modules.qlf.services.utils;

import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;

import java.util.Map;

import org.aspectj.runtime.internal.AroundClosure;

public class SaveAttachmentsToEmptyAnswerClosure extends AroundClosure {

    public SaveAttachmentsToEmptyAnswerClosure(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // The target comes from args[0], and the map and answer come from state[1] and state[2],
        // following {this, documentsMap, answer}.
        QLFAttachmentsInAnswerUtil.saveAttachmentsToEmptyAnswerImpl((QLFAttachmentsInAnswerUtil) args[0], (Map) state[1], (IAbstractAnswer) state[2]);
        return null;
    }
}
