/*
 * Drives BookSearchActivity's SearchLayout against StubServer. Searched keywords load a result
 * page into the common WebView, and the last five are kept in history. Typed text gets suggestions
 * from the server, a result link opens BookDetailActivity, and keywords are capped at 50
 * characters. History is read back through SearchSource.search with an empty keyword, and
 * suggestions through the same call with text.
 */
package com.melnetro.android.features.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.melnetro.android.R;
import com.melnetro.android.features.bookdetail.BookDetailActivity;
import com.melnetro.android.features.bookstore.BookStoreLayoutTest;
import com.melnetro.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BookSearchActivityTest {

    @Test
    public void searchesKeepFiveInHistoryAndSuggestionsComeFromTheServer() throws Exception {
        StubServer.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookSearchActivity.class)
                .putExtra("extra.from", "shelf");
        BookSearchActivity activity = Robolectric.buildActivity(BookSearchActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        SearchLayout layout = activity.searchLayout;

        // Six searches against a five-entry history, so the oldest, "一", must be dropped.
        for (String word : new String[]{"一", "二", "三", "四", "五", "长河"}) {
            layout.onKeywordSearch(word);
        }
        ShadowLooper.idleMainLooper();
        // The last loaded URL shows the WebView received the result page for a search.
        String url = shadowOf((WebView) activity.findViewById(R.id.common_webview)).getLastLoadedUrl();
        assertTrue(url, url.contains("/web/searchResult/keyword/"));

        // An empty keyword returns history rather than suggestions. Asking for up to 10 shows that
        // no more than 5 are kept.
        List<SearchSource.SearchSuggestion> history = layout.searchSource.search(
                new SearchSource.SearchRequest(layout.searchSource, "", 10));
        assertEquals(5, history.size());
        // Newest first: "长河" was searched last, and "二" is the oldest entry still kept.
        assertEquals("长河", String.valueOf(history.get(0).text));
        assertEquals("二", String.valueOf(history.get(4).text));

        List<SearchSource.SearchSuggestion> sug = layout.searchSource.search(
                new SearchSource.SearchRequest(layout.searchSource, "山", 5));
        assertEquals(1, sug.size());
        assertEquals("山居笔记", String.valueOf(sug.get(0).text));
        assertTrue(String.valueOf(sug.get(0).action).contains("/web/searchResult/keyword/"));

        layout.searchSource.clearHistory();
        // A new WebSearchSource finds an empty history, so clearHistory removed the stored entries
        // and not only the layout's view of them.
        assertTrue(new WebSearchSource().getHistory().isEmpty());
    }

    @Test
    public void aResultOpensTheBookScreen() throws Exception {
        StubServer.start();
        BookSearchActivity activity = Robolectric.buildActivity(BookSearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BookSearchActivity.class)).setup().get();
        ShadowLooper.idleMainLooper();
        activity.searchLayout.onKeywordSearch("夜");
        ShadowLooper.idleMainLooper();

        // The helper shared with BookStoreLayoutTest follows the result link titled "长河夜话" in the
        // page and returns the intent that link starts.
        Intent book = BookStoreLayoutTest.followAppLink(activity,
                shadowOf((WebView) activity.findViewById(R.id.common_webview)), "长河夜话");
        assertEquals(BookDetailActivity.class.getName(), book.getComponent().getClassName());
        // The book's id and name travel to the detail screen as intent extras.
        assertEquals("10002", book.getStringExtra("bookId"));
        assertEquals("长河夜话", book.getStringExtra("bookName"));
    }

    @Test
    public void aLongKeywordIsCutToFiftyCharacters() throws Exception {
        StubServer.start();
        BookSearchActivity activity = Robolectric.buildActivity(BookSearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BookSearchActivity.class)).setup().get();
        ShadowLooper.idleMainLooper();
        // Sixty copies of one character: new char[60] is all '\0', and each of those is replaced.
        String word = new String(new char[60]).replace('\0', '夜');

        activity.searchLayout.onKeywordSearch(word);
        // onKeywordSearch puts only the first 50 characters into the search box.
        assertEquals(word.substring(0, 50), activity.searchLayout.searchBoxView.getText().toString());
        activity.searchLayout.searchBoxView.setText(word);
        // Text set on the box directly is also cut to 50, so the cap holds for typed text and not
        // only for searches.
        assertEquals(50, activity.searchLayout.searchBoxView.getText().length());
    }
}
