/*
 * Static helpers that connect the application's own message, control and dialog types to the
 * current Wicket Session and RequestCycle. Feedback messages are either queued as dialog errors or
 * attached to the Wicket components wrapped by their responsible controls, and they can be queried
 * back by level. Other helpers take the response page and, only when it is a WBasePage, reach its
 * current frame for downloads, the dialog type, the main frame or the form's submitting component.
 * Most methods call Session.get() or RequestCycle.get(), so they must run inside a Wicket request.
 */
package com.dradenor.suite.view.utils;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.dradenor.suite.common.exception.infrastructure.UnsupportedException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.utils.ControlUtility;
import com.dradenor.suite.view.model.common.command.file.download.IDownloadingData;
import com.dradenor.suite.view.model.components.feedback.message.FeedbackMessage;
import com.dradenor.suite.view.model.mainframe.IMMainFrame;
import com.dradenor.suite.view.wicket.components.common.form.WGeneralForm;
import com.dradenor.suite.view.wicket.mainframe.components.dialog.DialogType;
import com.dradenor.suite.view.wicket.mainframe.components.feedback.WInfrastructuralExceptionMessage;
import com.dradenor.suite.view.wicket.page.base.WBasePage;
import com.dradenor.suite.view.wicket.utils.WicketUtility;
import com.dradenor.suite.view.wicket.utils.validators.base.IInvalidatableAction;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.UUID;

import javax.annotation.Nullable;

import org.apache.wicket.Component;
import org.apache.wicket.Page;
import org.apache.wicket.RequestCycle;
import org.apache.wicket.Session;
import org.apache.wicket.feedback.IFeedbackMessageFilter;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.IFormSubmittingComponent;

public class ViewUtility {

    public static void reportMessage(final FeedbackMessage msg) {
        // Dialog messages must have ERROR level; they are queued with a null reporter and wrapped
        // in WInfrastructuralExceptionMessage. Any other level throws UnsupportedException.
        if (msg.isDisplayedOnDialog()) {
            if (FeedbackMessage.Level.ERROR.equals(msg.getLevel())) {
                Session.get().getFeedbackMessages().error(null, new WInfrastructuralExceptionMessage(msg.getMessage().getTranslation()));
            } else {
                throw new UnsupportedException(
                        new TranslatableLabel("Currently, only 'ERROR' message may be displayed on modal dialog. Message with level: '" + msg.getLevel() +
                                "' is unsupported.", false));
            }
        } else {
            final Iterator<CControl> responsibleControlsIterator = msg.getResponsibles().iterator();
            if (!responsibleControlsIterator.hasNext()) {
                // With no responsible controls, the message is added with a null reporter, so it
                // is not tied to any component.
                reportMessage(msg.getMessage(), null, msg.getLevel());
            } else {
                final Component firstResponsible = ControlUtility.getWrappedComponent(responsibleControlsIterator.next());
                reportMessage(msg.getMessage(), firstResponsible, msg.getLevel());
                // Only the first responsible control gets the text. Each further control gets an
                // empty label at the same level, so it has its own feedback entry without the text
                // being repeated.
                while (responsibleControlsIterator.hasNext()) {
                    final Component responsible = ControlUtility.getWrappedComponent(responsibleControlsIterator.next());
                    reportMessage(new TranslatableLabel(), responsible, msg.getLevel());
                }
            }
        }
    }

    public static void reportMessage(final TranslatableLabel message, final Component responsibleComponent, final FeedbackMessage.Level level) {
        reportMessage(message, responsibleComponent, WicketUtility.getWicketFeedbackMessageLevelCode(level));
    }

    public static void reportMessage(final TranslatableLabel message, final Component responsibleComponent, final int wicketLevelCode) {
        final String messageTranslation = message.getTranslation();
        // A null translation is stored as the empty string. This overload takes a raw Wicket level
        // code, while the other overload converts a FeedbackMessage.Level first.
        Session.get().getFeedbackMessages().add(responsibleComponent, (messageTranslation == null ? "" : messageTranslation), wicketLevelCode);
    }

    public static void cleanupFeedbackMessages() {
        // Checking Session.exists() first avoids calling Session.get() when no session is bound.
        if (Session.exists()) {
            Session.get().getFeedbackMessages().clear();
        }
    }

    public static boolean haveFeedbackMessages(final FeedbackMessage.Level... levels) {
        IFeedbackMessageFilter filter = IFeedbackMessageFilter.ALL;
        // A null array keeps the ALL filter. An empty varargs call builds a filter with an empty
        // level list, which matches nothing. Lists.transform returns a lazy view, so the level
        // codes are converted again on every contains check.
        if (levels != null) {
            final Collection<Integer> wicketLevels = Lists.transform(Arrays.asList(levels), new Function<FeedbackMessage.Level, Integer>() {
                @Override
                public @Nullable Integer apply(@Nullable final FeedbackMessage.Level level) {
                    return WicketUtility.getWicketFeedbackMessageLevelCode(level);
                }
            });
            filter = new IFeedbackMessageFilter() {
                @Override
                public boolean accept(@SuppressWarnings("rawtypes") final org.apache.wicket.feedback.FeedbackMessage message) {
                    return wicketLevels.contains(message.getLevel());
                }
            };
        }
        return haveFeedbackMessages(filter);
    }

