/*
 * Builds the main page frame as a Wicket panel whose form holds a version field, page state,
 * submission handler, download handler, focus target, async data checker and a content container.
 * The content container holds sidebar state, user info, tab bar, main menu, sidebar, content panel
 * and one modal dialog slot. Subclasses supply the form, content panel and async checker through
 * abstract factory methods and may override the other create methods. Before each form render a
 * lifecycle listener recomputes the admin-click permission and swaps the dialog slot to match the
 * model. downloadFile hands data to the DownloadHandler and sends the browser to its listener URL,
 * where onDownload streams the file and then clears the data.
 */
package com.dradenor.suite.view.wicket.mainframe.base;

import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.common.exception.infrastructure.UnsupportedException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.CommonUtil;
import com.dradenor.suite.kernel.domain.TranslationKey;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.attachment.services.management.impl.AttachmentUtil;
import com.dradenor.suite.view.model.common.command.file.download.IDownloadingData;
import com.dradenor.suite.view.model.components.common.reference.IViewComponentReference;
import com.dradenor.suite.view.model.components.feedback.reporter.FeedbackReporter;
import com.dradenor.suite.view.model.components.menu.IMenu;
import com.dradenor.suite.view.model.mainframe.IMMainFrame;
import com.dradenor.suite.view.model.mainframe.IMainFrame;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.translation.LabelTranslationDialog;
import com.dradenor.suite.view.utils.ViewUtility;
import com.dradenor.suite.view.wicket.application.request.target.ajax.NoComponentsAjaxRequestTarget;
import com.dradenor.suite.view.wicket.application.utils.ApplicationUtil;
import com.dradenor.suite.view.wicket.behavior.ajax.submit.SubmittingAjaxBehavior;
import com.dradenor.suite.view.wicket.components.common.IComponentLifecycleListener;
import com.dradenor.suite.view.wicket.components.common.WComponent;
import com.dradenor.suite.view.wicket.components.common.WHiddenComponent;
import com.dradenor.suite.view.wicket.components.common.WOptionalMarkupPanel;
import com.dradenor.suite.view.wicket.components.common.editable.WEditable;
import com.dradenor.suite.view.wicket.components.state.WExpandedStateField;
import com.dradenor.suite.view.wicket.dojo.DojoType;
import com.dradenor.suite.view.wicket.dojo.attribute.DojoTypeAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.IdAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.NameAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.ValueAttributeWriter;
import com.dradenor.suite.view.wicket.mainframe.components.dialog.DialogType;
import com.dradenor.suite.view.wicket.mainframe.components.feedback.WErrorMessageModalDialog;
import com.dradenor.suite.view.wicket.mainframe.components.feedback.dialog.BroadcastMessageReceiveDialog;
import com.dradenor.suite.view.wicket.mainframe.content.base.WBaseContentPanel;
import com.dradenor.suite.view.wicket.mainframe.content.modal.WModalDialog;
import com.dradenor.suite.view.wicket.mainframe.content.modal.factory.WDialogFactory;
import com.dradenor.suite.view.wicket.mainframe.footer.WFooterPanel;
import com.dradenor.suite.view.wicket.mainframe.form.base.WForm;
import com.dradenor.suite.view.wicket.mainframe.header.mainmenu.WMainMenu;
import com.dradenor.suite.view.wicket.mainframe.header.tab.WTabBar;
import com.dradenor.suite.view.wicket.models.IValueHolder;
import com.dradenor.suite.view.wicket.utils.WicketUtility;
import com.dradenor.suite.view.wicket.utils.components.resolver.IViewComponentResolver;
import com.dradenor.suite.view.wicket.utils.components.resolver.ViewComponentResolver;

import org.apache.wicket.Component;
import org.apache.wicket.MarkupContainer;
import org.apache.wicket.RequestCycle;
import org.apache.wicket.Response;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.protocol.http.WebRequest;
import org.apache.wicket.protocol.http.WebResponse;
import org.apache.wicket.request.target.resource.ResourceStreamRequestTarget;
import org.apache.wicket.util.resource.IResourceStream;
import org.apache.wicket.util.string.Strings;

