/*
 * Maps a container entity to and from the ContainerMasterDataReference that a form box edits,
 * through the SimpleBoxPersistenceHandler callbacks. instantiateReference prepares a new reference
 * with the current date, the business types from ContainerService and the logged-in user as owner.
 * fillUpObjectFromReference writes edited values back, turning every nested reference into an
 * entity through its id/class pair. fillUpReferenceFromObject copies entity values and related
 * names into fresh reference objects. createOwnerReference serves both the new path and the loaded
 * path, so the owner is described the same way in each.
 */
package com.dradenor.suite.modules.container.dto.box.persistence.handler;

import com.dradenor.suite.frontend.model.mainframe.content.formpanel.handler.impl.SimpleBoxPersistenceHandler;
import com.dradenor.suite.kernel.domain.utils.DomainObjectConversionUtil;
import com.dradenor.suite.kernel.hibernate.HibernateProxyConverter;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.InternalAccount;
import com.dradenor.suite.modules.account.dto.reference.InternalAccountReference;
import com.dradenor.suite.modules.account.dto.reference.InternalPersonReference;
import com.dradenor.suite.modules.ccc.domain.BusinessType;
import com.dradenor.suite.modules.ccc.dto.reference.BusinessTypeReference;
import com.dradenor.suite.modules.container.domain.Container;
import com.dradenor.suite.modules.container.dto.box.reference.ContainerMasterDataReference;
import com.dradenor.suite.modules.container.dto.box.reference.PublishedInternalAccountReference;
import com.dradenor.suite.modules.container.services.ContainerService;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.dto.reference.OrganizationReference;
import com.dradenor.suite.modules.persons.domain.InternalPerson;
import com.dradenor.suite.modules.persons.domain.Person;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class ContainerMasterDataBoxPersistenceHandler<C extends Container> extends SimpleBoxPersistenceHandler<ContainerMasterDataReference, C> {

    @Autowired
    private HibernateProxyConverter hibernateProxyConverter;
    @Autowired
    private HibernateTemplate hibernateTemplate;
    private DomainObjectConversionUtil domainObjectConversionUtil = new DomainObjectConversionUtil();

    @Autowired
    private ContainerService containerService;

    /**
     * Entity class handed to every new reference; it must be set through the required setter
     * before instantiateReference runs.
     */
    private Class<C> containerClass;

    @Override
    public ContainerMasterDataReference instantiateReference(Long id) {
        // The creation date is stamped now, before any save, and fillUpObjectFromReference later
        // copies it to the container unchanged.
        ContainerMasterDataReference containerMasterDataReference = new ContainerMasterDataReference<C>(id, containerClass);
        containerMasterDataReference.setCreatedOn(new Date());
        // container business types
        List<BusinessTypeReference> businessTypeReferences = new ArrayList<BusinessTypeReference>();
        // Each available business type is copied with its id, name and object class so the form
        // can offer them as choices.
        for (BusinessType businessType : containerService.getBusinessCollection()) {
            BusinessTypeReference businessTypeReference = new BusinessTypeReference(businessType.getId());
            businessTypeReference.setName(businessType.getName());
            businessTypeReference.setObjectClass(businessType.getObjectClass());
            businessTypeReferences.add(businessTypeReference);
        }
        containerMasterDataReference.setAvailableBusinessTypes(businessTypeReferences);

        // The current user is cast to InternalAccount, so creating a reference fails with a
        // ClassCastException for any other kind of account.
        containerMasterDataReference.setOwner(createOwnerReference((InternalAccount) CurrentUser.get()));

        return containerMasterDataReference;
    }

    @Override
    protected C fillUpObjectFromReference(ContainerMasterDataReference reference, C container) {
        container.setCode(reference.getCode());
        container.setName(reference.getName());

        // Related entities are not queried here: the reference's id/class pair goes to the proxy
        // converter, and the result is cast to the field's type.
        container.setBusinessType(
                (BusinessType) hibernateProxyConverter.convertClassPairToHibernateProxy(
                        reference.getBusinessType().toIdClassPair()
                )
        );

        container.setDescription(reference.getDescription());
        container.setCreatedOn(reference.getCreatedOn());

        // The owner comes from the reference's id/class pair, so an owner set at creation in
        // instantiateReference is written here unchanged.
        container.setOwner(
                (InternalAccount) hibernateProxyConverter.convertClassPairToHibernateProxy(
                        reference.getOwner().toIdClassPair()
                )
        );

        container.setPublished(reference.isPublished());

        // published organizations
        Set<Organization> publishedOrganization = new HashSet<Organization>();
        for (OrganizationReference organizationReference : (Set<OrganizationReference>) reference.getPublishedOrganizations()) {
            publishedOrganization.add((Organization) hibernateProxyConverter.convertClassPairToHibernateProxy(organizationReference.toIdClassPair()));
        }
        container.setPublishedOrganizations(publishedOrganization);

        // published users
        Set<Account> publishedUsers = new HashSet<>();
        for (PublishedInternalAccountReference accountReference : (Set<PublishedInternalAccountReference>) reference.getPublishedUsers()) {
            publishedUsers.add((Account) hibernateProxyConverter.convertClassPairToHibernateProxy(accountReference.toIdClassPair()));
        }
        container.setPublishedUsers(publishedUsers);

        return container;
    }

    @Override
    protected ContainerMasterDataReference fillUpReferenceFromObject(C container, ContainerMasterDataReference reference) {
        reference.setCode(container.getCode());
        reference.setName(container.getName());
        // Only the business type's id is carried back; its name and class stay unset on this
        // reference.
        reference.setBusinessType(new BusinessTypeReference(container.getBusinessType().getId()));
        reference.setDescription(container.getDescription());
        reference.setCreatedOn(container.getCreatedOn());
        // The stored owner is cast to InternalAccount, the same requirement instantiateReference
        // places on the current user.
        reference.setOwner(createOwnerReference((InternalAccount) container.getOwner()));
        reference.setPublished(container.isPublished());

        // published organizations
        Set<OrganizationReference> organizationReferences = new HashSet<OrganizationReference>();
        Set<Organization> publishedOrganizations = container.getPublishedOrganizations();
        for (Organization organization : publishedOrganizations) {
            OrganizationReference organizationReference = new OrganizationReference(organization.getId());
            organizationReference.setCode(organization.getCode());
            // Organization names are stored per language, so the reference receives the translated
            // text.
            organizationReference.setName(organization.getName().getTranslation());
            organizationReferences.add(organizationReference);
        }
        reference.setPublishedOrganizations(organizationReferences);

        // published users
        Set<PublishedInternalAccountReference> accountReferences = new HashSet<>();
        Set<Account> publishedUsers = container.getPublishedUsers();
        for (Account account : publishedUsers) {
            PublishedInternalAccountReference publishedInternalAccountReference = new PublishedInternalAccountReference(account.getId());
            // The person may be null; in that case the account keeps an id-only reference with no
            // names.
            Person person = account.getPerson();
            if (person != null) {
                publishedInternalAccountReference.setFirstName(person.getFirstName());
                publishedInternalAccountReference.setLastName(person.getLastName());
            }
            accountReferences.add(publishedInternalAccountReference);
        }
        reference.setPublishedUsers(accountReferences);

        return reference;
    }

    private InternalAccountReference createOwnerReference(InternalAccount account) {
        // The owner reference always gets the account id; the person part is attached only when
        // the account has a person.
        InternalAccountReference owner = new InternalAccountReference(account.getId());
        if (account.getPerson() != null) {
            // Casting through Object lets the compiler accept the conversion; at runtime the
            // person must be an InternalPerson, or a ClassCastException is thrown.
            InternalPerson ownerPerson = (InternalPerson) (Object) account.getPerson();
            owner.setPerson(new InternalPersonReference(ownerPerson.getId()));
            owner.getPerson().setEmail(ownerPerson.getEmail());
            owner.getPerson().setPhone(ownerPerson.getContact().getPhone());
            // The key attribute string comes from the person's converted string form when a person
            // exists, otherwise from the account login.
            owner.setKeyAttributeString(domainObjectConversionUtil.convertDomainObjectToString(ownerPerson));
        } else {
            owner.setKeyAttributeString(account.getLogin());
        }
        return owner;
    }

    /**
     * Nothing is reset on cancel; the handler keeps no edit-specific state between calls.
     */
    @Override
    public void onCancel() {
    }

    @Required
    public void setContainerClass(Class<C> containerClass) {
        this.containerClass = containerClass;
    }

    public void setHibernateProxyConverter(HibernateProxyConverter hibernateProxyConverter) {
        this.hibernateProxyConverter = hibernateProxyConverter;
    }

    public void setHibernateTemplate(HibernateTemplate hibernateTemplate) {
        this.hibernateTemplate = hibernateTemplate;
    }
}
