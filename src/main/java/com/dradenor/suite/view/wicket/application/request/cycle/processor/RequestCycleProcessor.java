package com.dradenor.suite.view.wicket.application.request.cycle.processor;

import com.dradenor.suite.common.notification.IEventQueue;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.view.controls.box.WBox;
import com.dradenor.suite.view.exception.handler.ExceptionHandler;
import com.dradenor.suite.view.exception.handler.IExceptionHandler;
import com.dradenor.suite.view.model.mainframe.IMMainFrame;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.IModalDialog;
import com.dradenor.suite.view.wicket.application.ApplicationSession;
import com.dradenor.suite.view.wicket.application.request.listener.IUrlProcessingListener;
import com.dradenor.suite.view.wicket.application.request.target.ajax.SRMAjaxRequestTarget;
import com.dradenor.suite.view.wicket.mainframe.base.WBaseFrame;
import com.dradenor.suite.view.wicket.mainframe.components.dialog.DialogType;
import com.dradenor.suite.view.wicket.mainframe.components.feedback.WNewFeedback;
import com.dradenor.suite.view.wicket.mainframe.content.base.WBaseContentPanel;
import com.dradenor.suite.view.wicket.mainframe.content.formpanel.WFormPanel;
import com.dradenor.suite.view.wicket.mainframe.content.modal.WModalDialog;
import com.dradenor.suite.view.wicket.page.base.WBasePage;
import com.dradenor.suite.view.wicket.page.error.WInvalidUrlErrorPage;
import com.dradenor.suite.view.wicket.utils.WicketUtility;

import org.apache.wicket.Application;
import org.apache.wicket.Component;
import org.apache.wicket.IRedirectListener;
import org.apache.wicket.IRequestTarget;
import org.apache.wicket.Page;
import org.apache.wicket.PageParameters;
import org.apache.wicket.RedirectException;
import org.apache.wicket.Request;
import org.apache.wicket.RequestCycle;
import org.apache.wicket.RequestListenerInterface;
import org.apache.wicket.RestartResponseException;
import org.apache.wicket.WicketRuntimeException;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.authorization.UnauthorizedActionException;
import org.apache.wicket.markup.html.INewBrowserWindowListener;
import org.apache.wicket.protocol.http.IgnoreAjaxRequestException;
import org.apache.wicket.protocol.http.PageExpiredException;
import org.apache.wicket.protocol.http.WebRequest;
import org.apache.wicket.protocol.http.WebRequestCycleProcessor;
import org.apache.wicket.protocol.http.request.CryptedUrlWebRequestCodingStrategy;
import org.apache.wicket.protocol.http.request.InvalidUrlException;
import org.apache.wicket.request.IRequestCodingStrategy;
import org.apache.wicket.request.RequestParameters;
import org.apache.wicket.request.target.component.BookmarkableListenerInterfaceRequestTarget;
import org.apache.wicket.request.target.component.PageRequestTarget;
import org.apache.wicket.request.target.component.listener.RedirectPageRequestTarget;
import org.apache.wicket.util.string.Strings;

/**
 * Request Cycle Processor for Wicket Framework.
 * Contains mechanism for handling the web request.
 */
public class RequestCycleProcessor extends WebRequestCycleProcessor {

        /**
         * The log engine.
         *
         */
        protected static Logger logger = Log.getLogger(RequestCycleProcessor.class.getName());

    /**
     * @see RequestCycleProcessor#respond(RequestCycle)
     * @see RequestCycleProcessor#onRuntimeException(Page,RuntimeException)
     */
    private final ThreadLocal<Boolean> isCycleOnRespondStep = new ThreadLocal<Boolean>();

    /**
     * Enable CSRF protection or not.
     * @see RequestCycleProcessor#newRequestCodingStrategy()
     */
    private boolean csrfProtectionEnabled;

    /**
     * The only constructor.
     *
     * @param theCsrfProtectionEnabled
     *            enable CSRF protection or not
     */
    public RequestCycleProcessor(boolean theCsrfProtectionEnabled) {
        this.csrfProtectionEnabled = theCsrfProtectionEnabled;
    }

