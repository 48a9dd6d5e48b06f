/*
 * Finds the stored domain entity that an entity-type answer in a third-party answer sheet points
 * to, and maps each question DTO class to the answer container class used for it.
 * findDomainObjectForEntityAnswer picks a finder by the runtime type of the value holder. Each
 * finder tries a fixed chain of lookups and stops at the first non-null result: a numeric resource
 * id through a Loader first, then identifiers from the holder's key attributes, then the holder's
 * own identifier. The loaders and service helpers are collaborator fields that the lookups only
 * read. A static helper returns the plain identifier string carried by region, VSM id,
 * organization and person holders.
 */
package com.dradenor.suite.modules.qlf.restws.converters;

import com.dradenor.suite.kernel.domain.BasicEntity;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.services.impl.AccountServiceImpl;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.md.domain.components.RegionType;
import com.dradenor.suite.modules.md.services.newapproach.impl.AbstractVsmIdEntityServiceUtil;
import com.dradenor.suite.modules.md.services.newapproach.impl.CategoryServiceUtil;
import com.dradenor.suite.modules.md.services.newapproach.impl.OrganizationServiceUtil;
import com.dradenor.suite.modules.md.services.newapproach.impl.RegionServiceUtil;
import com.dradenor.suite.modules.md.services.newapproach.impl.SupplierServiceUtil;
import com.dradenor.suite.modules.persons.domain.Person;
import com.dradenor.suite.modules.persons.services.impl.PersonServiceImpl;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.answer3p.Answer3pAttachmentValueContainer;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.answer3p.Answer3pComplexValueContainer;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.answer3p.Answer3pDateValueContainer;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.answer3p.Answer3pEntityValueContainer;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.answer3p.Answer3pNumberValueContainer;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.answer3p.Answer3pPossibleAnswerValueContainer;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.answer3p.Answer3pTextValueContainer;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.answer3p.BaseAnswer3pValueContainer;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.answer3p.entity.Answer3pEntityCategoryValueHolder;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.answer3p.entity.Answer3pEntityOrganizationValueHolder;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.answer3p.entity.Answer3pEntityPersonValueHolder;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.answer3p.entity.Answer3pEntityRegionValueHolder;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.answer3p.entity.Answer3pEntitySupplierValueHolder;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.answer3p.entity.Answer3pEntityVsmIdValueHolder;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.answer3p.entity.BaseAnswer3pEntityValueHolder;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.answer3p.entity.Region3pType;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.question3p.AttachmentQuestion3p;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.question3p.BaseQuestion3p;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.question3p.ComplexQustion3p;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.question3p.DateQuestion3p;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.question3p.EntityQuestion3p;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.question3p.NumericQuestion3p;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.question3p.PossibleQuestion3p;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.question3p.TextQuestion3p;
import com.dradenor.suite.modules.restws.md.category.dto.KeyAttrCategory;
import com.dradenor.suite.modules.restws.md.organization.dto.KeyAttrOrganization;
import com.dradenor.suite.modules.restws.md.region.dto.BaseKeyAttrRegion;
import com.dradenor.suite.modules.restws.md.supplier.dto.KeyAttrSupplier;
import com.dradenor.suite.modules.restws.person.dto.KeyAttrPerson;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * The finders keep no per-call state and never write to the fields. A finder fails with a
 * NullPointerException if the loader or service it reaches was never set.
 */
public class Answersheet3pConverterUtil {
    @Operator(Supplier.class)
    private Loader<Supplier> supplierLoader;

    /**
     * Category answers resolve to MaterialGroup entities, so this loader and the
     * CategoryServiceUtil passed with it to findEntityBasedOnVsmId share that entity type.
     */
    @Operator(MaterialGroup.class)
    private Loader<MaterialGroup> categoryLoader;

    @Operator(Organization.class)
    private Loader<Organization> organizationLoader;

    @Operator(Person.class)
    private Loader<Person> personLoader;

    @Operator(Region.class)
    private Loader<Region> regionLoader;

    /**
     * The supplier and category helpers are used through findEntityBasedOnVsmId; the organization
     * and region helpers are called directly by their own finders.
     */
    @Autowired
    private SupplierServiceUtil supplierServiceUtil;

    @Autowired
    private CategoryServiceUtil categoryServiceUtil;

    @Autowired
    private RegionServiceUtil regionServiceUtil;

    @Autowired
    private OrganizationServiceUtil organizationServiceUtil;

