/*
 * Builds the answer-definition controls for a question whose answer is a business object, binding
 * each control to the question DTO's expected answer format; the casts require that format to be a
 * QLFObjectSelection that also implements IObjectSelection. The object-type drop-down drives the
 * rest. Its change handler resets dependent settings on the DTO and sends a StructureChangeAction
 * through notifyStructureChange. The region sub-type and linked-question controls then pick their
 * visibility from the values left in the DTO. Editability depends on whether the question is new
 * and on its history status, checked by isFirstNotReleasedVersionOfQuestion.
 */
package com.dradenor.suite.modules.qlf.frontend.model.chapterunit.question.strategies;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.domain.historizable.HistorizableObjectStatus;
import com.dradenor.suite.kernel.util.EnumTranslationUtil;
import com.dradenor.suite.modules.qlf.domain.process.enums.PrefillingRule;
import com.dradenor.suite.modules.qlf.domain.process.enums.UpdateRule;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFObjectSelection;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.enums.RegionSubType;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IObjectSelection;
import com.dradenor.suite.modules.qlf.domain.question.enums.BusinessClass;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.question.QuestionChapterUnit;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.question.actions.StructureChangeAction;
import com.dradenor.suite.modules.qlf.frontend.model.controls.select.single.CQLFQuestionSingleSelect;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.base.evaluator.DefaultStateEvaluator;
import com.dradenor.suite.view.controls.base.evaluator.MappingStateEvaluator;
import com.dradenor.suite.view.controls.base.holder.relativity.SimpleRelatedObjectHolder;
import com.dradenor.suite.view.controls.base.selectable.renderer.DefaultOptionRenderer;
import com.dradenor.suite.view.controls.dropdown.CDropDown;
import com.dradenor.suite.view.controls.dropdown.CDropDownImpl;
import com.dradenor.suite.view.controls.label.CLabelImpl;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.wicket.models.IValueHolder;
import com.dradenor.suite.view.wicket.utils.WicketUtility;

import java.util.Arrays;
import java.util.HashSet;

import org.apache.wicket.model.PropertyModel;

public class EntityDefinitionStrategy extends AnswerDefinitionStrategy {

    public EntityDefinitionStrategy( final QuestionChapterUnit chapterUnit ) {
        super( chapterUnit );
    }

