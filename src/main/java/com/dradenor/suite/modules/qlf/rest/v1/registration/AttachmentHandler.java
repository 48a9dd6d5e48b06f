/*
 * Serves an uploaded attachment to an anonymous registrant, but only when the attachment belongs
 * to a question in the questionnaire of the named registration template. handle first checks
 * registration permissions in the caller's own context. It then runs doHandle as the anonymous
 * user with permission checking switched off. doHandle resolves the document from its link
 * identity, rejects owners that are not questions, and loads the template by code, which the
 * facade requires to be active. It then requires one of the template's question references to
 * carry the owner's id. Every failed ownership check throws the same
 * InsufficientPermissionsException message, so a caller cannot tell which check refused it.
 */
package com.dradenor.suite.modules.qlf.rest.v1.registration;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.security.AuthenticationRunner;
import com.dradenor.suite.modules.attachment.model.IDocumentAttributes;
import com.dradenor.suite.modules.attachment.services.management.impl.AttachmentUtil;
import com.dradenor.suite.modules.qlf.domain.process.registration.SpontaneousRegistrationTemplate;
import com.dradenor.suite.modules.qlf.domain.question.interfaces.IAbstractQuestion;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IAbstractQuestionnaire;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IQuestionReference;
import com.dradenor.suite.modules.rest.common.exception.InsufficientPermissionsException;

import java.io.InputStream;

import org.springframework.beans.factory.annotation.Required;

class AttachmentHandler {

	private IRegistrationFacade registrationFacade;

	private AttachmentUtil attachmentUtil;

	private AuthenticationRunner authenticationRunner;

	/**
	 * Null arguments fail with NullPointerException before any permission check runs.
	 */
	AttachmentData handle(final String templateCode, final String identity) {
		Preconditions.checkNotNull(templateCode);
		Preconditions.checkNotNull(identity);

		registrationFacade.checkPermissions();
		// A one-element array lets the inner command hand its result back, because locals captured
		// by an anonymous class must be final.
		final AttachmentData[] result = new AttachmentData[1];

		// The outer command suspends permission checking and the inner one switches to the
		// anonymous identity, so doHandle runs with both in effect. The permission check above
		// already ran outside them.
		authenticationRunner.runWithoutPermissionChecking(new ICommand() {
			@Override
			public void execute() {
				authenticationRunner.runAsAnonymous(new ICommand() {

					@Override
					public void execute() {
						result[0] = doHandle(templateCode, identity);

					}
				});
			}
		});

		return result[0];
	}

	private AttachmentData doHandle(String templateCode, String identity) {
		IDocumentAttributes docAttr = attachmentUtil.getDocumentAttributesByLinkIdentity(identity);
		// Checking the owner type first means an attachment not owned by a question is refused
		// without loading any template.
		checkAttachmentOwnerIsQuestion(docAttr);

		SpontaneousRegistrationTemplate template = registrationFacade.getTemplateByCode(templateCode);
		// For example, if the attachment's owning entity has id 42, the request passes only if
		// some question reference in the template's questionnaire points at question 42.
		checkTemplateHasQuestionWithId(template, docAttr.getBusinessEntity().getId());

		return createAttachmentData(docAttr);
	}

	private AttachmentData createAttachmentData(IDocumentAttributes docAttr) {
		AttachmentData data = new AttachmentData();

		// The stream is passed into AttachmentData without being read or closed here.
		InputStream stream = attachmentUtil.getAttachmentStream(docAttr);
		data.setStream(stream);
		data.setFileName(docAttr.getFilename());
		data.setFileSize(docAttr.getFilesize());
		return data;
	}

	private void checkTemplateHasQuestionWithId(final SpontaneousRegistrationTemplate template, final Long id) {
		IAbstractQuestionnaire<?> questionnaire = template.getQuestionnaire();
		Optional<IQuestionReference> ref = Iterables.tryFind(questionnaire.getQuestionReferences(),
				new Predicate<IQuestionReference>() {

					@Override
					public boolean apply(IQuestionReference input) {
						// Long.equals compares by value, so equal ids held in different Long
						// objects still match.
						return input.getQuestion().getId().equals(id);
					}
				});
		if (!ref.isPresent()) {
			throwPermissionException();
		}
	}

	private void checkAttachmentOwnerIsQuestion(IDocumentAttributes docAttr) {
		Class<?> owner = docAttr.getBusinessEntity().getClazz();
		// isAssignableFrom accepts IAbstractQuestion itself and any class that implements it, so
		// every concrete question type counts as a valid owner.
		if (!IAbstractQuestion.class.isAssignableFrom(owner)) {
			throwPermissionException();
		}
	}

	private void throwPermissionException() {
		throw new InsufficientPermissionsException("No permissions for requested attachment.");
	}

	@Required
	public void setRegistrationFacade(IRegistrationFacade registrationFacade) {
		this.registrationFacade = registrationFacade;
	}

	@Required
	public void setAttachmentUtil(AttachmentUtil attachmentUtil) {
		this.attachmentUtil = attachmentUtil;
	}

	@Required
	public void setAuthenticationRunner(AuthenticationRunner authenticationRunner) {
		this.authenticationRunner = authenticationRunner;
	}

}
