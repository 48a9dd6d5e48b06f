/*
 * Builds the application's link strings: page links that ask the web front end to open a menu,
 * objects, tasks, an incomplete task or a wizard, plus attachment download links, import REST
 * endpoints and supplier registration links. Most absolute links start from one of two injected
 * base URLs, chosen by whether the account is internal, followed directly by an application path
 * such as web, restricted or interface. Page links then get a fixed block of base parameters from
 * getWebUrlWithBaseParams, after which the action-specific pairs are appended, each prefixed with
 * &. Both base URLs must be set through their setters before any absolute link is built, and
 * several values can share one parameter, joined by semicolons in matching order.
 */
package com.dradenor.suite.view.utils.url;

import com.google.common.base.Preconditions;
import com.dradenor.suite.common.util.stl.Pair;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.view.exception.handler.ExceptionHandler;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.annotation.Required;

/**
 * Provides facility for url generation: urls opening menus, objects and tasks,
 * attachment download links and import resource urls.
 * 
 */
@Configurable
public class UrlGenerator {

	/**
	 * Bare parameter name; generateOpenMenuUrl passes it through UrlUtil.getQualifiedAttributeName
	 * before use, as is done with the other PARAMETR_ names except PARAMETR_AUTH_KIND, which
	 * buildAuthorizationKindParam writes as it stands.
	 */
	public static final String PARAMETR_NAME = "name";

	/**
	 * parameter name that specifies url format
	 */
	private static final String URL_FORMAT_PARAM_NAME = UrlUtil
			.getQualifiedAttributeName("urlFormat");

	/**
	 * parameter name that specifies which action should be performed.
	 */
	private static final String URL_ACTION_PARAM_NAME = UrlUtil
			.getQualifiedAttributeName("action");

	/**
	 * parameter name that specifies ui configuration id.
	 */
	private static final String URL_UI_CONFIGURATION_PARAM_NAME = UrlUtil
			.getQualifiedAttributeName("ui");

	/**
	 * Parameter of web using for authenticate by token
	 */
	private static final String ACCESS_TOKEN_PARAM = UrlUtil
			.getQualifiedAttributeName("token");

	/**
	 * Joins URL segments; the setters also use it to make each base URL end with a slash, so
	 * getWebUrl can append an application path directly.
	 */
	private final String urlSeparator = "/";

	// Application urls for external and internal network.
	private String appInternalUrl;

	/**
	 * Used by getWebUrl when Account.isInternal() is false, and as the prefix of
	 * generateRegisterSupplierUrlByTemplateCode whatever the account.
	 */
	private String appExternalUrl;

	/**
	 * Carries the code value written by generateOpenObjectByCodeUrl after qualification.
	 */
	public static final String PARAMETR_CODE = "code";

	// url parameter name that specifies id of document
	public static final String PARAMETR_ID = "id";

	// url parameter name that specifies when document should be opened in
	// workAsSubstitute mode
	public static final String PARAMETR_WORK_AS_SUBSTITUTE = "workAsSubstitute";

	// url parameter name that specifies class of document
	public static final String PARAMETR_CLASS = "class";

	// url parameter name that specifies panel that should be displayed
	public static final String PARAMETR_PANEL = "panel";

	// url parameter name that specifies name of concrete task
	public static final String PARAMETR_TASK = "task";
	
	// url parameter name that specifies process uuid of concrete task
	public static final String PARAMETR_PROCESS_UUID = "pUUID";

	// url parameter name that specifies task uuid of concrete task
	public static final String PARAMETR_TASK_UUID = "taskUUID";
	
	// url parameter name that specifies authorization kind
	public static final String PARAMETR_AUTH_KIND = "kindOfAuth";

	/**
	 * Delimiter of multiple values within one url parameter.
	 */
	public static final String URL_PARAMETR_DELIMITER = ";";

	// Url parameter delimiter character
	public static final String PARAMETR_DELIMITER = "&";

	// Paths defining main applications
	public static final String WEB_APPLICATION_PATH = "web";

	/**
	 * For this path buildAuthorizationKindParam returns an empty string, so restricted links never
	 * get the authorization kind parameter.
	 */
	private static final String RESTRICTED_APPLICATION_PATH = "restricted";

	/**
	 * Segment placed between the web base and the link identity in download links.
	 */
	private static final String DOWNLOAD_SERVLET_PATH = "download";

	/**
	 * Application path for the import queue, import status and attachment upload endpoints.
	 */
	private static final String REST_WS_SERVLET_PATH = "interface";

	/**
	 * buildImportStatusLink appends /<importId>/status to this path.
	 */
	private static final String IMPORT_RESOURCE_PATH = "import/queue";

