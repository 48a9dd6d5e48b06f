/*
 * Stores hard facts during a CSV import, adding hard-fact checks around the generic flow of
 * StandartPersister. process1 first scans the source to make sure every record shares the first
 * record's type value, unless the definition allows different types, then hands over to the
 * parent. For each record, processInternal verifies or fills the SHA-512 hash and chooses which
 * identifying columns act as keys before delegating. persist and update normalise the value fields
 * and store through the hard-fact services' without-notify methods. doAfterBlockOfRecordsProcessed
 * then runs the subscription background task once per hard fact type, with a scope merged from the
 * block's successful facts.
 */
package com.dradenor.suite.modules.hardfact.importdefinition;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.MessageDigestUtil;
import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.kernel.domain.utils.UniqueCodeUtil;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.services.newapproach.Persister;
import com.dradenor.suite.kernel.services.newapproach.Updator;
import com.dradenor.suite.modules.hardfact.domain.DataTypeNameEnum;
import com.dradenor.suite.modules.hardfact.domain.HardFact;
import com.dradenor.suite.modules.hardfact.domain.HardFactType;
import com.dradenor.suite.modules.hardfact.domain.HardFactValue;
import com.dradenor.suite.modules.hardfact.domain.Scope;
import com.dradenor.suite.modules.hardfact.services.job.HardFactSubscriptionBackgroundSchedulerServiceImpl;
import com.dradenor.suite.modules.hardfact.services.loader.HardFactLoaderImpl;
import com.dradenor.suite.modules.hardfact.services.persister.HardFactPersisterImpl;
import com.dradenor.suite.modules.hardfact.services.updater.HardFactUpdaterImpl;
import com.dradenor.suite.modules.impexp.exception.ImportProcessException;
import com.dradenor.suite.modules.impexp.imp.command.process.ProcessRecordInfo;
import com.dradenor.suite.modules.impexp.imp.command.process.StandartPersister;
import com.dradenor.suite.modules.impexp.imp.config.CsvImportDefinition;
import com.dradenor.suite.modules.impexp.imp.context.IImportContext;
import com.dradenor.suite.modules.impexp.imp.context.impl.StandartImportContext;
import com.dradenor.suite.modules.impexp.imp.datasource.IImportColumn;
import com.dradenor.suite.modules.impexp.imp.datasource.IImportDataSource;
import com.dradenor.suite.modules.impexp.imp.datasource.IRecord;
import com.dradenor.suite.modules.impexp.imp.datasource.csv.CsvFileColumn;
import com.dradenor.suite.modules.impexp.imp.datasource.impl.BaseFileColumn;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Required;

public class HFImportPersister extends StandartPersister {

    /**
     * These are column names looked up in each record; HardFactImpExpUtils reads SLM_CODE,
     * DATA_SOURCE, RESOURCE_URL and SOURCE_MESSAGE_CODE to build key columns.
     */
    public static final String SLM_CODE = "slmCode";
    public static final String SLM_HASH = "hashCheckSum";
    public static final String DATA_SOURCE = "dataSource";
    public static final String RESOURCE_URL = "resourceURL";
    public static final String SOURCE_MESSAGE_CODE = "sourceMessageCode";

    /**
     * Column holding the hard fact type, compared across records in process1 and set through the
     * required setter.
     */
    protected CsvFileColumn typeColumn;

    /**
     * Runs the subscription task for each hard fact type after every processed block.
     */
    @Autowired
    @Qualifier("hardFactSubscriptionBackgroundSchedulerService")
    private HardFactSubscriptionBackgroundSchedulerServiceImpl hardFactSubscriptionBackgroundSchedulerService;

    /**
     * These services are cast to their implementation classes in persist and update before use.
     */
    @Operator(HardFact.class)
    private Loader<HardFact> hardFactLoader;
    @Operator(HardFact.class)
    private Persister<HardFact> hardFactPersister;
    @Operator(HardFact.class)
    private Updator<HardFact> hardFactUpdator;

