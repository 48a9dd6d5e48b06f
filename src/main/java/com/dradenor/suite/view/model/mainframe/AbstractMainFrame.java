/*
 * Base implementation of the main application frame model. It holds the per-frame UI state: a
 * lazily built menu and tab container, the current modal dialog, user info, focus target, sidebar
 * flag and a page version counter. Subclasses supply the menu and tab container through createMenu
 * and createTabContainer, and may override createEventQueue and createUserInfo. processUrl bumps
 * the version through changeVersion whenever it finds a URL processor, and revertVersion can undo
 * the last bump. Configuration and branding are fetched from the Spring application context at
 * construction, so that context must exist before any frame is created.
 */
package com.dradenor.suite.view.model.mainframe;

import com.dradenor.suite.common.config.ApplicationConfiguration;
import com.dradenor.suite.common.exception.infrastructure.InitializationException;
import com.dradenor.suite.common.notification.IEventQueue;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.CommonUtil;
import com.dradenor.suite.kernel.branding.BrandingServiceProvider;
import com.dradenor.suite.view.controls.userinfobox.IUserInfo;
import com.dradenor.suite.view.controls.userinfobox.VoidUserInfo;
import com.dradenor.suite.view.exception.handler.ExceptionHandler;
import com.dradenor.suite.view.exception.handler.IExceptionHandler;
import com.dradenor.suite.view.model.common.operation.ILongRunningOperation;
import com.dradenor.suite.view.model.components.common.reference.IViewComponentReference;
import com.dradenor.suite.view.model.components.menu.IMenu;
import com.dradenor.suite.view.model.components.tab.IMTabContainer;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.IMModalDialog;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.longrunningoperation.WaitForLongRunningOperationDialog;
import com.dradenor.suite.view.ui.configuration.UIConfiguration;
import com.dradenor.suite.view.utils.url.IUrlProcessorFactory;
import com.dradenor.suite.view.utils.url.UrlProcessorFactory;
import com.dradenor.suite.view.utils.url.processor.IUrlProcessor;
import com.dradenor.suite.view.wicket.models.IValueHolder;

import java.util.Map;

import org.springframework.context.ApplicationContext;

public abstract class AbstractMainFrame implements IMMainFrame {

    /**
     * Initial version number.
     */
    protected static final int INITIAL_VERSION = 0;

    /**
     * Max version number.
     */
    protected static final int MAX_VERSION = 1000000;

    /**
     * These three fields are transient. After serialization the menu and tab container are rebuilt
     * lazily by their getters, while the modal dialog comes back as null.
     */
    private transient IMenu mainMenu;
    private transient IMTabContainer tabContainer;
    private transient IMModalDialog modalDialog;
    /**
     * Represent the container for generated GUI events.
     */
    protected IEventQueue eventQueue;
    /**
     * The application configuration.
     */
    protected ApplicationConfiguration applicationConfiguration;
    private final BrandingServiceProvider brandingServiceProvider;
    /**
     * Supplies the answer for processInput, so it must be set through setInputProcessingExecutor
     * before processInput is called.
     */
    private IValueHolder<Boolean> inputProcessingExecutor;
    private IUserInfo userInfo;
    /**
     * The current version number.
     */
    private int version = INITIAL_VERSION;
    private UIConfiguration uiConfiguration;
    /**
     * Version before the last changeVersion, or null when there is nothing to revert. It holds
     * only one step.
     */
    private Integer previousVersion = null;
    private final IUrlProcessorFactory urlProcessorFactory;
    private IExceptionHandler exceptionHandler;
    private boolean sidebarExpanded;
    private IViewComponentReference focusTargetComponent;

    /**
     * createEventQueue is called first. A subclass override therefore runs before that subclass's
     * own constructor and field initializers, and must not rely on subclass fields. The sidebar
     * starts expanded.
     */
    protected AbstractMainFrame() {
        createEventQueue();
        this.urlProcessorFactory = new UrlProcessorFactory(this);
        setExceptionHandler(new ExceptionHandler());

        // getBean throws if either bean is not defined, so construction fails in that case.
        ApplicationContext ctx = CommonUtil.getCtx();
        applicationConfiguration = ctx.getBean(ApplicationConfiguration.class);
        brandingServiceProvider = ctx.getBean("brandingProvider", BrandingServiceProvider.class);
        setSidebarExpanded(true);
    }

    /**
     * Hook for creating the event queue of the frame. Does nothing by default.
     */
    protected void createEventQueue() {
    }

    protected abstract IMenu createMenu();

    protected abstract IMTabContainer createTabContainer();

    /**
     * By default, creates an instance VoidUserInfo.
     */
    protected IUserInfo createUserInfo() {
        return new VoidUserInfo();
    }

    @Override
    public final IMenu updateMenu() {
        // Rebuilds the menu on every call and replaces the cached one, unlike getMenu, which
        // builds only once.
        mainMenu = createMenu();
        return mainMenu;
    }

    @Override
    public final IMenu getMenu() {
        // Built lazily on first access; updateMenu also stores its result in mainMenu.
        if (mainMenu == null) {
            mainMenu = updateMenu();
        }
        return mainMenu;
    }

