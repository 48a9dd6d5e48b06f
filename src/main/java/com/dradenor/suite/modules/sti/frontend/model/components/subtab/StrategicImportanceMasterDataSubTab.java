/*
 * Builds the master-data sub tab for a StrategicImportance object. It has a key-data block (code,
 * title, template drop-down, supplier select) and a scope block whose material group, region and
 * organization controls depend on the type of the chosen template. Choosing a template, by the
 * user or automatically when a new object has exactly one active template, runs onChangeTemplate.
 * That method reloads the template, copies its type and scorecard onto the object, resets
 * participants, prefills and trims the scope, and rebuilds the scope block. The scopeContainer
 * field holds that block so initScope can empty and refill it on each template change.
 */
package com.dradenor.suite.modules.sti.frontend.model.components.subtab;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.controls.dropdown.entity.CEntityDropDownImpl;
import com.dradenor.suite.frontend.controls.select.CEntitySelect;
import com.dradenor.suite.frontend.model.components.subtab.AbstractBasicEntitySubTab;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.AdditionalInitializationAware;
import com.dradenor.suite.kernel.services.HistorizableObjectUtil;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.util.StringRepresentableAscComparator;
import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;
import com.dradenor.suite.modules.md.frontend.controls.select.multi.CMaterialGroupMultiSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.multi.COrganizationMultiSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.multi.CRegionMultiSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.single.CMaterialGroupSingleSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.single.COrganizationSingleSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.single.CRegionSingleSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.single.CSupplierSingleSelectImpl;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatefulService;
import com.dradenor.suite.modules.sti.domain.process.sti.StrategicImportance;
import com.dradenor.suite.modules.sti.domain.scorecard.StiScorecard;
import com.dradenor.suite.modules.sti.domain.template.StiTemplate;
import com.dradenor.suite.modules.sti.domain.type.StiType;
import com.dradenor.suite.modules.sti.frontend.util.MultiplicityUtil;
import com.dradenor.suite.modules.sti.frontend.util.evaluators.MultiplicityStateEvaluator;
import com.dradenor.suite.modules.sti.frontend.util.validators.MultiplicityValidator;
import com.dradenor.suite.modules.sti.services.StiService;
import com.dradenor.suite.modules.sti.services.StiTemplateService;
import com.dradenor.suite.modules.sti.services.loaders.StiTemplateLoaderImpl;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CControlImpl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.base.evaluator.FixedStateEvaluator;
import com.dradenor.suite.view.controls.base.evaluator.IStateEvaluator;
import com.dradenor.suite.view.controls.base.evaluator.MappingStateEvaluator;
import com.dradenor.suite.view.controls.base.holder.relativity.SimpleRelatedObjectHolder;
import com.dradenor.suite.view.controls.dropdown.info.CInfoDropDown;
import com.dradenor.suite.view.controls.label.CLabelImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.CDoubleColumnsLayoutImpl;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.controls.text.CTextField;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;
import com.dradenor.suite.view.model.common.action.Action;
import com.dradenor.suite.view.model.components.common.reference.BoxReference;
import com.dradenor.suite.view.wicket.models.FirstCollectionElementPropertyModel;

import java.util.Collections;
import java.util.List;

import org.apache.wicket.validation.validator.StringValidator;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Typed on StrategicImportance, so getObject() returns the edited object throughout, and every
 * control below binds to properties of that object.
 */
public class StrategicImportanceMasterDataSubTab extends AbstractBasicEntitySubTab<StrategicImportance> implements AdditionalInitializationAware {

    @Operator(StiType.class)
    private Loader<StiType> typeLoader;
	
	@Autowired
	private HistorizableObjectUtil historizableObjectUtil;
	
	@Autowired
	private StiTemplateService stiTemplateService;
	
	/**
	 * Not autowired: it is supplied through setParticipantStoreService, and onChangeTemplate
	 * dereferences it, so the setter must run before any template change, including the automatic
	 * one during initialization.
	 */
	private IParticipantStoreStatefulService participantStoreService;	

	@Autowired
    private StiService stiService;
	
    /**
     * Besides loading the auto-selected template, onChangeTemplate casts this loader to
     * StiTemplateLoaderImpl, so the injected loader must be that implementation or a
     * ClassCastException follows.
     */
    @Operator(StiTemplate.class)
    private Loader<StiTemplate> templateLoader;
    
