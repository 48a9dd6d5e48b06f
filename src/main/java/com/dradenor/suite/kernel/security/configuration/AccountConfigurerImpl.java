/*
 * Plain holder of a user name given through the setter and returned unchanged; it is null until
 * set.
 */
package com.dradenor.suite.kernel.security.configuration;

/**
 * Account configurer whose user name is configured.
 */
public class AccountConfigurerImpl implements IAccountConfigurer {

    private String userName;

    @Override
    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