    /**
     * The qualifiers pick the beans by name. The account service only turns a login into its
     * Account, and from that its Person, in findPersonByLogin.
     */
    @Autowired
    @Qualifier("accountService")
    private AccountServiceImpl accountServiceImpl;

    @Autowired
    @Qualifier("personService")
    private PersonServiceImpl personServiceImpl;

    /**
     * Holds seven entries, one per question DTO class, with ComplexQustion3p spelled as the class
     * is named. Lookups use exact class keys, so a subclass of a listed question type gets no
     * entry.
     */
    public static final Map<Class<? extends BaseQuestion3p>, Class<? extends BaseAnswer3pValueContainer>> QUESTION_TO_ANSWER_TYPES;

    static {
        // The map is filled while still mutable and then wrapped, so any later put on
        // QUESTION_TO_ANSWER_TYPES throws UnsupportedOperationException.
        Map<Class<? extends BaseQuestion3p>, Class<? extends BaseAnswer3pValueContainer>> tmpMap = new HashMap<>();
        tmpMap.put(TextQuestion3p.class, Answer3pTextValueContainer.class);
        tmpMap.put(NumericQuestion3p.class, Answer3pNumberValueContainer.class);
        tmpMap.put(DateQuestion3p.class, Answer3pDateValueContainer.class);
        tmpMap.put(PossibleQuestion3p.class, Answer3pPossibleAnswerValueContainer.class);
        tmpMap.put(EntityQuestion3p.class, Answer3pEntityValueContainer.class);
        tmpMap.put(AttachmentQuestion3p.class, Answer3pAttachmentValueContainer.class);
        tmpMap.put(ComplexQustion3p.class, Answer3pComplexValueContainer.class);

        QUESTION_TO_ANSWER_TYPES = Collections.unmodifiableMap(tmpMap);
    }

    /**
     * Returns the region code, VSM id, organization SLM code or person login, tested in that
     * order, so the first matching type decides. A null argument fails every instanceof and
     * returns null, as does any holder type not listed here.
     */
    public static String findIdentifierForEntityAnswer(BaseAnswer3pEntityValueHolder entityValueHolder) {
        if (entityValueHolder instanceof Answer3pEntityRegionValueHolder) {
            Answer3pEntityRegionValueHolder regionValueHolder = (Answer3pEntityRegionValueHolder) entityValueHolder;
            return regionValueHolder.getCode();
        } else if (entityValueHolder instanceof Answer3pEntityVsmIdValueHolder) {
            return ((Answer3pEntityVsmIdValueHolder) entityValueHolder).getVsmId();
        } else if (entityValueHolder instanceof Answer3pEntityOrganizationValueHolder) {
            return ((Answer3pEntityOrganizationValueHolder) entityValueHolder).getSlmCode();
        } else if (entityValueHolder instanceof Answer3pEntityPersonValueHolder) {
            return ((Answer3pEntityPersonValueHolder) entityValueHolder).getLogin();
        }
        return null;
    }

    private <BE extends BasicEntity> BE loadEntityByResourceId(Loader<BE> loader, String resourceId) {
        // toLong gives the default -1 for null, empty or non-numeric text, so "12a" becomes -1 and
        // skips the load. A literal "-1" is treated as absent too.
        long id = NumberUtils.toLong(resourceId, -1L);
        if (id != -1L) {
            try {
                return loader.load(id);
            } catch (NoSuchObjectException e) {
                return null;
            }
        }
        return null;
    }

    /*
     * Looks the entity up by resource id first, then by the key attributes,
     * and finally by the holder's own VSM id.
     */
    public <BE extends BasicEntity> BE findEntityBasedOnVsmId(AbstractVsmIdEntityServiceUtil<BE> serviceUtil,
            Loader<BE> loader, String resourceId, String keyAttrVsmId,
            String keyAttrSlmCode, String vsmId) {
        BE domainObject = null;

        // Each later step runs only while nothing is found and its own input is non-empty. For
        // example, resourceId "abc" yields null, and keyAttrVsmId "V1" then leads to
        // findByCodeAndVsmIdAndLocalVsmId(null, "V1", null).
        if (StringUtils.isNotEmpty(resourceId)) {
            domainObject = loadEntityByResourceId(loader, resourceId);
        }
        if (domainObject == null && StringUtils.isNotEmpty(keyAttrVsmId)) {
            domainObject = serviceUtil.findByCodeAndVsmIdAndLocalVsmId(null, keyAttrVsmId, null);
        }
        if (domainObject == null && StringUtils.isNotEmpty(keyAttrSlmCode)) {
            // The SLM code goes in the first argument position, while both VSM ids go in the
            // second.
            domainObject = serviceUtil.findByCodeAndVsmIdAndLocalVsmId(keyAttrSlmCode, null, null);
        }
        if (domainObject == null && StringUtils.isNotEmpty(vsmId)) {
            domainObject = serviceUtil.findByCodeAndVsmIdAndLocalVsmId(null, vsmId, null);
        }

        // Null when every input is empty or every lookup misses.
        return domainObject;
    }

