/*
 * Serves one questionnaire answer over REST at /answers/answer/{id}, where the id is either an
 * answer id or, for attachment answers, "answerId|documentLinkIdentity". getItem loads the answer
 * into the shared doAnswer field before the callback runs, and the callback checks the inquiry is
 * released and viewable. executeGetItem then builds the DTO through getRestObject and
 * getFilledAnswerKey, adds resource links, and rewrites the answer link for attachments. The DTO
 * is enriched with the supplier, the answer option, the question code and the static code, and the
 * question is nulled, according to the current user's permissions. Search and entity name are not
 * supported.
 */
package com.dradenor.suite.modules.qlf.restws.resources;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.attachment.model.DocumentSearchAttributes;
import com.dradenor.suite.modules.attachment.model.IDocumentAttributes;
import com.dradenor.suite.modules.attachment.model.IDocumentAttributesContainer;
import com.dradenor.suite.modules.attachment.services.management.IDocumentManagementFacadeService;
import com.dradenor.suite.modules.attachment.util.factory.IDocumentAttributesFactory;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFAttachmentAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFCharacterAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFDateAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFNumberAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFObjectAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFSelectedAnswer;
import com.dradenor.suite.modules.qlf.domain.process.enums.InquiryStatus;
import com.dradenor.suite.modules.qlf.domain.question.QLFAbstractQuestion;
import com.dradenor.suite.modules.qlf.restws.dto.answer.Answer;
import com.dradenor.suite.modules.qlf.restws.dto.answer.AnswerKey;
import com.dradenor.suite.modules.qlf.restws.dto.answer.AnswerOption;
import com.dradenor.suite.modules.qlf.restws.dto.answer.AnswerWrapper;
import com.dradenor.suite.modules.qlf.restws.dto.complexanswer.ComplexAnswerValue;
import com.dradenor.suite.modules.qlf.restws.resources.helpers.AnswerOptionValuesFactory;
import com.dradenor.suite.modules.qlf.services.utils.QLFAttachmentsInAnswerUtil;
import com.dradenor.suite.modules.restws.core.datasource.RestHibernateDataSource;
import com.dradenor.suite.modules.restws.core.dto.EntityRestObject;
import com.dradenor.suite.modules.restws.core.link.ResourceLink;
import com.dradenor.suite.modules.restws.core.link.description.ResourceLinkDescription;
import com.dradenor.suite.modules.restws.core.link.generator.StandartLinkGenerator;
import com.dradenor.suite.modules.restws.core.resources.AbstractResource;
import com.dradenor.suite.modules.restws.md.supplier.converters.SupplierKeyAttrsConverter;
import com.dradenor.suite.modules.restws.md.supplier.dto.KeyAttrSupplier;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.StringTokenizer;
import java.util.logging.Logger;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.Status;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.transaction.annotation.Transactional;

@Configurable
@Path("/answers")
public class AnswerResource extends AbstractResource {

    /**
     * Caches the inquiry view permission for this instance; it stays null until
     * resourceIsPermittedToView first runs.
     */
    protected Boolean isPermitted;

    @Autowired
    @Qualifier("answersRestDataSource")
    protected RestHibernateDataSource answersDataSource;

    @Autowired
    @Qualifier("permissionService")
    PermissionService permissionService;

    @Autowired
    NServiceRegister nServiceRegister;

    @Autowired
	QLFAttachmentsInAnswerUtil qlfAttachmentUtil;
    
    @Operator(QLFAbstractAnswer.class)
    protected Loader<QLFAbstractAnswer> answerLoader;

    @Autowired
    private IDocumentAttributesFactory documentAttributesFactory;

    @Autowired
    @Qualifier("documentManagementFacadeService")
    private IDocumentManagementFacadeService documentManagementFacadeService;

    /**
     * The answer of the current request, set in getItem and read by executeGetItem, the callback
     * and getProtectedObjectClass, so getItem must run before any of them.
     */
    QLFAbstractAnswer doAnswer;
    
