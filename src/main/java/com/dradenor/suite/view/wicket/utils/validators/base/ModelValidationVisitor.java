/*
 * Walks a form's components and asks each WEditable to validate its model. It skips any editable
 * whose form is hidden or disabled, or which is itself invalid or disabled.
 */
package com.dradenor.suite.view.wicket.utils.validators.base;

import com.dradenor.suite.view.wicket.components.common.editable.WEditable;

import org.apache.wicket.Component;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.FormComponent;
import org.apache.wicket.markup.html.form.IFormVisitorParticipant;

public class ModelValidationVisitor implements FormComponent.IVisitor {

	@Override
	public Object formComponent(IFormVisitorParticipant participant) {

		if (participant instanceof WEditable<?>) {
			WEditable<?> editableComponent = (WEditable<?>) participant;
			Form<?> form = editableComponent.getForm();						
			
			if ((!form.isVisible() || !form.isEnabledInHierarchy()) ||
				(!editableComponent.isValid() || !editableComponent.isEnabledInHierarchy())) {
				// The skipped editable's children are not visited, but traversal goes on with its
				// siblings.
				return Component.IVisitor.CONTINUE_TRAVERSAL_BUT_DONT_GO_DEEPER;
			}					
						
			editableComponent.validateModel();					
		}	  
		
	  	// Descends into children only where the participant's processChildren allows it.
	  	return participant.processChildren() ? Component.IVisitor.CONTINUE_TRAVERSAL
							              : Component.IVisitor.CONTINUE_TRAVERSAL_BUT_DONT_GO_DEEPER;
	}
}
