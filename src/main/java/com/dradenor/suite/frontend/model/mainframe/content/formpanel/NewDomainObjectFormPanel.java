/*
 * Provides the form panel for a single domain object, building its toolbar and its sub-tab layout.
 * Toolbar buttons work out their visibility and enablement on demand from the current object, the
 * selected sub-tab and the current user's permissions. getToolbarButtons also disables buttons
 * that are not box-related while a box is being edited. initSubTabs gathers add-on sub-tab groups
 * from every ISubTabConfigurer bean in the application context, sorts them by order, and appends
 * them after the main group's sub-tabs in a fresh container. Closing with unsaved changes shows a
 * save dialog and aborts the close, and refresh closes and reopens the panel's tab at its former
 * position.
 */
package com.dradenor.suite.frontend.model.mainframe.content.formpanel;

import com.dradenor.suite.common.App;
import com.dradenor.suite.common.config.ApplicationConfiguration;
import com.dradenor.suite.common.exception.infrastructure.InitializationException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.CopyProcessor;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.InitProcessor;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.exception.ProcessorInterruptionException;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.shortsession.listener.impl.ParticipantsAwareFormPanelProcessorListener;
import com.dradenor.suite.frontend.modules.ISubTabConfigurer;
import com.dradenor.suite.frontend.modules.ISubTabFactory;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.kernel.util.ParticipantsUtil;
import com.dradenor.suite.kernel.workflow.IWorkflowObject;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.account.util.FrontendPermissionUtil;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport;
import com.dradenor.suite.modules.report.definition.IReportRegistryEntry;
import com.dradenor.suite.modules.report.definition.IReportRegistryUtil;
import com.dradenor.suite.modules.report.definition.ReportUsageType;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.subtab.IDtoBox;
import com.dradenor.suite.view.model.components.subtab.IMSubTab;
import com.dradenor.suite.view.model.components.subtab.IMSubTabContainer;
import com.dradenor.suite.view.model.components.subtab.ISubTabGroup;
import com.dradenor.suite.view.model.components.subtab.SubTabContainer;
import com.dradenor.suite.view.model.components.tab.IMTabContainer;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.AbstractToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.CopyToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IMToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.RefreshToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.ReportToolbarButton;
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
 * App must be set before initSubTabs runs, because getSubTabConfigurers reads the context through
 * getApp.
 */
public class NewDomainObjectFormPanel<DO extends IDomainObject> extends BaseDomainObjectFormPanel<DO> {

    /**
     * Checked by isCopyButtonVisible against the INITIATE or CREATE permission level for the
     * current object.
     */
    @Resource(name = "permissionService")
    protected PermissionService permissionService;

    /**
     * Assigned only through setApp, which asserts it is non-null.
     */
    private App app;

    /**
     * Queried by findSupportedRegistryEntries for reports that apply to the current object.
     */
    @Autowired
    @Qualifier("reportRegistryUtil")
    protected IReportRegistryUtil reportRegistryUtil;

    /**
     * Filters the report popup entries down to report classes the current user may create.
     */
    @Autowired
    @Qualifier("frontendPermissionUtil")
    private FrontendPermissionUtil frontendPermissionUtil;

    @Autowired
    protected ApplicationConfiguration applicationConfiguration;

    /**
     * Starts false, so the report popup stays hidden until a caller enables it with the setter.
     */
    private boolean createReportButtonVisible = false;

    public boolean isCreateReportButtonVisible() {
        return createReportButtonVisible;
    }

    public void setCreateReportButtonVisible(boolean createReportButtonVisible) {
        this.createReportButtonVisible = createReportButtonVisible;
    }

    /**
     * Creates "is new" form panel.
     *
     * @param title form title
     */
    public NewDomainObjectFormPanel(TranslatableLabel title) {
        super(title);
    }

    /**
     * Creates "is new" form panel with an empty label.
     */
    protected NewDomainObjectFormPanel() {
        this(new TranslatableLabel());
    }

    @Override
    @Required
    public void setNServiceRegister(NServiceRegister nServiceRegister) {
        super.setNServiceRegister(nServiceRegister);
    }

