/*
 * Builds a new MctActionTemplate from its DTO. Multilingual texts go through translationFiller and
 * the flags are copied directly. The type, maturity level and main focus references are resolved
 * by translating the DTO's old code or id through codeRegistry and then asking dependencyProvider
 * for a proxy. Those lookups read mappings registered earlier, such as the ones
 * MctTypeDtoConverter records, so the referenced types are expected to be converted before their
 * action templates.
 */
package com.dradenor.suite.modules.data.mea.imp;

import com.dradenor.suite.modules.data.imp.EntityDtoConverter;
import com.dradenor.suite.modules.data.mea.dto.MctActionTemplateDto;
import com.dradenor.suite.modules.data.mea.dto.MctTemplateTaskDto;
import com.dradenor.suite.modules.meacontrolling.domain.MctActionTemplate;
import com.dradenor.suite.modules.meacontrolling.domain.MctMainFocus;
import com.dradenor.suite.modules.meacontrolling.domain.MctMaturityLevel;
import com.dradenor.suite.modules.meacontrolling.domain.MctTemplateTask;
import com.dradenor.suite.modules.meacontrolling.domain.MctType;

import org.apache.commons.collections.CollectionUtils;

public class MctActionTemplateDtoConverter extends EntityDtoConverter<MctActionTemplateDto> {

  @Override
  public MctActionTemplate convert(MctActionTemplateDto dto) {
    MctActionTemplate template = instantiate(MctActionTemplate.class);
    translationFiller.fillTranslations(template.getTitle(), dto.getTitle());
    translationFiller.fillTranslations(template.getDescription(), dto.getDescription());
    translationFiller.fillTranslations(template.getTargetDefinition(), dto.getTargetDefinition());
    translationFiller.fillTranslations(template.getCourseOfAction(), dto.getCourseOfAction());
    translationFiller.fillTranslations(template.getRiskEstimation(), dto.getRiskEstimation());
    translationFiller.fillTranslations(template.getProblemDescription(), dto.getProblemDescription());
    template.setConfidential(dto.isConfidential());
    template.setActive(dto.isActive());
    template.setAutoStart(dto.isAutoStart());
    template.setAutoRelease(dto.isAutoRelease());
    fillType(dto, template);
    fillMaturityLevel(dto, template);
    fillMainFocus(dto, template);
    fillTasks(dto, template);
    return template;
  }

  /**
   * Adds one MctTemplateTask per task DTO, and each task points back to this template so both
   * sides of the relation are set. A null or empty task list leaves the template's tasks
   * untouched.
   */
  private void fillTasks(MctActionTemplateDto dto, MctActionTemplate template) {
    if (CollectionUtils.isEmpty(dto.getTasks())) {
      return;
    }
    for (MctTemplateTaskDto taskDto : dto.getTasks()) {
      MctTemplateTask task = new MctTemplateTask();
      task.setActionTemplate(template);
      translationFiller.fillTranslations(task.getTitle(), taskDto.getTitle());
      translationFiller.fillTranslations(task.getObjective(), taskDto.getObjective());
      template.getTasks().add(task);
    }
  }

  /**
   * A null main focus id leaves the template without a main focus. Otherwise the DTO's id is
   * mapped to the id registered for the newly created MctMainFocus, and a proxy for that id is
   * attached.
   */
  private void fillMainFocus(MctActionTemplateDto dto, MctActionTemplate template) {
    Long oldId = dto.getMainFocusId();
    if (oldId == null) {
      return;
    }
    Long newId = codeRegistry.getRegisteredCode(MctMainFocus.class, oldId);
    MctMainFocus focus = dependencyProvider.getProxy(MctMainFocus.class, newId);
    template.setMainFocus(focus);
  }

  /**
   * Same lookup as fillMainFocus, applied to maturity levels; a null id skips it.
   */
  private void fillMaturityLevel(MctActionTemplateDto dto, MctActionTemplate template) {
    Long oldId = dto.getMaturityLevelId();
    if (oldId == null) {
      return;
    }
    Long newId = codeRegistry.getRegisteredCode(MctMaturityLevel.class, oldId);
    MctMaturityLevel level = dependencyProvider.getProxy(MctMaturityLevel.class, newId);
    template.setMaturityLevel(level);
  }

  /**
   * Types are matched by code rather than id. This method has no null check, so the lookup runs
   * for every template.
   */
  private void fillType(MctActionTemplateDto dto, MctActionTemplate template) {
    String oldCode = dto.getTypeCode();
    String newCode = codeRegistry.getRegisteredCode(MctType.class, oldCode);
    MctType type = dependencyProvider.getProxyByCode(MctType.class, newCode);
    template.setType(type);
  }
}
