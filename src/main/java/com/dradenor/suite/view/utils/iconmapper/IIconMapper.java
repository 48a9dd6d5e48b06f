package com.dradenor.suite.view.utils.iconmapper;

import com.dradenor.suite.view.model.common.icon.Icon;

import java.io.Serializable;

/**
 * Maps a model value to an icon.
 *
 * @param <MO>
 *            model definition this implementation maps to an icon
 */
public interface IIconMapper<MO> extends Serializable {

	/**
	 * Implementations may return null for values they have no icon for.
	 */
	public Icon getIcon(MO type);

}
