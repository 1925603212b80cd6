/*
 * Stand-in server (stubs/server): analytics upload and shared files (issue 4).
 */
package com.melnetro.stub;

final class InfraRoutes {
    private InfraRoutes() {
    }

    static void register(StubServer server) {
    }
}
