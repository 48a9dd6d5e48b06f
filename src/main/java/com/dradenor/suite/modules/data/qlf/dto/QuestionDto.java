/*
 * Describes one question as a mutable bean bound to the qlfQuestion XML element. It holds
 * localized texts, the owning chapter code, prefilling and update rules, repetition bounds, a
 * presentment type, rollover options, an answer-format constraint and a list of dependencies on
 * other questions. Accessors read and write fields directly without copying, so the dependency
 * list that is returned is the stored one. getDependsOn merges the codes from the dependency list
 * with, for an object-selection constraint, its linked question, producing one set of question
 * codes.
 */
package com.dradenor.suite.modules.data.qlf.dto;

import com.dradenor.suite.modules.data.dto.EntityDto;
import com.dradenor.suite.modules.data.dto.IDependent;
import com.dradenor.suite.modules.data.dto.MlStringDto;
import com.dradenor.suite.modules.data.qlf.dto.constraint.AnswerConstraintDto;
import com.dradenor.suite.modules.data.qlf.dto.constraint.ObjectSelectionDto;
import com.dradenor.suite.modules.data.qlf.dto.dependency.DependencyDto;
import com.dradenor.suite.modules.data.qlf.dto.question.QuestionPresentmentTypeDto;
import com.dradenor.suite.modules.qlf.domain.process.enums.PrefillingRule;
import com.dradenor.suite.modules.qlf.domain.process.enums.UpdateRule;
import com.dradenor.suite.modules.qlf.domain.question.RolloverOptions;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "qlfQuestion")
public class QuestionDto extends EntityDto implements IDependent {
    private MlStringDto name;
    private MlStringDto description;
    private MlStringDto questionAfterAnswer;
    private String chapterCode;
    private PrefillingRule prefillingRule;
    private UpdateRule updateRule;
    /**
     * Boxed Boolean, so it has three states: true, false, or null when not given.
     */
    private Boolean allConditionsMustBeMet;
    /**
     * Repetition bounds are nullable Integers, and no ordering between them is enforced here.
     */
    private Integer minNumberOfRepetitions;
    private Integer maxNumberOfRepetitions;
    /**
     * Primitive flags such as this one and useRollOverOptions read false when never set.
     */
    private boolean allowMultipleAnswers;
    private QuestionPresentmentTypeDto presentmentType;
    private boolean useRollOverOptions;
    private AnswerConstraintDto expectedFormatForAnswer;
    private RolloverOptions options;
    private String businessObjectAttributeName;
    /**
     * Declared as ArrayList rather than List, and the getter and setter use the same concrete
     * type, so callers must pass an ArrayList.
     */
    private ArrayList<DependencyDto> dependsOnQuestions;

    public MlStringDto getName() {
        return name;
    }

    public void setName(MlStringDto name) {
        this.name = name;
    }

    public MlStringDto getDescription() {
        return description;
    }

    public void setDescription(MlStringDto description) {
        this.description = description;
    }

    public MlStringDto getQuestionAfterAnswer() {
        return questionAfterAnswer;
    }

    public void setQuestionAfterAnswer(MlStringDto questionAfterAnswer) {
        this.questionAfterAnswer = questionAfterAnswer;
    }

    public String getChapterCode() {
        return chapterCode;
    }

    public QuestionPresentmentTypeDto getPresentmentType() {
        return presentmentType;
    }

    public RolloverOptions getOptions() {
        return options;
    }

    public void setChapterCode(String chapterCode) {
        this.chapterCode = chapterCode;
    }

    public void setPresentmentType(QuestionPresentmentTypeDto presentmentType) {
        this.presentmentType = presentmentType;
    }

    public void setOptions(RolloverOptions options) {
        this.options = options;
    }

    public PrefillingRule getPrefillingRule() {
        return prefillingRule;
    }

    public void setPrefillingRule(PrefillingRule prefillingRule) {
        this.prefillingRule = prefillingRule;
    }

    public UpdateRule getUpdateRule() {
        return updateRule;
    }

    public void setUpdateRule(UpdateRule updateRule) {
        this.updateRule = updateRule;
    }

    public Boolean getAllConditionsMustBeMet() {
        return allConditionsMustBeMet;
    }

    public void setAllConditionsMustBeMet(Boolean allConditionsMustBeMet) {
        this.allConditionsMustBeMet = allConditionsMustBeMet;
    }

    public Integer getMinNumberOfRepetitions() {
        return minNumberOfRepetitions;
    }

    public void setMinNumberOfRepetitions(Integer minNumberOfRepetitions) {
        this.minNumberOfRepetitions = minNumberOfRepetitions;
    }

    public Integer getMaxNumberOfRepetitions() {
        return maxNumberOfRepetitions;
    }

    public void setMaxNumberOfRepetitions(Integer maxNumberOfRepetitions) {
        this.maxNumberOfRepetitions = maxNumberOfRepetitions;
    }

    public boolean isAllowMultipleAnswers() {
        return allowMultipleAnswers;
    }

    public void setAllowMultipleAnswers(boolean allowMultipleAnswers) {
        this.allowMultipleAnswers = allowMultipleAnswers;
    }

    public boolean isUseRollOverOptions() {
        return useRollOverOptions;
    }

    public void setUseRollOverOptions(boolean useRollOverOptions) {
        this.useRollOverOptions = useRollOverOptions;
    }

    /**
     * XmlElementRef makes JAXB take the element name from the runtime subclass's XmlRootElement,
     * so the written element tells which constraint subtype, such as ObjectSelectionDto, is
     * stored.
     */
    @XmlElementRef(type = AnswerConstraintDto.class)
    public AnswerConstraintDto getExpectedFormatForAnswer() {
        return expectedFormatForAnswer;
    }

    public void setExpectedFormatForAnswer(AnswerConstraintDto expectedFormatForAnswer) {
        this.expectedFormatForAnswer = expectedFormatForAnswer;
    }

    public String getBusinessObjectAttributeName() {
        return businessObjectAttributeName;
    }

    public void setBusinessObjectAttributeName(String businessObjectAttributeName) {
        this.businessObjectAttributeName = businessObjectAttributeName;
    }

    /**
     * The list is written inside a wrapper element, and each entry uses the root element of its
     * DependencyDto type; a null list writes no wrapper at all.
     */
    @XmlElementWrapper
    @XmlElementRef(type = DependencyDto.class)
    public ArrayList<DependencyDto> getDependsOnQuestions() {
        return dependsOnQuestions;
    }

    public void setDependsOnQuestions(ArrayList<DependencyDto> dependsOnQuestions) {
        this.dependsOnQuestions = dependsOnQuestions;
    }

    @Override
    public Set<String> getDependsOn() {
        // Collects codes into a HashSet so repeats collapse: dependencies on Q1 and Q2 plus a
        // linked question Q2 give {Q1, Q2}. A null dependency list is skipped and contributes
        // nothing.
        final Set<String> depends = new HashSet<>();
        if (getDependsOnQuestions() != null) {
            for (DependencyDto dto : getDependsOnQuestions()) {
                depends.add(dto.getDependsOnQuestionCode());
            }
        }
        // Only an ObjectSelectionDto carries a linked question code. Other constraint types or a
        // null constraint add nothing, and instanceof is false for null, so no separate null check
        // is needed.
        if (getExpectedFormatForAnswer() instanceof ObjectSelectionDto) {
            if (((ObjectSelectionDto) getExpectedFormatForAnswer()).getLinkedQuestionCode() != null) {
                depends.add(((ObjectSelectionDto)getExpectedFormatForAnswer()).getLinkedQuestionCode());
            }
        }
        return depends;
    }
}