    /**
     * A null key-attribute object makes the first three inputs null, so only the holder's own VSM
     * id is tried. A null holder throws a NullPointerException here, but the dispatcher never
     * passes one.
     */
    public IDomainObject findSupplier(Answer3pEntitySupplierValueHolder supplierValueHolder) {
        KeyAttrSupplier keyAttrSupplier = supplierValueHolder.getKeyAttrSupplier();
        String resourceId = keyAttrSupplier != null ? keyAttrSupplier.getResourceId() : null;
        String keyAttrVsmId = keyAttrSupplier != null ? keyAttrSupplier.getVsmId() : null;
        String keyAttrSlmCode = keyAttrSupplier != null ? keyAttrSupplier.getSlmCode() : null;
        return findEntityBasedOnVsmId(supplierServiceUtil, supplierLoader, resourceId, keyAttrVsmId,
                keyAttrSlmCode, supplierValueHolder.getVsmId());
    }

    /**
     * Same chain as findSupplier, but run against the category loader and CategoryServiceUtil.
     */
    public IDomainObject findCategory(Answer3pEntityCategoryValueHolder categoryValueHolder) {
        KeyAttrCategory keyAttrCategory = categoryValueHolder.getKeyAttrCategory();
        String resourceId = keyAttrCategory != null ? keyAttrCategory.getResourceId() : null;
        String keyAttrVsmId = keyAttrCategory != null ? keyAttrCategory.getVsmId() : null;
        String keyAttrSlmCode = keyAttrCategory != null ? keyAttrCategory.getSlmCode() : null;
        return findEntityBasedOnVsmId(categoryServiceUtil, categoryLoader, resourceId, keyAttrVsmId,
                keyAttrSlmCode, categoryValueHolder.getVsmId());
    }

    /**
     * Does not use findEntityBasedOnVsmId. The key attributes' VSM id is looked up as a UUID via
     * findByUUID. Both SLM codes go through findByCode, and the key-attribute code is tried before
     * the holder's own code.
     */
    public IDomainObject findOrganization(Answer3pEntityOrganizationValueHolder organizationValueHolder) {
        Organization domainObject = null;
        KeyAttrOrganization keyAttrOrganization = organizationValueHolder.getKeyAttrOrganization();
        String resourceId = keyAttrOrganization != null ? keyAttrOrganization.getResourceId() : null;
        String keyAttrUuid = keyAttrOrganization != null ? keyAttrOrganization.getVsmId() : null;
        String keyAttrSlmCode = keyAttrOrganization != null ? keyAttrOrganization.getSlmCode() : null;

        if (StringUtils.isNotEmpty(resourceId)) {
            domainObject = loadEntityByResourceId(organizationLoader, resourceId);
        }
        if (domainObject == null && StringUtils.isNotEmpty(keyAttrUuid)) {
            domainObject = organizationServiceUtil.findByUUID(keyAttrUuid);
        }
        if (domainObject == null && StringUtils.isNotEmpty(keyAttrSlmCode)) {
            domainObject = organizationServiceUtil.findByCode(keyAttrSlmCode);
        }
        if (domainObject == null && StringUtils.isNotEmpty(organizationValueHolder.getSlmCode())) {
            domainObject = organizationServiceUtil.findByCode(organizationValueHolder.getSlmCode());
        }

        return domainObject;
    }

