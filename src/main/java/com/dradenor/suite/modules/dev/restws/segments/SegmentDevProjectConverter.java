/*
 * Maps a controlling project to a dev project cell by copying only its name into the cell value;
 * the cell keeps the position index 0 its constructor sets, and a null argument throws
 * NullPointerException at getName.
 */
package com.dradenor.suite.modules.dev.restws.segments;

import com.dradenor.suite.modules.dev.restws.segments.dto.DevProject;
import com.dradenor.suite.modules.meacontrolling.domain.MctProject;
import com.dradenor.suite.modules.restws.core.converters.IConverter;

public class SegmentDevProjectConverter implements IConverter<MctProject,DevProject>  {

	@Override
	public DevProject convert(MctProject object) {
		DevProject devProject = new DevProject();
		
		devProject.setCellValue(object.getName());
		
		return devProject;
	}
	
}
