/*
 * Presents a Restriction through the Restriction interface but builds a human-readable, translated
 * getDetails text for it, delegating getType and isSimilarTo unchanged to the wrapped restriction.
 * getDetails picks a builder by the restriction's concrete subtype. Each builder assembles
 * translation keys from the permission's protected object type, with spaces turned into dots, plus
 * the restriction's own fields, then resolves them through WicketUtility. Attribute-based details
 * also consult the permissions metadata service, with the external-entity flag, to find the
 * attribute's declared class and decide whether the value itself is a translation key.
 */
package com.dradenor.suite.modules.account.frontend.model;

import com.dradenor.suite.common.translation.multilanguage.IMultilanguageString;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.domain.BasicEntity;
import com.dradenor.suite.kernel.domain.utils.DomainObjectConversionUtil;
import com.dradenor.suite.kernel.util.LanguageUtil;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.account.domain.AccountBasedRestriction;
import com.dradenor.suite.modules.account.domain.AttributeBasedRestriction;
import com.dradenor.suite.modules.account.domain.AttributeBasedRestrictionType;
import com.dradenor.suite.modules.account.domain.ObjectBasedRestriction;
import com.dradenor.suite.modules.account.domain.ProtectedObjectType;
import com.dradenor.suite.modules.account.domain.Restriction;
import com.dradenor.suite.modules.account.domain.RestrictionType;
import com.dradenor.suite.modules.account.domain.RoleBasedRestriction;
import com.dradenor.suite.modules.account.services.IPermissionsMetadataService;
import com.dradenor.suite.modules.md.domain.MasterDataEntity;
import com.dradenor.suite.view.wicket.utils.WicketUtility;
import com.dradenor.suite.view.wicket.utils.converters.EnumConverter;

import java.util.List;
import java.util.Locale;

public class RestrictionWrapper extends Restriction {

    /**
     * Shared first segment of the translation keys built for relations, modes, roles and
     * attributes.
     */
    public static final String PERMISSION_DROPDOWN_PREFIX = "permission.dropDown";

    private Restriction restriction;

    private IPermissionsMetadataService permissionsMetadataService;

    /**
     * Passed as the second argument of every findObjectType lookup, so the metadata is resolved
     * for the matching (external or not) entity.
     */
    private boolean externalEntityRestriction;

    /**
     * Leaves every field unset, so the delegating methods and the detail builders cannot be used
     * on an instance built this way.
     */
    protected RestrictionWrapper() {
    }

    public RestrictionWrapper(Restriction restriction, IPermissionsMetadataService permissionsMetadataService,
            boolean externalEntityRestriction) {
        // These asserts only run when assertions are enabled with -ea; otherwise null arguments
        // are accepted here and fail later on first use.
        assert restriction != null;
        assert permissionsMetadataService != null;

        this.restriction = restriction;
        this.permissionsMetadataService = permissionsMetadataService;
        this.externalEntityRestriction = externalEntityRestriction;
    }

    @Override
    public String getType() {
        return restriction.getType();
    }

    @Override
    public String getDetails() {
        // Subtypes other than these four fall back to the wrapped restriction's own details text.
        if (restriction instanceof ObjectBasedRestriction) {
            return getObjectBasedRestrictionDetails();
        } else if (restriction instanceof AccountBasedRestriction) {
            return getAccountBasedRestrictionDetails();
        } else if (restriction instanceof AttributeBasedRestriction) {
            return getAttributeBasedRestrictionDetails();
        } else if (restriction instanceof RoleBasedRestriction) {
            return getRoleBasedRestrictionDetails();
        } else {
            return restriction.getDetails();
        }
    }

    @Override
    public Boolean isSimilarTo(Restriction restriction) {
        return this.restriction.isSimilarTo(restriction);
    }

    private String getRoleBasedRestrictionDetails() {
        RoleBasedRestriction roleBasedRestriction = (RoleBasedRestriction) restriction;

        String protectedObjectTypeName = restriction.getPermission().getProtectedObjectType();

        // For a type "Sales Order" and participant "OWNER" the key is
        // "modalPanel.permission.rolesContainer.Sales.Order.OWNER", and the translation alone is
        // the result.
        String details=WicketUtility.getInstance().getTranslation(
                new StringBuilder("modalPanel.permission.rolesContainer.").append(
                        protectedObjectTypeName.replace(" ", ".")).append(".").append(
                        roleBasedRestriction.getParticipant()).toString());
                
        return details;       
    }

