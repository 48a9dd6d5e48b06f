/*
 * Supplies notification templates for measure-controlling events by reading the notification
 * bundle configured on the type of the measure behind the event. registeredFor ties the finder to
 * IMctNotificationEvent. find asserts that the event has that type, reaches the measure either
 * through a scheduled activity or directly from the domain object, and lets the superclass filter
 * the bundle's templates by event.
 */
package com.dradenor.suite.modules.meacontrolling.notification;

import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.kernel.notification.AbstractNotificationTemplatesFinder;
import com.dradenor.suite.kernel.notification.domain.NotificationBundle;
import com.dradenor.suite.kernel.notification.domain.NotificationTemplate;
import com.dradenor.suite.kernel.notification.event.Event;
import com.dradenor.suite.modules.meacontrolling.domain.MctActivity;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasure;
import com.dradenor.suite.modules.meacontrolling.notification.event.IMctNotificationEvent;
import com.dradenor.suite.modules.meacontrolling.notification.event.MctActivityScheduledNotificationEvent;

import java.util.Collection;

import org.springframework.util.Assert;

public class MctNotificationTemplateFinder
		extends AbstractNotificationTemplatesFinder {

	@Override
	@SuppressWarnings("unchecked")
	public  Class registeredFor() {
		return IMctNotificationEvent.class;
	}
	
	@Override
	public Collection<NotificationTemplate> find(Event event) {
		// Spring's Assert throws IllegalArgumentException on a null or wrongly typed event.
		Assert.notNull(event);
		
		Assert.isInstanceOf(IMctNotificationEvent.class, event);
		
		IMctNotificationEvent mctEvent = (IMctNotificationEvent)event;
		
		MctMeasure measure = null;
		
		// Scheduled activity events carry an activity, so the measure is reached through it; every
		// other event is cast straight to a measure and fails with ClassCastException if its
		// domain object is something else.
		if (event instanceof MctActivityScheduledNotificationEvent) {
			measure = ((MctActivity)mctEvent.getDomainObject()).getMeasure();
		} else {
			measure = (MctMeasure)mctEvent.getDomainObject();
		}
		
		NotificationBundle bundle = measure.getType().getNotificationBundle();
		
		if (bundle == null) {
			// Returns null, not an empty collection, when the type has no bundle, so callers must
			// handle null.
			return null;
		}
		
		// Unwrapped before its templates are read.
		bundle = (NotificationBundle) DomainObjectUtil.unwrap(bundle);
		
		return filterTemplatesByEvent(bundle.getNotificationTemplates(), event);
	}

}