/**
 * Base frame class.
 */
public abstract class WBaseFrame<F extends IMainFrame> extends WOptionalMarkupPanel<F> {
    /**
     * Child IDs are shared between the create methods and the getters that look children up again,
     * so a change here must match the markup and the lookups.
     */
    protected static final String CONTENT_ID = "content";
    /**
     * Every dialog variant and the placeholder use this one ID, which lets frameContent.replace
     * swap them into the same slot.
     */
    private static final String MODAL_DIALOG_ID = "modal_dialog";
    protected static final String SIDEBAR_ID = "sidebar";
    protected static final String MAIN_MENU_ID = "mainMenu";
    protected static final String TAB_BAR_ID = "tabBar";
    protected static final String USER_INFO_ID = "userInfoBox";
    protected static final String ASYNC_DATA_CHECKER_ID = "asyncDataChecker";

    static {
        // Registers the listener interface when the class loads, so urlFor(downloadHandler,
        // IDownloadListener.INTERFACE) can build a URL that Wicket dispatches to onDownload.
        IDownloadListener.INTERFACE.register();
    }

    private final WForm form;
    private final MarkupContainer frameContent;
    /**
     * Occupies the dialog slot when no dialog is due; getDialogTypeByCurrentDialogComponent
     * compares against it to report NONE.
     */
    private final Component modalDialogPlaceholder;
    private final Component versionComponent;
    private final Component focusTargetComponent;

    /**
     * Looked up by bean name once per frame and queried on every form render.
     */
    private final PermissionService permissionService = (PermissionService) CommonUtil.getCtx()
            .getBean("permissionService");
    /**
     * Written only in the form's onBeforeRendering and read by the admin-click behaviour, so it
     * reflects the permission as of the last render.
     */
    private boolean adminClickPermitted;
    /**
     * Created once and reused; its pending messages put the ERROR case ahead of every other
     * dialog.
     */
    private final WErrorMessageModalDialog errorDialog;
    private final DownloadHandler downloadHandler;
    /**
     * Built with the same slot ID; the visibility of its model object decides the BROADCAST case.
     */
    private final WModalDialog<BroadcastMessageReceiveDialog> broadcastMessageReceiveDialog;

    /**
     * Calls the overridable create methods during construction, so overrides run before subclass
     * fields are initialised; createTabBar already reads the main frame, which works because the
     * super call has set the model.
     */
    public WBaseFrame(final String wicketId, final IModel<F> model) {
        super(wicketId, model, true);

        form = createForm("mainForm");
        // Marks the form markup with the page-form dojo type.
        form.add(new DojoTypeAttributeWriter(new IValueHolder<String>() {
            @Override
            public String getValue() {
                return DojoType.PAGE_FORM.getName();
            }
        }));
        // Handles an Ajax submit for an admin click on a label by opening a translation dialog for
        // the clicked label.
        form.add(new SubmittingAjaxBehavior("onLabelAdminClick", form) {

            @Override
            public boolean isEnabled(final Component component) {
                // Keeps the behaviour off unless the last render found admin clicks supported and
                // the user allowed to edit TranslationKey.
                return adminClickPermitted;
            }

            @Override
            public boolean getStatelessHint(final Component component) {
                return true;
            }

            @Override
            protected void onSubmit(final AjaxRequestTarget target) {
                // While any dialog is due, the click is refused with a logged and reported error
                // instead of opening a second dialog.
                if (!DialogType.NONE.equals(getOrderedDialogTypeByModel())) {
                    final TranslatableLabel errorMessage = new TranslatableLabel("administrator.click.on.dialog.error");
                    Log.getLogger(WBaseFrame.class.getName()).error(errorMessage.getTranslation());
                    FeedbackReporter.INSTANCE.error(errorMessage);
                    return;
                }
                // The label ID is posted as a request parameter; a missing or empty value is
                // raised as an infrastructure error.
                final String labelId = getRequest().getParameter("_adminClickLabelId_");
                if (Strings.isEmpty(labelId)) {
                    throw new InfrastructureException(new TranslatableLabel("Label ID shouldn't be empty", false));
                }
                // The dialog is handed to the main frame model; the slot itself changes only when
                // refreshModalDialogComponent runs.
                final LabelTranslationDialog labelTranslationDialog = new LabelTranslationDialog(labelId);
                ((IMMainFrame) getMainFrame()).showModalDialog(labelTranslationDialog);
            }
        });
        form.addLifecycleListener(new IComponentLifecycleListener() {
            @Override
            public void onBeforeRendering() {
                // The && short-circuits, so the permission service is not asked when a subclass
                // disables admin clicks.
                adminClickPermitted = isAdminClickSupported() &&
                        permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.EDIT, TranslationKey.class);
                // Swaps the dialog slot before rendering so the rendered dialog matches the
                // current model state.
                refreshModalDialogComponent();
            }

            @Override
            public void onAfterRendering() {
            }
        });
        // Fixed markup ID, so client script can find the form by a known ID.
        form.setMarkupId("dradenor_form");
        add(form);

