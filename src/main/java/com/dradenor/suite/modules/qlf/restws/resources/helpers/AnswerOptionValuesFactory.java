/*
 * Turns qualification answers (text, number, date, selected choice, referenced entity) and
 * document attachments into the REST value objects returned to clients. Text and choice values
 * come from the answer's own string form. Number values use the raw entry when the question uses
 * roll-over options, and dates are formatted by a clone of the shared date format. An entity
 * answer is first completed from its dynamic reference when it has no value, then wrapped
 * according to its entity class, but only if the current user holds VIEWASSIGNED permission for
 * that class. An attachment value gets a link built from the document service's link identity and
 * the URL generator.
 */
package com.dradenor.suite.modules.qlf.restws.resources.helpers;

import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.attachment.model.IDocumentAttributes;
import com.dradenor.suite.modules.attachment.services.management.IDelayedDocumentManagementFacadeService;
import com.dradenor.suite.modules.attachment.services.management.IDocumentManagementFacadeService;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.persons.domain.InternalPerson;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.AnswerCompletionUtil;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFCharacterAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFDateAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFNumberAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFObjectAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFSelectedAnswer;
import com.dradenor.suite.modules.qlf.restws.dto.answer.AnswerChoice;
import com.dradenor.suite.modules.qlf.restws.dto.answer.DateValue;
import com.dradenor.suite.modules.qlf.restws.dto.answer.EntityAnswerValue;
import com.dradenor.suite.modules.qlf.restws.dto.answer.MaterialGroupValue;
import com.dradenor.suite.modules.qlf.restws.dto.answer.NumberValue;
import com.dradenor.suite.modules.qlf.restws.dto.answer.OrganizationValue;
import com.dradenor.suite.modules.qlf.restws.dto.answer.PersonValue;
import com.dradenor.suite.modules.qlf.restws.dto.answer.PossibleAnswerValue;
import com.dradenor.suite.modules.qlf.restws.dto.answer.RegionValue;
import com.dradenor.suite.modules.qlf.restws.dto.answer.SupplierValue;
import com.dradenor.suite.modules.qlf.restws.dto.answer.TextValue;
import com.dradenor.suite.modules.restws.core.dto.AttachmentValue;
import com.dradenor.suite.modules.restws.core.link.ResourceLink;
import com.dradenor.suite.view.utils.url.UrlGenerator;

import java.text.SimpleDateFormat;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * Factory for creation of answer option values.
 * 
 */
@Configurable
@SuppressWarnings("rawtypes")
public class AnswerOptionValuesFactory {
	
	final Logger logger = Log.getLogger(AnswerOptionValuesFactory.class);	
	
	@Autowired
	UrlGenerator urlGenerator;

	
	/**
	 * The shared "restDateFormat" bean formats every date answer, so all dates in these values
	 * follow one pattern; SimpleDateFormat keeps internal state while formatting, so each date is
	 * formatted by a copy.
	 */
	@Autowired
	@Qualifier("restDateFormat")
	protected SimpleDateFormat dateFormat;
	
	/**
	 * Unified document management-services.
	 */
	private IDocumentManagementFacadeService documentManagementFacadeService;
	
	/**
	 * Read by viewAssignedPermissionsGranted for every entity answer with a known class; only the
	 * two-argument constructor assigns it.
	 */
	protected PermissionService permissionService;

	public IDocumentManagementFacadeService getDocumentManagementFacadeService() {
		return documentManagementFacadeService;
	}

	
	/**
	 * Takes only the delayed variant, while the constructor accepts any
	 * IDocumentManagementFacadeService; either one is what generateAttachmentUrl asks for link
	 * identities.
	 */
	public void setDocumentManagementFacadeService(
			IDelayedDocumentManagementFacadeService documentManagementFacadeService) {
		this.documentManagementFacadeService = documentManagementFacadeService;
	}



	public AnswerOptionValuesFactory(PermissionService permissionService,
			IDocumentManagementFacadeService documentManagementFacadeService) {
		super();
		this.documentManagementFacadeService = documentManagementFacadeService;
		this.permissionService = permissionService;
	}


	/**
	 * Leaves both services unset; the document service can still be supplied through the setter.
	 */
	public AnswerOptionValuesFactory() {
	}
	
	/**
	 * Create TextValue.
	 */
	public TextValue makeTextValue(QLFCharacterAnswer qlfQuestionAnswer) {
		logger.debug("make Text value for AnswerOption");
		return new TextValue(qlfQuestionAnswer.toString());
	}

	/**
	 * Create NumberValue.
	 */
	public NumberValue makeNumberValue(QLFNumberAnswer qlfQuestionAnswer) {
		logger.debug("make Number value for AnswerOption");
		// check if ROVO was used
		if (qlfQuestionAnswer.getQuestion().isUseRollOverOptions()) {
			// the unformatted entry of the user is returned
			return new NumberValue(qlfQuestionAnswer.getAnswer() != null ? qlfQuestionAnswer.getAnswer().toString() : "");
		}
		else
			return new NumberValue(qlfQuestionAnswer.toString());
	}