    /**
     * Buttons are registered in this order: save, copy, report popup, refresh and close.
     */
    @Override
    protected void initToolbarButtons() {
        addToolbarButton(new SaveToolbarButton(new ICommand() {
            @Override
            public void execute() {
                getProcessorFactory().createSaveProcessor().process(NewDomainObjectFormPanel.this, NewDomainObjectFormPanel.this);
            }
        }, true) {

            // Once the form object is deleted, a submit through this button skips form processing.
            @Override
            public boolean shouldProcessFormOnSubmit() {
                return !isFormObjectDeleted();
            }

            @Override
            public boolean isVisible() {
                // Save shows only while the selected sub-tab belongs to the main sub-tab group,
                // not to an add-on group.
                return NewDomainObjectFormPanel.this.isSaveButtonVisible();

            }
        });

        CopyToolbarButton copyButton = new CopyToolbarButton(new ICommand() {

            @Override
            public void execute() {
                onCopyButtonClick();
            }
        }) {
            @Override
            public boolean isVisible() {
                return NewDomainObjectFormPanel.this.isCopyButtonVisible();
            }

            @Override
            public boolean isEnabled() {
                return NewDomainObjectFormPanel.this.isCopyButtonEnabled();
            }
        };
        // Copy does not process the form first; onCopyButtonClick works from the object's stored
        // id and class.
        copyButton.setShouldProcessFormOnSubmit(false);

        addToolbarButton(copyButton);

        final ReportToolbarButton createReportPopup = new ReportToolbarButton() {

            @Override
            public boolean isVisible() {
                // Hidden when the flag is off or the object has been deleted, whatever reports
                // exist.
                if (!NewDomainObjectFormPanel.this.isCreateReportButtonVisible() || isFormObjectDeleted()) {
                    return false;
                }
                return true;
            }

            @Override
            public boolean isEnabled() {
                // Each call rebuilds the popup list, so enablement reflects the registry and
                // permissions at that moment. An empty list disables the button.
                if (!super.isEnabled() || getPopupButtons().isEmpty()) {
                    return false;
                }
                return true;
            }

            public List<IToolbarButton> getPopupButtons() {
                List<IToolbarButton> toolbarButtons = new ArrayList<>();

                // Holds at most the current object; with no object the registry is queried with an
                // empty list.
                final Set<IDomainObject> businessObjects = new HashSet<>();
                if (getObject() != null) {
                    businessObjects.add(getObject());
                }

                List<IReportRegistryEntry> entries = findSupportedRegistryEntries(businessObjects);

                for (final IReportRegistryEntry reportRegistryEntry : entries) {
                    // Entries whose report class the current user may not create are dropped, not
                    // shown disabled.
                    if (frontendPermissionUtil.isReportCreateActionGranted(CurrentUser.get(), reportRegistryEntry.getReportClass())) {
                        // The button is labelled with the report class name. Its command opens the
                        // entry's report form panel, passing the captured set of business objects.
                        IMToolbarButton reportButton = new AbstractToolbarButton(reportRegistryEntry.getReportClass().getName(), null, new ICommand() {
                            @Override
                            public void execute() {
                                InitProcessor initProcessor = getProcessorFactory().createInitProcessor(getMainFrame());
                                initProcessor.process(reportRegistryEntry.getReportFormPanelName(), businessObjects);
                            }
                        }) {
                        };
                        toolbarButtons.add(reportButton);
                    }
                }

                return toolbarButtons;
            }

        };

        addToolbarButton(createReportPopup);

        addToolbarButton(new RefreshToolbarButton(new ICommand() {
            @Override
            public void execute() {
                processRefresh();
            }
        }) {
            @Override
            public boolean isVisible() {
                if (NewDomainObjectFormPanel.this.getObject() == null) {
                    return false;
                }

                // Visible only for an object that is already persisted and not deleted; with no
                // object it is hidden.
                return !NewDomainObjectFormPanel.this.getObject().isNew() && !isFormObjectDeleted();
            }
        });

        addToolbarButton(createCloseButton());
    }

    /**
     * Converts each object to an IdClassPair and requests reports usable in single-view or
     * comparison mode.
     */
    protected List<IReportRegistryEntry> findSupportedRegistryEntries(Set<IDomainObject> businessObjects) {
        List<IdClassPair> idClassPairs = new ArrayList<>();
        for (final IDomainObject businessObject : businessObjects) {
            idClassPairs.add(businessObject.toIdClassPair());
        }

        return reportRegistryUtil.getSupportedReportsForDO(idClassPairs, Arrays.asList(ReportUsageType.SINGLE_VIEW, ReportUsageType.COMPARISION));
    }

