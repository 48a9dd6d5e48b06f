/*
 * Stores a numeric answer as a BigDecimal in AW_NUMERIC, under discriminator "N", with auditing.
 * For roll-over questions, an answer carries included answers dated by period, and the filled
 * check, text rendering and consequences each treat that case separately. Rendering sorts this
 * answer together with its included answers using DateComparator. It labels each value with a year
 * or month-year stamp and formats the numbers with the current user's converter settings.
 */
package com.dradenor.suite.modules.qlf.domain.process.contribution.answer;

import com.dradenor.suite.kernel.converter.impl.BigDecimalConverter;
import com.dradenor.suite.kernel.domain.TimeScaleDimension;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.util.DateUtil;
import com.dradenor.suite.metadata.model.newapproach.annotation.Attribute;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.modules.qlf.domain.interfaces.DateComparator;
import com.dradenor.suite.modules.qlf.domain.process.AbstractInquiry;
import com.dradenor.suite.modules.qlf.domain.question.QLFQuestion;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.AnswerConsequences;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.validation.constraints.Digits;

import org.hibernate.envers.Audited;

/**
 * Number answer class.
 */
@Entity
@DiscriminatorValue("N")
@RelatedEntity(name = "qlfNumberAnswer", XGOClass = AbstractInquiry.class)
@Audited
public class QLFNumberAnswer extends QLFAbstractAnswer<BigDecimal> {

    public QLFNumberAnswer() {}

    public QLFNumberAnswer(final Long id) {
        super(id);
    }

    @Override
    @Access(AccessType.PROPERTY)
    @Column(name = "AW_NUMERIC")
    @Digits(integer = 22, fraction = 12)
    @Attribute
    public BigDecimal getAnswer() {
        return super.getAnswer();
    }

    @Override
    public boolean isAnsweredNotEmpty() {
        // With included answers, the method returns false as soon as the rule below matches;
        // otherwise the answer is filled only if its own value is non-null. Without included
        // answers, any non-null value counts, including zero.
        if (includedAnswers != null && includedAnswers.size() > 0) {
            for (final IAbstractAnswer includedAnswer : includedAnswers) {
                // a later answer that is still empty while past answers are locked makes this one unanswered
                if (includedAnswer.getAnswerDate().after(getAnswerDate())
                    && getQuestion() instanceof QLFQuestion
                    && !((QLFQuestion) getQuestion()).getOptions().isPastAnswersEditable()
                    && !includedAnswer.isAnsweredNotEmpty()) {
                    return false;
                }
            }
            if (getAnswer() != null) {
                return true;
            }
        } else if (getAnswer() != null) {
            return true;
        }
        return false;
    }

    /**
     * Returns the plain superclass check, without the later-answer and locked-past-answers rule
     * applied in isAnsweredNotEmpty.
     */
    public boolean isAnsweredNotEmptyForPrefill() {
        return super.isAnsweredNotEmpty();
    }

    /**
     * BigDecimal.equals also compares scale, so 1.0 and 1.00 are not the same. This answer's own
     * value must be non-null.
     */
    public boolean isSame(final QLFNumberAnswer answer) {
        return getAnswer().equals(answer.getAnswer());
    }

    @Override
    public String toString() {
        final StringBuilder answerString = new StringBuilder();
        // For roll-over questions, this answer is added to the sorted set next to its included
        // answers, so its own value appears in the dated list. A roll-over question with no
        // included answers produces "".
        if (getQuestion().isUseRollOverOptions() && includedAnswers != null && includedAnswers.size() > 0) {
            final Collection<IAbstractAnswer> sortedAnswers = new TreeSet<IAbstractAnswer>(new DateComparator());
            sortedAnswers.add(this);
            sortedAnswers.addAll(getIncludedAnswers());
            String dateFormat = "";
            // A yearly roll-over period labels entries "yyyy"; any other dimension uses "MM.yyyy".
            if (((QLFQuestion) getQuestion()).getOptions().getRolloverPeriod().getDimension().equals(TimeScaleDimension.YEAR)) {
                dateFormat = "yyyy";
            } else {
                dateFormat = "MM.yyyy";
            }
            for (final IAbstractAnswer includedAnswer : sortedAnswers) {
                // Each non-empty entry is appended as a space, the formatted date, ": ", the
                // formatted number and ";". Empty entries are skipped entirely.
                if (includedAnswer.getAnswer() != null && !includedAnswer.getAnswer().toString().isEmpty()) {
                    answerString.append(" ").append(DateUtil.getDateByTemplate(dateFormat, includedAnswer.getAnswerDate()))
                        .append(": ");
                    answerString.append(new BigDecimalConverter().convertToString((BigDecimal) includedAnswer.getAnswer(),
                        CurrentUser.get()));
                    answerString.append(";");
                }
            }
        } else if (!getQuestion().isUseRollOverOptions()) {
            answerString.append(getAnswer() != null ? new BigDecimalConverter().convertToString(getAnswer(),
                CurrentUser.get()) : "");
        }
        // Only a trailing semicolon is removed; the leading space of the first roll-over entry
        // remains in the result.
        if (answerString.length() > 0 && answerString.lastIndexOf(";") == answerString.length() - 1) {
            answerString.deleteCharAt(answerString.length() - 1);
        }
        return answerString.toString();
    }

    @Override
    public Set<AnswerConsequences> getAnswerConsequences() {
        // For roll-over questions, the whole series yields at most one consequence. It is the
        // filled or empty consequence of the expected format, chosen by isAnsweredNotEmpty above
        // and added only when active. Other questions use the superclass logic.
        if (getQuestion().isUseRollOverOptions()) {
            final Set<AnswerConsequences> answerConsequenceses = new HashSet<>();
            if (isAnsweredNotEmpty()) {
                if (getQuestion().getExpectedFormatForAnswer().getConsequenceIfFilled().isActive()) {
                    answerConsequenceses.add(getQuestion().getExpectedFormatForAnswer().getConsequenceIfFilled());
                }
            } else if (getQuestion().getExpectedFormatForAnswer().getConsequenceIfEmpty().isActive()) {
                answerConsequenceses.add(getQuestion().getExpectedFormatForAnswer().getConsequenceIfEmpty());
            }
            return answerConsequenceses;
        }
        return super.getAnswerConsequences();
    }
}
