/*
 * Builds and drives the master-data form of a rating: key data, supplier and contract, scope, and
 * the validity time frame, each bound to fields of the rating. initControlContainer assembles the
 * layouts in a fixed order and resets the scope-changed flag, which later edits of the dates, the
 * supplier or most scope controls set again. The rating's series link decides several states: it
 * shows the series select, makes the template read-only and, for a series that is not passive,
 * locks the supplier. The lifecycle hooks load the scorecard and any series key attributes around
 * the base-class processing, and template prefill can also pull scope data from the wizard's
 * incomplete-object data.
 */
package com.dradenor.suite.modules.rating.frontend.model.components.subtab;

import com.dradenor.suite.common.exception.business.BusinessException;
import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.workflow.IncompleteObjectProvidedDataDTO;
import com.dradenor.suite.modules.md.frontend.controls.select.single.CSupplierSingleSelectImpl;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.domain.process.rating.template.PeriodicRatingTemplate;
import com.dradenor.suite.modules.rating.frontend.controls.select.single.CRatingTemplateSingleSelectImpl;
import com.dradenor.suite.modules.rating.frontend.model.mainframe.content.formpanel.wizard.wf.WizardInitiateEvaluationFormPanel;
import com.dradenor.suite.modules.rating.services.InitiateEvaluationTaskService;
import com.dradenor.suite.modules.rating.services.impl.operator.RatingLoaderImpl;
import com.dradenor.suite.modules.rating.services.impl.operator.SeriesLoaderImpl;
import com.dradenor.suite.modules.rating.services.participant.EvaParticipantsService;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CControlImpl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.IOnValueChangedHandler;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.base.evaluator.DefaultStateEvaluator;
import com.dradenor.suite.view.controls.base.evaluator.MappingStateEvaluator;
import com.dradenor.suite.view.controls.checkbox.CCheckBox;
import com.dradenor.suite.view.controls.datebox.CDateBox;
import com.dradenor.suite.view.controls.datebox.CDateBoxImpl;
import com.dradenor.suite.view.controls.label.CLabelImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.CDoubleColumnsLayoutImpl;
import com.dradenor.suite.view.controls.layout.virtual.CVirtualLayoutImpl;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.controls.text.CTextField;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;
import com.dradenor.suite.view.model.common.action.Action;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.common.reference.BoxReference;
import com.dradenor.suite.view.wicket.models.FirstCollectionElementPropertyModel;

import java.util.Date;

import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.validation.validator.StringValidator;
import org.springframework.beans.factory.annotation.Autowired;

public class EVAEvaluationMasterDataSubTab extends AbstractEVAEvaluationMasterDataSubTab<Rating> {

	@Autowired
	protected EvaParticipantsService evaParticipantsService;

	private CDateBox validFromField;

	private CDateBox validUntilField;

	@Operator(Rating.class)
	private Loader loader;

	@Operator(PeriodicRatingTemplate.class)
	private Loader<PeriodicRatingTemplate> seriesLoader;

	/**
	 * When true, the supplier select becomes read-only in EDIT mode and isTemplateReadonly reports
	 * true.
	 */
	protected boolean readonlyForManageActions;
	/**
	 * Set to true by the supplier select's change action and through the setter; nothing in this
	 * class clears it again.
	 */
	private boolean supplierScopeChanged;
	/**
	 * Reset on each rebuild of the controls and set again by the handlers from
	 * addScopeChangedHandler and by a supplier change.
	 */
	private boolean scopeChanged;

	protected RatingLoaderImpl getRatingLoader() {
		// The cast assumes the injected Rating loader is a RatingLoaderImpl; any other
		// implementation throws ClassCastException.
		return (RatingLoaderImpl) loader;
	}

	protected Loader<PeriodicRatingTemplate> getSeriesLoader() {
		return seriesLoader;
	}

	public boolean isReadonlyForManageActions() {
		return readonlyForManageActions;
	}

