/*
 * Checks an extension against a fixed list of document types; the match is case-sensitive, so
 * "PDF" is rejected while "pdf" is supported.
 */
package com.devlomi.fireapp.utils;

import java.util.Arrays;
import java.util.List;

public class MimeTypeUtils {
    private static final List<String> DOCUMENTS = Arrays.asList("pdf", "txt", "rtf", "csv", "doc", "docx", "xls", "xlsx",
            "ppt", "pptx", "odt", "ods", "odp", "zip", "rar", "7z", "apk");

    public static boolean isSupportedType(String extension) {
        return DOCUMENTS.contains(extension);
    }
}
