/*
 * Marker interface with no members, extended by both service contracts.
 */
package com.melnetro.android.cache.service;

public interface ServiceTag {
}
