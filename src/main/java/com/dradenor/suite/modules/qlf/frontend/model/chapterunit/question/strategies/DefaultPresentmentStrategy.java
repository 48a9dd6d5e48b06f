/*
 * Adds one text field to the question's presentment chapter that edits the length property of the
 * question's presentment type. The field shows a trailing "%" and accepts whole numbers from 0 to
 * 100 inclusive. No change command is attached, so an edit only updates the bound property.
 */
package com.dradenor.suite.modules.qlf.frontend.model.chapterunit.question.strategies;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.translation.holder.CustomTranslationHolder;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.question.QuestionChapterUnit;
import com.dradenor.suite.view.controls.base.holder.relativity.SimpleRelatedObjectHolder;
import com.dradenor.suite.view.controls.text.CTextField;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;

import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.validation.IValidator;
import org.apache.wicket.validation.validator.NumberValidator;

public class DefaultPresentmentStrategy extends BaseUnitStrategy {

    // ******************************************************************************************
    // Constructor
    // ******************************************************************************************

    public DefaultPresentmentStrategy(QuestionChapterUnit chapterUnit) {
        super(chapterUnit);
    }

    // ******************************************************************************************
    // Methods
    // ******************************************************************************************

    @Override
    public void init() {

        CTextField fileldLengthField = new CTextFieldImpl();
        fileldLengthField.setLabel(new TranslatableLabel("characterQuestion.subtab.presentment.fieldLength"));
        fileldLengthField.setModel(new PropertyModel<Integer>(getQuestionDTO().getPresentmentType(), "length"));
        // The holder path presentmentType.length names the same property the model binds, reached
        // from the question instead of from the presentment type object.
        fileldLengthField.setRelatedObjectHolder(new SimpleRelatedObjectHolder(getQuestionDTO(), "presentmentType.length"));
        // The holder returns the fixed string "%" rather than looking up a key, so the unit sign
        // never depends on the translation lookup.
        fileldLengthField.setTrailingLabel(new TranslatableLabel(new CustomTranslationHolder() {
            @Override
            public String getTranslation() {
                return "%";
            }
        }));
        // The two validators together accept 0 through 100: for example 0 and 100 pass, while -1
        // fails the minimum and 101 fails the maximum.
        fileldLengthField.addValidators(new IValidator[]{NumberValidator.minimum(0L)});
        fileldLengthField.addValidators(new IValidator[]{NumberValidator.maximum(100L)});
        getChapterControl().addControl(fileldLengthField);
    }

}
