/*
 * Converts question entities into editable DTOs and back. convertQuestionToDTO copies the shared
 * fields, then branches on the DTO's question type. Complex questions get their complex type
 * pointer and answer constraint copied, and simple questions get their rollover options and
 * business object attribute. The reverse transfer and every reset are delegated to the injected
 * util's transfer and clear helpers, so this class only decides which helpers run and in what
 * order. The question type must be copied before the branch, because the DTO's isComplex reads it.
 */
package com.dradenor.suite.modules.qlf.domain.question.dto;

import com.dradenor.suite.modules.qlf.domain.question.QLFAbstractQuestion;
import com.dradenor.suite.modules.qlf.domain.question.QLFComplexQuestion;
import com.dradenor.suite.modules.qlf.domain.question.QLFQuestion;
import com.dradenor.suite.modules.qlf.domain.question.dto.util.QLFAbstractQuestionConverterUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * A Spring bean, so the util below is injected by the container; built with new, the field stays
 * null and every transfer or clear method would throw NullPointerException.
 */
@Component
public class QLFAbstractQuestionConverter {

	/**
	 * Exposes the transfer and clear helper groups that all methods except convertQuestionToDTO
	 * delegate to.
	 */
	@Autowired
	private QLFAbstractQuestionConverterUtil questionConverterUtil;

	/**
	 * Converts question entity object to its dto representation
	 */

	public QLFAbstractQuestionDTO convertQuestionToDTO(QLFAbstractQuestion qlfAbstractQuestion) {

		// Starts from a DTO whose fields hold their defaults, so fields not set here keep them.
		// For example, complexTypePointer stays null for a simple question.
		QLFAbstractQuestionDTO qlfAbstractQuestionDTO = new QLFAbstractQuestionDTO();

		qlfAbstractQuestionDTO.setEntityName(qlfAbstractQuestion.getEntityName());
		qlfAbstractQuestionDTO.setNew(qlfAbstractQuestion.isNew());
		qlfAbstractQuestionDTO.setHistoryDescription(qlfAbstractQuestion.getHistoryDescription());

		qlfAbstractQuestionDTO.setName(qlfAbstractQuestion.getName());
		qlfAbstractQuestionDTO.setDescription(qlfAbstractQuestion.getDescription());
		qlfAbstractQuestionDTO.setReleaser(qlfAbstractQuestion.getReleaser());
		qlfAbstractQuestionDTO.setQuestionAfterAnswer(qlfAbstractQuestion.getQuestionAfterAnswer());
		qlfAbstractQuestionDTO.setChapterPointer(qlfAbstractQuestion.getChapterPointer());
		qlfAbstractQuestionDTO.setPrefillingRule(qlfAbstractQuestion.getPrefillingRule());
		qlfAbstractQuestionDTO.setUpdateRule(qlfAbstractQuestion.getUpdateRule());
		qlfAbstractQuestionDTO.setScopeMaterialGroups(qlfAbstractQuestion.getScopeMaterialGroups());
		qlfAbstractQuestionDTO.setScopeOrganizations(qlfAbstractQuestion.getScopeOrganizations());
		qlfAbstractQuestionDTO.setAllConditionsMustBeMet(qlfAbstractQuestion.isAllConditionsMustBeMet());
		qlfAbstractQuestionDTO.setDependsOnQuestions(qlfAbstractQuestion.getDependsOnQuestions());
		qlfAbstractQuestionDTO.setMinNumberOfRepetitions(qlfAbstractQuestion.getMinNumberOfRepetitions());
		qlfAbstractQuestionDTO.setMaxNumberOfRepetitions(qlfAbstractQuestion.getMaxNumberOfRepetitions());
		qlfAbstractQuestionDTO.setAllowMultipleAnswers(qlfAbstractQuestion.isAllowMultipleAnswers());
		qlfAbstractQuestionDTO.setPresentmentType(qlfAbstractQuestion.getPresentmentType());
		// Must run before the isComplex check below, which dereferences this value; a null type
		// from the entity makes that check throw NullPointerException.
		qlfAbstractQuestionDTO.setQuestionType(qlfAbstractQuestion.getQlfQuestionType());
		qlfAbstractQuestionDTO.setExpectedFormatForAnswer(qlfAbstractQuestion.getExpectedFormatForAnswer());
		qlfAbstractQuestionDTO.setUseRollOverOptions(qlfAbstractQuestion.isUseRollOverOptions());
		qlfAbstractQuestionDTO.setChapter(qlfAbstractQuestion.getChapter());

		// The casts require the entity's runtime class to match its reported type. A COMPLEX type
		// on an entity that is not a QLFComplexQuestion fails with ClassCastException, and
		// likewise for SIMPLE with QLFQuestion.
		if (qlfAbstractQuestionDTO.isComplex()) {
			qlfAbstractQuestionDTO.setComplexTypePointer(((QLFComplexQuestion) qlfAbstractQuestion).getComplexTypePointer());
			qlfAbstractQuestionDTO.setAnswerConstraint(((QLFComplexQuestion) qlfAbstractQuestion).getAnswerConstraint());
		} else {
			qlfAbstractQuestionDTO.setOptions(((QLFQuestion) qlfAbstractQuestion).getOptions());
			qlfAbstractQuestionDTO.setBusinessObjectAttribute(((QLFQuestion) qlfAbstractQuestion).getBusinessObjectAttribute());
		}

		return qlfAbstractQuestionDTO;

	}

