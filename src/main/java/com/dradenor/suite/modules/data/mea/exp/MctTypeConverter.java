/*
 * Turns a domain MctType into an MctTypeDto for export. convert copies the code, workflow,
 * Multiplicity settings and allow flags unchanged, and converts name and description through the
 * inherited mlStringConverter. It then fills the bundle code and the two nested lists. Maturity
 * levels and main focuses keep their domain ids and follow the domain collections' iteration
 * order.
 */
package com.dradenor.suite.modules.data.mea.exp;

import com.dradenor.suite.modules.data.exp.EntityConverter;
import com.dradenor.suite.modules.data.mea.dto.MctMainFocusDto;
import com.dradenor.suite.modules.data.mea.dto.MctMaturityLevelDto;
import com.dradenor.suite.modules.data.mea.dto.MctTypeDto;
import com.dradenor.suite.modules.meacontrolling.domain.MctMainFocus;
import com.dradenor.suite.modules.meacontrolling.domain.MctMaturityLevel;
import com.dradenor.suite.modules.meacontrolling.domain.MctType;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class MctTypeConverter extends EntityConverter<MctType> {

	@Override
	public MctTypeDto convert( MctType type ) {
		MctTypeDto dto = new MctTypeDto();
		dto.setCode( type.getCode() );
		dto.setName( mlStringConverter.convert( type.getName() ) );
		dto.setDescription( mlStringConverter.convert( type.getDescription() ) );
		dto.setWorkflow( type.getWorkflow() );
		dto.setMultiSupplierType( type.getMultiSupplierType() );
		dto.setMultiOrganizationType( type.getMultiOrganizationType() );
		dto.setMultiRegionType( type.getMultiRegionType() );
		dto.setMultiCategoryType( type.getMultiCategoryType() );
		dto.setAllowFocus( type.isAllowFocus() );
		dto.setAllowMatLevel( type.isAllowMatLevel() );

		// fillBundle runs before either list is built and throws if the type has no notification
		// bundle.
		fillBundle( type, dto );
		fillMaturityLevels( type, dto );
		fillFocuses( type, dto );

		return dto;
	}

	/**
	 * A null or empty source leaves maturityLevels null, so no wrapper is written. Each level
	 * keeps its id and level value alongside its converted name, with no sorting.
	 */
	private void fillMaturityLevels( MctType type, MctTypeDto dto ) {
		if( CollectionUtils.isEmpty( type.getMaturityLevels() ) ) {
			return;
		}
		List<MctMaturityLevelDto> mLevels = new ArrayList<MctMaturityLevelDto>();
		for( MctMaturityLevel level : type.getMaturityLevels() ) {
			MctMaturityLevelDto levelDto = new MctMaturityLevelDto();
			levelDto.setId( level.getId() );
			levelDto.setLevel( level.getLevel() );
			levelDto.setName( mlStringConverter.convert( level.getName() ) );
			mLevels.add( levelDto );
		}
		dto.setMaturityLevels( mLevels );
	}

	/**
	 * Follows the pattern of fillMaturityLevels without a level value. Each focus gets its id and
	 * name, and the list stays null when the type has no focuses.
	 */
	private void fillFocuses( MctType type, MctTypeDto dto ) {
		if( CollectionUtils.isEmpty( type.getMainFocuses() ) ) {
			return;
		}
		List<MctMainFocusDto> mFocuses = new ArrayList<MctMainFocusDto>();
		for( MctMainFocus focus : type.getMainFocuses() ) {
			MctMainFocusDto focusDto = new MctMainFocusDto();
			focusDto.setId( focus.getId() );
			focusDto.setName( mlStringConverter.convert( focus.getName() ) );
			mFocuses.add( focusDto );
		}
		dto.setMainFocuses( mFocuses );
	}

	/**
	 * No null check here: the type must have a notification bundle, or this throws
	 * NullPointerException.
	 */
	private void fillBundle( MctType entity, MctTypeDto dto ) {
		dto.setNotificationBundleCode( entity.getNotificationBundle().getCode() );
	}

}
