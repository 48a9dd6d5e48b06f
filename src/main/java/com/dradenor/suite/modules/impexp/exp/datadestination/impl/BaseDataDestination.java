/*
 * Writes exported domain objects to a temporary text file and stores that file as an attachment of
 * an Export. A caller first configures it with setConfiguration, setImportDefinition and
 * setExport. It then calls open, optionally writeHeaders, writeRecord once per object, and finally
 * finish. finish closes the writer, attaches and deletes the file, and marks the destination
 * finished so later close calls do nothing. Each record is built generically from the first domain
 * entity's column-to-field mapping, while subclasses decide the column type and how records and
 * headers become text.
 */
package com.dradenor.suite.modules.impexp.exp.datadestination.impl;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.util.FileUtil;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.impexp.exp.context.IExportContext;
import com.dradenor.suite.modules.impexp.exp.datadestination.ExportDataDestinationConfiguration;
import com.dradenor.suite.modules.impexp.exp.datadestination.IExportDataDestination;
import com.dradenor.suite.modules.impexp.exp.datadestination.IExportHeader;
import com.dradenor.suite.modules.impexp.exp.domain.Export;
import com.dradenor.suite.modules.impexp.imp.command.process.ImportObjectPropertiesUtils;
import com.dradenor.suite.modules.impexp.imp.config.ColumnToFieldInfo;
import com.dradenor.suite.modules.impexp.imp.config.DomainEntityInfo;
import com.dradenor.suite.modules.impexp.imp.config.ImportDefinition;
import com.dradenor.suite.modules.impexp.imp.datasource.IImportColumn;
import com.dradenor.suite.modules.impexp.imp.util.UnicodeBomUtil;
import com.dradenor.suite.modules.impexp.util.ImpExpAttachmentUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.time.DateFormatUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 *	Base data destination
 */
public abstract class BaseDataDestination implements IExportDataDestination {

	private static Logger log = Log.getLogger(BaseDataDestination.class);

	@Autowired
	private ImportObjectPropertiesUtils impExpObjectPropertiesUtils;

	@Autowired
	private ImpExpAttachmentUtils impExpAttachmentUtils;

	private String fileName;

	protected File tempFile;

	/**
	 * Must be set before open or writeHeaders, since both read encoding, BOM and header settings
	 * from it; it is null until setConfiguration is called.
	 */
	ExportDataDestinationConfiguration configuration;

	private OutputStreamWriter writer;
	private ImportDefinition importDefinition;
	/**
	 * Counts objects passed to writeRecord, including ones whose writing threw; subclasses may
	 * reset it.
	 */
	private Long currentRecordNumber = 0L;
	/**
	 * Set by finish; once true, close returns at once, so the file is never attached twice.
	 */
	private boolean isFinished;
	private Export exportObj;

	@Override
	public ImportDefinition getImportDefinition() {
		return this.importDefinition;
	}

	/**
	 * @param importDefinition
	 *            the importDefinition to set
	 */
	public void setImportDefinition(ImportDefinition importDefinition) {
		this.importDefinition = importDefinition;
	}

	@Override
	public Long getCurrentRecordNumber() {
		return this.currentRecordNumber;
	}

	/**
	 * @param currentRecordNumber
	 *            the counter to set
	 */
	public void setCurrentRecordNumber(Long currentRecordNumber) {
		this.currentRecordNumber = currentRecordNumber;
	}

	@Override
	public void init() {
	}

	@Override
	public void open() {
		try {
			// The name is built from the import definition type, so setImportDefinition must come
			// first; the same name is later used for the attachment, while the temp file gets a
			// random name that contains it.
			fileName = generateFileName();
			tempFile = File.createTempFile(fileName, "tmp");
			FileOutputStream fos = new FileOutputStream(tempFile);
			this.writer = new OutputStreamWriter(new BufferedOutputStream(fos), configuration.getEncoding());
			// The BOM goes straight to the file stream, bypassing the buffered writer, and still
			// lands first because nothing has been written through the writer yet; it is added
			// only for exactly "UTF-8", as equals is case-sensitive.
			if (configuration.isWriteBomSignature() && configuration.getEncoding().equals("UTF-8")) {
				UnicodeBomUtil.addBOM(fos, configuration.getEncoding());
			}
		} catch (IOException e) {
			// Failure to create the temp file is raised as the critical variant, unlike failure on
			// close.
			throw new DataDestinationCriticalException(new TranslatableLabel("exception.exp.create.tmp.file"), e);
		}
	}

	@Override
	public void close() {
		if (isFinished) {
			return;
		}
		// If open never ran or no Export was set, close does nothing and no attachment is stored.
		if ((tempFile != null) && (exportObj != null) && (writer != null)) {
			try {
				// Flushing before attaching puts all buffered bytes on disk before the attachment
				// utility reads the file by its path.
				writer.flush();
				writer.close();
			} catch (IOException e) {
				throw new DataDestinationException(new TranslatableLabel("exception.exp.close.tmp.file"), e);
			}
			// save file to export attachments
			impExpAttachmentUtils.addAttachment(exportObj, fileName, tempFile.getAbsolutePath());
			// delete temporary file
			if (!FileUtil.delete(tempFile)) {
				log.warn("Can't delete file: " + tempFile.getAbsolutePath());
			}
		}
	}

