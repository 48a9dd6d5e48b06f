/*
 * Builds a new MctType from its DTO, together with its child maturity levels and main focuses. It
 * records in codeRegistry how each DTO code or id maps to the code or id of the new object. Later
 * converters, such as MctActionTemplateDtoConverter, use those mappings to resolve references they
 * only know by their old values. Scalar settings are copied directly, and the notification bundle
 * is attached as a proxy found by its code.
 */
package com.dradenor.suite.modules.data.mea.imp;

import com.dradenor.suite.modules.data.imp.EntityDtoConverter;
import com.dradenor.suite.modules.data.mea.dto.MctMainFocusDto;
import com.dradenor.suite.modules.data.mea.dto.MctMaturityLevelDto;
import com.dradenor.suite.modules.data.mea.dto.MctTypeDto;
import com.dradenor.suite.modules.meacontrolling.domain.MctMainFocus;
import com.dradenor.suite.modules.meacontrolling.domain.MctMaturityLevel;
import com.dradenor.suite.modules.meacontrolling.domain.MctMultilanguageString;
import com.dradenor.suite.modules.meacontrolling.domain.MctType;
import com.dradenor.suite.modules.meacontrolling.domain.notification.MctNotificationBundle;

import org.apache.commons.collections.CollectionUtils;

public class MctTypeDtoConverter extends EntityDtoConverter<MctTypeDto> {

  @Override
  public MctType convert(MctTypeDto dto) {
    MctType type = instantiate(MctType.class);
    // This runs right after instantiate, so the mapping uses whatever code the new instance
    // carries at that point.
    codeRegistry.registerCodeChange(MctType.class, dto.getCode(), type.getCode());
    translationFiller.fillTranslations(type.getName(), dto.getName());
    translationFiller.fillTranslations(type.getDescription(), dto.getDescription());
    type.setWorkflow(dto.getWorkflow());
    type.setMultiSupplierType(dto.getMultiSupplierType());
    type.setMultiOrganizationType(dto.getMultiOrganizationType());
    type.setMultiRegionType(dto.getMultiRegionType());
    type.setMultiCategoryType(dto.getMultiCategoryType());
    type.setAllowFocus(dto.isAllowFocus());
    type.setAllowMatLevel(dto.isAllowMatLevel());
    fillBundle(dto, type);
    fillMaturityLevels(dto, type);
    fillMainFocuses(dto, type);
    return type;
  }

  /**
   * A null or empty list adds no focuses. Each child points back to the type and is added to the
   * type's collection.
   */
  private void fillMainFocuses(MctTypeDto dto, MctType type) {
    if (CollectionUtils.isEmpty(dto.getMainFocuses())) {
      return;
    }
    for (MctMainFocusDto focusDto : dto.getMainFocuses()) {
      MctMainFocus focus = new MctMainFocus();
      focus.setType(type);
      // The new focus gets its own name container because fillTranslations writes into the object
      // it is given.
      focus.setName(new MctMultilanguageString());
      translationFiller.fillTranslations(focus.getName(), focusDto.getName());
      // Registers the DTO's id against the new focus's id, which fillMainFocus in the action
      // template converter later looks up.
      codeRegistry.registerCodeChange(MctMainFocus.class, focusDto.getId(), focus.getId());
      type.getMainFocuses().add(focus);
    }
  }

  /**
   * Follows the same pattern as fillMainFocuses, also copying the numeric level, and registers ids
   * under MctMaturityLevel for fillMaturityLevel to read.
   */
  private void fillMaturityLevels(MctTypeDto dto, MctType type) {
    if (CollectionUtils.isEmpty(dto.getMaturityLevels())) {
      return;
    }
    for (MctMaturityLevelDto levelDto : dto.getMaturityLevels()) {
      MctMaturityLevel level = new MctMaturityLevel();
      level.setLevel(levelDto.getLevel());
      level.setName(new MctMultilanguageString());
      translationFiller.fillTranslations(level.getName(), levelDto.getName());
      codeRegistry.registerCodeChange(MctMaturityLevel.class, levelDto.getId(), level.getId());
      level.setType(type);
      type.getMaturityLevels().add(level);
    }
  }

  /**
   * The bundle is looked up through its unique code field using the DTO value as it is, with no
   * codeRegistry translation, so that code is expected to match the target data directly.
   */
  private void fillBundle(MctTypeDto dto, MctType type) {
    String bundleCode = dto.getNotificationBundleCode();
    MctNotificationBundle bundle = dependencyProvider.getProxyByUniqueField(MctNotificationBundle.class, "code", bundleCode);
    type.setNotificationBundle(bundle);
  }
}