    private String getObjectBasedRestrictionDetails() {
        ObjectBasedRestriction objectBasedRestriction = (ObjectBasedRestriction) restriction;

        String protectedObjectTypeName = restriction.getPermission().getProtectedObjectType();

        // For a type "Sales Order" and relationship "CREATED_BY" this gives
        // "permission.dropDown.relation.Sales.Order.CREATED_BY"; the mode key uses no object type.
        String relation = new StringBuilder(PERMISSION_DROPDOWN_PREFIX).append(".relation.").append(
                protectedObjectTypeName.replace(" ", ".")).append(".").append(
                objectBasedRestriction.getRelationship()).toString();

        String mode = new StringBuilder(PERMISSION_DROPDOWN_PREFIX).append(".mode.").append(
                objectBasedRestriction.getPermissionMode()).toString();

        // String.valueOf makes a null translation show as "null" instead of throwing.
        String details = new StringBuilder(String.valueOf(WicketUtility.getInstance().getTranslation(relation))).append(" ").append(
                WicketUtility.getInstance().getTranslation(mode)).toString();
        Class selectedClass = null;
        if(objectBasedRestriction.getTypeOfBasicEntity()!=null){
            String entityName = objectBasedRestriction.getTypeOfBasicEntity();
            // The name "Category" is looked up in metadata as "MaterialGroup"; every other name is
            // used as stored.
            if(entityName.equals("Category")){
                entityName ="MaterialGroup";
            }
            selectedClass =MetadataUtil.getStaticEntityByName(entityName).getEntityClass();
        }
        
        // Without an entity class or a related object the text stays "relation mode" with no
        // object description.
        if (selectedClass == null) {
            return details;
        }
        if (objectBasedRestriction.getRelatedObject() == null) {
            return details;
        }
        // Loads the entity of the resolved class by the restriction's stored object id.
        BasicEntity entity = (BasicEntity) DAOImpl.createDAO(selectedClass).load(objectBasedRestriction.getObjectId());
        if( entity instanceof MasterDataEntity){
            MasterDataEntity masterDataEntity =(MasterDataEntity) entity;
            String entityName = "";
            // A multilanguage name is shown in the current translation; any other name via
            // toString.
            if(masterDataEntity.getName() instanceof IMultilanguageString){
                entityName = ((IMultilanguageString)masterDataEntity.getName()).getTranslation();
            }else{
                entityName = masterDataEntity.getName().toString();
            }
            // Master data gives, for example, "relation mode 1001, Screws": the code, then the
            // name after a comma.
            return new StringBuilder(String.valueOf(details)).append(" ").append(masterDataEntity.getCode()).append(", ").append(entityName).toString();
        }else{
            return new StringBuilder(String.valueOf(details)).append(" ").append(new DomainObjectConversionUtil().convertDomainObjectToString(entity)).toString();
        }
        
    }

    private String getAccountBasedRestrictionDetails() {
        AccountBasedRestriction accountBasedRestriction = (AccountBasedRestriction) restriction;

        String protectedObjectTypeName = restriction.getPermission().getProtectedObjectType();

        String relation = new StringBuilder(PERMISSION_DROPDOWN_PREFIX).append(".accountRelation.").append(
                protectedObjectTypeName.replace(" ", ".")).append(".").append(
                accountBasedRestriction.getRelationship()).toString();

        String details = null;
        // With a role the text is "relation role", both translated; without one it is only the
        // translated relation.
        if (accountBasedRestriction.getRole() != null) {
            String role = new StringBuilder(PERMISSION_DROPDOWN_PREFIX).append(".role.").append(
                    protectedObjectTypeName.replace(" ", ".")).append(".").append(
                    accountBasedRestriction.getRole()).toString();

            details = new StringBuilder(String.valueOf(WicketUtility.getInstance().getTranslation(relation))).append(" ").append(
                    WicketUtility.getInstance().getTranslation(role)).toString();
        } else {
            details = WicketUtility.getInstance().getTranslation(relation);
        }
        return details;
    }

