package com.dradenor.suite.modules.qlf.frontend.model.components;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.controls.dropdown.entity.CEntityDropDownImpl;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.AdditionalInitializationAware;
import com.dradenor.suite.kernel.domain.TimePeriod;
import com.dradenor.suite.kernel.domain.TimeScaleDimension;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.util.StringRepresentableAscComparator;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;
import com.dradenor.suite.modules.contract.domain.ContractInfo;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.frontend.controls.select.single.CSupplierSingleSelectImpl;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatefulService;
import com.dradenor.suite.modules.persons.services.InternalPersonService;
import com.dradenor.suite.modules.qlf.domain.process.approval.enums.WorkflowValue;
import com.dradenor.suite.modules.qlf.domain.process.enums.AutoProcessingStrategy;
import com.dradenor.suite.modules.qlf.domain.process.enums.SeriesEndCondition;
import com.dradenor.suite.modules.qlf.domain.process.template.PeriodicAssessmentTemplate;
import com.dradenor.suite.modules.qlf.domain.process.template.SpontaneousAssessmentTemplate;
import com.dradenor.suite.modules.qlf.domain.process.template.enums.AdhocRenewal;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFQuestionnaire;
import com.dradenor.suite.modules.qlf.frontend.model.controls.builders.DateTriggerControlsBuilder;
import com.dradenor.suite.modules.qlf.frontend.model.mainframe.formpanel.ManageAssessmentSeriesFormPanel;
import com.dradenor.suite.modules.qlf.services.loaders.PeriodicAssessmentTemplateLoader;
import com.dradenor.suite.modules.qlf.services.loaders.SpontaneousAssessmentTemplateLoader;
import com.dradenor.suite.modules.qlf.services.validators.InquiryScopeValidator;
import com.dradenor.suite.proxy.ecm.common.domain.ECMBusinessObject;
import com.dradenor.suite.proxy.ecm.common.frontend.select.multi.CContractMultiSelectImpl;
import com.dradenor.suite.proxy.ecm.common.frontend.select.single.CContractSingleSelectImpl;
import com.dradenor.suite.proxy.ecm.common.services.IContractFactory;
import com.dradenor.suite.proxy.ecm.common.services.IContractService;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CControl.ControlState;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.base.evaluator.DefaultStateEvaluator;
import com.dradenor.suite.view.controls.base.evaluator.IStateEvaluatorNew;
import com.dradenor.suite.view.controls.base.evaluator.MappingStateEvaluator;
import com.dradenor.suite.view.controls.base.holder.relativity.SimpleRelatedObjectHolder;
import com.dradenor.suite.view.controls.base.selectable.renderer.ToStringOptionRenderer;
import com.dradenor.suite.view.controls.checkbox.CCheckBox;
import com.dradenor.suite.view.controls.checkbox.CCheckBoxImpl;
import com.dradenor.suite.view.controls.datebox.CDateBox;
import com.dradenor.suite.view.controls.datebox.CDateBoxImpl;
import com.dradenor.suite.view.controls.dropdown.CDropDown;
import com.dradenor.suite.view.controls.dropdown.CDropDownImpl;
import com.dradenor.suite.view.controls.dropdown.info.CInfoDropDown;
import com.dradenor.suite.view.controls.label.CLabelImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.CDoubleColumnsLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CDoubleColumnsChapterImpl;
import com.dradenor.suite.view.controls.layout.virtual.CVirtualLayoutImpl;
import com.dradenor.suite.view.controls.period.CTimePeriodImpl;
import com.dradenor.suite.view.controls.radio.CRadioGroup;
import com.dradenor.suite.view.controls.radio.CRadioGroupImpl;
import com.dradenor.suite.view.controls.select.CSelect;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.controls.text.number.CNumberField;
import com.dradenor.suite.view.controls.text.number.CNumberFieldImpl;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.utils.StringsUtil;
import com.dradenor.suite.view.wicket.models.FirstCollectionElementPropertyModel;
import com.dradenor.suite.view.wicket.models.IValueHolder;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.validation.validator.NumberValidator;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class PeriodicTemplateMasterDataSubTab
    extends InquiryMasterDataSubTab<PeriodicAssessmentTemplate> implements AdditionalInitializationAware {

    /**
     * Translation key for the scope chapter title, passed to initScope both on the first build and
     * again on every template change.
     */
    public static final String ASSESSMENT_SPONTANEOUS_TEMPLATE_SCOPE_CHAPTER_LABEL = "qlf.assessment.spontaneousTemplate.scope.chapter";

    @Autowired
    InternalPersonService internalPersonService;
    
    protected QLFQuestionnaire questionnaire;

    /**
     * Supplier select bound to the first element of the object's scopeSuppliers collection;
     * whether it holds a value decides if the contract control is active.
     */
    protected CSupplierSingleSelectImpl supplierSingleSelect;

    /**
     * Currently chosen spontaneous template, read and written through the template dropdown's
     * model; it is also the source that the scope-init overrides copy organizations and material
     * groups from, so they need it to be non-null.
     */
    private SpontaneousAssessmentTemplate template;

    /**
     * Declared as a generic Loader and cast through Object to SpontaneousAssessmentTemplateLoader
     * in initGeneralInfo to fetch the active templates.
     */
    @Operator(SpontaneousAssessmentTemplate.class)
    Loader<SpontaneousAssessmentTemplate> spontaneousAssessmentTemplateLoader;

    /**
     * Cast to PeriodicAssessmentTemplateLoader in initControlContainer to load the master data of
     * a saved series before any control reads it.
     */
    @Operator(PeriodicAssessmentTemplate.class)
    Loader<PeriodicAssessmentTemplate> periodicAssessmentTemplateLoader;

    @Autowired
    @Qualifier("permissionService")
    private PermissionService permissionService;

    /**
     * Created once in initControlContainer; initTimeFrame clears and refills it, so it must exist
     * before initTimeFrame is first called, including from the template change command.
     */
    CMAutoControlsContainer<CMControl> timeframeChapter;
    /**
     * Filled by DateTriggerControlsBuilder; the number of controls it holds is one of the two
     * inputs to isRenewalChapterVisible.
     */
    CMAutoControlsContainer<CMControl> triggerChapter;
    
    /**
     * Set by onCopy; while true, template-derived scope defaults are not applied and participants
     * are not initialized on save, so the values taken from the copied series are kept.
     */
    protected boolean isCopied = false;
    
    @Autowired
    private IContractFactory contractFactory;

    @Autowired
    protected IContractService contractService;

    /**
     * Created in initGeneralInfo before any control asks isSeriaPassive, and placed into the
     * timeframe chapter by initTimeFrame, so initGeneralInfo must run first.
     */
    CCheckBox passiveSeriaCheckBox;

    /**
     * Stays null until initContractScopeContainer first installs a contract control, and is
     * replaced by a fresh control on each later rebuild.
     */
    protected CSelect contractControl;
    /**
     * Holds at most the one contract control; it is emptied on each rebuild and only attached to
     * the form when a contract system is installed.
     */
    private CMAutoControlsContainer suppScopeContainer = new CVirtualLayoutImpl();

    private CMChapter rightGeneralInfoChapter;

	/**
	 * Cleared when exactly one active template exists and is preselected, so
	 * resetDefaultTimeframeValues keeps the periods that preselection copied in.
	 */
	private boolean isNeedToResetPrefilledValues = true;

    public PeriodicTemplateMasterDataSubTab() {
        super(new TranslatableLabel("subtab.qlf.inquiry.masterdata"));
    };

    @Override
    public void onCopy(Long id) {
        // The flag is set only after the superclass handler returns, so code run inside
        // super.onCopy still sees isCopied as false.
        super.onCopy(id);
        isCopied = true;
    }

    @Override
    public void onAfterInit() {
        super.onAfterInit();
        // Runs after the superclass's own after-init work.
        resetDefaultTimeframeValues();
    }

    /**
     * Start date is always set to the current time. The five period fields are nulled only while
     * isNeedToResetPrefilledValues is true. For example, with three active templates the fields
     * are cleared; with exactly one, the flag was cleared and the periods copied from that
     * template stay.
     */
    private void resetDefaultTimeframeValues() {
        getObject().setStartDate(new Date());
        if(isNeedToResetPrefilledValues){
        	getObject().setGenerationPeriod(null);
        	getObject().setInitiatePeriod(null);
        	getObject().setRespondPeriod(null);
        	getObject().setRespondInternalPeriod(null);
        	getObject().setReleasePeriod(null);
        }
    }

    /**
     * Builds the whole tab in a fixed order: general info, scope, timeframe, renewal triggers.
     * General info must come first because it creates the passive checkbox and the template field
     * that later chapters read.
     */
    protected void initControlContainer() {
    	// Only saved objects are loaded; a new object has no stored master data yet.
    	if (getObject() != null && !getObject().isNew())
    		((PeriodicAssessmentTemplateLoader) (Object) periodicAssessmentTemplateLoader).loadMasterData(getObject());
    	
        CMAutoControlsContainer<CMControl> controlsContainer = new CSingleColumnLayoutImpl();
        setControlContainer(controlsContainer);

        // One builder bound to the edited object is shared by the renewal chapter and the template
        // change command, so both fill triggerChapter from the same object.
        DateTriggerControlsBuilder builder = new DateTriggerControlsBuilder(getObject());

        initGeneralInfo(controlsContainer, builder);
        initScope(controlsContainer, ASSESSMENT_SPONTANEOUS_TEMPLATE_SCOPE_CHAPTER_LABEL);

        // Created and attached before initTimeFrame because that method clears and fills this
        // container rather than creating it.
        timeframeChapter = (CMAutoControlsContainer<CMControl>) new CDoubleColumnsLayoutImpl();
        timeframeChapter.setLabel(new TranslatableLabel("qlf.periodicTemplate.timeFrame.chapter"));
        controlsContainer.addControl(timeframeChapter);
        initTimeFrame();

        initRenewalChapter(controlsContainer, builder);
    }

    public void initRenewalChapter(CMAutoControlsContainer controlsContainer, DateTriggerControlsBuilder builder) {
        // The chapter must exist before buildTriggerList fills it. Visibility is checked only
        // afterwards because it depends on how many trigger controls were added.
        configureTriggerChapterControl(controlsContainer);
        builder.buildTriggerList(triggerChapter);
        if (!isRenewalChapterVisible()) {
            triggerChapter.setState(ControlState.INVISIBLE);
        }
    }

    private void configureTriggerChapterControl(CMAutoControlsContainer<CMControl> controlsContainer) {
        triggerChapter = (CMAutoControlsContainer<CMControl>) new CDoubleColumnsChapterImpl();
        triggerChapter.setLabel(new TranslatableLabel("qlf.baseTemplate.renewalOnDate.chapter"));
        // The evaluator re-checks visibility on every evaluation, so the chapter hides whenever it
        // has no triggers or the type uses an approval workflow, even where the default evaluator
        // would show it.
        triggerChapter.setStateEvaluator(new DefaultStateEvaluator() {
            @Override
            public ControlState evaluate(IValueHolder<BoxMode> boxModeHolder) {
                if (!isRenewalChapterVisible()) {
                    return ControlState.INVISIBLE;
                }
                return super.evaluate(boxModeHolder);
            }
        });
        controlsContainer.addControl(triggerChapter);
    }

    private boolean isRenewalChapterVisible() {
        // Short-circuits on an empty chapter, so the type is only read when triggers exist; in
        // that case a null type would throw a NullPointerException. Example: two triggers and a
        // non-approval workflow give true; zero triggers give false without touching the type.
        if (triggerChapter.getControls().size() > 0 && !getObject().getType().getWorkflow().isApprovalWorkflowValue()) {
            return true;
        }
        return false;
    }

    protected void initGeneralInfo(CMAutoControlsContainer<CMControl> controlsContainer,
                                   final DateTriggerControlsBuilder builder) {
        // Both helpers must run before any control is built: the first gives a new object a
        // non-null generation period, the second creates the checkbox that
        // performControlStateDependsOnPassiveSeria reads.
        initGenerationPeriod();
        initPassiveSeriaCheckBox();
        CMAutoControlsContainer<CMControl> doubleColumnsContainer = (CMAutoControlsContainer<CMControl>) new CDoubleColumnsLayoutImpl();
        controlsContainer.addControl(doubleColumnsContainer);
        CMChapter leftChapter = new CChapterImpl();
        leftChapter.setLabelKey(getEntityFormattedLabel("qlfAssessment.subtab.generalInfo.chapterTitle"));
        doubleColumnsContainer.addControl(leftChapter);
        
        installCodeField(leftChapter, "qlfPeriodicTemplate.subtab.generalInfo.code" );
        installTitleField(leftChapter, "qlfPeriodicTemplate.subtab.generalInfo.title");

        // Once the dropdown is INACTIVE, any later setState call re-applies INACTIVE instead of
        // the requested state, so the dropdown cannot be reactivated this way.
        CInfoDropDown<SpontaneousAssessmentTemplate> templateControl = new CEntityDropDownImpl<SpontaneousAssessmentTemplate>() {
            @Override
            public CControl<SpontaneousAssessmentTemplate> setState(ControlState state) {
                if (!getState().equals(ControlState.INACTIVE)){
                    return super.setState(state);
                }
                return super.setState(ControlState.INACTIVE);
            }
        };
        templateControl.setSelectableObjectType(SpontaneousAssessmentTemplate.class);

        template = getObject().getSpontaneousTemplate();
        // Starts with only the object's own template as the option, so a saved series can display
        // its template without the list of active templates.
        templateControl.setAvailableValues(Arrays.asList(this.template));
        templateControl.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        templateControl.setLabel(new TranslatableLabel("subtab.masterdata.template.singleSelect.template.title"));
        templateControl.setRequired(true);

        // Shows the template's translated name, and an empty string when no template is selected.
        templateControl.setValueRenderer(new ToStringOptionRenderer<SpontaneousAssessmentTemplate>() {
            @Override
            public String getDisplayingRepresentation(SpontaneousAssessmentTemplate value) {
                if (value != null) {
                    return StringsUtil.representString(value.getName().getTranslation());
                }
                return "";
            }
        });

        if (templateControl != null) {

            // The model reads and writes the template field. For a new series, choosing a template
            // copies its settings into the series; clearing it resets only type and questionnaire
            // to null and leaves the other copied values. For a saved series only the field
            // changes.
            templateControl.setModel(new Model<SpontaneousAssessmentTemplate>() {
                @Override
                public SpontaneousAssessmentTemplate getObject() {
                    return template;
                }

                @Override
                public void setObject(SpontaneousAssessmentTemplate object) {

                    template = object;
                    final PeriodicAssessmentTemplate periodicAssessmentTemplate = PeriodicTemplateMasterDataSubTab.this.getObject();
                    if (periodicAssessmentTemplate.isNew()) {
                        if (template != null) {
                            periodicAssessmentTemplate.setSpontaneousTemplate(template);
                            periodicAssessmentTemplate.setQuestionnaire(template.getQuestionnaire());
                            periodicAssessmentTemplate.setType(template.getType());
                            periodicAssessmentTemplate.setGenerationPeriod(template.getGenerationPeriod());
                            periodicAssessmentTemplate.setReleasePeriod(template.getReleasePeriod());
                            periodicAssessmentTemplate.setRespondPeriod(template.getRespondPeriod());
                            periodicAssessmentTemplate.setRespondInternalPeriod(template.getRespondInternalPeriod());
                            periodicAssessmentTemplate.setInitiatePeriod(template.getInitiatePeriod());
                            periodicAssessmentTemplate.setEndCondition(template.getEndCondition());
                            periodicAssessmentTemplate.setAutoStartStrategy(template.getAutoStartStrategy());
                            periodicAssessmentTemplate.setEndDate(template.getEndDate());
                            periodicAssessmentTemplate.setAdhocRenewal(template.getAdhocRenewal());
                            periodicAssessmentTemplate.setNumberOfEvaluations(template.getNumberOfEvaluations());
                        } else {
                            periodicAssessmentTemplate.setType(null);
                            periodicAssessmentTemplate.setQuestionnaire(null);
                        }
                    }
                }
            });

            // The active templates replace the option list only for a new series with at least one
            // active template, sorted ascending by string representation. With exactly one
            // candidate it is preselected, and the flag is cleared so onAfterInit does not wipe
            // the periods it brought in.
            List<SpontaneousAssessmentTemplate> availableValues = ((SpontaneousAssessmentTemplateLoader) (Object) spontaneousAssessmentTemplateLoader).loadActiveTemplates();
            if (getObject().isNew() && !availableValues.isEmpty()) {
                Collections.sort(availableValues, new StringRepresentableAscComparator());
                if (availableValues.size() == 1) {
                    templateControl.setObjectToModel(availableValues.get(0));
                    this.isNeedToResetPrefilledValues = false;
                }
                templateControl.setAvailableValues(availableValues);
            }
            // Ties the control to the object's spontaneousTemplate property.
            templateControl.setRelatedObjectHolder(new SimpleRelatedObjectHolder(getObject(), "spontaneousTemplate"));
            // The template can be changed only while the series is new; once saved it is shown
            // read-only whatever the box mode.
            templateControl.setStateEvaluator(new MappingStateEvaluator() {
                @Override
                public ControlState evaluate(BoxMode mode) {
                    if (PeriodicTemplateMasterDataSubTab.this.getObject().isNew()) {
                        return super.evaluate(mode);
                    }
                    return ControlState.READONLY;
                };
            });

            // Runs in this order: refresh participants, rebuild the contract control for the new
            // type's multiplicity, then rebuild the scope chapter, timeframe and triggers from the
            // values just copied. The cast assumes the form panel is a
            // ManageAssessmentSeriesFormPanel.
            templateControl.setOnValueChangedCommand(new ICommand() {
                @Override
                public void execute() {
                    ((ManageAssessmentSeriesFormPanel)getFormPanel()).refreshParticipants();
                    initContractScopeContainer();
                    initScope(controlsContainer, ASSESSMENT_SPONTANEOUS_TEMPLATE_SCOPE_CHAPTER_LABEL);
                    initTimeFrame();
                    builder.buildTriggerList(triggerChapter);
                }
            });
            leftChapter.addControl(templateControl);
            templateControl.setRequired(true);

        }

        // Bound to the object's active flag; fixed read-only when the series is passive.
        CCheckBox active = new CCheckBoxImpl();
        active.bindToDomainObject("active");
        leftChapter.addControl((CMControl) active);
        performControlStateDependsOnPassiveSeria((CMControl) active);
        doubleColumnsContainer.addControl((CMControl) new CSeparatorImpl());
        rightGeneralInfoChapter = new CChapterImpl();
        doubleColumnsContainer.addControl(rightGeneralInfoChapter);
        rightGeneralInfoChapter.addControl((CMControl) new CLabelImpl());

    	// Reads and writes only the first element of scopeSuppliers. The select is required and
    	// editable only while the series is new.
    	supplierSingleSelect = new CSupplierSingleSelectImpl();
		supplierSingleSelect.setModel((IModel) new FirstCollectionElementPropertyModel(getObject(), "scopeSuppliers"));
    	supplierSingleSelect.setLabel(new TranslatableLabel("qlf.assessment.supplier"));
    	rightGeneralInfoChapter.addControl((CMControl) supplierSingleSelect);
    	supplierSingleSelect.setRequired(true);
    	supplierSingleSelect.setStateEvaluator(new MappingStateEvaluator() {
    		@Override
    		public ControlState evaluate(BoxMode mode) {
    			if(PeriodicTemplateMasterDataSubTab.this.getObject().isNew()){
    				return super.evaluate(mode);
    			}else{
    				return ControlState.READONLY;
    			}
    		};
    	});

        supplierSingleSelect.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        // A supplier change rebuilds the contract scope, so the contract control is recreated for
        // the new supplier, and then any carried-over contract value is cleared.
        supplierSingleSelect.setOnValueChangedCommand(new ICommand() {
			public void execute() {
				initContractScopeContainer();
				if(contractControl != null) { // Если есть дополнительная система, контрол присваиваем в initContractScopeContainer()
					setNullValueToContractControl();
				}
			}

        });

        // Without an installed contract system the holder is never attached, so no contract
        // control is shown even if one is built.
        if (contractService.isContractSystemInstalled()) {
            rightGeneralInfoChapter.addControl(suppScopeContainer);
        }

        // Saved and copied series already carry a type and supplier, so their contract control is
        // built right away; a fresh new series waits for a template or supplier change.
        if (!getObject().isNew() || isCopied) {
            initContractScopeContainer();
        }

    }

    @Override
    protected void initMultipleScopeOrganizations(){
    	// Applies only to a new series that was not copied. It copies the template's scope
    	// organizations into a new HashSet, so later edits on the series do not alter the
    	// template's collection.
    	if (!isCopied && getObject().isNew()) {
    		HashSet<Organization> organizations = new HashSet<Organization>();
    		organizations.addAll(template.getScopeOrganizations());
    		getObject().setScopeOrganizations(organizations);
    	}
    }
    
    @Override
    protected void initSingleScopeOrganization(){
    	// A new, non-copied series takes the template's single organization. A copied series keeps
    	// at most one scope organization: a set of two or more is emptied entirely, while a set of
    	// exactly one is kept.
    	if (getObject().isNew()){
    		if (isCopied) {
    			if (getObject().getScopeOrganizations().size() > 1) {
    				getObject().getScopeOrganizations().clear();
    			}
    		} else {
    			getObject().setOrganization(template.getOrganization());
    		}
    	}
    }
    
    @Override
    protected void initMultipleScopeCategories() {
    	// Same rule as for organizations: a new, non-copied series gets its own HashSet copy of
    	// the template's scope material groups.
    	if (!isCopied && getObject().isNew()) {
    		HashSet<MaterialGroup> materialGroups = new HashSet<MaterialGroup>();
    		materialGroups.addAll(template.getScopeMaterialGroups());
    		getObject().setScopeMaterialGroups(materialGroups);
    	}
    }
    
    @Override
    protected void initMultipleScopeCategory() {
    	// A new, non-copied series takes the template's material group. For a copied series, two
    	// or more scope material groups are all cleared and exactly one is kept.
    	if (getObject().isNew()){
    		if (isCopied) {
    			if (getObject().getScopeMaterialGroups().size() > 1) {
    				getObject().getScopeMaterialGroups().clear();
    			}
    		} else {
    			getObject().setMaterialGroup(template.getMaterialGroup());
    		}
    	}
    }

    private void processContractControlState() {
        // With a supplier selected, the fixed INACTIVE state set at install time is replaced by
        // the default evaluator. Without one, the control is fixed INACTIVE and its value emptied
        // so no contract stays selected without a supplier.
        if (supplierSingleSelect.getValue() != null) {
            contractControl.setStateEvaluator(new DefaultStateEvaluator());
        } else{
        	contractControl.setStateFixed(ControlState.INACTIVE);
        	setNullValueToContractControl();
        }
    }

    /**
     * A multi-select is emptied with an empty set, while any other contract control is given null.
     */
    private void setNullValueToContractControl() {
		if (contractControl instanceof CContractMultiSelectImpl) {
			((CContractMultiSelectImpl)contractControl).setValue(new HashSet<>());
		} else {
			contractControl.setValue(null);
		}
	}

	private void initContractScopeContainer() {
        // Removing the previous control first keeps repeated calls from supplier and template
        // changes from stacking controls. A control is built only when a contract system is
        // installed and the type has a multiplicity other than NONE. Otherwise a new series has
        // its scopeContracts cleared, so switching to a type without contracts drops earlier
        // picks; a saved series keeps them.
        suppScopeContainer.removeAllControls();
		if (contractService.isContractSystemInstalled() && (getObject() != null) && (getObject().getType() != null)
				&& (getObject().getType().getContractMultiplicity() != null) && !getObject().getType().getContractMultiplicity().equals(Multiplicity.NONE)) {
			if (getObject().getType().getContractMultiplicity().isSingle()) {
                installContractSingleSelect(suppScopeContainer, getObject());
            } else {
                installContractMultiSelect(suppScopeContainer, getObject());
            }
        } else if (getObject().isNew()) {
            getObject().getScopeContracts().clear();
        }
    }

    private void installContractSingleSelect(CMAutoControlsContainer<CMControl> container,
                                             PeriodicAssessmentTemplate object) {
        // Preselects the first stored scope contract, or null when the collection is empty; the
        // factory also gets the object's supplier and the current user.
        contractControl = contractFactory.getSingleSelect(object.getScopeContracts().isEmpty() ? null
                        : object.getScopeContracts().iterator().next(),
                object.getSupplier(), CurrentUser.get());
        contractControl.setLabel(new TranslatableLabel("formPanel.qlfAssessment.scopeContracts"));
		// Inactive until a supplier is chosen; processContractControlState below settles the final
		// state once the control is in the container.
		if (supplierSingleSelect == null || supplierSingleSelect.getValue() == null) {
			contractControl.setStateFixed(ControlState.INACTIVE);
		}
		// Required only when the type's multiplicity is mandatory.
		if(getObject().getType().getContractMultiplicity().isMandatory()) {
			contractControl.setRequired(true);
		}
        contractControl.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.LATER);

        contractControl.setOnValueChangedCommand((new ICommand() {
            public void execute() {
                saveContractSingleSelectData();
            }
        }));
        container.addControl((CMControl) contractControl);
        processContractControlState();
    }

    private void saveContractSingleSelectData() {
        // Acts only for a single-select whose value changed. It replaces scopeContracts with at
        // most one ContractInfo built from the selection's uuid, and clearing the selection leaves
        // scopeContracts empty.
        if (contractControl instanceof CContractSingleSelectImpl) {
            if (contractControl.isChanged()) {
                getObject().getScopeContracts().clear();
                if (((CContractSingleSelectImpl) contractControl).getObjectFromModel() != null) {
                    getObject().getScopeContracts().add(new ContractInfo(((CContractSingleSelectImpl) contractControl).getObjectFromModel().getUuid()));
                }
            }
        }
    }

    private void installContractMultiSelect(CMAutoControlsContainer<CMControl> container,
                                            PeriodicAssessmentTemplate object) {
        // Unlike the single select, the factory receives the whole scopeContracts collection as
        // the preselection.
        contractControl = contractFactory.getMultiSelect(object.getScopeContracts(), object.getSupplier(),
                CurrentUser.get());
        contractControl.setLabel(new TranslatableLabel("qlf.contracts"));
		if (supplierSingleSelect == null || supplierSingleSelect.getValue() == null) {
			contractControl.setStateFixed(ControlState.INACTIVE);
		}
		if(getObject().getType().getContractMultiplicity().isMandatory()) {
			contractControl.setRequired(true);
		}
		contractControl.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.LATER);

		contractControl.setOnValueChangedCommand(new ICommand() {
			public void execute() {
				saveContractMultiSelectData();
			}

		});
        container.addControl((CMControl) contractControl);
        processContractControlState();
    }

    private void saveContractMultiSelectData() {
        // Acts only for a changed multi-select. It replaces scopeContracts with one ContractInfo
        // per selected contract: for example, three selected contracts give three entries, and a
        // null selection leaves the collection empty.
        if (contractControl instanceof CContractMultiSelectImpl) {
            if (contractControl.isChanged()) {
                Collection<ECMBusinessObject> selectedContracts = ((CContractMultiSelectImpl) contractControl).getObjectFromModel();
                getObject().getScopeContracts().clear();
                if (selectedContracts != null) {
                    for (ECMBusinessObject contract : selectedContracts) {
                        getObject().getScopeContracts().add(new ContractInfo(contract.getUuid()));
                    }
                }
            }
        }
    }

    @Override
    public void onBeforeSave(){
    	// Scope validation runs only inside ManageAssessmentSeriesFormPanel and before the
    	// superclass's pre-save logic.
    	if (this.getFormPanel() instanceof ManageAssessmentSeriesFormPanel){
    		InquiryScopeValidator scopeValidator = new InquiryScopeValidator(getObject().getScopeMaterialGroups(), 
    				getObject().getScopeOrganizations());
    		scopeValidator.validate();
    	}
    	super.onBeforeSave();
    }

    @Override
    public void onSave() {
        // Only a new, non-copied series has its participants initialized and written to the
        // database, before the superclass save; copied series skip this step.
        if (this.getFormPanel() instanceof ManageAssessmentSeriesFormPanel){
        	IParticipantStoreStatefulService service = ((ManageAssessmentSeriesFormPanel) this.getFormPanel()).getParticipantStoreService();
        	if (!isCopied && getObject().isNew()){
        		service.initialize((IParticipantsSupport)getObject());
        		service.performParticipantsUpdateInDB(false);
        	}
        }
        super.onSave();
    }

    protected void initTimeFrame() {
    	// Clearing first makes the method safe to call again after a template change: each call
    	// builds fresh controls bound to the current values. It relies on passiveSeriaCheckBox,
    	// which initGeneralInfo creates.
    	timeframeChapter.removeAllControls();
        CMChapter<CMControl> leftChapter = new CChapterImpl();
        timeframeChapter.addControl(leftChapter);
        CDateBox startDateBox = new CDateBoxImpl();
        startDateBox.bindToDomainObject("startDate");
        leftChapter.addControl((CMControl) startDateBox);
        performControlStateDependsOnPassiveSeria((CMControl) startDateBox);
        startDateBox.setRequired(true);

        // Every period control in this chapter offers the same four units: day, week, month and
        // year.
        CTimePeriodImpl generationPeriodControl = new CTimePeriodImpl() {
            @Override
            protected List<TimeScaleDimension> getAvailableDimentions() {
                return Arrays.asList(TimeScaleDimension.DAY, TimeScaleDimension.WEEK, TimeScaleDimension.MONTH, TimeScaleDimension.YEAR);
            }
        };
        generationPeriodControl.bindToDomainObject("generationPeriod");
        leftChapter.addControl((CMControl) generationPeriodControl);
        performControlStateDependsOnPassiveSeria((CMControl) generationPeriodControl);
        generationPeriodControl.setRequired(true);

        // Shown only when the end condition is AT_DATE. The evaluator re-checks on every
        // evaluation, and the explicit initial state below covers the first render. Both checks
        // call equals on getEndCondition(), so the object needs a non-null end condition.
        final CDateBox endDate = new CDateBoxImpl();
        endDate.setModel(new PropertyModel(getObject(), "endDate"));
        endDate.setLabel(new TranslatableLabel("subtab.qlf.periodicTemplate.endDate"));
        endDate.setStateEvaluator(new MappingStateEvaluator() {
            @Override
            public ControlState evaluate(BoxMode mode) {
                if (PeriodicTemplateMasterDataSubTab.this.getObject().getEndCondition().equals(SeriesEndCondition.AT_DATE)) {
                    return super.evaluate(mode);
                } else {
                    return ControlState.INVISIBLE;
                }
            }
        });
        if (!getObject().getEndCondition().equals(SeriesEndCondition.AT_DATE)) {
            endDate.setState(ControlState.INVISIBLE);
        }
        endDate.setRequired(true);
        // Shown only for AFTER_NUMBER_OF_EVALUATIONS. NumberValidator.POSITIVE rejects zero and
        // negative values, so 0 fails validation and 3 passes.
        final CNumberField numberOfEvaluations = new CNumberFieldImpl();
        numberOfEvaluations.setModel(new PropertyModel(getObject(), "numberOfEvaluations"));
        numberOfEvaluations.setStateEvaluator(new MappingStateEvaluator() {
            @Override
            public ControlState evaluate(BoxMode mode) {
                if (PeriodicTemplateMasterDataSubTab.this.getObject().getEndCondition().equals(SeriesEndCondition.AFTER_NUMBER_OF_EVALUATIONS)) {
                    return super.evaluate(mode);
                } else {
                    return ControlState.INVISIBLE;
                }
            }
        });
        if (!getObject().getEndCondition().equals(SeriesEndCondition.AFTER_NUMBER_OF_EVALUATIONS)) {
            numberOfEvaluations.setState(ControlState.INVISIBLE);
        }
        numberOfEvaluations.setRequired(true);
        numberOfEvaluations.addValidators(NumberValidator.POSITIVE);

        CRadioGroup<SeriesEndCondition> endOfPeriodicity = new CRadioGroupImpl();
        endOfPeriodicity.setLabelKey("subtab.qlf.periodicTemplate.seriesEndCondition");
        endOfPeriodicity.setAvailableValues(Arrays.asList(SeriesEndCondition.values()));
        endOfPeriodicity.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        endOfPeriodicity.setModel(new PropertyModel(getObject(), "endCondition"));
        // The two dependent fields get the box mode again only in EDIT mode; in any other mode a
        // change in end condition leaves them untouched.
        endOfPeriodicity.setOnValueChangedCommand(new ICommand() {
            @Override
            public void execute() {
                if (getBoxMode().equals(BoxMode.EDIT)) {
                    numberOfEvaluations.setMode(getBoxMode());
                    endDate.setMode(getBoxMode());
                }

            }
        });
        // The end-condition options are shown without localization by the renderer.
        endOfPeriodicity.getValueRenderer().setLocalizeDisplayingRepresentation(false);
        leftChapter.addControl((CMControl) endOfPeriodicity);
        // Each passive check runs right after its control is added and configured. Only controls
        // whose current state is ACTIVE, READONLY or INACTIVE are fixed; an end date or count that
        // is invisible at this point is left unfixed.
        performControlStateDependsOnPassiveSeria(endOfPeriodicity);

        leftChapter.addControl((CMControl) endDate);
        performControlStateDependsOnPassiveSeria((CMControl) endDate);
        leftChapter.addControl(numberOfEvaluations);
        performControlStateDependsOnPassiveSeria(numberOfEvaluations);

        // Null is not an allowed selection, so one of the AdhocRenewal values is always selected.
        final CDropDown<AdhocRenewal> adhocRenewalCDropDown = new CDropDownImpl<AdhocRenewal>();
        adhocRenewalCDropDown.setLabel(new TranslatableLabel("modalPanel.template.adhocRenewal"));
        adhocRenewalCDropDown.setAllowedNullSelection(false);
        adhocRenewalCDropDown.setModel(new PropertyModel(getObject(), "adhocRenewal"));
        adhocRenewalCDropDown.setAvailableValues(Arrays.asList(AdhocRenewal.values()));
        leftChapter.addControl(adhocRenewalCDropDown);
        performControlStateDependsOnPassiveSeria(adhocRenewalCDropDown);

        // Placed here although created in initGeneralInfo; its fixed READONLY state is kept.
        leftChapter.addControl((CMControl) passiveSeriaCheckBox);

        timeframeChapter.addControl((CMControl) new CSeparatorImpl());
        CMChapter<CMControl> rightChapter = new CChapterImpl();
        timeframeChapter.addControl(rightChapter);

        CTimePeriodImpl initiatePeriodControl = new CTimePeriodImpl() {
            @Override
            protected List<TimeScaleDimension> getAvailableDimentions() {
                return Arrays.asList(TimeScaleDimension.DAY, TimeScaleDimension.WEEK,
                        TimeScaleDimension.MONTH, TimeScaleDimension.YEAR);
            }
        };
        initiatePeriodControl.bindToDomainObject("initiatePeriod");
        // Uses its own evaluator: READONLY in VIEW mode and ACTIVE in every other mode. It is
        // hidden up front only when the object auto-starts.
        initiatePeriodControl.setStateEvaluator(new IStateEvaluatorNew() {
			public ControlState evaluate(IValueHolder<BoxMode> object) {
				return object.getValue() == BoxMode.VIEW ? ControlState.READONLY : ControlState.ACTIVE;
			}

		});

        rightChapter.addControl((CMControl) initiatePeriodControl);
        if(getObject().isAutoStart()) {
        	initiatePeriodControl.setState(ControlState.INVISIBLE);
        }
       
        
        initiatePeriodControl.setRequired(true);

        // Null is not an allowed selection, so an AutoProcessingStrategy value is always chosen.
        CDropDownImpl<AutoProcessingStrategy> autostart = new CDropDownImpl<AutoProcessingStrategy>();
        autostart.bindToDomainObject("autoStartStrategy");
        autostart.setAllowedNullSelection(false);
        autostart.setAvailableValues(Arrays.asList(AutoProcessingStrategy.values()));
        rightChapter.addControl(autostart);

        CTimePeriodImpl respondPeriodControl = new CTimePeriodImpl() {
            @Override
            protected List<TimeScaleDimension> getAvailableDimentions() {
                return Arrays.asList(TimeScaleDimension.DAY, TimeScaleDimension.WEEK,
                        TimeScaleDimension.MONTH, TimeScaleDimension.YEAR);
            }
        };
        respondPeriodControl.bindToDomainObject("respondPeriod");
        // Hidden when the chosen template's type uses the Approval workflow; otherwise the default
        // mapping applies. The explicit state set below mirrors this for the first render,
        // including the case of no template, which leaves the control ACTIVE.
        respondPeriodControl.setStateEvaluator(new MappingStateEvaluator() {

			@Override
			public ControlState evaluate(BoxMode mode) {
				if (template != null && template.getType() != null && WorkflowValue.Approval.equals(template.getType().getWorkflow())){
					return ControlState.INVISIBLE;
				}else{
					return super.evaluate(mode);
				}
			}
		});
        if (this.template != null && this.template.getType() != null && WorkflowValue.Approval.equals(this.template.getType().getWorkflow())){
        	respondPeriodControl.setState(ControlState.INVISIBLE);
        } else{
        	respondPeriodControl.setState(ControlState.ACTIVE);
        }
        rightChapter.addControl((CMControl) respondPeriodControl);
        respondPeriodControl.setRequired(true);

        CTimePeriodImpl respondInternalControl = new CTimePeriodImpl() {
            @Override
            protected List<TimeScaleDimension> getAvailableDimentions() {
                return Arrays.asList(TimeScaleDimension.DAY, TimeScaleDimension.WEEK,
                        TimeScaleDimension.MONTH, TimeScaleDimension.YEAR);
            }
        };
        // The internal respond and release periods have no custom state logic and are always
        // required.
        respondInternalControl.bindToDomainObject("respondInternalPeriod");
        rightChapter.addControl((CMControl) respondInternalControl);
        respondInternalControl.setRequired(true);

        CTimePeriodImpl releasePeriodControl = new CTimePeriodImpl() {
            @Override
            protected List<TimeScaleDimension> getAvailableDimentions() {
                return Arrays.asList(TimeScaleDimension.DAY, TimeScaleDimension.WEEK,
                        TimeScaleDimension.MONTH, TimeScaleDimension.YEAR);
            }
        };
        releasePeriodControl.bindToDomainObject("releasePeriod");
        rightChapter.addControl((CMControl) releasePeriodControl);
        releasePeriodControl.setRequired(true);
    }

    private void initPassiveSeriaCheckBox() {
        // Fixed read-only, so the passive flag can only be displayed here and never edited.
        passiveSeriaCheckBox = new CCheckBoxImpl();
        passiveSeriaCheckBox.setModel(new PropertyModel(getObject(), "passive"));
        passiveSeriaCheckBox.setLabel(new TranslatableLabel("qlf.seria.passive"));
        passiveSeriaCheckBox.setStateFixed(ControlState.READONLY);
    }

    private void performControlStateDependsOnPassiveSeria(CMControl control) {
        // Both conditions must hold. For example, a passive series with an ACTIVE start date gets
        // it fixed READONLY, while an INVISIBLE end date is skipped.
        if (isSeriaPassive() && isControlVisible(control)) {
            control.setStateFixed(ControlState.READONLY);
        }
    }

    private boolean isSeriaPassive() {
        // A null checkbox counts as not passive. The cast unboxes the value, so a null passive
        // property throws a NullPointerException here.
        if (passiveSeriaCheckBox!=null && (boolean) passiveSeriaCheckBox.getValue()) {
            return true;
        }
        return false;
    }

    private boolean isControlVisible(CMControl control) {
        // Any state other than these three, such as INVISIBLE, counts as hidden.
        if (control.getState().equals(ControlState.ACTIVE)
                || control.getState().equals(ControlState.READONLY)
                || control.getState().equals(ControlState.INACTIVE)) {
            return true;
        }
        return false;
    }

    @Override
    public void onAfterOpen() {
        super.onAfterOpen();
        // Gives the initiate period control a non-null value to bind to, including after
        // resetDefaultTimeframeValues has nulled it.
        if (getObject().getInitiatePeriod() == null) {
            getObject().setInitiatePeriod(new TimePeriod());
        }
    }

    private void initGenerationPeriod(){
    	// Only a new object lacking a generation period gets an empty TimePeriod; saved objects
    	// keep whatever was loaded.
    	if(getObject().isNew() && getObject().getGenerationPeriod() == null){
    		getObject().setGenerationPeriod(new TimePeriod());
    	}
    }
}
