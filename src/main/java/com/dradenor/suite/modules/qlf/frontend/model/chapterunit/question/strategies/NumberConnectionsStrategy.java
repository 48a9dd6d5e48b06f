/*
 * Sets up the connection settings for a numeric question. init lets the parent build its controls,
 * then adds, in order, the update-rule drop-down, a separator, the default-value field and the
 * update-attributes drop-down, and finally a minimum check on the default value. The default value
 * is read from and written to the QLFNumber answer format through an overridden model that rounds
 * input to the configured number of decimals. Which prefilling rules are offered depends on
 * whether roll-over options are used. A structure change that flips the multiple-answers setting
 * rebuilds the strategy.
 */
package com.dradenor.suite.modules.qlf.frontend.model.chapterunit.question.strategies;

import com.dradenor.suite.modules.qlf.domain.process.enums.PrefillingRule;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFNumber;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.IChangeAction;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.question.QuestionChapterUnit;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.question.actions.StructureChangeAction;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.CEditable;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.controls.text.number.CNumberFieldImpl;

import java.math.BigDecimal;
import java.util.Arrays;

import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.validation.IValidator;
import org.apache.wicket.validation.validator.NumberValidator;

public class NumberConnectionsStrategy extends ConnectionsStrategy {

    public NumberConnectionsStrategy( final QuestionChapterUnit chapterUnit ) {
        super( chapterUnit );
    }

    // ------------------------------ Init ------------------------------

    @Override
    protected CEditable instantiateDefaultValueControl() {
        // The default value is edited in a number field, so the model below receives BigDecimal
        // values.
        return new CNumberFieldImpl();
    }

    @SuppressWarnings( "unchecked" )
    @Override
    protected void addDefaultValueControl() {
        // The parent runs first; the model is only replaced when a default-value field exists.
        super.addDefaultValueControl();

        if( this.defaultValueField != null ) {
            // getObject and setObject are overridden to go straight to the QLFNumber format's
            // defaultValue, so both reads and writes use that property.
            this.defaultValueField.setModel( new PropertyModel<BigDecimal>(this.getQuestionDTO(), "s" ) {

                @Override
                public void setObject( final BigDecimal object ) {
                    // When decimals is set, the value is scaled with ROUND_UP, which rounds away
                    // from zero: with 2 decimals, 1.231 becomes 1.24 and -1.231 becomes -1.24.
                    // Null stays null, and without decimals the value is stored unchanged.
                    if( ((QLFNumber)NumberConnectionsStrategy.this.getQuestionDTO().getExpectedFormatForAnswer())
                            .getDecimals() != null ) {
                        ((QLFNumber)NumberConnectionsStrategy.this.getQuestionDTO().getExpectedFormatForAnswer())
                        .setDefaultValue( object == null ? null : object.setScale(
                                ((QLFNumber)NumberConnectionsStrategy.this.getQuestionDTO().getExpectedFormatForAnswer())
                                .getDecimals().intValue(), BigDecimal.ROUND_UP ) );
                    } else {
                        ((QLFNumber)NumberConnectionsStrategy.this.getQuestionDTO().getExpectedFormatForAnswer())
                        .setDefaultValue( object );
                    }
                }

                @Override
                public BigDecimal getObject() {
                    return ((QLFNumber)NumberConnectionsStrategy.this.getQuestionDTO().getExpectedFormatForAnswer())
                            .getDefaultValue();
                }

                // getObjectClass reports BigDecimal so the field converts input to that type.
                public Class<BigDecimal> getObjectClass() {
                    return BigDecimal.class;
                }
            } );
            this.defaultValueField.setRequired( true );
        }
    }

    @Override
    public void init() {
        // The order of these calls is the order of the controls in the chapter.
        super.init();
        this.addUpdateRuleDropDown();
        this.getChapterControl().addControl( (CMControl)new CSeparatorImpl() );
        this.addDefaultValueControl();
        this.addUpdateAttributesDropDown();

        // set min value validation
        if( ((QLFNumber)this.getQuestionDTO().getExpectedFormatForAnswer()).getMinValue() != null ) {
            // This step relies on defaultValueField, which addDefaultValueControl above works
            // with, so it must come after that call. The validator takes a long, so the minimum is
            // passed through longValue().
            this.defaultValueField.addValidators( new IValidator[] { new NumberValidator.MinimumValidator(
                    ((QLFNumber)this.getQuestionDTO().getExpectedFormatForAnswer()).getMinValue().longValue() ) } );
        }
    }

    // ------------------------------ Structure ------------------------------

    @Override
    protected void definePrefillingRules() {
        // With roll-over options only NONE and PREVIOUS_QUESTIONNAIRE are offered; otherwise
        // MASTER_DATA and DEFAULT_VALUE are added as well.
        if( this.getQuestionDTO().isUseRollOverOptions() ) {
            this.prefillingRules.addAll( Arrays.asList( new PrefillingRule[] { PrefillingRule.NONE,
                    PrefillingRule.PREVIOUS_QUESTIONNAIRE } ) );
        } else {
            this.prefillingRules.addAll( Arrays.asList( new PrefillingRule[] { PrefillingRule.NONE,
                    PrefillingRule.MASTER_DATA, PrefillingRule.PREVIOUS_QUESTIONNAIRE,
                    PrefillingRule.DEFAULT_VALUE } ) );
        }
    }

    // ------------------------------ Update ------------------------------

    @Override
    public CMAutoControlsContainer onChange( final IChangeAction action ) {
        // A change to the multiple-answers setting rebuilds this strategy before the parent
        // handles the action; any other action goes straight to the parent.
        if( action instanceof StructureChangeAction && ((StructureChangeAction)action).isMultipleChanged() ) {
            this.reinitialize();
        }
        return super.onChange( action );
    }
}
