/*
 * Configures the QLF module preferences of the anonymous account: a checkbox that turns the
 * qualification area on or off, and a single-select for a spontaneous registration template. Both
 * controls read and write through Wicket models onto the shared modulePreferences field.
 * initControlContainer looks up the anonymous account by the configured user name; if none exists
 * it shows only a translated message and modulePreferences stays null. Changing the checkbox at
 * once locks and clears the select, or unlocks it and makes it required. onSave runs the
 * superclass save first and then persists new preferences or updates existing ones.
 */
package com.dradenor.suite.modules.qlf.frontend.model.components;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelect;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.kernel.hibernate.CriteriaUtil;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.security.configuration.IAccountConfigurer;
import com.dradenor.suite.kernel.services.newapproach.Persister;
import com.dradenor.suite.kernel.services.newapproach.Updator;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.services.impl.ExternalAccountServiceImpl;
import com.dradenor.suite.modules.qlf.domain.definition.QLFModulePreferences;
import com.dradenor.suite.modules.qlf.domain.process.approval.enums.WorkflowValue;
import com.dradenor.suite.modules.qlf.domain.process.registration.SpontaneousRegistrationTemplate;
import com.dradenor.suite.modules.qlf.frontend.model.controls.select.single.CSpontaneousRegistrationTemplateSingleSelect;
import com.dradenor.suite.modules.qlf.services.impl.QLFModulePreferencesServiceImpl;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.base.evaluator.MappingStateEvaluator;
import com.dradenor.suite.view.controls.checkbox.CCheckBox;
import com.dradenor.suite.view.controls.checkbox.CCheckBoxImpl;
import com.dradenor.suite.view.controls.label.text.CText;
import com.dradenor.suite.view.controls.label.text.CTextImpl;
import com.dradenor.suite.view.controls.layout.chapter.CChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.twincolumns.CDoubleColumnsLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.CMDoubleColumnsLayout;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.controlcontainer.IMControlContainer;

import java.util.ArrayList;
import java.util.Collection;

import javax.annotation.Resource;

import org.apache.wicket.model.Model;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * An implementation of {@link AbstractDomainObjectSubTab} for the modules
 * configuration. Used for adjusting the track spontaneous registration on the
 * login page for anonymous user of QLF-module
 *
 */
public class QLFLoginSettingsSubTab extends AbstractDomainObjectSubTab<DomainObject> {

	/**
	 * Loaded in initControlContainer, read and written by both control models, and stored by
	 * onSave. It stays null when no anonymous account is found, and onSave then stores nothing.
	 */
	private QLFModulePreferences modulePreferences;

	@Autowired
	private QLFModulePreferencesServiceImpl preferencesService;

	@Autowired
	private ExternalAccountServiceImpl externalAccountService;

	@Resource(name = "anonymousAccountConfigurer")
	private IAccountConfigurer anonymousAccountConfigurer;

	protected QLFLoginSettingsSubTab(TranslatableLabel title) {
		super(title);
	}