	private static final String IMPORT_STATUS_POSTFIX = "status";

	/**
	 * Upload endpoint returned by getImportAttachmentFormUrl under the interface path.
	 */
	private static final String IMPORT_ATTACHMENT_RESOURCE_PATH = "fileupload/attachment";

	// Generated URL segments
	// wicket parameter for attaching wicket processing url listener
	public static final String WICKET_INTERFACE_PARAM_NAME = "wicket:interface";

	/**
	 * Fixed value of the wicket:interface parameter, always written first after the query
	 * separator in page links and registration links.
	 */
	private static final String WICKET_INTERFACE_DEF_VALUE = ":0::IUrlProcessingListener::";

	// Separator inserted after page name
	public static final String QUERY_STRING_SEPARATOR = "/?";

	// default url format
	private static final String URL_FORMAT_DEF_VALUE = "0";

	/**
	 * Values written into the action parameter; getAction can join two of them with
	 * URL_PARAMETR_DELIMITER into one value.
	 */
	public enum UrlAction {
		OPENMENU("openMenu"), OPENOBJECT("openObject"), OPENTASK(
				"openTask"), OPENINCOMPLETETASK("openIncompleteTask"), REGISTERSUPPLIER(
				"registerSupplier"), INITWIZARD("initWizard");

		private String paramValue;

		private UrlAction(String paramValue) {
			this.paramValue = paramValue;
		}

		public String getParamValue() {
			return paramValue;
		}
	}

	/**
	 * Builds <base><path>/download/<linkIdentity>, with ?kindOfAuth=<kind> added only when the
	 * path is web. Both strings must pass StringUtil.notNullOrBlank, or Preconditions throws
	 * IllegalArgumentException; forAccount must be non-null for getWebUrl.
	 */
	public String buildAttachmentLinkUrl(String linkIdentity,
			String applicationPath, Account forAccount) {

		Preconditions.checkArgument(StringUtil.notNullOrBlank(applicationPath));
		Preconditions.checkArgument(StringUtil.notNullOrBlank(linkIdentity));

		StringBuilder url = new StringBuilder()
				.append(getWebUrl(applicationPath, forAccount))
				.append(urlSeparator).append(DOWNLOAD_SERVLET_PATH)
				.append(urlSeparator).append(linkIdentity);

		// No & prefix is requested because this is the first query parameter; the ? is added below
		// instead.
		String authorizationKindParam = buildAuthorizationKindParam(
				applicationPath, forAccount, false);

		if (StringUtil.notNullOrBlank(authorizationKindParam)) {
			url.append("?").append(authorizationKindParam);
		}

		return url.toString();
	}

	/**
	 * Builds the menu link on the restricted path, then appends &<token param>=<token>; the token
	 * must be non-blank and is appended exactly as given, with no encoding done here.
	 */
	public String generateOpenMenuAuthenticatedUrl(String name,
			String encodedAccessToken, Account forAccount) {

		Preconditions.checkArgument(StringUtil
				.notNullOrBlank(encodedAccessToken));

		return generateOpenMenuUrl(name, RESTRICTED_APPLICATION_PATH,
				forAccount)
				+ buildParam(ACCESS_TOKEN_PARAM, encodedAccessToken, true);
	}

	public String generateOpenMenuUrl(String name, Account forAccount) {
		return generateOpenMenuUrl(name, WEB_APPLICATION_PATH, forAccount);
	}

	/**
	 * Result after the base block: &action=openMenu then &<name param>=<name>; name must be
	 * non-blank.
	 */
	public String generateOpenMenuUrl(String name, String applicationPath,
			Account forAccount) {

		Preconditions.checkArgument(StringUtil.notNullOrBlank(name));

		String nameParam = UrlUtil.getQualifiedAttributeName(PARAMETR_NAME);

		StringBuilder url = new StringBuilder();
		url.append(getWebUrlWithBaseParams(applicationPath, forAccount))
				.append(
						buildParam(URL_ACTION_PARAM_NAME,
								UrlAction.OPENMENU.getParamValue(), true))
				.append(buildParam(nameParam, name, true));

		return url.toString();
	}

	/**
	 * Restricted-path object link followed by the access token pair; the token must be non-blank.
	 */
	public String generateOpenObjectByCodeAuthenticatedUrl(String code,
			Class objectClass, String panel, String encodedAccessToken,
			Account forAccount) {

		Preconditions.checkArgument(StringUtil
				.notNullOrBlank(encodedAccessToken));

		return generateOpenObjectByCodeUrl(code, objectClass, panel,
				RESTRICTED_APPLICATION_PATH, forAccount)
				+ buildParam(ACCESS_TOKEN_PARAM, encodedAccessToken, true);
	}

