/*
 * Runnable that processes one post function for one entity in the after phase, running as the
 * system user inside a transaction through PostFunctionProcessor$1. @Configurable lets Spring
 * inject the autowired and resource fields into instances built with new.
 */
package com.dradenor.suite.postfunction.xswe;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.security.AuthenticationRunner;
import com.dradenor.suite.kernel.services.HistorizableObjectUtil;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.postfunction.domain.PostFunction;
import com.dradenor.suite.postfunction.services.PostFunctionProcessorService;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public class PostFunctionProcessor implements Runnable {

	private final Logger logger = Log.getLogger(getClass());

	/**
	 * Package-private so PostFunctionProcessor$1 can read this field and the others below when it
	 * runs.
	 */
	PostFunction postFunction;

	IDomainObject domainObject;
	
	String workflowObjectClassName;

	@Autowired
	PostFunctionProcessorService postFunctionProcessorService;

	@Autowired
	private AuthenticationRunner authenticationRunner;
	
	@Resource(name = "nServiceRegister")
	NServiceRegister nServiceRegister;
	
	@Autowired
	HistorizableObjectUtil historizableObjectUtil;

	/**
	 * Only stores the arguments; no work happens until run is called.
	 */
	public PostFunctionProcessor(IDomainObject domainObject, PostFunction postFunction, String workflowObjectClassName) {
		this.domainObject = domainObject;
		this.postFunction = postFunction;
		this.workflowObjectClassName = workflowObjectClassName;
	}

	@Override
	public void run() {
		logger.info("PostFunctionProcessor starts new transaction");
		authenticationRunner.runAsSystem(new PostFunctionProcessor$1(this));
	}
}
