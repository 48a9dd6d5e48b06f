/*
 * Bundles the collaborators that open task REST code needs and performs the permission check
 * before task data is used. Spring fills the fields, and because the class is configurable this
 * also applies to instances created with new, provided configurable weaving is active. The getters
 * and setters expose each collaborator, so callers can reach the lookup utilities or replace one
 * after injection. checkPermissions is the only behaviour beyond these accessors, and it relies on
 * the permission service having been injected first.
 */
package com.dradenor.suite.modules.restws.opentask.helpers;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.restws.core.exceptions.PermissionException;
import com.dradenor.suite.modules.restws.md.category.util.CategoryRestUtil;
import com.dradenor.suite.modules.restws.md.organization.util.OrganizationRestUtil;
import com.dradenor.suite.modules.restws.md.region.util.RegionRestUtil;
import com.dradenor.suite.modules.restws.md.supplier.util.SupplierRestUtil;
import com.dradenor.suite.modules.restws.person.PersonRestUtil;
import com.dradenor.suite.view.utils.url.UrlGenerator;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.orm.hibernate3.HibernateTemplate;

@Configurable
public class TaskHelperUtil {

    /**
     * Package-private, unlike the other collaborators, so classes in the same package can read it
     * directly without the getter.
     */
    @Autowired
    UrlGenerator urlGenerator;

    @Autowired
    private SupplierRestUtil supplierRestUtil;

    @Autowired
    private CategoryRestUtil categoryRestUtil;

    @Autowired
    private OrganizationRestUtil organizationRestUtil;

    @Autowired
    private RegionRestUtil regionRestUtil;

    @Autowired
    private PersonRestUtil personRestUtil;

    @Autowired
    private HibernateTemplate hibernateTemplate;
    
    /**
     * Injected by bean name rather than by type, so the bean registered as permissionService is
     * used even when other PermissionService beans exist.
     */
    @Resource(name = "permissionService")
    private PermissionService permissionService;
    
    @Autowired
    private NServiceRegister nServiceRegister;

    public UrlGenerator getUrlGenerator() {
        return urlGenerator;
    }

    public void setUrlGenerator(UrlGenerator urlGenerator) {
        this.urlGenerator = urlGenerator;
    }

    public SupplierRestUtil getSupplierRestUtil() {
        return supplierRestUtil;
    }

    public void setSupplierRestUtil(SupplierRestUtil supplierRestUtil) {
        this.supplierRestUtil = supplierRestUtil;
    }

    public CategoryRestUtil getCategoryRestUtil() {
        return categoryRestUtil;
    }

    public void setCategoryRestUtil(CategoryRestUtil categoryRestUtil) {
        this.categoryRestUtil = categoryRestUtil;
    }

    public OrganizationRestUtil getOrganizationRestUtil() {
        return organizationRestUtil;
    }

    public void setOrganizationRestUtil(OrganizationRestUtil organizationRestUtil) {
        this.organizationRestUtil = organizationRestUtil;
    }

    public RegionRestUtil getRegionRestUtil() {
        return regionRestUtil;
    }

    public void setRegionRestUtil(RegionRestUtil regionRestUtil) {
        this.regionRestUtil = regionRestUtil;
    }

    public PersonRestUtil getPersonRestUtil() {
        return personRestUtil;
    }

    public void setPersonRestUtil(PersonRestUtil personRestUtil) {
        this.personRestUtil = personRestUtil;
    }

    public HibernateTemplate getHibernateTemplate() {
        return hibernateTemplate;
    }

    public void setHibernateTemplate(HibernateTemplate hibernateTemplate) {
        this.hibernateTemplate = hibernateTemplate;
    }

    public PermissionService getPermissionService() {
        return permissionService;
    }

    public void setPermissionService(PermissionService permissionService) {
        this.permissionService = permissionService;
    }

    /**
     * These accessor names keep the field's lower-case n, so bean-property tools see a property
     * named nServiceRegister.
     */
    public NServiceRegister getnServiceRegister() {
        return nServiceRegister;
    }

    public void setnServiceRegister(NServiceRegister nServiceRegister) {
        this.nServiceRegister = nServiceRegister;
    }
    
    /**
     * Returns normally when the account holds the given permission level for the entity class.
     * Otherwise it throws PermissionException carrying an empty label. No throws clause is
     * declared, so that exception is unchecked and propagates to the caller.
     */
    public void checkPermissions(Account currentAccount, Class entip, PermissionLevel permission){
        if (!permissionService.isAuthorizedFor(currentAccount, permission, entip)) {
            throw new PermissionException(new TranslatableLabel());
        }
    }

}