	public String generateOpenObjectByCodeUrl(String code, Class objectClass,
			String panel, Account forAccount) {
		return generateOpenObjectByCodeUrl(code, objectClass, panel,
				WEB_APPLICATION_PATH, forAccount);
	}

	/**
	 * After the base block come action=openObject, the code, the class as Class.getName() and the
	 * panel, in that order. code and panel must be non-blank; a null objectClass fails with
	 * NullPointerException at getName().
	 */
	private String generateOpenObjectByCodeUrl(String code, Class objectClass,
			String panel, String applicationPath, Account forAccount) {

		Preconditions.checkArgument(StringUtil.notNullOrBlank(code));
		Preconditions.checkArgument(StringUtil.notNullOrBlank(panel));

		String codeParam = UrlUtil.getQualifiedAttributeName(PARAMETR_CODE);
		String panelParam = UrlUtil.getQualifiedAttributeName(PARAMETR_PANEL);
		String classParam = UrlUtil.getQualifiedAttributeName(PARAMETR_CLASS);

		StringBuffer url = new StringBuffer();
		url.append(getWebUrlWithBaseParams(applicationPath, forAccount))
				.append(
						buildParam(URL_ACTION_PARAM_NAME,
								UrlAction.OPENOBJECT.getParamValue(), true))
				.append(buildParam(codeParam, code, true)).append(
						buildParam(classParam, objectClass.getName(), true))
				.append(buildParam(panelParam, panel, true));

		return url.toString();
	}

	/**
	 * Restricted-path object link by id, with the access token pair appended last; the token must
	 * be non-blank.
	 */
	public String generateOpenObjectByIdAuthenticatedUrl(
			IdClassPair idClassPair, String panel, String accessToken,
			Account forAccount) {

		Preconditions.checkArgument(StringUtil.notNullOrBlank(accessToken));

		return generateOpenObjectByIdUrl(idClassPair, panel,
				RESTRICTED_APPLICATION_PATH, forAccount)
				+ buildParam(ACCESS_TOKEN_PARAM, accessToken, true);
	}

	public String generateOpenObjectByIdUrl(final IdClassPair idClassPair,
			String panel, Account forAccount) {
		return generateOpenObjectByIdUrl(idClassPair, panel,
				WEB_APPLICATION_PATH, forAccount);
	}

	/**
	 * Same layout as the code variant, but the object is named by idClassPair.getId().toString();
	 * a null idClassPair fails at getId() and a null id fails checkNotNull.
	 */
	private String generateOpenObjectByIdUrl(final IdClassPair idClassPair,
			String panel, String applicationPath, Account forAccount) {

		Preconditions.checkNotNull(idClassPair.getId());
		Preconditions.checkArgument(StringUtil.notNullOrBlank(panel));

		String idParam = UrlUtil.getQualifiedAttributeName(PARAMETR_ID);
		String classParam = UrlUtil.getQualifiedAttributeName(PARAMETR_CLASS);
		String panelParam = UrlUtil.getQualifiedAttributeName(PARAMETR_PANEL);

		StringBuffer url = new StringBuffer();
		url.append(getWebUrlWithBaseParams(applicationPath, forAccount))
				.append(
						buildParam(URL_ACTION_PARAM_NAME,
								UrlAction.OPENOBJECT.getParamValue(), true))
				.append(buildParam(idParam, idClassPair.getId().toString(),
						true)).append(
						buildParam(classParam, idClassPair.getClazz().getName(),
								true)).append(buildParam(panelParam, panel, true));

		return url.toString();
	}

	/**
	 * Builds the task link on the restricted path through generateOpenTaskUrl, so pUUID and
	 * taskName must be non-blank.
	 */
	public String generateOpenTaskAuthenticatedUrl(String pUUID,
			String taskName, Account forAccount) {
		return generateOpenTaskUrl(pUUID, taskName,
				RESTRICTED_APPLICATION_PATH, forAccount);
	}

	/**
	 * generate url to open specified task associated with specified process and
	 * apply ui configuration with given id.
	 * 
	 * @param pUUID
	 *            string representation of process uuid
	 * @param taskName
	 *            unique task name
	 * @param uiConfigurationId
	 *            unique ui configuration id
	 * @param forAccount
	 *            Account to get internal/external url and portal user account
	 * @return authenticated url string specified with ui configuration id.
	 */
	public String generateOpenTaskAuthenticatedUrl(String pUUID,
			String taskName, String uiConfigurationId, Account forAccount) {
		String url = generateOpenTaskAuthenticatedUrl(pUUID, taskName,
				forAccount);
		// The ui configuration pair is appended last, and only for a non-blank id; otherwise the
		// result equals the three-argument call.
		if (StringUtil.notNullOrBlank(uiConfigurationId)) {
			url += buildParam(URL_UI_CONFIGURATION_PARAM_NAME,
					uiConfigurationId, true);
		}

		return url;
	}

