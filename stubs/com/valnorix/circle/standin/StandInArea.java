/*
 * Part of the backend stand-in (see BackendStandInServer): one area of the app's backend paths
 * (accounts, shops, goods, circles, ...). Not part of the app.
 */
package com.valnorix.circle.standin;

abstract class StandInArea {

    final BackendStandInServer server;

    StandInArea(BackendStandInServer server) {
        this.server = server;
        server.areas.add(this);
    }

    /** The answer to a request for one of this area's paths, or null when the path is not this area's. */
    abstract BackendStandInServer.Answer route(BackendStandInServer.Request request, String accessToken);
}
