/*
 * Builds SQL text fragments. One is an AND-joined equality where clause with ? placeholders; the
 * other is a comma-separated list of single-quoted literals.
 */
package com.melnetro.android.database;

import java.util.Collection;

public class SqlUtils {

    /**
     * For ("a", "b") this returns " ( a = ?  and b = ?  ) ". A null or empty argument returns "".
     * Column names are inserted as they are.
     */
    public static String buildWhereClause(String... whereSql) {
        StringBuilder selection = new StringBuilder();
        if (whereSql != null && whereSql.length > 0) {
            selection.append(" ( ");
            for (int index = 0; index < whereSql.length; index++) {
                if (index > 0) {
                    selection.append(" and ");
                }
                selection.append(whereSql[index]).append(" = ? ");
            }
            selection.append(" ) ");
        }
        return selection.toString();
    }
    
    
    
    /**
     * 生成符合sql要求的字符串
     */
    public static String joinQuoted(Collection<String> source) {
		if (source == null || source.isEmpty()) {
			return "";
		}
		StringBuilder builder = new StringBuilder();
		// For ["x", "o'k"] this gives "'x','o''k'". A null item becomes 'null' through
		// String.valueOf.
		for (String item : source) {
			// 单引号转义, 避免破坏SQL语句
			builder.append("'").append(String.valueOf(item).replace("'", "''")).append("'").append(",");
		}
		// 去掉最后一个，
		builder.deleteCharAt(builder.length() - 1);
		return builder.toString();
	}

}