    @Operator(StiScorecard.class)
    private Loader<StiScorecard> scorecardLoader;
	
	/**
	 * Read only in initGeneralInfo, so it must be set before the control container is built;
	 * changing it afterwards does not alter controls already created.
	 */
	private boolean editMDAction = false;

    /**
     * Created in initControlContainer and emptied and refilled by initScope, so initScope must not
     * run before initControlContainer has assigned it.
     */
    protected CMAutoControlsContainer<CMControl> scopeContainer;    

	public StrategicImportanceMasterDataSubTab () {
		super();
		setTitle("formPanel.strategicImportance.masterdata.subtab.title");
	}

    /**
     * A collapsed tab defers building its content until the user activates it manually; an
     * expanded tab keeps the initialization mode it had after the no-argument constructor.
     */
    public StrategicImportanceMasterDataSubTab(final boolean isExpanded) {
        this();
        setExpanded(isExpanded);
        if (!isExpanded) {
            setContentInitialization(AbstractDomainObjectSubTab.ContentInitialization.ON_MANUAL_SUB_TAB_ACTIVATION);
        }
    }
	
	@SuppressWarnings({ "unchecked" })
    @Override
    protected void initControlContainer() {
		CMAutoControlsContainer<CMControl> controlsContainer = new CSingleColumnLayoutImpl();
		setControlContainer(controlsContainer);
		
		CMAutoControlsContainer<CMControl> generalInfoContainer = new CDoubleColumnsLayoutImpl();
		generalInfoContainer.setLabelKey("formPanel.strategicImportance.chapterTitle.keyData");
		controlsContainer.addControl(generalInfoContainer);
		
        // The scope container is created and added before initGeneralInfo runs, because
        // auto-selecting a single template inside initGeneralInfo calls onChangeTemplate and then
        // initScope, which need scopeContainer to exist.
        scopeContainer = new CDoubleColumnsLayoutImpl();
        scopeContainer.setLabel(new TranslatableLabel(
            "formPanel.strategicImportance.chapterTitle.scope"));
        controlsContainer.addControl(scopeContainer);        
		
		initGeneralInfo(generalInfoContainer);
		// If onChangeTemplate already ran during initGeneralInfo, this second call rebuilds the
		// scope again; removeAllControls in initScope makes that replace the controls rather than
		// duplicate them.
		initScope();
	}
	