	@Override
	public void writeHeaders(IExportContext expCtx) {
		if (!configuration.isWriteHeaders()) {
			return;
		}
		List<IExportHeader> exportHeaders = getImportDefinition().getExportHeaders();
		if (CollectionUtils.isNotEmpty(exportHeaders)) {
			for (IExportHeader exportHeader : exportHeaders) {
				Object headerData = exportHeader.getHeaderData(expCtx);
				// Headers that return null for this context are skipped.
				if (headerData != null) {
					writeToFile(headerData);
				}
			}
		}
	}

	@Override
	public boolean isFinished() {
		return isFinished;
	}

	/**
	 * @param finished
	 *            the finished to set
	 */
	protected void setFinished(boolean finished) {
		isFinished = finished;
	}

	/**
	 * Returns name of file with extracted data
	 * 
	 * @return the fileName
	 */
	public String getFileName() {
		return fileName;
	}

	/**
	 * @return the writer
	 */
	protected OutputStreamWriter getWriter() {
		return writer;
	}

	@Override
	public void finish() {
		// close must run before the flag is set, because close returns immediately once finished
		// is true.
		close();
		setFinished(true);
	}

	/**
	 * Sets export object for current data destination
	 */
	public void setExport(Export impExp) {
		this.exportObj = impExp;
	}

	/**
	 * Generate file name
	 */
	private String generateFileName() {
		// The timestamp goes down to milliseconds, so two destinations of the same type opened in
		// the same millisecond get the same name.
		return String.format("%s-%s.txt", importDefinition.getType(), DateFormatUtils.format(System.currentTimeMillis(), "yyyyMMdd_hhmmssSSS"));
	}

	public void setConfiguration(ExportDataDestinationConfiguration configuration) {
		this.configuration = configuration;
	}

	@Override
	public void writeRecord(Object object) {
		log.trace("WriteRecord: " + object);
		try {
			IExportRecord recordToWrite = createRecordToWrite(object);
			writeRecordToFile(recordToWrite);
		} finally {
			// Counted in finally, so a record that fails to build or write still advances the
			// number.
			setCurrentRecordNumber(getCurrentRecordNumber() + 1);
		}
	}

	/**
	 * Creates record to write
	 * 
	 * @param object
	 */
	protected IExportRecord createRecordToWrite(Object object) {
		// Only the first domain entity of the definition is used, and columns are visited in
		// getColumnsToExport order.
		DomainEntityInfo domainEntityInfo = getDomainEntityInfo();

		Map<IImportColumn, ColumnToFieldInfo> columnToFieldMap = domainEntityInfo.getColumnToFieldMap();
		StandartExportRecord record = new StandartExportRecord();

		List<IImportColumn> columnsToExport = domainEntityInfo.getColumnsToExport();
		List<IExportColumn> exportColumns = new ArrayList<IExportColumn>(columnsToExport.size());
		for (IImportColumn definitionColumn : columnsToExport) {
			IExportColumn exportColumn = createExportColumn(definitionColumn, object);
			// Every exported column needs an entry in this mapping, since the result is
			// dereferenced without a check.
			ColumnToFieldInfo columnToFieldInfo = columnToFieldMap.get(definitionColumn);
			Object value = null;
			// A custom getter on the mapping takes precedence over the generic property lookup by
			// field name.
			if (columnToFieldInfo.getCustomPropertyGetter() != null) {
				value = columnToFieldInfo.getCustomPropertyGetter().getProperty(object, columnToFieldInfo.getFieldName());
			} else {
				value = impExpObjectPropertiesUtils.getObjectProperty(object, columnToFieldInfo.getFieldName());
			}
			// Only the raw value is stored; for flat files it is converted later, when the
			// column's getValue is called.
			exportColumn.setSourceValue(value);
			exportColumns.add(exportColumn);
		}
		record.setColumns(exportColumns);
		record.setRecordObject(object);
		return record;
	}

	protected abstract void writeRecordToFile(IExportRecord recordToWrite);

	protected abstract IExportColumn createExportColumn(IImportColumn column, Object doObject);

	protected abstract void writeToFile(Object objToWrite);

	public DomainEntityInfo getDomainEntityInfo() {
		ImportDefinition importDefinition = getImportDefinition();
		List<DomainEntityInfo> doInfosList = importDefinition.getDoInfosList();
		// Null when the definition has no domain entities or an empty list.
		if (CollectionUtils.isNotEmpty(doInfosList)) {
			return doInfosList.get(0);
		}
		return null;
	}
}
