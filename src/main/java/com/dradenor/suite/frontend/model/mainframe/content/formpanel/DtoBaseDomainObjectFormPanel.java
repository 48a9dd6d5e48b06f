/*
 * Provides a generic form panel for a domain object that builds the standard toolbar (save, copy,
 * report popup, refresh, close), gathers its sub-tabs and asks before closing over unsaved
 * changes. Toolbar actions are passed to processors from getProcessorFactory(), with this panel or
 * the object's id/class pair as input. Sub-tabs come from the main sub-tab group first, then from
 * every ISubTabConfigurer bean found in the App's context, so setApp must have been called before
 * initSubTabs runs. Button visibility and enablement are worked out on each query through
 * overridable hooks such as isSaveButtonVisible and isCopyButtonEnabled, which subclasses replace
 * to change the toolbar.
 */
package com.dradenor.suite.frontend.model.mainframe.content.formpanel;

import com.dradenor.suite.common.App;
import com.dradenor.suite.common.exception.infrastructure.InitializationException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.handler.IFormPanelStandardPersistenceHandler;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.handler.dto.IDomainObjectFormReference;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.dto.DtoIInitProcessor;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.exception.ProcessorInterruptionException;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.open.ReferenceOpenObjectIdentity;
import com.dradenor.suite.frontend.modules.ISubTabConfigurer;
import com.dradenor.suite.frontend.modules.ISubTabFactory;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.impl.DOLoaderImpl;
import com.dradenor.suite.kernel.transfer.object.IReference;
import com.dradenor.suite.kernel.workflow.IWorkflowObject;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.account.util.FrontendPermissionUtil;
import com.dradenor.suite.modules.report.definition.IReportRegistryEntry;
import com.dradenor.suite.modules.report.definition.IReportRegistryUtil;
import com.dradenor.suite.modules.report.definition.ReportUsageType;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.subtab.IDtoBox;
import com.dradenor.suite.view.model.components.subtab.IMSubTab;
import com.dradenor.suite.view.model.components.subtab.IMSubTabContainer;
import com.dradenor.suite.view.model.components.subtab.ISubTabGroup;
import com.dradenor.suite.view.model.components.subtab.SubTabContainer;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.AbstractToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.CancelToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.CopyToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IMToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.PopupToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.RefreshToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.SaveToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.formpanel.FormPanelLifecycle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Required;

/**
 * Basic form panel for domain object entity
 */
