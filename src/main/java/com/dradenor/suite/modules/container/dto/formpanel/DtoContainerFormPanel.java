/*
 * Form panel for a container reference whose title and report menu come from the objects that the
 * container lists. Each ObjectReference in the container is loaded through the Loader service
 * registered for its reference class, which gives a set of domain objects. Those objects become
 * id-class pairs used to ask for comparison reports, and a report is kept only if its validator
 * accepts the whole set. The report popup shows one button for each kept report the current user
 * may create. Clicking a button starts an init processor for that report's form panel with the
 * loaded objects. The copy button is switched off.
 */
package com.dradenor.suite.modules.container.dto.formpanel;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.DtoBaseDomainObjectFormPanel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.handler.IFormPanelStandardPersistenceHandler;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.InitProcessor;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.kernel.transfer.object.ObjectReference;
import com.dradenor.suite.modules.container.dto.formpanel.reference.ContainerFormReference;
import com.dradenor.suite.modules.report.definition.IReportRegistryEntry;
import com.dradenor.suite.modules.report.definition.IReportValidator;
import com.dradenor.suite.modules.report.definition.ReportUsageType;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.AbstractToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IMToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.PopupToolbarButton;
import com.dradenor.suite.view.utils.StringsUtil;
import com.dradenor.suite.view.wicket.utils.WicketUtility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DtoContainerFormPanel
		extends DtoBaseDomainObjectFormPanel<ContainerFormReference, IFormPanelStandardPersistenceHandler> {
	/**
	 * Must be set before the report popup is queried, because getBusinessObjectForContainer reads
	 * it through the getter to find a Loader for each reference.
	 */
	protected NServiceRegister nServiceRegister;

	public NServiceRegister getNServiceRegister() {
		return nServiceRegister;
	}

	public void setNServiceRegister(NServiceRegister nServiceRegister) {
		this.nServiceRegister = nServiceRegister;
	}

	@Override
	protected boolean isCopyButtonEnabled() {
		return false;
	}

	@Override
	public String getFormPanelTitle() {
		// The title is the object's code and name joined by representTwoStringsWithComma, followed
		// by the translated business type in parentheses; the translation key is the domain class
		// simple name with "containerObject.businessType" appended directly.
		StringBuffer sb = new StringBuffer();
		sb.append(StringsUtil.representTwoStringsWithComma(getObject().getCode(), getObject().getName()));
		sb.append(" (").append(WicketUtility.getInstance()
				.getTranslation(getDomainObjectClass().getSimpleName() + "containerObject.businessType")).append(')');
		return sb.toString();
	}

	@Override
	protected PopupToolbarButton createReportPopupToolbarButton() {
		PopupToolbarButton reportPopupToolbarButton = new PopupToolbarButton(
				"toolbar.button.createReport", IToolbarButton.ToolbarIcon.REPORT) {
			@Override
			public boolean isEnabled() {
				// Enabled only when the base button allows it and at least one report button would
				// be listed; since getPopupButtons rebuilds its list, every check reloads the
				// container objects and reruns the validators.
				if (super.isEnabled() && !getPopupButtons().isEmpty()) {
					return true;
				}
				return false;
			}

			@Override
			public List<IToolbarButton> getPopupButtons() {
				// Built fresh on every call, with one button for each supported report whose
				// creation the current user is granted.
				final List<IToolbarButton> toolbarButtons = new ArrayList<>();
				
				for (final IReportRegistryEntry reportEntry : getSupportedReportsForContainer(DtoContainerFormPanel.this.getObject())) {
					final IReportRegistryEntry reportRegistryEntry = reportEntry;

					if (frontendPermissionUtil.isReportCreateActionGranted(CurrentUser.get(), reportRegistryEntry.getReportClass())) {
						final IMToolbarButton reportButton = new AbstractToolbarButton(reportRegistryEntry.getReportClass().getName(), null, new ICommand() {

							@Override
							public void execute() {
								// The container objects are loaded again when the button is
								// clicked, not reused from when the list was built, so the report
								// starts from the container's contents at that moment.
								final InitProcessor initProcessor = getProcessorFactory().createInitProcessor(DtoContainerFormPanel.this.getMainFrame());
								initProcessor.process(reportRegistryEntry.getReportFormPanelName(),getBusinessObjectForContainer(DtoContainerFormPanel.this.getObject()));
							}
						}) {
							
						};
						toolbarButtons.add(reportButton);
					}
				}
				return toolbarButtons;
			}
		};

		return reportPopupToolbarButton;
	}

	/**
	 * Only COMPARISION usage-type entries are requested, and the same loaded set is used both for
	 * the registry lookup and for every validator call.
	 */
	protected List<IReportRegistryEntry> getSupportedReportsForContainer(ContainerFormReference container) {
		Set<IDomainObject> containerObjects = getBusinessObjectForContainer(container);

		List<IdClassPair> idClassPairs = new ArrayList<>();
		for (IDomainObject containerObject : containerObjects) {
			idClassPairs.add(containerObject.toIdClassPair());
		}

		List<IReportRegistryEntry> supportedReportEntries = reportRegistryUtil.getSupportedReportsForDO(idClassPairs,
				Arrays.asList(ReportUsageType.COMPARISION));
		List<IReportRegistryEntry> resultReportEntries = new ArrayList<>();

		for (IReportRegistryEntry reportRegistryEntry : supportedReportEntries) {
			IReportValidator reportValidator = reportRegistryEntry.getReportSupportValidator();
			// Entries without a support validator are never added; an entry whose validator
			// returns null or an empty list is kept, and one that returns even one error is
			// dropped.
			if (reportValidator != null) {
				List errors = reportValidator.validateDOWithErrors(containerObjects.toArray(new IDomainObject[0]));
				if (errors != null && !errors.isEmpty()) {
				} else {
					resultReportEntries.add(reportRegistryEntry);
				}
			}
		}
		return resultReportEntries;
	}

	protected Set<IDomainObject> getBusinessObjectForContainer(ContainerFormReference container) {
		// Capacity is preset to the reference count; references that load to equal objects
		// collapse into one entry, so the set can be smaller than the collection.
		Set<IDomainObject> containerObjects = new HashSet<IDomainObject>(container.getContainerObjectCollection().size());
		
		for (ObjectReference containerReference : container.getContainerObjectCollection()) {
			// The Loader service is looked up separately for each reference, so a container that
			// mixes classes loads each object through the service for its own class.
			containerObjects.add(getNServiceRegister().getService(containerReference.getReferenceClass(), Loader.class)
					.load(containerReference.getId()));
		}
		
		return containerObjects;
	}
}
