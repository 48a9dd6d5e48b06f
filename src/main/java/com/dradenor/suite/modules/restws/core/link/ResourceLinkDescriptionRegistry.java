package com.dradenor.suite.modules.restws.core.link;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;
import com.dradenor.suite.common.util.stl.Pair;
import com.dradenor.suite.modules.restws.core.link.description.ResourceLinkDescription;
import com.dradenor.suite.modules.restws.core.resources.ResourceContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.PostConstruct;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.collections.Predicate;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.web.util.UriTemplate;

/**
 * Сервис для хранения соответствий URL и {@link ResourceLinkDescription}, для случаев разрешения ресурсных {@link ResourceLink}.
 * <p/>
 * В контексте спринга бины {@link ResourceLinkDescription} собираются в реестр {@link ResourceLinkDescriptionRegistry}, а
 * бины {@link AbstractLinkListPreprocessor} группируются по классу DTO {@link #linkListPreprocesorsByDtoClass} и парам DTO:ResourceId
 * {@link #linkListPreprocesorsFull}.
 */
public class ResourceLinkDescriptionRegistry implements ApplicationContextAware {

	/**
	 * Application context.
	 */
	private ApplicationContext  applicationContext;

	/**
	 * Глобальные ссылки.
	 */
	private Map<String, ResourceLinkDescription> linkDescriptionsByRel = new HashMap<String, ResourceLinkDescription>();

	/**
	 * Ссылки сгруппированные по идентификатору ресурса.
	 */
	private Map<String, Map<String, ResourceLinkDescription>> linkDescriptionByRelAndResId =
		new HashMap<String, Map<String, ResourceLinkDescription>>();

	/**
	 * Ссылки сгруппированные по id ресурса и типу возвращаемого ресурсом значения.
	 */
	private Map<String, Map<Class<? extends IResourceLinkAware>, Map<String, ResourceLinkDescription>>>  linkDescriptionByResIdAndDto =
		new HashMap<String, Map<Class<? extends IResourceLinkAware>, Map<String, ResourceLinkDescription>>>();

	/**
	 * Мульти мап соответствий когда по ссылке матчится resource link id.
	 * Используется при разрешении ссылок в {@link #getMatchedResourceLinkIds(String)}
	 */
	Multimap<String, String> linkRelByResourcePath;

	/**
	 * Карта для хранения всех линков.
	 */
	Multimap<String, ResourceLinkDescription> allLinkDescriptions;

	/**
	 * Все {@link AbstractLinkListPreprocessor} привязанные к дто и ressourceId.
	 */
	private Map<Pair<Class<? extends IResourceLinkAware>, String>, List<AbstractLinkListPreprocessor>> linkListPreprocesorsFull = null;

	/**
	 * Все {@link AbstractLinkListPreprocessor} привязанные к дто.
	 */
	private Map<Class<? extends IResourceLinkAware>, List<AbstractLinkListPreprocessor>> linkListPreprocesorsByDtoClass = null;


	/**
	 * Both multimaps are HashMultimap, so a duplicate key/value pair is stored once and iteration
	 * order is not defined.
	 */
	public ResourceLinkDescriptionRegistry() {

		this.linkRelByResourcePath = HashMultimap.create();
		this.allLinkDescriptions = HashMultimap.create();
	}

	/**
	 * Возвращает все {@link ResourceLinkDescription}, сгруппированные по link id.
	 *
	 * @return all link descriptions
	 */
	public Map<String, Collection<ResourceLinkDescription>> getAllLinkDescriptions() {
		// The view is read-only at the outer level, but it is live: later puts into
		// allLinkDescriptions show through it.
		return Collections.unmodifiableMap(this.allLinkDescriptions.asMap());
	}

