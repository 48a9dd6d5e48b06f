package com.melnenix.framework.sync.dto;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the com.melnenix.framework.sync.dto package. 
 * <p>An ObjectFactory allows you to programatically 
 * construct new instances of the Java representation 
 * for XML content. The Java representation of XML 
 * content can consist of schema derived interfaces 
 * and classes representing the binding of schema 
 * type definitions, element declarations and model 
 * groups.  Factory methods for each of these are 
 * provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {


    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.melnenix.framework.sync.dto
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link UserGroupDTO }
     * 
     */
    public UserGroupDTO createUserGroupDTO() {
        // Each factory method returns a new empty instance; JAXB finds this class through
        // XmlRegistry when it builds a context for the package.
        return new UserGroupDTO();
    }

    /**
     * Create an instance of {@link Group }
     * 
     */
    public Group createGroup() {
        return new Group();
    }

    /**
     * Create an instance of {@link Linkage }
     * 
     */
    public Linkage createLinkage() {
        return new Linkage();
    }

    /**
     * Create an instance of {@link CustomAttribute }
     * 
     */
    public CustomAttribute createCustomAttribute() {
        return new CustomAttribute();
    }

    /**
     * Create an instance of {@link CountryDTO }
     * 
     */
    public CountryDTO createCountryDTO() {
        return new CountryDTO();
    }

    /**
     * Create an instance of {@link Phone }
     * 
     */
    public Phone createPhone() {
        return new Phone();
    }

    /**
     * Create an instance of {@link Address }
     * 
     */
    public Address createAddress() {
        return new Address();
    }

    /**
     * Create an instance of {@link RegionDTO }
     * 
     */
    public RegionDTO createRegionDTO() {
        return new RegionDTO();
    }

    /**
     * Create an instance of {@link CategoryDTO }
     * 
     */
    public CategoryDTO createCategoryDTO() {
        return new CategoryDTO();
    }

    /**
     * Create an instance of {@link Contact }
     * 
     */
    public Contact createContact() {
        return new Contact();
    }

    /**
     * Create an instance of {@link I18NString }
     * 
     */
    public I18NString createI18NString() {
        return new I18NString();
    }

    /**
     * Create an instance of {@link Product }
     * 
     */
    public Product createProduct() {
        return new Product();
    }

    /**
     * Create an instance of {@link Alias }
     * 
     */
    public Alias createAlias() {
        return new Alias();
    }

    /**
     * Create an instance of {@link Role }
     * 
     */
    public Role createRole() {
        return new Role();
    }

    /**
     * Create an instance of {@link UserDTO }
     * 
     */
    public UserDTO createUserDTO() {
        return new UserDTO();
    }

    /**
     * Create an instance of {@link StateDTO }
     * 
     */
    public StateDTO createStateDTO() {
        return new StateDTO();
    }

    /**
     * Create an instance of {@link ExternalIdentifier }
     * 
     */
    public ExternalIdentifier createExternalIdentifier() {
        return new ExternalIdentifier();
    }

    /**
     * Create an instance of {@link BaseDTO }
     * 
     */
    public BaseDTO createBaseDTO() {
        // BaseDTO can be created directly, since it is not abstract; its subclasses are also
        // listed through XmlSeeAlso.
        return new BaseDTO();
    }

    /**
     * Create an instance of {@link OrganizationDTO }
     * 
     */
    public OrganizationDTO createOrganizationDTO() {
        return new OrganizationDTO();
    }

    /**
     * Create an instance of {@link BusinessUnit }
     * 
     */
    public BusinessUnit createBusinessUnit() {
        return new BusinessUnit();
    }

    /**
     * Create an instance of {@link SupplierOrganizationDTO }
     * 
     */
    public SupplierOrganizationDTO createSupplierOrganizationDTO() {
        // A new DTO type added to the package needs a matching create method here for the registry
        // to describe it.
        return new SupplierOrganizationDTO();
    }

}
