/*
 * Regex check: six or more characters, not all digits, letters or symbols.
 */
package com.ralrarel.utils;

public class ToolsUtils {
    /**
     * 密码: 6位及以上, 数字、字母、特殊符号中至少两种组合
     */
    public boolean checkPwd(String pwd) {
        return pwd.matches("^(?![0-9]+$)(?![a-zA-Z]+$)(?![^0-9a-zA-Z]+$).{6,}$");
    }
}
