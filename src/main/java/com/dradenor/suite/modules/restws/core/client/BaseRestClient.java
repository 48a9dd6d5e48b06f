package com.dradenor.suite.modules.restws.core.client;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.restws.core.exceptions.RestClientException;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.sax.SAXSource;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.ArrayUtils;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.ClientHttpRequest;
import org.springframework.web.client.RequestCallback;
import org.springframework.web.client.ResponseExtractor;
import org.springframework.web.client.RestTemplate;
import org.springframework.xml.transform.StringSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Base REST client methods for the system.
 *
 */

public class BaseRestClient {

    /** Logger. */
    private static Logger log = Log.getLogger(BaseRestClient.class);

    /** Rest template. */
    private RestTemplate restTemplate;

    /** The resource url. */
    private String resourceUrl;

    /**
     * Return resource url.
     *
     * @return the resourceUrl
     */
    public String getResourceUrl() {
        return resourceUrl;
    }

    /**
     * Set resource url.
     *
     * @param resourceUrl
     *            the resourceUrl to set
     */
    public void setResourceUrl(final String resourceUrl) {
        this.resourceUrl = resourceUrl;
    }


    /**
     * Return rest template.
     *
     * @return the restTemplate
     */
    public RestTemplate getRestTemplate() {
        return restTemplate;
    }

    /**
     * Set rest template.
     *
     * @param restTemplate
     *            the restTemplate to set
     */
    public void setRestTemplate(final RestTemplate restTemplate) {
        this.restTemplate = restTemplate;
    }

    /**
     * Do get and return xml answer as Dto Object.
     *
     * @param url
     *            the rest resource URL path (must be one of RestWs Resources paths).
     * @param urlParams
     *            the url params map.
     * @param dtoClass
     *            the class of Dto object to unmarshal
     * @param <T>
     *            the type of the return value
     * @return the value of passed class.
     */
    protected <T> T doGetApplicationXml(final String url, final Map urlParams, final Class<T> dtoClass) {
        ResponseEntity<String> result = doGetResponse(url, urlParams, MediaType.APPLICATION_XML);
        // Any status other than 200, including other 2xx codes, is treated as failure.
        if (result != null && result.getStatusCode() == HttpStatus.OK) {
            T resultDto = convertResponseToXml(result.getBody(), dtoClass);
            log.info("Dto received: " + resultDto);
            return resultDto;
        } else {
            throw new RestClientException(new TranslatableLabel(getErrorMsg(urlParams)));
        }
    }

    /**
     * Do get and return application json answer as Dto Object.
     *
     * @param url
     *            the rest resource URL path (must be one of RestWs Resources paths).
     * @param urlParams
     *            the url params map.
     * @param dtoClass
     *            the class of Dto object to unmarshal
     * @param <T>
     *            the type of the return value
     * @return the value of passed class.
     */
    protected <T> T doGetApplicationJson(final String url, final Map urlParams, final Class<T> dtoClass) {
        ResponseEntity<String> result = doGetResponse(url, urlParams, MediaType.APPLICATION_JSON);
        if (result != null && result.getStatusCode() == HttpStatus.OK) {
            T resultDto = convertResponseToJson(result.getBody(), dtoClass);
            log.info("Dto received: " + resultDto);
            return resultDto;
        } else {
            throw new RestClientException(new TranslatableLabel(getErrorMsg(urlParams)));
        }
    }

    /**
     * Do get and return ResponseEntity.
     *
     * @param url
     *            the rest resource URL path (must be one of RestWs Resources paths).
     * @param urlParams
     *            the url params map.
     * @param mediaType
     *            the media type to set
     * @return the ResponseEntity as string.
     */
    private ResponseEntity<String> doGetResponse(final String url,
            final Map urlParams,
            final MediaType mediaType) {

        // No incoming cookies are passed, so only cookies added by appendCookies are sent.
        HttpHeaders requestHeaders = createRequestHeaders(null, mediaType);
        // Cookie values are masked so session credentials do not reach the log.
        log.info(String.format("Trying to GET resource at '%s', with params: %s, and headers: %s",
                url,
                urlParams,
                maskCookies(requestHeaders)));
        try {
            ResponseEntity<String> result = getRestTemplate().exchange(url,
                    HttpMethod.GET,
                    new HttpEntity(requestHeaders),
                    String.class,
                    urlParams);
            // The whole body is logged at info level.
            log.info("Received response: " + (result == null ? null : String.format("Status: %s, Headers: %s, Body: %s",
                    result.getStatusCode(),
                    result.getHeaders(),
                    result.getBody())));
            return result;
        } catch (org.springframework.web.client.RestClientException e) {
            throw new RestClientException(new TranslatableLabel(getErrorMsg(urlParams)), e);
        }
    }

    /**
     * Creates HttpHeaders with all required headers.
     *
     * @param originalCookies
     *            the cookies to set
     * @param mediaType
     *            the media type to set
     * @return headers
     */

    protected HttpHeaders createRequestHeaders(final Cookie[] originalCookies,
            final MediaType... mediaType) {

        HttpHeaders requestHeaders = new HttpHeaders();
        // Every given media type becomes an Accept entry; an empty varargs gives an empty Accept
        // list.
        requestHeaders.setAccept(Arrays.asList(mediaType));

        Map<String, String> cookiesMap = new HashMap<>();

        // Null or empty arrays and null elements are skipped; a later cookie with the same name
        // replaces an earlier one.
        if (!ArrayUtils.isEmpty(originalCookies)) {
            for (Cookie originalCookie : originalCookies) {
                if (originalCookie != null) {
                    cookiesMap.put(originalCookie.getName(), originalCookie.getValue());
                }
            }
        }
        // Runs after the incoming cookies are copied, so a subclass can override a cookie of the
        // same name.
        appendCookies(cookiesMap);

        addCookiesToHeaders(requestHeaders, cookiesMap);

        return requestHeaders;
    }