	@Override
	protected void initControlContainer() {

		// The sub-tab starts in view mode, and the state evaluators below receive the current box
		// mode.
		setBoxMode(BoxMode.VIEW);
		// The raw casts adapt the layout implementation to the generic control and container types
		// the base class expects.
		CMDoubleColumnsLayout<CMControl> controlsContainer = (CMDoubleColumnsLayout) new CDoubleColumnsLayoutImpl();

		setControlContainer((IMControlContainer) controlsContainer);
		CMChapter<CMControl> chapter = (CMChapter) new CChapterImpl();
		controlsContainer.addControl(chapter);
		// A null result means the anonymous user is not registered, which sends control to the
		// error-label branch.
		Account anonymousUser = externalAccountService.findByLogin(anonymousAccountConfigurer.getUserName());
		if (anonymousUser != null) {
			modulePreferences = preferencesService.getAccountPreferences(anonymousUser);
			final CEntitySingleSelect<SpontaneousRegistrationTemplate> ssTemplate = new CSpontaneousRegistrationTemplateSingleSelect();
			CCheckBox showQualificationArea = new CCheckBoxImpl();
			showQualificationArea.setLabelKey("qlf.login.settings.subtab.qlfArea.checkbox");
			// Without preferences the checkbox reads as false, and writes are dropped.
			showQualificationArea.setModel(new Model<Boolean>() {
				@Override
				public Boolean getObject() {
					return modulePreferences == null ? false : modulePreferences.isShowQualificationArea();
				}

				@Override
				public void setObject(Boolean object) {
					if (modulePreferences != null) {
						modulePreferences.setShowQualificationArea(object);
					}
				}
			});
			// Processing the change immediately lets the command below update the template select
			// as soon as the box is toggled.
			showQualificationArea.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
			// The command reads the value the model has just written. Unchecking makes the select
			// read-only and clears its template through its model, so a hidden area never keeps a
			// template; checking makes it active and required.
			showQualificationArea.setOnValueChangedCommand(new ICommand() {

				@Override
				public void execute() {
					if (!modulePreferences.isShowQualificationArea()) {
						ssTemplate.setState(CControl.ControlState.READONLY);
						ssTemplate.setObjectToModel(null);
					} else {
						ssTemplate.setState(CControl.ControlState.ACTIVE);
						ssTemplate.setRequired(true);
					}
				}
			});
			// Without preferences the checkbox is read-only in every mode; otherwise the default
			// mode mapping applies.
			showQualificationArea.setStateEvaluator(new MappingStateEvaluator() {
				@Override
				public CControl.ControlState evaluate(BoxMode mode) {
					if (modulePreferences == null) {
						return CControl.ControlState.READONLY;
					}
					return super.evaluate(mode);
				};
			});
			chapter.addControl((CMControl) showQualificationArea);

			// Sets the same starting state the command would produce, so the select begins
			// read-only while the area is off.
			if (modulePreferences != null && !modulePreferences.isShowQualificationArea()) {
				ssTemplate.setState(CControl.ControlState.READONLY);
			}
			ssTemplate.setLabelKey("qlf.login.settings.subtab.qlfArea.singleselect");

			ssTemplate.setModel(new Model<SpontaneousRegistrationTemplate>() {
				@Override
				public SpontaneousRegistrationTemplate getObject() {
					return modulePreferences == null ? null : modulePreferences.getSpontaneousRegistrationTemplate();
				}

				@Override
				public void setObject(SpontaneousRegistrationTemplate object) {
					if (modulePreferences != null) {
						modulePreferences.setSpontaneousRegistrationTemplate(object);
					}
				}
			});
			// In EDIT mode, with no preferences or with showQualificationArea false, the select is
			// READONLY; in any other case, including VIEW mode, the default mapping decides.
			ssTemplate.setStateEvaluator(new MappingStateEvaluator() {
				@Override
				public CControl.ControlState evaluate(BoxMode mode) {
					if (mode.equals(BoxMode.EDIT)
							&& (modulePreferences == null || !modulePreferences.isShowQualificationArea())) {
						return CControl.ControlState.READONLY;
					}
					return super.evaluate(mode);
				};
			});

			// Limits the offered templates to active ones whose type has the workflow
			// Spontaneous_Registration or Third_Party_Spontaneous_Registration.
			ssTemplate.addRestrictionsCriteria(new IMetaDataSource.RestrictionsCriteriaCallback() {

				@Override
				public Criterion createCriterion(DetachedCriteria criteria) {
					criteria.add(Restrictions.eq("active", true));
					// Resolves the template's type path on the criteria and takes its alias, so
					// the workflow filter applies to the joined type and not to the template.
					String alias = CriteriaUtil.pathToCriteria(criteria,
							MetadataUtil.stringToEntity("qlfSpontaneousRegistrationTemplate#type#")).getAlias();
					Collection<Object> workflowTypes = new ArrayList<>();
					workflowTypes.add(WorkflowValue.Spontaneous_Registration);
					workflowTypes.add(WorkflowValue.Third_Party_Spontaneous_Registration);
					return AdvancedRestrictions.in(alias + ".workflow", workflowTypes);
				}
			});

			chapter.addControl(ssTemplate);

		} else {
			// Without an anonymous account, this message is the only control, so there is nothing
			// to edit or save.
			CText errorLabel = new CTextImpl();
			errorLabel.setObjectToModel(new TranslatableLabel("please.register.anonymous.user"));
			chapter.addControl((CMControl) errorLabel);
		}
	}

	@Override
	public void onSave() {
		// Saves the base object before the preferences.
		super.onSave();
		if (modulePreferences != null) {
			// isNew decides between the Persister and the Updator. Both are fetched from the form
			// panel's service register for QLFModulePreferences.
			if (modulePreferences.isNew()) {
				Persister<QLFModulePreferences> persister = (Persister<QLFModulePreferences>) getFormPanel()
						.getNServiceRegister().getService(QLFModulePreferences.class, Persister.class);
				persister.persist(modulePreferences);
			} else {
				Updator<QLFModulePreferences> updater = (Updator<QLFModulePreferences>) getFormPanel()
						.getNServiceRegister().getService(QLFModulePreferences.class, Updator.class);
				updater.update(modulePreferences);
			}

		}
	}

}
