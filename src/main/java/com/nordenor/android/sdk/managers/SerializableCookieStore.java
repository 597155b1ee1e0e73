/*
 * Holds cookies as a Serializable list so that a cookie set can be written with Java object
 * streams; each added Cookie is wrapped in a SerializableCookie.
 */
package com.nordenor.android.sdk.managers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.cookie.Cookie;

public class SerializableCookieStore implements Serializable {
    private List<SerializableCookie> cookies = new ArrayList<SerializableCookie>();

    public List<SerializableCookie> getCookies() {
        // Returns the live list, not a copy.
        return cookies;
    }

    public void addCookie(Cookie cookie) {
        cookies.add(new SerializableCookie(cookie));
    }
}