    /**
     * @see org.apache.wicket.protocol.http.WebRequestCycleProcessor#respond(org.apache.wicket.RequestCycle)
     */
    @Override
    public void respond(RequestCycle requestCycle) {
        // Marks the respond phase so onRuntimeException can tell a rendering failure from an
        // event-processing failure on this thread.
        isCycleOnRespondStep.set(true);
        super.respond(requestCycle);
        // Not reached if super.respond throws; in that case onRuntimeException removes the flag
        // instead.
        isCycleOnRespondStep.set(false);
    }

    /**
     * @see org.apache.wicket.RequestCycle.IRequestCycleProcessor#processEvents(org.apache.wicket.RequestCycle)
     */
    @Override
    public void processEvents(RequestCycle requestCycle) {
        // Set when the request carried the current version and the version was changed.
        boolean isUrlProcessingPostAjaxRequest = false;
        // Stays null unless the response page is a WBasePage; the post-processing below only runs
        // when it was set.
        WBaseFrame currentFrameComponent = null;
        Request request = requestCycle.getRequest();
        Page page = requestCycle.getResponsePage();
        DialogType oldDialogType = null;
        Component oldFeedbackComponent = null;
        if (page != null && WBasePage.class.isAssignableFrom(page.getClass())) {
            currentFrameComponent = ((WBasePage) page).getCurrentFrame();
            IMMainFrame mainFrame = (IMMainFrame) currentFrameComponent.getMainFrame();
            // "_version_" carries the client's copy of the main frame version; an empty or missing
            // value skips the version check and the dialog diffing below.
            String postVersion = request.getParameter("_version_");
            if (!Strings.isEmpty(postVersion)) {
                // received version differs from the current version on the server - the request is outdated
                if (!postVersion.equals(mainFrame.getVersion())) {
                    // ignore the outdated request
                    return;
                }
                // The version advances before events run, so a second submit of the same version
                // is dropped as outdated.
                mainFrame.changeVersion();
                isUrlProcessingPostAjaxRequest = true;
                // The dialog and feedback state are captured before events run, so they can be
                // compared with the state afterwards.
                oldDialogType = currentFrameComponent.getDialogTypeByCurrentDialogComponent();
                oldFeedbackComponent = findVisibleFeedbackComponent(currentFrameComponent);
            }

            // Pending events are delivered for every WBasePage request, whether or not a version
            // was posted.
            IEventQueue eventQueue = mainFrame.getEventQueue();
            if (eventQueue != null) {
                eventQueue.deliverAllPendingEvents();
            }

        }

        super.processEvents(requestCycle);

        // Only Ajax requests that passed the version check get the extra components and dialog
        // scripts.
        if (isUrlProcessingPostAjaxRequest && request instanceof WebRequest && ((WebRequest) request).isAjax()) {
            if (requestCycle.getRequestTarget() instanceof AjaxRequestTarget) {
                AjaxRequestTarget ajaxRequestTarget = (AjaxRequestTarget) requestCycle.getRequestTarget();

                currentFrameComponent.onAfterAjaxPostRequestEventsProcessed(ajaxRequestTarget);
                // SRMAjaxRequestTarget can switch this off when it already contains the root form.
                if (shouldAddSpecialDynamicComponentsToAjaxResponse(ajaxRequestTarget)) {
                    // The version component is sent back so the client posts the new version next
                    // time.
                    ajaxRequestTarget.addComponent(currentFrameComponent.getVersionComponent());
                    ajaxRequestTarget.addComponent(currentFrameComponent.getFocusTargetComponent());
                    // The previously visible feedback is re-rendered so messages that are gone now
                    // disappear on the client.
                    if (oldFeedbackComponent != null) {
                        ajaxRequestTarget.addComponent(oldFeedbackComponent);
                    }
                    Component actualFeedbackComponent = findVisibleFeedbackComponent(currentFrameComponent);
                    if (actualFeedbackComponent != null){
                        ajaxRequestTarget.addComponent(actualFeedbackComponent);
                    }

                    DialogType actualDialogType = currentFrameComponent.getOrderedDialogTypeByModel();

                    // The four branches compare the dialog type before and after events: opened,
                    // closed, same type (maybe another dialog) or a different type.
                    if (DialogType.NONE.equals(oldDialogType) && !DialogType.NONE.equals(actualDialogType)) {
                        // Dialog was not displayed before and will be displayed now.
                        currentFrameComponent.refreshModalDialogComponent();
                        ajaxRequestTarget.addComponent(currentFrameComponent.getCurrentModalDialogComponent());
                        ajaxRequestTarget.appendJavascript(WicketUtility.getInstance().getShowDialogJavascript());
                    } else if (!DialogType.NONE.equals(oldDialogType) && DialogType.NONE.equals(actualDialogType)) {
                        // Dialog was displayed before and will be hidden now.
                        WModalDialog oldModalDialog = (WModalDialog) currentFrameComponent.getCurrentModalDialogComponent();
                        currentFrameComponent.refreshModalDialogComponent();
                        ajaxRequestTarget.addComponent(currentFrameComponent.getCurrentModalDialogComponent());
                        // Hide uses the old dialog's form markup id, captured before the refresh
                        // replaced the component.
                        ajaxRequestTarget.appendJavascript(WicketUtility.getInstance().getHideDialogJavascript(oldModalDialog.getFormComponent().getMarkupId()));
                   } else {
                        // Dialog was displayed and will be displayed now (or there is no dialog at all).
                        if (actualDialogType.equals(oldDialogType)) {
                            // Displaying dialog is existing both before and after request processing.
                            if (DialogType.NONE.equals(actualDialogType)) {
                                // No dialog used in this request - nothing to do.
                            } else {
                                // Still the old component here, because
                                // refreshModalDialogComponent has not run in this branch.
                                WModalDialog oldModalDialog = (WModalDialog) currentFrameComponent.getCurrentModalDialogComponent();
                                IModalDialog oldModalDialogModel = oldModalDialog.getModalDialog();
                                IModalDialog actualModalDialogModel = currentFrameComponent.getMainFrame().getModalDialog();
                                if (oldModalDialogModel.equals(actualModalDialogModel)) {
                                    // Displaying dialog is the same both before and after request processing.
                                    if (shouldAutomaticallyReloadDisplayingDialogContent(ajaxRequestTarget)) {
                                        // Same dialog model: only its pane is re-rendered, and
                                        // only when the target allows automatic reloading.
                                        ajaxRequestTarget.addComponent(oldModalDialog.getPaneComponent());
                                    }
                                } else {
                                    currentFrameComponent.refreshModalDialogComponent();
                                    // The hide script is prepended so the old dialog closes before
                                    // the new markup is inserted and shown.
                                    ajaxRequestTarget.prependJavascript(WicketUtility.getInstance().getHideDialogJavascript(oldModalDialog.getFormComponent().getMarkupId()));
                                    ajaxRequestTarget.addComponent(currentFrameComponent.getCurrentModalDialogComponent());
                                    ajaxRequestTarget.appendJavascript(WicketUtility.getInstance().getShowDialogJavascript());
                                }
                            }
                        } else if (!actualDialogType.equals(oldDialogType)) {
                                WModalDialog oldModalDialog = (WModalDialog) currentFrameComponent.getCurrentModalDialogComponent();
                                 currentFrameComponent.refreshModalDialogComponent();
                                 ajaxRequestTarget.prependJavascript(WicketUtility.getInstance().getHideDialogJavascript(oldModalDialog.getFormComponent().getMarkupId()));
                                 ajaxRequestTarget.addComponent(currentFrameComponent.getCurrentModalDialogComponent());
                                 ajaxRequestTarget.appendJavascript(WicketUtility.getInstance().getShowDialogJavascript());
                         }
                    }
                }
            }
        }
    }    

