/*
 * Lets an AspectJ around advice carry on into the attachment save body with the arguments it
 * captured.
 */
package com.dradenor.suite.modules.qlf.frontend.model.controls.builders;

import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around-advice closure whose run passes state[0] to AttachmentSaveCommand.saveAttachmentsBody.
 */
public class AttachmentSaveCommandClosure extends AroundClosure {

	public AttachmentSaveCommandClosure(Object[] state) {
		super(state);
	}

	public Object run(Object[] state) {
		// Reads the array stored by the constructor; the array passed to run is not used.
		Object[] args = this.state;
		AttachmentSaveCommand.saveAttachmentsBody((AttachmentSaveCommand)args[0]);
		return null;
	}
}
