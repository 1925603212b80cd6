/*
 * Stand-in server (stubs/server): buying (spend) and recharge (spay), purchase and recharge history pages (issue 6).
 */
package com.melnetro.stub;

final class PayRoutes {
    private PayRoutes() {
    }

    static void register(StubServer server) {
    }
}
