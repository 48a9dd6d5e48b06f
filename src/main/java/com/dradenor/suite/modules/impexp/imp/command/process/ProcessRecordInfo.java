/*
 * Carries one record through import processing, together with its sequence number, the domain
 * objects produced from it for storage, and any throwable raised while it was handled. Code in
 * this package can fill the number and record, and optionally the object set, through the
 * constructors. Everything else is read and written through accessors.
 */
package com.dradenor.suite.modules.impexp.imp.command.process;

import com.dradenor.suite.modules.impexp.imp.datasource.IRecord;

import java.util.Set;

public class ProcessRecordInfo {
	
	/**
	 * Stays 0 when the public no-argument constructor is used and no setter is called.
	 */
	long processRecordNumber = 0;
	
	IRecord recordToProcess;
	
	/**
	 * Stays null unless it is passed to the three-argument constructor or set explicitly.
	 */
	Set<Object> domainObjectsToStore;

	/**
	 * Stays null until setException is called; a non-null value records the failure for this
	 * record.
	 */
	Throwable exception;
	
	
	public ProcessRecordInfo() {

	}
	
	ProcessRecordInfo(long processRecordNumber, IRecord recordToProcess ) {
		this.processRecordNumber = processRecordNumber;
		this.recordToProcess = recordToProcess;

	}

	ProcessRecordInfo(long processRecordNumber, IRecord recordToProcess,
	    Set<Object> domainObjectsToStore) {
		this.processRecordNumber = processRecordNumber;
		this.recordToProcess = recordToProcess;
		this.domainObjectsToStore = domainObjectsToStore;
	}
	
	public Set<Object> getDomainObjectsToStore() {
		return domainObjectsToStore;
	}

	public void setDomainObjectsToStore(Set<Object> domainObjectsToStore) {
		this.domainObjectsToStore = domainObjectsToStore;
	}

	
	/**
	 * @return Returns the recordToProcess.
	 */
	public IRecord getRecordToProcess() {
		return recordToProcess;
	}

	
	/**
	 * @param recordToProcess The recordToProcess to set.
	 */
	public void setRecordToProcess(IRecord recordToProcess) {
		this.recordToProcess = recordToProcess;
	}

	/**
	 * @return Returns the processRecordNumber.
	 */
	public long getProcessRecordNumber() {
		return processRecordNumber;
	}

	/**
	 * @param processRecordNumber The processRecordNumber to set.
	 */
	public void setProcessRecordNumber(long processRecordNumber) {
		this.processRecordNumber = processRecordNumber;
	}

	public Throwable getException() {
		return exception;
	}

	public void setException(Throwable exception) {
		this.exception = exception;
	}

	/**
	 * Includes all four fields, so a logged instance shows the record, its objects and any failure
	 * together.
	 */
	@Override
	public String toString() {
		return "ProcessRecordInfo{" +
				"processRecordNumber=" + processRecordNumber +
				", recordToProcess=" + recordToProcess +
				", domainObjectsToStore=" + domainObjectsToStore +
				", exception=" + exception +
				'}';
	}
}
