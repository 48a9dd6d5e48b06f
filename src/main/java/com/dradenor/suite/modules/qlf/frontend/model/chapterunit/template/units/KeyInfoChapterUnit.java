/*
 * Builds the general information chapter for editing a spontaneous assessment template and passes
 * type and questionnaire changes on to the other chapter units. init places a chapter inside a
 * two-column layout. The chapter holds code and title fields, type and questionnaire drop-downs
 * and an active check box. When the type or questionnaire selection changes, a command reloads the
 * chosen entity, writes it onto the template and hands an action to notifyUnits. notifyUnits trims
 * the scope lists that the new type's multiplicity no longer allows, then forwards the action to
 * the controller. The type and questionnaire selections become read-only once the template is no
 * longer new.
 */
package com.dradenor.suite.modules.qlf.frontend.model.chapterunit.template.units;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.controls.dropdown.entity.CEntityDropDownImpl;
import com.dradenor.suite.frontend.controls.utils.ControlsHelper;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.util.StringRepresentableAscComparator;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;
import com.dradenor.suite.modules.qlf.domain.process.QLFInquiryType;
import com.dradenor.suite.modules.qlf.domain.process.template.SpontaneousAssessmentTemplate;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFQuestionnaire;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.IChangeAction;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.ITriggerUnit;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.template.SpontaneousAssessmentTemplateChaptersController;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.template.actions.QuestionnaireChangedAction;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.template.actions.TypeChangedAction;
import com.dradenor.suite.modules.qlf.frontend.model.components.componentsbuilder.ComponentBuilder;
import com.dradenor.suite.modules.qlf.frontend.model.components.componentsbuilder.ComponentsFactory;
import com.dradenor.suite.modules.qlf.services.impl.QLFInquiryTypeServiceImpl;
import com.dradenor.suite.modules.qlf.services.loaders.QLFQuestionnaireLoader;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.base.evaluator.MappingStateEvaluator;
import com.dradenor.suite.view.controls.base.selectable.renderer.DefaultOptionRenderer;
import com.dradenor.suite.view.controls.checkbox.CCheckBox;
import com.dradenor.suite.view.controls.checkbox.CCheckBoxImpl;
import com.dradenor.suite.view.controls.dropdown.info.CInfoDropDownImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.twincolumns.CDoubleColumnsLayoutImpl;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.controls.utils.ControlUtility;
import com.dradenor.suite.view.model.common.mode.BoxMode;

import java.util.Collections;
import java.util.List;

import javax.annotation.Resource;

import org.apache.wicket.model.Model;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.validation.validator.StringValidator;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.transaction.annotation.Transactional;

@Configurable
public class KeyInfoChapterUnit extends TemplateChapterUnit implements ITriggerUnit {

    /**
     * Currently selected questionnaire. The questionnaire drop-down model reads and writes this
     * field, and its value-changed command reads it, so it links the user's selection to the
     * template.
     */
    protected QLFQuestionnaire questionnaire;
    /**
     * Two-column layout created in init; it receives the chapter first and the separator last.
     */
    CMAutoControlsContainer chapterControl;
    protected CInfoDropDownImpl<QLFInquiryType> typeDropDown;
    protected CInfoDropDownImpl<QLFQuestionnaire> questionnaireDropDown;
    /**
     * Used when the type changes to reload the selected type by id instead of keeping the
     * drop-down's instance.
     */
    @Operator(QLFInquiryType.class)
    Loader<QLFInquiryType> qlfInquiryTypeLoader;
    /**
     * Supplies the types offered for assessments, which become the type drop-down options.
     */
    @Autowired
    QLFInquiryTypeServiceImpl typeService;
    /**
     * Used to look up the type loader for prefilling and the questionnaire loader.
     */
    @Autowired
    private NServiceRegister nServiceRegister;
    @Resource(name = "permissionService")
    protected PermissionService permissionService;

    public KeyInfoChapterUnit(SpontaneousAssessmentTemplate object, SpontaneousAssessmentTemplateChaptersController controller) {
        super(object, controller);
    }

    /**
     * Binds a text field to the template property code under the given label key; subclasses may
     * override to change the field.
     */
    protected void installCodeField(CMAutoControlsContainer<CMControl> chapter, String labelKey) {
        ComponentsFactory.createTextField(chapter, template, "code", labelKey, true);
    }

    /**
     * Binds a multilanguage field to the template property name and limits its input to 100
     * characters through a validator.
     */
    protected void installMultilanguageTitleField(CMAutoControlsContainer<CMControl> chapter, String labelKey) {
        ComponentBuilder builder = ComponentsFactory.createMultilanguageTextField(chapter, template, "name", labelKey, true);
        builder.addValidator(StringValidator.maximumLength(100));
    }

