/*
 * Renders session feedback messages as one message pane per supported level. A ListView creates a
 * WFeedbackPanel for each level. Each panel takes its filter from getMessageFilter, is visible
 * only when the session holds a matching message, and builds one WFeedbackMessage child per match
 * at render time. Before each render, a lifecycle listener hides all panes while the parent frame
 * has a modal dialog open, unless a subclass opts to stay visible. Subclasses can change the
 * filters, how panels are created and that visibility rule.
 */
package com.dradenor.suite.view.wicket.mainframe.components.feedback;

import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.layout.base.WControlsContainer;
import com.dradenor.suite.view.model.components.feedback.message.FeedbackMessageLevel;
import com.dradenor.suite.view.wicket.behavior.transformer.TransformerBehavior;
import com.dradenor.suite.view.wicket.components.common.IComponentLifecycleListener;
import com.dradenor.suite.view.wicket.components.common.WComponent;
import com.dradenor.suite.view.wicket.dojo.DojoType;
import com.dradenor.suite.view.wicket.dojo.attribute.DojoTypeAttributeWriter;
import com.dradenor.suite.view.wicket.dojo.attribute.base.BaseAttributeModifier;
import com.dradenor.suite.view.wicket.mainframe.base.WBaseFrame;
import com.dradenor.suite.view.wicket.models.IValueHolder;
import com.dradenor.suite.view.wicket.models.ListModel;
import com.dradenor.suite.view.wicket.utils.WicketUtility;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.apache.wicket.Component;
import org.apache.wicket.Session;
import org.apache.wicket.feedback.FeedbackMessage;
import org.apache.wicket.feedback.IFeedbackMessageFilter;
import org.apache.wicket.markup.ComponentTag;
import org.apache.wicket.markup.MarkupStream;
import org.apache.wicket.markup.html.list.ListItem;
import org.apache.wicket.markup.html.list.ListView;
import org.apache.wicket.model.IModel;
import org.apache.wicket.util.string.Strings;

public class WNewFeedback extends WComponent{


    public WNewFeedback(String wicketId)
    {
        // Defaults to all three levels in the order INFO, WARNING, ERROR, which is also the order
        // the panes render in.
        this(wicketId, Arrays.asList(FeedbackMessageLevel.INFO, FeedbackMessageLevel.WARNING, FeedbackMessageLevel.ERROR));
    }

    public WNewFeedback(String wicketId, List<FeedbackMessageLevel> supportedMessageLevels)
    {
        super(wicketId, true);

        // Gives the component a markup id in its output, which Wicket needs in order to repaint it
        // through Ajax.
        setOutputMarkupId(true);

        final MessagePanelsContainer messagePanelsContainer = new MessagePanelsContainer("messagePanels", new ListModel<>(supportedMessageLevels));
        add(messagePanelsContainer);

        addLifecycleListener(new IComponentLifecycleListener() {

            @Override
            public void onBeforeRendering() {
                // Recomputed before every render rather than once, because a dialog can open or
                // close between requests.
                messagePanelsContainer.setVisible(isContentVisible());
            }

            @Override
            public void onAfterRendering() {
            }            
        });
    }


    /**
     * Called once per pane when the pane is created, to choose which session messages it shows; an
     * unknown level gets a filter that accepts nothing.
     */
    protected IFeedbackMessageFilter getMessageFilter(FeedbackMessageLevel messageLevel) {
        switch (messageLevel){
            case INFO:
                return new InfoMessageFilter();
            case WARNING:
                return new WarningMessageFilter();
            case ERROR:
                return new ErrorMessageFilter();
            default:
                return new IFeedbackMessageFilter(){
                    @Override
                    public boolean accept(FeedbackMessage message) {
                        return false;
                    }
                };
        }
    }

    /**
     * Hook used by MessagePanelsContainer for each level; overriding it changes the pane class
     * while keeping the list layout.
     */
    protected WFeedbackPanel createFeedbackPanel(String wicketId, FeedbackMessageLevel messageLevel){
        return new WFeedbackPanel(wicketId, messageLevel);
    }

    /**
     * @return true if the content should remain visible while a modal dialog is opened.
     */
    protected boolean isVisibleWithOpenedDialog(){
        return false;
    }

    /**
     * A dialog counts as open when the nearest WBaseFrame ancestor's main frame has a non-null
     * modal dialog; with no such ancestor the result is false.
     */
    protected boolean isDialogOpened(){
        WBaseFrame frame = findParent(WBaseFrame.class);
        if (frame != null && frame.getMainFrame().getModalDialog() != null){
            return true;
        }
        return false;
    }


    /**
     * Example: with the default hook and a dialog open, false || !true gives false, so the panes
     * hide; in the error dialog's feedback the first test is true, so they stay shown.
     */
    public boolean isContentVisible(){
        if (isVisibleWithOpenedDialog() || !isDialogOpened()){
            return true;
        } else {
            return false;
        }
    }


    protected class ErrorMessageFilter implements IFeedbackMessageFilter{
        @Override
        public boolean accept(FeedbackMessage message) {
            if (message.getLevel() == FeedbackMessage.ERROR){
                final Serializable messageObject = message.getMessage();
                // Infrastructural errors are left to WErrorMessageModalDialog's filter, so the
                // same error does not appear both here and in that dialog.
                if (messageObject instanceof WInfrastructuralExceptionMessage){
                    return false;
                }
                // A message with no visible text is dropped; for example, a wrapper holding null
                // returns a null toString, which Strings.isEmpty treats as empty.
                return messageObject != null && !Strings.isEmpty(messageObject.toString());
            }
            return false;
        }
    }

