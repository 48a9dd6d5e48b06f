/*
 * Hands out random tokens tied to a user name and lifetime, and turns each back into that name at
 * most once. generateToken stores the token in a shared concurrent map, and getUserNameByToken
 * removes it and returns the name only while its lifetime has not run out.
 */
package com.dradenor.suite.adapter.vsm.auth;

import java.security.SecureRandom;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.RandomStringUtils;

public class SimpleTokenService {

    private ConcurrentHashMap<String, SimpleToken> tokensRegistry = new ConcurrentHashMap<String, SimpleToken>();
    private static int tokenLength = 20;
    private static final SecureRandom secureRandom = new SecureRandom();

    public String generateToken(String userName, long millisecondsToLive) {
        // Twenty letters or digits drawn with SecureRandom; a repeated value would replace the
        // earlier map entry.
        String tokenValue = RandomStringUtils.random(tokenLength, 0, 0, true, true, null, secureRandom);
        SimpleToken token = new SimpleToken(userName, millisecondsToLive);
        tokensRegistry.put(tokenValue, token);
        return tokenValue;
    }

    // Tokens are single-use: the entry is removed on lookup, whether or not it has expired.
    public synchronized String getUserNameByToken(String tokenValue) {
        // Synchronized, so two concurrent lookups of one token cannot both get the name.
        SimpleToken token = tokensRegistry.get(tokenValue);
        if (token != null) {
            String userName = token.userName;
            tokensRegistry.remove(tokenValue);
            if (token.isAlive()) {
                return userName;
            }
        }
        return null;
    }

    private class SimpleToken {

        SimpleToken(String userName, long millisecondsToLive) {
            this.userName = userName;
            this.millisecondsToLive = millisecondsToLive;
            creationTime = System.currentTimeMillis();
        }

        boolean isAlive() {
            // With 1000 ms to live, a token created at 5000 is alive at 5999 but not at 6000; zero
            // or negative lifetimes are never alive.
            return (System.currentTimeMillis() - creationTime) < millisecondsToLive;
        }

        String userName;
        long millisecondsToLive;
        long creationTime;
    }
}
