/*
 * Checks strings against two whole-input character rules, one for passwords and one allowing only
 * letters and digits.
 */
package m4u.mobile.user.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class InputValidator {

    // 영문, 숫자, 일부 특수문자로 이루어진 4~16자 검사
    private static boolean matchesPasswordPattern(String data) {
        String regex = "^[a-zA-Z0-9~!@#$%^&*()]{4,16}";
        // Passes only inputs of 4 to 16 characters drawn from letters, digits and ~!@#$%^&*(), so
        // "abcd1234" passes and "abc" fails on length.
        return Pattern.matches(regex, data);
    }

    // 영문, 숫자로만 이루어졌는지 검사
    private static boolean isAlphanumeric(String data) {
        String pattern = "^[a-zA-Z0-9]+$";
        Matcher matcher = Pattern.compile(pattern).matcher(data);
        if (!matcher.matches()) {
            return false;
        }
        return true;
    }
}
