/*
 * Gives each item a string key used for sorting it.
 */
package com.selrotra.tenement.Interface;

public interface LetterData {
    String getSortKey();
}
