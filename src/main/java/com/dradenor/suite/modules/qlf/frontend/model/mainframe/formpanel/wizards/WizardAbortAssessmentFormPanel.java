/*
 * Wizard panel for aborting an assessment task, showing the assessment task icon and a translated
 * abort title, and passing the user's comment to its task service on finish. processFinish does
 * not call the service directly: it packs itself and the comment into an array, wraps that array
 * in a closure and hands it to Spring's annotation transaction aspect along with a static join
 * point. The aspect runs the closure, which calls processFinish_aroundBody0, so the service call
 * happens inside the transaction the aspect manages. The static join point is built once when the
 * class loads.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.formpanel.wizards;

import com.dradenor.suite.common.icon.IIcon;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.modules.EntityIcon;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.services.impl.AbortAssessmentServiceImpl;
import com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.formpanel.WorkflowWizardDomainObjectFormPanel;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

public class WizardAbortAssessmentFormPanel
	extends WorkflowWizardDomainObjectFormPanel<Assessment,AbortAssessmentServiceImpl> {

	/**
	 * Describes the execution of processFinish; it is set in the static initializer and passed to
	 * the aspect on every call.
	 */
	private static JoinPoint.StaticPart ajc$tjp_0;

	static {
		ajc$preClinit();
	}

	@Override
	public IIcon getEntityIcon() {
		return new EntityIcon("qlfAssessmentTask");
	}

    @Override
    public TranslatableLabel getTitle() {
        return new TranslatableLabel("wizard.qlf.abortAssessment.title");
    }

	@Transactional
	public void processFinish(String comment){
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		// Slot 0 holds the panel and slot 1 the comment; the closure reads both by these
		// positions, so the order must not change.
		Object[] args = new Object[2];
		args[0] = this;
		args[1] = comment;
		aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
				new WizardAbortAssessmentFormPanel$AjcClosure1(args), ajc$tjp_0);
	}

	// body of processFinish, run inside the transaction by the closure
	static final void processFinish_aroundBody0(WizardAbortAssessmentFormPanel ajc$this, String comment) {
		// The service type comes from the class's second type argument,
		// AbortAssessmentServiceImpl.
		ajc$this.getTaskService().processFinish(comment);
	}

	private static void ajc$preClinit() {
		Factory factory = new Factory("WizardAbortAssessmentFormPanel.java", WizardAbortAssessmentFormPanel.class);
		// Describes processFinish by name, declaring class, a single String parameter named
		// comment, and a void return.
		ajc$tjp_0 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "processFinish",
				"com.dradenor.suite.modules.qlf.frontend.model.mainframe.formpanel.wizards.WizardAbortAssessmentFormPanel",
				"java.lang.String", "comment", "", "void"), 43);
	}
	
}