	public void setReadonlyForManageActions(boolean readonlyForManageActions) {
		this.readonlyForManageActions = readonlyForManageActions;
	}

	public boolean isSupplierScopeChanged() {
		return supplierScopeChanged;
	}

	public void setSupplierScopeChanged(boolean supplierScopeChanged) {
		this.supplierScopeChanged = supplierScopeChanged;
	}

	public EVAEvaluationMasterDataSubTab() {
	}

	public EVAEvaluationMasterDataSubTab(boolean isExpanded) {
		setExpanded(isExpanded);
		if (!isExpanded) {
			// A collapsed subtab waits for manual activation before building its content.
			setContentInitialization(ContentInitialization.ON_MANUAL_SUB_TAB_ACTIVATION);
		}
	}

	protected void initControlContainer() {
		// The controls are rebuilt from scratch here, so the flag starts clean and only edits made
		// to the new controls count as scope changes.
		scopeChanged = false;
		// MAIN CONTAINER
		CMAutoControlsContainer<CMControl> controlsContainer = new CSingleColumnLayoutImpl();
		setControlContainer(controlsContainer);

		// GENERAL INFO CONTAINER
		CMAutoControlsContainer<CMControl> generalInfoContainer = new CDoubleColumnsLayoutImpl();
		generalInfoContainer.setLabelKey("subtab.evaRating.masterData.generalInfoContainer");
		controlsContainer.addControl(generalInfoContainer);

		// SCOPE CONTAINER
		scopeContainer = new CDoubleColumnsLayoutImpl();
		scopeContainer.setLabelKey("subtab.evaRating.masterData.scope");
		controlsContainer.addControl(scopeContainer);

		// TIME FRAME CONTAINER
		CMAutoControlsContainer<CMControl> timeContainer = new CDoubleColumnsLayoutImpl() {

			public void setControlsMode(BoxMode mode) {
			}
		};
		timeContainer.setLabelKey("subtab.evaRating.masterData.time");
		controlsContainer.addControl(timeContainer);

		// KEY DATA
		initKeyDataContainer(generalInfoContainer);

		// the left and the right part of the scope container
		formScopeChapter();

		// Trigger / Time frame
		formPeriodicSettings(timeContainer);
	}

	private void formPeriodicSettings(final CMAutoControlsContainer<CMControl> timeFrameContainer) {

		// Clearing first means a repeated call rebuilds the chapters instead of adding a second
		// set of date fields.
		timeFrameContainer.removeAllControls();

		// LEFT PART
		CMChapter<CMControl> leftTimeChapter = new CChapterImpl();
		timeFrameContainer.addControl(leftTimeChapter);

		// VALIDITY START
		validFromField = new CDateBoxImpl();
		validFromField.bindToDomainObject("scopeFrom");
		leftTimeChapter.addControl(validFromField);
		validFromField.setLabelKey("subtab.evaRating.masterData.time.scopeFrom");
		validFromField.setRequired(true);
		// Editing a validity date counts as a scope change, just like editing the scope controls.
		addScopeChangedHandler(validFromField);

		// SEPARATOR
		timeFrameContainer.addControl(new CSeparatorImpl());

		// RIGHT PART
		CMChapter<CMControl> rightTimeChapter = new CChapterImpl();
		timeFrameContainer.addControl(rightTimeChapter);

		// VALIDITY END
		validUntilField = new CDateBoxImpl();
		validUntilField.bindToDomainObject("scopeTo");
		rightTimeChapter.addControl(validUntilField);
		validUntilField.setLabelKey("subtab.evaRating.masterData.time.scopeTo");
		validUntilField.setRequired(true);
		addScopeChangedHandler(validUntilField);
	}

