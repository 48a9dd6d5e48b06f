/*
 * Runs one configured post function for a source object and records what it produced. The register
 * supplies a factory for the post function's action type and a configurer for the workflow object
 * class. When the factory asks for link checks, the service loads the existing object link and
 * lets the configurer's checker, then the factory's checker or the standard CREATE_ONCE rule,
 * decide whether to go on. The configurer's checkConditions then gates the factory's process or
 * processAffectingNextTask call. A generated object is written back as the link's target, and a
 * follow-up request is saved when a follow-up type fits.
 */
package com.dradenor.suite.postfunction.services.impl;

import com.google.common.base.Strings;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.domain.DynamicReference;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.services.newapproach.Persister;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.followup.domain.IFollowupDTOHolder;
import com.dradenor.suite.modules.followup.services.FollowupTypeService;
import com.dradenor.suite.modules.followup.services.impl.FollowupRequestActionService;
import com.dradenor.suite.modules.postfunction.domain.PostFunction;
import com.dradenor.suite.modules.postfunction.domain.PostFunctionActionType;
import com.dradenor.suite.modules.postfunction.domain.PostFunctionFollowUpType;
import com.dradenor.suite.modules.postfunction.domain.PostFunctionObjectLink;
import com.dradenor.suite.postfunction.configuration.IPostFunctionConfigurer;
import com.dradenor.suite.postfunction.configuration.IPostFunctionFactory;
import com.dradenor.suite.postfunction.configuration.PostFunctionObjectLinkCustomChecker;
import com.dradenor.suite.postfunction.configuration.PostFunctionRegister;
import com.dradenor.suite.postfunction.services.IPostFunctionSupport;
import com.dradenor.suite.postfunction.services.PostFunctionExecutionResultCheckConditions;
import com.dradenor.suite.postfunction.services.PostFunctionExecutionResultLogger;
import com.dradenor.suite.postfunction.services.PostFunctionExecutionResultProcess;
import com.dradenor.suite.postfunction.services.PostFunctionProcessorService;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Сервис выполнения пользовательских функций.
 */
public class PostFunctionProcessorServiceImpl implements PostFunctionProcessorService {

    /**
     * getClass() gives the runtime class, so a subclass logs under its own name.
     */
    private Logger logger = Log.getLogger(getClass());

    /*
     * Именно для PostFunction
     */
    @Operator(PostFunction.class)
    Loader<PostFunction> postFunctionLoader;

    /**
     * In this class persist is called in one place only, after a generated object has been set as
     * the link's target.
     */
    @Operator(PostFunctionObjectLink.class)
    private Persister<PostFunctionObjectLink> postFunctionObjectLinkPersister;

    @Autowired
    private FollowupRequestActionService followupRequestActionService;

    /**
     * Consulted only by isFollowupRequestPossible, to see whether a follow-up type is registered
     * for the source data class and business function.
     */
    @Autowired
    private FollowupTypeService followupTypeService;

    /**
     * Supplies the factory by action type and the configurer by workflow object class name;
     * process treats a null from either lookup as nothing to run.
     */
    @Autowired
    private PostFunctionRegister postFunctionRegister;

