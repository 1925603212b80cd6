/*
 * Stand-in server (stubs/server): bookshelf cloud sync, update and discount checks, book store, detail, search and comment pages (issue 10).
 */
package com.melnetro.stub;

final class BookRoutes {
    private BookRoutes() {
    }

    static void register(StubServer server) {
    }
}
