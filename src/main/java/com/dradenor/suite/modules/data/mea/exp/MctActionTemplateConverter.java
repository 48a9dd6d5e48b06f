/*
 * Turns a domain MctActionTemplate into an MctActionTemplateDto for export. convert copies the
 * code and flags and passes each multilingual text through the inherited mlStringConverter. It
 * then calls four fill helpers that flatten references: the type becomes its code, and the
 * maturity level and main focus become ids, left null when absent. The task set becomes a list
 * sorted with DomainObjectIdComparator, so the output order does not depend on the set's iteration
 * order.
 */
package com.dradenor.suite.modules.data.mea.exp;

import com.google.common.collect.Lists;
import com.dradenor.suite.kernel.util.DomainObjectIdComparator;
import com.dradenor.suite.modules.data.exp.EntityConverter;
import com.dradenor.suite.modules.data.mea.dto.MctActionTemplateDto;
import com.dradenor.suite.modules.data.mea.dto.MctTemplateTaskDto;
import com.dradenor.suite.modules.meacontrolling.domain.MctActionTemplate;
import com.dradenor.suite.modules.meacontrolling.domain.MctMainFocus;
import com.dradenor.suite.modules.meacontrolling.domain.MctMaturityLevel;
import com.dradenor.suite.modules.meacontrolling.domain.MctTemplateTask;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;

public class MctActionTemplateConverter extends EntityConverter<MctActionTemplate> {

	@Override
	public MctActionTemplateDto convert( MctActionTemplate template ) {
		MctActionTemplateDto dto = new MctActionTemplateDto();
        dto.setCode( template.getCode() );
		dto.setTitle( mlStringConverter.convert( template.getTitle() ) );
		dto.setDescription( mlStringConverter.convert( template.getDescription() ) );
		dto.setConfidential( template.isConfidential() );
		dto.setActive( template.isActive() );
		dto.setTargetDefinition( mlStringConverter.convert( template.getTargetDefinition() ) );
		dto.setCourseOfAction( mlStringConverter.convert( template.getCourseOfAction() ) );
		dto.setRiskEstimation( mlStringConverter.convert( template.getRiskEstimation() ) );
		dto.setProblemDescription( mlStringConverter.convert( template.getProblemDescription() ) );
		dto.setAutoStart( template.isAutoStart() );
		dto.setAutoRelease( template.isAutoRelease() );

		// The fill helpers set separate properties, so their order does not change the result.
		// fillType runs first and throws if the type is missing.
		fillType( dto, template );
		fillMaturityLevel( dto, template );
		fillMainFocus( dto, template );
		fillTasks( dto, template );

		return dto;
	}

	/**
	 * CollectionUtils.isEmpty is true for both a null and an empty set. A template with no tasks
	 * therefore keeps tasks null, and its XML has no tasks wrapper.
	 */
	private void fillTasks( MctActionTemplateDto dto, MctActionTemplate template ) {
		Set<MctTemplateTask> tasks = template.getTasks();
		if( CollectionUtils.isEmpty( tasks ) ) {
			return;
		}

		List<MctTemplateTaskDto> taskDtoList = Lists.newArrayList();
		// Collections.sort needs a List, and sorting a copy leaves the template's own task set
		// untouched.
		List<MctTemplateTask>    sortedTasks = Lists.newArrayList( tasks );
		Collections.sort( sortedTasks, new DomainObjectIdComparator() );

		// Only title and objective are carried over. The id used for sorting does not reach the
		// output, so the list order is the only trace of it.
		for( MctTemplateTask task : sortedTasks ) {
			MctTemplateTaskDto taskDto = new MctTemplateTaskDto();
			taskDto.setTitle( mlStringConverter.convert( task.getTitle() ) );
			taskDto.setObjective( mlStringConverter.convert( task.getObjective() ) );
			taskDtoList.add( taskDto );
		}
		dto.setTasks( taskDtoList );
	}

	/**
	 * A template without a main focus leaves mainFocusId null instead of failing.
	 */
	private void fillMainFocus( MctActionTemplateDto dto, MctActionTemplate template ) {
		MctMainFocus focus = template.getMainFocus();
		if( focus != null ) {
			dto.setMainFocusId( focus.getId() );
		}
	}

	/**
	 * A template without a maturity level leaves maturityLevelId null, in the same way as
	 * fillMainFocus.
	 */
	private void fillMaturityLevel( MctActionTemplateDto dto, MctActionTemplate template ) {
		MctMaturityLevel level = template.getMaturityLevel();
		if( level != null ) {
			dto.setMaturityLevelId( level.getId() );
		}
	}

	/**
	 * Unlike the other references, the type is not null-checked, so a template whose getType()
	 * returns null makes convert throw NullPointerException.
	 */
	private void fillType( MctActionTemplateDto dto, MctActionTemplate template ) {
		dto.setTypeCode( template.getType().getCode() );
	}

}
