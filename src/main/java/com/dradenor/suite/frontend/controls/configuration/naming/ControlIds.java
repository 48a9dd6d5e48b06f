/*
 * Builds a fixed tree of control identifiers whose ids are dotted paths rooted at "ui.Supplier",
 * used as keys for per-control UI settings. Each node stores its own segment name and its parent's
 * full id string, and getId joins them, so ids grow by one segment per level, e.g.
 * "ui.Supplier.MasterData.Address.Street". Section classes create their children in field
 * initializers from their own getId(), and the Supplier enum creates the top-level sections in
 * static fields from a shared root prefix. Section names come from class simple names, leaf names
 * from string literals.
 */
package com.dradenor.suite.frontend.controls.configuration.naming;

import com.dradenor.suite.frontend.controls.configuration.IControlIdentifier;

/**
 * Constant-less enum used as a non-instantiable namespace for the helper and the nested identifier
 * classes.
 */
public enum ControlIds {;
    /**
     * First segment of every root id; constructRootId prefixes it, so "Supplier" becomes
     * "ui.Supplier".
     */
    private static String UI_CONF_PREFIX = "ui";

    private static String constructRootId(String id) {
        return new StringBuilder(UI_CONF_PREFIX).append(".").append(id).toString();
    }

    /**
     * Base node: it keeps the parent's full id as a string, not a parent object, so a node's id is
     * fixed once it is built.
     */
    private static class ControlIdentifierImpl implements IControlIdentifier {
        private String id;
        private String parentId;

        /**
         * Private, yet reachable from every nested class here because they share the same
         * enclosing top-level class.
         */
        private ControlIdentifierImpl(String id, String parentId) {
            this.id = id;
            this.parentId = parentId;
        }

        // Full dotted path: "<parentId>.<id>"
        @Override
        public String getId() {
            // Builds a new string on each call; a null parentId would give "null.<id>" because of
            // String.valueOf.
            return new StringBuilder(String.valueOf(parentId)).append(".").append(id).toString();
        }

    }

    /**
     * Field initializers run after super(...) has set id and parentId, so each getId() below
     * already returns "ui.Supplier.MasterData"; that is what lets children be built inline.
     */
    public static final class MasterData extends ControlIdentifierImpl {
        /**
         * Each field shares its type's name; the child appends its class simple name, giving e.g.
         * "ui.Supplier.MasterData.KeyData".
         */
        public KeyData KeyData = new KeyData(getId());
        public Address Address = new Address(getId());
        public Scope Scope = new Scope(getId());
        public Contact Contact = new Contact(getId());
        public AdditionalCodes AdditionalCodes = new AdditionalCodes(getId());
        public Structure Structure = new Structure(getId());
        public POBox POBox = new POBox(getId());

        /**
         * A private constructor limits creation to code inside ControlIds, here the Supplier enum.
         */
        private MasterData(String parentId) {
            super(MasterData.class.getSimpleName(), parentId);
        }
    }

    public static final class OwnershipClassification extends ControlIdentifierImpl {
        /**
         * Leaf ids use literal names, e.g. "ui.Supplier.OwnershipClassification.OwnershipGender".
         */
        public IControlIdentifier OwnershipCitizenship = new ControlIdentifierImpl("OwnershipCitizenship", getId());
        public IControlIdentifier OwnershipDisabled = new ControlIdentifierImpl("OwnershipDisabled", getId());
        public IControlIdentifier OwnershipEthnicity = new ControlIdentifierImpl("OwnershipEthnicity", getId());
        public IControlIdentifier OwnershipGender = new ControlIdentifierImpl("OwnershipGender", getId());
        public IControlIdentifier OwnershipVeteran = new ControlIdentifierImpl("OwnershipVeteran", getId());


        /**
         * Unlike MasterData's, this constructor is public, so code outside ControlIds can build
         * this section under any parent id.
         */
        public OwnershipClassification(String parentId) {
            super(OwnershipClassification.class.getSimpleName(), parentId);
        }
    }
    public static final class EconomicInformation extends ControlIdentifierImpl {
        /**
         * Literal segment names go into the key exactly as written; changing one changes which
         * configuration entry governs that field.
         */
        public IControlIdentifier AnnualSales  = new ControlIdentifierImpl("AnnualSales", getId());
        public IControlIdentifier EquifaxRating  = new ControlIdentifierImpl("EquifaxRating", getId());
        public IControlIdentifier FiscalYearEnd  = new ControlIdentifierImpl("FiscalYearEnd", getId());
        public IControlIdentifier TaxExmpt  = new ControlIdentifierImpl("TaxExmpt", getId());
        public IControlIdentifier W9BusinessName = new ControlIdentifierImpl("W9BusinessName", getId());
        public IControlIdentifier StockExchange = new ControlIdentifierImpl("StockExchange", getId());
        public IControlIdentifier StockSymbol = new ControlIdentifierImpl("StockSymbol", getId());
        public IControlIdentifier W9Name = new ControlIdentifierImpl("W9Name", getId());

