package com.dradenor.suite.modules.qlf.services.hardfact.generator;

import static com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions.disjunction;
import static com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions.eq;

import com.dradenor.suite.modules.hardfact.domain.DataTypeNameEnum;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;

/**
 * Restrictions for getting {@link com.dradenor.suite.modules.hardfact.domain.HardFactType} from hibernate.
 */
public class HardFactTypeRestriction {
	
	/**
	 * Data type restriction: single text only, or single number or single text.
	 *
	 * @param sourceCriteria by which performed.
	 * @param isTextOnly whether only single text data types are allowed.
	 * @return Criterion as restriction.
	 */
	public static Criterion dataType(DetachedCriteria sourceCriteria, boolean isTextOnly){
		// Adds a join alias "dataType" to the given criteria as a side effect, so it must be
		// called once per criteria, and the returned criterion refers to that alias.
		sourceCriteria.createCriteria("dataType", "dataType");
		if (isTextOnly){
			return eq("dataType.name", DataTypeNameEnum.SINGLE_TEXT);
		} else {
			// Without the text-only flag, both single number and single text types match.
			return disjunction()
					.add(eq("dataType.name", DataTypeNameEnum.SINGLE_NUMBER))
					.add(eq("dataType.name", DataTypeNameEnum.SINGLE_TEXT));
		}
	}
	
	
	
}
