/*
 * Stand-in for the Dalverix dashboard's upload server, which can't be had here. It serves
 * POST /projects/<projectId>/strings?locale=<locale>&file=<name> on this machine: it refuses an
 * upload without a project id or without Basic credentials (user and secret), parses the Android
 * resource XML it receives, keeps its strings, string arrays and plurals per project and locale,
 * and answers with how many of each it stored from that file.
 * Start: java -cp <classpath> com.dalverix.stubs.UploadServer <port>
 */
package com.dalverix.stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer

import java.util.concurrent.ConcurrentHashMap

class UploadServer {
    /** project id -> locale -> entry kind ('string', 'string-array', 'plurals') -> name -> XML text */
    final Map<String, Map<String, Map<String, Map<String, String>>>> store = new ConcurrentHashMap<>()
    final HttpServer server

    UploadServer(int port) {
        server = HttpServer.create(new InetSocketAddress(InetAddress.loopbackAddress, port), 0)
        server.createContext('/projects/') { HttpExchange exchange -> handle(exchange) }
    }

    int start() {
        server.start()
        server.address.port
    }

    void stop() {
        server.stop(0)
    }

    private void handle(HttpExchange exchange) {
        try {
            def matcher = exchange.requestURI.path =~ '^/projects/([^/]*)/strings$'
            if (exchange.requestMethod != 'POST' || !matcher.matches()) {
                answer(exchange, 404, 'Unknown request')
                return
            }
            String projectId = URLDecoder.decode(matcher.group(1), 'UTF-8')
            Map<String, String> query = (exchange.requestURI.rawQuery ?: '').split('&').findAll { it.contains('=') }.collectEntries {
                it.split('=', 2).collect { part -> URLDecoder.decode(part, 'UTF-8') }
            }
            if (!projectId) {
                answer(exchange, 400, 'Missing project id')
                return
            }
            String authorization = exchange.requestHeaders.getFirst('Authorization')
            List<String> credentials = authorization?.startsWith('Basic ') ?
                    new String(authorization.substring(6).decodeBase64(), 'UTF-8').split(':', 2) as List : []
            if (credentials.size() != 2 || !credentials[0] || !credentials[1]) {
                answer(exchange, 401, 'Missing credentials: an auth user identifier and secret are required')
                return
            }

            def resources
            try {
                resources = new XmlSlurper().parse(exchange.requestBody)
            } catch (Exception e) {
                answer(exchange, 400, "Not a resource file: ${e.message}")
                return
            }
            String locale = query.locale ?: 'default'
            def entries = store.computeIfAbsent(projectId) { new ConcurrentHashMap<>() }.computeIfAbsent(locale) { new ConcurrentHashMap<>() }
            Map<String, Integer> counts = ['string': 0, 'string-array': 0, 'plurals': 0]
            resources.children().each { entry ->
                String kind = entry.name()
                if (counts.containsKey(kind)) {
                    entries.computeIfAbsent(kind) { new ConcurrentHashMap<>() }[entry.@name.text()] = entry.text()
                    counts[kind]++
                }
            }
            answer(exchange, 200, "Stored ${query.file ?: 'file'} for project ${projectId}, locale ${locale}: " +
                    "${counts['string']} strings, ${counts['string-array']} string arrays, ${counts['plurals']} plurals")
        } catch (Exception e) {
            answer(exchange, 500, e.toString())
        }
    }

    private static void answer(HttpExchange exchange, int status, String text) {
        byte[] body = text.getBytes('UTF-8')
        exchange.responseHeaders.set('Content-Type', 'text/plain; charset=UTF-8')
        exchange.sendResponseHeaders(status, body.length)
        exchange.responseBody.withStream { it.write(body) }
    }

    static void main(String[] args) {
        UploadServer uploadServer = new UploadServer(args ? args[0] as int : 8080)
        println "Dalverix upload server stand-in on http://localhost:${uploadServer.start()}"
    }
}