    protected boolean isSaveButtonVisible() {
        return getMainSubTabGroup().getSubTabs().contains(getSubTabContainer().getSelectedSubTab());
    }

    /**
     * Returns false here, so the copy button stays disabled unless a subclass overrides this.
     */
    protected boolean isCopyButtonEnabled() {
        return false;
    }

    /**
     * Lets setCopyButtonCanBeVisible hide the copy button regardless of the other conditions.
     */
    private boolean copyButtonCanBeVisible = true;

    /**
     * All conditions must hold: the flag is set, the object exists and is persisted, a main
     * sub-tab is selected, and the user has the required permission. For example, an
     * IWorkflowObject needs INITIATE, while any other object needs CREATE.
     */
    protected boolean isCopyButtonVisible() {
        if (copyButtonCanBeVisible && getObject() != null && !getObject().isNew() && getMainSubTabGroup().getSubTabs().contains(getSubTabContainer().getSelectedSubTab()) && permissionService.isAuthorizedFor(CurrentUser.get(), IWorkflowObject.class.isAssignableFrom(getObject().getClass()) ? PermissionLevel.INITIATE : PermissionLevel.CREATE, getObject().toIdClassPair())) {
            return true;
        }

        return false;
    }

    /**
     * Each call resets the enabled state of every button. While a box is being edited, only
     * box-related buttons stay enabled. For example, a non-box-related button gets
     * setEnabled(false) when getEditingBox() is non-null. With no main sub-tab group, enabled
     * states are left untouched.
     */
    @Override
    public List<? extends IMToolbarButton> getToolbarButtons() {
        if (getMainSubTabGroup() != null && getMainSubTabGroup().getSubTabs() != null) {
            for (final IMToolbarButton curButton : super.getToolbarButtons()) {
                final boolean buttonEnabled = curButton.isBoxRelated() || getEditingBox() == null;
                curButton.setEnabled(buttonEnabled);
            }
        }

        return super.getToolbarButtons();
    }

    public void onCopyButtonClick() {
        // Expects a non-null object; the copy button is only visible when one exists.
        createCopyProcessor().process(this.getObject().toIdClassPair(), getBeanName());
    }

    protected CopyProcessor createCopyProcessor() {
        CopyProcessor copyProcessor = getProcessorFactory().createCopyProcessor(getMainFrame());

        // The cast to IParticipantsSupport relies on this implementer check passing.
        if (ParticipantsUtil.isNewParticipantImplementer(getObject().getClass())) {
            copyProcessor.registerProcessorListener(ParticipantsAwareFormPanelProcessorListener.forCopy((IParticipantsSupport) getObject()));
        }

        return copyProcessor;
    }

    /**
     * No-op hook; nothing runs before a toolbar click here.
     */
    @Override
    public void onBeforeToolbarButtonClick(IToolbarButton toolbarButton) {
    }

    @Override
    public void onAfterToolbarButtonClick(IToolbarButton toolbarButton) {
    }

    /**
     * Loads the object by id through the loader, then switches the lifecycle to editing an
     * existing object.
     */
    @Override
    public void onOpen(final Long id) {
        Loader<DO> loader = getLoader();
        setObject(loader.load(id));
        setLifecycle(FormPanelLifecycle.EDIT_EXISTING);
    }

    @Override
    public void onClose(boolean saveIfChanged) {
        // Without saveIfChanged, the close proceeds with no prompt, even when there are pending
        // changes.
        if (!saveIfChanged) {
            return;
        }
        // A deleted object never triggers the save prompt, even if it is marked as changed.
        if (isChanged() && !isFormObjectDeleted()) {
            final IMTabContainer tabContainer = getMainFrame().getTabContainer();
            if (getTab() != tabContainer.getSelectedTab()) {
                tabContainer.setSelectedTab(getTab());
            }

            getMainFrame().showModalDialog(new SaveChangesBeforeCloseDialog());
            // Throwing here aborts the ongoing close after the dialog is shown, and the panel's
            // tab has already been brought to the front.
            throw new ProcessorInterruptionException();
        }
    }

    /**
     * Returns every ISubTabConfigurer bean in the context; subclasses may override this to narrow
     * the set.
     */
    protected Collection<ISubTabConfigurer> getSubTabConfigurers() {
        return getApp().getContext().getBeansOfType(ISubTabConfigurer.class).values();
    }

