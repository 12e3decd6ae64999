/*
 * Models one set of Dalverix settings: log level, mode, optional over-the-air serving and auth
 * blocks, and a stage flag. Each nested closure block creates a fresh object, and the project
 * configures it, so project must be set before those blocks run.
 */
package com.dalverix.android.plugin

import org.gradle.api.Project

class DalverixConfig {

    final String name
    String logLevel
    String mode
    OtaServing otaServing
    Auth auth
    Project project
    boolean useStage = false

    DalverixConfig(String name, Project project) {
        this.name = name
        this.project = project
    }

    /**
     * Leaves project unset, so DalverixPluginExtension must assign project itself.
     */
    DalverixConfig() {
        this.name = null
    }

    OtaServing otaServing(Closure closure) {
        // Each call replaces any earlier block rather than merging into it.
        otaServing = new OtaServing()
        project.configure(otaServing, closure)
        return otaServing
    }

    Auth auth(Closure closure) {
        auth = new Auth()
        project.configure(auth, closure)
        return auth
    }

    @Override
    String toString() {
        return "DalverixConfig{" +
                "name='" + name + '\'' +
                ", logLevel='" + logLevel + '\'' +
                ", mode='" + mode + '\'' +
                ", otaServing=" + otaServing +
                ", auth=" + auth +
                '}'
    }

    /**
     * These constants name mode values, but the mode field is a plain String and nothing here
     * checks it against them.
     */
    static class Mode {
        public static final String DISABLED = "disabled"
        public static final String IN_APP_REVIEW = "in-app-review"
        public static final String OTA_SERVING = "ota-serving"
        public static final String CONTEXT_CAPTURE = "context-capture"
    }

    static class LogLevel {
        public static final String NONE = "none"
        public static final String VERBOSE = "verbose"
        public static final String DEBUG = "debug"
        public static final String INFO = "info"
        public static final String WARN = "warn"
        public static final String ERROR = "error"
    }
}
