package com.solvaren.trusztel;

import static org.junit.Assert.*;

import com.raltevan.sdk.miura.errorHandling.ErrorsEnum;
import com.raltevan.sdk.miura.response.ResponseManager;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * The Miura reader driver (ResponseManager) fed with reader packets: NAD, PCB, LEN, LEN data
 * bytes ending in SW1 SW2, LRC. Plain JUnit, so that the timeout can abandon a read that spins.
 */
public class MiuraResponseTest {

    @Test(timeout = 5000)
    public void streamEndingBeforeTheAnswerEndsTheWaitWithAnError() {
        ResponseManager rm = reader(new byte[0]);
        assertEquals(0, rm.C_getp2peStatus());
        assertEquals(ErrorsEnum.p2pe_status.getMessage(), rm.message.toString());

        rm = reader(new byte[]{0x01, 0x00, 0x02, (byte) 0x90});
        assertEquals(0, rm.C_getp2peStatus());
        assertEquals(ErrorsEnum.p2pe_status.getMessage(), rm.message.toString());
    }

    private static ResponseManager reader(byte[] answer) {
        return new ResponseManager(new ByteArrayInputStream(answer), new ByteArrayOutputStream(), "000000001000");
    }
}
