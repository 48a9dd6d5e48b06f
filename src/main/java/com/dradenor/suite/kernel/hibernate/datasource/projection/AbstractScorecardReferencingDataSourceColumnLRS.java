/*
 * Picks the inner key column for a scorecard-referencing column from the key attribute's class:
 * multilanguage-string attributes get a translation-aware LRS column, and every other attribute
 * gets the plain LRS column.
 */
package com.dradenor.suite.kernel.hibernate.datasource.projection;

import com.dradenor.suite.common.translation.multilanguage.IMultilanguageString;
import com.dradenor.suite.metadata.util.MetadataParameterParser;

public class AbstractScorecardReferencingDataSourceColumnLRS extends
        DomainObjectReferencingDataSourceColumn implements
        IHistorizableDataSourceColumn {

    public AbstractScorecardReferencingDataSourceColumnLRS(final String property) {
        super(property);
    }

    @Override
    public IHibernateDataSourceColumn instantiateInnerKeyColumn(
            final String keyPropertyName) {

        final Class attributeClass =
                MetadataParameterParser.getAttributeClass(keyPropertyName);

        // The class comes from the metadata parser for the key property name, and any subtype of
        // IMultilanguageString takes the translation branch.
        if (IMultilanguageString.class.isAssignableFrom(attributeClass)) {
            return new AbstractScorecardMultilanguageStringHibernateDataSourceColumnLRS(
                    keyPropertyName);
        } else {
            return new AbstractScorecardHibernateDataSourceColumnLRS(
                    keyPropertyName);
        }
    }
}