    protected class WarningMessageFilter implements IFeedbackMessageFilter{
        @Override
        public boolean accept(FeedbackMessage message) {
            if (message.getLevel() == FeedbackMessage.WARNING){
                // Same text check as for errors, but with no exclusion by wrapper type.
                return message.getMessage() != null && !Strings.isEmpty(message.getMessage().toString());
            }
            return false;
        }
    }

    protected class InfoMessageFilter implements IFeedbackMessageFilter{
        @Override
        public boolean accept(FeedbackMessage message) {
            if (message.getLevel() == FeedbackMessage.INFO){
                return message.getMessage() != null && !Strings.isEmpty(message.getMessage().toString());
            }
            return false;
        }
    }


    /**
     * Renders one feedback message: the FeedbackMessage itself is the model, and its text replaces
     * the tag body.
     */
    protected class WFeedbackMessage extends WComponent<FeedbackMessage>{

        public WFeedbackMessage(String wicketId, FeedbackMessage message){
            super(wicketId);
            setDefaultModelObject(message);


            add(new BaseAttributeModifier("relatedComponentId", new IValueHolder<String>() {
                @Override
                public String getValue() {
                    final Component relatedComponent = WFeedbackMessage.this.getMessage().getReporter();
                    // With no reporting component, the literal VA_REMOVE is written in place of a
                    // markup id.
                    return relatedComponent == null ? "VA_REMOVE" : relatedComponent.getMarkupId();
                }
            }).setShouldReplaceEscapeMarkupCharacters(false));
        }

        @Override
        protected void onComponentTagBody(MarkupStream markupStream, ComponentTag openTag) {
            // The message text goes through WicketUtility's escape-character replacement before it
            // becomes the body.
            replaceComponentTagBody(markupStream, openTag, WicketUtility.replaceEscapeMarkupCharacters(getMessage().getMessage().toString()));
        }

        /**
         * Left empty, so the model is not detached at the end of the request.
         */
        @Override
        protected void detachModel() {

        }

        protected final FeedbackMessage getMessage(){
            return (FeedbackMessage) getDefaultModelObject();
        }

    }


    protected class MessagePanelsContainer extends ListView<FeedbackMessageLevel>{

        public MessagePanelsContainer(String wicketId, IModel<List<FeedbackMessageLevel>> listModel) {
            super(wicketId, listModel);
        }

        @Override
        protected void populateItem(ListItem<FeedbackMessageLevel> item){
            // The ListItem's own tag is not rendered, so each pane sits directly in the
            // container's markup.
            item.setRenderBodyOnly(true);
            item.add(createFeedbackPanel("messagePanel", item.getModelObject()));
        }

    }

    public class WFeedbackPanel extends WControlsContainer<CControl>{
        /**
         * Shared by every message child that this panel builds.
         */
        public static final String WICKET_ID = "control";

        private final IFeedbackMessageFilter messageFilter;

        public WFeedbackPanel(String wicketId, FeedbackMessageLevel messageLevel) {
            super(wicketId, new ListModel<>());

            // Resolved once through the outer WNewFeedback, so a subclass's getMessageFilter
            // override applies to every pane it creates.
            messageFilter = WNewFeedback.this.getMessageFilter(messageLevel);

            add(new DojoTypeAttributeWriter(DojoType.MESSAGE_PANE.getName()));
            // Example: WARNING writes msgType="alert".
            add(new BaseAttributeModifier("msgType", getMessageType(messageLevel)));
            add(new BaseAttributeModifier("visible", Boolean.valueOf(true)));
        }

        @Override
        public boolean isVisible() {
            // A pane with no matching session message is hidden rather than rendered empty.
            return Session.get().getFeedbackMessages().hasMessage(messageFilter);
        }

        @Override
        protected List<Component> getComponentsForRendering(){
            // Children are rebuilt from the session on each call, so they match the current
            // feedback and not the feedback present when the panel was built.
            final Iterator<FeedbackMessage> feedbackMessages = Session.get().getFeedbackMessages().messages(messageFilter).iterator();
            final List<Component> feedbackMessageComponents = new ArrayList<>();
            while (feedbackMessages.hasNext()){
                final WFeedbackMessage feedbackMessageComponent = new WFeedbackMessage(WICKET_ID, feedbackMessages.next());
                // Example: for three matching messages with SLMDX enabled, the first and second
                // messages get a trailing break; hasNext is false for the last, so no break
                // follows it.
                if (feedbackMessages.hasNext() && WicketUtility.getInstance().isSlmdxEnabled()){ // line break between messages, SLMDX only
                    feedbackMessageComponent.add(new TransformerBehavior() {
                        @Override
                        public CharSequence transform(Component component, CharSequence output) throws Exception {
                            return String.format("%s <br>", output);
                        }
                    });
                }
                feedbackMessageComponents.add(feedbackMessageComponent);
            }
            return feedbackMessageComponents;
        }

        protected String getMessageType(FeedbackMessageLevel messageLevel){
            switch (messageLevel){
                case INFO:
                    return "success";
                case WARNING:
                    return "alert";
                case ERROR:
                    return "error";
                // An unknown level gives a null msgType.
                default:
                    return null;
            }
        }
    }

}