    private String getAttributeBasedRestrictionDetails() {
        AttributeBasedRestriction attributeBasedRestriction = (AttributeBasedRestriction) restriction;

        String protectedObjectTypeName = restriction.getPermission().getProtectedObjectType();

        String attribute = new StringBuilder(PERMISSION_DROPDOWN_PREFIX).append(".attribute.").append(
                protectedObjectTypeName.replace(" ", ".")).append(".").append(
                attributeBasedRestriction.getAttribute()).toString();

        // Computed before the value is built; it decides whether the final value is translated or
        // shown as stored.
        boolean isValueIsEnum = isAttributeOfReportRestrictionType() || isAttributeValueIsEnum();

        String attributeValue = null;
        // A "reportType" value is used as it is; it is later translated because
        // isAttributeOfReportRestrictionType makes isValueIsEnum true.
        if (!attributeBasedRestriction.getAttribute().equals("reportType")) {
            // The external flag is the restricted entity's, as in isAttributeValueIsEnum.
            List<RestrictionType> restrictionTypes = permissionsMetadataService.findObjectType(
                    protectedObjectTypeName, externalEntityRestriction).getRestrictions();
            // If several attribute-based types declare the attribute the last one wins; if none
            // does, attributeValue stays null.
            for (RestrictionType type : restrictionTypes) {
                if (type instanceof AttributeBasedRestrictionType) {
                    if (((AttributeBasedRestrictionType) type).getAttributes().containsKey(
                            attributeBasedRestriction.getAttribute())) {
                        // The map holds the attribute's Class, so an enum class com.example.Status
                        // and value "OPEN" give the key "com.example.Status.OPEN".
                        attributeValue = new StringBuilder(String.valueOf(
                                ((AttributeBasedRestrictionType) type).getAttributes().get(
                                        attributeBasedRestriction.getAttribute()).getName())).append(".").append(
                                attributeBasedRestriction.getValue()).toString();
                    }
                }
            }
        } else {
            attributeValue = attributeBasedRestriction.getValue();
        }

        final LanguageUtil languageUtil = LanguageUtil.getInstance();
        final String languageCode = languageUtil.getLanguageCode(languageUtil.getCurrentLanguage());
        final String countryCode = languageUtil.getLanguageCountryCode(languageUtil.getCurrentLanguage());
        // The locale for the operator text comes from the user's current language, adding the
        // country only when one is defined.
        final Locale locale = countryCode != null ? new Locale(languageCode, countryCode) : new Locale(languageCode);

        // Result is "attribute operator value", e.g. "Status equals Open" when the value is an
        // enum key and translated.
        String details = new StringBuilder(String.valueOf(WicketUtility.getInstance().getTranslation(attribute))).append(" ").append(
                new EnumConverter().convertToString(attributeBasedRestriction.getOperator(), locale)).append(" ")
                .append(
                isValueIsEnum ? WicketUtility.getInstance().getTranslation(attributeValue) : attributeValue)
                .toString();
        return details;
    }

    private boolean isAttributeOfReportRestrictionType() {
        AttributeBasedRestriction attributeBasedRestriction = (AttributeBasedRestriction) restriction;
        return "reportType".equals(attributeBasedRestriction.getAttribute());
    }

    /**
     * Only the first attribute-based type that declares the attribute decides; later types are not
     * checked once a match is found.
     */
    private boolean isAttributeValueIsEnum() {
        AttributeBasedRestriction attributeBasedRestriction = (AttributeBasedRestriction) restriction;
        ProtectedObjectType protectedObjectType = permissionsMetadataService.findObjectType(
                restriction.getPermission().getProtectedObjectType(), externalEntityRestriction);

        // An unknown protected object type is treated as a non-enum value.
        if (protectedObjectType == null) {
            return false;
        }

        for (RestrictionType rt : protectedObjectType.getRestrictions()) {
            if (rt instanceof AttributeBasedRestrictionType) {
                AttributeBasedRestrictionType attributeBasedRestrictionType = (AttributeBasedRestrictionType) rt;
                if (attributeBasedRestrictionType.getAttributes().containsKey(
                        attributeBasedRestriction.getAttribute())) {

                    final Class clazz = attributeBasedRestrictionType.getAttributes().get(
                            attributeBasedRestriction.getAttribute());

                    // A null class in the map counts as not an enum.
                    if (clazz != null && clazz.isEnum()) {
                        return true;
                    }

                    return false;
                }
            }
        }

        return false;
    }

    public Restriction getRestriction() {
        return restriction;
    }
}
