/*
 * Common XML-bound DTO that carries a region's VSM id, SLM code, display name and region type
 * name, on top of what EntityRestObject holds. The XmlSeeAlso list registers the three key
 * attribute subclasses with JAXB whenever this type is bound. Subclasses call shallowCopy in their
 * copy constructors to take over the property values of another instance.
 */
package com.dradenor.suite.modules.restws.md.region.dto;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.restws.core.dto.EntityRestObject;
import com.dradenor.suite.modules.restws.core.exceptions.BaseRestWsException;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

import org.apache.commons.beanutils.BeanUtils;

/**
 * Region DTO holding the key attributes of a location.
 * Extend this class to add more key attributes from each specific region type.
 * <pre>
 * Example:
 * &lt;region resource-id="36" vsm-id="vsm-id-36" slm-code="code36"&nbsp;name="Region36" region-type="STATE"/&gt;
 * </pre>
 * 
 *          
 */
@XmlType(name = "base-key-attr-region", namespace = "http://dradenor.com/suite/restws")
@XmlSeeAlso({KeyAttrRegion.class, KeyAttrCountry.class, KeyAttrState.class})
public class BaseKeyAttrRegion extends EntityRestObject {

   // vsmId, slmCode and name are marshalled as nil elements when null. regionType uses the default
   // mapping.
   @XmlElement(nillable = true)
   private String vsmId;
   @XmlElement(nillable = true)
   private String slmCode;
   @XmlElement(nillable = true)
   private String name;
   // Holds a RegionType constant's name, such as COUNTRY or STATE. RegionConverter.convertKeyAttr
   // parses it back with RegionType.valueOf.
   private String regionType;

   public String getVsmId() {
      return vsmId;
   }

   public void setVsmId(String vsmId) {
      this.vsmId = vsmId;
   }

   public String getSlmCode() {
      return slmCode;
   }

   public void setSlmCode(String slmCode) {
      this.slmCode = slmCode;
   }

   public String getName() {
      return name;
   }

   public void setName(String name) {
      this.name = name;
   }

   public String getRegionType() {
      return regionType;
   }

   public void setRegionType(String regionType) {
      this.regionType = regionType;
   }

   // Copies readable bean properties from source onto destination with commons BeanUtils. Any
   // failure is rethrown as a BaseRestWsException that keeps the cause and carries a
   // TranslatableLabel built with no arguments.
   protected void shallowCopy(BaseKeyAttrRegion destination, BaseKeyAttrRegion source) {
      try {
         BeanUtils.copyProperties(destination, source);
      } catch (Exception e) {
         throw new BaseRestWsException(new TranslatableLabel(), e);
      }
   }

}
