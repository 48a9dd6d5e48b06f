/*
 * Builds the general-information chapter of a question editor as one two-column chapter. Its
 * controls show the question's code, name, answer type, after-answer text, description, status and
 * chapter, and each is bound to the question DTO. The answer-type dropdown carries the logic: its
 * model keeps the current and previous selection in fields. For a new question, its setObject
 * rewrites the DTO's expected answer format or swaps the complex type. Its value-changed command
 * then compares the previous and current selection and reports either a simple/complex type switch
 * or a structure change to the controller through notifyUnits.
 */
package com.dradenor.suite.modules.qlf.frontend.model.chapterunit.question.units;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.domain.historizable.HistorizableObjectStatus;
import com.dradenor.suite.kernel.util.EnumTranslationUtil;
import com.dradenor.suite.modules.qlf.domain.QLFMultilanguageString;
import com.dradenor.suite.modules.qlf.domain.process.enums.UpdateRule;
import com.dradenor.suite.modules.qlf.domain.question.ComplexType;
import com.dradenor.suite.modules.qlf.domain.question.QLFAbstractQuestion;
import com.dradenor.suite.modules.qlf.domain.question.QLFComplexQuestion;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFAnswerConstraint;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFAttachment;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFCharacter;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFDate;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFNumber;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFObjectSelection;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFSetOfPossibleAnswers;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.enums.AvailableAnswers;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IAnswerConstraint;
import com.dradenor.suite.modules.qlf.domain.question.dto.QLFAbstractQuestionDTO;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.IChangeAction;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.ITriggerUnit;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.question.QuestionChapterUnit;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.question.QuestionChapterUnitController;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.question.actions.QuestionTypeChagedAction;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.question.actions.StructureChangeAction;
import com.dradenor.suite.modules.qlf.frontend.model.controls.select.single.CQLFChapterSingleSelect;
import com.dradenor.suite.modules.qlf.services.interfaces.ComplexTypeService;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.base.evaluator.DefaultStateEvaluator;
import com.dradenor.suite.view.controls.base.evaluator.MappingStateEvaluator;
import com.dradenor.suite.view.controls.base.holder.relativity.SimpleRelatedObjectHolder;
import com.dradenor.suite.view.controls.base.selectable.renderer.DefaultOptionRenderer;
import com.dradenor.suite.view.controls.base.selectable.renderer.EnumValueRenderer;
import com.dradenor.suite.view.controls.base.selectable.renderer.IOptionRenderer;
import com.dradenor.suite.view.controls.dropdown.CDropDownImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CDoubleColumnsChapterImpl;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.controls.status.CStatusField;
import com.dradenor.suite.view.controls.status.CStatusFieldImpl;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;
import com.dradenor.suite.view.controls.text.multilanguage.CSmartMultiLanguageFieldImpl;
import com.dradenor.suite.view.controls.text.multilanguage.area.CSmartMultiLanguageArea;
import com.dradenor.suite.view.controls.text.multilanguage.area.CSmartMultiLanguageAreaImpl;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.wicket.models.IValueHolder;
import com.dradenor.suite.view.wicket.utils.WicketUtility;
import com.dradenor.suite.view.wicket.utils.validators.MultiLanguageStringMaximumLengthValidator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.wicket.model.Model;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.validation.validator.StringValidator;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;

/** 
 * This model represents unit for Questions meta-data info. 
 *
 */
@Configurable
public class KeyInfoChapterUnit extends QuestionChapterUnit implements ITriggerUnit {

    @Autowired
    private ComplexTypeService complexTypeService;

    /** Combobox control for answer type selection. */
    CDropDownImpl<AnswerTypeWrapper> typesDropDown;

    /** Available answer type of current question. */
    protected AnswerTypeWrapper availableAnswers;

    /** Previously selected available answer type. */
    protected AnswerTypeWrapper previousAvailableAnswers;

