package com.dradenor.suite.metadata.model.newapproach.util;

import com.google.common.base.Preconditions;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.metadata.model.AttributePath;
import com.dradenor.suite.metadata.model.newapproach.Attribute;
import com.dradenor.suite.metadata.model.newapproach.IAttribute;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.IMAttribute;
import com.dradenor.suite.metadata.model.newapproach.IRelation;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.collections.CollectionUtils;

/**
 * Класс компонента, предоставляющего доступ к набору сущностей, расширяет функционал класса
 * MetadataProvider.
 */
public class MetadataUtil extends MetadataProvider {

    /**
     * Логгер объекта.
     */
    private static Logger logger = Log.getLogger(MetadataUtil.class.getName());
    /**
     * Кеш путей к атрибутам.
     */
    private static Map<String, AttributePath> attributePathCache = new ConcurrentHashMap<String, AttributePath>();

    /**
     * Метод класса. Возвращает метаданные сущности по квалифицированному имени класса.
     * 
     * @param entityClassName имя класса
     * @return сущность или null, если класс не найден
     */
    public static IEntity getStaticEntityByClassName(String entityClassName) {
        try {
            // An unknown class name is logged and gives null instead of propagating the exception.
            return getEntitiesHolder().getEntity(Class.forName(entityClassName));
        } catch (ClassNotFoundException e) {
            logger.warn("Class not found.", e);
        }
        return null;
    }

    /**
     * Метод класса. Возвращает IEntity класса entityClass.
     * 
     * @param entityClass класс сущности
     * @return сущность
     */
    public static IEntity getStaticEntityByClass(Class entityClass) {
        return getEntitiesHolder().getEntity(entityClass);
    }

    /**
     * Метод класса. Возвращает сущность по имени
     * 
     * @param entityName имя сущности
     * @return сущность
     */
    public static IEntity getStaticEntityByName(String entityName) {
        return getEntitiesHolder().getEntity(entityName);
    }

    /**
     * Метод объект. Возвращает список сущностей
     * 
     * @return список сущностей
     */
    public Collection<IEntity> getAllEntities() {
        return getEntities();
    }

    /**
     * Метод класса. Возвращает список дочерних сущностей
     * 
     * @param entity сущность родитель
     * @return список дочерних сущностей
     */
    public static List<IEntity> getEntityChilds(IEntity entity) {
        List<IEntity> iEntityList = new ArrayList<IEntity>();
        // The entity picks its own children from the full set of known entities, and the result is
        // copied into a new mutable list.
        iEntityList.addAll(entity.getEntityChilds(getEntitiesHolder().getEntities()));
        return iEntityList;
    }

    /**
     * Метод класса. Возвращает список всех сущностей
     * 
     * @return список всех сущностей
     */
    public static List<IEntity> getAllStaticEntities() {
        List<IEntity> iEntityList = new ArrayList<IEntity>();
        iEntityList.addAll(getEntitiesHolder().getEntities());
        return iEntityList;
    }

    /**
     * Метод класса. Возвращает список дочерних сущностей рекурсивно. То есть если B наследник A, а C наследник B, то вернется список [B, C].
     * 
     * @param entity сущность родитель
     * @return список дочерних сущностей
     */
    public static List<IEntity> getAllEntityChilds(IEntity entity) {
        List<IEntity> childEntityList = getEntityChilds(entity);
        List<IEntity> totalAllChildEntityList = new ArrayList<IEntity>(childEntityList);

        for (IEntity currentEntity : childEntityList) {
            // Each child is expanded fully before the next child, so the result is in depth-first
            // order after the direct children. A cycle in the hierarchy would recurse without end.
            List<IEntity> currentChildEntityList = getAllEntityChilds(currentEntity);
            if (currentChildEntityList.size() > 0) {
                totalAllChildEntityList.addAll(currentChildEntityList);
            }
        }
        return totalAllChildEntityList;
    }

    /**
     * Метод класса. Конвертирует параметры entity и attribute в строку.
     * 
     * @param entity сущность
     * @param attribute атрибут
     * @return строка вида Сущность#Атрибут
     */
    public static String firstAttributeToString(IEntity entity, IAttribute attribute) {
        StringBuilder sb = new StringBuilder();
        sb.append(entity.getName());
        sb.append("#");
        sb.append(attribute.getName());

        return sb.toString();
    }