	/**
	 * Produces <base>restricted/?<token param>=<token>. The token is the only parameter, so it
	 * goes right after the query separator without the & prefix; a null token fails buildParam's
	 * checkNotNull.
	 */
	public String generateAuthenticatedActionUrlByToken(
			String accessToken, Account forAccount) {
		return getWebUrl(RESTRICTED_APPLICATION_PATH, forAccount)
				+ QUERY_STRING_SEPARATOR
				+ buildParam(ACCESS_TOKEN_PARAM, accessToken, false);
	}

	/**
	 * Task values are written into the qualified task name parameter.
	 */
	public String generateOpenTasksAndOpenObjectsUrl(List<Pair<String, String>> tasks,
			List<Pair<IdClassPair, String>> objects, Account forAccount) {
		final String taskNameParam = UrlUtil.getQualifiedAttributeName(PARAMETR_TASK);
		return generateOpenTasksByParamNameAndOpenObjectsUrl(tasks, objects, forAccount, taskNameParam);
	}

	/**
	 * Task values are written into the qualified task UUID parameter; everything else matches the
	 * name variant.
	 */
	public String generateOpenTasksByUUIDAndOpenObjectsUrl(List<Pair<String, String>> tasks,
			List<Pair<IdClassPair, String>> objects, Account forAccount) {
		final String taskNameParam = UrlUtil.getQualifiedAttributeName(PARAMETR_TASK_UUID);
		return generateOpenTasksByParamNameAndOpenObjectsUrl(tasks, objects, forAccount, taskNameParam);
	}

	/**
	 * Builds one web-path link for several tasks and objects. Both lists must be non-null, since
	 * isEmpty is called on each, and at least one must be non-empty. Task pairs are appended
	 * before object pairs, and the action value depends on which lists have entries.
	 */
	private String generateOpenTasksByParamNameAndOpenObjectsUrl(List<Pair<String, String>> tasks,
			List<Pair<IdClassPair, String>> objects, Account forAccount,
			final String taskNameParam) {
		final String idParam = UrlUtil.getQualifiedAttributeName(PARAMETR_ID);

		Preconditions.checkArgument(!tasks.isEmpty() || !objects.isEmpty());

		StringBuffer url = new StringBuffer();
		// Only the web path is used, so these multi-item links always carry the authorization
		// kind.
		url.append(getWebUrlWithBaseParams(WEB_APPLICATION_PATH, forAccount))
				.append(buildParam(URL_ACTION_PARAM_NAME, getAction(tasks, objects), true));

		if (!tasks.isEmpty()) {
			url.append(generateTasksByParam(tasks, taskNameParam));
		}

		if (!objects.isEmpty()) {
			url.append(generateObjectsByParam(objects, idParam));
		}

		return url.toString();
	}

	/**
	 * Example: one task and no objects gives openTask; no tasks gives openObject; entries in both
	 * gives openTask;openObject. Both lists empty would give openObject, but the caller's
	 * precondition rules that case out.
	 */
	private String getAction(List<Pair<String, String>> tasks,
			List<Pair<IdClassPair, String>> objects) {

		StringBuilder builder = new StringBuilder();
		if (tasks.isEmpty()) {
			builder.append(UrlAction.OPENOBJECT.getParamValue());
		} else if (objects.isEmpty()) {
			builder.append(UrlAction.OPENTASK.getParamValue());
		} else {
			builder.append(UrlAction.OPENTASK.getParamValue())
					.append(URL_PARAMETR_DELIMITER)
					.append(UrlAction.OPENOBJECT.getParamValue());
		}

		return builder.toString();
	}
	/**
	 * Generate URL part for tasks (task names or uuids and their process uuids) and concatenate them.
	 * 
	 * @param tasks
	 *            list of task values and its process uuid
	 * @param taskNameOrIdParam 
	 *            name of task or its uuid parameter
	 * @return URL part for tasks
	 */
	private String generateTasksByParam(List<Pair<String, String>> tasks, String taskNameOrIdParam) {
		// Tasks (a, p1) and (b, p2) give task values a;b and process UUIDs p1;p2, so the i-th
		// entry of each parameter belongs to the same task. With an empty list both strings stay
		// null and buildParam would throw, so the caller calls this only for a non-empty list.
		final String pUUIDParam = UrlUtil.getQualifiedAttributeName(PARAMETR_PROCESS_UUID);
		StringBuffer url = new StringBuffer();

		boolean firstElement = true;
		String taskNames = null;
		String pUUIDs = null;
		for (Pair task : tasks) {
			if (firstElement) {
				taskNames = (String) task.getFirst();
				pUUIDs = (String) task.getSecond();
				firstElement = false;
			} else {
				taskNames = taskNames + URL_PARAMETR_DELIMITER + (String) task.getFirst();
				pUUIDs = pUUIDs + URL_PARAMETR_DELIMITER + (String) task.getSecond();
			}
		}

		// Task values go into the parameter chosen by the caller; the process UUIDs always go into
		// the qualified pUUID parameter.
		url.append(buildParam(taskNameOrIdParam, taskNames, true)).append(buildParam(pUUIDParam, pUUIDs, true));

		return url.toString();
	}

