/*
 * Turns a question domain object into its export DTO, copying plain settings and converting
 * multilingual texts through the inherited string converter. Nested parts go to helpers: an
 * injected answer constraint converter, a presentment type converter built in the constructor, and
 * a dependency converter created on each call. The answer constraint converter must be set before
 * convert runs, because convert uses it without a check. Chapter, presentment type, business
 * object attribute and dependencies are exported only when present.
 */
package com.dradenor.suite.modules.data.qlf.exp;

import com.dradenor.suite.modules.data.exp.EntityConverter;
import com.dradenor.suite.modules.data.qlf.dto.QuestionDto;
import com.dradenor.suite.modules.data.qlf.dto.dependency.DependencyDto;
import com.dradenor.suite.modules.data.qlf.exp.constraint.AnswerConstraintConverter;
import com.dradenor.suite.modules.data.qlf.exp.dependency.DependencyConverter;
import com.dradenor.suite.modules.data.qlf.exp.question.QuestionPresentmentTypeConverter;
import com.dradenor.suite.modules.qlf.domain.question.QLFQuestion;
import com.dradenor.suite.modules.qlf.domain.question.QLFQuestionPointer;
import com.dradenor.suite.modules.qlf.domain.question.interfaces.IDependency;

import java.util.ArrayList;
import java.util.Collection;

import org.springframework.beans.factory.annotation.Required;

public class QuestionConverter extends EntityConverter<QLFQuestion> {

    private AnswerConstraintConverter answerConstraintConverter;

    private QuestionPresentmentTypeConverter presentmentTypeConverter;

    /**
     * Presentment type conversion needs no configuration, so it is built here, unlike the answer
     * constraint converter, which is injected.
     */
    public QuestionConverter() {
        this.presentmentTypeConverter = new QuestionPresentmentTypeConverter();
    }

    @Override
    public QuestionDto convert(QLFQuestion dm) {
        QuestionDto dto = new QuestionDto();
        dto.setDescription(mlStringConverter.convert(dm.getDescription()));
        dto.setName(mlStringConverter.convert(dm.getName()));
        dto.setQuestionAfterAnswer(mlStringConverter.convert(dm.getQuestionAfterAnswer()));
        dto.setCode(dm.getHistoryDescription().getHistorizableObjectPointer().getCode());
        dto.setAllConditionsMustBeMet(dm.isAllConditionsMustBeMet());
        dto.setAllowMultipleAnswers(dm.isAllowMultipleAnswers());

        if (dm.getChapterPointer() != null)
            dto.setChapterCode(dm.getChapterPointer().getCode());

        // The inherited string converter is handed over, so constraint texts are converted by the
        // same instance as the question's own texts.
        dto.setExpectedFormatForAnswer(answerConstraintConverter.convert(dm.getExpectedFormatForAnswer(), mlStringConverter));
        dto.setMinNumberOfRepetitions(dm.getMinNumberOfRepetitions());
        dto.setMaxNumberOfRepetitions(dm.getMaxNumberOfRepetitions());
        dto.setPrefillingRule(dm.getPrefillingRule());

        if (dm.getPresentmentType() != null)
            dto.setPresentmentType(presentmentTypeConverter.convert(dm.getPresentmentType()));
        dto.setUpdateRule(dm.getUpdateRule());
        dto.setUseRollOverOptions(dm.isUseRollOverOptions());
        dto.setOptions(dm.getOptions());

        if (dm.getBusinessObjectAttribute() != null)
            dto.setBusinessObjectAttributeName(dm.getBusinessObjectAttribute().getAttributeName());

        // The dependency list stays unset when there are no dependencies, so no empty list is
        // exported. The collection itself must not be null, since isEmpty is called on it
        // directly.
        if (!dm.getDependsOnQuestions().isEmpty())
            dto.setDependsOnQuestions(getConvertedDependencies(dm.getDependsOnQuestions()));

        return dto;
    }

    /**
     * Spring's Required annotation marks this property as one the container is expected to set
     * during bean wiring.
     */
    @Required
    public void setAnswerConstraintConverter(AnswerConstraintConverter converter) {
        this.answerConstraintConverter = converter;
    }

    /**
     * Builds a new dependency converter on each call, and the result list keeps the collection's
     * iteration order.
     */
    private ArrayList<DependencyDto> getConvertedDependencies(Collection<IDependency> dependencies) {
        ArrayList<DependencyDto> dtos = new ArrayList<>();
        DependencyConverter converter = new DependencyConverter();
        for (IDependency dm : dependencies)
            dtos.add(converter.convert(dm));
        return dtos;
    }
}
