/*
 * Builds a new QLFQuestion from an imported question DTO. It registers the DTO code against the
 * new question's pointer code, fills translated texts and plain settings, and converts the answer
 * constraint, presentment type and dependency list. It also links the chapter and business object
 * attribute as proxies. Helper converters receive the inherited translation filler, dependency
 * provider and code registry on each call. The answer-constraint converter comes through a
 * required setter and must be set before convert runs. The dependency and presentment converters
 * are created here.
 */
package com.dradenor.suite.modules.data.qlf.imp;

import com.dradenor.suite.modules.data.imp.EntityDtoConverter;
import com.dradenor.suite.modules.data.qlf.dto.QuestionDto;
import com.dradenor.suite.modules.data.qlf.dto.dependency.DependencyDto;
import com.dradenor.suite.modules.data.qlf.imp.constraint.AnswerConstraintDtoConverter;
import com.dradenor.suite.modules.data.qlf.imp.dependency.DependencyDtoConverter;
import com.dradenor.suite.modules.data.qlf.imp.question.QuestionPresentmentTypeDtoConverter;
import com.dradenor.suite.modules.qlf.domain.question.QLFAttribute;
import com.dradenor.suite.modules.qlf.domain.question.QLFQuestion;
import com.dradenor.suite.modules.qlf.domain.question.QLFQuestionPointer;
import com.dradenor.suite.modules.qlf.domain.question.interfaces.IDependency;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFChapterPointer;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Required;

public class QuestionDtoConverter extends EntityDtoConverter<QuestionDto> {

    /**
     * Injected through setConstraintDtoConverter. If it is never set, fillAnswerConstraint throws
     * NullPointerException.
     */
    private AnswerConstraintDtoConverter constraintDtoConverter;

    private DependencyDtoConverter dependencyDtoConverter = new DependencyDtoConverter();

    private QuestionPresentmentTypeDtoConverter presentmentTypeDtoConverter  = new QuestionPresentmentTypeDtoConverter();

    @Override
    public QLFQuestion convert(QuestionDto from) {
        QLFQuestion result = instantiate(QLFQuestion.class);
        // The DTO code is registered against the new history pointer's code, which lets
        // chapter-style lookups elsewhere in the import map this question's DTO code.
        codeRegistry.registerCodeChange(QLFQuestionPointer.class, from.getCode(), result.getHistoryDescription().getHistorizableObjectPointer().getCode());

        fillBasicAttributes(from, result);
        fillSimpleAttributes(from, result);
        fillAnswerConstraint(from, result);
        // The question being built is handed to each dependency conversion, so this step runs
        // after instantiation and registration.
        fillDependencies(from.getDependsOnQuestions(), result);

        fillChapterPointer(from, result);
        fillBusinessObjectAttribute(from, result);

        return result;
    }

    private void fillBasicAttributes(QuestionDto from, QLFQuestion result) {
        translationFiller.fillTranslations(result.getDescription(), from.getDescription());
        translationFiller.fillTranslations(result.getName(), from.getName());
        translationFiller.fillTranslations(result.getQuestionAfterAnswer(), from.getQuestionAfterAnswer());
    }

    private void fillSimpleAttributes(QuestionDto from, QLFQuestion result) {
        result.setOptions(from.getOptions());
        result.setUseRollOverOptions(from.isUseRollOverOptions());
        result.setAllConditionsMustBeMet(from.getAllConditionsMustBeMet());
        result.setAllowMultipleAnswers(from.isAllowMultipleAnswers());
        result.setMaxNumberOfRepetitions(from.getMaxNumberOfRepetitions());
        result.setMinNumberOfRepetitions(from.getMinNumberOfRepetitions());
        result.setPrefillingRule(from.getPrefillingRule());
        result.setUpdateRule(from.getUpdateRule());
        // A null presentment type leaves the question's value untouched instead of passing null to
        // the nested converter.
        if (from.getPresentmentType() != null) {
            result.setPresentmentType(presentmentTypeDtoConverter.convert(from.getPresentmentType()));
        }
    }

    private void fillAnswerConstraint(QuestionDto from, QLFQuestion result) {
        // The inherited helpers are passed along, so the constraint converter resolves codes
        // through the same registry as this import. The DTO's format value goes in without a null
        // check.
        result.setExpectedFormatForAnswer(constraintDtoConverter.convert(from.getExpectedFormatForAnswer(),
                translationFiller, dependencyProvider, codeRegistry));
    }

    private void fillChapterPointer(QuestionDto from, QLFQuestion result) {
        if (from.getChapterCode() != null) {
            // The DTO chapter code is mapped through the registry to the chapter's imported code
            // before its proxy is fetched.
            String chapterPointerCode = codeRegistry.getRegisteredCode(QLFChapterPointer.class, from.getChapterCode());
            QLFChapterPointer chapterPointerProxy = dependencyProvider.getProxyByCode(QLFChapterPointer.class,
                    chapterPointerCode);
            result.setChapterPointer(chapterPointerProxy);
        }
    }

    private void fillDependencies(List<DependencyDto> from, QLFQuestion result) {
        // A null list leaves dependsOnQuestions untouched, while an empty list replaces it with an
        // empty set.
        if (from == null) {
            return;
        }
        // The HashSet keeps one of any dependencies that are equal by equals, so duplicates in the
        // DTO list collapse.
        Set<IDependency> converted = new HashSet<>();
        for (DependencyDto oldDto : from) {
            converted.add(dependencyDtoConverter.convert(oldDto, dependencyProvider, codeRegistry, result));
        }
        result.setDependsOnQuestions(converted);
    }

    private void fillBusinessObjectAttribute(QuestionDto from, QLFQuestion result) {
        if (from.getBusinessObjectAttributeName() != null) {
            // The attribute is found by its unique attributeName field, taken directly from the
            // DTO with no registry mapping.
            QLFAttribute attribute = dependencyProvider.getProxyByUniqueField(QLFAttribute.class,
                    "attributeName", from.getBusinessObjectAttributeName());
            result.setBusinessObjectAttribute(attribute);
        }
    }

    /**
     * When Spring's required-annotation check is active, the context refuses to start without this
     * property.
     */
    @Required
    public void setConstraintDtoConverter(AnswerConstraintDtoConverter constraintDtoConverter) {
        this.constraintDtoConverter = constraintDtoConverter;
    }
}