	/**
	 * Generate URL part for objects ids, classes and panels and concatenate them.
	 * 
	 * @param objects
	 *            list of objects id and class and its panel name
	 * @param idParam
	 *            object id param
	 * @return URL part for objects.
	 */
	private String generateObjectsByParam(List<Pair<IdClassPair, String>> objects, String idParam) {

		final String classParam = UrlUtil.getQualifiedAttributeName(PARAMETR_CLASS);
		final String panelParam = UrlUtil.getQualifiedAttributeName(PARAMETR_PANEL);

		StringBuffer url = new StringBuffer();

		boolean firstElement = true;
		IdClassPair idClassPair = null;

		StringBuffer ids = new StringBuffer();
		StringBuffer classes = new StringBuffer();
		StringBuffer panelNames = new StringBuffer();

		// The three buffers grow in step, so position i in ids, classes and panels describes the
		// same object; objects (7, class A, p) and (9, class B, q) give ids 7;9, class names A;B
		// and panels p;q.
		for (Pair object : objects) {
			idClassPair = (IdClassPair) object.getFirst();

			if (firstElement) {
				ids.append(idClassPair.getId());
				classes.append(idClassPair.getClazz().getName());
				panelNames.append((String) object.getSecond());
				firstElement = false;
				// Skipping the delimiter step for the first element means only later entries are
				// preceded by a semicolon.
				continue;
			}

			ids.append(URL_PARAMETR_DELIMITER);
			classes.append(URL_PARAMETR_DELIMITER);
			panelNames.append(URL_PARAMETR_DELIMITER);

			ids.append(idClassPair.getId());
			classes.append(idClassPair.getClazz().getName());
			panelNames.append((String) object.getSecond());
		}

		// panelNames is passed as a StringBuffer; buildParam takes any Object, and
		// StringBuilder.append writes its toString().
		url.append(buildParam(idParam, ids.toString(), true)).append(
				buildParam(classParam, classes.toString(), true)).append(
				buildParam(panelParam, panelNames, true));

		return url.toString();
	}

	/**
	 * pUUID and taskUUID are checked only for null, inside buildParam; the process UUID is written
	 * before the task UUID.
	 */
	private String generateOpenTaskByUUIDUrl(String pUUID,
			String taskUUID, String applicationPath, Account forAccount) {

		final String taskUUIDParam = UrlUtil
				.getQualifiedAttributeName(PARAMETR_TASK_UUID);
		final String pUUIDParam = UrlUtil
				.getQualifiedAttributeName(PARAMETR_PROCESS_UUID);

		StringBuilder url = new StringBuilder();
		url.append(getWebUrlWithBaseParams(applicationPath, forAccount))
				.append(
						buildParam(URL_ACTION_PARAM_NAME,
								UrlAction.OPENTASK.getParamValue(), true))
				.append(buildParam(pUUIDParam, pUUID, true)).append(
						buildParam(taskUUIDParam, taskUUID, true));

		return url.toString();
	}

	public String generateOpenTaskByUUIDUrl(String pUUID, String taskUUID, Account forAccount) {
		return generateOpenTaskByUUIDUrl(pUUID, taskUUID, WEB_APPLICATION_PATH, forAccount);
	}
	
	/**
	 * Gives <base>interface/import/queue/<importId>/status; importId must be non-null.
	 */
	public String buildImportStatusLink(Long importId, Account forAccount) {
		Preconditions.checkNotNull(importId);

		return new StringBuilder()
				.append(getWebUrl(REST_WS_SERVLET_PATH, forAccount))
				.append(urlSeparator)
				.append(IMPORT_RESOURCE_PATH)
				.append(urlSeparator)
				.append(importId)
				.append(urlSeparator)
				.append(IMPORT_STATUS_POSTFIX)
				.toString();
	}
	
