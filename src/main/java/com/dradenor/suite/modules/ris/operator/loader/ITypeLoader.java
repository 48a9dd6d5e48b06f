/*
 * Adds to the generic Loader for types one query that lists the available types.
 */
package com.dradenor.suite.modules.ris.operator.loader;

import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.modules.ris.domain.process.Type;

import java.util.List;

public interface ITypeLoader extends Loader<Type> {

	List<Type> loadAvailableTypes();
	
}