	private void initKeyDataContainer(final CMAutoControlsContainer<CMControl> generalInfoContainer) {

		// LEFT PART
		CMChapter<CMControl> leftGeneralInfoChapter = new CChapterImpl();
		generalInfoContainer.addControl(leftGeneralInfoChapter);

		// KEY
		CTextField<String> idField = new CTextFieldImpl();
		idField.bindToDomainObject("code");
		// The key may be at most 256 characters; the title further down allows up to 1000.
		idField.addValidators(StringValidator.maximumLength(256));
		leftGeneralInfoChapter.addControl(idField);

		idField.setRequired(true);
		idField.setLabelKey("subtab.evaRating.masterData.generalInfoContainer.code");

		// TITLE
		CTextField titleField = new CTextFieldImpl();
		titleField.bindToDomainObject("name");
		titleField.addValidators(StringValidator.maximumLength(1000));
		leftGeneralInfoChapter.addControl(titleField);

		titleField.setStateEvaluator(new DefaultStateEvaluator());
		titleField.setLabelKey("subtab.evaRating.masterData.generalInfoContainer.title");

		// TYPE
		createTemplateDropDown(leftGeneralInfoChapter);
		// SERIES
		if (getObject().getSeria() != null) {
			leftGeneralInfoChapter.addControl(createPartOfSeriesSingleSelect());
		}

		// CONFIDENTIAL
		final CCheckBox confidentialCheckBox = createConfidential();
		confidentialCheckBox.setLabelKey("subtab.evaRating.masterData.confidential.input");
		leftGeneralInfoChapter.addControl(confidentialCheckBox);

		// SEPARATOR
		generalInfoContainer.addControl(new CSeparatorImpl());

		// RIGHT PART
		CMChapter<CMControl> rightGeneralInfoChapter = new CChapterImpl();
		generalInfoContainer.addControl(rightGeneralInfoChapter);

		// Only an active series locks the supplier: a rating with a passive series keeps an
		// editable supplier.
		final boolean generatedFromSeria = getObject().getSeria() != null && !getObject().getSeria().getPassiveSeries();

		// Supplier
		CSupplierSingleSelectImpl supplierSS = new CSupplierSingleSelectImpl();
		// Precedence: a series-generated rating is always read-only; otherwise EDIT mode plus
		// readonlyForManageActions gives read-only; every other case falls back to the mapping
		// evaluator.
		supplierSS.setStateEvaluator(new MappingStateEvaluator() {
			@Override
			public CControl.ControlState evaluate(final BoxMode mode) {
				if (generatedFromSeria) {
					return CControl.ControlState.READONLY;
				}
				if (mode.equals(BoxMode.EDIT) && readonlyForManageActions) {
					return CControl.ControlState.READONLY;
				} else {
					return super.evaluate(mode);
				}
			}
		});

		if (generatedFromSeria) {
			// The read-only state is also set right away, not only when the evaluator is next
			// asked.
			supplierSS.setState(CControl.ControlState.READONLY);
		}
		supplierSS.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
		// A new supplier sets both change flags and clears the scope contracts, because they were
		// chosen for the old supplier. It then rebuilds the contract control and applies the
		// current box mode again so the new controls take that mode. On success the whole subtab
		// is refreshed.
		supplierSS.setOnValueChangedAction(new Action(new ICommand() {
			@Override
			public void execute() {
				supplierScopeChanged = true;
				setScopeChanged(true);
				if (getObject().getScopeContracts() != null) {
					getObject().getScopeContracts().clear();
				}
				formContractControl();
				setBoxMode(getBoxMode());
			}
		}).setRelatedComponentsOnSuccess(new BoxReference(EVAEvaluationMasterDataSubTab.this)));
		// The single select edits only the first element of the scopeSuppliers collection.
		supplierSS.setModel(new FirstCollectionElementPropertyModel(getObject(), "scopeSuppliers"));

		rightGeneralInfoChapter.addControl(supplierSS);
		supplierSS.setLabelKey(getEntityFormattedLabel("subtab.evaRating.masterData.generalInfoContainer.supplier"));

		supplierSS.setRequired(true);

		// The contract container exists only when the contract system is installed;
		// formContractControl is also called later from the supplier change action.
		if (getContractService().isContractSystemInstalled()) {
			// Contract
			contractContainer = new CVirtualLayoutImpl();
			rightGeneralInfoChapter.addControl(contractContainer);
			formContractControl();
		}
	}