    /**
     * Perform a request to the provided URL.
     *
     * @param href
     *            the URL
     * @param cookies
     *            the cookies to set
     * @param mediaType
     *            the media type to set
     * @param responseExtractor
     *            the response extractor
     * @param <T>
     *            the type of the return value
     * @return the response received.
     */
    public <T> T doGetExecute(final String href,
            final Cookie[] cookies,
            final MediaType mediaType,
            final ResponseExtractor<T> responseExtractor) {

        final HttpHeaders requestHeaders = createRequestHeaders(cookies, mediaType);

        log.info(String.format("Trying to GET resource at '%s', and headers: %s", href, maskCookies(requestHeaders)));
        // The prepared headers are copied onto the request inside the callback because execute
        // takes no entity.
        return getRestTemplate().execute(href, HttpMethod.GET, new RequestCallback() {
            public void doWithRequest(ClientHttpRequest httpRequest) throws IOException {
                HttpHeaders httpHeaders = httpRequest.getHeaders();
                if (!requestHeaders.isEmpty()) {
                    httpHeaders.putAll(requestHeaders);
                }
                // An unknown length (-1) is forced to 0 so the GET goes out with an explicit empty
                // body length.
                if (httpHeaders.getContentLength() == -1L) {
                    httpHeaders.setContentLength(0L);
                }
            }
        }, responseExtractor);
    }


    /**
     * Can be overridden by subclasses in order to add cookies to the request.
     * 
     * @param cookies
     *            the cookies map.
     */
    protected void appendCookies(final Map<String, String> cookies) {
    }

    /**
     * Add cookies to headers.
     *
     * @param requestHeaders
     *            the headers.
     * @param cookies
     *            the cookies to add to headers.
     */
    protected void addCookiesToHeaders(final HttpHeaders requestHeaders,
            final Map<String, String> cookies) {
        StringBuilder sbCookies = new StringBuilder();
        if (MapUtils.isNotEmpty(cookies)) {
            for (Map.Entry<String, String> cookieEntry : cookies.entrySet()) {
                // Each pair ends with ";", e.g. a=1 and b=2 give "a=1;b=2;"; values are not
                // encoded.
                sbCookies.append(cookieEntry.getKey()).append("=").append(cookieEntry.getValue()).append(";");
            }
            // No Cookie header is added when the map is empty.
            requestHeaders.add("Cookie", sbCookies.toString());
        }
    }

    /**
     * Copy of the headers with cookie values hidden, for logging.
     *
     * @param headers
     *            the headers.
     * @return headers safe to log.
     */
    private static HttpHeaders maskCookies(final HttpHeaders headers) {
        HttpHeaders masked = new HttpHeaders();
        // Works on a copy so the headers actually sent keep their real cookie values.
        masked.putAll(headers);
        if (masked.containsKey("Cookie")) {
            masked.set("Cookie", "***");
        }
        return masked;
    }


    /**
     * Convert xml (source) to required Dto object.

     * @param body
     *      the xml content
     * @param valueType
     *      type of created object
     * @param <T>
     *      the type of the return value
     * @return a object created from passed xml content.
     */
    @SuppressWarnings("unchecked")
    private <T> T convertResponseToXml(final String body, final Class<T> valueType) {
        try {
            // A new JAXB context is built on every call, bound only to the requested type.
            JAXBContext jaxbContext = JAXBContext.newInstance(valueType);
            Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
            // external entities are not resolved
            SAXParserFactory parserFactory = SAXParserFactory.newInstance();
            parserFactory.setNamespaceAware(true);
            // Disabling both external entity features stops the parser from loading external files
            // or URLs named in the response.
            parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            XMLReader xmlReader = parserFactory.newSAXParser().getXMLReader();
            Object unmarshal = unmarshaller.unmarshal(
                    new SAXSource(xmlReader, SAXSource.sourceToInputSource(new StringSource(body))));
            // The cast is unchecked; a root element of another type fails at the caller, not here.
            return (T) unmarshal;

        } catch (JAXBException | ParserConfigurationException | SAXException e) {
            throw new RestClientException(
                    new TranslatableLabel(String.format("Can't unmarshal to type: '%s' from source: '%s'",
                            valueType,
                            body)),
                    e);
        }
    }

    /**
     * Convert json (source) to required Dto object.

     * @param body
     *      the json content
     * @param valueType
     *      type of created object
     * @param <T>
     *      the type of the return value
     * @return a object created from passed json content.
     */
    @SuppressWarnings("unchecked")
    private <T> T convertResponseToJson(final String body, final Class<T> valueType) {
        try {
            ObjectMapper mapper = new ObjectMapper();
            // allows to ignore unknown fields
            mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            return mapper.readValue(body, valueType);
        } catch (Exception e) {
            throw new RestClientException(
                    new TranslatableLabel(String.format("Can't unmarshal to type: '%s' from source: '%s'",
                            valueType,
                            body)),
                    e);
        }
    }

    /**
     * Return error msg for unsuccessful request called by REST client (GET method).
     *
     * @param urlParams
     *            the params for URL
     * @return the error message.
     */
    private String getErrorMsg(final Map urlParams) {
        // Reports the configured resourceUrl, which may differ from the URL actually requested.
        return String.format("Can't get correct response from resource URL: '%s' with params '%s'", getResourceUrl(),
                urlParams);
    }
}
