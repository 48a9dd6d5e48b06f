package com.dradenor.suite.modules.impexp.util;

import com.google.common.base.Function;
import com.google.common.collect.Iterables;
import com.google.common.collect.Multimap;
import com.google.common.collect.Sets;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.services.impl.AccountServiceImpl;
import com.dradenor.suite.modules.followup.ParticipantDTO;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.md.services.newapproach.impl.RegionServiceUtil;
import com.dradenor.suite.modules.participant.IParticipantRole;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * Lookup helpers that turn imported codes and logins into entities for the import module.
 */
public class BaseImportUtil {

  @Qualifier("importHelper")
  @Autowired
  protected ImportHelper importHelper;
  
  @Qualifier("accountService")
  @Autowired
  private AccountServiceImpl accountService;

  @Qualifier("regionServiceUtil")
  @Autowired
  private RegionServiceUtil regionServiceUtil;

  /**
   * Find the supplier object from the database.
   * 
   * @param code
   *          The supplier code
   */
  public Supplier findSupplierEntityByCode(final String code) {
    Supplier supplier = null;
    // A null or empty code yields null without a database lookup.
    if (StringUtils.isNotEmpty(code)) {
      supplier = importHelper.findEntityByCode(Supplier.class, code);
    }
    return supplier;
  }

  /**
   * Find the supplier entities for a set of supplier codes
   * 
   * @param codes
   *          The supplier codes
   */
  public Set<Supplier> findSupplierEntitiesByCodes(final Set<String> codes) {
    Set<Supplier> suppliers = new HashSet<>();
    // Null or empty code sets give an empty set; codes with no matching entity are left out, so
    // the result can be smaller than the input.
    if (CollectionUtils.isNotEmpty(codes))
      CollectionUtils.addAll(suppliers, importHelper.findEntitiesByCodes(Supplier.class, codes).iterator());
    return suppliers;
  }

  /**
   * Find the organization entities for a set of organization codes
   * 
   * @param codes
   *          The organization codes
   */
  public Set<Organization> findOrganizationEntitiesByCodes(final Set<String> codes) {
    Set<Organization> organizations = new HashSet<>();
    if (CollectionUtils.isNotEmpty(codes))
      CollectionUtils.addAll(organizations, importHelper.findEntitiesByCodes(Organization.class, codes).iterator());
    return organizations;
  }

  /**
   * Find the material group entities for a set of material group codes
   * 
   * @param codes
   *          The material group codes
   */
  public Set<MaterialGroup> findMaterialGroupEntitiesByCodes(final Set<String> codes) {
    Set<MaterialGroup> materialGroups = new HashSet<>();
    if (CollectionUtils.isNotEmpty(codes))
      CollectionUtils.addAll(materialGroups, importHelper.findEntitiesByCodes(MaterialGroup.class, codes).iterator());
    return materialGroups;
  }

  /**
   * Find the region entities for a set of region codes
   * 
   * @param codes
   *          The region codes
   */
  public Set<Region> findRegionEntitiesByCodes(final Set<String> codes) {

    // Codes with no region found are dropped by the Region type filter, which also drops nulls. A
    // null codes set is not guarded and fails.
    return Sets.newHashSet(Iterables.filter(Iterables.transform(codes, new Function<String, Region>() {
      @Override
      public Region apply(final String regionCode) {
        return regionServiceUtil.findByCode(regionCode);
      }
    }), Region.class));
  }

  /**
   * Finds the participants for a multimap of logins and participant roles.
   * 
   * @param participantRoleMap
   * @return
   */
  public Set<ParticipantDTO> findParticipantDTOs(final Multimap<String, IParticipantRole> participantRoleMap) {
    Set<ParticipantDTO> participants = new HashSet<>();
    for (Map.Entry<String, Collection<IParticipantRole>> entry : participantRoleMap.asMap().entrySet()) {
      String login = entry.getKey();
      Collection<IParticipantRole> roles = entry.getValue();
    	// The account is not checked here; an unknown login gives a participant built with a null
    	// account, so participant validation should run first.
    	Account account = accountService.findByLogin(login);
      ParticipantDTO participantDTO = new ParticipantDTO(account, roles);
      participants.add(participantDTO);

    }
    return participants;
  }

}
