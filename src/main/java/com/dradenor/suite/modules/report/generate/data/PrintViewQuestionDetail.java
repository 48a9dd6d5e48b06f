/*
 * Holds one question or answer row of a print view, filled either through plain setters or through
 * the inner Builder. newBuilder creates a fresh instance and a Builder bound to it, and every
 * Builder call writes straight into that enclosing instance. setPropertiesInitializer has to come
 * before setReference, and before setAnswer with a present answer, because both take every derived
 * value from that initializer. Nested answers become child rows built by
 * SpecificIncludedDetailBuilder, and getType falls back to the first child's type when the row has
 * none of its own.
 */
package com.dradenor.suite.modules.report.generate.data;

import com.google.common.base.Optional;
import com.dradenor.suite.kernel.util.IPositionable;
import com.dradenor.suite.modules.qlf.domain.interfaces.IDateComparableAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFAttachmentAnswer;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IAbstractReference;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IQuestionReference;

import java.awt.Image;
import java.io.InputStream;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

import javax.validation.constraints.NotNull;

import org.apache.commons.collections.CollectionUtils;

public class PrintViewQuestionDetail implements IPositionable, IDateComparableAnswer {

    private String type;
    private String title;
    private String answer;
    /**
     * Child rows filled by Builder.setAnswer; getType consults the first of them when this row has
     * no type.
     */
    private Collection<PrintViewQuestionDetail> includedAnswers;
    private Long position;
    /**
     * Set to true by setAnswer when the source answer has a parent; the builder never sets it back
     * to false, and while it is true setAnswer also copies position and title.
     */
    private boolean isIncludedDetail = false;
    private String id;
    private String name;
    private String lastname;
    private String textAfterQuestion;
    private String questionDescription;
    private String attachmentDescription;
    private Collection<AttachmentDetail> questionAttachments;
    private Image questionIcon;
    private Date answerDate;
    private boolean isVisible = true;
    private boolean isAnswerVisible = true;

    /**
     * Icon stream taken from the initializer in setAnswer; it stays null for rows that were never
     * built from an answer.
     */
    private InputStream criticalMarkingsIcon = null;

    public PrintViewQuestionDetail() {
    }

    public PrintViewQuestionDetail(String answer) {
        this.answer = answer;
    }

