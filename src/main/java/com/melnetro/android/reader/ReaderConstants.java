/*
 * Holds shared, static lookup data for the reader: font file locations, text size scales, page
 * mode values, error message strings, dictionary file names and a table of colour and drawable
 * styles. Every value is a public static final field, so callers read it directly and never
 * construct this class. The only code that runs is the static initializer, which fills the themes
 * map with ten ReaderStyle entries keyed 0 through 9 when the class is first initialized.
 * defaultTheme is built separately and is never put into that map. Arrays are positional, so the
 * index a caller uses selects the entry.
 */
package com.melnetro.android.reader;

import com.melnetro.android.reader.model.ReaderStyle;
import com.melnetro.android.readerlib.R;

import java.io.File;
import java.text.DecimalFormat;
import java.util.LinkedHashMap;

/**
 * 阅读器使用的常量
 */

public class ReaderConstants {

     /**
      * Two entries, read by position; the second is zero. Declaring the array final fixes only the
      * reference, not its elements.
      */
     public static final int[] shadowColors = new int[] { 0x33000000, 0x00000000 };

     /**
      * The pattern #0.# prints at least one integer digit and at most one fraction digit, and
      * drops a zero fraction: 3.0 formats as "3" and 0.5 as "0.5". 1.25 formats as "1.2" because
      * DecimalFormat rounds HALF_EVEN by default.
      */
     public static final DecimalFormat decimalFormat = new DecimalFormat("#0.#");

    /**
     * Holds the values 0 and 1 in that order, as boxed Integer objects rather than an int[].
     */
    public static final Integer[] pageModes = new Integer[]{
            0,
            1
    };
     /**
      * Scale factors are listed as 1.0, 0.8, 1.2, 1.4, which is not ascending: index 0 is the
      * unscaled value and index 1 is the smallest. A text size of 20 multiplied by the entry at
      * index 2 gives 24, and by index 1 gives 16.
      */
     public static final float[] textSizeScales = { 1.0f, 0.8f, 1.2f, 1.4f };

    /**
     * Absolute candidate font paths, each joined from a directory and a file name with
     * File.separator. Of the eight entries, the first two sit under /data/system/theme/fonts and
     * the remaining six under /system/fonts. Order is kept as written, so a search that walks the
     * array front to back meets the theme directory paths first. The trailing comma after the last
     * entry is legal in a Java array initializer and adds no element.
     */
    public static final String[] systemFontPaths = new String[]{
            "/data/system/theme/fonts" + File.separator + "DroidSansFallback.ttf",
            "/data/system/theme/fonts" + File.separator + "Miui-Regular.ttf",
            "/system/fonts" + File.separator + "Miui-Regular.ttf",
            "/system/fonts" + File.separator + "NotoSansHans-Regular.otf",
            "/system/fonts" + File.separator + "NotoSansCJKsc-Regular.otf",
            "/system/fonts" + File.separator + "DroidSansFallback.ttf",
            "/system/fonts" + File.separator + "NotoSansHant-Regular.otf",
            "/system/fonts" + File.separator + "NotoSansCJKtc-Regular.otf",
    };
     /**
      * Five bare file names with no directory part, so a caller must join each with a directory
      * before opening it. Besides sans names, the list holds two serif names,
      * NotoSerif-Regular.ttf and DroidSerif-Regular.ttf.
      */
     public static final String[] sansFontFiles = new String[]{
            "NotoSans-Regular.ttf",
            "DroidSans.ttf",
            "NotoSerif-Regular.ttf",
            "DroidSerif-Regular.ttf",
            "Roboto-Regular.ttf",
    };

     /**
      * A single bare file name; like sansFontFiles, it carries no directory.
      */
     public static final String[] monoFontFiles = new String[]{
            "DroidSansMono.ttf",
    };

     /**
      * Five user-facing messages read by index. Index 0 means the book format is invalid, 1 that
      * the book does not exist, 2 that the book content is empty, 3 that the book failed to open,
      * and 4 that the layout engine failed to initialize. Inserting or reordering entries shifts
      * every later index, so code that picks a message by number must change with it.
      */
     public static final String[] errorMessages = new String[] { "书籍格式有误", "书籍不存在", "书籍内容为空", "书籍打开失败", "排版引擎初始化失败"};
     /**
      * Two bare file names, read by position; neither includes a directory.
      */
     public static final String[] hyphenDictFiles = new String[] { "hyph_en_us.dic", "txt_regex.dic" };


