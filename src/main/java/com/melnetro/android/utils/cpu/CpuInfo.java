/*
 * Parses /proc/cpuinfo line by line as key: value pairs and keeps the first processor name and the
 * first feature list it finds. If reading fails, the fields keep whatever was parsed so far,
 * starting from empty strings.
 */
package com.melnetro.android.utils.cpu;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * /proc/cpuinfo 中的处理器信息
 */
public class CpuInfo {

    public String processor = "";
    public String features = "";

    public static CpuInfo read() {
        CpuInfo info = new CpuInfo();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines without a colon, such as the blank separators between cores, are skipped.
                int colon = line.indexOf(':');
                if (colon < 0) {
                    continue;
                }
                String key = line.substring(0, colon).trim();
                String value = line.substring(colon + 1).trim();
                // Both the ARM-style keys (Processor, Features) and the x86-style keys (model
                // name, flags) are accepted. The length checks keep the first match, so the
                // entries repeated for each core do not overwrite it.
                if (info.processor.length() == 0
                        && ("Processor".equals(key) || "model name".equals(key))) {
                    info.processor = value;
                } else if (info.features.length() == 0
                        && ("Features".equals(key) || "flags".equals(key))) {
                    info.features = value;
                }
            }
        } catch (Exception e) {
            // 读取失败时保持空值
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                }
            }
        }
        return info;
    }
}