	/**
	 * Возвращает все resource link id, которые возможно разрешить для ресурса на основе его ссылки.
	 *
	 * @param resourcePath путь по которому произошла обращение к ресурсу
	 * @return the matched resource link id
	 */
	public List<String> getMatchedResourceLinkIds(String resourcePath) {

		// An empty or null path yields an empty list, never null.
		List<String> linkIds = new ArrayList<String>();

		if (StringUtils.isNotEmpty(resourcePath)) {
			// Anything up to and including the first "/interface" is cut, so
			// "/ctx/interface/orders/5" is matched as "/orders/5" against the stored templates.
			if (resourcePath.contains("/interface")) {
				resourcePath = StringUtils.substringAfter(resourcePath, "/interface");
			}

			// Every stored template is parsed and tried on every call, so cost grows with the
			// number of templates. A path that matches several templates collects the link ids of
			// all of them, possibly with repeats.
			Set<String> uris = this.linkRelByResourcePath.keySet();
			for (String uri : uris) {
				UriTemplate uriTemplate = new UriTemplate(uri);
				if (uriTemplate.matches(resourcePath)) {
					Collection<String> uriLinkIds = this.linkRelByResourcePath.get(uri);
					if (CollectionUtils.isNotEmpty(uriLinkIds)) {
						linkIds.addAll(uriLinkIds);
					}
				}
			}

			return linkIds;
		}

		return linkIds;
	}

	/**
	 * Добавляет в карту соответствий resource link id с resource path.
	 *
	 * @param linkDescription описание ссылки
	 */
	public void addLinkDescriptionToResourcePathMap(ResourceLinkDescription linkDescription) {

		// add all link id to urls maps to be able to resolve resource links
		// by resource path
		String linkId = linkDescription.getLinkId();
		// Descriptions without a link id or a main URL template are not indexed by path, even if
		// they have extra templates.
		String urlTemplate = linkDescription.getUrlTemplate();
		if (StringUtils.isNotEmpty(linkId) && StringUtils.isNotEmpty(urlTemplate)) {

			List<String> urlTemplates = new ArrayList<>();
			urlTemplates.add(urlTemplate);
			Map<String, String> extraUrlTemplatesMap = linkDescription.getExtraUrlTemplatesMap();
			if (MapUtils.isNotEmpty(extraUrlTemplatesMap)) {
				Collection<String> values = extraUrlTemplatesMap.values();
				urlTemplates.addAll(values);
			}

			if (CollectionUtils.isNotEmpty(urlTemplates)) {
				for (String template : urlTemplates) {
					if (StringUtils.isNotEmpty(template)) {
						// Only the path part is kept: the query after "?" is dropped, then
						// "${QUERY_STRING}" and every remaining "$" are removed. For example
						// "/orders/{id}?x=${QUERY_STRING}" becomes "/orders/{id}".
						template = StringUtils.replaceEach(StringUtils.substringBefore(template, "?"),
								new String[]{"${QUERY_STRING}", "$"},
								new String[]{"", ""});

						this.linkRelByResourcePath.put(template, linkId);
					}
				}
			}
		}
	}

	/**
	 * Find relation.
	 *
	 * @param linkId linkId
	 * @param resourceId resourceId
	 * @param dtoObjectClass dto object class
	 * @return ResourceLinkDescription
	 */
	public ResourceLinkDescription getResourceLinkDescription(String linkId, String resourceId,
			Class<? extends IResourceLinkAware> dtoObjectClass) {

		// Lookup order is the resource-and-DTO map when a DTO class is given, otherwise the
		// per-resource map, and finally the global map keyed by link id alone.
		ResourceLinkDescription resourceLinkDescription = null;

		if (StringUtils.isNotEmpty(resourceId)) {
			if (dtoObjectClass != null) {
				Map<Class<? extends IResourceLinkAware>, Map<String, ResourceLinkDescription>> tmpMap =
					this.linkDescriptionByResIdAndDto.get(resourceId);
				if (tmpMap != null) {
					Map<String, ResourceLinkDescription> tmpMap2 = tmpMap.get(dtoObjectClass);
					if (tmpMap2 != null) {
						// The DTO class must be the exact class the description was registered
						// with; subclasses are not matched.
						resourceLinkDescription = tmpMap2.get(linkId);
					}
				}
			} else {
				Map<String, ResourceLinkDescription> linkDescriptionByResId = this.linkDescriptionByRelAndResId.get(linkId);
				if (MapUtils.isNotEmpty(linkDescriptionByResId)) {
					resourceLinkDescription = linkDescriptionByResId.get(resourceId);
				}
			}
		}

		// если не нашли - берем "общую" ссылку
		if (resourceLinkDescription == null) {
			// The global fallback also covers a null or empty resourceId. The result is null when
			// nothing is registered for the link id.
			resourceLinkDescription = this.linkDescriptionsByRel.get(linkId);
		}

		return resourceLinkDescription;
	}