    /**
     * Runs one post function for a source object. Any failure is logged and rethrown wrapped in
     * RuntimeException, so callers get an unchecked exception.
     */
    @Override
    public void process(final IDomainObject sourceObject, final PostFunction postFunction,
        final Boolean onBeforeCreateNextTask, final String workflowObjectClassName) {

        // Throwable is caught, so errors such as ClassCastException from casts below are wrapped
        // too.
        try {
            // This line reads sourceObject and postFunction before any check, so a null for either
            // fails here, and the catch wraps the error.
            logger.info(
                "Start PostFunctionProcessorService {}. SourceObject {}:{}. PostFunction {}. " +
                    "WorkflowObjectClassName {}. OnBeforeCreateNextTask {}. ActionType {}.", new Object[]{this,
                sourceObject.toIdClassPair().getClazz().getName(), sourceObject.toIdClassPair().getId(),
                postFunction.toIdClassPair().getId(), workflowObjectClassName, onBeforeCreateNextTask,
                postFunction.getActionType()});
            IPostFunctionFactory postFunctionFactory = postFunctionRegister.getPostFunctionFactory(postFunction
                .getActionType());

            // The configurer is chosen by the workflow object class name passed in, not by the
            // source object's own class.
            IPostFunctionConfigurer postFunctionConfigurer =
                postFunctionRegister.getPostFunctionConfigurer(workflowObjectClassName);
            // Without both a factory for the action type and a configurer for the workflow class,
            // nothing runs; only a log line records it.
            if (postFunctionFactory != null && postFunctionConfigurer != null) {
                // Stays null unless the factory asks for link checks for this action type.
                PostFunctionObjectLink objectLink = null;
                // The same question is asked again before saving, so the factory's answer decides
                // both whether a link is loaded and whether one is persisted.
                if (postFunctionFactory.isCheckObjectLinks(postFunction.getActionType())) {
                    // This cast requires the injected loader to be PostFunctionLoaderImpl; any
                    // other Loader implementation fails with ClassCastException.
                    objectLink =
                        ((PostFunctionLoaderImpl) postFunctionLoader).loadObjectLink(postFunction, sourceObject
                            .toIdClassPair());

                    // A configurer veto is checked first and ends processing before the factory's
                    // own check.
                    if (postFunctionConfigurer instanceof PostFunctionObjectLinkCustomChecker) {
                        // The checker receives objectLink as loadObjectLink returned it, which is
                        // null when no link with a live target exists.
                        if (!customCheckIfObjectLinkAllowPF((PostFunctionObjectLinkCustomChecker) postFunctionConfigurer,
                            objectLink, postFunction, sourceObject)) {

                            logger.info(
                                "PostFunctionProcessorService {}; postFunctionConfigurer instanceof " +
                                    "PostFunctionObjectLinkCustomChecker and !isObjectLinkAllowPostFunctionProcessing",
                                this);
                            return;
                        }
                    }

                    boolean checkObjectLinkResult;
                    // A factory's custom checker replaces the standard CREATE_ONCE check entirely;
                    // it does not add to it.
                    if (postFunctionFactory instanceof PostFunctionObjectLinkCustomChecker) {
                        // Uses the same helper as the configurer check; only the checker instance
                        // differs.
                        checkObjectLinkResult = customCheckIfObjectLinkAllowPF(
                            (PostFunctionObjectLinkCustomChecker) postFunctionFactory,
                            objectLink, postFunction, sourceObject);
                    } else {
                        // Example: followUpType CREATE_ONCE with a link whose target still exists
                        // and is not deleted gives false; any other follow-up type gives true.
                        checkObjectLinkResult = standardCheckIfObjectLinkAllowPF(postFunction, objectLink);
                    }

                    // Returning here skips the configurer's checkConditions and the closing Finish
                    // log line.
                    if (!checkObjectLinkResult) {
                        return;
                    }

                    // A fresh link gets only source and post function; its target is set after
                    // something is generated, and only then is it persisted.
                    if (objectLink == null) {
                        logger
                            .info(
                                "PostFunctionProcessorService {}; ObjectLink for postfunction and source object is null, creates new.",
                                this);
                        // The new link exists only in memory until a generated object gives it a
                        // target.
                        objectLink = new PostFunctionObjectLink();
                        objectLink.setPostFunction(postFunction);
                        // The source reference stores the runtime class name as a string, together
                        // with the id.
                        objectLink.setSource(new DynamicReference(sourceObject.getClass().getName(), sourceObject
                            .getId()));
                    } else {
                        // An existing link is kept and later handed to the factory unchanged.
                        logger.info("PostFunctionProcessorService {}. objectLink is null", this);
                    }
                } else {
                    logger.info("PostFunctionProcessorService {}. isCheckObjectLinks = false", this);
                }
                // When isCheckObjectLinks is false, objectLink stays null here and is passed to
                // the factory as null.
                PostFunctionExecutionResultCheckConditions result =
                    postFunctionConfigurer.checkConditions(sourceObject, postFunction);
                // A null result is treated like a refusal: it is logged, and the factory is not
                // called.
                if (result != null) {
                    // The result is logged under the configurer's class, so log entries show which
                    // configurer decided.
                    new PostFunctionExecutionResultLogger(postFunctionConfigurer.getClass()).log(result);
                    if (result.getCheckConditionResult()) {
                        PostFunctionExecutionResultProcess resultProcess;
                        // onBeforeCreateNextTask is a Boolean, so null here throws
                        // NullPointerException when unboxed, which the catch then wraps.
                        if (onBeforeCreateNextTask) {
                            // The flag selects which factory method runs; both calls get the same
                            // link, which may be null, and the source cast to
                            // IPostFunctionSupport.
                            resultProcess =
                                postFunctionFactory.processAffectingNextTask(postFunction, objectLink,
                                    (IPostFunctionSupport) sourceObject);
                        } else {
                            resultProcess =
                                postFunctionFactory.process(postFunction, objectLink,
                                    (IPostFunctionSupport) sourceObject);
                        }
                        // A null result skips both the link save and the follow-up request.
                        if (resultProcess != null) {

                            new PostFunctionExecutionResultLogger(postFunctionFactory.getClass()).log(resultProcess);
                            // This object drives both what follows: the link's target and the
                            // follow-up request.
                            IDomainObject generatedObject = resultProcess.getGeneratedObject();
                            if (generatedObject == null) {
                                logger
                                    .info(
                                        "PostFunctionProcessorService {} result for onBeforeCreateNextTask = {}. Generated object is null",
                                        this,
                                        onBeforeCreateNextTask);
                            } else {
                                logger.info(
                                    "PostFunctionProcessorService {} result for onBeforeCreateNextTask = {}. " +
                                        "Generated object {}: {}.", new Object[]{this, onBeforeCreateNextTask,
                                    generatedObject.toIdClassPair().getClazz().getName(), generatedObject
                                        .toIdClassPair().getId()});
                            }
                            // The link is saved only when something was generated, so a failed run
                            // never leaves a link without a target.
                            if (generatedObject != null && objectLink != null && postFunctionFactory
                                    .isCheckObjectLinks(postFunction.getActionType())) {
                                logger.info("PostFunctionProcessorService {}. Save postFunctionObjectLink", this);
                                // The target is stored the same way as the source, runtime class
                                // name plus id, which isGeneratedBefore later resolves with
                                // Class.forName.
                                objectLink.setTarget(new DynamicReference(generatedObject.getClass().getName(),
                                    generatedObject.getId()));
                                // When the link was loaded rather than created, it is the same
                                // object that was just given a new target.
                                postFunctionObjectLinkPersister.persist(objectLink);
                            } else {
                                logger.info(
                                    "PostFunctionProcessorService {} Creating new ObjectLink: generatedObject={} isCheckObjectLinks={}",
                                    new Object[]{this, generatedObject,
                                    postFunctionFactory.isCheckObjectLinks(postFunction.getActionType())});

                            }

                            // A follow-up request is saved independently of whether the link was
                            // saved.
                            if (isFollowupRequestPossible(postFunctionFactory, sourceObject, generatedObject,
                                    postFunction.getActionType())) {
                                // isFollowupRequestPossible has already checked that sourceObject
                                // is an IFollowupDTOHolder, so the cast on the next statement
                                // cannot fail.
                                logger.info(
                                    "PostFunctionProcessorService {}. Save followUpRequest for business function {}",
                                    this, postFunctionFactory.getBusinessFunctionName(postFunction.getActionType()));
                                // The business function name is computed again here; it is the
                                // same value that was used to look up the follow-up type.
                                followupRequestActionService.saveCreatedFollowUpRequest(((IFollowupDTOHolder)
                                    sourceObject).getFollowupDto(), generatedObject,
                                    postFunctionFactory.getBusinessFunctionName(
                                        postFunction.getActionType()));
                            } else {
                                logger.info(
                                    "PostFunctionProcessorService {}. " +
                                        "It's impossible to create followUpRequest for business function {} " +
                                        "generatedObject={}  sourceObject instanceof IFollowupDTOHolder = {}",
                                    new Object[]{this,
                                    postFunctionFactory.getBusinessFunctionName(postFunction.getActionType()),
                                    generatedObject, sourceObject instanceof IFollowupDTOHolder});
                            }
                        } else {
                            logger.info(
                                "PostFunctionProcessorService {}. process or processAffectingNextTask returns null",
                                this);
                        }
                    } else {
                        logger.info("PostFunctionProcessorService {}. checkConditions returns false", this);
                    }
                } else {
                    logger.info("PostFunctionProcessorService {}. checkConditions returns null", this);
                }
            } else {
                logger.info("PostFunctionProcessorService {}. PostFunctionFactory {}, PostFunctionConfigurer {}",
                    new Object[]{this, postFunctionFactory, postFunctionConfigurer});
            }


            // Reached after every branch except the early returns from the link checks and any
            // exception.
            logger.info("Finish PostFunctionProcessorService {}.", this);
        } catch (Throwable e) {
            logger.error("PostFunctionProcessorService exception", e);
            // The original throwable is kept as the cause, so callers can still inspect it.
            throw new RuntimeException(e);
        }
    }

