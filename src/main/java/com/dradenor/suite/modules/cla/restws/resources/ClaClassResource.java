/*
 * JAX-RS resource under /classification_classes that serves one classification class or a search
 * over classes, as XML or JSON. The public endpoints hand the userId to AbstractResource, and the
 * executeGetItem and executeSearch hooks do this resource's work. Both hooks first require VIEWALL
 * permission on ClaType. The single-item path reads the DTO through claClassDataSource, then loads
 * the domain ClaClass to find its type id and add links, and finally attaches a document link
 * built by getAttachment.
 */
package com.dradenor.suite.modules.cla.restws.resources;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.attachment.domain.Document;
import com.dradenor.suite.modules.attachment.model.IDocumentAttributes;
import com.dradenor.suite.modules.attachment.services.converter.IDocumentAttributesConverter;
import com.dradenor.suite.modules.attachment.services.management.IDocumentManagementFacadeService;
import com.dradenor.suite.modules.cla.domain.ClaClass;
import com.dradenor.suite.modules.cla.domain.ClaType;
import com.dradenor.suite.modules.cla.restws.dto.ClassificationClass;
import com.dradenor.suite.modules.cla.restws.dto.ClassificationClassSearch;
import com.dradenor.suite.modules.cla.restws.dto.ClassificationClassSearchList;
import com.dradenor.suite.modules.cla.restws.dto.ClassificationClassWrapper;
import com.dradenor.suite.modules.cla.services.impl.ClaClassServiceImpl;
import com.dradenor.suite.modules.cla.services.impl.ClaTypeServiceImpl;
import com.dradenor.suite.modules.restws.core.datasource.RestHibernateDataSource;
import com.dradenor.suite.modules.restws.core.datasource.RestHibernateMultiEntityDataSource;
import com.dradenor.suite.modules.restws.core.dto.AttachmentValue;
import com.dradenor.suite.modules.restws.core.dto.EntityList;
import com.dradenor.suite.modules.restws.core.exceptions.PermissionException;
import com.dradenor.suite.modules.restws.core.link.ResourceLink;
import com.dradenor.suite.modules.restws.core.resources.AbstractResource;
import com.dradenor.suite.view.utils.url.UrlGenerator;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Response;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.annotation.Qualifier;

@Path("/classification_classes")
@Configurable
public class ClaClassResource extends AbstractResource {

	/**
	 * The qualifier picks which data source bean is injected. Only executeSearch uses this
	 * multi-entity source.
	 */
	@Autowired
	@Qualifier("complexClaClassRestDataSource")
	private RestHibernateMultiEntityDataSource complexClaClassDataSource;

	/**
	 * executeGetItem uses this source both to fetch the DTO and to build the resource context
	 * passed to the link service.
	 */
	@Autowired
	@Qualifier("claClassRestDataSource")
	private RestHibernateDataSource claClassDataSource;

	@Autowired
	private ClaTypeServiceImpl typeService;

	/**
	 * executeGetItem loads the domain ClaClass with this loader so the type service can look up
	 * the class's type id.
	 */
	@Operator(value = ClaClass.class)
	protected Loader<ClaClass> classificationClassLoader;

	@Autowired
	@Qualifier("documentManagementFacadeService")
	private IDocumentManagementFacadeService documentManagementFacadeService;

	@Autowired
	private ClaClassServiceImpl claClassService;

	@Autowired
	private IDocumentAttributesConverter documentAttributesConverter;

	@Override
	@GET
	@Path("/class/{code}")
	@Produces({ "application/xml", "application/json" })
	public Response getItem(@QueryParam("userId") String userLogin, @PathParam("code") String code) {
		return super.getItem(userLogin, code);
	}

	@Override
	@GET
	@Path("/search")
	@Produces({ "application/xml", "application/json" })
	public Response search(@QueryParam("userId") String userLogin) {
		return super.search(userLogin);
	}