    /**
     * @param questionDTO {@link QLFAbstractQuestionDTO}
     * @param controller {@link QuestionChapterUnitController}
     * @param question {@link QLFAbstractQuestion}
     */
    public KeyInfoChapterUnit(final QLFAbstractQuestionDTO questionDTO, final QuestionChapterUnitController controller, final QLFAbstractQuestion question) {
        // previousAvailableAnswers stays null until the dropdown model's setObject first runs, and
        // the value-changed command sends no notification while it is null.
        super(questionDTO, controller, question);
        // Default selection: if none of the DTO type checks in addType match, the dropdown model
        // keeps returning this TEXT wrapper.
        availableAnswers = new AnswerTypeWrapper(AvailableAnswers.TEXT);
    }

    @Override
    public void notifyUnits(IChangeAction changeAction) {
        // Every change action raised by this unit, currently only from the dropdown's
        // value-changed command, goes straight to the shared controller.
        controller.onChange(changeAction);
    }

    @Override
    public void init(CMAutoControlsContainer controls) {
        // createChapterControl must run first because every add method adds to chapterControl; the
        // order of the following calls is the order the controls are added in.
        createChapterControl(controls);
        addID();
        addTitle();
        addType();
        addTextAfter();
        addDescription();
        addStatus();
        chapterControl.addControl((CMControl) new CSeparatorImpl());
        addChapter();
    }

    private void createChapterControl(CMAutoControlsContainer controls) {
        // The container is kept in chapterControl, which all the add methods write into, and is
        // then attached to the caller's container.
        chapterControl = (CMAutoControlsContainer) new CDoubleColumnsChapterImpl();
        chapterControl.setLabelKey("qlfQuestion.subtab.generalInfo.chapterTitle");
        controls.addControl(chapterControl);
    }

    private void addChapter() {
        CQLFChapterSingleSelect chapterSingleSelect = new CQLFChapterSingleSelect();
        chapterSingleSelect.setLabelKey("qlfQuestion.subtab.generalInfo.chapter");
        // The model and the related-object holder both point at the DTO's chapter property.
        chapterSingleSelect.setModel(new PropertyModel(questionDTO, "chapter"));
        chapterSingleSelect.setRelatedObjectHolder(new SimpleRelatedObjectHolder(questionDTO, "chapter"));
        chapterControl.addControl(chapterSingleSelect);
    }

    private void addStatus() {
        final CStatusField statusField = new CStatusFieldImpl();
        statusField.setLabelKey(getEntityFormattedLabel("formPanel.%s.status"));
        // The status is read on every getObject call through historyDescription, so it always
        // reflects the DTO's current status; the model overrides no setter, and the field is made
        // read-only below.
        statusField.setModel(new Model<HistorizableObjectStatus>() {

            @Override
            public HistorizableObjectStatus getObject() {
                return questionDTO.getHistoryDescription().getStatus();
            }
        });
        statusField.setValueRenderer((IOptionRenderer) EnumValueRenderer.get());
        statusField.setState(CControl.ControlState.READONLY);
        statusField.setRelatedObjectHolder(new SimpleRelatedObjectHolder(questionDTO, "description"));
        chapterControl.addControl(statusField);
    }

    private void addDescription() {
        CSmartMultiLanguageArea questionDescription = new CSmartMultiLanguageAreaImpl(QLFMultilanguageString.class);
        questionDescription.setModel(new PropertyModel(getQuestionDTO(), "description"));
        questionDescription.setLabelKey(getEntityFormattedLabel("formPanel.%s.description"));
        // Limits the multi-language description to 4000, as checked by the multi-language length
        // validator.
        questionDescription.addValidators(new MultiLanguageStringMaximumLengthValidator(4000));
        chapterControl.addControl((CMControl) questionDescription);
    }

