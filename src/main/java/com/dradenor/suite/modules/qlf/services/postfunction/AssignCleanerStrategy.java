/*
 * Handles one post-function run for a Registration by taking the post-function's first option as a
 * question reference and loading that question. It then reads the registration's answer to the
 * question, finds the account whose login equals the answer text, and gives that account the
 * RELEASER participant role. The outcome is reported through a PostFunctionExecutionResultProcess
 * that carries a message and, where the question loaded, a SUCCEEDED code. The services and the
 * question loader are injected by the Spring configurable aspect during construction, using the
 * two static join-point descriptors that the static initializer builds first.
 */
package com.dradenor.suite.modules.qlf.services.postfunction;

import com.google.common.base.Preconditions;
import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.services.impl.InternalAccountServiceImpl;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantStoreStatelessServiceImpl;
import com.dradenor.suite.modules.postfunction.domain.PostFunction;
import com.dradenor.suite.modules.postfunction.domain.PostFunctionObjectLink;
import com.dradenor.suite.modules.postfunction.domain.PostFunctionOption;
import com.dradenor.suite.modules.qlf.domain.participants.QLFInquiryParticipantRole;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.registration.Registration;
import com.dradenor.suite.modules.qlf.domain.question.QLFQuestion;
import com.dradenor.suite.modules.qlf.domain.question.interfaces.IAbstractQuestion;
import com.dradenor.suite.modules.qlf.services.interfaces.ContributionService;
import com.dradenor.suite.postfunction.services.IPostFunctionSupport;
import com.dradenor.suite.postfunction.services.PostFunctionExecutionResultCode;
import com.dradenor.suite.postfunction.services.PostFunctionExecutionResultProcess;

import org.apache.commons.collections.CollectionUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.JoinPoint.StaticPart;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.aspectj.AbstractDependencyInjectionAspect;
import org.springframework.beans.factory.aspectj.AnnotationBeanConfigurerAspect;
import org.springframework.beans.factory.aspectj.ConfigurableObject;

/**
 * Created outside Spring; the woven constructor injects the services and the question loader.
 */
@Configurable
public class AssignCleanerStrategy implements IProcessingStrategy, ConfigurableObject {

    /**
     * Messages placed on the result to say why no role was added; only the question case returns
     * without a result code.
     */
    private final String ACCOUNT_NOT_FOUND_MSG = "Account not found.";
    private final String QUESTION_NOT_FOUND_MSG = "Question not found.";
    private final String ANSWER_NOT_FOUND_MSG = "Answer not found.";
    private final String ANSWER_IS_EMPTY_MSG = "Answer is empty.";


