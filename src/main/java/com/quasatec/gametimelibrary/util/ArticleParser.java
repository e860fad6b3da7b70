/*
 * Splits an article into paragraphs at each two-character sequence of a backslash followed by the
 * letter n, as found in text whose line breaks arrive escaped rather than as real newline
 * characters. getParagraphsFromArticle walks the string, asks getNextParagraphEndIndex for the
 * next separator, and resumes two characters past it.
 */
package com.quasatec.gametimelibrary.util;

import java.util.ArrayList;
import java.util.List;

public class ArticleParser {

    public static List<String> getParagraphsFromArticle(String article) {
        List<String> articleParagraphs = new ArrayList<>();
        int startIndex = 0;
        int endIndex;

        // Null or empty input gives an empty list. For a, b, backslash, n, c, d the paragraphs are
        // "ab" and "cd". A trailing separator adds no empty paragraph, but two adjacent separators
        // add one.
        if (article != null && article.length() > 0)
            do {
                endIndex = getNextParagraphEndIndex(article, startIndex);
                articleParagraphs.add(article.substring(startIndex, endIndex));
                startIndex = getNextParagraphStartIndex(endIndex);
            } while (startIndex < article.length());

        return articleParagraphs;
    }

    private static int getNextParagraphEndIndex(String article, int startIndex) {
        int endIndex;
        int tempStartIndex = startIndex;
        do {
            endIndex = article.indexOf('\\', tempStartIndex);
            tempStartIndex = endIndex + 1;
            // When no backslash remains, the paragraph runs to the end of the text and
            // tempStartIndex becomes 0, which ends the loop.
            if (endIndex == -1)
                endIndex = article.length();
        } while ((indexIsNotNewLine(article, endIndex) && notAtEndOfArticle(article, endIndex)) || tempIndexIsInvalidIndex(article, tempStartIndex));
        return endIndex;
    }

    private static boolean tempIndexIsInvalidIndex(String article, int tempStartIndex) {
        return tempStartIndex < 0 || tempStartIndex >= article.length();
    }

    private static boolean notAtEndOfArticle(String article, int endIndex) {
        return endIndex != article.length();
    }

    private static boolean indexIsNotNewLine(String article, int endIndex) {
        return endIndex >= article.length() - 1 || article.charAt(endIndex + 1) != 'n';
    }

    private static int getNextParagraphStartIndex(int endIndex) {
        return endIndex + 2;
    }


}
