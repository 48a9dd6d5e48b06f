/*
 * Builds a QuestionKey for a question from its id, the code of its history pointer, its translated
 * name and its formatted change date. It adds a type label chosen by the class of the question's
 * expected answer format.
 */
package com.dradenor.suite.modules.qlf.restws.converters;

import com.dradenor.suite.kernel.converter.impl.EnumConverter;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFAttachment;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFCharacter;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFDate;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFNumber;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFObjectSelection;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFSetOfPossibleAnswers;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.enums.AvailableAnswers;
import com.dradenor.suite.modules.qlf.domain.question.interfaces.IAbstractQuestion;
import com.dradenor.suite.modules.qlf.restws.dto.answer.QuestionKey;
import com.dradenor.suite.modules.restws.core.converters.AbstractConverter;

/**
 * Converter for {@link IAbstractQuestion} entity.
 */
public class QuestionConverter extends AbstractConverter<IAbstractQuestion, QuestionKey> {

    /**
     * {@inheritDoc}
     */
    @Override
    public QuestionKey convert(IAbstractQuestion domainObject) {
        QuestionKey reqKey = new QuestionKey();
        // The code comes from the historized object pointer, not from the question itself; a null
        // link anywhere along that chain throws.
        reqKey.setResourceId((domainObject.getId()).toString());
        reqKey.setSlmCode(domainObject.getHistoryDescription().getHistorizableObjectPointer().getCode());
        reqKey.setTitle(domainObject.getName().getTranslation());
        // dateFormat is inherited from AbstractConverter and sets the format of the lastModified
        // string.
        reqKey.setLastModified(dateFormat.format(domainObject.getChangeDate()));
        // The answer format's class picks the AvailableAnswers constant, which EnumConverter turns
        // into a string for the current user; for example, a QLFNumber format gives the string for
        // NUMBER.
        if (domainObject.getExpectedFormatForAnswer() instanceof QLFCharacter) {
            reqKey.setType(new EnumConverter().convertToString(AvailableAnswers.TEXT, CurrentUser.get()));
        } else if (domainObject.getExpectedFormatForAnswer() instanceof QLFNumber) {
            reqKey.setType(new EnumConverter().convertToString(AvailableAnswers.NUMBER, CurrentUser.get()));
        } else if (domainObject.getExpectedFormatForAnswer() instanceof QLFDate) {
            reqKey.setType(new EnumConverter().convertToString(AvailableAnswers.DATE, CurrentUser.get()));
        } else if (domainObject.getExpectedFormatForAnswer() instanceof QLFAttachment) {
            reqKey.setType(new EnumConverter().convertToString(AvailableAnswers.ATTACHMENT, CurrentUser.get()));
        } else if (domainObject.getExpectedFormatForAnswer() instanceof QLFSetOfPossibleAnswers) {
            reqKey.setType(
                    new EnumConverter().convertToString(AvailableAnswers.SET_OF_POSSIBLE_ANSWERS, CurrentUser.get()));
        } else if (domainObject.getExpectedFormatForAnswer() instanceof QLFObjectSelection) {
            // A format matching none of the six classes, including a null format, leaves the type
            // unset.
            reqKey.setType(new EnumConverter().convertToString(AvailableAnswers.ENTITY, CurrentUser.get()));
        }
        return reqKey;
    }
}