    /**
     * Resolves the registration's answer to the loaded question.
     */
    @Autowired
    protected ContributionService contributionService;
    @Autowired
    protected InternalAccountServiceImpl internalAccountService;
    @Autowired
    ParticipantStoreStatelessServiceImpl participantStoreStatelessService;
    /**
     * Loads a question by the option's domain object id and may throw NoSuchObjectException for an
     * id it cannot find.
     */
    @Operator(QLFQuestion.class)
    Loader<QLFQuestion> questionLoader;
    /**
     * Set once by ajc$preClinit in the static block, so they exist before any constructor builds
     * join points from them.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;

    static {
        ajc$preClinit();
    }

    public AssignCleanerStrategy() {
        // woven Spring @Configurable dependency injection
        JoinPoint strategyInitialization = Factory.makeJP(ajc$tjp_1, this, this);
        JoinPoint configurableInitialization = Factory.makeJP(ajc$tjp_0, this, this);
        // The same annotation is tested again in the next two conditions, so the before-injection
        // and the after-injection branches exclude each other.
        if (this != null && this.getClass().isAnnotationPresent(Configurable.class)
                && AnnotationBeanConfigurerAspect.ajc$if$bb0(this.getClass()
                .getAnnotation(Configurable.class))) {
            ((AbstractDependencyInjectionAspect) AnnotationBeanConfigurerAspect.aspectOf())
                    .ajc$before$org_springframework_beans_factory_aspectj_AbstractDependencyInjectionAspect$1$e854fa65(this);
        }
        // Taken only when pre-construction injection is off and the ConfigurableObject join point
        // passes the ajc$if$6f1 test.
        if (this != null && this.getClass().isAnnotationPresent(Configurable.class) && (this == null
                || !this.getClass().isAnnotationPresent(Configurable.class)
                || !AnnotationBeanConfigurerAspect.ajc$if$bb0(this.getClass()
                .getAnnotation(Configurable.class)))
                && AbstractDependencyInjectionAspect.ajc$if$6f1(configurableInitialization)) {
            ((AbstractDependencyInjectionAspect) AnnotationBeanConfigurerAspect.aspectOf())
                    .ajc$afterReturning$org_springframework_beans_factory_aspectj_AbstractDependencyInjectionAspect$2$1ea6722c(this);
        }
        // The same after-construction injection, guarded by this class's own constructor join
        // point instead of the ConfigurableObject one.
        if (!AnnotationBeanConfigurerAspect.ajc$if$bb0(this.getClass().getAnnotation(Configurable.class))
                && AbstractDependencyInjectionAspect.ajc$if$6f1(strategyInitialization)) {
            ((AbstractDependencyInjectionAspect) AnnotationBeanConfigurerAspect.aspectOf())
                    .ajc$afterReturning$org_springframework_beans_factory_aspectj_AbstractDependencyInjectionAspect$2$1ea6722c(this);
        }
    }

    /**
     * Reads the answer to the configured question as a login and gives that account the RELEASER
     * role on the registration.
     */
    @Override
    public PostFunctionExecutionResultProcess process(PostFunction postFunction, PostFunctionObjectLink objectLink, IPostFunctionSupport sourceObject) {
        // Starts with no code and no message; the later steps fill in only what applies.
        PostFunctionExecutionResultProcess result = new PostFunctionExecutionResultProcess();
        // Only accepts an exact Registration; a subclass fails this check with
        // IllegalArgumentException.
        Preconditions.checkArgument(sourceObject.getClass().equals(Registration.class));
        // Stays null when there are no options, so the block below is skipped.
        IAbstractQuestion question = null;
        Registration registration = (Registration) sourceObject;

        // With no options, nothing happens and the result is returned with no code or message.
        if (!CollectionUtils.isEmpty(postFunction.getOptions())) {
            // Only the first option is used, and it must point to a QLFQuestion.
            PostFunctionOption option = postFunction.getOptions().iterator().next();
            // Throws IllegalArgumentException when the option names any other domain class, such
            // as Account.
            Preconditions.checkArgument(
                    option.getOption().getDomainObjectClassName().equals(QLFQuestion.class.getName()));
            try {
                // The id comes from the same option whose class name was just checked.
                question = questionLoader.load(option.getOption().getDomainObjectId());
            } catch (NoSuchObjectException ex) {
                // Returns at once with the message and the cause, with no success code set.
                result.setMessage(QUESTION_NOT_FOUND_MSG);
                // Keeps the loader's exception so the caller can see the cause.
                result.setOriginalException(ex);
                return result;
            }

            // A null from the loader also skips the block, leaving the result with no code and no
            // message.
            if (question != null) {
                // The answer is looked up for this registration through the service's rule, not by
                // reading the question directly.
                IAbstractAnswer answer = this.contributionService.findQuestionAnswerByRule(registration, question);
                // The answer text is used as the account login.
                if (answer != null && answer.isAnsweredNotEmpty()) {
                    // For example, an answer whose text is "cleaner01" selects the account with
                    // login "cleaner01"; no trimming or case change is applied.
                    Account cleanerAccount = this.internalAccountService
                            .findByLogin(answer.getAnswer().toString());
                    if (cleanerAccount != null) {
                        // On this path the message stays unset, which is how a caller can tell the
                        // role was really added.
                        participantStoreStatelessService.addRole(registration, cleanerAccount,
                                QLFInquiryParticipantRole.RELEASER);
                    } else {
                        // A missing account, answer or answer text is reported in the message but
                        // still counts as SUCCEEDED below.
                        result.setMessage(ACCOUNT_NOT_FOUND_MSG);
                    }
                } else if (answer == null) {
                    // Reached when the service found no answer at all.
                    result.setMessage(ANSWER_NOT_FOUND_MSG);
                } else if (!answer.isAnsweredNotEmpty()) {
                    // Reached when an answer exists but holds no content; with a non-null answer
                    // the test always passes.
                    result.setMessage(ANSWER_IS_EMPTY_MSG);
                }
                // Set on every path that reaches this point, including the ones that added no
                // role.
                result.setPostFunctionExecutionResultCode(PostFunctionExecutionResultCode.SUCCEEDED);
            }
        }
        // The same object is returned on every path except the question-not-found return above.
        return result;
    }

    /**
     * Describes the two initialization join points that the constructor checks.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("AssignCleanerStrategy.java", AssignCleanerStrategy.class);
        // The join point for the ConfigurableObject interface, used by the second injection check.
        ajc$tjp_0 = factory.makeSJP("initialization",
                factory.makeConstructorSig("1", "org.springframework.beans.factory.aspectj.ConfigurableObject", "", "",
                ""), 44);
        // The join point for this class's no-argument constructor, used by the third injection
        // check.
        ajc$tjp_1 = factory.makeSJP("initialization",
                factory.makeConstructorSig("1",
                "com.dradenor.suite.modules.qlf.services.postfunction.AssignCleanerStrategy", "", "", ""), 44);
    }
}
