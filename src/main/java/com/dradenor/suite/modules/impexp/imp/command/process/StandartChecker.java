/*
 * Runs a syntactic check over import records on top of RecordBasedImportProcessor. Each record is
 * checked only for empty key columns and produces no objects to store. After base processing the
 * check flags are updated for this processor type. Column expansion and object validation are
 * handed to optional collaborators, and the pre-process and domain-object update hooks do nothing.
 */
package com.dradenor.suite.modules.impexp.imp.command.process;

import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.impexp.exception.ImportKeyColumnEmptyException;
import com.dradenor.suite.modules.impexp.imp.context.IImportContext;
import com.dradenor.suite.modules.impexp.imp.datasource.IImportColumn;
import com.dradenor.suite.modules.impexp.imp.datasource.IRecord;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

public class StandartChecker extends RecordBasedImportProcessor{

	private Logger log = Log.getLogger(StandartChecker.class);

	
	public StandartChecker() {
	
	}
	
	@Override
	public void process(IImportContext importContext) {
		super.process(importContext);
		
		// The flags are updated only after super.process has returned.
		getImpExpUtils().updateCheckFlags(getImpExpService(), importContext, getProcessorType());
	}

	@Override
	protected Set<Object> processInternal(IImportContext importContext, IRecord<?> recordToProcess) {

		// Reads the first column for the log line, so a record is assumed to have at least one
		// column.
		log.info("record processed: [" +
				recordToProcess.getColumns().get(0).getValue()+"]");

		for(IImportColumn importColumn: recordToProcess.getColumns()) {
			if(importColumn.isKeyColumn()) {
				// The key column's value is resolved with a set of all the record's columns passed
				// in, built anew for each key column.
				Set<IImportColumn> columnsSet = new HashSet<IImportColumn>(recordToProcess.getColumns());
				Object columnValue = importColumn.getValue(columnsSet);
				// Null or "" fails, and the first empty key column aborts the record with an
				// exception whose message is filled with that column's name.
				if(columnValue == null || (columnValue instanceof String && StringUtils.isEmpty((String) columnValue))) {
					throw new ImportKeyColumnEmptyException(new TranslatableLabel("exception.imp.validation.key.empty")
					  .setSubstitutor(new SimpleSubstitutor(importColumn.getName()))
					);
				}
			}
		}

		// Always returns an empty set, so checking never yields objects to store.
		return Collections.emptySet();

	}

	@Override
	public ImportProcessorType getProcessorType() {
		return ImportProcessorType.SYNTACTICAL_CHECKER;
	}

	@Override
	protected void addExtraColumns(IImportContext importContext, IRecord recordToProcess) {
		// With no expander configured, the record keeps only its own columns.
		if(getColumnsExpander() != null) {
			getColumnsExpander().addExtraColumns(importContext, recordToProcess);
		}
	}

	@Override
	protected void doPreProcessAction(IImportContext importContext) {
		
	}

	@Override
	protected List<ProcessRecordInfo> updateDomainObjects(IImportContext importContext,
			List<ProcessRecordInfo> recordsBundle) {
		
		// Returns an empty list, so no domain objects are updated during checking.
		return Collections.emptyList();
	}

	@Override
	protected void validateObjects(IImportContext importContext, Set<Object> objectsToStore) {
		// With no validator configured, objects pass without validation.
		if(getObjectsValidator() != null) {
			getObjectsValidator().validateObjects(importContext, objectsToStore);
		}
		
	}

}
