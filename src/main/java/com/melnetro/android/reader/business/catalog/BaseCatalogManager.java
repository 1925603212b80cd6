/*
 * Holds a book's in-memory chapter list, a loaded flag and the registered change listeners for one
 * user and book; subclasses fill the list through setChapters and set the flag through setLoaded.
 */
package com.melnetro.android.reader.business.catalog;

import com.melnetro.android.reader.business.CatalogResult;
import com.melnetro.android.reader.model.ChapterItem;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseCatalogManager implements ReaderDataSource {
    protected String userId;
    protected final String bookId;
    private boolean loaded;
    /**
     * Stays null until a subclass calls setChapters; getChapterList returns this same reference.
     */
    private List<ChapterItem> chapters;
    private List<CatalogListener> listeners;


    public BaseCatalogManager(String userId, String bookId) {
        listeners = new ArrayList<>();
        loaded = false;

        this.userId = userId;
        this.bookId = bookId;
    }


    @Override
    public List<ChapterItem> getChapterList() {
        return chapters;
    }

    /**
     * Replaces the list and tells the listeners only when asked, so passing false lets a subclass
     * refresh the list silently.
     */
    protected void setChapters(List<ChapterItem> chapters, boolean notifyListener) {
        this.chapters = chapters;
        if (notifyListener) {
            notifyListeners();
        }
    }

    @Override
    public CatalogResult findChapterByKey(String key, long anyUpTime, int maxPage) {
        return null;
    }


    @Override
    public void addListener(CatalogListener listener) {
        // contains compares with equals, so registering the same listener twice keeps a single
        // entry.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(CatalogListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    protected void notifyListeners() {
        String userId = this.userId;
        String bookId = this.bookId;
        if (listeners.size() > 0) {
            // Looping over an array copy means a listener that adds or removes listeners inside
            // onCatalogChanged does not disturb this loop.
            Object[] observers = listeners.toArray();
            for (Object ob : observers) {
                if (ob instanceof CatalogListener) {
                    ((CatalogListener) ob).onCatalogChanged(userId, bookId);
                }
            }
        }
    }


    @Override
    public boolean isLoaded() {
        return loaded;
    }

    protected void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }
}
