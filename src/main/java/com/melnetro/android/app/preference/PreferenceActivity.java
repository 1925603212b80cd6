/*
 * Abstract settings screen that shows the Preference list from createPreferences in a ListView.
 * onCreate builds the adapter with this activity as every preference's ChangeListener and attaches
 * ItemClickListener. Only after that does it ask the subclass for its preferences and hand them to
 * the adapter. Subclasses can veto taps through onPreferenceClick and value changes through
 * onChange.
 */
package com.melnetro.android.app.preference;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;

import com.melnetro.android.DebugSwitch;
import com.melnetro.android.R;
import com.melnetro.android.app.ActionBarActivity;

import java.util.List;

/**
 * 设置基类页面。此类实现了Preference+ListView的功能。
 */
public abstract class PreferenceActivity extends ActionBarActivity implements Preference.ChangeListener {
    static final boolean DEBUG = DebugSwitch.DEBUG;

    private ListView mListView;
    PreferenceAdapter adapter;
    private List<Preference> preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preference_root);
        adapter = new PreferenceAdapter(this);
        mListView = (ListView) findViewById(R.id.preference_listview);
        // Transparent selector and no list dividers, since each row draws its own dividers and
        // pressed background.
        mListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mListView.setDivider(new ColorDrawable(Color.TRANSPARENT));
        mListView.setDividerHeight(0);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new ItemClickListener(this));
        preferences = createPreferences();
        adapter.setPreferences(preferences);
    }

    /**
     * 具体子类创建自己的Preference对象，此操作会在Activity的onCreate执行时执行
     */
    protected abstract List<Preference> createPreferences();

    protected boolean onPreferenceClick(Preference preference) {
        /**
         * 全局拦截某个preference的点击事件
         */
        return false;
    }

    /**
     * Linear search that returns the first preference with this key. It returns null for an empty
     * key, before onCreate has built the list, or when nothing matches.
     */
    public Preference findPreference(String key) {
        if (!TextUtils.isEmpty(key) && preferences != null) {
            for (Preference preference : preferences) {
                if (TextUtils.equals(key, preference.getKey())) {
                    return preference;
                }
            }
        }
        return null;
    }

    @Override
    public boolean onChange(Preference preference, Object newValue) {
        /**
         * 全局preference值改变监听。
         */
        return true;
    }
}
