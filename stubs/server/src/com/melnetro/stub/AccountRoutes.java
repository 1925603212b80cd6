/*
 * Stand-in server (stubs/server): account, sign-in and profile (issue 5).
 */
package com.melnetro.stub;

final class AccountRoutes {
    private AccountRoutes() {
    }

    static void register(StubServer server) {
    }
}