    private void addTextAfter() {
        CSmartMultiLanguageFieldImpl textAfter = new CSmartMultiLanguageFieldImpl(QLFMultilanguageString.class);
        textAfter.setModel(new PropertyModel(getQuestionDTO(), "questionAfterAnswer"));
        textAfter.setLabelKey(getEntityFormattedLabel("formPanel.%s.questionAfterAnswer"));
        textAfter.setStateEvaluator(new DefaultStateEvaluator() {

            @Override
            public CControl.ControlState evaluate(IValueHolder<BoxMode> boxModeHolder) {
                // Only character and number questions show the after-answer text; for any other
                // type the field is hidden, whatever the box mode.
                if (!questionDTO.isCharacter() && !questionDTO.isNumber()) {
                    return CControl.ControlState.INVISIBLE;
                }
                return super.evaluate(boxModeHolder);
            }
        });
        chapterControl.addControl((CMControl) textAfter);
    }

    private void addType() {
        typesDropDown = new CDropDownImpl<AnswerTypeWrapper>();
        typesDropDown.setRequired(true);
        typesDropDown.setLabelKey(getEntityFormattedLabel("formPanel.%s.questionAnswerConstraint"));
        // Options are built once here, so complex types released after init only appear once the
        // unit is built again.
        typesDropDown.setAvailableValues(generateAnswerTypeWrappers());
        typesDropDown.setValueRenderer(new DefaultOptionRenderer<AnswerTypeWrapper>() {

            @Override
            protected String representForDisplaying(AnswerTypeWrapper value) {
                // Enum options are translated through their generated translation key; complex
                // types use the translation of their own name; any other value renders as null.
                // Because both branches already return translated text, localisation is switched
                // off below.
                if (value.getAnswerType() instanceof AvailableAnswers) {
                    return WicketUtility.getInstance().getTranslation(EnumTranslationUtil.generateTranslationKey((AvailableAnswers) value.getAnswerType()));
                } else if (value.getAnswerType() instanceof ComplexType) {
                    return ((ComplexType) value.getAnswerType()).getName().getTranslation();
                }
                return null;
            }
        }.setLocalizeDisplayingRepresentation(false));
        typesDropDown.setRelatedObjectHolder(new SimpleRelatedObjectHolder(questionDTO, "expectedFormatForAnswer"));
        typesDropDown.setModel(new Model<AnswerTypeWrapper>() {

            @Override
            public AnswerTypeWrapper getObject() {
                return availableAnswers;
            }

            @Override
            public void setObject(AnswerTypeWrapper object) {
                // The old value is kept before it is overwritten, so the value-changed command can
                // tell a simple/complex switch from a change within one kind.
                previousAvailableAnswers = availableAnswers;
                availableAnswers = object;
                // Only questions that are not yet persisted have their DTO changed; for existing
                // questions the new selection is stored in the fields and nothing else happens.
                if (questionDTO.isNew()) {
                    if (questionDTO.isSimple()) {
                        // The current format is remembered as the previous constraint before
                        // changeType may replace it with a fresh one.
                        questionDTO.setPreviousAnswerConstraint(questionDTO.getExpectedFormatForAnswer());
                        changeType();
                    } else if (questionDTO.isComplex() && (availableAnswers.getAnswerType() instanceof ComplexType)) {
                        // if complex type was changed
                        if (!availableAnswers.getAnswerType().equals(((QLFComplexQuestion) question).getComplexType())) {
                            // Runs only when a different complex type is chosen: the old
                            // constraint is copied into previous, the DTO gets an empty
                            // QLFAnswerConstraint, and the question is pointed at the new complex
                            // type. Choosing a simple type on a complex question changes nothing
                            // in the DTO here.
                            questionDTO.setPreviousAnswerConstraint((IAnswerConstraint) questionDTO.getAnswerConstraint().copy());
                            questionDTO.setAnswerConstraint(new QLFAnswerConstraint());
                            ((QLFComplexQuestion) question).setComplexType((ComplexType) availableAnswers.getAnswerType());
                        }
                    }
                }
            }
        });
        // Picks the initial selection from the DTO's current kind, testing in this order; a
        // complex question selects a wrapper around its own complex type, which equals the
        // matching option through AnswerTypeWrapper.equals.
        if (questionDTO.isNumber()) {
            typesDropDown.setObjectToModel(new AnswerTypeWrapper(AvailableAnswers.NUMBER));
        } else if (questionDTO.isCharacter()) {
            typesDropDown.setObjectToModel(new AnswerTypeWrapper(AvailableAnswers.TEXT));
        } else if (questionDTO.isDate()) {
            typesDropDown.setObjectToModel(new AnswerTypeWrapper(AvailableAnswers.DATE));
        } else if (questionDTO.isObjectSelection()) {
            typesDropDown.setObjectToModel(new AnswerTypeWrapper(AvailableAnswers.ENTITY));
        } else if (questionDTO.isSetOfPossibleAnswers()) {
            typesDropDown.setObjectToModel(new AnswerTypeWrapper(AvailableAnswers.SET_OF_POSSIBLE_ANSWERS));
        } else if (questionDTO.isAttachment()) {
            typesDropDown.setObjectToModel(new AnswerTypeWrapper(AvailableAnswers.ATTACHMENT));
        } else if (questionDTO.isComplex()) {
            typesDropDown.setObjectToModel(new AnswerTypeWrapper(((QLFComplexQuestion) question).getComplexType()));
        }
        typesDropDown.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        // No null choice is offered, so any change the user makes replaces the selection with one
        // of the generated options.
        typesDropDown.setAllowedNullSelection(false);
        typesDropDown.setOnValueChangedCommand(new ICommand() {

            @Override
            public void execute() {
                // Every type change resets the update rule to NONE, and simple questions also lose
                // their business object attribute.
                questionDTO.setUpdateRule(UpdateRule.NONE);
                if (questionDTO.isSimple()) {
                    questionDTO.setBusinessObjectAttribute(null);
                }

                // Example: previous wraps a ComplexType and the new value wraps
                // AvailableAnswers.DATE, so isChangedToSimple is true and a
                // QuestionTypeChagedAction carrying DATE is sent. Previous TEXT and new NUMBER
                // match neither check, so a StructureChangeAction(true) is sent instead.
                if (previousAvailableAnswers != null) {
                    if (isChangedToComplex() || isChangedToSimple()) {
                        notifyUnits(new QuestionTypeChagedAction(typesDropDown.getObjectFromModel().getAnswerType()));
                    } else {
                        notifyUnits(new StructureChangeAction(true));
                    }
                }

            }
        });
        // Re-evaluated for each box mode: persisted questions are always read-only; otherwise the
        // mapping evaluator's default decides.
        typesDropDown.setStateEvaluator(new MappingStateEvaluator() {

            @Override
            public CControl.ControlState evaluate(BoxMode mode) {
                // Answer type can be changed only if it is not persisted question yet.
                if (!questionDTO.isNew()) {
                    return CControl.ControlState.READONLY;
                }
                return super.evaluate(mode);
            }
        });
        // Also applies the read-only state at construction, alongside the evaluator.
        if (!questionDTO.isNew()) {
            typesDropDown.setState(CControl.ControlState.READONLY);
        }
        chapterControl.addControl(typesDropDown);
    }