    /**
     * Метод класса. Конвертирует атрибут в строку.
     * 
     * @param entity сущность
     * @param attribute атрибут
     * @return строка вида Сущность.Атрибут
     */
    protected static String attributeToString(IEntity entity, IAttribute attribute) {
        StringBuilder sb = new StringBuilder();
        sb.append(entity.getName());
        sb.append(".");
        sb.append(attribute.getName());

        return sb.toString();
    }

    /**
     * Метод класса. Конвертирует метаданные связи и атрибута в строку.
     * 
     * @param relation связь
     * @param attribute атрибут
     * @return строка вида Связь.Атрибут
     */
    public static String relationAttributeToString(IRelation relation, IAttribute attribute) {
        StringBuilder sb = new StringBuilder();
        sb.append(relation.getName());
        sb.append(".");
        sb.append(attribute.getName());

        return sb.toString();
    }

    /**
     * Метод класса. Конвертирует сущность, связь и атрибут в строку.
     * 
     * @param parentEntity сущность
     * @param relation связь
     * @param attribute атрибут
     * @return строка
     */
    public static String relationToString(IEntity parentEntity, IRelation relation, IAttribute attribute) {
        if (parentEntity == null) {
            // Without a parent entity, the format becomes "Entity#Attribute" using the referenced
            // entity, not "Relation.Attribute".
            return firstAttributeToString(relation.getReferencedEntity(), attribute);
        }
        StringBuilder sb = new StringBuilder();
        sb.append(parentEntity.getName());
        sb.append("#");
        sb.append(relationAttributeToString(relation, attribute));

        return sb.toString();
    }

    /**
     * Метод класса. Функция является частью механизма представления пути к атрибутам. Строка должна включать либо название атрибута,
     * либо связь с названием свойства Metadata. Разделители пути приводятся к единому виду, после чего путь разбирается по точкам.
     * Результаты разбора кешируются.
     * Примеры: Address # partner.contact.name Partner.Address.name Partner.AddressOwner # relation relation.address # street.name
     * 
     * @param stringPath входной параметр строка
     * @return AttributePath атрибут пути
     */
    public static AttributePath stringToEntity(String stringPath) {
        stringPath = StringUtil.transformToSameMetadataDelimiter(stringPath);
        // The path is normalized before the lookup, so paths with different delimiters share one
        // cache entry. The check and this read happen outside the lock, while writes happen inside
        // it.
        if (attributePathCache.containsKey(stringPath)) {
            return attributePathCache.get(stringPath);
        } else {
            // Two threads that miss at the same time each parse the path and store it. The entry
            // written last replaces the earlier one.
            synchronized (attributePathCache) {
                // Parsing throws RuntimeException for an unknown entity, and nothing is cached in
                // that case, so the same bad path fails again on every call.
                AttributePath path = stringToEntityParse(stringPath);
                attributePathCache.put(stringPath, path);
                return path;
            }
        }
    }

    /**
     * Метод класса. Возвращает имя сущности
     * 
     * @param entityClass класс сущности
     * @return имя сущности
     */
    public static String getEntityName(Class entityClass) {
        Preconditions.checkArgument(entityClass != null);
        Preconditions.checkArgument(entityClass.getAnnotation(XGOEntity.class) != null
                || entityClass.getAnnotation(RelatedEntity.class) != null);

        XGOEntity xgoEntityAnnotation = (XGOEntity) entityClass.getAnnotation(XGOEntity.class);
        if (xgoEntityAnnotation != null) {
            // The annotation's name is used as-is, even when empty, because only null falls back
            // to the simple class name.
            return xgoEntityAnnotation.name() != null ? xgoEntityAnnotation.name() : entityClass.getSimpleName();
        }

        // если была загружена связанная сущность
        RelatedEntity relatedEntityAnnotation = (RelatedEntity) entityClass.getAnnotation(RelatedEntity.class);
        // This is reached only through RelatedEntity, because the precondition above requires one
        // of the two annotations and XGOEntity has already returned.
        return relatedEntityAnnotation.name() != null ? relatedEntityAnnotation.name() : entityClass.getSimpleName();
    }