	/**
	 * The import queue endpoint itself, with no id and no query.
	 */
	public String getImportFormUrl(Account forAccount) {
		return new StringBuilder()
				.append(getWebUrl(REST_WS_SERVLET_PATH, forAccount))
				.append(urlSeparator)
				.append(IMPORT_RESOURCE_PATH)
				.toString();

	}
	
	public String getImportAttachmentFormUrl(Account forAccount) {
		return new StringBuilder()
				.append(getWebUrl(REST_WS_SERVLET_PATH, forAccount))
				.append(urlSeparator)
				.append(IMPORT_ATTACHMENT_RESOURCE_PATH)
				.toString();
				
	}

	/**
	 * Restricted-path variant of the UUID task link.
	 */
	public String generateOpenTaskByUUIDAuthenticatedUrl(String pUUID,
			String taskUUID, Account forAccount) {
		return generateOpenTaskByUUIDUrl(pUUID, taskUUID,
				RESTRICTED_APPLICATION_PATH, forAccount);
	}

	/**
	 * generate url to open specified task associated with specified process and
	 * apply ui configuration with given id.
	 * 
	 * @param pUUID
	 *            string representation of process uuid
	 * @param taskUUID
	 *            task uuid
	 * @param uiConfigurationId
	 *            unique ui configuration id
	 * @param forAccount
	 *            Account to get internal/external url and portal user account
	 * @return authenticated url string specified with ui configuration id.
	 */
	public String generateOpenTaskByUUIDAuthenticatedUrl(String pUUID,
			String taskUUID, String uiConfigurationId, Account forAccount) {

		String url = generateOpenTaskByUUIDAuthenticatedUrl(pUUID, taskUUID,
				forAccount);

		// As in the name-based variant, the ui configuration pair is added last and only for a
		// non-blank id.
		if (StringUtil.notNullOrBlank(uiConfigurationId)) {
			url += buildParam(URL_UI_CONFIGURATION_PARAM_NAME,
					uiConfigurationId, true);
		}

		return url;
	}

	/**
	 * Root-relative link: it starts with a slash and has no host, unlike the template-code
	 * variant, which prefixes appExternalUrl.
	 */
	public String generateRegisterSupplierUrl() {
		return urlSeparator + "supplierReg/auth" + QUERY_STRING_SEPARATOR
				+ buildParam(WICKET_INTERFACE_PARAM_NAME,
						WICKET_INTERFACE_DEF_VALUE, false);
	}

	/**
	 * Uses the external base for every caller; the template code goes into a qualified
	 * spontaneousTemplateId pair after the wicket parameter and must be non-null.
	 */
	public String generateRegisterSupplierUrlByTemplateCode(String code) {

		StringBuilder url = new StringBuilder(String.valueOf(appExternalUrl));

		url.append("supplierReg/auth").append(QUERY_STRING_SEPARATOR).append(
				buildParam(WICKET_INTERFACE_PARAM_NAME,
						WICKET_INTERFACE_DEF_VALUE, false))
				.append(
						buildParam(UrlUtil
								.getQualifiedAttributeName("spontaneousTemplateId"),
								code, true));

		return url.toString();

	}

	public String generateOpenTaskUrl(String pUUID, String taskName, Account forAccount) {
		return generateOpenTaskUrl(pUUID, taskName, WEB_APPLICATION_PATH, forAccount);
	}
	
	/**
	 * Web-path link with action openIncompleteTask and one qualified task UUID pair whose value is
	 * the given pUUID, which must be non-blank.
	 */
	public String generateOpenIncompleteTaskUrl(String pUUID, Account forAccount) {
		Preconditions.checkArgument(StringUtil.notNullOrBlank(pUUID));
		
		final String taskNameParam = UrlUtil.getQualifiedAttributeName(PARAMETR_TASK_UUID);
		
		StringBuilder url = new StringBuilder();
		url.append(getWebUrlWithBaseParams(WEB_APPLICATION_PATH, forAccount))
		.append(
				buildParam(URL_ACTION_PARAM_NAME,
						UrlAction.OPENINCOMPLETETASK.getParamValue(), true))
						.append(buildParam(taskNameParam, pUUID, true));
						return url.toString();
	}

