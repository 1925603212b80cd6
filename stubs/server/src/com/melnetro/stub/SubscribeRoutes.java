/*
 * Stand-in server (stubs/server): subscription accounts, feeds, tags, articles (issue 12).
 */
package com.melnetro.stub;

final class SubscribeRoutes {
    private SubscribeRoutes() {
    }

    static void register(StubServer server) {
    }
}
