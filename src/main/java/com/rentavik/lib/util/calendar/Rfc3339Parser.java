/*
 * Parses RFC 3339 timestamps into Dates in two steps. First a regular expression rejects any other
 * shape, and the method returns null. Then the text is rewritten into a form SimpleDateFormat's Z
 * pattern accepts, and each format is tried in turn.
 */
package com.rentavik.lib.util.calendar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Rfc3339Parser {
    
    /**
     * Seconds and a one to three digit fraction are optional, the separator is T or a space, and a
     * zone offset or Z is required.
     */
    private static final Pattern RFC3339_PATTERN = Pattern
            .compile("\\d{4}-\\d{2}-\\d{2}(T|\\s)\\d{2}:\\d{2}(:\\d{2}(\\.\\d{1,3}|)|)([\\+-]\\d{2}:\\d{2}|Z)");
    private static final String[] DATE_FORMATS = new String[] {
        "yyyy-MM-dd'T'HH:mmZ",
        "yyyy-MM-dd' 'HH:mmZ",
        "yyyy-MM-dd'T'HH:mm:ssZ",
        "yyyy-MM-dd' 'HH:mm:ssZ",
        "yyyy-MM-dd'T'HH:mm:ss.SZ",
        "yyyy-MM-dd' 'HH:mm:ss.SZ",
        "yyyy-MM-dd'T'HH:mm:ss.SSZ",
        "yyyy-MM-dd' 'HH:mm:ss.SSZ",
        "yyyy-MM-dd'T'HH:mm:ss.SSSZ",
        "yyyy-MM-dd' 'HH:mm:ss.SSSZ"};
    
    private Rfc3339Parser() {
    }

    static Date parseDateString(final String date) {
        final Matcher matcher = RFC3339_PATTERN.matcher(date);
        Date resultDate = null;
        if(matcher.matches()) {
            resultDate = tryToParse(date);
        }
        return resultDate;
    }
    
    private static Date tryToParse(final String date) {
        final StringBuilder builder = new StringBuilder(date);
        // An offset "+02:00" loses its colon and becomes "+0200", the RFC 822 form that Z parses.
        final int lastIndex = builder.length() - 3;
        if(builder.lastIndexOf(":") == lastIndex) {
            builder.deleteCharAt(lastIndex);
        }
        final int zReplace = builder.length() - 1;
        // A trailing Z becomes "+0000" for the same reason.
        if(builder.lastIndexOf("Z") == zReplace) {
            builder.replace(zReplace, builder.length(), "+0000");
        }
        // A fraction of one or two digits is padded to milliseconds: ".5+0000" becomes ".500+0000".
        final int dot = builder.indexOf(".");
        while(dot >= 0 && builder.length() - 5 - (dot + 1) < 3) {
            builder.insert(builder.length() - 5, '0');
        }
        final String dateString = builder.toString();
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat();
        Date parsed = null;
        // The first format that parses wins; if none does, null is returned.
        for(final String pattern : DATE_FORMATS) {
            try {
                simpleDateFormat.applyPattern(pattern);
                parsed = simpleDateFormat.parse(dateString);
                break;
            } catch(final ParseException e) {}
        }
        
        return parsed;
    }
}
