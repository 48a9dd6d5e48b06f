/*
 * Reference column for scorecard data that chooses the inner column type for each key property.
 * Multilanguage-string keys get a translation-aware column; every other key gets a plain property
 * column. Both read values from the scorecard's latest history version.
 */
package com.dradenor.suite.modules.cla.hibernate.datasource.projection.scorecard;

import com.dradenor.suite.common.translation.multilanguage.IMultilanguageString;
import com.dradenor.suite.kernel.hibernate.datasource.projection.DomainObjectReferencingDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.datasource.projection.IHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.datasource.projection.IHistorizableDataSourceColumn;
import com.dradenor.suite.metadata.util.MetadataParameterParser;

/**
 * AbstractClaScorecardReferencingDataSourceColumn class.
 */
public class AbstractClaScorecardReferencingDataSourceColumn extends DomainObjectReferencingDataSourceColumn implements IHistorizableDataSourceColumn {

    /**
     * Constructor.
     *
     * @param property Property name.
     */
    public AbstractClaScorecardReferencingDataSourceColumn(String property) {
        super(property);
    }

    @Override
    public IHibernateDataSourceColumn instantiateInnerKeyColumn(String keyPropertyName) {

        // The attribute's declared class decides which projection fits the key.
        Class<?> clazz = MetadataParameterParser.getAttributeClass(keyPropertyName);

        // Any subtype of IMultilanguageString counts, so its value is projected as translated text
        // rather than as the string object.
        if (IMultilanguageString.class.isAssignableFrom(clazz)) {
            return new AbstractClaScorecardMultilanguageStringHibernateDataSourceColumn(keyPropertyName);
        }

        return new AbstractClaScorecardHibernateDataSourceColumn(keyPropertyName);
    }
}
