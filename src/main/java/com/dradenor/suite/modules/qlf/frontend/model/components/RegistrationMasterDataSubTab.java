/*
 * Builds the master-data form of a registration, with a general info chapter (code, title,
 * template, supplier and email), a scope chapter and, when scoreAndMarkingsVisible() allows it, a
 * read-only statuses chapter. The template field is shared state: initGeneralInfo takes it from
 * the registration, and the dropdown model replaces it when the user picks a template. On a pick,
 * the dropdown model copies the template's type and questionnaire into a new registration, and its
 * value-changed command copies redirects, toggles the email box and rebuilds the scope chapter.
 * The scope initializers read both template and isCopied, which onCopy sets, to choose between the
 * template's defaults and the copied values.
 */
package com.dradenor.suite.modules.qlf.frontend.model.components;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.controls.dropdown.entity.CEntityDropDownImpl;
import com.dradenor.suite.frontend.controls.utils.ControlsHelper;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.AdditionalInitializationAware;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.util.StringRepresentableAscComparator;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.md.frontend.controls.select.single.CSupplierSingleSelectImpl;
import com.dradenor.suite.modules.qlf.domain.process.approval.enums.WorkflowValue;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.ITemplate;
import com.dradenor.suite.modules.qlf.domain.process.redirect.QLFGenericRedirect;
import com.dradenor.suite.modules.qlf.domain.process.registration.Registration;
import com.dradenor.suite.modules.qlf.domain.process.registration.SpontaneousRegistrationTemplate;
import com.dradenor.suite.modules.qlf.domain.process.template.PeriodicAssessmentTemplate;
import com.dradenor.suite.modules.qlf.frontend.model.components.componentsbuilder.ComponentBuilder;
import com.dradenor.suite.modules.qlf.frontend.model.components.componentsbuilder.ComponentsFactory;
import com.dradenor.suite.modules.qlf.services.impl.QLFInquiryTypeServiceImpl;
import com.dradenor.suite.modules.qlf.services.impl.RegistrationTemplateServiceImpl;
import com.dradenor.suite.modules.qlf.services.loaders.SpontaneousRegistrationTemplateLoader;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.base.evaluator.FixedStateEvaluator;
import com.dradenor.suite.view.controls.base.evaluator.MappingStateEvaluator;
import com.dradenor.suite.view.controls.base.holder.relativity.SimpleRelatedObjectHolder;
import com.dradenor.suite.view.controls.base.selectable.renderer.ToStringOptionRenderer;
import com.dradenor.suite.view.controls.dropdown.info.CInfoDropDownImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.CDoubleColumnsLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CDoubleColumnsChapterImpl;
import com.dradenor.suite.view.controls.select.representer.DomainObjectKeyAttributeValueRepresenter;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;
import com.dradenor.suite.view.controls.text.link.mail.CEmailBox;
import com.dradenor.suite.view.controls.text.link.mail.CEmailBoxImpl;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.utils.StringsUtil;
import com.dradenor.suite.view.wicket.models.FirstCollectionElementPropertyModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.validation.validator.StringValidator;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class RegistrationMasterDataSubTab extends InquiryMasterDataSubTab<Registration> implements AdditionalInitializationAware {

	/**
	 * Label key for the scope chapter, used both for the first build and for the rebuild after a
	 * template change, so both produce the same chapter.
	 */
	public static final String REGISTRATION_SCOPE_CHAPTER_LABEL = "qlf.registration.scope.chapter";

	@Autowired
	QLFInquiryTypeServiceImpl typeService;

	@Autowired
	RegistrationTemplateServiceImpl templateService;

	/**
	 * Currently selected template, either periodic or spontaneous; null until the registration has
	 * one or the user picks one.
	 */
	protected ITemplate template;
	/**
	 * Cast to SpontaneousRegistrationTemplateLoader in the dropdown model to load a chosen
	 * template's master data before its fields are copied.
	 */
	@Operator(SpontaneousRegistrationTemplate.class)
	private Loader registrationTemplateLoader;
	/**
	 * Spontaneous template whose redirects are copied into the registration when the template
	 * selection changes.
	 */
	protected SpontaneousRegistrationTemplate spontaneousRegistrationTemplate;
	/**
	 * Set only by onCopy; while true, the scope initializers keep the copied registration's scope
	 * instead of applying the template's defaults.
	 */
	protected boolean isCopied = false;

	@Autowired
	@Qualifier("permissionService")
	private PermissionService permissionService;

	@Override
	public void onCopy(Long id) {
		super.onCopy(id);
		// The flag is set after super.onCopy, so it is true only once the parent's copy handling
		// has finished.
		isCopied = true;
	}

	public RegistrationMasterDataSubTab() {
		super(new TranslatableLabel("subtab.qlf.inquiry.masterdata"));
	}

	@Override
	protected void initControlContainer() {
		final CMAutoControlsContainer<CMControl> controlsContainer = new CSingleColumnLayoutImpl();
		setControlContainer(controlsContainer);

		// General info is built first because it assigns the template field that the scope
		// initializers read.
		initGeneralInfo(controlsContainer);
		initScope(controlsContainer, REGISTRATION_SCOPE_CHAPTER_LABEL); // 3. scope

		if (scoreAndMarkingsVisible()) {
			initStatusesScoresAndMarkings(controlsContainer);
		}

	}

	@Override
	protected void initMultipleScopeOrganizations() {
		// Only a new, uncopied registration gets the template's scope organizations, added into a
		// new HashSet so that edits to the registration's set leave the template's collection
		// unchanged.
		if (!isCopied && getObject().isNew()) {
			final HashSet<Organization> organizations = new HashSet<Organization>();
			organizations.addAll(template.getScopeOrganizations());
			getObject().setScopeOrganizations(organizations);

		}
	}

	@Override
	protected void initSingleScopeOrganization() {
		if (getObject().isNew()) {
			if (isCopied) {
				// A copied registration keeps a single scope organization but drops a multi-valued
				// one, so copied scope {A, B, C} becomes empty while {A} stays.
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
		// Same rule as for organizations: a new, uncopied registration receives a fresh set
		// holding the template's material groups.
		if (!isCopied && getObject().isNew()) {
			final HashSet<MaterialGroup> materialGroups = new HashSet<>();
			materialGroups.addAll(template.getScopeMaterialGroups());
			getObject().setScopeMaterialGroups(materialGroups);

		}
	}

	@Override
	protected void initMultipleScopeCategory() {
		if (getObject().isNew()) {
			if (isCopied) {
				// For a copy, more than one material group is cleared, and exactly one is kept;
				// otherwise the template's single material group is used.
				if (getObject().getScopeMaterialGroups().size() > 1) {
					getObject().getScopeMaterialGroups().clear();
				}
			} else {
				getObject().setMaterialGroup(template.getMaterialGroup());
			}
		}
	}

	/**
	 * Adds the general info chapter: code and title fields, the template dropdown with its model,
	 * renderer and change command, a separator, the supplier select and the invitation email box,
	 * in that display order.
	 */
	protected void initGeneralInfo(final CMAutoControlsContainer<CMControl> controlsContainer) {
		final CMAutoControlsContainer<CMControl> doubleColumnsContainer = new CDoubleColumnsChapterImpl();
		doubleColumnsContainer.setLabelKey("qlfAssessment.subtab.generalInfo.chapterTitle");
		controlsContainer.addControl(doubleColumnsContainer);

		installCodeField(doubleColumnsContainer);

		installTitleField(doubleColumnsContainer);

		@SuppressWarnings("rawtypes")
		final CInfoDropDownImpl<ITemplate> templateDropDown = new CEntityDropDownImpl<ITemplate>();
		// Defaults for a registration without a template: the dropdown offers spontaneous
		// templates and is bound to the registration's spontaneousTemplate property.
		templateDropDown.setSelectableObjectType(SpontaneousRegistrationTemplate.class);
		templateDropDown.setLabel(new TranslatableLabel("subtab.masterdata.template.singleSelect.template.title"));
		templateDropDown.setRelatedObjectHolder(new SimpleRelatedObjectHolder(getObject(), "spontaneousTemplate"));

		if (getObject().getTemplate() != null) {
			template = getObject().getTemplate();

			// A registration that is part of a periodic series shows the series template under a
			// different label, bound to seriaAttribute.template, while the spontaneous template is
			// taken separately from the registration.
			if (template instanceof PeriodicAssessmentTemplate) {
				spontaneousRegistrationTemplate = getObject().getSpontaneousTemplate();
				templateDropDown.setLabel(new TranslatableLabel("subtab.masterdata.template.singleSelect.partOfSeries.title"));
				templateDropDown.setSelectableObjectType(PeriodicAssessmentTemplate.class);
				templateDropDown.setRelatedObjectHolder(new SimpleRelatedObjectHolder(getObject(), "seriaAttribute.template"));

			} else {
				spontaneousRegistrationTemplate = (SpontaneousRegistrationTemplate) template;
				templateDropDown.setRelatedObjectHolder(new SimpleRelatedObjectHolder(getObject(), "spontaneousTemplate"));
			}
			// For a registration that already has a template, the choice list is only that
			// template.
			templateDropDown.setAvailableValues(Arrays.asList(template));
		}
		// The model reads and writes the template field rather than a registration property, so
		// the dropdown, the scope initializers and the permission check all see the same value.
		templateDropDown.setModel(new Model<ITemplate>() {
			private static final long serialVersionUID = 1L;

			@Override
			public ITemplate getObject() {

				return template;
			}

			@Override
			public void setObject(final ITemplate object) {
				template = object;
				if (template != null) {
					((SpontaneousRegistrationTemplateLoader) registrationTemplateLoader).loadMasterData((SpontaneousRegistrationTemplate) template);
				}
				final Registration registration = RegistrationMasterDataSubTab.this.getObject();
				// Only a new registration takes its type and questionnaire from the template;
				// clearing the selection sets both to null.
				if (registration.isNew()) {
					if (template != null) {
						registration.setSpontaneousTemplate((SpontaneousRegistrationTemplate) template);
						registration.setType(template.getType());
						registration.setQuestionnaire(template.getQuestionnaire());
					} else {
						registration.setType(null);
						registration.setQuestionnaire(null);
					}
				}

			}
		});

		// Created before the change command so that the command can show or hide it when the
		// template changes.
		final CEmailBox emailBox = new CEmailBoxImpl();

		templateDropDown.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
		// Runs after each template change: it resyncs spontaneousRegistrationTemplate, makes the
		// email box active and copies any abort, error and finish redirects for invited workflows,
		// hides the email box for other workflows, and then rebuilds the scope chapter.
		templateDropDown.setOnValueChangedCommand(new ICommand() {
			private static final long serialVersionUID = 1L;

			@Override
			public void execute() {
				spontaneousRegistrationTemplate = (SpontaneousRegistrationTemplate) template;
				if (getObject().getType() != null
						&& (getObject().getType().getWorkflow().equals(WorkflowValue.Invited_Registration)
						|| getObject().getType().getWorkflow().equals(WorkflowValue.Third_Party_Invited_Registration))) {
					emailBox.setState(CControl.ControlState.ACTIVE);
					if (((SpontaneousRegistrationTemplate) template).getOnAbortRedirect() != null) {
						getObject().setOnAbortRedirect((QLFGenericRedirect) spontaneousRegistrationTemplate.getOnAbortRedirect().copy());
					}
					if (((SpontaneousRegistrationTemplate) template).getOnErrorRedirect() != null) {
						getObject().setOnErrorRedirect((QLFGenericRedirect) spontaneousRegistrationTemplate.getOnErrorRedirect().copy());
					}
					if (((SpontaneousRegistrationTemplate) template).getOnFinishRedirect() != null) {
						getObject().setOnFinishRedirect((QLFGenericRedirect) spontaneousRegistrationTemplate.getOnFinishRedirect().copy());
					}
				} else {
					emailBox.setState(CControl.ControlState.INVISIBLE);
				}
				initScope(controlsContainer, REGISTRATION_SCOPE_CHAPTER_LABEL);
			}
		});
		if (getObject().isNew()) {
			// A new registration can choose among templates of the four registration workflows,
			// sorted ascending by string representation; prefillIfSingle is called so that a
			// single available option can be filled in without the user picking it.
			final List<SpontaneousRegistrationTemplate> availableValues = templateService.findRegistrationTemplatesForWokflowTypes(Arrays
					.asList(WorkflowValue.Invited_Registration, WorkflowValue.Quick_Registration, WorkflowValue.Third_Party_Quick_Registration,
							WorkflowValue.Third_Party_Invited_Registration));
			if (!availableValues.isEmpty()) {
				Collections.sort(availableValues, new StringRepresentableAscComparator());
				templateDropDown.setAvailableValues(new ArrayList<ITemplate>(availableValues));
				ControlsHelper.prefillIfSingle(templateDropDown);
			}
		}

		// Shows a spontaneous template by its translated name and a periodic template by its name;
		// null and other types render as an empty string.
		templateDropDown.setValueRenderer(new ToStringOptionRenderer<ITemplate>() {

			@Override
			public String getDisplayingRepresentation(final ITemplate value) {
				if (value != null) {
					if (value instanceof SpontaneousRegistrationTemplate) {
						return StringsUtil.representString(((SpontaneousRegistrationTemplate) value).getName().getTranslation());
					} else if (value instanceof PeriodicAssessmentTemplate) {
						return StringsUtil.representString(((PeriodicAssessmentTemplate) value).getName());
					}
					return "";
				}
				return "";
			}
		});

		resolveTemplateDropDownState(templateDropDown);
		doubleColumnsContainer.addControl(templateDropDown);
		// Required is set after the state evaluator and possible fixed INACTIVE state from
		// resolveTemplateDropDownState.
		templateDropDown.setRequired(true);

		doubleColumnsContainer.addControl(new CSeparatorImpl());

		installSupplierSingleSelect(doubleColumnsContainer);

		emailBox.setLabel(new TranslatableLabel("subtab.invite.registration.email"));
		emailBox.setModel(new PropertyModel(getObject(), "email"));
		emailBox.setRequired(true);
		resolveEmailBoxState(emailBox);
		doubleColumnsContainer.addControl(emailBox);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void installSupplierSingleSelect(final CMAutoControlsContainer<CMControl> container) {
		final CSupplierSingleSelectImpl supplierSingleSelect = new CSupplierSingleSelectImpl();
		container.addControl(supplierSingleSelect);
		// The single select edits the first element of the scopeSuppliers collection, so one
		// registration is tied to one supplier through a collection property.
		supplierSingleSelect.setModel((IModel) new FirstCollectionElementPropertyModel(getObject(), "scopeSuppliers"));
		supplierSingleSelect.setLabel(new TranslatableLabel("qlf.registration.supplier"));
		supplierSingleSelect.setValueRepresenter(new DomainObjectKeyAttributeValueRepresenter<Supplier>() {

			private static final long serialVersionUID = 7552041577311061299L;

			@Override
			public String getRepresentation(final Supplier supplier) {
				// A supplier without a code is shown as null rather than as its key attribute
				// value.
				final String result = super.getRepresentation(supplier);
				if (result != null && supplier.getCode() == null) {
					return null;
				}
				return result;
			}

		});

		resolveSupplierSingleSelectState(supplierSingleSelect);

	}

	/**
	 * Resolves the state of a single supplier select component. It is {@link CControl.ControlState#READONLY} once the
	 * registration is saved and has a supplier that is not flagged as deleted; otherwise the mapped state applies.
	 */
	protected void resolveSupplierSingleSelectState(final CSupplierSingleSelectImpl supplierSingleSelect) {
		supplierSingleSelect.setStateEvaluator(new MappingStateEvaluator() {
			private static final long serialVersionUID = 6544441128745761259L;

			@Override
			public CControl.ControlState evaluate(final BoxMode mode) {
				if (!getObject().isNew() && getObject().getSupplier() != null && getObject().getSupplier().isDeleteFlag() != true) {
					return CControl.ControlState.READONLY;
				}
				return super.evaluate(mode);
			}
		});
	}

	@SuppressWarnings("rawtypes")
	protected void resolveTemplateDropDownState(final CInfoDropDownImpl<ITemplate> templateDropDown) {
		templateDropDown.setStateEvaluator(new MappingStateEvaluator() {
			@Override
			public CControl.ControlState evaluate(final BoxMode mode) {
				// Once the registration is saved, the template can no longer be changed.
				if (!getObject().isNew()) {
					return CControl.ControlState.READONLY;
				}
				return super.evaluate(mode);
			}

		});

		// Permission is checked against the selected template's class, falling back to
		// SpontaneousRegistrationTemplate when none is set; without VIEWASSIGNED the dropdown is
		// fixed INACTIVE regardless of the evaluator.
		final Class templateClass = template == null ? SpontaneousRegistrationTemplate.class : template.getClass();
		if (!permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED, templateClass)) {
			templateDropDown.setStateFixed(CControl.ControlState.INACTIVE);
		}
	}

	protected void resolveEmailBoxState(final CEmailBox emailBox) {
		emailBox.setStateEvaluator(new MappingStateEvaluator() {
			@Override
			public CControl.ControlState evaluate(final BoxMode mode) {
				// The email box is visible only for Invited_Registration and
				// Third_Party_Invited_Registration workflows; otherwise, including when there is
				// no type yet, it is INVISIBLE.
				if (getObject().getType() != null) {
					if (getObject().getType().getWorkflow().equals(WorkflowValue.Invited_Registration)
							|| getObject().getType().getWorkflow().equals(WorkflowValue.Third_Party_Invited_Registration)) {
						return super.evaluate(mode);
					}
				}
				return CControl.ControlState.INVISIBLE;
			}

		});

		// The same workflow check sets the initial state directly, so the box starts hidden
		// without waiting for the evaluator.
		if (getObject().getType() == null
				|| !(getObject().getType().getWorkflow().equals(WorkflowValue.Invited_Registration) || getObject().getType().getWorkflow()
						.equals(WorkflowValue.Third_Party_Invited_Registration))) {
			emailBox.setState(CControl.ControlState.INVISIBLE);
		}

	}

	private void installTitleField(final CMAutoControlsContainer<CMControl> container) {
		final ComponentBuilder componentBuilder = ComponentsFactory.createTextField(container, getObject(), "name",
				"qlfRegistration.subtab.generalInfo.title");
		// The title is limited to 100 characters.
		componentBuilder.addValidator(StringValidator.maximumLength(100));
	}

	private void installCodeField(final CMAutoControlsContainer<CMControl> container) {
		ComponentsFactory.createTextField(container, getObject(), "code", "qlfRegistration.subtab.generalInfo.code", true);
	}

	/**
	 * Adds a two-column statuses block: the left chapter holds the KO and critical markings
	 * counts, and the right chapter holds the score, all read-only.
	 */
	private void initStatusesScoresAndMarkings(final CMAutoControlsContainer<CMControl> container) {
		// scinder into two panels
		final CMAutoControlsContainer<CMControl> doubleColumnsContainer = new CDoubleColumnsLayoutImpl();
		doubleColumnsContainer.setLabel(new TranslatableLabel("qlf.assessment.scope.statuses.title"));
		container.addControl(doubleColumnsContainer);

		// build left panel
		final CMChapter<CMControl> leftChapter = new CChapterImpl();
		doubleColumnsContainer.addControl(leftChapter);

		// total critical
		final CTextFieldImpl KOs = new CTextFieldImpl();
		KOs.setModel(new PropertyModel(getObject(), "KOMarkings"));
		KOs.setLabel(new TranslatableLabel("assessment.subtab.statuses.KO"));
		KOs.setStateEvaluator(FixedStateEvaluator.READONLY);
		leftChapter.addControl(KOs);

		// total warns
		final CTextFieldImpl attentions = new CTextFieldImpl();
		attentions.setStateEvaluator(FixedStateEvaluator.READONLY);
		// The field labelled Attentions shows the criticalMarkings property.
		attentions.setModel(new PropertyModel(getObject(), "criticalMarkings"));
		attentions.setLabel(new TranslatableLabel("assessment.subtab.statuses.Attentions"));
		leftChapter.addControl(attentions);

		// seperator and control for score on right panel
		doubleColumnsContainer.addControl(new CSeparatorImpl());
		final CMChapter<CMControl> rightChapter = new CChapterImpl();
		doubleColumnsContainer.addControl(rightChapter);
		final ComponentBuilder scoreBuilder = ComponentsFactory.createTextField(rightChapter, getObject(), "score");
		scoreBuilder.getControl().setStateEvaluator(FixedStateEvaluator.READONLY);
	}

}