    @Override
    protected void initSubTabs() {
        // Any RuntimeException during setup is rewrapped as InitializationException.
        try {
            List<ISubTabGroup> addOnSubTabGroups = new ArrayList<>();

            Collection<ISubTabConfigurer> subTabConfigurers = getSubTabConfigurers();
            assert subTabConfigurers != null;

            final IEntity entity = getEntity();

            for (ISubTabConfigurer curSubTabConfigurer : subTabConfigurers) {
                List<? extends ISubTabFactory> subTabFactories = curSubTabConfigurer.getSubTabFactories();
                if (subTabFactories != null) {
                    for (ISubTabFactory curSubTabFactory : subTabFactories) {
                        // Each factory receives the entity class; factories that return null
                        // contribute no group.
                        ISubTabGroup subTabGroup = curSubTabFactory.createSubTabGroup(entity.getEntityClass());
                        if (subTabGroup != null) {
                            addOnSubTabGroups.add(subTabGroup);
                        }
                    }
                }
            }

            // Sorts ascending by getOrder. Collections.sort is stable, so groups with equal order
            // keep their collection order. For example, orders 20, 5, 5 become 5, 5, 20.
            Collections.sort(addOnSubTabGroups, new Comparator<ISubTabGroup>() {
                @Override
                public int compare(ISubTabGroup o1, ISubTabGroup o2) {
                    return (o1.getOrder() > o2.getOrder() ? 1 : (o1.getOrder() < o2.getOrder() ? -1 : 0));
                }
            });

            // The container comes from an overridable factory method and is set on the panel
            // before any sub-tab is added.
            final IMSubTabContainer subTabContainer = instantiateSubTabContainer();
            setSubTabContainer(subTabContainer);

            /* add main subtabs */
            if (getMainSubTabGroup() != null && getMainSubTabGroup().getSubTabs() != null) {
                for (final IMSubTab curSubTab : getMainSubTabGroup().getSubTabs()) {
                    // Only main sub-tabs get their container assigned here; add-on sub-tabs are
                    // added without it.
                    curSubTab.setSubTabContainer(subTabContainer);
                    subTabContainer.addSubTab(curSubTab);
                }
            }

            /* add add-on subtabs */
            for (final ISubTabGroup curSubTabGroup : addOnSubTabGroups) {
                final List<? extends IMSubTab> subTabs = curSubTabGroup.getSubTabs();
                if (subTabs != null) {
                    for (IMSubTab curSubTab : subTabs) {
                        // IDtoBox sub-tabs from add-on groups are never added to the container.
                        if (!(curSubTab instanceof IDtoBox)) {
                            subTabContainer.addSubTab(curSubTab);

                            // Add-on sub-tabs without data start collapsed.
                            if (!curSubTab.isContainData()) {
                                curSubTab.setExpanded(false);
                            }
                        }
                    }
                }
            }

            for (final IMSubTab currSubtab : subTabContainer.getSubTabs()) {
                // Checks, only when assertions are enabled, that every sub-tab in EDIT mode is
                // expanded.
                assert !currSubtab.getBoxMode().equals(BoxMode.EDIT) || currSubtab.isExpanded() : "Not correct";
            }
        } catch (RuntimeException ex) {
            throw new InitializationException(ex);
        }

    }

    protected SubTabContainer instantiateSubTabContainer() {
        return new SubTabContainer();
    }

    public void processRefresh() {
        // Does nothing when there is no object or the object has no id yet.
        if (getObject() == null || getObject().getId() == null) {
            return;
        }

        final IMTabContainer tabContainer = getMainFrame().getTabContainer();
        // The position is recorded first because reopening may place the tab elsewhere.
        final int tabIndexBeforeRefresh = tabContainer.indexOfTab(tabContainer.getSelectedTab());

        getProcessorFactory().createCloseProcessor().process(this, this, false, false);
        getProcessorFactory().createOpenProcessor(getMainFrame()).process(getObject().toIdClassPair(), getBeanName());

        // Moves whichever tab is selected after reopening back to the recorded index.
        tabContainer.moveTab(tabContainer.getSelectedTab(), tabIndexBeforeRefresh);
    }

    @Override
    public App getApp() {
        return app;
    }

    @Override
    @Required
    public void setApp(App app) {
        // The non-null check runs only when assertions are enabled.
        assert app != null;
        this.app = app;
    }

    public void setCopyButtonCanBeVisible(boolean copyButtonCanBeVisible) {
        this.copyButtonCanBeVisible = copyButtonCanBeVisible;
    }
}
