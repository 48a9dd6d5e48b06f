package com.dradenor.suite.modules.qlf.jobs;

import com.dradenor.suite.kernel.domain.IDomainObject;

/**
 * This class indicates the result of job execution 
 * It tells what object has been processed and what was the result (success/failed) with message and original exception
 * 
 *
 */
public class JobExcecutionResult {

	IDomainObject processingObject;
	Throwable originalException;
	String message;
	/**
	 * The default is FAILED, so a result is treated as failed unless the success code is set
	 * explicitly.
	 */
	JobExecutionResultCode resultCode = JobExecutionResultCode.FAILED;
	
	public IDomainObject getProcessingObject() {
		return processingObject;
	}
	public void setProcessingObject(IDomainObject processingObject) {
		this.processingObject = processingObject;
	}
	public Throwable getOriginalException() {
		return originalException;
	}
	public void setOriginalException(Throwable originalException) {
		this.originalException = originalException;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public JobExecutionResultCode getResultCode() {
		return resultCode;
	}
	public void setResultCode(JobExecutionResultCode resultCode) {
		this.resultCode = resultCode;
	}
	
	
	
}