    /**
     * Метод класса является частью механизма представления пути к атрибутам.
     * 
     * @see #stringToEntity(String)
     * @param stringPath входной параметр строка
     * @return путь к атрибутам
     */
    private static AttributePath stringToEntityParse(String stringPath) {
        logger.info("Converting String value To AttributePath [" + stringPath + "]");
        AttributePath path = new AttributePath();
        String entityName = stringPath;
        // поиск первой точки
        if (stringPath.indexOf(".") != -1) {
            // Only the text before the first dot is the root entity name. A path without a dot is
            // just an entity name and gets no attribute.
            entityName = stringPath.substring(0, stringPath.indexOf("."));
        }

        logger.debug("entityName[" + entityName + "]");

        IEntity entity = getEntitiesHolder().getEntity(entityName);
        if (entity == null) {
            throw new RuntimeException("Entity [" + entityName + "] was not found");
        }
        path.setRoot(entity);

        if (stringPath.indexOf(".") != -1) {
            // всё после первой точки
            String relationsAndAttribute = stringPath.substring(stringPath.indexOf(".") + 1);

            parseRelationsPath(entity, relationsAndAttribute, path);
        }

        return path;
    }

    /**
     * Рекурсивно разбирает путь к связанным атрибутам
     * 
     * @param entity сущность
     * @param relationsAndAttribute название связи или свойства
     * @param path путь к связанным атрибутам
     */
    private static void parseRelationsPath(IEntity entity, String relationsAndAttribute, AttributePath path) {
        logger.info("relationsAndAttribute [" + relationsAndAttribute + "]");
        // The relations are copied into a new list so that adding relations from child entities
        // does not change the entity's own collection.
        Collection<? extends IRelation> relations = new ArrayList<IRelation>(entity.getRelations());

        // Relations declared on direct child entities are also matched, so a path through a parent
        // entity can reach a relation defined only on a subclass.
        for (IEntity childEntity : getEntityChilds(entity)) {
            CollectionUtils.addAll(relations, childEntity.getRelations().iterator());
        }

        // The first matching relation wins, with the entity's own relations tried before those of
        // its children.
        for (IRelation relation : relations) {
            // The name plus the dot, or an exact equal, is required so that a relation whose name
            // is a prefix of another segment does not match. For example, "addr" does not match
            // "address.street".
            if (relationsAndAttribute.startsWith(relation.getName() + ".")
                    || relationsAndAttribute.equals(relation.getName())) {

                logger.debug("relationName[" + relation.getName() + "]");
                IEntity relatedEntity = relation.getReferencedEntity();
                if (relationsAndAttribute.equals(relation.getName())) {
                    // When the remaining path is exactly a relation name, the path ends in an
                    // attribute named after that relation on the current entity, and no relation
                    // is added.
                    IMAttribute attribute = new Attribute(relation.getName(), entity);
                    path.setAttribute(attribute);
                } else {
                    path.addRelation(relation);
                    // This removes the relation name and its dot. For "partner.name" with relation
                    // "partner", 8 characters are dropped and "name" is left.
                    relationsAndAttribute = relationsAndAttribute.substring(relation.getName().length() + 1);
                    if (relatedEntity == null) {
                        logger.info(" sssssssss entity[" + entity + "] +" + relation);
                    }
                    // This recurses into the referenced entity with the rest of the path. A null
                    // referenced entity is only logged, and the next call then fails when it reads
                    // that entity's relations.
                    parseRelationsPath(relatedEntity, relationsAndAttribute, path);
                }

                // Returning here is required so that the attribute lookup below does not overwrite
                // what the recursion has set.
                return;
            }
        }

        logger.debug("Looking for Attribute [" + relationsAndAttribute + "]");

        IAttribute attribute = findAttributeByName(entity, relationsAndAttribute);
        path.setAttribute(attribute);
        // An unknown name still gives a path, because an ad-hoc attribute is created on the
        // current entity instead of failing.
        if (attribute == null) {
            IMAttribute newAttribute = new Attribute(relationsAndAttribute,
                    entity);
            path.setAttribute(newAttribute);
        }
    }