    /**
     * Resolves the type by recursion: an own type wins, otherwise the first child's getType is
     * used, which may in turn look at its own first child. For example, no type with children
     * [A(no type, children [B type "x"])] gives "x". The result is null when the own type is null
     * and the children are null or empty.
     */
    public String getType() {
        if (type != null) {
            return type;
        }
        // no own type: fall back to the type of the first included answer
        if (this.getIncludedAnswers() != null) {
            // The raw Iterator forces the cast below; "first" means whatever the collection's
            // iteration order yields first.
            Iterator iterator = this.getIncludedAnswers().iterator();
            if (iterator.hasNext()) {
                PrintViewQuestionDetail detail = (PrintViewQuestionDetail) iterator.next();
                return detail.getType();
            }
        }
        return null;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public Collection<PrintViewQuestionDetail> getIncludedAnswers() {
        return includedAnswers;
    }

    public void setIncludedAnswers(Collection<PrintViewQuestionDetail> includedAnswers) {
        this.includedAnswers = includedAnswers;
    }

    public Long getPosition() {
        return position;
    }

    public void setPosition(Long position) {
        this.position = position;
    }

    public boolean isIncludedDetail() {
        return isIncludedDetail;
    }

    public void setIncludedDetail(boolean includedDetail) {
        isIncludedDetail = includedDetail;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getTextAfterQuestion() {
        return textAfterQuestion;
    }

    public void setTextAfterQuestion(String textAfterQuestion) {
        this.textAfterQuestion = textAfterQuestion;
    }

    public String getQuestionDescription() {
        return questionDescription;
    }

    public void setQuestionDescription(String questionDescription) {
        this.questionDescription = questionDescription;
    }

    public String getAttachmentDescription() {
        return attachmentDescription;
    }

    public void setAttachmentDescription(String attachmentDescription) {
        this.attachmentDescription = attachmentDescription;
    }

    public Collection<AttachmentDetail> getQuestionAttachments() {
        return questionAttachments;
    }

    public void setQuestionAttachments(Collection<AttachmentDetail> questionAttachments) {
        this.questionAttachments = questionAttachments;
    }

    public Image getQuestionIcon() {
        return questionIcon;
    }

    public void setQuestionIcon(Image questionIcon) {
        this.questionIcon = questionIcon;
    }

    public Date getAnswerDate() {
        return answerDate;
    }

    public void setAnswerDate(Date answerDate) {
        this.answerDate = answerDate;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
    }

    public boolean isAnswerVisible() {
        return isAnswerVisible;
    }

    public void setAnswerVisible(boolean answerVisible) {
        isAnswerVisible = answerVisible;
    }

    public InputStream getCriticalMarkingsIcon() {
        return this.criticalMarkingsIcon;
    }

    public void setCriticalMarkingsIcon(InputStream criticalMarkingsIcon) {
        this.criticalMarkingsIcon = criticalMarkingsIcon;
    }

    /**
     * Builder has a private constructor, so this is the way to get one; the qualified new binds
     * the Builder to the new detail it fills.
     */
    public static Builder newBuilder() {

        return new PrintViewQuestionDetail().new Builder();
    }

    /**
     * Creates a new SpecificIncludedDetailBuilder on each call, sharing the caller's initializer.
     */
    protected static SpecificIncludedDetailBuilder getSpecificIncludedDetailBuilder(PrintViewDetailPropertiesInitializer detailPropertiesInitializer) {
        return new SpecificIncludedDetailBuilder(detailPropertiesInitializer);
    }

    public class Builder {

        private PrintViewDetailPropertiesInitializer detailPropertiesInitializer;

        private Builder() {
        }

        /**
         * Must be called before setReference, and before setAnswer with a present answer, since
         * both dereference the initializer.
         */
        public Builder setPropertiesInitializer(@NotNull PrintViewDetailPropertiesInitializer detailPropertiesInitializer) {
            this.detailPropertiesInitializer = detailPropertiesInitializer;
            return this;
        }

        /**
         * An absent answer leaves the detail untouched and just returns the builder.
         */
        public Builder setAnswer(Optional<IAbstractAnswer> answer) {

            if (answer.isPresent()) {

                PrintViewQuestionDetail.this.setAnswerDate(answer.get().getAnswerDate());
                PrintViewQuestionDetail.this.setAnswer(detailPropertiesInitializer.getAnswerValue(answer.get()));
                PrintViewQuestionDetail.this.setType(detailPropertiesInitializer.getType(answer.get()));

                PrintViewQuestionDetail.this.setCriticalMarkingsIcon(detailPropertiesInitializer.getCriticalMarkingsIcon(answer.get()));

                // A parent on the answer is what marks this row as a nested one.
                if (answer.get().getParent() != null) {
                    PrintViewQuestionDetail.this.setIncludedDetail(true);
                }

                // The field is read rather than the parent check, so a row already flagged through
                // setIncludedDetail(true) also takes position and title from the answer.
                if (PrintViewQuestionDetail.this.isIncludedDetail) {
                    PrintViewQuestionDetail.this.setPosition(answer.get().getPosition());
                    PrintViewQuestionDetail.this.setTitle(detailPropertiesInitializer.getTitle(answer.get()));
                }

                // Children are built when there are nested answers, or for any attachment answer
                // even with none; this replaces whatever children were set before.
                if (CollectionUtils.isNotEmpty(answer.get().getIncludedAnswers()) || answer.get() instanceof QLFAttachmentAnswer) {
                    PrintViewQuestionDetail.this.setIncludedAnswers(
                            PrintViewQuestionDetail.getSpecificIncludedDetailBuilder(detailPropertiesInitializer)
                                    .buildIncludedDetails(answer.get()));
                }
            }
            return this;
        }

        /**
         * Unconditionally overwrites position, title, text after question, description and type,
         * so the later of setReference and setAnswer wins for the values both set; the reference
         * must not be null.
         */
        public Builder setReference(IAbstractReference reference) {

            PrintViewQuestionDetail.this.setPosition(reference.getPosition());
            PrintViewQuestionDetail.this.setTitle(detailPropertiesInitializer.getTitle(reference));
            PrintViewQuestionDetail.this.setTextAfterQuestion(detailPropertiesInitializer.getTextAfterQuestion(reference));
            PrintViewQuestionDetail.this.setQuestionDescription(detailPropertiesInitializer.getDescription(reference));
            PrintViewQuestionDetail.this.setType(detailPropertiesInitializer.getType(reference));

            // Only question references carry a question whose attachments can be listed.
            if (reference instanceof IQuestionReference) {
                PrintViewQuestionDetail.this.setQuestionAttachments(detailPropertiesInitializer.getQuestionAttachments(((IQuestionReference) reference).getQuestion()));
            }

            return this;
        }

        /**
         * Returns the enclosing instance itself, not a copy, so calls on the builder after build
         * still change the returned detail.
         */
        public PrintViewQuestionDetail build() {
            return PrintViewQuestionDetail.this;
        }
    }
}