    /**
     * Expects a link whose target is set; getTarget() is dereferenced without a null check, and
     * standardCheckIfObjectLinkAllowPF only calls this when the target is present. Example: a
     * target class that loads and an id whose object exists and is not deleted gives true.
     */
    @Override
    public boolean isGeneratedBefore(final PostFunctionObjectLink objectLink) {

        // Null signals that the target class could not be resolved.
        DAO dao = null;

        try {
            // An unloadable class leaves dao null, and the link is then treated as not generated.
            dao = DAOImpl.createDAO((Class) Class.forName(objectLink.getTarget().getDomainObjectClassName()));
        } catch (ClassNotFoundException ignore) {
        }

        if (dao != null) {
            // A target that is missing or marked deleted counts as not generated, so CREATE_ONCE
            // may then run again.
            IDomainObject targetObject = dao.load(objectLink.getTarget().getDomainObjectId());
            if (targetObject != null && !targetObject.isDeleted()) {
                // True only when the target loads and its isDeleted() is false.
                logger.info("PostFunctionProcessorServiceService {}. Target Object {}: {}", new Object[]{this,
                    targetObject.toIdClassPair().getClazz().getName(), targetObject.toIdClassPair().getId()});
                return true;
            } else {
                logger.info("PostFunctionProcessorService {} CheckObjectLink: targetObject {}", this, targetObject ==
                    null ? "is null" : "isDeleted=" + targetObject.isDeleted());
            }
        } else {
            logger.info("PostFunctionProcessorService {}. DAO is null {}",
                this, objectLink.getTarget().getDomainObjectClassName());
        }

        // Three paths lead here: an unresolvable class, a missing target, or a target marked
        // deleted.
        return false;
    }