        versionComponent = createVersion("version");
        form.add(versionComponent);

        form.add(createPageState("frameDescriptor"));
        // Clears feedback messages after each main form submission; see the inner class.
        form.add(new MainFormSubmissionHandler("mainFormSubmissionHandler").setRenderBodyOnly(true));

        frameContent = createFrameContentComponent("frameContent");
        form.add(frameContent);

        // Added in this order as children of frameContent, where the getCurrent getters find them
        // by ID.
        frameContent.add(createSidebarStateComponent("sidebarState"));
        frameContent.add(createUserInfoBox(USER_INFO_ID));
        frameContent.add(createTabBar(TAB_BAR_ID));
        frameContent.add(createMainMenu(MAIN_MENU_ID));
        frameContent.add(createSidebar(SIDEBAR_ID));
        frameContent.add(createContentComponent(CONTENT_ID));

        errorDialog = new WErrorMessageModalDialog(MODAL_DIALOG_ID);
        broadcastMessageReceiveDialog = createBroadcastMessageDialog(MODAL_DIALOG_ID);
        // Placeholder for the dialog slot with a fixed markup ID, written out through the id
        // attribute writer below.
        modalDialogPlaceholder = new WComponent(MODAL_DIALOG_ID) {
            @Override
            public String getMarkupId() {
                // Must be unique.
                return "modal#dialog#id";
            }
        };
        modalDialogPlaceholder.setOutputMarkupId(true);
        modalDialogPlaceholder.add(new IdAttributeWriter(new IValueHolder<String>() {
            @Override
            public String getValue() {
                return modalDialogPlaceholder.getMarkupId();
            }
        }));

        // The placeholder is the first occupant of the slot; Wicket's replace needs an existing
        // child with the same ID.
        frameContent.add(modalDialogPlaceholder);

        // Must be in the component tree for urlFor to address it; it renders only its body.
        downloadHandler = new DownloadHandler("downloadHandler");
        form.add(downloadHandler);

        // Fixed-ID element whose value tells the client which component to focus.
        focusTargetComponent = createFocusTargetComponent("focusTarget");
        form.add(focusTargetComponent);

        // Checks whether all asynchronous data are retrieved.
        form.add(createAsyncDataChecker(ASYNC_DATA_CHECKER_ID));