	/**
	 * Create DateValue.
	 */
	public DateValue makeDateValue(QLFDateAnswer qlfQuestionAnswer) {
		logger.debug("make Date value for AnswerOption");
		// A missing date yields an empty string rather than a null value, so clients always
		// receive a DateValue.
		return new DateValue(qlfQuestionAnswer.getAnswer() != null ? ((SimpleDateFormat) this.dateFormat.clone()).format(qlfQuestionAnswer
				.getAnswer()) : "");
	}

	/**
	 * Create PossibleAnswerValue.
	 */
	public PossibleAnswerValue makePossibleAnswerValue(QLFSelectedAnswer qlfQuestionAnswer) {
		logger.debug("make PossibleAnswer value for AnswerOption");
		return new PossibleAnswerValue(new AnswerChoice(qlfQuestionAnswer.toString()));
	}

	
	/**
	 * Create EntityValue.
	 */
	public @SuppressWarnings("unchecked")
	EntityAnswerValue makeEntityValue(QLFObjectAnswer qlfQuestionAnswer) {
		logger.debug("make Entity value for AnswerOption");
		AnswerCompletionUtil answerCompletionUtil = new AnswerCompletionUtil();
		// Completion runs only when no entity is loaded yet and a dynamic reference exists to
		// resolve it from; an answer that already holds an entity is left as is.
		if (qlfQuestionAnswer.getAnswer() == null && qlfQuestionAnswer.getDynamicReference() != null) {
			answerCompletionUtil.completeObjectAnswer(qlfQuestionAnswer);
		}

		// Without an entity class the type cannot be chosen, so an empty EntityAnswerValue is
		// returned instead of null.
		if (qlfQuestionAnswer.getEntityClass() == null) {
			return new EntityAnswerValue();
		}
		else if (qlfQuestionAnswer.getEntityClass().equals(Supplier.class) && viewAssignedPermissionsGranted(Supplier.class)) {
			// The branches are tried in order: Supplier, Region, MaterialGroup, Organization,
			// InternalPerson. Each one needs both a matching class and the permission, and it
			// reads the id from getAnswer(), so the answer must be loaded at this point. For
			// example, a Supplier answer for a user without VIEWASSIGNED on Supplier skips every
			// branch.
			return new EntityAnswerValue(new SupplierValue(qlfQuestionAnswer.getAnswer().getId().toString(),
					qlfQuestionAnswer.toString()));
		}
		else if (qlfQuestionAnswer.getEntityClass().equals(Region.class) && viewAssignedPermissionsGranted(Region.class)) {
			return new EntityAnswerValue(new RegionValue(qlfQuestionAnswer.getAnswer().getId().toString(),
					qlfQuestionAnswer.toString()));
		}
		else if (qlfQuestionAnswer.getEntityClass().equals(MaterialGroup.class) && viewAssignedPermissionsGranted(MaterialGroup.class)) {
			return new EntityAnswerValue(new MaterialGroupValue(qlfQuestionAnswer.getAnswer().getId().toString(),
					qlfQuestionAnswer.toString()));
		}
		else if (qlfQuestionAnswer.getEntityClass().equals(Organization.class) && viewAssignedPermissionsGranted(Organization.class)) {
			return new EntityAnswerValue(new OrganizationValue(qlfQuestionAnswer.getAnswer().getId().toString(),
					qlfQuestionAnswer.toString()));
		}
		else if (qlfQuestionAnswer.getEntityClass().equals(InternalPerson.class) && viewAssignedPermissionsGranted(InternalPerson.class)) {
			return new EntityAnswerValue(new PersonValue(qlfQuestionAnswer.getAnswer().getId().toString(),
					qlfQuestionAnswer.toString()));
		}
		// Reached when the class is none of the five handled ones or the permission check failed,
		// so callers get null here, not an empty value.
		return null;
	}

	/**
	 * Create AttachmentValue.
	 */
	public AttachmentValue makeAttachmentValue(IDocumentAttributes documentAttributes) {
		logger.debug("make Attachment value for AnswerOption");
		AttachmentValue value = new AttachmentValue();
		// A null document still gives an AttachmentValue, just one without a link.
		if (documentAttributes != null) {
			value.setAttachmentLink(generateAttachmentUrl(documentAttributes));
		}
		return value;
	}

	/**
	 * Generates the attachment url.
	 */
	private ResourceLink generateAttachmentUrl(IDocumentAttributes documentAttributes) {

		ResourceLink identitylink = new ResourceLink();
		identitylink.setRel("answer-attachment");
		// The document service supplies the identity that the URL generator turns into a link; the
		// two calls must happen in this order.
		String identity = this.documentManagementFacadeService.getDocumentLinkIdentity(documentAttributes);

		// The link is built for the "web" channel and bound to the user making the request.
		String identityUrl = this.urlGenerator.buildAttachmentLinkUrl(identity, "web", CurrentUser.get());
		identitylink.setHref(identityUrl);
		return identitylink;
	}




	/**
	 * Determines if the current user may view assigned objects of the given domain class.
	 *
	 * @return True if the current user has the VIEWASSIGNED permission for the domain class.
	 */
	private boolean viewAssignedPermissionsGranted(Class domainClass) {
				
		// The check uses CurrentUser.get(), so the result depends on the user of the current
		// request and not on the owner of the answer.
		return permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED, domainClass);
	}
}
