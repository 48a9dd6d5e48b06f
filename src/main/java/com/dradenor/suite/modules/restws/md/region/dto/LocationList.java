package com.dradenor.suite.modules.restws.md.region.dto;

import com.dradenor.suite.modules.restws.core.dto.EntityList;
import com.dradenor.suite.modules.restws.md.region.converters.RegionConverter;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * List of BaseKeyAttrRegion returned by search rest API containing various region subtypes
 * 
 * <pre>
 * Example:
 *   &lt;soap:body&gt;
        &lt;ns2:locations-search-resource href="http://localhost:8080/rest-api/md/locations/search" name="Search Locations" src="/md/locations/search"&gt;
            &lt;ns2:meta&gt;
               &lt;ns2:totalRecordsCount&gt;4&lt;/ns2:totalRecordsCount&gt;
		    &lt;/ns2:meta&gt;    
            &lt;ns2:links&gt;
			&lt;ns2:link rel="_self" href="/md/locations/search?res-url=/locations/search&amp;res-filter=name={Europe*}" /&gt;   
		    &lt;/ns2:links&gt;
        	&lt;locations&gt;
	        	&lt;region resource-id="10" vsm-id="wsl:10" slm-code="west" name="West Europe" region-type="REGION" /&gt;
	        	&lt;region resource-id="11" vsm-id="wsl:11" slm-code="east" name="East Europe" region-type="REGION"/&gt;
	        	&lt;country resource-id="50" vsm-id="wsl:50" slm-code="at" name="Austria" region-type="COUNTRY"/&gt;
	        	&lt;state resource-id="51" vsm-id="wsl:51" slm-code="ca" name="California" region-type="STATE"/&gt;
        	&lt;/locations&gt;
        &lt;/ns2:locations-search-resource&gt;
     &lt;/soap:body&gt;
 * </pre>
 * 
 * 
 */
@XmlRootElement(name = "locations-search-resource")
@XmlType(name = "location-list", namespace = "http://dradenor.com/suite/restws")
public class LocationList extends EntityList<BaseKeyAttrRegion> {


   /**
    * Each list instance creates its own converter instance.
    */
   private RegionConverter regionConverter = new RegionConverter();

   /**
    * The element name written for each entry is chosen by its runtime class: region, country or
    * state. For that reason, the entities are normalised in setEntities.
    */
   @XmlElementWrapper(name = "locations", nillable = true)
   @XmlElements({
         @XmlElement(name = "region", type = KeyAttrRegion.class),
         @XmlElement(name = "country", type = KeyAttrCountry.class),
         @XmlElement(name = "state", type = KeyAttrState.class)
   })
   private List<BaseKeyAttrRegion> entities;

   @Override
   public List<BaseKeyAttrRegion> getEntities() {
      return this.entities;
   }

   /**
    * Stores converted copies rather than the caller's list, so later changes to that list are not
    * reflected here.
    */
   @Override
   public void setEntities(List<BaseKeyAttrRegion> entities) {
      this.entities = convertEntities(entities);
   }

   /**
    * Each entry is recreated as the subclass that matches its region type string, so it is
    * marshalled under the right element name. A null list throws NullPointerException, null
    * entries stay null, and an invalid type string throws.
    */
   private List<BaseKeyAttrRegion> convertEntities(List<BaseKeyAttrRegion> entities) {
      List<BaseKeyAttrRegion> keyAttrRegions = new ArrayList<BaseKeyAttrRegion>();

      for (BaseKeyAttrRegion attrRegion : entities) {
         keyAttrRegions.add(regionConverter.convertKeyAttr(attrRegion));
      }
      return keyAttrRegions;
   }

}
