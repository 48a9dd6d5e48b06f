package com.dradenor.suite.modules.attachment.util;

import com.dradenor.suite.modules.attachment.domain.AttachmentType;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;

public class DocumentConfigurationCriteriaUtils {
	
	/**
	 * Builds a criteria on AttachmentType joined to its supported business entities under alias
	 * "support", keeping types whose businessObjectClass equals the given fully qualified class
	 * name.
	 */
	public static DetachedCriteria createCriteriaForAttachmentTypeForSupportedBO(String supportedBOClassName,String alias) {
		
		//FACT: for instance, we need document formats supported by article AttachmentType
		//FACT: supportedBOClassName = Article.class.getName()
		
		return DetachedCriteria.forClass(AttachmentType.class,alias)
				.createCriteria("supportedBusinessEntities", "support") //get all supprotedEntities 
			    .add( Restrictions.eq("businessObjectClass", supportedBOClassName));//asked for the name
	}

}
