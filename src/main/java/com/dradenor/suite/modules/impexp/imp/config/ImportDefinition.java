package com.dradenor.suite.modules.impexp.imp.config;

import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.impexp.exp.datadestination.IExportDataDestination;
import com.dradenor.suite.modules.impexp.exp.datadestination.IExportHeader;
import com.dradenor.suite.modules.impexp.imp.command.process.IImportProcessor;
import com.dradenor.suite.modules.impexp.imp.config.dynamic.IDynamicConfigurationData;
import com.dradenor.suite.modules.impexp.imp.datasource.IImportColumn;
import com.dradenor.suite.modules.impexp.imp.datasource.IImportDataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.springframework.beans.factory.annotation.Required;

/**
 * Информация о том как импортировать файл определенного вида.
 */
public class ImportDefinition implements BeanFactoryAware {
    /**
     * The logger is also printed by toString().
     */
    private Logger log = Log.getLogger(ImportDefinition.class);

    /**
     * Import Definition Id.
     */
    private String id;
    /**
     * File type for the Import.
     */
    private DataFileType fileType;
    /**
     * Type for additional clarification.
     */
    private String type;
    /**
     * Description of the Import definition.
     */
    private String description;
    /**
     * Definition version information.
     */
    private String version;
    /**
     * Spring Bean ID for customized data source creation. If it is not empty, then this Bean is used to create
     * the data source.
     */
    private String customDataSourceBeanName;
    /**
     * Spring Bean ID for customized data destination creation. If it is not empty, then this Bean is used to create
     * the data destination.
     */
    private String customDataDestinationBeanName;


    /**
     * Columns structure in the file.
     */
    private List<IImportColumn> fileColumns;
    /**
     * Information about recipient objects.
     */
    private List<DomainEntityInfo> doInfosList;
    /**
     * List of Bean objects to check information in the files.
     */
    private List<String> checkers;
    /**
     * List of Bean objects to persist information from a file to the set result object.
     */
    private List<String> persisters;
    /**
     * List of Bean objects to export information from a file to the set result object.
     */
    private List<String> exporters;

    /**
     * the list of header for the export
     */
    private List<IExportHeader> exportHeaders;

    /**
     * Commit frequency - the number of lines after which the data is saved to the BD and a new transaction is started.
     * Default value is -1.
     */
    private int commitBlockSize = -1;

    private BeanFactory beanFactory;

    /**
     * ImportDefinitionScope scope of the ImportDefinition
     */
    private ImportDefinitionScope scope = ImportDefinitionScope.IMPORT;

    /**
     * Dynamic configuration data class.
     */
    private Class<? extends IDynamicConfigurationData> dynamicConfigurationDataClass;

    public String getId() {
        return id;
    }

    public ImportDefinitionScope getScope() {
        return scope;
    }

    public void setScope(ImportDefinitionScope scope) {
        this.scope = scope;
    }

    @Required
    public void setId(String id) {
        this.id = id;
    }

    public DataFileType getFileType() {
        return fileType;
    }

    @Required
    public void setFileType(DataFileType fileType) {
        this.fileType = fileType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }


    public List<IImportColumn> getFileColumns() {
        return fileColumns;
    }

    public void setFileColumns(List<IImportColumn> fileColumns) {
        this.fileColumns = fileColumns;
    }

    public List<String> getCheckers() {
        return checkers;
    }

    public void setCheckers(List<String> checkers) {
        this.checkers = checkers;
    }

    public List<String> getPersisters() {
        return persisters;
    }

    public void setPersisters(List<String> persisters) {
        this.persisters = persisters;
    }

    public List<String> getExporters() {
        return exporters;
    }

    public void setExporters(List<String> exporters) {
        this.exporters = exporters;
    }

    public int getCommitBlockSize() {
        return commitBlockSize;
    }

    public void setCommitBlockSize(int commitBlockSize) {
        this.commitBlockSize = commitBlockSize;
    }

    public List<DomainEntityInfo> getDoInfosList() {
        return doInfosList;
    }

    public void setDoInfosList(List<DomainEntityInfo> doInfosList) {
        this.doInfosList = doInfosList;
    }

