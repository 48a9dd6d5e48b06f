/*
 * Command that processes one post function inside a Spring-managed transaction for
 * PostFunctionProcessor. execute hands an AroundClosure and a static join point to the annotation
 * transaction aspect, which runs execute_aroundBody0 within the transaction. That body reloads the
 * entity, disables history filters and calls the processor service in the after phase.
 */
package com.dradenor.suite.postfunction.xswe;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.services.newapproach.Loader;

import org.aspectj.lang.JoinPoint.StaticPart;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

class PostFunctionProcessor$1 implements ICommand {

	final PostFunctionProcessor processor;

	/**
	 * Set once by the static initializer, so it exists before execute passes it to the aspect.
	 */
	private static StaticPart ajc$tjp_0;

	static {
		ajc$preClinit();
	}

	PostFunctionProcessor$1(PostFunctionProcessor processor) {
		this.processor = processor;
	}

	@Override
	@Transactional
	public void execute() {
		AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
		aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new PostFunctionProcessor$1$AjcClosure1(
				new Object[] { this }), ajc$tjp_0);
	}

	static final void execute_aroundBody0(PostFunctionProcessor$1 ajc$this) {
		// The loader is found by the stored object's runtime class and the entity is reloaded by
		// id inside the transaction, so the stored instance supplies only its class and id.
		Loader loader = (Loader) ajc$this.processor.nServiceRegister.getService(ajc$this.processor.domainObject.getClass(), Loader.class);
		IDomainObject domainObject = (IDomainObject) loader.load(ajc$this.processor.domainObject.getId());
		// Disable history filters before processing
		ajc$this.processor.historizableObjectUtil.disableFilters();
		ajc$this.processor.postFunctionProcessorService.process(domainObject, ajc$this.processor.postFunction, false, ajc$this.processor.workflowObjectClassName);
	}

	private static void ajc$preClinit() {
		Factory factory = new Factory("PostFunctionProcessor.java", PostFunctionProcessor$1.class);
		ajc$tjp_0 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "execute", "com.dradenor.suite.postfunction.xswe.PostFunctionProcessor$1", "",
						"", "", "void"), 64);
	}
}
