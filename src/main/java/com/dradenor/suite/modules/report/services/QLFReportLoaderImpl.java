/*
 * Loads a QLF report by id through the inherited report loader, then asks the service register for
 * a loader matching each considered inquiry's runtime class and has it fill in that inquiry's
 * master data. The public load does not run this work directly: it hands the transaction aspect's
 * around advice a closure carrying this and id, together with the descriptor for load. The
 * constructor may have the Spring configurer aspect inject nServiceRegister. Both steps read
 * static join point descriptors, which the static initializer must set first.
 */
package com.dradenor.suite.modules.report.services;

import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.MasterDataLoader;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;
import com.dradenor.suite.modules.report.domain.process.QLFReport;
import com.dradenor.suite.modules.report.domain.process.Report;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.aspectj.AbstractDependencyInjectionAspect;
import org.springframework.beans.factory.aspectj.AnnotationBeanConfigurerAspect;
import org.springframework.beans.factory.aspectj.ConfigurableObject;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

@Configurable
public class QLFReportLoaderImpl extends ReportLoaderImpl implements ConfigurableObject {
    /**
     * Describes execution of load(Long); it is passed to the transaction advice on every call.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;

    static {
        // This runs at class initialization, before any constructor or load call reads the two
        // descriptors; otherwise those calls would receive null.
        ajc$preClinit();
    }

    /**
     * Read only in the master-data loop, so a null value there fails only when a report has
     * considered inquiries.
     */
    @Autowired
    NServiceRegister nServiceRegister;
    
    /**
     * The domain class is passed on to ReportLoaderImpl unchanged.
     */
    public QLFReportLoaderImpl(Class domainObjectClass) {
        super(domainObjectClass);
        JoinPoint point = Factory.makeJP(ajc$tjp_1, this, this, domainObjectClass);
        // The configurer aspect's after-returning injection runs only when ajc$if$bb0 is false for
        // this class's Configurable annotation and ajc$if$6f1 accepts the join point.
        if (!AnnotationBeanConfigurerAspect.ajc$if$bb0(getClass().getAnnotation(Configurable.class))
                && AbstractDependencyInjectionAspect.ajc$if$6f1(point)) {
            AnnotationBeanConfigurerAspect.aspectOf().ajc$afterReturning$org_springframework_beans_factory_aspectj_AbstractDependencyInjectionAspect$2$1ea6722c(this);
        }
    }

    @Override
    @Transactional(readOnly = true)
    public QLFReport load(Long id) throws NoSuchObjectException {
        // Runs inside a read-only transaction, so the lazy considered inquiries can still be
        // loaded.
        return (QLFReport) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
                new QLFReportLoaderImpl$AjcClosure1(new Object[] {this, id}), ajc$tjp_0);
    }

    // Loads the report and then the master data of every considered inquiry
    static final QLFReport load_aroundBody0(QLFReportLoaderImpl loaderImpl, Long id) throws NoSuchObjectException {
        // The cast assumes the inherited load yields a QLFReport. A NoSuchObjectException
        // propagates before any master data is touched.
        QLFReport report = (QLFReport)loaderImpl.superLoad(id);
        // Each inquiry gets its loader from the register by its runtime class; that loader must
        // implement MasterDataLoader or the cast fails.
        for (IInquiry iInquiry : report.getConsideredInquiries()) {
            MasterDataLoader loader = (MasterDataLoader) loaderImpl.nServiceRegister.getService(iInquiry.getClass(), Loader.class);            
            // With no considered inquiries, the loop is skipped and the report is returned as the
            // inherited load built it.
            loader.loadMasterData(iInquiry);
        }
        return report;
    }

    // Gives the static body access to the inherited load
    private Report superLoad(Long id) throws NoSuchObjectException {
        // The super call reaches ReportLoaderImpl's load directly, so it never re-enters this
        // class's overriding load or its transaction wrapper.
        return super.load(id);
    }
    
    private static void ajc$preClinit() {
        Factory factory = new Factory("QLFReportLoaderImpl.java", QLFReportLoaderImpl.class);
        // Signature of public load taking Long id, throwing NoSuchObjectException and returning
        // QLFReport.
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "load", "com.dradenor.suite.modules.report.services.QLFReportLoaderImpl",
                "java.lang.Long", "id", "com.dradenor.suite.kernel.exception.business.NoSuchObjectException", "com.dradenor.suite.modules.report.domain.process.QLFReport"), 31);
        // Signature of the public constructor taking Class domainObjectClass; the constructor uses
        // it to build its join point.
        ajc$tjp_1 = factory.makeSJP("initialization", factory.makeConstructorSig("1", "com.dradenor.suite.modules.report.services.QLFReportLoaderImpl", "java.lang.Class", "domainObjectClass", ""), 25);
    }
}