    @Override
    public void init(CMAutoControlsContainer chapters) {
        // The layout is attached to the caller's container before anything is put into it, so the
        // chapter and then the separator appear inside it in that order.
        chapterControl = (CMAutoControlsContainer) new CDoubleColumnsLayoutImpl();
        chapters.addControl(chapterControl);

        CMChapter chapter = (CMChapter) new CChapterImpl();
        chapter.setLabelKey("qlfAssessment.subtab.generalInfo.chapterTitle");

        chapterControl.addControl(chapter);

        installCodeField(chapter, "qlfSpontaneousAssessmentTemplate.subtab.generalInfo.code");
        installMultilanguageTitleField(chapter, "qlfSpontaneousAssessmentTemplate.subtab.generalInfo.title");

        // Anonymous subclass makes INACTIVE sticky: once the drop-down is inactive, any later
        // setState call is ignored and returns the drop-down unchanged, so nothing below can
        // reactivate it.
        questionnaireDropDown = new CEntityDropDownImpl<QLFQuestionnaire>() {
            @Override
            public CControl<QLFQuestionnaire> setState(CControl.ControlState state) {
                if (this.getState().equals(CControl.ControlState.INACTIVE)) {
                    return this;
                }
                return super.setState(state);
            }
        };
        questionnaireDropDown.setSelectableObjectType(QLFQuestionnaire.class);

        typeDropDown = new CEntityDropDownImpl<QLFInquiryType>();
        typeDropDown.setSelectableObjectType(QLFInquiryType.class);
        // The type drop-down writes straight to template.type through a property model, and with
        // IMMEDIATELY its change command runs as soon as the value changes.
        typeDropDown.setModel(new PropertyModel<QLFInquiryType>(template, "type"));
        typeDropDown.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        typeDropDown.setOnValueChangedCommand(new ICommand() {
            @Override
            public void execute() {
                // Clearing the input does nothing. Otherwise the type is reloaded by id; if that
                // load returns null, the template keeps its old type, but the action is still sent
                // carrying null.
                if (ControlUtility.getConvertedInput(typeDropDown) != null) {
                    final QLFInquiryType qtype = qlfInquiryTypeLoader.load(ControlUtility.<QLFInquiryType>getConvertedInput(typeDropDown).getId());
                    if (qtype != null) {
                        template.setType(qtype);
                    }
                    notifyUnits(new TypeChangedAction(qtype));
                }
            }
        });
        chapter.addControl(typeDropDown);
        typeDropDown.setRequired(true);
        typeDropDown.setLabel(new TranslatableLabel("qlfSpontaneousAssessmentTemplate.subtab.generalInfo.type"));
        // The list is sorted in place by string representation before it becomes the options.
        final List<QLFInquiryType> inquiryTypes = typeService.getTypesForAssessment();
        Collections.sort(inquiryTypes, new StringRepresentableAscComparator());
        typeDropDown.setAvailableValues(inquiryTypes);
        // With exactly one type on a new template, that type is loaded, prefilled and locked. For
        // example, types [A] gives A selected and read-only.
        if (inquiryTypes != null && inquiryTypes.size() == 1 && template.isNew()) {
            ControlsHelper.prefill(typeDropDown, nServiceRegister.getService(QLFInquiryType.class, Loader.class).load(inquiryTypes.get(0).getId()));
            typeDropDown.setState(CControl.ControlState.READONLY);
        }
        typeDropDown.setValueRenderer(
                new DefaultOptionRenderer<QLFInquiryType>() {
            @Override
            protected String representForDisplaying(final QLFInquiryType value) {
                return value.getName().getTranslation();
            }
        }.setLocalizeDisplayingRepresentation(false)
        );
        // The evaluator repeats that rule on every evaluation. The drop-down follows the default
        // mapping only for a new template with other than one type; a new template with three
        // types is editable, while an existing template is always read-only.
        typeDropDown.setStateEvaluator(new MappingStateEvaluator() {

            @Override
            public CControl.ControlState evaluate(BoxMode modelObject) {
                if (template.isNew() && (inquiryTypes.size() != 1)) {
                    return super.evaluate(modelObject);
                } else {
                    return CControl.ControlState.READONLY;
                }

            }

        });


        // Seeds the backing field from the template so an existing template shows its stored
        // questionnaire.
        if (template.getQuestionnaire() != null) {
            questionnaire = (QLFQuestionnaire) this.template.getQuestionnaire();
        }
        // getObject always returns the field, and setObject updates the field before the default
        // model storage, so the command below sees the latest choice.
        questionnaireDropDown.setModel(new Model<QLFQuestionnaire>() {
            @Override
            public QLFQuestionnaire getObject() {
                return questionnaire;
            }

            @Override
            public void setObject(QLFQuestionnaire object) {
                questionnaire = object;
                super.setObject(object);
            }
            
        });
        // Existing templates lock the questionnaire at once, as well as through the evaluator
        // below.
        if (!template.isNew()) {
            questionnaireDropDown.setState(CControl.ControlState.READONLY);
        }
        questionnaireDropDown.setRequired(true);
        questionnaireDropDown.setLabel(new TranslatableLabel("qlfAssessment.subtab.generalInfo.questionnaire"));
        chapter.addControl(questionnaireDropDown);
        questionnaireDropDown.setValueRenderer(
                new DefaultOptionRenderer<QLFQuestionnaire>() {
            @Override
            protected String representForDisplaying(final QLFQuestionnaire value) {
                return value.getTitle().getTranslation();
            }
        }.setLocalizeDisplayingRepresentation(false)
        );
        questionnaireDropDown.setStateEvaluator(new MappingStateEvaluator() {
            @Override
            public CControl.ControlState evaluate(BoxMode modelObject) {
                if (template.isNew()) {
                    return super.evaluate(modelObject);
                } else {
                    return CControl.ControlState.READONLY;
                }
            }
        });
        questionnaireDropDown.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        questionnaireDropDown.setOnValueChangedCommand(new ICommand() {
            @Override
            @Transactional
            public void execute() {
                // Reloads the chosen questionnaire as of the template's created date and stores
                // that version on the template. A null selection leaves the template unchanged and
                // sends no action.
                if(questionnaire != null) {
                    QLFQuestionnaire qnr = getQuestionnaireLoader().loadOnDate(questionnaire.getId(), template.getCreatedDate());
                    template.setQuestionnaire(qnr);
                    notifyUnits(new QuestionnaireChangedAction(qnr));
                }
            }
        });

        // Only new templates receive options, since an existing template's questionnaire is
        // read-only.
        if (template.isNew()) {
            List<QLFQuestionnaire> availableQuestionnaires = this.getAvailableQuestionnaires();
            Collections.sort(availableQuestionnaires, new StringRepresentableAscComparator());
            questionnaireDropDown.setAvailableValues(availableQuestionnaires);

            // Preselect the questionnaire if it is the only one available
            ControlsHelper.prefillIfSingle(questionnaireDropDown);
        }

        // Check box bound to the domain object's active property.
        CCheckBox activeCheckBox = new CCheckBoxImpl();
        activeCheckBox.bindToDomainObject("active");
        chapter.addControl((CMControl) activeCheckBox);

        CSeparatorImpl separator = new CSeparatorImpl();
        chapterControl.addControl((CMControl) separator);
    }