	/**
	 * Ищет связанные с DTO {@link AbstractLinkListPreprocessor}.
	 *
	 * @param resourceId resource id
	 * @param resourceDto resource dto
	 * @param resourceContext resource context
	 * @return abstract link list preprocessor
	 */
	public List<AbstractLinkListPreprocessor> findLinkPreprocessor(String resourceId,
			final IResourceLinkAware resourceDto, final ResourceContext resourceContext) {

		// This relies on init() having built the maps; before that both fields are null and this
		// throws. Matching uses resourceDto.getClass() exactly, so a null resourceDto throws
		// NullPointerException.
		List<AbstractLinkListPreprocessor> linkListPreprocessors =
					filterLinkListPreprocessor(resourceId, resourceDto, resourceContext,
															this.linkListPreprocesorsFull.get(new Pair(resourceDto.getClass(), resourceId)));

		// The DTO-only preprocessors are used only when no preprocessor bound to this DTO and
		// resourceId applies; the two groups are never combined.
		if (CollectionUtils.isNotEmpty(linkListPreprocessors)) {
			return linkListPreprocessors;
		}

		// This may return null when nothing is registered for the DTO class.
		return filterLinkListPreprocessor(resourceId, resourceDto, resourceContext,
				this.linkListPreprocesorsByDtoClass.get(resourceDto.getClass()));
	}

	/**
	 * Производит фильтрацию списка входных. {@link AbstractLinkListPreprocessor} по признаку применимости к текущей обрабатываемой
	 * комбинации модели и ресурса.
	 *
	 * @param resourceId resource id
	 * @param resourceDto resource dto
	 * @param resourceContext resource context
	 * @param linkListPreprocessors link list preprocessors
	 * @return abstract link list preprocessor
	 */
	private List<AbstractLinkListPreprocessor> filterLinkListPreprocessor(final String resourceId,
										final IResourceLinkAware resourceDto, final ResourceContext resourceContext,
										List<AbstractLinkListPreprocessor> linkListPreprocessors) {

		// Null means nothing is registered for the key and is passed through as null, unlike an
		// empty result after filtering.
		if (linkListPreprocessors == null) {
			return null;
		}

		// фильтруем копию, чтобы не менять списки реестра
		List<AbstractLinkListPreprocessor> applicablePreprocessors =
			new ArrayList<AbstractLinkListPreprocessor>(linkListPreprocessors);

		CollectionUtils.filter(applicablePreprocessors, new Predicate() {

			@Override
			public boolean evaluate(Object object) {
				return ((AbstractLinkListPreprocessor) object).isApplicable(resourceDto, resourceId, resourceContext);
			}
		});

		return applicablePreprocessors;
	}

