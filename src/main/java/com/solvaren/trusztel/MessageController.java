/*
 * Callbacks that apply a broker reply to a stored sale by its park code.
 */
package com.solvaren.trusztel;

interface MessageController {

    void updateSuccessStatus(String parkCode);
    void updateFailedStatus(String parkCode);
    void removeParkedOrder(String parkCode);

}
