/*
 * Import helpers for hard facts: a name lookup over import columns, and the choice of key columns
 * that identify an existing fact. HFImportPersister casts its import utils to this class to reach
 * getColumn.
 */
package com.dradenor.suite.modules.hardfact.importdefinition;

import com.google.common.base.Preconditions;
import com.dradenor.suite.modules.impexp.imp.config.DomainEntityInfo;
import com.dradenor.suite.modules.impexp.imp.datasource.IImportColumn;
import com.dradenor.suite.modules.impexp.imp.datasource.IRecord;
import com.dradenor.suite.modules.impexp.util.ImpExpUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class HardFactImpExpUtils extends ImpExpUtils {
	public static final String HARD_FACT_IMPORT_DEFINITION_BEAN="HFC";

	// this is overriden only for Hardfact importDefinition - do not override for
	// other definitions
	protected List<IImportColumn> getKeyColumns(DomainEntityInfo domainEntityInfo, IRecord record) {
		// Key columns come from the entity definition's columns, but the choice depends on the
		// record's slmCode value. A filled slmCode becomes the single key, while an empty or null
		// one makes dataSource, resourceURL and sourceMessageCode the keys. If the definition
		// lacks slmCode, dataSource or resourceURL, or the record lacks slmCode, checkNotNull
		// throws NullPointerException.
		List<IImportColumn> doKeyColumns = new ArrayList<>();
		IImportColumn slmCodeColumn = getColumn(domainEntityInfo.getDoKeyColumns(), HFImportPersister.SLM_CODE);
		IImportColumn externalSystemColumn = getColumn(domainEntityInfo.getDoKeyColumns(),
				HFImportPersister.DATA_SOURCE);
		IImportColumn externalSystemCodeColumn = getColumn(domainEntityInfo.getDoKeyColumns(),
				HFImportPersister.RESOURCE_URL);
		IImportColumn sourceMessageCodeColumn = getColumn(domainEntityInfo.getDoKeyColumns(),
				HFImportPersister.SOURCE_MESSAGE_CODE);
		IImportColumn slmCodeRecordColumn = getColumn(record.getColumns(), HFImportPersister.SLM_CODE);
		Preconditions.checkNotNull(slmCodeColumn);
		Preconditions.checkNotNull(externalSystemColumn);
		Preconditions.checkNotNull(externalSystemCodeColumn);
		Preconditions.checkNotNull(slmCodeRecordColumn);

		Object columnValue = slmCodeRecordColumn.getValue();
		if (columnValue == null
				|| (columnValue instanceof String && StringUtils.isEmpty((String) columnValue))) {
			doKeyColumns.add(externalSystemColumn);
			doKeyColumns.add(externalSystemCodeColumn);
			doKeyColumns.add(sourceMessageCodeColumn);
		} else {
			doKeyColumns.add(slmCodeColumn);
		}
		return doKeyColumns;
	}

	/**
	 * Returns the first column whose name equals columnName exactly, or null when none does, so
	 * callers must handle null.
	 */
	public IImportColumn getColumn(List<IImportColumn> columns, String columnName) {
		for (IImportColumn column : columns) {
			if (column.getName().equals(columnName)) {
				return column;
			}
		}
		return null;
	}
}
