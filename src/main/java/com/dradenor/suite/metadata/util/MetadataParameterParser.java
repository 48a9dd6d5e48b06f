package com.dradenor.suite.metadata.util;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ReflectUtil;
import com.dradenor.suite.common.util.TypeUtil;
import com.dradenor.suite.metadata.exception.MetadataException;
import com.dradenor.suite.metadata.model.AttributePath;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * This class parses parameters which are used in metadata entity attribute definitions.
 */
public class MetadataParameterParser {

    /**
     * Delimeter used to separate entity, attributes and relations in parameters for entity attributes.
     */
    public static final String DELIMETER = "#";
    /**
     * Delimeter used to separate column parts.
     */
    public static final String COLUMN_DELIMITER = ".";

    /**
     * Returns entity name from the parameter.
     *
     * @param parameter string parameter in metadata
     * @return entityName
     */
    public static String getEntityName(String parameter) {
        // With no "#" in the parameter, indexOf returns -1 and substring throws
        // StringIndexOutOfBoundsException. For "Account#person#name" the result is "Account".
        return parameter.substring(0, parameter.indexOf(DELIMETER));
    }

    /**
     * Returns attribute name last attribute in the parameter.
     *
     * @param parameter string parameter in metadata
     * @return atribute
     */
    public static String getAttributeName(String parameter) {
        // With no "#" the whole parameter is returned, since lastIndexOf gives -1 and the
        // substring starts at 0. For "Account#person#name" the result is "name".
        return parameter.substring(parameter.lastIndexOf(DELIMETER) + 1);
    }

    /**
     * Returns relation list from the parameter.
     *
     * @param parameter string parameter in metadata
     * @return List with relations
     */
    public static List<String> getRelations(String parameter) {
        // Relations are the segments between the first and the last "#". For
        // "Account#person#address#city" this returns [person, address], and for "Account#name" it
        // returns an empty list.
        List<String> relationList = new ArrayList<>();
        int indexOfDelimeter = parameter.indexOf(DELIMETER);
        // Drops the entity name. If there is no "#", indexOf is -1, so the whole string is kept
        // and scanned as if it had no entity part.
        parameter = parameter.substring(indexOfDelimeter + 1);
        indexOfDelimeter = parameter.indexOf(DELIMETER);
        // The segment after the last "#" is the attribute, so it is never added to the list.
        while (indexOfDelimeter != -1) {
            String delimetedSting = parameter.substring(0, indexOfDelimeter);
            relationList.add(delimetedSting);
            parameter = parameter.substring(indexOfDelimeter + 1);
            indexOfDelimeter = parameter.indexOf(DELIMETER);
        }
        return relationList;
    }

    /**
     * Returns count of relations from the string parameter.
     *
     * @param parameter string parameter in metadata
     * @return integer value with number of relations
     */
    public static int getRelationsNumber(String parameter) {
        return getRelations(parameter).size();
    }

    /**
     * Returns relation name which is specified by depth param in the parameter.
     *
     * @param parameter string parameter in metadata
     * @param depthOfRelation depth of relation
     * @return String with relation name
     */
    public static  String getRelationName(String parameter, int depthOfRelation) {
        // depthOfRelation is zero based and must be below getRelationsNumber, or List.get throws
        // IndexOutOfBoundsException.
        return getRelations(parameter).get(depthOfRelation);
    }

    
    /**
     * Returns the class of attribute specified in the parameter of form [name of entity class]#[name of relation]#...#[name of last relation]#[name of attribute]
     * @param strAttributePath Path of attribute
     * @return class of attribute 
     */
    public static Class getAttributeClass(String strAttributePath){
        // Any failure while resolving the path, including a missing field, is rethrown as a
        // MetadataException whose message names the path. The original cause is not attached.
        try{
            AttributePath attributePath = MetadataUtil.stringToEntity(strAttributePath);
            IEntity currentEntity = attributePath.getAttribute().getEntity();
            String attributeName = attributePath.getAttribute().getName();
            return processAttributeClassSearch(attributeName, currentEntity);
        }catch (Exception e) {
            throw new MetadataException(new TranslatableLabel("Attribute path '" + strAttributePath + "' parsing exception. " +
                    "Check that the name of entity provided is defined in metadata and entity parameter provided is at least an existing field of corresponding class. " +
                    "Also check format of path: entity_name" + DELIMETER + "entity_param_or_relation", false));
        }
    }

    /**
     * Processes search of attribute in the entity and its child entities.
     * @param attributeName name of entity param
     * @param currentEntity entity to look for paramter
     * @return class of found entity parameter
     * @throws NoSuchFieldException 
     */
    private static Class processAttributeClassSearch(String attributeName, IEntity currentEntity) throws NoSuchFieldException {
        // A read method is preferred over a field, so a getter whose return type differs from the
        // field type decides the result.
        Class entityClass = currentEntity.getEntityClass();
        Method readMethod = ReflectUtil.getReadMethod(entityClass, attributeName);
        if (readMethod != null) {
            return readMethod.getReturnType();
        } else {
            try {
                Field field = TypeUtil.getField(entityClass, attributeName);
                return field.getType();
            } catch (NoSuchFieldException ex1) {
                // Child entities are searched depth first in list order, and the first child
                // holding the attribute wins. A NoSuchFieldException from one child only moves the
                // search on to the next child.
                List<IEntity> childList = MetadataUtil.getEntityChilds(currentEntity);
                for (IEntity child : childList) {
                    try {
                        return processAttributeClassSearch(attributeName, child);
                    } catch (NoSuchFieldException ex2) {
                        // just continue
                    }
                }
            }
        }
        // Reached when neither the entity nor any of its children defines the attribute.
        throw new NoSuchFieldException(attributeName);
    }
    
}