	/**
	 * Собирает из контекста описания ссылок и {@link AbstractLinkListPreprocessor} в карты реестра.
	 */
	@PostConstruct
	private void init() {

		// Only beans present in the context when this bean is post-constructed are collected;
		// later changes are not picked up.
		Map<String, ResourceLinkDescription> beans = this.applicationContext.getBeansOfType(ResourceLinkDescription.class);
		if (beans != null) {
			for (ResourceLinkDescription linkDescription: beans.values()) {
				// allLinkDescriptions holds every description whatever its resourceId or dtoClass.
				// The maps below each hold a description in exactly one place.
				this.allLinkDescriptions.put(linkDescription.getLinkId(), linkDescription);
				addLinkDescriptionToResourcePathMap(linkDescription);

				Class<IResourceLinkAware> dtoClass = linkDescription.getDtoClass();
				String resourceId = linkDescription.getResourceId();
				String linkId = linkDescription.getLinkId();
				if (StringUtils.isNotEmpty(resourceId)) {
					if (dtoClass != null) {
						Map<Class<? extends IResourceLinkAware>, Map<String, ResourceLinkDescription>> tmpMap =
							this.linkDescriptionByResIdAndDto.get(resourceId);
						if (tmpMap == null) {
							tmpMap = new HashMap<Class<? extends IResourceLinkAware>, Map<String, ResourceLinkDescription>>();
							this.linkDescriptionByResIdAndDto.put(resourceId, tmpMap);
						}
						Map<String, ResourceLinkDescription> tmpMap2 = tmpMap.get(dtoClass);
						if (tmpMap2 == null) {
							tmpMap2 = new HashMap<String, ResourceLinkDescription>();
							tmpMap.put(dtoClass, tmpMap2);
						}
						// A second description with the same resourceId, DTO class and link id
						// replaces the first one. Which one wins depends on bean map order.
						tmpMap2.put(linkId, linkDescription);

					} else {
						Map<String, ResourceLinkDescription> linkDescriptionByResId = this.linkDescriptionByRelAndResId.get(linkId);
						if (linkDescriptionByResId == null) {
							linkDescriptionByResId = new HashMap<String, ResourceLinkDescription>();
							this.linkDescriptionByRelAndResId.put(linkId, linkDescriptionByResId);
						}
						linkDescriptionByResId.put(resourceId, linkDescription);
					}
				} else {
					// With no resourceId the description is global for its link id, and a
					// duplicate link id overwrites the earlier entry.
					this.linkDescriptionsByRel.put(linkId, linkDescription);
				}
			}
		}

		// These maps are recreated here, so they are empty rather than null only after init() has
		// run.
		this.linkListPreprocesorsFull = new HashMap<Pair<Class<? extends IResourceLinkAware>, String>,
								List<AbstractLinkListPreprocessor>>();
		this.linkListPreprocesorsByDtoClass = new HashMap<Class<? extends IResourceLinkAware>,
								List<AbstractLinkListPreprocessor>>();
		Map<String, AbstractLinkListPreprocessor> beansOfType = this.applicationContext.getBeansOfType(AbstractLinkListPreprocessor.class);
		if (beansOfType != null) {
			for (AbstractLinkListPreprocessor linkListPreprocessor: beansOfType.values()) {
				// Raw types let one code path fill either map; the key is a (dtoClass, resourceId)
				// Pair or the bare dtoClass.
				Object key;
				Map map;
				if (StringUtils.isNotEmpty(linkListPreprocessor.getResourceId())) {
					key = new Pair(linkListPreprocessor.getDtoClass(), linkListPreprocessor.getResourceId());
					map = this.linkListPreprocesorsFull;
				} else {
					key = linkListPreprocessor.getDtoClass();
					map = this.linkListPreprocesorsByDtoClass;
				}
				List<AbstractLinkListPreprocessor> preProcessors = (List) map.get(key);
				if (preProcessors == null) {
					preProcessors = new ArrayList<AbstractLinkListPreprocessor>();
					map.put(key, preProcessors);
				}
				preProcessors.add(linkListPreprocessor);
			}
		}
	}

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		this.applicationContext = applicationContext;
	}
}