	@SuppressWarnings ({ "unchecked" })
	private void initGeneralInfo(final CMAutoControlsContainer generalInfoContainer) {
		CMChapter<CMControl> leftGeneralInfoChapter = new CChapterImpl();
		generalInfoContainer.addControl(leftGeneralInfoChapter);

        CTextField<String> codeField = new CTextFieldImpl();
        codeField.bindToDomainObject("code");
        leftGeneralInfoChapter.addControl(codeField);
        // The code must be present and at most 256 characters; the title below is optional but
        // capped at 2000.
        codeField.addValidators(StringValidator.maximumLength(256));
        codeField.setRequired(true);

        CTextField titleField = new CTextFieldImpl();
		titleField.bindToDomainObject("title");
		leftGeneralInfoChapter.addControl(titleField);
		titleField.addValidators(StringValidator.maximumLength(2000));
        
        CInfoDropDown<StiTemplate> templateDropDown = new CEntityDropDownImpl();
        templateDropDown.setSelectableObjectType(StiTemplate.class);
        templateDropDown.bindToDomainObject("template");
        // Value changes are processed immediately, so onChangeTemplate runs as soon as a template
        // is picked rather than later.
        templateDropDown.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        templateDropDown.getValueRenderer().setLocalizeDisplayingRepresentation(false);
        // Only active templates are offered, sorted in place in ascending order of their string
        // representation, so the returned list must be mutable.
        List<StiTemplate> templates = stiTemplateService.findAllActiveTemplates();
        Collections.sort(templates, new StringRepresentableAscComparator());
        
        // On success the whole sub tab is named as the related component (BoxReference to this),
        // because the scope controls are replaced, not just the drop-down's value.
        templateDropDown.setOnValueChangedAction(new Action(new ICommand() {

			@Override
			public void execute() {
				onChangeTemplate();
			}
		}).setRelatedComponentsOnSuccess(new BoxReference(StrategicImportanceMasterDataSubTab.this)));
        
        templateDropDown.setAvailableValues(templates);
        templateDropDown.setRelatedObjectHolder(new SimpleRelatedObjectHolder(getObject(), "template"));
        leftGeneralInfoChapter.addControl(templateDropDown);
        templateDropDown.setRequired(true);
   
        // Если доступен только один шаблон, он подставляется сразу при создании
        // и запускается onChangeTemplate().
        if (getObject().isNew() && templates != null && templates.size() == 1) {
        	// The template is reloaded by id rather than taken from the list; onChangeTemplate
        	// then reloads it once more with its references.
        	StiTemplate defaultTemplate = templateLoader.load(templates.iterator().next().getId());
        	getObject().setTemplate(defaultTemplate);
        	onChangeTemplate();
        }
        
        generalInfoContainer.addControl(new CSeparatorImpl());

        CMChapter<CMControl> rightGeneralInfoChapter = new CChapterImpl();
		generalInfoContainer.addControl(rightGeneralInfoChapter);

        CSupplierSingleSelectImpl supplierSS = new CSupplierSingleSelectImpl();
		// The supplier single select works on the scopeSuppliers collection property through
		// FirstCollectionElementPropertyModel, the same pattern the single-select scope controls
		// use.
		supplierSS.setModel(new FirstCollectionElementPropertyModel(getObject(), "scopeSuppliers"));
        supplierSS.setLabelKey("formPanel.strategicImportance.supplier");
		rightGeneralInfoChapter.addControl(supplierSS);
        supplierSS.setRelatedObjectHolder(new SimpleRelatedObjectHolder(getObject(), "scopeSuppliers"));
        supplierSS.setRequired(true);

		// In edit mode code, supplier and template are fixed read-only, while the title stays
		// editable.
		if (editMDAction) {
			codeField.setStateFixed(CControl.ControlState.READONLY);
			supplierSS.setStateFixed(CControl.ControlState.READONLY);
			templateDropDown.setStateFixed(CControl.ControlState.READONLY);
		}

	}

	/**
	 * Either applies the newly selected template or clears the type-derived values when the
	 * selection is empty; in both branches the scope block is rebuilt and the current box mode
	 * re-applied.
	 */
	private void onChangeTemplate() {
		if(getObject().getTemplate() != null) {

			//Загрузка темплейта вместе со связанными данными
			StiTemplate stiTemplate = ((StiTemplateLoaderImpl)templateLoader).loadWithReference(getObject().getTemplate().getId());
			getObject().setTemplate(stiTemplate);
			
			// Type and scorecard come from the template reloaded with references just above, not
			// from the instance the drop-down set.
			getObject().setType( getObject().getTemplate().getType() );
			getObject().setScorecard( getObject().getTemplate().getScorecard() );
			
			// Participants are discarded and default roles reinitialized before the scope is
			// prefilled from the new template.
			participantStoreService.discardAllParticipantsAndReinitializeDefaultRoles();
			// MANUAL_BY_FOLLOWUP is chosen only when a follow-up request exists and its
			// isPrefillScope() is true; a null follow-up request or a false flag gives MANUAL.
			stiService.prefillScopeFromTemplate(getObject(), getObject().getFollowupRequest() != null && getObject().getFollowupRequest().isPrefillScope() ? StiService.PrefillMode.MANUAL_BY_FOLLOWUP : StiService.PrefillMode.MANUAL);
			// Trimming runs after prefill so that prefilled scope values the new type does not
			// allow are removed again.
			adjustScopeByType();
		} else {
			// The scope collections are left untouched here; with a null type, typeHasNoScope
			// returns true and initScope hides the scope block.
			getObject().setType(null);
			getObject().setScorecard(null);
		}
		initScope();
		setBoxMode(getBoxMode());
	}