public class DtoBaseDomainObjectFormPanel<R extends IDomainObjectFormReference, PH extends IFormPanelStandardPersistenceHandler>
        extends DtoAbstractDomainObjectFormPanel<R, PH> {

    private App app;

    @Resource(name = "permissionService")
    protected PermissionService permissionService;

    @Autowired
    @Qualifier("reportRegistryUtil")
    protected IReportRegistryUtil reportRegistryUtil;

    @Autowired
    @Qualifier("frontendPermissionUtil")
    protected FrontendPermissionUtil frontendPermissionUtil;

    /**
     * False by default, so the report popup stays hidden unless a configuration sets it to true.
     */
    private boolean createReportButtonVisible = false;
    /**
     * Returned by isNeedToTrackOpenObject; true unless switched off through the setter.
     */
    private boolean needToTrackOpenObject = true;

    public DtoBaseDomainObjectFormPanel(TranslatableLabel title) {
        super(title);
    }

    /***
     * Default constructor.
     */
    protected DtoBaseDomainObjectFormPanel() {
        this(new TranslatableLabel());
    }

    /**
     * @return the app
     */
    public App getApp() {
        return app;
    }

    /**
     * @param app
     *            the app to set
     */
    @Required
    public void setApp(App app) {
        // The assert only fires when assertions are enabled; otherwise a null is stored silently.
        assert app != null;
        this.app = app;
    }

    public boolean isCreateReportButtonVisible() {
        return createReportButtonVisible;
    }

    /**
     * @param createReportButtonVisible
     *            the createReportButtonVisible to set
     */
    public void setCreateReportButtonVisible(boolean createReportButtonVisible) {
        this.createReportButtonVisible = createReportButtonVisible;
    }

    @Override
    protected void initToolbarButtons() {
        // Save passes this panel to the DTO save processor; form input is not processed on submit
        // once the form object is deleted.
        addToolbarButton(new SaveToolbarButton(new ICommand() {
            @Override
            public void execute() {
                getProcessorFactory().createDtoSaveProcessor().process(DtoBaseDomainObjectFormPanel.this);
            }
        }, true) {
            @Override
            public boolean shouldProcessFormOnSubmit() {
                return !isFormObjectDeleted();
            }

            @Override
            public boolean isVisible() {
                return isSaveButtonVisible();
            }
        });

        // isCopyButtonEnabled returns false by default, so even when this button is visible it
        // stays disabled until a subclass overrides that hook.
        CopyToolbarButton copyButton = new CopyToolbarButton(new ICommand() {
            @Override
            public void execute() {
                onCopyButtonClick();
            }
        }) {
            @Override
            public boolean isVisible() {
                return isCopyButtonVisible();
            }

            @Override
            public boolean isEnabled() {
                return isCopyButtonEnabled();
            }
        };
        // Copy does not process the form on submit, so pending edits are not pushed into the form
        // object before copying.
        copyButton.setShouldProcessFormOnSubmit(false);
        addToolbarButton(copyButton);

        PopupToolbarButton createReportPopup = createReportPopupToolbarButton();
        addToolbarButton(createReportPopup);

        // Refresh is hidden in EDIT_NEW, where an unsaved object has nothing to reopen;
        // processRefresh also does nothing without an id.
        addToolbarButton(new RefreshToolbarButton(new ICommand() {
            @Override
            public void execute() {
                processRefresh();
            }
        }) {
            @Override
            public boolean isVisible() {
                return getLifecycle() != FormPanelLifecycle.EDIT_NEW;
            }
        });

        addToolbarButton(new CancelToolbarButton("button.close", new ICommand() {
            @Override
            public void execute() {
                getProcessorFactory().createDtoCloseProcessor().process(DtoBaseDomainObjectFormPanel.this, false);
            }
        }));
    }

    /**
     * Save is shown only while the selected sub-tab belongs to the main group, so selecting an
     * add-on sub-tab hides it.
     */
    protected boolean isSaveButtonVisible() {
        return getMainSubTabGroup().getSubTabs().contains(getSubTabContainer().getSelectedSubTab());
    }

    protected boolean isCopyButtonEnabled() {
        return false; // per default disabled
    }

    /**
     * Visible only for an existing object while a main sub-tab is selected, and only if the
     * current user holds the needed permission on it. Example: for a class implementing
     * IWorkflowObject the check is INITIATE; for any other class it is CREATE.
     */
    protected boolean isCopyButtonVisible() {
        if (getObject() != null && !getLifecycle().equals(FormPanelLifecycle.EDIT_NEW)
                && getMainSubTabGroup().getSubTabs().contains(getSubTabContainer().getSelectedSubTab())) {
            PermissionLevel targetPermission = IWorkflowObject.class.isAssignableFrom(getObject().getReferenceClass()) ? PermissionLevel.INITIATE
                    : PermissionLevel.CREATE;
            return permissionService.isAuthorizedFor(CurrentUser.get(), targetPermission, getObject().toIdClassPair());
        }
        return false;
    }

    @Override
    public List<? extends IMToolbarButton> getToolbarButtons() {
        if (getMainSubTabGroup() != null && getMainSubTabGroup().getSubTabs() != null) {
            getMainSubTabGroup().getSubTabs().contains(getSubTabContainer().getSelectedSubTab());

            for (IMToolbarButton curButton : super.getToolbarButtons()) {
                // While a box is being edited (getEditingBox non-null), only box-related buttons
                // stay enabled; with no editing box every button is enabled. This is recomputed on
                // every call.
                boolean buttonEnabled = curButton.isBoxRelated() || getEditingBox() == null;
                curButton.setEnabled(buttonEnabled);
            }
        }
        return super.getToolbarButtons();
    }

    /**
     * The copy processor gets the object's id/class pair and this panel's bean name, so the copy
     * opens in the same kind of panel.
     */
    public void onCopyButtonClick() {
        getProcessorFactory().createCopyProcessor(getMainFrame()).process(getObject().toIdClassPair(), getBeanName());
    }

    /**
     * Final so subclasses cannot skip the check. With saveIfChanged false nothing is checked. If
     * there are changes and the object is not deleted, this panel's tab is selected, a
     * save-changes dialog is shown, and ProcessorInterruptionException stops the running close.
     * When that dialog closes, onCloseInternal runs before the dialog's own doClose.
     */
    @Override
    public final void handleClose(boolean saveIfChanged) {
        if (!saveIfChanged) {
            return;
        }

        if (isChanged() && !isFormObjectDeleted()) {
            if (getTab() != getMainFrame().getTabContainer().getSelectedTab()) {
                getMainFrame().getTabContainer().setSelectedTab(getTab());
            }
            getMainFrame().showModalDialog(new DtoSaveChangesBeforeCloseDialog() {
                @Override
                protected void doClose() {
                    onCloseInternal();
                    super.doClose();
                }
            });
            // interrupts closing
            throw new ProcessorInterruptionException();
        }
    }

    /**
     * Lets the persistence handler release whatever it holds for this panel.
     */
    public void onCloseInternal() {
        this.getPersistenceHandler().onClose();
    }

    /**
     * Builds one container: main group sub-tabs first, then add-on sub-tabs sorted by group order.
     * Any RuntimeException, such as a failed bean lookup, is rethrown wrapped in
     * InitializationException.
     */
    @Override
    protected void initSubTabs() {
        try {
            // Fetch available SubTabGroups through ISubTabConfigurers
            List<ISubTabGroup> addOnSubTabGroups = new ArrayList<>();
            // Each factory of each configurer is asked for a group for this panel's domain class;
            // a null group means it does not apply and is skipped.
            final Collection<ISubTabConfigurer> subTabConfigurers = getApp().getContext().getBeansOfType(ISubTabConfigurer.class)
                    .values();
            assert subTabConfigurers != null;
            for (final ISubTabConfigurer curSubTabConfigurer : subTabConfigurers) {
                final List<? extends ISubTabFactory> subTabFactories = curSubTabConfigurer.getSubTabFactories();
                if (subTabFactories != null) {
                    for (final ISubTabFactory curSubTabFactory : subTabFactories) {
                        final ISubTabGroup subTabGroup = curSubTabFactory.createSubTabGroup(getDomainObjectClass());
                        if (subTabGroup != null) {
                            addOnSubTabGroups.add(subTabGroup);
                        }
                    }
                }
            }
            // Ascending by getOrder; Collections.sort is stable, so equal orders keep their
            // discovery order. Example: groups with orders 20, 10, 20 end up as 10, 20, 20.
            Collections.sort(addOnSubTabGroups, new Comparator<ISubTabGroup>() {
                @Override
                public int compare(ISubTabGroup o1, ISubTabGroup o2) {
                    return o1.getOrder() > o2.getOrder() ? 1 : (o1.getOrder() < o2.getOrder() ? -1 : 0);
                }
            });

            // instantiate mutual SubTabContainer
            IMSubTabContainer subTabContainer = instantiateSubTabContainer();
            this.setSubTabContainer(subTabContainer);

            // Setup main boxes
            if (this.getMainSubTabGroup() != null && this.getMainSubTabGroup().getSubTabs() != null) {
                // Main sub-tabs get a back reference to the container as well as being added to
                // it.
                for (IMSubTab curSubTab : this.getMainSubTabGroup().getSubTabs()) {
                    curSubTab.setSubTabContainer(subTabContainer);
                    subTabContainer.addSubTab(curSubTab);
                }
            }

            // Setup add-on Group boxes
            for (ISubTabGroup curSubTabGroup : addOnSubTabGroups) {
                final List<? extends IMSubTab> subTabs = curSubTabGroup.getSubTabs();
                if (subTabs != null) {
                    for (final IMSubTab curBox : subTabs) {
                        // Only IDtoBox instances from add-on groups are added; any other sub-tab
                        // type in those groups is dropped.
                        if (curBox instanceof IDtoBox) {
                            subTabContainer.addSubTab(curBox);
                        }
                    }
                }
            }
            // Checked only with assertions enabled: any sub-tab in EDIT mode must be expanded.
            for (IMSubTab currSubtab : subTabContainer.getSubTabs()) {
                assert (!currSubtab.getBoxMode().equals(BoxMode.EDIT) || currSubtab.isExpanded()) : "Not correct: editing box should not be collapsed";
            }

        } catch (RuntimeException ex) { // e.g. NoSuchBeanDefinitionException
            final InitializationException initException = new InitializationException(ex);
            throw initException;
        }
    }

    /**
     * Hook so subclasses can supply their own container type.
     */
    protected IMSubTabContainer instantiateSubTabContainer() {
        return new SubTabContainer();
    }

    /**
     * Refresh closes the panel without the save prompt and reopens the same reference under the
     * same bean name. It does nothing for a null object or one that has no id yet.
     */
    public void processRefresh() {
        if (getObject() != null && getObject().getId() != null) {
            // first close object then open again
            getProcessorFactory().createDtoCloseProcessor().process(this, false);
            getProcessorFactory().createDtoOpenProcessor(getMainFrame())
                    .process(new ReferenceOpenObjectIdentity(getObject()), getBeanName());
        }
    }

    protected PopupToolbarButton createReportPopupToolbarButton() {
        PopupToolbarButton reportPopupToolbarButton = new PopupToolbarButton("toolbar.button.createReport",
                IToolbarButton.ToolbarIcon.REPORT) {
            @Override
            public boolean isVisible() {
                return isCreateReportButtonVisible();
            }

            // The popup list is rebuilt on every call, so enablement follows the current object
            // and the user's permissions.
            @Override
            public boolean isEnabled() {
                // enabled only when there is at least 1 popup button
                return super.isEnabled() && !getPopupButtons().isEmpty();
            }

            @Override
            public List<IToolbarButton> getPopupButtons() {
                // One button per supported report whose create action is granted to the current
                // user, labelled with the report class name. An object with no supported or
                // permitted reports yields an empty list, which disables the popup.
                List<IToolbarButton> toolbarButtons = new ArrayList<>();
                for (final IReportRegistryEntry reportEntry : findSupportedRegistryEntries(Arrays.asList(getObject()
                        .toIdClassPair()))) {
                    final IReportRegistryEntry reportRegistryEntry = reportEntry;
                    if (frontendPermissionUtil.isReportCreateActionGranted(CurrentUser.get(),
                            reportRegistryEntry.getReportClass())) {
                        IMToolbarButton reportButton = new AbstractToolbarButton(reportRegistryEntry.getReportClass()
                                .getName(), null, new ICommand() {

                            @Override
                            public void execute() {
                                // On click the domain object is loaded again by id for its
                                // reference class and passed, as a one-element set, to the init
                                // processor with the report's form panel name.
                                DtoIInitProcessor initProcessor = getProcessorFactory().createDtoInitProcessor(
                                        getMainFrame());

                                // TODO: Verify usage of IDomainObject
                                Set<IReference> businessObjects = new HashSet<>();

                                // TODO: Verify reference identity!
                                DOLoaderImpl doLoader = new DOLoaderImpl(getObject().getReferenceClass());
                                IDomainObject object = doLoader.load(getObject().getId());
                                businessObjects.add(object);
                                initProcessor.processReport(reportRegistryEntry.getReportFormPanelName(), businessObjects);
                            }
                        }) {};
                        toolbarButtons.add(reportButton);
                    }
                }

                return toolbarButtons;
            }

        };
        return reportPopupToolbarButton;
    }

    /**
     * Asks the report registry for reports that support the given objects under the SINGLE_VIEW or
     * COMPARISION usage types.
     */
    protected List<IReportRegistryEntry> findSupportedRegistryEntries(List<IdClassPair> idClassPairs) {
        return this.reportRegistryUtil.getSupportedReportsForDO(idClassPairs,
                Arrays.asList(ReportUsageType.SINGLE_VIEW, ReportUsageType.COMPARISION));
    }

    @Override
    public boolean isNeedToTrackOpenObject() {
        return needToTrackOpenObject;
    }

    /**
     * @param needToTrackOpenObject
     *            the needToTrackOpenObject to set
     */
    public void setNeedToTrackOpenObject(boolean needToTrackOpenObject) {
        this.needToTrackOpenObject = needToTrackOpenObject;
    }
}
