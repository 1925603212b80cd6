/*
 * Converts gender between display text and the codes 1 male, 2 female, 3 undisclosed; any other
 * input maps to 3 or to the undisclosed label.
 */
package com.melnetro.android.core.account;

import android.text.TextUtils;

public class Gender {
    public static class GenderUtils {
        /**
         * 解析性别
         *
         * @param gender
         * @return 性别代码（1:男, 2:女;3:保密）
         */
        public static int parseGender(String gender) {
            // TextUtils.equals accepts null, so a null or unknown string yields 3.
            if (TextUtils.equals(gender, "女")) {
                return 2;
            } else if (TextUtils.equals(gender, "男")) {
                return 1;
            } else {
                return 3;
            }
        }


        /**
         * 规范性别值，超出范围时返回3（保密）
         *
         * @param gender 性别值
         * @return
         */
        public static int normalizeGender(int gender) {
            // E.g. 0 or 7 become 3, while 1 to 3 pass through unchanged.
            if (gender < 1 || gender > 3) {
                return 3;
            }

            return gender;
        }

        /**
         * 表示为字符
         *
         * @param gender
         * @return
         */
        public static String toString(int gender) {
            String genderStr = null;
            // Any code other than 1 or 2, including out-of-range ones, shows as undisclosed, which
            // matches normalizeGender.
            switch (gender) {
                case 1:
                    genderStr = "男";
                    break;
                case 2:
                    genderStr = "女";
                    break;
                default:
                    genderStr = "保密";
                    break;
            }
            return genderStr;
        }

    }
}
