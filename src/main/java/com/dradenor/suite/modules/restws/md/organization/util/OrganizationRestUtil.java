/*
 * Resolves organization references from REST payloads to loaded Organization domain objects and
 * collects them into a scope set. findOrganization tries the code first, then the UUID, then the
 * numeric id, and stops at the first hit. The code and UUID lookups find a match through
 * organizationServiceUtil and then reload it through organizationLoader by its id. addToScope runs
 * this lookup for each KeyAttrOrganization. It maps resourceId to a Long, vsmId to the UUID and
 * slmCode to the code, and logs a warning for each entry that is not found.
 */
package com.dradenor.suite.modules.restws.md.organization.util;

import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.services.newapproach.impl.OrganizationServiceUtil;
import com.dradenor.suite.modules.restws.md.organization.dto.KeyAttrOrganization;

import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * Organization util methods
 *
 */
public class OrganizationRestUtil {

   @Autowired
   @Qualifier("organizationServiceUtil")
   private OrganizationServiceUtil organizationServiceUtil;

   /**
    * Every returned organization comes from this loader, including matches first found by code or
    * UUID.
    */
   @Operator(Organization.class)
   private Loader<Organization> organizationLoader;
   private static Logger log = Log.getLogger(OrganizationRestUtil.class);

   /**
    * Suppose the code matches nothing and the UUID matches: the UUID result is returned and the id
    * is never used. The method returns null only when all three lookups miss.
    */
   public Organization findOrganization(Long id, String uuid, String code) {
      Organization organization = findByCode(code);

      if (organization == null) {
         organization = findByUuid(uuid);
      }

      if (organization == null) {
         organization = findById(id);
      }

      return organization;
   }

   /**
    * A null id skips the load. A NoSuchObjectException from the loader is logged at info level and
    * turns into a null result instead of propagating.
    */
   private Organization findById(Long id) {
      Organization doOrg = null;

      if (id != null) {
         try {
            doOrg = organizationLoader.load(id);
         } catch (NoSuchObjectException e) {
            log.info(new StringBuilder("Unable to find org by id: ").append(id).toString());
         }
      }

      return doOrg;
   }

   /**
    * Only a null from the service short-circuits. The reload by id is not wrapped in a try, so a
    * NoSuchObjectException from it propagates out of findOrganization.
    */
   private Organization findByCode(String code) {
      Organization doOrg = organizationServiceUtil.findByCode(code);
      if (doOrg == null) {
         return null;
      }

      return organizationLoader.load(doOrg.getId());
   }

   /**
    * Same two-step lookup as findByCode, keyed by UUID; a NoSuchObjectException from the reload is
    * likewise not caught here.
    */
   private Organization findByUuid(String uuid) {
      Organization doOrg = organizationServiceUtil.findByUUID(uuid);
      if (doOrg == null) {
         return null;
      }

      return organizationLoader.load(doOrg.getId());
   }

   public void addToScope(List<KeyAttrOrganization> organizations, Set<Organization> scopeOrganizations) {
      for (KeyAttrOrganization organization : organizations) {
         // resourceId is parsed with Long.valueOf, so a non-numeric value throws
         // NumberFormatException before any lookup runs.
         Organization doOrganization =
               findOrganization(organization.getResourceId() != null ? Long.valueOf(organization.getResourceId()) : null,
                     organization.getVsmId(), organization.getSlmCode());

         if (doOrganization != null) {
            scopeOrganizations.add(doOrganization);
         } else {
            // The warning names only the slm code, even though the lookup also used the resource
            // id and VSM id.
            log.warn(new StringBuilder("Unable to find the organization by code: ")
                  .append(organization.getSlmCode()).toString());
         }
      }
   }

}
