/*
 * Abstract base for metadata resolvers that keeps a name, an order (default 0) and a resolver type
 * (default IMPORT). It gets the file source manager by injection. Subclasses call
 * getDataSourceFileName to read the import's file name through that manager and then fill the
 * metadata holder in their own resolve method.
 */
package com.dradenor.suite.modules.impexp.imp.datasource.impl;

import com.dradenor.suite.modules.impexp.imp.datasource.IMetaDataResolver;
import com.dradenor.suite.modules.impexp.imp.datasource.MetaDataResolverType;
import com.dradenor.suite.modules.impexp.imp.datasource.filesource.IFileSourceCallback;
import com.dradenor.suite.modules.impexp.imp.datasource.filesource.IImpExpFileSource;
import com.dradenor.suite.modules.impexp.imp.datasource.filesource.ImpExpFileSourceManager;
import com.dradenor.suite.modules.impexp.imp.domain.IImpExp;

import org.springframework.beans.factory.annotation.Autowired;

public abstract class BaseMetaDataResolver<ImpExp extends IImpExp> implements IMetaDataResolver<ImpExp> {

    protected String name;
    protected int order = 0;
    /**
     * Package-private, so subclasses in this package can read it directly, while other callers use
     * setType and getType.
     */
    MetaDataResolverType type = MetaDataResolverType.IMPORT;

    @Autowired
    private ImpExpFileSourceManager impExpFileSourceManager;

    /**
     * Runs a callback through doWithFileSourceSafe that returns the file source's name, or null
     * when the manager hands the callback no source. How a failing source is handled is up to the
     * manager.
     */
    protected String getDataSourceFileName(ImpExp impExp) {

        return impExpFileSourceManager.doWithFileSourceSafe(impExp, new IFileSourceCallback<String>() {
            @Override
            public String execute(IImpExpFileSource impExpFileSource) {
                return impExpFileSource != null ? impExpFileSource.getFileName() : null;
            }
        });
    }

    protected ImpExpFileSourceManager getImpExpFileSourceManager() {
        return impExpFileSourceManager;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    @Override
    public MetaDataResolverType getType() {
        return type;
    }

    public void setType(MetaDataResolverType type) {
        this.type = type;
    }
}
