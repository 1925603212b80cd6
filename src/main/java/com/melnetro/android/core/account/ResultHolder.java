/*
 * Holds a success flag and a message describing an operation's outcome.
 */
package com.melnetro.android.core.account;

public interface ResultHolder {
    public class Result {
        public boolean success;
        public String msg;
    }
}
