/*
 * Holds the service a fetcher subclass registers through setSource.
 */
package com.melnetro.android.fetch;

import com.melnetro.android.cache.service.ServiceTag;

public class SourceHolder {
	private ServiceTag source;

	void setSource(ServiceTag source) {
		this.source = source;
	}
}
