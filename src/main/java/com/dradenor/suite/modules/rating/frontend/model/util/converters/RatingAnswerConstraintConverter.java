/*
 * Maps each answer-constraint kind to one translation key, in both directions. Turning a
 * constraint into text picks the key from the interfaces its unwrapped class implements, then
 * translates it. Parsing text accepts either the raw key or its translation, and creates a new
 * instance of the matching rating class through its no-argument constructor.
 */
package com.dradenor.suite.modules.rating.frontend.model.util.converters;

import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.kernel.util.EnumTranslationUtil;
import com.dradenor.suite.modules.rating.domain.criteria.answerconstraint.AvailableAnswers;
import com.dradenor.suite.modules.rating.domain.criteria.answerconstraint.IAnswerConstraint;
import com.dradenor.suite.modules.rating.domain.criteria.answerconstraint.INumber;
import com.dradenor.suite.modules.rating.domain.criteria.answerconstraint.ISetOfPossibleAnswers;
import com.dradenor.suite.modules.rating.domain.criteria.answerconstraint.IText;
import com.dradenor.suite.modules.rating.domain.criteria.answerconstraint.RatingNumber;
import com.dradenor.suite.modules.rating.domain.criteria.answerconstraint.RatingSetOfPossibleAnswers;
import com.dradenor.suite.modules.rating.domain.criteria.answerconstraint.RatingText;
import com.dradenor.suite.view.wicket.utils.WicketUtility;
import com.dradenor.suite.view.wicket.utils.converters.base.BaseConverter;

public class RatingAnswerConstraintConverter extends BaseConverter<IAnswerConstraint> {

    /**
     * These three keys are derived from the AvailableAnswers values. The same keys are used both
     * to pick a class and to pick a label, so the two directions stay consistent.
     */
    protected static final String TEXT_LABEL = EnumTranslationUtil.generateTranslationKey(AvailableAnswers.TEXT);
    protected static final String NUMBER_LABEL = EnumTranslationUtil.generateTranslationKey(AvailableAnswers.NUMBER);
    protected static final String SET_LABEL = EnumTranslationUtil.generateTranslationKey(AvailableAnswers.SET_OF_POSSIBLE_ANSWERS);

    @Override
    public IAnswerConstraint convertToObject(String label) {
        // The label selects the concrete class to create; each call returns a fresh,
        // default-constructed constraint.
        Class clazz = getClassForLabel(label);
        try {
            return (IAnswerConstraint) clazz.newInstance();
        } catch (InstantiationException e) {
            // Both reflective failures are rethrown wrapped in InfrastructureException, so callers
            // see one unchecked type.
            throw new InfrastructureException(e);
        } catch (IllegalAccessException e) {
            throw new InfrastructureException(e);
        }
    }

    @Override
    public String convertToString(IAnswerConstraint object) {
        // The class is taken from the unwrapped object, not from the argument itself, so the
        // interface checks below run against that class.
        Class type = DomainObjectUtil.unwrap(object).getClass();
        String label = getLabelForType(type);

        return WicketUtility.getInstance().getTranslation(label);
    }

    private Class getClassForLabel(String label) {
        if (matchesLabel(label, TEXT_LABEL)) {
            return RatingText.class;
        } else if (matchesLabel(label, NUMBER_LABEL)) {
            return RatingNumber.class;
        } else if (matchesLabel(label, SET_LABEL)) {
            return RatingSetOfPossibleAnswers.class;
        } else {
            return null;
        }
    }

    /**
     * Matches when the label is the untranslated key or the key's current translation, so stored
     * keys and displayed text both parse.
     */
    private boolean matchesLabel(String label, String key) {
        return label.equals(key) || label.equals(WicketUtility.getInstance().getTranslation(key));
    }

    private String getLabelForType(Class clazz) {
        // The order of these checks decides the result: a class implementing more than one of
        // these interfaces gets the text label first.
        if (IText.class.isAssignableFrom(clazz)) {
            return TEXT_LABEL;
        } else if (INumber.class.isAssignableFrom(clazz)) {
            return NUMBER_LABEL;
        } else if (ISetOfPossibleAnswers.class.isAssignableFrom(clazz)) {
            return SET_LABEL;
        } else {
            // Unknown types fall back to the class name, which is then passed to the translation
            // lookup like any other key.
            return clazz.getName();
        }
    }
}