	@Override
	protected Response executeGetItem(String itemId) {
		// Only VIEWALL passes, checked against ClaType. Any lower level throws PermissionException
		// before any data is read.
		if (PermissionLevel.VIEWALL != accountUtil.determinePermissionLevel(getProtectedObjectClass())) {
			throw new PermissionException(new TranslatableLabel());
		}
		// Looks the DTO up by the "claClass#id" property. A null result skips all enrichment, and
		// the wrapper below then carries a null key.
		ClassificationClass classificationClass = (ClassificationClass) doGetItem(claClassDataSource, "claClass#id", itemId,
				ClassificationClass.class);
		if (classificationClass != null) {
			// Parsing runs only when an item was found. A non-numeric id such as "A1" throws
			// NumberFormatException here.
			Long classId = Long.parseLong(itemId);
			ClaClass doClassificationClass = classificationClassLoader.load(classId);
			Long typeId = typeService.getTypeIdByClassId(doClassificationClass.getId());
			// Without a type id, the DTO gets neither a type resource id nor REST links. A type id
			// of 42 would be stored as the string "42".
			if (typeId != null) {
				classificationClass.setTypeResourceId(typeId.toString());
				getRestLinkService().addRestResourceLinks("/classification_classes/class/{id}",
						classificationClass, createResourceContext(claClassDataSource));
			}
			// Set whether or not a type was found. getAttachment returns null when the class has
			// no document.
			classificationClass.setAttachment(getAttachment(classId));

		}

		// The wrapper is built even when nothing was found, so generateResponse always receives a
		// ClassificationClassWrapper.
		ClassificationClassWrapper classificationClassWrapper = new ClassificationClassWrapper();
		classificationClassWrapper.setClassificationClassKey(classificationClass);

		return generateResponse(classificationClassWrapper);
	}

	/**
	 * Mapper for search class API
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected Response executeSearch() {
		// Same VIEWALL check on ClaType as in executeGetItem.
		if (PermissionLevel.VIEWALL != accountUtil.determinePermissionLevel(getProtectedObjectClass())) {
			throw new PermissionException(new TranslatableLabel());
		}
		// Runs the complex search over the multi-entity source, fills a new
		// ClassificationClassSearchList with ClassificationClassSearch entries, and passes the
		// search path along with them.
		EntityList claClassList = (EntityList) doComplexSearch(complexClaClassDataSource,
				ClassificationClassSearch.class, new ClassificationClassSearchList(),
				"/classification_classes/search");
		return generateResponse(claClassList);
	}

	/**
	 * Matches the "claClass" prefix of the "claClass#id" property used in executeGetItem.
	 */
	@Override
	public String getEntityName() {
		return "claClass";
	}

	/**
	 * Builds the class's attachment link. The document is converted to metadata keyed by the class
	 * id and ClaClass. The document service turns that metadata into a link identity. UrlGenerator
	 * then builds a "web" URL for the current user under rel "attachment-class".
	 */
	public AttachmentValue getAttachment(Long classId) {
		AttachmentValue attachmentValue = null;
		UrlGenerator urlGenerator = new UrlGenerator();
		ResourceLink resourceLink = new ResourceLink();

		Document document = claClassService.getDocumentsForClass(classId);
		// When the class has no document, null is returned, which leaves the DTO's attachment
		// unset.
		if (document != null) {
			attachmentValue = new AttachmentValue();
			IDocumentAttributes documentAttributes = documentAttributesConverter.convertToMetaData(document,
					new IdClassPair(classId, ClaClass.class));
			String linkIdentity = documentManagementFacadeService.getDocumentLinkIdentity(documentAttributes);
			resourceLink.setRel("attachment-class");
			resourceLink.setHref(urlGenerator.buildAttachmentLinkUrl(linkIdentity, "web", CurrentUser.get()));
			attachmentValue.setAttachmentLink(resourceLink);
		}
		return attachmentValue;
	}

	/**
	 * Both permission checks use ClaType, so access to classes follows the rights on
	 * classification types.
	 */
	@Override
	protected Class getProtectedObjectClass() {
		return ClaType.class;
	}
}