    /**
     * @see org.apache.wicket.RequestCycle.IRequestCycleProcessor#onRuntimeException(org.apache.wicket.Page, RuntimeException)
     */
    @Override
    protected Page onRuntimeException(final Page page, final RuntimeException e) {
        IExceptionHandler exceptionHandler = getExceptionHandler(page);
        // A null value means respond() never ran on this thread, which counts as event processing.
        if (isCycleOnRespondStep.get() != null && isCycleOnRespondStep.get().booleanValue()) {
            // Exception thrown while responding - log it and let the default handling take place.
            isCycleOnRespondStep.remove();
            exceptionHandler.getExceptionLogger().logException(e, e.getMessage());
            // During respond the default Wicket error handling decides the page to show.
            return super.onRuntimeException(page, e);
        } else if (e instanceof PageExpiredException) {
            // Don't do anything.
        } else {
            // Exception thrown while processing events - handle it and show it.
            exceptionHandler.handle(e);
        }
        // For expired pages and handled event errors the same page is rendered again.
        return page;
    }

    /**
     * @param page Given <code>Page</code> object.
     * @return If given <code>Page</code> is instance <code>WBasePage</code>, retrieves current <code>IExceptionHandler</code>, otherwise
     *      creates new <code>ExceptionHandler</code>
     */
    protected IExceptionHandler getExceptionHandler(Page page) {
        // Non-WBasePage pages get a new ExceptionHandler on every call, backed by this class's
        // logger.
        return page instanceof WBasePage ? ((WBasePage) page).getCurrentFrame().getMainFrame().getExceptionHandler() : new ExceptionHandler(logger);
    }

