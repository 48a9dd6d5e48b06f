/*
 * Turns a list of values into selectable options, pairing each value with the icon the mapper
 * gives for it.
 */
package com.dradenor.suite.view.utils;

import com.dradenor.suite.view.controls.base.selectable.option.IOption;
import com.dradenor.suite.view.controls.base.selectable.option.Option;
import com.dradenor.suite.view.utils.iconmapper.IIconMapper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OptionsUtil implements Serializable {

	/**
	 * The list must not be null; input order is kept, duplicates give duplicate options, and an
	 * empty list yields an empty modifiable list.
	 */
	public static <V> List<IOption<V>> getOptions(final IIconMapper<V> mapper, final List<V> values) {
		List<IOption<V>> targetOptions = new ArrayList<>(values.size());
		for (V curCondition : values) {
			IOption<V> newOption = new Option<>(curCondition, mapper.getIcon(curCondition));
			targetOptions.add(newOption);
		}
		return targetOptions;
	}
}
