package com.melnetro.android.features.subscribe.articledetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melnetro.android.app.api.ApiUrls;
import com.melnetro.android.core.network.model.ResultInfo;
import com.melnetro.android.features.subscribe.SubscribeTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Article reader (job 7): the article the page template is handed, the account shown in the title
 * bar, and the codes that mark an article gone; the share link opens the article's web page.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleDetailModelTest {

    @Before
    public void setUp() throws Exception {
        SubscribeTestSupport.startAsGuest();
    }

    @Test
    public void articleForThePage() throws Exception {
        ResultInfo<ArticleDetailData> result = ArticleDetailModel.fetchArticle("a3");
        assertTrue(result.isDealt());
        ArticleDetailData article = result.getResult();
        assertEquals("a3", article.getData().getString("articleId"));
        // The page gets the whole article; the title bar shows the account, whose id drives follow.
        assertTrue(article.getData().getString("content").contains("Circuit Notes"));
        assertEquals("Circuit Notes", article.getShareUrl());
        assertEquals("w1", article.getShareTitle());
        assertEquals(article.getData().getString("title"), article.getShareImage());

        java.io.InputStream in = new java.net.URL(ApiUrls.getShareArticleDetailUrl("a3")).openStream();
        String page = new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        assertTrue(page.contains(article.getShareImage()));
    }

    @Test
    public void goneArticleCodes() {
        ResultInfo<ArticleDetailData> withdrawn = ArticleDetailModel.fetchArticle("a999");
        assertFalse(withdrawn.isDealt());
        assertEquals("21101003", withdrawn.getErrCode());
        assertEquals("21101002", ArticleDetailModel.fetchArticle("nope").getErrCode());
    }
}