    private void addTitle() {
        CSmartMultiLanguageFieldImpl questionTitle = new CSmartMultiLanguageFieldImpl(QLFMultilanguageString.class);
        // Bound to the DTO's name property and marked required after being added to the chapter.
        questionTitle.setModel(new PropertyModel(getQuestionDTO(), "name"));
        questionTitle.setLabelKey(getEntityFormattedLabel("formPanel.%s.name"));
        chapterControl.addControl((CMControl) questionTitle);
        questionTitle.setRequired(true);
    }

    private void addID() {
        CTextFieldImpl questionId = new CTextFieldImpl();
        // The code is read and written through the nested path
        // historyDescription.historizableObjectPointer.code, limited to 50 characters and
        // required.
        questionId.setModel(new PropertyModel(getQuestionDTO(), "historyDescription.historizableObjectPointer.code"));
        questionId.setLabelKey(getEntityFormattedLabel("formPanel.%s.historyDescription.historizableObjectPointer.code"));
        questionId.addValidators(StringValidator.maximumLength(50));
        chapterControl.addControl(questionId);
        questionId.setRequired(true);
    }

    /**
     * True only for a switch from a complex type to an enum answer type; callers must have checked
     * that previousAvailableAnswers is not null.
     */
    private boolean isChangedToSimple() {
        if ((previousAvailableAnswers.getAnswerType() instanceof ComplexType) && (typesDropDown.getObjectFromModel().getAnswerType() instanceof AvailableAnswers)) {
            return true;
        }
        return false;
    }