    /**
     * Метод класса. Поиск атрибута по имени
     * 
     * @param entity сущность
     * @param relationsAndAttribute название связи или свойства
     * @return найденный атрибут
     */
    private static IAttribute findAttributeByName(IEntity entity, String relationsAndAttribute) {
        for (IAttribute attr : entity.getAttributes()) {
            if (attr.getName().equals(relationsAndAttribute)) {
                return attr;
            }
        }
        return null;
    }

    /**
     * Проверка на то что поле является ключевым .
     * 
     * @param entity сущность
     * @param attributeName название свойства
     * @return TRUE если это ключевое поле
     */ 
    public static boolean isKeyAttribute(IEntity entity, String attributeName) {
        IAttribute attribute = findAttributeByName(entity, attributeName);
        if (attribute != null) {
            // Only attributes declared on this entity are searched, so an unknown name gives false
            // rather than an error.
            return entity.getKeyAttributes().contains(attribute);
        }
        return false;
    }

    /**
     * Метод класса. Проверка подключен ли данный путь к комплексным данным.
     * 
     * @param path путь до атрибута
     * @return true - если подключен к комплексным данным
     */
    public static boolean isPathMappedToComplexObject(AttributePath path) {
        Collection<IRelation> relationsToCheck = new HashSet<IRelation>();
        // A simple path is checked against the root entity's relations. Otherwise the entity
        // referenced by the last relation is checked.
        if (path.isSimplePath()) {
            relationsToCheck.addAll(path.getRoot().getRelations());
        } else {
            relationsToCheck.addAll(path.findLast().getReferencedEntity().getRelations());
        }

        for (IRelation relation : relationsToCheck) {
            // The path counts as complex when its final attribute name equals a relation name.
            // This is the case where parsing built an attribute from a relation name.
            if (relation.getName().equals(path.getAttribute().getName())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Метод класса. Проверка подключен ли данный путь к комплексным данным.
     * 
     * @param path путь до атрибута
     * @return true - если подключен к комплексным данным
     */
    public static boolean isPathMappedToComplexObject(String path) {
        AttributePath attributePath = stringToEntity(path);
        return isPathMappedToComplexObject(attributePath);
    }

    /**
     * Метод класса. Возвращает сущности, у которых есть динамические атрибуты.
     * 
     * @return список сущностей
     */
    public static List<IEntity> getEntitiesWithDynamicReferenceAttributes() {
        List<IEntity> entityList = new ArrayList<IEntity>();
        for (IEntity entity : getEntitiesHolder().getEntities()) {
            if (CollectionUtils.isNotEmpty(entity.getDynamicAttributes())) {
                entityList.add(entity);
            }
        }
        return entityList;
    }

    /**
     * Метод класса. Возвращает разделители между ссылками на ключевые атрибуты в строке ключевых атрибутов сущности
     * (текст вне квадратных скобок).
     * @param entity сущность
     * @return список разделителей, пустой если строка ключевых атрибутов не задана
     */
    public static List<String> getKeyAttributesDelimiters(IEntity entity) {
    	List<String> delims = new ArrayList<String>();
    	
    	String keyAttributeString = entity.getKeyAttributeString();
    	if (keyAttributeString == null || keyAttributeString.isEmpty()) {
    		return delims;
    	}
    	
    	// The lookahead keeps the closing bracket out of each match, so every match ends just
    	// before a "]" and the delimiter text lies between the previous "]" and the "[" before the
    	// next match.
    	Pattern p =  Pattern.compile("[[\\w#]+.]+(?=\\])");
    	Matcher m = p.matcher(keyAttributeString);
    	
    	int startDelim = 0, endDelim = 0;
    	
    	while(m.find()) {
    		// Starting one character before the match skips the opening "[" so it is not part of
    		// the delimiter. A match at index 0 would give -1 here and make substring throw.
    		endDelim = m.start() - 1;
    		delims.add(keyAttributeString.substring(startDelim, endDelim));
    		// Starting one character after the match skips the closing "]" that the lookahead left
    		// out of the match.
    		startDelim = m.end() + 1;
    	}
    	// The text after the last reference is always added, so the result has one more entry than
    	// there are matches. With no matches the whole string is the single delimiter.
    	delims.add(keyAttributeString.substring(startDelim));
    	
        return delims;
    }
}
