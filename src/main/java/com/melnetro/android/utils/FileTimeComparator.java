/*
 * Orders files by lastModified time for Arrays.sort, oldest first when built with ascending set
 * and newest first otherwise; FileUtils.listFilesSorted creates one for each sort.
 */
package com.melnetro.android.utils;

import java.io.File;
import java.util.Comparator;

final class FileTimeComparator implements Comparator<File> {

        final boolean ascending;
        boolean currentAscending;

        FileTimeComparator(boolean ascending) {
            this.ascending = ascending;
            this.currentAscending = this.ascending;
        }

        @Override
        public int compare(File lhs, File rhs) {

            int result = -1;
            long t1 = lhs.lastModified();
            long t2 = rhs.lastModified();

            // Equal times give 0 in both directions, so the stable object sort keeps their input
            // order; e.g. t1=5, t2=9 gives -1 ascending and 1 descending.
            if (currentAscending) {
                if (t1 < t2) {
                    result = -1;
                } else if (t1 == t2) {
                    result = 0;
                } else {
                    result = 1;
                }
            } else {
                if (t1 > t2) {
                    result = -1;
                } else if (t1 == t2) {
                    result = 0;
                } else {
                    result = 1;
                }
            }

            return result;
        }
    }
