/*
 * Looks up accounts, suppliers, material groups and organizations by uuid, login or vsmId, and
 * passes save, delete and instantiate calls on to injected services. Each lookup runs in three
 * steps: it checks the identifier, fetches the object, then checks the result. An empty identifier
 * throws RequaredFiledNotPresentException, and a missing object throws
 * MandatoryObjectNotPresentException. When riseExceptionIfNotExist is false, both cases return
 * null instead. Each one-argument overload passes true, so it always throws. All collaborators are
 * autowired except saveUpdater, which comes only through its setter.
 */
package com.dradenor.suite.proxy.util;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.services.newapproach.Deleter;
import com.dradenor.suite.kernel.services.newapproach.ISaveUpdater;
import com.dradenor.suite.kernel.services.newapproach.Instantiator;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.messaging.exception.RequaredFiledNotPresentException;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.services.AccountService;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.md.services.newapproach.impl.CategoryServiceUtil;
import com.dradenor.suite.modules.md.services.newapproach.impl.OrganizationServiceUtil;
import com.dradenor.suite.modules.md.services.newapproach.impl.SupplierServiceUtil;
import com.dradenor.suite.proxy.exception.MandatoryObjectNotPresentException;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Property;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Required;

/**
 * Class used to work with classes in the proxy.
 */
public class ProxyUtil {

  /**
   * Registry keyed by domain class and service interface; delete and instantiate fetch their
   * service from it on every call.
   */
  @Autowired
  NServiceRegister nServiceRegister;

  @Autowired
  @Qualifier("accountService")
  private AccountService accountService;

  /**
   * Must be injected via setSaveUpdater; saveOrUpdate throws NullPointerException otherwise.
   */
  private ISaveUpdater<DomainObject> saveUpdater;

  @Autowired
  @Qualifier("supplierServiceUtil")
  private SupplierServiceUtil supplierServiceUtil;

  @Autowired
  @Qualifier("categoryServiceUtil")
  private CategoryServiceUtil categoryServiceUtil;

  @Autowired
  @Qualifier("organizationServiceUtil")
  private OrganizationServiceUtil organizationServiceUtil;

  /**
   * Both DAOs are built when the object is constructed rather than injected, and only the private
   * vsmId queries use them.
   */
  private DAO<Supplier> supplierDao = DAOImpl.createDAO(Supplier.class);

  private DAO<MaterialGroup> materialGroupDao = DAOImpl.createDAO(MaterialGroup.class);

  // saves current object
  public void saveOrUpdate(DomainObject domainObject) {
    saveUpdater.saveOrUpdate(domainObject);
  }

  public void delete(DomainObject domainObject) {
    // The registry must hold a Deleter for the runtime class of the object.
    Deleter deleter = nServiceRegister.getService(domainObject.getClass(), Deleter.class);
    deleter.delete(domainObject);
  }

  /**
   * The Instantiator is resolved for the class passed in, and the new object comes back as
   * IDomainObject, so callers cast it to the concrete type.
   */
  public IDomainObject instantiate(Class clazz) {
    Instantiator instantiator = nServiceRegister.getService(clazz, Instantiator.class);
    return instantiator.instantiate();
  }

  /**
   * Throws on empty uuid or missing account.
   */
  public Account findAccountByUuid(String uuid) {
    return findAccountByUuid(uuid, true);
  }

  /**
   * Login lookups always throw on empty login or missing account; there is no lenient variant, so
   * null is never returned here.
   */
  public Account findAccountByLogin(String login) {
    if (checkIdentifierNotEmpty(login, true, "Account login can't be empty")) {
      Account account = accountService.findByLogin(login);
      // The boolean result is ignored here; with raising forced on, a null account throws before
      // the return is reached.
      checkDomainObjectNotEmpty(account, true, "Account with login '" + login + "' is not found");
      return account;
    }
    return null;
  }

