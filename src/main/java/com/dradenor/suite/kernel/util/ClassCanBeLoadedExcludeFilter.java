/*
 * Spring type filter meant for exclude lists: it matches, and so excludes, every scanned class
 * that the default class loader fails to load.
 */
package com.dradenor.suite.kernel.util;

import org.springframework.core.type.classreading.MetadataReader;
import org.springframework.core.type.classreading.MetadataReaderFactory;
import org.springframework.core.type.filter.TypeFilter;
import org.springframework.util.ClassUtils;

/**
 * Class path scanning filter that leaves out classes which cannot be loaded (e.g. for a missing
 * dependency).
 */
public class ClassCanBeLoadedExcludeFilter implements TypeFilter {

	@Override
	public boolean match(MetadataReader metadataReader, MetadataReaderFactory metadataReaderFactory) {
		try {
			ClassUtils.forName(metadataReader.getClassMetadata().getClassName(), ClassUtils.getDefaultClassLoader());
			// Loading worked, so the class is not excluded.
			return false;
		} catch (Throwable e) {
			return true;
		}
	}
}