    @Override
    public void init() {

        // Only these five business classes can be chosen, and null is rejected, so the change
        // handler below can call equals on the selected value.
        final CDropDown<BusinessClass> objectTypeDropDown = new CDropDownImpl<>();
        objectTypeDropDown.setRequired( true );
        objectTypeDropDown.setLabelKey( this.chapterUnit.getEntityFormattedLabel( "qlfQuestion.subtab.answerDefinition.objectType" ) );
        objectTypeDropDown.setAllowedNullSelection( false );
        objectTypeDropDown.setAvailableValues( Arrays.asList( BusinessClass.SUPPLIER, BusinessClass.REGION,
                BusinessClass.MATERIAL_GROUP, BusinessClass.ORGANIZATION, BusinessClass.INTERNAL_PERSON ) );
        // Each enum constant is shown through the translation key generated for it, not its raw
        // name.
        objectTypeDropDown.setValueRenderer( new DefaultOptionRenderer<BusinessClass>() {

            @Override
            protected String representForDisplaying( final BusinessClass value ) {
                return WicketUtility.getInstance().getTranslation( EnumTranslationUtil.generateTranslationKey( value ) );
            }
        } );
        // The value is read and written through the answer format's typeOfSelectedObject property,
        // while the related-object holder addresses the same property by a path from the DTO.
        objectTypeDropDown.setModel( new PropertyModel(this.getQuestionDTO().getExpectedFormatForAnswer(),
                                                       "typeOfSelectedObject" ) );
        objectTypeDropDown.setRelatedObjectHolder( new SimpleRelatedObjectHolder(this.getQuestionDTO(),
                                                                                 "expectedFormatForAnswer.typeOfSelectedObject" ) );
        // With IMMEDIATELY the handler runs as soon as the user picks a type, so dependent
        // controls are refreshed in the same round trip.
        objectTypeDropDown.setOnValueChangedProcessingMoment( OnValueChangedProcessingMoment.IMMEDIATELY );
        objectTypeDropDown.setOnValueChangedCommand( new ICommand() {

            @SuppressWarnings( "unchecked" )
            @Override
            public void execute() {
                // Settings that only make sense for the old type are reset before the structure
                // change is announced, so controls rebuilt from the DTO never see stale values.
                final IObjectSelection expectedObjectSelection = (IObjectSelection)EntityDefinitionStrategy.this
                        .getQuestionDTO().getExpectedFormatForAnswer();
                // Leaving REGION clears the sub-type. Entering REGION keeps an existing sub-type,
                // or defaults it to COUNTRIES_ONLY when none is set, so the sub-type drop-down,
                // which allows no null, starts with a value.
                if( !objectTypeDropDown.<BusinessClass>getObjectFromModel().equals( BusinessClass.REGION ) ) {
                    expectedObjectSelection.setRegionSubType( null );
                } else {
                    if( expectedObjectSelection.getRegionSubType() == null ) {
                        expectedObjectSelection.setRegionSubType( RegionSubType.COUNTRIES_ONLY );
                    }
                }
                ((IObjectSelection)EntityDefinitionStrategy.this.getQuestionDTO().getExpectedFormatForAnswer())
                .setLinkedQuestionPointer( null );
                // Prefilling and update rules fall back to NONE, because the choices offered for
                // them may differ per object type.
                EntityDefinitionStrategy.this.getQuestionDTO().setPrefillingRule( PrefillingRule.NONE );
                EntityDefinitionStrategy.this.getQuestionDTO().setUpdateRule( UpdateRule.NONE );
                ((QLFObjectSelection)EntityDefinitionStrategy.this.getQuestionDTO().getExpectedFormatForAnswer())
                .getPossibleObjectSelections().clear();
                // The business object attribute is cleared together with the possible selections,
                // since both refer to the previous type.
                EntityDefinitionStrategy.this.getQuestionDTO().setBusinessObjectAttribute( null );
                // The objectTypeChanged flag tells listeners which kind of structural change
                // happened.
                final StructureChangeAction action = new StructureChangeAction();
                action.setObjectTypeChanged( true );
                EntityDefinitionStrategy.this.notifyStructureChange( action );
            }
        } );
        // Once the question has been saved (isNew is false) the type is frozen; otherwise the
        // mapping evaluator's normal rule for the box mode applies.
        objectTypeDropDown.setStateEvaluator( new MappingStateEvaluator() {

            @Override
            public CControl.ControlState evaluate( final BoxMode boxMode ) {
                if( !EntityDefinitionStrategy.this.getQuestionDTO().isNew() ) {
                    return CControl.ControlState.READONLY;
                } else {
                    return super.evaluate( boxMode );
                }
            }
        } );
        // The same read-only rule is also set directly as the control's initial state.
        if( !this.getQuestionDTO().isNew() ) {
            objectTypeDropDown.setState( CControl.ControlState.READONLY );
        }
        this.getChapterControl().addControl( objectTypeDropDown );

        // The sub-type drop-down offers every RegionSubType constant. Its model path goes from the
        // DTO, so it follows whatever answer format object the DTO holds.
        final CDropDownImpl regionSubTypeDropDown = new CDropDownImpl();
        regionSubTypeDropDown.setLabelKey( "qlfQuestion.subtab.answerDefinition.regionSubType" );
        regionSubTypeDropDown.setAllowedNullSelection( false );
        regionSubTypeDropDown.setAvailableValues( Arrays.asList( RegionSubType.values() ) );
        regionSubTypeDropDown.setModel( new PropertyModel(this.getQuestionDTO(), "expectedFormatForAnswer.regionSubType" ) );
        // Sub-type values are displayed without localization.
        regionSubTypeDropDown.getValueRenderer().setLocalizeDisplayingRepresentation( false );
        regionSubTypeDropDown.setOnValueChangedProcessingMoment( OnValueChangedProcessingMoment.IMMEDIATELY );
        regionSubTypeDropDown.setOnValueChangedCommand( new ICommand() {

            @SuppressWarnings( "unchecked" )
            @Override
            public void execute() {
                // The linked question is only used with STATES_ONLY, which is also the only
                // sub-type that makes the linked-question selector visible, so any other choice
                // drops the pointer.
                if( regionSubTypeDropDown.<RegionSubType>getObjectFromModel() != RegionSubType.STATES_ONLY ) {
                    ((IObjectSelection)EntityDefinitionStrategy.this.getQuestionDTO().getExpectedFormatForAnswer())
                    .setLinkedQuestionPointer( null );
                }
                // Choosing NONE also clears the business object attribute. The possible selections
                // are then replaced with a new empty set, whatever the sub-type.
                if( regionSubTypeDropDown.<RegionSubType>getObjectFromModel() == RegionSubType.NONE ) {
                    EntityDefinitionStrategy.this.getQuestionDTO().setBusinessObjectAttribute( null );
                }
                ((QLFObjectSelection)EntityDefinitionStrategy.this.getQuestionDTO().getExpectedFormatForAnswer())
                .setPossibleObjectSelections( new HashSet<>() );
                final StructureChangeAction action = new StructureChangeAction();
                // The objectSubTypeChanged flag tells listeners this is a sub-type change, not a
                // type change.
                action.setObjectSubTypeChanged( true );
                EntityDefinitionStrategy.this.notifyStructureChange( action );
            }
        } );
        regionSubTypeDropDown.setStateEvaluator( new DefaultStateEvaluator() {

            @Override
            public CControl.ControlState evaluate( final IValueHolder<BoxMode> boxModeHolder ) {
                // Pending input is discarded on every evaluation, so the control shows the model
                // value after a type or sub-type change.
                regionSubTypeDropDown.clearUnsavedUserInput();
                // INVISIBLE is checked first and wins over READONLY. For example, a SUPPLIER
                // question on a released version is hidden, not shown read-only.
                if( !((QLFObjectSelection)EntityDefinitionStrategy.this.getQuestionDTO().getExpectedFormatForAnswer())
                        .getTypeOfSelectedObject().equals( BusinessClass.REGION ) ) {
                    return CControl.ControlState.INVISIBLE;
                } else if( !EntityDefinitionStrategy.this.isFirstNotReleasedVersionOfQuestion() ) {
                    return CControl.ControlState.READONLY;
                } else {
                    return super.evaluate( boxModeHolder );
                }
            }
        } );
        // The initial state follows the same order as the evaluator: READONLY is set first and
        // INVISIBLE overwrites it for non-region types.
        if( !this.isFirstNotReleasedVersionOfQuestion() ) {
            regionSubTypeDropDown.setState( CControl.ControlState.READONLY );
        }
        if( !((QLFObjectSelection)this.getQuestionDTO().getExpectedFormatForAnswer()).getTypeOfSelectedObject()
                .equals( BusinessClass.REGION ) ) {
            regionSubTypeDropDown.setState( CControl.ControlState.INVISIBLE );
        }
        this.getChapterControl().addControl( regionSubTypeDropDown );

        // The multiple-answers control, a separator and an empty label come after the two
        // drop-downs and before the linked-question selector.
        this.addAllowMultipleAnswersControl();
        this.getChapterControl().addControl( (CMControl)new CSeparatorImpl() );
        this.getChapterControl().addControl( (CMControl)new CLabelImpl() );
        // expected format for answer as country single selection
        final CQLFQuestionSingleSelect linkedQuestionSingleSelect = new CQLFQuestionSingleSelect<>(
                "qlfCountryQuestionModalPanel" );
        // The selector is bound to the format's linkedQuestion property and is required, but it is
        // only visible when the sub-type is STATES_ONLY.
        linkedQuestionSingleSelect.setLabelKey( "qlfQuestion.subtab.answerDefinition.linkedQuestionSingleSelect" );
        linkedQuestionSingleSelect.setModel( new PropertyModel(this.getQuestionDTO(),
                "expectedFormatForAnswer.linkedQuestion" ) );
        this.getChapterControl().addControl( linkedQuestionSingleSelect );
        linkedQuestionSingleSelect.setRequired( true );
        linkedQuestionSingleSelect.setStateEvaluator( new DefaultStateEvaluator() {

            @Override
            public CControl.ControlState evaluate( final IValueHolder<BoxMode> boxModelHolder ) {
                // The constant is on the left side of equals, so a null sub-type (any non-region
                // type) just yields INVISIBLE.
                if( !RegionSubType.STATES_ONLY.equals( ((QLFObjectSelection)EntityDefinitionStrategy.this.getQuestionDTO()
                        .getExpectedFormatForAnswer()).getRegionSubType() ) ) {
                    return CControl.ControlState.INVISIBLE;
                } else {
                    return super.evaluate( boxModelHolder );
                }
            }
        } );

        // The repetition bounds controls are appended last, below the linked-question selector.
        this.addMinMaxRepetiotionsControls();
    }

    /**
     * True only when the question's history status is FIRST_NOT_RELEASED_SLICE; that status
     * decides whether the sub-type drop-down may be edited.
     */
    private boolean isFirstNotReleasedVersionOfQuestion() {
        if( this.getQuestionDTO().getHistoryDescription().getStatus() == HistorizableObjectStatus.FIRST_NOT_RELEASED_SLICE ) {
            return true;
        }
        return false;
    }
}
