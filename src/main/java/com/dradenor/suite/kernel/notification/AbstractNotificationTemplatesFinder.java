/*
 * Gives template finders a helper that keeps only the templates whose event name matches an
 * event's name, compared without regard to case, with a null name matching only another null.
 */
package com.dradenor.suite.kernel.notification;

import com.dradenor.suite.kernel.notification.domain.NotificationTemplate;
import com.dradenor.suite.kernel.notification.event.Event;

import java.util.Collection;
import java.util.HashSet;

/**
 * Abstract class to provide common functionality to different template finders
 */
public abstract class AbstractNotificationTemplatesFinder implements NotificationTemplatesFinder {
	/**
	 * Filters templates by the name of the given event
	 * @param inputTemplates
	 * @param event
	 * @return
	 */
	protected Collection<NotificationTemplate> filterTemplatesByEvent(Collection<NotificationTemplate> inputTemplates, Event event){
		// Removal happens on this copy while the loop walks the original, so the collection being
		// iterated is never modified; being a set, the copy also collapses equal templates.
		Collection<NotificationTemplate> result = new HashSet<>(inputTemplates);
		
		for(NotificationTemplate tmp: inputTemplates){
			if(!isPropertiesTheSame(tmp.getEventName(), event.getName())){
				result.remove(tmp);
			}
		}
		return result;		
	}	
	@edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "NP - NP_NULL_ON_SOME_PATH_MIGHT_BE_INFEASIBLE", justification = "FindBug is stupid here")
	protected boolean isPropertiesTheSame(String first, String second){		
		// Two nulls match and one null never matches; otherwise case is ignored, so "Order" and
		// "ORDER" count as the same name.
		if(first == null && second == null){
			return true;
		}else if(first == null && second != null){
			return false;
		}else if(first != null && second == null){
			return false;
		}else{
			return first.equalsIgnoreCase(second);
		}
	}
	
}