    @Override
    public final IMTabContainer getTabContainer() {
        // Created once on first access, and again after deserialization, since the field is
        // transient.
        if (tabContainer == null) {
            tabContainer = createTabContainer();
        }
        return tabContainer;
    }

    @Override
    public IMModalDialog getModalDialog() {
        return modalDialog;
    }

    @Override
    public void showModalDialog(IMModalDialog modalDialog) {
        // The assert runs only when assertions are enabled. Any dialog already shown is replaced
        // without being closed.
        assert modalDialog != null;

        this.modalDialog = modalDialog;
        this.modalDialog.setOwner(this);
    }

    @Override
    public void closeModalDialog() {
        if (modalDialog != null) {
            // The field is cleared before close() runs. If close() calls back into
            // closeModalDialog or getModalDialog, the frame already reports no dialog, so the
            // close is not repeated.
            IMModalDialog refModalDialog = modalDialog;
            modalDialog = null;
            refModalDialog.close();
        }
    }

    @Override
    public IEventQueue getEventQueue() {
        return eventQueue;
    }

    protected final IValueHolder<Boolean> getInputProcessingExecutor() {
        return inputProcessingExecutor;
    }

    @Override
    public IMainFrame setInputProcessingExecutor(IValueHolder<Boolean> inputProcessingExecutor) {
        this.inputProcessingExecutor = inputProcessingExecutor;
        return this;
    }

    @Override
    public boolean processInput() {
        // Without an executor the frame cannot answer for input, so an InitializationException is
        // thrown instead.
        if (getInputProcessingExecutor() == null) {
            throw new InitializationException();
        }

        return getInputProcessingExecutor().getValue();
    }

    @Override
    public IUserInfo getUserInfo() {
        // Created on first access. The default is a VoidUserInfo; subclasses can override
        // createUserInfo to supply other user info.
        if (userInfo == null) {
            userInfo = createUserInfo();
        }

        return userInfo;
    }

    @Override
    public IMMainFrame setExceptionHandler(IExceptionHandler exceptionHandler) {
        this.exceptionHandler = exceptionHandler;
        return this;
    }

    @Override
    public IExceptionHandler getExceptionHandler() {
        return exceptionHandler;
    }

    @Override
    public String getVersion() {
        return String.valueOf(version);
    }

    @Override
    public void changeVersion() {
        // Stores the old value so revertVersion can undo exactly this one step. At MAX_VERSION the
        // counter wraps to INITIAL_VERSION: 1000000 becomes 0, while 999999 becomes 1000000.
        previousVersion = version;

        if (version == MAX_VERSION) {
            version = INITIAL_VERSION;
        } else {
            version++;
        }

    }

    @Override
    public void revertVersion() {
        // A second revert without an intervening changeVersion does nothing, because
        // previousVersion is cleared here.
        if (previousVersion != null) {
            version = previousVersion;
            previousVersion = null;
        }
    }

    protected IUrlProcessorFactory getUrlProcessorFactory() {
        return urlProcessorFactory;
    }

    @Override
    public void processUrl(Map<String, String[]> parameters) {
        // The factory picks a processor for the parameters. When none matches, the version is left
        // unchanged and nothing is processed.
        final IUrlProcessor urlProcessor = getUrlProcessorFactory().getUrlProcessor(parameters);
        if (urlProcessor != null) {
            // The version is bumped before the processor runs, so getVersion already returns the
            // new value during processing.
            changeVersion();
            urlProcessor.process(parameters);
        }
    }

    @Override
    public IMMainFrame setUiConfiguration(UIConfiguration uiConfiguration) {
        this.uiConfiguration = uiConfiguration;
        return this;
    }

    @Override
    public UIConfiguration getUiConfiguration() {
        return uiConfiguration;
    }

    @Override
    public BrandingServiceProvider getBrandingProvider() {
        return brandingServiceProvider;
    }

    @Override
    public void setSidebarExpanded(boolean expanded) {
        sidebarExpanded = expanded;
    }

    @Override
    public boolean isSidebarExpanded() {
        return sidebarExpanded;
    }

    @Override
    public void waitForLongRunningOperation(ILongRunningOperation operation) {
        // Goes through showModalDialog, so the waiting dialog replaces any dialog currently shown
        // and gets this frame as its owner.
        showModalDialog(new WaitForLongRunningOperationDialog(operation));
    }

    @Override
    public void waitForLongRunningOperation(ILongRunningOperation operation, TranslatableLabel waitTitle, TranslatableLabel waitMessage) {
        showModalDialog(new WaitForLongRunningOperationDialog(waitTitle, waitMessage, operation));
    }

    @Override
    public void setFocusTargetComponent(IViewComponentReference focusTargetComponent) {
        this.focusTargetComponent = focusTargetComponent;
    }

    @Override
    public IViewComponentReference getFocusTargetComponent() {
        return focusTargetComponent;
    }

    @Override
    public void resetFocusTargetComponent() {
        // Clearing goes through the setter, so a subclass override of setFocusTargetComponent also
        // sees the reset.
        setFocusTargetComponent(null);
    }
}