    /**
     * Checks the consistency of the column-to-field mapping settings and binds the file columns to this definition.
     */
    public void init() {
        // Builds the lookup maps of each entity info before the columns are bound. Entries with a
        // null column or a blank field are logged and skipped.
        if (CollectionUtils.isNotEmpty(doInfosList)) {
            for (DomainEntityInfo domainEntityInfo : doInfosList) {
                checkAndUpdateConfiguration(domainEntityInfo);
            }
        }
        if (CollectionUtils.isNotEmpty(fileColumns)) {
            for (IImportColumn importColumn : fileColumns) {
                // Back-references each column to this definition. This must run again on a copy so
                // that the copied columns point to the copy.
                importColumn.setImportDefinition(this);
            }
        }
    }


    /**
     * Fills fieldToColumnMap and columnToFieldMap from the mapping list. The first entry wins on
     * duplicates. A duplicate field name is still registered under its column when that column is
     * new, so the two maps can differ. The maps are only added to, so calling this twice on the
     * same info logs every entry as a duplicate.
     */
    private void checkAndUpdateConfiguration(DomainEntityInfo domainEntityInfo) {
        // Checking the correctness of the entry of info about column-field relations
        List<ColumnToFieldInfo> columnToFieldInfos = domainEntityInfo.getColumnToFieldInfo();
        // This only works with assertions enabled. Otherwise a null list fails with a
        // NullPointerException in the loop.
        assert (columnToFieldInfos != null);
        Map<IImportColumn, ColumnToFieldInfo> columnToFieldMap = domainEntityInfo.getColumnToFieldMap();
        Map<String, ColumnToFieldInfo> fieldToColumnMap = domainEntityInfo.getFieldToColumnMap();
        for (ColumnToFieldInfo columnToFieldInfo : columnToFieldInfos) {
            IImportColumn column = columnToFieldInfo.getColumn();
            String doField = columnToFieldInfo.getFieldName();
            if (column == null) {
                log.warn(String.format("Import definition '%s' - has incorrect column definition - mapping column is empty.", this.id));
                continue;
            }
            if (StringUtils.isBlank(doField)) {
                log.warn(String.format("Import definition '%s' - has incorrect column definition - '%s'-'%s' - field is empty", this.id, column.getName(), doField));
                continue;
            }
            String duplicateWarn = "Import definition '%s' - has incorrect column definition - '%s'-'%s' - duplicate column-field entry";
            if (fieldToColumnMap.containsKey(doField)) {
                log.warn(String.format(duplicateWarn, this.id, column.getName(), doField));
            } else {
                fieldToColumnMap.put(doField, columnToFieldInfo);
            }
            // columnToFieldMap uses the column as a hash key, so the check relies on equals and
            // hashCode of IImportColumn.
            if (columnToFieldMap.containsKey(column)) {
                log.warn(String.format(duplicateWarn, this.id, column.getName(), doField));
                continue;
            }
            columnToFieldMap.put(column, columnToFieldInfo);
        }
    }


    @Override
    public String toString() {
        return "ImportDefinition{" +
                "log=" + log +
                ", id='" + id + '\'' +
                ", fileType=" + fileType +
                ", type='" + type + '\'' +
                ", description='" + description + '\'' +
                ", version='" + version + '\'' +
                ", doInfosList=" + doInfosList +
                ", checkers=" + checkers +
                ", persisters=" + persisters +
                ", commitBlockSize=" + commitBlockSize +
                '}';
    }

    public void setBeanFactory(BeanFactory beanFactory) throws BeansException {
        this.beanFactory = beanFactory;
    }

    /**
     * Returns a bean only if its name is listed for this definition, so that processors from other
     * definitions cannot be resolved here. It returns null when the list is null or empty, or when
     * the name is not listed. The bean is cast without a type check.
     */
    private IImportProcessor getProcessor(final String processorName, List<String> processors) {
        if (CollectionUtils.isEmpty(processors)) {
            return null;
        }
        if (!processors.contains(processorName)) {
            return null;
        }
        // Needs the bean factory to be set. Otherwise this throws a NullPointerException. It is
        // set by Spring or copied by the copy constructor.
        final IImportProcessor processor = (IImportProcessor) beanFactory.getBean(processorName);
        return processor;
    }

    private IImportDataSource getCustomDataSource(final String aCustomDataSourceBeanName) {
        if (StringUtils.isEmpty(aCustomDataSourceBeanName)) {
            return null;
        }

        // The bean is looked up by the configured property, not by the argument. Both calls pass
        // the same value, so they agree.
        final IImportDataSource dataSource = (IImportDataSource) beanFactory.getBean(getCustomDataSourceBeanName());
        return dataSource;
    }