	// Очищает области, которые не допускаются кратностью типа
	private void adjustScopeByType() {
		final StrategicImportance sti = getObject();
		if (sti != null) {
			final StiType stiType = sti.getType();
			if (stiType != null) {
	    		// Example: for a type whose category multiplicity is single, an object with two
	    		// material groups loses both, as the list is cleared rather than cut down to one,
	    		// while one group is kept; when the multiplicity is none the list is cleared
	    		// whatever its size.
	    		if (MultiplicityUtil.isNone(stiType.getCategoryMultiplicity()) ||(
	    				MultiplicityUtil.isSingle(stiType.getCategoryMultiplicity())
	    				&& sti.getScopeMaterialGroups().size() > 1)) {
	    			sti.getScopeMaterialGroups().clear();
	    		}
	    		if (MultiplicityUtil.isNone(stiType.getOrganizationMultiplicity()) ||(
	    				MultiplicityUtil.isSingle(stiType.getOrganizationMultiplicity())
	    				&& sti.getScopeOrganizations().size() > 1)) {
	    			sti.getScopeOrganizations().clear();
	    		}
	    		if (MultiplicityUtil.isNone(stiType.getRegionMultiplicity()) ||(
	    				MultiplicityUtil.isSingle(stiType.getRegionMultiplicity())
	    				&& sti.getScopeRegions().size() > 1)) {
	    			sti.getScopeRegions().clear();
	    		}
			}			
		}
		
	}

    @SuppressWarnings({"unchecked"})
    private void initScope() {
    	// Clearing first lets this method be called repeatedly, once per template change, without
    	// stacking controls.
    	scopeContainer.removeAllControls();

        CMChapter<CMControl> chapterLeft = new CChapterImpl();
        scopeContainer.addControl(chapterLeft);
        scopeContainer.addControl(new CSeparatorImpl());
        CMChapter<CMControl> chapterRight = new CChapterImpl();
        scopeContainer.addControl(chapterRight);


		// Material group and region go in the left chapter, organization in the right; each getter
		// returns null when its multiplicity is none, and that control is then skipped.
		CControlImpl scopeMaterialGroupControl = getScopeMaterialGroupControl();
		if (scopeMaterialGroupControl != null) {
			chapterLeft.addControl(scopeMaterialGroupControl);
	        chapterLeft.addControl(new CLabelImpl());
			scopeMaterialGroupControl
					.setRelatedObjectHolder(new SimpleRelatedObjectHolder(
							getObject(), "scopeMaterialGroups"));
		}

		CControlImpl scopeRegionControl = getScopeRegionControl();
		if (scopeRegionControl != null) {
			chapterLeft.addControl(scopeRegionControl);
			scopeRegionControl.setRelatedObjectHolder(new SimpleRelatedObjectHolder(getObject(), "scopeRegions"));
		}

		CControlImpl scopeOrganizationControl = getScopeOrganizationControl();
		if (scopeOrganizationControl != null) {
			chapterRight.addControl(scopeOrganizationControl);
			scopeOrganizationControl.setRelatedObjectHolder(new SimpleRelatedObjectHolder(getObject(), "scopeOrganizations"));
		}
        
        // The whole scope block is forced invisible when the type allows no scope; otherwise a
        // MappingStateEvaluator is set.
        scopeContainer.setStateEvaluator(typeHasNoScope() ? (IStateEvaluator) FixedStateEvaluator.INVISIBLE : new MappingStateEvaluator());
    }

    /**
     * True when there is no type, or when all three multiplicities (category, organization,
     * region) equal Multiplicity.NONE; one non-NONE multiplicity is enough to return false.
     */
    protected boolean typeHasNoScope() {
    	StiType type = getObject().getType();
        if (type == null) {
            return true;
        }
        return Multiplicity.NONE.equals(type.getCategoryMultiplicity()) && Multiplicity.NONE.equals(type.getOrganizationMultiplicity()) && Multiplicity.NONE.equals(type.getRegionMultiplicity());
    }
    