	public void validateTimeFrame() {

		final Date fromDate = getObject().getScopeFrom();
		final Date toDate = getObject().getScopeTo();

		// The check runs only when a start date is set; a start later than the end, for example a
		// start one day after the end, throws the exception.
		if ((fromDate != null) && (fromDate.compareTo(toDate) > 0)) {
			// The message names both fields by their translated labels, so validFromField and
			// validUntilField must have been built by formPeriodicSettings before this is called.
			throw new BusinessException(new TranslatableLabel("exception.timeFrame.wrongTimeRange").setSubstitutor(new SimpleSubstitutor(validFromField.getLabel().getTranslation(),
					validUntilField.getLabel().getTranslation())));
		}
	}

	@Override
	protected void formScopeChapter() {
		// Clearing first lets this method be called again after the rating type changes without
		// duplicating controls. Without a rating type, the container stays empty.
		scopeContainer.removeAllControls();
		if (getRatingType() != null) {

			// LEFT SCOPE CHAPTER
			CMChapter<CMControl> chapterLeft = new CChapterImpl();
			scopeContainer.addControl(chapterLeft);

			// SCOPE MATERIAL_GROUP
			CControlImpl scopeMaterialGroupControl = getScopeMaterialGroupControl();
			chapterLeft.addControl(scopeMaterialGroupControl);
			scopeMaterialGroupControl.setLabelKey("subtab.evaRating.masterData.generalInfoContainer.categories");
			// Material group, organization and region mark the scope as changed when edited; the
			// volume control gets no such handler.
			addScopeChangedHandler(scopeMaterialGroupControl);

			// LABEL PLACEHOLDER
			chapterLeft.addControl(new CLabelImpl());

			// SCOPE VOLUME
			CControlImpl scopeVolumeControl = getScopeVolumeControl();
			chapterLeft.addControl(scopeVolumeControl);
			scopeVolumeControl.setLabelKey("subtab.evaPeriodicRating.masterData.periodicSettings.volume");

			// SEPARATOR
			scopeContainer.addControl(new CSeparatorImpl());

			// RIGHT SCOPE CHAPTER
			CMChapter<CMControl> chapterRight = new CChapterImpl();
			scopeContainer.addControl(chapterRight);

			// SCOPE ORGANIZATION
			CControlImpl scopeOrganizationControl = getScopeOrganizationControl();
			chapterRight.addControl(scopeOrganizationControl);
			scopeOrganizationControl.setLabelKey("subtab.evaRating.masterData.generalInfoContainer.organizations");
			addScopeChangedHandler(scopeOrganizationControl);

			// LABEL PLACEHOLDER
			chapterRight.addControl(new CLabelImpl());

			// SCOPE REGION
			CControlImpl scopeRegionControl = getScopeRegionControl();
			chapterRight.addControl(scopeRegionControl);
			scopeRegionControl.setLabelKey("subtab.evaRating.masterData.generalInfoContainer.regions");
			addScopeChangedHandler(scopeRegionControl);
		}

		// scope should not be visible, if md type has no scope
		scopeContainer.setStateEvaluator(typeHasNoScope() ? invisibleStateEvaluator : defaultStateEvaluator);
	}

