/*
 * Form panel for Container entities that guards the copy action with a container-creation limit
 * check, copies a container together with its object collection, and works out which comparison
 * reports apply to the objects the container holds. The container's entries are reloaded one by
 * one through the Loader service for containerObjectClass, so that class must be set before report
 * lookup or report actions run. The loaded objects are turned into id/class pairs to query the
 * report registry, and each candidate report's validator is then run against them. Subclasses in
 * this package call super.initToolbarButtons before inserting their own buttons after the copy
 * button.
 */
package com.dradenor.suite.modules.container.frontend.model.mainframe.content.formpanel;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.NewBasicEntityFormPanel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.ProcessorFactory;
import com.dradenor.suite.kernel.domain.IBasicEntity;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.util.FrontendPermissionUtil;
import com.dradenor.suite.modules.container.ContainerUtil;
import com.dradenor.suite.modules.container.domain.Container;
import com.dradenor.suite.modules.report.definition.IReportRegistryEntry;
import com.dradenor.suite.modules.report.definition.IReportValidator;
import com.dradenor.suite.modules.report.definition.ReportUsageType;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.CopyToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.formpanel.FormPanelLifecycle;
import com.dradenor.suite.view.utils.StringsUtil;
import com.dradenor.suite.view.wicket.utils.WicketUtility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class BaseContainerFormPanel extends NewBasicEntityFormPanel<Container>
{
	/**
	 * Produces the init processors that subclasses use to open report form panels.
	 */
	@Autowired
	@Qualifier("newProcessorFactory")
	protected ProcessorFactory processorFactory;

	// Used to check whether report actions are granted.
	@Autowired
	@Qualifier("frontendPermissionUtil")
	protected FrontendPermissionUtil frontendPermissionUtil;

	// Used to check container limits when copying containers.
	@Autowired
	private ContainerUtil<Container> containerUtil;

	// Class of the objects held in the container, used to load them.
	protected Class containerObjectClass;

	public Class getContainerObjectClass()
	{
		return this.containerObjectClass;
	}

	/**
	 * Must be set before getBusinessObjectForContainer runs, since that class selects the Loader
	 * service used for every contained object.
	 */
	public void setContainerObjectClass(Class containerObjectClass)
	{
		this.containerObjectClass = containerObjectClass;
	}

	@Override
	protected void initToolbarButtons()
	{
		super.initToolbarButtons();
		// This only lets the copy button show; whether it can be clicked is decided separately by
		// isCopyButtonEnabled.
		setCopyButtonCanBeVisible(true);
		// Check limits before copying a container to make sure
		// that adding this container to the system is allowed.
		this.configureCopyButton((CopyToolbarButton) this.getToolbarButton(CopyToolbarButton.class));
	}

	/**
	 * We want to do over the copy toolbar button in order not to allow containers to have more items in the database
	 * than it was allowed
	 *
	 * @param copyToolbarButton
	 *            Default copy toolbar button
	 */
	private void configureCopyButton(final CopyToolbarButton copyToolbarButton)
	{
		// The default command is read before it is replaced, so the wrapper can still run the
		// normal copy once the limit check passes.
		final ICommand copyToolbarButtonCommand = copyToolbarButton.getOnClickCommand();
		copyToolbarButton.setOnClickCommand(new ICommand()
		{
			@Override
			public void execute()
			{
				// When the limit for this domain class is reached, feedback is shown and the
				// default copy is skipped entirely.
				if (!containerUtil.isContainerCreationAllowed(getDomainObjectClass()))
				{
					containerUtil.containerMessagesUtil.showContainerLimitFeedback();
					return;
				}
				copyToolbarButtonCommand.execute();
			}
		});
	}

	@Override
	protected boolean isCopyButtonEnabled()
	{
		// Copying is enabled only while no editing box is present.
		if (getEditingBox() == null)
		{
			return true;
		}
		return false;
	}

	/**
	 * Returns false as soon as any entry's report class lacks VIEWALL permission for the current
	 * user; an empty list yields true.
	 */
	protected boolean isReportViewPermitted(final List<IReportRegistryEntry> reportRegistryEntries)
	{
		for (final IReportRegistryEntry reportRegistryEntry : reportRegistryEntries)
		{
			if (!this.permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWALL,
					reportRegistryEntry.getReportClass()))
			{
				return false;
			}
		}

		return true;
	}

	protected List<IReportRegistryEntry> getSupportedReportsForContainer(final Container container)
	{
		final Set<IDomainObject> containerObjects = this.getBusinessObjectForContainer(container);

		final List<IdClassPair> idClassPairs = new ArrayList<IdClassPair>();

		for (final IDomainObject containerObject : containerObjects)
		{
			idClassPairs.add(containerObject.toIdClassPair());
		}

		// The registry is asked only for reports of usage type COMPARISION that support the given
		// id/class pairs.
		final List<IReportRegistryEntry> supportedReportEntries = this.reportRegistryUtil.getSupportedReportsForDO(idClassPairs,
				Arrays.asList(ReportUsageType.COMPARISION));

		// Only reports with a validator that accepts all container objects are offered.
		final List<IReportRegistryEntry> resultReportEntries = new ArrayList<IReportRegistryEntry>();
		for (final IReportRegistryEntry reportRegistryEntry : supportedReportEntries)
		{
			final IReportValidator reportValidator = reportRegistryEntry.getReportSupportValidator();
			// Entries without a validator are dropped rather than accepted by default.
			if (reportValidator != null)
			{
				final List errors = reportValidator
						.validateDOWithErrors(containerObjects.toArray(new IDomainObject[0]));

				// A null error list counts as acceptance, the same as an empty one.
				if (errors != null && !errors.isEmpty())
				{
					continue;
				}

				resultReportEntries.add(reportRegistryEntry);
			}
		}

		return resultReportEntries;
	}

	protected Set<IDomainObject> getBusinessObjectForContainer(final Container container)
	{
		// Each contained entity is used only for its id; the full object is reloaded through the
		// Loader registered for containerObjectClass.
		final Set<IBasicEntity> containerObjectCollection = container.getContainerObjectCollection();
		// An empty container yields an empty set here, and so an empty id/class pair list for the
		// registry query.
		final Set<IDomainObject> containerObjects = new HashSet<IDomainObject>(containerObjectCollection.size());
		for (final IBasicEntity containerObject : containerObjectCollection)
		{
			containerObjects.add(this.getNServiceRegister().getService(containerObjectClass, Loader.class).load(containerObject.getId()));
		}

		return containerObjects;
	}

	// Builds the caption from code, name and translated business type.
	@Override
	public String getFormPanelTitle()
	{
		final StringBuffer sb = new StringBuffer();
		sb.append(StringsUtil.representTwoStringsWithComma(this.getObject().getCode(), this.getObject().getName()));
		sb.append(" (")
				.append(WicketUtility.getInstance().getTranslation("container.businessType." + this.getObject().getBusinessType()))
				.append(')');
		return sb.toString();
	}

	/**
	 * We'll need to copy container together with the collection
	 */
	@Override
	public void onCopy(final Long id)
	{
		// Checked only when the JVM runs with assertions enabled.
		assert this.getNServiceRegister() != null;
		// The copy is made by containerUtil so the object collection comes along; the panel then
		// switches to EDIT_NEW so the copy is edited as a new entity.
		this.setObject(this.containerUtil.copyContainer(this.loadObjectForCopying(id)));
		this.setLifecycle(FormPanelLifecycle.EDIT_NEW);
	}
}