    /**
     * Returns true only when all four hold: a generated object exists, the source carries
     * follow-up data, the business function name is non-empty, and a matching follow-up type is
     * registered.
     */
    private boolean isFollowupRequestPossible(final IPostFunctionFactory postFunctionFactory,
        final IDomainObject sourceObject, final IDomainObject generatedObject,
        final PostFunctionActionType postFunctionActionType) {

        // Requires a generated object, a source that carries follow-up data, and a non-empty
        // business function name.
        if (generatedObject == null || !(sourceObject instanceof IFollowupDTOHolder) || Strings
            .isNullOrEmpty(postFunctionFactory.getBusinessFunctionName(postFunctionActionType))) {
            // The instanceof test comes before the casts below, so those casts cannot throw.
            return false;
        }
        // A follow-up type must also be registered for the source class and function.
        if (followupTypeService.getFollowupTypeByDataTypeNameAndFunction(((IFollowupDTOHolder) sourceObject)
                .getFollowupDto().getFollowupSourceObjectClass(), postFunctionFactory
                .getBusinessFunctionName(postFunctionActionType)) == null) {
            // No registered follow-up type means no request, even when every earlier condition
            // holds.
            return false;
        }
        return true;
    }

    /**
     * Default rule used when the factory has no custom checker; it can only block and never
     * requires a link to exist.
     */
    private boolean standardCheckIfObjectLinkAllowPF(final PostFunction postFunction,
        final PostFunctionObjectLink objectLink) {
        // Starts as true, so a null link, a link without a target, or a non-CREATE_ONCE type all
        // let processing go on.
        boolean result = true;
        // Only CREATE_ONCE with a link that already has a target can block processing; every other
        // case returns true.
        if (PostFunctionFollowUpType.CREATE_ONCE.equals(postFunction.getFollowUpType()) && objectLink != null &&
                objectLink.getTarget() != null) {

            // This loads the target from the database through its own DAO, so each CREATE_ONCE
            // check costs one load.
            if (isGeneratedBefore(objectLink)) {
                logger.info("PostFunctionProcessorServiceService {}. CREATE_ONCE. isGeneratedBefore = true", this);
                result = false;
            }
        } else {
            logger.info("PostFunctionProcessorService {}. CheckObjectLink FollowUpType={}, objectLink.getTarget()={}",
                new Object[]{this, postFunction.getFollowUpType(), objectLink != null ? objectLink.getTarget() : null});
        }
        return result;
    }

    /**
     * Delegates to the checker and returns its answer unchanged; the branches only choose the log
     * text.
     */
    private boolean customCheckIfObjectLinkAllowPF(final PostFunctionObjectLinkCustomChecker customChecker,
        final PostFunctionObjectLink objectLink, final PostFunction postFunction, final IDomainObject sourceObject) {
        boolean result = customChecker.isObjectLinkAllowPostFunctionProcessing(objectLink, postFunction, sourceObject);
        if (result) {
            logger.info("PostFunctionObjectLinkCustomChecker {}. isObjectLinkAllowPostFunctionProcessing = true",
                customChecker);
        } else {
            logger.info("PostFunctionObjectLinkCustomChecker {}. isObjectLinkAllowPostFunctionProcessing = false",
                customChecker);
        }
        return result;
    }
}
