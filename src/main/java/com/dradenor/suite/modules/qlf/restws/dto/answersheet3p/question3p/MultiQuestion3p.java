/*
 * Abstract parent for questions that may take more than one answer, adding a multiple-answers flag
 * and optional minimum and maximum answer counts. Being abstract, it is never instantiated itself;
 * a concrete subclass is always what gets marshalled.
 */
package com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.question3p;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * Lists the concrete subclasses so JAXB can resolve them when the declared type is
 * MultiQuestion3p.
 */
@XmlType(name = "multiQuestion3p", namespace = "http://vendor.example/suite/restws")
@XmlSeeAlso({
        TextQuestion3p.class,
        PossibleQuestion3p.class,
        EntityQuestion3p.class,
        ComplexQustion3p.class,
        AttachmentQuestion3p.class
})
public abstract class MultiQuestion3p extends BaseQuestion3p {

    // Defaults to false because JAXB builds the object with the no-arg constructor, so an absent
    // element leaves false rather than null; setting null explicitly is still possible.
    @XmlElement
    private Boolean allowMultipleAnswers = false;

    // Null means no bound; JAXB omits null elements, so unset counts do not appear in the output.
    @XmlElement
    private Integer minNumberOfAnswers;

    @XmlElement
    private Integer maxNumberOfAnswers;

    public Boolean getAllowMultipleAnswers() {
        return allowMultipleAnswers;
    }

    public void setAllowMultipleAnswers(Boolean allowMultipleAnswers) {
        this.allowMultipleAnswers = allowMultipleAnswers;
    }

    public Integer getMinNumberOfAnswers() {
        return minNumberOfAnswers;
    }

    public void setMinNumberOfAnswers(Integer minNumberOfAnswers) {
        this.minNumberOfAnswers = minNumberOfAnswers;
    }

    public Integer getMaxNumberOfAnswers() {
        return maxNumberOfAnswers;
    }

    public void setMaxNumberOfAnswers(Integer maxNumberOfAnswers) {
        this.maxNumberOfAnswers = maxNumberOfAnswers;
    }
}