  /**
   * With riseExceptionIfNotExist false, empty uuid or missing account returns null instead of
   * throwing.
   */
  public Account findAccountByUuid(String uuid, boolean riseExceptionIfNotExist) {
    if (checkIdentifierNotEmpty(uuid, riseExceptionIfNotExist, "Account uuid can't be empty")) {
      Account account = accountService.findByUuid(uuid);
      // In lenient mode a missing account still reaches the return: for example,
      // findAccountByUuid("abc", false) with no match gets false from this check, ignores it and
      // returns the null account.
      checkDomainObjectNotEmpty(account, riseExceptionIfNotExist, "Account with uuid '" + uuid + "' not found");
      return account;
    }
    return null;
  }

  public Supplier findSupplierByUuid(String uuid) {
    return findSupplierByUuid(uuid, true);
  }

  public Supplier findSupplierByVsmId(String vsmId) {
    return findSupplierByVsmId(vsmId, true);
  }

  public Supplier findSupplierByVsmId(String vsmId, boolean riseExceptionIfNotExist) {
    // Empty vsmId throws RequaredFiledNotPresentException, a missing supplier
    // MandatoryObjectNotPresentException, when raising is on.
    if (checkIdentifierNotEmpty(vsmId, riseExceptionIfNotExist, "Supplier vsmId can't be empty")) {
      Supplier supplier = findSupplierByVsmId1(vsmId);
      // Only reached when vsmId is non-empty, so the query never runs for null or "".
      checkDomainObjectNotEmpty(supplier, riseExceptionIfNotExist, "Supplier with vsmId '" + vsmId + "' not found");
      return supplier;
    }
    return null;
  }

  /**
   * If several suppliers share the vsmId, the first row returned wins.
   */
  private Supplier findSupplierByVsmId1(String vsmId) {
    DetachedCriteria vsmIdCriteria = DetachedCriteria.forClass(Supplier.class);
    // Exact equality on vsmId; the caller has already rejected null and empty values.
    vsmIdCriteria.add(Property.forName("vsmId").eq(vsmId));
    List<Supplier> result = supplierDao.findByCriteria(vsmIdCriteria);
    // The criteria sets no ordering, so when several rows share the vsmId, which one comes first
    // is up to the database.
    return CollectionUtils.isNotEmpty(result) ? result.get(0) : null;
  }

  public Supplier findSupplierByUuid(String uuid, boolean riseExceptionIfNotExist) {
    if (checkIdentifierNotEmpty(uuid, riseExceptionIfNotExist, "Supplier uuid can't be empty")) {
      // Uuid lookups go through supplierServiceUtil, while vsmId lookups query supplierDao
      // directly.
      Supplier supplier = supplierServiceUtil.findByUUID(uuid);
      checkDomainObjectNotEmpty(supplier, riseExceptionIfNotExist, "Supplier with uuid '" + uuid + "' not found");
      return supplier;
    }
    return null;
  }

  public MaterialGroup findMaterialByUuid(String uuid) {
    return findMaterialByUuid(uuid, true);
  }

  public MaterialGroup findMaterialByVsmId(String vsmId) {
    return findMaterialByVsmId(vsmId, true);
  }

  public MaterialGroup findMaterialByVsmId(String vsmId, boolean riseExceptionIfNotExist) {
    if (checkIdentifierNotEmpty(vsmId, riseExceptionIfNotExist, "MaterialGroup vsmId can't be empty")) {
      MaterialGroup materialGroup = findMaterialByVsmId1(vsmId);
      checkDomainObjectNotEmpty(materialGroup, riseExceptionIfNotExist, "MaterialGroup with vsmId '" + vsmId + "' not found");
      return materialGroup;
    }
    return null;
  }

  /**
   * Same as the supplier lookup: the first matching material group wins, none gives null.
   */
  private MaterialGroup findMaterialByVsmId1(String vsmId) {
    DetachedCriteria vsmIdCriteria = DetachedCriteria.forClass(MaterialGroup.class);
    vsmIdCriteria.add(Property.forName("vsmId").eq(vsmId));
    List<MaterialGroup> result = materialGroupDao.findByCriteria(vsmIdCriteria);
    return CollectionUtils.isNotEmpty(result) ? result.get(0) : null;
  }