    /**
     * Builds one Scope from all HardFact objects in the block's successful records and collects
     * their distinct types; failed records are not read. The category, organisation, region,
     * supplier and contract collections are unioned, so every type's task gets the same combined
     * scope, including entries from facts of other types.
     */
    protected void doAfterBlockOfRecordsProcessed(List<ProcessRecordInfo> successfulRecords, List<ProcessRecordInfo> failRecords) {
        Scope scopes=new Scope();
        Set<HardFactType> hardFactTypes=new HashSet<>();
        for (ProcessRecordInfo processRecordInfo : successfulRecords) {
            for (Object object : processRecordInfo.getDomainObjectsToStore()) {
                if (object instanceof HardFact) {
                    HardFact hardFact=(HardFact) object;
                    hardFactTypes.add(hardFact.getHardFactType());
                    // Keeps the earliest validFrom seen. For example, facts valid from day 5 to
                    // day 10 and from day 3 to day 8 merge to day 3 to day 10.
                    if (scopes.getValidFrom() == null || scopes.getValidFrom().after(hardFact.getScope().getValidFrom())) {
                        scopes.setValidFrom(hardFact.getScope().getValidFrom());
                    }
                    // Keeps the latest validTo seen, so the merged scope covers every fact's
                    // period.
                    if (scopes.getValidTo() == null || scopes.getValidTo().before(hardFact.getScope().getValidTo())) {
                        scopes.setValidTo(hardFact.getScope().getValidTo());
                    }
                    scopes.getCategoryCollection().addAll(hardFact.getScope().getCategoryCollection());
                    scopes.getOrganisationCollection().addAll(hardFact.getScope().getOrganisationCollection());
                    scopes.getRegionCollection().addAll(hardFact.getScope().getRegionCollection());
                    scopes.getSupplierCollection().addAll(hardFact.getScope().getSupplierCollection());
                    scopes.getContractCollection().addAll(hardFact.getScope().getContractCollection());
                }
            }
        }
        // The set drops duplicate types, so each type triggers one task per block however many
        // facts it had.
        for (HardFactType hardFactType : hardFactTypes) {
            hardFactSubscriptionBackgroundSchedulerService.runHardfactSubscriptionBackgroundScheduledTask(scopes, hardFactType);
        }
    }
    
    /**
     * Before the fact is normalised and stored, an empty code is replaced by a generated unique
     * code.
     */
    protected void persist(DomainObject domainObject) {
        HardFact hardFact=(HardFact) domainObject;
        HardFactPersisterImpl service= (HardFactPersisterImpl) hardFactPersister;
        if (hardFact.getCode().isEmpty()) {
            hardFact.setCode(UniqueCodeUtil.getInstance().generateCode(hardFact));
        }
        fixHardFactValueToProper(hardFact);
        
        service.persistWithoutNotify(hardFact);
    }

    /**
     * Loads the stored fact by id and compares hash codes: equal hashes mean the row content is
     * unchanged, and nothing is written. Otherwise the stored fact's values are replaced wholesale
     * by the incoming ones and it takes the new hash, so a later import of the same row is
     * skipped.
     */
    protected void update(DomainObject domainObject) {
        HardFactLoaderImpl loader= (HardFactLoaderImpl) hardFactLoader;
        HardFact hardFact=loader.load(domainObject.getId());
        if (((HardFact) domainObject).getHashCode().equals(hardFact.getHashCode())) {
            return;
        }
        // Clearing and refilling keeps the loaded fact's own collection instance rather than
        // assigning the incoming one.
        hardFact.getHardFactValues().clear();
        hardFact.getHardFactValues().addAll(((HardFact) domainObject).getHardFactValues());
        hardFact.setHashCode(((HardFact) domainObject).getHashCode());
        HardFactUpdaterImpl service= (HardFactUpdaterImpl) hardFactUpdator;
        
        fixHardFactValueToProper(hardFact);
        
        service.updateWithoutNotify(hardFact);
    }

    
    /**
     * Keeps only the value field that matches the type's data type. dateValue is always cleared,
     * numberValue survives only for SINGLE_NUMBER and textValue only for SINGLE_TEXT, so any other
     * data type ends with all three null. Facts without a type are left untouched.
     */
    private void fixHardFactValueToProper(HardFact hardFact) {
        if (hardFact.getHardFactType()==null) {
            return;
        }
        for (HardFactValue hardFactValue : hardFact.getHardFactValues()) {
            hardFactValue.setDateValue(null);
            if (!DataTypeNameEnum.SINGLE_NUMBER.equals(hardFact.getHardFactType().getDataType().getName())) {
                hardFactValue.setNumberValue(null);
            }
            if (!DataTypeNameEnum.SINGLE_TEXT.equals(hardFact.getHardFactType().getDataType().getName())) {
                hardFactValue.setTextValue(null);
            }
        }
    }

