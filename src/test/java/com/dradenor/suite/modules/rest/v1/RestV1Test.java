/*
 * Calls the REST v1 endpoints over HTTP through `RestSession` and checks status codes and
 * substrings of the raw response bodies. Most tests sign in as admin first; one request uses an
 * unsigned session to get a refusal. The file-upload tests follow a fixed order: an initiate call
 * returns a token, a multipart post to that token uploads the content, and download or status
 * calls use the same token. The master-data test first stores its own regions and category as
 * admin, then looks them up by code, by parent id and by the ids that persisting assigned.
 */
package com.dradenor.suite.modules.rest.v1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.domain.UIMultilanguageString;
import com.dradenor.suite.kernel.security.AuthenticationRunner;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.kernel.services.newapproach.Persister;
import com.dradenor.suite.kernel.util.LanguageUtil;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.md.domain.components.RegionType;
import com.dradenor.suite.modules.restws.RestSession;
import com.dradenor.suite.modules.restws.RestSession.Answer;
import com.dradenor.suite.start.SuiteServer;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * REST v1 (/rest/v1): branding, translations, languages and the menu of a signed-in session; a file uploaded with a
 * token is downloaded by it; a caller without a signed-in session is refused; the master-data searches and an account's
 * preferences.
 */
public class RestV1Test {

    /**
     * The Accept value for most requests and the Content-Type for JSON posts.
     */
    private static final String JSON = "application/json";

    @Test
    public void brandingTranslationsLanguagesAndMenuAnswer() {
        RestSession admin = RestSession.signedIn("admin", "admin");
        Answer branding = admin.get("/rest/v1/branding", JSON);
        // The body is matched as raw text, so the key, the quotes and the value must match
        // exactly, with no spaces after the colon.
        assertTrue(branding.toString(), branding.status == 200 && branding.body.contains("\"productName\":\"Supplier management\""));
        Answer translation = admin.get("/rest/v1/translations/mainMenu.changePassword", JSON);
        assertTrue(translation.toString(), translation.status == 200 && translation.body.contains("\"en_GB\":\"Change password\""));
        Answer page = admin.get("/rest/v1/translations/datasource/0/2", JSON);
        // Only the start of the body is checked: it must be a JSON array whose first object begins
        // with a "code" key.
        assertTrue(page.toString(), page.status == 200 && page.body.startsWith("[{\"code\":"));
        assertEquals(200, admin.get("/rest/v1/languages/ui-module", JSON).status);
        // A known language module answers 200 and an unknown one 404.
        assertEquals(404, admin.get("/rest/v1/languages/no-such-module", JSON).status);
        Answer menu = admin.get("/rest/v1/menuItems?login=admin", JSON);
        assertTrue(menu.toString(), menu.status == 200 && menu.body.startsWith("["));

        // A new session that has not signed in is refused with 403.
        assertEquals(403, new RestSession().get("/rest/v1/branding", JSON).status);
    }

    @Test
    public void aFileIsUploadedWithItsTokenAndDownloaded() {
        RestSession admin = RestSession.signedIn("admin", "admin");
        // The headers are laid out as alternating name and value entries.
        String[] json = {"Content-Type", JSON, "Accept", JSON, "User-Agent", "RestV1Test"};
        // Initiates an upload with the file's metadata; fileSize 12 matches the 12 characters of
        // "v1 upload 29" sent later.
        Answer initiated = admin.call("POST", "/rest/v1/file/upload",
                "{\"payload\":\"p29\",\"fileName\":\"v1note.txt\",\"fileContentType\":\"text/plain\",\"fileSize\":12}", json);
        Matcher token = Pattern.compile("\"token\":\"(\\w+)\"").matcher(initiated.body);
        // Because of short-circuit evaluation, `find()` runs only when the status is 200;
        // `group(1)` below is valid only after `find()` has succeeded.
        assertTrue(initiated.toString(), initiated.status == 200 && token.find());

        // The multipart body is built by hand with CRLF line endings. The boundary "----v1test29"
        // appears in the body as the line "------v1test29" and ends as "------v1test29--". The
        // header below repeats the boundary without the two extra dashes.
        String boundary = "----v1test29";
        String form = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"v1note.txt\"\r\n"
                + "Content-Type: text/plain\r\n\r\nv1 upload 29\r\n--" + boundary + "--\r\n";
        Answer uploaded = admin.call("POST", "/rest/v1/file/upload/" + token.group(1), form,
                new String[] {"Content-Type", "multipart/form-data; boundary=" + boundary});
        assertTrue(uploaded.toString(), uploaded.status == 200 && uploaded.body.contains("\"state\":\"COMPLETED\""));

        // The file is downloaded with the same token, and the body must contain the uploaded text.
        Answer file = admin.get("/rest/v1/file/download/" + token.group(1), "*/*");
        assertTrue(file.toString(), file.status == 200 && file.body.contains("v1 upload 29"));
        assertEquals(404, admin.get("/rest/v1/file/download/nosuchtoken", "*/*").status);

        // The validate endpoint rejects a file name without an extension with 406 and this
        // message.
        Answer noExtension = admin.call("POST", "/rest/v1/file/upload/validate",
                "{\"payload\":\"p29\",\"fileName\":\"noextension\",\"fileContentType\":\"text/plain\",\"fileSize\":12}", json);
        assertTrue(noExtension.toString(), noExtension.status == 406 && noExtension.body.contains("The file name has no extension."));
    }