	private CRatingTemplateSingleSelectImpl createPartOfSeriesSingleSelect() {

		CRatingTemplateSingleSelectImpl ratingTemplateSingleSelect = new CRatingTemplateSingleSelectImpl() {

			@Override
			public CControl<PeriodicRatingTemplate> setState(final ControlState state) {
				// Every requested state except INACTIVE is turned into READONLY, so the series can
				// be shown or deactivated but never edited here.
				return super.setState(state != ControlState.INACTIVE ? ControlState.READONLY : state);
			}
		};
		ratingTemplateSingleSelect.setModel(new PropertyModel(getObject(), "seria"));
		ratingTemplateSingleSelect.setLabelKey("subtab.evaRating.masterData.generalInfoContainer.template");

		return ratingTemplateSingleSelect;
	}

	@Override
	protected boolean isTemplateReadonly() {

		// The template is locked for manage actions, in VIEW mode, or when the rating is part of a
		// series.
		if (readonlyForManageActions || getBoxMode().equals(BoxMode.VIEW) || getObject().getSeria() != null) {
			return true;
		}
		return false;
	}

	private void initScorecardAndSeries() {
		final Rating rating = getObject();
		// Loads the scorecard and its references; the series key attributes are loaded only when a
		// series exists, through a cast to SeriesLoaderImpl.
		getRatingLoader().initializeScorecardAndReferences(rating);
		if (rating.getSeria() != null) {
			((SeriesLoaderImpl) getSeriesLoader()).initializeKeyAttributes(rating.getSeria());
		}
	}

	@Override
	public void onAfterOpen() {
		// Opening and copying load the data before the base-class step, while onAfterInit loads it
		// only after super.onAfterInit has run.
		initScorecardAndSeries();
		super.onAfterOpen();
	}

	@Override
	public void onAfterInit() {
		super.onAfterInit();
		initScorecardAndSeries();
	}

	@Override
	public void onAfterCopy() {
		initScorecardAndSeries();
		super.onAfterCopy();
	}

	@Override
	protected void onEvaluationTemplateChanged() {
		// Clearing isCopied lets isPrefillScopeFromTemplateActive return true again once the user
		// picks another template.
		isCopied = false;
		super.onEvaluationTemplateChanged();
	}

	@Override
	public boolean isPrefillScopeFromTemplateActive() {
		// when creating an-offs, the scope is copied from template
		// if followupRequest exists and prefillScope is checked then the scope is not prefilled from template
		return !isCopied && ((getObject().getFollowupRequest() == null) || !getObject().getFollowupRequest().isPrefillScope());
	}

	public boolean isScopeChanged() {
		return scopeChanged;
	}

	public void setScopeChanged(final boolean scopeChanged) {
		this.scopeChanged = scopeChanged;
	}

	private void addScopeChangedHandler(final CMControl control) {
		// Controls that cannot take a change handler are skipped without notice, so they never
		// mark the scope as changed.
		if (control instanceof IOnValueChangedHandler) {
			((IOnValueChangedHandler) control).setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.LATER);
			((IOnValueChangedHandler) control).setOnValueChangedCommand(new ICommand() {
				@Override
				public void execute() {
					setScopeChanged(true);
				}
			});
		}
	}

	@Override
	protected void prefillFromTemplate() {
		super.prefillFromTemplate();
		// Incomplete-object data is applied only after the base prefill and only when an
		// evaluation template is set.
		if(getObject().getEvaluationTemplate() != null) {
			prefillFromIncompleteData();
		}
	}

	private void prefillFromIncompleteData() {
		// Assumes the subtab sits in the initiate-evaluation wizard panel and that its task
		// service is an InitiateEvaluationTaskService; with no incomplete-data DTO nothing is
		// prefilled.
		WizardInitiateEvaluationFormPanel wizardInitiateEvaluationFormPanel = (WizardInitiateEvaluationFormPanel)getPanel();
		IncompleteObjectProvidedDataDTO incompleteDataDTO = wizardInitiateEvaluationFormPanel.getIncompleteDataDTO();
		if (incompleteDataDTO != null) {
			((InitiateEvaluationTaskService) wizardInitiateEvaluationFormPanel.getTaskService()).prefillScopeFromIncompleteData(incompleteDataDTO);
		}
	}
}
