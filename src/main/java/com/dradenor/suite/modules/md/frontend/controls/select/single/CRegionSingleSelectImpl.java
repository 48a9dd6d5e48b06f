/*
 * Single-select control for regions that, beyond the generic entity select, shows a flag icon for
 * countries with a code.
 */
package com.dradenor.suite.modules.md.frontend.controls.select.single;

import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelectImpl;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.modalpanel.NewEntitySingleSelectionModalPanel;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.md.domain.components.RegionType;

public class CRegionSingleSelectImpl extends CEntitySingleSelectImpl<Region, NewEntitySingleSelectionModalPanel<Region>> {

	/**
	 * Prefix put before the upper-cased country code to form the icon text.
	 */
	protected static final String COUNTRY_FLAG_ICON_PREFIX = "FLAG:";

	public CRegionSingleSelectImpl(String wicketId) {
		super(wicketId, "regionSingleSelectModalPanel");
	}

	public CRegionSingleSelectImpl() {
		this("control");
	}

	@Override
	protected Class getTypeOfSelectableObject() {
		return Region.class;
	}

	/**
	 * A country region with code "de" yields "FLAG:DE"; a region of another type, or a country
	 * whose code is null, falls through to the inherited icon.
	 */
	@Override
	protected String getIconicRepresentation(Region selectedRegion) {
		if (RegionType.COUNTRY.equals(selectedRegion.getRegionType())) {
			//noinspection SimplifiableIfStatement
			if (selectedRegion.getCode() != null) {
				return new StringBuilder(COUNTRY_FLAG_ICON_PREFIX).append(selectedRegion.getCode().toUpperCase()).toString();
			}
		}
		return super.getIconicRepresentation(selectedRegion);
	}

}
