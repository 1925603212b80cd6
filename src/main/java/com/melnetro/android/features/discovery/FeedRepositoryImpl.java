/*
 * Implements FeedRepository by fanning each operation out to the FeedDao tables for type 1 and
 * type 2 and combining their answers; instances come from createFactory rather than the
 * package-private constructor.
 */
package com.melnetro.android.features.discovery;

import android.text.TextUtils;

import com.melnetro.android.features.discovery.db.FeedDao;
import com.melnetro.android.features.discovery.model.FeedDataManager;
import com.melnetro.android.utils.AppServiceManager.AbstractService;

public class FeedRepositoryImpl implements FeedRepository {

    public static AbstractService<FeedRepository> createFactory() {
        return new FeedRepositoryFactory();
    }

    FeedRepositoryImpl() {}

    @Override
    public boolean removeItem(String articleId) {
        boolean result = false;
        if (!TextUtils.isEmpty(articleId)) {
            // The row is deleted from both tables, but the returned flag only reflects
            // FeedDataManager's in-memory removal; an empty id returns false and touches nothing.
            FeedDao.getInstance(1).deleteById(articleId);
            FeedDao.getInstance(2).deleteById(articleId);
            result |= FeedDataManager.removeItemFromAll(articleId);
        }

        return result;
    }

    @Override
    public void clearAll() {
        FeedDao.getInstance(1).clearDb();
        FeedDao.getInstance(2).clearDb();
    }

    @Override
    public int getCount() {
        // Counts from both tables are added, e.g. 30 suggestion rows plus 12 subscription rows
        // gives 42.
        return FeedDao.getInstance(1).count() + FeedDao.getInstance(2).count();
    }

    @Override
    public boolean isRead(String articleId) {
        return FeedDao.getInstance(1).isRead(articleId)
                || FeedDao.getInstance(2).isRead(articleId);
    }
}
