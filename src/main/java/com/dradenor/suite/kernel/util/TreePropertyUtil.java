package com.dradenor.suite.kernel.util;

import com.dradenor.suite.metadata.model.AttributePath;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.IRelation;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;

/**
 * Use for building tree property paths and validate property with tree suffix.
 * 
 */
public final class TreePropertyUtil {
	/**
	 * Default class constructor.
	 */
	private TreePropertyUtil() {
	}

	/**
	 * Suffix for all tree property names.
	 */
	public static String TREE_SUFFIX = "Tree";
	
	/**
	 * Returns metadata property path.
	 * @param propertyPath.
	 * @return property path.
	 */
	public static String buildPropertyPathForTree(String propertyPath) {
		// String.valueOf turns null into "null", so a null input gives "nullTree".
		return new StringBuilder(String.valueOf(propertyPath)).append(TREE_SUFFIX).toString();
	}
	
	/** 
	 * Validates property path for tree. 
	 * @param propertyPath
	 * @return
	 */
	public static String validateFullPathForTree(String propertyPath){
		// Appends the "Tree" suffix, then throws IllegalArgumentException if the path has no root
		// entity or no relation named by its attribute. Otherwise it returns the suffixed path.
		return new TreePropertyUtil().buildPropertyTreePath(buildPropertyPathForTree(propertyPath));
	}

	private String buildPropertyTreePath(String propertyPath) {
		AttributePath path = MetadataUtil.stringToEntity(propertyPath);
		IEntity entity = path.getRoot();
		if (null == entity) {
			throw new IllegalArgumentException();
		}
		IRelation relation = entity.getRelation(path.getAttribute().getName());
		if (null == relation) {
			throw new IllegalArgumentException();
		}
		return propertyPath;
	}
}
