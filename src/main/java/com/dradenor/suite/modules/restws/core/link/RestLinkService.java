package com.dradenor.suite.modules.restws.core.link;

import com.google.common.base.Optional;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.UrlUtils;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;
import com.dradenor.suite.modules.restws.core.dto.IResourceResponseWrapper;
import com.dradenor.suite.modules.restws.core.exceptions.ResourceLinkException;
import com.dradenor.suite.modules.restws.core.link.expand.ExpandedLinkExchangeRepository;
import com.dradenor.suite.modules.restws.core.link.expand.LinkExpander;
import com.dradenor.suite.modules.restws.core.link.expand.LinkMatcher;
import com.dradenor.suite.modules.restws.core.resources.ResourceContext;
import com.dradenor.suite.modules.restws.core.util.XmlUtils;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.core.Response;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Сервис для работы с ресурсными {@link ResourceLink}.
 * <p/>
 * Является фронтом над {@link StandartResourceLinkResolver}.
 * В этом фасаде автоматически проставляются ссылки во все подходящие для этого DTO объекты и производится их в случае необходимости
 * разворачивание.
 */
public class RestLinkService implements ApplicationContextAware {

	/**
	 * Log.
	 */
	private static Logger log = Log.getLogger(RestLinkService.class);

	/**
	 * Ограничение глубины разворачивания ресурсов.
	 */
	public static final int EXPAND_LINK_DEPTH_LIMIT = 10;

	/**
	 * Символьная кодировка запроса.
	 */
	@Value("${request.characterEncoding}")
	private String requestCharacterEncoding;

	/**
	 * Resource link expander.
	 */
	@Autowired
	private LinkExpander linkExpander;

	/**
	 * Storage for link invocations during worklflow.
	 */
	@Autowired
	private ExpandedLinkExchangeRepository expandedLinkExchangeRepository;

	/**
	 * Application context.
	 */
	private ApplicationContext applicationContext;

	/**
	 * Сервис разрешения ресурсных ссылок для DTO.
	 */
	@Autowired
	private StandartResourceLinkResolver standartResourceLinkResolver;

	/**
	 * Сервис разрешения служебных ссылок без DTO.
	 */
	@Autowired
	private DtolessResourceLinkResolver dtolessResourceLinkResolver;

	/**
	 * Возвращает первую {@link ResourceLink}, разрешенную по id ресурса и rel ссылки.
	 *
	 * @param resourceId id ресурса
	 * @param linkRel rel ссылки
	 * @param parameters map параметров запроса
	 * @return {@link ResourceLink}
	 */
	public ResourceLink findResourceLink(String resourceId, String linkRel, Map<String, String> parameters) {

		List<ResourceLink> resourceLinks = this.dtolessResourceLinkResolver.resolveLinks(resourceId, linkRel,
				UrlUtils.encodeParameters(parameters, this.requestCharacterEncoding));
		if (CollectionUtils.isNotEmpty(resourceLinks)) {
			return resourceLinks.get(0);
		}

		return null;
	}

	/**
	 * Находит в DTO все связанные объекты с поддержкой ресурсных ссылок и устанавливает в них ссылки, которые будут разрешаться
	 * данным ресурсом ({@link #standartResourceLinkResolver}).
	 *
	 * @param resourceId resourceId
	 * @param dtoObject dtoObject
	 * @param resourceContext service resource context
	 */
	public void addRestResourceLinks(String resourceId, Object dtoObject, ResourceContext resourceContext) {

		// The root DTO is stored in the context before links are resolved, so resolvers can reach
		// it while handling nested objects.
		resourceContext.setRootDto(dtoObject);

		Collection<IResourceLinkAware> linkAwareObjects = findLinkAwareObjects(dtoObject);

		if (CollectionUtils.isNotEmpty(linkAwareObjects)) {
			for (IResourceLinkAware linkAwareObject : linkAwareObjects) {
				List<ResourceLink> restResourceLinks = createRestResourceLinks(resourceId, linkAwareObject, resourceContext);

				if (CollectionUtils.isNotEmpty(restResourceLinks)) {
					linkAwareObject.setLinks(restResourceLinks);
					// Objects with no resolved links are left as they are; existing links are not
					// cleared.
					RestLinkService.log.debug(String.format("For link aware object [%s] links found [%s]", linkAwareObject, restResourceLinks));
				} else {
					RestLinkService.log.debug(String.format("For link aware object [%s] links NOT found", linkAwareObject));
				}
			}
		} else {
			RestLinkService.log.debug(String.format("For [%s:%s:] link aware objects are not exist", resourceId, dtoObject));
		}
	}

