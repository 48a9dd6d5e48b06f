/*
 * Holds the arguments of a processBulkObject call in its state array for AspectJ around advice;
 * run casts its first argument to the service and state slots 1 and 2 to the assessment and DTO,
 * calls processBulkObject_aroundBody0, and returns null.
 */
package com.dradenor.suite.modules.qlf.services.bulkactions;

import com.dradenor.suite.modules.qlf.domain.bulk.BulkAssessmentCreateActionDTO;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;

import org.aspectj.runtime.internal.AroundClosure;

public class BulkCreateAssessmentsActionServiceImpl$AjcClosure1 extends AroundClosure {
  public BulkCreateAssessmentsActionServiceImpl$AjcClosure1 ( Object[] state ) {
    super(state );
  }
  public Object run ( Object[] ajc$args ) {
    Object[] state = this.state;
    BulkCreateAssessmentsActionServiceImpl.processBulkObject_aroundBody0 (( BulkCreateAssessmentsActionServiceImpl ) ajc$args [0], ( Assessment ) state [1], ( BulkAssessmentCreateActionDTO ) state [2]);
    return null;
  }
}