	/**
	 * Pair order after the base block: action=openTask, then the task name, then the process UUID;
	 * both values must be non-blank.
	 */
	private String generateOpenTaskUrl(String pUUID, String taskName,
			String applicationPath, Account forAccount) {

		Preconditions.checkArgument(StringUtil.notNullOrBlank(pUUID));
		Preconditions.checkArgument(StringUtil.notNullOrBlank(taskName));

		final String taskNameParam = UrlUtil
				.getQualifiedAttributeName(PARAMETR_TASK);
		final String pUUIDParam = UrlUtil
				.getQualifiedAttributeName(PARAMETR_PROCESS_UUID);

		StringBuilder url = new StringBuilder();
		url.append(getWebUrlWithBaseParams(applicationPath, forAccount))
				.append(
						buildParam(URL_ACTION_PARAM_NAME,
								UrlAction.OPENTASK.getParamValue(), true))
				.append(buildParam(taskNameParam, taskName, true)).append(
						buildParam(pUUIDParam, pUUID, true));

		return url.toString();
	}

	/**
	 * @param applicationPath
	 *            path to application
	 * @param forAccount
	 *            Account to get internal/external url
	 * @return URL with all necessary params, but without param for
	 *         task/objects...
	 */
	private String getWebUrlWithBaseParams(String applicationPath,
			Account forAccount) {

		// Result shape: <base><path>/?wicket:interface=<default>&<format param>=0, plus
		// &kindOfAuth=<kind> on the web path only. Every later pair is built with the & prefix, so
		// this block must come first and must begin with the undelimited wicket pair.
		StringBuilder url = new StringBuilder();

		url.append(getWebUrl(applicationPath, forAccount)).append(
				QUERY_STRING_SEPARATOR).append(
				buildParam(WICKET_INTERFACE_PARAM_NAME,
						WICKET_INTERFACE_DEF_VALUE, false)).append(
				buildParam(URL_FORMAT_PARAM_NAME, URL_FORMAT_DEF_VALUE, true))
				.append(
						buildAuthorizationKindParam(applicationPath,
								forAccount, true));

		return url.toString();
	}

	/**
	 * Chooses appInternalUrl for internal accounts and appExternalUrl otherwise, then appends the
	 * path with no separator; because the setters add a trailing slash, a base set to X gives
	 * X/web. forAccount must be non-null.
	 */
	private String getWebUrl(String applicationPath, Account forAccount) {
		Preconditions.checkNotNull(forAccount);

		return (forAccount.isInternal() ? appInternalUrl : appExternalUrl)
				+ applicationPath;
	}

	private String getRelativeWebUrlWithBaseParams(String applicationPath,
			Account forAccount) {

		// Same query block as getWebUrlWithBaseParams, but rooted at /<path> with no host, so the
		// result is relative to the server.
		StringBuilder url = new StringBuilder();

		url.append(urlSeparator).append(applicationPath).append(
				QUERY_STRING_SEPARATOR)
				.append(
						buildParam(WICKET_INTERFACE_PARAM_NAME,
								WICKET_INTERFACE_DEF_VALUE, false)).append(
						buildParam(URL_FORMAT_PARAM_NAME,
								URL_FORMAT_DEF_VALUE, true)).append(
						buildAuthorizationKindParam(applicationPath,
								forAccount, true));

		return url.toString();
	}

	public String getUrlQueryStringWithoutAccessToken(
			String url, String encodedToken) {
		url = extractQueryString(url);

		// String.replace removes every occurrence of &<token param>=<token>, so the token must
		// match its form in the URL exactly, including any encoding.
		return url.replace(buildParam(ACCESS_TOKEN_PARAM,
				encodedToken, true), "");
	}

	public String extractQueryString(String url) {
		// Returns everything after the first /?; a URL ending in web/?a=1&b=2 gives a=1&b=2. A URL
		// without /? is returned whole, and a null url throws NullPointerException.
		if (url.contains(QUERY_STRING_SEPARATOR)) {
			url = url.substring(url.indexOf(QUERY_STRING_SEPARATOR)
					+ QUERY_STRING_SEPARATOR.length());
		}
		return url;
	}

	/**
	 * Web-path link with action initWizard, then panel, id and class; idClassPair and its id must
	 * be non-null, and formPanelName must be non-null for buildParam.
	 */
	public String generateInitWizardUrl(IdClassPair idClassPair, String formPanelName, Account forAccount) {

		StringBuffer url = new StringBuffer();
		url.append(getWebUrlWithBaseParams(UrlGenerator.WEB_APPLICATION_PATH, forAccount)).
				append(buildParam(URL_ACTION_PARAM_NAME, UrlAction.INITWIZARD.getParamValue(), true)).
				append(buildParam(UrlUtil.getQualifiedAttributeName(UrlGenerator.PARAMETR_PANEL), formPanelName, true)).
				append(buildParam(UrlUtil.getQualifiedAttributeName(UrlGenerator.PARAMETR_ID),
						idClassPair.getId().toString(), true));
		url.append(buildParam(UrlUtil.getQualifiedAttributeName(UrlGenerator.PARAMETR_CLASS),
				idClassPair.getClazz().getName(), true));

		return url.toString();
	}
	