	/**
	 * Находит в объекте DTO все дочерние элементы, реализующие {@link IResourceLinkAware}.
	 * <p/>
	 * Рекурсивно находит объекты во всех свойствах объекта, будь то коллекции, или вложенные объекты.
	 * Свойства сами по себе обрабатываются индивидуально, находятся все подобные свойствам объекты и
	 * рекурсивно обрабатываются.
	 *
	 * @param object в котором ищутся дочерние элементы
	 * @return найденные объекты реализующие интерфейс
	 */
	@edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "REC_CATCH_EXCEPTION", justification = "Runtime exception always thrown from catch clause")
	private Set<IResourceLinkAware> findLinkAwareObjects(Object object) {

		// The walk over object properties has no cycle detection. A bean graph that points back to
		// itself recurses until the stack overflows.
		Set<IResourceLinkAware> result = new HashSet<IResourceLinkAware>();

		// Simple values and ResourceLink instances end the descent, so links are not searched
		// inside links.
		if ((object != null) && (!canSkipClassType(object.getClass()))) {
			try {

				BeanInfo info = Introspector.getBeanInfo(object.getClass());
				PropertyDescriptor[] pds = info.getPropertyDescriptors();
				if (pds != null) {
					for (PropertyDescriptor pd : pds) {
						if (pd.getReadMethod() != null) {
							Set<IResourceLinkAware> linkAwareObjects;
							if (isCollection(pd)) {
								// Only java.util.Collection properties are walked element by
								// element. Arrays and maps go through the plain-object branch.
								Collection collection = (Collection) pd.getReadMethod().invoke(object);
								linkAwareObjects = new HashSet<IResourceLinkAware>();
								if (CollectionUtils.isNotEmpty(collection)) {
									for (Object element : collection) {
										Set<IResourceLinkAware> elementLinkAwareObjects =
																findLinkAwareObjects(element);
										if (CollectionUtils.isNotEmpty(elementLinkAwareObjects)) {
											linkAwareObjects.addAll(elementLinkAwareObjects);
										}
									}
								}
							} else {
								linkAwareObjects = findLinkAwareObjects(pd.getReadMethod().invoke(object));
							}

							if (CollectionUtils.isNotEmpty(linkAwareObjects)) {
								result.addAll(linkAwareObjects);
							}
						}
					}
				}

				// The object itself is added after its children. A HashSet is used, so duplicates
				// are merged by equals and the order is not kept.
				if (IResourceLinkAware.class.isAssignableFrom(object.getClass())) {
					result.add((IResourceLinkAware) object);
				}
			} catch (Exception e) {
				// Any reflection or getter failure is rethrown with the object's toString in the
				// message.
				throw new ResourceLinkException(
						new TranslatableLabel("Can't find link aware objects for object '" + object + "'", false),
						e);
			}
		}

		return result;
	}

	/**
	 * Возвращает истину если искать ресурсные ссылки дальше в экземплярах этого класса не имеет смысла.
	 *
	 * @param clazz класс
	 * @return можно ли пропустить этот класс в поиске дочерних ссылок
	 */
	private boolean canSkipClassType(Class<?> clazz) {
		// BeanUtils.isSimpleProperty covers primitives, wrappers, String, enums, dates and their
		// arrays, among others.
		if (BeanUtils.isSimpleProperty(clazz) || ResourceLink.class.isAssignableFrom(clazz)) {
			return true;
		}
		return false;
	}

	/**
	 * Возвращает флаг показывающий что данное свойство {@link PropertyDescriptor} является коллекцией.
	 *
	 * @param pd дескриптор свойства
	 * @return имеем мы дело с коллекцией или нет
	 */
	private boolean isCollection(PropertyDescriptor pd) {
		// The declared property type is checked, not the runtime value, so a field typed Object
		// that holds a list is treated as a plain object.
		return Collection.class.isAssignableFrom(pd.getPropertyType());
	}

	/**
	 * Находит нужный resolver под данное описание и формурует для нетго ссылки.
	 *
	 * @param resourceId resourceId
	 * @param dtoObject dtoObject
	 * @param resourceContext service context
	 * @return список ссылок
	 */
	private List<ResourceLink> createRestResourceLinks(String resourceId, IResourceLinkAware dtoObject,
			ResourceContext resourceContext) {

		IResourceLinkResolver resourceLinkResolver = getResourceLinkResolver(dtoObject);

		return resourceLinkResolver.resolveLinks(resourceId, dtoObject, resourceContext);
	}

	/**
	 * Возвращает {@link IResourceLinkResolver} под тип передаваемого DTO.
	 *
	 * @param dtoObject dtoObject
	 * @return {@link IResourceLinkResolver}
	 */
	private IResourceLinkResolver getResourceLinkResolver(IResourceLinkAware dtoObject) {

		// для всех типов DTO используется стандартный resolver
		return this.standartResourceLinkResolver;
	}

	/**
	 * Разворачивает по указанным в запросе параметрам ссылки на ресурсы.
	 *
	 * @param rootResponse rootRsponse
	 * @param request request
	 * @param resourceContext service resource context
	 * @return response
	 */
	public Response expandLinks(Response rootResponse, HttpServletRequest request,
			ResourceContext resourceContext) {

		String expandParameter = request.getParameter("expand");
		String expandTicketParameter =
								resourceContext.getSingleRequestParameter("expandTicket");

		RestLinkService.log.info(String.format("Starting expand RestLinks for rootResponse=%s, "
								+ "expandParameter=%s, expandTicketParameter=%s", rootResponse, expandParameter,
								expandTicketParameter));

		// A null response or entity is returned unchanged without expanding anything.
		if ((rootResponse != null) && (rootResponse.getEntity() != null)) {

			Object objWithLinks = rootResponse.getEntity();

			try {
				ExpandedLinkExchangeRepository.ResourceExchangeInfo currentResourceExchangeInfo =
									getCurrentResourceExchangeInfo(expandTicketParameter);

				LinkMatcher linkMatcher = new LinkMatcher(expandParameter, currentResourceExchangeInfo);

				if (linkMatcher.isSupportedLinksExist()) {
					Collection<IResourceLinkAware> linkAwareObjects = findLinkAwareObjects(objWithLinks);
					if (CollectionUtils.isNotEmpty(linkAwareObjects)) {

						Map<String, Object> responseCache = new HashMap<String, Object>();

						for (IResourceLinkAware linkAwareObject: linkAwareObjects) {
							List<ResourceLink> links = linkAwareObject.getLinks();
							if (CollectionUtils.isNotEmpty(links)) {

								for (ResourceLink linkToExpand: links) {

									// The depth is checked before every link. When the limit is
									// reached the whole response is returned at once, including
									// links that were already expanded.
									if (isInvocationDepthReached(currentResourceExchangeInfo)) {
										RestLinkService.log.info("RestLink expanding - invocation depth is "
												+ "reached - return" + currentResourceExchangeInfo);
										return rootResponse;
									}

									if (linkMatcher.canExpand(linkToExpand)) {

										// The cache key joins rel and href directly, so within one
										// request the same link is expanded only once. Failed
										// expansions are not cached and are retried.
										String cacheLinkKey = linkToExpand.getRel() + linkToExpand.getHref();
										Object linkResponse;
										if (responseCache.containsKey(cacheLinkKey)) {

											RestLinkService.log.info(
												"Found RestLink response in cache for key:" + cacheLinkKey);

											linkResponse = responseCache.get(cacheLinkKey);

										} else {

											Optional<Response> childResponse = this.linkExpander.expand(
														linkToExpand, resourceContext);

											RestLinkService.log.info(String.format("For RestLink=%s, expanded"
													+ " response is = %s", linkToExpand, childResponse));

											linkResponse = extractResponseEntity(childResponse);

											RestLinkService.log.info(String.format("For RestLink=%s, expanded"
													+ " response is = %s", linkToExpand, linkResponse));

											if (linkResponse != null) {
												responseCache.put(cacheLinkKey, linkResponse);
											}
										}

										if (linkResponse != null) {
											linkToExpand.setExpandedObject(linkResponse);
										}
									}
								}
							}
						}
					}
				}
			} catch (Exception e) {
				// Expansion errors are only logged, and the root response is still returned,
				// possibly partly expanded.
				RestLinkService.log.error(
						"Error during RestLink expanding" + e.getMessage(), e);
			}

			RestLinkService.log.info("Finish expand RestLinks for object: "
										+ objWithLinks);

			return rootResponse;
		}

		return rootResponse;
	}

	/**
	 * Возвращает объект Response из объекта Optional.
	 *
	 * @param response response
	 * @return entity from response
	 */
	private Object extractResponseEntity(Optional<Response> response) {

		StringBuilder errorMsg = new StringBuilder("Cant expand link - ");

		if (response.isPresent()) {
			Response restResponse = response.get();
			// Only 200 responses whose entity is an AbstractRestObject are used. Other statuses
			// and entity types are logged and give null.
			if (restResponse.getStatus() == Response.Status.OK.getStatusCode()) {
				Object entity = restResponse.getEntity();
				if (entity instanceof AbstractRestObject) {

					if (entity instanceof IResourceResponseWrapper) {
						entity = ((IResourceResponseWrapper) entity).getWrappedObject();
					}

					// Entities that are not JAXB root elements are wrapped so that they can be
					// marshalled inside the parent.
					if ((entity != null) && !XmlUtils.isMarkedAsRootElement(entity)) {
						entity = XmlUtils.wrapByJAXBElement(entity);
					}

					return entity;
				} else {
					errorMsg.append("Response.Entity has incorrect type. ").append(entity);
				}
			} else {
				errorMsg.append("Response.Status wrong. ").append(restResponse.getStatus()).append(restResponse);
			}
		} else {
			errorMsg.append("Response is null ");
		}

		RestLinkService.log.info(errorMsg.toString());
		return null;
	}

	/**
	 * Checks if we can reach depth of expanding.
	 *
	 * @param resourceExchangeInfo resourceExchangeInfo
	 * @return true - invocation is reached
	 */
	private boolean isInvocationDepthReached(ExpandedLinkExchangeRepository.ResourceExchangeInfo resourceExchangeInfo) {

		if (resourceExchangeInfo != null) {

			int resourcesInvocationsAmount = resourceExchangeInfo.getExpandedLevel();
			// The check uses equality, so a level above the limit does not count as reached. A
			// missing exchange info means no limit is applied.
			if (resourcesInvocationsAmount == RestLinkService.EXPAND_LINK_DEPTH_LIMIT) {
				return true;
			}

			return false;
		} else {
			return false;
		}
	}

	/**
	 * Возвращает ResourceExchangeInfo.
	 *
	 * @param expandTicketParameter expandTicketParameter
	 * @return ResourceExchangeInfo
	 */
	private ExpandedLinkExchangeRepository.ResourceExchangeInfo getCurrentResourceExchangeInfo(
			String expandTicketParameter) {

		ExpandedLinkExchangeRepository.ResourceExchangeInfo resourceExchangeInfo =
			this.expandedLinkExchangeRepository.get(expandTicketParameter);

		if (RestLinkService.log.isDebugEnabled()) {
			RestLinkService.log.debug(String.format("For linkExpandParameter=%s, "
					+ "found resourceExchangeInfo=%s", expandTicketParameter, resourceExchangeInfo));
		}

		return resourceExchangeInfo;
	}

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		this.applicationContext = applicationContext;
	}

	/**
	 * Возвращает ссылки переходов для постраничной навигации.
	 *
	 * @param resourceDto ресурсное DTO для которого генерируется список ссылок
	 * @param resourceContext контекст ресурса
	 * @return список ссылок
	 */
	public List<ResourceLink> getPaginationLinks(IResourceLinkAware resourceDto, ResourceContext resourceContext) {

		// An empty resourceId means the resolver falls back to global link descriptions for
		// pagination.
		return this.standartResourceLinkResolver.resolveLinks("", resourceDto, resourceContext);
	}

}
