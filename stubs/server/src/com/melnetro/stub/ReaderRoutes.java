/*
 * Stand-in server (stubs/server): books, catalogs, chapter content and packages (walden), read recommend page (issue 7).
 */
package com.melnetro.stub;

final class ReaderRoutes {
    private ReaderRoutes() {
    }

    static void register(StubServer server) {
    }
}
