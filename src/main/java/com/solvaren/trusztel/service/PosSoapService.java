/*
 * Declares no methods, so implementing it adds no behaviour or contract.
 */
package com.solvaren.trusztel.service;

public interface PosSoapService {

}