    /**
     * Changes the record before the parent processes it: it may write the hash into the
     * hashCheckSum column, and it switches off key flags on the identifying columns.
     */
    @Override
    protected Set<Object> processInternal(IImportContext importContext, IRecord recordToProcess) {
        HardFactImpExpUtils impExpUtils=(HardFactImpExpUtils) getImpExpUtils();
        //***hash start
        if (importContext.getImportDefinition() instanceof IHardFactImportDefinition) {
            BaseFileColumn hashColumn=(BaseFileColumn) impExpUtils.getColumn(recordToProcess.getColumns(), SLM_HASH);
            Object hashColumnValue=hashColumn.getValue();
            IHardFactImportDefinition hardFactImportDefinition=(IHardFactImportDefinition) importContext.getImportDefinition();
            StringBuilder hashString=new StringBuilder();
            // Source values of the hash columns are joined with no separator, in the order the
            // record lists its columns rather than the definition's order. For example, hash
            // columns a and b holding 12 and x give the string 12x.
            for (IImportColumn column : (List<IImportColumn>) recordToProcess.getColumns()) {//TODO check how will be with different presiousion in decimal
                if (isHashColumn(hardFactImportDefinition, column)) {
                    hashString.append(column.getSourceValue());
                }
            }
            String hash=MessageDigestUtil.encodeStringToHexDigest(hashString.toString(), "SHA-512");
            // An empty hashCheckSum cell is filled with the computed hash; a non-empty one must
            // equal it exactly, or the record fails with an invalid-hash error.
            if (hashColumnValue == null || (hashColumnValue instanceof String && StringUtils.isEmpty((String) hashColumnValue))) {
                hashColumn.setSourceValue(hash);
            } else {
                if (!hash.equals(hashColumnValue)) {
                    throw new ImportProcessException(new TranslatableLabel("exception.objects.cannot.be.inserted.or.updated.invalid.hash.code"));
                }
            }
        }
        //hash end

        IImportColumn slmCodeColumn=impExpUtils.getColumn(recordToProcess.getColumns(), SLM_CODE);
        IImportColumn externalSystemColumn=impExpUtils.getColumn(recordToProcess.getColumns(), DATA_SOURCE);
        IImportColumn externalSystemCodeColumn=impExpUtils.getColumn(recordToProcess.getColumns(), RESOURCE_URL);
        IImportColumn sourceMessageCodeCodeColumn=impExpUtils.getColumn(recordToProcess.getColumns(), SOURCE_MESSAGE_CODE);

        // Either slmCode identifies the fact or the trio of dataSource, resourceURL and
        // sourceMessageCode does. A filled slmCode clears the key flag on the trio, and an empty
        // or missing one clears it on slmCode, matching the test in
        // HardFactImpExpUtils.getKeyColumns.
        Object columnValue=null;
        if (slmCodeColumn != null) {
            columnValue=slmCodeColumn.getValue();
        }
        if (columnValue == null || (columnValue instanceof String && StringUtils.isEmpty((String) columnValue))) {
            if (slmCodeColumn != null) {
                ((BaseFileColumn) slmCodeColumn).setKeyColumn(false);
            }
        } else {
            if (externalSystemColumn != null) {
                ((BaseFileColumn) externalSystemColumn).setKeyColumn(false);
            }
            if (externalSystemCodeColumn != null) {
                ((BaseFileColumn) externalSystemCodeColumn).setKeyColumn(false);
            }
            if (sourceMessageCodeCodeColumn != null) {
                ((BaseFileColumn) sourceMessageCodeCodeColumn).setKeyColumn(false);
            }
        }

        return super.processInternal(importContext, recordToProcess);
    }

    /**
     * Matches by exact name against the definition's hash columns, scanning the whole list for
     * each record column.
     */
    private boolean isHashColumn(IHardFactImportDefinition importDefinition, IImportColumn column) {
        for (IImportColumn defColumn : importDefinition.getHashColumns()) {
            if (defColumn.getName().equals(column.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Pre-pass that reads the data source up to its end, or up to the first record whose type
     * differs from the first record's, then releases it. For example, with types A, A, B, A it
     * stops at the third record. That record alone is reported, with its one-based position and a
     * notOneHFType error, and the parent processing is skipped. If no mismatch turns up, the
     * context's data source is cleared and the parent runs the normal import. When different types
     * are allowed, the loop does not run.
     */
    @Override
    protected void process1(IImportContext importContext) {
        IImportDataSource dataSource=importContext.getDataSource();
        CsvImportDefinition importDefinition=(CsvImportDefinition) dataSource.getImportDefinition();
        List<ProcessRecordInfo> processRecordInfos=new ArrayList<>();
        Object type=null;
        boolean correct=true;
        // unless different types are allowed, all records must share the type of the first record
        while (!importDefinition.isAllowDifferentTypes() && correct && !dataSource.isEndOfSource()) {
            try {
                IRecord<CsvFileColumn> record=dataSource.getNextRecord();
                if (type == null) {
                    type= record.getColumnValue(typeColumn, null);
                }
                if (record != null && !type.equals(record.getColumnValue(typeColumn, null))) {
                    correct=false;
                    ProcessRecordInfo recordInfo=new ProcessRecordInfo();
                    recordInfo.setRecordToProcess(record);
                    recordInfo.setProcessRecordNumber(getDataSourcePositionOneBased(dataSource));
                    recordInfo.setException(new ValidationBusinessException(new TranslatableLabel("exception.imp.business.notOneHFType")));
                    processRecordInfos.add(recordInfo);
                }
            } catch (Exception ex) {
                // Read errors go to throwCriticalExceptionIfNeeded; any it does not rethrow leave
                // the loop going with the next record.
                getImpExpUtils().throwCriticalExceptionIfNeeded(ex);
            }
        }
        dataSource.release();
        if (!correct) {
            updateImportObject(importContext, processRecordInfos);
        } else {
            ((StandartImportContext) importContext).setDataSource(null);
            super.process1(importContext);
        }

    }

    @Required
    public void setTypeColumn(CsvFileColumn typeColumn) {
        this.typeColumn=typeColumn;
    }
}
