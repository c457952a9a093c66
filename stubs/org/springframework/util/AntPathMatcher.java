// Stand-in for the small bean container the SDK's feature/ package was built against: Ant-style path patterns
// ('?', '*', '**'), here only "can this path be the start of a match".
package org.springframework.util;

import java.util.regex.Pattern;

public class AntPathMatcher {

    /** @return true when the path matches the pattern or may be a leading part of a matching path */
    public boolean matchStart(String pattern, String path) {
        String[] patternParts = pattern.split("[/\\\\]+");
        String[] pathParts = path.split("[/\\\\]+");
        for (int i = 0; i < pathParts.length; i++) {
            if (i >= patternParts.length) {
                return false;
            }
            if ("**".equals(patternParts[i])) {
                return true;
            }
            if (!matchSegment(patternParts[i], pathParts[i])) {
                return false;
            }
        }
        return true;
    }

    private static boolean matchSegment(String pattern, String segment) {
        StringBuilder regex = new StringBuilder();
        for (char c : pattern.toCharArray()) {
            if (c == '*') {
                regex.append(".*");
            } else if (c == '?') {
                regex.append('.');
            } else {
                regex.append(Pattern.quote(String.valueOf(c)));
            }
        }
        return Pattern.matches(regex.toString(), segment);
    }
}