    private IExportDataDestination getCustomDataDestination(final String aCustomDataDestinationBeanName) {
        if (StringUtils.isEmpty(aCustomDataDestinationBeanName)) {
            return null;
        }

        final IExportDataDestination dataDestination = (IExportDataDestination) beanFactory.getBean(getCustomDataDestinationBeanName());
        return dataDestination;
    }

    /**
     * Returns null when no custom data source bean name is configured.
     */
    public IImportDataSource createCustomDataSource() {
        return getCustomDataSource(getCustomDataSourceBeanName());
    }

    /**
     * Returns null when no custom data destination bean name is configured.
     */
    public IExportDataDestination createCustomDataDestination() {
        return getCustomDataDestination(getCustomDataDestinationBeanName());
    }

    /**
     * Returns the data checker bean with the given name if it is listed in the checkers of this definition.
     *
     * @return data checker for the import, or null if it is not listed
     */
    public IImportProcessor createChecker(String name) {
        return getProcessor(name, checkers);
    }

    /**
     * Returns the data persister bean with the given name if it is listed in the persisters of this definition.
     *
     * @return data persister for the import, or null if it is not listed
     */
    public IImportProcessor createPersister(String name) {
        return getProcessor(name, persisters);
    }

    /**
     * Returns the data exporter bean with the given name if it is listed in the exporters of this definition.
     *
     * @return data exporter for the import, or null if it is not listed
     */
    public IImportProcessor createExporter(String name) {
        return getProcessor(name, exporters);
    }

    public String getCustomDataSourceBeanName() {
        return customDataSourceBeanName;
    }

    public void setCustomDataSourceBeanName(String customDataSourceBeanName) {
        this.customDataSourceBeanName = customDataSourceBeanName;
    }

    public String getCustomDataDestinationBeanName() {
        return customDataDestinationBeanName;
    }

    public void setCustomDataDestinationBeanName(String customDataDestinationBeanName) {
        this.customDataDestinationBeanName = customDataDestinationBeanName;
    }

    public List<IExportHeader> getExportHeaders() {
        return exportHeaders;
    }

    public void setExportHeaders(List<IExportHeader> exportHeaders) {
        this.exportHeaders = exportHeaders;
    }
	
	/**
	 * Dynamic configuration data class.
	 */
    public Class<? extends IDynamicConfigurationData> getDynamicConfigurationDataClass() {
		return dynamicConfigurationDataClass;
	}

	public void setDynamicConfigurationDataClass(
			Class<? extends IDynamicConfigurationData> dynamicConfigurationDataClass) {
		this.dynamicConfigurationDataClass = dynamicConfigurationDataClass;
	}

	public ImportDefinition() {
    }

    /**
     * Copies the scalar properties by bean introspection. The collections are excluded here and
     * deep-copied below, so that the copy can be changed without touching the shared definition.
     * The bean factory has no getter, so it is copied by hand.
     */
    public ImportDefinition(ImportDefinition that) {
        BeanUtils.copyProperties(that, this, new String[]{"fileColumns", "doInfosList", "checkers", "persisters", "exporters", "exportHeaders"});
        this.beanFactory = that.beanFactory;
        if (that.getCheckers() != null) {
            this.checkers = new ArrayList<String>(that.getCheckers());
        }
        if (that.getPersisters() != null) {
            this.persisters = new ArrayList<String>(that.getPersisters());
        }
        if (that.getExporters() != null) {
            this.exporters = new ArrayList<String>(that.getExporters());
        }
        if (that.getExportHeaders() != null) {
            this.exportHeaders = new ArrayList<IExportHeader>(that.getExportHeaders());
        }
        // The file columns are copied first, because the entity infos below rebind their columns
        // by name against this new list.
        this.fileColumns = ImportDefinitionUtil.copyDefinitionColumns(that.getFileColumns());
        // The copy is not initialized. init() must still be called to fill the lookup maps and to
        // bind the copied columns to this definition.
        if (CollectionUtils.isNotEmpty(that.getDoInfosList())) {
            this.doInfosList = new ArrayList<DomainEntityInfo>(that.getDoInfosList().size());
            for (DomainEntityInfo thatDomainEntityInfo : that.getDoInfosList()) {
                DomainEntityInfo domainEntityInfo = new DomainEntityInfo(thatDomainEntityInfo, this.fileColumns);
                this.doInfosList.add(domainEntityInfo);
            }
        }
    }
}
