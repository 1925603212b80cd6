/*
 * ChapterRequest that adds one setter, which stores the catalog chapter index in the inherited
 * request code.
 */
package com.melnetro.android.reader.business.book;

import com.melnetro.android.reader.business.task.ChapterRequest;

/**
 * 打开阅读器的参数：由书签或书籍信息填充，以 "reader_params" 交给 ReaderActivity
 */
public class ReaderBook extends ChapterRequest {

    /** 目录中选中的章节序号，-1 为未指定 */
    public void setCatalogIndex(int catalogIndex) {
        // There is no separate field, so this overwrites whatever request code ChapterRequest held
        // before.
        setRequestCode(catalogIndex);
    }
}
