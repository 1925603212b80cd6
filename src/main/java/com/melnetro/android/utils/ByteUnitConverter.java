/*
 * Turns a size given in B, KB, MB or GB into a text such as "1.50KB". The constructor first scales
 * the value to bytes, multiplying by 1024 once per unit step above bytes. formatValue then picks
 * the largest unit whose value stays under 1024 and formats it with two decimals. The result is
 * stored and returned by both getText and toString.
 */
package com.melnetro.android.utils;

import java.text.DecimalFormat;

public class ByteUnitConverter {

    /**
     * unit
     */
    public static enum UNITS {
        B, KB, MB, GB
    }

    /**
     * result
     */
    private String text;

    /**
     * constructor
     */
    public ByteUnitConverter(double size, UNITS sizeUnit) {
        switch (sizeUnit) {
            case B:
                formatValue(size);
                break;

            case KB:
                fromKilobytes(size);
                break;

            case MB:
                fromMegabytes(size);
                break;

            case GB:
                fromGigabytes(size);
                break;
        }
    }

    /**
     * Bytes
     */
    public ByteUnitConverter(double sz) {
        this(sz, UNITS.B);
    }

    private void formatValue(double size) {
        String suffix;
        // Example: 1536 bytes is not below 1024 but is below 1024*1024, so it becomes 1536/1024 =
        // 1.5 and "1.50KB". Sizes of 1024 GB or more stay in GB, and negative sizes fall into the
        // byte branch.
        float value;
        // Byte
        if (size < 1024) {
            suffix = "B";
            value = (float) size;
        }
        // Kilobyte
        else if (size < 1024 * 1024) {
            suffix = "KB";
            value = (float) size / 1024;
        }
        // Megabyte
        else if (size < 1024 * 1024 * 1024) {
            suffix = "MB";
            value = (float) size / (1024 * 1024);
        }
        // Gigabyte
        else {
            suffix = "GB";
            value = (float) size / (1024 * 1024 * 1024);
        }

        // DecimalFormat uses the default locale, so the decimal separator may differ from a dot.
        DecimalFormat df = new DecimalFormat("0.00");
        text = df.format(value) + suffix;
    }


    /**
     * convert in kilobytes
     */
    private void fromKilobytes(double size) {
        formatValue(size * 1024);
    }

    /**
     * convert in megabytes
     */
    private void fromMegabytes(double size) {
        // For example, 0.5 MB becomes 512 KB and then 524288 bytes, which formats as "512.00KB".
        fromKilobytes(size * 1024);
    }

    /**
     * convert in gigabytes
     */
    private void fromGigabytes(double size) {
        fromMegabytes(size * 1024);
    }

    /**
     * output result
     */
    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return text;
    }
}
