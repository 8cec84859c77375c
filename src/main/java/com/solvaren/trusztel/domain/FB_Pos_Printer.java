/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.solvaren.trusztel.domain;

public class FB_Pos_Printer
{
}
