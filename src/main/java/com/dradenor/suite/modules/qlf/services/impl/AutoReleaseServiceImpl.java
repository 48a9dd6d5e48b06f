/*
 * Decides whether an inquiry may be released automatically, then runs the release under the system
 * identity and absorbs any failure. autoReleaseInquiry first checks the template's score bounds
 * and KO markings, and only prepares the questionnaire if that check passes. It then stores the
 * inquiry and calls the subclass's doRelease inside a system-run command. If that throws while the
 * inquiry is RELEASED, the status resolver reverts the status. prepareReleaseTask is a helper that
 * subclasses can use to find and open the workflow release task through their own release service.
 */
package com.dradenor.suite.modules.qlf.services.impl;

import com.dradenor.suite.common.exception.business.BusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.security.AuthenticationRunner;
import com.dradenor.suite.kernel.workflow.IBusinessProcessInstance;
import com.dradenor.suite.kernel.workflow.IWorkflowFacadeService;
import com.dradenor.suite.kernel.workflow.IWorkflowTask;
import com.dradenor.suite.kernel.workflow.WorkflowFacadeServiceFactory;
import com.dradenor.suite.kernel.workflow.services.ITaskService;
import com.dradenor.suite.modules.qlf.domain.process.BaseInquiry;
import com.dradenor.suite.modules.qlf.domain.process.enums.InquiryStatus;
import com.dradenor.suite.modules.qlf.services.interfaces.AutoReleaseService;
import com.dradenor.suite.modules.qlf.services.loaders.QuestionnaireInitializer;
import com.dradenor.suite.modules.qlf.services.utils.statusresolver.InquiryStatusResolver;

import java.math.BigDecimal;
import java.util.Collection;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.transaction.annotation.Transactional;

/**
 * Base implementation for auto release of inquiries.
 * @param <A> inquiry
 */
@Configurable
public abstract class AutoReleaseServiceImpl<A extends BaseInquiry> implements AutoReleaseService<A> {

  @Autowired
  AuthenticationRunner authenticationRunner;
  @Autowired
  WorkflowFacadeServiceFactory workflowFacadeServiceFactory;
  @Autowired
  QuestionnaireInitializer questionnaireInitializer;
  static final Logger log = Logger.getLogger(AutoReleaseServiceImpl.class);
  
  /**
   * Shared instance state: autoReleaseInquiry sets this before doRelease runs, so getInquiry
   * returns whichever inquiry was released last.
   */
  A inquiry;

  @Autowired
  protected InquiryStatusResolver statusResolver;
  
  public void setInquiry(A inquiry) {
    this.inquiry = inquiry;
  }

  @Override
  public A getInquiry() {
    return this.inquiry;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void autoReleaseInquiry(final A inquiry) {
    log.info("Start autorelease");
    // The questionnaire is initialized only for inquiries that pass the score check; otherwise the
    // method returns with nothing changed.
    if (canInquiryBeAutoReleasedByScore(inquiry)) {
      questionnaireInitializer.initializeQuestionnaireForInquiry(inquiry);
    } else {
      return;
    }
    log.info("Autorelease is allowed");
    // Exceptions from doRelease are caught and logged inside the command, so the caller of
    // autoReleaseInquiry never sees a release failure.
    this.authenticationRunner.runAsSystem(new ICommand() {
      @Override
      public void execute() {
        try {
          setInquiry(inquiry);
          doRelease(inquiry);
          log.info("Autorelease passed");
        } catch (Exception e) {
          log.info("Autorelease failed: " + e.getMessage(), e);
          // The status is reverted only if the failure left the inquiry RELEASED; any other status
          // is kept as it is.
          if (inquiry.getStatus().equals(InquiryStatus.RELEASED)) {
            revertStatus(inquiry);
          }
        }
      }
    });
  }

  /**
   * Returns {@code true} if the inquiry can be automatically released
   * by the rating score of questionnaire.
   */
  private boolean canInquiryBeAutoReleasedByScore(A inquiry) {
    // A null bound means no limit on that side, but a null score fails as soon as either bound is
    // set. Both bounds are inclusive: with min 50 and max 80, a score of 80 passes and 49.5 fails.
    // Any non-null, non-zero KO marking count also blocks release.
    Integer autoReleaseMinScore = inquiry.getSpontaneousTemplate().getAutoReleaseMinScore();
    Integer autoReleaseMaxScore = inquiry.getSpontaneousTemplate().getAutoReleaseMaxScore();
    if ((autoReleaseMinScore != null && (inquiry.getScore() == null || inquiry.getScore()
        .compareTo(new BigDecimal(autoReleaseMinScore.doubleValue())) < 0))
        || (autoReleaseMaxScore != null && (inquiry.getScore() == null || inquiry.getScore()
            .compareTo(new BigDecimal(autoReleaseMaxScore.doubleValue())) > 0))
        || (inquiry.getKOMarkings() != null && inquiry.getKOMarkings() != 0)) {
      return false;
    }
    return true;
  }

  protected void revertStatus(A inquiry) {
    inquiry.setStatus(statusResolver.revertStatus(inquiry));
  }

  /**
   * Returns inquiry's release task.
   */
  @Transactional(readOnly = true)
  protected IWorkflowTask prepareReleaseTask(A inquiry) {
    // Looks up the workflow instance for the inquiry and its tasks with the subclass's release
    // task name. It throws a BusinessException if no such task exists, or if opening it leaves the
    // release service with no domain object.
    IBusinessProcessInstance businessProcessInstance = this.getWorkflowFacadeService().getBusinessProcessInstance(inquiry.toIdClassPair());
    Collection<? extends IWorkflowTask> releaseTasks
        = this.getWorkflowFacadeService().findWorkflowTasksByName(businessProcessInstance, this.getReleaseTaskName(inquiry));
    if (releaseTasks.isEmpty()) {
      throw new BusinessException(new TranslatableLabel("qlf.workflow.releaseTask.notExist"));
    }
    // When several tasks share the name, the first one the collection yields is used.
    IWorkflowTask releaseTask = releaseTasks.iterator().next();
    this.getReleaseService().openTask(releaseTask, inquiry);
    if (this.getReleaseService().getDomainObject() == null) {
      throw new BusinessException(new TranslatableLabel("qlf.autorelease.inquiry.null"));
    }
    return releaseTask;
  }

  @Override
  public IWorkflowFacadeService getWorkflowFacadeService() {
    // Each call asks the factory for the facade registered under the "QLF" key.
    return this.workflowFacadeServiceFactory.getWorkflowFacadeService("QLF");
  }

  /**
   * Returns the name of release task.
   */
  protected abstract String getReleaseTaskName(A inquiry);

  /**
   * Process the release of inquiry.
   */
  protected abstract void doRelease(A inquiry);

  /**
   * Returns the service for releasing inquiry.
   */
  protected abstract <TS extends ITaskService<A>> TS getReleaseService();

  
}
