/*
 * Selects which notification templates apply to a rating inquiry event. It starts from the bundle
 * attached to the type of the rating's evaluation template and narrows that bundle's templates
 * with the inherited per-event filter. For an evaluation event that names an evaluator, it then
 * keeps only the templates whose receivers list the matching evaluator token. Which token is used
 * depends on whether the evaluator is an internal e-mail account.
 */
package com.dradenor.suite.modules.rating.notification;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.kernel.notification.AbstractNotificationTemplatesFinder;
import com.dradenor.suite.kernel.notification.domain.NotificationBundle;
import com.dradenor.suite.kernel.notification.domain.NotificationTemplate;
import com.dradenor.suite.kernel.notification.event.Event;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.InternalEmailAccount;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.domain.workflow.events.EVAEvaluationEvent;
import com.dradenor.suite.modules.rating.domain.workflow.events.IEVAInquiryEvent;

import java.util.Arrays;
import java.util.Collection;

import javax.annotation.Nullable;

import org.springframework.util.Assert;

/**
 * Handles only IEVAInquiryEvent instances, matching the type returned by registeredFor and checked
 * again in find.
 */
public class RatingNotificationTemplatesFinder extends AbstractNotificationTemplatesFinder {
    /**
     * Receiver tokens are compared for exact equality with each comma-separated part of a
     * template's receivers string, so a part with surrounding spaces, such as " eva.evaluator",
     * does not match.
     */
    private static final String EVA_EVALUATOR = "eva.evaluator";
    private static final String EVA_EVALUATOR_BY_EMAIL = "eva.evaluatorByEmail";

    public Class registeredFor() {
        return IEVAInquiryEvent.class;
    }

    public Collection<NotificationTemplate> find(Event event) {
        Assert.notNull(event);
        Assert.isInstanceOf(IEVAInquiryEvent.class, event);

        IEVAInquiryEvent ratingEvent = (IEVAInquiryEvent) event;
        Rating rating = (Rating) ratingEvent.getDomainObject();
        // A null type or evaluation template throws here, while a missing bundle is handled just
        // below.
        NotificationBundle bundle = rating.getEvaluationTemplate().getType().getNotificationBundle();
        
        // A missing bundle yields null rather than an empty collection, so callers must accept
        // null.
        if(bundle == null) {
        	return null;
        }
        // The unwrapped object is cast back to NotificationBundle, so the unwrapped value must
        // still be that type.
        bundle = (NotificationBundle) DomainObjectUtil.unwrap(bundle);
        
        Collection<NotificationTemplate> templatesByEvent = filterTemplatesByEvent(
                        bundle.getNotificationTemplates(), event);
        if(event instanceof EVAEvaluationEvent) {
            // Without a named evaluator, every template matched by event is returned unfiltered.
            if(((EVAEvaluationEvent)event).getEvaluator() == null) {
                return templatesByEvent;
            } else {
                return filterTemplatesByEvaluatorType(templatesByEvent, 
                                ((EVAEvaluationEvent)event).getEvaluator());
            }
        } else {
            return templatesByEvent;
        }
    }

    /**
     * Collections2.filter returns a live view backed by templatesByEvent, and the predicate is
     * applied each time the view is iterated.
     */
    private static Collection<NotificationTemplate> filterTemplatesByEvaluatorType(
                    Collection<NotificationTemplate> templatesByEvent, Account user) {
        if(user instanceof InternalEmailAccount) {
            return Collections2.filter(templatesByEvent, 
                    new Predicate<NotificationTemplate>() {
                        public boolean apply(@Nullable 
                                        NotificationTemplate notificationTemplate) {
                            // For example, receivers "eva.evaluator,eva.evaluatorByEmail" split
                            // into two parts, and the second part matches here.
                            return Arrays.asList(notificationTemplate.getReceiversString().
                                            split(",")).contains(EVA_EVALUATOR_BY_EMAIL);
                        } 
                    });
        } else {
            // Any account that is not an InternalEmailAccount, including a subclass of another
            // account type, gets the plain evaluator token.
            return Collections2.filter(templatesByEvent, 
                    new Predicate<NotificationTemplate>() {
                        public boolean apply(@Nullable 
                                        NotificationTemplate notificationTemplate) {
                            return Arrays.asList(notificationTemplate.getReceiversString().
                                            split(",")).contains(EVA_EVALUATOR);
                        } 
                    });
        }
    }
    
}