    /**
     * The chain is resource id, then the key-attribute UUID via the person service, then the
     * key-attribute login, then the holder's own login. Both login steps go through an Account.
     */
    public IDomainObject findPerson(Answer3pEntityPersonValueHolder personValueHolder) {
        Person domainObject = null;
        KeyAttrPerson keyAttrPerson = personValueHolder.getKeyAttrPerson();
        String resourceId = keyAttrPerson != null ? keyAttrPerson.getResourceId() : null;
        String keyAttrUuid = keyAttrPerson != null ? keyAttrPerson.getUuid() : null;
        String keyAttrLogin = keyAttrPerson != null ? keyAttrPerson.getLogin() : null;

        if (StringUtils.isNotEmpty(resourceId)) {
            domainObject = loadEntityByResourceId(personLoader, resourceId);
        }
        if (domainObject == null && StringUtils.isNotEmpty(keyAttrUuid)) {
            domainObject = personServiceImpl.findByUuid(keyAttrUuid);
        }
        if (domainObject == null && StringUtils.isNotEmpty(keyAttrLogin)) {
            domainObject = findPersonByLogin(keyAttrLogin);
        }
        if (domainObject == null && StringUtils.isNotEmpty(personValueHolder.getLogin())) {
            domainObject = findPersonByLogin(personValueHolder.getLogin());
        }

        return domainObject;
    }

    /**
     * The key attributes supply only a resource id. After that, the holder's code is read
     * according to its type. If the type is null or matches no branch, the result stays null.
     */
    public IDomainObject findRegion(Answer3pEntityRegionValueHolder regionValueHolder) {
        IDomainObject domainObject = null;
        BaseKeyAttrRegion baseKeyAttrRegion = regionValueHolder.getKeyAttrRegion();
        String resourceId = baseKeyAttrRegion != null ? baseKeyAttrRegion.getResourceId() : null;

        if (StringUtils.isNotEmpty(resourceId)) {
            domainObject = loadEntityByResourceId(regionLoader, resourceId);
        }

        String code = regionValueHolder.getCode();
        if (domainObject == null && StringUtils.isNotEmpty(code)) {
            if (regionValueHolder.getType() == Region3pType.COUNTRY) {
                domainObject = regionServiceUtil.findCountryByCode(code);
            } else if (regionValueHolder.getType() == Region3pType.STATE && StringUtils.isNotEmpty(regionValueHolder.getParentCode())) {
                domainObject = regionServiceUtil.findStateByCode(code, regionValueHolder.getParentCode());
            } else if (regionValueHolder.getType() == Region3pType.REGION) {
                // REGION codes are searched with an explicit RegionType.REGION, while country
                // lookups use their own service method.
                domainObject = regionServiceUtil.findByCode(code, RegionType.REGION);
            }
        }
        return domainObject;
    }

    /**
     * Returns null when no account has the login; otherwise returns the account's linked person,
     * which may itself be null.
     */
    private Person findPersonByLogin(String login) {
        Account account = accountServiceImpl.findByLogin(login);
        return account != null ? account.getPerson() : null;
    }

    /**
     * The finder is chosen by the first matching type among supplier, category, organization,
     * person and region. A null holder, or any other holder type, returns null without a lookup.
     */
    public IDomainObject findDomainObjectForEntityAnswer(BaseAnswer3pEntityValueHolder entityValueHolder) {
        IDomainObject domainObject = null;
        if (entityValueHolder instanceof Answer3pEntitySupplierValueHolder) {
            domainObject = findSupplier((Answer3pEntitySupplierValueHolder) entityValueHolder);
        } else if (entityValueHolder instanceof Answer3pEntityCategoryValueHolder) {
            domainObject = findCategory((Answer3pEntityCategoryValueHolder) entityValueHolder);
        } else if (entityValueHolder instanceof Answer3pEntityOrganizationValueHolder) {
            domainObject = findOrganization((Answer3pEntityOrganizationValueHolder) entityValueHolder);
        } else if (entityValueHolder instanceof Answer3pEntityPersonValueHolder) {
            domainObject = findPerson((Answer3pEntityPersonValueHolder) entityValueHolder);
        } else if (entityValueHolder instanceof Answer3pEntityRegionValueHolder) {
            domainObject = findRegion((Answer3pEntityRegionValueHolder) entityValueHolder);
        }

        return domainObject;
    }

    /**
     * Only the five loaders have setters; the service helpers have none, so they can be set only
     * by injection.
     */
    public void setSupplierLoader(Loader<Supplier> supplierLoader) {
        this.supplierLoader = supplierLoader;
    }

    public void setCategoryLoader(Loader<MaterialGroup> categoryLoader) {
        this.categoryLoader = categoryLoader;
    }

    public void setOrganizationLoader(Loader<Organization> organizationLoader) {
        this.organizationLoader = organizationLoader;
    }

    public void setPersonLoader(Loader<Person> personLoader) {
        this.personLoader = personLoader;
    }

    public void setRegionLoader(Loader<Region> regionLoader) {
        this.regionLoader = regionLoader;
    }
}