    /**
     * Fallback style built outside the themes map, so looking up key 10 in themes finds nothing.
     * Its first argument is 10, which no map key uses. Its next two arguments are 0, where every
     * themed entry passes two menu icon drawables. The remaining arguments match theme 4 except
     * the page background, which is reader_page_bg_dark here and reader_page_bg_black there, so
     * editing one of the two does not change the other.
     */
    public static final ReaderStyle defaultTheme = new ReaderStyle(
            10,
            0,
            0,
            R.color.reader_page_bg_dark,
            R.color.reader_page_content_textcolor_dark,
            R.color.reader_page_content_other_textcolor_dark,
            R.color.reader_textcolor_n_night,
            R.color.reader_page_content_tip_textcolor_dark,
            R.color.reader_page_btn_textcolor_dark,
            R.color.reader_page_btn_n_bg_dark,
            R.color.reader_page_btn_p_bg_dark,
            R.color.reader_catalog_bg_color_dark,
            R.color.reader_catalog_title_bg_dark,
            R.color.reader_textcolor_n_night,
            R.drawable.catalog_unfold_dark,
            R.drawable.catalog_fold_dark,
            R.drawable.shape_catalog_item_header_night,
            R.drawable.reader_bg_common_item_selector_night,
            R.drawable.reader_common_yellow_selector_night,
            R.color.title_bg_night,
            R.color.item_line_dark,
            R.color.reader_catalog_item_n_dark,
            R.color.reader_catalog_item_d_dark,
            R.color.common_yellow_night,
            R.drawable.reader_catalog_bag_dark,
            "img_reader_placeholder_dark.png"
    );

