package com.melnetro.android.reader.view;

/**
 * One reader setting with a fixed set of options, as the settings screen fills it in.
 */
public class SettingOptionItem implements MultiStateData {

    private String title;

    private String[] options;

    private int selectedIndex;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setOptions(String[] options) {
        this.options = options;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public String[] getItems() {
        return options;
    }

    @Override
    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public String getTitle() {
        return title;
    }
}
