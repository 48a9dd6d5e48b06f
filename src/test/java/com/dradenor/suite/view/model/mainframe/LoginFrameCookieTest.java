/*
 * Checks that the user name LoginFrame encodes for its remember-me cookie is read back by a new
 * LoginFrame built from request cookies. A static application context with mocked beans is
 * installed through CommonUtil before each test and cleared after it, and the private static
 * encoder is reached by reflection.
 */
package com.dradenor.suite.view.model.mainframe;

import static org.assertj.core.api.Assertions.assertThat;
import static org.mockito.Mockito.mock;

import com.dradenor.suite.common.config.ApplicationConfiguration;
import com.dradenor.suite.common.util.CommonUtil;
import com.dradenor.suite.kernel.branding.BrandingServiceProvider;

import java.lang.reflect.Method;

import javax.servlet.http.Cookie;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.context.support.StaticApplicationContext;

/**
 * The "remember me" cookie: the user name the login stores in it is the one the next login page
 * reads back; a damaged cookie gives an empty name.
 */
public class LoginFrameCookieTest {

    /** The beans a main frame takes from the application context. */
    @Before
    public void context() {
        StaticApplicationContext context = new StaticApplicationContext();
        context.getBeanFactory().registerSingleton("applicationConfiguration", mock(ApplicationConfiguration.class));
        context.getBeanFactory().registerSingleton("brandingProvider", mock(BrandingServiceProvider.class));
        // The context must be refreshed before its beans are looked up.
        context.refresh();
        CommonUtil.setApplicationContext(context);
    }

    @After
    public void noContext() {
        // Clearing the static context keeps these mocks out of later tests in the same JVM.
        CommonUtil.setApplicationContext(null);
    }

    private static String encodeForCookie(String userName) throws Exception {
        Method encode = LoginFrame.class.getDeclaredMethod("encodeForCookie", String.class);
        encode.setAccessible(true);
        // The null target works because the method is static.
        return (String) encode.invoke(null, userName);
    }

    private static LoginFrame loginPageWith(String cookieValue) {
        // The unrelated cookie comes first, so the frame must find the remember-me cookie by name,
        // not by position.
        return new LoginFrame(new Cookie[] { new Cookie("other", "x"), new Cookie(LoginFrame.REMEMBER_ME_COOKIE_NAME, cookieValue) });
    }

    @Test
    public void rememberedUserNameComesBack() throws Exception {
        assertThat(encodeForCookie("jdoe")).isEqualTo("amRvZQ==");
        String longName = "a.very.long.user.name@a-supplier-with-a-long-domain-name.example.com";
        // The 67-character name encodes to 92 Base64 characters, past the 76-character line length
        // at which MIME encoders insert CRLF.
        assertThat(encodeForCookie(longName)).doesNotContain("\n").doesNotContain("\r");
        for (String userName : new String[] { "jdoe", longName }) {
            LoginFrame frame = loginPageWith(encodeForCookie(userName));
            assertThat(frame.getUserName()).isEqualTo(userName);
            assertThat(frame.getRememberMe()).isTrue();
        }
        // Invalid Base64 gives an empty name rather than an exception.
        assertThat(loginPageWith("not base64!").getUserName()).isEmpty();
        // With no cookies the flag may be null or false.
        assertThat(new LoginFrame(null).getRememberMe()).isNotEqualTo(Boolean.TRUE);
    }
}