    /**
     * @see IUrlProcessingListener
     *
     * Get IRequestTarget, which return the request page. If no page could be resolved and the request
     * was targeted at IUrlProcessingListener, a redirecting target for the "Home" page is returned.
     *
     */
    @Override
    protected IRequestTarget resolveRenderedPage(RequestCycle requestCycle, RequestParameters requestParameters) {
        // A null target means the superclass found no page to render for these parameters.
        IRequestTarget target = super.resolveRenderedPage(requestCycle, requestParameters);
        if (target == null) {
            // Unresolved IUrlProcessingListener requests go to the home page as a bookmarkable
            // listener target, keeping page map, parameters, component path and version.
            if (IUrlProcessingListener.class.getSimpleName().equals(requestParameters.getInterfaceName())) {
                // request should always be redirected to home page
                IRequestTarget theTarget = new BookmarkableListenerInterfaceRequestTarget(requestParameters.getPageMapName(),
                        ApplicationSession.get().getApplication().getHomePage(), new PageParameters(requestParameters.getParameters()),
                        requestParameters.getComponentPath(), requestParameters.getInterfaceName(), requestParameters.getVersionNumber());
                // redirect to another target
                if (getRequestCodingStrategy().pathForTarget(theTarget) != null) {
                    // A redirect is set only when the coding strategy can build a URL for the
                    // target; otherwise the home page is rendered directly.
                    requestCycle.setRedirect(true);
                }
                return theTarget;
            }
            // Any other unresolved request falls back to the home page.
            return resolveHomePageTarget(requestCycle, requestParameters); // Resolve to default home page
        }
        return target;
    }

