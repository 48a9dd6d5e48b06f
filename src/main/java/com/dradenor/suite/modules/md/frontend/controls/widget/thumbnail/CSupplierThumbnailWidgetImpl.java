/*
 * Adds a confirmation step in front of the supplier website link on a supplier thumbnail widget.
 * When the wrapped HTML widget's tag is rendered, an Ajax behaviour stores its callback script in
 * the supplier data as the website confirmation script. When that script fires, the behaviour
 * opens a warning dialog in the current main frame. Approving the dialog opens the supplier's
 * website in a new browser tab.
 */
package com.dradenor.suite.modules.md.frontend.controls.widget.thumbnail;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.modules.md.frontend.model.components.widget.thumbnail.SupplierWidgetData;
import com.dradenor.suite.view.controls.widget.html.CCustomHtmlWidgetImpl;
import com.dradenor.suite.view.controls.widget.html.WCustomHtmlWidget;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.message.confirmation.WarningConfirmationDialog;
import com.dradenor.suite.view.utils.ViewUtility;
import com.dradenor.suite.view.wicket.application.utils.ApplicationUtil;
import com.dradenor.suite.view.wicket.mainframe.base.WBaseFrame;
import com.dradenor.suite.view.wicket.utils.WicketUtility;

import org.apache.wicket.ajax.AbstractDefaultAjaxBehavior;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.markup.ComponentTag;

public class CSupplierThumbnailWidgetImpl extends CCustomHtmlWidgetImpl<SupplierWidgetData> {


    /**
     * Creates a control with the provided id.
     *
     * @param wicketId wicket:id to use
     */
    public CSupplierThumbnailWidgetImpl(String wicketId) {
        super(wicketId);
    }

    /**
     * Creates a control with the default id
     */
    public CSupplierThumbnailWidgetImpl() {
        this("control");
    }

    @Override
    protected WCustomHtmlWidget<SupplierWidgetData> createWrappedComponent(String wicketId) {


        // The behaviour is built before the wrapped component is created so that it can be
        // attached to it right after the superclass builds it.
        AbstractDefaultAjaxBehavior externalLinkAjaxBehavior = new AbstractDefaultAjaxBehavior() {

            @Override
            protected void respond(AjaxRequestTarget target) {

                WarningConfirmationDialog warningDialog = new WarningConfirmationDialog();


                // The website is read from the model only when the approve button is clicked, not
                // when the dialog is built.
                warningDialog.getApproveButton().setOnClickCommand(new ICommand() {

                    @Override
                    public void execute() {
                        ApplicationUtil.openUrlInNewBrowserTab(CSupplierThumbnailWidgetImpl.this.getObjectFromModel().getObject().getWebsite());
                    }
                });

                ViewUtility.getCurrentMainFrame().showModalDialog(warningDialog);

                // The dialog is shown first and the enclosing frame's modal dialog component is
                // refreshed after it. Adding that component to the Ajax target and appending the
                // show-dialog script makes the new dialog appear in this Ajax response without a
                // full page reload.
                CSupplierThumbnailWidgetImpl.this.getWrappedComponent().findParent(WBaseFrame.class).refreshModalDialogComponent();

                target.addComponent(CSupplierThumbnailWidgetImpl.this.getWrappedComponent().findParent(WBaseFrame.class).getCurrentModalDialogComponent());
                target.appendJavascript(WicketUtility.getInstance().getShowDialogJavascript());

            }

            @Override
            protected void onComponentTag(ComponentTag tag) {

                super.onComponentTag(tag);

                // This runs on each render of the wrapped component's tag, so the stored
                // confirmation script is rewritten every time the widget is rendered.
                CSupplierThumbnailWidgetImpl.this.getObjectFromModel().getObject().setWebsiteConfirmationScript(getCallbackScript(true).toString());
            }
        };

        WCustomHtmlWidget<SupplierWidgetData> wrappedComponent = super.createWrappedComponent(wicketId);

        // Without this behaviour on the wrapped component there would be no callback URL for the
        // stored script to call.
        wrappedComponent.add(externalLinkAjaxBehavior);

        return wrappedComponent;
    }

}
