/*
 * Lets an AspectJ around advice carry on into copying a matching answer's attachments for the
 * builder it captured.
 */
package com.dradenor.suite.modules.qlf.frontend.model.controls.builders;

import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around-advice closure whose run passes state[0] to
 * AttachmentQuestionControlBuilder.copyAnswerAttachments.
 */
public class MakeAnswerCopyClosure extends AroundClosure {

	public MakeAnswerCopyClosure(Object[] state) {
		super(state);
	}

	public Object run(Object[] state) {
		// Uses the stored array rather than run's argument, and run always returns null.
		Object[] args = this.state;
		AttachmentQuestionControlBuilder.copyAnswerAttachments((AttachmentQuestionControlBuilder)args[0]);
		return null;
	}
}
