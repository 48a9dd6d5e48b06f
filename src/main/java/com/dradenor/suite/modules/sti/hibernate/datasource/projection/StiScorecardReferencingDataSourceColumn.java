/*
 * Chooses the inner key column for a scorecard reference column. When the key property's attribute
 * class is a multilanguage string, the key is represented by a
 * StiScorecardMultiLanguageHibernateDataSourceColumn; otherwise no inner column is returned.
 */
package com.dradenor.suite.modules.sti.hibernate.datasource.projection;

import com.dradenor.suite.common.translation.multilanguage.IMultilanguageString;
import com.dradenor.suite.kernel.hibernate.datasource.projection.DomainObjectReferencingDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.datasource.projection.IHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.datasource.projection.IHistorizableDataSourceColumn;
import com.dradenor.suite.metadata.util.MetadataParameterParser;

public class StiScorecardReferencingDataSourceColumn extends 
	DomainObjectReferencingDataSourceColumn implements IHistorizableDataSourceColumn {

	public StiScorecardReferencingDataSourceColumn(String property) {
        super(property);
    }

	@Override
	public IHibernateDataSourceColumn instantiateInnerKeyColumn(String keyPropertyName) {
		// The class comes from the metadata parser and must be non-null, because isAssignableFrom
		// throws on a null argument.
		Class keyAttributeClass = MetadataParameterParser.getAttributeClass(keyPropertyName);
		if (IMultilanguageString.class.isAssignableFrom(keyAttributeClass)) {
			return new StiScorecardMultiLanguageHibernateDataSourceColumn(keyPropertyName);
		}
		// Any other key type, such as a plain numeric id, gets null.
		return null;
	}

}