	/**
	 * Transfers data from DTO to entity object.
	 */
	public void transferDTODataToQuestion(QLFAbstractQuestionDTO qlfAbstractQuestionDTO, QLFAbstractQuestion question) {

		// Applies the six transfer steps in this fixed order, starting with the same main data
		// step that transferMainDTODataToQuestion runs on its own.
		questionConverterUtil.transfer.transferMainData(qlfAbstractQuestionDTO, question);
		questionConverterUtil.transfer.transferRolloverOptionsData(qlfAbstractQuestionDTO, question);
		questionConverterUtil.transfer.transferMultipleAnswersData(qlfAbstractQuestionDTO, question);
		questionConverterUtil.transfer.transferExpectedFormatForAnswer(qlfAbstractQuestionDTO, question);
		questionConverterUtil.transfer.transferAnswerConstraint(qlfAbstractQuestionDTO, question);
		questionConverterUtil.transfer.transferBusinessObjectAttribute(qlfAbstractQuestionDTO, question);

	}

	/**
	 * Resets the DTO section by section through eight clear helpers; the unsaved main data is left
	 * alone, since only clearMainUnsavedDTOData resets it.
	 */
	public void clearDTOData(QLFAbstractQuestionDTO qlfAbstractQuestionDTO) {
		questionConverterUtil.clear.clearAnswerConstraint(qlfAbstractQuestionDTO);
		questionConverterUtil.clear.clearBusinessObjectAttribute(qlfAbstractQuestionDTO);
		questionConverterUtil.clear.clearExpectedFormatForAnswer(qlfAbstractQuestionDTO);
		questionConverterUtil.clear.clearMultipleAnswersData(qlfAbstractQuestionDTO);
		questionConverterUtil.clear.clearRolloverOptionsData(qlfAbstractQuestionDTO);
		questionConverterUtil.clear.clearDependsOnData(qlfAbstractQuestionDTO);
		questionConverterUtil.clear.clearContentRestriction(qlfAbstractQuestionDTO);
		questionConverterUtil.clear.clearPresentment(qlfAbstractQuestionDTO);
	}

	/**
	 * Resets only the unsaved main data, without touching the sections that clearDTOData resets.
	 */
	public void clearMainUnsavedDTOData(QLFAbstractQuestionDTO qlfAbstractQuestionDTO) {
		questionConverterUtil.clear.clearUnsavedMainData(qlfAbstractQuestionDTO);

	}

	/**
	 * Delegates to the clear helper that handles a change of the multiple answers setting.
	 */
	public void clearDataAfterMultipleChange(QLFAbstractQuestionDTO qlfAbstractQuestionDTO) {
		questionConverterUtil.clear.clearDataAfterMultipleChange(qlfAbstractQuestionDTO);

	}

	/**
	 * Runs only the first step of transferDTODataToQuestion, leaving the other parts of the entity
	 * untouched.
	 */
	public void transferMainDTODataToQuestion(QLFAbstractQuestionDTO qlfAbstractQuestionDTO, QLFAbstractQuestion question) {
		questionConverterUtil.transfer.transferMainData(qlfAbstractQuestionDTO, question);

	}

}
