/*
 * Lets a user change a classification's class by editing its scorecard answers, and can first
 * upgrade it to the last released scorecard. If the task name is "Update_And_Edit_Class" when
 * openTask runs, a modernizer upgrades the answers, records which hard-fact answers to subscribe
 * or unsubscribe on cancel, and moves the scorecard pointer. completeOption rebuilds the result
 * only if answers changed or an upgrade happened, and publishes an event when the class differs.
 * closeTask replays the recorded subscription changes and resets the processor and both sets.
 * setTaskName must precede openTask to select the upgrade path.
 */
package com.dradenor.suite.modules.cla.services.impl.taskservices;

import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.workflow.IWorkflowTask;
import com.dradenor.suite.messaging.publisher.IEventPropagator;
import com.dradenor.suite.modules.cla.domain.ClaClass;
import com.dradenor.suite.modules.cla.domain.ClaClassification;
import com.dradenor.suite.modules.cla.domain.ClaResult;
import com.dradenor.suite.modules.cla.domain.answer.ClaChoiceAnswer;
import com.dradenor.suite.modules.cla.domain.scorecard.ClaScorecard;
import com.dradenor.suite.modules.cla.services.IClaOptionTaskService;
import com.dradenor.suite.modules.cla.services.impl.daoservices.ClaScorecardLoader;
import com.dradenor.suite.modules.cla.services.process.ClaAnswerCreator;
import com.dradenor.suite.modules.cla.services.process.ClaAnswerProcessor;
import com.dradenor.suite.modules.cla.services.process.ClaFormulaCalculationHelper;
import com.dradenor.suite.modules.cla.services.process.ClaScorecardModernizer;

import java.util.HashSet;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.transaction.annotation.Transactional;

public class ClaOptionEditClassWithScorecardTaskServiceImpl
        extends ClaAbstractTaskServiceImpl<ClaClassification>
        implements IClaOptionTaskService {

    /**
     * Cast to ClaScorecardLoader in openTask to find the last released scorecard for the
     * classification's pointer.
     */
    @Operator(ClaScorecard.class)
    private Loader scorecardLoader;

    @Autowired
	@Qualifier("jmsEventPropagator")
    private IEventPropagator jmsEventPropagator;
    /**
     * Defaults to "Edit_Class"; only "Update_And_Edit_Class" enables the upgrade branch in
     * openTask.
     */
    private String taskName = "Edit_Class";
    /**
     * Set after an upgrade so completeOption rebuilds and saves the result even when no answer was
     * edited.
     */
    private boolean scorecardHasBeenUpdated = false;
    private ClaAnswerProcessor answerProcessor;
    /**
     * Filled from the modernizer on the upgrade path, otherwise empty, so closeTask's loops do
     * nothing for a plain edit.
     */
    private Set<ClaChoiceAnswer> hfToSubscribeIfCancel = new HashSet<>();
    private Set<ClaChoiceAnswer> hfToUnSubscribeIfCancel = new HashSet<>();

    public ClaOptionEditClassWithScorecardTaskServiceImpl() {
        super(ClaClassification.class);
    }

    @Override
    public void openTask(IWorkflowTask task, ClaClassification domainObject) {
        super.openTask(task, domainObject);
        if (getTaskName().equals("Update_And_Edit_Class")) {
            ClaScorecard lastReleasedScorecard = ((ClaScorecardLoader)scorecardLoader)
                    .findLastReleasedByPointer(domainObject.getScorecardPointer());
            ClaScorecardModernizer scorecardModernizer = new ClaScorecardModernizer(
                    domainObject,
                    lastReleasedScorecard,
                    new ClaAnswerCreator(),
                    hardFactSubscriber,
                    new ClaFormulaCalculationHelper(formulaCalculator)
            );
            scorecardModernizer.upgrade();
            hfToSubscribeIfCancel = scorecardModernizer.getHfToSubscribeIfCancel();
            hfToUnSubscribeIfCancel = scorecardModernizer.getHfToUnSubscribeIfCancel();
            // Points the classification at the released scorecard its answers were just upgraded
            // to.
            domainObject.getScorecardPointer().setSliceByForce(lastReleasedScorecard);
            scorecardHasBeenUpdated = true;
        }
        createAnswerProcessor();
    }

    /**
     * Reuses an existing processor; closeTask sets it to null so the next openTask builds a fresh
     * one.
     */
    private void createAnswerProcessor() {
        if (answerProcessor == null) {
            answerProcessor = getAnswerProcessor();
        }
    }

    @Transactional
    @Override
    public void completeOption() {
        // updateAnswers is evaluated first and therefore always runs. If it reports no change and
        // no upgrade happened, nothing is saved and the task is not finished.
        if (answerProcessor.updateAnswers() || scorecardHasBeenUpdated) {
            ClaResult result = resultConstructor.constructResult(getDomainObject());
            // Called before setResult so the comparison is between the old result's class and the
            // newly built one.
            sendJMSEventIfClassificationClassUpdated(domainObject, result.getResultClass());
            domainObject.setResult(result);
            // The new result is saved before the classification that refers to it.
            saveOrUpdate(result);
            saveOrUpdate(domainObject);
            finishTask(workflowTask, null);
            sendNotifications("Classification_class_has_been_changed_to_responsible",
                    "Classification_class_has_been_changed_to_administrator",
                    "Classification_class_has_been_changed_to_viewer");
        }
    }

    private void sendJMSEventIfClassificationClassUpdated(ClaClassification classification, ClaClass resultClass) {
        // A null new class sends nothing. Example: old class A and new class B publish the event;
        // A and A do not.
        if (resultClass != null && !classification.getResult().getResultClass().equals(resultClass)) {
            jmsEventPropagator.send(classification, "CLASSIFICATION_CLASS_UPDATED");
        }
    }

    @Override
    public void closeTask() {
        // Applies the recorded subscribe and unsubscribe actions before the closing logic in the
        // superclass runs.
        for (ClaChoiceAnswer hfAnswer : hfToSubscribeIfCancel) {
            hardFactSubscriber.subscribe(hfAnswer, domainObject);
        }
        for (ClaChoiceAnswer hfAnswer : hfToUnSubscribeIfCancel) {
            hardFactSubscriber.unSubscribe(hfAnswer, domainObject);
        }
        // Fresh empty sets and a null processor leave no state from this task for the next
        // openTask.
        hfToSubscribeIfCancel = new HashSet<>();
        hfToUnSubscribeIfCancel = new HashSet<>();
        answerProcessor = null;
        super.closeTask();
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }
}