	/**
	 * Generates authentication kind param.
	 * @param applicationPath
	 * 				path to application
	 * @param forAccount
	 * 				account providing the authorization kind
	 * @param paramDelimiter
	 * 				whether the param is prefixed with the parameter delimiter
	 * @return
	 * 			Generated authentication kind param, if given application path is the web
	 * 			application path, otherwise empty string
	 */
	private String buildAuthorizationKindParam(String applicationPath, Account forAccount, boolean paramDelimiter) {
		
		StringBuilder param = new StringBuilder();
		// The path comparison ignores case, so WEB also gets the parameter; forAccount is required
		// non-null only on this branch, and any other path yields an empty string.
		if (WEB_APPLICATION_PATH.equalsIgnoreCase(applicationPath)) {
			Preconditions.checkNotNull(forAccount);
	
			param.append(buildParam(PARAMETR_AUTH_KIND, 
				forAccount.getAuthorizationKind(), paramDelimiter));
		}
		return param.toString();
	}

	private String buildParam(String paramName, Object paramValue,
			boolean paramDelimiter) {
		// The value is appended through its toString() and nothing is URL-encoded here. For
		// example, (n, 5, true) gives &n=5 and (n, 5, false) gives n=5; a blank name or a null
		// value makes Preconditions throw.
		Preconditions.checkArgument(StringUtil.notNullOrBlank(paramName));
		Preconditions.checkNotNull(paramValue);

		StringBuilder param = new StringBuilder();

		if (paramDelimiter) {
			param.append(PARAMETR_DELIMITER);
		}

		param.append(paramName).append("=").append(paramValue);

		return param.toString();
	}

	/**
	 * Rebuilds the URI from its parts so the new pair goes into the query and ahead of any
	 * fragment: a query a=1 becomes a=1&n=v, and an absent or blank query becomes n=v. The query
	 * is read with getQuery(), which decodes escapes, and passed to the seven-argument
	 * constructor, which quotes illegal characters.
	 */
	public String addParam(String sourceUrl, String paramName, Object paramValue) {
		Preconditions.checkArgument(StringUtil.notNullOrBlank(sourceUrl));
		Preconditions.checkArgument(StringUtil.notNullOrBlank(paramName));

		try {
			URI sourceURI = new URI(sourceUrl);

			boolean uriHasQueryStringParams = StringUtil
					.notNullOrBlank(sourceURI.getQuery());
			String queryParamToAdd = uriHasQueryStringParams ? sourceURI
					.getQuery()
					+ buildParam(paramName, paramValue, true) : buildParam(
					paramName, paramValue, false);

			URI targetURI = new URI(sourceURI.getScheme(), sourceURI
					.getUserInfo(), sourceURI.getHost(), sourceURI.getPort(),
					sourceURI.getPath(), queryParamToAdd, sourceURI
							.getFragment());

			return targetURI.toString();
		} catch (URISyntaxException e) {

			new ExceptionHandler()
					.getExceptionLogger()
					.logException(
							e,
							"Source url or its parameters may violate url syntax. URL=" //$NON-NLS-1$
									+ sourceUrl + " paramName=" + paramName //$NON-NLS-1$
									+ " paramValue=" + paramValue); //$NON-NLS-1$

		}

		// Reached only after a URISyntaxException from parsing the source or building the target;
		// the error is logged and the source comes back unchanged.
		return sourceUrl;
	}

	/**
	 * Marked as a required property for Spring's required-property check. A missing trailing slash
	 * is added, so X and X/ both store X/; a null argument throws NullPointerException at
	 * endsWith.
	 */
	@Required
	public void setAppInternalUrl(String appInternalUrl) {
		if (appInternalUrl.endsWith(urlSeparator)) {
			this.appInternalUrl = appInternalUrl;
		} else {
			this.appInternalUrl = new StringBuilder(appInternalUrl).append(
					urlSeparator).toString();
		}
	}

	/**
	 * Same trailing-slash normalisation as setAppInternalUrl, applied to the base used for
	 * external accounts.
	 */
	@Required
	public void setAppExternalUrl(String appExternalUrl) {
		if (appExternalUrl.endsWith(urlSeparator)) {
			this.appExternalUrl = appExternalUrl;
		} else {
			this.appExternalUrl = new StringBuilder(appExternalUrl).append(
					urlSeparator).toString();
		}

	}

}