        public EconomicInformation(String parentId) {
            super(EconomicInformation.class.getSimpleName(), parentId);
        }
    }
    /**
     * Adds a third level, since its child sections carry their own leaves, e.g.
     * "ui.Supplier.VirtualSupplierMaster.SupplierMaster.MasterVSMCode".
     */
    public static final class VirtualSupplierMaster extends ControlIdentifierImpl {
        public SupplierMaster SupplierMaster = new SupplierMaster(getId());
        public LocalDataSource LocalDataSource = new LocalDataSource(getId());

        public VirtualSupplierMaster(String parentId) {
            super(VirtualSupplierMaster.class.getSimpleName(), parentId);
        }
    }

    public static final class Phones extends ControlIdentifierImpl {
        /**
         * Phones, AdditionalAddresses, Contacts and ResponsibilityAreas each wrap a single grid
         * leaf, e.g. "ui.Supplier.Phones.PhonesGrid".
         */
        public IControlIdentifier PhonesGrid = new ControlIdentifierImpl("PhonesGrid", getId());

        private Phones(String parentId) {
            super(Phones.class.getSimpleName(), parentId);
        }
    }

    public static final class AdditionalAddresses extends ControlIdentifierImpl {
        public IControlIdentifier AddressesGrid  = new ControlIdentifierImpl("AddressesGrid", getId());

        public AdditionalAddresses(String parentId) {
            super(AdditionalAddresses.class.getSimpleName(), parentId);
        }
    }

    public static final class Contacts extends ControlIdentifierImpl {
        public IControlIdentifier ContactsGrid  = new ControlIdentifierImpl("ContactsGrid", getId());

        public Contacts(String parentId) {
            super(Contacts.class.getSimpleName(), parentId);
        }
    }

    public static final class ResponsibilityAreas extends ControlIdentifierImpl {
        public IControlIdentifier ResponsibilityAreasGrid  = new ControlIdentifierImpl("ResponsibilityAreasGrid", getId());

        public ResponsibilityAreas(String parentId) {
            super(ResponsibilityAreas.class.getSimpleName(), parentId);
        }
    }

    public static final class SupplierMaster extends ControlIdentifierImpl {
        public IControlIdentifier MasterVSMCode = new ControlIdentifierImpl("MasterVSMCode", getId());

        public SupplierMaster(String parentId) {
            super(SupplierMaster.class.getSimpleName(), parentId);
        }
    }

    public static final class POBox extends ControlIdentifierImpl {
        /**
         * A leaf named like its class repeats the segment: "ui.Supplier.MasterData.POBox.POBox".
         */
        public IControlIdentifier POBox  = new ControlIdentifierImpl("POBox", getId());
        /**
         * Underscores stay inside one segment, giving
         * "ui.Supplier.MasterData.POBox.POBoxZip_PoBoxCity"; only dots separate levels.
         */
        public IControlIdentifier POBoxZip_PoBoxCity  = new ControlIdentifierImpl("POBoxZip_PoBoxCity", getId());

        private POBox(String parentId) {
            super(POBox.class.getSimpleName(), parentId);
        }
    }
    public static final class LocalDataSource extends ControlIdentifierImpl {
        public IControlIdentifier SLMCode = new ControlIdentifierImpl("SLMCode", getId());
        /**
         * Sibling leaf of SLMCode, giving
         * "ui.Supplier.VirtualSupplierMaster.LocalDataSource.LocalVSMCode".
         */
        public IControlIdentifier LocalVSMCode = new ControlIdentifierImpl("LocalVSMCode", getId());

        public LocalDataSource(String parentId) {
            super(LocalDataSource.class.getSimpleName(), parentId);
        }
    }

    /**
     * Has no child fields, so only its own id "ui.Supplier.MasterData.Structure" exists.
     */
    public static final class Structure extends ControlIdentifierImpl {


        private Structure(String parentId) {
            super(Structure.class.getSimpleName(), parentId);
        }
    }

