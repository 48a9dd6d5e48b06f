/*
 * Form handler for bulk actions that delegates its work to an IBulkActionProcessor supplied
 * through setBulkActionProcessor. The processor provides the initial DTO and runs the action
 * either at once, with success and error counts reported to the user, or as a scheduled background
 * task. Opening and saving single objects always throw InappropriateUsageException.
 */
package com.dradenor.suite.frontend.model.mainframe.content.formpanel.handler.impl;

import com.dradenor.suite.common.exception.infrastructure.InappropriateUsageException;
import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.handler.IBulkActionBoxPersistenceHandler;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.transfer.object.IReference;
import com.dradenor.suite.modules.ccc.domain.BulkActionResult;
import com.dradenor.suite.modules.ccc.services.IBulkActionProcessor;
import com.dradenor.suite.modules.scheduler.services.impl.BackgroundActionSchedulerService;
import com.dradenor.suite.view.model.components.feedback.reporter.FeedbackReporter;

import org.springframework.beans.factory.annotation.Autowired;

public class BaseBulkActionBoxPersistenceHandler<R extends IReference,DO extends IDomainObject> implements IBulkActionBoxPersistenceHandler<R,DO>{

  /**
   * Must be set before onInit or either execute method. The asserts only check this when
   * assertions are enabled; otherwise onInit and executeBulkAction fail with NullPointerException.
   */
  private IBulkActionProcessor<DO, R> bulkActionProcessor;
  @Autowired private BackgroundActionSchedulerService backgroundActionSchedulerService;

  public static final String BULK_ACTION_JOB_NAME = "customJobForBulkeActionCreate";


  @Override
  public R onInit(){
    assert bulkActionProcessor != null;
    return bulkActionProcessor.getBulkDTO();
  }

  @Override
  public void executeBulkAction(){
    assert bulkActionProcessor != null;

    final BulkActionResult bulkActionResult = bulkActionProcessor.process();
    // The two checks are independent, so a partly failed run shows both messages. For example, 5
    // entries in the message map and 2 in the exception map give an info message substituted with
    // 5 and an error substituted with 2, while an empty result shows nothing.
    if(bulkActionResult.getDomainObjectMessageMap().size() > 0){
     FeedbackReporter.INSTANCE.info(new TranslatableLabel("message.bulkAction.success").setSubstitutor(new SimpleSubstitutor(bulkActionResult.getDomainObjectMessageMap().size())));
    }
    if(bulkActionResult.getDomainObjectExceptionMap().size() > 0){
       FeedbackReporter.INSTANCE.error(new TranslatableLabel("validation.exception.bulkAction.wrongProcess").setSubstitutor(new SimpleSubstitutor(bulkActionResult.getDomainObjectExceptionMap().size())));
    }

  }

  @Override
  public void executeBulkActionInBackground(){
    assert bulkActionProcessor != null;

    // Runs through the scheduler under BULK_ACTION_JOB_NAME; no feedback is reported from here.
    backgroundActionSchedulerService.runBackgroundActionScheduledTask(BULK_ACTION_JOB_NAME, bulkActionProcessor);
  }


  @Override
  public R onOpen( final Long id ){
    // Bulk handling has no single object to open or save, so this method and both save methods
    // always reject the call.
    throw new InappropriateUsageException( new TranslatableLabel( "Bulk action processing doesn't support objects opening", false ) );
  }

  @Override
  public R onSaveNew( final R domainObjectReference ){
    throw new InappropriateUsageException( new TranslatableLabel( "Bulk action processing doesn't support saving objects directly", false ) );
  }

  @Override
  public R onSaveExisting( final R domainObjectReference ){
    throw new InappropriateUsageException( new TranslatableLabel( "Bulk action processing doesn't support saving objects directly", false ) );
  }

  @Override
  public void onCancel(){
    //nothing to perform
  }

  @Override
  public void setBulkActionProcessor( final IBulkActionProcessor<DO, R> bulkActionProcessor){
    this.bulkActionProcessor = bulkActionProcessor;
  }


}