    public static boolean haveFeedbackMessages(final IFeedbackMessageFilter filter) {
        return Session.get().getFeedbackMessages().hasMessage(filter);
    }

    public static boolean haveErrorOrNotification() {
        // True when an ERROR message is queued or the current frame's ordered dialog type is
        // MODAL. When the response page is not a WBasePage, getDialogTypeByModel returns null and
        // only the first test can succeed.
        return haveFeedbackMessages(FeedbackMessage.Level.ERROR) ||
                DialogType.MODAL.equals(getDialogTypeByModel());
    }

    public static void downloadFile(final IDownloadingData downloadingData) {
        final Page page = RequestCycle.get().getResponsePage();
        // The download is handed to the current frame of the response page; any other page type
        // throws UnsupportedException.
        if (page instanceof WBasePage) {
            ((WBasePage) page).getCurrentFrame().downloadFile(downloadingData);
        } else {
            throw new UnsupportedException(new TranslatableLabel("Download available only for pages of 'WBasePage' type."));
        }
    }

    /**
     * Finds the nearest enclosing WGeneralForm of the control's component and processes it with
     * the requested validation flag. The form's previous flag is then put back so that later
     * processing of the form uses it again. The method returns false when there is no such form.
     */
    public static boolean processForm(final CControl childControl, final boolean validationRequired) {
        final WGeneralForm form = WGeneralForm.class.cast(
                ControlUtility.getWrappedComponent(childControl).findParent(WGeneralForm.class)
        );
        boolean result = false;
        if (form != null) {
            final boolean initialValidationRequired = form.isValidationRequired();
            form.setValidationRequired(validationRequired);
            result = form.process();
            form.setValidationRequired(initialValidationRequired);
        }
        return result;
    }

    public static DialogType getDialogTypeByModel() {
        final Page page = RequestCycle.get().getResponsePage();
        return page instanceof WBasePage
                ? ((WBasePage) page).getCurrentFrame().getOrderedDialogTypeByModel()
                : null;
    }

    public static IMMainFrame getCurrentMainFrame() {
        try {
            // A NullPointerException from any missing link in the page, frame and main-frame chain
            // is turned into null, just as a page that is not a WBasePage is.
            final Page page = RequestCycle.get().getResponsePage();
            return page instanceof WBasePage
                    ? (IMMainFrame) ((WBasePage) page).getCurrentFrame().getMainFrame()
                    : null;
        } catch (NullPointerException npe) {
            return null;
        }
    }

    /**
     * The Boolean has three states. It is null when no submitting component is found or that
     * component is not a Wicket Component. Otherwise it tells whether the component's model object
     * is an IInvalidatableAction.
     */
    public static Boolean isDraftSaveButtonSubmitted(Component initiator) {
        IFormSubmittingComponent submittingComponent = getSubmittingComponent(initiator);
        if (submittingComponent instanceof Component) {
            return ((Component) submittingComponent).getDefaultModelObject() instanceof IInvalidatableAction;
        }
        return null;
    }

    public static IFormSubmittingComponent getSubmittingComponent(Component initiator) {
        // The submitting component recorded by the main form's root form is tried first. The
        // initiator's own form is searched only when that lookup yields null.
        IFormSubmittingComponent submittingComponent = getCachedSubmittingComponent();
        if (submittingComponent == null)
            submittingComponent = findSubmittingComponent(initiator);
        return submittingComponent;
    }

    private static IFormSubmittingComponent getCachedSubmittingComponent() {
        try {
            final Page page = RequestCycle.get().getResponsePage();
            return page instanceof WBasePage
                    ? ((WBasePage) page).getCurrentFrame().getMainForm().getRootForm().getSubmittingComponent()
                    : null;
        } catch (NullPointerException npe) {
            return null;
        }
    }

    private static IFormSubmittingComponent findSubmittingComponent(Component initiator) {
        Form initiatorsForm = initiator.findParent(Form.class);
        // Starts from the initiator's nearest Form but asks its root form, so a button in a nested
        // form resolves through the outermost form.
        return initiatorsForm == null ? null : initiatorsForm.getRootForm().findSubmittingButton();
    }

    public static String generateId() {
        // Removing the hyphens leaves the 32 hex digits of a random UUID.
        return UUID.randomUUID().toString().replaceAll("\\-", "");
    }
}