    /**
     * If the component cannot be looked up on the page, the "HOME" page of application is returned
     * instead of throwing an exception.
     */
    protected IRequestTarget resolveListenerInterfaceTarget(RequestCycle requestCycle, Page page, String componentPath, String interfaceName, RequestParameters requestParameters) {
        if (page == null) {
            throw new IllegalArgumentException("page must not be null");
        }

        if (interfaceName == null) {
            throw new IllegalArgumentException("interfaceName must not be null");
        }

        if (interfaceName.equals(IRedirectListener.INTERFACE.getName())) {
            // This is a redirect which was requested by a redirectTo call.
            return new RedirectPageRequestTarget(page);
        }
        if (interfaceName.equals(INewBrowserWindowListener.INTERFACE.getName())) {
            // This is a popup window which was requested by a popWindowToXXX()
            // call
            return INewBrowserWindowListener.INTERFACE.newRequestTarget(page, page, INewBrowserWindowListener.INTERFACE, requestParameters);
        }
        RequestListenerInterface listenerInterface = RequestListenerInterface.forName(interfaceName);
        if (listenerInterface == null) {
            throw new WicketRuntimeException("Attempt to access unknown request listener interface " + interfaceName);
        }
        String componentRelativePath = null;
        Component component = null;
        try {
            // The first path component is dropped; for example a path "1:form:button" becomes
            // "form:button", relative to the page.
            componentRelativePath = Strings.afterFirstPathComponent(componentPath, Component.PATH_SEPARATOR);
            // An empty relative path means the listener is on the page itself.
            if (Strings.isEmpty(componentRelativePath)) {
                component = page;
            } else {
                component = page.get(componentRelativePath);
            }
        } catch (Exception e) {
            // A failed lookup sends the user to the home page instead of an error.
            getExceptionHandler(page).getExceptionLogger().logException(e,
                    "The state of the page on the client side does not correspond to the state of the page on the server side - will be forcibly updated");
            //re-invoke default page
            return resolveHomePageTarget(requestCycle, requestParameters);
        }

        if (component == null) {
            // Ajax requests to components that no longer exist are ignored.
            Request request = requestCycle.getRequest();
            // Ajax calls to a missing component are ignored; a normal request still fails with
            // WicketRuntimeException.
            if (request instanceof WebRequest && ((WebRequest) request).isAjax()) {
                throw new IgnoreAjaxRequestException();
            }

            throw new WicketRuntimeException("component " + componentRelativePath + " not found on page " + page.getClass().getName() + "[id = " + page.getNumericId() +
                "], listener interface = " + listenerInterface);
        }

        // Disabled components cannot receive listener calls.
        if (!component.isEnableAllowed()) {
            throw new UnauthorizedActionException(component, Component.ENABLE);
        }

        return listenerInterface.newRequestTarget(page, component, listenerInterface, requestParameters);
    }

    /**
     * @see org.apache.wicket.RequestCycle.IRequestCycleProcessor#resolveHomePageTarget(org.apache.wicket.RequestCycle, RequestParameters)
     */
    @Override
    protected IRequestTarget resolveHomePageTarget(RequestCycle requestCycle, RequestParameters requestParameters) {
        // last accessed page of the default page map
        Page page = ApplicationSession.get().getPage(0, 0);
        // If the last page of the default page map is already the home page, that instance is
        // reused, keeping its state.
        if (page != null && page.getClass().equals(ApplicationSession.get().getApplication().getHomePage())) {
            // Current page is same as the home page
            return new PageRequestTarget(page);
        }
        return super.resolveHomePageTarget(requestCycle, requestParameters);
    }

    /**
     * @param ajaxRequestTarget Instance of {@link AjaxRequestTarget}. Not <code>null</code>.
     * @return <code>true</code>, if special dynamic components, i.e. feedback panel, dialog and version component, should be added
     *      to given Ajax response, otherwise return <code>false</code>.
     */
    protected boolean shouldAddSpecialDynamicComponentsToAjaxResponse(AjaxRequestTarget ajaxRequestTarget) {
        if (ajaxRequestTarget instanceof SRMAjaxRequestTarget) {
            // Returns false when the target contains the root form.
            return !((SRMAjaxRequestTarget) ajaxRequestTarget).isContainsRootForm();
        }
        return true;
    }

    /**
     * @param ajaxRequestTarget Instance of {@link AjaxRequestTarget}. Not <code>null</code>.
     * @return <code>true</code>, if currently displayed modal dialog content should be automatically
     *      reloaded. This value can be set by using {@link SRMAjaxRequestTarget}.
     */
    protected boolean shouldAutomaticallyReloadDisplayingDialogContent(AjaxRequestTarget ajaxRequestTarget) {
        if (ajaxRequestTarget instanceof SRMAjaxRequestTarget) {
            return ((SRMAjaxRequestTarget) ajaxRequestTarget).isAutomaticallyReloadDisplayingDialogContentAllowed();
        }
        return true;
    }

