/*
 * Backs the settings ListView with a list of Preference objects and gives each one a recyclable
 * view type. setPreferences replaces the list and makes this adapter each preference's
 * ChangedListener, so any setter refreshes the list. It also passes on the shared ChangeListener
 * and registers the row's type. getView and getItemViewType look the type up again on every call.
 */
package com.melnetro.android.app.preference;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * View types are keyed by preference class plus layoutResId. The keys are kept sorted for
 * binarySearch; the view type is the key's position in registration order.
 */
class PreferenceAdapter extends BaseAdapter implements Preference.ChangedListener {
    private List<Preference> preferences = new ArrayList<Preference>();
    private List<TypeKey> typeKeys = new ArrayList<TypeKey>();
    private List<TypeKey> typeOrder = new ArrayList<TypeKey>();
    private int reportedTypeCount;
    /**
     * Reused for lookups, so getView and getItemViewType do not allocate a key per row.
     */
    private TypeKey tempKey = new TypeKey();
    private final Preference.ChangeListener changeListener;

    public PreferenceAdapter(Preference.ChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public void setPreferences(List<Preference> preferences) {
        if (preferences != null) {
            this.preferences.clear();
            for (Preference preference : preferences) {
                preference.setOnChangedListener(this);
                preference.setOnChangeListener(changeListener);
                this.preferences.add(preference);
                registerType(preference);
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return preferences != null ? preferences.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        if (position < 0 || position >= getCount()) {
            return null;
        }
        return preferences.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Preference Preference = (Preference) getItem(position);
        tempKey = makeKey(Preference, tempKey);
        int index = Collections.binarySearch(typeKeys, tempKey);
        // A row whose type is not registered gets no recycled view, so the preference inflates a
        // fresh one.
        return Preference.getView(index < 0 ? null : convertView, parent);
    }

    @Override
    public int getItemViewType(int position) {
        Preference Preference = (Preference) getItem(position);
        tempKey = makeKey(Preference, tempKey);
        int index = Collections.binarySearch(typeKeys, tempKey);
        // TypeKey does not override equals, so indexOf matches by identity; this works because
        // registerType adds the same instance to both lists. Example: registering a
        // SwitchPreference and then a Preference, both with layout 0, sorts typeKeys as Preference
        // before SwitchPreference. typeOrder gives SwitchPreference type 0 and Preference type 1.
        int type = index < 0 ? -1 : typeOrder.indexOf(typeKeys.get(index));
        // -1 is AdapterView.ITEM_VIEW_TYPE_IGNORE, so rows of unregistered types, or of types
        // registered after the count was reported, are never recycled.
        return type < getViewTypeCount() ? type : -1;
    }

    @Override
    public int getViewTypeCount() {
        // Fixed at the first call and at least 1. If it is first asked with 3 keys it stays 3, and
        // a fourth key's type 3 then fails the check in getItemViewType and becomes -1.
        if (reportedTypeCount == 0) {
            reportedTypeCount = Math.max(1, typeKeys.size());
        }
        return reportedTypeCount;
    }

    protected void registerType(Preference preference) {
        TypeKey key = makeKey(preference, null);
        int index = Collections.binarySearch(typeKeys, key);
        if (index < 0) {
            // binarySearch returns -(insertion point) - 1, so a result of -3 inserts at position 2
            // and keeps typeKeys sorted.
            typeKeys.add(index * -1 - 1, key);
            typeOrder.add(key);
        }
    }

    private TypeKey makeKey(Preference preference, TypeKey key) {
        if (key == null) {
            key = new TypeKey();
        }
        key.className = preference.getClass().getName();
        key.index = preference.getLayoutResId();
        return key;
    }

    @Override
    public void onChanged(Preference preference) {
        notifyDataSetChanged();
    }

    private static class TypeKey implements Comparable<TypeKey> {
        private String className;
        private int index;

        @Override
        public int compareTo(TypeKey another) {
            return compareWith((TypeKey) another);
        }

        public int compareWith(TypeKey tytpe) {
            // Orders by class name first, then by layout id.
            int res = className.compareTo(tytpe.className);
            if (res == 0) {
                res = index == tytpe.index ? 0 : index - tytpe.index;
            }
            return res;
        }
    }
}
