/*
 * Edits the main settings of a scheduled task in a two-column chapter: its name, active flag, the
 * job it runs and the user it runs as. Name and job are editable only while the task is new and
 * become read-only once it is saved. Opening a task first loads it through the parent class, then
 * resolves the job object from the stored bean name. Picking a job writes its bean name back, so
 * job and jobBeanName stay in step. New tasks get the current time as their start time.
 */
package com.dradenor.suite.modules.scheduler.frontend.model.components.subtab;

import com.dradenor.suite.common.translation.provider.ITranslationProvider;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.frontend.controls.select.single.person.CInternalUserSingleSelectImpl;
import com.dradenor.suite.modules.scheduler.domain.AbstractJob;
import com.dradenor.suite.modules.scheduler.domain.ScheduledTask;
import com.dradenor.suite.modules.scheduler.domain.SystemJob;
import com.dradenor.suite.modules.scheduler.services.SchedulerService;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.base.evaluator.FixedStateEvaluator;
import com.dradenor.suite.view.controls.base.evaluator.MappingStateEvaluator;
import com.dradenor.suite.view.controls.base.selectable.renderer.DefaultOptionRenderer;
import com.dradenor.suite.view.controls.checkbox.CCheckBox;
import com.dradenor.suite.view.controls.checkbox.CCheckBoxImpl;
import com.dradenor.suite.view.controls.dropdown.CDropDown;
import com.dradenor.suite.view.controls.dropdown.CDropDownImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CDoubleColumnsChapterImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CMDoubleColumnsChapter;
import com.dradenor.suite.view.controls.text.CTextField;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.controlcontainer.IMControlContainer;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Scheduled tab with the entries from the schedule
 *
 */
public class ScheduledTaskMasterDataSubTab extends AbstractDomainObjectSubTab<ScheduledTask> {

	/**
	 * Supplies the job list for the dropdown and resolves a job from its bean name on open; it
	 * must be set before the tab is opened or built.
	 */
	private SchedulerService schedulerService;

	private ITranslationProvider translationProvider;

	@Override
	protected void initControlContainer() {
		final CMDoubleColumnsChapter<CMControl> controlsContainer = new CDoubleColumnsChapterImpl();
		setControlContainer((IMControlContainer) controlsContainer);

		final CTextField<String> nameTextField = new CTextFieldImpl();
		nameTextField.setLabelKey("formPanel.scheduledtask.name");
		nameTextField.bindToDomainObject("name");
		// Read-only for any saved task so its name cannot change; for new tasks the state falls
		// back to the default mapping by box mode.
		nameTextField.setStateEvaluator(new MappingStateEvaluator() {
			@Override
			public CControl.ControlState evaluate(final BoxMode mode) {
				if (!ScheduledTaskMasterDataSubTab.this.getObject().isNew()) {
					return CControl.ControlState.READONLY;
				}
				return super.evaluate(mode);
			}
		});

		controlsContainer.addControl(nameTextField);
		nameTextField.setRequired(true);

		final CCheckBox activeCheckBox = new CCheckBoxImpl();
		activeCheckBox.setLabelKey("formPanel.scheduler.scheduledTask.active");
		activeCheckBox.bindToDomainObject("active");
		activeCheckBox.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
		controlsContainer.addControl(activeCheckBox);

		final CDropDown<AbstractJob> abstractJob = new CDropDownImpl();
		// The job list is copied into a new list for the dropdown; null selection is disabled, so
		// a job must be picked.
		abstractJob.setAvailableValues(new ArrayList(schedulerService.getAlljobs()));
		abstractJob.bindToDomainObject("job");
		abstractJob.setAllowedNullSelection(false);
		abstractJob.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
		abstractJob.setOnValueChangedCommand(new ICommand() {
			@Override
			public void execute() {
				// Keeps jobBeanName in line with the chosen job; onOpen relies on that bean name
				// to restore the job object.
				ScheduledTaskMasterDataSubTab.this.getObject().setJobBeanName(getObject().getJob().getBeanName());
			}
		});
		abstractJob.setStateEvaluator(new MappingStateEvaluator() {
			@Override
			public CControl.ControlState evaluate(final BoxMode mode) {

				// Same rule as the name field: the job is fixed once the task is saved.
				if (!ScheduledTaskMasterDataSubTab.this.getObject().isNew()) {
					return CControl.ControlState.READONLY;
				}
				return super.evaluate(mode);
			}
		});
		abstractJob.setValueRenderer(new DefaultOptionRenderer<AbstractJob>() {
			@Override
			protected String representForDisplaying(final AbstractJob value) {
				// Options show the translated job name instead of the default rendering.
				return translationProvider.getTranslation(value.getNameTranslationKey());
			}
		});
		controlsContainer.addControl(abstractJob);

		final CInternalUserSingleSelectImpl accountSystemSingleSelect = new CInternalUserSingleSelectImpl();
		accountSystemSingleSelect.setEnabledDisplayingAdditionalFieldsOfSelectedEntity(false);
		accountSystemSingleSelect.bindToDomainObject("user");
		accountSystemSingleSelect.setLabelKey("formPanel.scheduledtask.user");
		// The branch is chosen once, when the container is built, from the job set at that time;
		// choosing another job in the dropdown later does not switch it. For a system job the user
		// is read-only and the info button command is cleared.
		if (getObject().getJob() instanceof SystemJob) {
			accountSystemSingleSelect.setStateEvaluator(FixedStateEvaluator.READONLY);
			accountSystemSingleSelect.setInfoButtonClickingCommand(null);
		} else {
			accountSystemSingleSelect.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
			accountSystemSingleSelect.setOnValueChangedCommand(new ICommand() {
				@Override
				public void execute() {
					// Besides the binding to user, the selected account is copied to the task
					// explicitly as soon as it changes.
					ScheduledTaskMasterDataSubTab.this.getObject().setUser((Account) accountSystemSingleSelect.getObjectFromModel());
				}
			});
		}
		controlsContainer.addControl(accountSystemSingleSelect);
		// Marked required in both branches, including the read-only one.
		accountSystemSingleSelect.setRequired(true);

	}

	@Override
	public void onOpen(final Long id) {
		super.onOpen(id);
		// Runs after super.onOpen so getObject() returns the loaded task; the job object is looked
		// up by its bean name on every open.
		getObject().setJob(schedulerService.getAbstractJob(getObject().getJobBeanName()));

		if (getObject().isNew()) {
			// Only new tasks get a default start time, the current moment; saved tasks keep
			// theirs.
			getObject().setStartTime(Calendar.getInstance().getTime());
		}
	}

	public void setSchedulerService(final SchedulerService schedulerService) {
		this.schedulerService = schedulerService;
	}

	public void setTranslationProvider(final ITranslationProvider translationProvider) {
		this.translationProvider = translationProvider;
	}

}