    /**
     * Offers released questionnaires only; subclasses may override this to supply a different set.
     */
    protected List<QLFQuestionnaire> getAvailableQuestionnaires() {
        return getQuestionnaireLoader().loadAllReleased();
    }

    /**
     * The register's loader for QLFQuestionnaire is cast to QLFQuestionnaireLoader to reach
     * loadAllReleased and loadOnDate.
     */
    final QLFQuestionnaireLoader getQuestionnaireLoader() {
        return (QLFQuestionnaireLoader) nServiceRegister.getService(QLFQuestionnaire.class, Loader.class);
    }

    /**
     * Receives both type and questionnaire actions from this unit. Only a type change prunes the
     * template, and every action then goes to the controller.
     */
    @Override
    public void notifyUnits(IChangeAction action) {
        if (action instanceof TypeChangedAction) {
            if (template.getType() != null) {
                // Multiplicity NONE empties the material-group scope.
                if(template.getType().getCategoryMultiplicity().equals(Multiplicity.NONE)) {
                    ((SpontaneousAssessmentTemplate) template).getScopeMaterialGroups().clear();
                }
                // With ONE or ONE_MANDATORY and more than one entry, the whole list is cleared
                // rather than cut down to one. For example, three groups become zero, while a
                // single group is kept.
                if((template.getType().getCategoryMultiplicity().equals(Multiplicity.ONE)
                        || template.getType().getCategoryMultiplicity().equals(Multiplicity.ONE_MANDATORY))
                        && ((SpontaneousAssessmentTemplate) template).getScopeMaterialGroups().size()>1) {
                    ((SpontaneousAssessmentTemplate) template).getScopeMaterialGroups().clear();
                }

                // The organization scope follows the same two rules as the material groups.
                if(template.getType().getOrganizationMultiplicity().equals(Multiplicity.NONE)) {
                    ((SpontaneousAssessmentTemplate) template).getScopeOrganizations().clear();
                }
                if((template.getType().getOrganizationMultiplicity().equals(Multiplicity.ONE)
                        || template.getType().getOrganizationMultiplicity().equals(Multiplicity.ONE_MANDATORY))
                        && ((SpontaneousAssessmentTemplate) template).getScopeOrganizations().size()>1) {
                    ((SpontaneousAssessmentTemplate) template).getScopeOrganizations().clear();
                }
            }
        }
        // Forwarded after pruning so the other units see the updated scope.
        controller.onChange(action);
    }
}
