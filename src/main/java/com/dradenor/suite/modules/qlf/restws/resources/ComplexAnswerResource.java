/*
 * Serves GET /complexanswer/{id} by turning a stored answer to a complex question into a REST DTO.
 * getRestObject picks the shape. A repeating answer becomes a RepeatedComplexAnswerList holding
 * one ComplexAnswersList per repetition; any other answer becomes a single ComplexAnswersList.
 * Each list entry is built by getFilledAnswerKey, which reads the constituent titles that
 * completeSimpleComplexAnswer first stores in the shared answerConstituentMap.
 * generateWrappedResponse puts the finished object inside a ComplexAnswerWrapper.
 */
package com.dradenor.suite.modules.qlf.restws.resources;

import com.dradenor.suite.modules.attachment.model.IDocumentAttributes;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.question.Constituent;
import com.dradenor.suite.modules.qlf.domain.question.QLFComplexQuestion;
import com.dradenor.suite.modules.qlf.restws.dto.answer.AnswerKey;
import com.dradenor.suite.modules.qlf.restws.dto.answer.QuestionKey;
import com.dradenor.suite.modules.qlf.restws.dto.complexanswer.ComplexAnswer;
import com.dradenor.suite.modules.qlf.restws.dto.complexanswer.ComplexAnswerWrapper;
import com.dradenor.suite.modules.qlf.restws.dto.complexanswer.ComplexAnswersList;
import com.dradenor.suite.modules.qlf.restws.dto.complexanswer.ComplexConstituentHeader;
import com.dradenor.suite.modules.qlf.restws.dto.complexanswer.RepeatedComplexAnswerList;
import com.dradenor.suite.modules.qlf.restws.resources.helpers.RestQlfUtil;
import com.dradenor.suite.modules.restws.core.dto.EntityRestObject;
import com.dradenor.suite.modules.restws.md.supplier.converters.SupplierKeyAttrsConverter;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Configurable;

@Configurable
@Path("/complexanswer")
public class ComplexAnswerResource extends AnswerResource{
	/**
	 * Maps each answer to its constituent and is kept for the life of this instance, across calls.
	 * Entries are added by RestQlfUtil.completeAnswerConstituentMap and never removed here.
	 * getFilledAnswerKey dereferences the entry for its answer, so that entry must already be
	 * present.
	 */
	Map<QLFAbstractAnswer, Constituent> answerConstituentMap= new HashMap<>();

	@Override
    @GET
	@Path("/{id}")
	@Produces({ MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON })
	public Response getItem(@QueryParam("userId") String userLogin, @PathParam("id") String id) {
		// Delegates unchanged. The override is where the JAX-RS annotations for this path are
		// declared.
		return super.getItem(userLogin, id);
	}
	@Override
	protected String getResourceID() {
		return "/complexanswer/{id}";
	}
	@Override
	public Class getDTOClass() {
		return ComplexAnswer.class;
	}
	@Override
	protected Response generateWrappedResponse(EntityRestObject answerObject) {
		ComplexAnswerWrapper answerWrapper = new ComplexAnswerWrapper();
		answerWrapper.setComplexAnswerList(answerObject);
		return generateResponse(answerWrapper);
	}

	@Override
	protected EntityRestObject getRestObject(QLFAbstractAnswer doAnswer, String itemId) {
		// The two branches return different DTO types behind the same EntityRestObject result.
		if (RestQlfUtil.isRepeating(doAnswer)) {
			return completeRepeatingComplexAnswer(doAnswer);
		}
		return completeSimpleComplexAnswer(doAnswer);
	}


	private RepeatedComplexAnswerList completeRepeatingComplexAnswer(QLFAbstractAnswer<?> doAnswer) {
		RepeatedComplexAnswerList repeatedComplexAnswerList = new RepeatedComplexAnswerList();
		// Each included answer of a repeating answer is one repetition and is built as its own
		// list, in sorted order. The cast requires every included answer to be a
		// QLFAbstractAnswer.
		for (IAbstractAnswer answer: doAnswer.getSortedIncludedAnswers()) {
			repeatedComplexAnswerList.getComplexAnswers().add(completeSimpleComplexAnswer((QLFAbstractAnswer) answer));
		}
		return repeatedComplexAnswerList;
	}

