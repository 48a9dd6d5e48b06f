/*
 * Serves translation labels over REST in XML or JSON, in two forms: one code with its text in
 * every loaded language, or a search returning several codes translated into one language. Both
 * public endpoints pass their work to runWithAuthenticationAndChecks as a callback that calls
 * executeGetItem or executeSearch. Texts come from the TranslationProvider, and languages from the
 * language Loader. Search reads raw request parameters, rejects unknown names before translating
 * anything, and takes the language from a parameter or from the current user's preferences.
 */
package com.dradenor.suite.modules.restws.md.label.resources;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.domain.Language;
import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.impl.LanguageLoaderImpl;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.translation.provider.TranslationProvider;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.restws.core.exceptions.InvalidParameterException;
import com.dradenor.suite.modules.restws.core.resources.AbstractResource;
import com.dradenor.suite.modules.restws.core.resources.IRestPermissionChecker;
import com.dradenor.suite.modules.restws.md.label.dto.Label;
import com.dradenor.suite.modules.restws.md.label.dto.LabelList;
import com.dradenor.suite.modules.restws.md.label.dto.LabelResourceConstants;
import com.dradenor.suite.modules.restws.md.label.dto.LabelResourceWrapper;
import com.dradenor.suite.modules.restws.md.label.dto.LabelTranslation;
import com.dradenor.suite.modules.restws.md.label.dto.LabelWrapper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Response;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;

@Configurable
@Path("/labels")
public class LabelResource extends AbstractResource {

    public static final String CODE_KEY = "code";
    public static final String LANGUAGE_KEY = "language";
    public static final String USER_KEY = "userId";

    @Autowired
    private TranslationProvider translationProvider;

    @Operator(Language.class)
    private Loader<Language> languageLoader;

    @GET
    @Path("/label/{code}")
    @Produces({"application/xml", "application/json"})
    @Override
    public Response getItem(@QueryParam("userId") String userId, @PathParam("code") final String code) {
        // The lookup is wrapped in a callback handed to the base class's authentication-and-checks
        // runner instead of being called directly; code is final so the anonymous class can
        // capture it.
        return runWithAuthenticationAndChecks(userId, new IExecuteWithResponse<Response>() {
            @Override
            public Response execute() {
                return executeGetItem(code);
            }
        });
    }

    @GET
    @Path("/search")
    @Produces({"application/xml", "application/json"})
    @Override
    public Response search(@QueryParam("userId") String userId) {
        return runWithAuthenticationAndChecks(userId, new IExecuteWithResponse<Response>() {
            @Override
            public Response execute() {
                return executeSearch();
            }
        });
    }


    @Override
    protected Response executeGetItem(String code) {
        // An unknown key yields a bare 404 with no body, checked before any language is loaded.
        if (translationProvider.isTranslationKeyExist(code)) {
            LabelResourceWrapper labelResource = new LabelResourceWrapper();
            LabelWrapper label = new LabelWrapper();
            label.setCode(code);
            List<Language> languages = languageLoader.loadAll();
            List<LabelTranslation> labelTranslations = new ArrayList<>();
            for (Language language : languages) {
                LabelTranslation labelTranslation = new LabelTranslation();
                // Language codes are lowercased here, whereas createDtoLabel copies them
                // unchanged, so the two endpoints can report the same language in different case.
                labelTranslation.setLanguage(language.getCode().toLowerCase());
                labelTranslation.setTranslation(translationProvider.getTranslation(code, language));
                labelTranslations.add(labelTranslation);
            }
            label.setTranslations(labelTranslations);
            // Links use the single-label template from LabelResourceConstants, resolved against
            // the current resource context.
            getRestLinkService().addRestResourceLinks(LabelResourceConstants.LABEL_BY_ID_RESOURCE_FULL, label, createResourceContext());
            labelResource.setLabel(label);
            return generateResponse(labelResource);
        } else {
            return Response.status(Response.Status.NOT_FOUND).build();
        }
    }