        // The footer is added to the panel itself, outside the form.
        add(createFooterComponent("footer").setRenderBodyOnly(true));
    }

    public WBaseFrame(final String wicketId, final F mainFrame) {
        // Wraps the frame object in a plain Model.
        this(wicketId, new Model(mainFrame));
    }

    protected abstract WBaseContentPanel createContentComponent(String wicketId);

    public final F getMainFrame() {
        // Unchecked cast of the model object to the frame type.
        return (F) getDefaultModelObject();
    }

    public final WBaseContentPanel getCurrentContentComponent() {
        // The cast holds while the slot holds what createContentComponent returned.
        return (WBaseContentPanel) frameContent.get(CONTENT_ID);
    }

    protected final Component getCurrentSidebarComponent() {
        return frameContent.get(SIDEBAR_ID);
    }

    public final Component getCurrentModalDialogComponent() {
        // Returns whatever occupies the dialog slot now: the placeholder, the error dialog, the
        // broadcast dialog or a factory-built dialog.
        return frameContent.get(MODAL_DIALOG_ID);
    }

    public final Component getCurrentMainMenuComponent() {
        return frameContent.get(MAIN_MENU_ID);
    }

    public final Component getCurrentTabBarComponent() {
        return frameContent.get(TAB_BAR_ID);
    }

    public final Component getCurrentUserInfoComponent() {
        return frameContent.get(USER_INFO_ID);
    }

    public void refreshModalDialogComponent() {

        final Component newDialogComponent;
        // Chooses by the priority in getOrderedDialogTypeByModel; for example, with error messages
        // pending and a modal dialog set, the error dialog is shown while the modal stays in the
        // model.
        switch (getOrderedDialogTypeByModel()) {
            case MODAL:
                // A new component is built from the model's dialog on every refresh, whereas the
                // error, broadcast and placeholder components are reused.
                newDialogComponent = WDialogFactory.createDialogComponent(MODAL_DIALOG_ID, getMainFrame().getModalDialog());
                break;
            case ERROR:
                newDialogComponent = errorDialog;
                break;
            case BROADCAST:
                newDialogComponent = broadcastMessageReceiveDialog;
                break;
            default:
                newDialogComponent = modalDialogPlaceholder;
                break;
        }
        frameContent.replace(newDialogComponent);
    }

    public final Component getVersionComponent() {
        return versionComponent;
    }

    public final WForm getMainForm() {
        return form;
    }

    public final Component getFocusTargetComponent() {
        return focusTargetComponent;
    }

    public final Component getCurrentAsyncDataChecker() {
        return form.get(ASYNC_DATA_CHECKER_ID);
    }

    public abstract void onAfterAjaxPostRequestEventsProcessed(AjaxRequestTarget handler);

    protected abstract Component createAsyncDataChecker(String id);

    /**
     * Builds a hidden version field with markup ID form_version and name _version_, whose value is
     * read from the main frame at render time.
     */
    protected Component createVersion(final String id) {
        final Component result = new WComponent<Integer>(id) {
            @Override
            public String getMarkupId() {
                return "form_version";
            }
        };
        result.setOutputMarkupId(true);
        result.add(new IdAttributeWriter(new IValueHolder<String>() {
            @Override
            public String getValue() {
                return result.getMarkupId();
            }
        }));
        result.add(new NameAttributeWriter("_version_"));
        result.add(new ValueAttributeWriter<String>(new IValueHolder<String>() {
            @Override
            public String getValue() {
                // Read on each render, so the field tracks the model's current version.
                return getMainFrame().getVersion();
            }
        }));
        return result;
    }

    protected Component createPageState(final String id) {
        return new WHiddenComponent(id);
    }

    /**
     * Builds a field whose value is the markup ID of the component to focus, resolved from the
     * main frame's focus reference.
     */
    protected Component createFocusTargetComponent(final String id) {

        final WComponent<String> focusTargetComponent = new WComponent<String>(id) {
            @Override
            public String getMarkupId() {
                return "focus_component";
            }
        };
        focusTargetComponent.setOutputMarkupId(true);
        focusTargetComponent.add(new IdAttributeWriter(new IValueHolder<String>() {
            @Override
            public String getValue() {
                return focusTargetComponent.getMarkupId();
            }
        }));
        focusTargetComponent.addLifecycleListener(new IComponentLifecycleListener() {
            @Override
            public void onBeforeRendering() {
            }

            @Override
            public void onAfterRendering() {
                // Clears the focus reference after each render, so a focus request applies to one
                // render only.
                getMainFrame().resetFocusTargetComponent();
            }
        });
        focusTargetComponent.add(new ValueAttributeWriter(
                new IValueHolder<String>() {
                    private final IViewComponentResolver viewComponentResolver = new ViewComponentResolver();

                    @Override
                    public String getValue() {
                        final IViewComponentReference focusTargetReference = getMainFrame().getFocusTargetComponent();
                        // No reference means an empty value.
                        if (focusTargetReference == null) {
                            return null;
                        }
                        Component focusComponent = viewComponentResolver.resolve(focusTargetReference);
                        if (focusComponent != null) {
                            // The markup ID comes from the component that
                            // findComponentWithRenderingStartTag returns, not from the resolved
                            // component; a null from either lookup gives a null value.
                            focusComponent = WicketUtility.findComponentWithRenderingStartTag(focusComponent);
                        }
                        return (focusComponent == null) ? null : focusComponent.getMarkupId();
                    }
                }
        ));
        return focusTargetComponent;
    }

    protected Component createSidebarStateComponent(final String id) {
        return new WSidebarStateField(id);
    }

    protected Component createSuiteNavigationBar(final String id) {
        return new WHiddenComponent(id);
    }

    protected Component createUserInfoBox(final String id) {
        return new WHiddenComponent(id);
    }

    protected Component createMainMenu(final String id) {
        // The model reads the menu on every access, so a new menu on the main frame shows without
        // replacing this component.
        return new WMainMenu(id, new Model<IMenu>() {
            @Override
            public IMenu getObject() {
                return getMainFrame().getMenu();
            }
        });
    }

    protected Component createTabBar(final String id) {
        // Unlike the menu, the tab container is read once, at construction.
        return new WTabBar(id, getMainFrame().getTabContainer());
    }

    protected Component createSidebar(final String id) {
        return new WHiddenComponent(id);
    }

    protected Component createFooterComponent(final String id) {
        return new WFooterPanel(id);
    }

    protected abstract WForm createForm(String id);

    protected MarkupContainer createFrameContentComponent(final String id) {
        return new WComponent<Object>(id);
    }

    /**
     * Overriding this to return false turns admin clicks off and skips the permission check.
     */
    protected boolean isAdminClickSupported() {
        return true;
    }

    /**
     * Precedence is ERROR, then MODAL, then BROADCAST, then NONE; only the first matching case
     * counts.
     */
    public DialogType getOrderedDialogTypeByModel() {
        if (errorDialog.hasMessages()) {
            return DialogType.ERROR;
        }
        if (getMainFrame().getModalDialog() != null) {
            return DialogType.MODAL;
        }
        // Assumes the broadcast dialog's model object is a BroadcastMessageReceiveDialog, as
        // createBroadcastMessageDialog sets it up.
        if (((BroadcastMessageReceiveDialog) broadcastMessageReceiveDialog.getDefaultModelObject()).isVisible()) {
            return DialogType.BROADCAST;
        }

        return DialogType.NONE;
    }

    /**
     * Maps the current slot occupant back to a type and throws UnsupportedException when it
     * matches none.
     */
    public DialogType getDialogTypeByCurrentDialogComponent() {
        final Component component = getCurrentModalDialogComponent();
        if (modalDialogPlaceholder.equals(component)) {
            return DialogType.NONE;
        }
        if (errorDialog.equals(component)) {
            return DialogType.ERROR;
        }
        // Checked before the instanceof test, since the broadcast dialog is itself a WModalDialog
        // and would otherwise be reported as MODAL.
        if (broadcastMessageReceiveDialog.equals(component)) {
            return DialogType.BROADCAST;
        }
        if (component instanceof WModalDialog) {
            return DialogType.MODAL;
        }
        //default state
        throw new UnsupportedException(new TranslatableLabel("Unsupported modal dialog's type", false));
    }

    /**
     * Builds a broadcast dialog that initialises its controls before every render and replaces the
     * feedback area with a hidden component.
     */
    protected WModalDialog<BroadcastMessageReceiveDialog> createBroadcastMessageDialog(final String wicketId) {
        return new WModalDialog<BroadcastMessageReceiveDialog>(wicketId,
                new BroadcastMessageReceiveDialog(new TranslatableLabel("dialog.broadcast.receive"))) {
            @Override
            protected void onBeforeRender() {
                // Runs before super.onBeforeRender so the controls exist when the children are
                // prepared.
                getModalDialog().initControls();
                super.onBeforeRender();
            }

            @Override
            protected Component createFeedback(final String id) {
                return new WHiddenComponent(id);
            }
        };
    }

    /**
     * Does nothing when the data has no stream; otherwise it stores the data in the download
     * handler and points the browser at the handler's listener URL.
     */
    public void downloadFile(final IDownloadingData downloadingData) {
        if (downloadingData.getStream() != null) {
            downloadHandler.setDefaultModelObject(downloadingData);
            String urlString = getRequestCycle().urlFor(downloadHandler, IDownloadListener.INTERFACE).toString();
            // The timestamp parameter makes each download URL distinct, so the browser cannot
            // reuse an earlier response.
            urlString += "&" + "antiCache=" + System.currentTimeMillis();

            ((IMMainFrame) getMainFrame()).revertVersion();

            // An Ajax request cannot deliver the file itself, so it returns a component-free
            // response whose script changes the window location after 100 ms; other requests are
            // redirected directly.
            if (getRequest() instanceof WebRequest && ((WebRequest) getRequest()).isAjax()) {
                final AjaxRequestTarget target = new NoComponentsAjaxRequestTarget(getPage());
                target.appendJavascript("setTimeout(\"window.location.href='" + urlString + "'\", 100);");
                getRequestCycle().setRequestTarget(target);
            } else {
                ApplicationUtil.redirect(urlString);
            }
        }
    }

    /**
     * Holds the pending download data as its model and streams it when its listener URL is
     * requested.
     */
    protected class DownloadHandler extends WComponent<IDownloadingData> implements IDownloadListener {
        public DownloadHandler(final String wicketId) {
            super(wicketId);
            setRenderBodyOnly(true);
        }

        protected IDownloadingData getDownloadingData() {
            return (IDownloadingData) getDefaultModelObject();
        }

        @Override
        public void onDownload() {
            // Without data or a stream no request target is set, so the request goes on without a
            // download.
            if (getDownloadingData() != null && getDownloadingData().getStream() != null) {
                getRequestCycle().setRequestTarget(new ResourceStreamRequestTarget(getDownloadingData().getStream()) {
                    @Override
                    public String getFileName() {
                        return getDownloadingData().getFileName();
                    }

                    @Override
                    public void respond(final RequestCycle requestCycle) {
                        // After streaming, notifies the data and clears the model, so a second hit
                        // on the same URL finds nothing to send.
                        super.respond(requestCycle);
                        getDownloadingData().onDownloadFinished();
                        setDefaultModelObject(null);
                    }

                    @Override
                    protected void configure(final RequestCycle requestCycle, final Response response, final IResourceStream resourceStream) {
                        super.configure(requestCycle, response, resourceStream);
                        // Sets the attachment header depending on the user agent.
                        final String filename = getFileName();
                        if (filename != null && response instanceof WebResponse) {
                            String userAgent = null;
                            if (requestCycle.getRequest() != null && requestCycle.getRequest() instanceof WebRequest) {
                                // The user agent stays null when the request is not a WebRequest,
                                // and AttachmentUtil then builds the header without it.
                                userAgent = ((WebRequest) requestCycle.getRequest()).getHttpServletRequest().getHeader("user-agent");
                            }
                            ((WebResponse) response).setHeader("Content-Disposition", AttachmentUtil.getAttachmentHeader(userAgent, filename));
                        }
                    }
                });
            }
        }
    }

    /**
     * Form submission handler that also clears feedback messages after the usual WEditable
     * submission processing.
     */
    protected class MainFormSubmissionHandler extends WEditable {
        public MainFormSubmissionHandler(String wicketId) {
            super(wicketId);
        }

        @Override
        public void onFormSubmitted() {
            super.onFormSubmitted();
            ViewUtility.cleanupFeedbackMessages();
        }
    }

    /**
     * Ties the sidebar's expanded state to the main frame model, reading it for rendering and
     * writing it back through IMMainFrame.
     */
    protected class WSidebarStateField extends WExpandedStateField {

        public WSidebarStateField(String id) {
            super(id, "sidebarstateholder");
        }

        @Override
        protected boolean isExpanded() {
            return getMainFrame().isSidebarExpanded();
        }

        @Override
        protected void setExpanded(boolean isExpanded) {
            ((IMMainFrame) getMainFrame()).setSidebarExpanded(isExpanded);
        }
    }

}
