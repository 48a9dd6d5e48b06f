package com.dradenor.suite.modules.report.services;

import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.MasterDataLoader;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;
import com.dradenor.suite.modules.report.domain.process.QLFReport;
import com.dradenor.suite.modules.report.domain.process.Report;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.aspectj.ConfigurableObject;
import org.springframework.transaction.annotation.Transactional;

@Configurable
public class QLFReportLoaderImpl extends ReportLoaderImpl implements ConfigurableObject {

    @Autowired
    NServiceRegister nServiceRegister;
    
    /**
     * The domain class is passed on to ReportLoaderImpl unchanged.
     */
    public QLFReportLoaderImpl(Class domainObjectClass) {
        super(domainObjectClass);
    }

    @Override
    @Transactional(readOnly = true)
    public QLFReport load(Long id) throws NoSuchObjectException {
        // Runs inside a read-only transaction, so the lazy considered inquiries can still be
        // loaded.
        return load_aroundBody0(this, id);
    }

    // Loads the report and then the master data of every considered inquiry
    static final QLFReport load_aroundBody0(QLFReportLoaderImpl loaderImpl, Long id) throws NoSuchObjectException {
        QLFReport report = (QLFReport)loaderImpl.superLoad(id);
        // Each inquiry gets its loader from the register by its runtime class; that loader must
        // implement MasterDataLoader or the cast fails.
        for (IInquiry iInquiry : report.getConsideredInquiries()) {
            MasterDataLoader loader = (MasterDataLoader) loaderImpl.nServiceRegister.getService(iInquiry.getClass(), Loader.class);            
            loader.loadMasterData(iInquiry);
        }
        return report;
    }

    // Gives the static body access to the inherited load
    private Report superLoad(Long id) throws NoSuchObjectException {
        return super.load(id);
    }
    
}