    @Test
    public void aSecondUploadWithTheSameTokenLeavesTheCompletedFile() {
        RestSession admin = RestSession.signedIn("admin", "admin");
        Answer initiated = admin.call("POST", "/rest/v1/file/upload",
                "{\"payload\":\"p31\",\"fileName\":\"v1twice.txt\",\"fileContentType\":\"text/plain\",\"fileSize\":12}",
                new String[] {"Content-Type", JSON, "Accept", JSON, "User-Agent", "RestV1Test"});
        Matcher token = Pattern.compile("\"token\":\"(\\w+)\"").matcher(initiated.body);
        assertTrue(initiated.toString(), token.find());
        // Boundary "b31" opens the part as "--b31" and closes it as "--b31--"; the content is
        // again 12 characters, matching fileSize.
        String form = "--b31\r\nContent-Disposition: form-data; name=\"file\"; filename=\"v1twice.txt\"\r\n"
                + "Content-Type: text/plain\r\n\r\nv1 upload 31\r\n--b31--\r\n";
        String[] multipart = {"Content-Type", "multipart/form-data; boundary=b31"};
        assertEquals(200, admin.call("POST", "/rest/v1/file/upload/" + token.group(1), form, multipart).status);
        // Posting to the same token a second time answers 500.
        assertEquals(500, admin.call("POST", "/rest/v1/file/upload/" + token.group(1), form, multipart).status);
        // The status read afterwards must still be COMPLETED, so the failed second upload did not
        // change the stored state.
        Answer status = admin.get("/rest/v1/file/upload/" + token.group(1), JSON);
        assertTrue(status.toString(), status.body.contains("\"state\":\"COMPLETED\""));
    }

    @Test
    public void masterDataIsSearchedAndPreferencesRead() {
        SuiteServer.base();
        // Final so that the anonymous command can fill them; their ids, set when they are
        // persisted, are read later for the URLs.
        final Region country = new Region();
        final MaterialGroup category = new MaterialGroup();
        final NServiceRegister services = SuiteServer.bean("nServiceRegister", NServiceRegister.class);
        // The objects are stored while running as "admin".
        SuiteServer.bean("authenticationRunner", AuthenticationRunner.class).runAs(new ICommand() {
            @Override
            public void execute() {
                region(country, "RV129C", "Vonerland", RegionType.COUNTRY, null);
                services.getService(Region.class, Persister.class).persist(country);
                // The country is persisted first, then the state that names it as its parent.
                services.getService(Region.class, Persister.class).persist(region(new Region(), "RV129S", "Vonerstate", RegionType.STATE, country));
                category.setCode("RV129G");
                category.setName(name("Vonergoods"));
                services.getService(MaterialGroup.class, Persister.class).persist(category);
            }
        }, "admin");

        RestSession admin = RestSession.signedIn("admin", "admin");
        Answer countries = admin.get("/rest/v1/countries?count=10&code=RV129", JSON);
        // The filter code=RV129 must find "RV129C", so the match is not exact; the state "RV129S"
        // has the same prefix but must not appear among the countries.
        assertTrue(countries.toString(), countries.status == 200 && countries.body.contains("\"code\":\"RV129C\"") && !countries.body.contains("RV129S"));
        // The states are filtered by the country's id, which was assigned when it was persisted
        // above.
        Answer states = admin.get("/rest/v1/states?count=10&parent.id=" + country.getId(), JSON);
        assertTrue(states.toString(), states.status == 200 && states.body.contains("\"code\":\"RV129S\"") && states.body.contains("Vonerstate"));
        // The whole body is compared: a region search with the same code prefix must return an
        // empty entity list.
        assertEquals("a country is no region", "{\"entities\":[]}", admin.get("/rest/v1/regions?count=10&code=RV129", JSON).body);
        assertTrue(admin.get("/rest/v1/categories?count=10&code=RV129G", JSON).body.contains("\"id\":" + category.getId()));
        Answer item = admin.get("/rest/v1/categories/" + category.getId(), JSON);
        assertTrue(item.toString(), item.status == 200 && item.body.contains("\"code\":\"RV129G\"") && item.body.contains("Vonergoods"));
        // An unknown filter parameter is answered with 400.
        assertEquals(400, admin.get("/rest/v1/countries?count=10&nosuchfilter=1", JSON).status);

        Answer preferences = admin.get("/rest/v1/preferences/admin", JSON);
        // The admin's preferences must contain the ui-module entry with en_GB as its current
        // language, in exactly this key order.
        assertTrue(preferences.toString(), preferences.status == 200 && preferences.body.contains("\"ui-module\":{\"moduleName\":\"ui-module\",\"currentLanguageCode\":\"en_GB\""));
    }

    /** The region, given its code, English name, type and parent. */
    public static Region region(Region region, String code, String title, RegionType type, Region parent) {
        region.setCode(code);
        region.setName(name(title));
        region.setRegionType(type);
        region.setParent(parent);
        return region;
    }

    /**
     * The name has a single translation, in the language that `LanguageUtil` reports as mandatory.
     */
    private static UIMultilanguageString name(String text) {
        UIMultilanguageString name = new UIMultilanguageString();
        name.addTranslation(LanguageUtil.getInstance().getMandatoryLanguage(), text);
        return name;
    }
}