    /**
     * The mirror of isChangedToSimple: true only for a switch from an enum answer type to a
     * complex type, with the same non-null precondition.
     */
    private boolean isChangedToComplex() {
        if ((previousAvailableAnswers.getAnswerType() instanceof AvailableAnswers) && (typesDropDown.getObjectFromModel().getAnswerType() instanceof ComplexType)) {
            return true;
        }
        return false;
    }

    /**
     * Installs a new, empty format object only when the chosen enum differs from the DTO's current
     * kind. Example: choosing DATE while the format is a QLFNumber sets a new QLFDate, while
     * choosing NUMBER again keeps the existing number format. A ComplexType selection matches no
     * branch.
     */
    private void changeType() {
        if (availableAnswers.getAnswerType().equals(AvailableAnswers.NUMBER) && !questionDTO.isNumber()) {
            questionDTO.setExpectedFormatForAnswer(new QLFNumber());
        } else if (availableAnswers.getAnswerType().equals(AvailableAnswers.TEXT) && !questionDTO.isCharacter()) {
            questionDTO.setExpectedFormatForAnswer(new QLFCharacter());
        } else if (availableAnswers.getAnswerType().equals(AvailableAnswers.DATE) && !questionDTO.isDate()) {
            questionDTO.setExpectedFormatForAnswer(new QLFDate());
        } else if (availableAnswers.getAnswerType().equals(AvailableAnswers.ENTITY) && !questionDTO.isObjectSelection()) {
            questionDTO.setExpectedFormatForAnswer(new QLFObjectSelection());
        } else if (availableAnswers.getAnswerType().equals(AvailableAnswers.SET_OF_POSSIBLE_ANSWERS) && !questionDTO.isSetOfPossibleAnswers()) {
            questionDTO.setExpectedFormatForAnswer(new QLFSetOfPossibleAnswers());
        } else if (availableAnswers.getAnswerType().equals(AvailableAnswers.ATTACHMENT) && !questionDTO.isAttachment()) {
            questionDTO.setExpectedFormatForAnswer(new QLFAttachment());
        }
    }

    /**
     * The list holds every AvailableAnswers constant in declaration order, followed by each
     * complex type the service returns, in the service's order.
     */
    private List<AnswerTypeWrapper> generateAnswerTypeWrappers() {
        List<AnswerTypeWrapper> result = new ArrayList<AnswerTypeWrapper>();
        for (AvailableAnswers availableAnswer : AvailableAnswers.values()) {
            result.add(new AnswerTypeWrapper(availableAnswer));
        }
        for (ComplexType complexType : complexTypeService.getAllNotDeletedLastReleasedComplexTypes()) {
            result.add(new AnswerTypeWrapper(complexType));
        }
        return result;
    }

    /**
     * This class obtain combobox value, which may be Enumeration or {@link ComplexType}.
     *
     */
    public static class AnswerTypeWrapper implements Serializable {

        /**
         * Holds either an AvailableAnswers constant or a ComplexType, the two kinds the renderer
         * and the type checks handle; the constructor itself accepts any object.
         */
        Object answerType;

        /**
         * @param answerType Object
         */
        public AnswerTypeWrapper(Object answerType) {
            this.answerType = answerType;
        }

        public Object getAnswerType() {
            return answerType;
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof AnswerTypeWrapper)) {
                return false;
            }
            if (answerType != null) {
                return answerType.equals(((AnswerTypeWrapper) obj).answerType);
            } else if (answerType == ((AnswerTypeWrapper) obj).answerType) {
                return true;
            }
            return false;
        }
    }
}
