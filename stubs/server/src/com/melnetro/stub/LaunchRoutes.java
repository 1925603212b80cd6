/*
 * Stand-in server (stubs/server): launch actions, messages, notices, feedback pages (issue 11).
 */
package com.melnetro.stub;

final class LaunchRoutes {
    private LaunchRoutes() {
    }

    static void register(StubServer server) {
    }
}