    /**
     * A missing type counts as NONE, which yields null. A multiple multiplicity gives a multi
     * select bound directly to scopeMaterialGroups; any other gives a single select over that
     * collection with its own label key. The validator, the required flag, the required marker and
     * the state evaluator all derive from the same multiplicity.
     */
    private CControlImpl getScopeMaterialGroupControl() {
        final Multiplicity categoryMultiplicity = getObject().getType() != null ? getObject().getType()
                .getCategoryMultiplicity() : Multiplicity.NONE;
        if (MultiplicityUtil.isNone(categoryMultiplicity)) {
            return null;
        }
        CEntitySelect categorySelect;
        if (MultiplicityUtil.isMultiple(categoryMultiplicity)) {
            categorySelect = new CMaterialGroupMultiSelectImpl();
            categorySelect.bindToDomainObject("scopeMaterialGroups");
        } else {
            categorySelect = new CMaterialGroupSingleSelectImpl();
            categorySelect.setModel(new FirstCollectionElementPropertyModel(getObject(), "scopeMaterialGroups"));
            categorySelect.setLabelKey("formPanel.strategicImportance.materialGroup");

        }
        categorySelect.addValidators(new MultiplicityValidator("stiType", categoryMultiplicity));
        categorySelect.setRequired(MultiplicityUtil.isMandatory(categoryMultiplicity));
        categorySelect.setMarkedAsRequired(MultiplicityUtil.isMandatory(categoryMultiplicity));
        categorySelect.setStateEvaluator(new MultiplicityStateEvaluator(categoryMultiplicity));
        return (CControlImpl) categorySelect;
    }

    /**
     * Same scheme as the material group control, applied to scopeOrganizations and the type's
     * organization multiplicity; unlike the other two scope getters this one is protected.
     */
    protected CControlImpl getScopeOrganizationControl() {
        final Multiplicity organizationMultiplicity = getObject().getType() != null ? getObject().getType()
                .getOrganizationMultiplicity() : Multiplicity.NONE;
        if (MultiplicityUtil.isNone(organizationMultiplicity)) {
            return null;
        }
        CEntitySelect organizationSelect;
        if (MultiplicityUtil.isMultiple(organizationMultiplicity)) {
            organizationSelect = new COrganizationMultiSelectImpl();
            organizationSelect.bindToDomainObject("scopeOrganizations");
        } else {
            organizationSelect = new COrganizationSingleSelectImpl();
            organizationSelect.setModel(new FirstCollectionElementPropertyModel(getObject(), "scopeOrganizations"));
            organizationSelect.setLabelKey("formPanel.strategicImportance.organization");
        }
        organizationSelect.addValidators(new MultiplicityValidator("stiType", organizationMultiplicity));
        organizationSelect.setRequired(MultiplicityUtil.isMandatory(organizationMultiplicity));
        organizationSelect.setMarkedAsRequired(MultiplicityUtil.isMandatory(organizationMultiplicity));
        organizationSelect.setStateEvaluator(new MultiplicityStateEvaluator(organizationMultiplicity));
        return (CControlImpl) organizationSelect;
    }

    /**
     * Same scheme as the material group control, applied to scopeRegions and the type's region
     * multiplicity.
     */
    private CControlImpl getScopeRegionControl() {
        final Multiplicity regionMultiplicity = getObject().getType() != null ? getObject().getType().getRegionMultiplicity() : Multiplicity.NONE;
        if (MultiplicityUtil.isNone(regionMultiplicity)) {
            return null;
        }
        CEntitySelect regionSelect;
        if (MultiplicityUtil.isMultiple(regionMultiplicity)) {
            regionSelect = new CRegionMultiSelectImpl();
            regionSelect.bindToDomainObject("scopeRegions");
        } else {
            regionSelect = new CRegionSingleSelectImpl();
            regionSelect.setModel(new FirstCollectionElementPropertyModel(getObject(), "scopeRegions"));
            regionSelect.setLabelKey("formPanel.strategicImportance.region");
        }
        regionSelect.addValidators(new MultiplicityValidator("stiType", regionMultiplicity));
        regionSelect.setRequired(MultiplicityUtil.isMandatory(regionMultiplicity));
        regionSelect.setMarkedAsRequired(MultiplicityUtil.isMandatory(regionMultiplicity));
        regionSelect.setStateEvaluator(new MultiplicityStateEvaluator(regionMultiplicity));
        return (CControlImpl) regionSelect;
    }	
	
    public boolean isEditMDAction() {
		return editMDAction;
	}
	
	/**
	 * Must be called before the control container is built, since initGeneralInfo reads the flag
	 * only once.
	 */
	public void setEditMDAction(boolean editMDAction) {
		this.editMDAction = editMDAction;
	}        
	
    /**
     * Needed before onChangeTemplate can run, since that method calls this service without a null
     * check.
     */
    public void setParticipantStoreService(IParticipantStoreStatefulService participantStoreService) {
        this.participantStoreService = participantStoreService;
    }	

}
