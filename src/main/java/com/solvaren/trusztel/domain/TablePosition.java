/*
 * Declares an empty class with no fields or methods.
 */
package com.solvaren.trusztel.domain;

public class TablePosition {
}
