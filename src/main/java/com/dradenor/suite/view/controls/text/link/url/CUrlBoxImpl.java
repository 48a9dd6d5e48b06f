/*
 * Builds a Dojo URL text box whose link goes through a server Ajax callback: the browser runs the
 * callback script, the server shows a warning confirmation, and approving it opens the box's value
 * in a new browser tab. The redirect behavior creates its callback script each time the wrapped
 * component's tag renders and stores it in webSiteScriptUrl. The control publishes that field as
 * the Dojo attribute of the same name. The Ajax response registers the dialog, redraws the frame's
 * modal dialog component, adds it to the target and appends the script that shows it.
 */
package com.dradenor.suite.view.controls.text.link.url;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.view.controls.base.checkable.WCheckable;
import com.dradenor.suite.view.controls.text.link.CLinkBoxImpl;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.message.confirmation.WarningConfirmationDialog;
import com.dradenor.suite.view.utils.ViewUtility;
import com.dradenor.suite.view.utils.url.UrlUtil;
import com.dradenor.suite.view.wicket.application.utils.ApplicationUtil;
import com.dradenor.suite.view.wicket.dojo.DojoType;
import com.dradenor.suite.view.wicket.dojo.attribute.base.BaseAttributeModifier;
import com.dradenor.suite.view.wicket.mainframe.base.WBaseFrame;
import com.dradenor.suite.view.wicket.models.IValueHolder;
import com.dradenor.suite.view.wicket.utils.WicketUtility;

import org.apache.wicket.ajax.AbstractDefaultAjaxBehavior;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.behavior.IIgnoreDisabledComponentBehavior;
import org.apache.wicket.markup.ComponentTag;

public class CUrlBoxImpl extends CLinkBoxImpl<String> implements CUrlBox {
    /**
     * Callback script from the redirect behavior, replaced on each render of the wrapped
     * component; null until the first render.
     */
    private String webSiteScriptUrl;

    public CUrlBoxImpl(final String wicketId) {
        super(wicketId, DojoType.URL_TEXTBOX.getName());

        // Dojo Attributes
        this.getWrappedComponent().add(new BaseAttributeModifier("webSiteScriptUrl", new IValueHolder<String>() {

            @Override
            public String getValue() {
                return getWebSiteScriptUrl();
            }
        }));
    }

    public CUrlBoxImpl() {
        this("control");
    }

    @Override
    protected WCheckable<String> createWrappedComponent(final String wicketId) {
        // Attached to the wrapped component so its callback URL and tag hook belong to that
        // component; as an IIgnoreDisabledComponentBehavior, Wicket still runs it when the box is
        // disabled, so a disabled box's link can still be followed.
        AbstractDefaultAjaxBehavior linkRedirectAjaxBehavior = new LinkRedirectAjaxBehavior();

        WCheckable<String> wrappedComponent = super.createWrappedComponent(wicketId);
        wrappedComponent.add(linkRedirectAjaxBehavior);
        return wrappedComponent;
    }

    /*
     * =========================
     * LinkRedirectAjaxBehavior
     * =========================
     */

    private class LinkRedirectAjaxBehavior extends AbstractDefaultAjaxBehavior implements IIgnoreDisabledComponentBehavior {

        @Override
        protected void respond(final AjaxRequestTarget ajaxRequestTarget) {
            // A new dialog is built for each callback, so no approve command from an earlier click
            // is reused.
            WarningConfirmationDialog warningDialog = new WarningConfirmationDialog();
            warningDialog.getApproveButton().setOnClickCommand(new ICommand() {

                @Override
                public void execute() {
                    // getValue is read when the approve button runs, not when the dialog was
                    // built, so the URL that opens is the box's value at that moment, passed
                    // through UrlUtil.getUrlWihHTTPSchema.
                    ApplicationUtil.openUrlInNewBrowserTab(UrlUtil.getUrlWihHTTPSchema(CUrlBoxImpl.this.getValue()));
                }
            });
            // In an Ajax request, registering the dialog alone changes nothing in the page; the
            // following steps redraw it, send its markup and run the script that displays it.
            ViewUtility.getCurrentMainFrame().showModalDialog(warningDialog);

            // redraw the modal dialog component
            CUrlBoxImpl.this.getWrappedComponent().findParent(WBaseFrame.class).refreshModalDialogComponent();

            // add the modal dialog component to the ajax response
            ajaxRequestTarget.addComponent(CUrlBoxImpl.this.getWrappedComponent().findParent(WBaseFrame.class).getCurrentModalDialogComponent());

            // show the modal dialog using JS script
            ajaxRequestTarget.appendJavascript(WicketUtility.getInstance().getShowDialogJavascript());
        }

        @Override
        protected void onComponentTag(final ComponentTag tag) {
            super.onComponentTag(tag);
            // Hands the freshly generated callback script to the outer control, which writes it
            // out through the webSiteScriptUrl attribute modifier.
            CUrlBoxImpl.this.setWebSiteScriptUrl(getCallbackScript(true).toString());
        }

        // the callback is always allowed to run
        @Override
        protected CharSequence getPreconditionScript() {
            return "return true;";
        }
    }

    /*
     * =========================
     * Dojo Attributes
     * =========================
     */

    private void setWebSiteScriptUrl(final String webSiteScriptUrl) {
        this.webSiteScriptUrl = webSiteScriptUrl;
    }

    private String getWebSiteScriptUrl() {
        // A null or blank script becomes an empty string, so the attribute is never given null,
        // for example before the behavior has rendered.
        return StringUtil.isNullOrBlank(this.webSiteScriptUrl) ? "" : this.webSiteScriptUrl;
    }
}