    /**
     * @param wicketBaseFrame Wicket base frame.
     * @return Currently visible feedback component or <code>null</code>, if feedback component does not exist or it isn't visible.
     */
    protected Component findVisibleFeedbackComponent(WBaseFrame wicketBaseFrame) {
        WBaseContentPanel contentComponent = wicketBaseFrame.getCurrentContentComponent();
        // A visible WNewFeedback of the content panel is preferred over feedback inside form
        // boxes.
        Component feedbackComponent = contentComponent.getCurrentFeedbackComponent();
        // feedback components other than WNewFeedback are not investigated
        if (feedbackComponent instanceof WNewFeedback && ((WNewFeedback) feedbackComponent).isContentVisible()) {
            return feedbackComponent;
        } else if (contentComponent instanceof WFormPanel){
            // For form panels the first box with visible WNewFeedback wins; later boxes are not
            // checked.
            for (Component box : ((WFormPanel) contentComponent).getBoxComponents()){
                if (box instanceof WBox){
                    Component formBoxFeedbackComponent = ((WBox) box).getFeedbackComponent();
                    if (formBoxFeedbackComponent instanceof WNewFeedback && ((WNewFeedback) formBoxFeedbackComponent).isContentVisible()){
                        return formBoxFeedbackComponent;
                    }
                }
            }
        }
        // Returns null when no visible WNewFeedback is found, including for feedback of other
        // types.
        return null;
    }

    /**
     * @see WebRequestCycleProcessor#newRequestCodingStrategy()
     */
    @Override
    protected IRequestCodingStrategy newRequestCodingStrategy() {
        if (csrfProtectionEnabled) {
            // The wrapper encrypts URLs; IUrlProcessingListener requests are still accepted
            // unencrypted.
            return new CryptableRequestCodingStrategy(super.newRequestCodingStrategy());
        }
        return super.newRequestCodingStrategy();
    }

    /**
     * Custom {@link CryptedUrlWebRequestCodingStrategy}.
     * Not all URLs are required to be encrypted: requests for {@link IUrlProcessingListener}
     * are accepted without encryption.
     */
    protected static class CryptableRequestCodingStrategy extends CryptedUrlWebRequestCodingStrategy {

        /**
         * @param requestCodingStrategy Request coding strategy.
         */
        public CryptableRequestCodingStrategy(IRequestCodingStrategy requestCodingStrategy) {
            super(requestCodingStrategy);
        }

        /**
         * Invokes superclass code and additionally rejects non-encrypted listener interface URLs.
         *
         * @return {@link RequestParameters} according given request parameters
         */
        @Override
        public RequestParameters decode(Request request) {
            // The raw URL is read before super.decode so it can be checked for encryption
            // afterwards.
            String urlString = request.decodeURL(request.getURL());
            RequestParameters requestParameters = super.decode(request);
            // Only requests naming a listener interface are checked, and IUrlProcessingListener
            // requests are exempt.
            if (request.getParameter("wicket:interface") != null && !(IUrlProcessingListener.class.getSimpleName().equals(requestParameters.getInterfaceName()))) {
                // request to a Page with a business request listener, check for correct decoding
                if (decodeURL(urlString) == null) {
                    // failed decryption
                    onError(new InvalidUrlException("Obsolete non-encrypted URL"), urlString);
                }
            }
            return requestParameters;
        }

        /**
         * @see CryptedUrlWebRequestCodingStrategy#onError(Exception)
         */
        protected String onError(Exception exception) {
            if (exception instanceof InvalidUrlException) {
                // The message is passed to WInvalidUrlErrorPage as the "message" page parameter.
                throw new RestartResponseException(WInvalidUrlErrorPage.class, new PageParameters(String.format("message=%s", exception.getMessage())));
            }
            // any other error in decryption redirects to the home page
            throw new RedirectException(Application.get().getHomePage());
        }

    }
}
