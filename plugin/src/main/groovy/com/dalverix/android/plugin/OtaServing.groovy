/*
 * Holds one setting, the project secret, for over-the-air serving.
 */
package com.dalverix.android.plugin

class OtaServing {
    String projectSecret

    /**
     * DalverixConfig.otaServing creates it this way and then sets the field through a closure.
     */
    OtaServing() {
    }

    OtaServing(String projectSecret) {
        this.projectSecret = projectSecret
    }

    @Override
    String toString() {
        "OtaServing{" +
                "projectSecret='***'" +
                '}'
    }
}
