/*
 * Builds a Hibernate projection that shows a rating result property only for rows whose status is
 * in the allowed-to-show list, then adjusts the loaded values per id using publishing details.
 * createProjection wraps the underlying property projection in a DECODE call keyed on status.
 * prepare runs in a read-only transaction and loads the current user's publishing details into a
 * per-instance map. replace uses that map to decide whether each value passes through, becomes the
 * helper's nothing-string, or goes to the subclass's convert. prepare must run before replace;
 * otherwise the map is empty and every non-null value comes back unchanged.
 */
package com.dradenor.suite.modules.rating.hibernate.datasource.projection;

import com.dradenor.suite.kernel.hibernate.datasource.projection.DefaultHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.datasource.projection.IHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.datasource.projection.IReplaceableDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.datasource.projection.PropertyHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.kernel.hibernate.hql.FunctionCallProjection;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.modules.rating.domain.process.InquiryStatus;
import com.dradenor.suite.modules.rating.domain.process.PublishingDetails;
import com.dradenor.suite.modules.rating.services.RatingServiceUtil;

import java.util.HashMap;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.hibernate.criterion.Projection;
import org.hibernate.type.Type;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

public abstract class RatingResultDataSourceColumn extends PropertyHibernateDataSourceColumn implements IReplaceableDataSourceColumn {
    /**
     * Join-point descriptor for prepare's execution, handed to the transaction aspect. The static
     * initializer fills it through ajc$preClinit before any instance exists.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;

    static {
        ajc$preClinit();
    }

    private static final String FUNCTION_DECODE = "DECODE";

    /**
     * Maps an id to the publishing details visible to the current user. Each call to prepare
     * refills it, and replace reads it.
     */
    private Map<Long, PublishingDetails> publishingDetailsMap = new HashMap<Long, PublishingDetails>();

    protected RatingResultDataSourceColumn(String property) {
        super(property);
    }

    protected abstract Type getFunctionType();

    @Override
    public Projection createProjection(CriteriaSpecificationProxy criteria, IEntity entityMetadata) {
        // The result has the shape DECODE(status, 'A', p, 'B', p, ...), with one status-name
        // constant followed by the same property projection for each allowed status. With allowed
        // statuses A and B this gives DECODE(status,'A',p,'B',p). No trailing default argument is
        // added.
        Projection propertyProjection = createResultDataSourceColumn().createProjection(criteria, entityMetadata);
        FunctionCallProjection decodeProjection =
                AdvancedProjections.function(FUNCTION_DECODE, getFunctionType()).parameter(AdvancedProjections.property("status"));
        for (InquiryStatus inquiryStatus : RatingServiceUtil.getAllowedStatusesToShowResult()) {
            decodeProjection.parameter(AdvancedProjections.constant(inquiryStatus.name())).parameter(propertyProjection);
        }
        return decodeProjection;
    }

    /**
     * Subclasses override this to change the inner projection that DECODE returns for allowed
     * statuses.
     */
    protected IHibernateDataSourceColumn createResultDataSourceColumn() {
        return new DefaultHibernateDataSourceColumn(getProperty());
    }

    @Transactional(readOnly = true)
    public void prepare() {
        // The aspect's around advice opens the read-only transaction and runs the closure, which
        // calls prepare_aroundBody0 with this column.
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
                new RatingResultDataSourceColumn$AjcClosure1(new Object[] {this}), ajc$tjp_0);
    }

    // body of prepare(), also invoked through the transaction closure
    static final void prepare_aroundBody0(RatingResultDataSourceColumn column) {
        // The map is cleared first so that entries from an earlier prepare do not survive for ids
        // missing from the new load.
        column.publishingDetailsMap.clear();
        column.publishingDetailsMap.putAll(PublishingDetailsHelper.getCurrentUserPublishingDetails());
    }

    /**
     * The checks run in order: a null value stays null, an id without details keeps the raw value,
     * a nothing-details id gets the placeholder string, and everything else goes to convert.
     */
    public Object replace(Long id, Object actualValue) {

        if (actualValue == null) {
            return null;
        }

        PublishingDetails publishingDetails = publishingDetailsMap.get(id);
        if (publishingDetails == null) {
            return actualValue;
        }

        if (publishingDetails.isNothing()) {
            return PublishingDetailsHelper.getPublishingDetailsNothingString();
        }

        return convert(id, actualValue);
    }

    /**
     * Only reached from replace, for a non-null value whose id has publishing details that are not
     * nothing.
     */
    protected abstract Object convert(Long id, Object originalValue);

    private static void ajc$preClinit() {
        Factory factory = new Factory("RatingResultDataSourceColumn.java", RatingResultDataSourceColumn.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "prepare", "com.dradenor.suite.modules.rating.hibernate.datasource.projection.RatingResultDataSourceColumn",
                "", "", "", "void"), 56);
    }
}