     /**
      * LinkedHashMap keeps the insertion order 0 through 9, so iterating keys or values yields
      * themes in ascending id order, which a plain HashMap would not promise. final fixes only the
      * reference. The entries are added by the static block below, which runs once when the class
      * is initialized.
      */
     public static final LinkedHashMap<Integer, ReaderStyle> themes = new LinkedHashMap<Integer, ReaderStyle>();
    static {

        // In every entry, the map key equals the ReaderStyle's first constructor argument, and the
        // next two arguments are menu icon drawables carrying the same number. A new theme should
        // keep the key, id and icon number equal. Theme 0 uses the white and day resource set with
        // the light catalog drawable and the light placeholder image.
        themes.put(0, new ReaderStyle(
                0,
                R.drawable.reader_menu_icon_them_0_day,
                R.drawable.reader_menu_icon_them_0_p_day,
                R.color.reader_page_bg_white,
                R.color.reader_page_content_textcolor_white,
                R.color.reader_page_content_other_textcolor_white,
                R.color.reader_textcolor_n_day,
                R.color.reader_page_content_tip_textcolor_white,
                R.color.reader_page_btn_textcolor_white,
                R.color.reader_page_btn_n_bg_white,
                R.color.reader_page_btn_p_bg_white,
                R.color.reader_catalog_bg_color_white,
                R.color.reader_catalog_title_bg_white,
                R.color.reader_textcolor_n_day,
                R.drawable.catalog_unfold_white,
                R.drawable.catalog_fold_white,
                R.drawable.shape_catalog_item_header_day,
                R.drawable.reader_bg_common_item_selector_day,
                R.drawable.reader_btn_common_yellow_selector_day,
                R.color.title_bg_day,
                R.color.item_line_white,
                R.color.reader_catalog_item_n_white,
                R.color.reader_catalog_item_d_white,
                R.color.common_yellow_day,
                R.drawable.reader_catalog_bag_light,
                "img_reader_placeholder_light.png"
        ));


        // Yellow set. Unlike themes 0 and 5, it passes its own catalog title text colour in the
        // seventh and fourteenth slots. It also passes a yellow button selector and button text
        // colour where the day themes pass the common yellow selector and the day title
        // background.
        themes.put(1, new ReaderStyle(
                1,
                R.drawable.reader_menu_icon_them_1_day,
                R.drawable.reader_menu_icon_them_1_p_day,
                R.color.reader_page_bg_yellow,
                R.color.reader_page_content_textcolor_yellow,
                R.color.reader_page_content_other_textcolor_yellow,
                R.color.reader_catalog_title_textcolor_yellow,
                R.color.reader_page_content_tip_textcolor_yellow,
                R.color.reader_page_btn_textcolor_yellow,
                R.color.reader_page_btn_n_bg_yellow,
                R.color.reader_page_btn_p_bg_yellow,
                R.color.reader_catalog_bg_color_yellow,
                R.color.reader_catalog_title_bg_yellow,
                R.color.reader_catalog_title_textcolor_yellow,
                R.drawable.catalog_unfold_yellow,
                R.drawable.catalog_fold_yellow,
                R.drawable.shape_catalog_item_header_yellow,
                R.drawable.reader_bg_common_item_selector_day,
                R.drawable.reader_catalog_btn_selector_yellow,
                R.color.reader_catalog_btn_textcolor_yellow,
                R.color.item_line_yellow,
                R.color.reader_catalog_item_n_yellow,
                R.color.reader_catalog_item_d_yellow,
                R.color.reader_catalog_item_s_yellow,
                R.drawable.reader_catalog_bag_light,
                "img_reader_placeholder_light.png"
        ));


        // Green set. It reuses the yellow catalog item header shape rather than a green one, so
        // editing that shape also changes themes 1, 3, 6 and 7.
        themes.put(2, new ReaderStyle(
                2,
                R.drawable.reader_menu_icon_them_2_day,
                R.drawable.reader_menu_icon_them_2_p_day,
                R.color.reader_page_bg_green,
                R.color.reader_page_content_textcolo_green,
                R.color.reader_page_content_other_textcolor_green,
                R.color.reader_catalog_title_textcolor_green,
                R.color.reader_page_content_tip_textcolor_green,
                R.color.reader_page_btn_textcolor_green,
                R.color.reader_page_btn_n_bg_green,
                R.color.reader_page_btn_p_bg_green,
                R.color.reader_catalog_bg_color_green,
                R.color.reader_catalog_title_bg_green,
                R.color.reader_catalog_title_textcolor_green,
                R.drawable.catalog_unfold_green,
                R.drawable.catalog_fold_green,
                R.drawable.shape_catalog_item_header_yellow,
                R.drawable.reader_bg_common_item_selector_day,
                R.drawable.reader_catalog_btn_selector_green,
                R.color.reader_catalog_btn_textcolor_green,
                R.color.item_line_green,
                R.color.reader_catalog_item_n_green,
                R.color.reader_catalog_item_d_green,
                R.color.reader_catalog_item_s_green,
                R.drawable.reader_catalog_bag_light,
                "img_reader_placeholder_light.png"
        ));


        // Blue set, built like theme 2: its own colour resources, the shared yellow item header
        // shape, the day item selector, the light catalog drawable and the light placeholder
        // image.
        themes.put(3, new ReaderStyle(
                3,
                R.drawable.reader_menu_icon_them_3_day,
                R.drawable.reader_menu_icon_them_3_p_day,
                R.color.reader_page_bg_blue,
                R.color.reader_page_content_textcolo_blue,
                R.color.reader_page_content_other_textcolor_blue,
                R.color.reader_catalog_title_textcolor_blue,
                R.color.reader_page_content_tip_textcolor_blue,
                R.color.reader_page_btn_textcolor_blue,
                R.color.reader_page_btn_n_bg_blue,
                R.color.reader_page_btn_p_bg_blue,
                R.color.reader_catalog_bg_color_blue,
                R.color.reader_catalog_title_bg_blue,
                R.color.reader_catalog_title_textcolor_blue,
                R.drawable.catalog_unfold_blue,
                R.drawable.catalog_fold_blue,
                R.drawable.shape_catalog_item_header_yellow,
                R.drawable.reader_bg_common_item_selector_day,
                R.drawable.reader_catalog_btn_selector_blue,
                R.color.reader_catalog_btn_textcolor_blue,
                R.color.item_line_blue,
                R.color.reader_catalog_item_n_blue,
                R.color.reader_catalog_item_d_blue,
                R.color.reader_catalog_item_s_blue,
                R.drawable.reader_catalog_bag_light,
                "img_reader_placeholder_light.png"
        ));


        // Black-background theme that shares every dark and night resource with defaultTheme. The
        // only differences are the id 4, the two menu icons and the page background.
        themes.put(4, new ReaderStyle(
                4,
                R.drawable.reader_menu_icon_them_4_day,
                R.drawable.reader_menu_icon_them_4_p_day,
                R.color.reader_page_bg_black,
                R.color.reader_page_content_textcolor_dark,
                R.color.reader_page_content_other_textcolor_dark,
                R.color.reader_textcolor_n_night,
                R.color.reader_page_content_tip_textcolor_dark,
                R.color.reader_page_btn_textcolor_dark,
                R.color.reader_page_btn_n_bg_dark,
                R.color.reader_page_btn_p_bg_dark,
                R.color.reader_catalog_bg_color_dark,
                R.color.reader_catalog_title_bg_dark,
                R.color.reader_textcolor_n_night,
                R.drawable.catalog_unfold_dark,
                R.drawable.catalog_fold_dark,
                R.drawable.shape_catalog_item_header_night,
                R.drawable.reader_bg_common_item_selector_night,
                R.drawable.reader_common_yellow_selector_night,
                R.color.title_bg_night,
                R.color.item_line_dark,
                R.color.reader_catalog_item_n_dark,
                R.color.reader_catalog_item_d_dark,
                R.color.common_yellow_night,
                R.drawable.reader_catalog_bag_dark,
                "img_reader_placeholder_dark.png"
        ));


        // Differs from theme 0 only in its id, menu icons, page background and catalog background,
        // where the last two use the blue_light colours. All text, button, line and item resources
        // are the white and day ones.
        themes.put(5, new ReaderStyle(
                5,
                R.drawable.reader_menu_icon_them_5_day,
                R.drawable.reader_menu_icon_them_5_p_day,
                R.color.reader_page_bg_blue_light,
                R.color.reader_page_content_textcolor_white,
                R.color.reader_page_content_other_textcolor_white,
                R.color.reader_textcolor_n_day,
                R.color.reader_page_content_tip_textcolor_white,
                R.color.reader_page_btn_textcolor_white,
                R.color.reader_page_btn_n_bg_white,
                R.color.reader_page_btn_p_bg_white,
                R.color.reader_catalog_bg_color_blue_light,
                R.color.reader_catalog_title_bg_white,
                R.color.reader_textcolor_n_day,
                R.drawable.catalog_unfold_white,
                R.drawable.catalog_fold_white,
                R.drawable.shape_catalog_item_header_day,
                R.drawable.reader_bg_common_item_selector_day,
                R.drawable.reader_btn_common_yellow_selector_day,
                R.color.title_bg_day,
                R.color.item_line_white,
                R.color.reader_catalog_item_n_white,
                R.color.reader_catalog_item_d_white,
                R.color.common_yellow_day,
                R.drawable.reader_catalog_bag_light,
                "img_reader_placeholder_light.png"
        ));


        // Light yellow set with its own colours and fold drawables, plus the shared yellow header
        // shape and the day item selector.
        themes.put(6, new ReaderStyle(
                6,
                R.drawable.reader_menu_icon_them_6_day,
                R.drawable.reader_menu_icon_them_6_p_day,
                R.color.reader_page_bg_yellow_light,
                R.color.reader_page_content_textcolor_yellow_light,
                R.color.reader_page_content_other_textcolor_yellow_light,
                R.color.reader_catalog_title_textcolor_yellow_light,
                R.color.reader_page_content_tip_textcolor_yellow_light,
                R.color.reader_page_btn_textcolor_yellow_light,
                R.color.reader_page_btn_n_bg_yellow_light,
                R.color.reader_page_btn_p_bg_yellow_light,
                R.color.reader_catalog_bg_color_yellow_light,
                R.color.reader_catalog_title_bg_yellow_light,
                R.color.reader_catalog_title_textcolor_yellow_light,
                R.drawable.catalog_unfold_yellow_light,
                R.drawable.catalog_fold_yellow_light,
                R.drawable.shape_catalog_item_header_yellow,
                R.drawable.reader_bg_common_item_selector_day,
                R.drawable.reader_catalog_btn_selector_yellow_light,
                R.color.reader_catalog_btn_textcolor_yellow_light,
                R.color.item_line_yellow_light,
                R.color.reader_catalog_item_n_yellow_light,
                R.color.reader_catalog_item_d_yellow_light,
                R.color.reader_catalog_item_s_yellow_light,
                R.drawable.reader_catalog_bag_light,
                "img_reader_placeholder_light.png"
        ));


        // Purple-red set, laid out like themes 2, 3 and 6, with the light catalog drawable and the
        // light placeholder image.
        themes.put(7, new ReaderStyle(
                7,
                R.drawable.reader_menu_icon_them_7_day,
                R.drawable.reader_menu_icon_them_7_p_day,
                R.color.reader_page_bg_purple_red,
                R.color.reader_page_content_textcolor_purple_red,
                R.color.reader_page_content_other_textcolor_purple_red,
                R.color.reader_catalog_title_textcolor_purple_red,
                R.color.reader_page_content_tip_textcolor_purple_red,
                R.color.reader_page_btn_textcolor_purple_red,
                R.color.reader_page_btn_n_bg_purple_red,
                R.color.reader_page_btn_p_bg_purple_red,
                R.color.reader_catalog_bg_color_purple_red,
                R.color.reader_catalog_title_bg_purple_red,
                R.color.reader_catalog_title_textcolor_purple_red,
                R.drawable.catalog_unfold_purple_red,
                R.drawable.catalog_fold_purple_red,
                R.drawable.shape_catalog_item_header_yellow,
                R.drawable.reader_bg_common_item_selector_day,
                R.drawable.reader_catalog_btn_selector_purple_red,
                R.color.reader_catalog_btn_textcolor_purple_red,
                R.color.item_line_purple_red,
                R.color.reader_catalog_item_n_purple_red,
                R.color.reader_catalog_item_d_purple_red,
                R.color.reader_catalog_item_s_purple_red,
                R.drawable.reader_catalog_bag_light,
                "img_reader_placeholder_light.png"
        ));


        // Dark blue set. Like themes 4 and 9 and defaultTheme, it takes the night header shape and
        // item selector, the dark catalog drawable and the dark placeholder image, while every
        // other theme uses the light ones.
        themes.put(8, new ReaderStyle(
                8,
                R.drawable.reader_menu_icon_them_8_day,
                R.drawable.reader_menu_icon_them_8_p_day,
                R.color.reader_page_bg_dark_blue,
                R.color.reader_page_content_textcolor_dark_blue,
                R.color.reader_page_content_other_textcolor_dark_blue,
                R.color.reader_catalog_title_textcolor_dark_blue,
                R.color.reader_page_content_tip_textcolor_dark_blue,
                R.color.reader_page_btn_textcolor_dark_blue,
                R.color.reader_page_btn_n_bg_dark_blue,
                R.color.reader_page_btn_p_bg_dark_blue,
                R.color.reader_catalog_bg_color_dark_blue,
                R.color.reader_catalog_title_bg_dark_blue,
                R.color.reader_catalog_title_textcolor_dark_blue,
                R.drawable.catalog_unfold_dark_blue,
                R.drawable.catalog_fold_dark_blue,
                R.drawable.shape_catalog_item_header_night,
                R.drawable.reader_bg_common_item_selector_night,
                R.drawable.reader_catalog_btn_selector_dark_blue,
                R.color.reader_catalog_btn_textcolor_dark_blue,
                R.color.item_line_dark_blue,
                R.color.reader_catalog_item_n_dark_blue,
                R.color.reader_catalog_item_d_dark_blue,
                R.color.reader_catalog_item_s_dark_blue,
                R.drawable.reader_catalog_bag_dark,
                "img_reader_placeholder_dark.png"
        ));


        // Blackish green set, put last, so it comes last when the map is iterated. Its seventh
        // argument is a func_title colour resource, where themes 1, 2, 3, 6, 7 and 8 pass their
        // catalog title text colour in that slot.
        themes.put(9, new ReaderStyle(
                9,
                R.drawable.reader_menu_icon_them_9_day,
                R.drawable.reader_menu_icon_them_9_p_day,
                R.color.reader_page_bg_blackish_green,
                R.color.reader_page_content_textcolor_blackish_green,
                R.color.reader_page_content_other_textcolor_blackish_green,
                R.color.reader_func_title_textcolor_blackish_green,
                R.color.reader_page_content_tip_textcolor_blackish_green,
                R.color.reader_page_btn_textcolor_blackish_green,
                R.color.reader_page_btn_n_bg_blackish_green,
                R.color.reader_page_btn_p_bg_blackish_green,
                R.color.reader_catalog_bg_color_blackish_green,
                R.color.reader_catalog_title_bg_blackish_green,
                R.color.reader_catalog_title_textcolor_blackish_green,
                R.drawable.catalog_unfold_blackish_green,
                R.drawable.catalog_unfold_blackish_green,
                R.drawable.shape_catalog_item_header_night,
                R.drawable.reader_bg_common_item_selector_night,
                R.drawable.reader_catalog_btn_selector_blackish_green,
                R.color.reader_catalog_btn_textcolor_blackish_green,
                R.color.item_line_blackish_green,
                R.color.reader_catalog_item_n_blackish_green,
                R.color.reader_catalog_item_d_blackish_green,
                R.color.reader_catalog_item_s_blackish_green,
                R.drawable.reader_catalog_bag_dark,
                "img_reader_placeholder_dark.png"
        ));

    }

}