  public MaterialGroup findMaterialByUuid(String uuid, boolean riseExceptionIfNotExist) {
    if (checkIdentifierNotEmpty(uuid, riseExceptionIfNotExist, "MaterialGroup uuid can't be empty")) {
      // Material group uuids are resolved through categoryServiceUtil, not materialGroupDao.
      MaterialGroup material = categoryServiceUtil.findByUUID(uuid);
      checkDomainObjectNotEmpty(material, riseExceptionIfNotExist, "MaterialGroup with uuid '" + uuid + "' not found");
      return material;
    }
    return null;
  }

  public Organization findOrganisationByUuid(String uuid) {
    return findOrganisationByUuid(uuid, true);
  }

  public Organization findOrganisationByUuid(String uuid, boolean riseExceptionIfNotExist) {
    if (checkIdentifierNotEmpty(uuid, riseExceptionIfNotExist, "Organization uuid can't be empty")) {
      // Same pattern as the other uuid lookups: with the flag false, an empty uuid returns null
      // without calling organizationServiceUtil.
      Organization organization = organizationServiceUtil.findByUUID(uuid);
      checkDomainObjectNotEmpty(organization, riseExceptionIfNotExist, "Organization with uuid '" + uuid + "' not found");
      return organization;
    }
    return null;
  }

  @SuppressWarnings({"BooleanMethodIsAlwaysInverted"})
  private boolean checkIdentifierNotEmpty(String identifier, boolean riseExceptionIfNotExist, String errorMsg) {
    // StringUtils.isEmpty is true only for null and "", so a whitespace identifier such as " "
    // passes and goes on to the lookup.
    if (StringUtils.isEmpty(identifier)) {
      if (riseExceptionIfNotExist) {
        // A null message falls back to a generic text.
        throw new RequaredFiledNotPresentException(new TranslatableLabel(errorMsg != null ? errorMsg : "Identifier can't be empty", false));
      }
      else {
        // False tells the caller to skip the lookup and return null, which is how lenient mode
        // yields null for empty input.
        return false;
      }
    }
    return true;
  }

  @SuppressWarnings({"BooleanMethodIsAlwaysInverted"})
  public boolean checkObjectNotEmpty(Object obj, String errorMsg) {
    // The public two-argument form always raises, so when it returns, the result is true.
    return checkObjectNotEmpty(obj, true, errorMsg);
  }

  @SuppressWarnings({"BooleanMethodIsAlwaysInverted"})
  public boolean checkObjectNotEmpty(Object obj, boolean riseExceptionIfNotExist, String errorMsg) {

    if (obj == null) {
      if (riseExceptionIfNotExist) {
        // Unlike the identifier check, this passes errorMsg through even when it is null, with no
        // generic fallback, and it throws RequaredFiledNotPresentException rather than the
        // not-found exception.
        throw new RequaredFiledNotPresentException(new TranslatableLabel(errorMsg, false));
      }
      else {
        return false;
      }
    }
    return true;
  }

  @SuppressWarnings({"BooleanMethodIsAlwaysInverted"})
  private boolean checkDomainObjectNotEmpty(IDomainObject obj, boolean riseExceptionIfNotExist, String errorMsg) {
    if (obj == null) {
      if (riseExceptionIfNotExist) {
        // A missing lookup result throws MandatoryObjectNotPresentException, so callers can tell
        // "not found" apart from "not supplied", which is RequaredFiledNotPresentException.
        throw new MandatoryObjectNotPresentException(new TranslatableLabel(errorMsg, false));
      }
      else {
        return false;
      }
    }
    return true;
  }

  @Required
  public void setSaveUpdater(ISaveUpdater<DomainObject> saveUpdater) {
    this.saveUpdater = saveUpdater;
  }
}
