package com.solvaren.trusztel.domain;

/**
 * Tax line of the day-end sales report. The report currently never fills any.
 */
public class DaySaleTax {
}