    public static final class Scope extends ControlIdentifierImpl {
        /**
         * Scope leaves sit four levels deep, e.g. "ui.Supplier.MasterData.Scope.Type".
         */
        public IControlIdentifier Type = new ControlIdentifierImpl("Type", getId());
        public IControlIdentifier BusinessDescription = new ControlIdentifierImpl("BusinessDescription", getId());
        public IControlIdentifier NarrativeDescription = new ControlIdentifierImpl("NarrativeDescription", getId());
        public IControlIdentifier NumberOfEmployees = new ControlIdentifierImpl("NumberOfEmployees", getId());
        public IControlIdentifier FoundationYear = new ControlIdentifierImpl("FoundationYear", getId());


        private Scope(String parentId) {
            super(Scope.class.getSimpleName(), parentId);
        }
    }

    public static final class Contact extends ControlIdentifierImpl {
        public IControlIdentifier WebSite = new ControlIdentifierImpl("WebSite", getId());
        public IControlIdentifier Email = new ControlIdentifierImpl("Email", getId());
        public IControlIdentifier Phone = new ControlIdentifierImpl("Phone", getId());
        public IControlIdentifier Fax = new ControlIdentifierImpl("Fax", getId());

        private Contact(String parentId) {
            super(Contact.class.getSimpleName(), parentId);
        }
    }

    public static final class AdditionalCodes extends ControlIdentifierImpl {
        public IControlIdentifier SIC = new ControlIdentifierImpl("SIC", getId());
        public IControlIdentifier NAISC = new ControlIdentifierImpl("NAISC", getId());
        public IControlIdentifier BVD = new ControlIdentifierImpl("BVD", getId());
        public IControlIdentifier DUNS = new ControlIdentifierImpl("DUNS", getId());
        public IControlIdentifier SAP = new ControlIdentifierImpl("SAP", getId());
        public IControlIdentifier Equifax = new ControlIdentifierImpl("Equifax", getId());
        public IControlIdentifier ERP = new ControlIdentifierImpl("ERP", getId());
        public IControlIdentifier VATNumber = new ControlIdentifierImpl("VATNumber", getId());
        public IControlIdentifier FederalTaxNum = new ControlIdentifierImpl("FederalTaxNum", getId());

        private AdditionalCodes(String parentId) {
            super(AdditionalCodes.class.getSimpleName(), parentId);
        }
    }


    public static final class Address extends ControlIdentifierImpl {
        public IControlIdentifier Street = new ControlIdentifierImpl("Street", getId());
        public IControlIdentifier Street2 = new ControlIdentifierImpl("Street2", getId());
        public IControlIdentifier State = new ControlIdentifierImpl("State", getId());
        public IControlIdentifier Country = new ControlIdentifierImpl("Country", getId());
        /**
         * As with POBox, the underscore is kept, giving "ui.Supplier.MasterData.Address.Zip_City".
         */
        public IControlIdentifier Zip_City = new ControlIdentifierImpl("Zip_City", getId());

        private Address(String parentId) {
            super(Address.class.getSimpleName(), parentId);
        }
    }

    public static final class KeyData extends ControlIdentifierImpl {
        public IControlIdentifier Name = new ControlIdentifierImpl("Name", getId());
        public IControlIdentifier NameExtension = new ControlIdentifierImpl("NameExtension", getId());


        private KeyData(String parentId) {
            super(KeyData.class.getSimpleName(), parentId);
        }
    }

    /**
     * Root of the tree. Its static fields are built when Supplier is first used, and calling
     * constructRootId first initializes ControlIds, so UI_CONF_PREFIX is already set.
     */
    public enum Supplier {;
        /**
         * Evaluates to "ui.Supplier" and must stay declared above the section fields: static
         * initializers run in textual order, so a section placed above it would get a null parent
         * and ids starting with "null".
         */
        private final static String PARENT_ID = ControlIds.constructRootId(Supplier.class.getSimpleName());
        /**
         * Each top-level section is created once here, and its whole subtree is built with it
         * through the field initializers.
         */
        public static MasterData MasterData = new MasterData(PARENT_ID);
        public static OwnershipClassification OwnershipClassification = new OwnershipClassification(PARENT_ID);
        public static EconomicInformation EconomicInformation = new EconomicInformation(PARENT_ID);
        public static VirtualSupplierMaster VirtualSupplierMaster = new VirtualSupplierMaster(PARENT_ID);
        public static Phones Phones = new Phones(PARENT_ID);
        public static AdditionalAddresses AdditionalAddresses = new AdditionalAddresses(PARENT_ID);
        public static Contacts Contacts = new Contacts(PARENT_ID);
        public static ResponsibilityAreas ResponsibilityAreas = new ResponsibilityAreas(PARENT_ID);
    }
}
