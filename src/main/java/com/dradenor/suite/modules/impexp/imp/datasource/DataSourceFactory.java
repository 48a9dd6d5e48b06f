/*
 * Builds the data source for an import context, choosing how by the file type in the context's
 * import definition. Flat and CSV sources come from the subclass's two creation methods, or for
 * CSV from the definition's custom source. They then get metadata resolved for the import, the
 * definition, a file source when they read from one, and an init call. UNIQUE sources come only
 * from the definition and receive just the metadata.
 */
package com.dradenor.suite.modules.impexp.imp.datasource;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.impexp.exception.ImportDefinitionException;
import com.dradenor.suite.modules.impexp.imp.config.DataFileType;
import com.dradenor.suite.modules.impexp.imp.context.IImportContext;
import com.dradenor.suite.modules.impexp.imp.datasource.csv.CsvFileDataSource;
import com.dradenor.suite.modules.impexp.imp.datasource.filesource.ImpExpFileSourceManager;
import com.dradenor.suite.modules.impexp.imp.datasource.impl.BaseDataSource;
import com.dradenor.suite.modules.impexp.imp.datasource.impl.FileSourceBasedDataSource;
import com.dradenor.suite.modules.impexp.imp.datasource.impl.FlatFileDataSource;
import com.dradenor.suite.modules.impexp.imp.datasource.impl.MetaDataFactory;
import com.dradenor.suite.modules.impexp.imp.domain.Import;

import org.apache.commons.lang.NotImplementedException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * Класс-фабрика для создания DataSources<br>
 *
 */
public abstract class DataSourceFactory {

    /** Logger */
    private Logger log = Log.getLogger(DataSourceFactory.class);

    @Autowired
    private ImpExpFileSourceManager impExpFileSourceManager;

    @SuppressWarnings("unchecked")
    @Autowired
    @Qualifier("impMetaDataFactory")
    private MetaDataFactory impMetaDataFactory;

    public IImportDataSource createDataSource(IImportContext importContext) {
        // getImportDefinition is called again in each branch. In BaseImpExpContext it is loaded
        // once and cached, so these calls return the same definition.
        if (DataFileType.FLAT == importContext.getImportDefinition().getFileType()) {
            FlatFileDataSource flatFileDataSource = createFlatFileDataSource();
            return prepareDataSource(flatFileDataSource, importContext);

        } else if (DataFileType.CSV == importContext.getImportDefinition().getFileType()) {
            CsvFileDataSource flatFileDataSource;
            // A custom bean name switches CSV to the definition's own source. Because of the cast,
            // that source must be a CsvFileDataSource or a ClassCastException is thrown.
            if (isCustomDataSourceUsed(importContext)) {
                flatFileDataSource = (CsvFileDataSource) getCustomDataSource(importContext);
            } else {
                flatFileDataSource = createCsvFileDataSource();
            }
            return prepareDataSource(flatFileDataSource, importContext);

        } else if (DataFileType.UNIQUE == importContext.getImportDefinition().getFileType()) {
            // Unlike the other branches, this source does not pass through prepareDataSource, so
            // no definition, file source or init call is applied to it.
            IImportDataSource customDataSource = getCustomDataSource(importContext);
            IImportMetaData impMetaData = impMetaDataFactory.resolveMetaData(importContext.getImpExp());
            customDataSource.setMetaData(impMetaData);
            return customDataSource;
        }

        // Any other file type, including null, reaches this line.
        throw new NotImplementedException();
    }

    private boolean isCustomDataSourceUsed(IImportContext importContext) {
        if (importContext.getImportDefinition().getCustomDataSourceBeanName() != null) {
            return true;
        }
        return false;
    }

    private IImportDataSource getCustomDataSource(IImportContext importContext) {

        IImportDataSource customDataSource = importContext.getImportDefinition().createCustomDataSource();

        // A definition that cannot supply its custom source stops the setup with a translatable
        // error rather than returning null.
        if (customDataSource == null) {
            throw new ImportDefinitionException(new TranslatableLabel("exception.imp.definition.notregistered.datasource"));
        }
        return customDataSource;
    }

    private BaseDataSource prepareDataSource(BaseDataSource baseDataSource, IImportContext importContext) {
        Import impExp = importContext.getImpExp();

        IImportMetaData impMetaData = impMetaDataFactory.resolveMetaData(impExp);

        baseDataSource.setMetaData(impMetaData);

        baseDataSource.setImportDefinition(importContext.getImportDefinition());

        // Only sources that read from a file get the import's file source; other sources skip this
        // step.
        if (baseDataSource instanceof FileSourceBasedDataSource) {
            ((FileSourceBasedDataSource) baseDataSource).setFileSource(impExpFileSourceManager.getImpExpFileSource(impExp));
        }

        // init runs last, after the metadata, definition and file source are set.
        baseDataSource.init();
        return baseDataSource;
    }

    public abstract FlatFileDataSource createFlatFileDataSource();

    public abstract CsvFileDataSource createCsvFileDataSource();
}
