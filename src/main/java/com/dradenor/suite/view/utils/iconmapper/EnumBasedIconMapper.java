package com.dradenor.suite.view.utils.iconmapper;

import com.dradenor.suite.view.model.common.icon.Icon;

import java.util.HashMap;
import java.util.Map;

public abstract class EnumBasedIconMapper<E extends Enum> implements IIconMapper<E> {

	/**
	 * Filled once in the constructor; values absent from it yield null from getIcon.
	 */
	private Map<E, Icon> mappedIcons = new HashMap<E, Icon>();

	protected EnumBasedIconMapper() {
		// Called before subclass field initializers run, so initializeMap must not read subclass
		// fields.
		this.initializeMap(this.mappedIcons);
	}

	/**
	 * Initialize the map used to translate the enum values to icons.
	 * 
	 * @param targetMap
	 *            the map to populate
	 */
	protected abstract void initializeMap(Map<E, Icon> targetMap);

	@Override
	public Icon getIcon(E value) {
		return this.mappedIcons.get(value);
	}

}
