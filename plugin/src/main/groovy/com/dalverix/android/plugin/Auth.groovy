/*
 * Holds a user identifier and secret pair as plain mutable properties, set through the
 * two-argument constructor or assigned after using the empty one.
 */
package com.dalverix.android.plugin

class Auth {
    /*
     * Dalverix auth data.
     */
    String userIdentifier
    String userSecret

    Auth() {
    }

    Auth(String userIdentifier, String userSecret) {
        this.userIdentifier = userIdentifier
        this.userSecret = userSecret
    }

    @Override
    public String toString() {
        return "Auth{" +
                "userIdentifier='" + userIdentifier + '\'' +
                ", userSecret='***'" +
                '}'
    }
}
