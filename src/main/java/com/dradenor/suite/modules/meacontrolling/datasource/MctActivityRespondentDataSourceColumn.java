/*
 * A user-referencing data source column whose target entity can be narrowed to internal or
 * external accounts by two flags. The flags are set through setters and read when the referenced
 * entity is resolved. With neither flag set, the parent class resolves the entity.
 */
package com.dradenor.suite.modules.meacontrolling.datasource;

import com.dradenor.suite.kernel.hibernate.datasource.projection.UserReferencingDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.account.domain.ExternalAccount;
import com.dradenor.suite.modules.account.domain.InternalAccount;

import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public class MctActivityRespondentDataSourceColumn extends UserReferencingDataSourceColumn {
	/**
	 * This flag is checked first, so if both flags are true the internal account entity is used.
	 */
	boolean internalAccountsOnly = false;
    boolean externalAccountsOnly = false;


	public MctActivityRespondentDataSourceColumn(String property) {
		super(property);
	}


	/**
	 * When a flag is set, the criteria argument is ignored and the entity comes from the account
	 * class's static metadata.
	 */
	@Override
	protected IEntity findReferencedEntity(CriteriaSpecificationProxy criteria) {
		if(internalAccountsOnly){
			return MetadataUtil.getStaticEntityByClass(InternalAccount.class);
		} else if (externalAccountsOnly) {
			return MetadataUtil.getStaticEntityByClass(ExternalAccount.class);
		}
		return super.findReferencedEntity(criteria);
	}


	public void setInternalAccountsOnly(boolean internalAccountsOnly) {
		this.internalAccountsOnly = internalAccountsOnly;
	}

    public void setExternalAccountsOnly(boolean externalAccountsOnly) {
        this.externalAccountsOnly = externalAccountsOnly;
    }
}
