package com.dradenor.suite.modules.impexp.imp.datasource.valueresolvers;

import com.dradenor.suite.modules.impexp.imp.datasource.IColumnValueResolver;
import com.dradenor.suite.modules.impexp.imp.datasource.IImportColumn;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.commons.lang.StringUtils;

/**
 * 
 * IColumnValueResolver for returning multiple Code values which
 * separated by | in Set. Column value is treated as codes field.
 * 
 * 
 */
public class MultipleCodeValuesResolver implements IColumnValueResolver {


	/**
	 * @see com.dradenor.suite.modules.impexp.imp.datasource.IColumnValueResolver#
	 *      resolveValue( com.dradenor.suite.modules.impexp.imp.datasource.IImportColumn,
	 *      java.util.Collection)
	 */
	@Override
	public Object resolveValue(IImportColumn sourceColumn, Collection<IImportColumn> additionalCols) {
		Set<String> codesList = null;
		// A null source value is treated like a blank cell.
		Object rawValue = sourceColumn.getSourceValue();
		String sourceValue = rawValue == null ? null : rawValue.toString();
		if (StringUtils.isNotBlank(sourceValue)) {
			codesList = new HashSet<String>();
			// StringTokenizer skips empty tokens, so "A||B" gives {A, B}. Tokens are not trimmed,
			// and duplicates collapse in the set. A blank cell yields null rather than an empty
			// set.
			StringTokenizer stringTokenizer = new StringTokenizer (sourceValue.trim(), "|");
			while (stringTokenizer.hasMoreTokens()) {
				String code = stringTokenizer.nextToken();
				codesList.add(code);
			}
			return codesList;
		} else {
			return codesList;
		}  
	}

}