    /**
     * Creates the label rest object for the given code, translated into the given language.
     *
     * @param code     translation key
     * @param language language of the translation
     * @return label rest object
     */
    protected Label createDtoLabel(String code, Language language) {
        Label label = new Label();
        label.setCode(code);
        label.setTranslation(translationProvider.getTranslation(code, language));
        label.setLanguage(language.getCode());
        // Each search result is linked with the search path, not the per-label path used by
        // executeGetItem.
        getRestLinkService().addRestResourceLinks(LabelResourceConstants.LABELS_SEARCH_RESOURCE, label, createResourceContext());
        return label;
    }

    /**
     * Obtain the language to be used by the translation provider.
     * Takes into account the language query parameter and if not defined uses the current user
     * interface language.
     *
     * @return the Language to be used
     */
    protected Language getLanguage() {
        // obtain the language parameter
        Map<String, String[]> inputParameters = request.getParameterMap();
        Language language = null;
        if (inputParameters.containsKey(LANGUAGE_KEY)) {
            try {
                // Only the first value of a repeated language parameter is used; the loader is
                // cast to LanguageLoaderImpl to load by a string code, so any other Loader
                // implementation would fail here with ClassCastException.
                language = ((LanguageLoaderImpl)languageLoader).load(inputParameters.get(LANGUAGE_KEY)[0]);
            } catch (NoSuchObjectException e) {
                // An unknown language code becomes an InvalidParameterException naming the bad
                // value, e.g. language=xx gives the message Parameter language have wrong value:
                // xx.
                throw new InvalidParameterException(new TranslatableLabel("Parameter language have wrong value: " +
                        inputParameters.get(LANGUAGE_KEY)[0], false));
            }
        } else {
            language = CurrentUser.get().getPreferences().getLanguage();
        }
        return language;
    }

    @Override
    protected Response executeSearch() {
        // obtain the parameters
        Map<String, String[]> inputParameters = request.getParameterMap();
        // Validation runs first, so a request such as ?code=a&foo=1 fails on foo before any
        // translation lookup.
        validateInputParameters(inputParameters.keySet());
        LabelList labels = new LabelList();
        List<Label> labelList = new ArrayList<>();
        // obtain the language to be used for translating the labels
        Language language = getLanguage();
        if ((inputParameters != null) && (inputParameters.get(CODE_KEY) != null)) {
            String[] codes = inputParameters.get(CODE_KEY);
            // Codes without a translation key are skipped silently, and a code repeated in the
            // query is added once per occurrence, e.g. code=a&code=a&code=zz with only a known
            // returns two labels for a.
            for (String code : codes) {
                if(translationProvider.isTranslationKeyExist(code)) {
                    labelList.add(createDtoLabel(code, language));
                }
            }
        }
        labels.setEntities(labelList);
        // All matches are returned in one response, so paging is fixed at page 1 with no next
        // page.
        labels.setHasNextPage(false);
        labels.setCurrentPage(1);
        getRestLinkService().addRestResourceLinks(LabelResourceConstants.LABELS_SEARCH_RESOURCE, labels, createResourceContext());
        return generateResponse(labels);
    }

    /**
     * Both of these overrides throw UnsupportedOperationException, so any base-class path that
     * calls them fails for this resource.
     */
    @Override
    protected Class getProtectedObjectClass() {
        throw new UnsupportedOperationException();
    }


    @Override
    public String getEntityName() {
        throw new UnsupportedOperationException();
    }

    /**
     * Left empty, so no account-specific preparation happens before the label operations execute.
     */
    @Override
    protected void preProcessRequest(Account account, IRestPermissionChecker permissionChecker) {
    }


    /**
     * Accepts only code, language, userId, expand and expandTicket; null names are ignored and a
     * null set passes, while the first unrecognised name throws InvalidParameterException.
     */
    private void validateInputParameters(Set<String> inputParameters) {
        Set<String> supportedInputParameters = new HashSet<>();
        supportedInputParameters.add(CODE_KEY);
        supportedInputParameters.add(LANGUAGE_KEY);
        supportedInputParameters.add(USER_KEY);
        supportedInputParameters.add("expand");
        supportedInputParameters.add("expandTicket");

        if (inputParameters == null) {
            return; // there are no parameters
        }
        for (String param : inputParameters) {
            if (param != null && !supportedInputParameters.contains(param)) {
                throw new InvalidParameterException(new TranslatableLabel("Unknown query parameter : " + param, false));
            }
        }
    }
}
