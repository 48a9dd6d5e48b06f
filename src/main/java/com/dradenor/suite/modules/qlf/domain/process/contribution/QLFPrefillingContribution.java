/*
 * Responder contribution stored under discriminator "PR" and built through a fluent inner Builder
 * that seeds it with one contribution item per question reference of a questionnaire. newBuilder
 * checks whether Spring's annotation-driven static entity mocking aspect is active; if so, the
 * call goes through that aspect's around advice with a closure, and otherwise it creates a fresh
 * contribution directly and returns its Builder. Builder is an inner class, so every setter writes
 * into that enclosing instance and build() hands the same object back.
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

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.hibernate.envers.Audited;
import org.springframework.mock.staticmock.AbstractMethodMockingControl;
import org.springframework.mock.staticmock.AnnotationDrivenStaticEntityMockingControl;

@Entity
@DiscriminatorValue("PR")
@RelatedEntity(name = "qlfPrefillingContribution", XGOClass = AbstractInquiry.class)
@Audited
public class QLFPrefillingContribution extends QLFResponderContribution {

    /**
     * Static description of the newBuilder execution join point, filled once by the static
     * initializer before any newBuilder call uses it.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;

    static {
        ajc$preClinit();
    }

    public QLFPrefillingContribution() {
        super();
    }

    public QLFPrefillingContribution(final IInquiry inquiry) {
        this.setInquiry(inquiry);
    }

    public QLFPrefillingContribution(final Long id) {
        super(id);
    }

    public static Builder newBuilder() {
        JoinPoint point = Factory.makeJP(ajc$tjp_0, null, null);
        // Delegates to the static mocking control when it is active
        if (AnnotationDrivenStaticEntityMockingControl.hasAspect()) {
            AbstractMethodMockingControl control = AnnotationDrivenStaticEntityMockingControl.aspectOf();
            // The join point is the closure's only state, so when the advice proceeds
            // QLFPrefillingContribution$AjcClosure1 can pass it on to newBuilder_aroundBody0.
            Object[] closureState = new Object[1];
            closureState[0] = point;
            return (Builder) control.ajc$around$org_springframework_mock_staticmock_AbstractMethodMockingControl$2$9cfbb496(
                    new QLFPrefillingContribution$AjcClosure1(closureState), ajc$tjp_0, point);
        }
        return newBuilder_aroundBody0(point);
    }

    static final Builder newBuilder_aroundBody0(JoinPoint point) {
        return new QLFPrefillingContribution().new Builder();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("QLFPrefillingContribution.java", QLFPrefillingContribution.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "newBuilder",
                "com.dradenor.suite.modules.qlf.domain.process.contribution.QLFPrefillingContribution", "", "", "",
                "com.dradenor.suite.modules.qlf.domain.process.contribution.QLFPrefillingContribution$Builder"), 51);
    }

    public class Builder {

        protected final List<EvaluatorsMode> excludeModes = Lists.newArrayList(EvaluatorsMode.INTERNAL, EvaluatorsMode.INTERNAL_THIRDPARTY, EvaluatorsMode.THIRDPARTY);

        private Builder() {
            super();
        }

        public Builder setInquiry(IInquiry inquiry) {
            QLFPrefillingContribution.this.setInquiry(inquiry);
            return this;
        }

        /**
         * The questionnaire reaches the inquiry only if setInquiry was called first; the item loop
         * runs in either case and needs a non-null questionnaire. Each reference goes through
         * addContributionItem, which skips references already covered by an ancestor's item and
         * drops descendant items when a chapter is added.
         */
        public Builder setQuestionnaire(final QLFQuestionnaire questionnaire) {
            if (QLFPrefillingContribution.this.getInquiry() != null) {
                QLFPrefillingContribution.this.getInquiry().setQuestionnaire(questionnaire);
            }
            Collection<IQuestionReference> questionReferences = questionnaire.getQuestionReferences();
            for (final IQuestionReference curQuestion : questionReferences) {
                QLFPrefillingContribution.this.addContributionItem(new QLFContributionItem(curQuestion));
            }
            return this;
        }

        /**
         * Returns the enclosing instance itself, so later Builder calls keep changing the returned
         * object.
         */
        public QLFPrefillingContribution build() {
            return QLFPrefillingContribution.this;
        }

    }


}