	private ComplexAnswersList completeSimpleComplexAnswer(QLFAbstractAnswer<?> doAnswer) {
		ComplexAnswersList complexAnswersList = new ComplexAnswersList();
		// Fills the map before the loop, because getFilledAnswerKey looks up each answer's
		// constituent title in it.
		RestQlfUtil.completeAnswerConstituentMap(doAnswer, answerConstituentMap);
		for (IAbstractAnswer<?> answer: doAnswer.getSortedIncludedAnswers()) {
			// An answer with nested answers gives one entry per nested answer. Attachments are not
			// loaded at this level.
			if (answer.getIncludedAnswers()!=null && !answer.getIncludedAnswers().isEmpty()){
				for (IAbstractAnswer includedAnswer: answer.getIncludedAnswers()) {
					ComplexAnswer complexAnswer = (ComplexAnswer) getFilledAnswerKey((QLFAbstractAnswer) includedAnswer, includedAnswer.getId().toString(), null);
					complexAnswersList.getAnswers().add(complexAnswer);
				}
			}
			else {
				// A leaf answer gives one entry per attachment, each repeating the same answer id.
				// For example, three attachments give three ComplexAnswer entries. With no
				// attachments it gives a single entry with null attributes.
				List<IDocumentAttributes> documentAttributesList = qlfAttachmentUtil.loadAttachments(answer);
				if (CollectionUtils.isNotEmpty(documentAttributesList)) {
					for (IDocumentAttributes iDocumentAttributes : documentAttributesList) {
						ComplexAnswer complexAnswer = (ComplexAnswer) getFilledAnswerKey((QLFAbstractAnswer)answer, answer.getId().toString(), iDocumentAttributes);
						complexAnswersList.getAnswers().add(complexAnswer);
					}
				} else {
					ComplexAnswer complexAnswer = (ComplexAnswer) getFilledAnswerKey((QLFAbstractAnswer) answer, answer.getId().toString(), null);
					complexAnswersList.getAnswers().add(complexAnswer);
				}
			}
			// These header fields are rewritten with the same values on every pass of the loop. If
			// there are no included answers, the list comes back without a resource id, question
			// or supplier.
			complexAnswersList.setResourceId(doAnswer.getId().toString());
			if (doAnswer.getAnswerCode() != null) {
				complexAnswersList.setStaticCode(doAnswer.getAnswerCode().toString());
			}
			QuestionKey questionKey = new QuestionKey();
			questionKey.setResourceId(doAnswer.getQuestion().getId().toString());
			questionKey.setSlmCode(doAnswer.getQuestion().getHistoryDescription().getHistorizableObjectPointer().getCode());
			questionKey.setTitle(doAnswer.getQuestion().getName().getTranslation());
			// Formats with a private clone, since SimpleDateFormat keeps mutable state and is not
			// thread-safe.
			questionKey.setLastModified(((SimpleDateFormat) restDateFormat.clone()).format(doAnswer.getQuestion().getChangeDate()));
			complexAnswersList.setQuestion(questionKey);
			complexAnswersList.setQuestionCode(doAnswer.getQuestion().getHistoryDescription().getHistorizableObjectPointer().getCode());
			complexAnswersList.setSupplier(new SupplierKeyAttrsConverter().convert(doAnswer.getRootParent().getResponderContribution().getInquiry().getSupplier()));
		}
		return complexAnswersList;
	}

	@Override
	protected AnswerKey getFilledAnswerKey(QLFAbstractAnswer doAnswer, String itemId, IDocumentAttributes documentAttributes) {
		// Returns null when the item is not found or the root inquiry may not be viewed.
		AnswerKey answerKey = (AnswerKey) doGetItem(answersDataSource, "qlfAbstractAnswer#id", itemId, getDTOClass());
		if (answerKey != null && resourceIsPermittedToView(doAnswer.getRootParent().getResponderContribution().getInquiry())) {
			((ComplexAnswer)answerKey).setOption(createAnswerOption(doAnswer, documentAttributes));
			QLFComplexQuestion question = (QLFComplexQuestion) doAnswer.getQuestion();
			Constituent answerConstituent = null;
			// Matches on position without breaking out of the loop, so if several constituents
			// share a position, the last one wins.
			for (Constituent constituent : question.getComplexType().getConstituents()) {
				if (constituent.getPosition().equals(doAnswer.getPosition())) {
					answerConstituent = constituent;
				}
			}
			// The constituent identifier is set only when some constituent's position matched.
			if (answerConstituent != null) {
				((ComplexAnswer) answerKey).setConstituentIdentifier(answerConstituent.getId().toString());
			}
			((ComplexAnswer) answerKey).setPosition(doAnswer.getPosition().toString());
			((ComplexAnswer) answerKey).setOptionHeader(new ComplexConstituentHeader(answerConstituentMap.get(doAnswer).getTitle().getTranslation()));
			if (doAnswer.getAnswerCode()!=null) {
				((ComplexAnswer) answerKey).setStaticCode(doAnswer.getAnswerCode().toString());
			}
			return answerKey;
		}
		return null;
	}
}