    @GET
    @Produces(value = { MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
    @Path("/answer/{id}")
    @Override
    @Transactional
    public Response getItem(@QueryParam("userId") final String userLogin,
            @PathParam("id") final String id) {
        try {
            // Only the first part of a composite id like "42|7" names the answer; an empty id
            // yields an empty list, and get(0) then throws into the catch below.
            String answerId = parseItemId(id).get(0);

            // A non-numeric id throws NumberFormatException, which the catch turns into 404.
            doAnswer = answerLoader.load(Long.parseLong(answerId));

            return runWithAuthenticationAndChecks(userLogin, new IExecuteWithResponse<Response>() {

                @Override
                public Response execute() {
                    InquiryStatus inquiryStatus = doAnswer.getRootParent().getResponderContribution()
                            .getInquiry().getStatus();
                    // Answers of inquiries that are not released are reported as not found rather
                    // than forbidden.
                    if (!InquiryStatus.RELEASED.equals(inquiryStatus)) {
                        return Response.status(Status.NOT_FOUND).build();
                    }

                    if (!resourceIsPermittedToView(doAnswer.getRootParent().getResponderContribution()
                            .getInquiry())) {
                        return Response.status(Status.FORBIDDEN).build();
                    }

                    return executeGetItem(id);
                }
            });
        } catch (Exception ex) {
            // Every failure, including parse and load errors, is logged at info level and answered
            // with 404.
            Logger.getLogger(this.getClass().getName()).info(ex.getMessage());
            Response response = Response.status(Status.NOT_FOUND).build();
            return postProcessResponse(response);
        }
    }

    @Override
    protected Response executeGetItem(String id) {
        // May return null for attachment ids that do not resolve; the following link and wrapping
        // steps receive that null.
        EntityRestObject entityObj = getRestObject(doAnswer, id);

        getRestLinkService().addRestResourceLinks(getResourceID(), entityObj,
                createResourceContext(answersDataSource));
        
        // Attachment answers need a link carrying the document part of the id, so the standard
        // link is rewritten afterwards.
        if (doAnswer instanceof QLFAttachmentAnswer) {
			processAttachmentAnswerLink(entityObj);
		}

        return generateWrappedResponse(entityObj);
    }

    /**
     * Можно переопределить метод
     */
    protected Response generateWrappedResponse(EntityRestObject entityObj) {
        AnswerWrapper wrappedEntityObj = new AnswerWrapper();
        // The cast requires getRestObject to return an AnswerKey, which holds for every non-null
        // result since it comes from getFilledAnswerKey.
        wrappedEntityObj.setAnswerKey((AnswerKey) entityObj);
        return this.generateResponse(wrappedEntityObj);
    }

    protected EntityRestObject getRestObject(QLFAbstractAnswer doAnswer, String id) {
        ArrayList<String> idList = parseItemId(id);
        // Attachment branch only when the attachment answer's getAnswer() is positive; otherwise
        // the answer is treated like any plain answer below.
        if (doAnswer instanceof QLFAttachmentAnswer
				&& ((QLFAttachmentAnswer) doAnswer).getAnswer() != null
				&& ((QLFAttachmentAnswer) doAnswer).getAnswer() > 0) {
			// retrieve codes of multi-attachments
			LinkedHashMap<Long, Long> answerCodes = qlfAttachmentUtil
					.parseCodes(((QLFAttachmentAnswer) doAnswer)
							.getAttachmentCodes());

			// For id "42|7", each document attached to answer 42 is compared by link identity with
			// "7", and the first match builds the key.
			if (idList.size() > 1) {
				// find attachment in document management system by its link identity
				List<IDocumentAttributes> attachmentsAttributes = loadAttachments((QLFAttachmentAnswer) doAnswer);
				for (IDocumentAttributes documentAttributes : attachmentsAttributes) {
					if (documentManagementFacadeService
							.getDocumentLinkIdentity(documentAttributes)
							.equals(idList.get(1))) {

	                    AnswerKey key = getFilledAnswerKey(doAnswer, idList.get(0),
	                            documentAttributes);
	                    key.setAnswerExtraId(documentManagementFacadeService
								.getDocumentLinkIdentity(documentAttributes));
	                    // The answer codes map is keyed by the numeric link identity; when it has
	                    // an entry, that entry becomes the key's static code.
	                    if (answerCodes.get(Long
								.parseLong(documentManagementFacadeService
										.getDocumentLinkIdentity(documentAttributes))) != null) {
							// set static code value
							key.setStaticCode((answerCodes.get(Long
									.parseLong(documentManagementFacadeService
											.getDocumentLinkIdentity(documentAttributes)))).toString());
						}
	                    return key;
					}
				}
			} else {
				Logger.getLogger(this.getClass().getName()).info(
						"resource id for attachment must consist of 2 IDs");
            return null;
        }

			// Reached when no attached document has the requested link identity; null is returned.
			Logger.getLogger(this.getClass().getName()).info(
					"resource id for attachment must consist of 2 IDs");
        return null;
        } else {
            // Plain answers use only the first id part; for "42|7" the "7" is logged and dropped.
            if (idList.size() > 1) {
                Logger.getLogger(this.getClass().getName()).info(
                        "composite id is not supported for this resource type, second part is ignored");
        }

            return getFilledAnswerKey(doAnswer, idList.get(0), null);
        }
    }

    private void processAttachmentAnswerLink(EntityRestObject entityObj) {
        // Every link with rel "answer" gets the href built from the template
        // "/answers/answer/${resourceId}|${answerExtraId}", so it points back at the same
        // composite id.
        for (ResourceLink link : entityObj.getLinks()) {
            if ("answer".equals(link.getRel())) {
                // заменяем стандартный линк на линк, учитывающий attachmentId
                StandartLinkGenerator linkGenerator = new StandartLinkGenerator();
                ResourceLink newLink = linkGenerator
                        .generateLink(entityObj,
                                new ResourceLinkDescription("answer",
                                        "/answers/answer/${resourceId}|${answerExtraId}"),
                                this.createResourceContext(answersDataSource));
                link.setHref(newLink.getHref());
            }
        }
    }

    private List<IDocumentAttributes> loadAttachments(QLFAttachmentAnswer answer) {
        // Searches the document store for documents bound to this answer's id/class pair, returned
        // in chronological order.
        IDocumentAttributesContainer documentAttrContainer = documentAttributesFactory
                .createDocumentAttributes();
        documentAttrContainer.setBusinessEntity(answer.toIdClassPair());
        DocumentSearchAttributes searchAttrs = new DocumentSearchAttributes();
        searchAttrs.setDocumentAttributes(documentAttrContainer.getDocumentAttributes());
        searchAttrs.useChronologicalOrder();
        return documentManagementFacadeService.listDocuments(searchAttrs);
    }

    /**
     * Метод учитывает права доступа к реальному объекту и параметры пользователя
     */
    protected AnswerKey getFilledAnswerKey(QLFAbstractAnswer doAnswer, String id,
            IDocumentAttributes documentAttributes) {
        // Loads the DTO through the answers data source by filtering "qlfAbstractAnswer#id" on the
        // given id; enrichment happens only when that yields a result and the inquiry is viewable,
        // otherwise the bare result is returned.
        AnswerKey entityObj = (AnswerKey) this.<QLFAbstractAnswer> doGetItem(
                this.answersDataSource, "qlfAbstractAnswer#id", id, this.getDTOClass());

        if (entityObj != null
                && resourceIsPermittedToView(doAnswer.getRootParent().getResponderContribution()
                        .getInquiry())) { // для неизвестных объектов добавляем
                                          // только id
            // add supplier
            if (doAnswer.getRootParent().getResponderContribution().getInquiry().getSupplier() != null) {
                // Supplier details are added only when the user may view assigned suppliers.
                if (permissionService.isAuthorizedFor(CurrentUser.get(),
                        PermissionLevel.VIEWASSIGNED, Supplier.class)) {
                    SupplierKeyAttrsConverter supplierKeyAttrsConverter = new SupplierKeyAttrsConverter();
                    KeyAttrSupplier attrSupplier = supplierKeyAttrsConverter.convert(doAnswer
                            .getRootParent().getResponderContribution().getInquiry().getSupplier());
                    ((Answer) entityObj).setSupplier(attrSupplier);
                }
            }
            // add option
            ((Answer) entityObj).setOption(createAnswerOption(doAnswer, documentAttributes));

            // add question code
            ((Answer) entityObj).setQuestionCode(doAnswer.getQuestion().getHistoryDescription()
                    .getHistorizableObjectPointer().getCode());

            // Static code is copied only when the answer has one, so a null code leaves the DTO
            // field untouched.
            if(doAnswer.getAnswerCode()!=null){
            	 // add answerCode
            	((Answer) entityObj).setStaticCode(doAnswer.getAnswerCode().toString());
            }
            // Without view rights on questions, the embedded question is removed from the DTO.
            if (!permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED,
                    QLFAbstractQuestion.class)) {
                ((Answer) entityObj).setQuestion(null);
            }

        }

        return entityObj;
    }

    /**
     * Fills exactly one field of the option according to the answer's runtime type; if no branch
     * matches, the option is returned empty.
     */
    public AnswerOption createAnswerOption(IAbstractAnswer answer,
            IDocumentAttributes documentAttributes) {
        AnswerOption answerOption = new AnswerOption();
        AnswerOptionValuesFactory answerOptionValuesFactory = new AnswerOptionValuesFactory(
                permissionService, documentManagementFacadeService);
        if (answer instanceof QLFCharacterAnswer) {
            answerOption.setText(answerOptionValuesFactory
                    .makeTextValue((QLFCharacterAnswer) answer));
        } else if (answer instanceof QLFNumberAnswer) {
            answerOption.setNumber(answerOptionValuesFactory
                    .makeNumberValue((QLFNumberAnswer) answer));
        } else if (answer instanceof QLFDateAnswer) {
            answerOption.setDate(answerOptionValuesFactory.makeDateValue((QLFDateAnswer) answer));
        } else if (answer instanceof QLFSelectedAnswer) {
            answerOption.setPossibleAnswer(answerOptionValuesFactory
                    .makePossibleAnswerValue((QLFSelectedAnswer) answer));
        } else if (answer instanceof QLFObjectAnswer) {
            answerOption.setEntity(answerOptionValuesFactory
                    .makeEntityValue((QLFObjectAnswer) answer));
        } else if (answer instanceof QLFAttachmentAnswer) {
            // Attachment content comes from the passed document attributes, not from the answer,
            // so a null argument reaches the factory unchanged.
            answerOption.setAttachment(answerOptionValuesFactory
                    .makeAttachmentValue(documentAttributes));
        } else if (answer instanceof QLFAbstractAnswer) {
            ComplexAnswerValue complexAnswerValue = new ComplexAnswerValue();
            complexAnswerValue.setResourceId(answer.getId().toString());
            answerOption.setComplexAnswer(complexAnswerValue);
        }
        return answerOption;
    }

    private ArrayList<String> parseItemId(String id) {
    	
        ArrayList<String> itemIdList = new ArrayList<String>();
        // Splits on "|" and skips empty tokens, so "42||7" gives ["42", "7"] and "42" gives
        // ["42"].
        StringTokenizer st = new StringTokenizer(id, "|", false);

        while (st.hasMoreTokens()) {
            itemIdList.add(st.nextToken());
        }
        return itemIdList;
    }

    @Override
    protected Response executeSearch() {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getEntityName() {
        throw new UnsupportedOperationException();
    }

    @Override
    protected Class getProtectedObjectClass() {
        // Depends on doAnswer, so calling it before getItem has loaded an answer throws
        // NullPointerException.
        return this.doAnswer.getRootParent().getResponderContribution().getInquiry().getClass();
    }

    protected String getResourceID() {
        return "/answers/answer/{id}";
    }

    protected Class getDTOClass() {
        return Answer.class; 
    }

    protected boolean resourceIsPermittedToView(IDomainObject inquiry) {
        // The first call's result is stored and returned on every later call for this instance,
        // whatever inquiry is passed.
        if (isPermitted == null) {
            isPermitted = permissionService.isAuthorizedFor(CurrentUser.get(),
                    PermissionLevel.VIEWALL, inquiry.toIdClassPair());
        }
        return isPermitted;
    }

}
