/*
 * Maps answer constraint objects to and from display text. convertToString picks a translation key
 * from the interfaces the object's class implements and returns that key's translation.
 * convertToObject accepts either a raw key or its translated text, resolves it to a concrete
 * constraint class and creates a new instance of that class by reflection. The six label constants
 * link the two directions.
 */
package com.dradenor.suite.modules.qlf.frontend.util.converters;

import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.kernel.util.EnumTranslationUtil;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFAttachment;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFCharacter;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFDate;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFNumber;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFObjectSelection;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFSetOfPossibleAnswers;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.enums.AvailableAnswers;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IAnswerConstraint;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IAttachment;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IDate;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.INumber;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IObjectSelection;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.ISetOfPossibleAnswers;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IText;
import com.dradenor.suite.view.wicket.utils.WicketUtility;
import com.dradenor.suite.view.wicket.utils.converters.base.BaseConverter;

public class QLFAnswerConstraintConverter extends BaseConverter<IAnswerConstraint> {
    @Override
    public IAnswerConstraint convertToObject(String s) {
        // A raw key such as TEXT_LABEL is matched here directly, so the comparisons in the loop
        // below only take effect when this yields nothing.
        Class clazz = getClassForLabel(s);
        for (String key : new String[] {TEXT_LABEL, NUMBER_LABEL, DATE_LABEL, SET_LABEL, OBJECT_SELECTION_LABEL, ATTACHMENT_LABEL}) {
            // The clazz == null test keeps the first key whose translation equals the input.
            // Translations are fetched again on every call, so matching follows whatever
            // WicketUtility returns at that moment.
            if (clazz == null && s.equals(WicketUtility.getInstance().getTranslation(key))) {
                clazz = getClassForLabel(key);
            }
        }
        try {
            // Each call returns a new default-constructed instance, so the class needs an
            // accessible no-argument constructor; reflection failures are rethrown wrapped in
            // InfrastructureException.
            return (IAnswerConstraint) clazz.newInstance();
        } catch (InstantiationException e) {
            throw new InfrastructureException(e);
        } catch (IllegalAccessException e) {
            throw new InfrastructureException(e);
        }
    }

    @Override
    public String convertToString(IAnswerConstraint answerConstraint) {
        Class clazz = answerConstraint.getClass();
        String translationKey = getLabelForType(clazz);
        return WicketUtility.getInstance().getTranslation(translationKey);
    }


    /**
     * Keys come from the AvailableAnswers values; convertToObject compares input against these
     * keys and against their translated text.
     */
    protected static final String TEXT_LABEL = EnumTranslationUtil.generateTranslationKey(AvailableAnswers.TEXT);
    protected static final String NUMBER_LABEL = EnumTranslationUtil.generateTranslationKey(AvailableAnswers.NUMBER);
    protected static final String SET_LABEL = EnumTranslationUtil.generateTranslationKey(AvailableAnswers.SET_OF_POSSIBLE_ANSWERS);
    protected static final String OBJECT_SELECTION_LABEL = EnumTranslationUtil.generateTranslationKey(AvailableAnswers.ENTITY);
    protected static final String DATE_LABEL = EnumTranslationUtil.generateTranslationKey(AvailableAnswers.DATE);
    protected static final String ATTACHMENT_LABEL = EnumTranslationUtil.generateTranslationKey(AvailableAnswers.ATTACHMENT);

    /**
     * Checks run in a fixed order and the first matching interface wins, so a class implementing
     * both IText and INumber gets TEXT_LABEL.
     */
    protected String getLabelForType(Class clazz) {
        if (IText.class.isAssignableFrom(clazz)) {
            return TEXT_LABEL;
        } else if (INumber.class.isAssignableFrom(clazz)) {
            return NUMBER_LABEL;
        } else if (ISetOfPossibleAnswers.class.isAssignableFrom(clazz)) {
            return SET_LABEL;
        } else if (IObjectSelection.class.isAssignableFrom(clazz)) {
            return OBJECT_SELECTION_LABEL;
        } else if (IDate.class.isAssignableFrom(clazz)) {
            return DATE_LABEL;
        } else if (IAttachment.class.isAssignableFrom(clazz)) {
            return ATTACHMENT_LABEL;
        }
        // For a class implementing none of the six interfaces, the class name is returned, and
        // convertToString then passes it to getTranslation as if it were a key.
        return clazz.getName();
    }

    /**
     * Case-sensitive match against the untranslated keys only, since translated text is handled by
     * the loop in convertToObject; a null label throws NullPointerException at the first equals
     * call.
     */
    protected Class getClassForLabel(String s) {
        if (s.equals(TEXT_LABEL)) {
            return QLFCharacter.class;
        } else if (s.equals(NUMBER_LABEL)) {
            return QLFNumber.class;
        } else if (s.equals(DATE_LABEL)) {
            return QLFDate.class;
        } else if (s.equals(SET_LABEL)) {
            return QLFSetOfPossibleAnswers.class;
        } else if (s.equals(OBJECT_SELECTION_LABEL)) {
            return QLFObjectSelection.class;
        } else if (s.equals(ATTACHMENT_LABEL)) {
            return QLFAttachment.class;
        }
        return null;
    }
}
