/*
 * Converts domain Region entities, and region key attribute DTOs, into the DTO subtype that
 * matches their region type. Both conversion paths pick the subtype through
 * createConcreteRegionInstance and then set the same five fields through fillBaseKeyAttr. A
 * COUNTRY becomes KeyAttrCountry, a STATE becomes KeyAttrState, and any other type becomes
 * KeyAttrRegion.
 */
package com.dradenor.suite.modules.restws.md.region.converters;

import com.dradenor.suite.kernel.util.LanguageUtil;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.md.domain.components.RegionType;
import com.dradenor.suite.modules.restws.core.converters.AbstractConverter;
import com.dradenor.suite.modules.restws.md.region.dto.BaseKeyAttrRegion;
import com.dradenor.suite.modules.restws.md.region.dto.KeyAttrCountry;
import com.dradenor.suite.modules.restws.md.region.dto.KeyAttrRegion;
import com.dradenor.suite.modules.restws.md.region.dto.KeyAttrState;

/**
 * 
 * Converts {@link Region} and its subclasses to appropriate REST DTO object
 * 
 */
public class RegionConverter extends AbstractConverter<Region, BaseKeyAttrRegion> {


   @Override
   public BaseKeyAttrRegion convert(Region region) {
      if (region == null) {
         return null;
      }
      // The id is converted to its string form and the name is translated into the system language
      // from LanguageUtil. The id, the name and the region type must be non-null, because each is
      // dereferenced here.
      BaseKeyAttrRegion regionDto = createConcreteRegionInstance(region.getRegionType());
      fillBaseKeyAttr(regionDto, region.getId().toString(), region.getVsmId(), region.getCode(), region
            .getName().getTranslation(LanguageUtil.getInstance().getSystemLanguage()), region
            .getRegionType().toString());

      return regionDto;
   }

   /**
    * Rebuilds a DTO as the concrete subtype named by its regionType string. For example, a plain
    * BaseKeyAttrRegion with regionType "STATE" comes back as a KeyAttrState with the same values.
    * RegionType.valueOf throws IllegalArgumentException for a name that is not a constant, and
    * NullPointerException for a null name.
    */
   public BaseKeyAttrRegion convertKeyAttr(BaseKeyAttrRegion keyAttrRegion) {
      if (keyAttrRegion == null) {
         return keyAttrRegion;
      }
      BaseKeyAttrRegion regionDto = createConcreteRegionInstance(RegionType.valueOf(keyAttrRegion
            .getRegionType()));
      fillBaseKeyAttr(regionDto, keyAttrRegion.getResourceId(), keyAttrRegion.getVsmId(),
            keyAttrRegion.getSlmCode(), keyAttrRegion.getName(), keyAttrRegion.getRegionType());

      return regionDto;
   }

   /* Creates the key attribute DTO matching the region type (country, state, otherwise region) */
   public static BaseKeyAttrRegion createConcreteRegionInstance(RegionType regionType) {
      // A null region type fails both comparisons and yields a KeyAttrRegion.
      return regionType == RegionType.COUNTRY ? new KeyAttrCountry() : regionType == RegionType.STATE
            ? new KeyAttrState()
            : new KeyAttrRegion();
   }

   /**
    * Sets the fields on the given DTO in place; the callers pass values that are already strings.
    */
   private void fillBaseKeyAttr(BaseKeyAttrRegion keyAttrRegion, String resourceId, String vsmId, String slmCode,
         String name, String regionType) {
      keyAttrRegion.setResourceId(resourceId);
      keyAttrRegion.setVsmId(vsmId);
      keyAttrRegion.setSlmCode(slmCode);
      keyAttrRegion.setName(name);
      keyAttrRegion.setRegionType(regionType);
   }

}
