package com.melnetro.android.utils.security;

/**
 * 与HashUtils相同: getFileSign为文件的SHA-1
 */
public class FileSignUtils extends HashUtils {
}
