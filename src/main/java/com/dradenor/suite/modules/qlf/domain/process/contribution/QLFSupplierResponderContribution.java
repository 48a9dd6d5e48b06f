/*
 * Defines a contribution entity, stored under discriminator value C, whose items are built from a
 * questionnaire. A static factory creates an empty contribution and an inner builder bound to it.
 * The builder's setters write straight into that enclosing instance, and build returns that same
 * object, not a copy. Items are created only for question references whose edit mode is outside
 * the builder's exclusion list.
 */
package com.dradenor.suite.modules.qlf.domain.process.contribution;

import com.google.common.collect.Lists;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.modules.qlf.domain.process.AbstractInquiry;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFQuestionnaire;
import com.dradenor.suite.modules.qlf.domain.questionnaire.enums.EvaluatorsMode;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IQuestionReference;

import java.util.Collection;
import java.util.List;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

import org.hibernate.envers.Audited;

@Entity
@SuppressWarnings("serial")
@DiscriminatorValue("C")
@RelatedEntity(name = "qlfSupplierResponderContribution", XGOClass = AbstractInquiry.class)
@Audited
public class QLFSupplierResponderContribution extends QLFResponderContribution {

    public QLFSupplierResponderContribution() {
    }

    public QLFSupplierResponderContribution(IInquiry inquiry) {
        this.setInquiry(inquiry);
    }

    public QLFSupplierResponderContribution(Long id) {
        super(id);
    }

    public static Builder newBuilder() {
        // The qualified new ties the inner builder to this fresh instance, so each newBuilder call
        // starts a separate contribution.
        return new QLFSupplierResponderContribution().new Builder();
    }

    public class Builder {

        /**
         * A reference whose edit mode is in this list gets no item; any other mode, a null mode
         * included, gets one.
         */
        protected final List<EvaluatorsMode> excludeModes = Lists.newArrayList(
                EvaluatorsMode.INTERNAL, EvaluatorsMode.INTERNAL_THIRDPARTY, EvaluatorsMode.THIRDPARTY);

        private Builder() {

        }

        public Builder setInquiry(IInquiry inquiry) {
            QLFSupplierResponderContribution.this.setInquiry(inquiry);
            return this;
        }

        /**
         * Each call appends items without clearing earlier ones, so calling it twice with one
         * questionnaire adds every kept reference twice.
         */
        public Builder setQuestionnaire(QLFQuestionnaire questionnaire) {
            final Collection<IQuestionReference> questionReferences = questionnaire.getQuestionReferences();
            for (IQuestionReference curQuestion : questionReferences) {
                if (!excludeModes.contains(curQuestion.getEditMode())) {
                    QLFSupplierResponderContribution.this.addContributionItem(new QLFContributionItem(curQuestion));
                }
            }
            return this;
        }

        /**
         * Returns the enclosing instance itself, so a second call yields the same object,
         * including any items added in between.
         */
        public QLFSupplierResponderContribution build() {
            return QLFSupplierResponderContribution.this;
        }
    }

}
