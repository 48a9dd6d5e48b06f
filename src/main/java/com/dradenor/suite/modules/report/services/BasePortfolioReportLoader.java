/*
 * Loads a portfolio report through the inherited domain-object loader, then completes it with
 * extra data and its object Y. load first calls super.load, then the loadObjectXAdditionalData
 * hook, which is empty here, then loadObjectY. loadObjectY resolves the class name stored on the
 * report, asks nServiceRegister for a Loader of that class, and loads the object by the stored id.
 * A NoSuchObjectException from either step is rethrown wrapped in InfrastructureException.
 */
package com.dradenor.suite.modules.report.services;

import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.kernel.services.newapproach.impl.DOLoaderImpl;
import com.dradenor.suite.modules.report.definition.portfolio.IPortfolioReport;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.transaction.annotation.Transactional;

@Configurable
public class BasePortfolioReportLoader<R extends IDomainObject> extends DOLoaderImpl<R>
    implements IObjectXPortfolioReportLoader {

    @Autowired
    @Qualifier( "nServiceRegister" )
    NServiceRegister nServiceRegister;


    public BasePortfolioReportLoader(Class domainObjectClass) {
        super(domainObjectClass);
    }

    /**
     * Does nothing here, so load goes straight on to loadObjectY; subclasses can override it to
     * load more data before that step.
     */
    @Override
    public void loadObjectXAdditionalData(IPortfolioReport report) throws NoSuchObjectException {
    }

    /**
     * load object Y of the report
     * @param report
     * @throws NoSuchObjectException
     */
    protected void loadObjectY( IPortfolioReport report ) throws NoSuchObjectException {
        // Both the id and the class name must be set, otherwise NoSuchObjectException is thrown.
        if( report.getObjectYId() != null && report.getObjectYClassName() != null ) {
            try {
                Class yObjectClass = Class.forName( report.getObjectYClassName() );
                // The Loader is looked up by the Y object's class, so the stored class name must
                // name a type registered with nServiceRegister.
                Loader yObjectLoader = nServiceRegister.getService( yObjectClass, Loader.class );
                IDomainObject yObject = yObjectLoader.load( report.getObjectYId() );
                if( yObject != null ) {
                    report.setObjectY( yObject );
                } else {
                    // A null result from the loader is reported as NoSuchObjectException, just
                    // like a missing id or class.
                    throw new NoSuchObjectException( new TranslatableLabel( "Can not load Object Y", false ) );
                }
            } catch (ClassNotFoundException ex) {
                throw new NoSuchObjectException( ex );
            }
        } else {
            throw new NoSuchObjectException( new TranslatableLabel( "Can not load Object Y: Id or class name are empty",
                                                                    false ) );
        }
    }

    @Override
    @Transactional( readOnly=true )
    public R load(Long id) throws NoSuchObjectException {
        // R must implement IPortfolioReport, or the casts below fail with ClassCastException.
        R report = super.load(id);
        try {
            loadObjectXAdditionalData( (IPortfolioReport) report );
            loadObjectY( (IPortfolioReport)report );
        } catch (NoSuchObjectException ex) {
            throw new InfrastructureException( ex );
        }
        return report;
    }
}
