/*
 * Sets up the connection settings for date questions. It offers four prefilling rules and uses a
 * date box for the default value. It adds the controls in this order: the prefilling and
 * update-rule dropdowns, a separator, the default value, and then the attribute dropdown.
 */
package com.dradenor.suite.modules.qlf.frontend.model.chapterunit.question.strategies;

import com.dradenor.suite.modules.qlf.domain.process.enums.PrefillingRule;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.question.QuestionChapterUnit;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.CEditable;
import com.dradenor.suite.view.controls.datebox.CDateBoxImpl;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;

import java.util.Arrays;

/**
 * {@link CDateBoxImpl Default Value} according to selected "Prefilling rule"
 * 
 */
public class DateConnectionsStrategy extends ConnectionsStrategy {

    public DateConnectionsStrategy(QuestionChapterUnit chapterUnit) {
        super(chapterUnit);
    }

    @Override
    protected CEditable instantiateDefaultValueControl() {
        return new CDateBoxImpl();
    }

    @Override
    public void init() {
        // Must come first: the base init() fills the prefilling rules and creates the prefilling
        // dropdown, which the controls added after it read.
        super.init();
        addUpdateRuleDropDown();

        getChapterControl().addControl((CMControl) new CSeparatorImpl());

        addDefaultValueControl();

        addUpdateAttributesDropDown();
    }

    @Override
    protected void definePrefillingRules() {
        // NONE is in this list, so the base class can fall back to NONE when the stored prefilling
        // rule is not offered.
        prefillingRules.addAll(Arrays.asList(PrefillingRule.NONE, PrefillingRule.MASTER_DATA, PrefillingRule.PREVIOUS_QUESTIONNAIRE, PrefillingRule.DEFAULT_VALUE));
    }
}
