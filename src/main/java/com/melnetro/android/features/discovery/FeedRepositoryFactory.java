/*
 * Service factory for the service manager: create forwards its arguments to createService, which
 * ignores them and builds a FeedRepositoryImpl, and getServiceClass registers it under
 * FeedRepository.
 */
package com.melnetro.android.features.discovery;

import com.melnetro.android.utils.AppServiceManager.AbstractService;

final class FeedRepositoryFactory extends AbstractService {
    @Override
    protected Object create(Object[] os) {
        return createService(os);
    }

    protected FeedRepository createService(Object... os) {
        return new FeedRepositoryImpl();
    }

    @Override
    public Class<FeedRepository> getServiceClass() {
        return FeedRepository.class;
    }
}
